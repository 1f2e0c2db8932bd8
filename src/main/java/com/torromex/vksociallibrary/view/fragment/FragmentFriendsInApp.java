/*
 * Lists friends who use the app. A scroll listener asks the adapter for more items near the end of
 * the list. Between onStart and onStop the fragment subscribes to the manager's published fragment
 * events, and it refreshes the adapter whenever the friends-in-app page is reported as opened.
 * reload, inherited from FragmentWithDialogInternet, delegates to the adapter.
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
import com.torromex.vksociallibrary.controller.adapter.FriendsInAppAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;

import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

public class FragmentFriendsInApp extends FragmentWithDialogInternet{

    private static final String LOG_TAG = FragmentFriendsInApp.class.getSimpleName();

    private RecyclerView recycler;
    private FriendsInAppAdapter friendsInAppAdapter;

    private Subscriber<FragmentEvents> fragmentEventsPublishSubscriber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);

        recycler = (RecyclerView)view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));

        friendsInAppAdapter = new FriendsInAppAdapter(this);
        recycler.setAdapter(friendsInAppAdapter);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int countCard = recycler.getLayoutManager().getChildCount();
                int itemCount = recycler.getLayoutManager().getItemCount();
                int firstVisiblePose = ((LinearLayoutManager)recycler.getLayoutManager()).findFirstVisibleItemPosition();

                // Loading starts when fewer than twice the visible card count remain from the
                // first visible item. For example, with 30 items, the first visible at 22 and 5 on
                // screen, 8 < 10, so beginLoad is called.
                if(itemCount - firstVisiblePose < countCard * 2 && friendsInAppAdapter != null){
                    friendsInAppAdapter.beginLoad();
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh subscriber is made on every start because an RxJava Subscriber stays
        // unsubscribed once onStop unsubscribes it.
        fragmentEventsPublishSubscriber = getFragmentEventsPublishSubscriber();
        VkSocialManager.getInstance().getFragmentsEventPublishObservable().subscribe(fragmentEventsPublishSubscriber);
    }

    @Override
    public void onStop() {
        fragmentEventsPublishSubscriber.unsubscribe();

        super.onStop();
    }

    //<editor-fold desc="Rx">
    @NonNull
    private Subscriber<FragmentEvents> getFragmentEventsPublishSubscriber() {
        return Subscribers.create(new Action1<FragmentEvents>() {
            @Override
            public void call(FragmentEvents fragmentEvents) {
                switch (fragmentEvents) {

                    // FragmentFriends publishes this event when its friends-in-app page becomes
                    // current.
                    case OPENED_FRAGMENT_FRIENDS_IN_APP:
                        // Guards against events that arrive before onCreateView has built the
                        // list.
                        if(recycler != null &&
                                friendsInAppAdapter != null){
                            friendsInAppAdapter.updateAll();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    //</editor-fold>

    @Override
    public void reload() {
        friendsInAppAdapter.reload();
    }
}
