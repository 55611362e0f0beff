package com.lordatia.x1.x1.model;

/**
 * A message of the community's bulletin board. Important ones are highlighted in the list.
 */
public class BulletinMessage {
    private String title;
    private String message;
    private boolean important;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isImportant() {
        return important;
    }
}
