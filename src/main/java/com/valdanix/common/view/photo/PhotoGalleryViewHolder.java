/*
 * Binds the gallery layout: a title bar whose left button goes back and whose optional right
 * button deletes, above a pager backed by a photo page adapter. setView creates the bar, pager and
 * adapter, so setData, setImageModel and setPosition rely on it having run first. Back from the
 * bar or from the adapter's callback, and a confirmed delete, are reported through the single
 * listener given to setListener; a delete also drops the page from the adapter.
 */
package com.valdanix.common.view.photo;

import android.content.Context;
import android.view.View;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.library.R;
import com.valdanix.common.listener.CnActionBarListener;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.MultipleTouchViewPager;
import com.valdanix.common.view.base.BasePhotoPageAdapter;
import com.valdanix.common.view.base.BaseViewHolder;
import com.valdanix.common.view.dialog.OnDialogClickListener;

import java.util.List;

public class PhotoGalleryViewHolder extends BaseViewHolder implements OnPageOperationCallback
{
    private CnActionBar mCnActionBar;

    private BasePhotoPageAdapter mBasePhotoPageAdapter;

    private MultipleTouchViewPager mViewPager;

    private OnGalleryOperationListener mOnGalleryOperationListener;

    private Context mContext;

    private boolean isAddModel;

    @Override
    public int getContentViewId()
    {
        return R.layout.cn_gallery_popup_view;
    }

    @Override
    public void setData(List<PhotoModel> list)
    {
        // Adds the photos to the adapter that setView attached to the pager.
        mBasePhotoPageAdapter.addView(list);
    }

    @Override
    public void setListener(OnGalleryOperationListener listener)
    {
        this.mOnGalleryOperationListener = listener;
    }

    @Override
    public void setImageModel(boolean isAddModel)
    {
        this.isAddModel = isAddModel;
        // The right-hand delete button is shown only in this mode.
        mCnActionBar.setRightBtnVisibility(isAddModel);
    }

    @Override
    public void setPosition(int position)
    {
        //设置position
        mViewPager.setCurrentItem(position);
    }

    public void setView(Context context, View view)
    {
        this.mContext = context;
        mCnActionBar = view.findViewById(R.id.cn_cab_title_bar);
        mCnActionBar.setTitle("图片集");
        mCnActionBar.setRightText("删除");

        mViewPager = view.findViewById(R.id.cn_vp_image);

        // The Runnable lets a page raise a back action; it reads the listener field when it runs,
        // so a listener set after setView is still used.
        mBasePhotoPageAdapter = new BasePhotoPageAdapter(context, new Runnable()
        {

            public void run()
            {
                if (null != mOnGalleryOperationListener)
                {
                    mOnGalleryOperationListener.onBack();
                }
            }
        });
        mViewPager.setAdapter(mBasePhotoPageAdapter);

        mCnActionBar.setListener(new CnActionBarListener()
        {
            @Override
            public void clickLeft(View v)
            {
                if (null != mOnGalleryOperationListener)
                {
                    mOnGalleryOperationListener.onBack();
                }
            }

            @Override
            public void clickRight(View v)
            {
                super.clickRight(v);
                // The page index is read when the button is pressed and carried into the dialog,
                // so the photo to delete is fixed before confirmation.
                final int position = mViewPager.getCurrentItem();
                showDeleteDialog(position);
            }
        });
    }

    private void showDeleteDialog(final int position)
    {
        VorLog.i("PhotoLayoutView:  position : " + position);
        CnDialogFactory.createSimpleDialog(mContext, "确定删除此照片吗？", new OnDialogClickListener()
        {
            @Override
            public void onConfirmClick(String content)
            {
                if (null != mOnGalleryOperationListener)
                {
                    // The item is fetched before removeItem so the listener receives the photo
                    // being deleted rather than the one that moves into its slot.
                    mOnGalleryOperationListener.onDelete(mBasePhotoPageAdapter.getItem(position));
                }
                mBasePhotoPageAdapter.removeItem(position);
            }
        });
    }
}
