/*
 * End-to-end tests of the clan features of the running desktop game. Each test drives the clan
 * screen through ClanKit's taps, lets a second player act on the clan server through Rival's own
 * client, and checks the outcome on both the game side and the server side. setUp readies the game
 * as a clanless player before each test, and tearDown closes the clan screen, so every test starts
 * from the main screen with no clan. Game objects are touched only inside onGame, and waitFor
 * polls until replies from the server land, each call bounded by 10.
 */
package com.torromex.clanplatform;

import com.annimon.stream.Stream;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.model.ResourceDonation;
import com.torromex.clanplatform.model.ResourceTransition;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.controller.ClanControlButton;
import com.torromex.clanplatform.ui.controller.clanScreen.ClanLessController;
import com.torromex.clanplatform.ui.controller.sheets.ClanSearchSheet;
import com.torromex.clanplatform.ui.controller.sheets.clan.ClanSheet;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.ClanEditorSheet;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.arrow.ArrowSpinController;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.symbol.SymbolInputController;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;
import com.torromex.clanplatform.ui.model.warehouse.IWarehouseState;
import com.torromex.clanplatform.ui.model.warehouse.WarehouseManager;
import com.torromex.clanplatform.ui.view.common.CountryFlag;
import com.torromex.clanplatform.ui.view.common.RoundedGreenButton;
import com.torromex.clanplatform.ui.view.common.SearchButton;
import com.torromex.clanplatform.ui.view.common.TakeResourcesButtonController;
import com.torromex.clanplatform.ui.view.feedEntries.ClanGotTopFeedListItem;
import com.torromex.clanplatform.ui.view.feedEntries.ResourceRequestEntry;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconView;
import com.torromex.clanplatform.ui.view.sheets.requestResources.RequestItemView;
import com.torromex.clanplatform.ui.view.sheets.takeResources.SenderItemView;
import com.torromex.digga.controller.actors.ClanButton;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.ui.Ui;

import standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.torromex.clanplatform.ClanKit.*;
import static com.torromex.digga.desktop.DesktopGame.onGame;
import static com.torromex.digga.desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The clan jobs a player does from the main screen's clan button, one test each, against the
 * clan server stand-in; a second player acts through his own clan client.
 */
public class ClanJobsTest {
    /**
     * Resource id used for the requests, donations and mineral reads below. The request test
     * checks that the server echoes it back as the resource id.
     */
    private static final int CLAY = 1;

    @Before
    public void setUp() throws Exception {
        // Starts the game, unlocks clans, disbands or leaves any clan, and waits until the player
        // is clanless, so create and join tests have a free player.
        ready();
    }

    @After
    public void tearDown() throws Exception {
        // Closes any open sheets and the clan screen, then waits for the clan alert to go, so the
        // next test's openClans taps the main screen again.
        closeClans();
    }

    @Test
    public void createsClanWithTheIconEditor() throws Exception {
        // The top-up covers the create price. The balance read just after it is the baseline for
        // the price check at the end.
        giveCrystals(150);
        BigDecimal crystals = crystals();
        openClans();
        tapText(l10n("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"));
        tapText(l10n("CLANS_CREATE"));
        // The editor sheet is kept as the root for the field, spinner, flag and button lookups
        // below.
        ClanEditorSheet editor = await(ClanEditorSheet.class);
        // Tapping the first text field gives it keyboard focus, so type writes the title there;
        // the icon tab is then opened for the symbol input.
        onGame(() -> {
            tap(find(editor, TextField.class).get(0));
            type("Deep Diggers");
            tap(text(l10n("CLANS_ICON_BUILDER_ICON")));
            return null;
        });
        onGame(() -> {
            // visible skips hidden tab contents, so only the symbol input of the shown icon tab
            // gets focus before the letter Z is typed.
            tap(visible(editor, SymbolInputController.class).get(0));
            type("Z");
            return null;
        });
        tapText(l10n("CLANS_ICON_BUILDER_BG"));
        onGame(() -> {
            // The bgColorIndex assertion of 1 below relies on this single tap on child 1 of the
            // first shown spinner.
            tap(((Group) visible(editor, ArrowSpinController.class).get(0)).getChildren().get(1));
            // Every flag whose code is lower-case gb gets its parent row tapped; the clan's
            // country is then expected back as upper-case GB.
            for (CountryFlag flag : find(editor, CountryFlag.class)) {
                if (flag.getCountryCode().equals("gb"))
                    tap(flag.getParent());
            }
            // The first green button sends the clan; the tap target is returned only so the lambda
            // yields a value.
            return tap(find(editor, RoundedGreenButton.class).get(0));
        });
        // Admin status shows that the server created the clan with this player as its owner.
        waitFor(() -> me().getStatus() == UserStatus.admin, 10);

        // With a balance B after the top-up, the expected balance is B minus the configured create
        // price. For example, B of 150 and a price of 100 must leave 50.
        assertEquals(crystals.subtract(ClansConfiguration.getInstance().getCreateClanPrice()), crystals());
        assertEquals("Deep Diggers", me().getClan().getTitle());
        assertEquals("GB", me().getClan().getCountry());
        ClanIcon icon = me().getClan().getAndroidIcon();
        assertEquals("Z", icon.getSymbol());
        assertEquals(1, icon.getBgColorIndex());
        // The editor sheet leaves the screen once creation has gone through.
        waitFor(() -> find(screen(), ClanEditorSheet.class).isEmpty(), 10);
    }

