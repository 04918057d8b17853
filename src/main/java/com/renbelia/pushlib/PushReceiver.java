package com.renbelia.pushlib;

import android.content.Context;

/**
 * Gets a push message; returning true stops the receivers after it.
 */
public interface PushReceiver {

    boolean onReceiverMessage(Context context, String message);
}
