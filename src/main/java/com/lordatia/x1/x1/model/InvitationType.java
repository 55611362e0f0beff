/*
 * Immutable pair of an invitation type ID and a name. Both are set once in the constructor and
 * only read afterwards.
 */
package com.lordatia.x1.x1.model;

public class InvitationType {

    private String invitationTypeID;
    private String name;

    public InvitationType(String invitationTypeID, String name) {
        this.invitationTypeID = invitationTypeID;
        this.name = name;
    }

    public String getInvitationTypeID() {
        return invitationTypeID;
    }

    public String getName() {
        return name;
    }
}
