/*
 * Sends a DELETE to "/invitations/" plus the id, as given without encoding, using the default
 * error listener with no follow-up callback. For example, id "42" targets "/invitations/42".
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.ApiResponse;

public class CancelInvitationRequest extends ApiRequest<ApiResponse> {
    public CancelInvitationRequest(Context context, String invitationID, Response.Listener<ApiResponse> listener) {
        super(context, Method.DELETE, "/invitations/" + invitationID, null, ApiResponse.class, listener);
    }
}
