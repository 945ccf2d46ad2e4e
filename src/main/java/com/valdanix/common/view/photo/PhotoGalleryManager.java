/*
 * Builds and shows a full-width popup that pages through a list of photos, optionally opening on a
 * chosen photo. The gallery view gets its data and mode first, then the popup is sized from the
 * screen width and the visible window frame and shown from the bottom. Finally the view's listener
 * is wired so that back dismisses the popup and delete is forwarded to the caller's listener; the
 * returned PopupWindow lets the caller dismiss it too.
 */
package com.valdanix.common.view.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.valdanix.common.entity.AppConfig;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.ScreenUtils;

import java.util.List;

public class PhotoGalleryManager
{

    public static PopupWindow showGallery(Context context, List<PhotoModel> list,
        final OnGalleryOperationListener listener)
    {
        // Shortcut with delete mode off and no starting photo, so the gallery's starting page is
        // not changed.
        return showGallery(context, false, list, null, listener);

    }

    public static PopupWindow showGallery(Context context, boolean isAddModel, List<PhotoModel> list,
        PhotoModel currentPhotoModel, final OnGalleryOperationListener listener)
    {
        //展示图库
        final PhotoGalleryView photoGalleryView = new PhotoGalleryView(context);
        photoGalleryView.setData(list);
        photoGalleryView.setImageModel(isAddModel);

        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);

        // Jumps to the first photo whose id equals the current one's; with no match, no page is
        // set.
        if (currentPhotoModel != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).id.equals(currentPhotoModel.id))
                {
                    photoGalleryView.setPosition(i);
                    break;
                }
            }
        }

        if (context instanceof Activity)
        {
            Rect frame = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // In full screen the height runs to the frame's bottom edge, otherwise it is only the
            // visible part: a frame from top 72 to bottom 1920 gives 1920 versus 1848.
            if (AppConfig.isFullScreen)
            {
                height = frame.bottom;
            }
            else
            {
                height = frame.height();
            }
        }

        final PopupWindow popupWindow = new PopupWindow(photoGalleryView.getView(), width, height);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 这里如果设置为true，表示点击PopupWindow之外的地方也会使PopupWindow消失
        popupWindow.setOutsideTouchable(false);
        // 设置popupWindow显示和消失动画
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        popupWindow.showAtLocation(photoGalleryView.getView(), Gravity.BOTTOM, 0, 0);

        // Back only dismisses this popup, while delete is passed on only when the caller gave a
        // listener.
        photoGalleryView.setListener(new OnGalleryOperationListener()
        {

            @Override
            public void onDelete(PhotoModel photoModel)
            {
                if (null != listener)
                {
                    listener.onDelete(photoModel);
                }

            }

            @Override
            public void onBack()
            {
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

}
