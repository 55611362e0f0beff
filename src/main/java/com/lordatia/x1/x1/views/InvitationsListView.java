/*
 * Shows the invitation list and opens an invitation when it is tapped. Inside MainActivity it also
 * offers a delete option on long press. setInvitations replaces the data, and addInvitations
 * appends a page to the stored response. Both reuse the existing adapter or create one, and then
 * ask it to redraw. The long-press menu is an AlertDialog built from a list layout whose rows are
 * tagged with their option text. Choosing delete passes the pressed row to its InvitationItemView,
 * which asks for confirmation and sends the cancel.
 */
package com.lordatia.x1.x1.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.adapters.InvitationsListAdapter;
import com.lordatia.x1.x1.http.responses.InvitationsResponse;
import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.utils.ActivityStarter;

import java.util.ArrayList;

public class InvitationsListView extends BaseListView {

    /**
     * This response's list is what the adapter shows. setInvitations replaces it and
     * addInvitations grows it.
     */
    InvitationsResponse mInvitationsResponse;

    private static String INVITATION_OPTION_UPDATE = "Editar invitación";
    /**
     * The text serves both as the row label and as the tag that is compared on click, so the two
     * always match.
     */
    private static String INVITATION_OPTION_DELETE = "Eliminar invitación";

    private ActivityStarter mActivityStarter;

    public InvitationsListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mActivityStarter = new ActivityStarter.Builder(context).build();

        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Invitation invitation = (Invitation) adapterView.getItemAtPosition(position);
                // The context must be an Activity, because the cast is needed to start the
                // invitation screen for a result.
                mActivityStarter.startInvitationActivityForResult((Activity)getContext(), invitation);

            }
        });

        // The delete option refreshes MainActivity's invitations page, so only there does a long
        // press open the options menu.
        if (context instanceof MainActivity) {
            setLongClickable(true);
            setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showInvitationsOptionsMenu((Invitation) parent.getItemAtPosition(position), view);
                    // Returning true marks the long press as handled, so the ordinary item click
                    // does not also fire.
                    return true;
                }
            });
        }
    }

    /**
     * hideButtons is used only when this call creates the adapter. When an adapter already exists,
     * only its data is replaced.
     */
    public void setInvitations(InvitationsResponse invitationsResponse, boolean hideButtons) {
        mInvitationsResponse = invitationsResponse;
        InvitationsListAdapter invitationsListAdapter = (InvitationsListAdapter) getAdapter();
        if (invitationsListAdapter != null) {
            invitationsListAdapter.setInvitationsResponse(invitationsResponse);
        }
        else {
            invitationsListAdapter = new InvitationsListAdapter(getContext(), invitationsResponse, hideButtons);
            setAdapter(invitationsListAdapter);
        }
        invitationsListAdapter.notifyDataSetChanged();
    }

    public void addInvitations(InvitationsResponse invitationsResponse) {
        // The first page is stored as it is. Later pages are appended to its data list, so 20
        // stored invitations plus 10 new ones give 30.
        if (mInvitationsResponse == null) {
            mInvitationsResponse = invitationsResponse;
        }
        else {
            // The stored list is grown in place.
            ArrayList<Invitation> currentInvitations = mInvitationsResponse.getData();
            currentInvitations.addAll(invitationsResponse.getData());
            mInvitationsResponse.setData(currentInvitations);
        }

        InvitationsListAdapter invitationsListAdapter = (InvitationsListAdapter) getAdapter();
        if (invitationsListAdapter != null) {
            invitationsListAdapter.setInvitationsResponse(mInvitationsResponse);
        }
        else {
            // An adapter created here uses the two-argument constructor, so no hideButtons value
            // is passed.
            invitationsListAdapter = new InvitationsListAdapter(getContext(), mInvitationsResponse);
            setAdapter(invitationsListAdapter);
        }
        invitationsListAdapter.notifyDataSetChanged();
    }

    private void showInvitationsOptionsMenu(Invitation invitation, final View guestView) {

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Resource 0 is passed because getView inflates each row itself.
        ArrayAdapter<String> invitationOptions = new ArrayAdapter<String>(getContext(), 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String invitationOption = getItem(position);

                // A row is inflated only when no recycled view is offered. A recycled view is
                // relabelled and retagged below.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.view_alert_dialog_item, parent, false);
                }

                TextView label = (TextView) convertView.findViewById(R.id.title);
                label.setText(invitationOption);
                // Tag the row with its option so the click handler can tell which one was chosen
                convertView.setTag(invitationOption);

                return convertView;
            }
        };
        // Delete is the only option added to the menu.
        invitationOptions.add(INVITATION_OPTION_DELETE);

        // The view is inflated with no parent because the dialog hosts it through setView.
        View viewInflated = inflater.inflate(R.layout.list_alert_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(viewInflated);
        // The dialog is created before the list listener so that the listener can dismiss it.
        final AlertDialog dialog = dialogBuilder.create();

        String title;
        // The title uses the same rule as the row: the category name for a service invitation and
        // the guest's full name otherwise, shown in upper case.
        if(invitation.isService())
        {
            title = invitation.getInvitationReasonCategory().getName();
        } else {
            title = invitation.getGuest().getFullName();
        }

        TextView titleView = (TextView) viewInflated.findViewById(R.id.alert_title);
        titleView.setText(title.toUpperCase());

        ListView listView = (ListView) viewInflated.findViewById(R.id.list);
        listView.setAdapter(invitationOptions);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The menu is dismissed first, and then cancelInvitation opens its own
                // confirmation dialog.
                dialog.dismiss();
                if (view.getTag().equals(INVITATION_OPTION_DELETE)) {
                    // The pressed row is cast to InvitationItemView, so the list adapter must
                    // produce rows of that type.
                    InvitationItemView invitationItemView = (InvitationItemView) guestView;
                    invitationItemView.cancelInvitation();
                }

            }
        });

        dialog.show();

    }
}
