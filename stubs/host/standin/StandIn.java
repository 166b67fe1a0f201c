/*
 * Stand-in for the servers the app calls, which cannot be had here: its backend
 * (http://service.example/, every "api" that Api.java sends), the update server's version.xml,
 * the usage tracker, the notice pictures and the web geocoder. One HTTP server on port 80 of this
 * machine; the JVM that runs the app resolves the code's host names to 127.0.0.1 through
 * stubs/hosts. The backend keeps its data in an in-memory H2 database seeded from
 * stubs/data/seed.sql and answers with the JSON the app's Stores parse.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIn implements HttpHandler {
	/** Seconds between two reminder polls, the backend's setting. */
	private static final long REMIND_FREQUENCY = 300;
	private static final File DATA = new File("stubs/data");
	private static final String QUESTIONS = "(SELECT q.*, COALESCE(r.num, 0) AS remind FROM question q"
			+ " LEFT JOIN remind r ON r.que_id = q.id AND r.simcode = q.simcode)";
	private static final String MY_ANSWERS = "(SELECT a.*, q.title AS que_title, q.content AS que_content,"
			+ " q.username AS que_username, q.created AS que_created, q.keshi_1, q.keshi_2"
			+ " FROM answer a JOIN question q ON q.id = a.que_id)";
	private static final String USERS = "(SELECT id, username, nickname, email, sex, type, birthday, address,"
			+ " tel, nation, login_times, last_login, created, updated FROM users)";
	private static final Pattern INCREMENT = Pattern.compile("\\s*(\\w+)\\s*\\+\\s*(\\d+)\\s*");

	private static StandIn running;

	/** The update server's version.xml, from stubs/data/version.xml at each reset. */
	public String versionXml;
	/** Every tracker ping, as the query string it was sent with. */
	public final List<String> pings = Collections.synchronizedList(new ArrayList<String>());
	/** An api name whose next call the backend fails, as a dropped connection does; null fails none. */
	public volatile String failing;
	private final Connection db;

	private StandIn() throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
		reset();
	}

	/** Brings the backend back to its seed and the update server to its version.xml, and forgets the pings. */
	public synchronized void reset() throws Exception {
		db.createStatement().execute("DROP ALL OBJECTS");
		db.createStatement().execute("RUNSCRIPT FROM '" + new File(DATA, "seed.sql").getAbsolutePath()
				+ "' CHARSET 'UTF-8'");
		pings.clear();
		failing = null;
		versionXml = new String(Files.readAllBytes(new File(DATA, "version.xml").toPath()), StandardCharsets.UTF_8);
	}

	/** Starts the server on port 80; a second start in the same JVM reuses the running one. */
	public static synchronized StandIn start() throws Exception {
		if (running == null) {
			StandIn standIn = new StandIn();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", standIn);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			running = standIn;
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=UTF-8";
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/sjys/")) {
				type = "text/xml; charset=UTF-8";
				body = versionXml.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/_t.gif")) {
				type = "image/gif";
				pings.add(exchange.getRequestURI().getRawQuery());
				body = new byte[0];
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				body = Files.readAllBytes(new File(DATA, path.substring(1)).toPath());
			} else if (path.equals("/maps/geo")) {
				body = geocode(form(exchange.getRequestURI().getRawQuery()).get("q")).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (form(form).get("api").equals(failing)) {
					failing = null;
					exchange.close();
					return;
				}
				body = api(form(form), exchange.getResponseHeaders()).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = path.startsWith("/img/") ? 404 : 200;
			body = reply(0, String.valueOf(e.getMessage()), new JSONArray()).toString().getBytes(StandardCharsets.UTF_8);
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> form(String encoded) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (encoded != null && encoded.length() > 0) {
			for (String pair : encoded.split("&")) {
				int i = pair.indexOf('=');
				String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private synchronized JSONObject api(Map<String, String> p, Headers out) throws Exception {
		String api = p.get("api");
		long now = System.currentTimeMillis() / 1000;
		String simcode = p.get("simcode");
		switch (api) {
		case "ask.notice.getActivityList":
			return ok(list("notice", p));
		case "ask.recKeyword.getList":
			return ok(list("reckeyword", p));
		case "ask.keshi.getList":
			return ok(list("keshi", p));
		case "ask.question.getList":
			return ok(list(QUESTIONS, p));
		case "ask.answer.getMyList":
			return ok(list(MY_ANSWERS, p));
		case "bbs.forum.getList":
			return ok(list("forum", p));
		case "bbs.posts.getList":
			return ok(list("posts", p));
		case "user.info.getList":
			return ok(list(USERS, p));
		case "hospital.faculty.getList":
			return ok(list("faculty", p));
		case "hospital.relation.getListByFaculty":
			return ok(list("(SELECT r.*, h.name AS hospital FROM relation r JOIN hospital h ON h.id = r.hospital_id"
					+ " WHERE r.faculty_id = " + Long.parseLong(p.get("id")) + ")", p));
		case "ask.question.getAnswers":
			return ok(list("(SELECT * FROM answer WHERE que_id = " + Long.parseLong(p.get("id")) + ")", p));
		case "ask.question.search": {
			// the query is the typed text followed by " and <condition>"
			String query = p.get("query");
			int i = query.lastIndexOf(" and ");
			String text = "%" + (i < 0 ? "" : query.substring(0, i)) + "%";
			p.put("where", i < 0 ? query : query.substring(i + 5));
			return ok(new JSONObject().put("matches", new JSONArray(list("(SELECT * FROM " + QUESTIONS
					+ " q WHERE title LIKE ? OR content LIKE ?)", p, text, text))));
		}
		case "ask.question.getAnswer":
			p.put("where", "que_id = " + Long.parseLong(p.get("que_id")) + " AND id = " + Long.parseLong(p.get("id"))
					+ " AND " + p.get("where"));
			return ok(one(list("answer", p)));
		case "bbs.posts.get":
			return ok(one(rows("SELECT * FROM posts WHERE id = ?", Long.parseLong(p.get("id")))));
		case "hospital.hospital.get":
			return ok(one(rows("SELECT * FROM hospital WHERE id = ?", Long.parseLong(p.get("id")))));
		case "ask.archives.get":
			return ok(one(rows("SELECT * FROM archives WHERE user_id = ?", Long.parseLong(p.get("userId")))));
		case "user.info.get":
			// the id comes with the app's condition on updated, as in "5 and updated > 0"
			return ok(one(rows("SELECT * FROM " + USERS + " t WHERE id = " + p.get("id"))));
		case "bbs.posts.getMyReplyList": {
			JSONArray ids = new JSONArray();
			for (JSONObject o : rows("SELECT DISTINCT tid FROM myreply WHERE user_id = ?", Long.parseLong(p.get("userid")))) {
				ids.put(o.getLong("tid"));
			}
			return ok(ids);
		}
		case "ask.remind.get": {
			JSONObject que = new JSONObject();
			JSONObject use = new JSONObject();
			for (JSONObject r : rows("SELECT * FROM remind WHERE simcode = ?", simcode)) {
				if (r.has("answer_id")) {
					use.put(r.getString("answer_id"), new JSONArray().put(r.getLong("useful")).put(r.getLong("unuseful")));
				} else {
					que.put(r.getString("que_id"), r.getLong("num"));
				}
			}
			return ok(new JSONObject().put("que", que).put("use", use));
		}
		case "ask.remind.getFrequency":
			return ok(REMIND_FREQUENCY);
		case "ask.remind.update":
			execute("UPDATE remind SET num = 0 WHERE simcode = ? AND que_id = ?", simcode, Long.parseLong(p.get("id")));
			return ok(1);
		case "ask.remind.updateUse":
			execute("UPDATE remind SET useful = 0, unuseful = 0 WHERE simcode = ? AND answer_id = ?", simcode,
					Long.parseLong(p.get("id")));
			return ok(1);
		case "ask.question.save":
			if (p.containsKey("id")) {
				update("question", Long.parseLong(p.get("id")), p, "hits", "state");
				return ok(1);
			}
			p.put("created", now + "");
			p.put("updated", now + "");
			return ok(insert("question", p, "title", "content", "age", "sex", "keshi_1", "keshi_2", "simcode",
					"created", "updated"));
		case "ask.favorite.save":
			return ok(insert("favorite", p, "simcode", "que_id"));
		case "ask.question.answer": {
			Map<String, String> a = new HashMap<String, String>();
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().startsWith("answer[")) {
					a.put(e.getKey().substring(7, e.getKey().length() - 1), e.getValue());
				}
			}
			if (a.containsKey("id")) {
				update("answer", Long.parseLong(a.get("id")), a, "report", "useful", "useless");
				return ok(1);
			}
			long queId = Long.parseLong(p.get("id"));
			a.put("que_id", queId + "");
			a.put("created", now + "");
			a.put("updated", now + "");
			long id = insert("answer", a, "que_id", "content", "simcode", "created", "updated");
			execute("UPDATE question SET updated = ? WHERE id = ?", now, queId);
			// the asker is reminded of an answer from anyone else
			execute("MERGE INTO remind r USING (SELECT id, simcode FROM question WHERE id = ? AND simcode <> ?) q"
					+ " ON r.simcode = q.simcode AND r.que_id = q.id WHEN MATCHED THEN UPDATE SET num = num + 1"
					+ " WHEN NOT MATCHED THEN INSERT (simcode, que_id, num) VALUES (q.simcode, q.id, 1)", queId,
					String.valueOf(a.get("simcode")));
			return ok(id);
		}
		case "ask.answer.setState":
			p.put("updated", now + "");
			update("answer", Long.parseLong(p.get("id")), p, "state", "updated");
			return ok(1);
		case "common.suggest.save":
			return ok(insert("suggest", p, "suggest", "email", "product_type"));
		case "user.passport.register":
			if (!rows("SELECT id FROM users WHERE email = ?", p.get("email")).isEmpty()) {
				return reply(1002, "该邮箱已被注册", null);
			}
			p.put("created", now + "");
			p.put("updated", now + "");
			p.put("password", hash(p.get("password")));
			return reply(1003, "注册成功", insert("users", p, "username", "email", "password", "nickname", "created", "updated"));
		case "user.passport.login": {
			List<JSONObject> users = rows("SELECT id FROM users WHERE (username = ? OR email = ?) AND password = ?",
					p.get("username"), p.get("username"), hash(p.get("password")));
			if (users.isEmpty()) {
				return reply(1001, "邮箱或密码错误", null);
			}
			long id = users.get(0).getLong("id");
			String auth = UUID.randomUUID().toString();
			execute("INSERT INTO session (auth, user_id) VALUES (?, ?)", auth, id);
			execute("UPDATE users SET login_times = login_times + 1, last_login = ? WHERE id = ?", now, id);
			out.add("Set-Cookie", "auth=" + auth + "; path=/");
			return reply(1000, "登录成功", one(rows("SELECT * FROM " + USERS + " t WHERE id = ?", id)));
		}
		case "user.passport.isLogin":
			return rows("SELECT user_id FROM session WHERE auth = ?", p.get("userAuth")).isEmpty()
					? reply(0, "登录已失效", null) : ok(1);
		case "user.info.update": {
			long id = Long.parseLong(p.get("id"));
			if (p.containsKey("oldpw")) {
				if (rows("SELECT id FROM users WHERE id = ? AND password = ?", id, hash(p.get("oldpw"))).isEmpty()) {
					return reply(0, "原密码错误", null);
				}
				execute("UPDATE users SET password = ?, updated = ? WHERE id = ?", hash(p.get("password")), now, id);
				return reply(1, "密码修改成功", id);
			}
			p.put("updated", now + "");
			update("users", id, p, "nickname", "sex", "tel", "nation", "address", "birthday", "updated");
			return ok(id);
		}
		case "ask.archives.save":
			p.put("updated", now + "");
			execute("DELETE FROM archives WHERE user_id = ?", Long.parseLong(p.get("user_id")));
			insert("archives", p, "user_id", "weight", "height", "grug_allergy", "chronic", "operation", "childbearing",
					"family_inheritance", "updated");
			return ok(Long.parseLong(p.get("user_id")));
		case "bbs.posts.save": {
			long forum = Long.parseLong(p.get("forum_id"));
			long parent = p.containsKey("posts_id") ? Long.parseLong(p.get("posts_id")) : 0;
			p.put("last_user_id", p.get("user_id"));
			p.put("created", now + "");
			p.put("updated", now + "");
			long id = insert("posts", p, "forum_id", "user_id", "posts_id", "title", "content", "last_user_id",
					"created", "updated");
			if (parent > 0) {
				execute("UPDATE posts SET reply = reply + 1, last_user_id = ?, updated = ? WHERE id = ?",
						Long.parseLong(p.get("user_id")), now, parent);
			}
			execute("UPDATE forum SET topic = topic + ?, post = post + 1, updated = ? WHERE id = ?", parent > 0 ? 0 : 1,
					now, forum);
			return ok(id);
		}
		case "bbs.posts.myReply":
			execute("MERGE INTO myreply KEY (user_id, tid) VALUES (?, ?)", Long.parseLong(p.get("userid")),
					Long.parseLong(p.get("tid")));
			return ok(1);
		default:
			return reply(0, "unknown api " + api, new JSONArray());
		}
	}

	/** Lists a table or view with the where, order, limit and offset the app sent, as given. */
	private List<JSONObject> list(String from, Map<String, String> p, Object... args) throws Exception {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(from).append(" t");
		if (p.get("where") != null && p.get("where").length() > 0) {
			sql.append(" WHERE ").append(p.get("where"));
		}
		if (p.get("option[order]") != null) {
			sql.append(" ORDER BY ").append(p.get("option[order]"));
		}
		if (p.get("option[limit]") != null) {
			sql.append(" LIMIT ").append(Integer.parseInt(p.get("option[limit]")));
		}
		if (p.get("option[offset]") != null) {
			sql.append(" OFFSET ").append(Integer.parseInt(p.get("option[offset]")));
		}
		return rows(sql.toString(), args);
	}

	/** Inserts the given columns that were sent and returns the new id. */
	private long insert(String table, Map<String, String> p, String... columns) throws Exception {
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (String c : columns) {
			if (p.get(c) != null) {
				names.add(c);
				values.add(p.get(c));
			}
		}
		String marks = String.join(", ", Collections.nCopies(names.size(), "?"));
		try (PreparedStatement st = prepare("INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
				+ marks + ")", values.toArray(), true)) {
			st.executeUpdate();
			ResultSet keys = st.getGeneratedKeys();
			return keys.next() ? keys.getLong(1) : 0;
		}
	}

	/**
	 * Updates the given columns that were sent on the row with this id; a value naming its own
	 * column plus a number, as in "hits + 1", adds to the column.
	 */
	private void update(String table, long id, Map<String, String> p, String... columns) throws Exception {
		List<String> sets = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (String c : columns) {
			String v = p.get(c);
			if (v == null) {
				continue;
			}
			Matcher m = INCREMENT.matcher(v);
			if (m.matches() && m.group(1).equals(c)) {
				sets.add(c + " = " + c + " + ?");
				values.add(Long.parseLong(m.group(2)));
			} else {
				sets.add(c + " = ?");
				values.add(v);
			}
		}
		values.add(id);
		execute("UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE id = ?", values.toArray());
	}

	private PreparedStatement prepare(String sql, Object[] args, boolean keys) throws Exception {
		PreparedStatement st = keys ? db.prepareStatement(sql, new String[] {"id"}) : db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}

	public synchronized void execute(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args, false)) {
			st.executeUpdate();
		}
	}

	/** Runs a query; each row becomes an object keyed by column, leaving out null values. */
	public synchronized List<JSONObject> rows(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args, false); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<JSONObject> list = new ArrayList<JSONObject>();
			while (rs.next()) {
				JSONObject o = new JSONObject();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					if (v != null) {
						o.put(md.getColumnLabel(i), v instanceof Number ? v : v.toString());
					}
				}
				list.add(o);
			}
			return list;
		}
	}

	private String hash(String password) throws Exception {
		return rows("SELECT RAWTOHEX(HASH('SHA-256', ?)) AS h", password).get(0).getString("h");
	}

	/** The Placemark of the nearest place to "lat,lng", as the web geocoder answers it. */
	private JSONObject geocode(String q) throws Exception {
		String[] latLng = q.split(",");
		double lat = Double.parseDouble(latLng[0]);
		double lng = Double.parseDouble(latLng[1]);
		List<JSONObject> places = rows("SELECT * FROM place ORDER BY (lat - ?) * (lat - ?) + (lng - ?) * (lng - ?) LIMIT 1",
				lat, lat, lng, lng);
		if (places.isEmpty()) {
			return new JSONObject().put("Status", new JSONObject().put("code", 602));
		}
		JSONObject place = places.get(0);
		JSONObject locality = new JSONObject().put("LocalityName", place.getString("city")).put("DependentLocality",
				new JSONObject().put("DependentLocalityName", place.getString("district")).put("Thoroughfare",
						new JSONObject().put("ThoroughfareName", place.getString("street"))));
		JSONObject details = new JSONObject().put("Country",
				new JSONObject().put("AdministrativeArea", new JSONObject().put("Locality", locality)));
		return new JSONObject().put("Status", new JSONObject().put("code", 200)).put("Placemark",
				new JSONArray().put(new JSONObject().put("address", place.getString("address")).put("AddressDetails", details)));
	}

	private static Object one(List<JSONObject> list) {
		return list.isEmpty() ? new JSONObject() : list.get(0);
	}

	private static JSONObject ok(Object response) {
		return reply(1, "ok", response);
	}

	private static JSONObject reply(int code, String msg, Object response) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).put("response", response == null ? new JSONArray() : response)
					.put("ts", System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject ok(List<JSONObject> list) {
		return ok(new JSONArray(list));
	}
}
