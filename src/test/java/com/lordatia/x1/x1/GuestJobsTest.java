/*
 * Exercises MainActivity's guest pages and the guest creation form against the stub API. Each test
 * logs in as "ana", drives the UI through the AppTestBase helpers, and calls settle() so queued
 * requests are answered before it checks both the rows shown and the stub server's data. Several
 * tests change server.data directly to shape what the next load returns, and goOffline() proves
 * which rows came from the response cache.
 */
package com.lordatia.x1.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordatia.x1.x1.activities.CreateGuestActivity;
import com.lordatia.x1.x1.activities.InviteGuestActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.session.UserSession;
import com.lordatia.x1.x1.utils.ActivityStarter;
import com.lordatia.x1.x1.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class GuestJobsTest extends AppTestBase {

    /**
     * Assumes the list's adapter holds Guest items.
     */
    private static Guest guestAt(ListView list, int position) {
        return (Guest) list.getItemAtPosition(position);
    }

    /**
     * Scans only the rows loaded so far and returns -1 when no guest has that full name.
     */
    private static int positionOf(ListView list, String fullName) {
        for (int i = 0; i < list.getCount(); i++) {
            if (guestAt(list, i).getFullName().equals(fullName)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void favoriteGuestsShowTheCachedFirstPageOnTheNextStart() {
        // Starting online first loads the favorites and fills the cache; the second activity then
        // finds no server and must show the cached rows.
        startMain("ana");
        goOffline();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        ListView favorites = list(page(activity, MainActivity.PAGE_FAVORITE_GUESTS), R.id.guestsListView);
        assertEquals(3, favorites.getCount());
        assertEquals("Sofía Castro", guestAt(favorites, 0).getFullName());
    }

    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() {
        MainActivity activity = startMain("ana");
        // Marking Lucía as a favorite on the server raises the favorites from 3 to 4, and only a
        // fresh request can show that.
        record("guests", "firstName", "Lucía").addProperty("favorite", true);

        Fragment favorites = page(activity, MainActivity.PAGE_FAVORITE_GUESTS);
        ((SwipeRefreshLayout.OnRefreshListener) favorites).onRefresh();
        settle();

        assertEquals(4, list(favorites, R.id.guestsListView).getCount());
        assertFalse(((SwipeRefreshLayout) favorites.getView().findViewById(R.id.refreshContainer)).isRefreshing());
    }

    @Test
    public void aRejectedRefreshToastsTheServerErrorAndKeepsTheRows() {
        MainActivity activity = startMain("ana");
        // The server rejects this token, so the refresh fails on purpose.
        UserSession.getInstance().setAccessToken("expired");

        Fragment favorites = page(activity, MainActivity.PAGE_FAVORITE_GUESTS);
        ((SwipeRefreshLayout.OnRefreshListener) favorites).onRefresh();
        settle();

        assertEquals(activity.getString(R.string.general_server_error), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) favorites.getView().findViewById(R.id.refreshContainer)).isRefreshing());
        // The failed refresh must leave the 3 rows already shown in place.
        assertEquals(3, list(favorites, R.id.guestsListView).getCount());
    }

    @Test
    public void withoutFavoritesTheEmptyStateButtonOpensTheGuestsPage() {
        // Clearing every favorite before login makes the favorites page load empty and show its
        // empty state.
        for (JsonElement guest : server.data.getAsJsonArray("guests")) {
            ((JsonObject) guest).addProperty("favorite", false);
        }
        MainActivity activity = startMain("ana");
        View favorites = page(activity, MainActivity.PAGE_FAVORITE_GUESTS).getView();

        assertEquals(View.VISIBLE, favorites.findViewById(R.id.noFavoriteGuestsContainer).getVisibility());
        favorites.findViewById(R.id.createFavoriteGuestButton).performClick();

        assertEquals(MainActivity.PAGE_GUESTS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void allGuestsAppendTheNextPageAtTheEndAndCacheOnlyTheFirst() {
        MainActivity activity = startMain("ana");
        ListView guests = list(page(activity, MainActivity.PAGE_GUESTS), R.id.guestsListView);
        // One page is 20 rows; selecting the last row brings the list's end into reach and
        // triggers the next page, which adds 2 rows (20 + 2 = 22).
        assertEquals(20, guests.getCount());

        guests.setSelection(19);
        settle();
        assertEquals(22, guests.getCount());
        assertEquals("Agustín Zapata", guestAt(guests, 21).getFullName());

        // A pull to refresh replaces the pages with the first again.
        guests.setSelection(0);
        ((SwipeRefreshLayout.OnRefreshListener) page(activity, MainActivity.PAGE_GUESTS)).onRefresh();
        // Scrolling back to the top first keeps the list's end out of reach, so the refreshed
        // first page is not followed at once by another page load.
        settle();
        assertEquals(20, guests.getCount());

        goOffline();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Offline, only the cached first page can appear, so the count is 20 and not 22.
        assertEquals(20, list(page(again, MainActivity.PAGE_GUESTS), R.id.guestsListView).getCount());
    }

    @Test
    public void searchListsMatchingGuestsAndATapOpensTheirInvitation() {
        MainActivity activity = startMain("ana");
        SearchView searchView = openSearch(activity);
        Fragment search = activity.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        assertFalse(search.isHidden());
        ListView results = list(search, R.id.searchResultsList);

        searchView.setQuery("so", false);
        // The two queries come without a settle between them, so only the final query's results
        // are checked.
        searchView.setQuery("sof", false);
        settle();
        assertEquals(1, results.getCount());
        assertEquals("Sofía Castro", guestAt(results, 0).getFullName());

        // The query matches a guest's DNI as well as names.
        searchView.setQuery("30105755", false);
        settle();
        assertEquals("Joaquín Fernández", guestAt(results, 0).getFullName());

        // An empty query clears the results rather than listing every guest.
        searchView.setQuery("", false);
        settle();
        assertEquals(0, results.getCount());

        searchView.setQuery("zzz", false);
        settle();
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.noResultsMessage).getVisibility());

        searchView.setQuery("castro", false);
        settle();
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent invite = nextStarted(activity, InviteGuestActivity.class);
        // The tapped result reaches InviteGuestActivity as Guest JSON in an extra; guest 3 is
        // Sofía Castro.
        assertEquals("3", JsonUtil.getInstance().fromJson(
                invite.getStringExtra(InviteGuestActivity.KEY_GUEST_JSON), Guest.class).getGuestID());

        // Recreating the activity must reuse the tagged search fragment and not add a second one.
        assertEquals(1, searchFragmentsAfterRecreate(MainActivity.class));
    }

    @Test
    public void theStarMarksAndUnmarksTheFavoriteOnTheServer() {
        MainActivity activity = startMain("ana");
        ListView guests = list(page(activity, MainActivity.PAGE_GUESTS), R.id.guestsListView);
        View star = guests.getChildAt(0).findViewById(R.id.favoriteIcon);
        // Row 0 is Sofía Castro, guest 3, a favorite at the start, so the first tap unmarks her.
        assertEquals("Sofía Castro", guestAt(guests, 0).getFullName());

        star.performClick();
        settle();
        assertFalse(record("guests", "guestID", "3").get("favorite").getAsBoolean());
        // The tap updates the shown item as well as the server record.
        assertFalse(guestAt(guests, 0).isFavorite());

        star.performClick();
        settle();
        assertTrue(record("guests", "guestID", "3").get("favorite").getAsBoolean());
    }

    private void longPressDeleteAndAnswer(MainActivity activity, ListView guests, String fullName, int answer) {
        // getChildAt(position) assumes the row is on screen; option 0 of the long-press dialog is
        // the delete choice, and the answer goes to the confirmation dialog that follows.
        int position = positionOf(guests, fullName);
        guests.getOnItemLongClickListener().onItemLongClick(guests, guests.getChildAt(position), position, position);
        chooseInListDialog(0);
        answerDialog(answer);
    }

    @Test
    public void deletingAGuestAsksFirstAndRefreshesBothGuestPages() {
        MainActivity activity = startMain("ana");
        ListView favorites = list(page(activity, MainActivity.PAGE_FAVORITE_GUESTS), R.id.guestsListView);
        ListView guests = list(page(activity, MainActivity.PAGE_GUESTS), R.id.guestsListView);

        longPressDeleteAndAnswer(activity, guests, "Sofía Castro", DialogInterface.BUTTON_NEGATIVE);
        // Answering no leaves guest 3 on the server.
        assertNotNull(record("guests", "guestID", "3"));

        longPressDeleteAndAnswer(activity, guests, "Sofía Castro", DialogInterface.BUTTON_POSITIVE);
        assertNull(record("guests", "guestID", "3"));
        assertEquals(-1, positionOf(guests, "Sofía Castro"));
        // The deleted guest was a favorite, so the favorites page drops from 3 rows to 2.
        assertEquals(2, favorites.getCount());
    }

    @Test
    public void createGuestValidatesThenCreatesItAndMainShowsIt() {
        MainActivity main = startMain("ana");
        withText(main.getWindow().getDecorView(), main.getString(R.string.new_guest)).performClick();
        // The button starts CreateGuestActivity for a result, so the request code and intent come
        // from the shadow.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityStarter.CREATE_GUEST_REQUEST, request.requestCode);
        CreateGuestActivity activity = Robolectric.buildActivity(CreateGuestActivity.class, request.intent).setup().get();
        View form = activity.findViewById(R.id.rootLayout);
        int guestsBefore = server.data.getAsJsonArray("guests").size();

        View create = withText(form, activity.getString(R.string.create));

        // Each required field in turn: its error shows and nothing is sent until it is filled.
        String[][] fields = {{"tiFirstName", "Ramiro"}, {"tiLastName", "Sosa"}, {"tiDni", "33444555"}};
        for (String[] field : fields) {
            TextInputLayout input = activity.findViewById(
                    activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()));
            // Each pass taps Create while the current field is still empty, checks that field's
            // error, then fills it before the next field.
            create.performClick();
            assertEquals("Este campo es obligatorio", input.getError().toString());
            input.getEditText().setText(field[1]);
        }
        create.performClick();
        TextView error = activity.findViewById(R.id.errorMessage);
        // With all three text fields filled, the missing gender is the remaining error, and the
        // guest count shows no request went out.
        assertEquals("Debe seleccionar el género del invitado", error.getText().toString());
        assertEquals(guestsBefore, server.data.getAsJsonArray("guests").size());

        activity.findViewById(R.id.gender_female).performClick();
        create.performClick();
        settle();

        JsonObject created = record("guests", "dni", "33444555");
        // The chosen gender reaches the server as the API's "female" value.
        assertEquals("female", created.get("gender").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Returning RESULT_OK to the main activity switches its pager to the guests page, where
        // the new guest then appears.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(MainActivity.PAGE_GUESTS, pager.getCurrentItem());
        assertTrue(positionOf(list(page(main, MainActivity.PAGE_GUESTS), R.id.guestsListView), "Ramiro Sosa") >= 0);
    }
}
