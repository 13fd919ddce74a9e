package model;

/**
 * One album of the Facebook page.
 */
public class FBAlbum {

    private String id;
    private String name;

    public FBAlbum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
