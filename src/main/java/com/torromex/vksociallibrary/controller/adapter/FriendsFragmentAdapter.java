/*
 * Supplies a two-page pager: position 0 gets a new FragmentInvite and position 1 a new
 * FragmentFriendsInApp, each built afresh whenever the pager calls getItem.
 */
package com.torromex.vksociallibrary.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torromex.vksociallibrary.view.fragment.FragmentFriendsInApp;
import com.torromex.vksociallibrary.view.fragment.FragmentInvite;
import com.torromex.vksociallibrary.view.fragment.FragmentWithDialogInternet;

import java.util.HashMap;

public class FriendsFragmentAdapter extends FragmentStatePagerAdapter {
    private static final String LOG_TAG = GeneralFragmentAdapter.class.getSimpleName();
    private HashMap<Integer, Fragment> fragments = new HashMap<>();

    public FriendsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * getCount returns this, so the pager asks only for positions 0 and 1, the two cases getItem
     * handles.
     */
    private static final int SLIDE_COUNT = 2;

    @Override
    public int getCount() {
        return SLIDE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Both page types are held as FragmentWithDialogInternet; any other position leaves this
        // null.
        FragmentWithDialogInternet fragment = null;
        switch (position) {
            case 0:
                fragment = new FragmentInvite();
                break;
            case 1:
                fragment = new FragmentFriendsInApp();
                break;
        }
        fragments.put(position, fragment);
        return fragment;
    }
}
