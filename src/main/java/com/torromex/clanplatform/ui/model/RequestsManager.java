/*
 * Connects the game UI to a ClanPlatform client. Each public method checks the local Player's
 * status, sends one or more requests and reports back through Action or Runnable callbacks.
 * Membership chains such as create, join and leave first change state on the server. They then
 * reload the clan user, the clan and the main info, and rebuild the Player on the libGDX render
 * thread through Gdx.app.postRunnable. The GameConnector supplies the current score and is told to
 * invalidate cached profiles. Two PublishSubjects let listeners react to feed changes and to the
 * player leaving a clan.
 */
package com.torromex.clanplatform.ui.model;

import com.badlogic.gdx.Gdx;
import com.torromex.clanplatform.ClanPlatform;
import com.torromex.clanplatform.IClanPlatform;
import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanTop;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ModifiableClan;
import com.torromex.clanplatform.model.ResourceRequest;
import com.torromex.clanplatform.model.ResourceTransition;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.model.WorldClanTop;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.Action2;
import com.torromex.utils.delegates.DelegateHelper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RequestsManager {

    /**
     * These three fields are set only by the constructor, and only when a GameConnector is passed.
     * With a null connector they all stay null, and most methods then fail on the first read of
     * player or clanPlatform.
     */
    private GameConnector gameConnector;
    private ClanPlatform clanPlatform;
    private Player player;

    /**
     * Emits once per successful leaveClan, after the player has been rebuilt, so subscribers read
     * the player's state after the leave.
     */
    private PublishSubject<Void> playerLeaveClan = PublishSubject.create();

    /**
     * Emits after actions that add to the clan feed, such as messages, resource requests,
     * donations and membership changes, so views can reload it. checkDonations emits on every
     * successful check.
     */
    private PublishSubject<Void> onFeedUpdateEvent = PublishSubject.create();

    private static final String LOG_TAG = RequestsManager.class.getSimpleName();

    public RequestsManager(GameConnector gameConnector, String clanPlatformUrl, String apiKey, boolean enableDebugLogs) {
        if (gameConnector != null) {
            this.gameConnector = gameConnector;

            // Takes the first three letters of the libGDX application type name, lowercased, as
            // the project type; ApplicationType.Android gives "and" and Desktop gives "des".
            String projectType = Gdx.app.getType().toString().substring(0, 3).toLowerCase();
            this.clanPlatform = new ClanPlatform(clanPlatformUrl, apiKey, projectType, enableDebugLogs);

            this.player = new Player(gameConnector);
        }
    }

    /**
     * Only logs the message. Each caller decides on its own what its callbacks receive after a
     * failure.
     */
    final void errorHandler(ErrorInfo errorInfo) {
        Gdx.app.log(LOG_TAG, errorInfo.getMessage());
    }

    /**
     * Runs on the render thread at the end of initializePlayer. Cached profiles are invalidated
     * only when the rebuilt player is not clanless, and finallyCallback runs last, after the
     * player is ready.
     */
    private void finishPlayerInitialization(ServerUser serverUser, Clan playerClan, long lastReadMessage,
                                            Runnable finallyCallback) {
        player.initialize(serverUser, playerClan, lastReadMessage);
        if (player.getStatus() != UserStatus.clanless) {
            gameConnector.invalidateProfilesForClan(player.getClan());
        }

        DelegateHelper.run(finallyCallback);
    }

    /**
     * Fetches the clan and then the main info only for a clan member whose clan user is not
     * clanless, and passes both to onAdditionalInfoLoaded. Anyone else gets (null, null) at once,
     * which callers turn into a last entry id of 0. If either request fails, only finallyCallback
     * runs and onAdditionalInfoLoaded is skipped.
     */
    private void loadPlayerAdditionalInfo(ServerUser serverUser, Action2<Clan, MainInfo> onAdditionalInfoLoaded,
                                          Runnable finallyCallback) {
        if (serverUser.getState() == ServerUser.ServerUserState.clanMember &&
                serverUser.getClanUser().getStatus() != UserStatus.clanless) {
            getClanPlatform().getClan(serverUser.getClanUser().getClanId(), clan -> getMainInfo(mainInfo -> {
                DelegateHelper.invoke(onAdditionalInfoLoaded, clan, mainInfo);
            }, () -> DelegateHelper.run(finallyCallback)), errorInfo -> {
                errorHandler(errorInfo);
                DelegateHelper.run(finallyCallback);
            });
        } else {
            DelegateHelper.invoke(onAdditionalInfoLoaded, null, null);
        }
    }

    /**
     * Refreshes the player's cached clan after a membership or score change. It does nothing
     * unless the server user is a clan member, and failures are only logged.
     */
    private void updatePlayerClan() {
        if (player.getServerUser().getState() == ServerUser.ServerUserState.clanMember) {
            getClan(player.getClan().getId(), clan -> player.updateClan(clan), this::errorHandler);
        }
    }

    /**
     * The result reaches onResourcesChecked on the render thread, while the feed event fires at
     * once on the callback's own thread. finallyCallback runs only on failure.
     */
    public void checkDonations(Action<Map<Long, ResourceRequest>> onResourcesChecked, Runnable finallyCallback) {
        clanPlatform.checkResource(player.getId(), resourceRequests -> {
            Gdx.app.postRunnable(() -> {
                DelegateHelper.invoke(onResourcesChecked, resourceRequests);
            });
            onFeedUpdateEvent.onNext(null);
        }, errorInfo -> {
            errorHandler(errorInfo);
            DelegateHelper.run(finallyCallback);
        });
    }

    /**
     * Runs three nested requests: create the clan, reload the clan user, then load the main info
     * for the last feed entry. A null clan from the server gives null to onSuccess and makes no
     * further requests. A failure at any of the three steps runs finallyCallback, and the success
     * path never runs it.
     */
    public void createClan(ModifiableClan newClan, Action<Clan> onSuccess, Runnable finallyCallback) {
        clanPlatform.createClan(newClan, clan -> {
            if (clan != null) {
                clanPlatform.getClanUser(player.getId(), clanUser -> {
                    getMainInfo(mainInfo -> {
                        Gdx.app.postRunnable(() -> {
                            player.initialize(clanUser, clan, mainInfo.getLastEntry());
                            DelegateHelper.invoke(onSuccess, clan);
                            // The score is sent once the player holds the new clan.
                            updateScore();
                        });
                    }, () -> Gdx.app.postRunnable(() -> DelegateHelper.run(finallyCallback)));
                }, errorInfo -> {
                    DelegateHelper.run(finallyCallback);
                    errorHandler(errorInfo);
                });
            } else {
                DelegateHelper.invoke(onSuccess, null);
            }
        }, errorInfo -> {
            errorHandler(errorInfo);
            DelegateHelper.run(finallyCallback);
        });
    }

    /**
     * Players below moderator level get false with no request. Otherwise the clan id comes from
     * the server user's clan user, and on success the clan refresh and the feed event start before
     * the callback.
     */
    public void demoteMember(long memberId, Action<Boolean> callback) {
        if (player.getStatus().getAccessLevel() < UserStatus.moderator.getAccessLevel()) {
            DelegateHelper.invoke(callback, false);
        } else {
            clanPlatform.demoteUser(player.getId(), memberId, player.getServerUser().getClanUser().getClanId(), isDemoted -> {
                        updatePlayerClan();
                        onFeedUpdateEvent.onNext(null);
                        DelegateHelper.invoke(callback, isDemoted);
                    },
                    errorInfo -> {
                        errorHandler(errorInfo);
                        DelegateHelper.invoke(callback, false);
                    });
        }
    }

    /**
     * Sends a clan with only the admin id and the clan id set. On success the player reload is
     * started but not awaited, so onSuccess may run before the player shows the disbanded state.
     */
    public void disbandClan(Action<Boolean> onSuccess) {
        if (player != null && player.getClan() != null) {

            ModifiableClan clanToDisband = new ModifiableClan();
            clanToDisband.setAdminId(player.getId());
            clanToDisband.setId(player.getClan().getId());

            clanPlatform.deleteClan(clanToDisband, success -> {
                initializePlayer();
                DelegateHelper.invoke(onSuccess, success);
            }, errorInfo -> {
                DelegateHelper.invoke(onSuccess, false);
                errorHandler(errorInfo);
            });
        } else {
            DelegateHelper.invoke(onSuccess, false);
        }
    }

    public void getClan(long clanId, Action<Clan> onSuccess, Action<ErrorInfo> onError) {
        clanPlatform.getClan(clanId, onSuccess, onError);
    }

    /**
     * Does nothing for a clanless player, so neither callback runs. A null feed is dropped, and a
     * non-null one reaches onSuccess on the render thread; finallyCallback runs only on failure.
     */
    public void getClanFeed(int page, Action<List<FeedItem>> onSuccess, Runnable finallyCallback) {
        if (player.getStatus() != UserStatus.clanless) {
            clanPlatform.getClanFeed(player.getServerUser().getClanUser().getClanId(), player.getId(),
                    page, feed -> {
                        if (feed != null && onSuccess != null) {
                            Gdx.app.postRunnable(() -> onSuccess.invoke(feed));
                        }
                    }, errorInfo -> {
                        errorHandler(errorInfo);
                        DelegateHelper.run(finallyCallback);
                    });
        }
    }

    public IClanPlatform getClanPlatform() {
        return clanPlatform;
    }

    public Observable<Void> getFeedUpdateEvent() {
        return onFeedUpdateEvent;
    }

    /**
     * Uses 0 as the clan id when the player has no clan; a clanless player asking for page 2 sends
     * page 2 with clan id 0. Only the success result is posted to the render thread.
     */
    public void getLocalTopList(String region, int page, Action<ClanTop> onSuccess,
                                Action<ErrorInfo> onError) {
        long clanId = player.getClan() != null ? player.getClan().getId() : 0;
        getClanPlatform().getLocalClanTop(region, page, clanId, clanTop ->
                Gdx.app.postRunnable(() -> DelegateHelper.invoke(onSuccess, clanTop)), onError);
    }

    /**
     * Used by the create, join, leave and initialize chains to read the last feed entry id. On
     * failure it logs and runs finallyCallback, and onSuccess is not moved to the render thread
     * here.
     */
    public void getMainInfo(Action<MainInfo> onSuccess, Runnable finallyCallback) {
        clanPlatform.getMainInfo(player.getId(), true, onSuccess, info -> {
            errorHandler(info);
            DelegateHelper.run(finallyCallback);
        });
    }

    /**
     * Uses the same rule for clan id 0 as getLocalTopList.
     */
    public void getNewbiesTopList(int page, Action<ClanTop> onSuccess,
                                  Action<ErrorInfo> onError) {
        long clanId = player.getClan() != null ? player.getClan().getId() : 0;
        getClanPlatform().getNewbiesClanTop(page, clanId, clanTop ->
                Gdx.app.postRunnable(() -> DelegateHelper.invoke(onSuccess, clanTop)), onError);
    }

    public Player getPlayer() {
        return player;
    }

    public Observable<Void> getPlayerLeaveClanEvent() {
        return playerLeaveClan;
    }
    /**
     * Delegates to the player, so it needs a player built by the constructor.
     */
    public Observable<Player> getPlayerUpdateEvent() {
        return player.getUpdateEvent();
    }

    public void getWorldTopList(int page, Action<WorldClanTop> onSuccess,
                                Action<ErrorInfo> onError) {
        long clanId = player.getClan() != null ? player.getClan().getId() : 0;
        getClanPlatform().getWorldClanTop(page, clanId, clanTop ->
                Gdx.app.postRunnable(() -> DelegateHelper.invoke(onSuccess, clanTop)), onError);
    }

    /**
     * Clanless players get OTHER with no request. Inside this method, errorHandler(...) calls the
     * logging method, while the bare name errorHandler is the Action parameter. That parameter
     * gets the server error id mapped through GiveResourceRequestError.fromErrorCode.
     */
    public void giveResource(long requestId, long resourceId, BigDecimal amount,
                             Action<ResourceTransition> onSuccess, Action<GiveResourceRequestError> errorHandler) {
        if (player.getStatus() == UserStatus.clanless) {
            DelegateHelper.invoke(errorHandler, GiveResourceRequestError.OTHER);
        } else {
            clanPlatform.giveResource(player.getId(), requestId, resourceId, amount, resourceTransition -> {
                DelegateHelper.invoke(onSuccess, resourceTransition);
            }, errorInfo -> {
                errorHandler(errorInfo);
                DelegateHelper.invoke(errorHandler, GiveResourceRequestError.fromErrorCode(errorInfo.getId()));

                GiveResourceRequestError requestError = GiveResourceRequestError.fromErrorCode(errorInfo.getId());
                if (requestError != GiveResourceRequestError.NONEXISTENT_REQUEST
                        && requestError == GiveResourceRequestError.EXPIRED_REQUEST) {
                }
            });
        }
    }

    /**
     * A null or empty id list answers false with no request. After a successful grab, the callback
     * runs first, then the feed event fires and the score is sent again.
     */
    public void grabDonations(List<Long> requestsIds, Action<Boolean> onDonationGrabbed) {
        if (requestsIds == null || requestsIds.size() == 0) {
            DelegateHelper.invoke(onDonationGrabbed, false);
        } else {
            clanPlatform.grabDonations(player.getId(), requestsIds, result -> {
                DelegateHelper.invoke(onDonationGrabbed, result);
                onFeedUpdateEvent.onNext(null);
                updateScore();
            }, errorInfo -> {
                errorHandler(errorInfo);
                DelegateHelper.invoke(onDonationGrabbed, false);
            });
        }
    }

    /**
     * Starts a reload and ignores its result; used after disbanding and after updating a clan.
     */
    public void initializePlayer() {
        initializePlayer(null);
    }

    /**
     * Loads the clan user, then the clan and main info if the player has them, then rebuilds the
     * player on the render thread. On success finallyCallback runs after that rebuild, and on any
     * failure it runs directly.
     */
    public void initializePlayer(Runnable finallyCallback) {
        clanPlatform.getClanUser(player.getId(), clanUser -> {
            loadPlayerAdditionalInfo(clanUser, (clan, mainInfo) -> {
                Gdx.app.postRunnable(() -> finishPlayerInitialization(clanUser, clan,
                        mainInfo != null ? mainInfo.getLastEntry() : 0, finallyCallback));
            }, () -> DelegateHelper.run(finallyCallback));
        }, errorInfo -> {
            errorHandler(errorInfo);
            DelegateHelper.run(finallyCallback);
        });
    }

    /**
     * Sends the current game score with the join request. A false answer or any later failure
     * posts onError to the render thread. A null clan or player runs onError at once on the
     * caller's thread.
     */
    public void joinClan(Clan clan, Runnable onJoinedSuccess, Runnable onError) {
        if (clan != null && player != null) {
            BigDecimal playerScore = gameConnector.getScore();
            clanPlatform.joinClan(player.getId(), clan.getId(), playerScore, isJoinedClan -> {
                if (isJoinedClan) {
                    clanPlatform.getClanUser(player.getId(), clanUser -> {
                        loadPlayerAdditionalInfo(clanUser, (newClan, mainInfo) -> {
                            Gdx.app.postRunnable(() -> {
                              // Unlike finishPlayerInitialization, this invalidates profiles for
                              // the newly loaded clan without checking the player's status.
                              player.initialize(clanUser, newClan, mainInfo != null ? mainInfo.getLastEntry() : 0);
                                gameConnector.invalidateProfilesForClan(newClan);
                                onFeedUpdateEvent.onNext(null);
                              DelegateHelper.run(onJoinedSuccess);
                            });
                        }, () -> Gdx.app.postRunnable(() -> DelegateHelper.run(onError)));
                    }, errorInfo -> Gdx.app.postRunnable(() -> {
                        errorHandler(errorInfo);
                        DelegateHelper.run(onError);
                    }));
                } else {
                    Gdx.app.postRunnable(() -> DelegateHelper.run(onError));
                }
            }, errorInfo -> Gdx.app.postRunnable(() -> {
                errorHandler(errorInfo);
                DelegateHelper.run(onError);
            }));
        } else {
            DelegateHelper.run(onError);
        }
    }

    /**
     * Uses the same moderator check as demoteMember. Here the callback runs before the clan
     * refresh, and no feed event fires.
     */
    public void kickMember(long memberId, Action<Boolean> callback) {
        if (player.getStatus().getAccessLevel() < UserStatus.moderator.getAccessLevel()) {
            DelegateHelper.invoke(callback, false);
        } else {
            clanPlatform.kickUser(player.getId(), memberId, player.getServerUser().getClanUser().getClanId(),
                    isKicked -> {
                        DelegateHelper.invoke(callback, isKicked);
                        updatePlayerClan();
                    },
                    errorInfo -> {
                        errorHandler(errorInfo);
                        DelegateHelper.invoke(callback, false);
                    });
        }
    }

    public void leaveClan(Action<Boolean> onFinish) {
        if (player != null && player.getClan() != null) {
            // Captured before the request so that its profiles can still be invalidated after the
            // player has been rebuilt with the reloaded clan, which may be null.
            Clan leavingClan = player.getClan();

            clanPlatform.leaveClan(player.getId(), leavingClan.getId(), isLeftClan -> {
                if (isLeftClan) {
                    clanPlatform.getClanUser(player.getId(), clanUser -> {
                        loadPlayerAdditionalInfo(clanUser, (clan, mainInfo) -> {
                            Gdx.app.postRunnable(() -> {
                                long lastMsgId = mainInfo != null ? mainInfo.getLastEntry() : 0;
                                player.initialize(clanUser, clan, lastMsgId);
                                gameConnector.invalidateProfilesForClan(leavingClan);
                                onFeedUpdateEvent.onNext(null);
                                // Fires after the player is rebuilt and the feed event is sent,
                                // just before onFinish gets true.
                                playerLeaveClan.onNext(null);
                                DelegateHelper.invoke(onFinish, true);
                            });
                        }, () -> Gdx.app.postRunnable(() -> DelegateHelper.invoke(onFinish, false)));
                    }, errorInfo -> {
                        errorHandler(errorInfo);
                        DelegateHelper.invoke(onFinish, false);
                    });
                } else {
                    DelegateHelper.invoke(onFinish, false);
                }
            }, errorInfo -> {
                errorHandler(errorInfo);
                DelegateHelper.invoke(onFinish, false);
            });
        } else {
            DelegateHelper.invoke(onFinish, false);
        }
    }

    public void promoteMember(long memberId, Action<Boolean> callback) {
        // Applies the same moderator rule as demoteMember, but with an early return in place of an
        // else branch.
        if (player.getStatus().getAccessLevel() < UserStatus.moderator.getAccessLevel()) { DelegateHelper.invoke(callback, false); return; }
        clanPlatform.promoteUser(player.getId(), memberId, player.getServerUser().getClanUser().getClanId(), isPromoted -> {
                    updatePlayerClan();
                    onFeedUpdateEvent.onNext(null);
                    DelegateHelper.invoke(callback, isPromoted);
                },
                errorInfo -> {
                    errorHandler(errorInfo);
                    DelegateHelper.invoke(callback, false);
                });
    }

    /**
     * Uses the same kick request as kickMember but passes callback straight through, so no clan
     * refresh follows.
     */
    public void refuseMember(long memberId, Action<Boolean> callback) {
        if (player.getStatus().getAccessLevel() < UserStatus.moderator.getAccessLevel()) {
            DelegateHelper.invoke(callback, false);
        } else {
            clanPlatform.kickUser(player.getId(), memberId, player.getServerUser().getClanUser().getClanId(), callback,
                    errorInfo -> {
                        errorHandler(errorInfo);
                        DelegateHelper.invoke(callback, false);
                    });
        }
    }

    public void requestResource(long type, BigDecimal amount, Action<Boolean> callback) {
        // Only members and higher may request resources. A successful request also makes the
        // GameConnector save the current game state.
        if (player.getStatus().getAccessLevel() < UserStatus.member.getAccessLevel()) {
            DelegateHelper.invoke(callback, false);
        } else {
            clanPlatform.requestResource(player.getId(), type, amount, isResourceRequested -> {
                DelegateHelper.invoke(callback, isResourceRequested);
                onFeedUpdateEvent.onNext(null);
                gameConnector.saveCurrentState();
            }, errorInfo -> {
                errorHandler(errorInfo);
                DelegateHelper.invoke(callback, false);
            });
        }
    }

    public void searchClan(String title, int page, boolean canJoinOnly, Action<List<Clan>> onSuccess,
                           Runnable finallyCallback) {
        // Sends the current game score along with the search filters. finallyCallback runs only on
        // failure, and onSuccess is not posted to the render thread.
        clanPlatform.searchClan(title, page, canJoinOnly, gameConnector.getScore(), onSuccess,
                info -> {
                    errorHandler(info);
                    DelegateHelper.run(finallyCallback);
                });
    }

    public void sendMessage(String message, Action<Boolean> callback) {
        // Only members and higher may post messages; lower levels get false with no request.
        if (player.getStatus().getAccessLevel() < UserStatus.member.getAccessLevel()) {
            DelegateHelper.invoke(callback, false);
        } else {
            clanPlatform.sendMessage(player.getId(), message, isSent -> {
                        DelegateHelper.invoke(callback, isSent);
                        onFeedUpdateEvent.onNext(null);
                    },
                    errorInfo -> {
                        errorHandler(errorInfo);
                        DelegateHelper.invoke(callback, false);
                    });
        }
    }

    public void updateClan(ModifiableClan updatedClan, Action<Clan> onUpdated, Runnable finallyCallback) {
        // Only moderators and admins may edit a clan. Lower levels just get finallyCallback, and
        // no request is made.
        if (player.getStatus().getAccessLevel() < UserStatus.moderator.getAccessLevel()) {
           DelegateHelper.run(finallyCallback);
           return;
        }
        // The id always comes from the player's own clan and replaces any id already set on
        // updatedClan.
        long clanId = player.getServerUser().getClanUser().getClanId();
        updatedClan.setId(clanId);
        clanPlatform.updateClan(updatedClan,
                (Clan response) -> {
                    // The reload is started before onUpdated, which gets the server's response and
                    // not the reloaded clan.
                    initializePlayer();
                    DelegateHelper.invoke(onUpdated, response);
                    updateScore();
                },
                errorInfo -> {
                    errorHandler(errorInfo);
                    DelegateHelper.run(finallyCallback);
                });
    }

    public void updateScore() {
        // Skipped below member level. On success the returned score is not used; only the cached
        // clan is refreshed.
        if (player.getStatus().getAccessLevel() < UserStatus.member.getAccessLevel()) {
            return;
        }

        BigDecimal currentScore = gameConnector.getScore();
        clanPlatform.updateScore(currentScore, player.getId(), player.getClan().getId(), newScore ->
                updatePlayerClan(), this::errorHandler);
    }
}
