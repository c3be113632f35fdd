// Stand-in for the app's news server (and its ad, online-parameter, picture and page hosts); see the class comment.
package newsserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's news server and the other hosts it calls (ads, online parameters,
 * pictures, web pages). It is the JVM's HTTP and HTTPS proxy, so every host reaches it; requests
 * are told apart by the last part of their path. Articles, channels, ads, the tip, system notices
 * and online parameters come from a data file; accounts, tokens, comments, votes, collections,
 * reports, messages and SMS codes are kept in memory. Answers are JSON objects with "ok" and
 * "msg"; lists are in "list", a detail in "data", an account in "loginUserInfo".
 */
public class NewsServer {

	/** Items per page of every list. */
	public static final int PAGE = 8;
	private static final String PASS = "newsserver";
	/** The requests that act for the account whose token they carry. */
	private static final List<String> USER_ACTIONS = Arrays.asList("Notify", "UpdateNickName", "UpdateSignature",
			"Logout", "OptArt", "DingArtCmt", "PublishArtCmt", "ShareArt", "CollectContent", "RemoveCollection",
			"ReportAccusation", "MsgList", "CheckTips");

	private final ServerSocket server;
	private final SSLSocketFactory tls;
	private volatile boolean offline;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> secure = Collections.synchronizedList(new ArrayList<String>());

	private JSONObject data;
	private final Map<Integer, JSONObject> articles = new LinkedHashMap<Integer, JSONObject>();
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	private final Map<Integer, JSONObject> comments = new LinkedHashMap<Integer, JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private final Set<String> votes = new HashSet<String>();
	private final Map<Integer, Set<Integer>> collections = new HashMap<Integer, Set<Integer>>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private int nextId;

