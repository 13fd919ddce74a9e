package model;

/**
 * One news entry. text is HTML, image and imageLarge are Base64 text.
 */
public class NewsItem {

    private String title;
    private String text;
    private String image;
    private String imageLarge;

    public NewsItem(String title, String text, String image, String imageLarge) {
        this.title = title;
        this.text = text;
        this.image = image;
        this.imageLarge = imageLarge;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getImageLarge() {
        return imageLarge;
    }
}
