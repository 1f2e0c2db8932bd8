/*
 * Builds a popup menu of actions on one clan member and draws it over a dimmed full-screen layer
 * the size of the source actor. onAlertSet reads the target user id and a respond callback from
 * the alert data, then updateView adds the dark layer and calls createPopup, so the alert data
 * must be in place before the view is built. createPopup finds the target in the current player's
 * clan, compares access levels, and adds only the buttons the player is allowed to use. It stacks
 * them with dividers and sizes the background to the widest button. Server results either close
 * the popup or show an error notification.
 */
package com.torromex.clanplatform.ui.alertSystem.alerts;

import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.alertSystem.AlertController;
import com.torromex.clanplatform.ui.alertSystem.AlertInfo;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserMenuAlertController extends AlertController {
    /**
     * Sizes are in unscaled units and always pass through scaleHelper; each row takes
     * BUTTON_HEIGHT + DIVIDER_HEIGHT = 41 units.
     */
    private static final float BUTTON_HEIGHT = 40, BUTTON_WIDTH = 120, DIVIDER_HEIGHT = 1;
    /**
     * The int is RGBA8888, so the low byte 0x33 gives dividers an alpha of about 0.2.
     */
    private static final Color DIVIDER_COLOR = new Color(0xACB6B433);
    /**
     * Each button field is only assigned when its access check in createPopup passes, so any of
     * them except profileButton may stay null.
     */
    private Group alertGroup, responseButton, profileButton, demoteButton, promoteButton, kickButton;
    /**
     * Rows keep their insertion order, and the index sets the height of each row: index 0 sits at
     * y = 0, the bottom in scene2d, so the respond row is lowest and the kick row highest.
     */
    private List<Group> buttons;
    private Image bg;
    /**
     * Set from the alert data in onAlertSet, and compared against the current player's id and the
     * clan's user list.
     */
    long userId;
    /**
     * Taken from the alert data and run through DelegateHelper when the respond button is clicked.
     */
    private Runnable responseRunnable;
    private AssetManager assetManager;
    IL10nHelper l10nHelper;
    private FontManager fontManager;
    private ITextureHelper textureHelper;
    private TextureAtlas atlas;
    private IScaleHelper scaleHelper;
    RequestsManager requestsManager;
    GameConnector gameConnector;

    /**
     * Resolves every helper from the ClansCore singleton, so ClansCore must be initialised before
     * any of these alerts is built.
     */
    public UserMenuAlertController(Actor sourceActor, AssetManager assetManager) {
        super(sourceActor);

        this.assetManager = assetManager;

        ClansCore core = ClansCore.getInstance();

        l10nHelper = core.getL10nHelper();

        fontManager = core.getResourceManager().getFontManager();

        textureHelper = core.getResourceManager().getHelperProvider().getTextureHelper();

        atlas = textureHelper.getDefaultAtlas();

        scaleHelper = core.getResourceManager().getHelperProvider().getScaleHelper();

        requestsManager = core.getRequestsManager();
        gameConnector = core.getGameConnector();

        // Matching the source actor's size lets the overlay, which fills its parent, cover the
        // same area.
        setSize(sourceActor.getWidth(), sourceActor.getHeight());

        // A scene2d touch-down bubbles up from child actors, so a press on the overlay or on any
        // button reaches this listener and asks the alert to close.
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                closeRequest();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Rebuilds the button list from scratch and reads the current player, the clan and the alert
     * data, so it must run after onAlertSet has stored userId.
     */
    private void createPopup(){
        buttons = new LinkedList<>();

        alertGroup = new Group();
        addActor(alertGroup);

        // The starting width of scaled BUTTON_WIDTH is used to centre dividers below, before the
        // final width is known.
        alertGroup.setWidth(scaleHelper.scale(BUTTON_WIDTH));

        NinePatch patch = atlas.createPatch("white_shadowed_button");

        bg = new Image(patch);
        alertGroup.addActor(bg);

        // Stream.ofNullable gives an empty stream when the users list is null, so clanUser ends up
        // null both then and when the id is not in the clan.
        ClanUser clanUser = Stream.ofNullable(requestsManager.getPlayer().getClan().getUsers())
                .filter(user -> user.getId() == userId)
                .findFirst().orElse(null);

        int playerAccess = requestsManager.getPlayer().getStatus().getAccessLevel();

        // A respond option is offered only for another player who is a member of the current clan.
        if(requestsManager.getPlayer().getId() != userId && clanUser != null) {
            responseButton = new Group();
            scaleHelper.setSize(responseButton, BUTTON_WIDTH, BUTTON_HEIGHT);
            responseButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    DelegateHelper.run(responseRunnable);
                }
            });

            Image playerResponseIcon = new Image(atlas.findRegion("send_icon"));
            scaleHelper.setSize(playerResponseIcon, 12, 13);
            playerResponseIcon.setColor(new Color(0xACB6B4FF));
            // The group is still at y = 0 here, so its centre y in parent space equals half its
            // scaled height, which is the vertical middle in the group's own coordinates.
            playerResponseIcon.setPosition(scaleHelper.scale(10), responseButton.getY(Align.center), Align.left);
            responseButton.addActor(playerResponseIcon);

            Label.LabelStyle sendButtonLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                    new Color(0xACB6B4FF));
            Label sendButtonLabel = new Label(l10nHelper.get("CLANS_FEED_USER_MENU_RESPONSE").toUpperCase(),
                    sendButtonLabelStyle);
            sendButtonLabel.pack();
            sendButtonLabel.setAlignment(Align.center);

            sendButtonLabel.setPosition(playerResponseIcon.getRight() + scaleHelper.scale(10), responseButton.getHeight() / 2,
                    Align.left);
            // The width grows to the label's right edge plus 10 scaled units of padding, so it can
            // exceed BUTTON_WIDTH; the layout loop then widens the whole menu to match.
            responseButton.setWidth(sendButtonLabel.getRight() + scaleHelper.scale(10));
            responseButton.addActor(sendButtonLabel);

            buttons.add(responseButton);
        }

        // The profile row is added in every case, even for the player's own entry or when the user
        // is not found in the clan.
        profileButton = new Group();
        scaleHelper.setSize(profileButton, BUTTON_WIDTH, BUTTON_HEIGHT);
        profileButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // On success the player's sheet opens with the current clan; on failure the menu
                // just closes.
                gameConnector.getPlayerProfileById(userId, response -> {
                    ClansCore.getInstance().getSheetManager().showPlayer(requestsManager.getPlayer().getClan(),
                            response);
                }, () -> {
                    closeRequest();
                });
            }
        });

        Image playerProfileIcon = new Image(atlas.findRegion("profile_icon"));
        scaleHelper.setSize(playerProfileIcon, 12, 14);
        playerProfileIcon.setPosition(scaleHelper.scale(10), profileButton.getY(Align.center), Align.left);
        profileButton.addActor(playerProfileIcon);

        Label.LabelStyle profileButtonLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x20B37FFF));
        Label profileButtonLabel = new Label(l10nHelper.get("CLANS_ROOT_SECTION_PROFILE").toUpperCase(),
                profileButtonLabelStyle);
        profileButtonLabel.setAlignment(Align.center);

        profileButtonLabel.setPosition(playerProfileIcon.getRight() + scaleHelper.scale(10), profileButton.getHeight() / 2,
                Align.left);
        profileButton.addActor(profileButtonLabel);

        buttons.add(profileButton);

        // Role changes need admin access or higher, a target other than the player, and a target
        // whose known status is above pending.
        if(playerAccess >= UserStatus.admin.getAccessLevel() && userId != requestsManager.getPlayer().getId() &&
                clanUser != null && clanUser.getStatus() != null && clanUser.getStatus().getAccessLevel() > UserStatus.pending.getAccessLevel()){
            // Demote is offered only when the target ranks above member.
            if(clanUser.getStatus().getAccessLevel() > UserStatus.member.getAccessLevel()) {
                demoteButton = new Group();
                demoteButton.setSize(scaleHelper.scale(BUTTON_WIDTH), scaleHelper.scale(BUTTON_HEIGHT));
                demoteButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        requestsManager.demoteMember(userId, successResponse -> {
                            if((boolean)successResponse){
                                closeRequest();
                            } else {
                                gameConnector.showNegativeNotification(
                                        l10nHelper.get("CLANS_CLAN_DOWNGRADE_ERROR_NOTIFICATION"));
                            }
                        });
                    }
                });

                Image demoteIcon = new Image(atlas.findRegion("demote_icon"));
                scaleHelper.setSize(demoteIcon, 12, 19);

                demoteIcon.setPosition(scaleHelper.scale(10), demoteButton.getY(Align.center), Align.left);

                demoteButton.addActor(demoteIcon);

                Label.LabelStyle demoteButtonLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                        new Color(0xEC8561FF));
                Label demoteButtonLabel = new Label(l10nHelper.get("CLANS_FEED_USER_MENU_DEMOTE").toUpperCase(),
                        demoteButtonLabelStyle);
                demoteButtonLabel.pack();
                demoteButtonLabel.setAlignment(Align.center);

                demoteButtonLabel.setPosition(demoteIcon.getRight() + scaleHelper.scale(10), demoteButton.getHeight() / 2,
                        Align.left);
                demoteButton.setWidth(demoteButtonLabel.getRight() + scaleHelper.scale(10));
                demoteButton.addActor(demoteButtonLabel);

                buttons.add(demoteButton);
            }

            // Promote is offered only when the target ranks below moderator.
            if(clanUser.getStatus().getAccessLevel() < UserStatus.moderator.getAccessLevel()) {
                promoteButton = new Group();
                promoteButton.setSize(scaleHelper.scale(BUTTON_WIDTH), scaleHelper.scale(BUTTON_HEIGHT));
                promoteButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        requestsManager.promoteMember(userId, successResponse -> {
                            if((boolean)successResponse){
                                closeRequest();
                            } else {
                                gameConnector.showNegativeNotification(
                                        l10nHelper.get("CLANS_CLAN_UPGRADE_ERROR_NOTIFICATION"));
                            }
                        });
                    }
                });

                Label.LabelStyle promoteButtonLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                        new Color(0xECC261FF));
                Image promoteIcon = new Image(atlas.findRegion("promote_icon"));
                scaleHelper.setSize(promoteIcon, 12, 24);

                // The icon's top-left corner sits 9 scaled units below the top edge: with a height
                // of 40, the top lands at 31 and the 24-unit icon ends at 7.
                promoteIcon.setPosition(scaleHelper.scale(10), promoteButton.getHeight() - scaleHelper.scale(9),
                        Align.topLeft);

                promoteButton.addActor(promoteIcon);

                Label promoteButtonLabel = new Label(l10nHelper.get("CLANS_FEED_USER_MENU_PROMOTE").toUpperCase(),
                        promoteButtonLabelStyle);
                profileButtonLabel.pack();
                promoteButtonLabel.setAlignment(Align.center);

                promoteButtonLabel.setPosition(promoteIcon.getRight() + scaleHelper.scale(10),
                        promoteButton.getHeight() / 2, Align.left);
                promoteButton.addActor(promoteButtonLabel);
                promoteButton.setWidth(promoteButtonLabel.getRight() + scaleHelper.scale(10));

                buttons.add(promoteButton);
            }
        }

        // Kicking needs moderator access or higher, and the target's access must be strictly lower
        // than the player's, so two users of the same rank cannot kick each other.
        if(playerAccess >= UserStatus.moderator.getAccessLevel() && userId != requestsManager.getPlayer().getId() &&
                clanUser != null && clanUser.getStatus() != null && clanUser.getStatus().getAccessLevel() < playerAccess){
            Label.LabelStyle kickButtonLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                    new Color(0xDB4336FF));

            kickButton = new Group();
            kickButton.setSize(scaleHelper.scale(BUTTON_WIDTH), scaleHelper.scale(BUTTON_HEIGHT));
            kickButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Kick only after the player confirms it
                    ClansCore.getInstance().getAlertSystem().showPopupYesNo(l10nHelper.get("ARE_YOU_SURE_TO_KICK"), response -> {
                        // Only a confirmed yes leads to the kick request; a no leaves the menu
                        // open.
                        if((boolean)response){
                            requestsManager.kickMember(userId, successResponse -> {
                                if((boolean)successResponse){
                                    closeRequest();
                                } else {
                                    gameConnector.showNegativeNotification(
                                            l10nHelper.get("CLANS_CLAN_KICK_ERROR_NOTIFICATION"));
                                }
                            });
                        }
                    });
                }
            });


            Image kickIcon = new Image(atlas.findRegion("kicked_icon"));
            scaleHelper.setSize(kickIcon, 12, 24);

            kickIcon.setPosition(scaleHelper.scale(10), kickButton.getHeight() - scaleHelper.scale(9),
                    Align.topLeft);

            kickButton.addActor(kickIcon);

            Label kickButtonLabel = new Label(l10nHelper.get("CLANS_FEED_USER_MENU_KICK").toUpperCase(),
                    kickButtonLabelStyle);
            kickButtonLabel.pack();
            kickButtonLabel.setAlignment(Align.center);

            kickButtonLabel.setPosition(kickIcon.getRight() + scaleHelper.scale(10), kickButton.getHeight() / 2,
                    Align.left);

            kickButton.setWidth(kickButtonLabel.getRight() + scaleHelper.scale(10));
            kickButton.addActor(kickButtonLabel);

            buttons.add(kickButton);
        }

        // The menu width starts at scaled BUTTON_WIDTH and only grows to the widest row.
        float alertGroupWidth = scaleHelper.scale(BUTTON_WIDTH);
        for(int i = 0; i < buttons.size(); i++){
            Group newButton = buttons.get(i);

            // Row i starts at i times 41 scaled units; for example, the third row (i = 2) sits at
            // scale(82).
            newButton.setPosition(0, i * scaleHelper.scale(BUTTON_HEIGHT + DIVIDER_HEIGHT));

            // A divider sits only between rows. Its top edge is at row i's bottom and it is 1 unit
            // tall, so it fills the 1-unit gap above row i-1, which ends at i*41 - 1.
            if (i > 0) {
                Image divider = new Image(textureHelper.white());
                divider.setColor(DIVIDER_COLOR);
                // At BUTTON_WIDTH - 16 wide and centred on the starting width, each divider leaves
                // an 8-unit margin on each side.
                scaleHelper.setSize(divider, BUTTON_WIDTH - 16, DIVIDER_HEIGHT);
                divider.setPosition(alertGroup.getWidth() / 2, newButton.getY(), Align.top);
                alertGroup.addActor(divider);
            }

            if(newButton.getWidth() > alertGroupWidth){
                alertGroupWidth = newButton.getWidth();
            }

            alertGroup.addActor(newButton);
        }

        // The height counts one divider gap per row, including the top row; for example, 3 rows
        // give scale(123).
        float alertGroupHeight = scaleHelper.scale((BUTTON_HEIGHT + DIVIDER_HEIGHT) * buttons.size());

        alertGroup.setSize(alertGroupWidth, alertGroupHeight);

        // The background is 32 units wider and 24 taller than the buttons. It is bottom-centred 22
        // units below them, measured while the group is still at the origin, so those parent-space
        // values equal the group's local ones.
        bg.setSize(scaleHelper.scale(32) + alertGroupWidth, scaleHelper.scale(24) + alertGroupHeight);
        bg.setPosition(alertGroup.getX(Align.center), alertGroup.getY() - scaleHelper.scale(22),
                Align.bottom);

        Map<String, Object> alertData = getAlert().alertInfo;
        // The alert data must hold a Vector2 anchor and an Integer alignment under these keys; a
        // missing entry makes the cast or unboxing throw.
        alertGroup.setPosition(((Vector2)alertData.get(AlertInfo.vector2.key)).x,
                ((Vector2)alertData.get(AlertInfo.vector2.key)).y, (int)alertData.get(AlertInfo.alignment.key));
    }

    @Override
    protected void closeRequest() {
        super.closeRequest();
    }

    @Override
    protected void onAlertSet() {
        Map<String, Object> alertData = getAlert().alertInfo;
        // The value must be a boxed Long; any other type makes the cast throw a
        // ClassCastException.
        userId = (long)alertData.get(AlertInfo.userId.key);
        responseRunnable = (Runnable) alertData.get(AlertInfo.runnable.key);

        super.onAlertSet();
    }

    @Override
    protected void updateView() {
        Image darkOverlay = new Image(textureHelper.white());
        // The colour is black, and the low byte 0x99 gives about 60% opacity to dim whatever lies
        // underneath.
        darkOverlay.setColor(new Color(0x00000099));
        darkOverlay.setFillParent(true);

        addActor(darkOverlay);

        createPopup();
    }
}
