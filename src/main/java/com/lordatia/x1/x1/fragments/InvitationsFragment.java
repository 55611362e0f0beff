/*
 * Shows a pull-to-refresh list of invitations without paging. Setup shows any response cached
 * under the invitations key, then requests fresh data. Every successful response replaces the
 * whole list and is saved to NetCache. An empty response reveals the empty-state container, whose
 * button moves MainActivity to its guests page.
 */
package com.lordatia.x1.x1.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.http.NetCache;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.InvitationsRequest;
import com.lordatia.x1.x1.http.responses.InvitationsResponse;
import com.lordatia.x1.x1.views.InvitationsListView;

public class InvitationsFragment extends BaseFragment implements ContentRefreshable, SwipeRefreshLayout.OnRefreshListener{

    InvitationsListView mInvitationsListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewGroup mNoInvitationsContainer;
    ImageView mNoInvitationsIcon;

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_invitations;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInvitationsListView = (InvitationsListView) mView.findViewById(R.id.invitationsListView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refreshContainer);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mNoInvitationsContainer = (ViewGroup) mView.findViewById(R.id.noInvitationsContainer);
        mNoInvitationsIcon = (ImageView) mView.findViewById(R.id.noInvitationsIcon);
        mNoInvitationsIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSuperSuperLight));


        Button createInvitationButton = (Button) mView.findViewById(R.id.createInvitationButton);
        createInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).setPage(MainActivity.PAGE_GUESTS);
            }
        });

        //Show cached content if available
        InvitationsResponse response = NetCache.getInstance().getResponse(InvitationsResponse.CACHE_KEY_INVITATIONS, InvitationsResponse.class);
        // Cached data is shown first so the screen is not blank while the request made just below
        // is in flight.
        if (response != null) {
            showResponseContent(response);
        }


        refreshContent(ContentRefreshable.FIRST_PAGE);



    }

    /**
     * The page argument is not used: every call, including onRefresh, requests FIRST_PAGE, so the
     * list only ever holds one page.
     */
    @Override
    public void refreshContent(int page) {
        mSwipeRefreshLayout.setRefreshing(true);

        RequestQueue queue = VolleyManager.getRequestQueue();
        InvitationsRequest request = new InvitationsRequest(getActivity(), ContentRefreshable.FIRST_PAGE, true, false, true, new Response.Listener<InvitationsResponse>() {
            @Override
            public void onResponse(InvitationsResponse response) {
                showResponseContent(response);
                // Every success is cached, since with a single page each response is a full
                // refresh.
                NetCache.getInstance().saveResponse(InvitationsResponse.CACHE_KEY_INVITATIONS, response);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // On failure only the spinner stops, and cached or earlier content stays visible.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


        queue.add(request);
    }


    private void showResponseContent(InvitationsResponse invitationsResponse) {
        // A response can land after the fragment is detached, so view updates are skipped in that
        // case.
        if (isAdded()) {
            // Unlike the guest screens there is no append case, so the empty state follows only
            // whether this response's data is empty.
            mNoInvitationsContainer.setVisibility(invitationsResponse.getData().isEmpty() ? View.VISIBLE : View.GONE);
            mInvitationsListView.setInvitations(invitationsResponse, false);


            // Stops the spinner started by refreshContent once the list is filled.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        refreshContent(ContentRefreshable.FIRST_PAGE);
    }
}
