/*
 * Sends a new user's first and last name, gender and email to the API and hands the parsed
 * UserResponse to the listener; the constructor captures the fields once, and getBody turns them
 * into JSON each time the body is read.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.UserResponse;
import com.lordatia.x1.x1.utils.JsonUtil;

import java.nio.charset.StandardCharsets;

/**
 * POST /users with a JSON body built from the user fields.
 */
public class CreateUserRequest extends ApiRequest<UserResponse> {
    UserRequestData userRequestData;

    public CreateUserRequest(Context context, String firstName, String lastName, String gender, String email,
                             Response.Listener<UserResponse> listener) {
        super(context, Method.POST, "/users", null, UserResponse.class, listener);
        userRequestData = new UserRequestData(firstName, lastName, gender, email);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Gson leaves out null fields by default, so a null email, for example, gives a body with
        // no email key; the bytes are UTF-8 to match the declared charset.
        return JsonUtil.getInstance().toJson(userRequestData).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Serialized by JsonUtil to form the request body.
     */
    private class UserRequestData {
        private String firstName;
        private String lastName;
        private String gender;
        private String email;

        UserRequestData(String firstName, String lastName, String gender, String email) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.gender = gender;
            this.email = email;
        }
    }
}
