/*
 * Connects the clan platform's IGameAdapter to the digger game's managers, which it reaches
 * through CoreManager.getInstance(). Currency and mineral calls go to the shop and game managers:
 * BigDecimal amounts are cut to BigInteger and long ids are cast to int. Profile lookups go
 * through NetworkManager, and their results are posted to the libGDX render thread with
 * Gdx.app.postRunnable. A profile id's sign chooses the server it comes from. Batch lookups send
 * up to two parallel requests and merge them into one callback through the inner
 * QuerySynchronizer.
 */
package com.torromex.digga.clans;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.clanplatform.ui.game.IGameAdapter;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.model.entities.Resource;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.general.IGeneralState;
import com.torromex.digga.model.game.entities.minerals.MineralData;
import com.torromex.digga.model.game.entities.minerals.MineralFactory;
import com.torromex.digga.model.ingameNotifications.entities.GameNotification;
import com.torromex.digga.model.network.ErrorData;
import com.torromex.digga.model.network.NetworkManager;
import com.torromex.digga.model.network.entity.ServerPlayerData;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ClansGameAdapter implements IGameAdapter
{
    /**
     * Waits for a fixed number of requests to finish, then reports once. Each successful response
     * adds its list to summary, and each error is only counted. Once successes plus failures reach
     * requests, it reports success with the merged list if at least one request succeeded, and
     * onError otherwise. For example, with two requests, one success and one failure give success
     * with only the first list, and two failures give onError.
     */
    class QuerySynchronizer<T> {
        private Action<List<T>> successCallback;
        private Runnable onError;

        private int requests;
        private int succeedRequests;
        private int failedRequests;
        /**
         * Holds the profiles from every successful response, in arrival order. It starts empty, so
         * a success with no responses hands over an empty list.
         */
        private List<T> summary;

        QuerySynchronizer(int requests, Action<List<T>> success, Runnable onError)
        {
            successCallback = success;
            this.onError = onError;
            this.requests = requests;
            summary = new ArrayList<>();
        }

        /**
         * Posts to the render thread, so onError runs there whichever thread the network error
         * arrived on.
         */
        private void fail()
        {
            Gdx.app.postRunnable(() -> DelegateHelper.run(onError));
        }

        /**
         * Also called directly by getPlayerProfilesByIds when there are no requests, and then it
         * delivers the empty summary.
         */
        private void success()
        {
            Gdx.app.postRunnable(() -> DelegateHelper.invoke(successCallback, summary));
        }

        void handleError(ErrorData data)
        {
            failedRequests++;
            tryToFinish();
        }

        void handleResponse(List<T> playersData)
        {
            // The incoming list is copied before merging, so later changes to the caller's list do
            // not reach summary.
            summary.addAll(new ArrayList<>(playersData));
            succeedRequests++;

            tryToFinish();
        }

        /**
         * Does nothing until every expected request has reported. After that, only the success
         * count decides the outcome, so a mix of results counts as success.
         */
        void tryToFinish()
        {
            if ((succeedRequests + failedRequests) >= this.requests)
            {
                if (succeedRequests <= 0 || (succeedRequests + failedRequests) < this.requests)
                {
                    fail();
                }
                else
                {
                    success();
                }
            }
        }
    }

    /**
     * Caches the last crystal count and its BigDecimal form. While the count is unchanged,
     * getCrystals returns the same BigDecimal instead of building a new one on each call.
     */
    private BigInteger oldCrystalsInt;
    private BigDecimal oldCrystalsDec;

    private AssetManager assetManager;
    /**
     * Run by openGameScreen. The adapter has no screen logic of its own.
     */
    private Runnable gameScreenOpener;

    public ClansGameAdapter(final AssetManager assetManager, Runnable gameScreenOpener)
    {
        this.assetManager = assetManager;
        this.gameScreenOpener = gameScreenOpener;
    }

    /**
     * Closes the current standard-queue alert only when it is the clan alert, so other alerts stay
     * open.
     */
    private void closeClanAlertIfNeed(AlertManager alertManager)
    {
        Alert.Kind currentAlertKind =  alertManager.getCurrentAlertKind(AlertManager.QueueType.Standard);
        if (Alert.Kind.Clan == currentAlertKind)
        {
            alertManager.requestCloseCurrentAlert(AlertManager.QueueType.Standard);
        }
    }

    final void openClans()
    {
        AlertManager alertManager = CoreManager.getInstance().getAlertManager();
        alertManager.showClanAlert();
    }

    // Main server players use negative profile ids, iOS players positive ones.
    private PlayerProfile serverPlayerDataToPlayerProfile(final ServerPlayerData data, boolean negatePlayerId)
    {
        // Long.parseLong throws NumberFormatException on a non-numeric player id, and this method
        // does not catch it. For example, "42" with negatePlayerId gives -42.
        return new PlayerProfile(
                negatePlayerId ? -Long.parseLong(data.getPlayerId()) : Long.parseLong(data.getPlayerId()),
                null,
                data.getNickname(),
                BigDecimal.valueOf(data.getScore()),
                data.getLeague(),
                data.getTimeAdd());
    }

    private void showNotification(GameNotification notification) {
        CoreManager.getInstance().getIngameNotificationManager().addNotification(notification);
    }

    /**
     * toBigInteger truncates toward zero, so an amount of 2.9 adds 2 coins. onSuccess runs at once
     * on the calling thread, right after the shop manager call.
     */
    @Override
    public void addCoins(final BigDecimal amount, Runnable onSuccess, Runnable onError) {
        CoreManager core = CoreManager.getInstance();
        core.getShopManager().addCoins(amount.toBigInteger());
        DelegateHelper.run(onSuccess);
    }

    @Override
    public void addCrystals(final BigDecimal amount, Runnable onSuccess, Runnable onError) {
        CoreManager core = CoreManager.getInstance();
        // Crystals are truncated the same way as coins.
        core.getShopManager().addCrystals(amount.toBigInteger());
        DelegateHelper.run(onSuccess);
    }

    @Override
    public boolean addResource(long id, BigDecimal amount) {
        CoreManager core = CoreManager.getInstance();
        GameManager manager = core.getGameManager();

        // The long id is cast to int, so ids outside the int range wrap around.
        return manager.addMineral((int)id, amount);
    }

    @Override
    public boolean canSpendResourceWithAmount(long id, BigDecimal amount) {
        CoreManager core = CoreManager.getInstance();
        GameManager manager = core.getGameManager();

        return manager.canSpendMineral((int)id, amount);
    }

    /**
     * Builds one Resource for each mineral entry in the game configuration, in configuration
     * order. Each icon is found in the default sprite atlas by the mineral's icon name, using its
     * identifier as the region index. The atlas must already be loaded in assetManager, because
     * AssetManager.get does not load it.
     */
    @Override
    public List<Resource> createResourceList() {
        Iterable<MineralData> mineralDataCollection = GameConfiguration.getInstance().getMineralDataCollection();
        final MineralFactory mineralFactory = MineralFactory.getInstance();
        final TextureAtlas defaultPack = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        return Stream.of(mineralDataCollection)
                .map((mdc) -> mineralFactory.getMineralById(mdc.getIdentifier()))
                .map((mineral -> {
                    TextureRegionDrawable mineralIcon = new TextureRegionDrawable(
                            defaultPack.findRegion(mineral.getIconName(), mineral.getIdentifier()));
                    return new Resource(mineral.getIdentifier(), mineralIcon, mineral.getCaption());
                }))
                .collect(Collectors.toList());
    }

    @Override
    public BigDecimal getCrystals() {
        BigInteger crystalsInt = CoreManager.getInstance()
                .getShopManager().getState().getCrystals();

        // A missing crystal count is treated as zero rather than passed on as null.
        if (crystalsInt == null)
        {
            crystalsInt = BigInteger.ZERO;
        }

        if (oldCrystalsInt == null || !oldCrystalsInt.equals(crystalsInt)) {
            oldCrystalsInt = crystalsInt;
            oldCrystalsDec = new BigDecimal(oldCrystalsInt);
        }

        return oldCrystalsDec;
    }

    /**
     * Builds the local player's profile with a negative id, matching the main-server ids that
     * serverPlayerDataToPlayerProfile produces. A non-numeric stored id leaves the id at 0. The
     * score is the current kilometer, and the last argument is -1 rather than a real time.
     */
    @Override
    public PlayerProfile getCurrentPlayer() {
        CoreManager core = CoreManager.getInstance();
        IGeneralState generalState = core.getGeneralManager().getState();
        GameManager gameManager = core.getGameManager();
        long id = 0;
        try {
            // For example, a stored id of "42" becomes -42.
            id = -Long.parseLong(generalState.getPlayerId());
        } catch (NumberFormatException e) {}

        String nick = generalState.getPlayerNick();

        BigDecimal score = BigDecimal.valueOf(gameManager.getCurrentKilometer());
        int league = core.getFriendsManager().getState().getCurrentLeague();
        return new PlayerProfile(id, null, nick, score, league, -1L);
    }

    @Override
    public Observable<Float> getKeyboardHeightChangeEvent() {
        return DiggerGame.nativeOptions.getKeyboardHeightChangeEvent();
    }

    /**
     * The id's sign chooses the endpoint. An id of -42 asks the main server for "42", an id of 7
     * asks the iOS endpoint for "7", and 0 posts onError without any request. Results and errors
     * are both posted to the render thread.
     */
    @Override
    public void getPlayerProfileById(long id, Action<PlayerProfile> response, Runnable onError) {
        if (id < 0)
        {
            CoreManager.getInstance().getNetworkManager().getPlayerById(
                    Long.toString(-id),
                    value -> {
                        PlayerProfile profile = this.serverPlayerDataToPlayerProfile(value, true);
                        Gdx.app.postRunnable(() -> {
                            DelegateHelper.invoke(response, profile);
                        });
                    },
                    err -> {
                        Gdx.app.postRunnable(() -> {
                            DelegateHelper.run(onError);
                        });
                    });
        } else if (id > 0) {
            CoreManager.getInstance().getNetworkManager().getIosPlayerById(
                    Long.toString(id),
                    value -> {
                        PlayerProfile profile = this.serverPlayerDataToPlayerProfile(value, false);
                        Gdx.app.postRunnable(() -> {
                            DelegateHelper.invoke(response, profile);
                        });
                    },
                    err -> Gdx.app.postRunnable(() -> {
                        DelegateHelper.run(onError);
                    }));
        }
        else
        {
            Gdx.app.postRunnable(() -> {
                DelegateHelper.run(onError);
            });
        }
    }

    /**
     * Splits the ids by sign into two request lists and drops zeros; duplicate ids stay in. For
     * example, {-5, 3, 0} sends "5" to the main server and "3" to the iOS endpoint, which makes
     * two requests. The number of non-empty lists, from 0 to 2, tells the synchronizer how many
     * answers to wait for.
     */
    @Override
    public void getPlayerProfilesByIds(long[] ids, Action<List<PlayerProfile>> response, Runnable onError) {
        List<String> iosRequestIds = new ArrayList<>();
        List<String> playerRequestIds = new ArrayList<>();

        for (long id : ids)
        {
            if (id != 0)
            {
                if (id > 0)
                {
                    iosRequestIds.add(Long.toString(id));
                }
                else
                {
                    playerRequestIds.add(Long.toString(-id));
                }
            }
        }
        NetworkManager networkManager = CoreManager.getInstance().getNetworkManager();

        int requests = 0;
        if (iosRequestIds.size() > 0)
        {
            requests++;
        }

        if (playerRequestIds.size() > 0)
        {
            requests++;
        }

        final QuerySynchronizer<PlayerProfile> synchronizer = new QuerySynchronizer<>(requests, response, onError);

        // With no usable ids, success posts an empty list. Both request blocks below are then
        // skipped because their lists are empty.
        if (requests == 0)
        {
            synchronizer.success();
        }

        if (iosRequestIds.size() > 0)
        {
            networkManager.getIosPlayerByIds(iosRequestIds, usersData -> {
                List<PlayerProfile> profiles = new ArrayList<>();
                // A null response still counts as a success, with no profiles.
                if (usersData != null)
                {
                    for (ServerPlayerData data : usersData)
                    {
                        profiles.add(serverPlayerDataToPlayerProfile(data, false));
                    }
                }

                synchronizer.handleResponse(profiles);
            }, synchronizer::handleError);
        }

        if (playerRequestIds.size() > 0)
        {
            networkManager.getPlayerByIds(playerRequestIds, usersData -> {
                List<PlayerProfile> profiles = new ArrayList<>();
                if (usersData != null)
                {
                    for (ServerPlayerData data : usersData)
                    {
                        // Profiles from the main server get negated ids, so they match the id
                        // signs the caller sent.
                        profiles.add(serverPlayerDataToPlayerProfile(data, true));
                    }
                }

                synchronizer.handleResponse(profiles);
            }, synchronizer::handleError);
        }
    }

    @Override
    public BigDecimal getRequestingAmountOfResource(long id) {
        CoreManager core = CoreManager.getInstance();
        GameManager manager = core.getGameManager();

        // Returns the game state's gift amount for this mineral, using the int-cast id.
        return manager.getState().getGiftForMineralWithId((int)id);
    }

    @Override
    public BigDecimal getScore() {
        CoreManager core = CoreManager.getInstance();

        return BigDecimal.valueOf(core.getGameManager().getCurrentKilometer());
    }

    @Override
    public boolean isResourceAvailable(long id) {
        CoreManager core = CoreManager.getInstance();
        GameManager manager = core.getGameManager();

        // A resource counts as available only once its mineral license has been bought.
        return manager.getState().isLicenseBought((int)id);
    }

    @Override
    public boolean isResourceAvailable(Resource resource) {
        // A null resource counts as unavailable.
        return resource != null && isResourceAvailable(resource.id);
    }

    @Override
    public boolean isScreenShiftWithKeyboardEnabled() {
        return DiggerGame.nativeOptions.shiftScreenWithKeyboard;
    }

    /**
     * Closes the clan alert first, then opens achievements with openClans as its callback.
     */
    @Override
    public void openGameAchievementsAlert() {
        AlertManager alertManager = CoreManager.getInstance().getAlertManager();
        closeClanAlertIfNeed(alertManager);

        alertManager.showGameAchievementsAlert(() -> {
            openClans();
        });
    }

    @Override
    public void openGameScreen() {
        DelegateHelper.run(gameScreenOpener);
    }

    /**
     * Uses the same close-then-callback order as openGameAchievementsAlert, for the statistics
     * alert.
     */
    @Override
    public void openStatisticAlert() {
        AlertManager alertManager = CoreManager.getInstance().getAlertManager();
        closeClanAlertIfNeed(alertManager);

        alertManager.showStatisticAlert(() -> {
            openClans();
        });
    }

    @Override
    public void saveState() {
        CoreManager.getInstance().save();
    }

    @Override
    public void setScreenShiftWithKeyboardParameter(boolean value) {
        DiggerGame.nativeOptions.shiftScreenWithKeyboard = value;
    }

    @Override
    public void showNegativeNotification(String text) {
        showNotification(new GameNotification(GameNotification.NotificationType.Negative, text));
    }

    @Override
    public void showNeutralNotification(String text) {
        showNotification(new GameNotification(GameNotification.NotificationType.Neutral, text));
    }

    @Override
    public void showPositiveNotification(String text) {
        showNotification(new GameNotification(GameNotification.NotificationType.Positive, text));
    }

    @Override
    public void spendCoins(final BigDecimal amount, Runnable onSuccess, Runnable onError) {
        CoreManager core = CoreManager.getInstance();
        // The truncated amount and both callbacks go to the shop manager, which decides whether to
        // call onSuccess or onError.
        core.getShopManager().spendCoins(amount.toBigInteger(), onSuccess, onError);
    }

    @Override
    public void spendCrystals(final BigDecimal amount, Runnable onSuccess, Runnable onError) {
        CoreManager core = CoreManager.getInstance();
        core.getShopManager().spendCrystals(amount.toBigInteger(), onSuccess, onError);
    }

    @Override
    public void spendResource(long id, BigDecimal amount, Runnable onSuccess, Runnable onError) {
        CoreManager core = CoreManager.getInstance();
        GameManager manager = core.getGameManager();
        // The mineral id is cast to int, and the game manager decides which callback runs.
        manager.spendMineral((int)id, amount, onSuccess, onError);
    }
}
