package com.lordatia.x1.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.adapters.MainPagerAdapter;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.ApiRequest;
import com.lordatia.x1.x1.http.requests.LoginRequest;
import com.lordatia.x1.x1.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import apistub.ApiStubServer;

/**
 * Starts the API stand-in for each test and points the app at it; settle() runs the main looper
 * until every Volley request the app queued has been answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiStubServer server;

    private final AtomicInteger pendingRequests = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        server = ApiStubServer.start(0);
        System.setProperty(ApiRequest.API_BASE_URL_PROPERTY, server.getUrl());
        // UserSession is a process-wide singleton and outlives the test that filled it.
        UserSession.getInstance().clear();
        VolleyManager.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pendingRequests.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pendingRequests.decrementAndGet();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiRequest.API_BASE_URL_PROPERTY);
    }

    /** Points the app at a port where nothing answers, as when the device is offline. */
    protected static void goOffline() {
        System.setProperty(ApiRequest.API_BASE_URL_PROPERTY, "http://127.0.0.1:1/neighbor");
    }

    protected void settle() {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pendingRequests.get() == 0) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail(pendingRequests.get() + " requests still pending");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the user in through the API and keeps the session, as LoginActivity does. */
    protected void logIn(String username) {
        String password = record("users", "username", username).get("password").getAsString();
        VolleyManager.getRequestQueue().add(new LoginRequest(username, password, response -> {
            UserSession.getInstance().setUser(response.getData().getUser());
            UserSession.getInstance().setAccessToken(response.getData().getAccessToken());
        }, error -> fail("login failed")));
        settle();
    }

    protected MainActivity startMain(String username) {
        logIn(username);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Shows the page of MainActivity's pager and returns its fragment. */
    protected Fragment page(MainActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        settle();
        return ((MainPagerAdapter) pager.getAdapter()).getFragment(page);
    }

    protected static ListView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    protected static int rows(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    protected static Intent nextStarted(Activity activity, Class<? extends Activity> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens a drawer item of MainActivity, as a tap on it does. */
    protected static void openDrawerItem(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.drawerNavigationList)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** Opens a drawer item of MainActivity and starts the activity it asks for. */
    protected <T extends Activity> T openFromDrawer(MainActivity main, int itemId, Class<T> type) {
        openDrawerItem(main, itemId);
        T activity = Robolectric.buildActivity(type, nextStarted(main, type)).setup().get();
        settle();
        return activity;
    }

    /** Selects the action bar's search item and returns its SearchView. */
    protected SearchView openSearch(Activity activity) {
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        actionBar.getMenu().performIdentifierAction(R.id.action_search, 0);
        settle();
        return (SearchView) actionBar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** The first view under root that shows the text, as a user finds a button. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many search fragments the activity's fragment manager holds once it is recreated, as on a rotation. */
    protected int searchFragmentsAfterRecreate(Class<? extends FragmentActivity> activityClass) {
        ActivityController<? extends FragmentActivity> rotated = Robolectric.buildActivity(activityClass).setup();
        rotated.recreate();
        settle();
        int count = 0;
        for (Fragment fragment : rotated.get().getSupportFragmentManager().getFragments()) {
            count += "SearchFragment".equals(fragment.getTag()) ? 1 : 0;
        }
        return count;
    }

    /** The server's record with that value in the field, or null. */
    protected JsonObject record(String collection, String field, String value) {
        for (JsonElement item : server.data.getAsJsonArray(collection)) {
            if (value.equals(((JsonObject) item).get(field).getAsString())) {
                return (JsonObject) item;
            }
        }
        return null;
    }

    /** Picks an option of the latest list dialog (list_alert_dialog), as a tap on it does. */
    protected static void chooseInListDialog(int position) {
        ListView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest alert dialog. */
    protected void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }
}
