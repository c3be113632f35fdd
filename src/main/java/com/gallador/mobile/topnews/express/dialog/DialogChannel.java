/*
 * Lets the user move news channels between a draggable grid of subscribed channels and a grid of
 * other channels inside a dialog. On creation it loads both lists from the channel database and
 * binds them to their grids. When no other channels are stored, or the stored ones are stale, it
 * fetches the full channel list from the server, rebuilds the other list from every server channel
 * not already subscribed, and writes both lists back. A tap appends the item to the opposite
 * adapter and flies a bitmap snapshot of it across the window; only when the animation ends is the
 * item removed from the source adapter. The isMove flag is shared by the tap handler, the delayed
 * runnables and the animation listener, and it keeps moves from overlapping.
 */
package com.gallador.mobile.topnews.express.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.DragAdapter;
import com.gallador.mobile.topnews.express.adapter.OtherAdapter;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.bean.ChannelBean;
import com.gallador.mobile.topnews.express.api.bean.ChannelList;
import com.gallador.mobile.topnews.express.bean.ChannelItem;
import com.gallador.mobile.topnews.express.db.dao.ChannelManage;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.widget.DragGrid;
import com.gallador.mobile.topnews.express.widget.OtherGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DialogChannel extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Grid of channels that are not subscribed; tapping one of its items moves that item to the
	 * end of the user grid.
	 */
	private OtherGridView otherGridView;
	/** 用户栏目对应的适配器，可以拖动 */
	DragAdapter userAdapter;
	/** 其它栏目对应的适配器 */
	OtherAdapter otherAdapter;
	/** 其它栏目列表 */
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	/** 用户栏目列表 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * True from a tap to the end of its move animation; onItemClick ignores taps while it is
	 * set, so only one item moves at a time.
	 */
	boolean isMove = false;

	/**
	 * Subscribed channels; the items at positions 0 to 4 ignore taps, and the rest move to the
	 * other grid when tapped.
	 */
	private DragGrid userGridView;
	/**
	 * Shown while the channel list request runs, and hidden by both of its listeners.
	 */
	ProgressBar loading;
	/**
	 * The activity passed in, used as the context for the adapters, toasts and views made at
	 * runtime.
	 */
	private Activity mActivity;
	public DialogChannel(Activity activity) {
		super(activity, R.style.popuptoast_dialog);
		this.mActivity = activity;
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The layout must be set before initView looks up the grids, and initView must run
	        // before initData binds adapters to them.
	        setContentView(R.layout.pop_window_news_channel);
	        initView();
	        initData();
	    }

	    private void initView() {
	    	
	    	userGridView = (DragGrid) findViewById(R.id.userGridView);
	        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);

	        loading = (ProgressBar)findViewById(R.id.loading);
	    	
	    }
	    
	    private void initData() {
	    	// Both lists come straight from the database, and the casts require getUserChannel and
	    	// getOtherChannel to return ArrayList instances.
	    	userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).getUserChannel();
	        // 从数据库读取其他栏目数据
	        otherChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).getOtherChannel();
	        
	        userAdapter = new DragAdapter(mActivity, userChannelList);
	        userGridView.setAdapter(userAdapter);
	        
	        userGridView.setOnItemClickListener(this);
	        // Binds the other grid and decides whether a network refresh is needed.
	        getOtherChannelList();
	        
	        
	    }
	    
	    private void getOtherChannelList(){
	    	// The stored "other" channels show at once. With none stored the list is always
	    	// fetched. Otherwise it is refreshed only after more than one whole day.
	    	otherAdapter = new OtherAdapter(mActivity, otherChannelList);
	        otherGridView.setAdapter(otherAdapter);
	        otherGridView.setOnItemClickListener(this);
	    	if ( otherChannelList.size() <= 0) {// 无缓存，进行网络获取
	    		remoteData();
	    	}else{
	    	
		        // The stored time is in milliseconds and integer division drops partial days, so
		        // 47 hours gives days = 1 and no refresh, while 48 hours gives 2 and a refresh.
		        long lasttime = NewsApplication.getInstance().getPreferenceController().getLastAccountUserUpdate();
		        long now = System.currentTimeMillis();
		        
		        // 距上次更新的天数
		        long days = (now - lasttime)/(1000 * 60 * 60 * 24);
		        if (days > 1){
		        	
		        	// The time is saved before the request, so a failed fetch still waits for the
		        	// next interval; the empty-list branch saves no time.
		        	NewsApplication.getInstance().getPreferenceController().saveLastAccountUserUpdate();
		        	remoteData();
		        	
		        }
		        
		        
	    	}
	        
	        
	    	
	    }
	    
	    private void remoteData()
		{
	    	// Stays visible until one of the listeners below runs.
	    	loading.setVisibility(View.VISIBLE);
			Response.Listener<JSONObject> success = new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject response) {
			    	
			    	// A missing ok key reads as an empty string, which counts as failure and shows
			    	// the server's msg.
			    	String retcode = JSONUtils.getString(response, "ok", "");
			    	if ( retcode.equals("true"))
			    	{
			    		ChannelList channel;
						try {
							// Any exception from parsing or from rebuilding the lists lands in the
							// catch and shows a format-error toast instead of escaping the
							// listener.
							channel = ChannelList.parse(response);
							getOtherChannel(channel);//更新其他频道
						} catch (Exception e) {
							Toast.makeText(mActivity, "数据格式错误!", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
			    		
			    	}else{
			    		Toast.makeText(mActivity, "获取频道失败，"+JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT).show();
			    		
			    	}
			    	// Runs after both the success branch and the failure branch.
			    	loading.setVisibility(View.GONE);
					
				}
				
			};
			
			Response.ErrorListener err = new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					loading.setVisibility(View.GONE);
					Toast.makeText(mActivity, "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
					
				}
				
			};
			// The request is asynchronous, so the dialog keeps showing the stored lists until a
			// listener runs.
			NewsApi.getChannelList(success, err);
		}
	    
	    /**
	     * 获取其他的栏目
	     */
	    private void getOtherChannel(ChannelList channelList) {
	        // 所有的栏目
	    	int allChanelCount = channelList.getDataList().size() ;
	        // 已过滤的栏目，因为 部分栏目已经加入到用户订阅
	        
	    	otherChannelList.clear();
	        // 判断是否已添加
	        for (int i = 0; i < allChanelCount; i++) {
	            // A server channel is skipped when any subscribed channel has the same id, so the
	            // rebuilt list holds only the server channels that are not yet subscribed.
	            ChannelBean temp = channelList.getDataList().get(i);
	            boolean isSelect = false;
	            for (ChannelItem c : userChannelList) {
	                if (temp.getId() == (c.getId())) {
	                    isSelect = true;
	                    break;
	                }
	            }
	            // 未添加的
	            if (!isSelect) {
	            	// New items start unselected. orderId counts on from the user list by server
	            	// index: with 5 subscribed channels, the server item at index 3 gets 5 + 3 + 1
	            	// = 9, so skipped items leave gaps.
	            	ChannelItem c = new ChannelItem();
	            	c.setId(temp.getId());
	            	c.setName(temp.getNickName()); // nick name
	            	c.setSelected(0);
	            	c.setOrderId(userChannelList.size() + i +1);
	            	otherChannelList.add(c);
	            }
	        }
	        
	        // A fresh adapter is bound over the rebuilt list, and the click listener is set again.
	        otherAdapter = new OtherAdapter(mActivity, otherChannelList);
	        otherGridView.setAdapter(otherAdapter);
	        otherGridView.setOnItemClickListener(this);
	        
	        // Persists the rebuilt lists so the next opening reads them from the database.
	        saveNetChannel();
	    }
	    
	    private void saveNetChannel()
	    {
	    	// Everything is deleted first so both lists are written as the complete new set; the
	    	// user list is the one read in initData.
	    	ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).deleteAllChannel();
			ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).saveUserChannel(userChannelList);
			ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).saveOtherChannel(otherChannelList);
	    }

	    /**
	     * 保存当前的信息，然后后面有更新新闻
	     */
	    public void saveChannel() {
	        // 当数据发生变化的时候更新数据库
	    	ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).deleteAllChannel();
			// Saves the adapters' lists, which reflect moves and drags made in the dialog.
			ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).saveUserChannel(userAdapter.getChannnelLst());
			ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper()).saveOtherChannel(otherAdapter.getChannnelLst());
	    }
	    
	    /**
	     * Returns the user adapter's list as it stands after taps and drags, the same list
	     * saveChannel stores as the user channels.
	     */
	    public List<ChannelItem> changeChannel(){
	    	return userAdapter.getChannnelLst();
	    	
	    }

	@Override
	public void onClick(View v) {
		// Every id falls to the default case and is ignored.
		switch (v.getId()) {
		default:
			break;
		}

	}
	
	
	/** 点击ITEM栏目显示或者隐藏 */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // 如果点击的时候，之前动画还没结束，那么就让点击事件无效
        if (isMove) {
            return;
        }
        // The parent's id tells which grid was tapped, and so which way the item moves.
        switch (parent.getId()) {
        case R.id.userGridView:
        
            if (position > 4) {
                // position为 0 到 4 的不可以进行任何操作

                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    // The start point is in window coordinates, the same frame as the end point
                    // read later.
                    newTextView.getLocationInWindow(startLocation);
                    final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
                    // The target adapter's visibility is switched off before the item is appended,
                    // and switched back on when the animation ends.
                    otherAdapter.setVisible(false);
                    // 添加到最后一个
                    otherAdapter.addItem(channel);
                    // Set before the delayed work, so taps during the 50 ms wait are ignored as
                    // well.
                    isMove = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                                // Marks the tapped position in the source adapter;
                                // userAdapter.remove() drops it when the animation ends.
                                userAdapter.setRemove(position);
                            } catch (Exception e) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                
            }
            }
        	else{
        		// Taps on the first five subscribed channels do nothing.
        		return;
        	}

            break;
        case R.id.otherGridView:
        	// Same steps as for the user grid but in the opposite direction, and with no fixed
        	// positions.
        	final ImageView moveImageView = getView(view);
            if (moveImageView != null){
                TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final ChannelItem channel = ((OtherAdapter)parent.getAdapter()).getItem(position);
                userAdapter.setVisible(false);
                //添加到最后一个
                userAdapter.addItem(channel);
                isMove = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            //获取终点的坐标
                            userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            MoveAnim(moveImageView, startLocation , endLocation, channel, otherGridView);
                            // The marked item is dropped by otherAdapter.remove() when the
                            // animation ends.
                            otherAdapter.setRemove(position);
                        } catch (Exception e) {
                            isMove = false;
                        }
                    }
                }, 50L);
            	
            }

            break;

        default:
            break;
        }
    }
    
    /**
     * 点击ITEM移动动画
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
                                      final GridView clickGridView) {
        // initLocation belongs to the snapshot view and only sets its margins inside the overlay;
        // the path of the animation comes from startLocation and endLocation.
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
        		startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果结束的时候不停留在最后一帧
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
        	
            @Override
            public void onAnimationStart(Animation animation) {
                // isMove is already true from the tap; this keeps it set for the whole animation.
                isMove = true;
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
				
			}
			
            @Override
            public void onAnimationEnd(Animation animation) {
                // The snapshot and its overlay are removed so nothing stays on top of the grids.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                // instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof DragGrid) {
                	
                    // A DragGrid source means the item went to the other grid, so it is shown
                    // there and dropped from the user adapter; otherwise the reverse happens.
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                }else{
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                // Taps are accepted again only from this point.
                isMove = false;
            }
        });
    }
    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // The view is added first and then given margins equal to x and y, so (120, 300) puts its
        // top-left corner 120 px right and 300 px down inside the overlay.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }
    
    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        //window中最顶层的view
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mActivity);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }
    
    /**
     * 获取点击的Item的对应View，
     */
    private ImageView getView(View view) {
        // The old cache is destroyed so the snapshot shows the cell as it looks now; the cache is
        // turned off again once the bitmap is made.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // Every call returns a new ImageView.
        ImageView iv = new ImageView(mActivity);
        iv.setImageBitmap(cache);
        return iv;
    }
}
