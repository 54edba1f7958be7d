/*
 * Offers static helpers for each log level that share one tag rule and one formatting rule. A
 * toast helper also logs at info level before showing the text on screen. The class cannot be
 * instantiated.
 */
package de.pellatec.epoche.israel.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import de.pellatec.epoche.israel.MainApplication;

/**
 * Logging over android.util.Log, tagged with the category. Messages with arguments are formatted
 * with String.format.
 */
public final class DpsLog {
    private DpsLog() {
    }

    private static String tag(DpsLogCategory category) {
        // The tag is a fixed prefix followed by the category's string form, e.g. a category whose
        // string form is X gives "Dps.X".
        return "Dps." + category;
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged unchanged, so a "%" in it needs no escaping and
        // cannot make String.format throw. With arguments, the text must be a valid format string.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(tag(category), format(format, args));
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(tag(category), format(format, args));
    }

    /**
     * The w overloads and the message-only e log their text unchanged, without formatting.
     */
    public static void w(DpsLogCategory category, String message) {
        Log.w(tag(category), message);
    }

    public static void w(DpsLogCategory category, Throwable t, String message) {
        Log.w(tag(category), message, t);
    }

    public static void e(DpsLogCategory category, String message) {
        Log.e(tag(category), message);
    }

    public static void e(DpsLogCategory category, Throwable t) {
        // String.valueOf turns a null exception message into the text "null", so Log always
        // receives a string.
        Log.e(tag(category), String.valueOf(t.getMessage()), t);
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.e(tag(category), format(format, args), t);
    }

    /**
     * Logs the message and shows it as a short toast, on the main thread whatever thread calls.
     */
    public static void toast(DpsLogCategory category, final String message) {
        Log.i(tag(category), message);
        // Toast needs a thread with a looper, hence the post. The log line is written at once on
        // the calling thread, so it can appear before the toast does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
