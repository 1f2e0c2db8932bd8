/*
 * Drives the running game and a few rival accounts to check clan rules. A refused donation costs
 * no minerals, and a plain member sees no kick or promote entry and cannot kick. Demanding and
 * closed clans are not joined at once, moving to another clan leaves the first, and a two-letter
 * title creates nothing. Further tests read a clan from a local HTTP server, build an icon for a
 * clan with only a numbered icon, and empty a paged list. Game calls go through onGame, and
 * answers come back through CompletableFutures that are awaited for at most ten seconds.
 */
package com.torromex.clanplatform;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ModifiableClan;
import com.torromex.clanplatform.model.ResourceTransition;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.alertSystem.alerts.UserMenuAlertController;
import com.torromex.clanplatform.ui.controller.sheets.clan.ClanSheet;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.ClanEditorSheet;
import com.torromex.clanplatform.ui.model.GiveResourceRequestError;
import com.torromex.clanplatform.ui.view.common.RoundedGreenButton;
import com.torromex.clanplatform.ui.view.widgets.PagedScrollPane;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.ui.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.torromex.clanplatform.ClanKit.*;
import static com.torromex.digga.desktop.DesktopGame.onGame;
import static com.torromex.digga.desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the clan jobs rest on: who may do what, which clans may be joined, and how a refused
 * donation is handled.
 */
public class ClanRulesTest {
    /**
     * Mineral id used for every request, donation and balance check in these tests.
     */
    private static final int CLAY = 1;

    @Before
    public void setUp() throws Exception {
        ready();
    }

    @After
    public void tearDown() throws Exception {
        closeClans();
        // Cleared here as well, so that a test failing between setting and clearing the property
        // does not leave later requests expiring.
        System.clearProperty("standin.clans.requestLifetime");
    }

    @Test
    public void refusedDonationsSpendNothing() throws Exception {
        ownClan("Stingy Diggers", true);
        long clanId = me().getClan().getId();
        Rival rival = new Rival("Hoarder");
        rival.join(clanId);
        emptyBox();
        // The player holds 100 clay; the last assertion checks that this balance is untouched
        // after all three refused donations of 60.
        onGame(() -> CoreManager.getInstance().getGameManager().addMineral(CLAY, new BigDecimal(100)));

        // Long.MAX_VALUE names no request, so this first donation is refused as
        // NONEXISTENT_REQUEST.
        assertEquals(GiveResourceRequestError.NONEXISTENT_REQUEST, give(Long.MAX_VALUE));
        // the stand-in's requests expire at once while this is set
        System.setProperty("standin.clans.requestLifetime", "0");
        FeedItem expired = request(rival, clanId);
        // Cleared right after the one request is made, so the next request is not created already
        // expired.
        System.clearProperty("standin.clans.requestLifetime");
        assertEquals(GiveResourceRequestError.EXPIRED_REQUEST, give(expired.getContent().getRequestId()));

        // another member fills the request before the player's donation arrives
        FeedItem full = request(rival, clanId);
        Rival other = new Rival("Filler");
        other.join(clanId);
        // The other member donates the full 300 asked for, filling the request before the player's
        // donation is tried.
        other.<ResourceTransition>call((ok, err) -> other.clans.giveResource(other.id, full.getContent().getRequestId(),
                CLAY, full.getContent().getValue(), ok, err));
        CompletableFuture<Boolean> failed = new CompletableFuture<>();
        onGame(() -> {
            // Success completes with false and failure with true, so the assertion below holds
            // only when the warehouse refuses the donation.
            core().getWarehouseManager().giveResource(full, t -> failed.complete(false), () -> failed.complete(true));
            return null;
        });
        assertTrue(failed.get(10, TimeUnit.SECONDS));
        // After the refusal, the warehouse state no longer offers a donation to the filled
        // request.
        assertFalse(onGame(() -> core().getWarehouseManager().getState().canDonate(full.getContent().getRequestId())));
        // compareTo is used because BigDecimal equals also compares scale, so 100 and 100.00 would
        // differ.
        assertEquals(0, new BigDecimal(100).compareTo(onGame(() -> minerals(CLAY))));
    }

    /**
     * Has the rival ask its clan for 300 clay and returns that clan's newest ResourceRequest feed
     * item.
     */
    private static FeedItem request(Rival rival, long clanId) throws Exception {
        rival.<Boolean>call((ok, err) -> rival.clans.requestResource(rival.id, CLAY, new BigDecimal(300), ok, err));
        return rival.newest(clanId, FeedItem.FeedItemType.ResourceRequest);
    }

