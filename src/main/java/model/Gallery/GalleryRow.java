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

    public void setimageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
