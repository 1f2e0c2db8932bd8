package com.torromex.digga;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Android start: the application and the launcher activity run their onCreate to the end,
 * with libGDX's Android application and the game on the Android platform connector.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {
    @Test
    public void launcherStartsTheGameAndOwnsBackPress() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gdxdiggerand://bonus?code=AB-CD"));
        ActivityController<AndroidLauncherActivity> controller =
                Robolectric.buildActivity(AndroidLauncherActivity.class, intent).setup();
        AndroidLauncherActivity activity = controller.get();

        assertSame(activity, Gdx.app);
        assertSame(Application.ApplicationType.Android, Gdx.app.getType());
        // The last steps of onCreate ran: the keyboard hook is set.
        assertNotNull(NativeOptions.checkKeyboardRunnable);

        // Once the game exists, Back goes to it and the activity stays.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
