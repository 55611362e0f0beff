/*
 * Shows the invitation history in a list that supports pull-to-refresh, endless scrolling and a
 * search panel. On creation it first shows any cached response from NetCache, then always requests
 * the first page. Refresh results replace the list, reset the scroll listener and overwrite the
 * cache, while pages loaded by scrolling are appended. The search fragment is added hidden under a
 * tag, shown when the search action is selected, given each query change, and hidden again when
 * the action view collapses. The swipe spinner is turned on by refreshContent and turned off when
 * a response is shown or when the request runs its Runnable.
 */
package com.lordatia.x1.x1.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.fragments.ContentRefreshable;
import com.lordatia.x1.x1.fragments.SearchInvitationsFragment;
import com.lordatia.x1.x1.http.NetCache;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.InvitationsRequest;
import com.lordatia.x1.x1.http.responses.InvitationsResponse;
import com.lordatia.x1.x1.listeners.EndlessScrollListener;
import com.lordatia.x1.x1.views.InvitationsListView;

import timber.log.Timber;

public class HistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InvitationsListView mInvitationsListView;
    private SearchInvitationsFragment mSearchInvitationsFragment;
    /**
     * Its state is reset after each refreshed result, alongside the replaced list.
     */
    EndlessScrollListener mEndlessScrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.history);

        mInvitationsListView = (InvitationsListView) findViewById(R.id.invitationsListView);
        // Each load-more callback requests the given page as a non-refreshing request, so its
        // results are appended to the list rather than replacing it.
        mEndlessScrollListener = new EndlessScrollListener(15) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                sendHistoryRequest(page, false);
                return true;
            }
        };
        mInvitationsListView.setOnScrollListener(mEndlessScrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshContainer);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Cached content is shown as a refresh, so the list is filled at once instead of waiting
        // for the network; with no cache entry this step is skipped.
        InvitationsResponse invitationsResponse = NetCache.getInstance().getResponse(InvitationsResponse.CACHE_KEY_INVITATIONS_HISTORY, InvitationsResponse.class);
        if(invitationsResponse != null)
            showResponseContent(invitationsResponse, true);

        // A fresh first-page request is always sent, even when cached content was just shown.
        refreshContent();

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager has already restored the fragment.
        mSearchInvitationsFragment = (SearchInvitationsFragment) fm.findFragmentByTag("SearchFragment");
        // The fragment is added hidden under the same "SearchFragment" tag used in the lookup
        // above, so on recreation the restored instance is found and not added twice.
        if (mSearchInvitationsFragment == null) {
            mSearchInvitationsFragment = new SearchInvitationsFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.searchFrame, mSearchInvitationsFragment, "SearchFragment")
                    .hide(mSearchInvitationsFragment)
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action view hides the search panel; returning true lets
                // the collapse go ahead.
                closeSearchFragment();
                return true;
            }
        });

        SearchView searchView = (SearchView) searchItem.getActionView();
        // The inner query field is looked up by the support library's search_src_text id so its
        // colours and hint can be restyled.
        EditText editText = (EditText) searchView.findViewById (R.id.search_src_text);
        editText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        editText.setTextColor(getResources().getColor(R.color.colorWhite));
        editText.setHintTextColor(getResources().getColor(R.color.colorPrimaryDark));
        editText.setHint(getResources().getString(R.string.search_hint));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the search
                // itself runs on every text change below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mSearchInvitationsFragment != null)
                    mSearchInvitationsFragment.performSearch(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The panel is shown only while hidden, so selecting the action again commits no extra
        // transaction; every item still reaches super.
        if (R.id.action_search == item.getItemId() && mSearchInvitationsFragment.isHidden()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(mSearchInvitationsFragment)
                    .commit();
        }

        return super.onOptionsItemSelected(item);
    }

    public void refreshContent() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Refreshing always starts from the first page with isRefreshing true, so the result
        // replaces the list and is cached.
        sendHistoryRequest(ContentRefreshable.FIRST_PAGE, true);
    }

    public void sendHistoryRequest(final int page, final boolean isRefreshing) {
        Timber.i("Requesting page " + String.valueOf(page));
        RequestQueue requestQueue = VolleyManager.getRequestQueue();
        InvitationsRequest invitationsRequest = new InvitationsRequest(this, page, false, true, true, new Response.Listener<InvitationsResponse>() {
            @Override
            public void onResponse(InvitationsResponse response) {
                showResponseContent(response, isRefreshing);
                // Within this class only refreshContent passes true, so the cache holds a
                // first-page result and never an appended page.
                if(isRefreshing) {
                    NetCache.getInstance().saveResponse(InvitationsResponse.CACHE_KEY_INVITATIONS_HISTORY, response);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The Runnable handed to the request clears the spinner; when the request calls it
                // is decided inside InvitationsRequest.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
        requestQueue.add(invitationsRequest);
    }

    private void showResponseContent(InvitationsResponse invitationsResponse, boolean isRefreshing) {
        // Replacing the list and resetting the scroll listener are done together, so the
        // listener's state matches the new contents.
        if(isRefreshing) {
            mInvitationsListView.setInvitations(invitationsResponse, true);
            mEndlessScrollListener.resetState();
        }
        else{
            mInvitationsListView.addInvitations(invitationsResponse);
        }

        // This also runs for the cached content shown in onCreate, but refreshContent turns the
        // spinner back on straight afterwards.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        refreshContent();
    }

    /* hide the search fragment*/
    private void closeSearchFragment() {
        if (mSearchInvitationsFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(mSearchInvitationsFragment)
                    .commit();
        }
    }

}
