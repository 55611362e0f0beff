/*
 * Feeds a list view with guests taken from a GuestsResponse, building one GuestItemView per row
 * and refilling recycled rows. Row count and row items both come from the response's getData list,
 * so a new response set through setGuestsResponse takes effect on the next read.
 */
package com.lordatia.x1.x1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordatia.x1.x1.http.responses.GuestsResponse;
import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.views.GuestItemView;

import java.util.ArrayList;

public class GuestsListAdapter extends ArrayAdapter<Guest> {

    GuestsResponse mGuestsResponse;

    public GuestsListAdapter(Context context, GuestsResponse response) {
        super(context, 0, (ArrayList<Guest>) null);
        mGuestsResponse = response;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so redrawing is left to the
     * caller.
     */
    public void setGuestsResponse(GuestsResponse response) {
        mGuestsResponse = response;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise create a new item view
        if (convertView == null) {
            convertView = new GuestItemView(getContext());
        }

        ((GuestItemView)convertView).setupView(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return mGuestsResponse.getData().size();
    }

    @Override
    public Guest getItem(int position) {
        return mGuestsResponse.getData().get(position);
    }


}
