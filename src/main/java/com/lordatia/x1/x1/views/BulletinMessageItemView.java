/*
 * Shows one bulletin message as a list row with its title and its body. The constructor inflates
 * the layout into this view and keeps its two TextViews in a ViewHolder. setupView then fills them
 * from the message and colors the title by its importance flag. setupView can be called again on
 * the same view to show another message.
 */
package com.lordatia.x1.x1.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.model.BulletinMessage;

public class BulletinMessageItemView extends BaseItemView<BulletinMessage> {

    protected BulletinMessage mBulletinMessage;
    protected ViewHolder viewHolder;

    public BulletinMessageItemView(Context context) {
        super(context);

        // The layout must be inflated before populateViewHolder runs, because findViewById only
        // finds the children once they are attached to this view.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        populateViewHolder();
    }

    @Override
    public void setupView(BulletinMessage bulletinMessage) {
        super.setupView(bulletinMessage);

        mBulletinMessage = bulletinMessage;

        viewHolder.title.setText(bulletinMessage.getTitle());
        viewHolder.message.setText(bulletinMessage.getMessage());

        // Both branches set a color, so when a view that showed an important message is rebound to
        // an ordinary one, its title loses the accent color.
        if (bulletinMessage.isImportant()) {
            viewHolder.title.setTextColor(getResources().getColor(R.color.colorAccent));
        }else{
            viewHolder.title.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_bulletin_message_item;
    }

    protected void populateViewHolder() {
        viewHolder = new ViewHolder();

        viewHolder.title = (TextView) findViewById(R.id.title);
        viewHolder.message = (TextView) findViewById(R.id.message);
    }

    protected static class ViewHolder {
        TextView title;
        TextView message;
    }
}
