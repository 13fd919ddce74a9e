package model;

/**
 * One record of the discography. image is Base64 text.
 */
public class DiskItem {

    private String title;
    private String image;

    public DiskItem(String title, String image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
