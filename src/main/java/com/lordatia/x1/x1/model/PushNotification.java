/*
 * Holds one push message for UserSession: its id, title and text, and the first and last name of
 * the guest involved.
 */
package com.lordatia.x1.x1.model;

/**
 * An accepted-invitation push message, as kept in UserSession.
 */
public class PushNotification {
    private int id;
    private String title;
    private String message;
    private String guestFirstName;
    private String guestLastName;

    /**
     * The fields are set only here; the class offers getters and no setters.
     */
    public PushNotification(int id, String title, String message, String guestFirstName, String guestLastName) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.guestFirstName = guestFirstName;
        this.guestLastName = guestLastName;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getGuestFirstName() {
        return guestFirstName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }
}
