// A small replacement of the app's backend, written from the app's callers only (the real server
// can't be had). It serves http://127.0.0.1:PORT/webapp on loopback: the REST calls of
// rest/RestClient.RestApiService under /webapp/rest/v2.0/mobile and the package download under
// /webapp/download/eDetalingDownload. Its master data comes from a JSON file (sample-data.json);
// what the app uploads is kept in memory for the life of the process. It answers only 200 with
// JSON of the type the app declares, or 404/500, since any other status hangs the app.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String REST = "/webapp/rest/v2.0/mobile";
	private static final String DOWNLOAD = "/webapp/download/eDetalingDownload";
	private static final String DEFAULT_TENANT = "TENAT00000000000000000000000000000001";
	private static final DateTimeFormatter DA_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** Master lists sent as they are in the data file; doctors, chemists, beats and territories only those of the user's area. */
	private static final String[] MASTER_LISTS = {"doctors", "chemists", "stockists", "beats", "territories", "brands", "skus",
			"competition1Brands", "utilities", "levelnOfPrescriptions", "brandMessages", "brandSequences", "activityTypes",
			"lockPropertiesList", "mobileRcpaMessageDTOS", "mobileRcpaReportDTOS", "nonCallActivityTypes", "nonCallActivityDurations"};

	private final JsonObject rawData;
	private JsonObject data;
	private LocalDate dataDay;

	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	private final Map<String, UserStore> stores = new HashMap<String, UserStore>();
	private final Map<String, JsonObject> feedbackForms = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> dataLogs = new ArrayList<JsonObject>();
	private final List<JsonObject> databaseDumps = new ArrayList<JsonObject>();
	private final SecureRandom random = new SecureRandom();
	private final String runId = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
	private long refSeq;

	private HttpServer server;
	private ExecutorService executor;

	private final UserStore.RefSource refs = new UserStore.RefSource() {
		@Override
		public String next(String prefix) {
			return prefix + "-" + runId + "-" + (++refSeq);
		}
	};

	private BackendServer(JsonObject rawData) {
		this.rawData = rawData;
		for (JsonElement e : Json.arr(rawData, "surveyAnswers")) {
			JsonObject seed = e.getAsJsonObject();
			JsonElement answer = seed.get("answer");
			JsonObject stored = new JsonObject();
			stored.addProperty("answerID", Json.str(seed, "answerID"));
			stored.addProperty("surveyAnswerJson", answer.isJsonPrimitive() ? answer.getAsString() : answer.toString());
			store(Json.str(seed, "userId")).surveyAnswers.put(Json.str(seed, "answerID"), stored);
		}
		for (JsonElement e : Json.arr(data(), "plan")) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject visit = Json.copy(Json.obj(seed, "visit"));
			LocalDate day = LocalDate.parse(Json.str(seed, "date"));
			visit.addProperty("dailyActivityRefId", "DA-" + Json.str(seed, "userId") + "-" + day.format(DA_DAY));
			visit.addProperty("visitDateLong", Json.midnight(day));
			store(Json.str(seed, "userId")).table(Json.str(seed, "type")).put(Json.str(visit, "referenceId"), visit);
		}
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with the data of dataFile. */
	public static BackendServer start(int port, String dataFile) throws IOException {
		String text = new String(Files.readAllBytes(new File(dataFile).toPath()), UTF8);
		BackendServer backend = new BackendServer(Json.parse(text).getAsJsonObject());
		backend.listen(port);
		return backend;
	}

	private void listen(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-http");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/webapp", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Everything the app has uploaded so far, by user id, plus the logs, dumps and forms. */
	public synchronized JsonObject snapshot() {
		JsonObject o = new JsonObject();
		JsonObject users = new JsonObject();
		for (Map.Entry<String, UserStore> s : stores.entrySet()) {
			users.add(s.getKey(), s.getValue().snapshot());
		}
		o.add("users", users);
		o.add("dataLogs", Json.array(dataLogs));
		o.add("databaseDumps", Json.array(databaseDumps));
		o.add("feedbackForms", Json.array(feedbackForms.values()));
		return o;
	}

	/** Usage: BackendServer [port [data-file]]; defaults 8080 and stubs/server/sample-data.json. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String file = args.length > 1 ? args[1] : "stubs/server/sample-data.json";
		BackendServer backend = start(port, file);
		System.out.println("Backend listening on http://127.0.0.1:" + backend.getPort() + "/webapp (host for the app: 127.0.0.1:"
				+ backend.getPort() + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private static final class HttpError extends Exception {
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static final class Reply {
		final byte[] body;
		final String contentType;

		Reply(JsonElement json) {
			this.body = Json.GSON.toJson(json).getBytes(UTF8);
			this.contentType = "application/json; charset=UTF-8";
		}

		Reply(byte[] body, String contentType) {
			this.body = body;
			this.contentType = contentType;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		Reply reply;
		try {
			String body = read(exchange.getRequestBody());
			synchronized (this) {
				reply = route(exchange, body);
			}
		} catch (HttpError e) {
			status = e.status;
			reply = error(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = error(String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(status, reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Reply error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return new Reply(o);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), UTF8);
	}

	private Reply route(HttpExchange exchange, String bodyText) throws Exception {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		if (path.equals(DOWNLOAD) && method.equals("GET")) {
			return download(query(exchange.getRequestURI().getRawQuery()));
		}
		if (!path.startsWith(REST + "/")) {
			throw new HttpError(404, "no such path");
		}
		String[] p = path.substring(REST.length() + 1).split("/");
		JsonElement body = Json.parse(bodyText);
		String call = method + " " + p[0] + (p.length > 1 && !isParam(p[0]) ? "/" + p[1] : "");
		if (call.equals("POST login")) {
			return new Reply(login(body.getAsJsonObject()));
		}
		JsonObject user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("AUTH_CERTIFICATE")));
		if (user == null) {
			throw new HttpError(500, "invalid AUTH_CERTIFICATE");
		}
		UserStore store = store(Json.str(user, "id"));
		if (call.equals("GET bootstrap") && p.length == 2) {
			return new Reply(cache(user, store, null));
		} else if (call.equals("POST sync/individual")) {
			Set<String> names = new HashSet<String>();
			for (JsonElement n : Json.arr(body.getAsJsonObject(), "tableNames")) {
				names.add(n.getAsString());
			}
			return new Reply(cache(user, store, names));
		} else if (call.equals("GET reporting/unlock") && p.length == 2) {
			return new Reply(systemValues());
		} else if (call.equals("POST sync/start")) {
			return new Reply(restResponse(UserStore.newResult(), "Sync started"));
		} else if (call.equals("POST sync/master")) {
			return new Reply(restResponse(store.applySync(body.getAsJsonObject(), refs), "Synced"));
		} else if (call.equals("POST sync/end")) {
			return new Reply(restResponse(UserStore.newResult(), "Sync ended"));
		} else if (call.equals("POST sync/mastersurvey")) {
			return new Reply(restResponse(store.applySurveyAnswers(body.getAsJsonObject(), refs), "Survey answers synced"));
		} else if (call.equals("POST sync/surveylist")) {
			return new Reply(surveyList(user, store));
		} else if (call.equals("POST log/dataDump")) {
			JsonObject log = body.getAsJsonObject();
			log.addProperty("userId", Json.str(user, "id"));
			log.addProperty("receivedAt", System.currentTimeMillis());
			dataLogs.add(log);
			return new Reply(new JsonPrimitive(true));
		} else if (call.equals("POST sync/debug")) {
			JsonObject dump = new JsonObject();
			dump.addProperty("userId", Json.str(user, "id"));
			dump.addProperty("receivedAt", System.currentTimeMillis());
			dump.add("database", body);
			databaseDumps.add(dump);
			return new Reply(new JsonPrimitive(true));
		} else if (call.equals("GET memberreport") && p.length == 3) {
			return new Reply(memberReport(p[1], Json.day(Long.parseLong(p[2]))));
		} else if (call.equals("GET report/missedcallreport") && p.length == 4) {
			return new Reply(missedCallReport(p[2], month(p[3])));
		} else if (call.equals("GET report/reminderreport") && p.length == 3) {
			return new Reply(reminderReport(user, month(p[2])));
		} else if (call.equals("GET teamForCoaching") && p.length == 2) {
			return new Reply(team(p[1]));
		} else if (call.equals("GET feedback") && p.length == 3) {
			return new Reply(coachingForm(user, p[1], Json.day(Long.parseLong(p[2]))));
		} else if (call.equals("POST feedback") && p.length == 1) {
			return new Reply(restResponse(saveCoachingForm(user, body.getAsJsonObject()), "Feedback saved"));
		}
		throw new HttpError(404, "no such call: " + method + " " + path);
	}

	/** Calls whose second path segment is a parameter, not part of the call's name. */
	private static boolean isParam(String first) {
		return first.equals("bootstrap") || first.equals("memberreport") || first.equals("teamForCoaching") || first.equals("feedback");
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static YearMonth month(String mmyyyy) {
		return YearMonth.parse(mmyyyy, DateTimeFormatter.ofPattern("MM-yyyy"));
	}

	private static JsonObject restResponse(JsonObject result, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 200);
		o.addProperty("message", message);
		o.add("result", result);
		return o;
	}

	// ---------------------------------------------------------------- data

	/** The data file with its relative dates worked out for today. */
	private JsonObject data() {
		LocalDate today = LocalDate.now();
		if (!today.equals(dataDay)) {
			data = Json.expandDates(rawData, today).getAsJsonObject();
			dataDay = today;
		}
		return data;
	}

	private UserStore store(String userId) {
		UserStore s = stores.get(userId);
		if (s == null) {
			s = new UserStore();
			stores.put(userId, s);
		}
		return s;
	}

	private JsonObject userById(String id) {
		return Json.find(Json.arr(data(), "users"), "id", id);
	}

	private List<JsonObject> teamOf(String managerId) {
		List<JsonObject> team = new ArrayList<JsonObject>();
		for (JsonElement e : Json.arr(data(), "users")) {
			if (managerId.equals(Json.str(e.getAsJsonObject(), "reportsTo"))) {
				team.add(e.getAsJsonObject());
			}
		}
		return team;
	}

	/** The user's own territories and those of everyone who reports to the user, at any depth. */
	private Set<String> territoriesOf(JsonObject user, Set<String> seen) {
		Set<String> result = new LinkedHashSet<String>();
		if (!seen.add(Json.str(user, "id"))) {
			return result;
		}
		for (JsonElement t : Json.arr(user, "territories")) {
			result.add(t.getAsString());
		}
		for (JsonObject member : teamOf(Json.str(user, "id"))) {
			result.addAll(territoriesOf(member, seen));
		}
		return result;
	}

	private List<JsonObject> beatsIn(Set<String> territories) {
		List<JsonObject> beats = new ArrayList<JsonObject>();
		for (JsonElement e : Json.arr(data(), "beats")) {
			if (territories.contains(Json.str(e.getAsJsonObject(), "territoryRefId"))) {
				beats.add(e.getAsJsonObject());
			}
		}
		return beats;
	}

	private List<JsonObject> doctorsIn(Set<String> territories) {
		Set<String> beatIds = new HashSet<String>();
		for (JsonObject b : beatsIn(territories)) {
			beatIds.add(Json.str(b, "referenceId"));
		}
		List<JsonObject> doctors = new ArrayList<JsonObject>();
		for (JsonElement e : Json.arr(data(), "doctors")) {
			if (beatIds.contains(Json.str(e.getAsJsonObject(), "beatRefId"))) {
				doctors.add(e.getAsJsonObject());
			}
		}
		return doctors;
	}

	private JsonArray systemValues() {
		JsonArray values = new JsonArray();
		for (JsonElement e : Json.arr(data(), "systemValues")) {
			values.add(Json.copy(e.getAsJsonObject()));
		}
		return values;
	}

	/** The day a visit row belongs to: its visit date, else the day in its daily activity id. */
	private static LocalDate rowDay(JsonObject row) {
		long millis = Json.num(row, "visitDateLong");
		if (millis > 0) {
			return Json.day(millis);
		}
		String da = Json.str(row, "dailyActivityRefId");
		try {
			return da.length() > 8 ? LocalDate.parse(da.substring(da.length() - 8), DA_DAY) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- endpoints

	/** Checks user name and password and answers the user with a new certificate, or null. */
	private JsonElement login(JsonObject request) {
		for (JsonElement e : Json.arr(data(), "users")) {
			JsonObject u = e.getAsJsonObject();
			if (Json.str(u, "userName").equalsIgnoreCase(Json.str(request, "userName")) && Json.has(Json.str(u, "password"))
					&& Json.str(u, "password").equals(Json.str(request, "password"))) {
				String certificate = new BigInteger(130, random).toString(32);
				tokens.put(certificate, u);
				JsonObject user = new JsonObject();
				user.addProperty("id", Json.str(u, "id"));
				user.addProperty("name", Json.str(u, "name"));
				user.addProperty("userName", Json.str(u, "userName"));
				user.addProperty("jobRole", Json.str(u, "jobRole"));
				user.addProperty("certificate", certificate);
				user.addProperty("tenantId", Json.has(Json.str(data(), "tenantId")) ? Json.str(data(), "tenantId") : DEFAULT_TENANT);
				user.addProperty("dateOfJoining", Json.str(u, "dateOfJoining"));
				return user;
			}
		}
		return JsonNull.INSTANCE;
	}

	/**
	 * The user's cache: master lists (doctors, chemists, beats and territories of the user's
	 * and the team's territories), managers, system values, weekends, inventory, today's
	 * notifications, a daily activity per day of the previous, current and next month with the
	 * visits accepted through sync, non-call activities and video packages. With only given, just
	 * those lists.
	 */
	private JsonObject cache(JsonObject user, UserStore store, Set<String> only) {
		JsonObject d = data();
		JsonObject cache = new JsonObject();
		Set<String> territories = territoriesOf(user, new HashSet<String>());
		Map<String, Iterable<? extends JsonElement>> area = new HashMap<String, Iterable<? extends JsonElement>>();
		area.put("doctors", doctorsIn(territories));
		area.put("beats", beatsIn(territories));
		List<JsonObject> chemists = new ArrayList<JsonObject>();
		for (JsonElement e : Json.arr(d, "chemists")) {
			if (territories.contains(Json.str(e.getAsJsonObject(), "territoryRefId"))) {
				chemists.add(e.getAsJsonObject());
			}
		}
		area.put("chemists", chemists);
		List<JsonObject> ownTerritories = new ArrayList<JsonObject>();
		for (JsonElement e : Json.arr(d, "territories")) {
			if (territories.contains(Json.str(e.getAsJsonObject(), "referenceId"))) {
				ownTerritories.add(e.getAsJsonObject());
			}
		}
		area.put("territories", ownTerritories);
		for (String list : MASTER_LISTS) {
			JsonArray items = new JsonArray();
			for (JsonElement e : area.containsKey(list) ? area.get(list) : Json.arr(d, list)) {
				JsonObject item = Json.copy(e.getAsJsonObject());
				item.addProperty("synced", 1);
				items.add(item);
			}
			cache.add(list, items);
		}
		cache.add("myManagers", managersOf(user));
		cache.add("notifs", systemValues());
		cache.add("weekends", Json.arr(d, "weekends"));
		cache.add("utilitiesInventory", inventory(store));
		cache.add("notifications", todaysNotifications(doctorsIn(territories)));
		transactions(user, store, cache);
		JsonArray zips = new JsonArray();
		for (JsonElement e : Json.arr(d, "zipPackages")) {
			JsonObject zip = new JsonObject();
			zip.addProperty("id", Json.str(e.getAsJsonObject(), "id"));
			zip.addProperty("content", Json.str(e.getAsJsonObject(), "content"));
			zips.add(zip);
		}
		cache.add("zipBrands", zips);
		if (only != null) {
			for (Map.Entry<String, JsonElement> m : new ArrayList<Map.Entry<String, JsonElement>>(cache.entrySet())) {
				if (!only.contains(m.getKey())) {
					cache.remove(m.getKey());
				}
			}
		}
		if (only == null || only.contains("activities")) {
			store.forgetLocalIds();
		}
		return cache;
	}

	/** The people the user reports to, nearest first. */
	private JsonArray managersOf(JsonObject user) {
		JsonArray managers = new JsonArray();
		Set<String> seen = new HashSet<String>();
		JsonObject m = userById(Json.str(user, "reportsTo"));
		while (m != null && seen.add(Json.str(m, "id"))) {
			JsonObject manager = new JsonObject();
			manager.addProperty("referenceId", Json.str(m, "id"));
			manager.addProperty("code", Json.str(m, "code"));
			manager.addProperty("name", Json.str(m, "name"));
			manager.addProperty("synced", 1);
			managers.add(manager);
			m = userById(Json.str(m, "reportsTo"));
		}
		return managers;
	}

	/** The inventory, with what the user's synced visits handed out counted as consumed. */
	private JsonArray inventory(UserStore store) {
		JsonArray inventory = new JsonArray();
		for (JsonElement e : Json.arr(data(), "utilitiesInventory")) {
			JsonObject batch = Json.copy(e.getAsJsonObject());
			long consumed = 0;
			for (JsonObject used : store.children("DOCTOR_UTILITIES", "utilityRefId", Json.str(batch, "inputId"))) {
				consumed += Json.num(used, "qty");
			}
			long total = Json.num(batch, "totalQuantity");
			batch.addProperty("consumed", consumed);
			batch.addProperty("balance", Math.max(0, total - consumed));
			batch.addProperty("synced", 1);
			inventory.add(batch);
		}
		return inventory;
	}

	/** Events of these doctors that fall today, as notifications. */
	private JsonArray todaysNotifications(List<JsonObject> doctors) {
		JsonArray list = new JsonArray();
		LocalDate today = LocalDate.now();
		int i = 0;
		for (JsonElement e : Json.arr(data(), "doctorEvents")) {
			JsonObject event = e.getAsJsonObject();
			JsonObject doctor = Json.find(Json.array(doctors), "referenceId", Json.str(event, "doctorRefId"));
			if (doctor == null || !today.toString().equals(Json.str(event, "date"))) {
				continue;
			}
			JsonObject n = new JsonObject();
			n.addProperty("referenceId", "NTF-" + today.format(DA_DAY) + "-" + (++i));
			n.addProperty("personRefId", Json.str(doctor, "referenceId"));
			n.addProperty("personName", Json.str(doctor, "name"));
			n.addProperty("personType", "Doctor");
			n.addProperty("notifType", Json.str(event, "eventType"));
			n.addProperty("mobile", Json.str(doctor, "phone1"));
			n.addProperty("email", Json.str(doctor, "emailId"));
			n.addProperty("notifDateLong", Json.midnight(today));
			n.addProperty("synced", 1);
			list.add(n);
		}
		return list;
	}

	/**
	 * Adds "activities" (one daily activity per calendar day of the previous, current and next
	 * month, each holding the visits stored for it with their children) and "nonCallActivities".
	 */
	private void transactions(JsonObject user, UserStore store, JsonObject cache) {
		JsonObject plan = Json.obj(data(), "dailyPlan");
		Set<Long> weekends = new HashSet<Long>();
		for (JsonElement w : Json.arr(data(), "weekends")) {
			weekends.add(w.getAsLong());
		}
		List<JsonObject> beats = beatsIn(territoriesOf(user, new HashSet<String>()));
		LocalDate first = YearMonth.now().minusMonths(1).atDay(1);
		LocalDate last = YearMonth.now().plusMonths(1).atEndOfMonth();
		Map<String, JsonObject> byRef = new LinkedHashMap<String, JsonObject>();
		Map<LocalDate, JsonObject> byDay = new HashMap<LocalDate, JsonObject>();
		for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
			boolean weekend = weekends.contains((long) (day.getDayOfWeek().getValue() % 7 + 1));
			JsonObject da = new JsonObject();
			da.addProperty("referenceId", "DA-" + Json.str(user, "id") + "-" + day.format(DA_DAY));
			da.addProperty("activityTypeRefId", Json.str(plan, weekend ? "weekendActivityTypeRefId" : "workActivityTypeRefId"));
			if (!weekend && !beats.isEmpty()) {
				da.addProperty("beatRefId", Json.str(beats.get((day.getDayOfMonth() - 1) % beats.size()), "referenceId"));
			}
			da.addProperty("planDateLong", Json.midnight(day));
			da.addProperty("synced", 1);
			da.add("doctorVisits", new JsonArray());
			da.add("chemistVisits", new JsonArray());
			da.add("stockistVisits", new JsonArray());
			da.add("stockDetails", new JsonArray());
			byRef.put(Json.str(da, "referenceId"), da);
			byDay.put(day, da);
		}
		for (JsonObject visit : store.table("DOCTOR_VISIT").values()) {
			JsonObject da = activityOf(visit, byRef, byDay);
			if (da != null) {
				JsonObject v = UserStore.out(visit);
				String ref = Json.str(visit, "referenceId");
				v.add("doctorVisitBrands", outAll(store.children("VISIT_BRAND", "doctorVisitRefId", ref)));
				v.add("doctorVisitPobs", outAll(store.children("DOCTOR_VISIT_POB", "doctorVisitRefId", ref)));
				v.add("doctorVisitUtilities", outAll(store.children("DOCTOR_UTILITIES", "doctorVisitRefId", ref)));
				da.getAsJsonArray("doctorVisits").add(v);
			}
		}
		for (JsonObject visit : store.table("CHEMIST_VISIT").values()) {
			JsonObject da = activityOf(visit, byRef, byDay);
			if (da != null) {
				JsonObject v = UserStore.out(visit);
				String ref = Json.str(visit, "referenceId");
				v.add("chemistVisitDoctorRxs", outAll(store.children("CHEMIST_VISIT_RX", "chemistVisitRefId", ref)));
				v.add("chemistVisitPobs", outAll(store.children("CHEMIST_VISIT_POB", "chemistVisitRefId", ref)));
				da.getAsJsonArray("chemistVisits").add(v);
				for (JsonObject detail : store.children("STOCK_DETAILS", "activityRefId", ref)) {
					da.getAsJsonArray("stockDetails").add(UserStore.out(detail));
				}
			}
		}
		for (JsonObject visit : store.table("STOCKIST_VISIT").values()) {
			JsonObject da = activityOf(visit, byRef, byDay);
			if (da != null) {
				JsonObject v = UserStore.out(visit);
				v.add("stocks", outAll(store.children("STOCKIST_VISIT_SALES", "stockistVisitRefId", Json.str(visit, "referenceId"))));
				da.getAsJsonArray("stockistVisits").add(v);
			}
		}
		JsonArray nonCalls = new JsonArray();
		for (JsonObject nonCall : store.table("NON_CALL_ACTVITIES").values()) {
			if (activityOf(nonCall, byRef, byDay) != null) {
				nonCalls.add(UserStore.out(nonCall));
			}
		}
		cache.add("activities", Json.array(byRef.values()));
		cache.add("nonCallActivities", nonCalls);
	}

	private static JsonObject activityOf(JsonObject row, Map<String, JsonObject> byRef, Map<LocalDate, JsonObject> byDay) {
		JsonObject da = byRef.get(Json.str(row, "dailyActivityRefId"));
		if (da == null) {
			LocalDate day = rowDay(row);
			da = day == null ? null : byDay.get(day);
		}
		return da;
	}

	private static JsonArray outAll(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(UserStore.out(r));
		}
		return a;
	}

	/** Every survey for each of its doctors in the user's area, with the answers the user stored for it. */
	private JsonArray surveyList(JsonObject user, UserStore store) {
		JsonArray list = new JsonArray();
		for (JsonElement e : Json.arr(data(), "surveys")) {
			JsonObject survey = e.getAsJsonObject();
			Set<String> only = new HashSet<String>();
			for (JsonElement id : Json.arr(survey, "doctorRefIds")) {
				only.add(id.getAsString());
			}
			long validUpTo = Json.midnight(LocalDate.now().plusDays(Json.num(survey, "validForDays")));
			for (JsonObject doctor : doctorsIn(territoriesOf(user, new HashSet<String>()))) {
				String docId = Json.str(doctor, "referenceId");
				if (!only.isEmpty() && !only.contains(docId)) {
					continue;
				}
				String id = Json.str(survey, "id") + "|" + docId;
				JsonObject dto = new JsonObject();
				dto.addProperty("id", id);
				dto.addProperty("surveyId", Json.str(survey, "id"));
				dto.addProperty("surveyName", Json.str(survey, "name"));
				dto.addProperty("docId", docId);
				dto.addProperty("docName", Json.str(doctor, "name"));
				dto.addProperty("validUpTo", validUpTo);
				dto.addProperty("synced", 1);
				JsonObject answer = store.surveyAnswers.get(id);
				if (answer != null) {
					dto.addProperty("answerData", Json.str(answer, "surveyAnswerJson"));
				}
				dto.add("surveyForm", Json.copy(Json.obj(survey, "form")));
				list.add(dto);
			}
		}
		return list;
	}

	/** Per team member, the visits stored through sync on that day. */
	private JsonArray memberReport(String userId, LocalDate day) {
		JsonArray report = new JsonArray();
		for (JsonObject member : teamOf(userId)) {
			UserStore s = store(Json.str(member, "id"));
			int doctorVisited = 0, doctorPlanned = 0, chemistVisited = 0, stockistVisited = 0;
			for (JsonObject v : s.table("DOCTOR_VISIT").values()) {
				if (day.equals(rowDay(v)) && Json.num(v, "deleted") != 1) {
					doctorVisited += Json.num(v, "visited") == 1 ? 1 : 0;
					doctorPlanned += Json.num(v, "planned") == 1 ? 1 : 0;
				}
			}
			for (JsonObject v : s.table("CHEMIST_VISIT").values()) {
				chemistVisited += day.equals(rowDay(v)) && Json.num(v, "deleted") != 1 && Json.num(v, "visited") == 1 ? 1 : 0;
			}
			for (JsonObject v : s.table("STOCKIST_VISIT").values()) {
				stockistVisited += day.equals(rowDay(v)) && Json.num(v, "deleted") != 1 && Json.num(v, "visited") == 1 ? 1 : 0;
			}
			List<String> names = new ArrayList<String>();
			for (JsonElement t : Json.arr(member, "territories")) {
				JsonObject territory = Json.find(Json.arr(data(), "territories"), "referenceId", t.getAsString());
				names.add(territory == null ? t.getAsString() : Json.str(territory, "name"));
			}
			JsonObject row = new JsonObject();
			row.addProperty("memberName", Json.str(member, "name"));
			row.addProperty("memberRefId", Json.str(member, "id"));
			row.addProperty("location", join(names));
			row.addProperty("doctorVisited", doctorVisited);
			row.addProperty("doctorPlanned", doctorPlanned);
			row.addProperty("chemistVisited", chemistVisited);
			row.addProperty("stockistVisited", stockistVisited);
			report.add(row);
		}
		return report;
	}

	private static String join(List<String> parts) {
		StringBuilder b = new StringBuilder();
		for (String s : parts) {
			b.append(b.length() > 0 ? ", " : "").append(s);
		}
		return b.toString();
	}

	/**
	 * For each doctor of the territory, the calls of that month by anyone against the calls
	 * the doctor's classification asks for.
	 */
	private JsonArray missedCallReport(String territoryRefId, YearMonth month) {
		JsonArray report = new JsonArray();
		for (JsonObject doctor : doctorsIn(Collections.singleton(territoryRefId))) {
			String docId = Json.str(doctor, "referenceId");
			int total = 0, joint = 0, rcpaNotDone = 0;
			LocalDate lastVisited = null;
			for (UserStore s : stores.values()) {
				for (JsonObject v : s.children("DOCTOR_VISIT", "doctorRefId", docId)) {
					LocalDate day = rowDay(v);
					if (day == null || Json.num(v, "visited") != 1 || day.isAfter(month.atEndOfMonth())) {
						continue;
					}
					if (lastVisited == null || day.isAfter(lastVisited)) {
						lastVisited = day;
					}
					if (YearMonth.from(day).equals(month)) {
						total++;
						joint += Json.num(v, "joined") == 1 ? 1 : 0;
						rcpaNotDone += Json.num(v, "rcpa") == 0 ? 1 : 0;
					}
				}
			}
			JsonObject classification = Json.find(Json.arr(data(), "classifications"), "id", Json.str(doctor, "classification"));
			JsonObject beat = Json.find(Json.arr(data(), "beats"), "referenceId", Json.str(doctor, "beatRefId"));
			JsonObject row = new JsonObject();
			row.addProperty("DOCTOR_ID", docId);
			row.addProperty("DOCTOR_NAME", Json.str(doctor, "name"));
			row.addProperty("SPECIALITY", Json.str(doctor, "speciality"));
			row.addProperty("BEAT_NAME", Json.str(beat, "name"));
			row.addProperty("DR_CLASSIFICATION_NAME", Json.str(classification, "name"));
			row.addProperty("VISIT_MONTH_YEAR", month.format(DateTimeFormatter.ofPattern("MM-yyyy")));
			row.addProperty("TOTAL_CALLS", String.valueOf(total));
			row.addProperty("MISSED_CALLS", String.valueOf(Math.max(0, Json.num(classification, "callsPerMonth") - total)));
			row.addProperty("JOINT_CALLS", String.valueOf(joint));
			row.addProperty("LAST_VISITED", lastVisited == null ? "" : lastVisited.toString());
			row.addProperty("PRE_RCPA_NOT_DONE", String.valueOf(rcpaNotDone));
			report.add(row);
		}
		return report;
	}

	/** Events in that month of the doctors in the user's (and team's) territories. */
	private JsonArray reminderReport(JsonObject user, YearMonth month) {
		JsonArray report = new JsonArray();
		Map<String, JsonObject> doctors = new HashMap<String, JsonObject>();
		for (JsonObject d : doctorsIn(territoriesOf(user, new HashSet<String>()))) {
			doctors.put(Json.str(d, "referenceId"), d);
		}
		for (JsonElement e : Json.arr(data(), "doctorEvents")) {
			JsonObject event = e.getAsJsonObject();
			JsonObject doctor = doctors.get(Json.str(event, "doctorRefId"));
			if (doctor == null || !Json.str(event, "date").startsWith(month.toString())) {
				continue;
			}
			JsonObject classification = Json.find(Json.arr(data(), "classifications"), "id", Json.str(doctor, "classification"));
			JsonObject row = new JsonObject();
			row.addProperty("DOCTOR_NAME", Json.str(doctor, "name"));
			row.addProperty("EVENT_DATE", Json.str(event, "date"));
			row.addProperty("DOCTOR_ID", Json.str(doctor, "referenceId"));
			row.addProperty("LOCATION", Json.str(doctor, "city"));
			row.addProperty("EVENT_TYPE", Json.str(event, "eventType"));
			row.addProperty("CLASSIFICATION", Json.str(classification, "name"));
			row.addProperty("Contact", Json.str(doctor, "phone1"));
			report.add(row);
		}
		return report;
	}

	/** The users who report to the manager. */
	private JsonArray team(String managerId) {
		JsonArray team = new JsonArray();
		for (JsonObject member : teamOf(managerId)) {
			JsonObject employee = new JsonObject();
			employee.addProperty("referenceId", Json.str(member, "id"));
			employee.addProperty("name", Json.str(member, "name"));
			team.add(employee);
		}
		return team;
	}

	private static String formKey(JsonObject manager, String employeeRefId, LocalDate day) {
		return Json.str(manager, "id") + "|" + employeeRefId + "|" + day;
	}

	/** The form this manager stored for the employee on that day, else a blank template. */
	private JsonObject coachingForm(JsonObject manager, String employeeRefId, LocalDate day) {
		JsonObject stored = feedbackForms.get(formKey(manager, employeeRefId, day));
		if (stored != null) {
			return Json.copy(stored);
		}
		JsonObject form = new JsonObject();
		form.addProperty("managerRefId", Json.str(manager, "id"));
		form.addProperty("selectedEmployeeRefId", employeeRefId);
		JsonObject template = Json.obj(data(), "coachingTemplate");
		form.add("sections", template == null ? new JsonArray() : Json.copy(template).getAsJsonArray("sections"));
		return form;
	}

	/** Stores the form; a RANK answer given as its display label is kept as its code. */
	private JsonObject saveCoachingForm(JsonObject manager, JsonObject form) {
		JsonObject stored = Json.copy(form);
		stored.remove("employees");
		if (!Json.has(Json.str(stored, "referenceId"))) {
			stored.addProperty("referenceId", refs.next("CF"));
		}
		stored.addProperty("managerRefId", Json.str(manager, "id"));
		for (JsonElement s : Json.arr(stored, "sections")) {
			JsonObject section = s.getAsJsonObject();
			if ("RANK".equals(Json.str(section, "scoreType"))) {
				for (JsonElement r : Json.arr(data(), "rankAnswers")) {
					if (Json.str(r.getAsJsonObject(), "label").equalsIgnoreCase(Json.str(section, "answer"))) {
						section.addProperty("answer", Json.str(r.getAsJsonObject(), "code"));
					}
				}
			}
		}
		long date = Json.num(stored, "feedbackDate");
		LocalDate day = date > 0 ? Json.day(date) : LocalDate.now();
		feedbackForms.put(formKey(manager, Json.str(stored, "selectedEmployeeRefId"), day), stored);
		return UserStore.newResult();
	}

	/** The zip of the asked package, built from the files the data lists for it. */
	private Reply download(Map<String, String> query) throws Exception {
		if (tokens.get(String.valueOf(query.get("auth_cert"))) == null) {
			throw new HttpError(404, "invalid auth_cert");
		}
		JsonObject zip = Json.find(Json.arr(data(), "zipPackages"), "id", query.get("zipbrandid"));
		if (zip == null) {
			throw new HttpError(404, "no such package");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (JsonElement f : Json.arr(zip, "files")) {
			out.putNextEntry(new ZipEntry(Json.str(f.getAsJsonObject(), "name")));
			out.write(Json.str(f.getAsJsonObject(), "text").getBytes(UTF8));
			out.closeEntry();
		}
		out.close();
		return new Reply(bytes.toByteArray(), "application/zip");
	}
}
