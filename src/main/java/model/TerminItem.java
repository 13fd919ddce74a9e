package model;

/**
 * One event of TermineActivity.
 */
public class TerminItem {

    private String datetimeStart;
    private String description;
    private String location;
    private String organizer;
    private String title;

    public TerminItem(String datetimeStart, String description, String location, String organizer, String title) {
        this.datetimeStart = datetimeStart;
        this.description = description;
        this.location = location;
        this.organizer = organizer;
        this.title = title;
    }

    public String getDatetimeStart() {
        return datetimeStart;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getTitle() {
        return title;
    }
}
