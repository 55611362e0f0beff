/*
 * Shows a list of users from a response. setUsers stores the response, updates the existing
 * UsersListAdapter or creates and sets one on the first call, and then tells the adapter to
 * redraw.
 */
package com.lordatia.x1.x1.views;

import android.content.Context;
import android.util.AttributeSet;

import com.lordatia.x1.x1.adapters.UsersListAdapter;
import com.lordatia.x1.x1.http.responses.UsersResponse;

public class UsersListView extends BaseListView {

    UsersResponse mUsersResponse;

    public UsersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsers(UsersResponse usersResponse) {
        mUsersResponse = usersResponse;
        // The cast assumes that any adapter already set is a UsersListAdapter.
        UsersListAdapter usersListAdapter = (UsersListAdapter) getAdapter();
        if (usersListAdapter != null) {
            usersListAdapter.setUsersResponse(usersResponse);
        }
        else {
            usersListAdapter = new UsersListAdapter(getContext(), usersResponse);
            setAdapter(usersListAdapter);
        }
        usersListAdapter.notifyDataSetChanged();
    }
}
