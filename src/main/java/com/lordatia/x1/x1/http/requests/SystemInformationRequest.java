/*
 * Issues a GET to /system-information and hands the parsed SystemInformationResponse to the
 * listener; unlike the invitation requests, this constructor takes no error callback.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.SystemInformationResponse;

public class SystemInformationRequest extends ApiRequest<SystemInformationResponse> {

	public SystemInformationRequest(Context context,
	                                Response.Listener<SystemInformationResponse> listener) {

		super(context, Method.GET, "/system-information", null, SystemInformationResponse.class,
				listener);
	}
}
