/*
 * Stand-in for RongCloud's PushNotificationMessage: the target conversation and push flag of a
 * push notification.
 */
package io.rong.push.notification;

public class PushNotificationMessage {

    private final String targetId;
    private final String pushFlag;

    public PushNotificationMessage(String targetId, String pushFlag) {
        this.targetId = targetId;
        this.pushFlag = pushFlag;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushFlag() {
        return pushFlag;
    }
}
