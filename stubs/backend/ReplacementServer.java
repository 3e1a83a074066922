/* Stand-in for this app's back-end, which cannot be had: the API server (http://api.example/), the
 * file server (http://files.example/v1/fastdfs/upload) and the web-content zip that
 * check_h5_version points to. Written from this app's callers: http/api/ApiService.java, the beans
 * it returns and the code that reads them. It serves those calls on 127.0.0.1 from data.json, and
 * what the app sends (plans, visit records, order state changes, deletions, uploads) changes what
 * it answers next. The app reaches it when the system property "driver.server" holds its URL
 * (see ServerPelvoVik.localUrl). */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A plain HTTP server on 127.0.0.1. Start it with {@code new ReplacementServer(port, dataFile).start()}
 * (port 0 takes any free port) or from the command line: {@code ReplacementServer [port] [data file]},
 * which prints its URL.
 */
public class ReplacementServer {

	public static final String DEFAULT_DATA = "stubs/backend/data.json";

	static final int CODE_OK = 200;
	static final int CODE_BAD_REQUEST = 40000;
	static final int CODE_BAD_LOGIN = 40001;
	static final int CODE_NOT_FOUND = 40400;
	/** The app logs the user out on this code (BaseObserver). */
	static final int CODE_NOT_LOGGED_IN = 40506;
	/** The app reloads its order list on this code (OrderListPresenter). */
	static final int CODE_ORDER_CHANGED = 40526;
	/** Rows per page of the visit queries; the app takes a page of 15 as full. */
	static final int PAGE_SIZE = 15;
	static final String FILES_PATH = "/v1/fastdfs/files/";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final List<JSONObject> accounts, shops, brands, models, attributes, scoreItems, plans, orders,
			notifications;
	private final Map<Long, JSONObject> records = new HashMap<>();
	private final List<JSONObject> locations = new ArrayList<>();
	private final Map<String, Upload> uploads = new HashMap<>();
	private final Set<String> loggedOut = new HashSet<>();
	private final Map<String, Route> routes = new HashMap<>();
	private final String zipPath;
	private long nextId;

	public ReplacementServer(int port, File dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		accounts = list("accounts");
		shops = list("shops");
		brands = list("brands");
		models = list("models");
		attributes = list("attributes");
		scoreItems = list("score_items");
		plans = list("plans");
		orders = list("orders");
		notifications = list("notifications");
		zipPath = URI.create(data.getJSONObject("web_version").getString("downloadurl")).getPath();
		resolveData();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(threads);
		http.createContext("/", this::serve);
		addRoutes();
	}

