/*
 * Shows a clan as a full-height side sheet: a header with the clan's description and control
 * button, followed by a scrollable member list sorted by status and score. Construction builds the
 * views, then reloadClan either fetches the clan's users or goes straight to sorting them. The
 * sorted users are paired with separately fetched player profiles, and each becomes a clickable
 * row that opens that member's player sheet. The current player's row also gets a floating help
 * panel, which act repositions whenever the scroll offset changes or an update is forced by the
 * two flag fields.
 */
package com.torromex.clanplatform.ui.controller.sheets.clan;

import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.ClanControlButton;
import com.torromex.clanplatform.ui.controller.sheets.SheetContainerController;
import com.torromex.clanplatform.ui.controller.sheets.SheetController;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.view.HelpView;
import com.torromex.clanplatform.ui.view.common.Trapeze;
import com.torromex.clanplatform.ui.view.sheets.clan.ClanDescription;
import com.torromex.clanplatform.ui.view.sheets.clan.ClanPlayerHelpView;
import com.torromex.clanplatform.ui.view.sheets.clan.ClanUserListItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("CheckReturnValue")
public class ClanSheet extends SheetController {
    /**
     * Unscaled width; the constructor passes it through scaleHelper, while the height is always
     * the full game height.
     */
    private static final float WIDTH = 280;

    private ScrollPane scrollPane;
    private VerticalGroup usersList;
    private Image mainBackground;
    private Trapeze topBackground;
    private Clan clan;
    private Group header;
    private ClanDescription clanDescription;
    private ClanControlButton clanControlButton;
    private ClanPlayerHelpView playerHelpView;
    private Group helpViewContainer;
    /**
     * Reused on every help-panel update to avoid allocating, so it must be zeroed before each
     * coordinate conversion.
     */
    private Vector2 playerItemPos = new Vector2();
    private ClanUserListItem playerItem;
    /**
     * Scroll offset seen by the last help-panel update; act compares it with the current offset to
     * detect scrolling.
     */
    private float scrollPaneLastScrollY;
    private boolean forceUpdatePlayerItem;
    private boolean ignoreNextPlayerItemUpdateInAct;
    private IScaleHelper scaleHelper;

    /**
     * With Align.bottomRight at x equal to the game width, the sheet's right edge sits on the
     * right edge of the game area.
     */
    public ClanSheet(SheetContainerController container, Clan clan) {
        super(container);
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        setSize(scaleHelper.scale(WIDTH), scaleHelper.getGameHeight());
        setPosition(scaleHelper.getGameWidth(), 0, Align.bottomRight);
        this.clan = clan;

        createViews();
        // Forces one help-panel pass in the first act; it does nothing until a player row exists.
        forceUpdatePlayerItem = true;
    }

