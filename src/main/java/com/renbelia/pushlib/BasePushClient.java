/*
 * Base for push clients that holds the current token and ordered lists of message receivers and
 * token listeners. Provider services call the package-private onReceiveMessage and onNewToken. A
 * new token is cached, saved through PushSP under getType() and passed to every listener. getToken
 * reloads the saved value while none is cached.
 */
package com.renbelia.pushlib;

import android.content.Context;

import com.renbelia.pushlib.util.PushSP;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BasePushClient implements PushClient {

    protected String mToken;
    protected Context mContext;
    private List<PushReceiver> mReceivers = new ArrayList<>();
    private List<PushTokenListener> mTokenListener = new ArrayList<>();

    @Override
    public void registerReceiver(PushReceiver receiver) {
        // Inserting at index 0 means the most recently registered receiver is asked first.
        mReceivers.add(0, receiver);
    }

    @Override
    public void unregisterReceiver(PushReceiver receiver) {
        mReceivers.remove(receiver);
    }

    void onReceiveMessage(Context context, String message) {
        if (mReceivers.size() == 0) return;
        boolean intercept = false;
        for (PushReceiver receiver : mReceivers) {
            // A receiver returning true stops the loop, so receivers registered before it never
            // see the message.
            intercept = receiver.onReceiverMessage(context, message);
            if (intercept) break;
        }
    }

    @Override
    public String getToken() {
        if (mToken == null || mToken.length() == 0) {
            if (mContext != null) {
                mToken = PushSP.getToken(mContext, getType());
            }
        }
        return mToken;
    }

    @Override
    public void addTokenListener(PushTokenListener listener) {
        mTokenListener.add(0, listener);
    }

    @Override
    public void removeTokenListener(PushTokenListener listener) {
        mTokenListener.remove(listener);
    }

    void onNewToken(Context context, String token) {
        if (token == null || token.length() == 0) {
            return;
        }
        // A repeated token is dropped, so storage and listeners are touched only when the value
        // changes.
        if (Objects.equals(mToken, token)) return;
        mToken = token;
        PushSP.putToken(context, getType(), token);
        for (PushTokenListener listener : mTokenListener) {
            listener.onNewToken(getType(), token);
        }
    }
}
