package model;

/**
 * A push kept by BuamPushListener until MainActivity shows it. Only a push with text is valid.
 */
public class PushMessage {

    private String title;
    private String message;

    public PushMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return message != null && !message.trim().isEmpty();
    }
}
