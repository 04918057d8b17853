package com.renbelia.pushlib;

/**
 * Told of each new token of a push client, with the client's type.
 */
public interface PushTokenListener {

    void onNewToken(int type, String token);
}
