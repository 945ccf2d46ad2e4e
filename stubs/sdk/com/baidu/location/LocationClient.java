// Stand-in for the Baidu location SDK (not served here): it reports a set fix instead of asking a device.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：启动后及每次 requestLocation 时，在主线程向监听者报告一次 GPS 定位结果(bd09ll)。
 * 位置默认为厦门(纬度 24.4798，经度 118.0894)，系统属性 "xmzy.location" = "纬度,经度" 可改变它。
 */
public class LocationClient {
    private static final double DEFAULT_LATITUDE = 24.4798;
    private static final double DEFAULT_LONGITUDE = 118.0894;
    private static final String DEFAULT_ADDRESS = "中国福建省厦门市思明区";

    private Context mContext;
    private LocationClientOption mOption;
    private List<BDLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * 请求一次定位，结果在主线程报告
     */
    public void requestLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * The Baidu SDK locates the device; this returns a fixed GPS-type fix, from the xmzy.location
     * property as "lat,lng" or else the default, with the property text as address.
     */
    private static BDLocation currentLocation() {
        String setting = System.getProperty("xmzy.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            if (parts.length == 2) {
                try {
                    double latitude = Double.parseDouble(parts[0].trim());
                    double longitude = Double.parseDouble(parts[1].trim());
                    return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, setting.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return new BDLocation(BDLocation.TypeGpsLocation, DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_ADDRESS);
    }
}
