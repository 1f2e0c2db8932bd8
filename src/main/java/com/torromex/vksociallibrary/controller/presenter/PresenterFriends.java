/*
 * Drives the friends screen from shared manager state. The constructor pushes the invite-friend
 * bonus into the fragment. onStart loads the in-app friend count and subscribes to the manager's
 * fragment event stream, and onStop cancels that subscription. Events arrive on the main thread
 * and are turned into fragment navigation or count updates. onStart must run before onStop,
 * because the subscriber field is only assigned there.
 */
package com.torromex.vksociallibrary.controller.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.interfaces.ViewPresenterAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.torromex.vksociallibrary.view.fragment.FragmentFriends;
import com.vk.sdk.api.VKError;

import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * Provides processing event for {@link FragmentFriends}.
 */
public class PresenterFriends extends ViewPresenterAdapter {

    private static final String LOG_TAG = PresenterFriends.class.getSimpleName();
    private Subscriber<FragmentEvents> fragmentEventsSubscriber;
    private FragmentFriends fragmentFriends;

    /**
     * Requires VkSocialManager to be initialized and given a base input first; otherwise
     * getVkBaseInput returns null and the chained call throws.
     */
    public PresenterFriends(FragmentFriends fragmentFriends) {
        this.fragmentFriends = fragmentFriends;
        this.fragmentFriends.setMoneyForInviteFriend(VkSocialManager
                .getInstance().getVkBaseInput().getMoneyForInviteFriend());
    }

    @NonNull
    private Subscriber<FragmentEvents> getFragmentEventsSubscriber() {
        return Subscribers.create(new Action1<FragmentEvents>() {
            @Override
            public void call(FragmentEvents event) {
                // The stream comes from a BehaviorSubject, which replays its latest event to each
                // new subscriber. Events already marked by open() are skipped here, and each
                // handled case calls open() before acting on the event.
                if (!event.isOpened()) {
                    switch (event) {

                        case OPEN_FRAGMENT_INVITE:
                            event.open();
                            fragmentFriends.openFragmentInvite();
                            break;

                        case OPEN_FRAGMENT_FRIENDS_IN_APP:
                            event.open();
                            fragmentFriends.openFragmentFriendsInApp();
                            break;

                        case OPENED_FRAGMENT_FRIENDS:
                            event.open();
                            fragmentFriends.sendInfoOpenedFragmentNumber();
                            break;

                        case COUNT_FRIEND_IN_APP:
                            event.open();
                            // The payload must be a Long; any other type throws ClassCastException
                            // here.
                            Long count = (Long)event.getObject();
                            fragmentFriends.setCountFriendsInGame(count);
                    }

                }
            }
        });
    }

    @Override
    public void onStart() {
        VkRequestHelper.getInstance().getFriendsInApp(new CallbackVkResponse<Long[]>() {
            @Override
            public void onComplete(Long[] result) {
                // Only the array length is used, so three returned ids give a count of 3. On error
                // the count is left unchanged and the failure is only logged.
                fragmentFriends.setCountFriendsInGame(result.length);
            }

            @Override
            public void onError(VKError error) {
                Log.e(LOG_TAG, "fail load usersIdInApp");
            }
        });
        fragmentEventsSubscriber = getFragmentEventsSubscriber();
        VkSocialManager.getInstance().getFragmentsEventObservable()
                .subscribe(fragmentEventsSubscriber);
    }

    @Override
    public void onStop() {
        fragmentEventsSubscriber.unsubscribe();
    }
}
