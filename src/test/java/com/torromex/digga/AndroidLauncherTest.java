package com.torromex.digga;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torromex.common.helpers.SqbaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the launcher itself does for the game: bonus codes from links and the keyboard height.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Test
    public void bonusCodeLinksReachSqba() {
        ActivityController<AndroidLauncherActivity> launcher = Robolectric.buildActivity(AndroidLauncherActivity.class,
                link("gdxdiggerand://bonus?code=AB12")).setup();
        assertEquals("AB12", heldCode());

        // A link while the game runs comes in as a new intent.
        launcher.newIntent(link("gdxdiggerand://bonus?code=CD34"));
        assertEquals("CD34", heldCode());
    }

    @Test
    public void linksWithoutACodeKeepTheHeldCode() {
        ActivityController<AndroidLauncherActivity> launcher = Robolectric.buildActivity(AndroidLauncherActivity.class,
                link("gdxdiggerand://bonus?code=EF56")).setup();
        // An empty code, a link with no query and a plain main intent must each be ignored, so the
        // code from launch, EF56, is still held after all three.
        launcher.newIntent(link("gdxdiggerand://bonus?code="));
        launcher.newIntent(link("gdxdiggerand://bonus"));
        launcher.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("EF56", heldCode());
    }

    @Test
    public void keyboardHeightFollowsTheVisibleFrame() {
        AndroidLauncherActivity launcher = AndroidJobs.launch(new Intent(Intent.ACTION_MAIN));
        int full = launcher.getWindow().getDecorView().getHeight();

        // An open keyboard leaves 200 px of the window visible.
        visibleHeight(launcher, 200);
        NativeOptions.checkKeyboardRunnable.run();
        // With a full height of, say, 1000 px, the expected keyboard height is 1000 - 200 = 800.
        assertEquals(full - 200, DiggerGame.nativeOptions.getKeyboardHeight(), 0);

        // Under 150 px of change counts as no keyboard.
        visibleHeight(launcher, full - 100);
        NativeOptions.checkKeyboardRunnable.run();
        // A drop of 100 px is under the threshold, so the height reads 0, not 100.
        assertEquals(0, DiggerGame.nativeOptions.getKeyboardHeight(), 0);
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static String heldCode() {
        // Reads the static field by reflection; the null target stands for no instance, because
        // the field is static.
        return (String) AndroidJobs.field(null, SqbaHelper.class, "bonusCodeFromUrlScheme");
    }

    private static void visibleHeight(AndroidLauncherActivity launcher, int height) {
        View root = launcher.getWindow().getDecorView();
        // Sets the display height first, then dispatches a resize through the view root's shadow,
        // so the launcher sees the new visible frame as a real resize.
        shadowOf(launcher.getWindowManager().getDefaultDisplay()).setHeight(height);
        ((ShadowViewRootImpl) Shadow.extract(root.getParent())).callDispatchResized();
        AndroidJobs.idle();
    }
}
