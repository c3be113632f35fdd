/*
 * Robolectric tests that drive the login, registration, password-reset, profile and account
 * screens against the NewsServer from Host.server(). Before each test, a stored user must exist;
 * the assertions show that this is a guest with token type "0" until a login or registration
 * replaces it. Helpers start activities through their full setup, follow the intent an activity
 * started, fill text fields, and click while waiting for the resulting toast. After each test the
 * fake WeChat, Weibo and QQ identities are cleared, so platform logins in the next test cancel
 * unless that test sets an identity.
 */
package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.ui.activity.AccountSettingActivity;
import com.gallador.mobile.topnews.express.ui.activity.LoginMobileActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileCodePwdActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileCodePwdInputActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileFindInputActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileInputActivity;
import com.gallador.mobile.topnews.express.ui.activity.ProfileDetailActivity;
import com.gallador.mobile.topnews.express.ui.fragment.ProfileFragment;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone and platform login, registration and password reset, profile and account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Refetched before every test through Host.server(); used to read SMS codes, account records
	 * and logged secure requests.
	 */
	private NewsServer server;
	private PreferenceController prefs;

	/**
	 * Calls Host.server() once before any test runs; guestStarted then fetches it again for each
	 * test.
	 */
	@BeforeClass
	public static void startServer() {
		Host.server();
	}

	@Before
	public void guestStarted() {
		server = Host.server();
		prefs = NewsApplication.getInstance().getPreferenceController();
		// Tests assume a stored user exists from the start, even when no login has happened; the
		// last test logs in again after logging out so this wait is met.
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
		// Cleared so the flag assertions only see changes made by the current test.
		ProfileFragment.ifChangeUserState = false;
	}

	@After
	public void forgetIdentities() {
		// Leaving an identity set would let a later test's platform button log in instead of
		// cancelling.
		UMSocialService.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
		UMSocialService.setPlatformInfo(SHARE_MEDIA.SINA, null);
		Tencent.setIdentity(null, null, null);
	}

	private static <T extends Activity> T start(Class<T> type) {
		// setup() drives the activity through create, start and resume, so its views are ready for
		// clicks.
		return Robolectric.buildActivity(type).setup().get();
	}

	private static <T extends Activity> T startNext(Activity from, Class<T> type) {
		// The intent is taken from the launching activity, and its target class is checked before
		// that exact intent is used to build the next screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String clickForToast(Activity a, int id) {
		// Resetting first keeps a toast from an earlier step from satisfying the wait, which ends
		// as soon as any toast appears.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String dialogAfterLogin(LoginMobileActivity a) {
		a.findViewById(R.id.login_btn).performClick();
		// Login input errors appear in a dialog rather than a toast; the text is read from the
		// latest dialog's content view.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_android_dialog_content)).getText().toString();
	}

	/** Logs in on the phone login screen; the toast it shows. */
	private static String phoneLogin(String phone, String password) {
		// A fresh login screen for each call, so earlier field values do not carry over.
		LoginMobileActivity login = start(LoginMobileActivity.class);
		set(login, R.id.mobile_input, phone);
		set(login, R.id.password_input, password);
		return clickForToast(login, R.id.login_btn);
	}

	private static LoginMobileActivity platformLogin(int button) {
		LoginMobileActivity login = start(LoginMobileActivity.class);
		login.findViewById(button).performClick();
		// A successful platform login finishes the login screen, and the wait is on that finish.
		Host.waitFor(login::isFinishing);
		return login;
	}

	@Test
	public void phoneLoginRefusesBadInputAndLogsIn() throws Exception {
		LoginMobileActivity login = start(LoginMobileActivity.class);
		// An empty phone field is checked first.
		assertEquals("请输入用户名！", dialogAfterLogin(login));
		set(login, R.id.mobile_input, "1380000000");
		// Ten digits is refused as too short.
		assertEquals("请输入正确的手机号!", dialogAfterLogin(login));
		set(login, R.id.mobile_input, "12800000001");
		// Eleven digits starting with 12 is refused too, so the check covers the prefix as well as
		// the length.
		assertEquals("请输入正确的手机号!", dialogAfterLogin(login));
		set(login, R.id.mobile_input, "13800000001");
		assertEquals("请输入密码！", dialogAfterLogin(login));
		set(login, R.id.password_input, "654321");
		// A wrong password shows a toast and leaves the guest account stored, still with token
		// type "0".
		assertEquals("登录失败，手机号或密码错误", clickForToast(login, R.id.login_btn));
		assertEquals("0", UserStatusUtil.getUser().getTokenType());
		set(login, R.id.password_input, "123456");
		assertEquals("用户登录成功!", clickForToast(login, R.id.login_btn));
		assertTrue(login.isFinishing());
		// A successful login raises the flag that MainActivity uses to reload its drawer.
		assertTrue(ProfileFragment.ifChangeUserState);
		assertEquals(1, UserStatusUtil.getUser().getId());
		assertEquals("老兵", UserStatusUtil.getUser().getNickName());
		assertEquals("13800000001", prefs.getAccountUserPhone());
	}

	@Test
	public void platformLoginsCancelWithoutIdentityAndLogInWithOne() throws Exception {
		// With no identity set, the QQ and WeChat buttons both end in "授权取消" and leave the screen
		// open.
		int[] buttons = {R.id.btn_qzone, R.id.btn_weixin};
		for (int button : buttons) {
			LoginMobileActivity login = start(LoginMobileActivity.class);
			assertEquals("授权取消", clickForToast(login, button));
			assertFalse(login.isFinishing());
		}
		assertEquals("0", UserStatusUtil.getUser().getTokenType());

		Map<String, Object> weixin = new HashMap<>();
		weixin.put("openid", "wx-1");
		weixin.put("nickname", "微信用户");
		weixin.put("headimgurl", "http://img.news.example/7.png");
		// The fake platform returns this map as the WeChat user's data.
		UMSocialService.setPlatformInfo(SHARE_MEDIA.WEIXIN, weixin);
		platformLogin(R.id.btn_weixin);
		assertEquals("微信用户", UserStatusUtil.getUser().getNickName());
		int weixinId = UserStatusUtil.getUser().getId();
		// A second login with the same openid must map to the same account id.
		platformLogin(R.id.btn_weixin);
		assertEquals(weixinId, UserStatusUtil.getUser().getId());

		Tencent.setIdentity("qq-1", "QQ用户", "http://img.news.example/8.png");
		platformLogin(R.id.btn_qzone);
		assertEquals("QQ用户", UserStatusUtil.getUser().getNickName());

		Map<String, Object> sina = new HashMap<>();
		sina.put("uid", "wb-1");
		sina.put("access_token", "wb-token");
		sina.put("screen_name", "微博用户");
		sina.put("profile_image_url", "http://img.news.example/9.png");
		UMSocialService.setPlatformInfo(SHARE_MEDIA.SINA, sina);
		platformLogin(R.id.btn_weibo);
		assertEquals("微博用户", UserStatusUtil.getUser().getNickName());
		// Checks that the Weibo access token reached the server in a PlatformLogin request.
		assertTrue(server.secureRequests().stream().anyMatch(r -> r.contains("PlatformLogin?") && r.contains("ptoken=wb-token")));
		// The id stored on the device must match the server's record for the stored token.
		assertEquals(server.account(UserStatusUtil.getUser().getToken()).getInt("Id"), UserStatusUtil.getUser().getId());
		assertTrue(ProfileFragment.ifChangeUserState);
	}

	@Test
	public void newPhoneRegistersLogsInAndResetsPassword() throws Exception {
		MobileInputActivity input = start(MobileInputActivity.class);
		set(input, R.id.mobile_input, "13800000001");
		// An already registered number is refused before any SMS code is created.
		assertEquals("该手机号已注册", clickForToast(input, R.id.next_btn));
		assertNull(server.smsCode("13800000001"));
		set(input, R.id.mobile_input, "13912345678");
		// A new number gets a code on the server, which the test then reads back to fill the form.
		assertEquals("验证码已发送", clickForToast(input, R.id.next_btn));
		MobileCodePwdActivity reg = startNext(input, MobileCodePwdActivity.class);
		set(reg, R.id.code_input, server.smsCode("13912345678"));
		set(reg, R.id.password_input, "abc123");
		assertEquals("注册成功!", clickForToast(reg, R.id.submit_btn));
		assertTrue(reg.isFinishing());
		// Registration stores a logged-in account with token type "1", replacing the guest.
		assertEquals("1", UserStatusUtil.getUser().getTokenType());
		int id = UserStatusUtil.getUser().getId();
		assertEquals("用户登录成功!", phoneLogin("13912345678", "abc123"));
		// Logging in with the new password must return the same account id that registration
		// created.
		assertEquals(id, UserStatusUtil.getUser().getId());

		MobileFindInputActivity find = start(MobileFindInputActivity.class);
		set(find, R.id.mobile_input, "13912345678");
		assertEquals("验证码已发送", clickForToast(find, R.id.next_btn));
		MobileCodePwdInputActivity reset = startNext(find, MobileCodePwdInputActivity.class);
		set(reset, R.id.code_input, server.smsCode("13912345678"));
		set(reset, R.id.password_input, "xyz789");
		assertEquals("密码重置成功", clickForToast(reset, R.id.submit_btn));
		// After a successful reset, the reset screen moves on to the login screen.
		startNext(reset, LoginMobileActivity.class);
		// The old password is refused once the reset has gone through.
		assertEquals("登录失败，手机号或密码错误", phoneLogin("13912345678", "abc123"));
		assertEquals("用户登录成功!", phoneLogin("13912345678", "xyz789"));
	}

	@Test
	public void registrationRefusesBadPhoneAndCode() {
		MobileInputActivity input = start(MobileInputActivity.class);
		set(input, R.id.mobile_input, "139123");
		// Phone-format checks show their toast without waiting for the server, so it is read
		// directly.
		input.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		// Stores the phone directly, so the registration screen can open without going through the
		// number input step.
		prefs.saveAccountUserPhoneInfo("13912345678");
		MobileCodePwdActivity reg = start(MobileCodePwdActivity.class);
		reg.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.code_input, "000000");
		reg.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.password_input, "abc123");
		// The server rejects the made-up code, and the guest account stays stored.
		assertEquals("验证码错误", clickForToast(reg, R.id.submit_btn));
		assertFalse(reg.isFinishing());
		assertEquals("0", UserStatusUtil.getUser().getTokenType());
	}

	@Test
	public void profileShowsUserAndAccountSettingsChangeAndLogOut() throws Exception {
		ProfileDetailActivity guest = start(ProfileDetailActivity.class);
		// A guest sees the login prompt in place of an account action.
		assertEquals("去登陆", text(guest, R.id.action_text));
		phoneLogin("13800000001", "123456");
		ProfileDetailActivity profile = start(ProfileDetailActivity.class);
		assertEquals("老兵", text(profile, R.id.name_view));
		profile.findViewById(R.id.action_layout).performClick();
		// For a logged-in user, tapping the action row opens account settings.
		AccountSettingActivity account = startNext(profile, AccountSettingActivity.class);
		assertEquals("老兵", text(account, R.id.nickname_input));
		set(account, R.id.nickname_input, "老兵新");
		assertEquals("修改成功", clickForToast(account, R.id.nickname_btn));
		set(account, R.id.signature_input, "新签名");
		assertEquals("修改成功", clickForToast(account, R.id.signature_btn));
		String token = UserStatusUtil.getUser().getToken();
		// The server's record is read back to confirm the edits were sent, not just stored
		// locally.
		JSONObject onServer = server.account(token);
		assertEquals("老兵新", onServer.getString("Nickname"));
		assertEquals("新签名", onServer.getString("Signature"));
		assertEquals("老兵新", UserStatusUtil.getUser().getNickName());
		assertEquals("新签名", UserStatusUtil.getUser().getSignature());

		// Logging out finishes the settings screen and clears the stored user.
		assertEquals("已退出登录", clickForToast(account, R.id.logout_btn));
		assertTrue(account.isFinishing());
		assertNull(UserStatusUtil.getUser());
		// The server no longer has an account for the old token after logout.
		assertNull(server.account(token));
		assertEquals("去登陆", text(start(ProfileDetailActivity.class), R.id.action_text));
		// Logs in again as a guest so a stored user with token type "0" exists again.
		UserApi.Login(NewsApplication.getInstance());
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
		assertEquals("0", UserStatusUtil.getUser().getTokenType());
	}
}
