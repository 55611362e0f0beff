package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.GuestResponse;

import java.util.HashMap;
import java.util.Map;

public class SetFavoriteGuestRequest extends ApiRequest<GuestResponse> {

	private Map<String, String> mParams;

	/**
	 * Make a POST request and return a parsed object from JSON.
	 *
	 * @param context       A {@link android.content.Context} to use for creating the request.
	 * @param guestID       ID of the {@link com.lordatia.x1.x1.model.Guest} to set the favorite flag on.
	 * @param favorite      New value for the {@link com.lordatia.x1.x1.model.Guest} favorite flag.
	 * @param listener      Listener to receive the JSON response
	 */
	public SetFavoriteGuestRequest(Context context, String guestID, boolean  favorite, Response.Listener<GuestResponse> listener) {
		// guestID goes into the path as given. A null ID yields "/guests/null/set-favorite".
		super(context, Method.POST, "/guests/" + guestID + "/set-favorite", null, GuestResponse.class, listener);

		mParams = new HashMap<>();
		// The flag is sent as "1" or "0", not "true" or "false".
		mParams.put("favorite", favorite ? "1" : "0");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}
}
