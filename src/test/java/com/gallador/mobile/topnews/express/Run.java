package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command: starts the stand-in server and the app, launches one Activity (run.activity,
 * by default the launcher) with run.extras ("key=value,key:int=1,key:bool=true"), lets the
 * server's answers arrive and writes shots/run.png and run.txt under the build dir.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run {

	@BeforeClass
	public static void startServer() {
		Host.server(System.getProperty("run.data", Host.DATA));
	}

	@Test
	public void run() throws Exception {
		String name = System.getProperty("run.activity", "ui.activity.NewMainActivity");
		Intent intent = new Intent();
		intent.setClassName("com.gallador.mobile.topnews.express", "com.gallador.mobile.topnews.express." + name);
		String extras = System.getProperty("run.extras", "");
		for (String pair : extras.split(",")) {
			if (pair.isEmpty()) {
				continue;
			}
			String key = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			if (key.endsWith(":int")) {
				intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":bool")) {
				intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		Host.settle();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.settle();
		Host.shot(activity, "run");
	}
}
