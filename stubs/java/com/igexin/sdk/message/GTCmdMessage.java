/*
 * Stand-in for the Getui SDK's command result message (see com.igexin.sdk.PushManager); none is
 * ever sent.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
