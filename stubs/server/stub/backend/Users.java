/*
 * Answers the account and user-centre requests with in-memory data. register maps each route key
 * to a static handler. A handler finds a User through Store, changes its fields in place and
 * returns JSON built with Store.map and Store.json; some failures and every empty list page return
 * an empty body instead. sendCode stores a random six-digit code for the name through
 * Store.setCode, and resetPassword and bind accept a request only when takeCode matches that code
 * against Store.lastCode, so the code must be sent first. In the sign-in game, watering and
 * sunning on the same day raise flowerLevel by one up to 7 and add to signDay. checkStreak runs on
 * each game call and resets signDay once the last full sign-in day is older than yesterday.
 * Harvesting at level 7 adds a random 1 to 3 to score and resets the level. The list routes filter
 * Store.topics or the user's comments, sort them newest first and cut one page of 10 rows with
 * Store.page.
 */
package stub.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Accounts (update check, registration, logins, terms, password reset, sign-in game) and
 * the user centre (profile, binding, the user's topics / favourites / took-part /
 * received comments / photos, shipping address).
 */
final class Users {
	static final int PAGE = 10;
	/** photos, as many a page as the other lists (UserDataActivity fills a partly filled last row of three) */
	static final int PHOTO_PAGE = PAGE;
	static final int BAMBOO_MAX = 7;
	private static final Random RANDOM = new Random();

	private Users() {
	}

	static void register() {
		Backend.route("Ini/is_update", Users::isUpdate);
		Backend.route("Index/service", q -> Store.json(Store.map("text", Store.seed("terms.text"))));
		Backend.route("User/check_username", Users::checkUsername);
		Backend.route("User/login", Users::thirdPartyLogin);
		Backend.route("User/register", Users::registerUser);
		Backend.route("User/user_login", Users::login);
		Backend.route("User/send_no_code", Users::sendCode);
		Backend.route("User/send_code", Users::sendCode);
		Backend.route("User/reset_no_password", Users::resetPassword);
		Backend.route("User/bind_user", Users::bind);
		Backend.route("User/get_sign", Users::getSign);
		Backend.route("User/get_user_sign", Users::getUserSign);
		Backend.route("User/userSign", Users::userSign);
		Backend.route("User/get_user_info", Users::info);
		Backend.route("User/get_user_info_new", Users::info);
		Backend.route("User/get_user_address", Users::address);
		Backend.route("User/edit_user_info", Users::editInfo);
		Backend.route("User/edit_user_address", Users::editAddress);
		Backend.route("User/get_user_topic", Users::topics);
		Backend.route("User/get_user_fav_topic", Users::favourites);
		Backend.route("User/get_part_topic", Users::tookPart);
		Backend.route("User/get_receive_comment", Users::received);
		Backend.route("User/get_user_photo", Users::photos);
	}

	// ---------------------------------------------------------------- accounts

