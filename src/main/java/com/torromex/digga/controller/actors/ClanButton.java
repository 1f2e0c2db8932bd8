/*
 * Shows a clan dashboard button with three mutually exclusive looks (clans locked, clans open but
 * the player is in no clan, the player's clan icon) and a numeric badge that sums unread messages,
 * a pending resource request and donations. The constructor builds every actor once, subscribes to
 * warehouse, player and mine-level events, then reads the current state and starts a network fetch
 * of the main info. Afterwards state changes arrive two ways: event callbacks refresh one source
 * and redraw at once, while act() counts down per-source timers and re-polls them. Subscriptions
 * live until dispose() is called.
 */
package com.torromex.digga.controller.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.model.warehouse.IWarehouseState;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.CrossPlatformIconFactory;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.IClanIcon;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;

import rx.Subscription;

public class ClanButton extends Group implements Disposable {
    /**
     * Periods are in seconds, because act() subtracts the frame delta from the matching timer and
     * re-polls that source once the timer reaches zero or below.
     */
    private static final float CHECK_DONATIONS_PERIOD = 30;
    private static final float CHECK_MESSAGES_PERIOD = 1;
    private static final float NETWORK_UPDATE_PERIOD = 180f;
    private static final float REQUEST_RESOURCE_CHECK_PERIOD = 30;
    /**
     * The int is RGBA8888, so the last byte is alpha and the colour is fully opaque.
     */
    private static final Color DEFAULT_NOTIFICATION_LABEL_COLOR = new Color(0x9aa6afff);
    private static final Color HIGHLIGHTED_NOTIFICATION_LABEL_COLOR = Color.WHITE;
    /**
     * activeClan holds only the clan icon; inactiveClan holds the blocked background plus the
     * noClan group as a child, so hiding inactiveClan also hides noClan.
     */
    private Group activeClan;
    private Group inactiveClan;
    private Group noClan;
    private Group notificationGroup;
    private Image notificationBackground;
    private Label notificationLabel;

    private Drawable notificationBgDrawable;
    private Drawable notificationBgHighlightedDrawable;
    private TextureAtlas atlas;

    /**
     * Cached results of the last poll of each badge source; getNotificationCount sums them and
     * act() compares old and new values to decide whether to redraw.
     */
    private boolean clansAvailable = false;
    private long lastServerMessageEntry;
    private long messageCount;
    private long serverUnreadCount;
    private boolean hasDonate;
    private boolean canRequestResource;

    /**
     * Countdown timers; each update* method that polls a source resets its own timer to that
     * source's period.
     */
    private float requestResourceTimer;
    private float checkDonateTimer;
    private float messageUpdateTimer;
    private float globalUpdateTimer;

    private ClansCore clansCore;
    private RequestsManager requestsManager;
    private CrossPlatformIconFactory factory;

    private Subscription donationUpdatedSub;
    private Subscription resourceRequestSub;
    private Subscription donationTakeSub;
    private Subscription levelChangedSub;
    private Subscription playerUpdatedSub;

    /**
     * Order matters: the groups must exist before checkClanState toggles their visibility.
     * checkClanState also gives the three poll timers their first values, and networkUpdate sets
     * the global timer.
     */
    public ClanButton(AssetManager manager) {
        ScaleHelper.setSize(this, 52, 89);

        clansCore = ClansCore.getInstance();
        requestsManager = clansCore.getRequestsManager();
        factory = clansCore.getIconFactory();
        atlas = manager.get(TextureHelper.getDefaultSpritePackPath());

        createViews();
        subscribeToEvents();
        checkClanState();
        networkUpdate();
    }

    /**
     * Refreshes all three badge sources, which also restarts their timers, before redrawing, so
     * the views never show values from before this call.
     */
    private void checkClanState() {
        clansAvailable = clansCore.isClansAvailable();

        updateNotifications();
        updateAllViews();
    }

    private void createInactiveClanViews() {
        inactiveClan = new Group();
        ScaleHelper.setSize(inactiveClan, 52, 78);
        // The clan views are anchored top-centre in the taller button, leaving the bottom edge for
        // the badge group placed in createNotification.
        inactiveClan.setPosition(getWidth() / 2f, getHeight(), Align.top );
        addActor(inactiveClan);

        Image inactiveBg = new Image(atlas.findRegion("clan_button_blocked"));
        inactiveBg.setFillParent(true);
        inactiveClan.addActor(inactiveBg);
        // Must run after inactiveClan is sized, because noClan copies its width and height and is
        // added as its child.
        createNotInClanViews();
    }

