/*
 * Builds the main clan screen: a top bar with banners, a close button and the player profile
 * button over either the clan feed or the no-clan view, plus a sheet container and the alert
 * layer. Player updates pick which of the feed or no-clan view is shown, and sheet open or close
 * events toggle the feed and, on close, recheck the warehouse. The top bar follows the feed's
 * active height while the feed is visible and is pinned to the screen top otherwise. show
 * registers for back presses and checks the warehouse; hide removes that registration, and dispose
 * also drops every subscription and child controller.
 */
package com.torromex.clanplatform.ui.controller;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.interfaces.IBackPressListener;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.clanScreen.BannersListController;
import com.torromex.clanplatform.ui.controller.clanScreen.ClanLessController;
import com.torromex.clanplatform.ui.controller.clanScreen.feed.FeedController;
import com.torromex.clanplatform.ui.controller.sheets.SheetContainerController;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.model.warehouse.WarehouseManager;
import com.torromex.clanplatform.ui.view.PlayerProfileButton;
import com.torromex.clanplatform.ui.view.XMarkCloseButton;

import rx.Subscription;

public class ClanMainController extends ClanController implements Disposable, IBackPressListener
{
    /**
     * Shared actor from the alert system, added over this screen and removed again in dispose.
     */
    private Actor alertContainer;
    private BannersListController bannersListController;
    private ClanLessController clanLessController;
    private XMarkCloseButton closeButton;
    private FeedController feedController;
    private boolean needUpdateFeed;
    private PlayerProfileButton playerProfileButton;
    /**
     * Subscriptions are kept so dispose can unsubscribe them.
     */
    private Subscription playerRequestResEventSub;
    private Subscription playerTakeResEventSub;
    private Subscription playerUpdatedEventSub;
    private Group rootGroup;
    private SheetContainerController sheetContainerController;
    private Subscription sheetShowingSub;
    private Group topGroup;
    private IScaleHelper scaleHelper;
    private GameConnector gameConnector;

    public ClanMainController(float width, float height)
    {
        setSize(width, height);

        ClansCore core = ClansCore.getInstance();
        this.scaleHelper = core.getScaleHelper();
        this.gameConnector = core.getGameConnector();

        // createViews must run before initializeSubscriptions, which subscribes to
        // sheetContainerController's event and whose handlers use the views; the alert container
        // is added last so it draws above everything else.
        createViews();
        addAlertsContainer();
        initializeSubscriptions();
    }

    private void addAlertsContainer()
    {
        alertContainer = ClansCore.getInstance().getAlertSystem().getContainerActor();
        addActor(alertContainer);
        alertContainer.setSize(getWidth(), getHeight());
    }

    private void checkForFeedUpdating()
    {
        if (needUpdateFeed)
        {
            updateFeed();
        }
    }

    /**
     * Checks for expired resources first. Pending donations only refresh the feed buttons;
     * otherwise, when an update is due, this screen registers with the loader manager and both the
     * success and failure callbacks end in onWarehouseUpdated, which unregisters it.
     */
    private void checkForWarehouseUpdate()
    {
        ClansCore core = ClansCore.getInstance();
        WarehouseManager warehouseManager = core.getWarehouseManager();
        warehouseManager.checkResourcesForRemoving();
        if (warehouseManager.getState().hasDonations())
        {
            onWarehouseUpdated();
        }
        else if (warehouseManager.getState().isNeedUpdate())
        {
            if (warehouseManager.getState().isNeedUpdate())
            {
                core.getLoaderManager().addRequester(this);
                core.getWarehouseManager().tryToUpdate(() -> onWarehouseUpdated(),
                        () -> onWarehouseUpdated());
            }
        }
    }

    private void createTopViews()
    {
        topGroup = new Group();
        // Only the width is set here; the height comes from updateTopGroupTransform at the end of
        // this method.
        topGroup.setWidth(rootGroup.getWidth());
        rootGroup.addActor(topGroup);

        Image bg = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().white());
        bg.setFillParent(true);
        topGroup.addActor(bg);

        bannersListController = new BannersListController(rootGroup.getWidth());
        topGroup.addActor(bannersListController);

