package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.InvitationReason;

import java.util.ArrayList;

/**
 *
 * Server response when several {@link com.lordatia.x1.x1.model.InvitationReason}
 *
 */
public class InvitationReasonsResponse extends ApiResponse<ArrayList<InvitationReason>> {

}
