package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallador.mobile.topnews.express.api.bean.ApiMessageBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResLookTmp {
	Activity open(Class<? extends Activity> c, Intent i, String name) throws Exception {
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		Host.settle();
		Host.shot(a, name);
		return a;
	}

	void all(String p) throws Exception {
		Host.server();
		Host.settle();
		String pk = "com.gallador.mobile.topnews.express.ui.activity.";
		NewsBean news = NewsBean.parse(new JSONObject("{\"NewsId\":1,\"Title\":\"T\",\"Source_url\":\"http://v1.api.example/x\"}"));
		ApiMessageBean msg = new ApiMessageBean();
		msg.setID(2);
		msg.setTopCommentId(1);
		open((Class) Class.forName(pk + "NoticeDetailActivity"), new Intent().putExtra("msg", msg), p + "noticedetail");
		Activity r = open((Class) Class.forName(pk + "ReportActivity"), new Intent().putExtra("news", news), p + "report");
		r.findViewById(R.id.radio4).performClick();
		Host.settle();
		Host.shot(r, p + "report4");
		Activity d = open((Class) Class.forName(pk + "DetailViewActivity"), new Intent().putExtra("news", news), p + "detailview");
		d.findViewById(R.id.top_more_title).performClick();
		Host.settle();
		View dv = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
		dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
		dump(dv, "");
		android.app.Dialog w = new com.gallador.mobile.topnews.express.dialog.DialogWebAction(d, news, (android.webkit.WebView) d.findViewById(R.id.pageWebView));
		w.show();
		Host.settle();
		System.out.println("LOOK plain");
		dump(w.getWindow().getDecorView(), "");
		w.dismiss();
		w = new com.gallador.mobile.topnews.express.dialog.DialogWebAction(d, news, (android.webkit.WebView) d.findViewById(R.id.pageWebView));
		w.getWindow().setLayout(-1, -2);
		w.show();
		Host.settle();
		System.out.println("LOOK setLayout");
		dump(w.getWindow().getDecorView(), "");
		w.dismiss();
		Host.shot(d, p + "detailview_more");
	}

	@Test
	public void nm() throws Exception {
		Host.server();
		Host.settle();
		Activity a = open((Class) Class.forName("com.gallador.mobile.topnews.express.ui.activity.NewMainActivity"), new Intent(), "nm");
		View d = a.getWindow().getDecorView();
		dump(d, "");
	}

	void dump(View v, String ind) {
		int[] l = new int[2];
		v.getLocationInWindow(l);
		System.out.println("LOOK " + ind + v.getClass().getSimpleName() + " " + l[0] + "," + l[1] + " " + v.getWidth() + "x" + v.getHeight() + " pad" + v.getPaddingTop());
		if (v instanceof android.view.ViewGroup && ind.length() < 16)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test
	public void day() throws Exception {
		all("day_");
	}

	@Test
	public void night() throws Exception {
		NewsApplication.getInstance().setDayNightModel(true);
		NewsApplication.getInstance().isNightModel = true;
		all("night_");
	}
}
