package com.torromex.clanplatform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.model.ModifiableClan;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.alertSystem.AlertController;
import com.torromex.clanplatform.ui.alertSystem.alerts.UserMenuAlertController;
import com.torromex.clanplatform.ui.controller.ClanMainController;
import com.torromex.clanplatform.ui.controller.clanScreen.feed.FeedController;
import com.torromex.clanplatform.ui.controller.sheets.SheetContainerController;
import com.torromex.clanplatform.ui.controller.sheets.SheetController;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.view.XMarkCloseButton;
import com.torromex.digga.controller.actors.ClanButton;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.utils.delegates.Action;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import static com.torromex.digga.desktop.DesktopGame.onGame;
import static com.torromex.digga.desktop.DesktopGame.waitFor;

/**
 * Drives the clan platform of the running desktop game as a player does (taps on the clan screen
 * that the main screen's clan button opens), plus a second player who talks to the clan server
 * through a ClanPlatform client of his own.
 */
final class ClanKit {
    private ClanKit() {
    }

    static ClansCore core() {
        return ClansCore.getInstance();
    }

    static RequestsManager rm() {
        return core().getRequestsManager();
    }

    static Player me() {
        return rm().getPlayer();
    }

    /**
     * Starts the game, digs to clan_enable_score so the clan button unlocks, stops the digger (so
     * the box holds only what a test puts in) and leaves any clan.
     */
    static void ready() throws Exception {
        DesktopGame.start();
        onGame(() -> {
            if (!core().isClansAvailable())
                CoreManager.getInstance().getGameManager().getState().getMine().getCurrentLevel()
                        .dig(1f, 1e9, true);
            Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();
            digger.rechargeEnergy(-digger.getCurrentEnergy());
            return null;
        });
        waitFor(() -> core().isClansAvailable(), 10);
        reload();
        if (me().getStatus() == UserStatus.admin)
            onGame(() -> { rm().disbandClan(null); return null; });
        else if (me().getStatus() != UserStatus.clanless)
            onGame(() -> { rm().leaveClan(null); return null; });
        waitFor(() -> me().getStatus() == UserStatus.clanless, 10);
    }

