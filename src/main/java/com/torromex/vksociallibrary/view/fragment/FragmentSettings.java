/*
 * Shows the settings list in a RecyclerView backed by a SettingsAdapter. While the fragment is
 * started, it subscribes to the VkSocialManager event stream and refreshes the whole adapter when
 * the settings tab reports being opened. A retry from the base class's connection-problem dialog
 * refreshes it the same way. The subscriber is replaced on every start and dropped on every stop.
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
import com.torromex.vksociallibrary.controller.adapter.SettingsAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;

import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * Fragment(tab) with the settings list.
 */

public class FragmentSettings extends FragmentWithDialogInternet {
    private static final String LOG_TAG = FragmentSettings.class.getSimpleName();

    private SettingsAdapter settingsAdapter;
    private RecyclerView recycler;
    /**
     * Null until the first onStart, and onStop relies on it having been set.
     */
    private Subscriber<FragmentEvents> fragmentEventsPublishSubscriber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        settingsAdapter = new SettingsAdapter(this);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        recycler.setAdapter(settingsAdapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentEventsPublishSubscriber = getFragmentEventsPublishSubscriber();
        // Events published while the fragment is stopped never reach this subscriber.
        VkSocialManager.getInstance().getFragmentsEventPublishObservable().subscribe(fragmentEventsPublishSubscriber);
    }

    @Override
    public void onStop() {
        fragmentEventsPublishSubscriber.unsubscribe();
        super.onStop();
    }

    @NonNull
    private Subscriber<FragmentEvents> getFragmentEventsPublishSubscriber() {
        return Subscribers.create(new Action1<FragmentEvents>() {
            @Override
            public void call(FragmentEvents fragmentEvent) {
                // Only OPENED_FRAGMENT_SETTINGS triggers work, and other events pass through
                // unhandled.
                switch (fragmentEvent) {
                    case OPENED_FRAGMENT_SETTINGS:
                        if (recycler != null && settingsAdapter != null) {
                            settingsAdapter.updateAll();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void reload() {
        // This is the same full refresh as the opened-tab event, but without the null checks, so
        // it assumes onCreateView has already created the adapter.
        settingsAdapter.updateAll();
    }
}
