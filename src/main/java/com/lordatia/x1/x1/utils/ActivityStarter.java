/*
 * Opens the app's screens from a given source Activity. Each method builds an explicit Intent and,
 * when the screen needs a model, attaches it as a JSON string extra. It then starts the screen
 * either plainly or for a result, using one of the request-code constants, which the source
 * matches in its result callback. Instances come only from the Builder, which rejects a null
 * Context.
 */
package com.lordatia.x1.x1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordatia.x1.x1.activities.BulletinMessagesActivity;
import com.lordatia.x1.x1.activities.CreateGuestActivity;
import com.lordatia.x1.x1.activities.CreateUserActivity;
import com.lordatia.x1.x1.activities.HistoryActivity;
import com.lordatia.x1.x1.activities.InvitationActivity;
import com.lordatia.x1.x1.activities.InviteGuestActivity;
import com.lordatia.x1.x1.activities.LoginActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.activities.ManageAccountsActivity;
import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.model.InvitationReason;

public class ActivityStarter {

    /**
     * Request codes passed to startActivityForResult. A caller's result handling uses them to tell
     * apart which screen has returned.
     */
    public static final int INVITATION_DELETED_REQUEST = 4;
    public static final int CREATE_USER_REQUEST = 3;
    public static final int CREATE_GUEST_REQUEST = 2;
    public static final int INVITE_GUEST_REQUEST = 1;

    private final Context mContext;

    private ActivityStarter(Builder builder) {
        mContext = builder.mContext;
    }

    /**
     * Finishes the source after starting MainActivity, so pressing back does not return to it;
     * startLoginActivity does the same.
     */
    public void startMainActivity(Activity sourceActivity) {
        Intent mainActivityIntent = new Intent(sourceActivity, MainActivity.class);
        sourceActivity.startActivity(mainActivityIntent);
        sourceActivity.finish();
    }

    public void startLoginActivity(Activity sourceActivity) {
        Intent loginActivityIntent = new Intent(sourceActivity, LoginActivity.class);
        sourceActivity.startActivity(loginActivityIntent);
        sourceActivity.finish();
    }

    public void startCreateGuestActivity(Activity sourceActivity) {
        Intent createGuestActivityIntent = new Intent(sourceActivity, CreateGuestActivity.class);
        sourceActivity.startActivityForResult(createGuestActivityIntent, CREATE_GUEST_REQUEST);
    }

    public void startInviteGuestActivity(Activity sourceActivity, Guest guest) {
        Intent inviteGuestActivityIntent = new Intent(sourceActivity, InviteGuestActivity.class);
        // The guest travels as JSON under the extra key that the receiving activity reads.
        inviteGuestActivityIntent.putExtra(InviteGuestActivity.KEY_GUEST_JSON, JsonUtil.getInstance().toJson(guest));
        sourceActivity.startActivityForResult(inviteGuestActivityIntent, INVITE_GUEST_REQUEST);
    }

    /**
     * Opens the same InviteGuestActivity with the same request code as for a guest, but passes a
     * reason category under KEY_SERVICE_JSON. Only the extra key differs between the two launches.
     */
    public void startInviteServiceActivity(Activity sourceActivity, InvitationReason.InvitationReasonCategory invitationReasonCategory) {
        Intent inviteGuestActivityIntent = new Intent(sourceActivity, InviteGuestActivity.class);
        inviteGuestActivityIntent.putExtra(InviteGuestActivity.KEY_SERVICE_JSON, JsonUtil.getInstance().toJson(invitationReasonCategory));
        sourceActivity.startActivityForResult(inviteGuestActivityIntent, INVITE_GUEST_REQUEST);
    }

    /**
     * The history, manage-accounts and bulletin screens start without a request code, so no result
     * comes back to the source.
     */
    public void startHistoryActivity(Activity sourceActivity) {
        Intent historyActivityIntent = new Intent(sourceActivity, HistoryActivity.class);
        sourceActivity.startActivity(historyActivityIntent);
    }

    /**
     * A plain start with no result. startInvitationActivityForResult is the variant for callers
     * that expect a result under INVITATION_DELETED_REQUEST.
     */
    public void startInvitationActivity(Activity sourceActivity, Invitation invitation) {
        Intent invitationActivityIntent = new Intent(sourceActivity, InvitationActivity.class);
        invitationActivityIntent.putExtra(InvitationActivity.KEY_INVITATION_JSON, JsonUtil.getInstance().toJson(invitation));
        sourceActivity.startActivity(invitationActivityIntent);
    }

    public void startInvitationActivityForResult(Activity sourceActivity, Invitation invitation) {
        Intent invitationActivityIntent = new Intent(sourceActivity, InvitationActivity.class);
        invitationActivityIntent.putExtra(InvitationActivity.KEY_INVITATION_JSON, JsonUtil.getInstance().toJson(invitation));
        sourceActivity.startActivityForResult(invitationActivityIntent, INVITATION_DELETED_REQUEST);
    }

    public void startManageAccountsActivity(Activity sourceActivity) {
        Intent manageAccountsActivityIntent = new Intent(sourceActivity, ManageAccountsActivity.class);
        sourceActivity.startActivity(manageAccountsActivityIntent);
    }

    /**
     * Started for a result under CREATE_USER_REQUEST, just as startCreateGuestActivity uses
     * CREATE_GUEST_REQUEST.
     */
    public void startCreateUserActivity(Activity sourceActivity) {
        Intent createUserActivityIntent = new Intent(sourceActivity, CreateUserActivity.class);
        sourceActivity.startActivityForResult(createUserActivityIntent, CREATE_USER_REQUEST);
    }

    public void startBulletinMessagesActivity(Activity sourceActivity) {
        Intent bulletinMessagesActivityIntent = new Intent(sourceActivity, BulletinMessagesActivity.class);
        sourceActivity.startActivity(bulletinMessagesActivityIntent);
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Throws IllegalStateException when the Builder was given a null Context, so every
         * ActivityStarter holds a non-null one.
         */
        public ActivityStarter build() {
            if (mContext == null) {
                throw new IllegalStateException("context is null");
            }

            return new ActivityStarter(this);
        }
    }
}
