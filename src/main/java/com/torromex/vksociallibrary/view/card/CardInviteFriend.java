/*
 * A list card holder on the invite screen that takes one of four roles chosen by setType(): invite
 * a friend, share on the wall, join the game's group, or show an info text. setType() clears the
 * stored user and group, resets the coin row, info text and placeholder photo, and then sets up
 * the role. For GROUP_GAME it starts an asynchronous group load. setUser() fills a USER card after
 * setType(). A click branches on the stored type and sends the matching VK request. Results are
 * reported by publishing SHOW_NOTIFICATION events, and rewards are recorded in the statistic
 * manager. The invite adapter is used both to remove a card after an invite and to report a failed
 * group load.
 */
package com.torromex.vksociallibrary.view.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torromex.vksociallibrary.Common;
import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.adapter.InviteAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.entity.Group;
import com.torromex.vksociallibrary.model.entity.User;
import com.torromex.vksociallibrary.model.helper.DownloadHelper;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.vk.sdk.api.VKError;

import java.text.DecimalFormat;

public class CardInviteFriend extends CardWithPhoto {
    private static final String LOG_TAG = CardInviteFriend.class.getSimpleName();

    private TextView name;
    private TextView button;

    private LinearLayout coinsLayout;
    private TextView countCoins;
    private ImageView imageMoney;

    private RelativeLayout cardLayout;
    private TextView infoText;

    /**
     * Set only by setUser() and cleared by every setType(), so it holds a user only for a USER
     * card bound after its type.
     */
    private User user;
    /**
     * The adapter index of this card, used to remove it after a successful invite; a negative
     * value skips the removal.
     */
    private int position;

    private InviteAdapter inviteAdapter;

    /**
     * Filled only by loadGroupInfo() while the card is still GROUP_GAME; until then a GROUP_GAME
     * click does nothing.
     */
    private Group group;

    private Type type;

    /**
     * Formats the coin amounts shown in the coin row, taken from the manager's two-scale decimal
     * format.
     */
    private DecimalFormat format;

    public enum Type {
        USER,
        SHARE,
        GROUP_GAME,
        INFO
    }

