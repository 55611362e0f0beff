/*
 * Builds a POST to /invitations for a service invitation, with a JSON body made from a private
 * InvitationRequestData holder that is filled once in the constructor. There are no setters, so
 * the body is fixed at construction. getBody serializes the holder with JsonUtil and encodes it as
 * UTF-8, returning null if either step yields nothing.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.lordatia.x1.x1.http.responses.InvitationResponse;
import com.lordatia.x1.x1.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class InviteServiceRequest extends ApiRequest<InvitationResponse> {

	private class InvitationRequestData {

		private Date startDate;
		private Date endDate;
		private String invitationReasonID;
		private String invitationReasonCategoryID;
		private String comment;

		InvitationRequestData(Date startDate, Date endDate, String invitationReasonID,
		                      String invitationReasonCategoryID, String comment) {
			this.startDate = startDate;
			this.endDate = endDate;
			this.invitationReasonID = invitationReasonID;
			this.invitationReasonCategoryID = invitationReasonCategoryID;
			this.comment = comment;
		}
	}

	private Date mStartDate;
	private Date mEndDate;
	private String mInvitationreasonCategoryID;
	private String mComment;
	private InvitationRequestData invitationRequestData;

	public InviteServiceRequest(Context context, Date startDate, Date endDate,
	                            String invitationReasonCategoryID, String comment,
	                            Response.Listener<InvitationResponse> listener,
	                            Runnable afterErrorHandled) {

		super(context, Method.POST, "/invitations", null, InvitationResponse.class, listener, afterErrorHandled);

		mStartDate = startDate;
		mEndDate = endDate;
		mInvitationreasonCategoryID = invitationReasonCategoryID;
		mComment = comment;

		// The invitation reason ID is always the literal "2"; only the dates, category ID and
		// comment come from the caller.
		invitationRequestData = new InvitationRequestData(startDate, endDate, "2", invitationReasonCategoryID,
				comment);
	}

	@Override
	public String getBodyContentType() {
		// Names the same charset that getBody uses, so the server decodes the bytes as UTF-8.
		return String.format("application/json; charset=%s", "utf-8");
	}

	@Override
	public byte[] getBody() {

		// Returned as null when JsonUtil gives null or the UTF-8 encoding throws.
		byte[] bodyBytes = null;

		String json = JsonUtil.getInstance().toJson(invitationRequestData);

		if (json != null) {

			try {
				bodyBytes = json.getBytes("utf-8");

			} catch (UnsupportedEncodingException uee) {
				VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
						json, "utf-8");
			}
		}

		return bodyBytes;
	}
}
