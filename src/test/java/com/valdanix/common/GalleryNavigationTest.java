/*
 * Robolectric tests for three library entry points called from a bare activity. The first is the
 * photo gallery popup: showing it, deleting the current photo after a confirmation dialog, and
 * closing it on tap. The second is the picker that takes the newest picture in a configured folder
 * and crops it into a crop subfolder. The third is the navigation dialog that launches a map app
 * through an intent. Listener results are collected into lists and checked after waitUntil polls
 * for asynchronous work.
 */
package com.valdanix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.library.R;
import com.valdanix.common.manager.nav.NavigationManager;
import com.valdanix.common.other.gallery.GalleryManager;
import com.valdanix.common.other.gallery.GalleryUtil;
import com.valdanix.common.other.gallery.OnSelectPhotoListener;
import com.valdanix.common.other.gallery.XUtilsImageLoader;
import com.valdanix.common.view.photo.OnGalleryOperationListener;
import com.valdanix.common.view.photo.PhotoGalleryManager;
import com.valdanix.xmzy.AppTestBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo gallery popup, the picture picker and the navigation choice, as a screen calls them.
 */
public class GalleryNavigationTest extends AppTestBase {

    /**
     * A fresh temporary directory for each test holds the picker's source pictures and its crops,
     * and is removed afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Activity mActivity = Robolectric.setupActivity(Activity.class);

    @Test
    public void galleryDeletesShownPhotoAndClosesOnTap() throws Exception {
        // The paths point at files that do not exist. The test checks pages and ids, not decoded
        // images.
        final List<PhotoModel> photos = Arrays.asList(new PhotoModel("p1", "/none/1.jpg"), new PhotoModel("p2", "/none/2.jpg"));
        final List<String> deleted = new ArrayList<>();
        // Opening at the second photo is why page 1 is expected to be current.
        PopupWindow popup = PhotoGalleryManager.showGallery(mActivity, true, photos, photos.get(1), new OnGalleryOperationListener() {
            public void onDelete(PhotoModel photoModel) { deleted.add(photoModel.id); }
            public void onBack() { }
        });
        View content = popup.getContentView();
        final ViewPager pager = content.findViewById(R.id.cn_vp_image);
        waitUntil(() -> pager.getChildCount() > 0);
        assertTrue(popup.isShowing());
        assertEquals(1, pager.getCurrentItem());

        // The right action opens a confirmation dialog, and pressing its positive button is what
        // reports p2 to onDelete.
        content.findViewById(R.id.cn_tv_action_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !deleted.isEmpty());
        assertEquals(Collections.singletonList("p2"), deleted);
        assertEquals(1, pager.getAdapter().getCount());

        waitUntil(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void pickerCropsNewestPictureOfItsFolder() throws Exception {
        final File folder = mFolder.newFolder("photo");
        final List<String> answers = new ArrayList<>();
        OnSelectPhotoListener listener = new OnSelectPhotoListener() {
            public void onSelectSuccess(int requestCode, PhotoInfo photo) { answers.add(requestCode + " " + photo.getPhotoPath()); }
            public void onSelectSuccess(int requestCode, List<PhotoInfo> resultList) { }
            public void onSelectFailed(int requestCode, String errorMsg) { answers.add(requestCode + " failed"); }
        };
        GalleryUtil.initConfig(mActivity, 0, false, folder.getPath());
        // The folder is still empty, so this selection finds no picture and fails, passing the
        // request code 7 through.
        GalleryManager.selectAndCropPhotoPhth(mActivity, 7, 20, 20, listener);
        assertEquals(Collections.singletonList("7 failed"), answers);

        answers.clear();
        // The older file is moved a minute back, so choosing the newest file does not depend on
        // write order or timestamp resolution.
        picture(new File(folder, "old.png"), 0xffff0000).setLastModified(System.currentTimeMillis() - 60000);
        picture(new File(folder, "new.png"), 0xff0000ff);
        GalleryManager.selectAndCropPhotoPhth(mActivity, 7, 20, 20, listener);
        assertEquals(1, answers.size());
        // Answers read "7 <path>", so substring(2) drops the request code and the space.
        File cropped = new File(answers.get(0).substring(2));
        // Crops are written to a crop subfolder of the configured folder.
        assertEquals(new File(folder, "crop"), cropped.getParentFile());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(20, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        int pixel = bitmap.getPixel(10, 10); // the newer picture is blue
        // getPixel returns ARGB, where the low byte is blue and bits 16-23 are red. This accepts
        // the blue file and rejects the red one.
        assertTrue((pixel & 0xff) > 200 && (pixel >> 16 & 0xff) < 50);
        // GalleryFinal's pictures load through xUtils.
        final ImageView image = new ImageView(mActivity);
        // Loads the crop at 20 by 20 and then waits for the image to receive a BitmapDrawable,
        // since the load finishes asynchronously.
        new XUtilsImageLoader().displayImage(mActivity, cropped.getPath(), image, null, 20, 20);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    private static File picture(File file, int color) throws Exception {
        // A non-square 60 by 40 source, so the 20 by 20 result shows that the output size comes
        // from the crop request.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream, so the PNG is fully written before the picker
        // scans the folder.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void navigationChoiceStartsAmapAtConvertedPlace() throws Exception {
        new NavigationManager(mActivity).showNavDialog(24.4798, 118.0894);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No map app is installed on this host, so the dialog says so.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_prompt).getVisibility());

        dialog.findViewById(R.id.tv_navigation_gd).performClick();
        // The shadow records the started intent instead of launching anything.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // The intent names its target package, so it is recorded even though the app is not
        // installed here.
        assertEquals("com.autonavi.minimap", intent.getPackage());
        Uri uri = intent.getData();
        assertEquals("androidamap", uri.getScheme());
        // bd09 to gcj02 moves the place by well under 0.01 degree.
        assertEquals(24.4798, Double.parseDouble(uri.getQueryParameter("lat")), 0.01);
        assertEquals(118.0894, Double.parseDouble(uri.getQueryParameter("lon")), 0.01);
        // Choosing a map closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