    public CardInviteFriend(View itemView) {
        super(itemView);
        button = (TextView) itemView.findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });

        name = (TextView) itemView.findViewById(R.id.name);
        countCoins = (TextView) itemView.findViewById(R.id.count_coins);
        coinsLayout = (LinearLayout) itemView.findViewById(R.id.coins_layout);

        button.setText(R.string.invite);
        button.setBackgroundResource(R.drawable.vk_button_background);


        cardLayout = (RelativeLayout) itemView.findViewById(R.id.card_layout);
        infoText = (TextView) itemView.findViewById(R.id.info);

        imageMoney = (ImageView) itemView.findViewById(R.id.image_money);
        // The format is read once per holder and reused for every binding.
        format = VkSocialManager.getInstance().getDecimalFormatTwoScale();

        Common.setImageMoneyInImageView(imageMoney);
    }

    /**
     * The action depends on the type given to setType(). INFO has no branch, so clicking an info
     * card does nothing.
     */
    private void buttonClick() {
        switch (type) {
            case USER:
                // A USER card with no user bound yet ignores the click.
                if (user != null) {
                    VkRequestHelper.getInstance().inviteFriend(user.getId(), new CallbackVkResponse<Long>() {
                        @Override
                        public void onComplete(Long aLong) {
                            // The user field is checked again because a later setType() can clear
                            // it before the reply arrives.
                            Log.e(LOG_TAG, user != null ? "success invite friend  id " + user.getId() : "success invite friend ");

                            final String stringSuccess = name.getContext().getString(R.string.invite_success);
                            VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(true, stringSuccess), false));

                            // The reward is the invite amount from the base input, the same value
                            // shown in the coin row by setUser().
                            VkSocialManager.getInstance().getVkStatisticManager().increaseBonus(VkSocialManager.getInstance().getVkBaseInput().getMoneyForInviteFriend());

                            // The card is removed by the position stored when it was bound, and
                            // only when an adapter has been set.
                            if (position >= 0 && inviteAdapter != null)
                                inviteAdapter.removeCardByIndex(position);
                        }

                        @Override
                        public void onError(VKError error) {
                            Log.e(LOG_TAG, user != null ? "fail invite friend  id " + user.getId() : "fail invite friend ");
                            final String stringFail = name.getContext().getString(R.string.invite_fail);
                            VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(false, stringFail), false));
                        }
                    });
                }

                break;
            case SHARE:
                final String messageShareOnWall = VkSocialManager.getInstance().getVkBaseInput().getMessageShareOnWall();
                final String shareLinkPhoto = VkSocialManager.getInstance().getVkBaseInput().getShareLinkPhoto();

                VkRequestHelper.getInstance().shareOnWell(messageShareOnWall, shareLinkPhoto, new CallbackVkResponse<Long>() {
                    @Override
                    public void onComplete(Long aLong) {
                        Log.d(LOG_TAG, "Share on well is success");
                        final String stringSuccess = name.getContext().getString(R.string.share_success);
                        VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(true, stringSuccess), false));

                        // After the share bonus is recorded, setType(SHARE) runs again so the coin
                        // row is worked out anew from isSharedOnWall().
                        VkSocialManager.getInstance().getVkStatisticManager().setBonusForShareOnWall();
                        setType(Type.SHARE);
                    }

                    @Override
                    public void onError(VKError error) {
                        Log.e(LOG_TAG, "Share on well is fail");
                        final String stringFail = name.getContext().getString(R.string.share_fail);
                        VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(false, stringFail), false));

                    }
                });

                break;
            case GROUP_GAME:
                if (group != null) {
                    // A member gets an OPEN_LINK event with the club base link plus the group id
                    // instead of a second join request.
                    if (group.isMember()) {
                        String urlOnGroup = photo.getContext().getString(R.string.vk_link_club_base) + Long.toString(group.getId());
                        VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.OPEN_LINK.setObjects(urlOnGroup, false));
                    } else {
                        // The group is copied into a final local so the callback uses the group
                        // the request was made for, even if setType() clears the field first.
                        final Group joinedGroup = group;
                        VkRequestHelper.getInstance().joinInGroup(joinedGroup.getId(), new CallbackVkResponse<Integer>() {
                            @Override
                            public void onComplete(Integer integer) {
                                Log.d(LOG_TAG, "Вступили в группу в группу");
                                // On success the card is switched to member state right away, with
                                // no reload: the coin row is hidden and the button reads go_to.
                                coinsLayout.setVisibility(View.GONE);
                                button.setText(photo.getContext().getString(R.string.go_to));

                                String message = photo.getContext().getString(R.string.join_in_group_success);
                                VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(true, message), false));
                                VkSocialManager.getInstance().getVkStatisticManager().setBonusJoinInGroup(joinedGroup.getId());
                                // RELOAD_GROUPS is published so other screens can refresh their
                                // group lists after the join.
                                VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.RELOAD_GROUPS.setObjects(null, false));
                            }

                            @Override
                            public void onError(VKError vkError) {
                                Log.e(LOG_TAG, "Не удалось вступить в группу");
                                String message = photo.getContext().getString(R.string.join_in_group_fail);
                                VkSocialManager.getInstance().sendFragmentEventPublish(FragmentEvents.SHOW_NOTIFICATION.setObjects(Pair.create(false, message), false));
                            }
                        });
                    }


                }
                break;
        }
    }

    /**
     * Asks for the game group whose id comes from the base input. If the card has changed type
     * before the reply, the reply is dropped so it cannot overwrite a rebound card.
     */
    private void loadGroupInfo() {
        VkRequestHelper.getInstance().getGroups(new Long[]{VkSocialManager.getInstance().getVkBaseInput().getIdGameGroup()}, new CallbackVkResponse<Group[]>() {
            @Override
            public void onComplete(Group[] groups) {
                if (type != Type.GROUP_GAME)
                    return;
                group = groups[0];

                // A member records the join bonus and loses the coin row. A non-member sees the
                // coin row only if no join has been recorded yet for that group id.
                if (group.isMember()) {
                    VkSocialManager.getInstance().getVkStatisticManager().setBonusJoinInGroup(group.getId());
                    button.setText(photo.getContext().getString(R.string.go_to));
                    coinsLayout.setVisibility(View.GONE);
                } else {
                    button.setText(photo.getContext().getString(R.string.join));
                    coinsLayout.setVisibility(VkSocialManager.getInstance().getVkStatisticManager().isJoinedGroup(group.getId()) ? View.GONE : View.VISIBLE);
                }

                // The amount is set on every reply, even when the coin row is hidden, so it is
                // correct if the row is shown later.
                countCoins.setText(format.format(VkSocialManager.getInstance().getVkBaseInput().getMoneyForJoinInGameGroup()));
                DownloadHelper.downloadCircleImageIntoView(group.getUrlPhoto(getPhotoImageViewHeightWidth()), photo);
            }

            @Override
            public void onError(VKError error) {
                Log.e(LOG_TAG, "Fail load group game");
                inviteAdapter.processProblemInternet();
            }
        });
    }

    public Type getType() {
        return type;
    }

    public void setInviteAdapter(InviteAdapter inviteAdapter) {
        this.inviteAdapter = inviteAdapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * user and group are cleared first so a click or reply from an earlier binding cannot act on
     * this one. The coin row and info text are hidden and the placeholder photo restored before
     * the role adds its own content.
     */
    public void setType(Type type) {
        group = null;
        user = null;

        this.type = type;

        coinsLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);

        Bitmap placeholder = BitmapFactory.decodeResource(photo.getContext().getResources(), R.drawable.placeholder);
        photo.setImageBitmap(Common.createCircleBitmap(placeholder));

        switch (type) {
            case INFO:
                infoText.setVisibility(View.VISIBLE);
                break;
            case GROUP_GAME:
                // GROUP_GAME shows join at first, and loadGroupInfo() may switch the button to
                // go_to once membership is known.
                cardLayout.setBackgroundColor(photo.getContext().getResources().getColor(R.color.very_light_blue));
                button.setText(photo.getContext().getString(R.string.join));
                name.setText(photo.getContext().getString(R.string.new_friends_in_group_game));
                loadGroupInfo();
                break;
            case USER:
                cardLayout.setBackgroundColor(photo.getContext().getResources().getColor(R.color.white));
                button.setText(photo.getContext().getString(R.string.invite));
                break;
            case SHARE:
                cardLayout.setBackgroundColor(photo.getContext().getResources().getColor(R.color.very_light_blue));

                name.setText(photo.getContext().getString(R.string.share_on_well));
                button.setText(photo.getContext().getString(R.string.share));

                // The share reward is offered only until a wall share has been recorded.
                coinsLayout.setVisibility(VkSocialManager.getInstance().getVkStatisticManager().isSharedOnWall() ? View.GONE : View.VISIBLE);

                // The share icon replaces the circular placeholder set above.
                photo.setImageResource(R.drawable.share);
                countCoins.setText(format.format(VkSocialManager.getInstance().getVkBaseInput().getMoneyForShareOnWall()));
                break;
        }
    }

    /**
     * A null user leaves the card unchanged. Call this after setType(USER), which sets the
     * background and button text that this method does not touch.
     */
    public void setUser(User user) {
        if (user != null) {
            group = null;
            this.user = user;
            name.setText(user.getFirstName() + " " + user.getLastName());
            // The invite reward row is always shown for a user, using the same amount that a
            // successful invite later adds.
            coinsLayout.setVisibility(View.VISIBLE);
            countCoins.setText(format.format(VkSocialManager.getInstance().getVkBaseInput().getMoneyForInviteFriend()));

            DownloadHelper.downloadCircleImageIntoView(user.getUrlPhoto(getPhotoImageViewHeightWidth()), photo);
        }
    }
}
