package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host support for tests and the run command: the stand-in news server, the main looper, and
 * screenshots with the visible texts.
 */
public final class Host {

	public static final String DATA = "stubs/server/data.json";

	private static NewsServer server;

	private Host() {
	}

	/** The stand-in server, started once per JVM, set back to its data file on each call. */
	public static NewsServer server() {
		return server(DATA);
	}

	public static synchronized NewsServer server(String dataFile) {
		if (server == null) {
			server = NewsServer.start(dataFile);
		} else {
			server.reset(dataFile);
		}
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			pump();
		}
	}

	/** Runs the main looper until the app has been quiet for a while. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			pump();
		}
	}

	private static void pump() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Writes build-dir/shots/name.png (and name_dialog.png for a dialog shown) and name.txt, the texts shown. */
	public static void shot(Activity activity, String name) throws IOException {
		File dir = new File(System.getProperty("build.dir", "target"), "shots");
		dir.mkdirs();
		draw(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean showing = dialog != null && dialog.isShowing();
		if (showing) {
			draw(dialog.getWindow().getDecorView(), new File(dir, name + "_dialog.png"));
		}
		try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
			texts(activity.getWindow().getDecorView(), out);
			if (showing) {
				out.println("-- dialog --");
				texts(dialog.getWindow().getDecorView(), out);
			}
		}
	}

	private static void draw(View root, File file) throws IOException {
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void texts(View view, PrintWriter out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Gives each test's app a new default EventBus, as a new process has, so that screens left
	 * open by an earlier test don't take the new app's events (named in META-INF/services).
	 */
	public static final class FreshEventBus implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			try {
				Field bus = Class.forName("de.greenrobot.event.EventBus", true,
						Thread.currentThread().getContextClassLoader()).getDeclaredField("defaultInstance");
				bus.setAccessible(true);
				bus.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
