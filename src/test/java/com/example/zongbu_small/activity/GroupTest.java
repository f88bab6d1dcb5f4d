/*
 * Covers a chat group's member screen, inviting users into a work order's group, and a member's
 * profile, against the backend's imGroups table and the RongIMClient singleton. The class copies
 * the table and the client's conversation list once. Each test gets a fresh copy of the table, and
 * both are put back after the class so later test classes see the seeded state. Screens are driven
 * by visible text: tap finds a TextView with exactly that text and clicks its nearest ancestor
 * that has a click listener. opened waits for the next started activity and follows it.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.rong.imkit.StandInConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** A work order's chat group: its members, do-not-disturb, inviting, a member's profile. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	/**
	 * Shared backend whose data the tests change in place.
	 */
	private static BackendServer server;
	/**
	 * The seeded imGroups table, copied before any test changes it.
	 */
	private static JsonArray groups;
	/**
	 * The IM client's conversations as they were before these tests ran.
	 */
	private static List<Conversation> conversations;

	@BeforeClass
	public static void backend() throws Exception {
		server = AppDriver.backend();
		// deepCopy keeps this snapshot apart from later edits of the live table.
		groups = server.table("imGroups").deepCopy();
		conversations = RongIMClient.getInstance().getConversationList();
	}

	@Before
	public void seededGroups() {
		// Adding under an existing name replaces the live table with a fresh copy, so one test's
		// invites never add members in the next.
		server.data.add("imGroups", groups.deepCopy());
	}

	@AfterClass
	@SuppressWarnings("unchecked")
	public static void restoreGroups() throws Exception {
		// The snapshot itself goes back, because seededGroups runs only before each test.
		server.data.add("imGroups", groups);
		// the IM stand-in keeps its conversations for the process: the other tests see them as they were
		Field list = RongIMClient.class.getDeclaredField("conversations");
		// The private list is emptied and refilled in place, so the client keeps the same list
		// object.
		list.setAccessible(true);
		((List<?>) list.get(RongIMClient.getInstance())).clear();
		((List<Conversation>) list.get(RongIMClient.getInstance())).addAll(conversations);
	}

	/** Logs in and opens the members of a group as its conversation screen does. */
	private static GroupMemberActivity members(String user, String password, String id, String name, boolean fromGroup) throws Exception {
		// The login sets the current user, and that user decides whether the invite entry shows.
		AppDriver.login(user, password);
		// The extras are the group id, its name, and the flag that is true for a plain group and
		// false for a work order's group.
		GroupMemberActivity members = AppDriver.start(GroupMemberActivity.class,
				new Intent().putExtra("id", id).putExtra("name", name).putExtra("extra", fromGroup));
		// The group name and the member-count title must both show before the caller goes on.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(members).contains(name) && AppDriver.texts(members).toString().contains("多人聊天成员")));
		return members;
	}

	private static JsonArray groupMembers(String id) {
		// Returns the members array of the row whose rongGroupId matches, so reads after an invite
		// see the added user.
		return server.find("imGroups", "rongGroupId", id).getAsJsonArray("members");
	}

	/** Taps the clickable view around the text. */
	private static void tap(View root, String text) {
		// The text may arrive from the backend later, so the tap waits for it.
		assertTrue(text, AppDriver.idleUntil(() -> find(root, text) != null));
		View view = find(root, text);
		// The listener often sits on a row's layout rather than on the text, so the search climbs
		// parents until one has a listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Only a match of the whole text counts.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Depth-first: the first match in child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Activity opened(Activity from) throws Exception {
		// Activities start only after backend replies, so the start is awaited before it is
		// followed.
		assertTrue(AppDriver.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
		return AppDriver.follow(from);
	}

	@Test
	public void theOrdersGroupChatShowsItsMembersAndTogglesDoNotDisturb() throws Exception {
		Activity home = AppDriver.login("lisi", "654321");
		// The first-run guide may come before home, and its enter button leads on to home.
		if (home instanceof LaunchActivity) {
			home.findViewById(R.id.iv_enter).performClick();
			home = AppDriver.follow(home);
		}
		// Opens the community tab and then its list of groups.
		home.findViewById(R.id.she_qu).performClick();
		home.findViewById(R.id.tv_group).performClick();
		Activity shown = home;
		// home was reassigned, so the lambda needs this effectively final copy.
		assertTrue(AppDriver.idleUntil(() -> shown.findViewById(R.id.pr_lv) != null));
		tap(home.findViewById(R.id.pr_lv), "宽带无法连接"); // the work order's group, among lisi's groups
		StandInConversationActivity chat = (StandInConversationActivity) opened(home);
		tap(chat.getWindow().getDecorView(), "群成员");
		GroupMemberActivity members = (GroupMemberActivity) opened(chat);
		// The work order's group id, 1001, is passed on to the member screen.
		assertEquals("1001", members.getIntent().getStringExtra("id"));
		// With one member, the title shows a count of one.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(members).contains("多人聊天成员(1)人")));
		assertTrue(AppDriver.texts(members).containsAll(List.of("宽带无法连接", "李四", "邀请")));

		// The close icon toggles do-not-disturb: the first tap turns it on and the second sets the
		// group back to notify.
		members.findViewById(R.id.icon_close).performClick();
		// Lets the client call finish before the status is read.
		AppDriver.idleUntil(() -> true);
		assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
				RongIMClient.getInstance().getNotificationStatus(Conversation.ConversationType.GROUP, "1001"));
		members.findViewById(R.id.icon_close).performClick();
		AppDriver.idleUntil(() -> true);
		assertEquals(Conversation.ConversationNotificationStatus.NOTIFY,
				RongIMClient.getInstance().getNotificationStatus(Conversation.ConversationType.GROUP, "1001"));
	}

	@Test
	public void anExpertInvitesAUserFoundBySearch() throws Exception {
		GroupMemberActivity members = members("lisi", "654321", "1001", "宽带无法连接", false);
		tap(members.findViewById(R.id.gv_group_member), "邀请");
		AddMemberForGroupActivity invite = (AddMemberForGroupActivity) opened(members);
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(invite.findViewById(R.id.lv_sc)).contains("李四"))); // the province's experts
		// The field is tapped before typing, as a user would. The matching user then appears in
		// lv_search.
		invite.findViewById(R.id.ed_title).performClick();
		((EditText) invite.findViewById(R.id.ed_title)).setText("zhangsan");
		tap(invite.findViewById(R.id.lv_search), "张三");
		// The confirm label counts the chosen users; one pick shows a count of 1.
		assertTrue(AppDriver.idleUntil(() -> "完成(1)".equals(((TextView) invite.findViewById(R.id.tv_confirm)).getText().toString())));
		invite.findViewById(R.id.tv_confirm).performClick();

		assertTrue(AppDriver.idleUntil(invite::isFinishing));
		// 200 is the result code the member screen gets back after a successful invite.
		assertEquals(200, shadowOf(invite).getResultCode());
		assertTrue(groupMembers("1001").toString().contains("zhangsan"));
		// The invite notice is written after the member change, so it is awaited on its own.
		assertTrue(AppDriver.idleUntil(() -> server.find("imGroups", "rongGroupId", "1001").has("notices")));
		// The notice content is itself JSON text, so it is parsed a second time to reach message
		// and data.
		JsonObject notice = com.google.gson.JsonParser.parseString(server.find("imGroups", "rongGroupId", "1001")
				.getAsJsonArray("notices").get(0).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
		assertEquals("\"李四\"邀请了\"张三\"进入该群.", notice.get("message").getAsString());
		assertEquals("1001", notice.getAsJsonObject("data").get("problemId").getAsString());

		// Robolectric does not deliver results between activities, so the invite's result is
		// handed to the member screen by hand. The member screen then reloads and shows two
		// members.
		shadowOf(members).receiveResult(shadowOf(members).getNextStartedActivityForResult().intent, 200, new Intent());
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(members).contains("多人聊天成员(2)人")));
		assertTrue(AppDriver.texts(members).contains("张三"));
	}

	@Test
	public void aMembersProfileCallsTheirPhone() throws Exception {
		GroupMemberActivity members = members("zhangsan", "123456", "g501", "宽带保障群", true);
		tap(members.findViewById(R.id.gv_group_member), "李四");
		GroupMemberUserInforActivity profile = (GroupMemberUserInforActivity) opened(members);
		// The profile loads from the backend, so the check waits for the phone number.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(profile).contains("13800000002")));
		assertTrue(AppDriver.texts(profile).toString(), AppDriver.texts(profile).containsAll(List.of("李四", "专", "北京.西城区.总部/信息系统部", "1.移动业务;")));

		AppDriver.grantPermissions();
		// The permission is granted first because the tap leads to an ACTION_CALL intent.
		profile.findViewById(R.id.tv_phone).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否呼叫13800000002?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // labelled 确定
		// The call activity starts from the dialog's handler, so the test waits for it.
		assertTrue(AppDriver.idleUntil(() -> shadowOf(profile).peekNextStartedActivity() != null));
		Intent call = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void aPlainGroupOrAnOrdinaryUserHasNoInvite() throws Exception {
		// A plain group shows no invite entry, even to the expert login.
		assertFalse(AppDriver.texts(members("lisi", "654321", "g501", "宽带保障群", true)).contains("邀请"));
		// A work order's group shows no invite entry to the ordinary login.
		GroupMemberActivity members = members("zhangsan", "123456", "1001", "宽带无法连接", false);
		// The test waits for a member row, so the missing invite is not just an unloaded grid.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(members).contains("李四")));
		assertFalse(AppDriver.texts(members).contains("邀请"));
	}

	@Test
	public void inviteNeedsAChoiceAndAnExpertOnDuty() throws Exception {
		members("lisi", "654321", "1001", "宽带无法连接", false);
		// userNames carries the group's current members into the invite screen.
		java.util.ArrayList<String> names = new java.util.ArrayList<String>(List.of("李四"));
		AddMemberForGroupActivity invite = AppDriver.start(AddMemberForGroupActivity.class,
				new Intent().putExtra("id", "1001").putExtra("name", "宽带无法连接").putExtra("userNames", names));
		// Confirming with nothing chosen only shows a toast.
		invite.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请选择要添加的专家!", ShadowToast.getTextOfLatestToast());

		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(invite.findViewById(R.id.lv_sc)).contains("李四")));
		invite.findViewById(R.id.ll_province).performClick(); // the province's experts: none but the members
		invite.findViewById(R.id.tv_confirm).performClick();
		// Choosing the province picks its experts, but all of them are already members. The
		// confirm therefore reports that no expert is on duty and stays open.
		assertTrue(AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("当前无坐席专家")));
		assertFalse(invite.isFinishing());
		// The group still has its single member.
		assertEquals(1, groupMembers("1001").size());
	}
}
