/*
 * Shows the league leaderboard of friends in a pull-to-refresh scrolling list, or a message panel
 * when there are none. Construction builds an empty-state panel, a list panel and a cups image
 * drawn over both, then starts a load. refreshLeague asks the friends manager to reload, and both
 * its success and failure callbacks end in refreshEnded, which rebuilds the table rows. The
 * onRefresh flag is shared by refreshLeague, refreshEnded and the pull handler, and keeps a second
 * load from starting while one is running. Rows for other players come from a pool that
 * refreshEnded grows, reuses and trims, while a matching current player gets one dedicated row.
 */
package com.torromex.digga.controller.actors.information.league;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.PullToRefreshView;
import com.torromex.common.views.ScissorGroup;
import com.torromex.digga.controller.actors.actionSheet.ActionSheet;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.friends.entity.Friend;
import com.torromex.digga.model.game.entities.general.GeneralManager;
import com.torromex.digga.model.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LeagueInfoController extends Group implements Disposable {
    private static final Color EMPTY_STATE_TEXT_COLOR = new Color(0xCAC2BAFF);

    private AssetManager assetManager;
    private HeaderController header;
    private PlaceRewardController leagueReward;

    private CurrentPlayerElementController currentPlayerController;
    /**
     * Pool of rows for friends other than the current player. Slot i holds the i-th such friend of
     * the last load, and slots beyond the number used are disposed and removed.
     */
    private List<OtherPlayerElementController> otherPlayersControllers = new ArrayList<OtherPlayerElementController>();

    private Group emptyStateGroup;
    private Group notEmptyStateGroup;

    private PullToRefreshView refreshView;
    private Table table;
    private Image cupsImage;
    /**
     * Base Y of the cups image after its first layout. The scroll handler offsets from this stored
     * value rather than from the current Y, so the shift does not build up across frames.
     */
    private float cupsImageY;

    /**
     * Set when a reload starts and cleared only in refreshEnded.
     */
    private boolean onRefresh = false;

    public LeagueInfoController(float width, float height, AssetManager assetManager) {
        super();

        setSize(width, height);

        this.assetManager = assetManager;

        createEmptyState();
        createNotEmptyState();
        // Added after both panels, so the cups image is drawn above them.
        createCups();

        // The first load starts here, and both panels stay visible until refreshEnded sets their
        // visibility.
        refreshLeague();
    }

    private void createCups() {
        Group cupGroup = new ScissorGroup();
        cupGroup.setSize(getWidth(), getHeight());
        // This group lies on top of the list, so disabling touch lets input reach the rows
        // underneath.
        cupGroup.setTouchable(Touchable.disabled);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        cupsImage = new Image(atlas.findRegion("about_tournament_fx"));
        // Pins the image's top-right corner to the group's right edge, 16 scaled units below its
        // top.
        cupsImage.setPosition(cupGroup.getWidth(), cupGroup.getHeight() - ScaleHelper.scale(16), Align.topRight);

        cupGroup.addActor(cupsImage);

        addActor(cupGroup);

        cupsImageY = cupsImage.getY();
    }

    private void createEmptyState() {
        emptyStateGroup = new Group();
        emptyStateGroup.setSize(getWidth(), getHeight());

        Image background = new Image(TextureHelper.fromColor(Color.WHITE));
        background.setFillParent(true);
        emptyStateGroup.addActor(background);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        labelStyle.fontColor = EMPTY_STATE_TEXT_COLOR;

        Label label = new Label(LocalizationManager.get("LEAGUE_NO_FRIENDS_TITLE"), labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(25f));
        label.pack();
        label.setPosition(emptyStateGroup.getWidth() / 2f, emptyStateGroup.getHeight() - ScaleHelper.scale(60), Align.top);
        label.setAlignment(Align.center);

        emptyStateGroup.addActor(label);

        Label.LabelStyle detailsLabelStyle = new Label.LabelStyle();
        detailsLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        detailsLabelStyle.fontColor = EMPTY_STATE_TEXT_COLOR;

        Label detailsLabel = new Label(LocalizationManager.get("LEAGUE_NO_FRIENDS_DETAILS"), detailsLabelStyle);
        detailsLabel.setFontScale(ScaleHelper.scaleFont(13f));
        detailsLabel.pack();
        detailsLabel.setAlignment(Align.center);
        // Sizing after pack gives the centered text a fixed box 16 scaled units narrower than the
        // panel and 44 high, placed 92 below the top.
        detailsLabel.setSize(emptyStateGroup.getWidth() - ScaleHelper.scale(16), ScaleHelper.scale(44));
        detailsLabel.setPosition(emptyStateGroup.getWidth() / 2f, emptyStateGroup.getHeight() - ScaleHelper.scale(92), Align.top);

        emptyStateGroup.addActor(detailsLabel);

        addActor(emptyStateGroup);
    }

    private void createHeader() {
        header = new HeaderController(assetManager);
        table.add(header).expandX().row();
    }

    private void createNotEmptyState() {
        notEmptyStateGroup = new Group();
        notEmptyStateGroup.setSize(getWidth(), getHeight());

        Image background = new Image(TextureHelper.fromColor(0x484B49FF));
        background.setFillParent(true);
        notEmptyStateGroup.addActor(background);

        // The act override moves the cups image more slowly than the content: its Y is the stored
        // base plus 0.6 times the scroll offset, so a scroll of 100 raises it by 60. cupsImage is
        // only assigned later by createCups, hence the null check.
        ScrollPane scrollPane = new ScrollPane(null) {
            @Override
            public void act(float delta) {
                super.act(delta);
                if(cupsImage != null) {
                    cupsImage.setY(cupsImageY + getScrollY() * 0.6F);
                }
            }
        };
        // Only vertical overscroll is allowed, so the list can be pulled past its ends vertically
        // but never sideways.
        scrollPane.setOverscroll(false, true);

        // A pull during a running load is stopped at once instead of starting another load.
        // Otherwise it calls refreshLeague, whose refreshEnded stops the indicator when the load
        // finishes.
        refreshView = new PullToRefreshView(scrollPane, assetManager) {
            @Override
            protected void onUpdateStarted() {
                super.onUpdateStarted();

                if(onRefresh) {
                    stopUpdate();
                } else {
                    refreshLeague();
                }
            }
        };
        refreshView.setSize(notEmptyStateGroup.getWidth(), notEmptyStateGroup.getHeight());

        notEmptyStateGroup.addActor(refreshView);

        // The table must exist before createHeader and createRewards, because both add their rows
        // to it.
        table = new Table();
        table.top();
        table.setWidth(scrollPane.getWidth());

        scrollPane.setWidget(table);
        // Scrolling leaves touch focus with the rows inside the list instead of cancelling it.
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setOverscroll(false, true);

        addActor(notEmptyStateGroup);

        createHeader();
        createRewards();

        // Built here, but added to the table only by refreshEnded when the player's own id is
        // found in the list. It is given this controller as an argument.
        currentPlayerController = new CurrentPlayerElementController(this, assetManager);
    }

    private void createRewards() {
        leagueReward = new PlaceRewardController(assetManager);
        table.add(leagueReward).expandX().row();
    }

    /**
     * Ends a load by clearing onRefresh, stopping the pull indicator and rebuilding every row. A
     * null list (the failure callback) and an empty list both show the empty-state panel, and the
     * trim below then disposes every pooled row.
     */
    private void refreshEnded(List<Friend> leagueFriends) {
        onRefresh = false;
        refreshView.stopUpdate();
        header.updateView();

        // clear drops every cell, so the header and reward rows are added back first to keep them
        // at the top.
        table.clear();

        table.add(header).expandX().row();
        table.add(leagueReward).expandX().row();

        emptyStateGroup.setVisible(leagueFriends == null || leagueFriends.size() == 0);
        notEmptyStateGroup.setVisible(!emptyStateGroup.isVisible());

        // Number of other-player controllers to keep; the current player's entry is not counted
        int usedControllersCount = leagueFriends == null ? 0 : leagueFriends.size();

        if(leagueFriends != null) {
            // The rank passed to setData is idx + 1, the 1-based position in the full list, which
            // counts the current player.
            for (int idx = 0; idx < leagueFriends.size(); idx++) {
                Friend friend = leagueFriends.get(idx);

                String playerId = CoreManager.getInstance().getGeneralManager().getState().getPlayerId();

                // Objects.equals also gives a correct result when either id is null.
                if(Objects.equals(friend.getPlayerId(), playerId)) {
                    table.add(currentPlayerController).row();
                    currentPlayerController.setData(friend, idx + 1);

                    usedControllersCount--;
                } else {
                    OtherPlayerElementController otherPlayerController;

                    // Pool position skips the current player's entry if it was already seen.
                    int poolIdx = idx - (leagueFriends.size() - usedControllersCount);

                    // Slots are requested in increasing order, so when the pool is too short
                    // poolIdx is exactly its size, and a single add fills it.
                    if(otherPlayersControllers.size() <= poolIdx) {
                        otherPlayerController = new OtherPlayerElementController(assetManager);
                        otherPlayersControllers.add(otherPlayerController);
                    } else {
                        otherPlayerController = otherPlayersControllers.get(poolIdx);
                    }

                    otherPlayerController.setData(friend, idx + 1);
                    // Other rows get a cell sized to the controller's own width and height, while
                    // the current player's cell is added with no explicit size.
                    table.add(otherPlayerController)
                            .width(otherPlayerController.getWidth())
                            .height(otherPlayerController.getHeight())
                            .row();
                }
            }
        }

        // After the loop, usedControllersCount equals the number of slots filled. For example, a
        // pool of 6 with 3 used disposes slots 3 to 5. Clearing the subList view removes those
        // slots from otherPlayersControllers itself.
        if(usedControllersCount < otherPlayersControllers.size()) {
            List<OtherPlayerElementController> unusedControllers = otherPlayersControllers.subList(
                    usedControllersCount,
                    otherPlayersControllers.size()
            );

            for(OtherPlayerElementController controller: unusedControllers) {
                controller.dispose();
            }

            unusedControllers.clear();
        }
    }

    private void refreshLeague() {
        if(onRefresh) return;

        onRefresh = true;

        // Both callbacks lead to refreshEnded, which is the only place onRefresh is reset.
        CoreManager.getInstance().getFriendsManager().reloadLeagueFriends(
                () -> {
                    // On success the list is read back from the friends manager's state, since the
                    // callback receives no arguments.
                    List<Friend> leagueFriends = CoreManager.getInstance().getFriendsManager().getState().getLeagueFriends();
                    refreshEnded(leagueFriends);
                },
                () -> refreshEnded(null)
        );
    }

    //Callbacks
    void changeNickRequest() {
        // Only a selected id of 0 acts, which is the position of the one option string passed. It
        // sends the nickname request, with updateBaseData of the current player's row as its first
        // callback.
        ActionSheet.showActionSheet(
                LocalizationManager.get("ACTIONSHEET_TITLE"),
                true,
                (result) -> {
                    int selectedId = (Integer) result;

                    if(selectedId == 0){
                        GeneralManager generalManager = CoreManager.getInstance().getGeneralManager();
                        generalManager.changeNicknameRequest(
                                currentPlayerController::updateBaseData,
                                null, null
                        );
                    }
                },
                null,
                LocalizationManager.get("ACTIONSHEET_NICK")
        );
    }

    @Override
    public void dispose() {
        // Releases the current player's row and every row left in the pool after the last trim.
        currentPlayerController.dispose();

        for(BasePlayerElementController c : otherPlayersControllers) {
            c.dispose();
        }
    }
}
