/*
 * Runs a guest search against the API and shows the matches in a list, with a "no results" message
 * when the list comes back empty. performSearch first cancels any pending request tagged
 * "SearchTag", then either clears the list for an empty query or sends a GuestsRequest whose reply
 * goes to showResponseContent. The views are looked up in onActivityCreated, so performSearch
 * expects that to have run first. Tapping a row opens the invite screen for that guest.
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
import com.lordatia.x1.x1.adapters.SearchGuestsListAdapter;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.GuestsRequest;
import com.lordatia.x1.x1.http.responses.GuestsResponse;
import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.views.BaseListView;

import java.util.ArrayList;

public class SearchGuestsFragment extends BaseFragment {
    private BaseListView mSearchResultsList;
    private TextView mNoResultsMessage;
    private GuestsRequest mGuestsRequest;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchResultsList = mView.findViewById(R.id.searchResultsList);
        mNoResultsMessage = mView.findViewById(R.id.noResultsMessage);
        mSearchResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Guest guest = (Guest) adapterView.getItemAtPosition(i);
                // The fragment's context is cast to Activity, so this only works while the
                // fragment is attached to an Activity.
                mActivityStarter.startInviteGuestActivity((Activity) SearchGuestsFragment.this.getContext(), guest);
            }
        });
    }

    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_search_guests;
    }

    public void performSearch(String query){
        RequestQueue queue = VolleyManager.getRequestQueue();
        // Canceling by tag stops every pending request on the shared queue carrying the
        // "SearchTag" string, so a slow reply to an older query cannot overwrite newer results.
        if (mGuestsRequest != null && !mGuestsRequest.isCanceled()){
            queue.cancelAll("SearchTag");
        }
        // The query must not be null. An empty query sends no request and only clears the current
        // rows.
        if (query.isEmpty()){
            showResponseContent(null);
        } else {
            mGuestsRequest = new GuestsRequest(getActivity(), query, new Response.Listener<GuestsResponse>() {
                @Override
                public void onResponse(GuestsResponse response) {
                    showResponseContent(response);
                }
            });
            // The tag is what lets the next performSearch call cancel this request.
            mGuestsRequest.setTag("SearchTag");
            queue.add(mGuestsRequest);
        }
    }

    /**
     * A null response clears the adapter's rows but leaves the no-results message as it was. The
     * adapter is created on the first non-null reply, and later replies swap its data in place.
     */
    private void showResponseContent(GuestsResponse guestsResponse){
        SearchGuestsListAdapter adapter = (SearchGuestsListAdapter) mSearchResultsList.getAdapter();
        if (guestsResponse == null){
            if (adapter != null){
                adapter.clear();
            }
        } else {
            ArrayList<Guest> guests = guestsResponse.getData();
            if (adapter == null) {
                adapter = new SearchGuestsListAdapter(getActivity(), guests);
                mSearchResultsList.setAdapter(adapter);
            } else {
                adapter.setGuests(guests);
                adapter.notifyDataSetChanged();
            }
            // For example, a reply with zero guests shows the message, and a reply with three
            // hides it.
            mNoResultsMessage.setVisibility(guests.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