    @Test
    public void findsClansInTheWorldAndNewbieTops() throws Exception {
        // True makes the rival's clan public; it is created before openClans, so it exists on the
        // server when the tops load.
        new Rival("Topper").createClan("Rival Top", true);
        openClans();
        tapText(l10n("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"));
        // The world tab and then the newbie tab must both list the clan. awaitText also accepts a
        // label that only contains the title.
        tapText(l10n("CLANS_TOP_WORLD_REGION"));
        awaitText("Rival Top");
        tapText(l10n("CLANS_TOP_HEADER_NEW"));
        awaitText("Rival Top");
    }

    @Test
    public void searchesAClanAndOpensItsPage() throws Exception {
        Rival rival = new Rival("Seeker");
        // False makes this clan closed, so its page offers a join request rather than a direct
        // join.
        rival.createClan("Rival Search", false);
        openClans();
        tapText(l10n("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"));
        tapFirst(SearchButton.class);
        ClanSearchSheet search = await(ClanSearchSheet.class);
        onGame(() -> {
            tap(find(search, TextField.class).get(0));
            // "al sea" is a lower-case fragment from the middle of "Rival Search", so the search
            // has to match inside a title and ignore case.
            type("al sea");
            return null;
        });
        tapText(l10n("CLANS_SEARCH_BUTTON"));
        tapText("Rival Search");
        await(ClanSheet.class);
        // ClanKit.clan sets the description to the title plus " dig together", so this text, the
        // owner's nick and the request button show that the rival's page loaded.
        awaitText("Rival Search dig together");
        awaitText(rival.nick);
        awaitText(l10n("CLANS_REQUEST_JOIN_CLAN"));
    }

    @Test
    public void joinsAPublicClanFromItsPage() throws Exception {
        // A public clan, so the player's join takes effect with no acceptance step.
        long clanId = new Rival("Host").createClan("Rival Join", true);
        openClans();
        tapText(l10n("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"));
        tapText(l10n("CLANS_TOP_WORLD_REGION"));
        tapText("Rival Join");
        await(ClanSheet.class);
        // On a public clan's page the no-clan dashboard button joins at once, so the status goes
        // straight to member.
        tapText(l10n("CLANS_DASHBOARD_BUTTON_NO_CLAN"));
        waitFor(() -> me().getStatus() == UserStatus.member, 10);
        assertEquals(clanId, me().getClan().getId());
        awaitText(l10n("CLANS_PROFILE_LEAVE_BUTTON"));
    }

    @Test
    public void secondPlayerAsksToJoinAndIsAccepted() throws Exception {
        // A closed clan, so the rival's join below stays pending until the owner accepts it.
        ownClan("Closed Diggers", false);
        Rival rival = new Rival("Asker");
        rival.join(me().getClan().getId());
        // Read from the server through the rival, before the owner has done anything.
        assertEquals(UserStatus.pending, rival.user().getClanUser().getStatus());
        openClans();
        // The accept button of the join request entry in the owner's feed.
        tapText(l10n("CLANS_FEED_JOIN_REQUEST_ACCEPT_BUTTON"));
        // the clan's list holds the pending player too: wait for the accept to come back
        waitFor(() -> rank(rival.id) == UserStatus.member, 10);
        // Two members means the owner plus the accepted rival. The count is read inside onGame
        // because the clan object belongs to the game.
        assertEquals(2, onGame(() -> me().getClan().getUsers().size()).intValue());
        assertEquals(UserStatus.member, rival.user().getClanUser().getStatus());
    }

