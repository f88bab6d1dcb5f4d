package com.example.zongbu_small;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zongbu_small.activity.LoginActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.utils.CaptchaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Drives the app in Robolectric as a user would: screens, the looper, what shows. */
public final class AppDriver {

	private AppDriver() {
	}

	/** The backend stand-in on the port that the app's server settings name. */
	public static BackendServer backend() throws IOException {
		return BackendServer.ensureRunning();
	}

	/** The user grants what the app asks for (phone, storage, microphone, camera ...). */
	public static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
				android.Manifest.permission.CALL_PHONE);
	}

	/**
	 * Logs in on the login screen with an ordinary account, picking the first special topic,
	 * and gives the login screen after its login call went through (the next screen is started).
	 */
	public static LoginActivity typeLogin(String userName, String password) {
		grantPermissions();
		idleUntil(() -> !BaseApplication.topicNames.isEmpty());
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_login_method2).performClick();
		login.findViewById(R.id.rl_selector).performClick();
		PopupWindow topics = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) topics.getContentView().findViewById(R.id.listview);
		shadowOf(list).performItemClick(0);
		((EditText) login.findViewById(R.id.input_username)).setText(userName);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		typeCaptcha(login);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Types the code that the login screen's captcha image shows, as the user reads it off. */
	public static void typeCaptcha(Activity login) {
		try {
			Field code = CaptchaHelper.class.getDeclaredField("code");
			code.setAccessible(true);
			((EditText) login.findViewById(R.id.et_yan)).setText((String) code.get(CaptchaHelper.getInstance(login)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in for real and gives the screen the app opens then. */
	public static Activity login(String userName, String password) throws ClassNotFoundException {
		final LoginActivity login = typeLogin(userName, password);
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	/** Runs the main looper, letting background HTTP work finish, until done holds (10 s at most). */
	public static boolean idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that from started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(screen, next);
	}

	/** The texts the screen shows, top to bottom. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				texts.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Writes a PNG of the screen. */
	public static void screenshot(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
