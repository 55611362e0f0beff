/*
 * Shows one invitation's details and lets the user cancel it. The invitation arrives as a JSON
 * string extra, is parsed and drawn at once by setupLayout, and is then fetched again by its ID.
 * The fetched data replaces mInvitation, and setupLayout runs again over the same views.
 * Cancelling asks for confirmation in a two-button dialog and sends a cancel request without
 * retries. On success it logs an analytics event, returns RESULT_OK and finishes.
 */
package com.lordatia.x1.x1.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.CancelInvitationRequest;
import com.lordatia.x1.x1.http.requests.InvitationRequest;
import com.lordatia.x1.x1.http.responses.ApiResponse;
import com.lordatia.x1.x1.http.responses.InvitationResponse;
import com.lordatia.x1.x1.model.GuestFlow;
import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.utils.AnalyticsUtil;
import com.lordatia.x1.x1.utils.DialogDisplayer;
import com.lordatia.x1.x1.utils.JsonUtil;

import java.text.SimpleDateFormat;

public class InvitationActivity extends BaseActivity {

    /**
     * Key under which the caller puts the invitation as a JSON string extra.
     */
    public static final String KEY_INVITATION_JSON = "lordatia.x1.x1.INVITATION_JSON";

    private Invitation mInvitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String invitationString = getIntent().getStringExtra(KEY_INVITATION_JSON);
        if(invitationString != null) {
            mInvitation = JsonUtil.getInstance().fromJson(invitationString, Invitation.class);
        }

        setTitle("Detalle de invitación");

        setupLayout();

        // The screen is drawn from the intent data first, and this request then updates it in
        // place.
        refreshInvitation();
    }

    /**
     * Takes a View, the signature required for a handler named in a layout's onClick attribute.
     */
    public void deleteInvitation(View view){

        final Resources resources = getResources();
        // The activity is captured here because inside the anonymous listeners this refers to the
        // listener.
        final Activity activity = this;

        DialogDisplayer.showDialogWithTwoButtons(this, resources.getString(R.string.dialog_title_cancel_invitation), resources.getString(R.string.dialog_message_cancel_invitation), resources.getString(R.string.yes), resources.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the current mInvitation, so after refreshInvitation has returned, the
                // fetched ID is the one cancelled.
                CancelInvitationRequest cancelInvitationRequest = new CancelInvitationRequest(activity, mInvitation.getInvitationID(), new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        AnalyticsUtil.logEvent(AnalyticsUtil.EVENT_INVITATION_DELETED);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // Sent without retries, so a failed cancel is not resent by Volley; only a success
                // sets RESULT_OK, which lets the caller tell a cancel happened.
                VolleyManager.enqueueRequestWithoutRetry(cancelInvitationRequest);
            }
        }, new DialogInterface.OnClickListener() {
            // The "no" listener does nothing.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    private void setupLayout(){
        TextView guestNameTv = (TextView)findViewById(R.id.guestName);
        TextView invitationTypeValueTv = (TextView)findViewById(R.id.invitationTypeValue);
        TextView invitationHourRangeValueTv = (TextView)findViewById(R.id.invitationHourRangeValue);
        TextView invitationFlowValueTv = (TextView)findViewById(R.id.invitationFlowValue);
        ViewGroup invitationFlowContainer = (ViewGroup) findViewById(R.id.invitationFlowContainer);
        ViewGroup invitationHourRangeContainer = (ViewGroup) findViewById(R.id.invitationHourRangeContainer);
        ViewGroup deleteInvitationContainer = (ViewGroup) findViewById(R.id.deleteInvitationContainer);


        // A service invitation has no guest; its category names it, as in the invitations list.
        guestNameTv.setText(mInvitation.isService() ? mInvitation.getInvitationReasonCategory().getName()
                : mInvitation.getGuest().getFullName());

        // Permanent is checked before recurring, so an invitation with both flags is labelled
        // permanent.
        if(mInvitation.isPermanent()){
            invitationTypeValueTv.setText(getString(R.string.invitation_type_permanent));
        }
        else if(mInvitation.isRecurring()){
            invitationTypeValueTv.setText(getString(R.string.invitation_type_recurring));
        }
        else{
            invitationTypeValueTv.setText(getString(R.string.invitation_type_normal));
        }

        // Default-locale formats: dateTimeFormat gives for example "3 Jun 09:00", timeFormat gives
        // "09:00".
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d MMM HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // Recurring invitations show only times, for example "09:00 a 18:00". Permanent ones hide
        // the row, and one-off invitations show full date-times. Recurring is tested first here,
        // so an invitation with both flags gets a time range even though it is labelled permanent.
        if(mInvitation.isPermanent() || mInvitation.isRecurring()){
            if(mInvitation.isRecurring()){
                invitationHourRangeValueTv.setText(timeFormat.format(mInvitation.getStartDate()) + " a " +  timeFormat.format(mInvitation.getEndDate()));
            }
            else if(mInvitation.isPermanent()) {
                invitationHourRangeContainer.setVisibility(View.GONE);
            }
        }
        else{
            invitationHourRangeValueTv.setText(dateTimeFormat.format(mInvitation.getStartDate()) + " a " +  dateTimeFormat.format(mInvitation.getEndDate()));
        }

        // Only the first guest flow's date is shown; a null or empty list hides the row.
        if(mInvitation.getGuestFlows() != null && mInvitation.getGuestFlows().size() > 0){
            GuestFlow guestFlow = mInvitation.getGuestFlows().get(0);
            invitationFlowValueTv.setText(dateTimeFormat.format(guestFlow.getDate()));
            invitationFlowContainer.setVisibility(View.VISIBLE);
        }
        else{
            invitationFlowContainer.setVisibility(View.GONE);
        }

        // Only expired one-off invitations lose the delete row; permanent and recurring ones keep
        // it whether or not they are expired.
        if(!mInvitation.isPermanent() && !mInvitation.isRecurring() && mInvitation.isExpired()){
            deleteInvitationContainer.setVisibility(View.GONE);
        }
    }

    private void refreshInvitation(){
        // The Runnable passed here does nothing, so whenever the request calls it the screen keeps
        // the data it already shows.
        InvitationRequest invitationRequest = new InvitationRequest(this, mInvitation.getInvitationID(), new Response.Listener<InvitationResponse>() {
            @Override
            public void onResponse(InvitationResponse invitation) {
                // The fetched invitation replaces the one parsed from the intent, and the whole
                // layout is filled again from it.
                mInvitation = invitation.getData();
                setupLayout();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
        VolleyManager.getRequestQueue().add(invitationRequest);
    }
}
