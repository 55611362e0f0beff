/*
 * Shows one user as a row with full name, email and two-letter initials. The constructor inflates
 * the user item layout into this view and caches the fields. setupView writes the user's values
 * into those fields and keeps a reference to the user.
 */
package com.lordatia.x1.x1.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.model.User;

public class UserItemView extends BaseItemView<User> {

    /**
     * Holds the children that are looked up once after inflation.
     */
    protected static class ViewHolder {
        TextView userName;
        TextView userEmail;
        TextView userGender;
        TextView userInitials;
        ViewGroup thumbnailContainer;
    }

    protected ViewHolder viewHolder;
    protected User mUser;

    public UserItemView(Context context) {
        super(context);

        // Inflation must come before populateViewHolder, which looks up the children by ID.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        populateViewHolder();
    }

    @Override
    public void setupView(User user) {
        super.setupView(user);
        mUser = user;

        viewHolder.userName.setText(user.getFullName());
        viewHolder.userEmail.setText(user.getEmail());
        // Takes the first letter of the first name and of the last name, e.g. "Ana" and "Ruiz"
        // give "AR". Initials stay empty unless both names are non-empty.
        String initials = "";
        // length is called on both names, so neither getter may return null here.
        if (user.getFirstName().length() > 0 && user.getLastName().length() > 0) {
            initials = String.valueOf(user.getFirstName().charAt(0)) + String.valueOf(user.getLastName().charAt(0));
        }
        // Setting the text even when it is empty clears any initials left by a previously bound
        // user.
        viewHolder.userInitials.setText(initials);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_item;
    }

    protected void populateViewHolder() {
        viewHolder = new ViewHolder();
        viewHolder.userName = (TextView) findViewById(R.id.userName);
        viewHolder.userEmail = (TextView) findViewById(R.id.userEmail);
        viewHolder.userInitials = (TextView) findViewById(R.id.userInitials);
        viewHolder.thumbnailContainer = (ViewGroup) findViewById(R.id.thumbnailContainer);
    }
}
