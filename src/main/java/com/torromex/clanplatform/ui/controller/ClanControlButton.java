/*
 * Shows one clan action button whose face depends on how the current player relates to a given
 * clan and on the game score. The constructor builds five hidden button groups, then checkType
 * picks a Type and setType makes exactly one group visible and refreshes its label. Clicks start
 * join or leave requests through the ClansCore requests manager. A loader requester is registered
 * while a request runs, and checkType is run again afterwards on the render thread so the face
 * matches the new status. If no player is available, the constructor stops after sizing and builds
 * no buttons.
 */
package com.torromex.clanplatform.ui.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene2d Group that stacks all button variants on top of each other and toggles their
 * visibility instead of rebuilding them.
 */
public class ClanControlButton extends Group {

    /**
     * Seven faces share five groups: Join and RequestJoin both use the join group, Pending and
     * Member both use the cancel group, and the other three each have their own group.
     */
    public enum Type {
        Join,
        RequestJoin,
        Pending,
        RequiredScore,
        Member,
        Moderator,
        Admin
    }

    /**
     * Base design units; scaleHelper converts them to actual pixels, and every child group copies
     * the resulting size.
     */
    private static final float WIDTH = 240;
    private static final float HEIGHT = 56;

    private Type type;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;

    private Label leaveModeratorLabel;
    private Label joinButtonText;
    private Label cancelButtonText;
    private Label requiredButtonText;

    private Image requiredBg;
    private Image cancelBg;
    private Image leaveBg;

    private TextureAtlas atlas;

    private Group moderatorButton;
    private Group adminButton;
    private Group joinButton;
    private Group requiredButton;
    private Group cancelButton;

    private Clan clan;
    /**
     * Package-private so other code in this package can reach it; when it is null the constructor
     * returns before any of the button groups exist.
     */
    Player player;

    /**
     * Every created group is added here; showButton walks this list to hide all but one.
     */
    private List<Group> buttons;

    public ClanControlButton(Clan clan) {
        this.clan = clan;
        this.scaleHelper = ClansCore.getInstance().getScaleHelper();
        this.l10nHelper = ClansCore.getInstance().getL10nHelper();
        this.atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        player = ClansCore.getInstance().getRequestsManager().getPlayer();
        if (player == null) return;

        // The list must exist before createButtons, because each create method appends its group
        // to it.
        buttons = new ArrayList<>();
        createButtons();
        checkType();

        subscribeButtons();
    }

    void checkType() {
        // A join is allowed when the requirement is at most the score: with requirement 500, score
        // 500 gives compareTo 0 (< 1, so Join or RequestJoin), while score 499 gives 1 and the
        // face becomes RequiredScore.
        BigDecimal score = ClansCore.getInstance().getGameConnector().getScore();

        // The else branch is reached when the player is in a clan other than this one. A clanless
        // player, or one viewing their own clan, is mapped by the switch.
        if (player.getStatus() == UserStatus.clanless || player.getClan() == null ||
                clan.getId() == player.getClan().getId()) {
            switch (player.getStatus()) {
                case clanless:
                    // Public clans can be joined directly; private ones only by request.
                    if (clan.getJoinRequirement().compareTo(score) < 1) {
                        if (clan.isPublic()) setType(Type.Join);
                        else setType(Type.RequestJoin);
                    } else {
                        setType(Type.RequiredScore);
                    }
                    break;
                case pending:
                    setType(Type.Pending);
                    break;
                case member:
                    setType(Type.Member);
                    break;
                case moderator:
                    setType(Type.Moderator);
                    break;
                case admin:
                    setType(Type.Admin);
                    break;
            }
        } else {
            // The player is in another clan: this clan is offered as a joinable one
            if (clan.getJoinRequirement().compareTo(score) < 1) {
                if (clan.isPublic()) setType(Type.Join);
                else setType(Type.RequestJoin);
            } else {
                setType(Type.RequiredScore);
            }
        }
    }

