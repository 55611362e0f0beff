package com.lordatia.x1.x1.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordatia.x1.x1.utils.ActivityStarter;

/**
 * Subclasses supply the layout through getInflateViewId; its root is kept in mView for their
 * lookups.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;

    protected ActivityStarter mActivityStarter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getInflateViewId(), container, false);
        mActivityStarter = new ActivityStarter.Builder(getActivity()).build();
        return mView;
    }

    /**
     * @return The ID of the layout in res/layout that this fragment shows.
     */
    protected abstract int getInflateViewId();
}
