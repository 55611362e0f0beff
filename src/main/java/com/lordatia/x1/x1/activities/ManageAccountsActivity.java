/*
 * Shows the list of user accounts. On creation it first displays any UsersResponse cached in
 * NetCache, then always requests a fresh list from the server. Each successful response replaces
 * the list and overwrites the cache. The refresh spinner is stopped after a successful display and
 * also by the Runnable handed to UsersRequest. Pull-to-refresh and a RESULT_OK return from the
 * create-user screen both run the same request again.
 */
package com.lordatia.x1.x1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.NetCache;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.UsersRequest;
import com.lordatia.x1.x1.http.responses.UsersResponse;
import com.lordatia.x1.x1.utils.ActivityStarter;
import com.lordatia.x1.x1.views.UsersListView;

public class ManageAccountsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UsersListView mUsersListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.activity_title_manage_accounts);

        mUsersListView = (UsersListView) findViewById(R.id.usersListView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshContainer);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Cached data is shown first so the list is not empty while the request runs; null means
        // nothing has been cached under this key yet.
        UsersResponse usersResponse = NetCache.getInstance().getResponse(UsersResponse.CACHE_KEY_USERS, UsersResponse.class);
        if (null != usersResponse) {
            showResponseContent(usersResponse);
        }

        refreshContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage_accounts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a created user (RESULT_OK) reloads the list.
        if (ActivityStarter.CREATE_USER_REQUEST == requestCode && Activity.RESULT_OK == resultCode) {
            refreshContent();
        }
    }

    public void refreshContent() {
        RequestQueue queue = VolleyManager.getRequestQueue();
        UsersRequest request = new UsersRequest(
                this,
                new Response.Listener<UsersResponse>() {
                    @Override
                    public void onResponse(UsersResponse response) {
                        // The list is displayed before the response is cached, and the cached copy
                        // is what the next onCreate shows first.
                        showResponseContent(response);
                        NetCache.getInstance().saveResponse(UsersResponse.CACHE_KEY_USERS, response);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        queue.add(request);
    }

    public void goToCreateUserActivity(View view) {
        mActivityStarter.startCreateUserActivity(this);
    }

    private void showResponseContent(UsersResponse usersResponse) {
        mUsersListView.setUsers(usersResponse);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        refreshContent();
    }
}
