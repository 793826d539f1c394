package com.renrafen.lib.flow.impl.channel.notification;

/**
 * Stand-in for the base library's description of an Android 8 notification channel (id, name,
 * importance, group id and name) for {@link NotificationFlowChannel} messages. No message is
 * delivered here, so no channel is ever created from it.
 */
public class NotificationChannel26 {

    public NotificationChannel26(String id, String name, int importance, String groupId, String groupName) {
    }
}
