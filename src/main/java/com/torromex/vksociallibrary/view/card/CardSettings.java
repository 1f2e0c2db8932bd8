/*
 * Shows one settings card in a RecyclerView. The card is in one of two modes: the signed-in user
 * with a log-out button, or a group with a join or go-to button. setIdGroup picks the mode, resets
 * the view and starts an asynchronous VK request. That request's callbacks fill in the name,
 * photo, button text and coin reward. Request errors are passed to settingsAdapter, so
 * setSettingsAdapter must be called before a request can fail. buttonClick reads the same groupId
 * and group fields to decide whether to log out, open the group link or join the group, and a
 * successful join calls setIdGroup again to refresh the card.
 */
package com.torromex.vksociallibrary.view.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torromex.vksociallibrary.Common;
import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.adapter.SettingsAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.entity.Group;
import com.torromex.vksociallibrary.model.entity.User;
import com.torromex.vksociallibrary.model.helper.DownloadHelper;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.vk.sdk.api.VKError;

import java.text.DecimalFormat;

public class CardSettings extends CardWithPhoto{

    private static final String LOG_TAG = CardSettings.class.getSimpleName();

    private SettingsAdapter settingsAdapter;
    private TextView button;
    private TextView name;
    private TextView coins;
    private LinearLayout coinsLayout;
    private ImageView imageMoney;
    /**
     * A null value means the card is in current-user mode. Only setIdGroup writes this field.
     */
    private Long groupId;
    /**
     * Holds the group loaded for groupId. It is null from setIdGroup until the loadGroupInfo
     * callback completes.
     */
    private Group group;
    private int position;

    public CardSettings(View itemView) {
        super(itemView);

        button = (TextView)itemView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });

        name = (TextView)itemView.findViewById(R.id.name);
        coins = (TextView)itemView.findViewById(R.id.count_coins);
        coinsLayout = (LinearLayout)itemView.findViewById(R.id.coins_layout);
        imageMoney = (ImageView)itemView.findViewById(R.id.image_money);

        // Decodes a placeholder, crops it to a circle and shows it until a downloaded photo
        // replaces it.
        Bitmap bitmapPlaceholder = BitmapFactory.decodeResource(photo.getContext().getResources(), R.drawable.placeholder_circle);
        photo.setImageBitmap(Common.createCircleBitmap(bitmapPlaceholder));

        Common.setImageMoneyInImageView(imageMoney);
    }

    //<editor-fold desc="Load info">
    private void loadCurrentUser(){
        VkRequestHelper.getInstance().getCurrentUser(new CallbackVkResponse<User>() {
            @Override
            public void onComplete(User user) {
                name.setText(user.getFirstName() + " " + user.getLastName());
                // The photo size requested is the photo view's current height, which is 0 if the
                // card has not been laid out yet.
                DownloadHelper.downloadCircleImageIntoView(user.getUrlPhoto(getPhotoImageViewHeightWidth()), photo);
            }

            @Override
            public void onError(VKError error) {
                Log.e(LOG_TAG, "Fail load info about current user");
                settingsAdapter.processProblemInternet();
            }
        });
    }

    private void loadGroupInfo(){
        VkRequestHelper.getInstance().getGroups(new Long[]{groupId}, new CallbackVkResponse<Group[]>() {
            @Override
            public void onComplete(Group[] groups) {
                // The request asks for exactly one id, so the first element is taken as the group.
                group = groups[0];
                name.setText(group.getName());
                if(group.isMember()){
                    button.setText(R.string.go_to);

                    // Reports the existing membership to the statistic manager.
                    VkSocialManager.getInstance().getVkStatisticManager().setBonusJoinInGroup(group.getId());
                } else {
                    button.setText(R.string.join);

                    // The reward is shown only while the statistic manager has no join recorded
                    // for this group. Otherwise coinsLayout stays INVISIBLE, as setIdGroup left
                    // it.
                    if(!VkSocialManager.getInstance().getVkStatisticManager().isJoinedGroup(group.getId())){
                        double moneyForJoinInGroup = VkSocialManager.getInstance().getVkBaseInput().getMoneyForJoinInGameGroup();
                        DecimalFormat decimalFormat = VkSocialManager.getInstance().getDecimalFormatTwoScale();
                        coins.setText(decimalFormat.format(moneyForJoinInGroup));
                        coinsLayout.setVisibility(View.VISIBLE);
                    }
                }

                DownloadHelper.downloadCircleImageIntoView(group.getUrlPhoto(getPhotoImageViewHeightWidth()), photo);
            }

            @Override
            public void onError(VKError error) {
                Log.e(LOG_TAG, "fail load info about group");
                settingsAdapter.processProblemInternet();
            }
        });
    }
    //</editor-fold>

    void buttonClick(){
        // With no group id the button acts as log out, matching the log_out text set in
        // setIdGroup.
        if(groupId == null) {
            VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.LOG_OUT.setObjects(null, false));
        } else {
            // While the group info is still loading, group is null and the click does nothing.
            if(group != null) {
                if (group.isMember()) {
                    String urlStringBase = photo.getContext().getString(R.string.vk_link_club_base);
                    // The link is the base string followed by the decimal id, so id 123 gives the
                    // base plus "123".
                    String urlGroup = urlStringBase + Long.toString(group.getId());
                    VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.OPEN_LINK.setObjects(urlGroup, false));
                } else {
                    // Keeps the group present at click time so the callback uses its id even if
                    // setIdGroup clears the group field in the meantime.
                    final Group joinedGroup = group;
                    VkRequestHelper.getInstance().joinInGroup(joinedGroup.getId(), new CallbackVkResponse<Integer>() {
                        @Override
                        public void onComplete(Integer integer) {
                            Log.d(LOG_TAG, "Вступили в группу");
                            String message = photo.getContext().getString(R.string.join_in_group_success);
                            VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(true, message), false));
                            VkSocialManager.getInstance().getVkStatisticManager().setBonusJoinInGroup(joinedGroup.getId());
                            VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.RELOAD_GROUPS.setObjects(null, false));
                            // Reads the groupId field when the callback runs and reloads the card,
                            // so a joined group now shows go-to.
                            setIdGroup(groupId);
                        }

                        @Override
                        public void onError(VKError error) {
                            Log.e(LOG_TAG, "Не удалось вступить в группу");
                            String message = photo.getContext().getString(R.string.join_in_group_fail);
                            VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(false, message), false));
                        }
                    });
                }
            }
        }
    }

    public void setIdGroup(Long groupId){
        // Resets the card before loading: the coins are hidden, and the log-out mode gets the red
        // background.
        coinsLayout.setVisibility(View.INVISIBLE);
        button.setBackgroundResource(groupId == null ? R.drawable.vk_red_button_background : R.drawable.vk_button_background);
        button.setText(groupId == null ? R.string.log_out : R.string.join);

        if(groupId == null){
            this.groupId = null;
            loadCurrentUser();
        } else {
            this.groupId = groupId;
            // Clearing the cached group makes clicks do nothing until the new info arrives.
            group = null;
            loadGroupInfo();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSettingsAdapter(SettingsAdapter settingsAdapter) {
        this.settingsAdapter = settingsAdapter;
    }
}
