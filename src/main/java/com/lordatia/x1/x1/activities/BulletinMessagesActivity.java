/*
 * Shows the list of bulletin messages, fetched over Volley, inside a swipe-to-refresh container.
 * onCreate binds the views and loads once, and each pull-to-refresh calls refreshContent again.
 * The spinner is switched on before the request is queued. It is switched off either by
 * showResponseContent after the list is filled or by the Runnable handed to
 * BulletinMessagesRequest.
 */
package com.lordatia.x1.x1.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.fragments.ContentRefreshable;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.BulletinMessagesRequest;
import com.lordatia.x1.x1.http.responses.BulletinMessagesResponse;
import com.lordatia.x1.x1.views.BulletinMessagesListView;

public class BulletinMessagesActivity extends BaseActivity implements
        ContentRefreshable,
        SwipeRefreshLayout.OnRefreshListener {

    BulletinMessagesListView mBulletinMessagesListView;

    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bulletin_messages);

        mBulletinMessagesListView = (BulletinMessagesListView) findViewById(R.id.bulletinMessagesListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshContainer);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Must run after the views are bound, because refreshContent uses mSwipeRefreshLayout.
        refreshContent(ContentRefreshable.FIRST_PAGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bulletin_messages;
    }

    @Override
    public void refreshContent(int page) {
        mSwipeRefreshLayout.setRefreshing(true);
        RequestQueue queue = VolleyManager.getRequestQueue();
        // The request receives only the context, the success listener and a Runnable. The Runnable
        // just stops the spinner and leaves the list as it was.
        final BulletinMessagesRequest bulletinMessagesRequest = new BulletinMessagesRequest(
                this,
                new Response.Listener<BulletinMessagesResponse>() {
                    @Override
                    public void onResponse(BulletinMessagesResponse response) {
                        showResponseContent(response);
                    }
                }, new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        queue.add(bulletinMessagesRequest);
    }

    private void showResponseContent(BulletinMessagesResponse bulletinMessagesResponse) {

        // The list is filled before the spinner stops.
        mBulletinMessagesListView.setBulletinMessages(bulletinMessagesResponse);

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        refreshContent(ContentRefreshable.FIRST_PAGE);
    }
}
