/*
 * Supplies the anti-cheat module with game save times and server time, and passes ticks and
 * offline-time queries on to it. The constructor wires a DiggerAntiCheatModule to a time worker,
 * which reads the last save times from CoreManager, and to a network loader bound to
 * loadServerTime. When server time is requested, loadServerTime sends a random key through
 * NetworkManager. The success handler checks the signed reply and returns milliseconds. Failures
 * end in either the cheater callback or the error callback.
 */
package com.torromex.digga.model.antiCheat;

import com.torromex.antiCheat.IAppTimer;
import com.torromex.antiCheat.ITimeWorker;
import com.torromex.common.ErrorCode;
import com.torromex.common.helpers.SecureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.network.ErrorData;
import com.torromex.digga.model.network.NetworkManager;
import com.torromex.utils.delegates.Action;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class AntiCheatManager implements Tickable {

    private DiggerAntiCheatModule module;
    private ITimeWorker timeWorker;

    /**
     * Field initializers run before the constructor body, so this method reference is already set
     * when the module is built.
     */
    private INetworkLoader networkLoader = this::loadServerTime;

    public AntiCheatManager() {

        timeWorker = new ITimeWorker() {

            @Override
            public long getLastPauseGameTime() {
                return CoreManager.getInstance().getLastSaveTime();
            }

            @Override
            public long getLastPauseLocalGameTime() {
                return CoreManager.getInstance().getLastSaveLocalTime();
            }
        };

        float maxPauseTime = GameConfiguration.getInstance().getMaxPauseTime();

        module = new DiggerAntiCheatModule(timeWorker, networkLoader, maxPauseTime);
    }

    /**
     * Each request gets a fresh random key, and the success lambda captures it, so the reply is
     * checked against the exact key sent. isStartGame chooses startGame over getTime.
     */
    final void loadServerTime(boolean isStartGame, Action<Long> onTime, Runnable onError, Runnable onCheater) {

        final NetworkManager networkManager = CoreManager.getInstance().getNetworkManager();

        final String inKey = SecureHelper.generateRandomSimpleKey();

        Action<Map<String, Object>> onLoadingServerTimeSuccess = data -> onLoadingServerTimeSuccess(data, inKey, onTime, onError, onCheater);

        Action<ErrorData> onLoadingServerTimeFailed = data -> onLoadingServerTimeFailed(data, onError, onCheater);

        if (isStartGame)
            networkManager.startGame(inKey, onLoadingServerTimeSuccess, onLoadingServerTimeFailed);
        else
            networkManager.getTime(inKey, onLoadingServerTimeSuccess, onLoadingServerTimeFailed);
    }

    /**
     * Only an error whose id equals ErrorCode.Cheater.value reaches onCheater. A null ErrorData or
     * any other id goes to onError, and null callbacks are skipped.
     */
    private void onLoadingServerTimeFailed(ErrorData errorData, Runnable onError, Runnable onCheater) {

        if (errorData != null && errorData.id == ErrorCode.Cheater.value) {
            if (onCheater != null) onCheater.run();
        }
        else {
            if (onError != null) onError.run();
        }
    }

    /**
     * The time fields may sit under an "anticheat-time" entry or at the top level. If that entry
     * is not a map, the cast fails and the top-level map is used instead. If the entry is null,
     * the call ends in onError, as it also does when "time" or "out_key" is missing.
     */
    @SuppressWarnings("unchecked")
    private void onLoadingServerTimeSuccess(Map<String, Object> data, String key, Action<Long> onTime, Runnable onError, Runnable onCheater) {

        if (data == null) {
            if (onError != null) onError.run();
            return;
        }

        Map<String, Object> timeData = data;

        if (data.containsKey("anticheat-time")) {
            try {
                timeData = (Map<String, Object>) data.get("anticheat-time");
            }
            catch (ClassCastException cce) {
                timeData = data;
            }
        }

        if (timeData != null && timeData.containsKey("time") && timeData.containsKey("out_key")) {

            String timeStringSeconds = (String) timeData.get("time");
            String messageExpected = "";

            // The server's out_key must match the hash of the time and the request key
            try {
                messageExpected = CoreManager.getInstance().getNetworkManager().generateMD5WithApiKey("%2$s%1$s", String.format("%s%s", timeStringSeconds, key));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            if (!messageExpected.equals(timeData.get("out_key"))) {

                if (onCheater != null) onCheater.run();
            }
            else {

                // The time arrives as a decimal string of seconds. Multiplying by 1000 and casting
                // truncates, so "12.3456" becomes 12345 ms.
                long timeInMilliseconds = (long) (Double.parseDouble(timeStringSeconds) * 1000);

                if (onTime != null) onTime.invoke(timeInMilliseconds);
            }

        }
        else {
            if (onError != null) onError.run();
        }
    }

    public IAppTimer getAppTimer() {
        return module.getAppTimer();
    }

    public float getOfflineTime() {
        return module.getOfflineTime();
    }

    public boolean isNeedToDownloadServerTime() {
        return module.isNeedUpdateServerTime();
    }

    @Override
    public void tick(float delta) {

        module.tick(delta);
    }

    public void updateTime(boolean isStartGame, Runnable onError, Runnable onCheater, Runnable onComplete) {

        module.calculateOfflineTime(isStartGame, onError, onCheater, onComplete);
    }

}
