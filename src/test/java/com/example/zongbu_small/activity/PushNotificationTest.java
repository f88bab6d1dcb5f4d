/*
 * Drives the app's push-notification handling under Robolectric. Each test broadcasts an
 * io.rong.push.intent action carrying a targetId and a pushFlag extra, lets the main looper run,
 * and reads the next activity the application started. The robot case sends an arrived push and
 * then a clicked one, checking that the SYSTEM conversation's unread count rises and is then
 * cleared. The other cases check which screen, if any, a clicked system push, a push flagged true
 * or an unknown target opens.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.zongbu_small.AppDriver;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push notification (MyBroadcastReceiver) opens the screen of its target. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	/** The push service reports a notification (arrived or clicked) and gives the screen then started. */
	static Intent push(String action, String targetId, String pushFlag) {
		Application app = RuntimeEnvironment.getApplication();
		// The action is built from the suffix, so "MESSAGE_CLICKED" becomes
		// io.rong.push.intent.MESSAGE_CLICKED; both extras go in as strings, pushFlag included.
		app.sendBroadcast(new Intent("io.rong.push.intent." + action).putExtra("targetId", targetId).putExtra("pushFlag", pushFlag));
		// An always-true condition just lets pending main-thread work, such as delivering the
		// broadcast, run before the started activity is read.
		AppDriver.idleUntil(() -> true);
		// getNextStartedActivity consumes the intent, so a later call sees only activities started
		// afterwards; it gives null when nothing was started, which the unknown-target case relies
		// on.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Reads the unread count of the SYSTEM-type conversation for the target through the
	 * RongIMClient singleton.
	 */
	static int unread(String targetId) {
		return RongIMClient.getInstance().conversation(Conversation.ConversationType.SYSTEM, targetId).getUnreadMessageCount();
	}

	@Test
	public void robotTargetOpensTheRobotAndClearsItsUnread() {
		push("MESSAGE_ARRIVED", "ultra_wgd_robot", "false");
		assertEquals(1, unread("ultra_wgd_robot"));

		Intent opened = push("MESSAGE_CLICKED", "ultra_wgd_robot", "false");
		assertEquals(SmallRobotConversationActivity.class.getName(), opened.getComponent().getClassName());
		// The count is polled rather than read once, because it may be cleared only after the
		// screen has started.
		assertTrue(AppDriver.idleUntil(() -> unread("ultra_wgd_robot") == 0));
	}

	@Test
	public void systemTargetOpensTheNotifications() {
		Intent opened = push("MI_MESSAGE_CLICKED", "ultra_wgd_system", "false");
		assertEquals(WorkOrderNotificationActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void otherPushesOpenTheLauncherAndUnknownTargetsNothing() {
		// pushFlag "true" opens FirstLaunchActivity even for the robot target, which opens the
		// robot screen when the flag is "false".
		Intent opened = push("MESSAGE_CLICKED", "ultra_wgd_robot", "true");
		assertEquals(FirstLaunchActivity.class.getName(), opened.getComponent().getClassName());

		assertNull(push("MESSAGE_CLICKED", "someone_else", "false"));
	}
}