        // Color built from a packed RGBA int.
        closeButton = new XMarkCloseButton(new Color(0x8d2109ff));
        closeButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                onCloseButtonClicked();
            }
        });
        topGroup.addActor(closeButton);

        playerProfileButton = new PlayerProfileButton(gameConnector.getCurrentPlayer());
        topGroup.addActor(playerProfileButton);

        updateTopGroupTransform();
    }

    private void createViews()
    {
        Image bg = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().white());
        bg.setFillParent(true);
        addActor(bg);

        rootGroup = new Group();
        rootGroup.setSize(getWidth(), getHeight());
        addActor(rootGroup);

        // The top views must exist first, because the feed's height below is derived from
        // topGroup's height.
        createTopViews();

        feedController = new FeedController(getWidth(), getHeight() - topGroup.getHeight(), getHeight());
        feedController.setPosition(rootGroup.getWidth() / 2, 0, Align.bottom);
        feedController.setFeedListener(() -> onFeedActiveSizeChanged());
        rootGroup.addActor(feedController);
        // Sent behind the other rootGroup children so the top bar overlaps it.
        feedController.toBack();

        clanLessController = new ClanLessController();
        clanLessController.setPosition(rootGroup.getWidth() / 2, 0, Align.bottom);
        rootGroup.addActor(clanLessController);
        // The no-clan view starts visible until a player update says the player is a member.
        clanLessController.setVisible(true);

        updateTopGroupPosition();

        sheetContainerController = new SheetContainerController();
        addActor(sheetContainerController);

        turnOnKeyboardFocusLosing();

        // Brings the top bar in front of the no-clan view as well as the feed.
        topGroup.toFront();
    }

    private void initializeSubscriptions()
    {
        ClansCore core = ClansCore.getInstance();
        playerUpdatedEventSub = core.getRequestsManager().getPlayerUpdateEvent().subscribe(
                (Player player) -> onPlayerUpdated(player));
        sheetShowingSub = sheetContainerController.getHasShowedSheetEvent().subscribe(
                (Boolean visible) -> onSheetStateChanged(visible));
        playerRequestResEventSub = core.getWarehouseManager().getState().getRequestEvent().subscribe(
                (Void aVoid) -> onPlayerRequestResource(aVoid));
        playerTakeResEventSub = core.getWarehouseManager().getState().getDonationTakenEvent().subscribe(
                (Void aVoid) -> onPlayerTakeResource(aVoid));
    }

    private void onCloseButtonClicked()
    {
        close();
    }

    final void onFeedActiveSizeChanged()
    {
        updateTopGroupPosition();
    }

    final void onPlayerRequestResource(Void v)
    {

    }

    final void onPlayerTakeResource(Void v)
    {
        feedController.updateButtons();
    }

    final void onPlayerUpdated(Player player)
    {
        // Access levels below member show the no-clan view in place of the feed; the top bar is
        // then repositioned because its anchor depends on whether the feed is visible.
        if (player.getStatus().getAccessLevel() < UserStatus.member.getAccessLevel())
        {
            clanLessController.setVisible(true);
            feedController.setVisible(false);
        }
        else
        {
            clanLessController.setVisible(false);
            feedController.setVisible(true);
        }

        updateTopGroupTransform();
        updateTopGroupPosition();
    }

    final void onSheetStateChanged(Boolean sheetShowing)
    {
        // The feed shows only when no sheet is open and the player has a clan.
        feedController.setVisible(!sheetShowing && !clanLessController.isVisible());

        // Closing a sheet triggers a relayout, a warehouse check and any pending feed refresh.
        if (!Boolean.TRUE.equals(sheetShowing))
        {
            updateTopGroupPosition();
            checkForWarehouseUpdate();
            checkForFeedUpdating();
        }
    }

    final void onWarehouseUpdated()
    {
        ClansCore core = ClansCore.getInstance();
        core.getLoaderManager().removeRequester(this);
        feedController.updateButtons();
    }

    private void turnOnKeyboardFocusLosing()
    {
        addCaptureListener(new InputListener()
        {
            // As a capture listener this sees every touch before its target; touching anything but
            // a text field clears keyboard focus, and returning false lets the touch carry on to
            // its target.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (!(event.getTarget() instanceof TextField))
                {
                    getStage().setKeyboardFocus(null);
                }

                return false;
            }
        });
    }

    private void updateFeed()
    {
        feedController.refreshFeedLine();
        needUpdateFeed = false;
    }

    private void updateTopGroupPosition()
    {
        // The top bar's bottom edge sits at the feed's active height, for example y=600 when that
        // height is 600, so it moves as the feed grows. Without the feed it hangs from the screen
        // top.
        if (feedController.isVisible())
        {
            topGroup.setPosition(getWidth() / 2, feedController.getActiveHeight(), Align.bottom);
        }
        else
        {
            topGroup.setPosition(getWidth() / 2, getHeight(), Align.top);
        }
    }

    private void updateTopGroupTransform()
    {
        // Sizes are in unscaled units passed through the scale helper; the buttons are anchored to
        // the top corners and the banner list's bottom sits slightly below the bar's bottom edge.
        topGroup.setHeight(scaleHelper.scale(144));

        closeButton.setPosition(scaleHelper.scale(-4), topGroup.getHeight() - scaleHelper.scale(3), Align.topLeft);
        bannersListController.setPosition(topGroup.getWidth() / 2, -scaleHelper.scale(8), Align.bottom);
        playerProfileButton.setPosition(topGroup.getWidth() - scaleHelper.scale(7), topGroup.getHeight() - scaleHelper.scale(5), Align.topRight);
    }

    @Override
    public void dispose()
    {
        // The back-press listener is removed first, and subscriptions are dropped before child
        // controllers are disposed so no later event reaches disposed views.
        hide();

        if (playerUpdatedEventSub != null)
        {
            playerUpdatedEventSub.unsubscribe();
        }
        if (sheetShowingSub != null)
        {
            sheetShowingSub.unsubscribe();
        }
        if (playerRequestResEventSub != null)
        {
            playerRequestResEventSub.unsubscribe();
        }
        if (playerTakeResEventSub != null)
        {
            playerTakeResEventSub.unsubscribe();
        }

        playerUpdatedEventSub = null;
        sheetShowingSub = null;
        playerRequestResEventSub = null;
        playerTakeResEventSub = null;

        feedController.dispose();
        bannersListController.dispose();
        sheetContainerController.dispose();
        clanLessController.dispose();

        alertContainer.remove();
        alertContainer = null;

        // Alerts were shown in the shared container, so the alert system is reset once the
        // container is detached.
        ClansCore.getInstance().getAlertSystem().reset();
    }

    public void hide()
    {
        ClansCore.getInstance().getResourceManager().getBackPressManager().removeBackPressListener(this);
    }

    @Override
    public boolean onBackPressed()
    {
        // Back presses close the screen through the close listener.
        close();
        return true;
    }

    @Override
    public void show()
    {
        ClansCore core = ClansCore.getInstance();
        core.getResourceManager().getBackPressManager().addBackPressListener(this);
        // The warehouse is checked on every show, not just at creation.
        checkForWarehouseUpdate();
    }
}
