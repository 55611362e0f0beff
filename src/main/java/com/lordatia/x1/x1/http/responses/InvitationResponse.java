package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.Invitation;

/**
 *
 * Server response when a single {@link com.lordatia.x1.x1.model.Invitation}
 *
 */
public class InvitationResponse extends ApiResponse<Invitation> {

}