	/** {"status":"1","content":text} when the client's version is older than the latest, else {"status":"0"} (no content key). */
	static String isUpdate(Req q) {
		String latest = System.getProperty("backend.update.version", Store.seed("update.version"));
		if (compareVersions(q.get("version", ""), latest) < 0)
			return Store.json(Store.map("status", "1", "content", Store.seed("update.text")));
		return Store.json(Store.map("status", "0"));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
			if (d != 0) return d;
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean validName(String name) {
		return name != null && (name.matches("1\\d{10}") || name.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"));
	}

	static String checkUsername(Req q) {
		String name = q.get("user_name", "");
		if (!validName(name)) return Store.json(Store.map("status", "0", "data", "请输入正确的手机号或邮箱"));
		if (Store.userByName(name) != null) return Store.json(Store.map("status", "0", "data", "该账号已被注册"));
		return Store.json(Store.map("status", "1", "data", "该账号可以使用"));
	}

	/** Sina / QQ login: the account keyed by the platform's openId, made on first login. */
	static String thirdPartyLogin(Req q) {
		String openId = q.get("openId", "");
		if (openId.isEmpty()) return Store.json(Store.map("status", "0", "info", "登录失败"));
		User u = Store.userByOpenId(openId);
		if (u == null) {
			u = Store.newUser();
			u.openId = openId;
			u.nickName = q.get("nickName", "");
			u.logo = q.get("logoUrl", "");
			u.from = q.get("from", "0");
		}
		u.version = q.get("version", "");
		return Store.json(Store.map("status", "1", "info", u.openId, "user_id", u.id));
	}

	static String registerUser(Req q) {
		String name = q.get("user_name", ""), pass = q.get("password", ""), openId = q.get("openId", "");
		if (!validName(name)) return Store.json(Store.map("status", "0", "data", "请输入正确的手机号或邮箱"));
		if (Store.userByName(name) != null) return Store.json(Store.map("status", "0", "data", "该账号已被注册"));
		if (pass.length() < 6 || pass.length() > 16) return Store.json(Store.map("status", "0", "data", "密码长度应为6~16之间"));
		if (openId.isEmpty() || Store.userByOpenId(openId) != null)
			return Store.json(Store.map("status", "0", "data", "注册失败，请重试"));
		User u = Store.newUser();
		u.openId = openId;
		u.userName = name;
		u.password = pass;
		u.nickName = name.contains("@") ? name.substring(0, name.indexOf('@')) : "宝宝" + name.substring(name.length() - 4);
		u.from = "2";
		u.version = q.get("version", "");
		return Store.json(Store.map("status", "1", "user_id", u.id));
	}

	static String login(Req q) {
		User u = Store.userByName(q.get("user_name", ""));
		if (u == null || u.password.isEmpty() || !u.password.equals(q.get("password")))
			return Store.json(Store.map("status", "0", "info", "用户名或密码错误"));
		if (u.openId.isEmpty()) u.openId = "openid-" + u.id + "-" + Store.now();
		u.version = q.get("version", "");
		return Store.json(Store.map("status", "1", "info", u.openId));
	}

	/**
	 * User/send_no_code/type/0 (password reset: the account must exist) and User/send_code/type/1
	 * (binding: the name must be free or the user's own). The code is logged to stderr and kept
	 * for Store.lastCode.
	 */
	static String sendCode(Req q) {
		String name = q.get("user_name", "");
		User owner = Store.userByName(name);
		if (!validName(name)) return Store.json(Store.map("status", "0", "data", "请输入正确的手机号或邮箱"));
		if (q.key.equals("User/send_no_code")) {
			if (owner == null) return Store.json(Store.map("status", "0", "data", "该账号不存在"));
		} else {
			User me = Store.userFor(q.get("user_id"));
			if (me == null) return Store.json(Store.map("status", "0", "data", "请先登录"));
			if (owner != null && owner != me) return Store.json(Store.map("status", "0", "data", "该账号已被注册"));
		}
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		Store.setCode(name, code);
		return Store.json(Store.map("status", "1", "data", "验证码已发送"));
	}

	/** True (and the code used up) when code is the one last sent to name. */
	private static boolean takeCode(String name, String code) {
		String sent = Store.lastCode(name);
		if (sent == null || !sent.equals(code)) return false;
		System.clearProperty("stub.backend.code." + name);
		return true;
	}

	/** The client's ticket: Base64 of "TICKET_SECRET" (with a trailing newline). */
	private static boolean ticketOk(String ticket) {
		try {
			return new String(Base64.getMimeDecoder().decode(ticket), "UTF-8").equals("TICKET_SECRET");
		} catch (Exception e) {
			return false;
		}
	}

	static String resetPassword(Req q) {
		if (!ticketOk(q.get("ticket", ""))) return Store.json(Store.map("status", "0", "data", "非法请求"));
		String name = q.get("user_name", ""), pass = q.get("password", "");
		User u = Store.userByName(name);
		if (u == null) return Store.json(Store.map("status", "0", "data", "该账号不存在"));
		if (pass.isEmpty()) return Store.json(Store.map("status", "0", "data", "密码不能为空"));
		if (!takeCode(name, q.get("code", ""))) return Store.json(Store.map("status", "0", "data", "验证码错误"));
		u.password = pass;
		return Store.json(Store.map("status", "1", "data", "密码修改成功"));
	}

	/** Binds the account to a phone or e-mail (with the code send_code sent there) and sets its password. */
	static String bind(Req q) {
		String name = q.get("user_name", ""), pass = q.get("password", "");
		User u = Store.userFor(q.get("user_id"));
		if (u == null) return Store.json(Store.map("status", "0", "data", "请先登录"));
		User owner = Store.userByName(name);
		if (owner != null && owner != u) return Store.json(Store.map("status", "0", "data", "该账号已被注册"));
		if (pass.isEmpty()) return Store.json(Store.map("status", "0", "data", "密码不能为空"));
		if (!takeCode(name, q.get("code", ""))) return Store.json(Store.map("status", "0", "data", "验证码错误"));
		u.userName = name;
		u.password = pass;
		u.isBind = "1";
		return Store.json(Store.map("status", "1", "data", "绑定成功"));
	}

	// ---- sign-in game: water and sun once a day each; both on one day raise the bamboo one level (to 7)

	/** Breaks the streak when the last full sign-in day is before yesterday; true when it broke now. */
	private static boolean checkStreak(User u) {
		String yesterday = LocalDate.now().minusDays(1).toString();
		if (u.signDay > 0 && !u.lastSignDay.equals(Store.today()) && !u.lastSignDay.equals(yesterday)) {
			u.signDay = 0;
			return true;
		}
		return false;
	}

	static String getSign(Req q) {
		User u = Store.userFor(q.get("user_id"));
		return Store.json(Store.map("is_sign_off", u != null && checkStreak(u) ? "1" : "0"));
	}

	static String getUserSign(Req q) {
		User u = Store.userFor(q.get("user_id"));
		if (u == null)
			return Store.json(Store.map("is_water", "0", "is_sun", "0", "is_gold", "0", "flower_level", "0",
					"sign_day", "0", "is_harvest", "0", "status", "0"));
		checkStreak(u);
		String today = Store.today();
		return Store.json(Store.map("is_water", today.equals(u.waterDay) ? "1" : "0",
				"is_sun", today.equals(u.sunDay) ? "1" : "0", "is_gold", u.isGold,
				"flower_level", String.valueOf(u.flowerLevel), "sign_day", String.valueOf(u.signDay),
				"is_harvest", u.flowerLevel >= BAMBOO_MAX ? "1" : "0", "status", "1"));
	}

	/** type is_water / is_sun: {"status":"1"} when done now; is_harvest: bare score 1..3 at level 7, else empty. */
	static String userSign(Req q) {
		User u = Store.userFor(q.get("user_id"));
		String type = q.get("type", "");
		String today = Store.today();
		if (type.equals("is_harvest")) {
			if (u == null || u.flowerLevel < BAMBOO_MAX) return "";
			int score = 1 + RANDOM.nextInt(3);
			u.score += score;
			u.flowerLevel = 0;
			return String.valueOf(score);
		}
		if (u == null || !(type.equals("is_water") || type.equals("is_sun")))
			return Store.json(Store.map("status", "0"));
		checkStreak(u);
		boolean water = type.equals("is_water");
		if (today.equals(water ? u.waterDay : u.sunDay)) return Store.json(Store.map("status", "0"));
		if (water) u.waterDay = today; else u.sunDay = today;
		if (today.equals(u.waterDay) && today.equals(u.sunDay)) {
			if (u.flowerLevel < BAMBOO_MAX) u.flowerLevel++;
			u.signDay++;
			u.lastSignDay = today;
		}
		return Store.json(Store.map("status", "1"));
	}

	// ---------------------------------------------------------------- user centre

	/** The profile as the info routes and hot-user lists give it. */
	static Map<String, Object> profile(User u) {
		return Store.map("id", u.id, "nick_name", u.nickName, "baby_sex", u.babySex, "birthday", u.birthday,
				"level", String.valueOf(u.level), "score", String.valueOf(u.score), "user_logo_d", u.logoUrl(),
				"user_name", u.userName, "is_bind", u.isBind, "sex", u.sex, "from", u.from, "medal", Topics.medals(u));
	}

	/** User/get_user_info/openId/<openId> and User/get_user_info_new/user_id/<id>: [profile], or [] when unknown. */
	static String info(Req q) {
		User u = q.path.containsKey("openId") ? Store.userByOpenId(q.get("openId")) : Store.userFor(q.get("user_id"));
		List<Object> list = new ArrayList<Object>();
		if (u != null) list.add(profile(u));
		return Store.json(list);
	}

	static String address(Req q) {
		User u = Store.userFor(q.get("user_id"));
		if (u == null) return "";
		return Store.json(Store.map("address", u.address, "addressee", u.addressee, "phone", u.phone));
	}

	/** EditActivity: nick_name, baby_sex, birthday (yyyy-MM-dd), sex. */
	static String editInfo(Req q) {
		User u = Store.userFor(q.get("user_id"));
		if (u == null) return Store.json(Store.map("status", "0", "data", "请先登录"));
		String nick = q.get("nick_name", "").trim(), birthday = q.get("birthday", "");
		if (nick.isEmpty()) return Store.json(Store.map("status", "0", "data", "昵称不能为空"));
		if (!birthday.isEmpty()) {
			try {
				LocalDate.parse(birthday);
			} catch (Exception e) {
				return Store.json(Store.map("status", "0", "data", "生日格式不对"));
			}
			u.birthday = birthday;
		}
		u.nickName = nick;
		u.babySex = q.get("baby_sex", u.babySex);
		u.sex = q.get("sex", u.sex);
		return Store.json(Store.map("status", "1", "data", "保存成功"));
	}

	/** EditActivity: the shipping address (address, addressee, phone). */
	static String editAddress(Req q) {
		User u = Store.userFor(q.get("user_id"));
		if (u == null) return Store.json(Store.map("status", "0", "data", "请先登录"));
		u.address = q.get("address", "");
		u.addressee = q.get("addressee", "");
		u.phone = q.get("phone", "");
		return Store.json(Store.map("status", "1", "data", "保存成功"));
	}

	/** The page as JSON, or an empty body when the page is empty (the lists show their prompt then). */
	static String pageOrEmpty(List<?> all, Req q, int size) {
		List<?> page = Store.page(all, q.get("page"), size);
		return page.isEmpty() ? "" : Store.json(page);
	}

	static String topics(Req q) {
		User u = Store.userFor(q.get("user_id"));
		List<Topic> mine = new ArrayList<Topic>();
		if (u != null) for (Topic t : Store.topics) if (u.id.equals(t.userId)) mine.add(t);
		List<Object> rows = new ArrayList<Object>();
		for (Topic t : Topics.newest(mine))
			rows.add(Store.map("id", t.id, "title", t.title, "content", t.content,
					"comment_num", String.valueOf(t.commentNum()), "createtime", String.valueOf(t.createtime)));
		return pageOrEmpty(rows, q, PAGE);
	}

	static String favourites(Req q) {
		User u = Store.userFor(q.get("user_id"));
		List<Topic> favs = new ArrayList<Topic>();
		if (u != null) for (Topic t : Store.topics) if (t.favs.contains(u.id)) favs.add(t);
		List<Object> rows = new ArrayList<Object>();
		for (Topic t : Topics.newest(favs)) {
			User a = Store.userById(t.userId);
			rows.add(Store.map("pk_type", t.pkType, "id", t.id, "createtime", String.valueOf(t.createtime),
					"lastupdate", String.valueOf(t.lastupdate), "title", t.title, "content", t.content,
					"is_best", t.isBest, "is_top", t.isTop, "s_img", Topics.img(t.img), "m_img", Topics.img(t.img),
					"img", Topics.img(t.img), "today_num", String.valueOf(Topics.today(t)), "user_id", t.userId,
					"user_logo_d", Topics.logo(t.userId), "nick_name", a == null ? "" : a.nickName,
					"experience", String.valueOf(a == null ? 0 : a.experience), "level", String.valueOf(a == null ? 1 : a.level),
					"comment_num", String.valueOf(t.commentNum())));
		}
		return pageOrEmpty(rows, q, PAGE);
	}

	/** Topics of others that the user commented or replied on, latest part first. */
	static String tookPart(Req q) {
		User u = Store.userFor(q.get("user_id"));
		Map<Topic, Long> last = new LinkedHashMap<Topic, Long>();
		if (u != null) {
			for (Topic t : Store.topics) {
				if (u.id.equals(t.userId)) continue;
				for (Comment c : t.comments) {
					if (u.id.equals(c.userId)) last.merge(t, c.createtime, Math::max);
					for (Comment r : c.replies) if (u.id.equals(r.userId)) last.merge(t, r.createtime, Math::max);
				}
			}
		}
		List<Topic> part = new ArrayList<Topic>(last.keySet());
		part.sort(Comparator.comparingLong((Topic t) -> last.get(t)).reversed());
		List<Object> rows = new ArrayList<Object>();
		for (Topic t : part)
			rows.add(Store.map("topic_id", t.id, "title", t.title, "content", t.content,
					"comment_num", String.valueOf(t.commentNum()), "look_num", String.valueOf(t.lookNum),
					"createtime", String.valueOf(t.createtime), "user_logo_d", Topics.logo(t.userId)));
		return pageOrEmpty(rows, q, PAGE);
	}

	/** Comments others left on the user's topics and replies to the user, newest first. */
	static String received(Req q) {
		User u = Store.userFor(q.get("user_id"));
		List<Comment> got = u == null ? new ArrayList<Comment>() : Topics.received(u.id);
		got.sort(Comparator.comparingLong((Comment c) -> c.createtime).thenComparingLong(c -> number(c.id)).reversed());
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : got) {
			Topic t = Store.topic(c.topicId);
			User from = Store.userById(c.userId);
			User to = Store.userById(c.replyUserId);
			rows.add(Store.map("id", c.id, "comment_id", c.parentId == null ? c.id : c.parentId, "topic_id", c.topicId,
					"content", c.content, "createtime", String.valueOf(c.createtime), "user_id", c.userId,
					"is_can_reply", "1", "title", t == null ? "" : t.title,
					"reply_user", c.parentId == null || to == null ? "" : to.nickName,
					"nick_name", from == null ? "" : from.nickName,
					"user_logo_d", Topics.logo(c.userId)));
		}
		return pageOrEmpty(rows, q, PAGE);
	}

	/** Pictures of the user's topics, newest first (GET user_id/page in the path, or POST form). */
	static String photos(Req q) {
		User u = Store.userFor(q.get("user_id"));
		List<Topic> mine = new ArrayList<Topic>();
		if (u != null) for (Topic t : Store.topics) if (u.id.equals(t.userId) && t.hasImg()) mine.add(t);
		List<Object> rows = new ArrayList<Object>();
		for (Topic t : Topics.newest(mine))
			rows.add(Store.map("s_img", t.img, "2s_img", t.img, "m_img", t.img, "2m_img", t.img));
		return pageOrEmpty(rows, q, PHOTO_PAGE);
	}
}
