/*
 * Drives the VK social module end to end. The game-side VkAndroidSocialWrapper opens
 * VkSocialActivity for a result, and the test builds that activity from the recorded intent and
 * clicks through its views. VK login is completed by replaying VKLoginActivity's result, and the
 * module is closed with Back, with its result handed back to the wrapper. Crystal rewards are
 * captured by overriding onGetPriseForSocialActivity and land in heard next to the close callback,
 * so each test's final list shows what was paid. Sent requests and wall posts are read back from
 * VKLocalAccount, and the helpers find cards, buttons, texts and the friends adapter by walking
 * the view tree.
 */
package com.torromex.digga;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torromex.digga.model.social.VKModuleBaseData;
import com.torromex.digga.model.social.VkCommonData;
import com.torromex.digga.social.VkAndroidSocialWrapper;
import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.activity.VkSocialActivity;
import com.torromex.vksociallibrary.controller.adapter.FriendsInAppAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.vk.sdk.VKLoginActivity;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKLocalAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VK module as the game opens it: login, the friends lists, invitations, the game's
 * community, wall posts, and the crystals its bonuses pay when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidVkSocialTest {
    /**
     * The request code the wrapper opens the module with; open checks it and close passes it back.
     */
    private static final int MODULE_REQUEST = 40392;

    private final List<String> heard = new ArrayList<>();
    private AndroidLauncherActivity launcher;
    private ActivityController<VkSocialActivity> shown;
    private VkAndroidSocialWrapper wrapper;

    @Before
    public void start() {
        launcher = AndroidJobs.launch(new Intent(Intent.ACTION_MAIN));
        // One VK manager lives for the process; each test starts on a fresh application.
        AndroidJobs.clear(VkSocialManager.class, "instance");
        VkSocialManager.init(RuntimeEnvironment.getApplication());
        // The wrapper as the connector makes it; the game (and its shop) does not run here, so the
        // crystals it would credit are recorded.
        wrapper = new VkAndroidSocialWrapper(launcher) {
            @Override
            protected void onGetPriseForSocialActivity(BigInteger prise) {
                heard.add("crystals " + prise);
            }
        };
        // As CoreManager sets it up, with these rewards: connect 5, community 3, invite 2, wall post 4.
        wrapper.initialise(new VKModuleBaseData.Builder()
                .setMoneyForConnect(BigInteger.valueOf(5))
                .setMoneyForJoinGameGroup(BigInteger.valueOf(3))
                .setMoneyForInviteFriend(BigInteger.valueOf(2))
                .setMoneyForShareOnWall(BigInteger.valueOf(4))
                .setGameGroupId(VkCommonData.MAIN_GROUP_ID)
                .setOtherGroups(VkCommonData.getOtherGroupIds())
                .setMessageShareOnWall("Dig with me")
                .setShareLinkPhoto("photo1_2")
                .generate());
    }

    @Test
    public void connectingLogsInAndPaysTheConnectBonusOnce() {
        VkSocialActivity module = open();
        // Before login the coins counter shows the connect reward, 5.
        assertEquals("5", text(module, R.id.count_coins));
        connect(module);
        assertTrue(wrapper.isVkLoggedIn());
        assertEquals("Invite", text(module, R.id.text_select));
        close(module);
        // The bonus is paid when the module closes, and its crystals are recorded before the close
        // callback.
        assertEquals("[crystals 5, closed]", heard.toString());

        // Log out from the settings tab, then connect again: no second bonus.
        module = open();
        // The second tab holds the settings, where pressing the button on the player's name card
        // logs out.
        module.findViewById(R.id.button_fragment_2).performClick();
        AndroidJobs.idle();
        press(module, "Ivan Petrov");
        assertFalse(wrapper.isVkLoggedIn());
        // Logged out, the coins layout is hidden.
        assertEquals(View.GONE, module.findViewById(R.id.coins_layout).getVisibility());
        connect(module);
        close(module);
        assertTrue(wrapper.isVkWasLoggedInPreviously());
        // The second connect pays nothing, because the account had logged in before; only a second
        // close is added.
        assertEquals("[crystals 5, closed, closed]", heard.toString());
    }

    @Test
    public void friendsInTheGameAreListed() {
        // Logged out, the game's request for friend ids fails.
        wrapper.getVkFriends(ids -> heard.add(Arrays.toString(ids)), () -> heard.add("failed"));
        AndroidJobs.idle();
        VkSocialActivity module = open();
        connect(module);
        module.findViewById(R.id.button_fragment_1).performClick();
        AndroidJobs.idle();
        // Three friends play, yet the list has four rows, because the player is listed first as
        // (you).
        assertEquals("3 friends in the game", text(module, R.id.count_friends_in_game));
        assertEquals(4, friendsInTheGame(module).getItemCount());
        assertTrue(shown(module, "1. (you) Ivan Petrov"));
        assertTrue(shown(module, "4. Darya Sokolova"));

        // The game reads who plays and which friends play.
        assertEquals("100", wrapper.getVkPlayerIdentifier());
        assertEquals("Ivan Petrov", wrapper.getVkPlayerNickname());
        wrapper.getVkFriends(ids -> heard.add(Arrays.toString(ids)), () -> heard.add("failed"));
        AndroidJobs.idle();
        // The logged-out request failed; the later one gives the friends' ids 101 to 103, without
        // the player's own 100.
        assertEquals("[failed, [101, 102, 103]]", heard.toString());
    }

    @Test
    public void aCompleteFriendsListAddsNoOneWhenScrolled() throws InterruptedException {
        VkSocialActivity module = open();
        connect(module);
        module.findViewById(R.id.button_fragment_1).performClick();
        AndroidJobs.idle();
        FriendsInAppAdapter friends = friendsInTheGame(module);
        assertEquals(4, friends.getItemCount());

        Thread.sleep(1100); // past the list's one-second pause between loads
        friends.beginLoad(); // as scrolling to the end of the list does
        AndroidJobs.idle();
        // The list was already complete, so a further load adds no rows and the count stays at
        // four.
        assertEquals(4, friends.getItemCount());
    }

    @Test
    public void invitingAFriendSendsTheRequestAndPays() {
        VkSocialActivity module = open();
        connect(module);
        press(module, "Egor Kuznetsov");
        // The invitation went to Egor's id, 104, and his card leaves the list.
        assertEquals(Collections.singletonList(104L), VKLocalAccount.getSentRequests());
        assertFalse(shown(module, "Egor Kuznetsov"));
        close(module);
        // The connect reward of 5 and the invitation reward of 2 are paid together on close as 7.
        assertEquals("[crystals 7, closed]", heard.toString());
    }

    @Test
    public void aFailedInvitationIsShownAndPaysNothing() {
        VkSocialActivity module = open();
        connect(module);
        VKSdk.logout(); // the token stops working while the screen is open
        press(module, "Egor Kuznetsov");
        // The failure is shown in the notification text, and Egor's card stays so he can be
        // invited again.
        assertEquals("Could not send the invitation", text(module, R.id.text_notification));
        assertTrue(shown(module, "Egor Kuznetsov"));
        close(module);
        // Only the connect reward of 5 is paid.
        assertEquals("[crystals 5, closed]", heard.toString());
    }

    @Test
    public void joiningTheGameCommunityPays() {
        VkSocialActivity module = open();
        connect(module);
        press(module, "Join the game's community");
        // After joining, the card's button reads Open.
        assertEquals("Open", buttonOf(module, "Join the game's community").getText().toString());
        close(module);
        // 5 for connecting plus 3 for the community gives 8.
        assertEquals("[crystals 8, closed]", heard.toString());
    }

    @Test
    public void sharingPostsTheGameMessageOnTheWall() throws Exception {
        VkSocialActivity module = open();
        connect(module);
        press(module, "Tell your friends about the game");
        JSONObject post = lastWallPost();
        assertEquals("Dig with me", post.getString("message"));
        // The message and photo come from setMessageShareOnWall and setShareLinkPhoto in start().
        assertEquals("photo1_2", post.getString("attachments"));
        close(module);
        // 5 for connecting plus 4 for the wall post gives 9.
        assertEquals("[crystals 9, closed]", heard.toString());
    }

    @Test
    public void joiningACommunityWhileLoggedOutLogsInFirst() {
        VkSocialActivity module = open();
        // The communities tab lists the other groups; joining one while logged out leads to VK
        // login first.
        module.findViewById(R.id.button_vk_groups).performClick();
        AndroidJobs.idle();
        press(module, "Community 78616012");
        finishLogin(module);
        assertTrue(wrapper.isVkLoggedIn());
        assertEquals("Open", buttonOf(module, "Community 78616012").getText().toString());
        // This Back leaves the communities tab, so the Back in close is the one that finishes the
        // module.
        module.onBackPressed();
        AndroidJobs.idle();
        close(module);
        // The total is 8, as 5 for connecting plus 3.
        assertEquals("[crystals 8, closed]", heard.toString());
    }

    @Test
    public void theGamePostsAPictureOnTheWall() throws Exception {
        connect(open());
        // An 8x8 bitmap compressed to PNG gives the byte array that sendWallPost takes.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        wrapper.sendWallPost(png.toByteArray(), "My digger", () -> heard.add("posted"));
        AndroidJobs.idle();
        assertEquals("[posted]", heard.toString());
        JSONObject post = lastWallPost();
        assertEquals("My digger", post.getString("message"));
        // The uploaded picture is attached as a photo under the player's id, 100.
        assertTrue(post.getString("attachments"), post.getString("attachments").startsWith("photo100_"));
    }

    /** Opens the module as the game does, and shows it. */
    private VkSocialActivity open() {
        wrapper.openSocialModule(() -> heard.add("closed"));
        // The wrapper starts the module for a result from the launcher, and the shadow holds that
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(MODULE_REQUEST, started.requestCode);
        // Kept in the shown field so close can run the rest of the lifecycle on the same
        // controller.
        shown = Robolectric.buildActivity(VkSocialActivity.class, started.intent).setup();
        AndroidJobs.idle();
        return shown.get();
    }

    private void connect(VkSocialActivity module) {
        module.findViewById(R.id.button_connect).performClick();
        finishLogin(module);
    }

    /** The VK sign-in screen answers, and its result returns to the module. */
    private void finishLogin(VkSocialActivity module) {
        AndroidJobs.idle();
        ShadowActivity.IntentForResult login = shadowOf(module).getNextStartedActivityForResult();
        // Creating the login activity from the recorded intent makes it set its result, which the
        // module then receives as if the login had returned.
        Activity signIn = Robolectric.buildActivity(VKLoginActivity.class, login.intent).create().get();
        shadowOf(module).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        AndroidJobs.idle();
    }

    /** Leaves the module with Back; its result goes to the wrapper as the connector passes it on. */
    private void close(VkSocialActivity module) {
        module.onBackPressed();
        assertTrue(module.isFinishing());
        shown.pause().stop().destroy();
        // The result code and intent are read from the module after it is destroyed and handed on
        // with the module's request code.
        wrapper.onActivityResult(MODULE_REQUEST, shadowOf(module).getResultCode(), shadowOf(module).getResultIntent());
    }

    /** Presses the button of the card that shows this text. */
    private static void press(Activity module, String cardText) {
        buttonOf(module, cardText).performClick();
        AndroidJobs.idle();
    }

    private static TextView buttonOf(Activity module, String cardText) {
        for (View view : views(module.getWindow().getDecorView())) {
            // Only shown views count, so a card with the same text in a hidden tab is skipped.
            if (view instanceof TextView && cardText.contentEquals(((TextView) view).getText()) && view.isShown()) {
                View card = (View) view.getParent();
                View button = card.findViewById(R.id.button);
                // A card's button is R.id.button, or R.id.button_join when the card has no such
                // view.
                return (TextView) (button != null ? button : card.findViewById(R.id.button_join));
            }
        }
        throw new AssertionError("no card shows " + cardText);
    }

    private static FriendsInAppAdapter friendsInTheGame(Activity module) {
        for (View view : views(module.getWindow().getDecorView())) {
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof FriendsInAppAdapter) {
                return (FriendsInAppAdapter) ((RecyclerView) view).getAdapter();
            }
        }
        throw new AssertionError("no friends list");
    }

    private static boolean shown(Activity module, String text) {
        for (View view : views(module.getWindow().getDecorView())) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity module, int id) {
        List<String> texts = texts(module, id);
        // The first shown match, or null when no shown view has this id.
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** The texts of the shown views with this id. */
    private static List<String> texts(Activity module, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(module.getWindow().getDecorView())) {
            if (view.getId() == id && view.isShown() && view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> views(View root) {
        // Depth-first, with each view listed before its children, so the first match in tree order
        // is found first.
        List<View> all = new ArrayList<>(Collections.singletonList(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    private static JSONObject lastWallPost() {
        List<JSONObject> posts = VKLocalAccount.getWallPosts();
        // The newest post is the last in the list; an empty list makes get throw.
        return posts.get(posts.size() - 1);
    }
}
