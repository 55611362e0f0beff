package com.lordatia.x1.x1.http.requests;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.LoginResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends ApiRequest<LoginResponse> {

	private String mUsername;
	private String mPassword;


	/**
	 * Make a GET request and return a parsed object from JSON.
	 *  @param username Username of the user.
	 * @param password Password of the user.
	 * @param listener Listener to receive the JSON response
	 * @param errorListener Error listener.
	 */
	public LoginRequest(String username, String password,
	                    Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) {

		// Uses the parent constructor that takes no Context and reports failures to an
		// ErrorListener.
		super(Method.GET, "/authentication/login", null, LoginResponse.class, listener, errorListener);

		mUsername = username;
		mPassword = password;
	}

	/**
	 * Builds a fresh map, so only Authorization is sent and any headers from the parent's
	 * getHeaders are not added.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		Map<String,String> headers = new HashMap<>();
		headers.put("Authorization", "Basic " + encodeCredentials(mUsername, mPassword));

		return headers;
	}

	/**
	 * Basic credentials are base64 of "username:password" in UTF-8, e.g. "a:b" gives "YTpi".
	 * NO_WRAP keeps the value on one header line. Returns "" if encoding fails.
	 */
	private static String encodeCredentials(String username, String password) {

		String credentials = username + ":" + password;
		String encodedString = "";

		try {
			encodedString = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);

		} catch (UnsupportedEncodingException uee) {
			//this one will never happen as long as Android supports UTF-8
		}

		return encodedString;
	}
}
