package com.garrania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the host's part of starting the app. Starts the stand-in backend,
 * points the app's server setting at it, creates MyApplication and the launcher as Android does,
 * follows the screens it opens and prints each one with a PNG under target/screens. With
 * -Dstart.user=… -Dstart.password=… it also logs in as that user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend: " + backend.url());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		LoginActivity login = follow(welcome, LoginActivity.class);
		show(login);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.agreeTv));
		waitFor("session", () -> session("SessionId") != null);
		show(login);
		String user = System.getProperty("start.user");
		if (user != null) {
			((TextView) login.findViewById(R.id.login_username)).setText(user);
			((TextView) login.findViewById(R.id.login_pwd)).setText(System.getProperty("start.password", ""));
			((android.widget.CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
			click(login.findViewById(R.id.btn_login_reg));
			show(follow(login, ChatNewActivity.class));
		}
	}

	static void show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== screen " + activity.getClass().getSimpleName() + ":" + texts);
		File png = png(activity.getClass().getSimpleName(), root);
		System.out.println("   picture: " + png.getPath());
	}

	/** The windows drawn one over the other where they stand, the first under (a dialog over its screen): target/screens/<name>.png. */
	public static File png(String name, View... windows) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = windows[0];
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int[] first = new int[2];
		root.getLocationOnScreen(first);
		for (View w : windows) {
			int[] at = new int[2];
			w.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0] - first[0], at[1] - first[1]);
			w.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	static void collect(View v, StringBuilder texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
