/*
 * Binds ReplyBean comments into list rows: publisher name, relative creation time, like count and
 * state, reply text with the target user name highlighted, and the publisher avatar. Like state is
 * read from NewsCommentVoteDao on each bind. A click on an unliked row updates the row and the
 * bean at once, then posts a DINGREPLY message carrying the reply to a new UserOptHandler. Avatars
 * load through the shared ImageLoader only on Wi-Fi or when the application's picMode flag is set;
 * otherwise a placeholder drawable is shown.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.bean.ReplyBean;
import com.gallador.mobile.topnews.express.db.dao.NewsCommentVoteDao;
import com.gallador.mobile.topnews.express.handler.UserOptHandler;
import com.gallador.mobile.topnews.express.utils.DateTimeUtils;
import com.gallador.mobile.topnews.express.utils.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 评论详情适配器
 *
 */
public class ReplyListAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater = null;
    /**
     * Shared by reference with the caller; getCount treats null as empty.
     */
    ArrayList<ReplyBean> replyList;

    // ImageLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Starts at 480 and is replaced by the display width in the constructor.
     */
    protected int imgWidth = 480; // 图片放缩的大小 按照屏幕的宽度

    public ReplyListAdapter(Activity activity, ArrayList<ReplyBean> mList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.replyList = mList;

        // Avatars are cached in memory and on disk and decoded without scaling as RGB_565, which
        // takes 2 bytes a pixel instead of the 4 of ARGB_8888. The view is not cleared before
        // loading, so a recycled row keeps its old image until the new one is set.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
                .resetViewBeforeLoading(false).build();

        imgWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public void setList(ArrayList<ReplyBean> mList) {
        this.replyList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of throwing; for a non-empty list, an
        // out-of-range position still throws from ArrayList.get.
        return replyList == null || replyList.size() == 0 ? null : replyList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // Child views are looked up only on first inflation and then reused through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reply_list_item, null);
            mHolder = new ViewHolder();
            mHolder.item_title = (TextView) convertView
                    .findViewById(R.id.item_title);
            mHolder.item_source = (TextView) convertView
                    .findViewById(R.id.item_username);
            mHolder.user_image = (ImageView) convertView
                    .findViewById(R.id.item_userface);
            mHolder.publish_time = (TextView) convertView
                    .findViewById(R.id.publish_time);
            mHolder.ding_image = (ImageView) convertView
                    .findViewById(R.id.ding_img);
            mHolder.ding_count = (TextView) convertView
                    .findViewById(R.id.dingCount);
            mHolder.ding_layout = (LinearLayout) convertView.findViewById(R.id.ding_layout);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end of the list.
        if (replyList.size() > position) {
            final ReplyBean reply = replyList.get(position);
            // A final copy of the holder lets the click listener reach this row's views.
            final ViewHolder holder = mHolder;
            // 如果一项评论的id在数据库，那么不再可以赞(依据是否被赞过)
            NewsCommentVoteDao commentdb = new NewsCommentVoteDao(activity);
            // A nonzero stored vote means this comment was already liked on this device. The row
            // then shows the clicked state; the count is set again below from the reply, which
            // holds the like (the server counts it, and a click here records it).
            int type = commentdb.getCommentVote(reply.getId());
            if (type != 0) {
                mHolder.ding_image.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.ding_has_clicked));
                mHolder.ding_count.setText((reply.getDingCount() + 1) + "");
                mHolder.ding_layout.setOnClickListener(null);
                mHolder.ding_count.setTextColor(activity.getResources().getColor(
                    R.color.content_item_btn_text_color_clicked));
            } else {
                // A recycled row may still show a liked reply's icon and colour; the title keeps the
                // layout's default text colour.
                mHolder.ding_image.setImageResource(R.color.detail_title_text_color);
                mHolder.ding_count.setTextColor(mHolder.item_title.getTextColors());
                // Set fresh on each bind, so the listener captures this position's reply and not
                // the one a recycled row showed before.
                mHolder.ding_layout.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // 点一下后 就不让再点了
	                    holder.ding_layout.setOnClickListener(null);
	                    // 赞数前台+1
	                    holder.ding_count.setText((reply.getDingCount() + 1) + "");
	                    // The reply keeps the new count, so binding the row again shows it too.
	                    reply.setDingCount(reply.getDingCount() + 1);
	                    holder.ding_count.setTextColor(activity.getResources().getColor(
	                            R.color.content_item_btn_text_color_clicked));
	                    holder.ding_image.setImageDrawable(activity
	                            .getResources().getDrawable(
	                                    R.drawable.ding_has_clicked));
	                    // 向后台提交
	                    UserOptHandler mHandler = new UserOptHandler(activity);
	                    // sendToTarget only queues the message, so the row is already updated
	                    // before the handler runs.
	                    mHandler.obtainMessage(ConstantApi.DINGREPLY, reply).sendToTarget();
	                }
	            });
            }
            mHolder.item_source.setText(reply.getPublisherName());
            // 时间格式化
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // Creation time is in seconds and is multiplied by 1000 for Date, the same conversion
            // used for publish times.
            String date = simpleDateFormat
                    .format(new Date(reply.getCreateTime() * 1000));
            mHolder.publish_time.setText(DateTimeUtils.getDateDiff(date) + "");
            // With article id 0, the content itself already carries any "回复" prefix, so the name
            // is located inside it.
            if(reply.getArticleId() == 0){
                //该评论不是发表对用户的评论
                if(reply.getContent().contains("回复")){
                    // For content "回复Tom：hi", fstart is 0 + 2 = 2 and fend is 5, the index of the
                    // full-width colon, so the span covers "Tom". With no colon, indexOf gives -1,
                    // fend is not above fstart, and plain text is shown.
                    int fstart = reply.getContent().indexOf("回复") + 2;
                    int fend =reply.getContent().indexOf("：");
                    SpannableStringBuilder style = new SpannableStringBuilder(reply.getContent());
                    if(fend > fstart){
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#006699")),fstart,fend,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        mHolder.item_title.setText(style);
                    }else{
                        mHolder.item_title.setText(reply.getContent());
                    }
                }else{
                    mHolder.item_title.setText(reply.getContent());
                }
            }else{
                //评论是回复的对用户的评论
                if(reply.getTargetCommentId() != reply.getTopTargetCommentId()){
                    String realContent = "回复" + reply.getTargetUserName() + "：" + reply.getContent();
                    int fstart = realContent.indexOf(reply.getTargetUserName());
                    int fend = fstart + reply.getTargetUserName().length();
                    SpannableStringBuilder style = new SpannableStringBuilder(realContent);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#006699")),fstart,fend,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mHolder.item_title.setText(style);
                }else{
                    String realContent = reply.getContent();
                    mHolder.item_title.setText(realContent);
                }
            }

            // This runs after the like branch, so the count shown is always the reply's stored
            // value, replacing the text set above.
            mHolder.ding_count.setText(reply.getDingCount() + "");
            
            // Every callback is empty, so loading results change nothing beyond what displayImage
            // itself does.
            ImageLoadingListener iconlistener = new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            };

            // Avatars download on Wi-Fi, or on any connection when picMode is set.
            if (NetUtil.isWIFIConnection(activity) || NewsApplication.getInstance().picMode) {
                imageLoader.displayImage(reply.getPublisherIcon(), mHolder.user_image,options, iconlistener);
            } else {
                // The placeholder replaces any avatar left in a recycled row.
                mHolder.user_image.setImageResource(R.drawable.user_subscribe);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of reply_list_item for reuse across binds.
     */
    static class ViewHolder {
        TextView item_title;
        TextView item_source;
        TextView comment_count;
        TextView publish_time;
        TextView ding_count;
        ImageView ding_image;
        ImageView user_image;
        LinearLayout ding_layout;
    }
}
