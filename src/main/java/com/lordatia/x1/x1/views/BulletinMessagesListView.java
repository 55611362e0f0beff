/*
 * Lists bulletin messages through a BulletinMessagesListAdapter. setBulletinMessages keeps the
 * latest response. It passes that response to the attached adapter, or on the first call builds
 * and attaches a new adapter, and then asks the list to redraw.
 */
package com.lordatia.x1.x1.views;

import android.content.Context;
import android.util.AttributeSet;

import com.lordatia.x1.x1.adapters.BulletinMessagesListAdapter;
import com.lordatia.x1.x1.http.responses.BulletinMessagesResponse;

public class BulletinMessagesListView extends BaseListView {

    private BulletinMessagesResponse mBulletinMessagesResponse;

    public BulletinMessagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setBulletinMessages(BulletinMessagesResponse bulletinMessagesResponse) {
        mBulletinMessagesResponse = bulletinMessagesResponse;

        // The cast assumes that any adapter already attached came from this method; after
        // clearList the adapter is null and a new one is built.
        BulletinMessagesListAdapter adapter = (BulletinMessagesListAdapter) getAdapter();

        if (adapter != null) {
            adapter.setBulletinMessagesResponse(bulletinMessagesResponse);
        } else {
            adapter = new BulletinMessagesListAdapter(getContext(), bulletinMessagesResponse);
            setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

}
