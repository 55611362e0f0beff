/*
 * Sets up the app's main screen. In onCreate it creates notification channels, clears posted
 * notifications, checks Play Services, wires the navigation drawer, queues a server version check
 * and attaches a tab strip to a ViewPager whose pages are reloaded through ContentRefreshable. A
 * search fragment lives in searchFrame and is shown or hidden by fragment transactions driven by
 * the options menu, and every query change is forwarded to it. Results from started activities
 * select and reload the matching page. mDrawerToggle and mSearchGuestsFragment are assigned in
 * onCreate and relied on later by onPostCreate and the menu callbacks.
 */
package com.lordatia.x1.x1.activities;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.PlayServicesChecker;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.adapters.MainPagerAdapter;
import com.lordatia.x1.x1.fragments.ContentRefreshable;
import com.lordatia.x1.x1.fragments.SearchGuestsFragment;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.SystemInformationRequest;
import com.lordatia.x1.x1.http.responses.SystemInformationResponse;
import com.lordatia.x1.x1.model.SystemInformation;
import com.lordatia.x1.x1.session.UserSession;
import com.lordatia.x1.x1.utils.ActivityStarter;
import com.lordatia.x1.x1.utils.DialogDisplayer;
import com.lordatia.x1.x1.views.SlidingTabLayout;

import timber.log.Timber;

/**
 * Main screen with a four-page pager, a navigation drawer and a search fragment that is kept
 * hidden in searchFrame until the search action is selected.
 */
public class MainActivity extends BaseActivity {

