/*
 * Stand-in for the Getui SDK's notification message (see com.igexin.sdk.PushManager); none is
 * ever sent.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
