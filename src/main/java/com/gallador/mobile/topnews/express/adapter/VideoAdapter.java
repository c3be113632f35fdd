/*
 * Draws the articles of the video channel as a title, a play button and an inline VideoView, and
 * hands ad rows to NewsListAdapter. One static field records the playing view across all
 * VideoAdapter instances. Starting a video therefore stops whichever one played before, and
 * stopPlayer stops it from outside. The play URL is stored in NewsApplication and read back from
 * there before it is set on the view.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;

/**
 * The rows of the video channel: each plays its video inline; one plays at a time.
 */
public class VideoAdapter extends NewsListAdapter {

	/**
	 * Shared by every instance; null when nothing is playing.
	 */
	private static VideoView sPlaying;

	public VideoAdapter(Activity activity) {
		super(activity);
	}

	/** Stops the video that is playing, if any. */
	public static void stopPlayer(int type) {
		// Stops and hides the view, then clears the field so a second call does nothing.
		if (sPlaying != null) {
			sPlaying.stopPlayback();
			sPlaying.setVisibility(View.GONE);
			sPlaying = null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (!(item instanceof NewsBean)) {
			// Ad rows get a null convertView, so a video row is never handed to CollectAdapter to
			// reuse.
			return super.getView(position, null, parent);
		}
		final NewsBean news = (NewsBean) item;
		// Each article row is inflated fresh and convertView is ignored, so a VideoView bound to
		// one item is not reused for another.
		View row = LayoutInflater.from(mActivity).inflate(R.layout.item_video, parent, false);
		((TextView) row.findViewById(R.id.video_title)).setText(news.getTitle());
		final VideoView video = (VideoView) row.findViewById(R.id.video_view);
		row.findViewById(R.id.video_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the earlier video first so that only one plays at a time.
				stopPlayer(0);
				NewsApplication.setPlayUrl(news.getSource_url());
				video.setVisibility(View.VISIBLE);
				video.setVideoURI(Uri.parse(NewsApplication.getPlayUrl()));
				video.start();
				sPlaying = video;
			}
		});
		return row;
	}
}
