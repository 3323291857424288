/*
 * Keeps every entry, wish, like, draw count and winner only in static in-memory collections,
 * filled from the seed keys when register() runs, so all of it is lost when the process ends.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Activities in the backend stand-in: the activity (open flag, rule and prize pictures), the photo
 * contest (uploads, entries, newest / most-liked pages, search, the user's entry, likes once a day
 * per device), birthday wishes (text and voice, numbered floors, winning floors) and the lucky
 * draw (free chances a day, points a draw, the prize-picture zip, draws, winners). Seed keys:
 * activity.*, rule.*, work.N, wish.N, greet.win_floors, lottery.*, prize.N.
 */
final class Activities {
	static final int WORK_PAGE = 10;
	static final int WISH_PAGE = 10;

	/** A contest entry. pics: {img, m_img} each, the cover first. babySex "1" boy, "0" girl. */
	static final class Work {
		String id, userId, content, birthday, babySex;
		List<Map<String, String>> pics = new ArrayList<Map<String, String>>();
		int goodNum;
		long createtime;
	}

	/** A birthday wish: type "1" text, "2" voice. */
	static final class Wish {
		String topicId, userId, type, content = "", voice = "", voiceTime = "0";
		int floor;
		long createtime;
	}

	static final List<Work> works = new ArrayList<Work>();
	static final List<Wish> wishes = new ArrayList<Wish>();
	/** device|work id|day of each like */
	private static final Set<String> likes = new HashSet<String>();
	/** user id -> day|draws used that day */
	private static final Map<String, String> draws = new HashMap<String, String>();
	/** winners, newest first: {nick_name, name} */
	private static final List<Map<String, Object>> winners = new ArrayList<Map<String, Object>>();
	private static final Random random = new Random();
	private static String zipUrl;

	private Activities() {
	}

	static void register() throws Exception {
		seed();
		Backend.route("ActiveSetting/index", q -> open() ? "1" : "0");
		Backend.route("ActiveSetting/get_rule", Activities::rule);
		Backend.route("ActiveWork/show", Activities::show);
		Backend.route("ActiveWork/is_show", Activities::isShow);
		Backend.route("ActiveWork/search", Activities::search);
		Backend.route("ActiveWork/show_browse", Activities::browse);
		Backend.route("ActiveWork/addPoint", Activities::addPoint);
		Backend.route("ActiveWork/send_upload", Activities::upload);
		Backend.route("ActiveWork/add", Activities::add);
		Backend.route("ActiveTopic/showGreet", Activities::showGreet);
		Backend.route("ActiveTopic/addGreet", Activities::addGreet);
		Backend.route("ActiveLottery/down_url", q -> zipUrl);
		Backend.route("ActiveLottery/chance", Activities::chance);
		Backend.route("ActiveLottery/chance_run", Activities::draw);
		Backend.route("ActiveLottery/show", q -> Store.json(winners));
	}

	/**
	 * work.N=userId|babySex (1 boy)|birthday|content|picture names, comma-separated, cover
	 * first|likes; wish.N=userId|text (topic 1), or userId||sound file|seconds for a voice wish. Entry N and wish N are N hours old. Builds the
	 * zip of the prize pictures (prize.N=name|picture|is_open|percent; the picture name is the key).
	 */
	private static void seed() throws Exception {
		long now = Store.nowSec();
		List<String> keys = Store.seedKeys("work.");
		for (String k : keys) {
			String[] f = Store.seed(k).split("\\|", -1);
			Work w = new Work();
			w.id = String.valueOf(Store.nextId("work"));
			w.userId = f[0];
			w.babySex = f[1];
			w.birthday = f[2];
			w.content = f[3];
			for (String p : f[4].split(",")) w.pics.add(pic(Store.picture(p), Store.picture(p)));
			w.goodNum = Integer.parseInt(f[5]);
			w.createtime = now - 3600L * (keys.size() - keys.indexOf(k) + 1);
			works.add(w);
		}
		keys = Store.seedKeys("wish.");
		for (String k : keys) {
			String[] f = Store.seed(k).split("\\|", -1);
			Wish w = new Wish();
			w.topicId = "1";
			w.userId = f[0];
			w.type = "1";
			w.content = f[1];
			if (f.length > 3) { // a voice wish: its sound file in the seed folder, its seconds
				w.type = "2";
				w.voice = Store.HOST + "/Public/" + f[2];
				w.voiceTime = f[3];
			}
			w.floor = wishes.size() + 1;
			w.createtime = now - 3600L * (keys.size() - keys.indexOf(k) + 1);
			wishes.add(w);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(buf)) {
			for (String[] p : prizes()) {
				zip.putNextEntry(new ZipEntry(p[1] + ".png"));
				zip.write(Files.readAllBytes(new java.io.File(Store.seedDir(), p[1] + ".png").toPath()));
				zip.closeEntry();
			}
		}
		zipUrl = Store.saveUpload(buf.toByteArray(), "zip");
	}

