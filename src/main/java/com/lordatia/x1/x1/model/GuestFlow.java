/*
 * Serializable record of one flow entry for a guest: its own ID, the owning guestID, a
 * refFlowTypeID and a date. Invitation keeps a list of these.
 */
package com.lordatia.x1.x1.model;

import java.io.Serializable;
import java.util.Date;

public class GuestFlow implements Serializable{

    private String guestFlowID;
    private String guestID;
    private String refFlowTypeID;
    private Date date;

    public String getGuestFlowID() {
        return guestFlowID;
    }

    public String getGuestID() {
        return guestID;
    }

    public String getRefFlowTypeID() {
        return refFlowTypeID;
    }

    public Date getDate() {
        return date;
    }
}
