/*
 * Sends a GET to "/invitation-reasons" with no query string and parses the reply into
 * InvitationReasonsResponse. The two constructors differ only in whether a Runnable runs after the
 * default error handling.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.InvitationReasonsResponse;

public class InvitationReasonsRequest extends ApiRequest<InvitationReasonsResponse>{

    /** Crea el request
     *
     * @param listener   Listener
     */
    public InvitationReasonsRequest(Context context, Response.Listener<InvitationReasonsResponse> listener){
        super(context,
                Method.GET,
                "/invitation-reasons",
                null,
                InvitationReasonsResponse.class,
                listener);
    }

    /**
     * ServicesFragment uses this form so that its Runnable can stop the refresh spinner after a
     * failure.
     */
    public InvitationReasonsRequest(Context context, Response.Listener<InvitationReasonsResponse> listener, Runnable afterErrorHandled){
        super(context,
                Method.GET,
                "/invitation-reasons",
                null,
                InvitationReasonsResponse.class,
                listener,
                afterErrorHandled);
    }
}
