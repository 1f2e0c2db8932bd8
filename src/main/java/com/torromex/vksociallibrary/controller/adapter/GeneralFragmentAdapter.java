package com.torromex.vksociallibrary.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torromex.vksociallibrary.view.fragment.FragmentFriends;
import com.torromex.vksociallibrary.view.fragment.FragmentSettings;

/**
 * Pager for the two top-level pages: friends first, then settings.
 */
public class GeneralFragmentAdapter extends FragmentStatePagerAdapter {
    private static final String LOG_TAG = GeneralFragmentAdapter.class.getSimpleName();

    public GeneralFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    private static final int SLIDE_COUNT = 2;

    @Override
    public int getCount() {
        return SLIDE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount returns SLIDE_COUNT, so only positions 0 and 1 are requested.
        if (position == 0) {
            return new FragmentFriends();
        }
        return new FragmentSettings();
    }
}
