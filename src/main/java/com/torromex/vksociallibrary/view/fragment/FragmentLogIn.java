/*
 * Builds the screen that offers the user a VK connection and shows the coin reward for connecting.
 * Each of its three buttons only hands a FragmentEvents value to VkSocialManager: log in, open
 * groups, or close. If the manager or its base input is missing, the hosting activity is finished
 * and the bare inflated layout is returned with no listeners and no text set.
 */
package com.torromex.vksociallibrary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torromex.vksociallibrary.Common;
import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.model.VkSocialManager;

import java.text.DecimalFormat;

/**
 * Fragment, which offers user to connect to VK.
 */

public class FragmentLogIn extends Fragment {
    private static final String LOG_TAG = FragmentLogIn.class.getSimpleName();

    private TextView countCoins;
    private ImageView imageMoney;
    private LinearLayout coinsLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_log_in, container, false);

        countCoins = (TextView) rootView.findViewById(R.id.count_coins);
        coinsLayout = (LinearLayout) rootView.findViewById(R.id.coins_layout);
        imageMoney = (ImageView) rootView.findViewById(R.id.image_money);

        // This check comes before any other manager access because every later line dereferences
        // getInstance() or getVkBaseInput(). Returning early keeps those calls from running on
        // null.
        if (VkSocialManager.getInstance() == null || VkSocialManager.getInstance().getVkBaseInput() == null) {
            getActivity().finish();
            return rootView;
        }

        // The reward row is hidden once the statistics manager reports a past log-in, and shown
        // otherwise.
        coinsLayout.setVisibility(VkSocialManager.getInstance().getVkStatisticManager().isLogInInPast() ? View.GONE : View.VISIBLE);

        RelativeLayout buttonConnect = (RelativeLayout) rootView.findViewById(R.id.button_connect);
        buttonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing here beyond handing LOG_IN to the manager. The two other
                // buttons pass the same setObjects arguments with their own events.
                VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.LOG_IN.setObjects(null, false));
            }
        });

        TextView buttonVkGroups = (TextView) rootView.findViewById(R.id.button_vk_groups);
        buttonVkGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.OPEN_FRAGMENT_GROUPS.setObjects(null, false));
            }
        });

        TextView buttonNotNow = (TextView) rootView.findViewById(R.id.button_not_now);
        buttonNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.CLOSE_VK_BASE.setObjects(null, false));
            }
        });

        // The amount is formatted with the manager's shared formatter, so the text follows
        // whatever pattern that formatter holds.
        DecimalFormat decimalFormatTwoScale = VkSocialManager.getInstance().getDecimalFormatTwoScale();
        countCoins.setText(decimalFormatTwoScale.format(VkSocialManager.getInstance().getVkBaseInput().getMoneyForConnect()));
        Common.setImageMoneyInImageView(imageMoney);

        return rootView;
    }
}
