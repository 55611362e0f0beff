/*
 * Feeds a list view with users read from a UsersResponse, one UserItemView per row. Recycled rows
 * are refilled through setupView. Count and items both come from the response's getData list, so a
 * non-null response must be set before the list is shown.
 */
package com.lordatia.x1.x1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordatia.x1.x1.http.responses.UsersResponse;
import com.lordatia.x1.x1.model.User;
import com.lordatia.x1.x1.views.UserItemView;

import java.util.ArrayList;

public class UsersListAdapter extends ArrayAdapter<User> {

    UsersResponse mUsersResponse;

    public UsersListAdapter(Context context, UsersResponse response) {
        // The null list means ArrayAdapter stores nothing, and the overrides below are the only
        // data path.
        super(context, 0, (ArrayList<User>) null);
        mUsersResponse = response;
    }

    public void setUsersResponse(UsersResponse response) {
        mUsersResponse = response;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise create a new item view
        if (convertView == null) {
            convertView = new UserItemView(getContext());
        }

        ((UserItemView)convertView).setupView(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return mUsersResponse.getData().size();
    }

    @Override
    public User getItem(int position) {
        return mUsersResponse.getData().get(position);
    }




}
