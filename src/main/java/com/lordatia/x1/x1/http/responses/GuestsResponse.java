/*
 * Binds the response payload type to a list of Guest and exposes two string key constants, one for
 * all guests and one for favorites.
 */
package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.Guest;

import java.util.ArrayList;

/**
 *
 * Server response when several {@link com.lordatia.x1.x1.model.Guest}
 *
 */
public class GuestsResponse extends ApiResponse<ArrayList<Guest>> {

	public static final String CACHE_KEY_GUESTS = "guests_response_2";
	public static final String CACHE_KEY_FAVORITE_GUESTS = "favorite_guests_response_2";

	public GuestsResponse() {
	}

}
