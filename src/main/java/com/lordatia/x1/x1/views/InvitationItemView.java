/*
 * Renders one invitation row and lets the user cancel it. The constructor inflates the layout into
 * this view and caches its children in a holder. setupView then fills those children from an
 * Invitation. Service invitations show the reason category name and the comment, and other
 * invitations show the guest's name and document number. The date area shows either a recurring or
 * permanent label, or a Spanish day-and-month line plus a start time. The hideButtons flag decides
 * whether the status icon appears. cancelInvitation asks for confirmation and, on yes, sends a
 * cancel request for the invitation bound last.
 */
package com.lordatia.x1.x1.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.CancelInvitationRequest;
import com.lordatia.x1.x1.http.responses.ApiResponse;
import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.utils.AnalyticsUtil;
import com.lordatia.x1.x1.utils.DialogDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class InvitationItemView extends BaseItemView<Invitation> {

    /**
     * Holds the child views, looked up once after inflation, so that each bind reuses them instead
     * of searching the layout again.
     */
    private static class ViewHolder {
        TextView guestName;
        TextView guestDni;
        TextView invitationDate;
        TextView startDate;
        ViewGroup statusContainer;
        ImageView statusIcon;
    }

    ViewHolder viewHolder;
    /**
     * This is the last invitation passed to setupView. cancelInvitation reads its ID, so the view
     * must be bound before a cancel is started.
     */
    protected Invitation mInvitation;
    /**
     * The flag is read on each setupView call, so a change takes effect at the next bind. False,
     * the default, shows the status icon.
     */
    protected boolean hideButtons = false;

    public InvitationItemView(Context context) {
        super(context);
        // Attaches the layout's views to this view itself, which must happen before
        // populateViewHolder looks them up by ID.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        populateViewHolder();
    }

    @Override
    public void setupView(Invitation invitation) {
        super.setupView(invitation);

        mInvitation = invitation;

        // Service invitations carry a reason category and a comment instead of a guest, so the two
        // text lines are filled from different fields.
        if (mInvitation.isService()) {
            viewHolder.guestName.setText(invitation.getInvitationReasonCategory().getName());
            viewHolder.guestDni.setText(invitation.getComment());
        } else {
            viewHolder.guestName.setText(invitation.getGuest().getFullName());
            viewHolder.guestDni.setText(
                    String.format(getResources().getString(R.string.guest_dni), invitation.getGuest().getDni())
            );
        }

        // Recurring is checked first, so an invitation flagged as both recurring and permanent
        // shows the recurring label. Both label branches use 10sp text and hide the date line.
        if (invitation.isRecurring()) {
            viewHolder.startDate.setText(getResources().getString(R.string.recurring).toUpperCase());
            viewHolder.startDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            viewHolder.invitationDate.setVisibility(View.GONE);
        } else if (invitation.isPermanent()) {
            viewHolder.startDate.setText(getResources().getString(R.string.permanent).toUpperCase());
            viewHolder.startDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            viewHolder.invitationDate.setVisibility(View.GONE);
        } else {
            // A start of 5 March at 09:30 gives "5 de Marzo" on the date line and "09:30" on the
            // time line.
            viewHolder.invitationDate.setText(getFormattedDate(invitation.getStartDate()));
            viewHolder.startDate.setText(getFormattedTimeRange(invitation.getStartDate(), invitation.getEndDate()));
            // Shows the date line again and restores the layout's text size in case this view was
            // last bound to a recurring or permanent invitation, which hid and shrank them.
            viewHolder.startDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.invitationDate.setVisibility(View.VISIBLE);
        }

        // Both branches set the container's visibility, so a view that was last bound with the
        // other setting is corrected.
        if (hideButtons) {
            viewHolder.statusContainer.setVisibility(View.GONE);
        } else {
            viewHolder.statusContainer.setVisibility(View.VISIBLE);
            Drawable iconDrawable;
            // A valid invitation gets a check icon and any other invitation gets a minus icon.
            // Both icons are tinted the same way below.
            if (invitation.isValid()) {
                iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_done_white_24dp);
            } else {
                iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_remove_white_48dp);
            }
            // SRC_ATOP paints the primary color over the icon's opaque pixels only, so the icon
            // keeps its shape but takes that color.
            iconDrawable.setColorFilter(ContextCompat.getColor(
                    getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            viewHolder.statusIcon.setImageDrawable(iconDrawable);
        }
    }

    /**
     * This affects a row only if it is called before that row's setupView.
     */
    public void setHideButtons(boolean newValue) {
        hideButtons = newValue;
    }

    public boolean isHideButtons() {
        return hideButtons;
    }

    @Override
    protected void clear() {
        super.clear();
        viewHolder.guestName.setText(null);
        viewHolder.guestDni.setText(null);
        viewHolder.invitationDate.setText(null);
        viewHolder.startDate.setText(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_invitation_item;
    }

    /**
     * Called once from the constructor, after inflation. An ID that is not found in the layout
     * leaves its field null.
     */
    protected void populateViewHolder() {
        viewHolder = new ViewHolder();
        viewHolder.guestName = (TextView) findViewById(R.id.guestName);
        viewHolder.guestDni = (TextView) findViewById(R.id.guestDni);
        viewHolder.invitationDate = (TextView) findViewById(R.id.invitationDate);
        viewHolder.startDate = (TextView) findViewById(R.id.startDate);
        viewHolder.statusContainer = (ViewGroup) findViewById(R.id.statusContainer);
        viewHolder.statusIcon = (ImageView) findViewById(R.id.statusIcon);
    }

    /**
     * In the Spanish locale the month name comes out in lower case, so WordUtils.capitalize raises
     * its first letter. For example, day 5 and "marzo" give "5 de Marzo".
     */
    protected String getFormattedDate(Date date) {
        String month = new SimpleDateFormat("MMMM", new Locale("es", "ES")).format(date);
        String day = new SimpleDateFormat("d", new Locale("es", "ES")).format(date);
        return day + " de " + WordUtils.capitalize(month);
    }

    // Only the start time is shown; the end date is ignored
    protected String getFormattedTimeRange(Date startDate, Date endDate) {
        // The pattern uses 24-hour time, so 2:05 in the afternoon is shown as "14:05".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm", new Locale("es", "ES"));
        return dateFormatter.format(startDate);
    }

    /**
     * The context is cast to MainActivity, so this row must live in that activity. The long-press
     * menu that calls this method is installed only there.
     */
    public void cancelInvitation() {
        final MainActivity mainActivity = (MainActivity) getContext();
        Resources resources = getResources();
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the user picks yes. It reads mInvitation at that moment, so it
                // cancels whichever invitation is bound to this view when the button is pressed.
                CancelInvitationRequest cancelInvitationRequest = new CancelInvitationRequest(getContext(), mInvitation.getInvitationID(), new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // After a successful cancel, the invitations page reloads and the deletion
                        // is logged.
                        mainActivity.refreshPage(MainActivity.PAGE_INVITATIONS);
                        AnalyticsUtil.logEvent(AnalyticsUtil.EVENT_INVITATION_DELETED);
                    }
                });
                // The request is queued without retry, so a failed cancel is not sent again
                // automatically.
                VolleyManager.enqueueRequestWithoutRetry(cancelInvitationRequest);
            }
        };
        // The no button's listener does nothing, so no request is sent.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        };
        DialogDisplayer.showDialogWithTwoButtons((Activity) getContext(),
                resources.getString(R.string.dialog_title_cancel_invitation),
                resources.getString(R.string.dialog_message_cancel_invitation),
                resources.getString(R.string.yes),
                resources.getString(R.string.no),
                okListener,
                cancelListener);
    }
}
