package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.User;

import java.util.ArrayList;

/**
 *
 * Server response when several {@link com.lordatia.x1.x1.model.User}
 *
 */
public class UsersResponse extends ApiResponse<ArrayList<User>> {

	/**
	 * Unlike the other cache keys, this one has no "_2" suffix.
	 */
	public static final String CACHE_KEY_USERS = "users_response";
}
