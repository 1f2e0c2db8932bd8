/*
 * Hosts the VK social screens in one container and reacts to FragmentEvents emitted through
 * VkSocialManager's observable. It subscribes in onStart and unsubscribes in onStop, so events are
 * handled only between those calls. Login goes through VKSdk, whose result arrives in
 * onActivityResult; the activity then optionally joins a pending group and picks the next screen.
 * setContentFragment is the only method that swaps fragments and updates currentFragment.
 */
package com.torromex.vksociallibrary.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.torromex.vksociallibrary.view.fragment.FragmentGeneral;
import com.torromex.vksociallibrary.view.fragment.FragmentGroups;
import com.torromex.vksociallibrary.view.fragment.FragmentLogIn;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

@SuppressWarnings("ALL")
public class VkSocialActivity extends FragmentActivity
{
    private static final String LOG_TAG = VkSocialActivity.class.getSimpleName();

    private Fragment currentFragment;
    private Subscriber<FragmentEvents> fragmentEventsSubscriber;
    private ImageView imageWelcome;

    /**
     * Holds the group id from a JOIN_GROUP_WITHOUT_LOG_IN event across the VK login screen. It is
     * cleared once the join request finishes, whether the join succeeds or fails.
     */
    private Long joinGroupId;

    private static final String VK_PERMISSIONS = "groups, friends, wall, photos";

    @NonNull
    private Subscriber<FragmentEvents> getFragmentEventsSubscriber()
    {
        return Subscribers.create(new Action1<FragmentEvents>()
        {
            @Override
            public void call(FragmentEvents fragmentsEvents)
            {


                // Events already marked opened are skipped. Each handled case calls open before
                // acting, so a re-emitted constant does not repeat its action until setObjects
                // resets the flag. Constants without a case here, such as SHOW_NOTIFICATION, are
                // ignored.
                if (!fragmentsEvents.isOpened())
                {
                    switch (fragmentsEvents)
                    {
                        case OPEN_FRAGMENT_GROUPS:
                            fragmentsEvents.open();
                            setContentFragment(new FragmentGroups());
                            break;
                        case LOG_IN:
                            fragmentsEvents.open();
                            logIn();
                            break;
                        case JOIN_GROUP_WITHOUT_LOG_IN:
                            fragmentsEvents.open();
                            // The event's object must be a Long here, or the cast throws
                            // ClassCastException.
                            joinGroupId = (Long) fragmentsEvents.getObject();
                            logIn();
                            break;
                        case OPEN_LINK:
                            fragmentsEvents.open();
                            openActivityByLink((String) fragmentsEvents.getObject());
                            break;
                        case CLOSE_VK_BASE:
                            fragmentsEvents.open();
                            // Goes through this activity's own back handling, so from the groups
                            // screen it returns to the login screen instead of closing.
                            onBackPressed();
                            break;
                        case LOG_OUT:
                            fragmentsEvents.open();
                            VKSdk.logout();
                            setContentFragment(new FragmentLogIn());
                            break;
                    }


                }
            }
        });
    }

    /**
     * Starts the VK login screen with the listed permissions only when no session exists. Its
     * outcome arrives in onActivityResult.
     */
    private void logIn()
    {
        if (!VKSdk.isLoggedIn())
        {
            VKSdk.login(this, VK_PERMISSIONS);
        }
    }

    private void openActivityByLink(String link)
    {
        Uri uri = Uri.parse(link);
        startActivity(new Intent( Intent.ACTION_VIEW, uri));
    }

