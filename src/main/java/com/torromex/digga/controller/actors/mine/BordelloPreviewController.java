/*
 * Shows a 320x89 panel that either invites the player to open the bordello or shows an open button
 * beside the friend to beat. The constructor builds both groups, subscribes one refresh action to
 * the social-network and friend-to-beat update events, and refreshes once. updateGroups shows at
 * most one of the two groups, based on the bordello friend count and the VK-allowed flag. It then
 * places the friends group's button around the friend-to-beat card. Both groups get their button
 * from the same factory, which sizes its position from inviteGroup, so inviteGroup must be built
 * first.
 */
package com.torromex.digga.controller.actors.mine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.friends.entity.Friend;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;
import com.torromex.digga.model.localization.LocalizationManager;

import rx.functions.Action1;

class BordelloPreviewController extends Group {
    private Group inviteGroup;
    private Group friendsGroup;
    private Button friendInviteButton;

    private FriendToBeatInfoController friendToBeatController;

    BordelloPreviewController(AssetManager assetManager) {
        ScaleHelper.setSize(this, 320, 89);

        createViews(assetManager);

        Action1 onUpdate = (param) -> {
            updateGroups();
        };

        // One action serves both events and ignores its parameter, so each event just triggers a
        // full refresh of visibility and layout.
        CoreManager.getInstance().getGeneralManager().getPlayerSocialNetworkUpdatedEvent().subscribe(onUpdate);
        CoreManager.getInstance().getFriendsManager().getFriendToBeatUpdatedEvent().subscribe(onUpdate);
        // The first refresh runs right away, so the panel matches the current state before any
        // event fires.
        updateGroups();
    }

    private void createFriendsGroup(AssetManager assetManager, TextureAtlas atlas) {
        friendsGroup = new Group();
        friendsGroup.setSize(this.getWidth(), this.getHeight());
        this.addActor(friendsGroup);

        // This runs after createInviteGroup, because createInviteButton reads inviteGroup's size;
        // swapping the calls in createViews would dereference a null group.
        friendInviteButton = createInviteButton(atlas);
        friendsGroup.addActor(friendInviteButton);

        friendToBeatController = new FriendToBeatInfoController(assetManager);
        friendsGroup.addActor(friendToBeatController);
    }

    private Button createInviteButton(TextureAtlas atlas) {
        // Left and right borders of 108 px stay unstretched and there is no top or bottom split,
        // so only the middle stretches horizontally when the button widens.
        NinePatch inviteButtonPatch = new NinePatch(atlas.findRegion("vk_bordello_main_button"),108,48,0,0);
        // The scale makes the patch's total height match the button's scaled height of 61, so the
        // borders shrink or grow with the screen scale.
        float inviteButtonScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(61), inviteButtonPatch.getTotalHeight());
        inviteButtonPatch.scale(inviteButtonScale, inviteButtonScale);

