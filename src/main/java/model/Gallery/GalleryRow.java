/*
 * Pairs a thumbnail image with its full image for one gallery entry.
 */
package model.Gallery;

public class GalleryRow {
    String imageThumb;
    String image;

    public GalleryRow(String imageThumb, String image) {
        this.imageThumb = imageThumb;
        this.image = image;
    }

    public String getimageThumb() {
        return imageThumb;
    }

    public String getImage() {
        return image;
    }
}