    @Test
    public void chatsWithTheClan() throws Exception {
        ownClan("Chatty Diggers", true);
        long clanId = me().getClan().getId();
        Rival rival = new Rival("Talker");
        rival.join(clanId);
        // Sent before the screen opens, so the feed load must bring it in.
        rival.say("Hi from the rival");
        openClans();
        awaitText("Hi from the rival");
        // Opening the writer gives the message field keyboard focus, and the type call below
        // relies on that focus.
        tapText(l10n("CLANS_FEED_WRITE_MESSAGE"));
        onGame(() -> {
            type("Hello clan");
            // the send arrow beside the field
            return tap(((Group) screen().getStage().getKeyboardFocus().getParent()).getChildren().peek());
        });
        awaitText("Hello clan");
        // The rival reads the feed from the server, so this shows the message was stored there,
        // not only drawn on screen.
        FeedItem said = rival.newest(clanId, FeedItem.FeedItemType.Message);
        assertEquals("Hello clan", said.getContent().getMessage());
        // The sender is the game's player.
        assertEquals(me().getId(), said.getPlayerId());
    }

    @Test
    public void requestsResourcesAndTakesTheDonationIntoTheGame() throws Exception {
        ownClan("Needy Diggers", true);
        long clanId = me().getClan().getId();
        Rival rival = new Rival("Giver");
        rival.join(clanId);
        // The warehouse state is fetched once and read by the loop, the waits and the lambdas
        // below.
        IWarehouseState warehouse = core().getWarehouseManager().getState();
        // donations a failed earlier run left in the save go into the game first
        while (onGame(warehouse::hasDonations)) {
            // The box is emptied on each pass, so the next leftover donation fits when it is sent
            // to the game.
            emptyBox();
            onGame(() -> core().getWarehouseManager().sendDonationToGame(warehouse.getDonations().iterator().next()));
        }
        // A request of an earlier run may still block.
        onGame(() -> { Ui.set(warehouse, "requestBlockingTime", 0L); return null; });
        openClans();
        tapText(l10n("CLANS_FEED_REQUEST_BUTTON"));
        RequestItemView clay = await(RequestItemView.class);
        // The first text button of the first request item; the server is later expected to report
        // CLAY as the requested resource.
        onGame(() -> tap(find(clay, TextButton.class).get(0)));
        // The warehouse stops allowing requests once one is sent, which marks that this request
        // went out.
        waitFor(() -> !warehouse.canRequestResources(), 10);
        FeedItem request = rival.newest(clanId, FeedItem.FeedItemType.ResourceRequest);
        assertEquals(me().getId(), request.getPlayerId());
        assertEquals(CLAY, request.getContent().getResourceId());

        // The rival gives 60 clay against that request id through his own client.
        rival.<ResourceTransition>call((ok, err) -> rival.clans.giveResource(rival.id,
                request.getContent().getRequestId(), CLAY, new BigDecimal(60), ok, err));
        // The screen is closed so the warehouse update below runs from the main screen.
        closeClans();
        // the clan button's poll of the warehouse
        onGame(() -> { core().getWarehouseManager().update(); return null; });
        // The update has to bring the rival's donation into the warehouse state.
        waitFor(warehouse::hasDonations, 10);
        // The box is emptied again, so afterwards it holds exactly what the take adds.
        emptyBox();
        openClans();
        // The take-resources button opens a list of senders, and its take button moves the
        // donation into the game.
        tapFirst(TakeResourcesButtonController.class);
        await(SenderItemView.class);
        tapText(l10n("CLANS_LEAGUE_TAKE_REWARD_BUTTON"));
        waitFor(() -> !warehouse.hasDonations(), 10);
        // The box held nothing before the take, so it must now hold exactly the 60 donated clay.
        // compareTo ignores scale, so 60 and 60.00 both pass.
        assertEquals(0, new BigDecimal(60).compareTo(onGame(() -> minerals(CLAY))));
    }

