// Stand-in for the GT push SDK's GTNotificationMessage: a notification message (no members are used).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
