/*
 * Keeps the player's social friends and league lists: server player records are turned into Friend
 * objects, sorted by descending score and stored in a FriendState. From the friends list it picks
 * the friend to beat, and tick rechecks that choice about once per TICK_PERIOD seconds. League
 * reward timing uses the injected IAppTimer: a reward opens once LEAGUE_REWARD_PERIOD has passed
 * since the stored grab time. The reward amount scales coins per second by a configured multiplier
 * for the player's position group. Each nullable callback passed to the network methods is checked
 * before it runs.
 */
package com.torromex.digga.model.friends;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.torromex.antiCheat.IAppTimer;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.friends.entity.Friend;
import com.torromex.digga.model.friends.entity.LocalPlayer;
import com.torromex.digga.model.game.entities.digger.DiggerStatistic;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.network.entity.ServerPlayerData;
import com.torromex.digga.model.social.VKSocialWrapper;
import com.torromex.utils.delegates.Action;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FriendsManager implements Tickable {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, one day if the app timer and stored grab time are in
     * milliseconds.
     */
    private static final long LEAGUE_REWARD_PERIOD = 24 * 60 * 60 * 1000;
    private static final float TICK_PERIOD = 1f;
    private static final String LOG_TAG = FriendsManager.class.getSimpleName();

    private PublishSubject<Void> bordelloFriendsUpdatedEvent;
    private PublishSubject<Void> friendToBeatUpdatedEvent;

    private FriendState state;

    private IAppTimer appTimer;

    /**
     * Starts at TICK_PERIOD, so the first friend-to-beat check waits until about one second of
     * deltas has passed.
     */
    private float tickTimer = TICK_PERIOD;

    /**
     * Ascending by score; equal scores return 0, so Collections.sort, being stable, keeps tied
     * friends in their incoming order.
     */
    private Comparator<Friend> directFriendComparator = (f1, f2) -> {
      if (f1.getScore() < f2.getScore())
          return -1;
      else if (f1.getScore() > f2.getScore())
          return 1;
      else
          return 0;
    };

    /**
     * Highest score first; every friends list stored in state is sorted with this.
     */
    private Comparator<Friend> reverseFriendComparator = Collections.reverseOrder(directFriendComparator);

    public FriendsManager(FriendState state, IAppTimer timer) {
        bordelloFriendsUpdatedEvent = PublishSubject.create();
        friendToBeatUpdatedEvent = PublishSubject.create();

        // A null state is replaced by a fresh one, so later code never checks state for null.
        this.state = state != null ? state : new FriendState();
        this.appTimer = timer;
    }

    /**
     * Recomputes only when a target exists and the local score is strictly above it; a tie keeps
     * the current target, and with no target nothing happens until updateBordelloFriends runs.
     */
    private void checkFriendToBeat() {
        if (state.getFriendToBeat() != null) {
            if (LocalPlayer.getLocalScore() > state.getFriendToBeat().getScore()) {
                updateFriendToBeat();
            }
        }
    }

    /**
     * After a descending sort, walks from the lowest score upward, so the first friend above the
     * local score is the closest one ahead. Example: scores 500, 300, 100 and local 250 give 100
     * (not ahead), then 300, which becomes the target.
     */
    private void updateFriendToBeat() {
        Collections.sort(state.bordelloFriends, reverseFriendComparator);
        // An empty list returns early, leaving the old target and firing no event.
        if (state.bordelloFriends == null || state.bordelloFriends.size() == 0)
            return;

        // Cleared first so the target stays null when the local player leads everyone; the event
        // below still fires in that case.
        state.setFriendToBeat(null);
        double localScore = LocalPlayer.getLocalScore();
        for (int i = state.bordelloFriends.size() - 1; i >= 0; i--) {
            Friend friend = state.bordelloFriends.get(i);
            if (friend.getScore() > localScore) {
                state.setFriendToBeat(friend);
                break;
            }
        }

        friendToBeatUpdatedEvent.onNext(null);
    }

    private void updateLeagueFriends(List<Friend> friends) {
        String playerId = CoreManager.getInstance().getGeneralManager().getState().getPlayerId();
        // Sorting into a new collected list leaves the caller's list unchanged.
        friends = Stream.of(friends).sorted(reverseFriendComparator).collect(Collectors.toList());

        for (int i = 0; i < friends.size(); i ++) {
            // The server's own entry is swapped for the local Friend at the same index, and the
            // 1-based position is stored. If the player id is absent, the previous position is
            // kept.
            if (Objects.equals(friends.get(i).getPlayerId(), playerId)) {
                friends.remove(i);
                friends.add(i, LocalPlayer.getLocalFriend());
                state.setPositionInLeague(i + 1);
            }
        }

        state.setLeagueFriends(friends);
    }

    private void updateLeagueFromPlayerData(List<ServerPlayerData> playerDatas) {
        List<Friend> leagueFriends = Stream.of(playerDatas)
                .map(Friend::new)
                .collect(Collectors.toList());
        updateLeagueFriends(leagueFriends);
    }

    public Observable<Void> getBordelloFriendsUpdatedEvent() {
        return bordelloFriendsUpdatedEvent;
    }

    public Observable<Void> getFriendToBeatUpdatedEvent() {
        return friendToBeatUpdatedEvent;
    }

    public BigInteger getLeagueRewardValue() {
        // Positions are 1-based; groups are "1-10", "11-20", ...
        int group = ((state.getPositionInLeague() - 1) / 10) * 10 + 1;
        BigDecimal coinsPerSecond = CoreManager.getInstance().getGameManager().getState().getCoinsPerSecond();
        Map<String, BigDecimal> multipliers = GameConfiguration.getInstance().getLeagueTopMultipliers();
        String key = String.format("%d-%d", group, group + 9);
        BigInteger result = BigInteger.ZERO;
        // A group with no configured multiplier earns zero.
        if (multipliers.containsKey(key)) {
            // toBigInteger drops any fractional coins.
            result = multipliers.get(key).multiply(coinsPerSecond).toBigInteger();
        }

        return result;
    }

    public long getNextLeagueRewardTime() {
        return state.getLeagueRewardGrabTime() + LEAGUE_REWARD_PERIOD;
    }

    public IFriendState getState() {
        return state;
    }

    public boolean isAvailableLeagueReward() {
        // Strictly later than one period after the last grab.
        return appTimer.getActualTime() > state.getLeagueRewardGrabTime() + LEAGUE_REWARD_PERIOD;
    }

    public void openVkSocial(final Runnable callback) {
        VKSocialWrapper vkSocialWrapper = CoreManager.getInstance().getPlatformConnector().getVkSocialWrapper();
        final boolean isVk = CoreManager.getInstance().getGeneralManager().getState()
                .getNetworkType() == SocialNetworkType.Vk;
        // After the social module closes, compares VK login with the stored network type. A new VK
        // login switches the type to Vk and reloads friends; a lost login goes to logoutVK, which
        // receives the callback; no change just runs the callback.
        vkSocialWrapper.openSocialModule(() -> {
            if (vkSocialWrapper.isVkLoggedIn() != isVk) {
                if (vkSocialWrapper.isVkLoggedIn()) {
                    CoreManager.getInstance().getGeneralManager().updatePlayerSocialNetwork(SocialNetworkType.Vk);
                    // Success and error paths of the friend fetch both end in running the
                    // callback.
                    vkSocialWrapper.getVkFriends(response -> CoreManager.getInstance().getGameManager().updateBordelloFriendsBonus(response, callback, () -> {
                        if (callback != null)
                            callback.run();
                    }), () -> {
                        if (callback != null)
                            callback.run();
                    });
                } else {
                    CoreManager.getInstance().getGeneralManager().logoutVK(callback);
                }
            } else
                if (callback != null)
                    callback.run();
        });
    }

    public void reloadBordelloFriends(final Runnable bordelloCallback, final Runnable errorCallback) {
        // Without a social network there is nothing to fetch, so only the error callback runs.
        if (CoreManager.getInstance().getGeneralManager().getState().getNetworkType() == SocialNetworkType.None) {
            if (errorCallback != null)
                errorCallback.run();

            return;
        }

        VKSocialWrapper vkSocialWrapper = CoreManager.getInstance().getPlatformConnector().getVkSocialWrapper();
        vkSocialWrapper.getVkFriends(
                response -> CoreManager.getInstance().getGameManager().updateBordelloFriendsBonus(response, bordelloCallback, errorCallback),
                errorCallback);
    }

    public void reloadLeagueFriends(final Runnable leagueCallback, final Runnable errorCallback) {
        // Two chained requests: the player's own record supplies the league, then that league's
        // players are loaded. A failure in either step runs errorCallback.
        CoreManager.getInstance().getNetworkManager().getPlayerById(
            CoreManager.getInstance().getGeneralManager().getState().getPlayerId(),
            response -> {
                ServerPlayerData playerData = response;
                Friend friend = new Friend(playerData);
                // Uses the system clock, not appTimer.
                state.setLastUpdateTime(System.currentTimeMillis());
                state.setCurrentLeague(friend.getLeague());

                CoreManager.getInstance().getNetworkManager().getPlayerByLeague(state.getCurrentLeague(),
                        leaguePlayers -> {
                            updateLeagueFromPlayerData(leaguePlayers);
                            if (leagueCallback != null)
                                leagueCallback.run();
                        },
                        errorData -> {
                            Gdx.app.error(LOG_TAG, errorData.toString());
                            if (errorCallback != null)
                                errorCallback.run();
                        });
            },
            error -> {
                Gdx.app.log(LOG_TAG, error.toString());

                if (errorCallback != null)
                    errorCallback.run();
            });
    }

    public void showFriendDigger(Friend friend) {
        // Returns quietly when the friend, its digger or its parts are missing, so no alert is
        // shown.
        if (friend == null)
            return;

        if (friend.getDigger() == null)
            return;

        List<Part> parts = friend.getDigger().getParts();
        if (parts == null)
            return;

        CoreManager.getInstance().getAlertManager()
                .showDiggerAlert(parts, parts, DiggerStatistic.from(friend.getDigger()), false);
    }

    @Override
    public void tick(float deltaTime) {
        // Counts down by deltaTime and checks once it reaches zero. Example: with deltas of 0.4 it
        // goes 1.0, 0.6, 0.2, -0.2, so the fourth call checks; the leftover negative time is
        // dropped on reset.
        if (tickTimer <= 0) {
            tickTimer = TICK_PERIOD;

            checkFriendToBeat();
        }

        tickTimer -= deltaTime;
    }

    public void tryToGrabLeagueReward() {
        if (!isAvailableLeagueReward())
            return;

        // The grab time is stored 1000 below now, so the next reward opens that much earlier than
        // a full period.
        state.setLeagueRewardGrabTime(appTimer.getActualTime() - 1000);
        // Computed from the current league position after the grab time is stored.
        BigInteger reward = getLeagueRewardValue();
        CoreManager.getInstance().getShopManager().addCoins(reward);
        // Persists the new grab time and coins together.
        CoreManager.getInstance().save();
    }

    public void updateBordelloFriends(String[] friendIds, final Runnable bordelloCallback, final Runnable errorCallback) {
        if (CoreManager.getInstance().getGeneralManager().getState().getNetworkType() == SocialNetworkType.None) {
            if (errorCallback != null)
                errorCallback.run();

            return;
        }

        // Builds the friends list from server records plus the local player, sorts it, stores it
        // and picks a new target before firing the event and the callback.
        Action<List<ServerPlayerData>> serverResponseAction = response -> {
            List<ServerPlayerData> serverData = response;

            List<Friend> bordelloFriends = new ArrayList<>();

            if (serverData != null) {
                for (ServerPlayerData spd : serverData) {
                    bordelloFriends.add(new Friend(spd));
                }
            }

            Friend localPlayer = LocalPlayer.getLocalFriend();
            if (localPlayer != null)
                bordelloFriends.add(localPlayer);

            Collections.sort(bordelloFriends, reverseFriendComparator);

            state.setBordelloFriends(bordelloFriends);
            updateFriendToBeat();
            bordelloFriendsUpdatedEvent.onNext(null);

            if (bordelloCallback != null)
                bordelloCallback.run();
        };

        // With no friend ids the network call is skipped, and the list holds only the local
        // player, if present.
        if (friendIds == null || friendIds.length == 0) {
            serverResponseAction.invoke(Collections.emptyList());
            return;
        }

        CoreManager coreManager = CoreManager.getInstance();
        coreManager.getNetworkManager().getPlayersBySocialIds(
            Stream.of(friendIds).collect(Collectors.toList()),
            coreManager.getGeneralManager().getState().getNetworkType().serverName,
            serverResponseAction,
            response -> {
                if (errorCallback != null)
                    errorCallback.run();
            });
    }
}
