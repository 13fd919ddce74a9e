package model;

/**
 * Argument of the Lambda function SaveAllTheFaceBook, sent as JSON: the Graph object (user), its
 * edge, the fields asked for and the paging cursor (next).
 */
public class FaceBookRequest {

    private String user;
    private String edge;
    private String fields;
    private String next;

    public void setUser(String user) {
        this.user = user;
    }

    public void setEdge(String edge) {
        this.edge = edge;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
