/*
 * Shows one guest as a list row with the name, the formatted DNI, the initials and a favorite
 * star. setupView binds a Guest and stores it in mGuest, which toggleFavorite and deleteGuest read
 * later, so setupView must run before either of them. Tapping the star flips the guest's favorite
 * flag locally, redraws the star at once and sends a request to save the change. deleteGuest asks
 * for confirmation and sends a delete request; once that request succeeds, the hosting
 * MainActivity reloads its guest pages.
 */
package com.lordatia.x1.x1.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.DeleteGuestRequest;
import com.lordatia.x1.x1.http.requests.SetFavoriteGuestRequest;
import com.lordatia.x1.x1.http.responses.ApiResponse;
import com.lordatia.x1.x1.http.responses.GuestResponse;
import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.utils.ActivityStarter;
import com.lordatia.x1.x1.utils.AnalyticsUtil;
import com.lordatia.x1.x1.utils.DialogDisplayer;

public class GuestItemView extends BaseItemView<Guest> {

    protected Guest mGuest;

    protected ActivityStarter mActivityStarter;

    protected ViewHolder viewHolder;

    public GuestItemView(Context context) {
        super(context);

        mActivityStarter = new ActivityStarter.Builder(context).build();

        // The layout must be inflated before populateViewHolder, which looks up the children and
        // attaches the star's click listener.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        populateViewHolder();
    }

    @Override
    public void setupView(Guest guest) {
        super.setupView(guest);

        mGuest = guest;

        viewHolder.guestName.setText(guest.getFullName());
        // The guest_dni resource is used as a format pattern, with getDni filling its placeholder.
        viewHolder.guestDni.setText(String.format(getResources().getString(R.string.guest_dni), guest.getDni()));

        // The initials are the first letters of the first and last names, so first name Ana and
        // last name Ruiz give "AR". If either name is empty, the initials stay empty and charAt(0)
        // is never reached.
        String initials = "";
        if (guest.getFirstName().length() > 0 && guest.getLastName().length() > 0) {
            initials = String.valueOf(guest.getFirstName().charAt(0))
                    + String.valueOf(guest.getLastName().charAt(0));
        }
        viewHolder.guestInitials.setText(initials);

        showFavoriteIcon();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guest_item;
    }

    protected void populateViewHolder() {
        viewHolder = new ViewHolder();

        viewHolder.guestName = (TextView) findViewById(R.id.guestName);
        viewHolder.guestDni = (TextView) findViewById(R.id.guestDni);
        viewHolder.guestInitials = (TextView) findViewById(R.id.guestInitials);
        viewHolder.favoriteIcon = (ImageView) findViewById(R.id.favoriteIcon);
        viewHolder.thumbnailContainer = (ViewGroup) findViewById(R.id.thumbnailContainer);

        viewHolder.favoriteIcon.setOnClickListener(new FavoriteOnClickListener());
    }

    protected void toggleFavorite() {
        // The flag is flipped and the star redrawn before the server call, so the icon changes at
        // once. The response listener captures favoriteValue to choose which analytics event to
        // log.
        boolean favoriteValue = !mGuest.isFavorite();
        mGuest.setFavorite(favoriteValue);

        showFavoriteIcon();

        SetFavoriteGuestRequest setFavoriteGuestRequest = new SetFavoriteGuestRequest(getContext(), mGuest.getGuestID(), favoriteValue, new Response.Listener<GuestResponse>() {
            @Override
            public void onResponse(GuestResponse response) {

                // On success only the analytics event is logged, because the local flag was
                // already set above.
                AnalyticsUtil.logEvent(favoriteValue ? AnalyticsUtil.EVENT_GUEST_ADDED_TO_FAVORITE : AnalyticsUtil.EVENT_GUEST_REMOVED_FROM_FAVORITE);
            }
        });

        RequestQueue queue = VolleyManager.getRequestQueue();
        queue.add(setFavoriteGuestRequest);
    }

    public void deleteGuest() {
        // Both casts require this view to be hosted by a MainActivity. mainActivity is final so
        // that the nested response listener can still use it after the dialog has closed.
        final MainActivity mainActivity = (MainActivity) getContext();
        Resources resources = getResources();
        DialogDisplayer.showDialogWithTwoButtons((Activity) getContext(),
                resources.getString(R.string.dialog_title_delete_guest),
                String.format(resources.getString(R.string.dialog_message_delete_guest), mGuest.getFullName()),
                resources.getString(R.string.yes),
                resources.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs only for the yes button, and the request carries the ID of the
                        // guest currently bound to this row.
                        RequestQueue queue = VolleyManager.getRequestQueue();
                        DeleteGuestRequest deleteGuestRequest = new DeleteGuestRequest(
                                getContext(),
                                mGuest.getGuestID(),
                                new Response.Listener<ApiResponse>() {
                                    @Override
                                    public void onResponse(ApiResponse response) {

                                        AnalyticsUtil.logEvent(AnalyticsUtil.EVENT_GUEST_DELETED);

                                        // The guest pages are reloaded only when a success
                                        // response arrives.
                                        mainActivity.refreshGuestPages();
                                    }
                                }
                        );

                        queue.add(deleteGuestRequest);

                    }
                },
                new DialogInterface.OnClickListener() {
                    // The no button takes no action here.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
        });
    }

    protected void showFavoriteIcon() {
        // A favorite shows the filled star tinted with the primary color; any other guest shows
        // the outline star tinted with the light color. SRC_ATOP tints only the pixels the icon
        // draws and leaves its transparent areas clear.
        if (mGuest.isFavorite()) {
            viewHolder.favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_black_48dp));
            viewHolder.favoriteIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        }else{
            viewHolder.favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_48dp));
            viewHolder.favoriteIcon.setColorFilter(getResources().getColor(R.color.colorSuperLight), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Holds the child views found once in populateViewHolder, so binding does not search the view
     * tree again.
     */
    private static class ViewHolder {
        TextView guestName;
        TextView guestDni;
        TextView guestInitials;
        ImageView favoriteIcon;
        ViewGroup thumbnailContainer;
    }

    private class FavoriteOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            toggleFavorite();
        }
    }

}
