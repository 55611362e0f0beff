package com.lordatia.x1.x1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.views.GuestItemView;

import java.util.ArrayList;

/**
 * Adapter over a plain list of guests, used where no GuestsResponse wraps the results.
 */
public class SearchGuestsListAdapter extends ArrayAdapter<Guest> {

  ArrayList<Guest> mGuests;

  public SearchGuestsListAdapter(Context context, ArrayList<Guest> guests) {
    // ArrayAdapter keeps this first list; setGuests replaces only mGuests, which getCount and
    // getItem read.
    super(context, 0, guests);
    mGuests = guests;
  }

  /**
   * Does not notify the list of the change.
   */
  public void setGuests(ArrayList<Guest> guests) {
    mGuests = guests;
  }

  /**
   * Empties the list that getCount and getItem read, not only the first one ArrayAdapter keeps.
   */
  @Override
  public void clear() {
    mGuests = new ArrayList<>();
    super.clear();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Check if an existing view is being reused, otherwise create a new item view
    if (convertView == null) {
      convertView = new GuestItemView(getContext());
    }

    ((GuestItemView)convertView).setupView(getItem(position));

    return convertView;
  }

  @Override
  public int getCount() {
    // Throws if a null list was given.
    return mGuests.size();
  }

  @Override
  public Guest getItem(int position) {
    return mGuests.get(position);
  }


}
