/*
 * Runs work on the Android main thread through a handler bound to the main looper. Both methods
 * run the runnable inline when already on that thread (postOnUiThread only when asked). The caller
 * then sees the effects before the call returns, instead of after the current main-thread work.
 */
package de.pellatec.epoche.israel.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    public boolean isOnUiThread() {
        // A thread without a looper gets null here, so it counts as not the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (isOnUiThread()) {
            runnable.run();
        } else {
            _handler.post(runnable);
        }
    }

    /**
     * Posts to the main thread after the delay. With runNowIfOnUiThread set, a call on the main
     * thread runs the runnable at once instead.
     */
    public void postOnUiThread(Runnable runnable, long delayMs, boolean runNowIfOnUiThread) {
        if (runNowIfOnUiThread && isOnUiThread()) {
            runnable.run();
        } else {
            _handler.postDelayed(runnable, delayMs);
        }
    }
}