    private void createNotInClanViews() {
        noClan = new Group();
        noClan.setSize(inactiveClan.getWidth(), inactiveClan.getHeight());
        inactiveClan.addActor(noClan);

        Image inactiveBg = new Image(atlas.findRegion("clan_button_not_in_clan"));
        inactiveBg.setFillParent(true);
        noClan.addActor(inactiveBg);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        style.fontColor = new Color(0xfce596ff);

        Label clanNameLabel = new Label(LocalizationManager.get("CLANS_DASHBOARD_BUTTON_NO_CLAN"), style);
        clanNameLabel.setFontScale(ScaleHelper.scaleFont(7));
        // pack() sizes the label to its one-line text first; wrapping and the fixed scaled width
        // of 40 then make the text break into centred lines.
        clanNameLabel.pack();
        clanNameLabel.setWrap(true);
        clanNameLabel.setWidth(ScaleHelper.scale(40));
        clanNameLabel.setAlignment(Align.center);
        clanNameLabel.setPosition(noClan.getWidth() / 2f, noClan.getHeight() - ScaleHelper.scale(27), Align.top);
        noClan.addActor(clanNameLabel);
    }

    private void createNotification() {
        notificationGroup = new Group();
        ScaleHelper.setSize(notificationGroup, 20, 20);
        notificationGroup.setPosition(getWidth() / 2f, 0, Align.bottom);
        addActor(notificationGroup);

        notificationBgDrawable = new NinePatchDrawable(atlas.createPatch("clans_dashboard_button_counter_bg"));
        notificationBgHighlightedDrawable = new NinePatchDrawable(atlas.createPatch("clans_dashboard_button_counter_bg_highlighted"));
        notificationBackground = new Image(notificationBgDrawable);
        notificationBackground.setFillParent(true);
        notificationGroup.addActor(notificationBackground);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = Color.WHITE;

        // The initial text only gives pack() something to measure; updateNotificationViews sets
        // the real count before the badge is made visible.
        notificationLabel = new Label("1", style);
        notificationLabel.setFontScale(ScaleHelper.scaleFont(10));
        notificationLabel.pack();
        notificationLabel.setPosition(notificationGroup.getWidth() / 2f, notificationGroup.getHeight() / 2f, Align.center);
        notificationGroup.addActor(notificationLabel);
    }

    private void createViews() {
        activeClan = new Group();
        ScaleHelper.setSize(activeClan, 52, 78);
        activeClan.setPosition(getWidth() / 2f, getHeight(), Align.top );
        addActor(activeClan);

        createInactiveClanViews();
        createNotification();
    }

    /**
     * Resource requests and donations count one each whatever their amount, e.g. 3 messages, a
     * request available and no donation give 4.
     */
    private long getNotificationCount() {
        return messageCount + (canRequestResource ? 1 : 0) + (hasDonate ? 1 : 0);
    }

    /**
     * Only the resource-request source switches the badge to the highlighted background and white
     * text; messages and donations alone keep the default look.
     */
    private boolean isNotificationHighlighted() {
        return canRequestResource;
    }

    private boolean isPlayerInClan() {
        Player player = requestsManager.getPlayer();
        // A missing player or clan gives false, and so does a status whose access level is below
        // the member level.
        return (player != null) && (player.getClan() != null) && (player.getStatus().getAccessLevel() >= UserStatus.member.getAccessLevel());
    }

    /**
     * The timer is reset first, so act() waits another full period before the next fetch; the
     * main-info result arrives later through onMainInfoLoaded.
     */
    private void networkUpdate() {
        globalUpdateTimer = NETWORK_UPDATE_PERIOD;
        clansCore.getWarehouseManager().tryToUpdate();
        clansCore.getRequestsManager().getMainInfo(this::onMainInfoLoaded, null);
    }

    final void onDonationUpdate(Void data) {
        updateDonateNotification();
        updateNotificationViews();
    }

