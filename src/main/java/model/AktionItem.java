package model;

/**
 * One promotion. text is HTML, image is Base64 text.
 */
public class AktionItem {

    private String title;
    private String text;
    private String image;

    public AktionItem(String title, String text, String image) {
        this.title = title;
        this.text = text;
        this.image = image;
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
}
