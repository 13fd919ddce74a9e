package model;

/**
 * Answer of the Lambda function SaveAllTheFaceBook, read from JSON. error is set when the Graph
 * API refused the request.
 */
public class FaceBookResponse {

    private String body;
    private String error;

    public String getBody() {
        return body;
    }

    public String getError() {
        return error;
    }
}
