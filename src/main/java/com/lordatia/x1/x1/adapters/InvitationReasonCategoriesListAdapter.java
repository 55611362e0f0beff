/*
 * Lists the categories held by the element at index 1 of an InvitationReasonsResponse's data, one
 * InvitationReasonCategoryItemView per row. Count and items both read that same element's
 * getCategories list, so the response must carry at least two data entries before the list asks
 * for rows.
 */
package com.lordatia.x1.x1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lordatia.x1.x1.http.responses.InvitationReasonsResponse;
import com.lordatia.x1.x1.model.InvitationReason;
import com.lordatia.x1.x1.views.InvitationReasonCategoryItemView;

import java.util.ArrayList;

public class InvitationReasonCategoriesListAdapter extends ArrayAdapter<InvitationReason.InvitationReasonCategory> {

    InvitationReasonsResponse mInvitationReasonsResponse;

    public InvitationReasonCategoriesListAdapter(Context context, InvitationReasonsResponse response) {
        super(context, 0, (ArrayList<InvitationReason.InvitationReasonCategory>) null);
        mInvitationReasonsResponse = response;
    }

    public void setInvitationReasonsResponse(InvitationReasonsResponse response) {
        mInvitationReasonsResponse = response;
    }


    /**
     * Recycled rows are cast without a check. This holds because getView only ever creates
     * InvitationReasonCategoryItemView rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise create a new item view
        if (convertView == null) {
            convertView = new InvitationReasonCategoryItemView(getContext());
        }

        ((InvitationReasonCategoryItemView)convertView).setupView(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        // Index 1 is the second entry. With fewer than two entries, get throws
        // IndexOutOfBoundsException here and in getItem.
        return mInvitationReasonsResponse.getData().get(1).getCategories().size();
    }

    @Override
    public InvitationReason.InvitationReasonCategory getItem(int position) {
        return mInvitationReasonsResponse.getData().get(1).getCategories().get(position);
    }


}
