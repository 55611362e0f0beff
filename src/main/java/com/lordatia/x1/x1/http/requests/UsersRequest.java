/*
 * Issues a GET to /users with no body, parses the reply as a UsersResponse for the listener, and
 * passes afterErrorHandled on to the base request.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.UsersResponse;

public class UsersRequest extends ApiRequest<UsersResponse> {

	public UsersRequest(Context context, Response.Listener<UsersResponse> listener,
	                    Runnable afterErrorHandled) {

		super(context, Method.GET, "/users", null, UsersResponse.class, listener, afterErrorHandled);
	}
}