    /**
     * Indexes passed to the pager adapter's getFragment by refreshPage, refreshGuestPages and
     * onActivityResult; they must match the order in which MainPagerAdapter places its fragments.
     */
    public static final int PAGE_FAVORITE_GUESTS = 0;
    public static final int PAGE_INVITATIONS = 1;
    public static final int PAGE_GUESTS = 2;
    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private SearchGuestsFragment mSearchGuestsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createNotificationsChannel acts only on Android O and later, and checkPlayServices only
        // logs a failure, so the screen is still built without Play Services.
        createNotificationsChannel();
        clearNotifications();
        checkPlayServices();
        setNavigationDrawer();
        // The version check is asynchronous: the request is only queued here, and any update
        // dialog appears later when the response arrives.
        checkAppVersion();

        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        SlidingTabLayout tabLayout = (SlidingTabLayout)findViewById(R.id.tabs);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.colorAccent));
        tabLayout.setDistributeEvenly(false);
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.customTabTitle);
        tabLayout.setViewPager(mViewPager);

        // After a recreation the fragment manager has already restored the fragment.
        mSearchGuestsFragment = (SearchGuestsFragment) getSupportFragmentManager().findFragmentByTag("SearchFragment");
        // After a recreation the restored fragment is reused. A new one is added already hidden
        // only when none exists, so repeated recreations never stack copies under the same tag in
        // searchFrame.
        if (mSearchGuestsFragment == null) {
            mSearchGuestsFragment = new SearchGuestsFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.searchFrame, mSearchGuestsFragment, "SearchFragment").hide(mSearchGuestsFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Called in onPostCreate so the toggle icon matches the drawer's open or closed state
        // after the layout restores it.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first creation, so returning to this screen clears
        // the session's push notifications and runs registration again.
        UserSession.getInstance().clearPushNotifications();
        registerApp();
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_main;
    }

    protected void setNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        NavigationView navigationView = (NavigationView) findViewById(R.id.drawerNavigationList);
        navigationView.setNavigationItemSelectedListener(new NavigationItemSelected());
        // The manage-accounts entry starts hidden; NavigationItemSelected still handles it if the
        // item is ever shown.
        navigationView.getMenu().findItem(R.id.navigation_item_2).setVisible(false);

        // The toggle listens to the drawer so its icon follows drawer state, and
        // onOptionsItemSelected gives it the home-button click first.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void checkPlayServices() {
        if (!PlayServicesChecker.getInstance(this).checkPlayServices(this)) {
            Timber.e("Su aplicación no esta registrada en Google Play Services");
        }
    }

    private void registerApp() {
        PlayServicesChecker.getInstance(this).register(this);
    }

    /**
     * Compares the server's latest versionCode with the installed one. For example, server 12 and
     * installed 10 shows the dialog, while 10 against 10 or 9 against 10 does nothing.
     */
    private void checkAppVersion() {
        RequestQueue queue = VolleyManager.getRequestQueue();
        queue.add(new SystemInformationRequest(this, new Response.Listener<SystemInformationResponse>() {
            @Override
            public void onResponse(SystemInformationResponse response) {
                int installedVersionCode;

                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    installedVersionCode = pInfo.versionCode;
                } catch (final PackageManager.NameNotFoundException e) {
                    // If the app's own package info cannot be read, the check ends quietly and no
                    // dialog is shown.
                    return;
                }

                int latestVersionCode = response.getData().getAppVersion().getVersionCode();

                if (latestVersionCode > installedVersionCode) {
                    showUpdateDialog(response.getData().getAppVersion());
                }
            }
        }));
    }

    private void showUpdateDialog(final SystemInformation.AppVersion appVersion) {
        DialogDisplayer.showDialogWithSingleButton(
                this,
                getResources().getString(R.string.dialog_title_new_update),
                appVersion.getUpdateMessage(),
                getResources().getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Tries the store app first through a market: URI. If no activity
                            // handles that intent, it falls back to opening the download URL from
                            // the server response.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appVersion.getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.getDownloadUrl())));
                        }
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);

        // search
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Both callbacks return true so the action view is allowed to expand and collapse;
        // collapsing also hides the search fragment.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                MainActivity.this.closeSearchFragment();
                return true;
            }
        });
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The EditText inside the SearchView is found by its id so its background, text color,
        // hint color and hint text can be restyled.
        EditText searchEditText = (EditText)searchView.findViewById(R.id.search_src_text);
        searchEditText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        searchEditText.setTextColor(getResources().getColor(R.color.colorWhite));
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimaryDark));
        searchEditText.setHint(getResources().getString(R.string.search_hint));
        // Search is live: every text change, including clearing to an empty string, is passed to
        // the fragment. Returning false on submit leaves submission to the SearchView's default
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mSearchGuestsFragment != null) {
                    mSearchGuestsFragment.performSearch(newText);
                }

                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A home-button click consumed by the drawer toggle stops here. Selecting search shows the
        // fragment only if it is hidden, then still falls through to super.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        else if (R.id.action_search == item.getItemId()) {
            if (mSearchGuestsFragment.isHidden()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.show(mSearchGuestsFragment).commit();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A sent invitation and a cancelled one both open and refresh the invitations page, and a
        // created guest the guests page. Results other than RESULT_OK change nothing.
        if (requestCode == ActivityStarter.INVITE_GUEST_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // refreshPage silently skips a page whose fragment the adapter returns as null.
                mViewPager.setCurrentItem(PAGE_INVITATIONS);
                refreshPage(PAGE_INVITATIONS);
            }
        }
        else if (requestCode == ActivityStarter.CREATE_GUEST_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                mViewPager.setCurrentItem(PAGE_GUESTS);
                refreshPage(PAGE_GUESTS);
            }
        }
        else if (requestCode == ActivityStarter.INVITATION_DELETED_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                mViewPager.setCurrentItem(PAGE_INVITATIONS);
                refreshPage(PAGE_INVITATIONS);
            }
        }
    }

    public void goToCreateGuestActivity(View view) {
        mActivityStarter.startCreateGuestActivity(this);
    }

    /**
     * Reloads one pager page from ContentRefreshable.FIRST_PAGE. A null fragment is skipped; a
     * fragment that does not implement ContentRefreshable would throw ClassCastException at the
     * cast.
     */
    public void refreshPage(int page) {
        ContentRefreshable contentRefreshable = (ContentRefreshable) ((MainPagerAdapter)mViewPager.getAdapter()).getFragment(page);
        if (contentRefreshable != null) {
            contentRefreshable.refreshContent(ContentRefreshable.FIRST_PAGE);
        }
    }

    public void refreshGuestPages() {
        // Reloads both guest lists, favorites at index 0 and all guests at index 2, from their
        // first page. Each is skipped on its own if its fragment is null.
        ContentRefreshable contentRefreshableFavoriteGuests = (ContentRefreshable) ((MainPagerAdapter)mViewPager.getAdapter()).getFragment(PAGE_FAVORITE_GUESTS);
        ContentRefreshable contentRefreshableGuests = (ContentRefreshable) ((MainPagerAdapter)mViewPager.getAdapter()).getFragment(PAGE_GUESTS);
        if (contentRefreshableFavoriteGuests != null) {
            contentRefreshableFavoriteGuests.refreshContent(ContentRefreshable.FIRST_PAGE);
        }
        if (contentRefreshableGuests != null) {
            contentRefreshableGuests.refreshContent(ContentRefreshable.FIRST_PAGE);
        }
    }

    public void setPage(int page) {
        mViewPager.setCurrentItem(page);
    }

    /**
     * The counterpart of the show in onOptionsItemSelected: the fragment is hidden rather than
     * removed, so it stays attached for the next search.
     */
    private void closeSearchFragment() {
        if (mSearchGuestsFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mSearchGuestsFragment).commit();
        }
    }

    /*
     * Clear all notifications
     */
    private void clearNotifications() {
        // Goes through the application context; cancelAll removes every notification this app has
        // posted, and a null manager is simply ignored.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private class NavigationItemSelected implements NavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // Each branch closes the drawer before starting its screen, and logout clears the
            // session before opening login. Returning false leaves the tapped item unhighlighted
            // in the drawer.
            switch (menuItem.getItemId()) {
                case R.id.navigation_item_1:
                    mDrawerLayout.closeDrawers();
                    mActivityStarter.startHistoryActivity(MainActivity.this);
                    break;
                case R.id.navigation_item_2:
                    mDrawerLayout.closeDrawers();
                    mActivityStarter.startManageAccountsActivity(MainActivity.this);
                    break;
                case R.id.navigation_item_3:
                    mDrawerLayout.closeDrawers();
                    UserSession.getInstance().clear();
                    mActivityStarter.startLoginActivity(MainActivity.this);
                    break;
                case R.id.navigation_item_4:
                    mDrawerLayout.closeDrawers();
                    mActivityStarter.startBulletinMessagesActivity(MainActivity.this);
                    break;
            }
            return false;
        }
    }

    private void createNotificationsChannel() {
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists updates its name but keeps its existing sound and importance, so changing those
        // needs a new id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = getString(R.string.inflows_notification_channel_id);// The id of the channel.
            CharSequence name = getString(R.string.inflows_notification_channel_name);// The user-visible name of the channel.
            String CHANNEL_ID_2 = getString(R.string.bulletin_notification_channel_id);// The id of the channel.
            CharSequence name2 = getString(R.string.bulletin_notification_channel_name);// The user-visible name of the channel.

            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);

            if (mNotificationManager != null) {
                // The sound URI points at R.raw.chime inside this app's package, and
                // FLAG_AUDIBILITY_ENFORCED asks the system to play it audibly. The bulletin
                // channel sets no sound, so it keeps the default.
                Uri soundUri = Uri.parse( "android.resource://"
                        + getPackageName() + "/" + R.raw.chime);
                AudioAttributes.Builder audiobuilder = new AudioAttributes.Builder();
                audiobuilder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(soundUri, audiobuilder.build());
                mNotificationManager.createNotificationChannel(mChannel);


                NotificationChannel mChannel2 = new NotificationChannel(CHANNEL_ID_2, name2, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(mChannel2);

            }
        }
    }

}