	/** activity.open; system property backend.activity.open, read on each request, overrides it. */
	private static boolean open() {
		return "1".equals(System.getProperty("backend.activity.open", Store.seed("activity.open")));
	}

	/** The URL of the picture of rule.<type> (the server serves it). */
	private static String rule(Req q) {
		String name = Store.seed("rule." + q.get("type", ""));
		return name == null ? "" : Store.picture(name);
	}

	// ---------------------------------------------------------------- contest

	/** type 1: newest first; 2: most liked first. */
	private static String show(Req q) {
		List<Work> list = new ArrayList<Work>(works);
		list.sort(Comparator.comparing((Work w) -> w.createtime).reversed());
		if ("2".equals(q.get("type"))) list.sort(Comparator.comparing((Work w) -> w.goodNum).reversed());
		List<Object> out = new ArrayList<Object>();
		for (Work w : Store.page(list, q.get("page"), WORK_PAGE)) {
			out.add(Store.map("id", w.id, "m_img", w.pics.get(0).get("m_img"), "img", w.pics.get(0).get("img"),
					"baby_sex", w.babySex, "nick_name", Topics.nick(w.userId), "user_logo_x", Topics.logo(w.userId),
					"good_num", w.goodNum, "createtime", w.createtime, "content", w.content));
		}
		return Store.json(out);
	}

	/**
	 * The user's entry id; without one "-1" on cms.service.example and an empty body on
	 * lottery.example (the two callers read it differently).
	 */
	private static String isShow(Req q) {
		Work w = workOf(q.get("user_id", ""));
		if (w != null) return w.id;
		return q.host.startsWith("lottery.") ? "" : "-1";
	}

	/** One entry by id: the cover as img, the other pictures (at most 4) as image. */
	private static String search(Req q) {
		Work w = work(q.get("id", "").trim());
		if (w == null) return "null";
		List<Object> image = new ArrayList<Object>();
		for (Map<String, String> p : w.pics.subList(1, Math.min(5, w.pics.size()))) image.add(Store.map("img", p.get("img")));
		return Store.json(Store.map("id", w.id, "birthday", w.birthday, "baby_sex", w.babySex, "nick_name",
				Topics.nick(w.userId), "user_logo_x", Topics.logo(w.userId), "content", w.content, "good_num", w.goodNum,
				"createtime", w.createtime, "img", w.pics.get(0).get("img"), "image", image));
	}

	/** All pictures of an entry (work_id). */
	private static String browse(Req q) {
		Work w = work(q.get("work_id", ""));
		List<Object> out = new ArrayList<Object>();
		if (w != null) for (Map<String, String> p : w.pics) out.add(Store.map("img", p.get("m_img")));
		return Store.json(out);
	}

	/** One like per device (user_id is the device's MAC), entry and day, while the activity is open. */
	private static String addPoint(Req q) {
		Work w = work(q.get("work_id", ""));
		String index = q.get("index", "1");
		if (w == null || !open() || !likes.add(q.get("user_id", "") + "|" + w.id + "|" + Store.today()))
			return Store.json(Store.map("status", "0", "index", index));
		w.goodNum++;
		return Store.json(Store.map("status", "1", "index", index));
	}

	/** Stores one contest photo (img); the same picture serves as thumbnail and big picture. */
	private static String upload(Req q) {
		byte[] data = q.files.get("img");
		String url = data == null ? null : Store.saveUpload(data, Topics.ext(data));
		Map<String, Object> pic = Store.map("img", url, "m_img", url);
		return Store.json(Store.map("url", pic));
	}

	/**
	 * A new entry: image = JSON [{img, m_img}…], cover first. The caller sends baby_sex 0 for a
	 * boy, 1 for a girl; entries keep "1" for a boy as every reader expects. "1" = added, "0" = not.
	 */
	private static String add(Req q) {
		User u = Store.userById(q.get("user_id", ""));
		if (u == null || workOf(u.id) != null || !open()) return "0";
		List<Map<String, String>> pics;
		try {
			pics = new Gson().fromJson(q.get("image", ""), new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (Exception e) {
			return "0";
		}
		if (pics == null || pics.isEmpty()) return "0";
		for (Map<String, String> p : pics) if (p.get("img") == null || p.get("m_img") == null) return "0";
		Work w = new Work();
		w.id = String.valueOf(Store.nextId("work"));
		w.userId = u.id;
		w.content = q.get("content", "");
		w.birthday = date(q.get("birthday", ""));
		w.babySex = "0".equals(q.get("baby_sex", "0")) ? "1" : "0";
		w.pics.addAll(pics);
		w.createtime = Store.nowSec();
		works.add(w);
		return "1";
	}

	private static Work work(String id) {
		for (Work w : works) if (w.id.equals(id)) return w;
		return null;
	}

	private static Work workOf(String userId) {
		for (Work w : works) if (w.userId.equals(userId)) return w;
		return null;
	}

	/** "2012-3-5" -> "2012-03-05" (other text kept). */
	private static String date(String s) {
		String[] f = s.trim().split("-");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		} catch (Exception e) {
			return s;
		}
	}

	private static Map<String, String> pic(String img, String mImg) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("img", img);
		m.put("m_img", mImg);
		return m;
	}

