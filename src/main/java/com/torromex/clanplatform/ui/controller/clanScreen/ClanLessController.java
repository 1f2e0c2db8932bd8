/*
 * Builds and drives a scene2d panel for a player without a clan, holding four stacked subviews
 * (new user, kicked, disbanded, pending join request) over a solid background. The constructor
 * sizes the group to the game width and a scaled height, builds every subview once and hides it,
 * then subscribes to the requests manager's player update stream. Each update makes one subview
 * visible and the other three invisible, based on the player's status and server state, or hides
 * the whole panel. Kicked and disbanded views refill the clan name and ask the game connector for
 * the acting player's profile. dispose drops the subscription.
 */
package com.torromex.clanplatform.ui.controller.clanScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.FontManager;
import com.torromex.base.ResourceManager;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.view.common.RoundedGreenButton;
import com.torromex.clanplatform.ui.view.feedEntries.DisbandEntry;
import com.torromex.clanplatform.ui.view.feedEntries.MemberKickedEntry;

import rx.Subscription;

public class ClanLessController extends Group implements Disposable {
    /**
     * Unscaled design height; the constructor passes it through scaleHelper.scale, while the width
     * comes straight from the game width.
     */
    private static final float  HEIGHT = 424f;

    /**
     * Read by Color(int) as RGBA8888, so the last byte is alpha.
     */
    private static final Color backgroundColor           = new Color(0x232c3dff);

    /**
     * Must be assigned before any create*View method runs, since they all pull regions and patches
     * from it; initializeViews sets it first.
     */
    private TextureAtlas atlas;

    private Image  background;
    private Group  newUserView;
    private Group  kickedUserView;
    private Group  disbandedUserView;
    private Group  pendingUserView;
    private Label  kickedClanName;
    private Label  disbandedClanName;
    private Image  kickedClanSign;
    private Image  disbandedClanSign;
    private Image  pendingClanSign;
    private Label  pendingClanName;
    /**
     * Kept only so dispose can unsubscribe from the player update stream.
     */
    private Subscription playerUpdatedSub;
    /**
     * Filled when the kicked view is updated: the user at once, the admin when the connector's
     * profile lookup answers.
     */
    private MemberKickedEntry kickInfo;
    /**
     * Filled when the disbanded view is updated, from the connector's profile lookup.
     */
    private DisbandEntry disbandInfo;
    private IScaleHelper scaleHelper;
    private GameConnector gameConnector;

    IL10nHelper l10nHelper;

    ///region Initializing

    public ClanLessController() {

        ClansCore clansCore = ClansCore.getInstance();
        ResourceManager resourceManager = clansCore.getResourceManager();
        gameConnector = clansCore.getGameConnector();

        scaleHelper = resourceManager.getHelperProvider().getScaleHelper();
        l10nHelper = resourceManager.getHelperProvider().getL10nHelper();

        // Size has to be set before initializeViews, because every subview copies getWidth and
        // getHeight and positions its children against them.
        setSize(scaleHelper.getGameWidth(), scaleHelper.scale(HEIGHT));

        initializeViews();

        // Subscribed only after the views exist, because onPlayerUpdated touches every subview
        // field and would fail on nulls if an update arrived during construction.
        playerUpdatedSub = ClansCore.getInstance().getRequestsManager().getPlayerUpdateEvent()
                .subscribe(this::onPlayerUpdated);
    }

