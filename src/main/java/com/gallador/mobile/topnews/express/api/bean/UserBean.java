/*
 * Holds one user's account data. parse builds an instance from a JSON object, and toJson writes
 * the same scalar fields back under the same keys, so the two round-trip. The channel list starts
 * empty in the constructor and is neither read by parse nor written by toJson. It changes only
 * through setChannels or by editing the list that getChannels returns.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after the class changes; altering it makes
	 * previously serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -3495389951765635481L;
	private int Id;
	private String Token;
	private String TokenType;
	private String NickName;
	private String HeaderIcon;
	private String Signature;
	private int SubscribeCount;
	private int AttentionCount;
	private int FansCount;
	private int Status;
	private ArrayList<ChannelBean> channels;

	public UserBean() {
		channels = new ArrayList<ChannelBean>();
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getTokenType() {
		return TokenType;
	}

	public void setTokenType(String tokenType) {
		TokenType = tokenType;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeaderIcon() {
		return HeaderIcon;
	}

	public void setHeaderIcon(String headerIcon) {
		HeaderIcon = headerIcon;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public int getSubscribeCount() {
		return SubscribeCount;
	}

	public void setSubscribeCount(int subscribeCount) {
		SubscribeCount = subscribeCount;
	}

	public int getAttentionCount() {
		return AttentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		AttentionCount = attentionCount;
	}

	public int getFansCount() {
		return FansCount;
	}

	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public ArrayList<ChannelBean> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<ChannelBean> channels) {
		this.channels = channels;
	}

	/**
	 * Each key is read through JSONUtils, passing 0 as the default for the int fields and an empty
	 * string for the text fields. The JSON key is "Nickname" while the field is NickName, and
	 * toJson uses the same spelling.
	 */
	public static UserBean parse(JSONObject obj) throws JSONException {
		UserBean user = new UserBean();
		JSONObject userinfo =obj;
		user.setId(JSONUtils.getInt(userinfo, "Id", 0));
		user.setToken(JSONUtils.getString(userinfo, "Token", ""));
		user.setTokenType(JSONUtils.getString(userinfo, "TokenType", ""));
		user.setNickName(JSONUtils.getString(userinfo, "Nickname", ""));
		user.setHeaderIcon(JSONUtils.getString(userinfo, "HeaderIcon", ""));
		user.setSignature(JSONUtils.getString(userinfo, "Signature", ""));
		user.setSubscribeCount(JSONUtils.getInt(userinfo, "SubscribeCount", 0));
		user.setAttentionCount(JSONUtils.getInt(userinfo, "AttentionCount", 0));
		user.setFansCount(JSONUtils.getInt(userinfo, "FansCount", 0));
		user.setStatus(JSONUtils.getInt(userinfo, "Status", 0));
		return user;
	}

	/**
	 * Uses exactly the keys parse reads. A text field that is null, which only a setter can cause,
	 * is left out because JSONObject.put removes the mapping for a null value.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Id", Id);
		o.put("Token", Token);
		o.put("TokenType", TokenType);
		o.put("Nickname", NickName);
		o.put("HeaderIcon", HeaderIcon);
		o.put("Signature", Signature);
		o.put("SubscribeCount", SubscribeCount);
		o.put("AttentionCount", AttentionCount);
		o.put("FansCount", FansCount);
		o.put("Status", Status);
		return o;
	}

}
