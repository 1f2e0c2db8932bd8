/*
 * Shows the list of friends who can be invited in a RecyclerView backed by an InviteAdapter, and
 * keeps that list fed and current. onCreateView builds the list and a scroll listener that asks
 * the adapter for more ids as the user nears the end. Between onStart and onStop the fragment
 * listens to the VkSocialManager event stream and refreshes the whole adapter when the invite tab
 * reports being opened. A retry from the base class's connection-problem dialog reloads only the
 * adapter's last items.
 */
package com.torromex.vksociallibrary.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.adapter.InviteAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;

import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * Fragment(tab) with the list of friends that can be invited.
 */

public class FragmentInvite extends FragmentWithDialogInternet {
    private static final String LOG_TAG = FragmentInvite.class.getSimpleName();

    private RecyclerView recycler;
    private InviteAdapter inviteAdapter;

    /**
     * Created anew in each onStart and unsubscribed in each onStop, so it is live only while the
     * fragment is started. A fresh one is needed each time because an RxJava subscriber stays
     * unsubscribed once unsubscribed.
     */
    private Subscriber<FragmentEvents> fragmentEventsPublishSubscriber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite, container, false);

        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        inviteAdapter = new InviteAdapter(this);
        inviteAdapter.setFragmentInvite(this);
        recycler.setAdapter(inviteAdapter);

        // The listener fires on every scroll step, so the adapter is asked again and again while
        // the user stays inside the threshold.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // visibleItems is the number of rows on screen. itemsAfter is the number of rows
                // from the first visible one to the end. Example: 10 visible rows, 100 items,
                // first visible at 85, gives 15 < 20, so more ids are requested.
                int visibleItems = recycler.getLayoutManager().getChildCount();
                // The cast needs the layout manager set above to stay a LinearLayoutManager. With
                // an empty list, getChildCount is 0 and findFirstVisibleItemPosition returns -1,
                // so itemsAfter is 1, which is not below 0, and no load is requested.
                int itemsAfter = recycler.getLayoutManager().getItemCount() - ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();

                if (itemsAfter < visibleItems * 2 && inviteAdapter != null) {
                    inviteAdapter.loadNewIdsInviteFriends();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentEventsPublishSubscriber = getFragmentEventsPublishSubscriber();
        // Events published while the fragment is stopped never reach this fragment.
        VkSocialManager.getInstance().getFragmentsEventPublishObservable().subscribe(fragmentEventsPublishSubscriber);
    }

    @Override
    public void onStop() {
        // Relies on onStart having run first, since the field is only set there.
        fragmentEventsPublishSubscriber.unsubscribe();
        super.onStop();
    }

    @NonNull
    private Subscriber<FragmentEvents> getFragmentEventsPublishSubscriber() {
        return Subscribers.create(new Action1<FragmentEvents>() {
            @Override
            public void call(FragmentEvents fragmentEvent) {
                // Only OPENED_FRAGMENT_INVITE_FRIENDS does anything, and every other event is
                // ignored. The null checks guard against the view fields not yet being set.
                switch (fragmentEvent) {
                    case OPENED_FRAGMENT_INVITE_FRIENDS:
                        if (recycler != null && inviteAdapter != null) {
                            inviteAdapter.updateAll();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void reload() {
        // Unlike the opened-tab event, which refreshes everything through updateAll, a retry after
        // a connection problem reloads only the last items.
        inviteAdapter.reloadLastItems();
    }
}
