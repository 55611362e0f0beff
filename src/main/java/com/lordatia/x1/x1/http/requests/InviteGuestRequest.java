/*
 * Builds a POST to /invitations whose JSON body describes a guest invitation. The constructor
 * copies its arguments into a private InvitationRequestData holder. The setters for recurring,
 * permanent and days update both the outer fields and that holder, so they must be called before
 * Volley asks for the body. getBody serializes only the holder through JsonUtil and encodes it as
 * UTF-8, and getBodyContentType labels that payload as JSON.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.lordatia.x1.x1.http.responses.InvitationResponse;
import com.lordatia.x1.x1.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

public class InviteGuestRequest extends ApiRequest<InvitationResponse> {

	/**
	 * Only this holder is passed to JsonUtil in getBody, so its fields, not the outer m-prefixed
	 * ones, determine what is sent.
	 */
	private class InvitationRequestData {

		private String guestID;
		private Date startDate;
		private Date endDate;
		private String invitationReasonID;
		private String serviceCategoryID;
		private String serviceComment;
		/**
		 * Both flags start as false and keep that value in the body unless the outer setters are
		 * called.
		 */
		private boolean recurring = false;
		private boolean permanent = false;
		/**
		 * Stays null until setDays is called; the list reference is stored as given, so later
		 * changes to the caller's list still reach the body serialized in getBody.
		 */
		private ArrayList<String> days;


		public InvitationRequestData(String guestID, Date startDate, Date endDate,
		                             String invitationReasonID, String serviceCategoryID,
		                             String serviceComment) {

			this.guestID = guestID;
			this.startDate = startDate;
			this.endDate = endDate;
			this.invitationReasonID = invitationReasonID;
			this.serviceCategoryID = serviceCategoryID;
			this.serviceComment = serviceComment;
		}

		public void setRecurring(boolean recurring) {
			this.recurring = recurring;
		}

		public void setPermanent(boolean permanent) {
			this.permanent = permanent;
		}

		public void setDays(ArrayList<String> days) {
			this.days = days;
		}
	}

	private String mGuestID;
	private Date mStartDate;
	private Date mEndDate;
	private String mInvitationReasonID;
	private String mServiceCategoryID;
	private String mServiceComment;
	private InvitationRequestData invitationRequestData;
	boolean mRecurring = false;
	boolean mPermanent = false;
	ArrayList<String> mDays;

	public InviteGuestRequest(Context context, String guestID, Date startDate, Date endDate, String invitationReasonID,
							  String serviceCategoryID, String serviceComment, Response.Listener<InvitationResponse> listener,
							  Runnable afterErrorHandled) {
		super(context, Method.POST, "/invitations", null, InvitationResponse.class, listener, afterErrorHandled);

		mGuestID = guestID;
		mStartDate = startDate;
		mEndDate = endDate;
		mInvitationReasonID = invitationReasonID;
		mServiceCategoryID = serviceCategoryID;
		mServiceComment = serviceComment;

		invitationRequestData = new InvitationRequestData(guestID, startDate, endDate, invitationReasonID,
				serviceCategoryID, serviceComment);
	}

	public void setRecurring(boolean recurring) {
		this.mRecurring = recurring;
		// Mirrors the value into the holder, since setting mRecurring alone would leave the
		// serialized body unchanged.
		invitationRequestData.setRecurring(recurring);
	}

	public void setPermanent(boolean permanent) {
		this.mPermanent = permanent;
		invitationRequestData.setPermanent(permanent);
	}

	public void setDays(ArrayList<String> days) {
		this.mDays = days;
		invitationRequestData.setDays(days);
	}

	@Override
	public String getBodyContentType() {
		return String.format("application/json; charset=%s", "utf-8");
	}

	@Override
	public byte[] getBody() {

		// Stays null when JsonUtil returns null or the UTF-8 encoding throws, and that null is
		// then returned as the body.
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
