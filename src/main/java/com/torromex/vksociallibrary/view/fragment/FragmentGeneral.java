/*
 * Top-level screen with a close button, a notification bar, three tab buttons and a two-page
 * pager: position 1 is settings and any other position is the friends screen. Tab buttons 0 and 1
 * both show page 0 and send an event naming which friends sub-page to open; button 2 shows page 1.
 * Page changes and the close button are reported as fragment events through VkSocialManager. A
 * presenter, created on the first onStart and kept afterwards, calls selectButtonFragments and
 * showInviteNotification to update the screen.
 */
package com.torromex.vksociallibrary.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.adapter.GeneralFragmentAdapter;
import com.torromex.vksociallibrary.controller.presenter.PresenterGeneral;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.view.ButtonFragmentView;
import com.torromex.vksociallibrary.view.NotificationBar;

public class FragmentGeneral extends Fragment{

    private static final String LOG_TAG = FragmentGeneral.class.getSimpleName();

    private PresenterGeneral presenterGeneral;
    private RelativeLayout topBarLayout;
    private ViewPager pagerFragment;
    private ButtonFragmentView buttonFragmentView0;
    private ButtonFragmentView buttonFragmentView1;
    private ButtonFragmentView buttonFragmentView2;
    private NotificationBar notificationBar;
    private GeneralFragmentAdapter generalFragmentAdapter;
    private ObjectAnimator yShiftTo;
    private ObjectAnimator yShiftFrom;
    private AnimatorSet animatorSetNotificationBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general, container, false);

        pagerFragment = (ViewPager)view.findViewById(R.id.pager_fragment);
        buttonFragmentView0 = (ButtonFragmentView)view.findViewById(R.id.button_fragment_0);
        buttonFragmentView1 = (ButtonFragmentView)view.findViewById(R.id.button_fragment_1);
        buttonFragmentView2 = (ButtonFragmentView)view.findViewById(R.id.button_fragment_2);

        buttonFragmentView0.setText(getString(R.string.invite));
        buttonFragmentView0.setImageId(R.drawable.invite);
        buttonFragmentView1.setText(getString(R.string.friends));
        buttonFragmentView1.setImageId(R.drawable.friends);
        buttonFragmentView2.setText(getString(R.string.settings));
        buttonFragmentView2.setImageId(R.drawable.setting);

        buttonFragmentView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 hosts the friends screen; the event tells it to open its invite sub-page.
                pagerFragment.setCurrentItem(0);

                VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.OPEN_FRAGMENT_INVITE.setObjects(null, false));
            }
        });

        buttonFragmentView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same page 0 as the invite button but requests the friends-in-app
                // sub-page instead.
                pagerFragment.setCurrentItem(0);

                VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.OPEN_FRAGMENT_FRIENDS_IN_APP.setObjects(null, false));
            }
        });

        buttonFragmentView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagerFragment.setCurrentItem(1);
            }
        });

        generalFragmentAdapter = new GeneralFragmentAdapter(this.getChildFragmentManager());
        pagerFragment.setAdapter(generalFragmentAdapter);

        pagerFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 1){
                    // Settings uses the publish channel with the bare event, while the friends
                    // page uses sendFragmentEvent with cleared objects.
                    VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.OPENED_FRAGMENT_SETTINGS);
                } else {
                    VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.OPENED_FRAGMENT_FRIENDS.setObjects(null, false));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the first button is highlighted at start; the page listener here does not change
        // the selection.
        selectButtonFragments(0);

        RelativeLayout buttonClose = (RelativeLayout)view.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.CLOSE_VK_BASE.setObjects(null, false));
            }
        });

        notificationBar = (NotificationBar)view.findViewById(R.id.notification_bar);
        topBarLayout = (RelativeLayout)view.findViewById(R.id.top_bar_layout);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is created once and reused on later starts.
        if(presenterGeneral == null){
            presenterGeneral = new PresenterGeneral(this);
        }

        presenterGeneral.onStart();
    }

    @Override
    public void onStop() {
        presenterGeneral.onStop();

        super.onStop();
    }

    /**
     * Selects only the button whose index matches; an index outside 0 to 2 leaves all three
     * unselected.
     */
    public void selectButtonFragments(int buttonIndex){
        buttonFragmentView0.select(buttonIndex == 0);
        buttonFragmentView1.select(buttonIndex == 1);
        buttonFragmentView2.select(buttonIndex == 2);
    }

    public void showInviteNotification(boolean status, String message){
        // Stops any running slide so a new message restarts the animation from the beginning.
        if(animatorSetNotificationBar != null) {
            animatorSetNotificationBar.cancel();
            animatorSetNotificationBar.end();
        }

        notificationBar.setState(status, message);

        // The bar slides from one top-bar height above the top bar down onto it. For example, a
        // top bar at y 0 with height 120 moves the bar from -120 to 0.
        float yFrom = topBarLayout.getY() - topBarLayout.getHeight();
        float yTo = topBarLayout.getY();
        yShiftTo = ObjectAnimator.ofFloat(notificationBar, "y", yFrom, yTo).setDuration(400);
        yShiftFrom = ObjectAnimator.ofFloat(notificationBar, "y", yTo, yFrom).setDuration(400);
        // After a 400 ms slide in, the bar stays for 800 ms and then slides out over 400 ms, about
        // 1.6 s in all.
        yShiftFrom.setStartDelay(800);

        animatorSetNotificationBar = new AnimatorSet();
        animatorSetNotificationBar.play(yShiftTo);
        // The slide out is chained after the slide in, so both run in order from one start call.
        animatorSetNotificationBar.play(yShiftFrom).after(yShiftTo);
        animatorSetNotificationBar.start();
    }
}
