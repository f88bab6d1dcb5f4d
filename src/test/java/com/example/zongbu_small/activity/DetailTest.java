/*
 * Tests the work order detail screen and each screen it opens: claiming, following, history,
 * forwarding, replies with their classifications, adoption with rating, and changing the major.
 * Each test logs in through AppDriver, sets the order id and starts the detail. It then taps views
 * by id and follows the activities they start. Results flow back to the detail only when a test
 * hands them over with receiveResult. Asserts check both the texts on screen and the backend's
 * demands table. The table is copied once before the class, and a fresh copy goes in before each
 * test, so one test's changes never reach the next.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** A work order's detail, opened from a list after a real login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * Shared by every test and helper; order() reads its live demands table.
	 */
	private static BackendServer server;
	/**
	 * The demands as seeded, copied before any test can change them.
	 */
	private static JsonArray orders;

	@BeforeClass
	public static void backend() throws Exception {
		server = AppDriver.backend();
		// A deep copy, so later changes to the live table leave this snapshot as it is.
		orders = server.table("demands").deepCopy();
	}

	/** Each test starts from the seeded orders, and leaves them so for the other tests. */
	@Before
	public void seededOrders() {
		// Adding under an existing name replaces the whole table, so objects fetched in an earlier
		// test no longer belong to it; order() looks them up again each time.
		server.data.add("demands", orders.deepCopy());
	}

	@AfterClass
	public static void restoreOrders() {
		// The snapshot itself goes back, as no test of this class runs after it.
		server.data.add("demands", orders);
	}

	/** Logs in and opens an order as the lists do: its id in demandId. */
	static ProblemDetailActivity open(String user, String password, int id, boolean comment) throws Exception {
		// The login comes first, so the detail loads with this user's session; tests switch user
		// by calling open again.
		AppDriver.login(user, password);
		BaseApplication.demandId = id;
		// The pinglun flag is true only in the test that shows an order's rating.
		ProblemDetailActivity detail = AppDriver.start(ProblemDetailActivity.class, new Intent().putExtra("pinglun", comment));
		// Fails the test here if the scroll view never shows, so callers always get a screen whose
		// order has loaded.
		assertTrue(AppDriver.idleUntil(() -> detail.findViewById(R.id.sv).isShown()));
		return detail;
	}

	/**
	 * Looks up by string id in the live table and returns the stored object, so addProperty on it
	 * changes what the backend serves next.
	 */
	static JsonObject order(String id) {
		return server.find("demands", "id", id);
	}

	@Test
	public void showsTheOrderWithItsAnswersAndRating() throws Exception {
		// Order 1003 is seeded with one answer and a rating; its texts and stars come from there.
		ProblemDetailActivity detail = open("zhangsan", "123456", 1003, true);

		List<String> texts = AppDriver.texts(detail);
		assertTrue(texts.toString(), texts.containsAll(List.of("建议增加自助查询", "建议在营业厅增加自助查询终端。", "宽带业务>营业>查询",
				"李四", "已解决", "回复(1)", "已转营业部评估。", "已采纳", "满意")));
		// getRating returns a float; the cast compares whole stars.
		assertEquals(5, (int) ((RatingBar) detail.findViewById(R.id.rating1)).getRating());
		assertEquals(4, (int) ((RatingBar) detail.findViewById(R.id.rating2)).getRating());
		assertEquals(5, (int) ((RatingBar) detail.findViewById(R.id.rating3)).getRating());
	}

	@Test
	public void claimUnclaimAndFollow() throws Exception {
		ProblemDetailActivity detail = open("zhangsan", "123456", 1001, false);
		TextView claim = (TextView) detail.findViewById(R.id.tv_rl);

		claim.performClick();
		// The label flips only after the backend answers, so the check waits; 101 is the id stored
		// for zhangsan.
		assertTrue(AppDriver.idleUntil(() -> "取消认领".equals(claim.getText().toString())));
		assertEquals("101", order("1001").get("lockUserId").getAsString());
		claim.performClick();
		assertTrue(AppDriver.idleUntil(() -> "认领".equals(claim.getText().toString())));
		// Unclaiming leaves an empty string in lockUserId, not a missing field.
		assertEquals("", order("1001").get("lockUserId").getAsString());

		// The count is taken first, so the test holds for any number of seeded followers: lisi's
		// id, 102, must land at that index, and a fresh detail must show the count plus one.
		int followers = order("1001").getAsJsonArray("attention").size();
		open("lisi", "654321", 1001, false).findViewById(R.id.tv_gz).performClick();
		assertTrue(AppDriver.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("102", order("1001").getAsJsonArray("attention").get(followers).getAsString());
		assertTrue(AppDriver.texts(open("lisi", "654321", 1001, false)).contains("关注(" + (followers + 1) + ")"));
	}

	@Test
	public void anOrderClaimedByAnotherCannotBeClaimed() throws Exception {
		// lisi claims first; the wait ends once the backend holds 102.
		open("lisi", "654321", 1001, false).findViewById(R.id.tv_rl).performClick();
		assertTrue(AppDriver.idleUntil(() -> "102".equals(order("1001").get("lockUserId").getAsString())));

		ProblemDetailActivity detail = open("zhangsan", "123456", 1001, false);
		TextView claim = (TextView) detail.findViewById(R.id.tv_rl);
		assertEquals("已认领", claim.getText().toString());
		claim.performClick();
		// Checked without waiting, so the refusal must come on the click itself, and the lock must
		// stay with lisi.
		assertEquals("已被他人认领", ShadowToast.getTextOfLatestToast());
		assertEquals("102", order("1001").get("lockUserId").getAsString());
	}

	@Test
	public void historyListsWhatWasDone() throws Exception {
		ProblemDetailActivity detail = open("zhangsan", "123456", 1001, false);
		// Claiming first gives the history exactly one entry; the wait makes sure the backend
		// stored it before the flow screen loads.
		detail.findViewById(R.id.tv_rl).performClick();
		assertTrue(AppDriver.idleUntil(() -> !order("1001").get("lockUserId").getAsString().isEmpty()));

		detail.findViewById(R.id.tv_flow).performClick();
		Activity flow = AppDriver.follow(detail);
		ListView list = (ListView) flow.findViewById(R.id.lv);
		assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 1));
		// Builds row 0 straight from the adapter, so its texts can be read without the list being
		// laid out.
		List<String> row = AppDriver.texts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.containsAll(List.of("张三", "认领", "张三认领了此问题")));
	}

	@Test
	public void forwardToATeam() throws Exception {
		ProblemDetailActivity detail = open("zhangsan", "123456", 1001, false);
		detail.findViewById(R.id.tv_zf).performClick();
		// The forward menu is a popup, found as the newest popup window of the application.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_fteam).performClick();
		// Peeking leaves the request queued for follow, and keeps its intent for handing the
		// result back at the end.
		Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
		ForwordCircleActivity forward = (ForwordCircleActivity) AppDriver.follow(detail);

		GridView teams = (GridView) forward.findViewById(R.id.gv_default);
		assertTrue(AppDriver.idleUntil(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 1));
		teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);
		forward.findViewById(R.id.btn_forward).performClick();
		// Forwarding with a team chosen but no opinion is refused with a toast before anything is
		// sent.
		assertEquals("请填写处理意见", ShadowToast.getTextOfLatestToast());
		((EditText) forward.findViewById(R.id.et_opinion)).setText("请宽带团队处理");
		forward.findViewById(R.id.btn_forward).performClick();
		assertTrue(AppDriver.idleUntil(forward::isFinishing));
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = order("1001").getAsJsonArray("forwards").get(0).getAsJsonObject();
		assertEquals("宽带支撑团队", stored.get("recieveUserName").getAsString());
		assertEquals("请宽带团队处理", stored.get("suggestionLog").getAsString());

		// Even a canceled result must make the detail show the new forward line.
		shadowOf(detail).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(detail).toString().contains("张三 转发给 宽带支撑团队")));
	}

	@Test
	public void forwardToAPerson() throws Exception {
		ProblemDetailActivity detail = open("zhangsan", "123456", 1001, false);
		detail.findViewById(R.id.tv_zf).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_fpeople).performClick();
		ForwordOthersActivity forward = (ForwordOthersActivity) AppDriver.follow(detail);

		forward.findViewById(R.id.btn_forward).performClick();
		// With no helper chosen, forwarding is refused.
		assertEquals("请选择求助人", ShadowToast.getTextOfLatestToast());
		forward.findViewById(R.id.ll_search).performClick();
		Intent search = shadowOf(forward).peekNextStartedActivityForResult().intent;
		// Code 200 with a user id and name plays the part of the search screen returning lisi.
		shadowOf(forward).receiveResult(search, 200, new Intent().putExtra("userid", "102").putExtra("userName", "李四"));
		((EditText) forward.findViewById(R.id.et_opinion)).setText("请协助");
		forward.findViewById(R.id.btn_forward).performClick();
		assertTrue(AppDriver.idleUntil(forward::isFinishing));
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四", order("1001").getAsJsonArray("forwards").get(0).getAsJsonObject().get("recieveUserName").getAsString());
	}

	/** Picks an entry of the drop-down list that shows last (SpinnerPopup). */
	static void pick(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The content view of that popup is a ListView; the shadow clicks the row at that
		// position.
		shadowOf((ListView) popup.getContentView()).performItemClick(position);
	}

	@Test
	public void replyWithItsClassification() throws Exception {
		ProblemDetailActivity detail = open("zhangsan", "123456", 1001, false);
		((EditText) detail.findViewById(R.id.ed_reply)).setText("请重启光猫后重试");
		detail.findViewById(R.id.tv_send).performClick();
		Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
		ProblemDetailForPublishReplyActivity reply = (ProblemDetailForPublishReplyActivity) AppDriver.follow(detail);
		// The text typed on the detail is carried into the reply screen.
		assertEquals("请重启光猫后重试", ((EditText) reply.findViewById(R.id.ed_problem_content)).getText().toString());

		reply.findViewById(R.id.btn_submit).performClick();
		// Submitting without a perception type shows a toast and keeps the screen open.
		assertEquals("请选择感知分类.", ShadowToast.getTextOfLatestToast());
		assertTrue(!reply.isFinishing());

		reply.findViewById(R.id.ll_problem_perception_type).performClick();
		Intent kfIntent = shadowOf(reply).peekNextStartedActivityForResult().intent;
		KFTypeActivity kfType = (KFTypeActivity) AppDriver.follow(reply);
		ListView types = (ListView) kfType.findViewById(R.id.lv);
		// The types load from the backend; the test expects two, and row 1 shows 故障报修.
		assertTrue(AppDriver.idleUntil(() -> types.getAdapter().getCount() == 2));
		shadowOf(types).performItemClick(1);
		// The chosen type reaches the reply only through this handed-over result.
		shadowOf(reply).receiveResult(kfIntent, shadowOf(kfType).getResultCode(), shadowOf(kfType).getResultIntent());
		assertTrue(AppDriver.texts(reply).contains("故障报修"));

		reply.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.idleUntil(() -> order("1001").has("senseSortId")));
		// The screen closes only after a delay, so three seconds of main-looper time run before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(reply.isFinishing());
		// Row 1 of the perception types is stored as senseSortId 2.
		assertEquals("2", order("1001").get("senseSortId").getAsString());

		// The reply's own result then goes to the detail, which is expected to reload with the new
		// answer.
		shadowOf(detail).receiveResult(started, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("回复(1)")));
		assertTrue(AppDriver.texts(detail).contains("请重启光猫后重试"));
		JsonObject answer = order("1001").getAsJsonArray("answers").get(0).getAsJsonObject();
		assertEquals("请重启光猫后重试", answer.get("content").getAsString());
		assertEquals("101", answer.get("userId").getAsString());
	}

	@Test
	public void classifyAnErpReply() throws Exception {
		// Marking the order as an ERP order makes lisi's reply open the classification screen
		// instead of the plain reply screen.
		order("1001").addProperty("systemType1", 3);
		order("1001").addProperty("systemTypeName1", "ERP系统");
		ProblemDetailActivity detail = open("lisi", "654321", 1001, false);
		((EditText) detail.findViewById(R.id.ed_reply)).setText("已修正参数");
		detail.findViewById(R.id.tv_send).performClick();
		Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
		ProblemDetailForMYPublishReplyActivity classify = (ProblemDetailForMYPublishReplyActivity) AppDriver.follow(detail);

		classify.findViewById(R.id.btn_submit).performClick();
		// The checks run in order: the answer kind first, and the cause list cannot open before a
		// problem type is chosen.
		assertEquals("请选择问题类型.", ShadowToast.getTextOfLatestToast());
		classify.findViewById(R.id.ll_csyy_choice).performClick();
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

		classify.findViewById(R.id.ll_hflx_choice).performClick();
		pick(1);
		classify.findViewById(R.id.ll_problem_type1).performClick();
		// The problem types load after the tap, so the wait ends once the newest popup lists 数据问题.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("数据问题")));
		pick(1);
		// The popup is kept so the wait below can tell when the cause list, loaded for the chosen
		// type, has opened as a new popup.
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		classify.findViewById(R.id.ll_csyy_choice).performClick();
		assertTrue(AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != types));
		pick(0);
		classify.findViewById(R.id.btn_submit).performClick();
		// With kind, type and cause set, the range is still missing.
		assertEquals("请选择问题范围.", ShadowToast.getTextOfLatestToast());
		classify.findViewById(R.id.ll_wtfw_choice).performClick();
		pick(1);
		assertTrue(AppDriver.texts(classify).toString(), AppDriver.texts(classify).containsAll(List.of("解决方案", "数据问题", "历史数据错误", "跨系统")));

		classify.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(AppDriver.idleUntil(() -> order("1001").has("demandRange")));
		// Two categories are stored: the chosen type (2) and its cause (21), each with empty
		// second-level fields.
		assertEquals("[{\"categoryDictId\":\"2\",\"category\":\"数据问题\",\"categoryDictId2\":\"\",\"category2\":\"\"},"
				+ "{\"categoryDictId\":\"21\",\"category\":\"历史数据错误\",\"categoryDictId2\":\"\",\"category2\":\"\"}]",
				order("1001").get("reasonCategories").toString());
		// Range row 1, shown as 跨系统, is expected to be stored as 2.
		assertEquals("2", order("1001").get("demandRange").getAsString());

		shadowOf(detail).receiveResult(started, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
		// The answer is stored only once the classification result has reached the detail.
		assertTrue(AppDriver.idleUntil(() -> order("1001").getAsJsonArray("answers").size() > 0));
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("已修正参数")));
		assertEquals("2", order("1001").getAsJsonArray("answers").get(0).getAsJsonObject().get("answerCategory").getAsString());
	}

	@Test
	public void adoptAReplyAndRateIt() throws Exception {
		// Order 1002 gets an unadopted answer from lisi, so zhangsan sees an adopt button on its
		// first row.
		JsonObject answer = new JsonObject();
		answer.addProperty("id", "5101");
		answer.addProperty("content", "基站已优化");
		answer.addProperty("createDate", "1765400000000");
		answer.addProperty("userId", "102");
		answer.addProperty("userNick", "李四");
		answer.addProperty("isAdoption", "0");
		// This object stays the one held in the table, so the check below on isAdoption sees what
		// the backend wrote.
		order("1002").getAsJsonArray("answers").add(answer);
		ProblemDetailActivity detail = open("zhangsan", "123456", 1002, false);
		TextView adopt = (TextView) ((android.view.ViewGroup) detail.findViewById(R.id.ll_answers)).getChildAt(0).findViewById(R.id.tv_adopt);
		assertEquals("采纳", adopt.getText().toString());
		adopt.performClick();
		Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
		EvaluateActivity evaluate = (EvaluateActivity) AppDriver.follow(detail);
		assertTrue(AppDriver.idleUntil(() -> evaluate.findViewById(R.id.sv).isShown()));
		assertTrue(AppDriver.texts(evaluate).containsAll(List.of("4G信号弱", "基站已优化")));

		evaluate.findViewById(R.id.tv_fabiao).performClick();
		// The ratings are checked in turn: efficiency first, then the result one, each refused
		// with its own toast.
		assertEquals("请选择处理效率.", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.rating1)).setRating(5);
		((RatingBar) evaluate.findViewById(R.id.rating2)).setRating(3);
		evaluate.findViewById(R.id.tv_fabiao).performClick();
		assertEquals("请选择反馈结果.", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.rating3)).setRating(4);
		((EditText) evaluate.findViewById(R.id.ed_shuru)).setText("很及时");
		evaluate.findViewById(R.id.tv_fabiao).performClick();
		assertTrue(AppDriver.idleUntil(evaluate::isFinishing));
		// The three marks and the note are stored as one evaluate object, and the order is marked
		// resolved.
		assertEquals("{\"efficiencyMark\":5,\"attitudeMark\":3,\"resultMark\":4,\"evaluateNote\":\"很及时\"}", order("1002").get("evaluate").toString());
		assertEquals("1", order("1002").get("resolved").getAsString());
		assertEquals("1", answer.get("isAdoption").getAsString());

		// Handing the result back makes the detail reload with the adoption and the stars that
		// were just given.
		shadowOf(detail).receiveResult(started, shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(detail).containsAll(List.of("已解决", "已采纳", "很及时"))));
		assertEquals(5, (int) ((RatingBar) detail.findViewById(R.id.rating1)).getRating());
		assertEquals(3, (int) ((RatingBar) detail.findViewById(R.id.rating2)).getRating());
		assertEquals(4, (int) ((RatingBar) detail.findViewById(R.id.rating3)).getRating());
	}

	/** Opens a level's list once its entries have loaded (a new popup with rows) and picks one. */
	private static void choose(Activity screen, int level, int position) {
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The tap sits inside the condition and repeats until a different popup has more rows than
		// the position, because each level loads after the one above it is chosen; position 0
		// needs one row.
		assertTrue(AppDriver.idleUntil(() -> {
			screen.findViewById(level).performClick();
			PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return latest != before && ((ListView) latest.getContentView()).getCount() > position;
		}));
		pick(position);
	}

	@Test
	public void changeTheMajorAndLinkATeam() throws Exception {
		ProblemDetailActivity detail = open("zhangsan", "123456", 1001, false);
		detail.findViewById(R.id.tv_change_major).performClick();
		Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
		ProblemDetailForChangeMajorActivity change = (ProblemDetailForChangeMajorActivity) AppDriver.follow(detail);

		change.findViewById(R.id.ll_system_type1).performClick();
		// A subsystem cannot be chosen before the topic.
		assertEquals("请先选择专题", ShadowToast.getTextOfLatestToast());
		change.findViewById(R.id.ll_system_type).performClick();
		pick(0);
		choose(change, R.id.ll_system_type1, 0);
		choose(change, R.id.ll_system_type2, 0);
		choose(change, R.id.ll_system_type3, 0);
		RecyclerView teams = (RecyclerView) change.findViewById(R.id.recycle_view);
		// The path 0, 0, 0 is the order's current major; the test expects one linked team for it,
		// and saving is refused.
		assertTrue(AppDriver.idleUntil(() -> teams.getAdapter().getItemCount() == 1));
		change.findViewById(R.id.btn_1).performClick();
		assertEquals("所选专业与当前专业一致,请选择其他专业.", ShadowToast.getTextOfLatestToast());

		choose(change, R.id.ll_system_type1, 1);
		choose(change, R.id.ll_system_type2, 0);
		choose(change, R.id.ll_system_type3, 0);
		// The holder is made once and rebound in the loop, since the team list reloads for the new
		// path and its first row must name 无线网络团队.
		RecyclerView.ViewHolder team = teams.getAdapter().createViewHolder(teams, 0);
		assertTrue(AppDriver.idleUntil(() -> {
			if (teams.getAdapter().getItemCount() == 0) {
				return false;
			}
			teams.getAdapter().bindViewHolder(team, 0);
			return AppDriver.texts(team.itemView).contains("无线网络团队");
		}));
		// Tapping the row's frame selects the team, so saving also forwards the order to it.
		team.itemView.findViewById(R.id.fl).performClick();
		change.findViewById(R.id.btn_1).performClick();
		assertTrue(AppDriver.idleUntil(change::isFinishing));
		assertEquals(200, shadowOf(change).getResultCode());
		assertEquals("移动业务>网络覆盖>信号弱", order("1001").get("systemTypeName1").getAsString() + ">"
				+ order("1001").get("systemTypeName2").getAsString() + ">" + order("1001").get("systemTypeName3").getAsString());
		// Rows 1, 0, 0 are expected to give 移动业务>网络覆盖>信号弱, with 211 as the third-level id.
		assertEquals(211, order("1001").get("systemType3").getAsInt());
		assertEquals("无线网络团队", order("1001").getAsJsonArray("forwards").get(0).getAsJsonObject().get("recieveUserName").getAsString());

		shadowOf(detail).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(detail).contains("移动业务>网络覆盖>信号弱")));
	}

	/** Opens the reply screen of an order from its detail, with the reply typed. */
	static ProblemDetailForPublishReplyActivity reply(ProblemDetailActivity detail, String text) throws Exception {
		((EditText) detail.findViewById(R.id.ed_reply)).setText(text);
		// The typed text goes to the reply screen, which follow then returns.
		detail.findViewById(R.id.tv_send).performClick();
		return (ProblemDetailForPublishReplyActivity) AppDriver.follow(detail);
	}

	/** Opens the problem types: they load after the row shows, so the user taps again until they are there. */
	static void openProblemTypes(ProblemDetailForPublishReplyActivity reply) {
		// performClick is true only if a click listener ran; the loop goes on until the newest
		// popup holds a list.
		assertTrue(AppDriver.idleUntil(() -> reply.findViewById(R.id.ll_problem_type1).performClick()
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() instanceof ListView));
	}

	/** Picks the first perception type in its screen and hands it back to the reply. */
	static void choosePerceptionType(ProblemDetailForPublishReplyActivity reply) throws Exception {
		reply.findViewById(R.id.ll_problem_perception_type).performClick();
		KFTypeActivity kfType = (KFTypeActivity) AppDriver.follow(reply);
		ListView types = (ListView) kfType.findViewById(R.id.lv);
		// Row 0 of the two types is chosen; the result is handed back with a new intent naming the
		// type screen.
		assertTrue(AppDriver.idleUntil(() -> types.getAdapter().getCount() == 2));
		shadowOf(types).performItemClick(0);
		shadowOf(reply).receiveResult(new Intent(reply, KFTypeActivity.class), shadowOf(kfType).getResultCode(), shadowOf(kfType).getResultIntent());
	}

	@Test
	public void aBssReplyAsksForItsStatesKeepsLoadedOnesAndNeedsNo2i2cOutsideItsTeam() throws Exception {
		// Type 279 makes the reply ask for the SQL and data-repair states.
		order("1002").addProperty("systemType1", 279);
		ProblemDetailActivity detail = open("lisi", "654321", 1002, false);
		ProblemDetailForPublishReplyActivity reply = reply(detail, "已调整计费参数");
		openProblemTypes(reply);
		pick(0);
		reply.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择感知分类.", ShadowToast.getTextOfLatestToast());
		choosePerceptionType(reply);
		reply.findViewById(R.id.btn_submit).performClick();
		// After the perception type, the states are checked one at a time: SQL first, then data
		// repair.
		assertEquals("请选择SQL运维.", ShadowToast.getTextOfLatestToast());
		reply.findViewById(R.id.tv_sql_1).performClick();
		reply.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择数据修复.", ShadowToast.getTextOfLatestToast());
		reply.findViewById(R.id.tv_problem_data_repair2).performClick();
		// The 2i2c row stays hidden for lisi, yet submitting stores a 2i2c status anyway.
		assertTrue(!reply.findViewById(R.id.tv_problem_2i2c_type1).isShown());
		reply.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.idleUntil(() -> order("1002").has("dataRepairStatus") && order("1002").has("twoI2cStatus")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(reply.isFinishing());
		// SQL option 1 is stored as 1 and data-repair option 2 as 0.
		assertEquals("1", order("1002").get("sqlStatus").getAsString());
		assertEquals("0", order("1002").get("dataRepairStatus").getAsString());
		assertEquals("配置问题", order("1002").getAsJsonArray("reasonCategories").get(0).getAsJsonObject().get("category").getAsString());

		ProblemDetailForPublishReplyActivity again = reply(open("lisi", "654321", 1002, false), "补充说明");
		// A second reply must show the classification saved before (业务咨询) with the problem-type
		// row visible.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(again).contains("业务咨询") && again.findViewById(R.id.ll_problem_type1).isShown()));
		// The wait keeps the looper running until one second of wall-clock time has passed; its
		// result is not checked.
		long loaded = System.currentTimeMillis() + 1000;
		AppDriver.idleUntil(() -> System.currentTimeMillis() > loaded);
		again.findViewById(R.id.ll_problem_type1).performClick();
		pick(1);
		again.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The toast text is the failure message, so a refusal shows why the screen stayed open.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), again.isFinishing());
	}

	@Test
	public void aBssReplyByOneWhoMayNotClassifyIsSentWithoutAProblemType() throws Exception {
		order("1002").addProperty("systemType1", 279);
		ProblemDetailForPublishReplyActivity reply = reply(open("zhangsan", "123456", 1002, false), "已重启服务");
		choosePerceptionType(reply);
		reply.findViewById(R.id.tv_sql_2).performClick();
		reply.findViewById(R.id.tv_problem_data_repair2).performClick();
		// For zhangsan the problem-type row is hidden, and the reply goes out without one.
		assertTrue(!reply.findViewById(R.id.ll_problem_type1).isShown());

		reply.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.idleUntil(() -> order("1002").has("sqlStatus")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), reply.isFinishing());
	}

	@Test
	public void aSystem86ReplyStoresItsClassificationThenItsProblemType() throws Exception {
		// Type 86 stores the classification first, then the problem type.
		order("1002").addProperty("systemType1", 86);
		ProblemDetailForPublishReplyActivity reply = reply(open("lisi", "654321", 1002, false), "已重建索引");
		openProblemTypes(reply);
		pick(0);
		reply.findViewById(R.id.ll_problem_knowledge_type).performClick();
		pick(1);
		choosePerceptionType(reply);
		reply.findViewById(R.id.btn_submit).performClick();

		// The wait ends once both categories are stored: the problem type (数据问题), then the
		// knowledge type (配置问题).
		assertTrue(AppDriver.idleUntil(() -> order("1002").has("reasonCategories") && order("1002").getAsJsonArray("reasonCategories").size() == 2));
		assertEquals("数据问题", order("1002").getAsJsonArray("reasonCategories").get(0).getAsJsonObject().get("category").getAsString());
		assertEquals("配置问题", order("1002").getAsJsonArray("reasonCategories").get(1).getAsJsonObject().get("category").getAsString());
	}
}
