/*
 * Sets up app-wide services at startup and keeps them for the rest of the app: preference, data
 * and cache controllers, the theme, a lazily created database helper, image loading, video
 * decoding, online config, social share and login, and two push channels. onCreate runs these
 * steps in a fixed order: init publishes the singleton first, and the controllers are built before
 * any step that reads or writes preferences. Mode flags are loaded from preferences into public
 * fields, and each setter updates its field and saves the value, so the two stay in step. Incoming
 * custom push messages are de-duplicated by news id and shown as system notifications.
 */
package com.gallador.mobile.topnews.express;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.gallador.mobile.topnews.express.api.ADApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.controller.CacheController;
import com.gallador.mobile.topnews.express.controller.DataController;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.db.SQLHelper;
import com.gallador.mobile.topnews.express.db.dao.PushNewsDao;
import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.receiver.NotificationBroadcastReceiver;
import com.gallador.mobile.topnews.express.receiver.XiaomiPushMessageReceiver;
import com.gallador.mobile.topnews.express.theme.AppTheme;
import com.gallador.mobile.topnews.express.ui.activity.UmengPushNotificationActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewsApplication extends Application {
	/**
	 * Set in init(), the first step of onCreate, so getInstance() returns null only before the
	 * application object is created.
	 */
	private static NewsApplication sInstance;
	public static UMSocialService umSocialService_Share;
	public static UMSocialService umSocialService_login;
	private SQLHelper sqlHelper;
	private PreferenceController mPreferenceController;
	private CacheController mCacheController;
	private DataController mDataController;
	private AppTheme mAppTheme;
	public AppException appException;
	public static String sMarketName = "";
	public static String mPhoneIMEI = "";
	public static int sVersionCode;
	public static String sVersionName;
	public boolean picMode;
	public boolean GPRSMode;
	public boolean isNightModel;
	public boolean pushMode;
	public boolean ifPublish;
	public boolean ifEssence = true;
	public PushAgent mPushAgent;
	static int messageNotificationID = 1;
	public static boolean sRefershType = false;
	public static boolean sRefershLogin = false;
	
	/**
	 * Static rather than per-instance, so any code can read the value through the static getter
	 * without first getting the singleton.
	 */
	public static String playUrl;
	
	public static boolean ifFirstLoad = true;

	public static String getPlayUrl() {
		return playUrl;
	}

	public static void setPlayUrl(String playUrl) {
		NewsApplication.playUrl = playUrl;
	}

	public boolean ifThirdPlatLogin = false;
	/**
	 * Shared, app-wide lists that start empty; no code here adds to them.
	 */
	public List<Object> refershlistAd = new ArrayList<Object>(); // 广告1刷新
	public List<Object> refershlistAd2 = new ArrayList<Object>(); // 广告2刷新
	public List<Object> refershlistAd3 = new ArrayList<Object>(); // 广告3刷新

	public List<Object> refershContentBDAd = new ArrayList<Object>();
	public List<Object> refershContentJDAd = new ArrayList<Object>();

	public List<Object> refershListGalladorAd = new ArrayList<Object>();

	public List<Object> refershListGalladorRefAd = new ArrayList<Object>();
	public List<Object> refershListGalladorContentBigAd = new ArrayList<Object>();
	public List<Object> refershListGalladorContentSmallAd = new ArrayList<Object>();

	public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
	public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";
	
	/**
	 * Static and created at most once, in initXiaomiPush, so it survives across calls and is
	 * exposed through getHandler().
	 */
	private static XiaomiPushMessageReceiver.XiaomiPushHandler handler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Must come first: it sets sInstance, which getSQLHelper and getInstance() rely on.
		init();
		
		umSocialService_Share = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		umSocialService_login = UMServiceFactory.getUMSocialService("com.umeng.login");
		umSocialService_login.getConfig().setSsoHandler(new SinaSsoHandler());

		// The controllers must exist before any of the following init steps, because most of them
		// read or write mPreferenceController.
		initControllers();
		initUserLogin();
		initGalladorSplashAd();
		initDayNightModel();
		initifEssence();
		initPicMode();

		initImageLoader(getApplicationContext());
		initPackageInfo();
		getMarketName();
		initPush();
		initXiaomiPush();
		initPushMode();
		initVideo();
		initOnLineConfig();

	}

	public static synchronized NewsApplication getInstance() {
		return sInstance;
	}
	
	/**
	 * Forces the flag to false and saves false on every start, whatever value was stored before.
	 */
	private void initifEssence() {
		ifEssence = false;
		mPreferenceController.setifEssence(false);
	}

	public void setIfEssence(boolean ifEssence) {
		mPreferenceController.setifEssence(ifEssence);
	}

	/**
	 * 在线更新参数
	 */
	private void initOnLineConfig() {

		OnlineConfigAgent.getInstance().updateOnlineConfig(getApplicationContext());
	}

	private void initVideo() {
		try {
			// Loads the video library with the raw resource named libarm, looked up by name at run
			// time; the preference is cleared only if initialization does not throw.
			Vitamio.initialize(getApplicationContext(), getResources().getIdentifier("libarm", "raw", getPackageName()));
			getPreferenceController().setFirstDecoder(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initPushMode() {
		// Only reads the saved setting; push is switched on or off through setPushMode.
		pushMode = mPreferenceController.isEnablePushMode();
	}

	private void initPush() {
		mPushAgent = PushAgent.getInstance(this);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				UmengListener umengListener = new UmengListener();
				// Handles custom (non-notification) messages: counts the push, then notifies only
				// for a news id not yet stored.
				umengListener.pushUmengNum(context);
				Map<String, String> value = msg.extra;
				String newsId = value.get("NewsId");
				PushNewsDao push = new PushNewsDao(context);
				// The id is saved before the notification is built, so a repeat delivery of the
				// same NewsId is dropped silently.
				if (push.hasData(newsId) == false) {
					push.add(newsId);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentTitle("系统:" + value.get("NewsTitle"));
					builder.setContentText(msg.custom);
					builder.setSmallIcon(R.drawable.notice_icon);	
					// Newer platforms route clicks and dismissals through
					// NotificationBroadcastReceiver; older ones open UmengPushNotificationActivity
					// directly.
					if (Build.VERSION.SDK_INT > 11) {
						// Whole seconds since the epoch, used as the notification id: for
						// 1,500,000,000,250 ms the id is 1,500,000,000, so two messages in the
						// same second share an id and the later one replaces the earlier.
						int notifyId = (int) (System.currentTimeMillis() / 1000);
						Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
						intentClick.setAction("notification_clicked");
						intentClick.putExtra("type", notifyId);
						intentClick.putExtra("Title", value.get("NewsTitle"));
						intentClick.putExtra("Id", value.get("NewsId"));
						intentClick.putExtra("ContentType", value.get("ContentType"));
						intentClick.putExtra("EXTRA_KEY_MSG", msg.getRaw().toString());

						// A random request code per PendingIntent keeps them distinct, so
						// FLAG_UPDATE_CURRENT does not overwrite the extras of another message's
						// pending notification.
						PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intentClick,
								PendingIntent.FLAG_UPDATE_CURRENT);

						Intent intentCancel = new Intent(context, NotificationBroadcastReceiver.class);
						intentCancel.setAction("notification_cancelled");
						intentCancel.putExtra("type", notifyId);
						intentCancel.putExtra("EXTRA_KEY_MSG", msg.getRaw().toString());
						PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intentCancel,
								PendingIntent.FLAG_UPDATE_CURRENT);

						Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						builder.setSound(uri);

						builder.setContentIntent(pendingIntentClick);
						builder.setDeleteIntent(pendingIntentCancel);
						builder.setAutoCancel(true);
						NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						mNotificationManager.notify(notifyId, builder.build()); // 通过通知管理器发送通知

					} else {
						Intent intent = new Intent(context, UmengPushNotificationActivity.class);
						intent.putExtra("Title", value.get("NewsTitle"));
						intent.putExtra("Id", value.get("NewsId"));
						intent.putExtra("ContentType", value.get("ContentType"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						PendingIntent contentIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_ONE_SHOT);
						builder.setContentIntent(contentIntent);

						// 发送通知
						NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						Notification mNotification = builder.build();
						// On this branch sound and auto-cancel are set directly on the
						// Notification instead of through the builder.
						mNotification.defaults = Notification.DEFAULT_SOUND;
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
						int notifyId = (int) (System.currentTimeMillis() / 1000);
						mNotificationManager.notify(notifyId, mNotification);
						messageNotificationID++;
					}
				}
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Notification mNotification = null;
				switch (msg.builder_id) {
				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(R.id.notification_text, msg.text);
					myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					mNotification = builder.build();
					// contentView is also set directly on the built Notification, besides
					// setContent on the builder.
					mNotification.contentView = myNotificationView;
					break;
				default:
					mNotification = super.getNotification(context, msg);
					break;
				}
				return mNotification;
			}

			@Override
			public void dealWithNotificationMessage(Context context, UMessage msg) {
			}
		};
		
		mPushAgent.setMessageHandler(messageHandler);

	}

	/**
	 * Saves the choice, then turns both push channels on or off together.
	 */
	public void setPushMode(boolean pushMode) {
		this.pushMode = pushMode;
		mPreferenceController.saveEnablePushMode(pushMode);
		if (pushMode) {
			mPushAgent.enable();
			// Registers with Xiaomi push only when running in the main process, so other app
			// processes do not register again.
			if (shouldInit()) {
				MiPushClient.registerPush(this, APP_ID, APP_KEY);
			}
		} else {
			mPushAgent.disable();
			MiPushClient.unregisterPush(this);
		}
	}

	public void initPicMode() {
		// Copies the saved picture mode into the public field; setPicMode writes it back.
		picMode = mPreferenceController.PicMode();
	}

	public void setPicMode(boolean picMode) {
		this.picMode = picMode;
		mPreferenceController.saveEnablePicMode(picMode);
	}

	public void setGPRSMode(boolean GPRSMode) {
		this.GPRSMode = GPRSMode;
		mPreferenceController.saveEnableGPRSMode(GPRSMode);
	}

	public void initDayNightModel() {
		isNightModel = mPreferenceController.isDarkMode();
	}

	public void setDayNightModel(boolean isNightModel) {
		this.isNightModel = isNightModel;
		mPreferenceController.saveDarkMode(isNightModel);
	}

	public void setIfPublish(boolean ifPublish) {
		this.ifPublish = ifPublish;
		mPreferenceController.saveEnableIfPublish(ifPublish);
	}

	private void init() {
		sInstance = this;
		appException = new AppException();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			mPhoneIMEI = telephonyManager.getDeviceId(); // 获取设备IMEI
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void initControllers() {
		mPreferenceController = new PreferenceController(this);
		mDataController = new DataController(this);
		mCacheController = new CacheController(this);
		mAppTheme = new AppTheme(this);
	}

	public PreferenceController getPreferenceController() {
		return mPreferenceController;
	}

	public CacheController getCacheController() {
		return mCacheController;
	}

	public DataController getDataController() {
		return mDataController;
	}

	public AppTheme getAppTheme() {
		return mAppTheme;
	}

	public AppTheme.ThemeMode getCurrentTheme() {
		return getAppTheme().getTheme();
	}

	private void initUserLogin() {
		UserApi.Login(this);
	}

	private void initGalladorSplashAd() {
		ADApi.getGalladorSplashAd(this);
	}

	/**
	 * 获得数据库的操作对象
	 * 
	 * @return
	 */
	public SQLHelper getSQLHelper() {
		// Created on first use and kept, using the singleton as its context; later calls return
		// the same helper.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(sInstance);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate() {
		// Closes the helper only if it was ever created.
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

	private void initPackageInfo() {
		PackageManager pm = getPackageManager();
		try {
			// On NameNotFoundException both static fields keep their defaults: null name and code
			// 0.
			sVersionName = pm.getPackageInfo(getPackageName(), 0).versionName;
			sVersionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getMarketName() {
		try {
			ApplicationInfo appi = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Reads the UMENG_CHANNEL meta-data entry from the manifest and caches it in the
			// static field as well as returning it; on NameNotFoundException the result is an
			// empty string.
			sMarketName = appi.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			sMarketName = "";
			e.printStackTrace();
		}

		return sMarketName;
	}

	/**
	 * 获得包信息，如果没有合适的权限或者找不到指定包名，则返回empty
	 * 
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		// Never returns null: on failure it returns a new, empty PackageInfo.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	private void initImageLoader(Context context) {
		// Decodes on threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), keeps one size per image
		// in memory, names disk cache files by MD5, and serves the newest queued request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void initXiaomiPush() {
		// Installs a logger whose methods do nothing, silencing Xiaomi push SDK logging.
		Logger.setLogger(this, new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
			}

			@Override
			public void log(String content) {
			}
		});

		if (handler == null) {
			handler = new XiaomiPushMessageReceiver.XiaomiPushHandler(getApplicationContext());
		}

	}

	// 判断当前是否运行在主进程中
	public boolean shouldInit() {
		// Returns true only if some running process has this process's pid and is named exactly
		// the package name, i.e. the default main process; otherwise false.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static XiaomiPushMessageReceiver.XiaomiPushHandler getHandler() {
		return handler;
	}

}
