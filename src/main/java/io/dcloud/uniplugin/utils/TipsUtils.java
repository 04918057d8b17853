/*
 * Shows toasts from any thread using a statically stored context. Every overload ends in
 * showToast(String, int), which calls show directly on the main thread or posts it to the main
 * looper otherwise. show ignores empty text and cancels the previous toast first, so only the
 * latest message stays on screen.
 */
package io.dcloud.uniplugin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class TipsUtils {
    private static Context context;

    /**
     * Called by the app start (VideoCall_AppProxy.onCreate) with the application context, before any toast.
     */
    public static void setContext(Context context) {
        TipsUtils.context = context;
    }
    private static Toast toast;

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int redId) {
        // Reads resources through the stored context, so setContext must have run first or this
        // throws NullPointerException.
        showToast(context.getResources().getString(redId), Toast.LENGTH_SHORT);
    }

    public static void showToast(final String tips, final int length) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(tips, length);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(tips, length);
                }
            });
        }
    }

    private static void show(String tips, int length) {
        // Both null and "" return early, and the toast currently shown stays up.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, tips, length);
        toast.show();
    }
}
