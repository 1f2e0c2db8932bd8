/*
 * Online tests of the league list and its reward, a friend's digger, and the nickname change, each
 * run through the started desktop game. Game state is read and changed inside DesktopGame.onGame.
 * Answers that arrive in callbacks are caught in AtomicReference holders and read with
 * Online.await. The onServer helpers fetch the player back from the server, polling where an
 * upload may lag, so each check is made against what the server holds. sendPlayer starts that
 * upload through the resume hook.
 */
package com.torromex.digga.online;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.friends.FriendsManager;
import com.torromex.digga.model.friends.entity.Friend;
import com.torromex.digga.model.friends.entity.LocalPlayer;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.network.entity.ServerPlayerData;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The league list and its daily place reward, a friend's digger, and the nickname the league
 * screen changes, all as the game server holds them.
 */
public class FriendsTest {
    /** The player as the game server reports it (getByIds). */
    private static ServerPlayerData onServer(CoreManager core) throws Exception {
        // Both callbacks fill the holder, an error with an empty list, so the wait ends and the
        // size check fails instead of hanging.
        AtomicReference<List<ServerPlayerData>> players = new AtomicReference<>();
        DesktopGame.onGame(() -> {
            core.getNetworkManager().getPlayerByIds(
                    Collections.singletonList(core.getGeneralManager().getState().getPlayerId()),
                    players::set, error -> players.set(Collections.emptyList()));
            return null;
        });
        assertEquals(1, Online.await(players).size());
        return players.get().get(0);
    }

    /** Polls the game server until it holds what the check wants of the player; the last answer. */
    private static ServerPlayerData onServer(CoreManager core, Predicate<ServerPlayerData> check) throws Exception {
        ServerPlayerData player = onServer(core);
        // Makes up to 300 more fetches 100 ms apart, about 30 seconds. If the check never passes,
        // the last answer is returned without failing, and the caller's own assertions report the
        // mismatch.
        for (int i = 0; i < 300 && !check.test(player); i++) {
            Thread.sleep(100);
            player = onServer(core);
        }
        return player;
    }

    /** Has the game send its player (score, digger) to the server, as a resume does; the score sent. */
    private static double sendPlayer(CoreManager core) throws Exception {
        return DesktopGame.onGame(() -> {
            core.getGeneralManager().onGameResume();
            // The score is read in the same game-thread task as the resume, so it is the score
            // that the resume had to send.
            return LocalPlayer.getLocalScore();
        });
    }

    /**
     * Ids are kept in list order, so two diggers compare equal only when they have the same parts
     * in the same order.
     */
    private static List<Integer> partIds(List<Part> parts) {
        List<Integer> ids = new ArrayList<>();
        for (Part part : parts)
            ids.add(part.getIdentifier());
        return ids;
    }

    @Test
    public void theLeagueListHoldsThePlayerAndItsPlaceIsRewardedOnceADay() throws Exception {
        CoreManager core = Online.core();
        FriendsManager friends = core.getFriendsManager();
        // The place goes by the score the server holds: the player digs below the other players the
        // tests made (at 5 km) and the game sends its score
        int home = DesktopGame.onGame(() -> core.getGameManager().getState().getMine().getCurrentLevel().getIdentifier());
        DesktopGame.onGame(() -> {
            ModelGame.goToLevel(70);
            return null;
        });
        // The reward goes by the coins a second the mine gives, none before the first level is dug through
        DesktopGame.onGame(() -> {
            // Makes at most 1000 manual digs until the mine yields coins per second. If this never
            // happens, the positive-reward check below fails.
            for (int i = 0; i < 1000 && core.getGameManager().getState().getCoinsPerSecond().signum() == 0; i++)
                core.getGameManager().tryToManualDig();
            return null;
        });
        double score = sendPlayer(core);
        onServer(core, player -> player.getScore() == score);
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        DesktopGame.onGame(() -> {
            // Success sets true and failure sets false, so the wait ends either way and the
            // assertion fails on false.
            friends.reloadLeagueFriends(() -> loaded.set(true), () -> loaded.set(false));
            return null;
        });
        assertTrue(Online.await(loaded));
        int place = DesktopGame.onGame(() -> friends.getState().getPositionInLeague());
        assertTrue("place " + place, place >= 1 && place <= 10);
        // The place is 1-based: place 1 is index 0. The entry there must be the very local friend
        // object.
        assertSame(LocalPlayer.getLocalFriend(), DesktopGame.onGame(() -> friends.getState().getLeagueFriends().get(place - 1)));
        assertEquals(onServer(core).getLeague(), DesktopGame.onGame(() -> friends.getState().getCurrentLeague()).intValue());

        Function<Void, BigInteger> coins = v -> core.getShopManager().getState().getCoins();
        BigInteger[] grabs = DesktopGame.onGame(() -> {
            // A grab time of zero makes the reward due. Both grabs and all three coin reads run in
            // one game-thread task, so nothing else moves the coins between them.
            friends.getState().setLeagueRewardGrabTime(0);
            BigInteger before = coins.apply(null);
            friends.tryToGrabLeagueReward();
            BigInteger once = coins.apply(null);
            friends.tryToGrabLeagueReward();
            return new BigInteger[]{once.subtract(before), coins.apply(null).subtract(once)};
        });
        // The expected reward is the 1-10 place multiplier times coins per second, truncated to a
        // whole number. For example, a multiplier of 3600 at 2.5 coins a second gives 9000.
        BigInteger reward = GameConfiguration.getInstance().getLeagueTopMultipliers().get("1-10")
                .multiply(core.getGameManager().getState().getCoinsPerSecond()).toBigInteger();
        assertTrue(reward.signum() > 0);
        assertEquals(reward, grabs[0]);
        assertEquals(BigInteger.ZERO, grabs[1]);
        DesktopGame.onGame(() -> {
            ModelGame.goToLevel(home);
            return null;
        });
    }

