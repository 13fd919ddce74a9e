package model;

/**
 * One entry of BuamActivity. All three values are resource ids (two strings and a drawable).
 */
public class ListItem {

    private int title;
    private int text;
    private int image;

    public ListItem(int title, int text, int image) {
        this.title = title;
        this.text = text;
        this.image = image;
    }

    public int getTitle() {
        return title;
    }

    public int getText() {
        return text;
    }

    public int getImage() {
        return image;
    }
}
