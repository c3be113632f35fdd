/*
 * Settings switches are checked for both effects, on NewsApplication fields and on the stored
 * preferences. Night mode is followed through a rebuilt SettingActivity and open main screens
 * whose colors change and change back. The collection list is filled through CollectDao from a
 * real news page, then edited through the static header view and the edit flag that
 * MyCollectListActivity exposes. The server is started once for the class, and the tests share
 * app-wide state such as isNightModel.
 */
package com.gallador.mobile.topnews.express;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBeanList;
import com.gallador.mobile.topnews.express.controller.CacheController;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.db.dao.CollectDao;
import com.gallador.mobile.topnews.express.ui.NewsDetailPageJavaScriptInterface;
import com.gallador.mobile.topnews.express.ui.activity.MainActivity;
import com.gallador.mobile.topnews.express.ui.activity.MoreAppListActivity;
import com.gallador.mobile.topnews.express.ui.activity.MyCollectListActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewMainActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.SettingActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and my collections. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@BeforeClass
	public static void startServer() {
		Host.server();
	}

	@Test
	public void settingsSwitchNightModeAndStoreTheOthers() throws Exception {
		// The main activity is built before the switch is clicked, so the test can see the change
		// reach an already open screen.
		NewsApplication app = NewsApplication.getInstance();
		PreferenceController prefs = app.getPreferenceController();
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();

		setting.findViewById(R.id.night_check).performClick();
		assertTrue(app.isNightModel);
		assertTrue(prefs.isDarkMode());
		// The night color of darkView is read straight from its ColorDrawable background on the
		// main activity.
		assertEquals(main.getResources().getColor(R.color.darkView_night),
				((ColorDrawable) main.findViewById(R.id.darkView).getBackground()).getColor());
		Host.settle();
		// After Host.settle the controller holds a new SettingActivity, so the old reference is
		// dropped and the activity is fetched again before reading its theme.
		assertNotSame(setting, controller.get());
		setting = controller.get();
		TypedValue background = new TypedValue();
		setting.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		assertEquals(setting.getResources().getColor(R.color.subscribe_bg_night), background.data);
		// Resetting the field and calling initDayNightModel must restore true from the stored
		// preference, which proves the switch was saved and not only set in memory.
		app.isNightModel = false;
		app.initDayNightModel();
		assertTrue(app.isNightModel);

		// Picture mode starts on, so one click turns it off both in app.picMode and in
		// PreferenceController.PicMode().
		setting.findViewById(R.id.pic_check).performClick();
		assertFalse(app.picMode);
		assertFalse(prefs.PicMode());
		// Push is clicked twice. The first click must disable the stored flag and the PushAgent;
		// the second must re-enable the agent.
		setting.findViewById(R.id.push_check).performClick();
		assertFalse(prefs.isEnablePushMode());
		assertFalse(app.mPushAgent.isEnabled());
		setting.findViewById(R.id.push_check).performClick();
		assertTrue(app.mPushAgent.isEnabled());

		setting.findViewById(R.id.font_big).performClick();
		// The large font setting is read back through NewsDetailPageJavaScriptInterface, which
		// reports 21; its other constructor arguments are null here.
		assertEquals(21, new NewsDetailPageJavaScriptInterface(setting, null, null, null, null).getTextSize());

		CacheController cache = app.getCacheController();
		// One entry is placed in the column disc cache and one in the key-value cache, so the
		// clear button is shown to empty both.
		cache.saveColumnsDiscCache(1, "{\"list\":[]}");
		cache.put("key", "value");
		assertNotNull(cache.loadColumnsDiscCache(1));
		setting.findViewById(R.id.clear_cache).performClick();
		assertNull(cache.loadColumnsDiscCache(1));
		assertNull(cache.get("key"));

		setting.findViewById(R.id.more_app).performClick();
		assertEquals(MoreAppListActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	private static int feedTitleColor(MainActivity main) {
		// Reads the text color of the first row after the headers on page 0 of the main view
		// pager.
		ListView list = HomeTest.page((ViewPager) main.findViewById(R.id.mViewPager), 0);
		return ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_title)).getCurrentTextColor();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nightModeRestylesAnOpenMainActivity() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.settle();
		// The day color is taken before night mode, so turning it off again must restore exactly
		// this value.
		int day = feedTitleColor(main.get());
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		setting.get().findViewById(R.id.night_check).performClick();
		Host.settle();
		Host.shot(main.get(), "main_night");
		assertNotEquals(day, feedTitleColor(main.get()));
		setting.get().findViewById(R.id.night_check).performClick();
		Host.settle();
		Host.shot(main.get(), "main_day");
		assertEquals(day, feedTitleColor(main.get()));
	}

	@Test
	public void collectionsListEditAndDelete() throws Exception {
		AtomicReference<JSONObject> answer = new AtomicReference<>();
		// Page 1 of news is fetched from the server so that the collected beans have real titles,
		// sources and times.
		NewsApi.getNewsBeanList(1, ConstantApi.NEWSTYPE_NEWS, "", answer::set, null);
		Host.waitFor(() -> answer.get() != null);
		List<NewsBean> news = NewsBeanList.parse(answer.get()).getDataList();
		CollectDao dao = new CollectDao(NewsApplication.getInstance());
		// Item 1 is added before item 0, yet row 0 must show item 0: the most recently added
		// collection is listed first.
		dao.add(news.get(1));
		dao.add(news.get(0));

		MyCollectListActivity collect = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.collect_list);
		Host.settle();
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals(news.get(0).getTitle(), ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		assertFalse(((TextView) row.findViewById(R.id.item_source)).getText().toString().isEmpty());
		assertFalse(((TextView) row.findViewById(R.id.publish_time)).getText().toString().isEmpty());
		// Delete icons stay hidden until edit mode is on.
		assertEquals(View.GONE, row.findViewById(R.id.imageView_delete).getVisibility());

		list.performItemClick(row, 0, 0);
		assertEquals(NewsDetailActivity.class.getName(),
				shadowOf(collect).getNextStartedActivity().getComponent().getClassName());

		// top_more_title is a static view of MyCollectListActivity; tapping it enters edit mode
		// and relabels it "完成".
		MyCollectListActivity.top_more_title.performClick();
		Host.settle();
		assertEquals("完成", MyCollectListActivity.top_more_title.getText().toString());
		list.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
		Host.settle();
		// Deleting a row removes it from the list and from CollectDao. The remaining row keeps its
		// delete icon, so edit mode is still on.
		assertEquals(1, list.getChildCount());
		assertFalse(dao.isNewsCollected(news.get(0).getNewsId()));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageView_delete).getVisibility());
		// Deleting the last collection also ends edit mode: isEditNews becomes false and the label
		// returns to "编辑".
		list.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
		assertTrue(dao.getNewsList().isEmpty());
		assertFalse(MyCollectListActivity.isEditNews);
		assertEquals("编辑", MyCollectListActivity.top_more_title.getText().toString());
	}
}
