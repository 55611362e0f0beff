/*
 * Binds the response payload type to a list of Invitation and exposes two string key constants,
 * named for the invitations list and its history.
 */
package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.Invitation;

import java.util.ArrayList;

/**
 *
 * Server response when several {@link com.lordatia.x1.x1.model.Invitation}
 *
 */
public class InvitationsResponse extends ApiResponse<ArrayList<Invitation>> {

	public static final String CACHE_KEY_INVITATIONS = "invitations_response_2";
	public static final String CACHE_KEY_INVITATIONS_HISTORY = "invitations_history_response_2";

	public InvitationsResponse() {
	}
}
