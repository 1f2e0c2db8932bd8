package com.torromex.digga.model.alerts;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.chests.Chest;
import com.torromex.digga.model.game.entities.digger.DiggerStatistic;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.shop.OfferReward;
import com.torromex.fortune.model.FortuneWheelOutcome;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Manager of alerts
 */
public class AlertManager {

    /**
     * Queue types for alerts
     */
    public enum QueueType {
        /**
         * number indexes alertQueues and currentAlerts, so the values must stay 0..n-1 with no
         * gaps or duplicates.
         */
        Standard(0),
        Shop(1),
        Tutorial(2),
        Important(3);

        /**
         * Number of type of queue
         */
        public final int number;

        QueueType(final int number) {
            this.number = number;
        }
    }

    /**
     * One FIFO queue and at most one current alert per QueueType, both indexed by
     * QueueType.number.
     */
    private List<Queue<Alert>> alertQueues;
    private Alert[] currentAlerts;

    /**
     * Emits null, since the payload type is Void; listeners only learn that some queue grew.
     */
    private PublishSubject<Void> addedAlertToQueueEvent;
    private PublishSubject<QueueType> closeAlertRequestEvent;
    private PublishSubject<Alert.Kind> alertWithKindOpenedEvent;
    private PublishSubject<Alert.Kind> alertWithKindClosedEvent;

    public AlertManager() {
        alertQueues = new ArrayList<>(QueueType.values().length);
        currentAlerts = new Alert[QueueType.values().length];

        addedAlertToQueueEvent = PublishSubject.create();
        closeAlertRequestEvent = PublishSubject.create();
        alertWithKindOpenedEvent = PublishSubject.create();
        alertWithKindClosedEvent = PublishSubject.create();

        // Every queue is created up front, so getQueue never yields null for a valid type.
        for (int i = 0; i < QueueType.values().length; i++) {
            alertQueues.add(new LinkedList<>());
        }
    }

    /**
     * Unique alerts are dropped when the same kind is already current or waiting in the same
     * queue. Non-unique alerts are always appended. Only an appended alert fires
     * addedAlertToQueueEvent.
     */
    private void addAlertToQueue(final Alert alert) {
        final Queue<Alert> queue = getQueue(alert.queueType);
        final Alert currentAlert = getCurrentAlert(alert.queueType);

        if (alert.isUnique()) {
            if (currentAlert != null && currentAlert.kind == alert.kind) {
                return;
            }

            // Only this queue is searched; the same kind waiting in another queue does not block
            // the add.
            for (Alert existingAlert : queue) {
                if (existingAlert.kind == alert.kind) {
                    return;
                }
            }

            queue.add(alert);
            addedAlertToQueueEvent.onNext(null);
        } else {
            queue.add(alert);
            addedAlertToQueueEvent.onNext(null);
        }
    }

    private Alert getCurrentAlert(final QueueType queueType) {
        return currentAlerts[queueType.number];
    }

    private Queue<Alert> getQueue(final QueueType queueType) {
        return alertQueues.get(queueType.number);
    }

    /**
     * Overwrites the slot without a closed event for the previous alert; closed events come only
     * from discardCurrentAlert.
     */
    private void setCurrentAlert(final Alert alert, final QueueType queueType) {
        currentAlerts[queueType.number] = alert;

        if (alert != null) {
            alertWithKindOpenedEvent.onNext(alert.kind);
        }
    }

    private void showChestWithGoldAlert(final Chest chest) {
        final Map<String, Object> argsMap = new HashMap<>();
        // The three chest alerts share the chest key; the view reads the chest under it.
        argsMap.put(AlertInfo.chest.key, chest);
        addAlertToQueue(new Alert(
                Alert.Kind.ChestGold, QueueType.Standard, argsMap));
    }

