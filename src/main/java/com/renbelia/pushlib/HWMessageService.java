/*
 * Receives HMS push callbacks and relays them to HWPushClient. A non-empty refreshed token goes to
 * onNewToken, and the content field of a data message's JSON body goes to onReceiveMessage.
 * Everything else that the message and its notification carry is only logged at debug level.
 */
package com.renbelia.pushlib;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HWMessageService extends HmsMessageService {

    private final Logger LOGGER = LoggerFactory.getLogger(BuildConfig.LOG_TAG);

    @Override
    public void onNewToken(String token) {
        // An empty token is logged and dropped here; the client's onNewToken would ignore it
        // anyway.
        if (TextUtils.isEmpty(token)) {
            LOGGER.warn("get token is empty, received refresh token: {}", token);
            return;
        }
        LOGGER.debug("sending token to server. token: {}", token);
        // The application context given here is the one PushSP uses to save the token.
        HWPushClient.getInstance().onNewToken(getApplicationContext(), token);
    }

    @Override
    public void onTokenError(Exception e) {
        // The superclass handler runs first; the exception is then only logged, and no token
        // reaches the client.
        super.onTokenError(e);
        LOGGER.warn("get token error: ", e);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LOGGER.debug("onMessageReceived is called");
        if (message == null) {
            LOGGER.warn("Received message entity is null!");
            return;
        }
        try {
            // getData is parsed as a JSON object. If it is not valid JSON or has no content key,
            // the JSONException is caught and nothing reaches the receivers, but the logging below
            // still runs.
            JSONObject jsonObject = new JSONObject(message.getData());
            HWPushClient.getInstance().onReceiveMessage(getApplicationContext(), jsonObject.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logging happens after dispatch, so receivers run before these fields are printed.
        LOGGER.debug("getCollapseKey: {}\n getData: {}\n getFrom: {}\n getTo: {}\n getMessageId: {}\n getSendTime: {}\n " +
                        "getDataMap: {}\n getMessageType: {}\n getTtl: {}\n getToken: {}",
                message.getCollapseKey(),
                message.getData(),
                message.getFrom(),
                message.getTo(),
                message.getMessageId(),
                message.getSentTime(),
                message.getDataOfMap(),
                message.getMessageType(),
                message.getTtl(),
                message.getToken());
        // Notification fields are logged only for messages that carry a notification part. The
        // localization argument arrays go through Arrays.toString so that their contents are
        // printed.
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            LOGGER.debug("\n getImageUrl: {}\n getTitle: {}\n getTitleLocalizationKey: {}\n getTitleLocalizationArgs: {}" +
                            "\n getBody: {}\n getBodyLocalizationKey: {}\n getBodyLocalizationArgs: {}\n getIcon: {}\n getSound:" +
                            " {}\n getTag: {}\n getColor: {}\n getClickAction: {}\n getChannelId: {}\n getLink: {}\n getNotifyId: {}",
                    notification.getImageUrl(),
                    notification.getTitle(),
                    notification.getTitleLocalizationKey(),
                    Arrays.toString(notification.getTitleLocalizationArgs()),
                    notification.getBody(),
                    notification.getBodyLocalizationKey(),
                    Arrays.toString(notification.getBodyLocalizationArgs()),
                    notification.getIcon(),
                    notification.getSound(),
                    notification.getTag(),
                    notification.getColor(),
                    notification.getClickAction(),
                    notification.getChannelId(),
                    notification.getLink(),
                    notification.getNotifyId());
        }
        boolean judgeWhetherIn10s = false;
        if (judgeWhetherIn10s) {
            startWorkManagerJob(message);
        } else {
            processWithin10s(message);
        }
    }

    private void startWorkManagerJob(RemoteMessage message) {
        LOGGER.debug("Start new job processing.");
    }

    private void processWithin10s(RemoteMessage message) {
        LOGGER.debug("Processing now.");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
