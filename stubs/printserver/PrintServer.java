/*
 * Stand-in for the printing service's server (base http://<host>/photoPrint/index.php?r=app), which
 * this machine lacks. It serves the routes the app calls, keeping users, sessions (the PHPSESSID
 * cookie), galleries and uploaded photos for real, in memory and a temporary folder, and the APK it
 * was started with for the version update. It also stands in for WeChat Pay's unified order
 * (/pay/unifiedorder): for an order number and fee it gives a prepay id; paying is WeChat's part, and the
 * WeChat SDK stand-in answers unpaid.
 * Answers are JSON: "c":"0" with "m" refuses; otherwise "e" is the session id and "o" the object.
 * Alone: java printserver.PrintServer <port> [version notes apkFile]
 */
package printserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintServer {

	private final HttpServer server;
	private final String version;
	private final String notes;
	private final File apk;
	private final File folder;
	/** users by login name, or by "platFrom:thirdUserId" for third-party users */
	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, JSONObject> sessions = new HashMap<>();
	private final Map<String, List<File>> galleries = new HashMap<>();
	private int nextId = 1;

	public PrintServer(int port, String version, String notes, File apk) throws IOException {
		this.version = version;
		this.notes = notes;
		this.apk = apk;
		folder = Files.createTempDirectory("printserver").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/photoPrint/index.php", this::app);
		server.createContext("/photoPrint/app.apk", this::download);
		server.createContext("/pay/unifiedorder", this::unifiedOrder);
	}

	public static void main(String[] args) throws IOException {
		PrintServer server = new PrintServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.0",
				args.length > 2 ? args[2] : "", args.length > 3 ? new File(args[3]) : null);
		server.start();
		System.out.println("printing-service stand-in on " + server.getHost());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** host:port, the value for the app's picture.host setting */
	public String getHost() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** the photos uploaded to a gallery, null for an unknown one */
	public synchronized List<File> getPhotos(String galleryId) {
		return galleries.get(galleryId);
	}

	private synchronized void app(HttpExchange ex) throws IOException {
		Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> params = new HashMap<>(query);
		Map<String, byte[]> files = new HashMap<>();
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
		} else {
			params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
		}
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		Matcher m = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie);
		String session = m.find() ? m.group(1) : "";
		String route = String.valueOf(query.get("r")).replaceFirst("^app/", "");
		JSONObject answer = answer(ex, route, params, files, session);
		byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, out);
	}

	private JSONObject answer(HttpExchange ex, String route, Map<String, String> p, Map<String, byte[]> files,
			String session) throws IOException {
		String thirdId = p.getOrDefault("thirdUserId", "");
		String name = p.getOrDefault("userName", "");
		String password = p.getOrDefault("password", "");
		JSONObject user;
		switch (route) {
		case "user/commonRegister":
			if (!thirdId.isEmpty()) {
				String key = p.get("platFrom") + ":" + thirdId;
				user = users.get(key);
				if (user == null) {
					user = newUser(name, "", p.get("platFrom"), thirdId);
					user.put("user_icon", p.getOrDefault("userIcon", ""));
					user.put("user_gender", p.getOrDefault("userGender", ""));
					user.put("token", p.getOrDefault("token", ""));
					users.put(key, user);
				}
				return signIn(ex, user);
			}
			if (name.isEmpty() || password.isEmpty()) {
				return refuse("用户名或密码不能为空");
			}
			if (users.containsKey(name)) {
				return refuse("该用户已注册");
			}
			user = newUser(name, name, "0", "");
			users.put(name, user);
			passwords.put(name, password);
			return signIn(ex, user);
		case "user/commonLogin":
			if (!thirdId.isEmpty()) {
				user = users.get(p.get("platFrom") + ":" + thirdId);
				return user == null ? refuse("用户不存在") : signIn(ex, user);
			}
			if (!password.equals(passwords.get(name)) || password.isEmpty()) {
				return refuse("用户名或密码错误");
			}
			return signIn(ex, users.get(name));
		case "user/loginOut":
			if (sessions.remove(session) == null) {
				return refuse("未登录");
			}
			return ok(null);
		case "other/versionUpdate":
			JSONObject v = new JSONObject();
			v.put("version", version);
			v.put("downloadUrl", "http://" + getHost() + "/photoPrint/app.apk");
			v.put("content", notes);
			return ok(v);
		case "gallery/createGallery":
			if (!sessions.containsKey(session)) {
				return refuse("请先登录");
			}
			String galleryId = String.valueOf(nextId++);
			galleries.put(galleryId, new ArrayList<File>());
			new File(folder, galleryId).mkdirs();
			JSONObject g = new JSONObject();
			g.put("galleryId", galleryId);
			return ok(g);
		case "gallery/synchronousPic":
			List<File> photos = galleries.get(p.get("galleryId"));
			if (photos == null || !files.containsKey("pic")) {
				return refuse("相册不存在");
			}
			File photo = new File(new File(folder, p.get("galleryId")), (nextId++) + "-" + p.get("pic"));
			Files.write(photo.toPath(), files.get("pic"));
			photos.add(photo);
			JSONObject ph = new JSONObject();
			ph.put("photoId", photo.getName());
			return ok(ph);
		default:
			return refuse("未知接口 " + route);
		}
	}

	private JSONObject newUser(String name, String phone, String platFrom, String thirdId) {
		JSONObject user = new JSONObject();
		user.put("user_id", String.valueOf(nextId++));
		user.put("user_name", name);
		user.put("user_phone", phone);
		user.put("user_icon", "");
		user.put("user_gender", "");
		user.put("plat_from", platFrom);
		user.put("token", "");
		user.put("third_user_id", thirdId);
		return user;
	}

	private JSONObject signIn(HttpExchange ex, JSONObject user) {
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, user);
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		JSONObject answer = ok(user);
		answer.put("e", session);
		return answer;
	}

	private static JSONObject ok(JSONObject object) {
		JSONObject answer = new JSONObject();
		answer.put("c", "1");
		answer.put("o", object == null ? new JSONObject() : object);
		return answer;
	}

	private static JSONObject refuse(String message) {
		JSONObject answer = new JSONObject();
		answer.put("c", "0");
		answer.put("m", message);
		return answer;
	}

	private void download(HttpExchange ex) throws IOException {
		if (apk == null || !apk.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, Files.readAllBytes(apk.toPath()));
	}

	/** WeChat Pay's unified order: an order number and a positive fee give a prepay id */
	private synchronized void unifiedOrder(HttpExchange ex) throws IOException {
		String xml = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		Matcher trade = Pattern.compile("<out_trade_no>(.+?)</out_trade_no>").matcher(xml);
		Matcher fee = Pattern.compile("<total_fee>([1-9]\\d*)</total_fee>").matcher(xml);
		String answer;
		// Only out_trade_no and a positive total_fee are checked. The app id, merchant id, nonce
		// and sign are ignored, and an unsigned request still gets a prepay id. WeChat Pay's
		// unified order checks these fields and refuses a request whose signature does not verify.
		if (trade.find() && fee.find()) {
			String prepayId = "wx" + (nextId++);
			// The success answer carries only return_code and prepay_id, with no result_code and
			// no signature of the server's own. WeChat Pay's answer includes both, so code that
			// reads result_code or verifies the reply's sign finds nothing here.
			answer = "<xml><return_code>SUCCESS</return_code><prepay_id>" + prepayId + "</prepay_id></xml>";
		} else {
			answer = "<xml><return_code>FAIL</return_code><return_msg>订单号或金额无效</return_msg></xml>";
		}
		send(ex, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, byte[] out) throws IOException {
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** form fields go to params; a file part's bytes go to files, its file name to params */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			int headersEnd = indexOf(body, blank, partStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (fileName.find()) {
					files.put(name.group(1), content);
					params.put(name.group(1), new File(fileName.group(1)).getName());
				} else {
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
