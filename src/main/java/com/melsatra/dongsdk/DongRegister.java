/*
 * Handles sign-up queries on a native IMobUser of its own, built with this object as its register
 * sink. queryUser and smsAuth forward their arguments and return the native code. The answers
 * arrive at onQueryUser and onSmsAuth, which post the reason code to mHandler, and the main looper
 * hands it to mSink.
 */
package com.melsatra.dongsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsatra.jnisdk.IMobUser;
import com.melsatra.jnisdk.MobClientSink;

/** 注册: the queries go to a native IMobUser of their own; answers reach the sink on the main looper */
class DongRegister implements MobClientSink.IMobRegisterSink {
    private static final int QUERY_USER_WHAT = 0;
    private static final int SMS_AUTH_WHAT = 1;

    private IMobUser mIMobUser;
    /**
     * Set only in the constructor; this class has no setSink.
     */
    private DongCallback.DongRegisterCallback mSink;

    DongRegister(DongCallback.DongRegisterCallback sink) {
        mSink = sink;
        mIMobUser = new IMobUser(this);
    }

    public void destroy() {
        mIMobUser.destroy();
    }

    /** 查询用户名是否已注册 */
    int queryUser(String userName) {
        return mIMobUser.queryUser(userName);
    }

    /** 发送短信验证码 */
    int smsAuth(String code, String phoneNumber) {
        return mIMobUser.smsAuth(code, phoneNumber);
    }

    @Override
    public int onQueryUser(IMobUser user, int nReason) {
        // The reason rides in arg1, and 0 is returned at once, before the sink sees it.
        Message.obtain(mHandler, QUERY_USER_WHAT, nReason, 0).sendToTarget();
        return 0;
    }

    @Override
    public int onSmsAuth(IMobUser user, int nReason) {
        Message.obtain(mHandler, SMS_AUTH_WHAT, nReason, 0).sendToTarget();
        return 0;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_USER_WHAT:
                    mSink.onQueryUser(msg.arg1);
                    break;
                case SMS_AUTH_WHAT:
                    mSink.onSmsAuth(msg.arg1);
                    break;
            }
        }
    };
}
