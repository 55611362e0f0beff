/*
 * Checks login, logout, the stored session, the main tabs and the app-version check.
 * typeCredentials fills in and submits a fresh LoginActivity, and assertErrorWithTheFieldsBack
 * holds the checks shared by every failed login. Some tests replace the fake server with a local
 * HttpServer through answerEveryRequestWith, to return replies the fake server does not give.
 * stopProxy shuts that server down after each test.
 */
package com.lordatia.x1.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.lordatia.x1.x1.activities.LoginActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.session.UserSession;

import com.lordatia.x1.x1.http.requests.ApiRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SessionTest extends AppTestBase {

    private HttpServer proxy;

    /** Points the app at a server that answers every request with this status and body, as a proxy may. */
    private void answerEveryRequestWith(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port; API_BASE_URL_PROPERTY then points requests at
        // it under the /neighbor path.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same status and UTF-8 body, sent with its byte length as the content
        // length.
        proxy.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        proxy.start();
        System.setProperty(ApiRequest.API_BASE_URL_PROPERTY, "http://127.0.0.1:" + proxy.getAddress().getPort() + "/neighbor");
    }

    @After
    public void stopProxy() {
        // Only tests that called answerEveryRequestWith started a server.
        if (proxy != null) {
            proxy.stop(0);
        }
    }

    /**
     * After a failed login the error shows the given message, the fields are back, the spinner is
     * INVISIBLE rather than GONE, no user is stored and no activity was started.
     */
    private static void assertErrorWithTheFieldsBack(LoginActivity activity, int message) {
        TextView error = activity.findViewById(R.id.errorMessage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(message), error.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.usernameField).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_spinner).getVisibility());
        assertNull(UserSession.getInstance().getUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private LoginActivity typeCredentials(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usernameField)).setText(username);
        ((EditText) activity.findViewById(R.id.passwordField)).setText(password);
        // settle lets the login request finish before the activity is returned.
        activity.findViewById(R.id.loginButton).performClick();
        settle();
        return activity;
    }

    @Test
    public void logInKeepsTheUserAndTokenAndOpensMain() {
        LoginActivity activity = typeCredentials("ana", "secreto1");

        // A good login stores the user and an access token, starts MainActivity and finishes the
        // login screen.
        assertEquals("Ana Pérez", UserSession.getInstance().getUser().getFullName());
        assertNotNull(UserSession.getInstance().getAccessToken());
        nextStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndBringsTheFieldsBack() {
        assertErrorWithTheFieldsBack(typeCredentials("ana", "equivocada"), R.string.invalid_username_password_message);
    }

    @Test
    public void unreachableServerShowsNoMessageAndBringsTheFieldsBack() {
        // With no server reachable the error text stays GONE, but the fields still return and no
        // user is stored.
        goOffline();
        LoginActivity activity = typeCredentials("ana", "secreto1");

        assertEquals(View.GONE, activity.findViewById(R.id.errorMessage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordField).getVisibility());
        assertNull(UserSession.getInstance().getUser());
    }

    @Test
    public void anUnsuccessfulLoginInAnOkAnswerShowsTheErrorAndBringsTheFieldsBack() throws IOException {
        // An HTTP 200 whose body carries code 500 counts as a failed login and shows the general
        // server error.
        answerEveryRequestWith(200, "{\"code\":500}");

        assertErrorWithTheFieldsBack(typeCredentials("ana", "secreto1"), R.string.general_server_error);
    }

    @Test
    public void anErrorPageThatIsNotJsonShowsTheErrorAndBringsTheFieldsBack() throws IOException {
        // A 502 with an HTML body, which is not JSON, also ends in the general server error.
        answerEveryRequestWith(502, "<html><body>Bad Gateway</body></html>");

        assertErrorWithTheFieldsBack(typeCredentials("ana", "secreto1"), R.string.general_server_error);
    }

    @Test
    public void storedSessionSkipsTheLogin() {
        // With a session already stored, a new LoginActivity goes straight to MainActivity.
        logIn("ana");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        nextStarted(activity, MainActivity.class);
    }

    @Test
    public void mainShowsTheFourTabsWithWhatTheServerLists() {
        MainActivity activity = startMain("ana");

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Servicios", ((TextView) tabs.getTabAt(3).getCustomView()).getText().toString());
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        assertEquals(MainActivity.PAGE_GUESTS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The expected rows are 3 favourites, 5 invitations, 20 guests and 5 services.
        assertEquals(3, list(page(activity, MainActivity.PAGE_FAVORITE_GUESTS), R.id.guestsListView).getCount());
        assertEquals(5, list(page(activity, MainActivity.PAGE_INVITATIONS), R.id.invitationsListView).getCount());
        assertEquals(20, list(page(activity, MainActivity.PAGE_GUESTS), R.id.guestsListView).getCount());
        assertEquals(5, list(page(activity, 3), R.id.servicesListView).getCount());
    }

    @Test
    public void logOutClearsTheSessionAndStartsLogin() {
        MainActivity activity = startMain("ana");

        // Drawer item 3 logs out, clearing the user and the token and starting LoginActivity.
        openDrawerItem(activity, R.id.navigation_item_3);

        assertNull(UserSession.getInstance().getUser());
        assertNull(UserSession.getInstance().getAccessToken());
        nextStarted(activity, LoginActivity.class);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        // A higher versionCode on the server makes MainActivity show a dialog with the server's
        // updateMessage.
        server.data.getAsJsonObject("appVersion").addProperty("versionCode", 13);

        startMain("ana");

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(server.data.getAsJsonObject("appVersion").get("updateMessage").getAsString(),
                dialog.getMessage().toString());
    }

    @Test
    public void sameVersionOnTheServerShowsNoDialog() {
        startMain("ana");

        // With the server's version unchanged, no dialog is shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
