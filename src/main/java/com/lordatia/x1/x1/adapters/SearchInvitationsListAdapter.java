package com.lordatia.x1.x1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordatia.x1.x1.model.Invitation;
import com.lordatia.x1.x1.views.InvitationItemView;

import java.util.ArrayList;

/**
 * Adapter over a plain list of invitations.
 */
public class SearchInvitationsListAdapter extends ArrayAdapter<Invitation> {

  ArrayList<Invitation> mInvitations;

  public SearchInvitationsListAdapter(Context context, ArrayList<Invitation> invitations) {
    // ArrayAdapter keeps this first list; later calls to setInvitations change only mInvitations.
    super(context, 0, invitations);
    mInvitations = invitations;
  }

  /**
   * Replaces the invitation list that getCount and getItem read; it does not notify.
   */
  public void setInvitations(ArrayList<Invitation> invitations) {
    mInvitations = invitations;
  }

  /**
   * Empties the list that getCount and getItem read, not only the first one ArrayAdapter keeps.
   */
  @Override
  public void clear() {
    mInvitations = new ArrayList<>();
    super.clear();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Check if an existing view is being reused, otherwise create a new item view
    if (convertView == null) {
      convertView = new InvitationItemView(getContext());
    }

    ((InvitationItemView)convertView).setupView(getItem(position));

    return convertView;
  }

  @Override
  public int getCount() {
    return mInvitations.size();
  }

  @Override
  public Invitation getItem(int position) {
    return mInvitations.get(position);
  }


}
