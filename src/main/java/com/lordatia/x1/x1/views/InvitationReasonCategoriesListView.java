/*
 * Lists invitation reason categories and opens the service-invitation screen for the tapped one.
 * setServices passes a response to the list's adapter, creating the adapter on the first call and
 * replacing its data afterwards, and then asks it to redraw. The click listener set in the
 * constructor reads the tapped item back from the adapter as a category.
 */
package com.lordatia.x1.x1.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.lordatia.x1.x1.adapters.InvitationReasonCategoriesListAdapter;
import com.lordatia.x1.x1.http.responses.InvitationReasonsResponse;
import com.lordatia.x1.x1.model.InvitationReason;
import com.lordatia.x1.x1.utils.ActivityStarter;

public class InvitationReasonCategoriesListView extends BaseListView {

    private InvitationReasonsResponse mInvitationReasonsResponse;
    private ActivityStarter mActivityStarter;

    public InvitationReasonCategoriesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivityStarter = new ActivityStarter.Builder(context).build();

        // The context must be an Activity, because the click handler casts it in order to start
        // the next screen.
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                InvitationReason.InvitationReasonCategory invitationReasonCategory =
                        (InvitationReason.InvitationReasonCategory) adapterView.getItemAtPosition(position);

                mActivityStarter.startInviteServiceActivity((Activity)getContext(), invitationReasonCategory);
            }
        });
    }

    public void setServices(InvitationReasonsResponse invitationReasonsResponse) {
        mInvitationReasonsResponse = invitationReasonsResponse;
        // The cast assumes that any adapter already set is an
        // InvitationReasonCategoriesListAdapter. A different adapter type throws
        // ClassCastException.
        InvitationReasonCategoriesListAdapter invitationReasonCategoriesListAdapter = (InvitationReasonCategoriesListAdapter) getAdapter();
        if (invitationReasonCategoriesListAdapter != null) {
            invitationReasonCategoriesListAdapter.setInvitationReasonsResponse(invitationReasonsResponse);
        }
        else {
            invitationReasonCategoriesListAdapter = new InvitationReasonCategoriesListAdapter(getContext(), invitationReasonsResponse);
            setAdapter(invitationReasonCategoriesListAdapter);
        }
        // The redraw is requested in both branches, so a new adapter and an updated one both show
        // the new data.
        invitationReasonCategoriesListAdapter.notifyDataSetChanged();

    }
}
