/*
 * Holds one guest record: IDs, names, a dni value, a favorite flag, two last-visit strings and a
 * creation date. Only the favorite flag has a setter. ActivityStarter turns a Guest into JSON to
 * pass it to InviteGuestActivity.
 */
package com.lordatia.x1.x1.model;

import java.io.Serializable;
import java.util.Date;

public class Guest implements Serializable {
    private String guestID;
    private String firstName;
    private String lastName;
    private String dni;
    private boolean favorite;

    private String lastVisit;
    private String lastVisitText;

    private Date created;

    public String getGuestID() {
        return guestID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Joins the names with one space, and a null part prints as "null", so a null lastName gives
     * "Ana null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getDni() {
        return dni;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getLastVisitText() {
        return lastVisitText;
    }

    public Date getCreated() {
        return created;
    }
}