    @Test
    public void aFriendsDiggerAsTheServerHoldsItShowsInAnAlert() throws Exception {
        CoreManager core = Online.core();
        List<Integer> parts = DesktopGame.onGame(() -> partIds(core.getGameManager().getState().getDigger().getParts()));
        sendPlayer(core);
        // Polls until the server's data builds a Friend whose digger has the local part ids. The
        // Friend is then built from that last answer.
        Friend friend = new Friend(onServer(core, player -> new Friend(player).getDigger() != null
                && partIds(new Friend(player).getDigger().getParts()).equals(parts)));
        assertEquals(parts, partIds(friend.getDigger().getParts()));

        AlertManager alerts = core.getAlertManager();
        DesktopGame.onGame(() -> {
            core.getFriendsManager().showFriendDigger(friend);
            return null;
        });
        // Showing the digger must put an UpdateDiggerPart alert on the Important queue, and
        // closing it must leave that queue at Unknown.
        DesktopGame.waitFor(() -> alerts.getCurrentAlertKind(AlertManager.QueueType.Important) == Alert.Kind.UpdateDiggerPart, 30);
        DesktopGame.onGame(() -> {
            alerts.requestCloseCurrentAlert(AlertManager.QueueType.Important);
            return null;
        });
        DesktopGame.waitFor(() -> alerts.getCurrentAlertKind(AlertManager.QueueType.Important) == Alert.Kind.Unknown, 30);
    }

    @Test
    public void aNewNicknameOfTwoToFifteenLettersReachesTheServer() throws Exception {
        CoreManager core = Online.core();
        String nick = "Nick" + System.nanoTime() % 100000;
        String old = DesktopGame.onGame(() -> core.getGeneralManager().getState().getPlayerNick());
        // The player types a one-letter name, then sixteen letters, then a good one
        Deque<String> typed = new ArrayDeque<>(Arrays.asList("A", "ABCDEFGHIJKLMNOP", nick));
        List<String> prompts = new ArrayList<>();
        int[] outcomes = new int[2];
        DesktopGame.onGame(() -> {
            Input input = Gdx.input;
            // Gdx.input becomes a proxy that answers each getTextInput call by giving the listener
            // the next typed name, and passes every other call to the real input. The finally
            // block puts the real input back even if the request throws.
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class},
                    (proxy, method, args) -> {
                        if (!method.getName().equals("getTextInput"))
                            return method.invoke(input, args);
                        // In libGDX, args[1] and args[2] are the dialog title and its prefilled
                        // text.
                        prompts.add(args[1] + ":" + args[2]);
                        ((Input.TextInputListener) args[0]).input(typed.poll());
                        return null;
                    });
            try {
                // Each rejected name brings back the dialog, so this one request sees three
                // prompts. The first callback runs once, for the good name, and the second runs
                // once for each of the two rejected names.
                core.getGeneralManager().changeNicknameRequest(() -> outcomes[0]++, () -> outcomes[1]++, null);
            } finally {
                Gdx.input = input;
            }
            return null;
        });
        String wrong = LocalizationManager.get("ACTIONSHEET_NOTE_WRONG_NAME") + ":";
        // The first prompt is the plain title, prefilled with the old nickname. Each later prompt
        // is the wrong-name note, prefilled with the rejected text.
        assertEquals(Arrays.asList(LocalizationManager.get("ACTIONSHEET_TEXTFIELD_TITLE") + ":" + old,
                wrong + "A", wrong + "ABCDEFGHIJKLMNOP"), prompts);
        assertEquals(1, outcomes[0]);
        assertEquals(2, outcomes[1]);
        assertEquals(nick, DesktopGame.onGame(() -> core.getGeneralManager().getState().getPlayerNick()));
        // The update goes out after the local save
        assertEquals(nick, onServer(core, player -> nick.equals(player.getNickname())).getNickname());
    }
}
