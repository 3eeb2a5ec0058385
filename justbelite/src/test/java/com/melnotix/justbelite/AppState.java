package com.melnotix.justbelite;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Clears the app's static state, which outlives a test in one JVM, and runs AsyncTasks at once.
 */
final class AppState {
    static void reset() throws Exception {
        // sDatabaseManager is static, so it is cleared here by reflection before each test.
        Field manager = DatabaseManager.class.getDeclaredField("sDatabaseManager");
        manager.setAccessible(true);
        manager.set(null, null);
        GlobalState.pinnedStateEnabled = false;
        GlobalState.currentlyDisplayedQuote = "";
        GlobalState.notificationsAreAlreadyRunning = false;
        GlobalState.notificationsAreDisabled = false;
        // Runs each AsyncTask's background work on the calling thread as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs work posted to the main looper, such as committed fragment transactions and task
        // result callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