    @Test
    public void donatesToAMembersRequest() throws Exception {
        ownClan("Giving Diggers", true);
        long clanId = me().getClan().getId();
        Rival rival = new Rival("Beggar");
        rival.join(clanId);
        // The rival asks his clan for 300 clay.
        rival.<Boolean>call((ok, err) -> rival.clans.requestResource(rival.id, CLAY, new BigDecimal(300), ok, err));
        // The box is emptied and then given exactly 100 clay, so the amount left shows how much
        // was donated.
        emptyBox();
        onGame(() -> CoreManager.getInstance().getGameManager().addMineral(CLAY, new BigDecimal(100)));
        openClans();
        ResourceRequestEntry entry = await(ResourceRequestEntry.class);
        // The first text button of the rival's request entry donates.
        onGame(() -> tap(find(entry, TextButton.class).get(0)));
        // value x resource_request_common_multiplier / resource_donation_max_count
        waitFor(() -> minerals(CLAY).compareTo(new BigDecimal(40)) == 0, 10);
        // 100 held minus 40 left means 60 given, and the rival's request on the server must show
        // the same 60 as its current value.
        assertEquals(0, new BigDecimal(60).compareTo(
                rival.newest(clanId, FeedItem.FeedItemType.ResourceRequest).getContent().getCurrentValue()));
    }

    @Test
    public void promotesDemotesAndKicksAMember() throws Exception {
        ownClan("Ranked Diggers", true);
        Rival rival = new Rival("Climber");
        rival.join(me().getClan().getId());
        // The message creates a feed entry, which is the way to reach the rival's user menu.
        rival.say("Promote me");
        openClans();
        // userMenu taps the entry a second time if the first touch only unfolded the feed.
        userMenu(awaitText("Promote me"));
        // The menu's labels are compared in upper case, so the key's text is upper-cased to match
        // exactly.
        tapText(l10n("CLANS_FEED_USER_MENU_PROMOTE").toUpperCase());
        // rank reads the game's copy of the clan, so this waits for the promotion to come back
        // from the server.
        waitFor(() -> rank(rival.id) == UserStatus.moderator, 10);
        assertEquals(UserStatus.moderator, rival.user().getClanUser().getStatus());

        userMenu(awaitText("Promote me"));
        tapText(l10n("CLANS_FEED_USER_MENU_DEMOTE").toUpperCase());
        waitFor(() -> rank(rival.id) == UserStatus.member, 10);

        userMenu(awaitText("Promote me"));
        // A kick asks for confirmation, which is answered with the yes button.
        tapText(l10n("CLANS_FEED_USER_MENU_KICK").toUpperCase());
        tapText(l10n("CLANS_YES"));
        // A kicked member no longer appears in the clan's list, so rank returns null.
        waitFor(() -> rank(rival.id) == null, 10);
        // The server marks the rival as kicked and records the player as the one who kicked him.
        assertEquals(ServerUser.ServerUserState.kicked, rival.user().getState());
        assertEquals(me().getId(), rival.user().getKickedById());
    }

    @Test
    public void moderatorEditsTheClanIcon() throws Exception {
        Rival rival = new Rival("Chief");
        // The rival owns a public clan and the player joins it as a plain member.
        long clanId = joinClanOf(rival, "Rival Edit");
        // The rival, as owner, promotes the player on the server; the game learns of it when
        // openClans reloads the player.
        rival.<Boolean>call((ok, err) -> rival.clans.promoteUser(rival.id, me().getId(), clanId, ok, err));
        // The top-up covers the update price; the balance read next is the baseline.
        giveCrystals(50);
        BigDecimal crystals = crystals();
        openClans();
        waitFor(() -> me().getStatus() == UserStatus.moderator, 10);
        tapFirst(ClanIconView.class);
        // In the control button, the gear is the third shown group for a moderator and the second
        // for an owner.
        ClanControlButton control = await(ClanControlButton.class);
        // the moderator's gear
        onGame(() -> tap(visible(control, Group.class).get(2)));
        ClanEditorSheet editor = await(ClanEditorSheet.class);
        tapText(l10n("CLANS_ICON_BUILDER_BG"));
        // The same single step of the first background spinner as in the create test, which should
        // give background index 1.
        onGame(() -> tap(((Group) visible(editor, ArrowSpinController.class).get(0)).getChildren().get(1)));
        onGame(() -> tap(find(editor, RoundedGreenButton.class).get(0)));
        waitFor(() -> find(screen(), ClanEditorSheet.class).isEmpty(), 10);
        // The icon is read back through the rival, so the change is checked on the server, not on
        // the game's copy.
        assertEquals(1, rival.<Clan>call((ok, err) -> rival.clans.getClan(clanId, ok, err)).getAndroidIcon().getBgColorIndex());
        // The balance must drop by exactly the configured update price.
        assertEquals(crystals.subtract(ClansConfiguration.getInstance().getUpdateClanPrice()), crystals());
    }

