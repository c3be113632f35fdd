/*
 * Shows a full-screen pager over the images of one news detail. Image URLs are collected from the
 * detail's content list, skipping entries with no image. Each page loads its URL through the base
 * activity's imageLoader, and tapping any image closes the screen. A counter shows the one-based
 * position out of the total.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.ImgAndTxtBean;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文图片浏览：逐页显示详情中的图片，从点击的那一张开始
 */
public class ImagePagerFlowActivity extends BaseActivity {

	List<String> mImages = new ArrayList<String>();
	TextView mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// The intent must carry a serialized NewsDetailBean under "newsDetail"; without it, detail
		// is null and the loop below fails.
		NewsDetailBean detail = (NewsDetailBean) getIntent().getSerializableExtra("newsDetail");
		for (ImgAndTxtBean img : detail.getContentList()) {
			if (img.getImg() != null && !img.getImg().equals("")) {
				mImages.add(img.getImg());
			}
		}
		mIndex = (TextView) findViewById(R.id.image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerFlowActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				imageLoader.displayImage(mImages.get(position), image, displayImageOptions);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// indexOf returns -1 when the tapped URL is missing or is not among the kept images, and
		// max turns that into the first page. For example, the third kept image gives index 2 and
		// the counter shows 3/N.
		int current = Math.max(0, mImages.indexOf(getIntent().getStringExtra("currentImageUrl")));
		pager.setCurrentItem(current);
		// Called directly because setting the first item on a new pager does not report a page
		// change.
		showIndex(current);
	}

	private void showIndex(int position) {
		// Turns the zero-based page into a one-based count: position 0 of 5 images shows 1/5.
		mIndex.setText((position + 1) + "/" + mImages.size());
	}

	@Override
	protected String getPageName() {
		return "ImagePagerFlowActivity";
	}
}
