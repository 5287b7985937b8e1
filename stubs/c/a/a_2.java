package c.a;

import android.util.Log;

/**
 * Stand-in for the obfuscated logging library (b: debug message, a: throwable).
 */
public final class a_2 {
    private a_2() {
    }

    public static void b(String message, Object... args) {
        Log.d("Downloader", logging.core.Logger.format(message, args));
    }

    public static void a(Throwable t) {
        Log.w("Downloader", t);
    }
}