	public ReplacementServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		threads.shutdown();
	}

	/** For example http://127.0.0.1:8765, the value for the app's "driver.server" setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/**
	 * The data it answers from (data.json as loaded), live: a caller may change it, for example the
	 * "app_version" or "web_version" the server offers, between requests.
	 */
	public JSONObject data() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println(new ReplacementServer(port, dataFile).start().getUrl());
	}

	// ---------------------------------------------------------------- data

	private List<JSONObject> list(String key) {
		List<JSONObject> result = new ArrayList<>();
		JSONArray array = data.getJSONArray(key);
		for (int i = 0; array != null && i < array.size(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	/** Turns the "day" offsets into dates, totals the orders and makes the seed files. */
	private void resolveData() throws IOException {
		LocalDate today = LocalDate.now();
		for (JSONObject plan : plans) {
			plan.put("plan_date", today.plusDays(plan.getIntValue("day")).format(DAY));
			plan.put("finished", plan.getLong("visit_id") != null);
			nextId = Math.max(nextId, plan.getLongValue("id"));
		}
		for (JSONObject record : list("visit_records")) {
			JSONObject plan = find(plans, "id", record.getLongValue("planId"));
			record.getJSONObject("visitDto").put("visitDate", plan.getString("plan_date"));
			records.put(record.getLong("visitId"), record);
			nextId = Math.max(nextId, record.getLongValue("visitId"));
		}
		for (JSONObject order : orders) {
			order.put("add_time", today.plusDays(order.getIntValue("day")).format(DAY) + " " + order.getString("time"));
			if (order.containsKey("completed_day")) {
				order.put("completed_at", today.plusDays(order.getIntValue("completed_day")).format(DAY) + " "
						+ order.getString("completed_time"));
			}
			BigDecimal amount = BigDecimal.ZERO;
			for (Object goods : order.getJSONArray("goods")) {
				JSONObject g = (JSONObject) goods;
				amount = amount.add(g.getBigDecimal("price").multiply(g.getBigDecimal("num")));
			}
			order.put("order_amount", amount);
		}
		for (JSONObject notice : notifications) {
			notice.put("add_time", today.plusDays(notice.getIntValue("day")).format(DAY) + " " + notice.getString("time"));
		}
		for (JSONObject seed : list("seed_files")) {
			BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.decode(seed.getString("color")).getRGB();
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 120; y++) {
					image.setRGB(x, y, y < 90 ? rgb : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", jpeg);
			uploads.put("seed/" + seed.getString("name"), new Upload("image/jpeg", jpeg.toByteArray()));
		}
	}

	private static JSONObject find(List<JSONObject> rows, String key, long id) {
		for (JSONObject row : rows) {
			if (row.getLongValue(key) == id) {
				return row;
			}
		}
		return null;
	}

	private JSONObject shopOf(JSONObject user, long shopId) {
		JSONObject shop = find(shops, "id", shopId);
		return shop != null && user.getString("username").equals(shop.getString("dse")) ? shop : null;
	}

	private List<JSONObject> shopsOf(JSONObject user) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject shop : shops) {
			if (user.getString("username").equals(shop.getString("dse"))) {
				result.add(shop);
			}
		}
		result.sort(Comparator.comparingInt(s -> s.getIntValue("sort_index")));
		return result;
	}

	/** The user's plans, cancelled ones (status 3) only when asked for. */
	private List<JSONObject> plansOf(JSONObject user, boolean withCancelled) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject plan : plans) {
			if (user.getString("username").equals(plan.getString("user"))
					&& (withCancelled || plan.getIntValue("status") != 3)) {
				result.add(plan);
			}
		}
		return result;
	}

	private static boolean within(String day, String from, String to) {
		return day != null && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
	}

	private static String monthStart() {
		return LocalDate.now().withDayOfMonth(1).format(DAY);
	}

	private static String monthEnd() {
		LocalDate today = LocalDate.now();
		return today.withDayOfMonth(today.lengthOfMonth()).format(DAY);
	}

	private static <T> List<T> slice(List<T> rows, int from, int size) {
		from = Math.max(0, Math.min(from, rows.size()));
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(0, size))));
	}

	/** A PageResponse: one-based pageNo, PAGE_SIZE rows. */
	private static JSONObject page(List<JSONObject> rows, int pageNo) {
		pageNo = Math.max(1, pageNo);
		JSONObject page = new JSONObject(true);
		page.put("pageNo", pageNo);
		page.put("pageSize", PAGE_SIZE);
		page.put("totalCount", rows.size());
		page.put("resultList", slice(rows, (pageNo - 1) * PAGE_SIZE, PAGE_SIZE));
		return page;
	}

	// ---------------------------------------------------------------- HTTP

	/** One request: path, query and form fields, JSON body, multipart parts, headers. */
	static class Call {
		String path;
		String host;
		final Map<String, String> params = new HashMap<>();
		final Map<String, String> headers = new HashMap<>();
		final List<Part> parts = new ArrayList<>();
		JSONObject body;

		String param(String name) {
			return params.get(name);
		}

		long longParam(String name) {
			String value = params.get(name);
			return value == null || value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
		}

		int intParam(String name, int missing) {
			String value = params.get(name);
			return value == null || value.trim().isEmpty() ? missing : Integer.parseInt(value.trim());
		}

		JSONObject bodyParams() {
			JSONObject params = body == null ? null : body.getJSONObject("params");
			return params == null ? new JSONObject() : params;
		}
	}

	static class Part {
		String fileName;
		String contentType;
		byte[] bytes;
	}

	static class Upload {
		final String contentType;
		final byte[] bytes;

		Upload(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** The BaseBean envelope: {"code", "message", "data"}. */
	static class Reply {
		final int code;
		final String message;
		final Object data;

		Reply(int code, String message, Object data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}
	}

	interface Route {
		Object handle(Call call) throws Exception;
	}

	interface UserRoute {
		Object handle(Call call, JSONObject user) throws Exception;
	}

	static Reply ok(Object data) {
		return new Reply(CODE_OK, "success", data);
	}

	static Reply fail(int code, String message) {
		return new Reply(code, message, null);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String contentType = "application/json;charset=UTF-8";
		byte[] out;
		try {
			Call call = readCall(exchange);
			Route route = routes.get(call.path);
			if (route == null && call.path.startsWith(FILES_PATH)) {
				route = this::file;
			} else if (route == null && call.path.equals(zipPath)) {
				route = this::webZip;
			}
			Object result;
			synchronized (this) {
				result = route == null ? fail(404, "No such call: " + call.path) : route.handle(call);
			}
			if (route == null) {
				status = 404;
			}
			if (result instanceof Upload) {
				contentType = ((Upload) result).contentType;
				out = ((Upload) result).bytes;
			} else if (result instanceof Reply) {
				Reply reply = (Reply) result;
				JSONObject envelope = new JSONObject(true);
				envelope.put("code", reply.code);
				envelope.put("message", reply.message);
				envelope.put("data", reply.data);
				out = JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8);
			} else {
				out = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			JSONObject envelope = new JSONObject(true);
			envelope.put("code", 500);
			envelope.put("message", String.valueOf(e));
			out = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(out);
		}
	}

	private static Call readCall(HttpExchange exchange) throws IOException {
		Call call = new Call();
		call.path = exchange.getRequestURI().getPath();
		call.host = exchange.getRequestHeaders().getFirst("Host");
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
		}
		readForm(exchange.getRequestURI().getRawQuery(), call.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			readForm(new String(body, StandardCharsets.UTF_8), call.params);
		} else if (type.startsWith("application/json") && body.length > 0) {
			call.body = JSON.parseObject(new String(body, StandardCharsets.UTF_8), Feature.OrderedField);
		} else if (type.startsWith("multipart/")) {
			readParts(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call.parts);
		}
		return call;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void readForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Splits a multipart body at "--boundary" lines; each part is headers, a blank line, content. */
	private static void readParts(byte[] body, String boundary, List<Part> into) {
		byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, marker, 0);
		while (start >= 0) {
			int headersStart = start + marker.length + 2;
			int next = indexOf(body, marker, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			Part part = new Part();
			for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					part.fileName = attribute(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					part.contentType = line.substring(line.indexOf(':') + 1).trim();
				}
			}
			part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			into.add(part);
			start = next;
		}
	}

	private static String attribute(String header, String name) {
		int at = header.indexOf("; " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 4;
		return header.substring(from, header.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- routes

	private void addRoutes() {
		routes.put("/merchant/login", this::login);
		routes.put("/merchant/logout", this::logout);
		routes.put("/merchant/setting/check_version", this::checkVersion);
		routes.put("/merchant/setting/check_h5_version", this::checkWebVersion);
		routes.put("/v1/fastdfs/upload", this::upload);
		routes.put("/merchant/configs", user(this::configs));
		routes.put("/merchant/order_count", user(this::orderCount));
		routes.put("/merchant/new_order", user(this::newOrders));
		routes.put("/merchant/goods_sales_rank", user(this::salesRank));
		routes.put("/merchant/notifys", user(this::notifications));
		routes.put("/merchant/notifys_noread_count", user(this::unreadCount));
		routes.put("/merchant/notifys_set_read", user(this::setRead));
		routes.put("/merchant/notifys_delete", user(this::deleteNotifications));
		routes.put("/driver/report_location", user(this::reportLocation));
		routes.put("/driver/deliver/deliver_list", user(this::deliverList));
		routes.put("/driver/deliver/reset_deliver_state", user(this::changeOrderState));
		routes.put("/driver/deliver/get_deliver_count", user(this::deliverCount));
		routes.put("/driver/deliver/count", user(this::orderCountOfState));
		String visit = "/merchant/java/v1/indiaVisit/";
		routes.put(visit + "queryVisitListPagination/post", user(this::visits));
		routes.put(visit + "queryShopncShopPagination/post", user(this::unplannedShops));
		routes.put(visit + "queryBrandByDse/get", user(this::shopBrands));
		routes.put(visit + "queryShopncShop/get", user(this::planShops));
		routes.put(visit + "savePlan/post", user(this::savePlan));
		routes.put(visit + "saveVisitRecord/post", user(this::saveVisitRecord));
		routes.put(visit + "queryVisitHistoryDataByVisitId4App/get", user(this::visitRecord));
		routes.put(visit + "queryVisitShopInfo/get", user(this::shopInfo));
		routes.put(visit + "getAttributeListByType/get", user(this::attributeList));
		routes.put(visit + "queryVisitItemBySqe/get", user(this::scoreItemList));
		routes.put(visit + "shopncBrand/get", user(this::allBrands));
		routes.put(visit + "queryRetainBrand/get", user(this::retainBrands));
		routes.put(visit + "shopncModel/get", user(this::brandModels));
		routes.put(visit + "getPlanCountByShopId/get", user(this::shopPlanCounts));
		routes.put(visit + "listShopMonthPlanPagination/post", user(this::shopMonthPlans));
	}

	/** Runs the route for the logged-in user the request's token names, else answers "not logged in". */
	private Route user(UserRoute route) {
		return call -> {
			JSONObject user = userOf(call);
			return user == null ? fail(CODE_NOT_LOGGED_IN, "Please log in again") : route.handle(call, user);
		};
	}

	private JSONObject userOf(Call call) {
		for (String header : new String[]{"x-auth-token", "x-auth-mtoken"}) {
			String token = call.headers.get(header);
			for (JSONObject account : accounts) {
				if (tokenOf(account).equals(token) && !loggedOut.contains(token)) {
					return account;
				}
			}
		}
		return null;
	}

	/** A session token that stays the same for an account between runs of the server. */
	private static String tokenOf(JSONObject account) {
		String secret = account.getString("username") + ":" + account.getString("password");
		return account.getString("role") + "-" + account.getString("id") + "-" + Integer.toHexString(secret.hashCode());
	}

	// ---------------------------------------------------------------- account, versions, files

	private Object login(Call call) {
		for (JSONObject account : accounts) {
			if (account.getString("username").equals(call.param("username"))
					&& account.getString("password").equals(call.param("password"))) {
				String token = tokenOf(account);
				loggedOut.remove(token);
				JSONObject reply = new JSONObject(true);
				reply.put("is_dbr", account.getIntValue("is_dbr"));
				reply.put("is_dse", account.getIntValue("is_dse"));
				JSONObject person = new JSONObject(true);
				if ("member".equals(account.getString("role"))) {
					reply.put("member_token", token);
					person.put("member_id", account.getString("id"));
					person.put("member_name", account.getString("name"));
					person.put("member_phone", account.getString("phone"));
					reply.put("member", person);
				} else {
					reply.put("driver_token", token);
					person.put("driver_id", account.getString("id"));
					person.put("driver_name", account.getString("name"));
					person.put("phone", account.getString("phone"));
					reply.put("driver", person);
				}
				return ok(reply);
			}
		}
		return fail(CODE_BAD_LOGIN, "Incorrect user name or password");
	}

	private Object logout(Call call) {
		JSONObject user = userOf(call);
		if (user != null) {
			loggedOut.add(tokenOf(user));
		}
		return ok(null);
	}

	/** type: "2" must upgrade (below force_below), "1" may upgrade, "0" is up to date (VersionBean). */
	private Object checkVersion(Call call) {
		JSONObject latest = data.getJSONObject("app_version");
		int installed = call.intParam("versioncode", 0);
		JSONObject reply = new JSONObject(true);
		reply.put("type", installed < latest.getIntValue("force_below") ? "2"
				: installed < latest.getIntValue("versioncode") ? "1" : "0");
		reply.put("notice", latest.getString("notice"));
		reply.put("downurl", latest.getString("downurl"));
		reply.put("versioncode", latest.getIntValue("versioncode"));
		reply.put("versionname", latest.getString("versionname"));
		return ok(reply);
	}

	/** With no "web_version" held, it answers success with no data. */
	private Object checkWebVersion(Call call) {
		JSONObject latest = data.getJSONObject("web_version");
		if (latest == null) {
			return ok(null);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("versionname", latest.getString("versionname"));
		reply.put("downloadurl", latest.getString("downloadurl"));
		return ok(reply);
	}

	/** The web content of the current version: a zip with index.html at its root. */
	private Object webZip(Call call) throws IOException {
		JSONObject latest = data.getJSONObject("web_version");
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + latest.getString("title") + "</title></head>\n"
				+ "<body><h3>" + latest.getString("title") + " " + latest.getString("versionname") + "</h3><p id=\"page\"></p>\n"
				+ "<script>function show(){document.getElementById('page').textContent=location.hash.replace('#/','')||'home';}"
				+ "window.onhashchange=show;show();</script></body></html>\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("index.html"));
			zip.write(html.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return new Upload("application/zip", bytes.toByteArray());
	}

	/** Keeps each file part and answers FileResult: {"files": [{"url"}]}, the URLs on this server. */
	private Object upload(Call call) {
		JSONArray files = new JSONArray();
		for (Part part : call.parts) {
			if (part.fileName == null) {
				continue;
			}
			String key = (++nextId) + "/" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
			uploads.put(key, new Upload(part.contentType == null ? "application/octet-stream" : part.contentType, part.bytes));
			JSONObject file = new JSONObject(true);
			file.put("url", "http://" + call.host + FILES_PATH + key);
			file.put("name", part.fileName);
			file.put("size", part.bytes.length);
			files.add(file);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("files", files);
		return reply;
	}

	private Object file(Call call) {
		Upload upload = uploads.get(call.path.substring(FILES_PATH.length()));
		return upload != null ? upload : fail(CODE_NOT_FOUND, "No such file");
	}

	private Object configs(Call call, JSONObject user) {
		JSONObject reply = new JSONObject(true);
		reply.put("permissions", user.getJSONArray("permissions"));
		return ok(reply);
	}

	private Object reportLocation(Call call, JSONObject user) {
		JSONObject report = new JSONObject(true);
		report.put("user", user.getString("username"));
		report.put("latitude", call.param("latitude"));
		report.put("longitude", call.param("longitude"));
		report.put("report_time", call.param("report_time"));
		locations.add(report);
		int count = 0;
		for (JSONObject each : locations) {
			count += user.getString("username").equals(each.getString("user")) ? 1 : 0;
		}
		JSONObject reply = new JSONObject(true);
		reply.put("report_count", count);
		return ok(reply);
	}

	// ---------------------------------------------------------------- orders

	/** The merchant whose orders a dashboard shows: the account itself, or the one it works for. */
	private static long merchantOf(JSONObject user) {
		return user.containsKey("merchant_id") ? user.getLongValue("merchant_id") : user.getLongValue("id");
	}

	private List<JSONObject> driverOrders(JSONObject user, String state) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject order : orders) {
			if (order.getLongValue("driver_id") == user.getLongValue("id") && order.getString("status").equals(state)) {
				result.add(order);
			}
		}
		result.sort(Comparator.comparing((JSONObject o) -> o.getString("add_time")).reversed());
		return result;
	}

	private JSONObject orderRow(JSONObject order) {
		JSONObject merchant = find(accounts, "id", order.getLongValue("merchant_id"));
		JSONObject row = new JSONObject(true);
		row.put("deliver_order_id", order.getLong("id"));
		row.put("driver_id", order.getLong("driver_id"));
		row.put("distributor_name", merchant == null ? null : merchant.getString("name"));
		row.put("distributor_mobile", merchant == null ? null : merchant.getString("phone"));
		row.put("receiver_shop_name", order.getString("receiver_shop_name"));
		row.put("receiver_addr", order.getString("receiver_addr"));
		row.put("order_amount", order.getBigDecimal("order_amount"));
		row.put("add_time", order.getString("add_time"));
		row.put("status", order.getString("status"));
		return row;
	}

	private Object deliverList(Call call, JSONObject user) {
		List<JSONObject> all = driverOrders(user, String.valueOf(call.param("list_type")));
		int from = call.intParam("amount", 0);
		int size = call.intParam("page_size", 10);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject order : slice(all, from, size)) {
			rows.add(orderRow(order));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("has_more", from + size < all.size() ? 1 : 0);
		reply.put("deliver_list", rows);
		return ok(reply);
	}

	/** change_type "picking" accepts a waiting order; "delivering" marks a picked one as loaded. */
	private Object changeOrderState(Call call, JSONObject user) {
		String target = String.valueOf(call.param("change_type"));
		String from = "picking".equals(target) ? "waiting" : "delivering".equals(target) ? "picking" : null;
		if (from == null) {
			return fail(CODE_BAD_REQUEST, "Unknown change_type: " + target);
		}
		JSONObject order = find(orders, "id", call.longParam("deliver_order_id"));
		if (order == null || order.getLongValue("driver_id") != user.getLongValue("id")) {
			return fail(CODE_NOT_FOUND, "No such order: " + call.param("deliver_order_id"));
		}
		if (!from.equals(order.getString("status"))) {
			return fail(CODE_ORDER_CHANGED, "The order is already " + order.getString("status"));
		}
		order.put("status", target);
		order.put(target + "_at", LocalDateTime.now().format(TIME));
		return ok(orderRow(order));
	}

	private Object deliverCount(Call call, JSONObject user) {
		JSONObject reply = new JSONObject(true);
		for (String state : String.valueOf(call.param("deliver_types")).split(",")) {
			JSONObject count = new JSONObject(true);
			count.put("count", driverOrders(user, state.trim()).size());
			reply.put(state.trim(), count);
		}
		return ok(reply);
	}

	/** How many orders are in list_type now; for "completed", how many were completed today. */
	private Object orderCountOfState(Call call, JSONObject user) {
		String state = String.valueOf(call.param("list_type"));
		String today = LocalDate.now().format(DAY);
		int count = 0;
		for (JSONObject order : driverOrders(user, state)) {
			count += !"completed".equals(state) || String.valueOf(order.getString("completed_at")).startsWith(today) ? 1 : 0;
		}
		JSONObject reply = new JSONObject(true);
		reply.put("order_count", String.valueOf(count));
		return ok(reply);
	}

	private List<JSONObject> merchantOrders(JSONObject user, String fromDay, String toDay) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject order : orders) {
			if (order.getLongValue("merchant_id") == merchantOf(user)
					&& within(order.getString("add_time").substring(0, 10), fromDay, toDay)) {
				result.add(order);
			}
		}
		result.sort(Comparator.comparing((JSONObject o) -> o.getString("add_time")).reversed());
		return result;
	}

	/** Sales, order count and the orders not yet out for delivery, of orders placed from start_date to end_date. */
	private Object orderCount(Call call, JSONObject user) {
		BigDecimal sales = BigDecimal.ZERO;
		int unshipped = 0;
		List<JSONObject> placed = merchantOrders(user, call.param("start_date"), call.param("end_date"));
		for (JSONObject order : placed) {
			sales = sales.add(order.getBigDecimal("order_amount"));
			String state = order.getString("status");
			unshipped += "waiting".equals(state) || "picking".equals(state) ? 1 : 0;
		}
		JSONObject reply = new JSONObject(true);
		reply.put("sales", sales);
		reply.put("sales_count", placed.size());
		reply.put("unshipped", unshipped);
		return ok(reply);
	}

	/** The merchant's orders no driver has accepted yet, newest first. */
	private Object newOrders(Call call, JSONObject user) {
		JSONArray rows = new JSONArray();
		for (JSONObject order : merchantOrders(user, null, null)) {
			if ("waiting".equals(order.getString("status"))) {
				JSONObject row = new JSONObject(true);
				row.put("order_id", order.getLong("id"));
				row.put("shop_name", order.getString("receiver_shop_name"));
				row.put("order_amount", order.getBigDecimal("order_amount"));
				row.put("add_time", order.getString("add_time"));
				rows.add(row);
			}
		}
		return ok(rows);
	}

	/** Units sold per goods over the last 30 days, best first, ten at most. */
	private Object salesRank(Call call, JSONObject user) {
		Map<Long, JSONObject> totals = new LinkedHashMap<>();
		for (JSONObject order : merchantOrders(user, LocalDate.now().minusDays(30).format(DAY), null)) {
			for (Object each : order.getJSONArray("goods")) {
				JSONObject goods = (JSONObject) each;
				JSONObject total = totals.computeIfAbsent(goods.getLong("goods_id"), id -> {
					JSONObject row = new JSONObject(true);
					row.put("goods_id", id);
					row.put("goods_name", goods.getString("goods_name"));
					row.put("total_num", 0);
					return row;
				});
				total.put("total_num", total.getIntValue("total_num") + goods.getIntValue("num"));
			}
		}
		List<JSONObject> rows = new ArrayList<>(totals.values());
		rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("total_num")).reversed());
		return ok(slice(rows, 0, 10));
	}

	// ---------------------------------------------------------------- notifications

	private List<JSONObject> notificationsOf(JSONObject user) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject notice : notifications) {
			if (user.getString("username").equals(notice.getString("user"))) {
				result.add(notice);
			}
		}
		result.sort(Comparator.comparing((JSONObject n) -> n.getString("add_time")).reversed());
		return result;
	}

	/** message_ids: the ids in the text, whatever separates them ("1,2", "[1, 2]"). */
	private static Set<Long> ids(String text) {
		Set<Long> ids = new HashSet<>();
		for (String id : String.valueOf(text).split("[^0-9]+")) {
			if (!id.isEmpty()) {
				ids.add(Long.parseLong(id));
			}
		}
		return ids;
	}

	/** Rows from offset "amount", page_size of them; has_more tells whether rows remain after them. */
	private Object notifications(Call call, JSONObject user) {
		List<JSONObject> all = notificationsOf(user);
		int from = call.intParam("amount", 0);
		int size = call.intParam("page_size", 10);
		JSONArray rows = new JSONArray();
		for (JSONObject notice : slice(all, from, size)) {
			JSONObject order = find(orders, "id", notice.getLongValue("order_id"));
			JSONObject row = new JSONObject(true);
			row.put("id", notice.getLong("id"));
			row.put("title", notice.getString("title"));
			row.put("order_type", notice.getString("order_type"));
			row.put("order_id", notice.getLong("order_id"));
			row.put("order_amount", order == null ? null : order.getBigDecimal("order_amount"));
			row.put("is_read", notice.getIntValue("is_read"));
			row.put("add_time", notice.getString("add_time"));
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("has_more", from + size < all.size());
		reply.put("message_list", rows);
		return ok(reply);
	}

	private Object unreadCount(Call call, JSONObject user) {
		int count = 0;
		for (JSONObject notice : notificationsOf(user)) {
			count += notice.getIntValue("is_read") == 0 ? 1 : 0;
		}
		JSONObject reply = new JSONObject(true);
		reply.put("count", count);
		return ok(reply);
	}

	private Object setRead(Call call, JSONObject user) {
		Set<Long> ids = ids(call.param("message_ids"));
		int count = 0;
		for (JSONObject notice : notificationsOf(user)) {
			if (ids.contains(notice.getLong("id")) && notice.getIntValue("is_read") == 0) {
				notice.put("is_read", 1);
				count++;
			}
		}
		JSONObject reply = new JSONObject(true);
		reply.put("count", count);
		return ok(reply);
	}

	private Object deleteNotifications(Call call, JSONObject user) {
		Set<Long> ids = ids(call.param("message_ids"));
		int count = 0;
		for (JSONObject notice : notificationsOf(user)) {
			if (ids.contains(notice.getLong("id"))) {
				notifications.remove(notice);
				count++;
			}
		}
		JSONObject reply = new JSONObject(true);
		reply.put("count", count);
		return ok(reply);
	}

	// ---------------------------------------------------------------- shop visits

	/** A plan as VisitInfoDto: id is the visit's id once it is recorded; status 1 open, 2 done, 3 cancelled. */
	private JSONObject visitRow(JSONObject plan) {
		JSONObject shop = find(shops, "id", plan.getLongValue("shop_id"));
		boolean finished = plan.getBooleanValue("finished");
		JSONObject row = new JSONObject(true);
		row.put("id", plan.getLong("visit_id"));
		row.put("planId", plan.getLong("id"));
		row.put("shopId", shop.getLong("id"));
		row.put("shopName", shop.getString("name"));
		row.put("shopCode", shop.getString("code"));
		row.put("shopAddress", shop.getString("address"));
		row.put("gradeName", shop.getString("grade_name"));
		row.put("retailerId", shop.getLong("retailer_id"));
		row.put("planDate", plan.getString("plan_date"));
		row.put("finished", finished);
		row.put("finishStatus", finished ? 2 : 0);
		row.put("status", plan.getIntValue("status") == 3 ? 3 : finished ? 2 : 1);
		row.put("planed", plan.getBooleanValue("planned"));
		return row;
	}

	/** The user's visits planned from beginDate to endDate, by day then shop name. */
	private Object visits(Call call, JSONObject user) {
		JSONObject range = call.bodyParams();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject plan : plansOf(user, true)) {
			if (within(plan.getString("plan_date"), range.getString("beginDate"), range.getString("endDate"))) {
				rows.add(visitRow(plan));
			}
		}
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("planDate")).thenComparing(r -> r.getString("shopName")));
		return ok(page(rows, call.body == null ? 1 : call.body.getIntValue("pageNo")));
	}

	/** Counts of this month's plans for a shop: [done, not done]. */
	private int[] monthCounts(JSONObject user, long shopId) {
		int[] counts = new int[2];
		for (JSONObject plan : plansOf(user, false)) {
			if (plan.getLongValue("shop_id") == shopId && within(plan.getString("plan_date"), monthStart(), monthEnd())) {
				counts[plan.getBooleanValue("finished") ? 0 : 1]++;
			}
		}
		return counts;
	}

	/**
	 * The user's shops matching keyword (name or code); with planned 1, only those with no visit
	 * planned from beginDate to endDate. doneCount and undoCount count this month's plans.
	 */
	private Object unplannedShops(Call call, JSONObject user) {
		JSONObject params = call.bodyParams();
		String keyword = params.getString("keyword") == null ? "" : params.getString("keyword").toLowerCase();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject shop : shopsOf(user)) {
			boolean planned = false;
			for (JSONObject plan : plansOf(user, false)) {
				planned |= plan.getLongValue("shop_id") == shop.getLongValue("id")
						&& within(plan.getString("plan_date"), params.getString("beginDate"), params.getString("endDate"));
			}
			if ((params.getIntValue("planned") == 1 && planned)
					|| !(shop.getString("name") + " " + shop.getString("code")).toLowerCase().contains(keyword)) {
				continue;
			}
			int[] counts = monthCounts(user, shop.getLongValue("id"));
			JSONObject row = new JSONObject(true);
			row.put("shopId", shop.getLong("id"));
			row.put("shopName", shop.getString("name"));
			row.put("shopCode", shop.getString("code"));
			row.put("shopAddress", shop.getString("address"));
			row.put("gradeName", shop.getString("grade_name"));
			row.put("retailerId", shop.getLong("retailer_id"));
			row.put("doneCount", counts[0]);
			row.put("undoCount", counts[1]);
			rows.add(row);
		}
		return ok(page(rows, call.body == null ? 1 : call.body.getIntValue("pageNo")));
	}

	private List<JSONObject> brandsOf(List<JSONObject> ofShops) {
		Set<Long> ids = new HashSet<>();
		for (JSONObject shop : ofShops) {
			ids.addAll(shop.getJSONArray("brand_ids").toJavaList(Long.class));
		}
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject brand : brands) {
			if (ids.contains(brand.getLong("brandId"))) {
				result.add(brand);
			}
		}
		return result;
	}

	/**
	 * The brands a shop carries, the shop named by its id or its retailer's id; with no shop (0),
	 * the brands of all the user's shops. Each: id (sent back as a plan's brandId), brandId, nameEN.
	 */
	private Object shopBrands(Call call, JSONObject user) {
		long shopId = call.longParam("shopId");
		List<JSONObject> ofShops = new ArrayList<>();
		for (JSONObject shop : shopsOf(user)) {
			if (shopId == 0 || shop.getLongValue("id") == shopId || shop.getLongValue("retailer_id") == shopId) {
				ofShops.add(shop);
			}
		}
		if (ofShops.isEmpty() && shopId != 0) {
			return fail(CODE_NOT_FOUND, "No such shop: " + shopId);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject brand : brandsOf(ofShops)) {
			JSONObject row = new JSONObject(true);
			row.put("id", brand.getLong("id"));
			row.put("brandId", brand.getLong("brandId"));
			row.put("nameEN", brand.getString("nameEN"));
			rows.add(row);
		}
		return ok(rows);
	}

	/**
	 * The user's shops carrying brandId, as VisitPlanInfoDto for the plan's day (startDate), in
	 * the form {"code": 200, "message", "data": [...]} that SelectShopPlanActivity reads.
	 */
	private Object planShops(Call call, JSONObject user) {
		String day = call.param("startDate");
		LocalDate monday = LocalDate.parse(day, DAY).with(DayOfWeek.MONDAY);
		JSONArray rows = new JSONArray();
		for (JSONObject shop : shopsOf(user)) {
			if (!shop.getJSONArray("brand_ids").toJavaList(Long.class).contains(call.longParam("brandId"))) {
				continue;
			}
			int weekPlans = 0;
			boolean dayPlanned = false;
			for (JSONObject plan : plansOf(user, false)) {
				if (plan.getLongValue("shop_id") == shop.getLongValue("id")) {
					weekPlans += within(plan.getString("plan_date"), monday.format(DAY), monday.plusDays(6).format(DAY)) ? 1 : 0;
					dayPlanned |= within(plan.getString("plan_date"), day, call.param("endDate"));
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("shopId", shop.getLong("id"));
			row.put("shopName", shop.getString("name"));
			row.put("cityName", shop.getString("city"));
			row.put("gradeId", shop.getLong("grade_id"));
			row.put("gradeName", shop.getString("grade_name"));
			row.put("currentSaleQty", shop.getLong("current_sale_qty"));
			row.put("targetSaleQty", shop.getLong("target_sale_qty"));
			row.put("sortIndex", shop.getInteger("sort_index"));
			row.put("weekPlansQty", weekPlans);
			row.put("theDayPlanned", dayPlanned);
			row.put("checked", false);
			row.put("planDate", day);
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("code", CODE_OK);
		reply.put("message", "success");
		reply.put("data", rows);
		return ok(reply);
	}

	private JSONObject openPlan(JSONObject user, long shopId, String day) {
		for (JSONObject plan : plansOf(user, false)) {
			if (plan.getLongValue("shop_id") == shopId && day.equals(plan.getString("plan_date"))) {
				return plan;
			}
		}
		return null;
	}

	private JSONObject newPlan(JSONObject user, long shopId, String day, boolean planned) {
		JSONObject plan = new JSONObject(true);
		plan.put("id", ++nextId);
		plan.put("user", user.getString("username"));
		plan.put("shop_id", shopId);
		plan.put("plan_date", day);
		plan.put("status", 1);
		plan.put("planned", planned);
		plan.put("finished", false);
		plans.add(plan);
		return plan;
	}

	/** VisitPlanParams: each shop of each visitPlanDtos entry gets a plan on its day; data 1 = saved. */
	private Object savePlan(Call call, JSONObject user) {
		JSONArray days = call.body == null ? null : call.body.getJSONArray("visitPlanDtos");
		if (days == null || days.isEmpty()) {
			return ok(0);
		}
		for (int i = 0; i < days.size(); i++) {
			for (Long shopId : days.getJSONObject(i).getJSONArray("shopIds").toJavaList(Long.class)) {
				if (shopId == null || shopOf(user, shopId) == null) {
					return fail(CODE_NOT_FOUND, "No such shop: " + shopId);
				}
			}
		}
		for (int i = 0; i < days.size(); i++) {
			String day = days.getJSONObject(i).getString("planDate");
			for (Long shopId : days.getJSONObject(i).getJSONArray("shopIds").toJavaList(Long.class)) {
				JSONObject plan = openPlan(user, shopId, day);
				if (plan == null) {
					plan = newPlan(user, shopId, day, true);
				}
				plan.put("brand", call.body.getString("brand"));
				plan.put("brand_id", call.body.getString("brandId"));
				plan.put("time_zone", call.body.getString("timeZone"));
			}
		}
		return ok(1);
	}

	/**
	 * VisitRecordInfoDto: kept under its visitId (a new one when it has none); the plan it names
	 * is then done. A visit with no plan gets an unplanned one for its shop and visitDate.
	 */
	private Object saveVisitRecord(Call call, JSONObject user) {
		JSONObject record = call.body;
		if (record == null) {
			return fail(CODE_BAD_REQUEST, "No visit record");
		}
		long planId = record.getLongValue("planId");
		JSONObject plan = find(plansOf(user, true), "id", planId);
		if (plan == null && planId > 0) {
			return fail(CODE_NOT_FOUND, "No such plan: " + planId);
		}
		if (plan == null) {
			JSONObject visit = record.getJSONObject("visitDto");
			long shopId = visit == null ? 0 : visit.getLongValue("shopId");
			String day = visit == null || visit.getString("visitDate") == null
					? LocalDate.now().format(DAY) : visit.getString("visitDate").substring(0, 10);
			if (shopOf(user, shopId) == null) {
				return fail(CODE_NOT_FOUND, "No such shop: " + shopId);
			}
			plan = openPlan(user, shopId, day);
			if (plan == null) {
				plan = newPlan(user, shopId, day, false);
			}
		}
		long visitId = record.getLongValue("visitId") > 0 ? record.getLongValue("visitId") : ++nextId;
		if (plan.getLong("visit_id") != null && plan.getLongValue("visit_id") != visitId) {
			records.remove(plan.getLong("visit_id"));
		}
		record.put("visitId", visitId);
		record.put("planId", plan.getLong("id"));
		records.put(visitId, record);
		plan.put("visit_id", visitId);
		plan.put("finished", true);
		JSONObject reply = new JSONObject(true);
		reply.put("visitId", visitId);
		reply.put("planId", plan.getLong("id"));
		return ok(reply);
	}

	/**
	 * A kept record, its items with a status (the signage's, read as the shop's state) first and
	 * the paths of seed pictures made into URLs on this server.
	 */
	private Object visitRecord(Call call, JSONObject user) {
		JSONObject kept = records.get(call.longParam("visitId"));
		if (kept == null || find(plansOf(user, true), "id", kept.getLongValue("planId")) == null) {
			return fail(CODE_NOT_FOUND, "No such visit: " + call.param("visitId"));
		}
		JSONObject record = JSON.parseObject(kept.toJSONString(), Feature.OrderedField);
		JSONArray items = record.getJSONArray("visitScoreItemDtoList");
		if (items != null) {
			List<JSONObject> sorted = items.toJavaList(JSONObject.class);
			sorted.sort(Comparator.comparingInt(item -> item.getString("status") == null ? 1 : 0));
			for (JSONObject item : sorted) {
				JSONArray pictures = item.getJSONArray("visitImgs");
				for (int i = 0; pictures != null && i < pictures.size(); i++) {
					String url = pictures.getJSONObject(i).getString("url");
					if (url != null && url.startsWith("/")) {
						pictures.getJSONObject(i).put("url", "http://" + call.host + url);
					}
				}
			}
			record.put("visitScoreItemDtoList", sorted);
		}
		return ok(record);
	}

	/** The shop of a visit (VisitShopInfoDto), with the id of the plan it has on planDate if any. */
	private Object shopInfo(Call call, JSONObject user) {
		JSONObject shop = shopOf(user, call.longParam("shopId"));
		if (shop == null) {
			return fail(CODE_NOT_FOUND, "No such shop: " + call.param("shopId"));
		}
		JSONObject plan = call.param("planDate") == null ? null : openPlan(user, shop.getLongValue("id"), call.param("planDate"));
		JSONObject reply = new JSONObject(true);
		reply.put("shopId", shop.getLong("id"));
		reply.put("shopName", shop.getString("name"));
		reply.put("shopCode", shop.getString("code"));
		reply.put("shopAddress", shop.getString("address"));
		reply.put("gradeName", shop.getString("grade_name"));
		reply.put("retailerId", shop.getLong("retailer_id"));
		reply.put("planId", plan == null ? null : plan.getLong("id"));
		return ok(reply);
	}

	/** Attributes of a type: 7 the visit's sections (sqe, nameCN the hint), 46 the POSM types. */
	private Object attributeList(Call call, JSONObject user) {
		JSONArray rows = new JSONArray();
		for (JSONObject attribute : attributes) {
			if (attribute.getIntValue("type") == call.intParam("type", -1)) {
				rows.add(attribute);
			}
		}
		return ok(rows);
	}

	/** Score items of a section (sqe), of one POSM type when dseVisitSettingTypeId is given. */
	private Object scoreItemList(Call call, JSONObject user) {
		long type = call.longParam("dseVisitSettingTypeId");
		JSONArray rows = new JSONArray();
		for (JSONObject item : scoreItems) {
			if (item.getIntValue("sqe") == call.intParam("sqe", -1) && (type == 0 || item.getLongValue("dseVisitSettingTypeId") == type)) {
				rows.add(item);
			}
		}
		return ok(rows);
	}

	private static Object brandList(List<JSONObject> of) {
		JSONArray rows = new JSONArray();
		for (JSONObject brand : of) {
			JSONObject row = new JSONObject(true);
			row.put("brand_id", brand.getLong("brandId"));
			row.put("brand_name", brand.getString("nameEN"));
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("data", rows);
		return ok(reply);
	}

	private Object allBrands(Call call, JSONObject user) {
		return brandList(brands);
	}

	/** The brands a shop front's signage is noted against (the signage form's competitor brands), "Others" among them. */
	private Object retainBrands(Call call, JSONObject user) {
		List<JSONObject> retained = new ArrayList<>();
		for (JSONObject brand : brands) {
			if (brand.getBooleanValue("retain")) {
				retained.add(brand);
			}
		}
		return brandList(retained);
	}

	/**
	 * A brand's models whose name holds search, page pageNum (from 0, as the app counts) of pageSize, in the
	 * {"errorCode", "errorMsg", "data": {"model_list"}} form that VisitObserver unwraps.
	 */
	private Object brandModels(Call call, JSONObject user) {
		String search = call.param("search") == null ? "" : call.param("search").toLowerCase();
		List<JSONObject> matching = new ArrayList<>();
		for (JSONObject model : models) {
			if (model.getString("brand_id").equals(call.param("brandId")) && model.getString("goods_name").toLowerCase().contains(search)) {
				JSONObject row = new JSONObject(true);
				row.put("goods_commonid", model.getLong("goods_commonid"));
				row.put("goods_name", model.getString("goods_name"));
				matching.add(row);
			}
		}
		int size = call.intParam("pageSize", 20);
		int from = Math.max(0, call.intParam("pageNum", 0)) * size;
		JSONObject list = new JSONObject(true);
		list.put("model_list", slice(matching, from, size));
		list.put("has_more", from + size < matching.size());
		JSONObject reply = new JSONObject(true);
		reply.put("errorCode", 0);
		reply.put("errorMsg", "success");
		reply.put("data", list);
		return ok(reply);
	}

	/** This month's plans for a shop: undoCompleted those not done yet, planned all of them. */
	private Object shopPlanCounts(Call call, JSONObject user) {
		int[] counts = monthCounts(user, call.longParam("shopId"));
		JSONObject reply = new JSONObject(true);
		reply.put("undoCompleted", counts[1]);
		reply.put("planned", counts[0] + counts[1]);
		return ok(reply);
	}

	/** This month's plans for a shop as VisitingHistoryResponse, latest first; undoCompleted 1: only those not done. */
	private Object shopMonthPlans(Call call, JSONObject user) {
		JSONObject params = call.bodyParams();
		String today = LocalDate.now().format(DAY);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject plan : plansOf(user, false)) {
			if (plan.getLongValue("shop_id") != params.getLongValue("shopId")
					|| !within(plan.getString("plan_date"), monthStart(), monthEnd())
					|| (params.getIntValue("undoCompleted") == 1 && plan.getBooleanValue("finished"))) {
				continue;
			}
			JSONObject visit = visitRow(plan);
			JSONObject row = new JSONObject(true);
			row.put("visitId", visit.getLong("id"));
			row.put("planId", visit.getLong("planId"));
			row.put("shopId", visit.getLong("shopId"));
			row.put("shopName", visit.getString("shopName"));
			row.put("shopAddress", visit.getString("shopAddress"));
			row.put("retailerId", visit.getLong("retailerId"));
			row.put("planDate", visit.getString("planDate"));
			row.put("finished", visit.getBooleanValue("finished"));
			row.put("status", visit.getIntValue("status"));
			row.put("theDayPlanned", today.equals(visit.getString("planDate")));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("planDate")).reversed());
		return ok(page(rows, call.body == null ? 1 : call.body.getIntValue("pageNo")));
	}
}
