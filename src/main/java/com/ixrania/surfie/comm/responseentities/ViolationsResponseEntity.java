package com.ixrania.surfie.comm.responseentities;

/**
 * A list of violations with its title, its text for no violations and a link to see more.
 */
public class ViolationsResponseEntity {

    private ViolationResponseEntity[] violationsArray;
    /**
     * Read from the response, not counted from violationsArray, so the two can differ.
     */
    private int numOfViolations;
    private String title;
    private String emptyMessage;
    /**
     * displayLink and link come separately from the response.
     */
    private boolean displayLink;
    private String link;

    public ViolationResponseEntity[] getViolationsArray() {
        return violationsArray;
    }

    public int getNumOfViolations() {
        return numOfViolations;
    }

    public String getTitle() {
        return title;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public boolean isDisplayLink() {
        return displayLink;
    }

    public String getLink() {
        return link;
    }
}
