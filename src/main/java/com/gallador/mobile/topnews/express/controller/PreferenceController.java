/*
 * Reads and writes the app's settings and small saved state in the application's default
 * SharedPreferences. Each setter goes through a put overload that opens an editor, writes one key
 * and commits it. Each getter supplies its own default for a key never written. The keys cover
 * switches such as push, pictures and dark mode, the account JSON and its update time, counters
 * for the rating prompt, and the splash ad content with its save time.
 */
package com.gallador.mobile.topnews.express.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.common.Constants;

/**
 * The app's settings and small saved state, kept in the default SharedPreferences.
 */
public class PreferenceController {

	/** 开屏广告数据的更新间隔：一天 */
	private static final long SPLASH_AD_UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

	/**
	 * Opened once in the constructor; every method reads or writes through it.
	 */
	private final SharedPreferences mPrefs;

	public PreferenceController(NewsApplication app) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private void put(String key, boolean value) {
		// commit writes to storage synchronously before returning, so each setter blocks on disk
		// I/O. The other overloads work the same way.
		mPrefs.edit().putBoolean(key, value).commit();
	}

	private void put(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	private void put(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	private void put(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public void setifEssence(boolean ifEssence) {
		put("ifEssence", ifEssence);
	}

	public void setFirstDecoder(boolean firstDecoder) {
		put("firstDecoder", firstDecoder);
	}

	/** 推送开关 */
	public boolean isEnablePushMode() {
		// Push and the picture switch both default to true, so they are on until a setter stores
		// false.
		return mPrefs.getBoolean("pushMode", true);
	}

	public void saveEnablePushMode(boolean pushMode) {
		put("pushMode", pushMode);
	}

	/** 非WiFi下是否加载图片 */
	public boolean PicMode() {
		return mPrefs.getBoolean("picMode", true);
	}

	public void saveEnablePicMode(boolean picMode) {
		put("picMode", picMode);
	}

	public void saveEnableGPRSMode(boolean GPRSMode) {
		put("GPRSMode", GPRSMode);
	}

	public void saveEnableIfPublish(boolean ifPublish) {
		put("ifPublish", ifPublish);
	}

	public boolean isDarkMode() {
		return mPrefs.getBoolean(Constants.DayNightModelKey, false);
	}

	public void saveDarkMode(boolean darkMode) {
		put(Constants.DayNightModelKey, darkMode);
	}

	/** 正文字号（像素） */
	public int getContentFontSize() {
		// Defaults to 18 until setContentFontSize stores another size.
		return mPrefs.getInt(Constants.FontModelKey, 18);
	}

	public void setContentFontSize(int size) {
		put(Constants.FontModelKey, size);
	}

	/** 账号信息：服务器 loginUserInfo 的 JSON，未登录为空 */
	public String getAccountUserInfo() {
		return mPrefs.getString("accountUserInfo", "");
	}

	public void saveAccountUserInfo(String json) {
		put("accountUserInfo", json);
	}

	public long getLastAccountUserUpdate() {
		return mPrefs.getLong("lastAccountUserUpdate", 0);
	}

	public void saveLastAccountUserUpdate() {
		// Stores the current wall-clock time in milliseconds, which getLastAccountUserUpdate later
		// returns; 0 there means the time was never saved.
		put("lastAccountUserUpdate", System.currentTimeMillis());
	}

	public String getAccountUserPhone() {
		return mPrefs.getString("accountUserPhone", "");
	}

	public void saveAccountUserPhoneInfo(String phone) {
		put("accountUserPhone", phone);
	}

	public boolean isFirstDing() {
		return mPrefs.getBoolean("firstDing", true);
	}

	public void setFirstDing(boolean firstDing) {
		put("firstDing", firstDing);
	}

	public boolean getFirstToUser() {
		return mPrefs.getBoolean("firstToUser", true);
	}

	public void setFirstToUser(boolean firstToUser) {
		put("firstToUser", firstToUser);
	}

	/** 评分提示：已接受、拒绝次数、启动次数 */
	public boolean getOpenAppOK() {
		return mPrefs.getBoolean("openAppOK", false);
	}

	public void setOpenAppOK(boolean ok) {
		put("openAppOK", ok);
	}

	public int getOpenAppCanelNum() {
		return mPrefs.getInt("openAppCanelNum", 0);
	}

	public void setOpenAppCanelNum(int num) {
		put("openAppCanelNum", num);
	}

	public int getOpenAppNum() {
		return mPrefs.getInt("openAppNum", 0);
	}

	public void setOpenAppNum(int num) {
		put("openAppNum", num);
	}

	/** True when the splash ad data was never saved or was saved a day or more ago. */
	public boolean isGalladorSplashADDataNeedUpdate() {
		// With nothing saved, the stored time reads as 0, the difference is the whole current
		// time, and the check is true. For example, a save at 1,000,000 ms and a current time of
		// 87,400,000 ms give 86,400,000, equal to the interval, so an update is due. A clock set
		// back before the saved time gives a negative difference and false.
		return System.currentTimeMillis() - mPrefs.getLong("galladorSplashAdTime", 0) >= SPLASH_AD_UPDATE_INTERVAL;
	}

	public void saveGalladorSplashAdContent(String content) {
		put("galladorSplashAdContent", content);
	}

	public void saveGalladorSplashAdLastUpdateTime() {
		put("galladorSplashAdTime", System.currentTimeMillis());
	}
}
