// Stand-in for the shop platform's server, WeChat's sign-in server and the update server (none can
// be had here): one small HTTP server, state in memory, seeded from backend.json. The app reaches it
// through the JVM's proxy settings, so no URL in the app changes; it dispatches on the `method`
// query parameter whatever the host, and serves any other path as a small PNG (a path with /missing/
// answers 404).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopBackend {
	public static final String UPDATE_SERVER_PROPERTY = "dcc.update.server";
	private static ShopBackend instance;

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private HttpServer server;
	private int port;
	public JsonObject data;
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();

	/** Starts the one server of this JVM (or returns it) and points the proxy settings at it. */
	public static synchronized ShopBackend start() throws IOException {
		if (instance == null) {
			instance = new ShopBackend();
			instance.listen(0);
		}
		instance.reset();
		return instance;
	}

	/** Fresh state from the data file. */
	public synchronized void reset() {
		data = gson.fromJson(new InputStreamReader(ShopBackend.class.getResourceAsStream("/backend.json"),
				StandardCharsets.UTF_8), JsonObject.class);
		smsCodes.clear();
		feedback.clear();
		tokens.clear();
	}

	private void listen(int wanted) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty(UPDATE_SERVER_PROPERTY, "http://127.0.0.1:" + port + "/");
	}

	/** Takes the server off the network until resume(). */
	public void pause() {
		server.stop(0);
	}

	public void resume() throws IOException {
		listen(port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		synchronized (this) {
			Object answer;
			if (params.containsKey("method")) {
				answer = method(params.get("method"), params);
			} else if (path.endsWith("sns/oauth2/access_token")) {
				answer = accessToken(params.get("code"));
			} else if (path.endsWith("sns/userinfo")) {
				// Tokens here never expire and last until reset(), unlike WeChat, whose access
				// tokens expire and make sns/userinfo answer with an error.
				answer = tokens.containsKey(params.get("access_token")) ? tokens.get(params.get("access_token"))
						: error(42001, "access_token expired");
			} else if (path.endsWith("try_downloadFile_progress_server/index.php")) {
				answer = data.get("version").getAsString();
			} else {
				answer = null;
			}
			if (answer == null && path.contains("/missing/")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			} else if (answer == null) {
				body = png(path);
				type = "image/png";
			} else {
				body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object method(String method, Map<String, String> p) {
		JsonObject user = user(p.get("uid"), p.get("phone"));
		switch (method) {
		case "check.vip.user":
			return checkUser(p);
		case "add.vip.user":
			if (user(null, p.get("username")) != null) {
				return result(1, "user exists");
			}
			JsonObject created = new JsonObject();
			created.addProperty("uid", String.valueOf(1001 + data.getAsJsonArray("users").size()));
			created.addProperty("phone", p.get("username"));
			created.addProperty("pwd", p.get("pwd"));
			created.addProperty("nickname", p.containsKey("nickname") && !p.get("nickname").isEmpty()
					? p.get("nickname") : p.get("username"));
			created.addProperty("unionid", p.containsKey("unionid") ? p.get("unionid") : "");
			data.getAsJsonArray("users").add(created);
			return result(0, "ok");
		case "get.vip.user.info":
			if (user == null) {
				return result(1, "need login");
			}
			JsonObject info = result(0, "ok");
			JsonObject person = new JsonObject();
			person.addProperty("nickname", user.get("nickname").getAsString());
			person.addProperty("headerurl", headerUrl(user));
			info.add("data", person);
			return info;
		case "get.my.shops":
			return shops(user, p.get("key"));
		case "get.sys.notice.wd":
			return notices(user);
		case "get.sms.code":
			smsCodes.put(p.get("phone"), String.format("%06d", random.nextInt(1000000)));
			return result(0, "ok");
		case "check.sms.code":
			String code = smsCodes.get(p.get("phone"));
			return code != null && code.equals(p.get("code")) ? result(0, "ok") : result(1, "wrong code");
		case "update.vip.user.pwd":
			JsonObject owner = user(null, p.get("username"));
			if (owner == null) {
				return result(1, "invalid username");
			}
			owner.addProperty("pwd", p.get("pwd"));
			return result(0, "ok");
		case "submit.feedback":
			Map<String, String> sent = new LinkedHashMap<String, String>();
			sent.put("content", p.get("TxtContent"));
			sent.put("contact", p.get("TxtLink"));
			sent.put("uid", p.get("uid"));
			feedback.add(sent);
			return result(0, "ok");
		case "get.background.list":
			if (!data.has("backgrounds")) {
				return "";
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("backgrounds")) {
				JsonObject bg = e.getAsJsonObject().deepCopy();
				bg.addProperty("abi_imgurl", "http://img.shop.example/bg/" + bg.get("abi").getAsString() + ".png");
				list.add(bg);
			}
			return list;
		default:
			return result(404, "unknown method");
		}
	}

	private JsonObject checkUser(Map<String, String> p) {
		String username = p.containsKey("username") ? p.get("username") : "";
		String unionid = p.containsKey("unionid") ? p.get("unionid") : "";
		JsonObject user = null;
		if (!username.isEmpty()) {
			user = user(null, username);
			if (user != null && !user.get("pwd").getAsString().equals(p.get("pwd"))) {
				return result(2, "wrong password");
			}
		} else if (!unionid.isEmpty()) {
			for (JsonElement e : data.getAsJsonArray("users")) {
				if (e.getAsJsonObject().get("unionid").getAsString().equals(unionid)) {
					user = e.getAsJsonObject();
				}
			}
		}
		if (user == null) {
			return result(1, "invalid username");
		}
		String uid = user.get("uid").getAsString();
		JsonObject login = new JsonObject();
		login.addProperty("memberid", uid);
		login.addProperty("dccuid", uid);
		login.addProperty("dccucode", "D" + uid);
		login.addProperty("membercode", "M" + uid);
		login.addProperty("cardno", "C" + uid);
		login.addProperty("openid", "o-" + uid);
		login.addProperty("nickname", user.get("nickname").getAsString());
		login.addProperty("headerurl", headerUrl(user));
		login.addProperty("autologinurl", "http://www.shop.example/autologin?uid=" + uid + "&url=");
		login.addProperty("logouturl", "http://www.shop.example/logout?url=");
		JsonObject answer = result(0, "ok");
		answer.add("data", login);
		return answer;
	}

	private JsonObject shops(JsonObject user, String key) {
		JsonArray mine = new JsonArray();
		JsonArray recommended = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("shops")) {
			JsonObject shop = e.getAsJsonObject();
			String name = shop.get("vs_name").getAsString();
			if (user != null && shop.getAsJsonArray("owners").contains(user.get("uid"))
					&& (key == null || name.contains(key))) {
				mine.add(shopFor(shop, user));
			}
			if (shop.get("recommended").getAsBoolean()) {
				recommended.add(shopFor(shop, user));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("myshops", mine);
		answer.add("recommendshops", recommended);
		return answer;
	}

	private JsonObject shopFor(JsonObject shop, JsonObject user) {
		String uid = user == null ? "" : user.get("uid").getAsString();
		String vsId = shop.get("vs_id").getAsString();
		String domain = shop.get("wxdomain").getAsString();
		JsonObject s = new JsonObject();
		s.addProperty("vs_id", vsId);
		s.addProperty("vs_name", shop.get("vs_name").getAsString());
		s.addProperty("mid", shop.get("mid").getAsString());
		s.addProperty("wxdomain", domain);
		s.addProperty("dzddomain", domain);
		s.addProperty("apidomain", "api.shop.example");
		s.addProperty("at_token", "tok" + vsId);
		s.addProperty("vs_state", "1");
		s.addProperty("ss_logo", "http://img.shop.example/logo/" + vsId + ".png");
		s.addProperty("autologinurl", "http://" + domain + "/vshop/autologin.html?uid=" + uid + "&url=");
		s.addProperty("logouturl", "http://" + domain + "/vshop/logout.html?url=");
		s.addProperty("link", "http://" + domain + "/");
		s.addProperty("mi_id", uid);
		s.addProperty("mi_phone", user == null ? "" : user.get("phone").getAsString());
		s.addProperty("membercode", "M" + uid);
		s.addProperty("openid", "o-" + uid);
		return s;
	}

	/** Per notice type: the last message, its date and the unread count; "" when there is none. */
	private Object notices(JsonObject user) {
		Map<String, JsonObject> byType = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : data.getAsJsonArray("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (user == null || !n.get("uid").equals(user.get("uid"))) {
				continue;
			}
			String type = n.get("noticeType").getAsString();
			JsonObject row = byType.get(type);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("RowNumber", String.valueOf(byType.size() + 1));
				row.addProperty("noticeType", type);
				row.addProperty("date", "");
				row.addProperty("wdCount", 0);
				byType.put(type, row);
			}
			if (n.get("date").getAsString().compareTo(row.get("date").getAsString()) >= 0) {
				row.addProperty("lastMsg", n.get("msg").getAsString());
				row.addProperty("date", n.get("date").getAsString());
			}
			if (!n.get("read").getAsBoolean()) {
				row.addProperty("wdCount", row.get("wdCount").getAsInt() + 1);
			}
		}
		return byType.isEmpty() ? "" : byType.values();
	}

	/**
	 * appid and secret are never checked, and a seeded code can be exchanged any number of times,
	 * unlike WeChat's OAuth server, where a code is good for one exchange. Only access_token,
	 * openid and unionid come back, without expires_in or refresh_token.
	 */
	private Object accessToken(String code) {
		for (JsonElement e : data.getAsJsonArray("wechat")) {
			JsonObject wx = e.getAsJsonObject();
			if (wx.get("code").getAsString().equals(code)) {
				String token = "at-" + Long.toHexString(random.nextLong());
				JsonObject profile = wx.deepCopy();
				profile.remove("code");
				profile.addProperty("headimgurl", "http://img.shop.example/wx/" + wx.get("openid").getAsString() + ".png");
				tokens.put(token, profile);
				JsonObject answer = new JsonObject();
				answer.addProperty("access_token", token);
				answer.addProperty("openid", wx.get("openid").getAsString());
				answer.addProperty("unionid", wx.get("unionid").getAsString());
				return answer;
			}
		}
		return error(40029, "invalid code");
	}

	/** A user by uid, else by phone. */
	public JsonObject user(String uid, String phone) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if ((uid != null && !uid.isEmpty() && u.get("uid").getAsString().equals(uid))
					|| (phone != null && !phone.isEmpty() && u.get("phone").getAsString().equals(phone))) {
				return u;
			}
		}
		return null;
	}

	private static String headerUrl(JsonObject user) {
		return "http://img.shop.example/head/" + user.get("uid").getAsString() + ".png";
	}

	private static JsonObject result(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", msg);
		return o;
	}

	/** A small PNG, its colour made from the path, so different images differ. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() | 0x404040).getRGB();
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
