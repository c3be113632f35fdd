/*
 * Checks the app's start against the test news server: the guest account the start stores must
 * exist on the server, a later list request must carry that account's token, and a start with the
 * phone-state permission refused must not throw. The server is taken once for the class, and each
 * check reads the application singleton's preference store and the server's log of request paths.
 */
package com.gallador.mobile.topnews.express;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start makes a guest account on the server and its token goes with later requests. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private static NewsServer server;

	@BeforeClass
	public static void startServer() {
		server = Host.server();
	}

	@Test
	public void startStoresGuestAccountAndLaterRequestsCarryItsToken() {
		final PreferenceController prefs = NewsApplication.getInstance().getPreferenceController();
		// The account request of the start is asynchronous, so the test goes on only once the
		// stored account info is no longer empty.
		Host.waitFor(() -> !prefs.getAccountUserInfo().isEmpty());
		UserBean user = UserStatusUtil.getUser();
		assertNotNull(user);
		assertEquals("0", user.getTokenType());
		// The token must name an account the server itself holds, not just a value stored on the
		// device.
		assertNotNull(server.account(user.getToken()));
		// The list request below is sent only after the splash-ad data is marked current, that is
		// after that part of the start has run.
		Host.waitFor(() -> !prefs.isGalladorSplashADDataNeedUpdate());

		final List<JSONObject> answers = new ArrayList<JSONObject>();
		NewsApi.getNewsBeanList(1, ConstantApi.NEWSTYPE_NEWS, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				answers.add(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		Host.waitFor(() -> !answers.isEmpty());
		boolean carried = false;
		for (String request : server.requests()) {
			// The OR keeps carried true once any logged request matches, whatever follows; a match
			// must both start with "List/" and contain "token=" plus the stored token.
			carried |= request.startsWith("List/") && request.contains("token=" + user.getToken());
		}
		assertTrue(carried);
	}

	@Test
	public void startsWithoutThePhoneStatePermission() {
		NewsApplication app = NewsApplication.getInstance();
		// The shadow TelephonyManager refuses phone-state access before onCreate runs a second
		// time; the test passes as long as that start throws nothing.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// The start runs through with the device id refused.
		app.onCreate();
	}
}