    @Test
    public void badgeLeavesOutTheFeedReadToItsNewestEntry() throws Exception {
        ownClan("Reading Diggers", true);
        Rival rival = new Rival("Writer");
        rival.join(me().getClan().getId());
        rival.say("Read me");
        // The clan button on the game's main stage, found inside onGame.
        ClanButton button = onGame(() -> find(Ui.stage().getRoot(), ClanButton.class).get(0));
        // the button's poll of the clan server, every 3 minutes
        Method poll = ClanButton.class.getDeclaredMethod("networkUpdate");
        // networkUpdate is not public, so access is forced before invoking it.
        poll.setAccessible(true);
        // The poll is run now rather than waiting for its timer.
        onGame(() -> poll.invoke(button));
        // messageCount, read by reflection, has to rise above 0 once the poll sees the rival's
        // message.
        waitFor(() -> Ui.<Long>field(button, "messageCount") > 0, 10);
        openClans();
        awaitText("Read me");
        // The newest entry was shown on the clan screen, so after closing, the count must fall
        // back to 0.
        closeClans();
        waitFor(() -> Ui.<Long>field(button, "messageCount") == 0, 10);
    }

    @Test
    public void leavesTheClanFromItsPage() throws Exception {
        Rival rival = new Rival("Keeper");
        // The player is a plain member of the rival's public clan.
        long clanId = joinClanOf(rival, "Rival Leave");
        openClans();
        tapFirst(ClanIconView.class);
        await(ClanSheet.class);
        // Leaving asks for confirmation, which is answered with the yes button.
        tapText(l10n("CLANS_PROFILE_LEAVE_BUTTON"));
        tapText(l10n("CLANS_YES"));
        waitFor(() -> me().getStatus() == UserStatus.clanless, 10);
        // The server records the player as left, and the rival's clan keeps only its owner.
        assertEquals(ServerUser.ServerUserState.left, me().getServerUser().getState());
        assertEquals(1, rival.<Clan>call((ok, err) -> rival.clans.getClan(clanId, ok, err)).getUsers().size());
        // The screen switches to the clanless view once the player has left.
        waitFor(() -> !visible(screen(), ClanLessController.class).isEmpty(), 10);
    }

    @Test
    public void disbandsTheClanFromTheEditor() throws Exception {
        ownClan("Short Diggers", true);
        Rival rival = new Rival("Stayer");
        // A member is added so the disband can be checked from his side.
        rival.join(me().getClan().getId());
        openClans();
        tapFirst(ClanIconView.class);
        ClanControlButton control = await(ClanControlButton.class);
        // the leader's gear
        onGame(() -> tap(visible(control, Group.class).get(1)));
        await(ClanEditorSheet.class);
        // The delete button in the owner's editor, confirmed with yes.
        tapText(l10n("CLANS_CREATION_DELETE_BUTTON"));
        tapText(l10n("CLANS_YES"));
        waitFor(() -> me().getStatus() == UserStatus.clanless, 10);
        // The member's server record shows the disband and keeps the clan title, and that title
        // also appears on the player's screen.
        assertEquals(ServerUser.ServerUserState.disband, rival.user().getState());
        assertEquals("Short Diggers", rival.user().getClanTitle());
        awaitText("Short Diggers");
    }