    /**
     * Builds the help panel for the current player's row, with its container hidden until the
     * panel reports a state.
     */
    private void createPlayerHelp(ClanUserListItem playerItem, ClanUser clanUser,
                                  PlayerProfile playerProfile, int position) {
        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        this.playerItem = playerItem;

        // Sized to the scroll pane's width so the panel spans the visible list.
        playerHelpView = new ClanPlayerHelpView(scrollPane.getWidth(), scaleHelper, atlas);
        playerHelpView.setViewData(clanUser, playerProfile, position);
        playerHelpView.setStateListener((state) -> onHelpViewStateChanged(state));
        // Tapping the panel opens the same player sheet as tapping the player's row.
        playerHelpView.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onUserSelected(playerHelpView.getClanUser());
            }
        });
        helpViewContainer = new Group();
        helpViewContainer.setSize(playerHelpView.getWidth(), playerHelpView.getHeight());
        helpViewContainer.addActor(playerHelpView);
        helpViewContainer.setPosition(0, 0, Align.topLeft);
        helpViewContainer.setVisible(false);
        // The container is added to the sheet rather than the list, so it stays put while the list
        // scrolls, and it draws above the scroll pane.
        addActor(helpViewContainer);

        forceUpdatePlayerItem = true;
        // The caller adds the row to usersList only after this returns, so one act pass is skipped
        // before the forced update measures its position.
        ignoreNextPlayerItemUpdateInAct = true;
    }

    private void createViews() {
        mainBackground = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().white());
        mainBackground.setSize(getWidth(), getHeight());
        addActor(mainBackground);

        topBackground = new Trapeze(new Color(0xEBD677FF), scaleHelper.scale(300));

        clanDescription = new ClanDescription(clan);
        // The extra 64 scaled units leave room below the description for the control button.
        topBackground.setHeight(clanDescription.getHeight() + scaleHelper.scale(64));

        clanControlButton = new ClanControlButton(clan);

        header = new Group();
        header.setSize(topBackground.getWidth(), topBackground.getHeight());
        header.addActor(topBackground);
        header.addActor(clanDescription);
        header.addActor(clanControlButton);

        // The description must be placed before the button, because the button's position is
        // computed from the description's bottom edge (getY after top alignment).
        clanDescription.setPosition(header.getWidth() / 2, header.getHeight(), Align.top);
        topBackground.setPosition(header.getWidth() / 2, header.getHeight(), Align.top);
        clanControlButton.setPosition(header.getWidth() / 2, clanDescription.getY() - scaleHelper.scale(14), Align.top);

        usersList = new VerticalGroup();
        usersList.top();
        // The header is the list's first child, so it scrolls with the members appended after it.
        usersList.addActor(header);

        scrollPane = new ScrollPane(usersList);
        scrollPane.setSize(getWidth(), getHeight());
        scrollPane.setCullingArea(new Rectangle(0, 0, scrollPane.getWidth(), scrollPane.getHeight()));
        addActor(scrollPane);

        // This runs last because the loading paths write into clanDescription and usersList.
        reloadClan();
    }

    private void loadUsers() {
        ILoaderHelper loaderManager = ClansCore.getInstance().getLoaderManager();
        loaderManager.addRequester(this);

        ClansCore.getInstance().getRequestsManager().getClan(clan.getId(),
                (loadedClan)->{
                    // The request callbacks hand their work to the render thread, where
                    // scene-graph changes belong.
                    Gdx.app.postRunnable(()->{
                        clanDescription.setClan(loadedClan);
                        // The fetched users are merged into the held clan before the list is
                        // rebuilt from clan.getUsers().
                        clan.updateUsers(loadedClan);
                        reloadUserList();
                    });
                },
                (error)-> Gdx.app.postRunnable(()->{
                    // On failure, no list is built; the sheet is only brought to the front and the
                    // loader entry is released.
                    updateView();
                    loaderManager.removeRequester(this);
                }));
    }

    /**
     * showingFromTop pins the container's top-left corner to the sheet's top edge, and
     * showingFromBottom pins it to the bottom-left corner.
     */
    final void onHelpViewStateChanged(HelpView.State state) {
        helpViewContainer.setVisible(true);
        switch (state) {
            case showingFromTop:
                helpViewContainer.setPosition(0, getHeight(), Align.topLeft);
                break;
            case showingFromBottom:
                helpViewContainer.setPosition(0, 0);
        }
    }

    private void onUserSelected(ClanUser clanUser) {
        // The clan reference is copied before the async call so the callback opens the player
        // sheet for this clan.
        Clan clan = this.clan;
        ClansCore core = ClansCore.getInstance();
        core.getLoaderManager().addRequester(this);
        core.getGameConnector().getPlayerProfileById(clanUser.getId(),
                (playerProfile) -> {
                    core.getLoaderManager().removeRequester(this);
                    ClansCore.getInstance().getSheetManager().showPlayer(clan, playerProfile);
                },
                () -> core.getLoaderManager().removeRequester(this));
    }

    private void reloadClan() {
        // A null user list means the users have not been fetched yet.
        if (clan.getUsers() == null) {
            loadUsers();
        } else {
            reloadUserList();
        }
    }

    private void reloadUserList() {
        // Sort users
        final List<ClanUser> clanUsers = Stream.of(clan.getUsers())
                .sorted(Collections.reverseOrder(new ClanUser.ScoreComparator()))
                .sorted(new ClanUser.StatusComparator())
                .toList();

        // Load users profiles
        final ClansCore core = ClansCore.getInstance();
        // If the profile fetch fails, the rows are still built, each with a null profile.
        core.getLoaderManager().addRequester(this);
        core.getGameConnector().getPlayerProfilesForClan(clan,
                (playerProfileList)-> {
                    core.getLoaderManager().removeRequester(this);
                    updateUserList(clanUsers, playerProfileList);
                },
                ()-> {
                    core.getLoaderManager().removeRequester(this);
                    updateUserList(clanUsers, null);
                });
    }

    /**
     * Example: with a pane height of 600, a panel height of 100 and a row height of 50, a row
     * bottom at y=40 gives 90 <= 100 and shows the panel from the bottom; y=520 >= 500 shows it
     * from the top; y=300 hides it.
     */
    private void updatePlayerHelpView() {
        if (playerItem != null) {
            playerItemPos.setZero();
            // The result is the row's bottom-left corner in the scroll pane's visible frame, so
            // scrolling changes it.
            playerItem.localToAscendantCoordinates(scrollPane, playerItemPos);
            float y = playerItemPos.y;

            if (y + playerItem.getHeight() <= playerHelpView.getHeight()) {
                playerHelpView.showFromBottom();
            } else if (y >= scrollPane.getHeight() - playerHelpView.getHeight()) {
                playerHelpView.showFromTop();
            } else {
                playerHelpView.hide();
            }
        }
    }

    private void updateUserList(List<ClanUser> clanUsers, List<PlayerProfile> playerProfiles) {
        // The rank shown on each row starts at 1 and follows the sorted order.
        int playerPosition = 0;
        long playerId = ClansCore.getInstance().getRequestsManager().getPlayer().getId();

        // Profiles are indexed by id so each user can look up its profile directly; null entries
        // are skipped, and users without a profile get null.
        Map<Long, PlayerProfile> profileMap = new HashMap<>();
        if (playerProfiles != null) {
            for (PlayerProfile profile : playerProfiles) {
                if (profile != null) {
                    profileMap.put(profile.id, profile);
                }
            }
        }

        // Create and setup user list
        for (ClanUser clanUser : clanUsers) {
            playerPosition++;
            boolean isPlayer = clanUser.getId() == playerId;

            PlayerProfile profile = profileMap.get(clanUser.getId());
            ClanUserListItem listItem = new ClanUserListItem(clanUser, profile, playerPosition, isPlayer);
            listItem.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onUserSelected(listItem.getClanUser());
                }
            });

            if (isPlayer) {
                // The help panel is created before the row joins the list, which is why the first
                // act pass after this is skipped.
                createPlayerHelp(listItem, clanUser, profile, playerPosition);
            }
            usersList.addActor(listItem);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        final float scrollY = scrollPane.getScrollY();
        // A changed scroll offset or a forced flag triggers an update; the ignore flag consumes
        // one pass and leaves the force flag set, so the next pass still runs.
        if ((scrollPaneLastScrollY != scrollY )|| forceUpdatePlayerItem) {
            if (ignoreNextPlayerItemUpdateInAct) {
                ignoreNextPlayerItemUpdateInAct = false;
            } else {
                forceUpdatePlayerItem = false;
                // The offset is recorded only when an update actually runs.
                scrollPaneLastScrollY = scrollPane.getScrollY();
                updatePlayerHelpView();
            }
        }
    }

    @Override
    protected void closeRequest() {
        super.closeRequest();
        // The top background is hidden as soon as closing starts.
        topBackground.setVisible(false);
    }

    @Override
    protected void updateView() {
        // Updating this sheet's view only moves it in front of its siblings.
        toFront();
    }
}
