/*
 * Tests drive ProblemActivity to publish work orders and then read what the backend stored. The
 * backend exposes the orders through table("demands") and the uploaded files as Base64 in data's
 * "files" object, keyed by "/kfs/" plus each attachmentUrl. Screens started for a result are run
 * by hand: open saves the last request in the static request, clears queued starts and starts that
 * activity, and answer later replies to that same request. A nested open therefore overwrites
 * request, and the caller must restore it, as the main test does with picker. row measures a list
 * and returns the child showing a text, and clickRows waits for such rows and clicks them in turn.
 * readyToSubmit, chooseMajor, chooseDocument and submit build a ready form for the attachment
 * tests.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Publishing a work order from the home screen's ask button, with a major, a team, an @person and a photo. */
@RunWith(RobolectricTestRunner.class)
public class PublishProblemTest {

	/**
	 * Set once in backend(); the demands table is shared across tests, so tests compare its size
	 * before and after a submit.
	 */
	private static BackendServer backend;
	/**
	 * The request of the latest open, which answer replies to; nested opens overwrite it.
	 */
	private static Intent request;

	@BeforeClass
	public static void backend() throws Exception {
		backend = AppDriver.backend();
	}

	@Test
	public void publishWithPhotoTeamAndPersonListsTheOrder() throws Exception {
		ProblemActivity problem = askFromHome();
		// The contact details are filled from the logged-in user; the wait is for the first of
		// them to load, and the rest are checked afterwards.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(problem).contains("东城区")));
		assertTrue(AppDriver.texts(problem).containsAll(java.util.Arrays.asList("北京", "张三", "13800000001", "zhangsan@example.com")));
		// Phone and email are overwritten so that the stored order must carry the typed values.
		type(problem, R.id.ed_phone, "13900000009");
		type(problem, R.id.ed_email, "zs@other.example");
		type(problem, R.id.title_ed, "光猫频繁掉线");
		type(problem, R.id.miaosu_ed, "每晚八点后掉线，重启后恢复。");

		// major: 宽带业务 > 拨号 > 错误651, whose help team is preselected
		problem.findViewById(R.id.rl_zhuanye).performClick();
		Activity major = open(problem);
		clickRows(major, R.id.lv_result, "宽带业务", "拨号", "错误651");
		answer(problem, major);
		// Once the major is chosen, its help team shows on the publish screen.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(problem).contains("宽带支撑团队")));

		// the teams, confirmed in the team picker: the help team selected there, and one added
		// through the team search
		problem.findViewById(R.id.rl_tuandui).performClick();
		Activity teams = open(problem);
		assertTrue(AppDriver.idleUntil(() -> row(teams, R.id.gv_addition, "宽带支撑团队") != null));
		// Saves the team picker's request, because open(teams) below replaces request with the
		// search screen's.
		Intent picker = request;
		teams.findViewById(R.id.ll_addcircle).performClick();
		Activity search = open(teams);
		type(search, R.id.et_search, "ERP");
		assertTrue(AppDriver.idleUntil(() -> row(search, R.id.lv_result, "ERP支撑团队") != null));
		row(search, R.id.lv_result, "ERP支撑团队").performClick();
		answer(teams, search);
		// Restored so that answer(problem, teams) replies to the team picker's request.
		request = picker;
		teams.findViewById(R.id.btn_forward).performClick();
		answer(problem, teams);

		// @李四
		problem.findViewById(R.id.tv_at).performClick();
		Activity people = open(problem);
		type(people, R.id.et_search, "李");
		// A person's row shows the name, two spaces, then the account in parentheses.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(people).contains("李四  (lisi)")));
		row(people, R.id.lv_result, "李四  (lisi)").performClick();
		answer(problem, people);

		// a photo from the gallery
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken-modem.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The gallery result carries this content uri; the cursor registered for it gives the
		// photo's path in the DATA column.
		Uri uri = Uri.parse("content://gallery.example/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { photo.getAbsolutePath() } });
		shadowOf(problem.getContentResolver()).setCursor(uri, cursor);
		// tv_num opens the gv_select grid of attachment sources, where 图片 starts a gallery pick.
		problem.findViewById(R.id.tv_num).performClick();
		clickRows(problem, R.id.gv_select, "图片");
		Intent pick = lastRequest(problem);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(problem).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// Because the table is shared, the new order will sit at index before.
		int before = backend.table("demands").size();
		problem.findViewById(R.id.btn_tijiao).performClick();
		assertTrue(AppDriver.idleUntil(() -> "发布工单成功...".equals(ShadowToast.getTextOfLatestToast())));

		Intent next = lastStarted(problem);
		assertEquals(MyAppealActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("flag", -1));
		JsonArray demands = backend.table("demands");
		assertEquals(before + 1, demands.size());
		JsonObject order = demands.get(before).getAsJsonObject();
		assertEquals("光猫频繁掉线", order.get("title").getAsString());
		assertEquals("错误651", order.get("systemTypeName3").getAsString());
		// toCircles holds the help team's id, then the added team's id, separated by a comma;
		// toUsers holds the id of the @person.
		assertEquals("203,201", order.get("toCircles").getAsString());
		assertEquals("102", order.get("toUsers").getAsString());
		assertEquals("101", order.get("userId").getAsString());
		assertEquals("13900000009", order.get("userPhoneNum").getAsString());
		assertEquals("zs@other.example", order.get("userEMail").getAsString());
		String file = order.getAsJsonArray("files").get(0).getAsJsonObject().get("attachmentUrl").getAsString();
		// The stored file is Base64, and decoding it must give exactly the photo's bytes.
		assertArrayEquals(Files.readAllBytes(photo.toPath()),
				Base64.getDecoder().decode(backend.data.getAsJsonObject("files").get("/kfs/" + file).getAsString()));
	}

	@Test
	public void voiceInputFillsTitleAndDescription() {
		ProblemActivity problem = AppDriver.start(ProblemActivity.class, new Intent().putExtra("title", "信息系统"));
		// yy1 and yy2 open the voice dialog for the title and for the description, in that order.
		problem.findViewById(R.id.yy1).performClick();
		speak("宽带断网");
		problem.findViewById(R.id.yy2).performClick();
		speak("家里宽带从昨晚开始断网");

		assertEquals("宽带断网", ((EditText) problem.findViewById(R.id.title_ed)).getText().toString());
		assertEquals("家里宽带从昨晚开始断网", ((EditText) problem.findViewById(R.id.miaosu_ed)).getText().toString());
	}

	@Test
	public void cameraPhotoAndDocumentAreUploadedWithTheOrder() throws Exception {
		File report = document("report.txt", "拨号日志");
		ProblemActivity problem = readyToSubmit();
		problem.findViewById(R.id.tv_num).performClick();
		clickRows(problem, R.id.gv_select, "相机");
		Intent camera = lastRequest(problem);
		// The camera request names its output file in EXTRA_OUTPUT; the JPEG is written there, and
		// RESULT_OK is returned with no data.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(problem).receiveResult(camera, Activity.RESULT_OK, null);
		chooseDocument(problem, report);

		JsonObject order = submit(problem);
		JsonArray files = order.getAsJsonArray("files");
		// Two files are sent: the camera photo first and the document second.
		assertEquals(2, files.size());
		String document = files.get(1).getAsJsonObject().get("attachmentUrl").getAsString();
		assertEquals("拨号日志", new String(Base64.getDecoder().decode(backend.data.getAsJsonObject("files").get("/kfs/" + document).getAsString()), "UTF-8"));
	}

	@Test
	public void documentTickedThenLeftByTheBackArrowIsNotSent() throws Exception {
		File draft = document("draft.txt", "草稿");
		ProblemActivity problem = readyToSubmit();
		// Leaving by rl_back instead of tv_ok must drop the ticked document.
		chooseDocument(problem, draft, R.id.rl_back);

		assertEquals(0, submit(problem).getAsJsonArray("files").size());
	}

	@Test
	public void emptyDocumentIsRefusedAndNothingIsPublished() throws Exception {
		File empty = document("empty.txt", "");
		ProblemActivity problem = readyToSubmit();
		chooseDocument(problem, empty);
		int before = backend.table("demands").size();
		problem.findViewById(R.id.btn_tijiao).performClick();

		// An empty document must stop publishing with this toast, so no order is stored and no
		// screen is started.
		assertTrue(AppDriver.idleUntil(() -> "上传失败：文件为空".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before, backend.table("demands").size());
		assertEquals(null, lastStarted(problem));
	}

	@Test
	public void eachMissingFieldShowsItsMessage() throws Exception {
		ProblemActivity problem = AppDriver.start(ProblemActivity.class, new Intent().putExtra("title", "信息系统"));
		// Clears started intents so the null check below sees only what the team click starts.
		lastStarted(problem);
		problem.findViewById(R.id.rl_tuandui).performClick();
		// The team picker refuses to open before a major is chosen.
		assertEquals("请先选择专业", ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastStarted(problem));
		// Contact fields are cleared so that each of their checks can be reached.
		type(problem, R.id.ed_phone, "");
		type(problem, R.id.ed_lianxiren, "");
		type(problem, R.id.ed_email, "");
		int before = backend.table("demands").size();

		// The checks run in a fixed order: title, description, major, phone, contact, email; each
		// step fills one field and expects the next message.
		submitShows(problem, "请填写标题");
		type(problem, R.id.title_ed, "光猫掉线");
		submitShows(problem, "请填写内容");
		type(problem, R.id.miaosu_ed, "频繁掉线");
		submitShows(problem, "请选择专业");
		chooseMajor(problem);
		submitShows(problem, "联系人电话不能为空");
		type(problem, R.id.ed_phone, "13800000001");
		submitShows(problem, "联系人不能为空");
		type(problem, R.id.ed_lianxiren, "张三");
		submitShows(problem, "联系人邮箱不能为空");
		// None of the refused submits stored an order.
		assertEquals(before, backend.table("demands").size());
	}

	static void submitShows(ProblemActivity problem, String message) {
		problem.findViewById(R.id.btn_tijiao).performClick();
		// The toast is read right after the click, so these checks must show their message
		// synchronously.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** The publish screen after login, with title, description and major filled in. */
	static ProblemActivity readyToSubmit() throws Exception {
		AppDriver.login("zhangsan", "123456");
		ProblemActivity problem = AppDriver.start(ProblemActivity.class, new Intent().putExtra("title", "信息系统"));
		type(problem, R.id.title_ed, "拨号失败");
		type(problem, R.id.miaosu_ed, "错误651");
		chooseMajor(problem);
		return problem;
	}

	static void chooseMajor(ProblemActivity problem) throws Exception {
		problem.findViewById(R.id.rl_zhuanye).performClick();
		Activity major = open(problem);
		clickRows(major, R.id.lv_result, "宽带业务", "拨号", "错误651");
		answer(problem, major);
	}

	/** Submits and gives the order the stand-in stored. */
	static JsonObject submit(ProblemActivity problem) {
		int before = backend.table("demands").size();
		problem.findViewById(R.id.btn_tijiao).performClick();
		assertTrue(AppDriver.idleUntil(() -> "发布工单成功...".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, backend.table("demands").size());
		// The new order is appended, so its index is the old size.
		return backend.table("demands").get(before).getAsJsonObject();
	}

	/** A document on the storage card. */
	static File document(String name, String text) throws Exception {
		// Written under Documents on external storage, and the parent directory is created if
		// missing.
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "Documents/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** Picks the document in the file list (its type group shows the count) and confirms. */
	static void chooseDocument(ProblemActivity problem, File document) throws Exception {
		chooseDocument(problem, document, R.id.tv_ok);
	}

	/** Ticks the document in the file list and leaves the list by this button. */
	static void chooseDocument(ProblemActivity problem, File document, int button) throws Exception {
		problem.findViewById(R.id.tv_num).performClick();
		clickRows(problem, R.id.gv_select, "文件");
		Activity files = open(problem);
		android.widget.ExpandableListView groups = (android.widget.ExpandableListView) files.findViewById(R.id.elv);
		// Waits until the type groups have loaded, then expands the group at index 4 so that the
		// document's row becomes a child.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(files).containsAll(java.util.Arrays.asList("TXT", "PDF"))));
		groups.expandGroup(4);
		// The document is ticked through its cb_select checkbox.
		row(files, R.id.elv, document.getName()).findViewById(R.id.cb_select).performClick();
		files.findViewById(button).performClick();
		answer(problem, files);
	}

	/** Says words into the voice input dialog (the stand-in takes them typed) and confirms. */
	static void speak(String words) {
		// The dialog's content holds one box; its first child is the text field and its second is
		// the confirm button.
		android.view.ViewGroup box = (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) box.getChildAt(0)).setText(words);
		box.getChildAt(1).performClick();
	}

	/** Logs in, opens the home screen and asks an 信息系统 question through the ask popup. */
	static ProblemActivity askFromHome() throws Exception {
		AppDriver.login("zhangsan", "123456");
		HomePageActivity home = AppDriver.start(HomePageActivity.class, new Intent());
		home.findViewById(R.id.ti_wen).performClick();
		// rl_0 in the ask popup starts ProblemActivity, which follow returns.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_0).performClick();
		return (ProblemActivity) AppDriver.follow(home);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Opens the screen that from started for a result. */
	@SuppressWarnings("unchecked")
	static Activity open(Activity from) throws Exception {
		// The request is kept for answer; lastStarted then drops any plain starts queued, so later
		// checks see only newer ones.
		request = lastRequest(from);
		lastStarted(from);
		return AppDriver.start((Class<Activity>) Class.forName(request.getComponent().getClassName()), request);
	}

	/** The screen from started last for a result (newest first), forgetting older ones. */
	static Intent lastRequest(Activity from) {
		org.robolectric.shadows.ShadowActivity.IntentForResult last = shadowOf(from).getNextStartedActivityForResult();
		// The loop has an empty body: each call pops one more, so the queue ends empty; the result
		// is null when nothing was queued.
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
		}
		return last == null ? null : last.intent;
	}

	static Intent lastStarted(Activity from) {
		Intent last = shadowOf(from).getNextStartedActivity();
		// Drains plain starts the same way and returns the first one popped, or null if none was
		// queued.
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
		return last;
	}

	/** Hands the result the picker finished with back to from. */
	static void answer(Activity from, Activity picker) {
		assertTrue(picker.isFinishing());
		// The result code is whatever the picker set, and request must still be this picker's
		// request.
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Clicks the rows showing these texts, one after another, in a list or grid. */
	static void clickRows(Activity screen, int list, String... texts) {
		AbsListView view = (AbsListView) screen.findViewById(list);
		for (String text : texts) {
			// Waits for each row separately, because each click can load the next level.
			assertTrue(text, AppDriver.idleUntil(() -> row(screen, list, text) != null));
			View row = row(screen, list, text);
			int position = view.getPositionForView(row);
			// The adapter's item id at that position is passed with the click.
			view.performItemClick(row, position, view.getItemIdAtPosition(position));
		}
	}

	/** The shown row (or the view in it) whose text is text, or null. */
	static View row(Activity screen, int list, String text) {
		AbsListView view = (AbsListView) screen.findViewById(list);
		// Measured 480 wide and at most 2000 high, so that rows exist as children before they are
		// searched.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		for (int i = 0; i < view.getChildCount(); i++) {
			if (AppDriver.texts(view.getChildAt(i)).contains(text)) {
				View row = view.getChildAt(i);
				// A row that is itself a TextView, or has no item view, is returned whole;
				// otherwise its item view is returned.
				return row instanceof TextView || row.findViewById(R.id.item) == null ? row : row.findViewById(R.id.item);
			}
		}
		return null;
	}
}