    @Test
    public void takesTheRewardOfTheClanTop() throws Exception {
        ownClan("Top Diggers", true);
        openClans();
        // opening the clan screen sends the player's score
        waitFor(() -> me().getClan().getScore().signum() > 0, 10);
        // The world place, read once the score has arrived, is the key into the rewards table.
        long place = onGame(() -> me().getClan().getWorldPlace());
        closeClans();
        // rewardTopClans hands out the top rewards on the server while the clan screen is closed,
        // so the next open loads the reward card.
        StandInServer.rewardTopClans();
        // The baseline is read after the rewards are handed out but before the reward is taken.
        BigDecimal crystals = crystals();
        openClans();
        ClanGotTopFeedListItem card = await(ClanGotTopFeedListItem.class);
        onGame(() -> tap(find(card, TextButton.class).get(0)));
        // rewards maps a world place to crystals. For example, if place 3 maps to 200, the balance
        // must rise by exactly 200.
        BigDecimal reward = ClansConfiguration.getInstance().getRewards().get(place);
        assertEquals(crystals.add(reward), crystals());
        // a reward is taken once
        onGame(() -> tap(find(card, TextButton.class).get(0)));
        // The second tap must leave the balance where the first tap put it.
        assertEquals(crystals.add(reward), crystals());
    }

    @Test
    public void aNewClanScoresThePlayersGameScore() throws Exception {
        // the game's score moves on past what the clan server last heard of it
        BigDecimal heard = onGame(() -> core().getGameConnector().getScore());
        // Each poll digs once more and returns only when the score has passed the value read
        // above, so the loop ends after real growth.
        waitFor(() -> {
            CoreManager.getInstance().getGameManager().getState().getMine().getCurrentLevel().dig(1f, 1e9, true);
            return core().getGameConnector().getScore().compareTo(heard) > 0;
        }, 10);
        // The grown score, which the new clan has to take over.
        BigDecimal score = onGame(() -> core().getGameConnector().getScore());
        ownClan("Scoring Diggers", true);
        // The clan's score must equal this grown value, not the older one the server last heard.
        waitFor(() -> me().getClan().getScore().compareTo(score) == 0, 10);
        long clanId = me().getClan().getId();
        Rival rival = new Rival("Counter");
        // The rival reads the clan from the server to confirm that the stored score is the same.
        Clan onServer = rival.call((ok, err) -> rival.clans.getClan(clanId, ok, err));
        assertEquals(0, score.compareTo(onServer.getScore()));
    }

    @Test
    public void aDonationKeptPastTheForgetTimeIsNotTaken() throws Exception {
        ownClan("Forgetful Diggers", true);
        long clanId = me().getClan().getId();
        Rival rival = new Rival("Early");
        rival.join(clanId);
        CompletableFuture<Boolean> requested = new CompletableFuture<>();
        // The request goes straight through RequestsManager, not the screen, and its callback
        // result completes the future.
        onGame(() -> { rm().requestResource(CLAY, new BigDecimal(300), requested::complete); return null; });
        // The callback must report success within 10 seconds.
        assertTrue(requested.get(10, TimeUnit.SECONDS));
        long requestId = rival.newest(clanId, FeedItem.FeedItemType.ResourceRequest).getContent().getRequestId();
        rival.<ResourceTransition>call((ok, err) -> rival.clans.giveResource(rival.id, requestId, CLAY,
                new BigDecimal(60), ok, err));
        WarehouseManager warehouse = core().getWarehouseManager();
        // The warehouse update has to pull in the rival's donation, identified by his player id.
        onGame(() -> { warehouse.update(); return null; });
        waitFor(() -> Stream.of(warehouse.getState().getDonations()).anyMatch(d -> d.getPlayerId() == rival.id), 10);
        ResourceDonation donation = onGame(() -> Stream.of(warehouse.getState().getDonations())
                .filter(d -> d.getPlayerId() == rival.id).findFirst().get());
        // grabbed from the server longer ago than the forget time
        Ui.set(donation, "grabTime", 0L);
        emptyBox();
        // With grabTime set to 0 the donation counts as older than the forget time. The check runs
        // first, then sendDonationToGame must refuse and the emptied box stays at 0 clay.
        onGame(() -> { warehouse.checkResourcesForRemoving(); return null; });
        assertFalse(onGame(() -> warehouse.sendDonationToGame(donation)));
        assertEquals(0, BigDecimal.ZERO.compareTo(onGame(() -> minerals(CLAY))));
    }
}
