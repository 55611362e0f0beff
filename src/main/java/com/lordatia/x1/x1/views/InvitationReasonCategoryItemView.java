/*
 * Shows one invitation reason category as a name and an icon. The constructor inflates the service
 * item layout into this view and caches its children. setupView writes the category name and
 * chooses the icon from the category ID through a fixed switch.
 */
package com.lordatia.x1.x1.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.model.InvitationReason;
import com.lordatia.x1.x1.utils.ActivityStarter;

public class InvitationReasonCategoryItemView extends BaseItemView<InvitationReason.InvitationReasonCategory> {

    /**
     * Holds the name, the icon and the icon's container, looked up once after inflation.
     */
    protected static class ViewHolder {
        ImageView invitationReasonCategoryIcon;
        TextView invitationReasonCategoryName;
        ViewGroup invitationReasonCategoryIconContainer;
    }

    protected ViewHolder viewHolder;
    protected InvitationReason.InvitationReasonCategory mInvitationReasonCategory;
    protected ActivityStarter mActivityStarter;

    public InvitationReasonCategoryItemView(Context context) {
        super(context);

        mActivityStarter = new ActivityStarter.Builder(context).build();

        // Inflation must come before populateViewHolder, because otherwise the ID lookups return
        // null.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        populateViewHolder();
    }

    @Override
    public void setupView(InvitationReason.InvitationReasonCategory invitationReasonCategory) {
        super.setupView(invitationReasonCategory);
        mInvitationReasonCategory = invitationReasonCategory;

        viewHolder.invitationReasonCategoryName.setText(invitationReasonCategory.getName());

        // The ID is first mapped to a drawable resource, and every ID maps to one, so a resource
        // is always loaded.
        Drawable iconDrawable = getResources()
                .getDrawable(getDrawableIdForInvitationReasonCategory(invitationReasonCategory.getInvitationReasonCategoryID()));
        viewHolder.invitationReasonCategoryIcon.setImageDrawable(iconDrawable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_service_item;
    }

    protected void populateViewHolder() {
        viewHolder = new ViewHolder();
        // The layout uses service-named IDs, and these category fields are read from them.
        viewHolder.invitationReasonCategoryName = (TextView) findViewById(R.id.serviceName);
        viewHolder.invitationReasonCategoryIconContainer = (ViewGroup) findViewById(R.id.serviceIconContainer);
        viewHolder.invitationReasonCategoryIcon = (ImageView) findViewById(R.id.serviceIcon);
    }

    /**
     * Maps IDs to icons: "1" to the bike icon, "3" to the hospital icon, "4" to the bus icon and
     * "5" to the help icon. "2" and any other ID get the gift card icon, so an ID of "7" also
     * shows the gift card.
     */
    private int getDrawableIdForInvitationReasonCategory(String invitationReasonCategoryID) {
        int drawableID;

        // A switch on a String compares values with equals. A null ID throws NullPointerException
        // at this point.
        switch (invitationReasonCategoryID) {
            case "1":
                drawableID = R.drawable.ic_directions_bike_black_24dp;
                break;

            case "3":
                drawableID = R.drawable.ic_local_hospital_black_24dp;
                break;

            case "4":
                drawableID = R.drawable.ic_directions_bus_black_24dp;
                break;

            case "5":
                drawableID = R.drawable.ic_help_outline_black_24dp;
                break;

            case "2":
            default:
                drawableID = R.drawable.ic_card_giftcard_black_24dp;
                break;
        }

        return drawableID;
    }
}
