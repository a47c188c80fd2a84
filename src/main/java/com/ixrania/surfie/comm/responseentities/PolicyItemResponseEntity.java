package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.PolicyItemsType;

/**
 * One protection preset: its title and, with the child's name to fill in, its description and
 * footer.
 */
public class PolicyItemResponseEntity {

    private PolicyItemsType id;
    private String title;
    private String description;
    private String footer;

    public PolicyItemsType getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The child's name is not filled in here; description and footer come back as received.
     */
    public String getDescription() {
        return description;
    }

    public String getFooter() {
        return footer;
    }
}
