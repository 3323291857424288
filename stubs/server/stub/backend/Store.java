package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Shared in-memory state of the backend stand-in (all static, synchronized; the server also runs
 * every request on one thread). Seeded from stubs/backend/seed.properties (UTF-8; directory in
 * system property backend.seed, default stubs/backend), pictures beside it.
 *
 * Who uses what:
 * - users (User): Users.java owns accounts, sign-in game, binding, medals, score;
 *   Users.profile(User) gives the profile object of the info routes (id, nick_name, …, medal).
 * - topics (Topic) and comments (Comment, by id; replies sit in Comment.replies): Topics.java
 *   writes them; Users.java reads them for the user's topics / favourites / took-part /
 *   received comments / photos.
 * - notices: Store.notify(...) adds one (e.g. when someone comments a user's topic); Exchange.java
 *   serves Notify/index and Notify/delete.
 * - gifts and exchanges: Exchange.java.
 * Routes registered in Users.java / Exchange.java (do not register them again):
 *   Ini/is_update, User/check_username, User/login, User/register, User/user_login,
 *   Index/service, User/send_no_code, User/reset_no_password, User/get_sign,
 *   User/get_user_sign, User/userSign, User/get_user_info, User/get_user_info_new,
 *   User/send_code, User/bind_user, User/get_user_topic, User/get_user_fav_topic,
 *   User/get_part_topic, User/get_receive_comment, User/get_user_photo, User/get_user_address,
 *   User/edit_user_info, User/edit_user_address (EditActivity),
 *   Notify/index, Notify/delete, Gift/show, Gift/get_image, Gift/exchange, Gift/user_cart.
 */
final class Store {
	/** The host that uploaded files and seed pictures are served on (any host serves them). */
	static final String HOST = "http://cms.example";

	static final Map<String, User> users = new LinkedHashMap<String, User>();
	static final List<Topic> topics = new ArrayList<Topic>();
	static final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	static final List<Notice> notices = new ArrayList<Notice>();

	private static final Properties seed = new Properties();
	private static final Map<String, Served> uploads = new HashMap<String, Served>();
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** A notification (Notify/index). */
	static final class Notice {
		String id, toUserId, fromUserId, type, topicId, commentId, content;
		long createtime;
	}

	/** A served file: bytes and content type. */
	static final class Served {
		final byte[] data;
		final String type;

		Served(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	private Store() {
	}

	static java.io.File seedDir() {
		return new java.io.File(System.getProperty("backend.seed", "stubs/backend"));
	}

	/** Reads the seed file and makes the seed users (called once by Backend.start). */
	static synchronized void load() throws Exception {
		try (Reader r = new InputStreamReader(Files.newInputStream(new java.io.File(seedDir(), "seed.properties").toPath()),
				StandardCharsets.UTF_8)) {
			seed.load(r);
		}
		// user.<id>=userName|password|nickName|openId|sex|babySex|birthday|from|isBind|score|level|medals|avatar
		List<String> medalNames = java.util.Arrays.asList(seed.getProperty("medals", "").split(","));
		for (String k : seedKeys("user.")) {
			String[] f = seed.getProperty(k).split("\\|", -1);
			User u = new User();
			u.id = k.substring(5);
			u.userName = f[0];
			u.password = f[1];
			u.nickName = f[2];
			u.openId = f[3];
			u.sex = f[4];
			u.babySex = f[5];
			u.birthday = f[6];
			u.from = f[7];
			u.isBind = f[8];
			u.score = Integer.parseInt(f[9]);
			u.level = Integer.parseInt(f[10]);
			for (String m : f[11].split(",")) if (medalNames.contains(m) && u.medals.size() < 7) u.medals.add(m);
			u.logo = f.length > 12 && !f[12].isEmpty() ? picture(f[12]) : "";
			String[] a = seed.getProperty("address." + u.id, "||").split("\\|", -1);
			u.address = a[0];
			u.addressee = a[1];
			u.phone = a[2];
			String[] g = seed.getProperty("sign." + u.id, "0|0").split("\\|", -1);
			u.flowerLevel = Integer.parseInt(g[0]);
			u.isGold = g[1];
			users.put(u.id, u);
			ids.put("user", Math.max(ids.containsKey("user") ? ids.get("user") : 0, Integer.parseInt(u.id)));
		}
		// notice.<n>=to user id|content
		for (String k : seedKeys("notice.")) {
			String[] f = seed.getProperty(k).split("\\|", 2);
			notify(f[0], "", "system", "", "", f[1]);
		}
	}

	/** A value of the seed file, or null. */
	static synchronized String seed(String key) {
		return seed.getProperty(key);
	}

	/** Keys of the seed file that start with prefix, sorted by the number after it (e.g. "gift." → gift.1, gift.2…). */
	static synchronized List<String> seedKeys(String prefix) {
		List<String> keys = new ArrayList<String>();
		for (String k : seed.stringPropertyNames()) if (k.startsWith(prefix)) keys.add(k);
		keys.sort((a, b) -> {
			String x = a.substring(prefix.length()), y = b.substring(prefix.length());
			try {
				return Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
			} catch (NumberFormatException e) {
				return x.compareTo(y);
			}
		});
		return keys;
	}

	/** URL of the seed picture stubs/backend/<name>.png. */
	static String picture(String name) {
		return HOST + "/Public/" + name + ".png";
	}

	/** Stores uploaded bytes; returns the URL they are served at (http://cms.example/Uploads/<n>.<ext>). */
	static synchronized String saveUpload(byte[] data, String ext) {
		String name = nextId("upload") + "." + ext;
		uploads.put(name, new Served(data, typeOf(name)));
		return HOST + "/Uploads/" + name;
	}

	/** The file at a URL path (/Uploads/… or /Public/…), or null. */
	static synchronized Served file(String path) throws java.io.IOException {
		if (path.startsWith("/Uploads/")) return uploads.get(path.substring(9));
		if (path.startsWith("/Public/")) {
			String name = path.substring(8);
			java.io.File f = new java.io.File(seedDir(), name);
			if (name.contains("/") || name.contains("..") || !f.isFile()) return null;
			return new Served(Files.readAllBytes(f.toPath()), typeOf(name));
		}
		return null;
	}

	private static String typeOf(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".zip")) return "application/zip";
		if (n.endsWith(".aac")) return "audio/aac";
		if (n.endsWith(".amr")) return "audio/amr";
		return "application/octet-stream";
	}

	/** Next number of a sequence ("user", "topic", "comment", "notice", …), from 1. */
	static synchronized int nextId(String kind) {
		int n = (ids.containsKey(kind) ? ids.get(kind) : 0) + 1;
		ids.put(kind, n);
		return n;
	}

	static synchronized User userById(String id) {
		return id == null ? null : users.get(id);
	}

	static synchronized User userByOpenId(String openId) {
		if (openId == null || openId.isEmpty()) return null;
		for (User u : users.values()) if (openId.equals(u.openId)) return u;
		return null;
	}

	/** By id, else by openId. */
	static synchronized User userFor(String idOrOpenId) {
		User u = userById(idOrOpenId);
		return u != null ? u : userByOpenId(idOrOpenId);
	}

	/** By account name (phone or e-mail). */
	static synchronized User userByName(String userName) {
		if (userName == null || userName.isEmpty()) return null;
		for (User u : users.values()) if (userName.equals(u.userName)) return u;
		return null;
	}

	/** Makes and keeps a new account with the next id. */
	static synchronized User newUser() {
		User u = new User();
		u.id = String.valueOf(nextId("user"));
		users.put(u.id, u);
		return u;
	}

	static synchronized Topic topic(String id) {
		for (Topic t : topics) if (t.id.equals(id)) return t;
		return null;
	}

	static synchronized Comment comment(String id) {
		return id == null ? null : comments.get(id);
	}

	/** Adds a notification for toUserId. */
	static synchronized void notify(String toUserId, String fromUserId, String type, String topicId,
			String commentId, String content) {
		Notice n = new Notice();
		n.id = String.valueOf(nextId("notice"));
		n.toUserId = toUserId;
		n.fromUserId = fromUserId;
		n.type = type;
		n.topicId = topicId;
		n.commentId = commentId;
		n.content = content;
		n.createtime = nowSec();
		notices.add(n);
	}

	/** The verification code last sent to userName by User/send_no_code or User/send_code (JVM-wide, any class loader). */
	static String lastCode(String userName) {
		return System.getProperty("stub.backend.code." + userName);
	}

	static void setCode(String userName, String code) {
		System.setProperty("stub.backend.code." + userName, code);
		System.err.println("backend stub: code for " + userName + ": " + code);
	}

	static String json(Object o) {
		return GSON.toJson(o);
	}

	static long nowSec() {
		return Instant.now().getEpochSecond();
	}

	/** Now in unix seconds, as text. */
	static String now() {
		return String.valueOf(nowSec());
	}

	/** Today, yyyy-MM-dd. */
	static String today() {
		return LocalDate.now().toString();
	}

	/** A JSON object built from key, value, key, value… (insertion order kept). */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	/** The part of list for page (from 1) of size n. */
	static <T> List<T> page(List<T> list, String page, int n) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(page));
		} catch (Exception e) {
			// page 1
		}
		int from = Math.min(list.size(), (p - 1) * n);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + n)));
	}
}
