/*
 * Searches invitations on the API and lists the matches, with a "no results" message when nothing
 * matches. performSearch cancels any pending "SearchTag" request, then either clears the list for
 * an empty query or sends an InvitationsRequest for the first page, and the reply flows to
 * showResponseContent. The views are looked up in onActivityCreated, which must run before any
 * search. Tapping a row opens that invitation in an activity started for a result.
 */
package com.lordatia.x1.x1.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.adapters.SearchInvitationsListAdapter;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.InvitationsRequest;
import com.lordatia.x1.x1.http.responses.InvitationsResponse;
import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.views.BaseListView;

import java.util.ArrayList;

public class SearchInvitationsFragment extends BaseFragment {
    private BaseListView mSearchResultsList;
    private TextView mNoResultsMessage;
    private InvitationsRequest mInvitationsRequest;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchResultsList = mView.findViewById(R.id.searchResultsList);
        mNoResultsMessage = mView.findViewById(R.id.noResultsMessage);
        mSearchResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Invitation invitation = (Invitation) adapterView.getItemAtPosition(i);
                // The hosting Activity is passed in, so the result of the started screen comes
                // back to that Activity.
                mActivityStarter.startInvitationActivityForResult((Activity) SearchInvitationsFragment.this.getContext(), invitation);
            }
        });
    }

    @Override
    protected int getInflateViewId() {
        // The guest search layout is reused, so it must keep the searchResultsList and
        // noResultsMessage ids used above.
        return R.layout.fragment_search_guests;
    }

    public void performSearch(String query){
        RequestQueue queue = VolleyManager.getRequestQueue();
        if (mInvitationsRequest != null && !mInvitationsRequest.isCanceled()){
            // Guest searches use the same tag on the same queue, so this also cancels their
            // pending requests.
            queue.cancelAll("SearchTag");
        }
        if (query.isEmpty()){
            showResponseContent(null);
        } else {
            // The flags ask only for expired invitations with services included. For example, the
            // query "ana" gives "page=" plus FIRST_PAGE, then
            // "&only_expired=1&include_services=1&query=ana".
            mInvitationsRequest = new InvitationsRequest(getActivity(), ContentRefreshable.FIRST_PAGE, query,false,true, true, new Response.Listener<InvitationsResponse>() {
                @Override
                public void onResponse(InvitationsResponse response) {
                    showResponseContent(response);
                }
            }, new Runnable() {
                // This runs after the default error handling has logged the error and shown its
                // toast. Nothing more is done here, so the list keeps its previous rows.
                @Override
                public void run() {

                }
            });
            mInvitationsRequest.setTag("SearchTag");
            queue.add(mInvitationsRequest);
        }
    }

    /**
     * Null clears the adapter.
     */
    private void showResponseContent(InvitationsResponse invitationsResponse){
        SearchInvitationsListAdapter adapter = (SearchInvitationsListAdapter) mSearchResultsList.getAdapter();
        if (invitationsResponse == null){
            if (adapter != null){
                adapter.clear();
            }
        } else {
            ArrayList<Invitation> invitations = invitationsResponse.getData();
            if (adapter == null) {
                adapter = new SearchInvitationsListAdapter(getActivity(), invitations);
                mSearchResultsList.setAdapter(adapter);
            } else {
                adapter.setInvitations(invitations);
                adapter.notifyDataSetChanged();
            }
            // For example, an empty invitation list shows the message, and any invitation hides
            // it.
            mNoResultsMessage.setVisibility(invitations.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
