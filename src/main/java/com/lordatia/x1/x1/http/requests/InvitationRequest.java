/*
 * Fetches one invitation with a GET to "/invitations/" plus the id, which is appended without
 * encoding, and parses the reply into InvitationResponse.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.InvitationResponse;

public class InvitationRequest extends ApiRequest<InvitationResponse>{

    /** Crea el request
     *
     * @param invitationID   id of invitation
     * @param listener listener
     */
    public InvitationRequest(Context context, String invitationID, Response.Listener<InvitationResponse> listener, Runnable afterErrorHandled){
        // Errors are logged and shown as a toast by the default listener before afterErrorHandled
        // runs.
        super(context,
              Method.GET,
              "/invitations/" + invitationID,
              null,
              InvitationResponse.class,
              listener,
                afterErrorHandled);
    }
}
