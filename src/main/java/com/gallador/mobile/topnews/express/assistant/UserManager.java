/*
 * Stores the user's name and token, plus display settings, in shared preferences behind one
 * instance. getUser lazily rebuilds a UserBean from the stored values, storeUser writes them, and
 * cancelUser clears both the cached copy and the stored keys. The settings getters and setters
 * each read or write one preference key with a fixed default.
 */
package com.gallador.mobile.topnews.express.assistant;

import android.app.Activity;

import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.utils.SharedPreferencesHelper;

public class UserManager {
	private static UserManager mInstance = null;
	protected UserBean mUser = null;
	protected Activity mOwner = null;

	private UserManager(Activity owner) {
		mOwner = owner;
	}

	/**
	 * Uses the same owner-swapping singleton as ActivityJumpControl: preferences are read through
	 * whichever activity was passed last.
	 */
	public static UserManager getUserManager(Activity owner) {
		if (mInstance == null) {
			mInstance = new UserManager(owner);
		} else {
			mInstance.mOwner = owner;
		}
		return mInstance;
	}

	/**
	 * Returns null unless a non-blank token is stored. A missing cache is rebuilt from "user_name"
	 * and "user_token", both read with "" as the default. A cached user whose token trims to empty
	 * is dropped, so a stored token of "  " yields null.
	 */
	public UserBean getUser() {
		
		if (mUser == null) {
			String name = SharedPreferencesHelper.getInstance(
					mOwner).getString(
							"user_name", "");
			String token = SharedPreferencesHelper.getInstance(
					mOwner).getString(
							"user_token", "");
			if(token != null){
				mUser = new UserBean();
				mUser.setNickName(name);
				mUser.setToken(token);
			}
		}
		if(mUser !=null && "".equals(mUser.getToken().trim()))
			mUser = null;
		return mUser;
	}

	public void cancelUser() {
			mUser = null;
			SharedPreferencesHelper.getInstance(mOwner).remove(
					"user_name");
			SharedPreferencesHelper.getInstance(mOwner).remove(
					"user_token");
	}

	/**
	 * Writes preferences only: a user already cached by getUser keeps its old name and token until
	 * cancelUser clears the cache.
	 */
	public void storeUser(UserBean user) {

		SharedPreferencesHelper.getInstance(mOwner).putStringValue(
				"user_name", user.getNickName());

		SharedPreferencesHelper.getInstance(mOwner).putStringValue(
				"user_token", user.getToken());
	}

	/**
	 * 文字大小
	 * 
	 * @return
	 */
	public int getUserSettingWordSize() {
		// Defaults to 2 when no size has been saved.
		int wordSize = SharedPreferencesHelper.getInstance(mOwner)
				.getInt("wordsizeshow", 2);
		return wordSize;
	}

	/**
	 * 设置 文字大小
	 * 
	 */

	public void setUserSettingWordSize(int wordSize) {
		SharedPreferencesHelper.getInstance(mOwner).putIntValue("wordsizeshow",wordSize);
	}

	public boolean getUserSettingImage() {
		boolean imageshow = SharedPreferencesHelper.getInstance(mOwner)
				.getBoolean("imageshow", false);
		return imageshow;
	}

	/**
	 * 设置 无图模式
	 * 
	 */

	public void setUserSettingImage(boolean mIsON) {
		SharedPreferencesHelper.getInstance(mOwner).putBooleanValue("imageshow",mIsON);
	}
	
	public boolean getUserSettingNight() {
		boolean night = SharedPreferencesHelper.getInstance(mOwner)
				.getBoolean("night", false);
		return night;
	}

	/**
	 * 设置 夜间模式
	 * 
	 */

	public void setUserSettingNight(boolean mIsNight) {
		SharedPreferencesHelper.getInstance(mOwner).putBooleanValue("night",mIsNight);
	}
	
}
