/*
 * Drives the invitation screens against the fake server data in server.data: the invitations page
 * of MainActivity, the InviteGuestActivity form, the InvitationActivity detail, and the paged
 * HistoryActivity with its search. Each test starts a logged-in MainActivity and reaches a screen
 * by tapping a row through open. open records the started intent in requested, so a later
 * receiveResult can hand RESULT_OK back to the host and make it reload. settle is called after
 * every action that may reach the server, before anything is asserted. Server-side effects are
 * checked by reading server.data back, most often its last invitation record.
 */
package com.lordatia.x1.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordatia.x1.x1.activities.HistoryActivity;
import com.lordatia.x1.x1.activities.InvitationActivity;
import com.lordatia.x1.x1.activities.InviteGuestActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.utils.JsonUtil;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class InvitationJobsTest extends AppTestBase {

    /**
     * Scans every adapter item in order and compares IDs with equals. It returns -1 when no row
     * matches, which the tests use to assert that an invitation is gone; the cast requires every
     * item to be an Invitation.
     */
    private static int positionOf(ListView list, String invitationID) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Invitation) list.getItemAtPosition(i)).getInvitationID().equals(invitationID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Relies on a send appending its record to the end of the "invitations" array; on an empty
     * array the index would be -1 and get would throw.
     */
    private JsonObject lastInvitation() {
        JsonArray invitations = server.data.getAsJsonArray("invitations");
        return invitations.get(invitations.size() - 1).getAsJsonObject();
    }

    private ListView invitations(MainActivity activity) {
        return list(page(activity, MainActivity.PAGE_INVITATIONS), R.id.invitationsListView);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent of the last activity that open started, to hand its result back. */
    private Intent requested;

    /** Taps the row; the row's activity is started for a result. */
    private <T extends Activity> T open(Activity host, ListView list, int position, Class<T> type) {
        // The click goes through the list's item click listener, which must start the row's
        // activity for a result on host; getNextStartedActivityForResult pops that request, so
        // each call to open consumes exactly one start.
        list.performItemClick(null, position, position);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Checking the target class first makes a wrong screen fail with a clear assertion instead
        // of a later cast error.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Kept so that receiveResult can later be given this same intent, which ties the result to
        // the request that started the activity.
        requested = started.intent;
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        // Lets the new activity's first loads finish before the caller asserts on its views.
        settle();
        return activity;
    }

    @Test
    public void currentInvitationsListTheNotExpiredWithServicesCacheAndRefresh() {
        MainActivity activity = startMain("ana");
        ListView invitations = invitations(activity);
        // Five current invitations are listed, 205 among them is a service, and 301 does not
        // appear at all.
        assertEquals(5, invitations.getCount());
        assertTrue(((Invitation) invitations.getItemAtPosition(positionOf(invitations, "205"))).isService());
        assertEquals(-1, positionOf(invitations, "301"));

        // record returns the live server object, so removing it changes what the next request
        // returns; calling onRefresh on the page fragment directly reloads it, and the count drops
        // from 5 to 4.
        server.data.getAsJsonArray("invitations").remove(record("invitations", "invitationID", "202"));
        ((SwipeRefreshLayout.OnRefreshListener) page(activity, MainActivity.PAGE_INVITATIONS)).onRefresh();
        settle();
        assertEquals(4, invitations.getCount());

        // A new MainActivity created offline still shows 4 rows, so the cache holds the last
        // refreshed list and not the first one with 5.
        goOffline();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(4, invitations(again).getCount());
    }

    @Test
    public void withoutInvitationsTheEmptyStateButtonOpensTheGuestsPage() {
        // An empty invitations array on the server makes the page show its empty-state container
        // instead of rows.
        server.data.add("invitations", new JsonArray());
        MainActivity activity = startMain("ana");
        View invitations = page(activity, MainActivity.PAGE_INVITATIONS).getView();

        assertEquals(View.VISIBLE, invitations.findViewById(R.id.noInvitationsContainer).getVisibility());
        invitations.findViewById(R.id.createInvitationButton).performClick();

        // The empty-state button switches the pager to the guests page rather than starting
        // another activity.
        assertEquals(MainActivity.PAGE_GUESTS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Opens the form for the first row of the guests page, which the later assertions identify as
     * guest 3.
     */
    private InviteGuestActivity inviteFromGuestsPage(MainActivity main) {
        return open(main, list(page(main, MainActivity.PAGE_GUESTS), R.id.guestsListView), 0, InviteGuestActivity.class);
    }

    @Test
    public void eachInvitationTypeShowsAndHidesItsParts() {
        InviteGuestActivity activity = inviteFromGuestsPage(startMain("ana"));
        // A new form starts with reason "Visita" and type "Normal".
        assertEquals("Visita", text(activity, R.id.selectedInvitationReason));
        assertEquals("Normal", text(activity, R.id.selectedInvitationType));
        View weekdays = activity.findViewById(R.id.invitationWeekdaysContainer);
        View hourRange = activity.findViewById(R.id.invitationHourRangeContainer);
        View startDay = activity.findViewById(R.id.invitationStartDate).findViewById(R.id.dateDay);

        // Row i of visibility holds the weekdays, hour range and start-day visibility for
        // types[i], and i is also the type's position in the list dialog; for example Recurrente
        // (1) shows weekdays and hour range but hides the day.
        String[] types = {"Normal", "Recurrente", "Permanente"};
        int[][] visibility = {{View.GONE, View.VISIBLE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE, View.GONE},
                {View.GONE, View.GONE, View.VISIBLE}};
        // The order 1, 2, 0 makes every choice a real change from the previous type and ends back
        // on Normal.
        for (int type : new int[]{1, 2, 0}) {
            activity.findViewById(R.id.selectedInvitationType).performClick();
            chooseInListDialog(type);
            assertEquals(types[type], text(activity, R.id.selectedInvitationType));
            assertEquals(visibility[type][0], weekdays.getVisibility());
            assertEquals(visibility[type][1], hourRange.getVisibility());
            assertEquals(visibility[type][2], startDay.getVisibility());
        }

        // With the date hidden (recurring), a tap on a picker asks only for the time.
        activity.findViewById(R.id.selectedInvitationType).performClick();
        chooseInListDialog(1);
        activity.findViewById(R.id.invitationStartDate).performClick();
        settle();
        // Only the time picker fragment, tagged "timePicker", is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("datePicker"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("timePicker"));
    }

    @Test
    public void aRejectedInvitationBringsTheFormBackToRetry() {
        InviteGuestActivity activity = inviteFromGuestsPage(startMain("ana"));
        server.data.getAsJsonArray("guests").remove(record("guests", "guestID", "3"));
        View send = activity.findViewById(R.id.sendInvitationButton);

        send.performClick();
        settle();

        assertTrue(send.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.inviteGuestLoading).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /**
     * A tap on the field adds the "datePicker" fragment, and confirming it adds "timePicker"; each
     * settle lets a fragment be added before it is looked up. month is zero-based as in Calendar,
     * so 0 is January.
     */
    private void pick(InviteGuestActivity activity, int pickerId, int year, int month, int day, int hour, int minute) {
        activity.findViewById(pickerId).performClick();
        settle();
        DatePickerDialog dateDialog = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        dateDialog.updateDate(year, month, day);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        TimePickerDialog timeDialog = (TimePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        timeDialog.updateTime(hour, minute);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void inviteAGuestSendsTheChosenReasonTypeDaysAndDates() {
        MainActivity main = startMain("ana");
        InviteGuestActivity activity = inviteFromGuestsPage(main);

        activity.findViewById(R.id.selectedInvitationReason).performClick();
        chooseInListDialog(2);
        // Next year keeps the chosen start in the future whenever the test is run.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // The start is set to 10:30 on 15 January; the end field then reads 12:30, two hours
        // later.
        pick(activity, R.id.invitationStartDate, nextYear, 0, 15, 10, 30);
        assertEquals("12:30", ((TextView) activity.findViewById(R.id.invitationEndDate)
                .findViewById(R.id.dateTime)).getText().toString());
        activity.findViewById(R.id.selectedInvitationType).performClick();
        chooseInListDialog(1);
        View weekdays = activity.findViewById(R.id.invitationWeekdaysContainer);
        // Weekday toggles are found by tag; tapping 1, 3, 5 and then 3 again clears 3, which
        // leaves ["1","5"] as asserted below.
        weekdays.findViewWithTag("1").performClick();
        weekdays.findViewWithTag("3").performClick();
        weekdays.findViewWithTag("5").performClick();
        weekdays.findViewWithTag("3").performClick();
        activity.findViewById(R.id.sendInvitationButton).performClick();
        settle();

        JsonObject sent = lastInvitation();
        assertEquals("3", sent.get("guestID").getAsString());
        // List position 2 in the reason dialog is sent as reason ID "3".
        assertEquals("3", sent.get("invitationReasonID").getAsString());
        assertTrue(sent.get("recurring").getAsBoolean());
        assertFalse(sent.get("permanent").getAsBoolean());
        assertEquals("[\"1\",\"5\"]", sent.get("days").toString());
        // startsWith leaves room for anything after the minutes; both dates use a yyyy-MM-dd HH:mm
        // prefix.
        assertTrue(sent.get("startDate").getAsString().startsWith(nextYear + "-01-15 10:30"));
        assertTrue(sent.get("endDate").getAsString().startsWith(nextYear + "-01-15 12:30"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Returning RESULT_OK to main with the recorded intent moves the pager to the invitations
        // page, and the new record's ID must be listed there.
        shadowOf(main).receiveResult(requested, Activity.RESULT_OK, null);
        settle();
        assertEquals(MainActivity.PAGE_INVITATIONS, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(positionOf(invitations(main), sent.get("invitationID").getAsString()) >= 0);
    }

    @Test
    public void inviteAServiceSendsItsCategoryAndComment() {
        MainActivity main = startMain("ana");
        // Page 3 is the fourth tab, the one SessionTest shows is titled "Servicios".
        ListView services = list(page(main, 3), R.id.servicesListView);
        InviteGuestActivity activity = open(main, services, 0, InviteGuestActivity.class);

        // A form opened from a service row is titled with the service name, shows the comment box
        // and hides the reason picker.
        assertEquals("Invitar servicio: Delivery", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.serviceCommentContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.invitationReasonContainer).getVisibility());
        ((EditText) activity.findViewById(R.id.comment)).setText("Dejar en la guardia");
        activity.findViewById(R.id.sendInvitationButton).performClick();
        settle();

        JsonObject sent = lastInvitation();
        // The Delivery service sends reason ID 2 and category ID 1 without the user choosing a
        // reason.
        assertEquals("2", sent.get("invitationReasonID").getAsString());
        assertEquals("1", sent.get("invitationReasonCategoryID").getAsString());
        assertEquals("Dejar en la guardia", sent.get("comment").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void invitationDetailRefreshesFromTheServerAndCancelsAfterConfirming() {
        MainActivity main = startMain("ana");
        ListView invitations = invitations(main);
        // Changing the live server record to permanent lets the test prove that the detail screen
        // reloads from the server: it shows "Permanente", hides the hour range, and shows the flow
        // container.
        JsonObject onServer = record("invitations", "invitationID", "201");
        onServer.addProperty("permanent", true);

        InvitationActivity activity = open(main, invitations, positionOf(invitations, "201"), InvitationActivity.class);
        assertEquals("Sofía Castro", text(activity, R.id.guestName));
        assertEquals("Permanente", text(activity, R.id.invitationTypeValue));
        assertEquals(View.GONE, activity.findViewById(R.id.invitationHourRangeContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.invitationFlowContainer).getVisibility());

        withText(activity.getWindow().getDecorView(), activity.getString(R.string.cancel_invitation)).performClick();
        // A negative answer must leave 201 on the server; the positive answer next deletes it and
        // sets RESULT_OK.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(record("invitations", "invitationID", "201"));

        withText(activity.getWindow().getDecorView(), activity.getString(R.string.cancel_invitation)).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(record("invitations", "invitationID", "201"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        shadowOf(main).receiveResult(requested, Activity.RESULT_OK, null);
        settle();
        // After the result is handed back, the reloaded list no longer holds 201.
        assertEquals(-1, positionOf(invitations, "201"));
    }

    @Test
    public void serviceInvitationDetailShowsItsCategoryAndHourRange() {
        MainActivity main = startMain("ana");
        ListView invitations = invitations(main);

        InvitationActivity activity = open(main, invitations, positionOf(invitations, "205"), InvitationActivity.class);

        // For a service invitation the name field shows the category, the hour range reads "start
        // a end", and the flow container is hidden.
        assertEquals("Delivery", text(activity, R.id.guestName));
        assertEquals("Normal", text(activity, R.id.invitationTypeValue));
        assertTrue(text(activity, R.id.invitationHourRangeValue).contains(" a "));
        assertEquals(View.GONE, activity.findViewById(R.id.invitationFlowContainer).getVisibility());
    }

    @Test
    public void cancelFromTheListAsksFirstAndRefreshesThePage() {
        MainActivity main = startMain("ana");
        ListView invitations = invitations(main);

        // The first pass answers no and the second yes, so only the second removes 201; the
        // position is looked up again on each pass.
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            int position = positionOf(invitations, "201");
            // The listener is called directly; getChildAt takes an index among the visible rows,
            // hence subtracting the first visible position.
            invitations.getOnItemLongClickListener().onItemLongClick(invitations,
                    invitations.getChildAt(position - invitations.getFirstVisiblePosition()), position, position);
            // The long-click menu is titled with the guest's name in upper case.
            assertEquals("SOFÍA CASTRO", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                    .findViewById(R.id.alert_title)).getText().toString());
            // Option 0 of the menu opens the confirm dialog that answerDialog then answers.
            chooseInListDialog(0);
            answerDialog(answer);
        }

        assertNull(record("invitations", "invitationID", "201"));
        // The page is refreshed after the cancel, going from 5 rows to 4.
        assertEquals(4, invitations.getCount());
        assertEquals(-1, positionOf(invitations, "201"));
    }

    private void addExpiredInvitations(int count) {
        for (int i = 0; i < count; i++) {
            // deepCopy leaves record 301 itself untouched; each copy gets ID 900 + i, so 25 copies
            // are 900 to 924, with a fixed start and end that the history test treats as expired.
            JsonObject invitation = record("invitations", "invitationID", "301").deepCopy();
            invitation.addProperty("invitationID", String.valueOf(900 + i));
            invitation.addProperty("startDate", "2026-03-01 10:00:00");
            invitation.addProperty("endDate", "2026-03-01 12:00:00");
            server.data.getAsJsonArray("invitations").add(invitation);
        }
    }

    private HistoryActivity openHistory() {
        // Drawer item 1 opens the history screen.
        return openFromDrawer(startMain("ana"), R.id.navigation_item_1, HistoryActivity.class);
    }

    @Test
    public void historyListsExpiredInvitationsPageByPageAndCachesTheFirst() {
        // The 25 copies plus the expired invitations already on the server make 28 in all, of
        // which the first page shows 20.
        addExpiredInvitations(25);
        HistoryActivity history = openHistory();
        ListView expired = history.findViewById(R.id.invitationsListView);
        assertEquals(20, expired.getCount());
        // Row 0 is 303, ahead of every added copy.
        assertEquals("303", ((Invitation) expired.getItemAtPosition(0)).getInvitationID());
        // No long-click listener means expired invitations offer no cancel menu.
        assertNull(expired.getOnItemLongClickListener());

        // Scrolling to row 19, the last one loaded, fetches the next page and brings all 28 rows.
        expired.setSelection(19);
        settle();
        assertEquals(28, expired.getCount());

        // A refresh goes back to the first page only, so the list shrinks from 28 to 20.
        expired.setSelection(0);
        ((SwipeRefreshLayout.OnRefreshListener) history).onRefresh();
        settle();
        assertEquals(20, expired.getCount());

        // Offline, a new history screen shows the 20 cached rows of the first page.
        goOffline();
        HistoryActivity again = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        settle();
        assertEquals(20, rows(again, R.id.invitationsListView));
    }

    @Test
    public void historySearchListsMatchingExpiredInvitationsAndOpensTheDetail() {
        HistoryActivity history = openHistory();

        // Types the query without submitting it; settle lets the search run.
        openSearch(history).setQuery("transporte", false);
        settle();

        Fragment search = history.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        assertFalse(search.isHidden());
        ListView results = list(search, R.id.searchResultsList);
        assertEquals(1, results.getCount());
        // A detail opened from history hides the delete container; the intent carries the
        // invitation as JSON under KEY_INVITATION_JSON, which decodes to invitation 303.
        InvitationActivity detail = open(history, results, 0, InvitationActivity.class);
        assertEquals("Transporte escolar", text(detail, R.id.guestName));
        assertEquals(View.GONE, detail.findViewById(R.id.deleteInvitationContainer).getVisibility());
        assertEquals("303", JsonUtil.getInstance().fromJson(requested.getStringExtra(InvitationActivity.KEY_INVITATION_JSON),
                Invitation.class).getInvitationID());

        // After the activity is recreated, exactly one search fragment must exist.
        assertEquals(1, searchFragmentsAfterRecreate(HistoryActivity.class));
    }
}
