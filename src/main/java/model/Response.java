package model;

/**
 * Answer of the Lambda function UrsprungBuamPush, read from JSON. toString is what
 * ResponseActivity shows.
 */
public class Response {

    private String title;
    private String message;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return message == null ? title : title + "\n" + message;
    }
}
