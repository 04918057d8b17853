/*
 * Receives igexin SDK callbacks and forwards two of them to the GTPushClient singleton. A new
 * client id becomes the token through onNewToken, and a transmitted message's payload is decoded
 * to a string and passed to onReceiveMessage. Every other callback only logs.
 */
package com.renbelia.pushlib;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GTReceiveService extends GTIntentService {

    private final Logger LOGGER = LoggerFactory.getLogger(BuildConfig.LOG_TAG);

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LOGGER.debug("GTReceiveService-->onReceiveServicePid: pid={}", pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LOGGER.debug("GTReceiveService-->onReceiveClientId: clientId={}", clientId);
        // If this id differs from the cached token, the singleton saves it and passes it to every
        // token listener.
        GTPushClient.getInstance().onNewToken(context, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String msgId = msg.getMessageId();
        String taskId = msg.getTaskId();
        String payloadId = msg.getPayloadId();
        byte[] payload = msg.getPayload();
        // Feedback is sent before the payload is checked, so even an empty message is reported
        // back with its task and message ids.
        PushManager.getInstance().sendFeedbackMessage(context, taskId, msgId, 90001);
        // A null or empty payload is logged but never forwarded, so receivers only ever get
        // non-empty strings.
        if (payload == null || payload.length == 0) {
            LOGGER.debug("GTReceiveService-->onReceiveMessageData: msgId={}, taskId={}, payloadId={}, payload=NULL",
                    msgId, taskId, payloadId);
        } else {
            // The bytes are decoded with the platform default charset.
            String message = new String(payload);
            LOGGER.debug("GTReceiveService-->onReceiveMessageData: msgId={}, taskId={}, payloadId={}, payload={}",
                    msgId, taskId, payloadId, message);
            GTPushClient.getInstance().onReceiveMessage(context, message);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LOGGER.debug("GTReceiveService-->onReceiveOnlineState: {}", online ? "online" : "offline");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
        LOGGER.debug("GTReceiveService-->onReceiveCommandResult");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        LOGGER.debug("GTReceiveService-->onNotificationMessageArrived");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        LOGGER.debug("GTReceiveService-->onNotificationMessageClicked");
    }

}
