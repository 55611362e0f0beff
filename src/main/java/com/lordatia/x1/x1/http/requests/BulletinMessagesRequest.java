/*
 * Sends a GET to "/bulletin-messages" with no query string and parses the reply into
 * BulletinMessagesResponse, running afterErrorHandled after the default error handling.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.BulletinMessagesResponse;

public class BulletinMessagesRequest extends ApiRequest<BulletinMessagesResponse> {
    public BulletinMessagesRequest(Context context, Response.Listener<BulletinMessagesResponse> listener, Runnable afterErrorHandled) {
        super(context, Method.GET, "/bulletin-messages", null, BulletinMessagesResponse.class, listener, afterErrorHandled);
    }
}
