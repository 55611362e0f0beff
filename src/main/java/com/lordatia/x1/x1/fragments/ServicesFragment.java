/*
 * Shows the invitation reason categories in a swipe-to-refresh list. On creation it first shows
 * any copy saved in NetCache, then always asks the API for fresh data. Each refresh turns on the
 * spinner and sends an InvitationReasonsRequest. A success displays the reply and stores it back
 * in the cache, while an error only stops the spinner.
 */
package com.lordatia.x1.x1.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.NetCache;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.InvitationReasonsRequest;
import com.lordatia.x1.x1.http.responses.InvitationReasonsResponse;
import com.lordatia.x1.x1.http.responses.ServicesResponse;
import com.lordatia.x1.x1.views.InvitationReasonCategoriesListView;

public class ServicesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    InvitationReasonCategoriesListView mInvitationReasonCategoriesListView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInvitationReasonCategoriesListView = mView.findViewById(R.id.servicesListView);
        mSwipeRefreshLayout = mView.findViewById(R.id.refreshContainer);
        // Swipe gestures call onRefresh, which sends the same request as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The cached entry is read under the ServicesResponse key but as
        // InvitationReasonsResponse, the same type the success handler below stores under that
        // key.
        InvitationReasonsResponse invitationReasonsResponse = NetCache.getInstance().getResponse(ServicesResponse.CACHE_KEY_SERVICES, InvitationReasonsResponse.class);
        if (invitationReasonsResponse != null) {
            showResponseContent(invitationReasonsResponse);
        }
        // The cached copy, if any, stays on screen until the network reply replaces it.
        refreshContent();
    }

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_services;
    }

    @Override
    public void onRefresh() {
        refreshContent();
    }

    public void refreshContent() {
        mSwipeRefreshLayout.setRefreshing(true);
        sendServicesRequest();
    }

    private void showResponseContent(InvitationReasonsResponse invitationReasonsResponse) {
        // A reply can arrive after the fragment has been detached, and then the views are not
        // updated.
        if (isAdded()) {
            mInvitationReasonCategoriesListView.setServices(invitationReasonsResponse);

            // Quitar ícono de refrescar
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void sendServicesRequest() {
        RequestQueue queue = VolleyManager.getRequestQueue();
        InvitationReasonsRequest request = new InvitationReasonsRequest(getActivity(), new Response.Listener<InvitationReasonsResponse>() {
            @Override
            public void onResponse(InvitationReasonsResponse response) {
                showResponseContent(response);
                // The reply is saved even when the fragment is no longer added, so the next
                // creation starts from the latest data.
                NetCache.getInstance().saveResponse(ServicesResponse.CACHE_KEY_SERVICES, response);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Quitar ícono de refrescar
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        queue.add(request);
    }

}