    /** Donates to the request through the game's requests manager and returns the refusal. */
    private static GiveResourceRequestError give(long requestId) throws Exception {
        CompletableFuture<GiveResourceRequestError> refusal = new CompletableFuture<>();
        onGame(() -> {
            // Success completes with null, so a null result means the donation went through, while
            // a refusal completes with its error.
            rm().giveResource(requestId, CLAY, new BigDecimal(60), t -> refusal.complete(null), refusal::complete);
            return null;
        });
        return refusal.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void onlyHigherRanksManageMembers() throws Exception {
        Rival leader = new Rival("Leader");
        long clanId = leader.createClan("Rival Ranks", true);
        // The player joins the leader's open clan as a plain member.
        joinByRequestsManager(leader, clanId);
        leader.say("Follow me");
        openClans();
        userMenu(awaitText("Follow me"));
        UserMenuAlertController menu = await(UserMenuAlertController.class);
        // Menu entries are looked up by their upper-cased localized text, and a null result means
        // the entry is not shown.
        assertNull(onGame(() -> text(l10n("CLANS_FEED_USER_MENU_KICK").toUpperCase())));
        assertNull(onGame(() -> text(l10n("CLANS_FEED_USER_MENU_PROMOTE").toUpperCase())));
        onGame(() -> { press(menu); return null; });

        // a member may not kick
        assertFalse(kick(leader.id));
    }

    /**
     * Asks the game's requests manager to kick the member and returns the answer it reports.
     */
    private static boolean kick(long memberId) throws Exception {
        CompletableFuture<Boolean> kicked = new CompletableFuture<>();
        onGame(() -> { rm().kickMember(memberId, kicked::complete); return null; });
        return kicked.get(10, TimeUnit.SECONDS);
    }

    /**
     * Fetches the clan as the rival sees it and joins it through the requests manager without
     * callbacks. It then waits for any status but clanless, so a pending join request also ends
     * the wait.
     */
    private static void joinByRequestsManager(Rival rival, long clanId) throws Exception {
        Clan clan = rival.call((ok, err) -> rival.clans.getClan(clanId, ok, err));
        onGame(() -> { rm().joinClan(clan, null, null); return null; });
        waitFor(() -> me().getStatus() != UserStatus.clanless, 10);
    }

    @Test
    public void closedAndDemandingClansAreNotJoinedAtOnce() throws Exception {
        Rival rival = new Rival("Picky");
        ModifiableClan demanding = clan("Rival Demanding", true, rival.id);
        // A requirement of 100000 makes even this open clan refuse the player.
        demanding.setJoinRequirement(new BigDecimal(100000));
        Clan clan = rival.call((ok, err) -> rival.clans.createClan(demanding, ok, err));
        CompletableFuture<Boolean> refused = new CompletableFuture<>();
        onGame(() -> {
            // Completes with true only through the failure callback, so the assertion below checks
            // for a refusal.
            rm().joinClan(clan, () -> refused.complete(false), () -> refused.complete(true));
            return null;
        });
        assertTrue(refused.get(10, TimeUnit.SECONDS));
        assertEquals(UserStatus.clanless, me().getStatus());
        openClans();
        onGame(() -> { core().getSheetManager().showClan(clan); return null; });
        await(ClanSheet.class);
        // Matches the need-score text only up to its {0} placeholder, because the text from the
        // placeholder on varies.
        awaitText(l10n("CLANS_PROFILE_NEED_SCORE").replaceAll("\\{0}.*", ""));
        closeClans();

        // a closed clan takes a join request, which the player may take back
        Rival closed = new Rival("Closed");
        // Joining a closed clan leaves the player pending rather than a member.
        joinByRequestsManager(closed, closed.createClan("Rival Closed", false));
        assertEquals(UserStatus.pending, me().getStatus());
        openClans();
        awaitText("Rival Closed");
        tapText(l10n("CLANS_CANCEL_JOIN_REQUEST"));
        tapText(l10n("CLANS_YES"));
        waitFor(() -> me().getStatus() == UserStatus.clanless, 10);
        // Taking back the join request marks the server user as left.
        assertEquals(ServerUser.ServerUserState.left, me().getServerUser().getState());
    }

    @Test
    public void aMemberSwitchesToAnotherClanFromItsPage() throws Exception {
        Rival first = new Rival("Former");
        long firstId = first.createClan("Rival Former", true);
        joinByRequestsManager(first, firstId);
        Rival second = new Rival("Latter");
        long secondId = second.createClan("Rival Latter", true);
        openClans();
        onGame(() -> {
            // The clan list's world-region tab is where the second clan is found by its title.
            core().getSheetManager().showClanList();
            return null;
        });
        tapText(l10n("CLANS_TOP_WORLD_REGION"));
        tapText("Rival Latter");
        await(ClanSheet.class);
        tapText(l10n("CLANS_DASHBOARD_BUTTON_NO_CLAN"));
        // leaving comes first
        tapText(l10n("CLANS_YES"));
        // Waits until the player is a member of the second clan, not just of any clan.
        waitFor(() -> me().getStatus() == UserStatus.member && me().getClan().getId() == secondId, 10);
        List<?> former = first.<Clan>call((ok, err) -> first.clans.getClan(firstId, ok, err)).getUsers();
        // Only one user, the rival who created it, is left in the first clan after the switch.
        assertEquals(1, former.size());
    }

    @Test
    public void aClanNeedsATitleOfThreeLetters() throws Exception {
        // The player gets crystals so that a refusal cannot come from a lack of them, and the
        // balance is captured to show nothing was spent.
        giveCrystals(150);
        BigDecimal crystals = crystals();
        openClans();
        onGame(() -> { core().getSheetManager().showClanEditor(); return null; });
        ClanEditorSheet editor = await(ClanEditorSheet.class);
        onGame(() -> {
            tap(find(editor, TextField.class).get(0));
            type("Ab");
            // Types a two-letter title into the editor's first text field and presses its first
            // green button.
            return tap(find(editor, RoundedGreenButton.class).get(0));
        });
        assertEquals(crystals, crystals());
        assertEquals(UserStatus.clanless, me().getStatus());
        // The editor is still on screen, so the short title was refused without leaving it.
        assertFalse(onGame(() -> find(screen(), ClanEditorSheet.class).isEmpty()));
    }

    @Test
    public void aClanWithASecureIconAddressIsRead() throws Exception {
        // a clan server that hands out its clan icon over https
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clan/view", exchange -> {
            // The clan's icon field holds an https address, which the test expects back unchanged
            // as the iOS icon URL.
            byte[] body = ("{\"error_code\":0,\"response\":{\"clan\":{\"id\":7,\"title\":\"Secure Diggers\","
                    + "\"icon\":\"https://clans.example/images/clans/7.jpg\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            IClanPlatform clans = new ClanPlatform("http://127.0.0.1:" + server.getAddress().getPort(),
                    "YOUR_CLANS_API_KEY", "des", false);
            CompletableFuture<Clan> read = new CompletableFuture<>();
            // The failure callback completes the future exceptionally, so get fails at once
            // instead of waiting out the timeout.
            clans.getClan(7, read::complete,
                    error -> read.completeExceptionally(new AssertionError(error.getMessage())));
            assertEquals("https://clans.example/images/clans/7.jpg", read.get(10, TimeUnit.SECONDS).getIOSIconUrl());
        } finally {
            // Stops the server with no delay, even when the read fails.
            server.stop(0);
        }
    }

