/*
 * Types the username and password into the login screen and clicks the button. If LoginActivity
 * started no further activity, the login is taken as failed and the screen's error text is
 * printed. Otherwise MainActivity is built from that very intent and each tab is selected in turn.
 * For each tab, the rows of that page's list are printed as the texts of their views.
 */
package com.lordatia.x1.x1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordatia.x1.x1.activities.LoginActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.adapters.MainPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start on this machine, where Robolectric is the Android host (see README): starts
 * the API stand-in, opens LoginActivity, logs in with -Dusername and -Dpassword (ana, secreto1
 * unless given) and prints what each screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("API stand-in at " + server.getUrl());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("LoginActivity: " + login.getString(R.string.username_hint) + ", "
                + login.getString(R.string.password_hint) + ", [" + login.getString(R.string.login) + "]");
        ((EditText) login.findViewById(R.id.usernameField)).setText(System.getProperty("username", "ana"));
        ((EditText) login.findViewById(R.id.passwordField)).setText(System.getProperty("password", "secreto1"));
        login.findViewById(R.id.loginButton).performClick();
        settle();

        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("LoginActivity: " + ((TextView) login.findViewById(R.id.errorMessage)).getText());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        ViewPager pager = main.findViewById(R.id.pager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Indexed by page, so it must follow the pager's page order and have an entry for every
        // tab, or lists[page] runs out of bounds; pages 0 and 2 both use guestsListView.
        int[] lists = {R.id.guestsListView, R.id.invitationsListView, R.id.guestsListView, R.id.servicesListView};
        for (int page = 0; page < tabs.getTabCount(); page++) {
            pager.setCurrentItem(page);
            settle();
            // The list is looked up inside the page's own fragment view rather than through the
            // activity, because two pages share the guestsListView id and a lookup on the activity
            // would find only one of them.
            ListView list = ((MainPagerAdapter) pager.getAdapter()).getFragment(page).getView().findViewById(lists[page]);
            System.out.println("MainActivity tab " + pager.getAdapter().getPageTitle(page) + ":");
            printRows(main, list);
        }
    }

    private static void printRows(Activity activity, ListView list) {
        // A list whose adapter is still null prints no rows instead of failing on getCount.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder("  -");
            // No convertView is passed, so each row view is built afresh from the adapter's
            // current data.
            collectTexts(list.getAdapter().getView(i, null, list), row);
            System.out.println(row);
        }
    }

    private static void collectTexts(android.view.View view, StringBuilder row) {
        // Empty texts are skipped, so a row prints only the non-empty TextViews, depth first in
        // child order; a non-group view that is not a TextView adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(' ').append(((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
