package model;

/**
 * Argument of the Lambda function UrsprungBuamPush, sent as JSON.
 */
public class Request {

    private String id;
    private String title;
    private String message;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
