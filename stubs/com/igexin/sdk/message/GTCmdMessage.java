// Stand-in for the GT push SDK's GTCmdMessage: the result of a command (no members are used).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
