/*
 * Shows a dialog that lets the user pick one of two map apps to navigate to a point. showNavDialog
 * builds the option view with getLocationTypeView, which asks AppUtils which of the two packages
 * is installed. It shows a prompt when neither is, and hides each option unless its app is
 * installed and its show flag is set. Tapping an option launches that app with a URI intent and
 * then calls the listener, which dismisses the stored dialog.
 */
package com.valdanix.common.manager.nav;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.library.R;
import com.valdanix.common.util.AppUtils;
import com.valdanix.common.util.MapCoordinateConvert;
import com.valdanix.common.util.ViewMeasureUtils;
import com.valdanix.common.view.dialog.OnDialogClickListener;

public class NavigationManager {

    private Context mContext;
    private AlertDialog mAlertDialog;
    private NavigationOperationListener mListener;
    /**
     * Read when the option view is built, so set them through setNovConfig before calling
     * showNavDialog.
     */
    public boolean showBdNav = true;
    public boolean showGdNav = true;


    public NavigationManager(Context mContext) {
        this.mContext = mContext;
        // Reads mAlertDialog at tap time, so it dismisses whichever dialog was created last.
        mListener = new NavigationOperationListener() {
            @Override
            public void dismiss() {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        };
    }

    public void setNovConfig(boolean showBdNav, boolean showGdNav) {
        this.showBdNav = showBdNav;
        this.showGdNav = showGdNav;
    }

    /*
     *  @param: latitude:百度
     *  @param: longitude:百度
     */
    public void showNavDialog(double latitude, double longitude) {
        // The input pair goes unchanged to the first app's option. The second app's option gets
        // the converted array, read as index 1 for latitude and index 0 for longitude.
        double[] locationGD = MapCoordinateConvert.bd09Togcj02(longitude, latitude);
        mAlertDialog = CnDialogFactory.createCustomDialog(mContext, "请选择导航方式", "取消",
                getLocationTypeView(latitude, longitude, locationGD[1], locationGD[0], mListener), new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String content) {
                        super.onConfirmClick(content);
                    }
                });
    }


    /*
     *  @param: latitudeBd:百度
     *  @param: longitudeBd:百度
     *  @param: latitudeGd:高德
     *  @param: longitudeGd:高德
     */
    public void showNavDialog(double latitudeBd, double longitudeBd, double latitudeGd, double longitudeGd) {
        mAlertDialog = CnDialogFactory.createCustomDialog(mContext, "请选择导航方式", "取消",
                getLocationTypeView(latitudeBd, longitudeBd, latitudeGd, longitudeGd, mListener), new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String content) {
                        super.onConfirmClick(content);
                    }
                });
    }

    private View getLocationTypeView(double latitude, double longitude, NavigationOperationListener listener) {
        // Hands the same pair to both options, with no conversion.
        return getLocationTypeView(latitude, longitude, latitude, longitude, listener);
    }


    private View getLocationTypeView(final double latitudeBd, final double longitudeBd,
                                     final double latitudeGd, final double longitudeGd,
                                     final NavigationOperationListener listener) {
        View view = View.inflate(mContext, R.layout.cn_view_location_type_item, null);
        View tv_prompt = view.findViewById(R.id.tv_prompt);
        View tv_navigation_bd = view.findViewById(R.id.tv_navigation_bd);
        View tv_navigation_gd = view.findViewById(R.id.tv_navigation_gd);

        boolean isInstallByread_bd = AppUtils.isInstallByread("com.baidu.BaiduMap");
        boolean isInstallByread_gd = AppUtils.isInstallByread("com.autonavi.minimap");
        // Example: only the second package installed and showGdNav true leaves the prompt and the
        // first option gone and the second option shown.
        ViewMeasureUtils.initViewVisibilityWithGone(tv_prompt, !isInstallByread_bd && !isInstallByread_gd);
        ViewMeasureUtils.initViewVisibilityWithGone(tv_navigation_bd, isInstallByread_bd && showBdNav);
        ViewMeasureUtils.initViewVisibilityWithGone(tv_navigation_gd, isInstallByread_gd && showGdNav);
        tv_navigation_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates travel as text via String.valueOf, e.g. 39.9 becomes "39.9".
                navBd(String.valueOf(latitudeBd), String.valueOf(longitudeBd));
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        tv_navigation_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navGd(String.valueOf(latitudeGd), String.valueOf(longitudeGd));
                if(listener!=null){
                    listener.dismiss();
                }
            }
        });
        return view;
    }


    /**
     * 导航到高德
     * @param latitude
     * @param longitude
     */
    public void navGd(String latitude, String longitude) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI carries lat, lon, dev=0 and style=2 as query parameters, with fixed source and
        // place-name labels.
        intent.setData(Uri.parse("androidamap://navi?sourceApplication="+"作业考核"+"&poiname="+"地点"+"&lat="
                + latitude + "&lon=" + longitude + "&dev=0&style=" + 2));
        // Limits the intent to that package; the option is shown only when the package is
        // installed.
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.startActivity(intent);
    }

    /**
     * 导航到百度
     * @param latitude
     * @param longitude
     */
    public void navBd(String latitude, String longitude) {
        Intent intent = new Intent();
        // The destination is "lat,lon" with driving mode, and no package is set, so the system
        // picks the handler by the URI scheme.
        intent.setData(Uri.parse("baidumap://map/direction?destination="
                + latitude + ","+ longitude + "&mode=driving"));
        mContext.startActivity(intent);
    }
}