    /**
     * Level events only matter while clans are locked, so the subscription is dropped as soon as a
     * level change makes them available.
     */
    final void onLevelChanged(Void data) {
        checkClanState();

        if(clansAvailable) {
            unsubscribeFromLevels();
        }
    }

    /**
     * Only stores the server's figures; updateMessageCount decides whether they still apply by
     * comparing them with the player's last read id.
     */
    final void onMainInfoLoaded(MainInfo mainInfo) {
        lastServerMessageEntry = mainInfo.getLastEntry();
        serverUnreadCount = mainInfo.getUnread();
        updateMessageCount();
        updateNotificationViews();
    }

    final void onPlayerUpdated(Void data) {
        checkClanState();
    }

    final void onResourceRequested(Void data) {
        updateRequestResourceNotification();
        updateNotificationViews();
    }

    private void subscribeToDonationsEvents() {
        IWarehouseState state = clansCore.getWarehouseManager().getState();

        donationTakeSub = state.getDonationTakenEvent().subscribe(data -> {
            onDonationUpdate(data);
        });
        donationUpdatedSub = state.getDonationUpdatedEvent().subscribe(data -> {
            onDonationUpdate(data);
        });
    }

    private void subscribeToEvents() {
        subscribeToLevels();
        subscribeToPlayerUpdateEvents();
        subscribeToNotificationEvents();
    }

    private void subscribeToLevels() {
        // Level changes only matter until clans become available
        if(!clansCore.isClansAvailable()) {
            // The level value is mapped to Void so the handler shares the Void signature of the
            // other event callbacks.
            levelChangedSub = CoreManager.getInstance().getGameManager().getState().getMine().getLevelChangedEvent().map(level -> {
                return (Void) null;
            }).subscribe(data -> {
                onLevelChanged(data);
            });
        }
    }

    private void subscribeToNotificationEvents() {
        subscribeToRequestEvent();
        subscribeToDonationsEvents();
    }

    private void subscribeToPlayerUpdateEvents() {
        // As with level events, the player value is discarded; onPlayerUpdated re-reads the player
        // through requestsManager.
        playerUpdatedSub = requestsManager.getPlayerUpdateEvent().map(player -> {
            return (Void) null;
        }).subscribe(data -> {
            onPlayerUpdated(data);
        });
    }

    private void subscribeToRequestEvent() {
        resourceRequestSub = clansCore.getWarehouseManager().getState().getRequestEvent().subscribe(data -> {
            onResourceRequested(data);
        });
    }

    /**
     * Nulling the field makes repeated calls no-ops, e.g. dispose() after onLevelChanged has
     * already unsubscribed.
     */
    private void unsubscribeFromLevels() {
        if(levelChangedSub != null) {
            levelChangedSub.unsubscribe();
            levelChangedSub = null;
        }
    }

    private void unsubscribeFromNotificationEvents() {
        if(resourceRequestSub != null) {
            resourceRequestSub.unsubscribe();
            resourceRequestSub = null;
        }

        if(donationTakeSub != null) {
            donationTakeSub.unsubscribe();
            donationTakeSub = null;
        }

        if(donationUpdatedSub != null) {
            donationUpdatedSub.unsubscribe();
            donationUpdatedSub = null;
        }
    }

    private void unsubscribeFromPlayerUpdate() {
        if(playerUpdatedSub != null) {
            playerUpdatedSub.unsubscribe();
            playerUpdatedSub = null;
        }
    }

    private void updateAllViews() {
        updateClanViews();
        updateNotificationViews();
    }

    /**
     * Locked clans show only the blocked background; clans open with the player outside a clan add
     * the no-clan layer; membership shows the clan icon and hides both others.
     */
    private void updateClanViews() {
        if(!clansAvailable) {
            inactiveClan.setVisible(true);
            noClan.setVisible(false);
            activeClan.setVisible(false);
        } else if(isPlayerInClan()) {
            inactiveClan.setVisible(false);
            activeClan.setVisible(true);

            // A fresh icon is built on every call, and clear() removes the previous icon from
            // activeClan so icons do not pile up across player updates.
            IClanIcon icon = factory.build( requestsManager.getPlayer().getClan() );
            icon.setIconPrefSize(activeClan.getWidth(), activeClan.getHeight());
            icon.getActor().setPosition(activeClan.getWidth() / 2f, activeClan.getHeight(), Align.top);
            activeClan.clear();
            activeClan.addActor(icon.getActor());
        } else {
            inactiveClan.setVisible(true);
            noClan.setVisible(true);
            activeClan.setVisible(false);
        }
    }

