package com.torromex.vksociallibrary.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.activity.VkSocialActivity;
import com.torromex.vksociallibrary.model.entity.User;
import com.vk.sdk.VKSdk;

import java.text.DecimalFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * The manager class for providing in data with game. You must use singleton instance of this class.
 * Init VkSocialManager with a context, then get the singleton object, set input data and
 * {@link com.torromex.vksociallibrary.model.entity.User}, and then start
 * {@link com.torromex.vksociallibrary.controller.activity.VkSocialActivity}.
 */
public class VkSocialManager {

    public static final int COUNT_CARD_FOR_LOADING_RECYCLER = 30;
    private static final String LOG_TAG = VkSocialManager.class.getSimpleName();
    private static VkSocialManager instance;
    private static Context context;
    private VkBaseInput vkBaseInput;
    private User currentUser;
    private VkStatisticManager vkStatisticManager;

    private PublishSubject<FragmentEvents> fragmentsEventPublish = PublishSubject.create();
    /**
     * A behavior subject replays the latest event to each new subscriber. The publish subject
     * above delivers only events sent after subscription.
     */
    private BehaviorSubject<FragmentEvents> fragmentsEvent = BehaviorSubject.create();
    private DecimalFormat decimalFormatTwoScale;

    private int requestCode;

    private VkSocialManager(Context context) {
        VKSdk.initialize(context);
        VkSocialManager.context = context;
        // Keeps up to two fraction digits and drops trailing zeros, e.g. 3.456 gives "3.46" and
        // 2.0 gives "2".
        decimalFormatTwoScale = new DecimalFormat("#.##");
    }

    /**
     * Null until init has been called.
     */
    public static VkSocialManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; the context passed to later calls is ignored here.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new VkSocialManager(context);
        }
    }

    /**
     * Does not affect a VkStatisticManager that already exists; it keeps the context it was built
     * with.
     */
    public static void setContext(Context context) {
        VkSocialManager.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns copy of current {@link User}.
     */
    public User getCurrentUser() {
        // Null stays null. Otherwise callers get a copy and cannot change the stored user.
        return (currentUser == null) ? currentUser : new User(currentUser);
    }

    public DecimalFormat getDecimalFormatTwoScale() {
        return decimalFormatTwoScale;
    }

    public Observable<FragmentEvents> getFragmentsEventObservable() {
        return fragmentsEvent.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FragmentEvents> getFragmentsEventPublishObservable() {
        // Buffers events for a slow consumer, resubscribes after an error, and delivers on the
        // main thread.
        return fragmentsEventPublish.onBackpressureBuffer().retry().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns copy of current Base Input Parent Object.
     */
    public VkBaseInput getVkBaseInput() {
        // Returns a fresh copy on each call, so edits to it do not change the stored settings.
        return (vkBaseInput == null) ? null : new VkBaseInput(vkBaseInput);
    }

    public VkStatisticManager getVkStatisticManager() {
        if (vkStatisticManager == null) {
            vkStatisticManager = new VkStatisticManager(context);
        }
        return vkStatisticManager;
    }

    public VkBaseAnswer onActivityResult(int requestCode, int resCode, Intent data) {
        // Only a result with the stored request code and RESULT_OK pays out, otherwise null.
        // returnBonus resets the stored bonus to 0, so a bonus is never returned twice.
        if (requestCode == this.requestCode && resCode == Activity.RESULT_OK) {
            double reward = getVkStatisticManager().returnBonus();
            return new VkBaseAnswer(reward);
        }
        return null;
    }

    public void sendFragmentEvent(FragmentEvents event) {
        fragmentsEvent.onNext(event);
    }

    public void sendFragmentEventPublish(FragmentEvents event) {
        fragmentsEventPublish.onNext(event);
    }

    /**
     * Sets {@link User} for vksocial library.
     * @param currentUser instance of this class
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Sets the basic settings Vk Social for vksocial library.
     * @param vkBaseInput instance of this class
     */
    public void setVkBaseInput(VkBaseInput vkBaseInput) {
        // Stores a copy. A null argument throws NullPointerException from the copy constructor.
        this.vkBaseInput = new VkBaseInput(vkBaseInput);
    }

    /**
     * Run {@link VkSocialActivity}, set code request.
     * @param activity call activity
     * @param requestCode code for onActivityResult, according that will receive the bonus
     */
    public void showActivity(Activity activity, int requestCode) {
        // Stored before launching so onActivityResult can match the result.
        this.requestCode = requestCode;
        if (getVkStatisticManager() == null) {
            activity.finishActivity(requestCode);
        } else {
            Intent vkSocialIntent = new Intent(activity, VkSocialActivity.class);
            activity.startActivityForResult(vkSocialIntent, this.requestCode);
        }
    }
}