    /**
     * Lays elements out top-down, each placed relative to the one above with Align.top. getY is an
     * actor's bottom edge, so a gap of scale(14) below the sign means 14 scaled units under its
     * lower edge.
     */
    private void createDisbandedView() {
        disbandedUserView = new Group();
        disbandedUserView.setSize(getWidth(), getHeight());
        disbandedUserView.setVisible(false);
        addActor(disbandedUserView);

        //clan sign
        disbandedClanSign = new Image(atlas.findRegion("white_clan_sign_shadowed"));
        scaleHelper.setSize(disbandedClanSign, 92f, 114f);
        // The sign's top sits 40 scaled units below the panel top.
        disbandedClanSign.setPosition(getWidth()/2, getHeight() - scaleHelper.scale(40), Align.top);
        disbandedUserView.addActor(disbandedClanSign);

        //clan name
        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xacb6b4ff));
        // Starts with no text; updateDisbandedView sets the title, repacks and re-centres it.
        disbandedClanName = new Label(null, style);
        disbandedClanName.setFontScale(scaleHelper.scaleFont(15f));
        disbandedClanName.setAlignment(Align.center, Align.center);
        disbandedClanName.pack();
        // Bottom-aligned 2 scaled units above the sign's bottom edge, so the name is drawn inside
        // the lower part of the sign image.
        disbandedClanName.setPosition(getWidth()/2, disbandedClanSign.getY() + scaleHelper.scale(2), Align.bottom);
        disbandedUserView.addActor(disbandedClanName);

        //zigzag-divider
        Image line = new Image(atlas.findRegion("zigzag"));
        line.setPosition(getWidth()/2, disbandedClanSign.getY() - scaleHelper.scale(14), Align.top);
        disbandedUserView.addActor(line);

        //disband info
        disbandInfo = new DisbandEntry();
        // Placed from the entry's size at construction time; later content set through setUser
        // does not move it.
        disbandInfo.setPosition(getWidth()/2, line.getY() - scaleHelper.scale(16), Align.top);
        disbandedUserView.addActor(disbandInfo);

        //zigzag-divider
        Image line2 = new Image(atlas.findRegion("zigzag"));
        line2.setPosition(getWidth()/2, disbandInfo.getY() - scaleHelper.scale(16), Align.top);
        disbandedUserView.addActor(line2);

        //Find Clan button
        Image bg = new Image(atlas.createPatch("square_button_bg"));
        scaleHelper.setSize(bg, 240, 50);
        bg.setPosition(getWidth()/2, line2.getY() - scaleHelper.scale(12), Align.top);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Opens the clan list, the same action as the Find Clan button in the other two
                // views.
                ClansCore.getInstance().getSheetManager().showClanList();
            }
        });
        disbandedUserView.addActor(bg);

        Label.LabelStyle style2 = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x382e28ff));
        Label findClanLabel = new Label(l10nHelper.get("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"), style2);
        findClanLabel.setFontScale(scaleHelper.scaleFont(12f));
        findClanLabel.pack();
        findClanLabel.setPosition(bg.getX(Align.center), bg.getTop() - scaleHelper.scale(8), Align.top);
        // Touch is disabled so clicks on the text reach the image underneath instead of being
        // taken by the label.
        findClanLabel.setTouchable(Touchable.disabled);
        disbandedUserView.addActor(findClanLabel);

    }

    /**
     * Same layout as the disbanded view, except the sign starts only 2 scaled units below the top
     * and the middle entry is a MemberKickedEntry.
     */
    private void createKickedUserView() {
        kickedUserView = new Group();
        kickedUserView.setSize(getWidth(), getHeight());
        kickedUserView.setVisible(false);
        addActor(kickedUserView);

        //clan sign
        kickedClanSign = new Image(atlas.findRegion("white_clan_sign_shadowed"));
        scaleHelper.setSize(kickedClanSign, 92f, 114f);
        kickedClanSign.setPosition(getWidth()/2, getHeight() - scaleHelper.scale(2), Align.top);
        kickedUserView.addActor(kickedClanSign);

        //clan name
        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xacb6b4ff));
        kickedClanName = new Label(null, style);
        kickedClanName.setFontScale(scaleHelper.scaleFont(15f));
        kickedClanName.setAlignment(Align.center, Align.center);
        kickedClanName.pack();
        kickedClanName.setPosition(getWidth()/2, kickedClanSign.getY() + scaleHelper.scale(2), Align.bottom);
        kickedUserView.addActor(kickedClanName);

        //zigzag-divider
        Image line = new Image(atlas.findRegion("zigzag"));
        line.setPosition(getWidth()/2, kickedClanSign.getY() - scaleHelper.scale(14), Align.top);
        kickedUserView.addActor(line);

        //kick info
        kickInfo = new MemberKickedEntry();
        kickInfo.setPosition(getWidth()/2, line.getY() - scaleHelper.scale(16), Align.top);
        kickedUserView.addActor(kickInfo);

        //zigzag-divider
        Image line2 = new Image(atlas.findRegion("zigzag"));
        line2.setPosition(getWidth()/2, kickInfo.getY() - scaleHelper.scale(16), Align.top);
        kickedUserView.addActor(line2);

        //Find Clan button
        Image bg = new Image(atlas.createPatch("square_button_bg"));
        scaleHelper.setSize(bg, 240, 50);
        bg.setPosition(getWidth()/2, line2.getY() - scaleHelper.scale(12), Align.top);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getSheetManager().showClanList();
            }
        });
        kickedUserView.addActor(bg);

        // Sets the same font and colour as the disbanded view's button label, field by field
        // instead of through the two-argument constructor.
        Label.LabelStyle style2 = new Label.LabelStyle();
        style2.font = ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900);
        style2.fontColor = new Color(0x382e28ff);
        Label findClanLabel = new Label(l10nHelper.get("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"), style2);
        findClanLabel.setFontScale(scaleHelper.scaleFont(12f));
        findClanLabel.pack();
        findClanLabel.setPosition(bg.getX(Align.center), bg.getTop() - scaleHelper.scale(8), Align.top);
        findClanLabel.setTouchable(Touchable.disabled);
        kickedUserView.addActor(findClanLabel);
    }

    private void createNewUserView() {
        newUserView = new Group();
        newUserView.setSize(getWidth(), getHeight());
        newUserView.setVisible(false);
        addActor(newUserView);

        //sign
        Image clanSign = new Image(atlas.findRegion("blue_clan_sign"));
        scaleHelper.setSize(clanSign, 52f, 78f);
        clanSign.setPosition(getWidth()/2, getHeight() - scaleHelper.scale(80), Align.top);
        newUserView.addActor(clanSign);

        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0xacb6b4ff));
        Label label = new Label(l10nHelper.get("CLANS_NEW_USER_GREETING"), style);
        label.setFontScale(scaleHelper.scaleFont(15f));
        label.setAlignment(Align.center, Align.center);
        label.pack();
        // pack first sizes the label to its unwrapped text. Then the width is narrowed to the
        // panel minus 30 scaled units and wrapping is turned on, so the greeting breaks into lines
        // within that width.
        label.setWidth(getWidth() - scaleHelper.scale(30f));
        label.setWrap(true);
        label.setPosition(getWidth()/2, clanSign.getY() - scaleHelper.scale(8), Align.top);
        newUserView.addActor(label);

        //Button

        RoundedGreenButton roundedGreenButton = new RoundedGreenButton(l10nHelper.get("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"), scaleHelper.scale(140));
        // Anchored from the panel bottom, 48 scaled units up, not chained to the greeting above
        // it, so a long greeting can reach it.
        roundedGreenButton.setPosition(getWidth()/2, scaleHelper.scale(48), Align.bottom);
        roundedGreenButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getSheetManager().showClanList();
            }
        });
        newUserView.addActor(roundedGreenButton);

    }

    /**
     * Built like the kicked view, but the middle is a plain label and the button cancels the join
     * request.
     */
    private void createPendingView() {
        pendingUserView = new Group();
        pendingUserView.setSize(getWidth(), getHeight());
        pendingUserView.setVisible(false);
        addActor(pendingUserView);

        //clan sign
        pendingClanSign = new Image(atlas.findRegion("white_clan_sign_shadowed"));
        scaleHelper.setSize(pendingClanSign, 92f, 114f);
        // The sign's top is 8 scaled units above the panel top, so it reaches past the group's
        // bounds.
        pendingClanSign.setPosition(getWidth()/2, getHeight() + scaleHelper.scale(8), Align.top);
        pendingUserView.addActor(pendingClanSign);

        //clan name
        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xacb6b4ff));
        pendingClanName = new Label(null, style);
        pendingClanName.setFontScale(scaleHelper.scaleFont(15f));
        pendingClanName.setAlignment(Align.center, Align.center);
        pendingClanName.pack();
        pendingClanName.setPosition(getWidth()/2, pendingClanSign.getY() + scaleHelper.scale(2), Align.bottom);
        pendingUserView.addActor(pendingClanName);

        //zigzag-divider
        Image line = new Image(atlas.findRegion("zigzag"));
        line.setPosition(getWidth()/2, pendingClanSign.getY() - scaleHelper.scale(14), Align.top);
        pendingUserView.addActor(line);

        //join requested info
        Label joinRequestLabel = new Label(l10nHelper.get("CLANS_JOIN_REQUESTED"), style);
        joinRequestLabel.setFontScale(scaleHelper.scaleFont(15f));
        joinRequestLabel.setAlignment(Align.center, Align.center);
        joinRequestLabel.pack();
        joinRequestLabel.setPosition(getWidth()/2, line.getY() - scaleHelper.scale(16), Align.top);
        pendingUserView.addActor(joinRequestLabel);

        //zigzag-divider
        Image line2 = new Image(atlas.findRegion("zigzag"));
        line2.setPosition(getWidth()/2, joinRequestLabel.getY() - scaleHelper.scale(16), Align.top);
        pendingUserView.addActor(line2);

        //Cancel join request button
        Image bg = new Image(atlas.createPatch("red_button_bg"));
        scaleHelper.setSize(bg, 240, 32);
        bg.setPosition(getWidth()/2, line2.getY() - scaleHelper.scale(14), Align.top);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Asks for confirmation with a yes/no popup; declining does nothing.
                ClansCore.getInstance().getAlertSystem().showPopupYesNo(l10nHelper.get("CLANS_CANCEL_JOIN_REQUEST"), yes -> {
                    if (yes) {
                        ILoaderHelper loaderHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getLoaderHelper();
                        // ClanLessController.this is needed here because a plain this would be the
                        // anonymous ClickListener. The panel is registered with the loader helper
                        // while the request runs.
                        loaderHelper.addRequester(ClanLessController.this);
                        // Cancelling a pending request goes through leaveClan. The callback
                        // ignores its result and removes the panel from the loader helper in every
                        // case.
                        ClansCore.getInstance().getRequestsManager().leaveClan(b -> loaderHelper.removeRequester(ClanLessController.this));
                    }
                });
            }
        });
        pendingUserView.addActor(bg);

        Label cancel = new Label(l10nHelper.get("CLANS_CANCEL_JOIN_REQUEST"),
                new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x382e28ff)));
        cancel.setFontScale(scaleHelper.scaleFont(12f));
        cancel.pack();
        cancel.setPosition(bg.getX(Align.center), bg.getTop() - scaleHelper.scale(8), Align.top);
        cancel.setTouchable(Touchable.disabled);
        pendingUserView.addActor(cancel);
    }

    private void initializeViews() {
        // Assigned before the create*View calls below, which read it.
        atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        //Background
        background = new Image(textureHelper.white());
        background.setColor(backgroundColor);
        background.setSize(getWidth(), getHeight());
        addActor(background);

        // Order sets drawing order: later actors draw on top. The background goes first, then the
        // four subviews, then the shadow, which overlays them all.
        createNewUserView();
        createKickedUserView();
        createDisbandedView();
        createPendingView();

        // Top edge aligned with the panel top, scaled to 440 by 100 units.
        Image bg = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas().createPatch("main_screen_shadow"));
        scaleHelper.setSize(bg, 440f, 100f);
        bg.setPosition(getWidth()/2, getHeight(), Align.top);
        addActor(bg);

    }

    ///endregion Initializing

    ///region Update Player

    final void onPlayerUpdated (Player player) {

        // A clanless player needs a server user to choose a subview. If it is null, the status is
        // still not pending, so the last branch hides the whole panel.
        if (player.getStatus()== UserStatus.clanless && player.getServerUser() != null) {

            // A state other than the listed cases leaves every visibility flag as it was.
            switch (player.getServerUser().getState()) {
                case disband:
                    disbandedUserView.setVisible(true);
                    kickedUserView.setVisible(false);
                    newUserView.setVisible(false);
                    pendingUserView.setVisible(false);
                    updateDisbandedView(player.getServerUser());
                    break;
                case kicked:
                    kickedUserView.setVisible(true);
                    newUserView.setVisible(false);
                    disbandedUserView.setVisible(false);
                    pendingUserView.setVisible(false);
                    updateKickedView(player.getServerUser());
                    break;
                // absolutelyNew and left share the greeting view, which shows no clan name, so
                // nothing is refreshed.
                case absolutelyNew:
                case left:
                    newUserView.setVisible(true);
                    kickedUserView.setVisible(false);
                    disbandedUserView.setVisible(false);
                    pendingUserView.setVisible(false);
                    break;
            }

        } else if (player.getStatus() == UserStatus.pending) {
            disbandedUserView.setVisible(false);
            kickedUserView.setVisible(false);
            newUserView.setVisible(false);
            pendingUserView.setVisible(true);
            updatePendingView();
        } else {
            // Hides the whole group, not a subview, so the subviews keep their previous flags.
            setVisible(false);
        }

    }

    private void updateDisbandedView(ServerUser user) {
        // Text width changes with the title, so the label is repacked and re-centred against the
        // sign, as it was at creation.
        disbandedClanName.setText(user.getClanTitle());
        disbandedClanName.pack();
        disbandedClanName.setPosition(getWidth()/2, disbandedClanSign.getY() + scaleHelper.scale(2), Align.bottom);

        // The disband actor is looked up by the same kicked-by id the kicked view uses. The
        // profile reaches disbandInfo.setUser whenever the connector delivers it.
        gameConnector.getPlayerProfileById(user.getKickedById(), disbandInfo::setUser, null);
    }

    private void updateKickedView(ServerUser user) {
        kickedClanName.setText(user.getClanTitle());
        kickedClanName.pack();
        kickedClanName.setPosition(getWidth()/2, kickedClanSign.getY() +scaleHelper.scale(2), Align.bottom);

        // The admin arrives asynchronously through the connector, but the kicked user is set
        // straight away from the connector's current player.
        gameConnector.getPlayerProfileById(user.getKickedById(), kickInfo::setAdmin, null);
        kickInfo.setUser(gameConnector.getCurrentPlayer());
    }

    private void updatePendingView() {
        // Reads the title through the requests manager's player and its clan, so that player must
        // have a clan set while pending.
        pendingClanName.setText(ClansCore.getInstance().getRequestsManager().getPlayer().getClan().getTitle());
        pendingClanName.pack();
        pendingClanName.setPosition(getWidth()/2, pendingClanSign.getY() + scaleHelper.scale(2), Align.bottom);
    }

    ///endregion Update Player

    @Override
    public void setVisible(boolean visible) {
        // Only delegates to Group.setVisible.
        super.setVisible(visible);
    }

    @Override
    public void dispose() {
        // The null check and reset make a second dispose call a no-op.
        if (playerUpdatedSub != null) {
            playerUpdatedSub.unsubscribe();
            playerUpdatedSub = null;
        }
    }

}
