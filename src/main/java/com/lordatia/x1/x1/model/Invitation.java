/*
 * Serializable record of one invitation that links a userID to a guestID between a start and an
 * end date. It also carries a reason ID and category, a comment, status flags, the guest object
 * and the guest flows logged against it. It has only getters, and isService is the one value
 * derived from the others. ActivityStarter sends it as JSON to InvitationActivity.
 */
package com.lordatia.x1.x1.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Invitation implements Serializable {
    private String invitationID;
    private String userID;
    private String guestID;
    private Date startDate;
    private Date endDate;
    private String comment;
    private String invitationReasonID;
    /**
     * Typed as the inner class of InvitationReason, so this field carries a category's own ID and
     * name.
     */
    private InvitationReason.InvitationReasonCategory invitationReasonCategory;
    private boolean permanent;
    private boolean recurring;
    private ArrayList<GuestFlow> guestFlows;
    private boolean active;
    private boolean accepted;
    private boolean valid;
    private boolean expired;

    private Guest guest;

    public String getInvitationID() {
        return invitationID;
    }

    public String getUserID() {
        return userID;
    }

    public String getGuestID() {
        return guestID;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getInvitationReasonID() {
        return invitationReasonID;
    }

    public InvitationReason.InvitationReasonCategory getInvitationReasonCategory() {
        return invitationReasonCategory;
    }

    public String getComment() {
        return comment;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public Guest getGuest() {
        return guest;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean isPermanent() {
        return permanent;
    }

    /**
     * True only when the reason ID is exactly the string "2"; a null invitationReasonID throws
     * NullPointerException here.
     */
    public boolean isService() { return invitationReasonID.equals("2"); }

    public boolean isExpired() {
        return expired;
    }

    public ArrayList<GuestFlow> getGuestFlows() {
        return guestFlows;
    }
}
