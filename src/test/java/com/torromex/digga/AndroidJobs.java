package com.torromex.digga;

import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.utils.Array;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the Android job tests: the launcher started as the system starts it, the
 * platform connector it built, and the threads the jobs answer on.
 */
final class AndroidJobs {
    private AndroidJobs() {
    }

    static AndroidLauncherActivity launch(Intent intent) {
        return Robolectric.buildActivity(AndroidLauncherActivity.class, intent).setup().get();
    }

    static AndroidPlatformConnector connector(AndroidLauncherActivity launcher) {
        return (AndroidPlatformConnector) field(launcher, AndroidLauncherActivity.class, "platformConnector");
    }

    /** Reads a private field; a null owner reads a static one. */
    static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Empties a static field, e.g. a singleton that must start afresh in this test. */
    static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the Android main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds (for at most about 20 s), for jobs that also
     * work on threads of their own.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int waits = 0; !condition.getAsBoolean(); waits++) {
            if (waits == 2000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs what was posted to the game's thread (Gdx.app.postRunnable); no frame runs it here. */
    static void runGameThread(AndroidLauncherActivity launcher) {
        Array<Runnable> posted;
        synchronized (launcher.getRunnables()) {
            posted = new Array<>(launcher.getRunnables());
            launcher.getRunnables().clear();
        }
        for (Runnable runnable : posted) {
            runnable.run();
        }
    }
}