    private void updateDonateNotification() {
        hasDonate = clansCore.getWarehouseManager().getState().hasDonations();
        checkDonateTimer = CHECK_DONATIONS_PERIOD;
    }

    /**
     * The timer is reset to one second, so act() re-checks the player's local read id every second
     * without a network call and can drop the count to zero once the player reads the newest
     * entry.
     */
    private void updateMessageCount() {
        messageUpdateTimer = CHECK_MESSAGES_PERIOD;

        // If the player has read up to the newest entry the server reported, the unread count from
        // that response is stale and treated as zero.
        if (requestsManager.getPlayer().getLastReadId() >= lastServerMessageEntry) {
            messageCount = 0;
        } else {
            messageCount = serverUnreadCount;
        }
    }

    private void updateNotificationViews() {
        long notificationCount = getNotificationCount();
        // Players outside a clan never see the badge, even if some source reports something.
        if(notificationCount > 0 && isPlayerInClan()) {
            notificationGroup.setVisible(true);
            notificationLabel.setText(Long.toString(notificationCount));
            notificationLabel.pack();
            // The badge grows with the text but never narrows below the scaled 20 units, e.g. a
            // label 30 units wide gives a 35-unit badge.
            notificationGroup.setWidth(Math.max(notificationLabel.getWidth() + ScaleHelper.scale(5), ScaleHelper.scale(20)));
            notificationLabel.setPosition(notificationGroup.getWidth() / 2f, notificationGroup.getHeight() / 2f, Align.center);
            // Keeps the current Y and re-centres horizontally, because the width change above
            // would otherwise shift the badge off centre.
            notificationGroup.setPosition(getWidth() / 2f, notificationGroup.getY(), Align.bottom);

            boolean highlight = isNotificationHighlighted();
            notificationBackground.setDrawable(highlight ? notificationBgHighlightedDrawable : notificationBgDrawable);
            notificationLabel.setColor(highlight ? HIGHLIGHTED_NOTIFICATION_LABEL_COLOR : DEFAULT_NOTIFICATION_LABEL_COLOR);
        } else {
            notificationGroup.setVisible(false);
        }
    }

    private void updateNotifications() {
        updateRequestResourceNotification();
        updateDonateNotification();
        updateMessageCount();
    }

    private void updateRequestResourceNotification() {
        canRequestResource =  clansCore.getWarehouseManager().getState().canRequestResources();
        requestResourceTimer = REQUEST_RESOURCE_CHECK_PERIOD;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Every 180 seconds this refetches main info and retries the warehouse update; the other
        // three checks run on their own shorter periods below.
        globalUpdateTimer -= delta;
        if(globalUpdateTimer <= 0f) {
            networkUpdate();
        }

        boolean updateNotification = false;

        requestResourceTimer -= delta;
        if(requestResourceTimer <= 0f) {
            // The badge is redrawn only when a polled value actually changed, not on every expiry.
            boolean canRequestBefore = canRequestResource;
            updateRequestResourceNotification();
            updateNotification = canRequestBefore != canRequestResource;
        }

        checkDonateTimer -= delta;
        if(checkDonateTimer <= 0f) {
            boolean hasDonationsBefore = hasDonate;
            updateDonateNotification();
            // The OR keeps a change already detected by an earlier source in this frame.
            updateNotification = updateNotification || hasDonationsBefore != hasDonate;
        }

        messageUpdateTimer -= delta;
        if(messageUpdateTimer <= 0f) {
            long previousUnreadMessages = messageCount;
            updateMessageCount();
            updateNotification = updateNotification || previousUnreadMessages != messageCount;
        }

        // Redraw the counter only when one of the sources changed
        if(updateNotification) {
            updateNotificationViews();
        }
    }

    @Override
    public void dispose() {
        unsubscribeFromLevels();
        unsubscribeFromPlayerUpdate();
        unsubscribeFromNotificationEvents();
    }
}