    /** Reloads the player from the clan server, as the clan screen does when it opens. */
    static void reload() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        onGame(() -> { rm().initializePlayer(() -> done.set(true)); return null; });
        waitFor(done::get, 10);
    }

    /** Creates a clan owned by the game's player, as the editor's send does after paying. */
    static void ownClan(String title, boolean isPublic) throws Exception {
        ModifiableClan clan = clan(title, isPublic, me().getId());
        onGame(() -> { rm().createClan(clan, null, null); return null; });
        waitFor(() -> me().getStatus() == UserStatus.admin, 10);
    }

    /** The rival creates a public clan, and the game's player joins it as the clan page's join does. */
    static long joinClanOf(Rival rival, String title) throws Exception {
        long clanId = rival.createClan(title, true);
        Clan clan = rival.call((ok, err) -> rival.clans.getClan(clanId, ok, err));
        onGame(() -> { rm().joinClan(clan, null, null); return null; });
        waitFor(() -> me().getStatus() == UserStatus.member, 10);
        return clanId;
    }

    static ModifiableClan clan(String title, boolean isPublic, long adminId) {
        ModifiableClan clan = new ModifiableClan();
        clan.setTitle(title);
        clan.setDescription(title + " dig together");
        clan.setCountry("gb");
        clan.setPublic(isPublic);
        clan.setIcon(new ClanIcon());
        clan.setAdminId(adminId);
        return clan;
    }

    static BigDecimal crystals() throws Exception {
        return onGame(() -> new BigDecimal(CoreManager.getInstance().getShopManager().getState().getCrystals()));
    }

    static void giveCrystals(long amount) throws Exception {
        onGame(() -> {
            CoreManager.getInstance().getShopManager().addCrystals(BigInteger.valueOf(amount));
            return null;
        });
    }

    /** Throws every mineral out of the digger's box, so donations fit in. */
    static void emptyBox() throws Exception {
        onGame(() -> {
            for (com.torromex.digga.model.game.entities.minerals.MineralData mineral
                    : GameConfiguration.getInstance().getMineralDataCollection()) {
                CoreManager.getInstance().getGameManager().throwAwayMineral(mineral.getIdentifier());
            }
            return null;
        });
    }

    /** The amount of the mineral the digger holds. Read on the game thread. */
    static BigDecimal minerals(int id) {
        return CoreManager.getInstance().getGameManager().getState().getDigger().getMineralBox()
                .getAmountOfMineral(id);
    }

    /** The rank of the member in the player's clan as the game last read it, or null. Game thread. */
    static UserStatus rank(long memberId) {
        for (com.torromex.clanplatform.model.ClanUser user : me().getClan().getUsers()) {
            if (user.getId() == memberId)
                return user.getStatus();
        }
        return null;
    }

    // region The clan screen

    /**
     * Closes a game alert in the way (a girder reached, say), taps the main screen's clan button
     * and waits until the clan screen has loaded the player.
     */
    static ClanMainController openClans() throws Exception {
        AlertManager alerts = CoreManager.getInstance().getAlertManager();
        waitFor(() -> {
            if (alerts.getCurrentAlertKind(AlertManager.QueueType.Standard) == Alert.Kind.Unknown)
                return true;
            alerts.requestCloseCurrentAlert(AlertManager.QueueType.Standard);
            return false;
        }, 10);
        onGame(() -> {
            Stage stage = (Stage) Gdx.input.getInputProcessor();
            // straight at the button: the start's tutorial overlay may cover it
            press(find(stage.getRoot(), ClanButton.class).get(0));
            return null;
        });
        waitFor(() -> screen() != null, 10);
        // the screen reloads the player first, behind the loader
        FeedController feed = onGame(() -> find(screen(), FeedController.class).get(0));
        waitFor(() -> !core().getLoaderManager().containsRequester(feed), 10);
        return onGame(ClanKit::screen);
    }

    /** The open clan screen, or null. */
    static ClanMainController screen() {
        Actor alerts = core().getAlertSystem().getContainerActor();
        return alerts.getParent() instanceof ClanMainController ? (ClanMainController) alerts.getParent() : null;
    }

    /** Closes the sheets, taps the clan screen's close cross and waits until the game's alert is gone. */
    static void closeClans() throws Exception {
        if (onGame(ClanKit::screen) != null)
            onGame(() -> {
                find(screen(), SheetContainerController.class).get(0).closeAllSheets();
                return tap(find(screen(), XMarkCloseButton.class).get(0));
            });
        waitFor(() -> screen() == null && CoreManager.getInstance().getAlertManager()
                .getCurrentAlertKind(AlertManager.QueueType.Standard) != Alert.Kind.Clan, 10);
    }

    /** Waits for a visible actor of the type on the clan screen and returns it. */
    static <T extends Actor> T await(Class<T> type) throws Exception {
        waitFor(() -> screen() != null && !visible(screen(), type).isEmpty(), 10);
        return onGame(() -> visible(screen(), type).get(0));
    }

    /** Waits for a shown actor of the type on the clan screen and taps it. */
    static Actor tapFirst(Class<? extends Actor> type) throws Exception {
        await(type);
        // looked up again on the game thread: the plate may have replaced the actor since
        return onGame(() -> tap(visible(screen(), type).get(0)));
    }

    /** Waits for a label with the text (see text) in front on the clan screen. */
    static Label awaitText(String text) throws Exception {
        waitFor(() -> text(text) != null, 10);
        return onGame(() -> text(text));
    }

    /** Waits for the text on the clan screen and taps it. */
    static Actor tapText(String text) throws Exception {
        Label label = awaitText(text);
        return onGame(() -> tap(label));
    }

    /** What is in front on the clan screen: an open clan alert, else the top sheet, else the screen. */
    static Actor front() {
        Actor alerts = core().getAlertSystem().getContainerActor();
        if (!visible(alerts, AlertController.class).isEmpty())
            return alerts;
        List<SheetController> sheets = visible(screen(), SheetController.class);
        return sheets.isEmpty() ? screen() : sheets.get(sheets.size() - 1);
    }

    /** A shown label with the text, else one that contains it, else null. */
    static Label text(String text) {
        Label part = null;
        for (Label label : visible(front(), Label.class)) {
            if (label.getText().toString().equals(text))
                return label;
            if (part == null && label.getText().toString().contains(text))
                part = label;
        }
        return part;
    }

    /** The text a localization key gives on the clan screen. */
    static String l10n(String key) {
        return core().getL10nHelper().get(key);
    }

    static <T extends Actor> List<T> find(Actor root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /** Actors of the type that are shown, with every parent shown. */
    static <T extends Actor> List<T> visible(Actor root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root == null || !root.isVisible())
            return found;
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                found.addAll(visible(child, type));
            }
        }
        return found;
    }

    /**
     * Taps the middle of the actor: the touch goes to whatever its parent shows on top at that
     * spot (a label over a button reaches the button), as a finger would. Run on the game thread.
     */
    static Actor tap(Actor actor) {
        Vector2 spot = actor.localToParentCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Actor target = actor.getParent().hit(spot.x, spot.y, true);
        press(target);
        return target;
    }

    /** Touches the actor itself in its middle. Run on the game thread. */
    static void press(Actor target) {
        Vector2 onStage = target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(target.getStage());
            event.setStageX(onStage.x);
            event.setStageY(onStage.y);
            target.fire(event);
        }
    }

    /**
     * Taps a feed entry until its user menu shows: the first touch of a folded feed only unfolds
     * it.
     */
    static void userMenu(Actor entry) throws Exception {
        onGame(() -> tap(entry));
        waitFor(() -> find(screen(), FeedController.class).get(0).getActions().size == 0, 10);
        if (onGame(() -> visible(front(), UserMenuAlertController.class).isEmpty()))
            onGame(() -> tap(entry));
        await(UserMenuAlertController.class);
    }

    /** Types into the actor that has the keyboard focus. Run on the game thread. */
    static void type(String text) {
        Stage stage = screen().getStage();
        for (char c : text.toCharArray()) {
            stage.keyTyped(c);
        }
    }
    // endregion

    /**
     * A second player: made on the game server, he reaches the clan server through a ClanPlatform
     * of his own, signed as the game signs.
     */
    static final class Rival {
        final long id;
        final String nick;
        final IClanPlatform clans;

        Rival(String nick) throws Exception {
            String gameId;
            do {
                // a game server that was restarted may hand out the game player's saved id again
                gameId = post("http://game.example/player/create", "")
                        .replaceAll(".*\"player_id\":\"?(\\d+).*", "$1");
            } while (-Long.parseLong(gameId) == me().getId());
            String rand = Long.toString(System.nanoTime(), 32);
            // signed as the game signs its player update, to give him a nick
            post("http://game.example/player/update", "Player%5Bplayer_id%5D=" + gameId + "&Player%5Bscore%5D=5"
                    + "&Player%5Bnick%5D=" + nick + "&rand_key=" + rand
                    + "&key=" + md5(rand + gameId + 5 + "YOUR_API_KEY"));
            this.id = -Long.parseLong(gameId);
            this.nick = nick;
            this.clans = new ClanPlatform(GameConfiguration.getInstance().getClansUrl(), "YOUR_CLANS_API_KEY", "des",
                    false);
        }

        /** Makes the call and waits for its answer; a server refusal is thrown as a ClanError. */
        <T> T call(BiConsumer<Action<T>, Action<ErrorInfo>> request) throws Exception {
            CompletableFuture<T> answer = new CompletableFuture<>();
            request.accept(answer::complete, error -> answer.completeExceptionally(new ClanError(error.getId())));
            try {
                return answer.get(10, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                throw (ClanError) e.getCause();
            }
        }

        long createClan(String title, boolean isPublic) throws Exception {
            return this.<Clan>call((ok, err) -> clans.createClan(clan(title, isPublic, id), ok, err)).getId();
        }

        void join(long clanId) throws Exception {
            this.<Boolean>call((ok, err) -> clans.joinClan(id, clanId, BigDecimal.TEN, ok, err));
        }

        void say(String message) throws Exception {
            this.<Boolean>call((ok, err) -> clans.sendMessage(id, message, ok, err));
        }

        ServerUser user() throws Exception {
            return call((ok, err) -> clans.getClanUser(id, ok, err));
        }

        List<FeedItem> feed(long clanId) throws Exception {
            return call((ok, err) -> clans.getClanFeed(clanId, id, 1, ok, err));
        }

        /** The newest feed item of the type in the clan's timeline, or null. */
        FeedItem newest(long clanId, FeedItem.FeedItemType type) throws Exception {
            return feed(clanId).stream().filter(item -> item.getType() == type).findFirst().orElse(null);
        }

        static String post(String url, String form) throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }

        static String md5(String text) throws Exception {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        }
    }

    /** A refusal of the clan server, with its error code. */
    static final class ClanError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ClanError(int code) {
            super("clan server error " + code);
            this.code = code;
        }
    }
}
