/*
 * Creates a guest by POSTing a JSON body to "/guests" and parses the reply into GuestResponse. The
 * constructor stores the four values in a GuestRequestData, and Volley later calls
 * getBodyContentType and getBody while sending, which turn that object into UTF-8 JSON through
 * JsonUtil. Errors go through the default handling and then afterErrorHandled.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.lordatia.x1.x1.http.responses.GuestResponse;
import com.lordatia.x1.x1.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

public class CreateGuestRequest extends ApiRequest<GuestResponse>{
    GuestRequestData guestRequestData;

    public CreateGuestRequest(Context context, String firstName, String lastName, String dni, String gender,
                                 Response.Listener<GuestResponse> listener, Runnable afterErrorHandled) {
        super(context, Method.POST, "/guests", null, GuestResponse.class, listener, afterErrorHandled);
        guestRequestData = new GuestRequestData(firstName, lastName, dni, gender);
    }

    @Override
    public String getBodyContentType() {
        // The declared charset matches the bytes that getBody produces.
        return String.format("application/json; charset=%s", "utf-8");
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        String jsonString = JsonUtil.getInstance().toJson(guestRequestData);
        // When JsonUtil gives no JSON, the body stays null, so the request is sent without a body.
        if (jsonString != null){
            try {
                body = jsonString.getBytes("utf-8");
            } catch (UnsupportedEncodingException uee) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                // If it did, the body would stay null.
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonString, "utf-8");
            }
        }
        return body;
    }

    /**
     * This object is what JsonUtil serializes into the body, so its fields and their values set
     * what the API receives.
     */
    private class GuestRequestData {
        private String firstName;
        private String lastName;
        private String dni;
        private String gender;

        GuestRequestData(String firstName, String lastName, String dni, String gender){
            this.firstName = firstName;
            this.lastName = lastName;
            this.dni = dni;
            this.gender = gender;
        }
    }



}
