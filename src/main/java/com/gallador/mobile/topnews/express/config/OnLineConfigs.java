/*
 * Loads remote feature and ad switches once through the Umeng online config agent and keeps them
 * in a single, lazily built instance. getInstance builds the instance on its first call. The
 * constructor fetches every parameter as a string and turns it into a boolean or int through the
 * two parse helpers, each falling back to a fixed default when the value is absent or unreadable.
 * After that the getters only return the stored values; nothing in this class fetches the
 * parameters again.
 */
package com.gallador.mobile.topnews.express.config;

import android.content.Context;

import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class OnLineConfigs {

	// 获取在线参数 
	private static OnLineConfigs mInstance = null;
	
	// 视频总开关
	private boolean VideoOnOff = true;
	// 启屏页开关
	private boolean StartPageOnOff = true;
	// 列表页开关
	private boolean ListPageOnOff = true;
	// 内容页开关
	private boolean ContentPageOnOff = true;
	// 内容页广告显示间隔
	private int ContentIntervalNum = 3;

	// 列表页广告起始位置
	private int ListStartPos = 6;
	// 列表页广告显示间隔
	private int ListIntervalNum = 8;
	// 列表页广告发现位置
	private int ListDiscoverPos = 4;
	// 启动页广告显示间隔
	private int OpenIntervalNum = 40;
	// 启动页默认广告显示次数
	private int OpenCannelNum = 3;
	//铁血自有广告开关
	private boolean GalladorADOnOff = false;
	//广告显示概率
	private int GalladorADChance = 50;
	//是否置顶显示
	private boolean GalladorADIsTop = false;
	//内容页大图是否显示广告
	private boolean GalladorContentBigAD = false;	
	//内容页小图是否显示广告
	private boolean GalladorContentSmallAD = false;	
	/**
	 * Set by the constructor and replaced on each later getInstance call; in this class it is read
	 * only while the constructor fetches parameters.
	 */
	private Context context = null;

	private OnLineConfigs(Context mContext) {
		context = mContext;
		String videoValue = OnlineConfigAgent.getInstance().getConfigParams(context, "VideoOnOff");
		String startPageValue = OnlineConfigAgent.getInstance().getConfigParams(context, "StartPageOnOff");
		String listPageValue = OnlineConfigAgent.getInstance().getConfigParams(context, "ListPageOnOff");
		String contentPageValue = OnlineConfigAgent.getInstance().getConfigParams(context, "ContentPageOnOff");
		String listStartValue = OnlineConfigAgent.getInstance().getConfigParams(context, "ListStartPos");
		String listIntervalValue = OnlineConfigAgent.getInstance().getConfigParams(context, "ListIntervalNum");
		String listDiscoverValue = OnlineConfigAgent.getInstance().getConfigParams(context, "ListDiscoverPos");
		String contentIntervalNumValue = OnlineConfigAgent.getInstance().getConfigParams(context, "ContentIntervalNum");
		String openIntervalNumValue = OnlineConfigAgent.getInstance().getConfigParams(context, "OpenIntervalNum");
		String OpenCannelNumValue = OnlineConfigAgent.getInstance().getConfigParams(context, "OpenCannelNum");
		String GalladorADOnOffValue = OnlineConfigAgent.getInstance().getConfigParams(context, "GalladorADOnOff");
		String GalladorADChanceValue = OnlineConfigAgent.getInstance().getConfigParams(context, "GalladorADChance");
		// This reads the key "GalladorADTop", not "GalladorADIsTop", so the remote parameter must use
		// that name.
		String GalladorADIsTopValue = OnlineConfigAgent.getInstance().getConfigParams(context, "GalladorADTop");
		String GalladorContentBigADValue = OnlineConfigAgent.getInstance().getConfigParams(context, "GalladorContentBigAD");
		String GalladorContentSmallADValue = OnlineConfigAgent.getInstance().getConfigParams(context, "GalladorContentSmallAD");

		// Every field is reassigned here, so the fallbacks passed in these calls, not the field
		// initializers, are the real defaults. With no remote value, StartPageOnOff and
		// ListPageOnOff become false even though their fields start as true. The numeric fallbacks
		// match the initializers.
		VideoOnOff = StringParseBoolean(videoValue,true);
		StartPageOnOff =StringParseBoolean(startPageValue,false);
		ListPageOnOff=StringParseBoolean(listPageValue,false);
		ContentPageOnOff=StringParseBoolean(contentPageValue,true);

		// Parsed numbers are not range-checked, so a remote zero or negative position or interval
		// is stored as it is.
		ListStartPos=StringParseInt(listStartValue,6);
		ListIntervalNum=StringParseInt(listIntervalValue,8);
		ListDiscoverPos=StringParseInt(listDiscoverValue,4);
		ContentIntervalNum=StringParseInt(contentIntervalNumValue,3);
		OpenIntervalNum=StringParseInt(openIntervalNumValue,40);
		OpenCannelNum=StringParseInt(OpenCannelNumValue,3);
		GalladorADOnOff = StringParseBoolean(GalladorADOnOffValue,false);
		GalladorADChance = StringParseInt(GalladorADChanceValue,50);
		GalladorADIsTop = StringParseBoolean(GalladorADIsTopValue,false);
		GalladorContentBigAD =StringParseBoolean(GalladorContentBigADValue,false);
		GalladorContentSmallAD = StringParseBoolean(GalladorContentSmallADValue,false);
	}

	/**
	 * Empty input, as judged by StringUtils.isEmpty, keeps the default. Any other value becomes
	 * true only if it equals "true" ignoring case. So "TRUE" gives true, while "yes", "1" or "on"
	 * give false, even when the default is true.
	 */
	private boolean StringParseBoolean (String value,boolean defaultvalue){
		if(!StringUtils.isEmpty(value)){
			try{
				defaultvalue = value.toLowerCase().equals("true") ? true:false;
			}catch (Exception ex){
				// 解析失败时使用默认值
			}
		}
		return defaultvalue;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; the
	 * exception is caught and the default stays. For example, "12" gives 12, but " 12" with a
	 * leading space, or "12.5", falls back to the default.
	 */
	private int StringParseInt (String value,int defaultvalue){
		int parsevalue = defaultvalue;
		try {
			parsevalue = Integer.parseInt(value);
		} catch (Exception ex) {
			// 解析失败时使用默认值
		}
		return parsevalue;
	}

	/**
	 * Parameters are read only on the first call. Later calls just swap in the new context, so
	 * remote values that change afterwards are never picked up by this instance.
	 */
	public static OnLineConfigs getInstance(Context mContext) {
		if (mInstance == null){
			mInstance = new OnLineConfigs(mContext);
		}else{
			mInstance.context = mContext;
		}
		return mInstance;
	}

	public boolean isVideoOnOff() {
		return VideoOnOff;
	}

	public boolean isStartPageOnOff() {
		return StartPageOnOff;
	}

	public boolean isListPageOnOff() {
		return ListPageOnOff;
	}

	public boolean isContentPageOnOff() {
		return ContentPageOnOff;
	}

	public int getListStartPos() {
		return ListStartPos;
	}

	public int getListIntervalNum() {
		return ListIntervalNum;
	}

	public int getListDiscoverPos() {
		return ListDiscoverPos;
	}

	public int getContentIntervalNum() {
		return ContentIntervalNum;
	}
	public int getOpenIntervalNum() {
		return OpenIntervalNum;
	}
	public int getOpenCannelNum() {
		return OpenCannelNum;
	}

	public boolean getGalladorADOnOff() {
		return GalladorADOnOff;
	}

	public int getGalladorADChance() {
		return GalladorADChance;
	}

	public boolean getGalladorADIsTop() {
		return GalladorADIsTop;
	}

	public boolean getGalladorContentBigAD() {
		return GalladorContentBigAD;
	}

	public boolean getGalladorContentSmallAD() {
		return GalladorContentSmallAD;
	}
}
