package com.gallador.mobile.topnews.express;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.gallador.mobile.topnews.express.ui.activity.MainActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewMainActivity;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShotsTmp {
	@org.junit.BeforeClass
	public static void srv() { Host.server(); }
	@Test
	public void shots() throws Exception {
		Host.server();
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
		NewMainActivity home = HomeTest.start(NewMainActivity.class);
		for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
		Host.settle();
		Host.shot(home, "h_news");
		home.findViewById(R.id.btn_category).performClick();
		Host.settle();
		Host.shot(home, "h_drawer");
		home.side_drawer.showContent();
		home.findViewById(R.id.main_tab_topic).performClick();
		Host.settle();
		Host.shot(home, "h_topic");
		home.findViewById(R.id.main_tab_user).performClick();
		Host.settle();
		Host.shot(home, "h_user");
		MainActivity main = HomeTest.start(MainActivity.class);
		for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(5);
		Host.settle();
		Host.shot(main, "h_video");
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(0);
		Host.settle();
		main.findViewById(R.id.button_more_columns).performClick();
		Host.settle();
		Host.shot(main, "h_channels");
	}
}
