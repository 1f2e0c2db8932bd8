/*
 * Shows queued alerts as scene2d actors, with one slot and one child group per alert queue, so
 * alerts from different queues can be on screen together but each queue shows one at a time.
 * Events from the alert manager drive it: an added alert fills any free slot, and a close request
 * fades out that queue's alert. Each close disposes the controller and refills the freed slots.
 * The shared alert atlas is loaded on first show and unloaded after a stretch with no alerts
 * shown. The container's touchable state tracks whether an alert is showing, so it blocks or
 * passes input.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.alerts.chest.AlertChestGoldController;
import com.torromex.digga.controller.actors.alerts.chest.AlertChestMineralController;
import com.torromex.digga.controller.actors.alerts.chest.AlertChestRecipeController;
import com.torromex.digga.controller.actors.alerts.chest.AlertCrystalController;
import com.torromex.digga.controller.actors.alerts.digger.AlertDiggerInfoController;
import com.torromex.digga.controller.actors.alerts.digitalStar.AlertDigitalStarController;
import com.torromex.digga.controller.actors.alerts.fortune.AlertFortuneWheelController;
import com.torromex.digga.controller.actors.alerts.fortune.AlertFortuneWheelResultController;
import com.torromex.digga.controller.actors.alerts.rate.AlertRateController;
import com.torromex.digga.controller.actors.alerts.rewarding.AlertNoAdsRewardController;
import com.torromex.digga.controller.actors.alerts.rewarding.AlertOfferSystemRewardController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialArtifactsController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialEnergyController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialEngineInstallController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialEnginesBuyController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialEnginesCraftController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialEnginesOpenController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialLevelingController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialMineBoosterController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialWarehouseOpenController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialWarehouseSellController;
import com.torromex.digga.controller.actors.tutorial.AlertTutorialWelcomeController;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;

import rx.Subscription;

public class AlertContainerController extends Group implements Disposable {
    /**
     * Seconds with no alert shown before the alert atlas is unloaded in act.
     */
    private static final float TIME_TO_UNLOAD_ALERT_ATLAS = 10f;

    /**
     * Snapshot of every queue type; its length sets the size of both slot arrays.
     */
    private AlertManager.QueueType[] allQueueTypes = AlertManager.QueueType.values();

    /**
     * Each slot is indexed by a queue type's number, so each number must be below the count of
     * queue types.
     */
    private Group[] alertRoots = new Group[allQueueTypes.length];
    /**
     * A null entry marks a free slot; a filled slot stops tryToShowNextAlerts from pulling another
     * alert for that queue.
     */
    private AlertController[] currentAlertControllers = new AlertController[allQueueTypes.length];

    private Subscription addedAlertSub;
    private Subscription closedAlertSub;

    private AssetManager assetManager;

    /**
     * True while the alert atlas is loaded through the asset manager; showAlert loads it and act
     * unloads it.
     */
    private boolean atlasCreated = false;
    /**
     * Counts down in act only while no slot is filled; it is reset on every load and every close.
     */
    private float timeToUnloadAtlas;

    public AlertContainerController(AssetManager assetManager) {
        this.assetManager = assetManager;

        // The container catches no input until showAlert enables it.
        setTouchable(Touchable.disabled);
        for(int i = 0; i < alertRoots.length; i++)
        {
            alertRoots[i] = new Group();
            // Only the alert inside a root takes touches; the root's own empty area lets them pass
            // through.
            alertRoots[i].setTouchable(Touchable.childrenOnly);
            alertRoots[i].setSize(getWidth(), getHeight());
            // Roots are added in array order, so a root with a higher index is drawn over those
            // before it.
            addActor(alertRoots[i]);
        }

        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());

        AlertManager alertManager = CoreManager.getInstance().getAlertManager();

        // Both subscriptions are kept so dispose can detach them.
        addedAlertSub = alertManager.getAddedAlertToQueueEvent().subscribe(this::onAlertAddedToQueue);
        closedAlertSub = alertManager.getCloseAlertRequestEvent().subscribe(this::onCloseAlertRequest);

        // Shows any alerts that were queued before this container existed.
        tryToShowNextAlerts();
    }

    /**
     * Maps the alert kind to its controller, passing this container so the controller can ask to
     * close itself. Returns null for any kind not listed.
     */
    private AlertController createAlertController(Alert alert)
    {
        AlertController alertController = null;

        switch (alert.kind)
        {
            case NoGold:
                alertController = new AlertNoGoldController(this, assetManager);
                break;
            case ChestGold:
                alertController = new AlertChestGoldController(this, assetManager);
                break;
            case ChestRecipe:
                alertController = new AlertChestRecipeController(this, assetManager);
                break;
            case ChestMineral:
                alertController = new AlertChestMineralController(this, assetManager);
                break;
            case GirderStart:
                alertController = new AlertGirderStartController(this, assetManager);
                break;
            case GirderEnd:
                alertController = new AlertGirderEndController(this, assetManager);
                break;
            case Monster:
                alertController = new AlertMonsterController(this, assetManager);
                break;
            case UpdateDiggerPart:
                alertController = new AlertDiggerInfoController(this, assetManager);
                break;
            case FortuneWheel:
                alertController = new AlertFortuneWheelController(this, assetManager);
                break;
            case FortuneWheelResult:
                alertController = new AlertFortuneWheelResultController(this, assetManager);
                break;
            case LuckyBonus:
                alertController = new AlertLuckyBonusController(this, assetManager);
                break;
            case VKConnect:
                alertController = new AlertConnectVKController(this, assetManager);
                break;
            case RateApp:
                alertController = new AlertRateController(this, assetManager);
                break;
            case DigitalStar:
                alertController = new AlertDigitalStarController(this, assetManager);
                break;
            case OfferSystemReward:
                alertController = new AlertOfferSystemRewardController(this, assetManager);
                break;
            case NoAdsReward:
                alertController = new AlertNoAdsRewardController(this, assetManager);
                break;
            case Clan:
                alertController = new AlertClansController(this);
                break;
            case League:
                alertController = new AlertLeagueController(this, assetManager);
                break;
            case Statistic:
                alertController = new AlertStatisticController(this, assetManager);
                break;
            case GameAchievements:
                alertController = new AlertGameAchievementsController(this, assetManager);
                break;
            case Referal:
                alertController = new AlertReferalsController(this, assetManager);
                break;
            case Crystals:
                alertController = new AlertCrystalController(this, assetManager);
                break;
            case CrystalShop:
                alertController = new AlertCrystalShopController(this, assetManager);
                break;
            case TutorialWelcome:
                alertController = new AlertTutorialWelcomeController(this, assetManager);
                break;
            case TutorialEnergy:
                alertController = new AlertTutorialEnergyController(this, assetManager);
                break;
            case TutorialWarehouseOpen:
                alertController = new AlertTutorialWarehouseOpenController(this, assetManager);
                break;
            case TutorialWarehouseSell:
                alertController = new AlertTutorialWarehouseSellController(this);
                break;
            case TutorialLevelingOpen:
                alertController = new AlertTutorialLevelingController(this, assetManager);
                break;
            case TutorialEnginesOpen:
                alertController = new AlertTutorialEnginesOpenController(this, assetManager);
                break;
            case TutorialEnginesBuy:
                alertController = new AlertTutorialEnginesBuyController(this, assetManager);
                break;
            case TutorialEnginesCraft:
                alertController = new AlertTutorialEnginesCraftController(this, assetManager);
                break;
            case TutorialEnginesInstall:
                alertController = new AlertTutorialEngineInstallController(this, assetManager);
                break;
            case TutorialMineBooster:
                alertController = new AlertTutorialMineBoosterController(this, assetManager);
                break;
            case TutorialArtifactsOpen:
                alertController = new AlertTutorialArtifactsController(this, assetManager);
                break;
            // Unlisted kinds yield null, and showAlert then leaves the slot free.
            default:
                break;
        }

        return alertController;
    }

    /**
     * True if any slot holds a controller. Used to choose the container's touch state and whether
     * the atlas countdown runs.
     */
    private boolean hasActiveAlerts()
    {
        boolean activeAlertExist = false;

        for(AlertController alertController : currentAlertControllers)
        {
            if(alertController != null)
            {
                activeAlertExist = true;
                break;
            }
        }

        return activeAlertExist;
    }

    /**
     * The slot is freed and the countdown reset before the fade, so the hasActiveAlerts check
     * below already excludes this alert. An add event during the 0.2 s fade can fill the freed
     * slot at once.
     */
    private void hideCurrentAlert(final int index)
    {
        final AlertController alertController = currentAlertControllers[index];
        currentAlertControllers[index] = null;
        timeToUnloadAtlas = TIME_TO_UNLOAD_ALERT_ATLAS;

        // Tells the manager that this queue's current alert is done, so installNextAlert can hand
        // out the next one.
        CoreManager.getInstance().getAlertManager().discardCurrentAlert(alertController.getAlert().queueType);

        // With no alert left, the container stops catching input right away, even while the
        // closing alert is still fading.
        if(!hasActiveAlerts())
            setTouchable(Touchable.disabled);

        // After a 0.2 s fade, dispose removes the actor and drops its back-press listener. The
        // freed slots are then refilled.
        alertController.addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                alertController.dispose();
                tryToShowNextAlerts();
            }
        })));
    }

    // region Events

    /**
     * Обработчик события добавления уведомления в очередь
     */
    final void onAlertAddedToQueue(Void events)
    {
        tryToShowNextAlerts();
    }

    /**
     * Обработчик события, запрашивающего закрытие уведомления из указанной очереди
     */
    final void onCloseAlertRequest(AlertManager.QueueType queueType)
    {
        // A request without a queue is ignored.
        if(queueType == null)
            return;

        // If that queue's slot is empty, closeAlert receives null and returns.
        closeAlert(currentAlertControllers[queueType.number]);
    }

    // endregion

    private void showAlert(Alert alert)
    {
        // A null alert is ignored.
        if(alert == null)
            return;

        // finishLoading blocks until every queued asset is loaded, so the atlas is ready before
        // any controller is built. The unload countdown is also reset when an alert closes.
        if(!atlasCreated) {
            assetManager.load(TextureHelper.getAlertSpritePackPath(), TextureAtlas.class);
            assetManager.finishLoading();
            atlasCreated = true;
            timeToUnloadAtlas = TIME_TO_UNLOAD_ALERT_ATLAS;
        }

        // While the new alert fades in, the container catches touches over its whole area, and the
        // alert's own touch stays off.
        setTouchable(Touchable.enabled);

        final AlertController alertController = createAlertController(alert);

        // The slot and the root are both chosen by the alert's queue number.
        int index = alert.queueType.number;

        // Assigned even when null, so an unlisted kind leaves the slot free.
        currentAlertControllers[index] = alertController;

        if(currentAlertControllers[index] != null)
        {
            // setAlert runs updateView before the controller has a parent. An alert that closes
            // itself there has already left its slot; it is still added so its fade-out runs.
            currentAlertControllers[index].setAlert(alert);
            alertRoots[index].addActor(alertController);

            // The alert starts invisible and untouchable, which is the start point for the 0.2 s
            // fade-in below.
            alertController.setTouchable(Touchable.disabled);
            alertController.getColor().a = 0;

            alertController.addAction(Actions.sequence(Actions.alpha(1, 0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    alertController.setTouchable(Touchable.enabled);
                    // After the fade, the container stops catching touches itself and passes them
                    // only to its children.
                    setTouchable(Touchable.childrenOnly);

                    // startWork is a hook that is empty in AlertController; subclasses begin their
                    // behaviour there, once fully visible.
                    alertController.startWork();
                }
            })));
        }
    }

    /**
     * Запрашивает, есть ли новые уведомления в очереди.
     * Если да, то начинает рисовать новое уведомление
     */
    private void tryToShowNextAlerts()
    {
        // Example with two queues where slot 0 is busy and slot 1 is free: only queue 1 is asked
        // for its next alert, and it is shown if one is waiting.
        for(int i = 0; i < allQueueTypes.length; i++) {
            if(currentAlertControllers[allQueueTypes[i].number] == null) {

                // installNextAlert returns null when that queue has nothing waiting.
                Alert alert = CoreManager.getInstance().getAlertManager().installNextAlert(allQueueTypes[i]);

                if(alert != null)
                    showAlert(alert);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The countdown runs only while no alert is shown, and it is reset when an alert closes.
        // For example, after 4 s idle, another alert is shown and closed; then a full 10 s more
        // idle unloads the atlas.
        if(atlasCreated && !hasActiveAlerts())
        {
            // delta is the frame time in seconds, the same unit as TIME_TO_UNLOAD_ALERT_ATLAS.
            timeToUnloadAtlas -= delta;

            if(timeToUnloadAtlas <= 0)
            {
                // Clearing the flag makes the next showAlert load the atlas again before it builds
                // a controller.
                assetManager.unload(TextureHelper.getAlertSpritePackPath());
                atlasCreated = false;
            }
        }
    }

    /**
     * Просит закрыть заданное уведомление. Если уведомление не является текущим,
     * то действие не выполняется. Если же оно является текущим, то оно закрывается
     */
    void closeAlert(AlertController toClose)
    {
        // A null here comes from onCloseAlertRequest when that queue's slot is empty.
        if(toClose == null)
            return;

        // Compared by identity, so only the instance now in a slot is closed; a controller already
        // faded out or replaced is ignored.
        for(int i = 0; i < currentAlertControllers.length; i++)
            if(toClose == currentAlertControllers[i])
            {
                // Slots are distinct, so at most one match exists and the loop stops there.
                hideCurrentAlert(i);
                break;
            }
    }

    @Override
    public void dispose()
    {
        // Unsubscribing stops manager events from reaching this container. Nulling each field
        // makes a second dispose do nothing.
        if(addedAlertSub != null)
        {
            addedAlertSub.unsubscribe();
            addedAlertSub = null;
        }

        if(closedAlertSub != null)
        {
            closedAlertSub.unsubscribe();
            closedAlertSub = null;
        }
    }
}
