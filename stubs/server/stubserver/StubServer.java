/*
 * StubServer: a stand-in for the supervisor app's back end ("http://server.example:8012/", on 127.0.0.1:8012)
 * and for the Baidu map web service (api.map.baidu.com, on 127.0.0.1:80), for tests and the start command.
 * The JVM that runs the app gets -Djdk.net.hosts.file=stubs/hosts, which points both host names here.
 *
 * Plain JDK (java.net.ServerSocket with a small HTTP/1.1 reader: keep-alive, Content-Length or chunked bodies,
 * Expect: 100-continue) plus org.json (from android-all on the run-time class path). Not com.sun.net.httpserver: it
 * reads the request target "//TuneService" as an authority with an empty path and answers 404 "No context found"
 * before any handler or filter runs, and every app URL has that doubled slash.
 * State lives in memory: the JSON objects of stubs/server/data.json (read relative to the working directory,
 * the project root; -Dstubserver.data=... overrides) plus the orders, prints, client ids and photos the app sends.
 * Every answer is computed from that state and the request. Any content type is accepted (the body is the JSON
 * text) and repeated slashes in paths are collapsed (the app calls "…:8012//TuneService").
 *
 * :8012  POST /GetVersion, GET /download/supervisor.apk, POST /Login (LanrarelLogin, AppLogin, UpdatePwd),
 *        POST /TuneService (ActionType SearchCodeBranch, SearchCodeCity, GetTask, GetBackBillCodeListType,
 *        SearchReceiveInfo, CheckQOrderRepeat, InsertGoodsOrderInfo, DeleteSupervisorGoodsType,
 *        ChangePrintStatusType, GetDispatchBillList, UpLoadDispatchBillPhoto; any other → HTTP 400).
 * :80    GET /geocoder/v2/ (reverse geocode), /geocoding/v3/ (address → location), /place/v2/search.
 * Both   GET /__stubserver answers {"StubServer":true}, so a second start can tell its own server from a stranger.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
	public static final int APP_PORT = 8012, MAP_PORT = 80;
	private static final String MARK = "/__stubserver";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] LOGIN_KEYS = {"PersonName", "TransPhone", "CorpName", "WriteTime", "UserGUID",
			"CorpID", "ProvinceName", "CityName", "AreaName", "AddressName"};
	private static final String[] TASK_KEYS = {"ReservationCode", "BusinessTypeName", "ShipperID", "ShipperName",
			"LoadingPer", "LoadingPhone", "DispatchingBill", "OperateUserName", "LoadingArea", "LoadingAddress",
			"HeadLicense", "Driver", "DriverMobile", "CarSource", "CarriersName"};
	private static final String[] RECEIVER_KEYS = {"LoadcargoName", "AreaName", "Address", "Contacter", "Telephone"};
	private static final String[] BILL_KEYS = {"ID", "SchedulingBillCode", "IsHomeCar", "CarriersCode", "CarriersName",
			"HeadLicense", "Driver", "DriverMobile", "OperateCompanyID", "OperateCompanyName", "InitialProvinces",
			"InitialCity", "InitialArea", "IsExpenses", "PowerTypeID", "TypeName", "WriteUser", "State1", "State2", "State3"};
	private static final String[] PHOTO_KEYS = {"HeadPhoto", "BodyPhoto", "TrailPhoto"};

	private static boolean started;
	private static final List<ServerSocket> sockets = new ArrayList<>();
	private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	private static JSONObject data;
	private static final List<JSONObject> orders = new ArrayList<>();
	private static final List<JSONObject> prints = new ArrayList<>();
	private static final Map<String, String> clientIds = new HashMap<>();
	private static final Map<String, Map<String, byte[]>> photos = new HashMap<>();

	private StubServer() {
	}

	private record Reply(int code, String type, byte[] bytes) {
	}

	// ---------------------------------------------------------------- life cycle and accessors

	/** Starts both listeners once per JVM. A port already served by an earlier StubServer is used as it is. */
	public static synchronized void start() {
		if (started) return;
		if (data == null) reset();
		try {
			bind(APP_PORT);
			bind(MAP_PORT);
		} catch (RuntimeException e) {
			for (ServerSocket s : sockets) close(s);
			sockets.clear();
			throw e;
		}
		started = true;
	}

	/** Reloads the seed data and drops everything stored since (orders, prints, client ids, photos, passwords). */
	public static synchronized void reset() {
		Path file = Path.of(System.getProperty("stubserver.data", "stubs/server/data.json"));
		try {
			data = new JSONObject(Files.readString(file, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file.toAbsolutePath() + ": " + e, e);
		}
		orders.clear();
		prints.clear();
		clientIds.clear();
		photos.clear();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[stubserver] serving 127.0.0.1:" + APP_PORT + " (back end) and 127.0.0.1:" + MAP_PORT
				+ " (api.map.baidu.com)");
		new CountDownLatch(1).await();
	}

	/** The ClientID sent with the user's last successful login, or null. */
	public static synchronized String lastClientId(String user) {
		return clientIds.get(user);
	}

	/** BackCodes of the ChangePrintStatusType requests, in the order they came. */
	public static synchronized List<String> printed() {
		List<String> out = new ArrayList<>();
		for (JSONObject p : prints) out.add(p.optString("BackCode"));
		return out;
	}

	/** Copies of the orders stored by InsertGoodsOrderInfo (plus OperationPerson and UploadTime). */
	public static synchronized List<JSONObject> orders() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : orders) out.add(copy(o));
		return out;
	}

	/** Pictures stored for a scheduling bill, keyed "PhotoType:Name" (e.g. "1:HeadPhoto"); byte count = length. */
	public static synchronized Map<String, byte[]> photos(String bill) {
		Map<String, byte[]> m = photos.get(bill);
		return m == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(m));
	}

	/** The live state (seed objects as changed by requests); a test may edit it, reset() restores the seed. */
	public static synchronized JSONObject data() {
		if (data == null) reset();
		return data;
	}

	private static void bind(int port) {
		ServerSocket ss = null;
		try {
			ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
			sockets.add(ss);
			ServerSocket listener = ss;
			pool.execute(() -> accept(listener, port));
		} catch (BindException e) {
			close(ss);
			if (!isOurs(port)) throw new IllegalStateException("port " + port + " is in use by another program", e);
			System.err.println("[stubserver] port " + port + " is served by an earlier StubServer; using that one");
		} catch (IOException e) {
			close(ss);
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port + ": " + e, e);
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException ignored) {
		}
	}

	private static boolean isOurs(int port) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + MARK).openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(1000);
			c.setReadTimeout(2000);
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optBoolean("StubServer");
			}
		} catch (Exception e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private static void accept(ServerSocket ss, int port) {
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				pool.execute(() -> serve(s, port));
			} catch (IOException e) {
				if (!ss.isClosed()) System.err.println("[stubserver] accept on " + port + ": " + e);
			}
		}
	}

	/** One connection: requests one after another (keep-alive) until the client closes or asks to. */
	private static void serve(Socket s, int port) {
		try (s) {
			s.setSoTimeout(60_000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			for (String line; (line = readLine(in)) != null; ) {
				if (line.isEmpty()) continue;
				String[] req = line.split(" ");
				Map<String, String> h = new HashMap<>();
				for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
					int c = l.indexOf(':');
					if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
				}
				boolean close = req.length != 3 || "close".equalsIgnoreCase(h.get("connection")) || req[2].equals("HTTP/1.0");
				Reply r;
				if (req.length != 3) {
					r = json(400, obj("Success", false, "Message", "bad request line"));
				} else {
					if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
						out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
						out.flush();
					}
					r = respond(req[0], req[1], readBody(in, h), port);
				}
				String head = "HTTP/1.1 " + r.code() + " " + (r.code() == 200 ? "OK" : r.code() == 400 ? "Bad Request"
						: r.code() == 404 ? "Not Found" : "Internal Server Error") + "\r\nContent-Type: " + r.type()
						+ "\r\nContent-Length: " + r.bytes().length + (close ? "\r\nConnection: close" : "") + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				if (!req[0].equals("HEAD")) out.write(r.bytes());
				out.flush();
				if (close) return;
			}
		} catch (IOException | RuntimeException e) {
			// the client went away, stayed idle too long or sent a broken request head: drop the connection
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
			if (b.size() > 65536) throw new IOException("header line too long");
			b.write(c);
		}
		String l = b.toString(StandardCharsets.ISO_8859_1);
		return l.endsWith("\r") ? l.substring(0, l.length() - 1) : l;
	}

	private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
		if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
				b.write(in.readNBytes(n));
			for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) ; // trailers
			return b.toByteArray();
		}
		String len = h.get("content-length");
		return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
	}

	private static Reply respond(String method, String target, byte[] body, int port) {
		Reply r;
		if (target.matches("(?i)https?://.*")) target = target.replaceFirst("(?i)https?://[^/]*", ""); // absolute form
		int qm = target.indexOf('?');
		String rawQuery = qm < 0 ? null : target.substring(qm + 1);
		String path = (qm < 0 ? target : target.substring(0, qm)).replaceAll("/{2,}", "/");
		if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
		String action = "";
		try {
			if (path.equals(MARK)) {
				r = json(200, obj("StubServer", true, "port", port));
			} else if (port == MAP_PORT) {
				r = map(path, query(rawQuery));
			} else if (path.equals("/download/supervisor.apk")) {
				r = new Reply(200, "application/vnd.android.package-archive", apk());
			} else {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				JSONObject req;
				try {
					req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
				} catch (Exception e) {
					req = null;
				}
				if (req == null) {
					r = json(400, obj("Success", false, "Message", "body is not a JSON object"));
				} else {
					action = req.optString("ActionType");
					r = app(path, req);
				}
			}
		} catch (Exception e) {
			r = json(500, obj("Success", false, "Message", e.toString()));
		}
		System.out.println("[stubserver] " + method + " :" + port + target + (action.isEmpty() ? "" : " " + action)
				+ " -> " + r.code());
		return r;
	}

	private static Reply json(int code, JSONObject o) {
		return new Reply(code, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply ok(Object... kv) {
		return json(200, obj(kv));
	}

	private static JSONObject obj(Object... kv) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
			return o;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static List<JSONObject> list(String key) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = data.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
		return out;
	}

	private static JSONObject find(String key, String field, String value) throws Exception {
		for (JSONObject o : list(key)) if (o.optString(field).equals(value)) return o;
		return null;
	}

	private static String hoursAgo(double h) {
		return LocalDateTime.now().minusSeconds(Math.round(h * 3600)).format(TIME);
	}

	private static String str(JSONObject o, String k) {
		return o.isNull(k) ? "" : o.optString(k);
	}

	// ---------------------------------------------------------------- back end (:8012)

	private static synchronized Reply app(String path, JSONObject req) throws Exception {
		switch (path) {
		case "/GetVersion": {
			JSONObject v = data.getJSONObject("version");
			String app = str(req, "AppName");
			if (!app.isEmpty() && !app.equals(v.optString("AppName")))
				return ok("Success", false, "Message", "未知的应用: " + app);
			return ok("Version", v.getString("Version"), "UpdateUrl", v.getString("UpdateUrl"));
		}
		case "/Login":
			return login(req);
		case "/TuneService":
			return tune(req);
		default:
			return json(404, obj("Success", false, "Message", "unknown path " + path));
		}
	}

	private static synchronized byte[] apk() throws Exception {
		JSONObject v = data.getJSONObject("version");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("stub-version.txt"));
			zip.write((v.optString("apkText") + "\nVersion " + v.optString("Version") + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static Reply login(JSONObject req) throws Exception {
		String action = req.optString("ActionType");
		if (action.equals("UpdatePwd")) {
			JSONObject u = find("users", "UserGUID", str(req, "UserGUID"));
			String pw = str(req, "PassWord");
			if (u == null) return ok("Success", false, "Remark", "用户不存在");
			if (!u.optString("PassWord").equals(str(req, "OldPassWord"))) return ok("Success", false, "Remark", "原密码错误");
			if (pw.isEmpty()) return ok("Success", false, "Remark", "新密码不能为空");
			u.put("PassWord", pw);
			return ok("Success", true, "Remark", "密码修改成功");
		}
		if (!action.equals("LanrarelLogin") && !action.equals("AppLogin"))
			return json(400, obj("Success", false, "Message", "unknown ActionType"));
		String name = str(req, "UserName");
		JSONObject u = find("users", "UserName", name);
		// Staff ("Lanrarel") users log in with LanrarelLogin, all others with AppLogin.
		if (u == null || !u.optString("PassWord").equals(str(req, "PassWord"))
				|| "Lanrarel".equals(u.optString("Type")) != action.equals("LanrarelLogin"))
			return ok("Success", false, "Type", "", "Remark", "用户名或密码错误");
		clientIds.put(name, str(req, "ClientID"));
		return ok("Success", true, "Type", u.optString("Type"), "Remark", "登录成功", "LogIn", new JSONObject(u, LOGIN_KEYS));
	}

	private static Reply tune(JSONObject req) throws Exception {
		String action = req.optString("ActionType");
		long nowMs = System.currentTimeMillis();
		switch (action) {
		case "SearchCodeBranch":
			return ok("CodeBranchInfo", new JSONArray(data.getJSONArray("branches").toString()));
		case "SearchCodeCity":
			return ok("CodeCityInfo", new JSONArray(data.getJSONArray("cities").toString()));
		case "GetTask": {
			String user = str(req, "UserName"), overText = str(req, "OverHours").trim();
			double over;
			try {
				over = overText.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(overText);
			} catch (NumberFormatException e) {
				return json(400, obj("Success", "false", "Message", "OverHours is not a number"));
			}
			JSONArray out = new JSONArray();
			for (JSONObject t : list("tasks")) {
				double age = t.optDouble("ageHours", 0);
				if (!t.optString("UserName").equals(user) || age > over) continue;
				JSONObject o = new JSONObject(t, TASK_KEYS);
				o.put("OperateTime", hoursAgo(age));
				o.put("RequireTimes", hoursAgo(age - t.optDouble("requireHours", 24)));
				out.put(o);
			}
			return ok("Success", out.length() > 0 ? "true" : "false", "TaskInfo", out);
		}
		case "GetBackBillCodeListType": {
			// Abutment true (the task list): the bill's entries open for abutment, and in TotalCount how many
			// entries other supervisors (reportedBy other than Name) have reported for it; Abutment false
			// (the form's 搜索): those other supervisors' entries.
			String code = str(req, "BackBillCode"), name = str(req, "Name");
			boolean abutment = req.optBoolean("Abutment", true);
			JSONArray out = new JSONArray();
			int others = 0;
			for (JSONObject e : list("entries")) {
				if (!e.optString("backBillCode").equals(code)) continue;
				String by = str(e, "reportedBy");
				boolean other = !by.isEmpty() && !by.equals(name);
				if (other) others++;
				if (abutment ? !by.isEmpty() : !other) continue;
				JSONObject o = copy(e);
				o.remove("reportedBy");
				for (JSONObject p : prints)
					if (str(p, "BackBillCode").equals(code) && str(p, "BackCode").equals(e.optString("backCode")))
						o.put("isPrint", 1);
				out.put(o);
			}
			return ok("ReturnData", out, "TotalCount", others);
		}
		case "SearchReceiveInfo": {
			String shipper = str(req, "ShipperID");
			JSONArray out = new JSONArray();
			for (JSONObject r : list("receivers"))
				if (r.optString("ShipperID").equals(shipper)) out.put(new JSONObject(r, RECEIVER_KEYS));
			return ok("Success", out.length() > 0 ? "true" : "false", "ReceiveInfo", out);
		}
		case "CheckQOrderRepeat": {
			String backCode = str(req, "BackCode");
			for (JSONObject o : orders)
				if (str(o, "backCode").equals(backCode)) return ok("Success", false, "Message", "该单号已存在");
			return ok("Success", true, "Message", "");
		}
		case "InsertGoodsOrderInfo": {
			JSONArray in = req.optJSONArray("OrderInfo");
			if (in == null || in.length() == 0) return ok("Success", "false", "Message", "没有要上传的数据");
			for (int i = 0; i < in.length(); i++) {
				JSONObject o = copy(in.getJSONObject(i));
				o.put("OperationPerson", str(req, "OperationPerson"));
				o.put("UploadTime", hoursAgo(0));
				orders.removeIf(x -> sameOrder(x, str(o, "backBillCode"), str(o, "backCode"), str(o, "orderCode")));
				orders.add(o);
			}
			return ok("Success", "true", "Message", "上传成功", "Count", in.length());
		}
		case "DeleteSupervisorGoodsType": {
			String bill = str(req, "BackBillCode"), back = str(req, "BackCode"), order = str(req, "OrderCode");
			if (!orders.removeIf(x -> sameOrder(x, bill, back, order)))
				return ok("Success", false, "Message", "没有找到该单");
			return ok("Success", true, "Message", "删除成功");
		}
		case "ChangePrintStatusType": {
			JSONObject p = copy(req);
			p.put("PrintTime", hoursAgo(0));
			prints.add(p);
			int n = 0;
			for (JSONObject o : orders)
				if (sameOrder(o, str(req, "BackBillCode"), str(req, "BackCode"), str(req, "OrderCode"))) {
					o.put("isPrint", "1");
					n++;
				}
			return ok("Success", true, "Message", "打印状态已记录" + (n > 0 ? "，已更新" + n + "单" : ""));
		}
		case "GetDispatchBillList": {
			String user = str(req, "UserName");
			JSONArray out = new JSONArray();
			for (JSONObject b : list("dispatchBills")) {
				if (!b.optString("UserName").equals(user)) continue;
				JSONObject o = new JSONObject(b, BILL_KEYS);
				o.put("OperateTime", hoursAgo(b.optDouble("ageHours", 0)));
				out.put(o);
			}
			return out.length() > 0 ? ok("Success", true, "DispatchBillInfo", out)
					: ok("Success", false, "DispatchBillInfo", out, "Message", "没有查询到调度单");
		}
		case "UpLoadDispatchBillPhoto": {
			String code = str(req, "SchedulingBillCode"), type = str(req, "PhotoType");
			JSONObject bill = find("dispatchBills", "SchedulingBillCode", code);
			if (bill == null) return ok("Success", false, "Message", "没有找到该调度单");
			if (!type.matches("[123]")) return ok("Success", false, "Message", "照片类型错误: " + type);
			Map<String, byte[]> pics = new LinkedHashMap<>();
			for (String k : PHOTO_KEYS) {
				byte[] b = base64(str(req, k));
				if (b == null) return ok("Success", false, "Message", "缺少照片或照片无法解码: " + k);
				pics.put(type + ":" + k, b);
			}
			photos.computeIfAbsent(code, c -> new LinkedHashMap<>()).putAll(pics);
			bill.put("State" + type, "已上传");
			return ok("Success", true, "Message", "上传成功");
		}
		default:
			return json(400, obj("Success", false, "Message", "unknown ActionType"));
		}
	}

	private static boolean sameOrder(JSONObject o, String bill, String back, String order) {
		return str(o, "backBillCode").equals(bill) && str(o, "backCode").equals(back) && str(o, "orderCode").equals(order);
	}

	/** Standard, URL-safe, wrapped (Android Base64.DEFAULT) or data-URL base64; null when empty or not base64. */
	private static byte[] base64(String s) {
		s = s.replaceAll("\\s", "");
		if (s.startsWith("data:") && s.contains(",")) s = s.substring(s.indexOf(',') + 1);
		try {
			byte[] b = Base64.getDecoder().decode(s.replace('-', '+').replace('_', '/'));
			return b.length == 0 ? null : b;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- map web service (:80)

	private static synchronized Reply map(String path, Map<String, String> q) throws Exception {
		// No ak key is read on this port, while the public map web service refuses requests
		// without one; all answers come from the "places" seed list.
		switch (path) {
		case "/geocoder/v2": {
			String[] ll = q.getOrDefault("location", "").split(",");
			double lat, lng;
			try {
				lat = Double.parseDouble(ll[0].trim());
				lng = Double.parseDouble(ll[1].trim());
			} catch (RuntimeException e) {
				return ok("status", 2, "msg", "Parameter Invalid: location");
			}
			JSONObject best = null;
			double bestD = Double.MAX_VALUE;
			for (JSONObject p : list("places")) {
				// The nearest seeded place wins, with longitude shrunk by cos(latitude); the
				// public service uses its own map data instead. At latitude 60, a place 0.1° east
				// counts as 0.05° away.
				double dy = p.getDouble("lat") - lat, dx = (p.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
				if (dx * dx + dy * dy < bestD) {
					bestD = dx * dx + dy * dy;
					best = p;
				}
			}
			if (best == null) return ok("status", 1, "msg", "no result");
			// Street and street_number are always empty here.
			JSONObject comp = obj("country", "中国", "province", best.getString("province"), "city", best.getString("city"),
					"district", best.getString("district"), "street", "", "street_number", "");
			JSONArray pois = new JSONArray().put(obj("name", best.getString("name"), "addr", best.getString("address"),
					"point", obj("x", best.getDouble("lng"), "y", best.getDouble("lat"))));
			return ok("status", 0, "result", obj("location", location(best), "formatted_address", best.getString("address"),
					"business", "", "addressComponent", comp, "pois", pois, "sematic_description", best.getString("name") + "附近"));
		}
		case "/geocoding/v3": {
			String text = q.getOrDefault("address", "").trim(), city = q.getOrDefault("city", "").trim();
			if (text.isEmpty()) return ok("status", 2, "msg", "Parameter Invalid: address");
			for (JSONObject p : list("places")) {
				String name = p.getString("name"), addr = p.getString("address");
				boolean hit = addr.contains(text) || name.contains(text) || text.contains(addr) || text.contains(name);
				if (hit && inRegion(p, city))
					return ok("status", 0, "result", obj("location", location(p), "precise", 1, "confidence", 80,
							"comprehension", 100, "level", "门址"));
			}
			return ok("status", 1, "msg", "no result");
		}
		case "/place/v2/search": {
			String kw = q.getOrDefault("query", "").trim(), region = q.getOrDefault("region", "").trim();
			if (kw.isEmpty()) return ok("status", 2, "message", "Parameter Invalid: query");
			int size = Math.max(1, Integer.parseInt(q.getOrDefault("page_size", "10"))), total = 0, from =
					size * Integer.parseInt(q.getOrDefault("page_num", "0"));
			JSONArray out = new JSONArray();
			// Places match by a plain substring test on name or address, and the first seeded
			// match comes first.
			for (JSONObject p : list("places"))
				if ((p.getString("name").contains(kw) || p.getString("address").contains(kw)) && inRegion(p, region)
						&& total++ >= from && out.length() < size)
					out.put(obj("name", p.getString("name"), "address", p.getString("address"), "province",
							p.getString("province"), "city", p.getString("city"), "area", p.getString("district"),
							"location", location(p)));
			return ok("status", 0, "message", "ok", "total", total, "results", out);
		}
		default:
			return json(404, obj("status", 404, "msg", "unknown path " + path));
		}
	}

	private static boolean inRegion(JSONObject p, String region) throws Exception {
		if (region.isEmpty() || region.equals("全国")) return true;
		String city = p.getString("city"), prov = p.getString("province");
		return city.contains(region) || prov.contains(region) || region.contains(city);
	}

	private static JSONObject location(JSONObject p) throws Exception {
		return obj("lat", p.getDouble("lat"), "lng", p.getDouble("lng"));
	}
}
