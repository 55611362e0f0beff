package com.lordatia.x1.x1.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A list row that inflates its layout (getLayoutId) into itself and is filled by setupView.
 */
public abstract class BaseItemView<T> extends FrameLayout {

    public BaseItemView(Context context) {
        super(context);
    }

    /**
     * Subclasses fill the row after calling this, which first empties it.
     */
    public void setupView(T item) {
        clear();
    }

    /**
     * Empties what the last setupView wrote.
     */
    protected void clear() {
    }

    protected abstract int getLayoutId();
}