    /**
     * On the groups screen the group info is reloaded in place. Otherwise the login state picks
     * the next screen, and setContentFragment additionally turns a login request into
     * FragmentGeneral while logged in.
     */
    private void processLogInOnResult()
    {
        if (currentFragment instanceof FragmentGroups)
        {
            ((FragmentGroups)currentFragment).reloadGroupInfo();
        }else
        {
            if (!VKSdk.isLoggedIn())
            {
                setContentFragment(new FragmentLogIn());
            }else
            {
                setContentFragment(new FragmentGeneral());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // VKSdk handles results from its own login screen and reports the outcome through this
        // callback. super.onActivityResult runs whatever VKSdk returns.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>()
        {
            @Override
            public void onResult(VKAccessToken res)
            {
                Log.d(LOG_TAG, "vk login success");
                // Every successful login records the login bonus before any group join is
                // attempted.
                VkSocialManager.getInstance().getVkStatisticManager().setBonusLogIn();
                if (VKSdk.isLoggedIn() && joinGroupId != null)
                {
                    VkRequestHelper.getInstance().joinInGroup(joinGroupId, new CallbackVkResponse<Integer>()
                    {
                        @Override
                        public void onComplete(Integer integer)
                        {
                            // joinGroupId is read for the bonus before it is cleared; swapping
                            // these two lines would pass null.
                            VkSocialManager.getInstance().getVkStatisticManager().setBonusJoinInGroup(joinGroupId);
                            joinGroupId = null;
                            processLogInOnResult();
                        }

                        @Override
                        public void onError(VKError error)
                        {
                            joinGroupId = null;
                            processLogInOnResult();
                        }
                    });
                }else
                {
                    processLogInOnResult();
                }

            }

            @Override
            public void onError(VKError error)
            {
                Log.e(LOG_TAG, "vk login fail");
            }
        }))
        {

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // From the groups screen, back returns to the login screen, which becomes the general
        // screen when logged in. From any other screen, the activity finishes with RESULT_OK and
        // an empty intent.
        if (currentFragment instanceof FragmentGroups)
        {
            setContentFragment(new FragmentLogIn());
        }else
        {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the manager or its input is missing, the manager is initialised with the
        // application context and the activity closes without showing any screen.
        if (VkSocialManager.getInstance() == null || VkSocialManager.getInstance().getVkBaseInput() == null)
        {
            Log.d(LOG_TAG, "finish vk base");
            VkSocialManager.init(getApplicationContext());
            finish();
            return;
        }
        setContentView(R.layout.activity_vk_social);
        imageWelcome = (ImageView) findViewById(R.id.image_welcome);
        imageWelcome.setScaleType(VkSocialManager.getInstance().getVkBaseInput().getCropBackgroundImage() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);

        // Looks up an optional drawable named "vk_welcome" in the host package. getIdentifier
        // returns 0 when none exists, which leaves the image unset.
        int welcomeImageId = getResources().getIdentifier("vk_welcome", "drawable", this.getPackageName());
        if (welcomeImageId != 0)
        {
            imageWelcome.setImageResource(welcomeImageId);
        }

        setContentFragment(new FragmentLogIn());
    }

    @Override
    protected void onDestroy()
    {
        if (currentFragment != null)
        {
            currentFragment.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        fragmentEventsSubscriber = getFragmentEventsSubscriber();
        // A fresh subscriber is created on each start because an RxJava Subscriber stays
        // unsubscribed once onStop has unsubscribed it.
        VkSocialManager.getInstance().getFragmentsEventObservable().subscribe(fragmentEventsSubscriber);
    }

    @Override
    protected void onStop()
    {
        if (fragmentEventsSubscriber != null)
        {
            fragmentEventsSubscriber.unsubscribe();
        }
        super.onStop();
    }

    /**
     * Does nothing when the requested fragment has the same class as the current one, so repeated
     * events do not reload the screen. A FragmentLogIn request while logged in is replaced by
     * FragmentGeneral. commitAllowingStateLoss lets the swap run even after state was saved, as
     * from the asynchronous login callback.
     */
    public void setContentFragment(Fragment fragment)
    {
        if (currentFragment == null || currentFragment.getClass() != fragment.getClass())
        {
            if (fragment instanceof FragmentLogIn && VKSdk.isLoggedIn())
            {
                setContentFragment(new FragmentGeneral());
            }else
            {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.vk_content_container, fragment);

                fragmentTransaction.commitAllowingStateLoss();
                currentFragment = fragment;
            }
        }
    }
}
