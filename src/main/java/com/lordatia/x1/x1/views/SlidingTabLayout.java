package com.lordatia.x1.x1.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab a page, titled with the page title, a tap selects the page.
 */
public class SlidingTabLayout extends TabLayout {

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The indicator takes the first colour.
     */
    public void setSelectedIndicatorColors(int... colors) {
        setSelectedTabIndicatorColor(colors[0]);
    }

    /**
     * Evenly distributed tabs share the width; otherwise the strip scrolls.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        setTabMode(distributeEvenly ? MODE_FIXED : MODE_SCROLLABLE);
    }

    /**
     * Each tab inflates layoutResId and shows its title in the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
        if (mTabViewLayoutId != 0) {
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                tab.setCustomView(mTabViewLayoutId);
                ((TextView) tab.getCustomView().findViewById(mTabViewTextViewId)).setText(tab.getText());
            }
        }
    }
}
