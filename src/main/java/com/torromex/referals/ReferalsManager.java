/*
 * Talks to the referral server through a Retrofit client and turns its answers into game effects.
 * Once a player id exists, it sends the post-install metric, then fetches the referral link and
 * reward count; reward counts become crystals added to the shop and emitted on the reward event.
 * Registration also schedules the referral alert, which tick polls periodically until the alert
 * time has passed. All progress lives in the shared ReferalsState, which callbacks mutate in
 * place.
 */
package com.torromex.referals;

import com.torromex.antiCheat.IAppTimer;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.PostInitiable;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.network.ErrorData;
import com.torromex.digga.model.network.ServerAnswerCallback;
import com.torromex.referals.api.InstallSourceResponse;
import com.torromex.referals.api.LinkResponse;
import com.torromex.referals.api.ReferalsApi;
import com.torromex.referals.api.RewardResponse;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.Callback;
import com.torromex.utils.delegates.DelegateHelper;
import com.torromex.yandexmetrica.IMetrica;
import com.torromex.yandexmetrica.MetricaError;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

/**
 * Requests referral links, rewards and install sources from the referral server
 * and shows the referral alert once it is due.
 */
public class ReferalsManager implements PostInitiable, Tickable {
    /**
     * Countdown before the first alert check, in the units tick receives.
     */
    private static final float CHECK_ALERT_START_TIME = 10f;

    /**
     * Interval between later alert checks: 3 * 60 = 180 units of deltaTime.
     */
    private static final float CHECK_ALERT_PERIOD = 3 * 60;
    /**
     * Replays the latest crystal reward to new subscribers; values are emitted only from
     * updateData.
     */
    private BehaviorSubject<BigInteger> onReferralReward = BehaviorSubject.create();
    /**
     * Held so the player-id subscription can be dropped after the first registration.
     */
    private Subscription playerRegisteredSub;
    private String referalServer;
    private ReferalsApi referalsApi;
    private ReferalsState state;
    private float checkAlertTimer;
    private IMetrica yandexMetrica;

    public ReferalsManager(String referalServer, ReferalsState state, IMetrica metrica) {
        this(referalServer, state);
        this.yandexMetrica = metrica;
    }

    private ReferalsManager(String referalServer, ReferalsState state) {
        this.referalServer = referalServer;
        // A null state starts fresh: no reward id (-1), no alert scheduled, post-install not sent.
        this.state = state == null ? new ReferalsState() : state;
        // Retrofit builds the ReferalsApi implementation against the given endpoint, parsing JSON
        // with Jackson.
        referalsApi = new RestAdapter.Builder()
                .setEndpoint(referalServer)
                .setConverter(new JacksonConverter())
                .build()
                .create(ReferalsApi.class);
        checkAlertTimer = CHECK_ALERT_START_TIME;
    }

    /**
     * Checks run only while an alert is pending (alertTime > 0); the first comes after 10 units,
     * then the timer resets to 180 after each check, so an alert can appear up to 180 units after
     * its time.
     */
    private void alertTick(float deltaTime) {
        if (state.alertTime > 0) {
            if (checkAlertTimer > 0f) checkAlertTimer -= deltaTime;
            else {
                checkAlertTimer = CHECK_ALERT_PERIOD;
                tryToShowReferralAlert();
            }
        }
    }

    /**
     * Reports true only when the server's source id equals 1; any other id gives false.
     */
    private void installSourceCallback(Callback<Boolean> successCallback, InstallSourceResponse response) {
        final int APPODEAL_INSTALL_INFO = 1;
        DelegateHelper.invoke(successCallback, response.getSourceId() == APPODEAL_INSTALL_INFO);
    }

    private void referalCallback(Action<String> onLink, LinkResponse response) {
        DelegateHelper.invoke(onLink, response.getLink());
    }

    /**
     * Reward ids prevent double payouts: with stored id -1 and a response of id 5 and count 2, the
     * callback gets 2 and id 5 is stored; the same response again yields 0. Zero is passed on too,
     * so the callback fires on every successful answer.
     */
    private void rewardCallback(Action<Integer> onRewardCount, RewardResponse reward) {
        int count = 0;
        if (reward.getLastRewardId() != getState().getLastRewardId()) {
            count = reward.getRewardCount();
            state.setLastRewardId(reward.getLastRewardId());
        }
        DelegateHelper.invoke(onRewardCount, count);
    }

    /**
     * The error handler clears postInstallCalled, which sendPostInstall sets before the event
     * outcome is known, so a failed send is retried by the next postInitialize. Data is fetched
     * without waiting for the send.
     */
    private void tryToSendPostInstall(String playerId) {
        sendPostInstall(playerId, e -> state.postInstallCalled = false);
        //then update data
        updateData(playerId);
    }