    @Test
    public void anIosClansIconDrawsOverItsBackground() throws Exception {
        // a clan made on iOS has no Android icon, only the number of a stock icon
        Clan iosClan = new ObjectMapper().readValue("{\"id\":8,\"title\":\"Orchard Diggers\",\"icon\":\"3\"}", Clan.class);
        // Casts the built actor to Group, since the check below compares its children.
        Group icon = onGame(() -> (Group) core().getIconFactory().build(iosClan).getActor());
        // a group draws its children in order: the icon comes last, over the background
        assertSame(Ui.field(icon, "iconImage"), icon.getChildren().peek());
    }

    @Test
    public void aClearedPagedListHasNoCurrentPageToScrollFrom() throws Exception {
        // Three pages are added and then removed again with clearChildren, all on the game thread.
        PagedScrollPane pages = onGame(() -> {
            PagedScrollPane pane = new PagedScrollPane();
            pane.setSize(100, 50);
            pane.addPages(new Actor(), new Actor(), new Actor());
            pane.clearChildren();
            return pane;
        });
        // With no children there is no current page, and both scroll calls report false.
        assertNull(onGame(pages::getCurrentPage));
        assertFalse(onGame(pages::scrollToNextPage));
        assertFalse(onGame(pages::scrollToPrevPage));
    }
}
