/*
 * Shows a clan's activity feed as a scrolling column of entry actors, with a chat button panel
 * along the bottom, and switches between a short and a tall height. The constructor builds the
 * views, loads the player to get the last-read id, then fetches feed page 1 through
 * refreshFeedLine. The scroll pane's own paging fetches older pages and stacks them on top.
 * Pull-to-refresh and the subscribed feed events rebuild or clear the list. The divider flag and
 * the last-read id are shared by the first-page and next-page builders, so the "new entries"
 * divider is placed once per rebuild. dispose ends both event subscriptions.
 */
package com.torromex.clanplatform.ui.controller.clanScreen.feed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.clanScreen.ChatButtonsPanel;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.view.MainClanPlate;
import com.torromex.clanplatform.ui.view.feedEntries.ClanGotPlaceFeedListItem;
import com.torromex.clanplatform.ui.view.feedEntries.ClanGotTopFeedListItem;
import com.torromex.clanplatform.ui.view.feedEntries.ClanSavesPlaceFeedListItem;
import com.torromex.clanplatform.ui.view.feedEntries.IFeedEntryWithPlayer;
import com.torromex.clanplatform.ui.view.feedEntries.IncomingMemberEntry;
import com.torromex.clanplatform.ui.view.feedEntries.MemberAcceptedEntry;
import com.torromex.clanplatform.ui.view.feedEntries.MemberDemoteEntry;
import com.torromex.clanplatform.ui.view.feedEntries.MemberKickedEntry;
import com.torromex.clanplatform.ui.view.feedEntries.MemberLeftEntry;
import com.torromex.clanplatform.ui.view.feedEntries.MemberPromoteEntry;
import com.torromex.clanplatform.ui.view.feedEntries.MessageEntry;
import com.torromex.clanplatform.ui.view.feedEntries.NewEntriesDivider;
import com.torromex.clanplatform.ui.view.feedEntries.NewMemberEntry;
import com.torromex.clanplatform.ui.view.feedEntries.ResourceMiningFeedListItem;
import com.torromex.clanplatform.ui.view.feedEntries.ResourceRequestEntry;
import com.torromex.clanplatform.ui.view.widgets.UpdatableScrollPane;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FeedController extends Group implements Disposable {

    private VerticalGroup feedItemsGroup;
    private UpdatableScrollPane feedScroll;
    ChatButtonsPanel chatButtonsPanel;
    private Image background;

    private NewEntriesDivider newEntriesDivider;
    /**
     * Player's last-read feed id, captured once the player has loaded; items with an id at or
     * below it count as already read when the divider is placed.
     */
    private long lastReadEntry;

    /**
     * Set once the divider has been inserted or the read boundary has been passed, so later items
     * and later pages add no second divider; reset before each full rebuild and when the feed is
     * cleared.
     */
    private boolean displayingDivider = false;
    /**
     * Attached only while the feed is at its short height: minimize adds it and maximize removes
     * it, so a touch on the scroll pane expands the feed just once.
     */
    private MaximizeFeedScrollListener maximizeListener = new MaximizeFeedScrollListener();
    private Image mainShadow;
    private MainClanPlate mainClanPlate;
    /**
     * Default is replaced by the constructor argument; minimize animates to this value and
     * setMinHeight can change it.
     */
    private float minHeight = 304;
    float maxHeight = 568;
    private FeedListener feedListener;
    private Group minimizeButton;

    private Subscription feedClearSubscription;
    private Subscription feedUpdateSubscription;
    private IScaleHelper scaleHelper;

    public FeedController(float width, float minFeedHeight, float maxFeedHeight) {
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        minHeight = minFeedHeight;
        maxHeight = maxFeedHeight;
        setSize(width, minHeight);
        createViews();
        refreshData();
        subscribeFeedEvents();

        // Capture-phase listener, so it sees every touch in this group before the touched child
        // does. Any touch outside a text field hides the onscreen keyboard and returns the chat
        // panel to its base state. Returning false leaves the event unhandled, so children still
        // get their clicks.
        addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(!(event.getTarget() instanceof TextField)) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    chatButtonsPanel.setState(ChatButtonsPanel.State.Base);
                }
                return false;
            }
        });
    }

    /**
     * Makes a feed entry open the user menu for the item's player on click, at the stage point
     * that was clicked.
     */
    private void addListenerToFeedListItem(Actor actor, FeedItem item) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);


                // Clicks do nothing while the feed is shorter than maxHeight. The first tap on a
                // short feed only expands it through the maximize listener.
                if (getHeight() < maxHeight) return;

                Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
                long playerId = item.getPlayerId();
                int aligment;
                // The menu alignment is picked from which half of the feed the tap falls in,
                // horizontally and vertically, giving four cases.
                if (p.x > getWidth() / 2) {
                    aligment = p.y > getHeight() / 2 ? 18 : 20;
                } else {
                    aligment = p.y > getHeight() / 2 ? 10 : 12;
                }
                ClansCore.getInstance().getAlertSystem().showUserMenu(playerId,
                        p.x, p.y, aligment, () -> {
                            if (actor instanceof IFeedEntryWithPlayer) {
                                String playerNickname = ((IFeedEntryWithPlayer) actor).getPlayerNickname();
                                chatButtonsPanel.setReceiver(playerNickname);
                            }
                        });
            }
        });
    }

    /**
     * Called on the player-leave-clan event. Drops every entry and the divider flag without
     * fetching anything.
     */
    private void clearFeedLine() {
        displayingDivider = false;
        feedItemsGroup.clearChildren();
    }

    /**
     * Maps a feed item type to its view actor. Only Message, NewMember and MemberAccepted entries
     * get the user-menu click listener. Unknown types give null, and the callers skip nulls when
     * filling the group.
     */
    private Actor createActorForItem(FeedItem item) {
        switch (item.getType()) {
            case Message:
                MessageEntry messageEntry = new MessageEntry(item);
                addListenerToFeedListItem(messageEntry, item);
                return messageEntry;
            case ClanGotPlace:
                return new ClanGotPlaceFeedListItem(item);
            case ClanGotTop:
                return new ClanGotTopFeedListItem(item);
            case ClanSavesPlace:
                return new ClanSavesPlaceFeedListItem(item);
            case ResourceMining:
                return new ResourceMiningFeedListItem(item);
            case NewMember:
                NewMemberEntry newMemberEntry = new NewMemberEntry(item);
                addListenerToFeedListItem(newMemberEntry, item);
                return newMemberEntry;
            case MemberLeft:
                return new MemberLeftEntry(item);
            case MemberAccepted:
                MemberAcceptedEntry memberAcceptedEntry = new MemberAcceptedEntry(item);
                addListenerToFeedListItem(memberAcceptedEntry, item);
                return memberAcceptedEntry;
            case MemberKicked:
                return new MemberKickedEntry(item);
            case MemberDemote:
                return new MemberDemoteEntry(item);
            case MemberPromote:
                return new MemberPromoteEntry(item);
            case ResourceRequest:
                return new ResourceRequestEntry(item);
            case IncomingMember: {
                // Gets the scroll pane's refresh as a callback, so this entry can trigger a full
                // feed reload.
                return new IncomingMemberEntry(item, feedScroll::refresh);
            }

            default: return null;
        }
    }

    private void createViews() {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        background = new Image(textureHelper.white());
        // The scroll pane is later sized to maxHeight, but the background is sized to the current
        // short height. maximize and minimize animate it between the two.
        background.setColor(new Color(0x232C3DFF));
        background.setSize(getWidth(), getHeight());

        addActor(background);

        feedItemsGroup = new VerticalGroup();
        feedItemsGroup.padTop(scaleHelper.scale(16));
        feedItemsGroup.space(scaleHelper.scale(16));
        // Bottom alignment keeps a short list pinned to the bottom of the pane, next to the chat
        // panel.
        feedItemsGroup.bottom();
        feedScroll = new FeedScrollPane(feedItemsGroup);

        // Refreshes the feed from page 1 when the chat panel invokes its callback.
        chatButtonsPanel = new ChatButtonsPanel(() -> refreshFeedLine());
        chatButtonsPanel.setPosition(getWidth() / 2, 0, Align.bottom);
        addActor(chatButtonsPanel);

        feedScroll.setDirection(UpdatableScrollPane.Direction.toUp);
        feedScroll.setScrollingDisabled(true, false);
        feedScroll.setSize(getWidth(), maxHeight);
        feedScroll.setPosition(0, 0);
        // The culling rectangle is fixed to the pane's full maxHeight size, so entries stay drawn
        // at either feed height.
        feedScroll.setCullingArea(new Rectangle(0, 0, feedScroll.getWidth(), feedScroll.getHeight()));
        addActor(feedScroll);
        feedScroll.addListener(maximizeListener);

        mainShadow = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper()
                .getDefaultAtlas().createPatch("main_screen_shadow"));
        scaleHelper.setSize(mainShadow, 440, 100);
        mainShadow.setPosition(getWidth() / 2, getHeight(), Align.top);
        addActor(mainShadow);

        mainClanPlate = new MainClanPlate();
        mainClanPlate.setPosition(getWidth(), getHeight(), Align.topRight);
        mainClanPlate.setTouchable(Touchable.childrenOnly);
        addActor(mainClanPlate);

        minimizeButton = new Group();
        scaleHelper.setSize(minimizeButton, 120, 54);
        addActor(minimizeButton);

        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider()
                .getTextureHelper().getDefaultAtlas();
        Image minBg = new Image(atlas.createPatch("chat_close_btn_bg"));
        minBg.setSize(minimizeButton.getWidth(), minimizeButton.getHeight());
        minimizeButton.addActor(minBg);

        Image minIcon = new Image(atlas.findRegion("close_x_mark"));
        scaleHelper.setSize(minIcon, 15,15);
        minIcon.setPosition(scaleHelper.scale(13), minimizeButton.getHeight() / 2, Align.left);
        minimizeButton.addActor(minIcon);

        // Starts with its top-right corner at the origin, so it sits outside the left edge.
        // maximize slides it in and fades it up, and minimize slides it back out to minus its
        // width.
        minimizeButton.setPosition(0, 0, Align.topRight);
        minimizeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                minimize();
            }
        });

        addActor(minimizeButton);

        // Raised above the scroll pane, shadow, plate and minimize button, which were added after
        // it, so the buttons stay on top of the feed.
        chatButtonsPanel.toFront();
    }

    /**
     * Lazily creates a single divider and reuses it in every rebuild. Because clearChildren
     * detaches it each time, it is never in the group twice. Its width is fixed by the feed width
     * at first use.
     */
    private NewEntriesDivider getNewEntriesDivider() {
        if (newEntriesDivider == null) {
            newEntriesDivider = new NewEntriesDivider(getWidth());
        }
        return newEntriesDivider;
    }

    /**
     * Rebuilds the whole list from page 1. The group gets a spacer, then the items are appended to
     * a reversed copy of the children and the copy is reversed back. Example: items i0, i1, i2
     * give [spacer, i0, i1, i2], then [i2, i1, i0, spacer], so i0 sits lowest, just above the
     * spacer, and later items stack upward.
     */
    final void onFeedFirstPageLoaded(List<FeedItem> feedItems) {
        feedItemsGroup.clearChildren();

        Actor spacer = new Actor();
        // Blank space at the bottom of the list, which the reversal always keeps last.
        spacer.setSize(getWidth(), scaleHelper.scale(54));
        feedItemsGroup.addActor(spacer);

        Array<Actor> newHolidersList = new Array<>(feedItemsGroup.getChildren());
        newHolidersList.reverse();

        Player player = ClansCore.getInstance().getRequestsManager().getPlayer();
        List<IFeedEntryWithPlayer> profileActors = new ArrayList<>();

        int index = -1;
        for (FeedItem item: feedItems) {
            index++;

            // The divider goes in front of the first item at or below the last-read id. After the
            // reversal it sits just above the newest unread entry. It is skipped when the first
            // item is already read (index 0) or when that item is the player's own.
            if (!displayingDivider && item.getId() <= lastReadEntry) {
                if (index != 0 && item.getPlayerId() != player.getId()) {
                    newHolidersList.add(getNewEntriesDivider());
                }

                displayingDivider = true;
            }

            // Runs for every item, so the player's last-read id ends as the id of the last item in
            // the list.
            player.setLastReadId(item.getId());
            Actor addingActor = createActorForItem(item);
            newHolidersList.add(addingActor);

            if (addingActor instanceof IFeedEntryWithPlayer) {
                profileActors.add((IFeedEntryWithPlayer) addingActor);
            }
        }
        long[] ids = new long[profileActors.size()];
        for (int i = 0; i < profileActors.size(); i++) {
            ids[i] = profileActors.get(i).getPlayerId();
        }

        // Requests all profiles for entries showing a player in one batch. Each entry loads its
        // data only after the success callback. No failure callback is passed.
        ClansCore.getInstance().getGameConnector().getPlayerProfilesByIds(ids, (o) -> {
            for (IFeedEntryWithPlayer profileActor: profileActors) {
                profileActor.loadData();
            }
        }, null);

        newHolidersList.reverse();
        feedItemsGroup.clearChildren();

        for(Actor actor: newHolidersList) {
            if (actor == null) continue;
            feedItemsGroup.addActor(actor);
        }
        // Layout must run before scrolling so the new max scroll value is known. A scroll percent
        // of 1 shows the bottom, where the newest entries sit.
        feedScroll.layout();
        feedScroll.setScrollPercentY(1);
        feedScroll.updateVisualScroll();

        // Marks page 1 as loaded, so the next paging request asks for page 2.
        feedScroll.setPage(1);
    }

    /**
     * Adds an older page above the current entries. An empty or null page changes nothing, not
     * even the page counter.
     */
    private void onFeedNextPageLoaded(List<FeedItem> pageItems) {
        if (pageItems == null || pageItems.size() == 0)
            return;

        // Records how far the view sits from the end of the scroll range. The same offset is
        // subtracted from the new max after layout, so content added on top does not shift the
        // visible entries.
        float scrollPosition = feedScroll.getMaxY() - (feedItemsGroup.getY(Align.top) - getHeight());

        Array<Actor> newHolidersList = new Array<>(feedItemsGroup.getChildren());
        newHolidersList.reverse();

        Player player = ClansCore.getInstance().getRequestsManager().getPlayer();
        List<IFeedEntryWithPlayer> profileActors = new ArrayList<>();

        for (FeedItem item: pageItems) {

            if (!displayingDivider && item.getId() <= lastReadEntry) {
                // Unlike the first page, there is no index check, so the divider can go in front
                // of the first item of this page if the read boundary falls at the page edge.
                if (item.getPlayerId() != player.getId()) {
                    newHolidersList.add(getNewEntriesDivider());
                }

                displayingDivider = true;
            }

            player.setLastReadId(item.getId());
            Actor addingActor = createActorForItem(item);
            newHolidersList.add(addingActor);

            if (addingActor instanceof IFeedEntryWithPlayer) {
                profileActors.add((IFeedEntryWithPlayer) addingActor);
            }
        }
        long[] ids = new long[profileActors.size()];
        for (int i = 0; i < profileActors.size(); i++) {
            ids[i] = profileActors.get(i).getPlayerId();
        }

        ClansCore.getInstance().getGameConnector().getPlayerProfilesByIds(ids, (o) -> {
            for (IFeedEntryWithPlayer profileActor: profileActors) {
                profileActor.loadData();
            }
        }, null);

        newHolidersList.reverse();
        feedItemsGroup.clearChildren();

        for(Actor actor: newHolidersList) {
            if (actor == null) continue;
            feedItemsGroup.addActor(actor);
        }
        feedScroll.layout();
        feedScroll.setScrollY(feedScroll.getMaxY()  - scrollPosition);
        feedScroll.updateVisualScroll();

        // Advances the page counter only after a non-empty page has been added.
        feedScroll.setPage(feedScroll.getPage() + 1);
    }

    /**
     * Ends the pull-to-refresh: clears the loader request from reloadFeedLine and stops the pane's
     * processing state.
     */
    final void onFeedReloadFail() {
        ClansCore.getInstance().getLoaderManager().removeRequester(this);
        feedScroll.disableProcessing();
    }

    /**
     * Removes the loader request and resets the divider flag before the full rebuild, then ends
     * the refresh.
     */
    final void onFeedReloaded(List<FeedItem> feedItems) {
        ClansCore.getInstance().getLoaderManager().removeRequester(this);
        resetFeedLineParameters();
        onFeedFirstPageLoaded(feedItems);
        feedScroll.disableProcessing();
    }

    /**
     * Shows the loader while the player initializes. The last-read id must be read from the loaded
     * player before the first feed fetch, because the divider placement compares against it.
     */
    private void refreshData() {
        ILoaderHelper loaderHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getLoaderHelper();
        loaderHelper.addRequester(this);
        refreshPlayer(() -> {
            loaderHelper.removeRequester(this);
            lastReadEntry = ClansCore.getInstance().getRequestsManager().getPlayer().getLastReadId();
            refreshFeedLine();
        });
    }

    private void refreshPlayer(Runnable listener) {
        ClansCore.getInstance().getRequestsManager().initializePlayer(listener);
    }

    /**
     * Shows the loader manager's indicator. Both the success and failure handlers remove this
     * requester.
     */
    private void reloadFeedLine() {
        ClansCore clansPlatform = ClansCore.getInstance();
        clansPlatform.getLoaderManager().addRequester(this);
        clansPlatform.getRequestsManager().getClanFeed(1,
                (data) -> onFeedReloaded(data),
                () -> onFeedReloadFail());
    }

    private void resetFeedLineParameters() {
        displayingDivider = false;
    }

    /**
     * Feed update events rebuild from page 1. Leave-clan events clear the list. The subscriptions
     * are kept so dispose can end them.
     */
    private void subscribeFeedEvents() {
        feedUpdateSubscription = ClansCore.getInstance().getRequestsManager().getFeedUpdateEvent()
                .subscribe((v) -> refreshFeedLine());
        feedClearSubscription = ClansCore.getInstance().getRequestsManager().getPlayerLeaveClanEvent()
                .subscribe((v) -> clearFeedLine());
    }

    /**
     * Expands to maxHeight over 0.1 s. The group, background and plate move together, the shadow
     * fades out, and the minimize button slides in to the top-left. It does nothing if the feed is
     * already at or above maxHeight.
     */
    private void maximize() {
        if (getHeight() >= maxHeight) return;

        background.addAction(Actions.sizeTo(getWidth(), maxHeight, 0.1f, Interpolation.pow2Out));
        mainClanPlate.addAction(Actions.moveTo(getWidth() - mainClanPlate.getWidth(),
                maxHeight - mainClanPlate.getHeight(), 0.1f, Interpolation.pow2Out));
        addAction(Actions.sizeTo(getWidth(), maxHeight, 0.1f, Interpolation.pow2Out));
        mainShadow.addAction(Actions.parallel(
                Actions.moveTo(mainShadow.getX(), maxHeight - mainClanPlate.getHeight(), 0.1f, Interpolation.pow2Out),
                Actions.fadeOut(0.1f)
        ));
        mainClanPlate.minimize(0.1f);
        feedScroll.removeListener(maximizeListener);

        minimizeButton.addAction(Actions.sequence(Actions.alpha(0), Actions.parallel(
                Actions.moveTo(0, maxHeight - minimizeButton.getHeight(), 0.1f, Interpolation.pow2Out),
                Actions.alpha(1, 0.1f, Interpolation.pow2Out)
        )));
    }

    private void minimize() {
        minimize(false);
    }

    /**
     * With force, the collapse animation runs even when the height is already at or below
     * minHeight. setMinHeight needs this to move everything to a new, larger minimum.
     */
    private void minimize(boolean force) {
        if (!force) {
            if (getHeight() <= minHeight) {
                return;
            }
        }

        background.addAction(Actions.sizeTo(getWidth(), minHeight, 0.1f, Interpolation.pow2Out));
        mainClanPlate.addAction(Actions.moveTo(getWidth() - mainClanPlate.getWidth(),
                minHeight - mainClanPlate.getHeight(), 0.1f, Interpolation.pow2Out));
        addAction(Actions.sizeTo(getWidth(), minHeight, 0.1f, Interpolation.pow2Out));
        mainShadow.addAction(Actions.parallel(
                Actions.moveTo(mainShadow.getX(), minHeight - mainShadow.getHeight(), 0.1f, Interpolation.pow2Out),
                Actions.fadeIn(0.1f)
        ));
        mainClanPlate.maximize(0.1f);

        minimizeButton.addAction(Actions.sequence(Actions.alpha(1), Actions.parallel(
                Actions.moveTo(-minimizeButton.getWidth(), minHeight - minimizeButton.getHeight(), 0.1f, Interpolation.pow2Out),
                Actions.alpha(0, 0.1f, Interpolation.pow2Out)
        )));

        // Re-arms the touch-to-maximize listener that maximize removed.
        feedScroll.addListener(maximizeListener);
    }

    @Override
    public void dispose() {
        chatButtonsPanel.dispose();
        // Each subscription is nulled after unsubscribing, so a second dispose call skips it.
        if (feedClearSubscription != null) {
            feedClearSubscription.unsubscribe();
            feedClearSubscription = null;
        }
        if (feedUpdateSubscription != null) {
            feedUpdateSubscription.unsubscribe();
            feedUpdateSubscription = null;
        }

        mainClanPlate.dispose();
    }

    public float getActiveHeight() {
        return getHeight();
    }

    public FeedListener getFeedListener() {
        return feedListener;
    }

    /**
     * Resets the divider flag, then fetches page 1. There is no failure callback, so a failed
     * fetch leaves the current list as it is.
     */
    public void refreshFeedLine() {
        resetFeedLineParameters();
        ClansCore.getInstance().getRequestsManager().getClanFeed(1,
                (data) -> onFeedFirstPageLoaded(data), null);
    }

    public void setFeedListener(FeedListener feedListener) {
        this.feedListener = feedListener;
    }

    /**
     * Updates the collapsed height and re-applies it at once unless the feed is fully expanded. An
     * expanded feed picks up the new value on its next minimize.
     */
    public void setMinHeight(float height) {
        minHeight = height;
        if (getHeight() < maxHeight) {
            minimize(true);
        }
    }

    /**
     * Actions.sizeTo on this group resizes it every animation frame, so the listener hears about
     * each step of a maximize or minimize.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        if (feedListener != null) {
            feedListener.onFeedActiveSizeChanged();
        }
    }

    public void updateButtons() {
        chatButtonsPanel.updateResourceButtons();
    }

    public interface FeedListener {
        void onFeedActiveSizeChanged();
    }

    /**
     * Scroll pane that requests older feed pages as the user scrolls and reloads the whole feed
     * when its refresh is triggered. It uses the page counter kept by UpdatableScrollPane.
     */
    class FeedScrollPane extends UpdatableScrollPane {

        public FeedScrollPane(Actor widget) {
            super(widget);
        }

        /**
         * Adds the older page, then ends the pane's processing state so another page can be
         * requested.
         */
        final void onPageLoaded(List<FeedItem> items) {
            onFeedNextPageLoaded(items);
            disableProcessing();
        }

        @Override
        public void loadNextPage() {
            ClansCore clansPlatform = ClansCore.getInstance();
            // Fetches the page after the current counter. A failure only ends processing and
            // leaves the counter where it is.
            clansPlatform.getRequestsManager().getClanFeed(
                    page + 1, (data) -> onPageLoaded(data), () -> disableProcessing());
        }

        @Override
        public void refresh() {
            super.refresh();
            // After the base refresh runs, the controller reloads page 1 with the loader shown.
            // Its success and failure handlers end processing.
            reloadFeedLine();
        }

    }

    /**
     * Expands the feed on any touch-down inside the scroll pane while it is attached.
     */
    private class MaximizeFeedScrollListener extends ActorGestureListener {

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            super.touchDown(event, x, y, pointer, button);
            maximize();
        }
    }
}