	private NewsServer(String dataFile) throws Exception {
		File keys = new File(System.getProperty("build.dir", "target"), "newsserver.p12");
		File trust = new File(keys.getParentFile(), "newsserver-trust.p12");
		if (!keys.exists() || !trust.exists()) {
			makeKeys(keys, trust);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, PASS.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		// Sets up the TLS classes now, before a test run may put another security provider first.
		context.createSSLEngine();
		tls = context.getSocketFactory();
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		reset(dataFile);
		System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "newsserver");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the server on a free port with the data file, and points the JVM's proxies at it. */
	public static NewsServer start(String dataFile) {
		try {
			return new NewsServer(dataFile);
		} catch (Exception e) {
			throw new IllegalStateException("news server did not start", e);
		}
	}

	/**
	 * Back to the data file's state: in-memory accounts, comments, votes and logs are dropped, and
	 * the JVM's proxies point at this server (each Robolectric sandbox may have a server of its own).
	 */
	public synchronized void reset(String dataFile) {
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File(dataFile).toPath()),
					StandardCharsets.UTF_8));
			articles.clear();
			users.clear();
			tokens.clear();
			comments.clear();
			messages.clear();
			reports.clear();
			votes.clear();
			collections.clear();
			smsCodes.clear();
			requests.clear();
			secure.clear();
			offline = false;
			nextId = 1000;
			JSONArray list = data.getJSONArray("articles");
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				articles.put(a.getInt("NewsId"), a);
			}
			list = data.optJSONArray("users");
			for (int i = 0; list != null && i < list.length(); i++) {
				users.add(list.getJSONObject(i));
			}
			list = data.optJSONArray("comments");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				comments.put(c.getInt("Id"), c);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("bad data file " + dataFile, e);
		}
		String port = String.valueOf(server.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
	}

	public int port() {
		return server.getLocalPort();
	}

	/** While offline, every connection is closed without an answer. */
	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	/** Each request's last path part and query, e.g. "List/?token=..&channelId=1...". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The targets of the requests that came over TLS (through CONNECT). */
	public List<String> secureRequests() {
		synchronized (secure) {
			return new ArrayList<String>(secure);
		}
	}

	/** The account a token belongs to, or null. */
	public synchronized JSONObject account(String token) {
		return tokens.get(token);
	}

	public synchronized List<JSONObject> comments() {
		return new ArrayList<JSONObject>(comments.values());
	}

	/** An article with its current DingNum, StepNum and ShareNum. */
	public synchronized JSONObject article(int id) {
		return articles.get(id);
	}

	public synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	public synchronized Set<Integer> collections(int userId) {
		Set<Integer> set = collections.get(userId);
		return set == null ? new HashSet<Integer>() : new LinkedHashSet<Integer>(set);
	}

	/** The last SMS code sent to a phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "newsserver-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try {
			if (offline) {
				socket.close();
				return;
			}
			InputStream in = socket.getInputStream();
			String[] line = readHead(in).split(" ");
			if (line[0].equals("CONNECT")) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				String host = line[1].substring(0, line[1].indexOf(':'));
				SSLSocket ssl = (SSLSocket) tls.createSocket(socket, host, 443, true);
				ssl.setUseClientMode(false);
				socket = ssl;
				line = readHead(ssl.getInputStream()).split(" ");
				secure.add(line[1]);
			}
			String target = line[1];
			if (target.startsWith("http")) {
				int slash = target.indexOf('/', target.indexOf("//") + 2);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			respond(socket.getOutputStream(), target);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// gone
			}
		}
	}

	/** Reads the request head; returns its first line. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			head.write(b);
			byte[] h = head.toByteArray();
			int n = h.length;
			if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
				break;
			}
		}
		String text = new String(head.toByteArray(), StandardCharsets.UTF_8);
		return text.substring(0, Math.max(0, text.indexOf("\r\n")));
	}

	private void respond(OutputStream out, String target) throws IOException {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> query = new HashMap<String, String>();
		if (q >= 0) {
			for (String pair : target.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}
		String[] parts = path.split("/");
		String name = parts.length == 0 ? "" : parts[parts.length - 1];
		requests.add(name + (path.endsWith("/") ? "/" : "") + (q < 0 ? "" : target.substring(q)));
		byte[] body;
		String type = "application/json; charset=utf-8";
		String status = "200 OK";
		// Any .png or .jpg name gets a generated 16x16 PNG of one colour, picked from the name's
		// hash, rather than a stored picture, and it is sent as image/png even for .jpg names.
		if (name.endsWith(".png") || name.endsWith(".jpg")) {
			body = png(name.hashCode());
			type = "image/png";
		} else {
			Object answer;
			try {
				answer = answer(name, query);
			} catch (JSONException e) {
				throw new IOException(e);
			}
			if (answer == null) {
				status = "404 Not Found";
				answer = "not found";
			}
			if (answer instanceof String) {
				type = "text/html; charset=utf-8";
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** The answer to one request: a JSON object, an HTML page (String), or null for none. */
	private synchronized Object answer(String name, Map<String, String> q) throws JSONException {
		JSONObject user = tokens.get(str(q, "token"));
		int id = num(q, "id");
		int page = Math.max(1, num(q, "p"));
		switch (name) {
			case "onlineconfig":
				return data.optJSONObject("onlineConfig");
			case "getthread.aspx":
				return hotWords();
			case "CheckClientCfg":
				return ok();
			case "ChannelList":
				return ok().put("list", data.getJSONArray("channels"));
			case "List":
				return newsList(num(q, "channelId"), Math.max(1, num(q, "type")), str(q, "timestamp"));
			case "EssenceArticleList":
				return essence();
			case "Detailed":
			case "ArtDetailed":
			case "EssenceDetailed":
				return articles.containsKey(id) ? ok().put("data", detail(articles.get(id)))
						: fail("文章不存在");
			case "MoreArtCmtList":
				return ok().put("p", page).put("list", page(articleComments(id), page));
			case "ArtCmtReplyList":
				return ok().put("p", page).put("list", page(threadReplies(id), page));
			case "CommentDetail":
				return commentDetail(id);
			case "SearchTag":
				return search(str(q, "tag"), page);
			case "DialogTips":
				return tip();
			case "MerlinAdList":
				return ads("list");
			case "MerlinDetailAdList":
				return ads("big");
			case "MerlinDetailCurrentAdList":
				return ads("small");
			case "MerlinSplashAdList":
				return ads("splash");
			case "SysMsgList":
				return ok().put("list", page(newestFirst(data.optJSONArray("sysMessages")), page));
			case "UserCreate":
				return login(newUser("0", "游客" + (nextId + 1)));
			case "checkMobileExist":
				return phoneUser(str(q, "mobile")) == null ? ok() : fail("该手机号已注册");
			case "IdentifyingCode":
				return sendCode(str(q, "mobile"));
			case "Reg":
				return register(str(q, "mobile"), str(q, "code"), str(q, "pwd"));
			case "ReSetPwd":
				return resetPassword(str(q, "mobile"), str(q, "code"), str(q, "pwd"));
			case "Login":
				JSONObject phone = phoneUser(str(q, "mobile"));
				return phone != null && phone.optString("Password").equals(str(q, "pwd")) ? login(phone)
						: fail("手机号或密码错误");
			case "PlatformLogin":
				return platformLogin(num(q, "type") + ":" + str(q, "pid"), str(q, "pnickname"), str(q, "picon"));
			default:
				break;
		}
		if (name.endsWith(".html")) {
			JSONObject a = articles.get(num(name.substring(0, name.indexOf('.'))));
			return a == null ? null : "<html><head><title>" + a.getString("Title") + "</title></head><body><h1>"
					+ a.getString("Title") + "</h1>" + body(a) + "</body></html>";
		}
		if (!USER_ACTIONS.contains(name)) {
			return null;
		}
		return user == null ? fail("用户未登录") : userAction(name, user, id, q);
	}

	private JSONObject userAction(String name, JSONObject user, int id, Map<String, String> q) throws JSONException {
		int uid = user.getInt("Id");
		switch (name) {
			case "UpdateNickName":
			case "UpdateSignature":
				String key = name.equals("UpdateNickName") ? "nickname" : "signature";
				if (key.equals("nickname") && str(q, key).trim().isEmpty()) {
					return fail("昵称不能为空");
				}
				user.put(key.equals("nickname") ? "Nickname" : "Signature", str(q, key));
				return ok().put("loginUserInfo", info(user));
			case "Logout":
				tokens.remove(user.remove("Token"));
				return ok();
			case "OptArt":
			case "ShareArt":
				JSONObject a = articles.get(id);
				if (a == null) {
					return fail("文章不存在");
				}
				String count = name.equals("ShareArt") ? "ShareNum" : num(q, "type") == 2 ? "StepNum" : "DingNum";
				if (!count.equals("ShareNum") && !votes.add("a" + uid + ":" + id)) {
					return fail("已经投过票了");
				}
				a.put(count, a.optInt(count) + 1);
				return ok();
			case "DingArtCmt":
				JSONObject c = comments.get(id);
				if (c == null) {
					return fail("评论不存在");
				}
				if (!votes.add("c" + uid + ":" + id)) {
					return fail("已经顶过了");
				}
				c.put("DingCount", c.optInt("DingCount") + 1);
				return ok();
			case "PublishArtCmt":
				return publish(user, id, num(q, "type"), str(q, "content"));
			case "CollectContent":
			case "RemoveCollection":
				if (!collections.containsKey(uid)) {
					collections.put(uid, new LinkedHashSet<Integer>());
				}
				if (name.equals("CollectContent")) {
					collections.get(uid).add(id);
				} else {
					collections.get(uid).remove(id);
				}
				return ok();
			case "ReportAccusation":
				reports.add(new JSONObject().put("UserId", uid).put("NewsId", id).put("Type", num(q, "type"))
						.put("CheckType", num(q, "checkType")).put("Content", str(q, "content")));
				return ok();
			case "MsgList":
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (int i = messages.size() - 1; i >= 0; i--) {
					if (messages.get(i).getInt("UserId") == uid) {
						mine.add(messages.get(i));
					}
				}
				return ok().put("list", page(mine, Math.max(1, num(q, "p"))));
			case "CheckTips":
				int mineCount = 0;
				for (JSONObject m : messages) {
					mineCount += m.getInt("UserId") == uid ? 1 : 0;
				}
				return ok().put("MsgCount", mineCount).put("SysMsgCount", data.optJSONArray("sysMessages").length());
			default:
				return ok();
		}
	}

	// ---- news

	private JSONObject newsList(int channel, int type, String timestamp) throws JSONException {
		long before = timestamp.matches("\\d+") ? Long.parseLong(timestamp) : 0;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : newestArticles()) {
			if (a.optInt("Type", 1) == type && (type != 1 || a.optInt("Channel") == channel)
					&& (before <= 0 || a.getLong("PublishTime") < before)) {
				found.add(news(a));
			}
		}
		return ok().put("list", page(found, 1));
	}

	private JSONObject essence() throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : newestArticles()) {
			if (a.optInt("Mark") == 3) {
				found.add(news(a));
			}
		}
		return ok().put("list", page(found, 1));
	}

	private JSONObject search(String word, int page) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		Set<String> tags = new LinkedHashSet<String>();
		for (JSONObject a : newestArticles()) {
			JSONArray t = a.optJSONArray("Tags");
			boolean hit = a.getString("Title").contains(word);
			for (int i = 0; t != null && i < t.length(); i++) {
				if (t.getString(i).contains(word)) {
					tags.add(t.getString(i));
					hit = true;
				}
			}
			if (hit) {
				found.add(news(a));
			}
		}
		JSONArray channels = new JSONArray();
		JSONArray all = data.getJSONArray("channels");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("NickName").contains(word)) {
				channels.put(all.getJSONObject(i));
			}
		}
		return ok().put("list", page(found, page)).put("channelList", channels)
				.put("tagList", new JSONArray(tags));
	}

	private JSONObject hotWords() throws JSONException {
		List<JSONObject> byDing = newestArticles();
		Collections.sort(byDing, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("DingNum") - a.optInt("DingNum");
			}
		});
		JSONArray hot = new JSONArray();
		for (JSONObject a : byDing.subList(0, Math.min(3, byDing.size()))) {
			hot.put(new JSONObject().put("newsid", a.getInt("NewsId")).put("title", a.getString("Title")));
		}
		Set<String> words = new LinkedHashSet<String>();
		for (JSONObject a : articles.values()) {
			JSONArray t = a.optJSONArray("Tags");
			for (int i = 0; t != null && i < t.length(); i++) {
				words.add(t.getString(i));
			}
		}
		return new JSONObject().put("ret", 0).put("body", new JSONObject().put("hotnews", hot)
				.put("dingnews", hot).put("words", new JSONArray(words)));
	}

	private JSONObject tip() throws JSONException {
		JSONObject tip = data.optJSONObject("tip");
		JSONArray list = new JSONArray();
		if (tip == null) {
			return ok().put("type", "0").put("content", "").put("list", list);
		}
		JSONArray ids = tip.getJSONArray("ids");
		for (int i = 0; i < ids.length(); i++) {
			if (articles.containsKey(ids.getInt(i))) {
				list.put(news(articles.get(ids.getInt(i))));
			}
		}
		return ok().put("type", tip.getString("type")).put("content", tip.getString("content")).put("list", list);
	}

	private JSONObject ads(String place) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray all = data.optJSONArray("ads");
		for (int i = 0; all != null && i < all.length(); i++) {
			if (all.getJSONObject(i).getString("Place").equals(place)) {
				list.put(all.getJSONObject(i));
			}
		}
		return ok().put("list", list);
	}

	private List<JSONObject> newestArticles() {
		return newestFirst(new JSONArray(articles.values()));
	}

	private static List<JSONObject> newestFirst(JSONArray items) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(items.optJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("PublishTime", b.optLong("CreateTime")),
						a.optLong("PublishTime", a.optLong("CreateTime")));
			}
		});
		return list;
	}

	/** The list item of an article (NewsBean's keys). */
	private JSONObject news(JSONObject a) throws JSONException {
		JSONArray pics = a.optJSONArray("Pics");
		JSONArray first = new JSONArray();
		for (int i = 0; pics != null && i < pics.length() && i < 3; i++) {
			first.put(pics.getString(i));
		}
		JSONObject n = new JSONObject();
		for (String key : new String[] {"NewsId", "Title", "ContentType", "ViewType", "SourceType", "FromName",
				"PublisherName", "PlatformId", "PlatformName", "PublishTime", "Mark"}) {
			n.put(key, a.opt(key));
		}
		return n.put("PicList", first).put("Source_url",
				a.optString("Source_url", "http://www.news.example/a/" + a.getInt("NewsId") + ".html"));
	}

	/** The detail of an article (NewsDetailBean's keys, beside the list item's). */
	private JSONObject detail(JSONObject a) throws JSONException {
		JSONObject d = news(a);
		for (String key : new String[] {"FromId", "SourcePicUrl", "DingNum", "StepNum"}) {
			d.put(key, a.opt(key));
		}
		d.put("Source", a.optString("FromName"));
		JSONArray related = new JSONArray();
		JSONArray ids = a.optJSONArray("Related");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject r = articles.get(ids.getInt(i));
			if (r != null) {
				related.put(new JSONObject().put("Id", r.getInt("NewsId")).put("Name", r.getString("Title"))
						.put("PicList", news(r).getJSONArray("PicList")));
			}
		}
		JSONArray tags = new JSONArray();
		JSONArray t = a.optJSONArray("Tags");
		for (int i = 0; t != null && i < t.length(); i++) {
			tags.put(new JSONObject().put("Id", 0).put("Name", t.getString(i)));
		}
		List<JSONObject> top = articleComments(a.getInt("NewsId"));
		Collections.sort(top, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return y.optInt("DingCount") - x.optInt("DingCount");
			}
		});
		int count = 0;
		for (JSONObject c : comments.values()) {
			count += c.getInt("ArticleId") == a.getInt("NewsId") ? 1 : 0;
		}
		JSONArray pics = a.optJSONArray("Pics");
		return d.put("OriginalContent", body(a)).put("CommentNum", count)
				.put("ContentList", pics == null ? new JSONArray() : pics)
				.put("Replies", new JSONArray(top.subList(0, Math.min(3, top.size()))))
				.put("RelatedItems", new JSONArray().put(new JSONObject().put("Type", 2).put("List", related))
						.put(new JSONObject().put("Type", 1).put("List", tags)));
	}

	/** The HTML body: the paragraphs with the pictures between them, in order. */
	private static String body(JSONObject a) throws JSONException {
		StringBuilder sb = new StringBuilder();
		JSONArray paras = a.optJSONArray("Paras");
		JSONArray pics = a.optJSONArray("Pics");
		int n = Math.max(paras == null ? 0 : paras.length(), pics == null ? 0 : pics.length());
		for (int i = 0; i < n; i++) {
			if (paras != null && i < paras.length()) {
				sb.append("<p>").append(paras.getString(i)).append("</p>");
			}
			if (pics != null && i < pics.length()) {
				sb.append("<p><img src=\"").append(pics.getString(i)).append("\" /></p>");
			}
		}
		return sb.toString();
	}

	// ---- comments

	private int top(JSONObject c) {
		return c.optInt("TopTargetCommentId") != 0 ? c.optInt("TopTargetCommentId") : c.optInt("Id");
	}

	/** The comments on an article (not the replies to them), newest first. */
	private List<JSONObject> articleComments(int articleId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments.values()) {
			if (c.getInt("ArticleId") == articleId && c.optInt("TargetCommentId") == 0) {
				list.add(comment(c));
			}
		}
		return newestFirst(new JSONArray(list));
	}

	/** The replies in the thread of a comment, oldest first. */
	private List<JSONObject> threadReplies(int topId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments.values()) {
			if (c.optInt("TargetCommentId") != 0 && top(c) == topId) {
				list.add(comment(c));
			}
		}
		return list;
	}

	/** A comment as the app reads it (ReplyBean's keys). */
	private JSONObject comment(JSONObject c) throws JSONException {
		JSONObject author = userById(c.getInt("UserId"));
		JSONObject target = comments.get(c.optInt("TargetCommentId"));
		int replies = 0;
		for (JSONObject r : comments.values()) {
			replies += r.optInt("TargetCommentId") != 0 && top(r) == c.getInt("Id") ? 1 : 0;
		}
		return new JSONObject().put("Id", c.getInt("Id")).put("ArticleId", c.getInt("ArticleId"))
				.put("Content", c.getString("Content")).put("CreateTime", c.getLong("CreateTime"))
				.put("DingCount", c.optInt("DingCount")).put("CommentCount", replies)
				.put("PublisherId", c.getInt("UserId")).put("PublisherName", author.optString("Nickname"))
				.put("PublisherIcon", author.optString("HeaderIcon"))
				.put("TargetCommentId", c.optInt("TargetCommentId"))
				.put("TopTargetCommentId", c.optInt("TargetCommentId") == 0 ? 0 : top(c))
				.put("TargetUserName", target == null ? "" : userById(target.getInt("UserId")).optString("Nickname"));
	}

	private JSONObject commentDetail(int id) throws JSONException {
		JSONObject c = comments.get(id);
		if (c == null || !articles.containsKey(c.getInt("ArticleId"))) {
			return fail("评论不存在");
		}
		return ok().put("commentInfo", comment(c)).put("simpleArticleInfo", news(articles.get(c.getInt("ArticleId"))));
	}

	/** type 1: a comment on article id; type 2: a reply to comment id, which tells its author. */
	private JSONObject publish(JSONObject user, int id, int type, String content) throws JSONException {
		if ("0".equals(user.optString("TokenType"))) {
			return fail("请先登录");
		}
		if (content.trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		JSONObject target = type == 2 ? comments.get(id) : null;
		if (type == 2 ? target == null : !articles.containsKey(id)) {
			return fail(type == 2 ? "评论不存在" : "文章不存在");
		}
		JSONObject c = new JSONObject().put("Id", ++nextId).put("UserId", user.getInt("Id"))
				.put("ArticleId", type == 2 ? target.getInt("ArticleId") : id).put("Content", content)
				.put("CreateTime", System.currentTimeMillis() / 1000).put("DingCount", 0)
				.put("TargetCommentId", type == 2 ? id : 0).put("TopTargetCommentId", type == 2 ? top(target) : 0);
		comments.put(c.getInt("Id"), c);
		if (target != null && target.getInt("UserId") != user.getInt("Id")) {
			JSONObject first = comments.get(top(target));
			messages.add(new JSONObject().put("ID", ++nextId).put("UserId", target.getInt("UserId"))
					.put("TopCommentId", top(target)).put("TargetContent", first.getString("Content"))
					.put("UserName", userById(first.getInt("UserId")).optString("Nickname"))
					.put("ReplyUserName", user.optString("Nickname")).put("Content", content)
					.put("CreateTime", c.getLong("CreateTime"))
					.put("ArticleTitle", articles.get(c.getInt("ArticleId")).getString("Title")));
		}
		return ok().put("commentInfo", comment(c));
	}

	// ---- accounts

	private JSONObject newUser(String tokenType, String nickname) throws JSONException {
		JSONObject u = new JSONObject().put("Id", ++nextId).put("TokenType", tokenType).put("Nickname", nickname)
				.put("HeaderIcon", "").put("Signature", "");
		users.add(u);
		return u;
	}

	private JSONObject userById(int id) {
		for (JSONObject u : users) {
			if (u.optInt("Id") == id) {
				return u;
			}
		}
		return new JSONObject();
	}

	private JSONObject phoneUser(String phone) {
		for (JSONObject u : users) {
			if (!phone.isEmpty() && phone.equals(u.optString("Phone"))) {
				return u;
			}
		}
		return null;
	}

	/** Gives the account a token when it has none and answers with its loginUserInfo. */
	private JSONObject login(JSONObject u) throws JSONException {
		if (!u.has("Token")) {
			String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Integer.toHexString(u.getInt("Id"));
			u.put("Token", token);
			tokens.put(token, u);
		}
		return ok().put("loginUserInfo", info(u));
	}

	private static JSONObject info(JSONObject u) throws JSONException {
		JSONObject info = new JSONObject();
		for (String key : new String[] {"Id", "Token", "TokenType", "Nickname", "HeaderIcon", "Signature"}) {
			info.put(key, u.opt(key));
		}
		return info.put("SubscribeCount", 0).put("AttentionCount", 0).put("FansCount", 0).put("Status", 1);
	}

	private JSONObject sendCode(String phone) throws JSONException {
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		smsCodes.put(phone, code);
		// Prints the code to standard output and sends no SMS, so a test reads it through
		// smsCode(phone).
		System.out.println("newsserver: SMS to " + phone + ": " + code);
		return ok();
	}

	private JSONObject register(String phone, String code, String pwd) throws JSONException {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return fail("验证码错误");
		}
		if (phoneUser(phone) != null) {
			return fail("该手机号已注册");
		}
		if (pwd.length() < 6) {
			return fail("密码至少6位");
		}
		smsCodes.remove(phone);
		JSONObject u = newUser("1", "用户" + phone.substring(phone.length() - 4));
		return login(u.put("Phone", phone).put("Password", pwd));
	}

	private JSONObject resetPassword(String phone, String code, String pwd) throws JSONException {
		JSONObject u = phoneUser(phone);
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return fail("验证码错误");
		}
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (pwd.length() < 6) {
			return fail("密码至少6位");
		}
		smsCodes.remove(phone);
		u.put("Password", pwd);
		return ok();
	}

	private JSONObject platformLogin(String key, String nickname, String icon) throws JSONException {
		for (JSONObject u : users) {
			if (key.equals(u.optString("Pid"))) {
				return login(u);
			}
		}
		return login(newUser("2", nickname.isEmpty() ? "用户" + (nextId + 1) : nickname).put("HeaderIcon", icon)
				.put("Pid", key));
	}

	// ---- helpers

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("ok", "true").put("msg", "");
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("ok", "false").put("msg", msg);
	}

	private static JSONArray page(List<JSONObject> items, int page) {
		int from = Math.min(items.size(), (page - 1) * PAGE);
		return new JSONArray(items.subList(from, Math.min(items.size(), from + PAGE)));
	}

	private static String str(Map<String, String> q, String key) {
		return q.containsKey(key) ? q.get(key) : "";
	}

	private static int num(Map<String, String> q, String key) {
		return num(str(q, key));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A 16x16 PNG of one colour picked from the seed. */
	private static byte[] png(int seed) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 16; y++) {
			raw.write(0);
			for (int x = 0; x < 16; x++) {
				raw.write(seed >> 16);
				raw.write(seed >> 8);
				raw.write(seed | 0x40);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** A self-signed key for the https hosts (keytool), and a trust store holding its certificate. */
	private static void makeKeys(File keys, File trust) throws Exception {
		keys.getParentFile().mkdirs();
		keys.delete();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "news", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=v1.api.example", "-ext", "SAN=dns:v1.api.example,dns:v1.api.news.example",
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS)
				.inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, PASS.toCharArray());
		}
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("news", store.getCertificate("news"));
		try (OutputStream out = new FileOutputStream(trust)) {
			trusted.store(out, PASS.toCharArray());
		}
	}
}
