package com.renbelia.pushlib;

import android.content.Context;

/**
 * One vendor's push channel: its token (kept per getType()) and the messages it delivers.
 */
public interface PushClient {

    void initialize(Context context);

    int getType();

    String getToken();

    void addTokenListener(PushTokenListener listener);

    void removeTokenListener(PushTokenListener listener);

    void registerReceiver(PushReceiver receiver);

    void unregisterReceiver(PushReceiver receiver);
}