        Button inviteButton = new TintFixedSizeButton(new NinePatchDrawable(inviteButtonPatch));
        {
            Label.LabelStyle inviteStyle = new Label.LabelStyle();
            inviteStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

            Label invite = new Label(LocalizationManager.get("BORDELLO_OPEN_BUTTON"), inviteStyle);
            invite.setFontScale(ScaleHelper.scaleFont(9));
            invite.pack();
            // pack measures the text at its natural size, then the width is fixed to 60 and
            // wrapping is turned on so longer translations break into lines inside the button.
            invite.setWidth(ScaleHelper.scale(60));
            invite.setWrap(true);

            // Building button
            {
                // Set size of button
                ScaleHelper.setSize(inviteButton, 138, 61);

                // Building invite text
                {
                    // The text sits on the right of the button, raised by a bottom pad of 17; its
                    // cell takes the label's measured size.
                    inviteButton.align(Align.right);
                    inviteButton.add(invite)
                                .padBottom(ScaleHelper.scale(17))
                                .size(invite.getWidth(), invite.getHeight());
                }

                // Set button position
                {
                    // The button is placed relative to inviteGroup's top; in the friends group
                    // this position is overwritten by updateFriendToBeatGroup.
                    inviteButton.setPosition(inviteGroup.getWidth() / 2, inviteGroup.getHeight() - ScaleHelper.scale(28), Align.top);
                }

                // Add listener on button click
                {
                    inviteButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);

                            AudioHelper.playSound(SoundType.tap);

                            // A connected player opens the bordello at once. A player who is not
                            // connected but is allowed VK gets the connect alert, whose callback
                            // refreshes the groups. Otherwise the click only plays the tap sound.
                            if (CoreManager.getInstance()
                                           .getGeneralManager()
                                           .getState()
                                           .getNetworkType() != SocialNetworkType.None) {
                                BordelloPreviewController.this.openBordello();
                            } else if (CoreManager.getInstance()
                                                  .getGeneralManager()
                                                  .getState()
                                                  .isVkAllowed()) {

                                CoreManager.getInstance().getAlertManager().showConnectToVKAlert(() -> {
                                    BordelloPreviewController.this.updateGroups();
                                });
                            }
                        }
                    });
                }
            }
        }

        return inviteButton;
    }

    private void createInviteGroup(TextureAtlas atlas) {
        inviteGroup = new Group();
        inviteGroup.setSize(this.getWidth(), this.getHeight());
        this.addActor(inviteGroup);

        {
            Label.LabelStyle inviteLabelStyle = new Label.LabelStyle();
            inviteLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

            // The per-friend time bonus is turned into word-style time, uppercased and inserted
            // into the localized description.
            long timeForOneFriend = GameConfiguration.getInstance().getBordelloBonusData().getTimePerFriendBonus();
            String timeForOneFriendText = DiggerHelper.generateWordStyleTime(timeForOneFriend);

            Label inviteLabel = new Label(LocalizationManager.format("BORDELLO_INVITE_DESC", timeForOneFriendText.toUpperCase()), inviteLabelStyle);
            inviteLabel.setFontScale(ScaleHelper.scaleFont(9));
            inviteLabel.pack();

            // The width is set after pack with a margin of 16 on each side; wrap, top alignment
            // and layout then reflow the text to that width before it is positioned.
            inviteLabel.setWidth(this.getWidth() - ScaleHelper.scale(32));
            inviteLabel.setWrap(true);
            inviteLabel.setAlignment(Align.top);
            inviteLabel.layout();

            // Set position
            {
                inviteLabel.setPosition(inviteGroup.getWidth() / 2,
                                        inviteGroup.getHeight(),
                                        Align.top);
            }

            inviteGroup.addActor(inviteLabel);
        }

        Button inviteButton = createInviteButton(atlas);
        inviteGroup.addActor(inviteButton);
    }

    private void createViews(AssetManager assetManager) {
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        createInviteGroup(atlas);
        createFriendsGroup(assetManager, atlas);
    }

    void openBordello() {
        // openVkSocial is called with a null argument.
        CoreManager.getInstance().getFriendsManager().openVkSocial(null);
    }

    /**
     * The card is visible only while a friend to beat exists. When it is visible, the button moves
     * to the left edge, 3 in, so the card has the right side. When it is hidden, the button is
     * centred in the panel.
     */
    private void updateFriendToBeatGroup() {
        Friend friendToBeat = CoreManager.getInstance().getFriendsManager().getState().getFriendToBeat();
        friendToBeatController.setVisible(friendToBeat != null);

        if( friendToBeat != null ) {
            friendToBeatController.setFriendToBeat(friendToBeat);
        }

        // The card is positioned on every call, even when hidden: its right edge sits 3 in from
        // the panel edge and 10 above the vertical centre.
        friendToBeatController.setPosition(this.getWidth() - ScaleHelper.scale(3), this.getHeight() / 2 + ScaleHelper.scale(10), Align.right);

        if( friendToBeatController.isVisible() ){
            friendInviteButton.setPosition(ScaleHelper.scale(3), this.getHeight() / 2, Align.left);
        }
        else{
            friendInviteButton.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
        }
    }

    void updateGroups() {
        boolean vkAllowed = CoreManager.getInstance().getGeneralManager().getState().isVkAllowed();
        // Invite shows only with at most one bordello friend and VK allowed; friends shows only
        // when invite is hidden and VK is allowed. For example, a count of 1 shows invite, a count
        // of 3 shows friends, and with VK disallowed both are hidden.
        inviteGroup.setVisible( CoreManager.getInstance().getFriendsManager().getState().getBordelloFriendsCount() <= 1 && vkAllowed );
        friendsGroup.setVisible( !inviteGroup.isVisible() && vkAllowed );

        updateFriendToBeatGroup();
    }
}
