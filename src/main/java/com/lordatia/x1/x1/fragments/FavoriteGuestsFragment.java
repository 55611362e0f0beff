/*
 * Shows a paged, pull-to-refresh list of guests fetched by GuestsRequest with its boolean flag set
 * to true. On setup it shows any response cached under the favorite-guests key, then requests page
 * 1, and the scroll listener requests later pages as appends. Every response passes through
 * showResponseContent, which replaces the list for refreshes and appends otherwise, and only
 * refresh responses are saved to NetCache. A button in the empty state moves MainActivity to its
 * guests page.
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
import com.lordatia.x1.x1.http.requests.GuestsRequest;
import com.lordatia.x1.x1.http.responses.GuestsResponse;
import com.lordatia.x1.x1.listeners.EndlessScrollListener;
import com.lordatia.x1.x1.views.GuestsListView;

public class FavoriteGuestsFragment extends BaseFragment implements ContentRefreshable, SwipeRefreshLayout.OnRefreshListener{

    GuestsListView mGuestsListView;
    EndlessScrollListener mEndlessScrollListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewGroup mNoFavoriteGuestsContainer;
    ImageView mNoFavoriteGuestsIcon;

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_favorite_guests;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mGuestsListView = (GuestsListView) mView.findViewById(R.id.guestsListView);

        // Pages reported by the scroll listener are fetched with isRefreshing false, so their
        // guests are added below the current ones.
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

        mNoFavoriteGuestsContainer = (ViewGroup) mView.findViewById(R.id.noFavoriteGuestsContainer);
        mNoFavoriteGuestsIcon = (ImageView) mView.findViewById(R.id.noFavoriteGuestsIcon);
        mNoFavoriteGuestsIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSuperSuperLight));

        Button createFavoriteGuestButton = (Button) mView.findViewById(R.id.createFavoriteGuestButton);
        createFavoriteGuestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).setPage(MainActivity.PAGE_GUESTS);
            }
        });


        //Show cached content if available
        GuestsResponse response = NetCache.getInstance().getResponse(GuestsResponse.CACHE_KEY_FAVORITE_GUESTS, GuestsResponse.class);
        // Cached content is shown as a refresh so it replaces the list. The network request made
        // right after then overwrites it.
        if (response != null) {
            showResponseContent(response, true);
        }


        refreshContent(ContentRefreshable.FIRST_PAGE);



    }

    @Override
    public void refreshContent(int page) {
        // The spinner is turned off again by showResponseContent on success or by the error
        // runnable.
        mSwipeRefreshLayout.setRefreshing(true);
        sendGuestRequest(page, true);
    }

    
    private void showResponseContent(GuestsResponse guestsResponse, final boolean isRefreshing) {
        // A response can arrive after the fragment is detached, so all view work is skipped in
        // that case.
        if (isAdded()) {
            // The empty state shows only when a refresh returns no guests. An empty appended page
            // leaves it hidden, because the list still holds earlier rows.
            mNoFavoriteGuestsContainer.setVisibility(guestsResponse.getData().isEmpty() && isRefreshing ? View.VISIBLE : View.GONE);
            if (isRefreshing) {
                mGuestsListView.setGuests(guestsResponse);
                // Reset after replacing the list so the scroll listener counts pages again from
                // the new first page.
                mEndlessScrollListener.resetState();
            } else {
                mGuestsListView.addGuests(guestsResponse);
            }

            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void sendGuestRequest(int page, final boolean isRefreshing) {
    
    RequestQueue queue = VolleyManager.getRequestQueue();
    GuestsRequest request = new GuestsRequest(getActivity(), page, true, new Response.Listener<GuestsResponse>() {
        @Override
        public void onResponse(GuestsResponse response) {
            showResponseContent(response, isRefreshing);
        
            if (isRefreshing) {
                // Only refreshes are cached, so appended pages never overwrite the stored list.
                NetCache.getInstance().saveResponse(GuestsResponse.CACHE_KEY_FAVORITE_GUESTS, response);
            }
        
        }
    }, new Runnable() {
        @Override
        public void run() {
        
            mSwipeRefreshLayout.setRefreshing(false);
        }
    });
    
                                            
    queue.add(request);
}

    @Override
    public void onRefresh() {
        refreshContent(ContentRefreshable.FIRST_PAGE);
    }
}
