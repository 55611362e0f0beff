/*
 * Shows a paged, pull-to-refresh list of guests fetched by GuestsRequest with its boolean flag set
 * to false, caching under the guests key. Setup shows any cached response, then requests page 1,
 * and further pages come from the scroll listener as appends. Responses go through
 * showResponseContent, which replaces the list on refresh and appends otherwise, and only refresh
 * responses are written to NetCache.
 */
package com.lordatia.x1.x1.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.NetCache;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.GuestsRequest;
import com.lordatia.x1.x1.http.responses.GuestsResponse;
import com.lordatia.x1.x1.listeners.EndlessScrollListener;
import com.lordatia.x1.x1.views.GuestsListView;

import timber.log.Timber;

public class GuestsFragment extends BaseFragment implements ContentRefreshable, SwipeRefreshLayout.OnRefreshListener{

    GuestsListView mGuestsListView;
    EndlessScrollListener mEndlessScrollListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewGroup mNoGuestsContainer;
    ImageView mNoGuestsIcon;

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_guests;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mGuestsListView = (GuestsListView) mView.findViewById(R.id.guestsListView);

        // Each page the scroll listener reports is requested with isRefreshing false, which makes
        // its result append to the list.
        mEndlessScrollListener = new EndlessScrollListener(10) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                sendGuestRequest(page, false);
                return true;
            }
        };

        mGuestsListView.setOnScrollListener(mEndlessScrollListener);


        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refreshContainer);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mNoGuestsContainer = (ViewGroup) mView.findViewById(R.id.noGuestsContainer);
        mNoGuestsIcon = (ImageView) mView.findViewById(R.id.noGuestsIcon);
        mNoGuestsIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSuperSuperLight));


        //Show cached content if available
        GuestsResponse response = NetCache.getInstance().getResponse(GuestsResponse.CACHE_KEY_GUESTS, GuestsResponse.class);
        // The cached response is treated as a refresh so it fills the empty list. The request that
        // follows replaces it.
        if (response != null) {
            showResponseContent(response, true);
        }

        refreshContent(ContentRefreshable.FIRST_PAGE);



    }

    @Override
    public void refreshContent(int page) {
        // Cleared again in showResponseContent on success or in the error runnable.
        mSwipeRefreshLayout.setRefreshing(true);
        sendGuestRequest(page, true);
    }

    
    private void sendGuestRequest(int page, final boolean isRefreshing) {
    
        Timber.i("Requesting page " + String.valueOf(page));
    
    RequestQueue queue = VolleyManager.getRequestQueue();
    GuestsRequest request = new GuestsRequest(getActivity(), page, false, new Response.Listener<GuestsResponse>() {
        @Override
        public void onResponse(GuestsResponse response) {
            showResponseContent(response, isRefreshing);
            if (isRefreshing) {
                // Appended pages are not cached, so the stored response stays a single refreshed
                // page.
                NetCache.getInstance().saveResponse(GuestsResponse.CACHE_KEY_GUESTS, response);
            }
        }
    }, new Runnable() {
        @Override
        public void run() {
            // On failure only the spinner stops, and the list keeps what it already shows.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    });
    
                                            
    queue.add(request);

}

    private void showResponseContent(GuestsResponse guestsResponse, final boolean isRefreshing) {
        // Skips view updates once the fragment is detached, since the response may come back after
        // that.
        if (isAdded()) {
            // For example, a refresh with zero guests shows the empty state, while an empty
            // appended page hides it because earlier rows remain.
            mNoGuestsContainer.setVisibility(guestsResponse.getData().isEmpty() && isRefreshing ? View.VISIBLE : View.GONE);
            if (isRefreshing) {
                mGuestsListView.setGuests(guestsResponse);
                // Resetting after setGuests lets the scroll listener start counting pages from the
                // replaced list.
                mEndlessScrollListener.resetState();
            } else {
                mGuestsListView.addGuests(guestsResponse);
            }

            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        refreshContent(ContentRefreshable.FIRST_PAGE);
    }
}
