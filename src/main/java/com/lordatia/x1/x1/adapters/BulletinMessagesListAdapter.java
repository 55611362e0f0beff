/*
 * Feeds a list view with bulletin messages read straight from a BulletinMessagesResponse, each
 * drawn by a BulletinMessageItemView. The response is the only data source: count and items both
 * come from its getData list, and setBulletinMessagesResponse swaps that source in place.
 */
package com.lordatia.x1.x1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordatia.x1.x1.http.responses.BulletinMessagesResponse;
import com.lordatia.x1.x1.model.BulletinMessage;
import com.lordatia.x1.x1.views.BulletinMessageItemView;

import java.util.ArrayList;

public class BulletinMessagesListAdapter extends ArrayAdapter<BulletinMessage> {

    BulletinMessagesResponse mBulletinMessagesResponse;

    public BulletinMessagesListAdapter(Context context, BulletinMessagesResponse response) {
        // Passing a null list leaves ArrayAdapter without items of its own. getCount and getItem
        // are overridden, so every read goes to the response instead.
        super(context, 0, (ArrayList<BulletinMessage>) null);
        mBulletinMessagesResponse = response;
    }

    public void setBulletinMessagesResponse(BulletinMessagesResponse response) {
        mBulletinMessagesResponse = response;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise create a new item view
        if (convertView == null) {
            convertView = new BulletinMessageItemView(getContext());
        }

        ((BulletinMessageItemView)convertView).setupView(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return mBulletinMessagesResponse.getData().size();
    }

    @Override
    public BulletinMessage getItem(int position) {
        return mBulletinMessagesResponse.getData().get(position);
    }


}