    /**
     * Shows the alert once: setting alertTime to -1 also stops alertTick from checking again.
     */
    private void tryToShowReferralAlert() {
        if (isReferralSystemAvailable()) {
            IAppTimer appTimer = CoreManager.getInstance().getAppTimer();
            if (appTimer.getActualTime() >= state.alertTime) {
                state.alertTime = -1;
                CoreManager.getInstance().getAlertManager().showReferalsAlert();
            }
        }
    }

    /**
     * Link and reward requests run in parallel with no error handlers. A reward count of 3 with a
     * configured crystal reward of 50 adds 150 crystals and emits 150; a count of zero or null
     * changes nothing.
     */
    private void updateData(String playerId) {
        getReferalLink(playerId, link -> state.link = link, null);
        getReward(playerId, rewardCount -> {
            if (rewardCount != null && rewardCount > 0) {
                BigInteger reward = GameConfiguration.getInstance().getReferalCrystalReward()
                        .multiply(BigInteger.valueOf(rewardCount));
                CoreManager.getInstance().getShopManager().addCrystals(reward);
                onReferralReward.onNext(reward);
            }
        }, null);
    }

    /**
     * Runs the post-install flow and schedules the alert at now plus the configured interval, on
     * the same clock tryToShowReferralAlert reads, then drops the subscription so later player-id
     * events are ignored.
     */
    final void onPlayerRegisteredOnServer(String playerId) {
        tryToSendPostInstall(playerId);
        IAppTimer appTimer = CoreManager.getInstance().getAppTimer();
        state.alertTime = appTimer.getActualTime() + GameConfiguration.getInstance().getReferalAppearIntervalInMillis();

        if (playerRegisteredSub != null) {
            playerRegisteredSub.unsubscribe();
            playerRegisteredSub = null;
        }
    }

    /**
     * Completes the referral reward event.
     */
    public void alertShown() {
        onReferralReward.onCompleted();
    }

    /**
     * Asynchronous request to get referal link.
     */
    public void getReferalLink(String appodealUserId, Action<String> onLink, Action<ErrorData> error) {
        referalsApi.getReferalLink(appodealUserId, new ServerAnswerCallback<>(
                response -> referalCallback(onLink, response),
                error));
    }

    public String getReferalServer() {
        return referalServer;
    }

    public Observable<BigInteger> getReferralRewardEvent() {
        return onReferralReward;
    }

    /**
     * Asynchronous request of count of reward.
     */
    public void getReward(String playerId, Action<Integer> onRewardCount, Action<ErrorData> error) {
        referalsApi.getReward(playerId, new ServerAnswerCallback<>(
                response -> rewardCallback(onRewardCount, response),
                error));

    }

    public IReferalsState getState() {
        return state;
    }

    /**
     * Asynchronous request of status to check install source.
     */
    public void isInstallByReference(int installId, Callback<Boolean> success, Callback<ErrorData> error) {
        referalsApi.getInstallSource(installId, new ServerAnswerCallback<>(
                response -> installSourceCallback(success, response),
                error));
    }

    /**
     * The link is not persisted, so after a restart this stays false until the current session's
     * link request succeeds.
     */
    public boolean isReferralSystemAvailable() {
        return state.postInstallCalled
                && state.link != null
                && GameConfiguration.getInstance().isReferralSystemEnabled();
    }

    @Override
    public void postInitialize() {
        // Does nothing when the referral system is disabled in configuration.
        if (GameConfiguration.getInstance().isReferralSystemEnabled()) {

            // Subscribes first so a player id created later still triggers
            // onPlayerRegisteredOnServer.
            playerRegisteredSub = CoreManager.getInstance().getGeneralManager().getPlayerIdCreatedEvent()
                    .subscribe(playerId -> onPlayerRegisteredOnServer(playerId));
            String playerId = CoreManager.getInstance().getGeneralManager().getState().getPlayerId();

            // With an id already known, the post-install event is sent only if no earlier send is
            // recorded; otherwise only data is refreshed. The alert is not rescheduled here.
            if (playerId != null) {
                if (!state.postInstallCalled) {
                    tryToSendPostInstall(playerId);
                } else {
                    updateData(playerId);
                }
            }
        }
    }

    /**
     * Without a metrica object the error action gets code -1 and the flag is left unchanged;
     * otherwise the flag is set as soon as the event is handed off.
     */
    public void sendPostInstall(String playerId, Action<MetricaError> errorAction) {
        if (yandexMetrica == null) {
            DelegateHelper.invoke(errorAction,
                    new MetricaError(-1, "metrica is null object"));
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("player_id", playerId);
            yandexMetrica.sendEvent("Post install", params, errorAction);
            state.postInstallCalled = true;
        }
    }

    public void setMetrica(IMetrica yandexMetrica) {
        this.yandexMetrica = yandexMetrica;
    }

    @Override
    public void tick(float deltaTime) {
        // deltaTime is subtracted directly from the alert check timer.
        alertTick(deltaTime);
    }


}
