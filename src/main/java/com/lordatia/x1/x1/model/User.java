/*
 * Holds account data: user, client and neighbor IDs, names, gender, email, and active and main
 * flags. UserSession stores it as JSON in preferences, and AnalyticsUtil copies several of its
 * fields into user properties.
 */
package com.lordatia.x1.x1.model;

public class User {
    private String userID;
    private String clientID;
    private String neighborID;
    private String firstName;
    private String lastName;
    private Gender gender;
    private String email;
    private boolean active;
    private boolean main;

    public String getUserID() {
        return userID;
    }

    public String getClientID() {
        return clientID;
    }

    public String getNeighborID() {
        return neighborID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Uses the same joining rule as Guest: one space between the names, and a null part appears as
     * "null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public Gender getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isMain() {
        return main;
    }
}
