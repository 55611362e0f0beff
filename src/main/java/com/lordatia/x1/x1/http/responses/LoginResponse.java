package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.User;

/**
 *
 * Server response when authenticating a user against the API
 *
 */
public class LoginResponse extends ApiResponse<LoginResponse.Data> {

	/**
	 * Exposes only getters. Nothing in this class sets user or accessToken.
	 */
	public class Data {

		private User user;

		private String accessToken;

		public String getAccessToken() {
			return accessToken;
		}

		public User getUser() {
			return user;
		}
	}

}
