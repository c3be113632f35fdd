/*
 * Detail page that also plays the detail's Source_url in a VideoView with media controls. Playback
 * is set up from showPage, and the video is paused when the page pauses.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gallador.mobile.topnews.express.R;

/**
 * 视频详情：正文页面上方播放视频（详情的 Source_url）
 */
public class VideoDetailActivity extends NewsDetailActivity {

	VideoView mVideoView;

	@Override
	protected void showPage() {
		super.showPage();
		// showPage can run several times; the null check starts the video only once. It also
		// starts while the base page still waits for ads.
		if (mNewsDetail != null && mVideoView == null) {
			mVideoView = (VideoView) findViewById(R.id.detail_video);
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.setVideoURI(Uri.parse(mNewsDetail.getSource_url()));
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}
}