    private void showChestWithMineralsAlert(final Chest chest) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.chest.key, chest);
        addAlertToQueue(new Alert(
                Alert.Kind.ChestMineral, QueueType.Standard, argsMap));
    }

    private void showChestWithRecipeAlert(final Chest chest) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.chest.key, chest);
        addAlertToQueue(new Alert(
                Alert.Kind.ChestRecipe, QueueType.Standard, argsMap));
    }

    /**
     * Clear currently active and queued alerts
     */
    public void clear() {
        // Discarding first fires a closed event for each shown alert; queued alerts are removed
        // silently.
        for (QueueType queueType : QueueType.values()) {
            discardCurrentAlert(queueType);
            getQueue(queueType).clear();
        }
    }

    /**
     * Discard active alert
     * @param queueType - type of queue to discard
     */
    public void discardCurrentAlert(final QueueType queueType) {
        // The slot is cleared before emitting, so subscribers already see no current alert for
        // this queue.
        final Alert alert = currentAlerts[queueType.number];
        currentAlerts[queueType.number] = null;
        if (alert != null) {
            alertWithKindClosedEvent.onNext(alert.kind);
        }
    }

    public Observable<Void> getAddedAlertToQueueEvent() {
        return addedAlertToQueueEvent;
    }

    /**
     * Event for alerts with kind that closed
     */
    public Observable<Alert.Kind> getAlertWithKindClosedEvent() {
        return alertWithKindClosedEvent;
    }

    /**
     * Event for alerts with kind that opened
     */
    public Observable<Alert.Kind> getAlertWithKindOpenedEvent() {
        return alertWithKindOpenedEvent;
    }

    /**
     * Event for requests to close the current alert
     */
    public Observable<QueueType> getCloseAlertRequestEvent() {
        return closeAlertRequestEvent;
    }

    /**
     * Get kind of current alert
     * @return Kind of current alert or unknown kind on null
     */
    public Alert.Kind getCurrentAlertKind(final QueueType queueType) {
        final Alert alert = getCurrentAlert(queueType);
        // Unknown stands in for an empty slot, so callers need no null check.
        return alert != null ? alert.kind : Alert.Kind.Unknown;
    }

    /**
     * Install next alert from queue as current
     * @param queueType - queue to operate
     * @return Installed alert or null if queue is empty
     */
    public Alert installNextAlert(final QueueType queueType) {
        final Queue<Alert> queue = getQueue(queueType);
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        setCurrentAlert(queue.poll(), queueType);
        return getCurrentAlert(queueType);
    }

    /**
     * Request to close the current alert of queue
     * @param queueType - type of queue
     */
    public void requestCloseCurrentAlert(final QueueType queueType) {
        // Only emits the request; the alert stays current until discardCurrentAlert is called.
        closeAlertRequestEvent.onNext(queueType);
    }

    /**
     * Show app rate alert
     * @param manual - should show as a manual request
     */
    public void showAppRateAlert(final boolean manual) {
        final Map<String, Object> argsMap = new HashMap<>();
        // Stored as a boxed Boolean under the manual key.
        argsMap.put(AlertInfo.manual.key, manual);
        addAlertToQueue(new Alert(
                Alert.Kind.RateApp, QueueType.Standard, argsMap));
    }

    /**
     * Show tutorial alert about artifact opening
     */
    public void showArtifactsOpenTutorialAlert() {
        // Alerts without parameters pass a null args map.
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialArtifactsOpen, QueueType.Tutorial, null));
    }

    /**
     * Show alert of chest
     * Decide: show recipe (if not bought yet), minerals or gold alert
     * @param chest - chest
     */
    public void showChestAlert(final Chest chest) {
        // The recipe alert wins only while its recipe is not yet bought; otherwise minerals, and
        // gold is the fallback.
        if (chest.getRecipeData() != null &&
                !CoreManager
                        .getInstance()
                        .getGameManager()
                        .isRecipeBought(chest.getRecipeData().getIdentifier())) {

            showChestWithRecipeAlert(chest);
        } else if (chest.getMineralsPack() != null) {
            showChestWithMineralsAlert(chest);
        } else {
            showChestWithGoldAlert(chest);
        }
    }

    /**
     * Show clan alert
     */
    public void showClanAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.Clan, QueueType.Standard, null));
    }

    /**
     * Show connect to vk alert
     */
    public void showConnectToVKAlert() {
        // Queues the alert with a null block.
        showConnectToVKAlert(null);
    }

    /**
     * Show connect to vk alert
     * @param block - action passed to the alert
     */
    public void showConnectToVKAlert(final Runnable block) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.block.key, block);
        addAlertToQueue(new Alert(
                Alert.Kind.VKConnect, QueueType.Standard, argsMap));
    }

    /**
     * Show crystals alert
     * @param crystals - amount of crystals
     */
    public void showCrystalAlert(final String exchangeGoodsId, final BigInteger crystals) {
        // A null amount queues nothing.
        if (crystals != null) {
            final Map<String, Object> argsMap = new HashMap<>();
            // The exchange goods id is stored under the title key.
            argsMap.put(AlertInfo.title.key, exchangeGoodsId);
            argsMap.put(AlertInfo.crystals.key, crystals);
            addAlertToQueue(new Alert(
                    Alert.Kind.Crystals, QueueType.Standard, argsMap));
        }
    }

    /**
     * Show crystal shop
     * @param crystals - amount of crystals
     * @param block - action passed to the alert
     */
    public void showCrystalShop(final BigInteger crystals, final Runnable block) {
        // Shop alerts use their own queue, independent of the Standard queue's current alert.
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.crystals.key, crystals);
        argsMap.put(AlertInfo.block.key, block);
        addAlertToQueue(new Alert(
                Alert.Kind.CrystalShop, QueueType.Shop, argsMap));
    }

    /**
     * Show crystal shop
     * @param crystals - amount of crystals
     * @param requiredCoins - amount of required coins
     * @param block - action passed to the alert
     */
    public void showCrystalShop(
            final BigInteger crystals, final BigInteger requiredCoins, final Runnable block) {

        // Same as the two-argument overload, plus the required coins under the coins key.
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.crystals.key, crystals);
        argsMap.put(AlertInfo.coins.key, requiredCoins);
        argsMap.put(AlertInfo.block.key, block);
        addAlertToQueue(new Alert(
                Alert.Kind.CrystalShop, QueueType.Shop, argsMap));
    }

    /**
     * Show alert about updated digger parts
     * @param oldParts - list of old parts
     * @param parts - list of new parts
     * @param attachedStatistic - statistic info of digger
     * @param sharing - whether digger should be shared
     */
    public void showDiggerAlert(
            final List<Part> oldParts,
            final List<Part> parts,
            final DiggerStatistic attachedStatistic,
            final boolean sharing) {

        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.diggerOldParts.key, oldParts);
        argsMap.put(AlertInfo.diggerParts.key, parts);
        argsMap.put(AlertInfo.diggerStatistic.key, attachedStatistic);
        argsMap.put(AlertInfo.diggerSharing.key, sharing);
        // Goes to the Important queue with the old and new parts, so the view can compare them.
        addAlertToQueue(new Alert(
                Alert.Kind.UpdateDiggerPart, QueueType.Important, argsMap));
    }

    /**
     * Show digital star alert
     */
    public void showDigitalStarAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.DigitalStar, QueueType.Standard, null));
    }

    /**
     * Show tutorial alert about energy
     */
    public void showEnergyTutorialAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialEnergy, QueueType.Tutorial, null));
    }

    /**
     * Show tutorial alert about engines buying
     * @param engineButton - actor the tutorial refers to
     */
    public void showEnginesBuyTutorialAlert(final Actor engineButton) {
        final Map<String, Object> argsMap = new HashMap<>();
        // Tutorial alerts carry the referenced actor under tutorialActor, so the view can point at
        // it.
        argsMap.put(AlertInfo.tutorialActor.key, engineButton);
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialEnginesBuy, QueueType.Tutorial, argsMap));
    }

    /**
     * Show tutorial for craft engine
     * @param engineButton - actor the tutorial refers to
     */
    public void showEnginesCraftTutorialAlert(final Actor engineButton) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.tutorialActor.key, engineButton);
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialEnginesCraft, QueueType.Tutorial, argsMap));
    }

    /**
     * Show tutorial for install engine
     * @param engineButton - actor the tutorial refers to
     */
    public void showEnginesInstallTutorialAlert(final Actor engineButton) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.tutorialActor.key, engineButton);
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialEnginesInstall, QueueType.Tutorial, argsMap));
    }

    /**
     * Show tutorial alert about engines opening
     * @param enginesButton - actor the tutorial refers to
     */
    public void showEnginesOpenTutorialAlert(final Actor enginesButton) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.tutorialActor.key, enginesButton);
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialEnginesOpen, QueueType.Tutorial, argsMap));
    }

    /**
     * Show fortune wheel
     */
    public void showFortuneWheelAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.FortuneWheel, QueueType.Standard, null));
    }

    /**
     * Show fortune wheel result
     * @param outcome - outcome of fortune wheel spin
     */
    public void showFortuneWheelResultAlert(final FortuneWheelOutcome outcome) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.fortuneResultOutcome.key, outcome);
        addAlertToQueue(new Alert(
                Alert.Kind.FortuneWheelResult, QueueType.Standard, argsMap));
    }

    /**
     * Show game achievement alert
     * @param block - action passed to the alert
     */
    public void showGameAchievementsAlert(final Runnable block) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.block.key, block);
        addAlertToQueue(new Alert(Alert.Kind.GameAchievements, QueueType.Standard, argsMap));
    }

    /**
     * Show girder end alert
     */
    public void showGirderEndAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.GirderEnd, QueueType.Standard, null));
    }

    /**
     * Show girder start alert
     */
    public void showGirderStartAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.GirderStart, QueueType.Standard, null));
    }

    /**
     * Show league alert
     * @param block - action passed to the alert
     */
    public void showLeagueAlert(final Runnable block) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.block.key, block);
        addAlertToQueue(new Alert(Alert.Kind.League, QueueType.Standard, argsMap));
    }

    /**
     * Show tutorial alert about leveling opening
     */
    public void showLevelingOpenTutorialAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialLevelingOpen, QueueType.Tutorial, null));
    }

    /**
     * Show lucky bonus alert
     */
    public void showLuckyBonusAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.LuckyBonus, QueueType.Standard, null));
    }

    /**
     * Show monster alert
     */
    public void showMonsterAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.Monster, QueueType.Standard, null));
    }

    /**
     * Show alert with reward for no ads
     * @param title - reward title for description
     */
    public void showNoAdsRewardAlert(final String title) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.title.key, title);
        // Uses the Important queue, separate from Standard alerts.
        addAlertToQueue(new Alert(
                Alert.Kind.NoAdsReward, QueueType.Important, argsMap));
    }

    /**
     * Show alert of not enough coins
     * @param crystals - amount of crystals
     * @param requiredCoins - amount of coins required
     * @param run - action passed to the alert
     */
    public void showNoGoldAlert(
            final BigInteger crystals, final BigInteger requiredCoins, final Runnable run) {

        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.crystals.key, crystals);
        argsMap.put(AlertInfo.coins.key, requiredCoins);
        // The action is stored under the action key, not the block key used by the other alerts.
        argsMap.put(AlertInfo.action.key, run);
        addAlertToQueue(new Alert(Alert.Kind.NoGold, QueueType.Standard, argsMap));
    }

    /**
     * Show offer system reward alert
     * @param offerReward - OfferReward model
     */
    public void showOfferSystemRewardAlert(final OfferReward offerReward) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.OfferSystemReward.key, offerReward);
        // The reward model is passed whole under the OfferSystemReward key.
        addAlertToQueue(new Alert(
                Alert.Kind.OfferSystemReward, QueueType.Important, argsMap));
    }

    /**
     * Show referal alert
     */
    public void showReferalsAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.Referal, QueueType.Standard, null));
    }

    /**
     * Show statistic alert
     * @param block - action passed to the alert
     */
    public void showStatisticAlert(final Runnable block) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.block.key, block);
        addAlertToQueue(new Alert(Alert.Kind.Statistic, QueueType.Standard, argsMap));
    }

    /**
     * Show tutorial about mine boosters
     * @param block - action passed to the alert
     */
    public void showTutorialMineBoostersAlert(final Runnable block) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.block.key, block);
        // Tutorial alerts share one queue, so unique tutorial kinds are deduplicated only against
        // each other.
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialMineBooster, QueueType.Tutorial, argsMap));
    }

    /**
     * Show tutorial alert about warehouse opening
     */
    public void showWarehouseOpenTutorialAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialWarehouseOpen, QueueType.Tutorial, null));
    }

    /**
     * Show tutorial alert about warehouse selling
     */
    public void showWarehouseSellTutorialAlert(final Actor warehouseButton) {
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(AlertInfo.tutorialActor.key, warehouseButton);
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialWarehouseSell, QueueType.Tutorial, argsMap));
    }

    /**
     * Show tutorial welcome alert
     */
    public void showWelcomeTutorialAlert() {
        addAlertToQueue(new Alert(
                Alert.Kind.TutorialWelcome, QueueType.Tutorial, null));
    }
}
