package com.lordatia.x1.x1.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's gender, as the API writes it ("female", "male").
 */
public enum Gender {
    @SerializedName("female")
    FEMALE("Mujer"),
    @SerializedName("male")
    MALE("Hombre");

    private final String text;

    Gender(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
