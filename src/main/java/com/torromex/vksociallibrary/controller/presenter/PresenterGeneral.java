/*
 * Keeps the general screen's button selection and invite notification in step with events from the
 * manager's publish stream. It subscribes in onStart and unsubscribes in onStop. That stream is a
 * PublishSubject with buffered backpressure and retry, observed on the main thread, so only events
 * sent after onStart are seen. Calling onStop before onStart throws, because the subscriber is
 * assigned only in onStart.
 */
package com.torromex.vksociallibrary.controller.presenter;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.interfaces.ViewPresenterAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.view.fragment.FragmentGeneral;

import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * Provides processing event for {@link FragmentGeneral}.
 */
public class PresenterGeneral extends ViewPresenterAdapter {

    private static final String LOG_TAG = PresenterGeneral.class.getSimpleName();
    private FragmentGeneral fragmentGeneral;
    private Subscriber<FragmentEvents> fragmentEventsPublishSubscriber;

    public PresenterGeneral(FragmentGeneral fragmentGeneral) {
        this.fragmentGeneral = fragmentGeneral;
    }

    @NonNull
    private Subscriber<FragmentEvents> getFragmentEventsPublishSubscriber() {
        return Subscribers.create(new Action1<FragmentEvents>() {
            @Override
            public void call(FragmentEvents event) {

                // There is no isOpened check here, because a PublishSubject does not replay
                // earlier events. Any other event type is ignored.
                switch (event) {

                    case OPENED_FRAGMENT_INVITE_FRIENDS:
                        // Button indices map invite friends to 0, friends in app to 1 and settings
                        // to 2.
                        fragmentGeneral.selectButtonFragments(0);
                        break;

                    case OPENED_FRAGMENT_FRIENDS_IN_APP:
                        fragmentGeneral.selectButtonFragments(1);
                        break;

                    case OPENED_FRAGMENT_SETTINGS:
                        fragmentGeneral.selectButtonFragments(2);
                        break;

                    case SHOW_NOTIFICATION:
                        // The payload must be a Pair of Boolean and String. The element types are
                        // unchecked, so a wrong type surfaces as ClassCastException when first or
                        // second is read.
                        Pair<Boolean, String> result = (Pair<Boolean, String>) event.getObject();
                        fragmentGeneral.showInviteNotification(result.first, result.second);
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        fragmentEventsPublishSubscriber = getFragmentEventsPublishSubscriber();
        VkSocialManager.getInstance().getFragmentsEventPublishObservable()
                .subscribe(fragmentEventsPublishSubscriber);
    }

    @Override
    public void onStop() {
        fragmentEventsPublishSubscriber.unsubscribe();
    }
}
