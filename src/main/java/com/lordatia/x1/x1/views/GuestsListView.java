/*
 * A scrolling list of guests backed by a GuestsListAdapter. Tapping a row opens the invite screen
 * for that guest. A long press opens a dialog of options for the guest, and choosing delete passes
 * control to that row's GuestItemView. setGuests replaces the held response and addGuests appends
 * a page to it; both reuse the attached adapter when there is one and then notify it.
 */
package com.lordatia.x1.x1.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.adapters.GuestsListAdapter;
import com.lordatia.x1.x1.http.responses.GuestsResponse;
import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.utils.ActivityStarter;

import java.util.ArrayList;

public class GuestsListView extends BaseListView {

    private GuestsResponse mGuestsResponse;

    private ActivityStarter mActivityStarter;

    /**
     * The delete label serves as the text shown in the options dialog and also as the key that the
     * dialog's click handler compares with each row's tag.
     */
    private static String GUEST_OPTION_UPDATE = "Editar contacto";
    private static String GUEST_OPTION_DELETE = "Eliminar contacto";

    public GuestsListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mActivityStarter = new ActivityStarter.Builder(context).build();

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter's item at this position must be a Guest, and the context must be an
                // Activity for the cast.
                Guest guest = (Guest) parent.getItemAtPosition(position);
                mActivityStarter.startInviteGuestActivity((Activity) getContext(), guest);
            }
        });

        setLongClickable(true);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Guest guest = (Guest) parent.getItemAtPosition(position);
                showGuestOptionsMenu(guest, view);
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the invite screen.
                return true;
            }
        });
    }

    public void setGuests(GuestsResponse guestsResponse) {
        // Because this replaces mGuestsResponse, a later addGuests appends to this new response
        // and not to pages loaded before it.
        mGuestsResponse = guestsResponse;

        GuestsListAdapter adapter = (GuestsListAdapter) getAdapter();

        if (adapter != null) {
            adapter.setGuestsResponse(guestsResponse);
        } else {
            adapter = new GuestsListAdapter(getContext(), guestsResponse);
            setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a page to the held data. The first call adopts the given response itself, so later
     * calls grow that same object's list in place. For example, 20 held guests plus 10 new ones
     * give 30.
     */
    public void addGuests(GuestsResponse guestsResponse) {

        if (mGuestsResponse == null) {
            mGuestsResponse = guestsResponse;
        } else {
            // The held list grows in place and is set back on the same response, so the adapter
            // receives the combined list.
            ArrayList<Guest> guests = mGuestsResponse.getData();
            guests.addAll(guestsResponse.getData());
            mGuestsResponse.setData(guests);
        }

        GuestsListAdapter adapter = (GuestsListAdapter) getAdapter();

        if (adapter != null) {
            adapter.setGuestsResponse(mGuestsResponse);
        } else {
            adapter = new GuestsListAdapter(getContext(), mGuestsResponse);
            setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void showGuestOptionsMenu(Guest guest, final View guestView) {

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Resource ID 0 is passed because getView is overridden and inflates its own row layout.
        // getView reuses convertView when one is given and stores the option label as the row's
        // tag, so the click handler can tell which option was chosen without relying on its
        // position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String guestOption = getItem(position);
                if(convertView == null){
                    convertView = inflater.inflate(R.layout.view_alert_dialog_item, parent, false);
                }
                TextView label = (TextView) convertView.findViewById(R.id.title);
                label.setText(guestOption);

                convertView.setTag(guestOption);

                return convertView;
            }
        };

        // Only the delete option is added, so the dialog lists a single row.
        adapter.add(GUEST_OPTION_DELETE);

        // The layout is inflated with a null parent because setView makes it the dialog's content.
        View layout = inflater.inflate(R.layout.list_alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();

        TextView title = (TextView) layout.findViewById(R.id.alert_title);
        title.setText(guest.getFullName().toUpperCase());

        ListView list = (ListView) layout.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, whichever row was tapped.
                dialog.dismiss();

                // guestView is the row that was long-pressed. The cast requires the adapter's rows
                // to be GuestItemView instances, and deleteGuest then asks for confirmation
                // itself.
                if(view.getTag().equals(GUEST_OPTION_DELETE)){
                    ((GuestItemView)guestView).deleteGuest();
                }

            }
        });

        dialog.show();
    }

}