	// ---------------------------------------------------------------- wishes

	/** Wishes of topic id, newest first. */
	private static String showGreet(Req q) {
		String topic = q.get("id", "1");
		List<Wish> list = new ArrayList<Wish>();
		for (Wish w : wishes) if (w.topicId.equals(topic)) list.add(0, w);
		List<Object> out = new ArrayList<Object>();
		for (Wish w : Store.page(list, q.get("page"), WISH_PAGE)) {
			out.add(Store.map("voice", w.voice, "content", w.content, "type", w.type, "user_id", w.userId,
					"floor", w.floor, "user_logo_d", Topics.logo(w.userId), "nick_name", Topics.nick(w.userId),
					"voice_time", w.voiceTime, "createtime", w.createtime));
		}
		return Store.json(out);
	}

	/** A text (type 1, content) or voice (type 2, file img_file, voice_time) wish on the next floor. */
	private static String addGreet(Req q) {
		User u = Store.userById(q.get("user_id", ""));
		if (u == null) return Topics.status("2", "请先登录");
		if (!open()) return Topics.status("2", "活动已结束");
		Wish w = new Wish();
		w.topicId = q.get("topic_id", "1");
		w.userId = u.id;
		w.type = "2".equals(q.get("type")) ? "2" : "1";
		if (w.type.equals("1")) {
			w.content = q.get("content", "").trim();
			if (w.content.isEmpty()) return Topics.status("2", "输入不能为空");
		} else {
			byte[] voice = q.files.get("img_file");
			if (voice == null) return Store.json(Store.map("status", "0"));
			w.voice = Store.saveUpload(voice, "aac");
			w.voiceTime = q.get("voice_time", "1");
		}
		int floor = 1;
		for (Wish o : wishes) if (o.topicId.equals(w.topicId)) floor++;
		w.floor = floor;
		w.createtime = Store.nowSec();
		wishes.add(w);
		String win = Store.seed("greet.win_floors");
		if (win != null && Arrays.asList(win.split(",")).contains(String.valueOf(floor)))
			return Store.json(Store.map("status", "1", "floor", String.valueOf(floor)));
		return Store.json(Store.map("status", "1"));
	}

	// ---------------------------------------------------------------- lucky draw

	/** prize.N=name|picture (= prize key)|is_open|percent, in order. */
	private static List<String[]> prizes() {
		List<String[]> out = new ArrayList<String[]>();
		for (String k : Store.seedKeys("prize.")) out.add(Store.seed(k).split("\\|", -1));
		return out;
	}

	private static int free() {
		return Integer.parseInt(Store.seed("lottery.free"));
	}

	private static int cost() {
		return Integer.parseInt(Store.seed("lottery.score"));
	}

	/** Draws the user made today. */
	private static int used(String userId) {
		String d = draws.get(userId);
		return d != null && d.startsWith(Store.today() + "|") ? Integer.parseInt(d.substring(d.indexOf('|') + 1)) : 0;
	}

	/** {"chance": free draws left today, "score": points a draw costs after that}. */
	private static String chance(Req q) {
		User u = Store.userById(q.get("user_id", ""));
		int left = u == null ? 0 : Math.max(0, free() - used(u.id));
		return Store.json(Store.map("chance", left, "score", cost()));
	}

	/**
	 * One draw: a free chance, else cost() points ("1" when the user has too few). Empty body = no
	 * prize; else {"info": prize key (zip file name), "name", "is_open"}. The roll (0-99, prizes take
	 * their percent in order) is random; system property backend.lottery.roll, read on each draw, fixes it.
	 */
	private static String draw(Req q) {
		User u = Store.userById(q.get("user_id", ""));
		if (u == null) return "";
		int used = used(u.id);
		if (used >= free()) {
			if (u.score < cost()) return "1";
			u.score -= cost();
		}
		draws.put(u.id, Store.today() + "|" + (used + 1));
		int roll = Integer.parseInt(System.getProperty("backend.lottery.roll", String.valueOf(random.nextInt(100))));
		for (String[] p : prizes()) {
			roll -= Integer.parseInt(p[3]);
			if (roll < 0) {
				winners.add(0, Store.map("nick_name", Topics.nick(u.id), "name", p[0]));
				return Store.json(Store.map("info", p[1], "name", p[0], "is_open", Integer.parseInt(p[2])));
			}
		}
		return "";
	}
}
