/*
 * Feeds a list view with invitations from an InvitationsResponse, one InvitationItemView per row.
 * Count and items both come from the response's getData list. An optional hideButtons flag, fixed
 * at construction, is pushed to every row as it is bound.
 */
package com.lordatia.x1.x1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordatia.x1.x1.http.responses.InvitationsResponse;
import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.views.InvitationItemView;

import java.util.ArrayList;

public class InvitationsListAdapter extends ArrayAdapter<Invitation> {

    private InvitationsResponse mInvitationsResponse;
    /**
     * Stays false unless the three-argument constructor sets it, and nothing in this class changes
     * it afterwards.
     */
    private boolean hideButtons = false;

    public InvitationsListAdapter(Context context, InvitationsResponse response) {
        super(context, 0, (ArrayList<Invitation>) null);
        mInvitationsResponse = response;
    }

    public InvitationsListAdapter(Context context, InvitationsResponse response, boolean hideButtons) {
        super(context, 0, (ArrayList<Invitation>) null);
        mInvitationsResponse = response;
        this.hideButtons = hideButtons;
    }

    /**
     * Replaces the data source without notifying observers.
     */
    public void setInvitationsResponse(InvitationsResponse response) {
        mInvitationsResponse = response;
    }


    /**
     * The flag is set on every bind, before setupView fills the row, so recycled and new rows are
     * handled the same way.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise create a new item view
        if (convertView == null) {
            convertView = new InvitationItemView(getContext());
        }

        ((InvitationItemView)convertView).setHideButtons(hideButtons);
        ((InvitationItemView)convertView).setupView(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return mInvitationsResponse.getData().size();
    }

    @Override
    public Invitation getItem(int position) {
        return mInvitationsResponse.getData().get(position);
    }


}
