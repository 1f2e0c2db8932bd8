/*
 * Hosts a ViewPager with an invite page at index 0 and a friends-in-app page otherwise, plus
 * header texts about friends in the game and the invite reward. A presenter is created on the
 * first onStart, kept across stop/start, and fills the header through the public setters. Every
 * page change publishes an event naming the page that is now current, which the friends-in-app
 * page listens for. openFragmentInvite and openFragmentFriendsInApp let outside code switch pages.
 */
package com.torromex.vksociallibrary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.adapter.FriendsFragmentAdapter;
import com.torromex.vksociallibrary.controller.presenter.PresenterFriends;
import com.torromex.vksociallibrary.model.VkBaseInput;
import com.torromex.vksociallibrary.model.VkSocialManager;

import java.text.DecimalFormat;

public class FragmentFriends extends Fragment{

    private static final String LOG_TAG = FragmentFriends.class.getSimpleName();

    private PresenterFriends presenterFriends;
    private TextView textCountFriendsInGame;
    private TextView textInfoAboutFriendsInGame;
    private ViewPager viewPager;
    private FriendsFragmentAdapter friendsFragmentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vk_info, container, false);

        textCountFriendsInGame = (TextView)view.findViewById(R.id.count_friends_in_game);
        textInfoAboutFriendsInGame = (TextView )view.findViewById(R.id.info_about_friends_in_game);
        viewPager = (ViewPager)view.findViewById(R.id.pager);

        // The pages are nested fragments, so they are managed by the child fragment manager.
        friendsFragmentAdapter = new FriendsFragmentAdapter(this.getChildFragmentManager());

        viewPager.setAdapter(friendsFragmentAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The event is derived from viewPager.getCurrentItem rather than from the position
                // argument.
                sendInfoOpenedFragmentNumber();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is created once and reused on later starts.
        if(presenterFriends == null){
            presenterFriends = new PresenterFriends(this);
        }

        presenterFriends.onStart();
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the fragment itself.
        presenterFriends.onStop();

        super.onStop();
    }

    public void openFragmentFriendsInApp(){
        viewPager.setCurrentItem(1);
    }

    public void openFragmentInvite(){
        viewPager.setCurrentItem(0);
    }

    public void sendInfoOpenedFragmentNumber(){
        FragmentEvents fragmentEvents;
        // Index 0 is the invite page; any other index is reported as the friends-in-app page.
        if(viewPager.getCurrentItem() == 0){
            fragmentEvents = FragmentEvents.OPENED_FRAGMENT_INVITE_FRIENDS;
        } else {
            fragmentEvents = FragmentEvents.OPENED_FRAGMENT_FRIENDS_IN_APP;
        }

        // Skips publishing when there is no manager instance.
        if(VkSocialManager.getInstance() != null){
            VkSocialManager.getInstance().sendFragmentEventPublish(fragmentEvents);
        }
    }

    public void setCountFriendsInGame(long countFriendsInGame) {
        // getString needs an attached fragment, so updates that arrive after the fragment is
        // detached are dropped.
        if(isAdded()) {
            // The plural form for "friend" is chosen by the count cast to int.
            textCountFriendsInGame.setText(getString(
                    R.string.count_friends_in_game,
                    countFriendsInGame,
                    viewPager.getContext().getResources().getQuantityString(R.plurals.friend, (int) countFriendsInGame)));
        }
    }

    public void setMoneyForInviteFriend(double moneyForInviteFriend) {
        // The pattern "#.##" prints at most two fraction digits, so 2.5 gives "2.5" and 3.0 gives
        // "3".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        int res = 0;
        // The plural resource for the reward word follows the currency type set in the base input.
        VkBaseInput.TypeMoney typeMoney = VkSocialManager.getInstance().getVkBaseInput().getTypeMoney();
        switch (typeMoney){
            case CRYSTALS:
                res = R.plurals.crystal;
                break;
            case GOLD:
                res = R.plurals.gold;
                break;
            case STARS:
                res = R.plurals.star;
                break;
        }

        // The first word agrees with the reward truncated to int, so 2.5 uses the quantity 2. The
        // second word is the form for 100.
        String textAboutInfo0 = viewPager.getContext().getResources().getQuantityString(res, (int) moneyForInviteFriend);
        String textAboutInfo1 = viewPager.getContext().getResources().getQuantityString(res, 100);

        textInfoAboutFriendsInGame.setText(
                getString(R.string.info_about_friend_in_game, decimalFormat.format(moneyForInviteFriend), textAboutInfo0, textAboutInfo1)
        );
    }
}
