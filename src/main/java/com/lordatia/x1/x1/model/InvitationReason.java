/*
 * Describes one invitation reason by ID, name and description, together with the list of
 * categories under it. Unlike Invitation, it is not Serializable.
 */
package com.lordatia.x1.x1.model;

import java.util.ArrayList;

public class InvitationReason {
    private String invitationReasonID;
    private String name;
    private String description;
    private ArrayList<InvitationReason.InvitationReasonCategory> categories;

    public String getInvitationReasonID() {
        return invitationReasonID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<InvitationReasonCategory> getCategories() {
        return categories;
    }

    /**
     * A non-static inner class, so in Java every category instance is bound to an enclosing
     * InvitationReason.
     */
    public class InvitationReasonCategory {
        private String invitationReasonCategoryID;
        private String name;

        public String getInvitationReasonCategoryID() {
            return invitationReasonCategoryID;
        }

        public String getName() {
            return name;
        }
    }
}
