/*
 * A ListView subclass that the list views here share; clearList empties the shown list by setting
 * its adapter to null.
 */
package com.lordatia.x1.x1.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BaseListView extends ListView {

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearList() {
        setAdapter(null);
    }
}
