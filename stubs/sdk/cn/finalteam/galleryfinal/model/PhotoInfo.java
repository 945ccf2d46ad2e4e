// Stand-in for the GalleryFinal library (not served here): a chosen picture.
package cn.finalteam.galleryfinal.model;

/**
 * 选择的图片
 */
public class PhotoInfo {
    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
