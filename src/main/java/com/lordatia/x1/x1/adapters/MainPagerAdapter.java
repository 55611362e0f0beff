/*
 * Maps pager positions of MainActivity to new fragments and tab titles, and remembers which
 * fragment now lives at each position so the activity can reach a page's fragment directly.
 * instantiateItem and destroyItem keep that map in step with the pager, so getFragment returns
 * null for a page not yet created or already destroyed.
 */
package com.lordatia.x1.x1.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lordatia.x1.x1.Application;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.fragments.FavoriteGuestsFragment;
import com.lordatia.x1.x1.fragments.GuestsFragment;
import com.lordatia.x1.x1.fragments.InvitationsFragment;
import com.lordatia.x1.x1.fragments.ServicesFragment;

/**
 * MainActivity's pages, in the order of its PAGE_* constants, then the services page.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * getPageTitle indexes this by position and its length is the page count, so its order must
     * follow the positions that getItem maps.
     */
    private static final int[] PAGE_TITLES = {R.string.tab_favorite_guests, R.string.tab_invitations,
            R.string.tab_guests, R.string.tab_services};

    /**
     * The fragments the pager currently holds, by page.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case MainActivity.PAGE_FAVORITE_GUESTS:
                return new FavoriteGuestsFragment();
            case MainActivity.PAGE_INVITATIONS:
                return new InvitationsFragment();
            case MainActivity.PAGE_GUESTS:
                return new GuestsFragment();
            // Any position other than the three named pages, the last one included, yields the
            // services page.
            default:
                return new ServicesFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Application.getInstance().getString(PAGE_TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When the FragmentManager already holds a fragment for this position, super returns it
        // instead of calling getItem, so the map also records fragments restored after recreation.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return the live fragment of the page, or null while the pager holds none for it.
     */
    public Fragment getFragment(int page) {
        return mFragments.get(page);
    }
}