    /**
     * The whole group carries the click listener, so a tap anywhere on it, the gear included,
     * opens the clan editor.
     */
    private void createAdminButton() {
        adminButton = new Group();
        adminButton.setSize(getWidth(), getHeight());

        Image background = new Image(atlas.createPatch("white_shadowed_button"));
        background.setSize(getWidth(), getHeight());
        adminButton.addActor(background);

        Image gearIcon = new Image(atlas.findRegion("gear_icon"));
        gearIcon.setColor(new Color(0x8d2109ff));
        gearIcon.setPosition(background.getWidth() / 2, background.getHeight() - scaleHelper.scale(10), Align.top);
        adminButton.addActor(gearIcon);

        addActor(adminButton);
        adminButton.setVisible(false);

        adminButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getSheetManager().showClanEditor();
            }
        });

        buttons.add(adminButton);
    }

    /**
     * Order sets z-order, since later groups are added on top; only one group is visible at a
     * time, so it does not affect what the user sees.
     */
    private void createButtons() {
        createJoinButton();
        createCancelButton();
        createRequiredButton();
        createModeratorButton();
        createAdminButton();
    }

    private void createCancelButton() {
        cancelButton = new Group();
        cancelButton.setSize(getWidth(), getHeight());

        cancelBg = new Image(atlas.createPatch("red_button_bg"));
        // The red bar is narrower and shorter than the control, is centred horizontally and sits
        // scale(2) below the top edge.
        scaleHelper.setSize(cancelBg, 216, 32);
        cancelBg.setPosition(cancelButton.getWidth() / 2, cancelButton.getHeight() - scaleHelper.scale(2), Align.top);
        cancelButton.addActor(cancelBg);

        cancelButtonText = new Label(l10nHelper.get("CLANS_PROFILE_LEAVE_BUTTON"), new Label.LabelStyle(ClansCore.getInstance().
                getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE));
        cancelButtonText.setFontScale(scaleHelper.scaleFont(12f));
        cancelButtonText.pack();
        cancelButtonText.setPosition(cancelBg.getX(Align.center), cancelBg.getY(Align.center), Align.center);
        cancelButton.addActor(cancelButtonText);

        addActor(cancelButton);
        cancelButton.setVisible(false);
        buttons.add(cancelButton);
    }

    /**
     * The label's y centre is h - (h - scale(24)) / 2; at unit scale h = 56 gives 56 - 16 = 40,
     * the middle of the band above the bottom 24 units.
     */
    private void createJoinButton() {
        joinButton = new Group();
        joinButton.setSize(getWidth(), getHeight());

        Image background = new Image(atlas.createPatch("white_shadowed_button"));
        background.setSize(getWidth(), getHeight());
        joinButton.addActor(background);

        joinButtonText = new Label(l10nHelper.get("CLANS_DASHBOARD_BUTTON_NO_CLAN"), new Label.LabelStyle(ClansCore.getInstance().
                getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382e28ff)));
        joinButtonText.setFontScale(scaleHelper.scaleFont(12f));
        joinButtonText.pack();
        joinButtonText.setPosition(joinButton.getWidth() / 2, joinButton.getHeight() - (joinButton.getHeight() - scaleHelper.scale(24)) / 2, Align.center);
        joinButton.addActor(joinButtonText);

        addActor(joinButton);
        joinButton.setVisible(false);
        buttons.add(joinButton);
    }

    /**
     * Splits the control into a gear area on the left, which opens the clan editor, and a smaller
     * red leave bar on the right; the listeners sit on the backgrounds.
     */
    private void createModeratorButton() {
        moderatorButton = new Group();
        moderatorButton.setSize(getWidth(), getHeight());

        Group adminGroup = new Group();
        scaleHelper.setSize(adminGroup, 128, 56);
        adminGroup.setPosition(0, moderatorButton.getHeight(), Align.topLeft);
        moderatorButton.addActor(adminGroup);

        Image adminButtonBg = new Image(atlas.createPatch("white_shadowed_button"));
        adminButtonBg.setSize(adminGroup.getWidth(), adminGroup.getHeight());
        adminButtonBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getSheetManager().showClanEditor();
            }
        });
        adminGroup.addActor(adminButtonBg);

        Image gearIcon = new Image(atlas.findRegion("gear_icon"));
        gearIcon.setColor(new Color(0x8d2109ff));
        gearIcon.setPosition(adminButtonBg.getX(Align.center), adminButtonBg.getTop() - scaleHelper.scale(10), Align.top);
        // Disabled so taps on the icon reach the background listener under it.
        gearIcon.setTouchable(Touchable.disabled);
        adminGroup.addActor(gearIcon);

        Group leaveGroup = new Group();
        scaleHelper.setSize(leaveGroup, 104, 32);
        leaveGroup.setPosition(moderatorButton.getWidth() - scaleHelper.scale(12), moderatorButton.getHeight() - scaleHelper.scale(2), Align.topRight);
        moderatorButton.addActor(leaveGroup);

        leaveBg = new Image(atlas.createPatch("red_button_bg"));
        leaveBg.setSize(leaveGroup.getWidth(), leaveGroup.getHeight());
        leaveBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // After the leave flow ends, whether confirmed or declined, the current sheet is
                // closed.
                leaveClan(b -> ClansCore.getInstance().getSheetManager().closeCurrentSheet());
            }
        });
        leaveGroup.addActor(leaveBg);

        leaveModeratorLabel = new Label(l10nHelper.get("CLANS_PROFILE_LEAVE_BUTTON"), new Label.LabelStyle(ClansCore.getInstance().
                getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE));
        leaveModeratorLabel.setFontScale(scaleHelper.scaleFont(12f));
        leaveModeratorLabel.pack();
        leaveModeratorLabel.setPosition(leaveBg.getX(Align.center), leaveBg.getY(Align.center), Align.center);
        // Disabled so taps on the text reach leaveBg's listener.
        leaveModeratorLabel.setTouchable(Touchable.disabled);
        leaveGroup.addActor(leaveModeratorLabel);

        addActor(moderatorButton);
        moderatorButton.setVisible(false);

        buttons.add(moderatorButton);
    }

    private void createRequiredButton() {
        requiredButton = new Group();
        requiredButton.setSize(getWidth(), getHeight());

        requiredBg = new Image(atlas.createPatch("inactive_button_bg"));
        scaleHelper.setSize(requiredBg, 216, 32);
        requiredBg.setPosition(requiredButton.getWidth() / 2, requiredButton.getHeight() - scaleHelper.scale(2), Align.top);
        requiredButton.addActor(requiredBg);

        // Falls back to zero when there is no clan or no requirement, so formatting never receives
        // null; setType later replaces this text with the requirement's toString.
        BigDecimal requirement = BigDecimal.ZERO;

        if (clan != null) requirement = clan.getJoinRequirement();
        if (requirement == null) requirement = BigDecimal.ZERO;

        requiredButtonText = new Label(l10nHelper.format("CLANS_PROFILE_NEED_SCORE", requirement), new Label.LabelStyle(ClansCore.getInstance().
                getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0x282a287f)));
        requiredButtonText.setFontScale(scaleHelper.scaleFont(12f));
        requiredButtonText.pack();
        requiredButtonText.setPosition(requiredBg.getX(Align.center), requiredBg.getY(Align.center), Align.center);
        requiredButton.addActor(requiredButtonText);

        addActor(requiredButton);
        requiredButton.setVisible(false);
        buttons.add(requiredButton);
    }

    /**
     * On success the type is re-checked on the render thread and then the requester is removed
     * there. On failure only the requester is removed, so the face stays as it was.
     */
    void joinClan() {
        ClansCore core = ClansCore.getInstance();
        ILoaderHelper loaderHelper = core.getResourceManager().getHelperProvider().getLoaderHelper();
        loaderHelper.addRequester(this);
        core.getRequestsManager().joinClan(clan, () -> Gdx.app.postRunnable(() -> {
                    checkType();
                    loaderHelper.removeRequester(this);
                }),
                () -> loaderHelper.removeRequester(this));
    }

    /**
     * Asks for confirmation first. The action gets the request's result after a confirmed leave,
     * or false when the popup is declined. The loader requester is held only while the request
     * runs.
     */
    void leaveClan(Action<Boolean> action) {
        ClansCore core = ClansCore.getInstance();
        // Taken from core.getLoaderManager(), whereas joinClan uses the helper provider's loader
        // helper.
        ILoaderHelper loaderHelper = core.getLoaderManager();
        core.getAlertSystem().showPopupYesNo(l10nHelper.get("CLANS_LEAVE_CLAN_ALERT_TITLE"), (b) -> {
            if (b) {
                loaderHelper.addRequester(this);
                ClansCore.getInstance().getRequestsManager().leaveClan((done) -> {
                    DelegateHelper.invoke(action, done);
                    loaderHelper.removeRequester(this);
                });
            } else {
                DelegateHelper.invoke(action, false);
            }
        });
    }

    /**
     * Compares by identity; a group that is not in buttons leaves every group hidden.
     */
    private void showButton(Group button) {
        for (Group group : buttons) {
            if (button == group) {
                group.setVisible(true);
            } else {
                group.setVisible(false);
            }
        }
    }

    private void subscribeButtons() {
        joinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A player who is not clanless must leave first, and joinClan runs only if the
                // leave callback reports true. Otherwise the face is re-evaluated on the render
                // thread.
                if (player.getStatus() != UserStatus.clanless) {
                    leaveClan(b -> {
                        if (b) joinClan();
                        else Gdx.app.postRunnable(() -> checkType());
                    });
                } else joinClan();
            }
        });

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Serves both cancelling a pending request and leaving as a member; the type is
                // re-checked whatever the outcome.
                leaveClan(b -> {
                    Gdx.app.postRunnable(() -> checkType());
                });
            }
        });
    }

    /**
     * Text-bearing faces re-pack and re-centre their label because the new string can change its
     * width. Moderator and Admin only switch visibility, since their content is fixed.
     */
    public void setType(Type type) {
        this.type = type;
        switch (type) {
            case Join:
                showButton(joinButton);
                joinButtonText.setText(l10nHelper.get("CLANS_DASHBOARD_BUTTON_NO_CLAN"));
                joinButtonText.pack();
                joinButtonText.setPosition(joinButton.getWidth() / 2, joinButton.getHeight() - (joinButton.getHeight() - scaleHelper.scale(24)) / 2, Align.center);
                break;
            case RequestJoin:
                showButton(joinButton);
                joinButtonText.setText(l10nHelper.get("CLANS_REQUEST_JOIN_CLAN"));
                joinButtonText.pack();
                joinButtonText.setPosition(joinButton.getWidth() / 2, joinButton.getHeight() - (joinButton.getHeight() - scaleHelper.scale(24)) / 2, Align.center);
                break;
            case RequiredScore:
                showButton(requiredButton);
                // Reads the requirement without the null fallback used in createRequiredButton.
                requiredButtonText.setText(l10nHelper.format("CLANS_PROFILE_NEED_SCORE", clan.getJoinRequirement().toString()));
                requiredButtonText.pack();
                requiredButtonText.setPosition(requiredBg.getX(Align.center), requiredBg.getY(Align.center), Align.center);
                break;
            case Pending:
                showButton(cancelButton);
                cancelButtonText.setText(l10nHelper.get("CLANS_CANCEL_JOIN_REQUEST"));
                cancelButtonText.pack();
                cancelButtonText.setPosition(cancelBg.getX(Align.center), cancelBg.getY(Align.center), Align.center);
                break;
            case Member:
                showButton(cancelButton);
                cancelButtonText.setText(l10nHelper.get("CLANS_PROFILE_LEAVE_BUTTON"));
                cancelButtonText.pack();
                cancelButtonText.setPosition(cancelBg.getX(Align.center), cancelBg.getY(Align.center), Align.center);
                break;
            case Moderator:
                showButton(moderatorButton);
                break;
            case Admin:
                showButton(adminButton);
                break;
            default:
                break;
        }
    }
}
