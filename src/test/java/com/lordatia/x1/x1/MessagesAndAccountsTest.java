/*
 * Covers the bulletin board and the account screens against the fake server in server.data. The
 * bulletin test checks row order and colours, then adds a message on the server and refreshes. The
 * accounts test opens ManageAccountsActivity, then walks CreateUserActivity through its checks one
 * field at a time. It returns RESULT_OK to ManageAccountsActivity so the list reloads, and finally
 * checks that the list is still shown offline.
 */
package com.lordatia.x1.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordatia.x1.x1.activities.BulletinMessagesActivity;
import com.lordatia.x1.x1.activities.CreateUserActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.activities.ManageAccountsActivity;
import com.lordatia.x1.x1.model.User;
import com.lordatia.x1.x1.utils.ActivityStarter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MessagesAndAccountsTest extends AppTestBase {

    @Test
    public void bulletinMessagesOfTheClientWithTheImportantOneInTheAccentColour() {
        BulletinMessagesActivity activity = openFromDrawer(startMain("ana"), R.id.navigation_item_4,
                BulletinMessagesActivity.class);

        // getChildAt reads laid-out rows, so these checks depend on both messages being on screen.
        ListView messages = activity.findViewById(R.id.bulletinMessagesListView);
        assertEquals(2, messages.getCount());
        TextView important = messages.getChildAt(0).findViewById(R.id.title);
        assertEquals("Corte de agua", important.getText().toString());
        // The important message is drawn in colorAccent and the other one in colorBlack.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), important.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorBlack),
                ((TextView) messages.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());

        // A new message for client 1 added on the server appears after onRefresh, raising the
        // count from 2 to 3.
        JsonObject message = new JsonObject();
        message.addProperty("clientID", "1");
        message.addProperty("title", "Pileta");
        message.addProperty("message", "La pileta abre el sábado.");
        server.data.getAsJsonArray("bulletinMessages").add(message);
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        settle();
        assertEquals(3, messages.getCount());
    }

    /**
     * Save is the toolbar menu item action_create_guest, so it is invoked through the action bar's
     * menu rather than by clicking a view.
     */
    private void saveUser(CreateUserActivity activity) {
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        actionBar.getMenu().performIdentifierAction(R.id.action_create_guest, 0);
        settle();
    }

    @Test
    public void accountsListTheNeighborsUsersAndCreateOneWithAValidEmail() {
        MainActivity main = startMain("ana");
        NavigationView drawer = main.findViewById(R.id.drawerNavigationList);
        // Drawer item 2 is hidden for this user, so the accounts screen is started through
        // ActivityStarter directly.
        assertFalse(drawer.getMenu().findItem(R.id.navigation_item_2).isVisible());
        new ActivityStarter.Builder(main).build().startManageAccountsActivity(main);
        ManageAccountsActivity accounts = Robolectric.buildActivity(ManageAccountsActivity.class,
                nextStarted(main, ManageAccountsActivity.class)).setup().get();
        settle();
        assertEquals(2, rows(accounts, R.id.usersListView));

        withText(accounts.getWindow().getDecorView(), accounts.getString(R.string.new_user)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(accounts).getNextStartedActivityForResult();
        assertEquals(ActivityStarter.CREATE_USER_REQUEST, request.requestCode);
        CreateUserActivity activity = Robolectric.buildActivity(CreateUserActivity.class, request.intent).setup().get();
        TextInputLayout firstName = activity.findViewById(R.id.tiFirstName);
        TextInputLayout lastName = activity.findViewById(R.id.tiLastName);
        TextInputLayout email = activity.findViewById(R.id.tiEmail);

        // Each save shows one error in turn: first the missing first name, then the missing email,
        // then the malformed email.
        saveUser(activity);
        assertEquals("Este campo es obligatorio", firstName.getError().toString());
        firstName.getEditText().setText("Elena");
        lastName.getEditText().setText("Ruiz");
        saveUser(activity);
        assertEquals("Este campo es obligatorio", email.getError().toString());
        email.getEditText().setText("elena@");
        saveUser(activity);
        assertEquals("Debes ingresar un email válido", email.getError().toString());
        // The users array still holds 4 records after the failed saves, so nothing is created
        // until every check passes.
        assertEquals(4, server.data.getAsJsonArray("users").size());

        email.getEditText().setText("elena@barrio.example");
        saveUser(activity);
        JsonObject created = record("users", "email", "elena@barrio.example");
        // The new user gets neighborID 1 on the server.
        assertEquals("1", created.get("neighborID").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Handing RESULT_OK back reloads the list, so it goes from 2 to 3 rows with the new user
        // last, at position 2.
        shadowOf(accounts).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(3, rows(accounts, R.id.usersListView));
        assertEquals("Elena Ruiz", ((User) ((ListView) accounts.findViewById(R.id.usersListView))
                .getItemAtPosition(2)).getFullName());

        goOffline();
        // A new accounts screen created offline still shows the 3 users from the last load.
        assertEquals(3, rows(Robolectric.buildActivity(ManageAccountsActivity.class).setup().get(), R.id.usersListView));
    }

    @Test
    public void accountsListAUserWithASingleName() {
        // Copies bruno's record with a new ID, first name Iris and an empty last name.
        JsonObject user = record("users", "username", "bruno").deepCopy();
        user.addProperty("userID", "9");
        user.addProperty("firstName", "Iris");
        user.addProperty("lastName", "");
        server.data.getAsJsonArray("users").add(user);
        logIn("ana");

        ManageAccountsActivity accounts = Robolectric.buildActivity(ManageAccountsActivity.class).setup().get();
        settle();

        ListView users = accounts.findViewById(R.id.usersListView);
        assertEquals(3, users.getChildCount());
        // The row reads "Iris " with a trailing space, so the name is the first name, a space,
        // then the last name even when that is empty.
        assertEquals("Iris ", ((TextView) users.getChildAt(2).findViewById(R.id.userName)).getText().toString());
    }
}
