package stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Gifts and their exchange for score (Gift/*), and the user's notifications (Notify/*). */
final class Exchange {
	private static final Random RANDOM = new Random();
	private static final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
	/** all exchanges, oldest first */
	private static final List<Exchanged> exchanges = new ArrayList<Exchanged>();

	static final class Gift {
		String id, name, type, intro, attr, picture;
		int score, count;
	}

	static final class Exchanged {
		String userId, code;
		Gift gift;
	}

	private Exchange() {
	}

	static void register() {
		// gift.<id>=name|score|count|type|intro|attr|picture
		for (String k : Store.seedKeys("gift.")) {
			String[] f = Store.seed(k).split("\\|", -1);
			Gift g = new Gift();
			g.id = k.substring(5);
			g.name = f[0];
			g.score = Integer.parseInt(f[1]);
			g.count = Integer.parseInt(f[2]);
			g.type = f[3];
			g.intro = f[4];
			g.attr = f[5];
			g.picture = f[6];
			gifts.put(g.id, g);
		}
		Backend.route("Gift/show", Exchange::show);
		Backend.route("Gift/get_image", Exchange::detail);
		Backend.route("Gift/exchange", Exchange::exchange);
		Backend.route("Gift/user_cart", Exchange::cart);
		Backend.route("Notify/index", Exchange::notices);
		Backend.route("Notify/delete", Exchange::deleteNotice);
	}

	static String show(Req q) {
		List<Object> rows = new ArrayList<Object>();
		for (Gift g : gifts.values())
			rows.add(Store.map("count", String.valueOf(g.count), "gift_name", g.name, "attr", g.attr,
					"gift_intro", g.intro, "id", g.id, "s_gift_logo", Store.picture(g.picture),
					"score", String.valueOf(g.score), "gift_type", g.type));
		return Store.json(rows);
	}

	static String detail(Req q) {
		Gift g = gifts.get(q.get("gift_id", ""));
		if (g == null) return "{}";
		List<Object> img = new ArrayList<Object>();
		img.add(Store.map("img", Store.picture(g.picture), "img2", Store.picture(g.picture + "_2")));
		return Store.json(Store.map("gift_intro", g.intro, "attr", g.attr, "img", img));
	}

	/** Takes the gift's score from the user, lowers the count and makes the code: {"info":"兑换成功"} or the reason. */
	static String exchange(Req q) {
		User u = Store.userFor(q.get("user_id"));
		Gift g = gifts.get(q.get("gift_id", ""));
		String info;
		if (u == null) {
			info = "请先登入您的账号";
		} else if (g == null) {
			info = "该礼品不存在";
		} else if (g.count <= 0) {
			info = "该礼品已兑换完了";
		} else if (u.score < g.score) {
			info = "积分不足";
		} else {
			u.score -= g.score;
			g.count--;
			Exchanged e = new Exchanged();
			e.userId = u.id;
			e.gift = g;
			e.code = g.type.equals("1") ? code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 12) : code("0123456789", 8);
			exchanges.add(e);
			Store.notify(u.id, "", "exchange", "", "", "您已成功兑换" + g.name + "，" + (g.type.equals("1") ? "兑换码" : "验证码") + "："
					+ e.code);
			info = "兑换成功";
		}
		return Store.json(Store.map("info", info));
	}

	private static String code(String chars, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return b.toString();
	}

	/** The user's exchanges, newest first; empty body when none on the page. */
	static String cart(Req q) {
		User u = Store.userFor(q.get("user_id"));
		List<Object> rows = new ArrayList<Object>();
		if (u != null) {
			for (Exchanged e : exchanges) {
				if (!e.userId.equals(u.id)) continue;
				rows.add(Store.map("gift_type", e.gift.type, "gift_id", e.gift.id, "gift_info", e.code,
						"gift_name", e.gift.name, "s_gift_logo", Store.picture(e.gift.picture)));
			}
		}
		Collections.reverse(rows);
		return Users.pageOrEmpty(rows, q, Users.PAGE);
	}

	static String notices(Req q) {
		User u = Store.userFor(q.get("user_id"));
		List<Object> rows = new ArrayList<Object>();
		if (u != null) {
			for (Store.Notice n : Store.notices)
				if (u.id.equals(n.toUserId))
					rows.add(Store.map("content", n.content, "createtime", String.valueOf(n.createtime), "id", n.id));
		}
		Collections.reverse(rows);
		return Users.pageOrEmpty(rows, q, Users.PAGE);
	}

	static String deleteNotice(Req q) {
		User u = Store.userFor(q.get("user_id"));
		String id = q.get("id", "");
		boolean removed = u != null && Store.notices.removeIf(n -> n.id.equals(id) && u.id.equals(n.toUserId));
		return Store.json(Store.map("status", removed ? "1" : "0"));
	}
}
