package stub.backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Home and topics in the backend stand-in: home (recommendations, hot users, badge counts), topic lists
 * (hot / talk / photo), topic detail, favourites, first-floor comments and second-floor replies
 * with paging, posting topics, comments and replies. Works on Store.topics / Store.comments
 * (seeded from the topic.N and comment.N keys of the seed file).
 */
final class Topics {
	/** Topic/show, Topic/showImage (even: the photo tab shows two per row), Comment/showComment. */
	static final int TOPIC_PAGE = 10;
	static final int COMMENT_PAGE = 10;
	/** Comment/more_comment: replies after the first two, 8 a page (the client's page maths). */
	static final int REPLY_PAGE = 8;
	static final int HOT_USERS = 8;

	private Topics() {
	}

	static void register() {
		seed();
		Backend.route("Index/today_recommed", Topics::recommend);
		Backend.route("Index/hot_user", Topics::hotUsers);
		Backend.route("Index/get_last_count", Topics::lastCount);
		Backend.route("Index/is_have_new", Topics::haveNew);
		Backend.route("Index/get_banner", Topics::banner);
		Backend.route("User/get_num", Topics::userNum);
		Backend.route("Topic/show", Topics::show);
		Backend.route("Topic/showImage", Topics::showImage);
		Backend.route("Topic/topic_look", Topics::look);
		Backend.route("Topic/get_topic", Topics::getTopic);
		Backend.route("Topic/showInfo", Topics::showInfo);
		Backend.route("Topic/add_favorite", q -> favourite(q, true));
		Backend.route("Topic/remove_favorite", q -> favourite(q, false));
		Backend.route("Topic/addTopic", Topics::addTopic);
		Backend.route("Comment/showComment", Topics::showComment);
		Backend.route("Comment/more_comment", Topics::moreComment);
		Backend.route("Comment/addComment", Topics::addComment);
		Backend.route("Comment/addComment2", Topics::addReply);
	}

	// ---------------------------------------------------------------- seed

	/**
	 * topic.N=userId|type(1 talk, 2 photo)|title|content|picture name or empty|look count;
	 * comment.N=topic N|first-floor comment N or empty|userId|content. Topic N is N hours old,
	 * comments follow their topic by N minutes.
	 */
	private static void seed() {
		long now = Store.nowSec();
		Map<String, Topic> byKey = new java.util.HashMap<String, Topic>();
		List<String> keys = Store.seedKeys("topic.");
		for (String k : keys) {
			String[] f = Store.seed(k).split("\\|", -1);
			Topic t = new Topic();
			t.id = String.valueOf(Store.nextId("topic"));
			t.userId = f[0];
			t.type = f[1];
			t.title = f[2];
			t.content = f[3];
			t.img = f[4].isEmpty() ? "" : Store.picture(f[4]);
			t.lookNum = Integer.parseInt(f[5]);
			t.createtime = now - 3600L * (keys.size() - keys.indexOf(k) + 1);
			t.lastupdate = t.createtime;
			Store.topics.add(t);
			byKey.put(k.substring(6), t);
		}
		Map<String, Comment> comments = new java.util.HashMap<String, Comment>();
		int n = 0;
		for (String k : Store.seedKeys("comment.")) {
			String[] f = Store.seed(k).split("\\|", -1);
			Topic t = byKey.get(f[0]);
			Comment parent = f[1].isEmpty() ? null : comments.get(f[1]);
			Comment c = newComment(t, parent, f[2], f[3], "", t.createtime + 60L * ++n);
			if (parent != null) c.replyUserId = parent.userId;
			comments.put(k.substring(8), c);
		}
	}

	// ---------------------------------------------------------------- home

	/** Three cards: the hottest topics, the running activity (type "2") as the last card. */
	private static String recommend(Req q) {
		List<Object> out = new ArrayList<Object>();
		boolean activity = "1".equals(Store.seed("activity.open"));
		for (Topic t : hot(Store.topics)) {
			if (out.size() == (activity ? 2 : 3)) break;
			out.add(Store.map("img", t.hasImg() ? t.img : logo(t.userId), "type", "1", "title", t.title,
					"content", t.content, "topic_id", t.id, "look_num", t.lookNum, "comment_num", t.commentNum()));
		}
		if (activity) {
			int likes = 0;
			for (Activities.Work w : Activities.works) likes += w.goodNum;
			out.add(Store.map("img", Store.picture(Store.seed("activity.picture")), "type", "2",
					"title", Store.seed("activity.title"), "content", Store.seed("activity.content"),
					"topic_id", "0", "look_num", likes, "comment_num", Activities.works.size()));
		}
		return Store.json(out);
	}

	/** Users by popularity: looks and comments on their topics, plus their own comments; then score. */
	private static String hotUsers(Req q) {
		List<User> users = new ArrayList<User>(Store.users.values());
		Map<String, Integer> pop = new java.util.HashMap<String, Integer>();
		for (Topic t : Store.topics) pop.merge(t.userId, t.lookNum + t.commentNum() + 1, Integer::sum);
		for (Comment c : Store.comments.values()) pop.merge(c.userId, 1, Integer::sum);
		users.sort(Comparator.comparing((User u) -> pop.getOrDefault(u.id, 0)).thenComparing(u -> u.score).reversed());
		List<Object> out = new ArrayList<Object>();
		for (User u : users.subList(0, Math.min(HOT_USERS, users.size()))) {
			out.add(Store.map("user_id", u.id, "nick_name", u.nickName, "level", u.level, "user_logo_d", u.logoUrl(),
					"medal", medals(u)));
		}
		return Store.json(out);
	}

	/** New comments (with replies) and new topics since lastupdate. */
	private static String lastCount(Req q) {
		long since = num(q.get("lastupdate"));
		return Store.json(Store.map("comment", commentsSince(since), "topic", topicsSince(since, null)));
	}

	/** New talk topics since say, new photo topics since show. */
	private static String haveNew(Req q) {
		return Store.json(Store.map("say", topicsSince(num(q.get("say")), "1"), "show",
				topicsSince(num(q.get("show")), "2")));
	}

	/** Up to three newest picture topics (of type 1/2, any for others) and the counts since lastupdate. */
	private static String banner(Req q) {
		String type = q.get("type", "");
		List<Object> banner = new ArrayList<Object>();
		for (Topic t : newest(Store.topics)) {
			if (banner.size() == 3) break;
			if (t.hasImg() && (!type.equals("1") && !type.equals("2") || type.equals(t.type)))
				banner.add(Store.map("img", t.img, "topic_id", t.id));
		}
		long since = num(q.get("lastupdate"));
		return Store.json(Store.map("banner", banner.isEmpty() ? null : banner, "count",
				Store.map("comment", commentsSince(since), "topic", topicsSince(since, null))));
	}

	/** Comments the user received since comment_lastupdate and notifications since notify_lastupdate. */
	private static String userNum(Req q) {
		String uid = q.get("user_id", "");
		long commentSince = num(q.get("comment_lastupdate"));
		long notifySince = num(q.get("notify_lastupdate"));
		int comments = 0;
		for (Comment c : received(uid)) if (c.createtime > commentSince) comments++;
		int notices = 0;
		for (Store.Notice n : Store.notices) if (uid.equals(n.toUserId) && n.createtime > notifySince) notices++;
		return Store.json(Store.map("comment", comments, "notify", notices));
	}

	// ---------------------------------------------------------------- lists

	/** type 0: the hot tab, all topics (top first, then hottest); type 1: talk topics, newest first. */
	private static String show(Req q) {
		List<Topic> list;
		if ("1".equals(q.get("type"))) {
			list = new ArrayList<Topic>();
			for (Topic t : newest(Store.topics)) if ("1".equals(t.type)) list.add(t);
		} else {
			list = hot(Store.topics);
		}
		List<Object> out = new ArrayList<Object>();
		for (Topic t : Store.page(list, q.get("page"), TOPIC_PAGE)) {
			Map<String, Object> m = topicJson(t);
			List<Object> pics = new ArrayList<Object>();
			if (t.hasImg()) pics.add(Store.map("url", t.img));
			for (Comment c : t.comments) if (pics.size() < 4 && !c.img.isEmpty()) pics.add(Store.map("url", c.img));
			if (!pics.isEmpty()) m.put("2c_img", pics);
			out.add(m);
		}
		return Store.json(Store.map("topic", out));
	}

	/** Photo topics with a picture, newest first. */
	private static String showImage(Req q) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : newest(Store.topics)) if ("2".equals(t.type) && t.hasImg()) list.add(t);
		List<Object> out = new ArrayList<Object>();
		for (Topic t : Store.page(list, q.get("page"), TOPIC_PAGE)) out.add(topicJson(t));
		return Store.json(Store.map("topic", out));
	}

	// ---------------------------------------------------------------- one topic

	private static String look(Req q) {
		Topic t = Store.topic(q.get("topic_id", ""));
		if (t == null) return "0";
		t.lookNum++;
		return "1";
	}

	private static String getTopic(Req q) {
		Topic t = Store.topic(q.get("topic_id", ""));
		if (t == null) return "null";
		Map<String, Object> m = topicJson(t);
		m.put("medal", medals(Store.userById(t.userId)));
		return Store.json(m);
	}

	private static String showInfo(Req q) {
		Topic t = Store.topic(q.get("topic_id", ""));
		boolean fav = t != null && t.favs.contains(q.get("user_id", ""));
		return Store.json(java.util.Collections.singletonList(Store.map("is_fav", fav ? "1" : "0")));
	}

	private static String favourite(Req q, boolean add) {
		Topic t = Store.topic(q.get("topic_id", ""));
		String uid = q.get("user_id", "");
		if (Store.userById(uid) == null) return status("2", "请先登录");
		if (t == null) return status("0", "话题不存在");
		if (add) {
			if (!t.favs.add(uid)) return status("0", "已经收藏过了");
			return status("1", "收藏成功");
		}
		if (!t.favs.remove(uid)) return status("0", "还没有收藏");
		return status("1", "取消收藏成功");
	}

	/** orderby 2: newest first; 1: hot (most replies and tops first). */
	private static String showComment(Req q) {
		Topic t = Store.topic(q.get("topic_id", ""));
		List<Comment> list = new ArrayList<Comment>();
		if (t != null) list.addAll(t.comments);
		list.sort(Comparator.comparing((Comment c) -> c.createtime).thenComparing(c -> Integer.parseInt(c.id)).reversed());
		if ("1".equals(q.get("orderby"))) {
			list.sort(Comparator.comparing((Comment c) -> c.replies.size() + c.topNum).reversed());
		}
		List<Object> out = new ArrayList<Object>();
		for (Comment c : Store.page(list, q.get("page"), COMMENT_PAGE)) {
			Map<String, Object> m = Store.map("id", c.id, "user_id", c.userId, "nick_name", nick(c.userId),
					"user_logo_d", logo(c.userId), "createtime", c.createtime, "content", c.content,
					"top_num", c.topNum, "img", img(c.img), "2m_img", img(c.img), "m_img", img(c.img),
					"is_lock", c.isLock, "ismore", c.replies.size());
			List<Object> first = new ArrayList<Object>();
			for (Comment r : c.replies.subList(0, Math.min(2, c.replies.size()))) first.add(replyJson(r));
			m.put("comments2", first.isEmpty() ? null : first);
			out.add(m);
		}
		return Store.json(out);
	}

	/** Page n of the replies after the first two. */
	private static String moreComment(Req q) {
		Comment c = Store.comment(q.get("comment_id"));
		List<Object> out = new ArrayList<Object>();
		if (c != null && c.replies.size() > 2) {
			for (Comment r : Store.page(c.replies.subList(2, c.replies.size()), q.get("page"), REPLY_PAGE))
				out.add(replyJson(r));
		}
		return Store.json(out);
	}

	// ---------------------------------------------------------------- posting

	private static String addTopic(Req q) {
		User u = Store.userById(q.get("user_id", ""));
		if (u == null) return status("2", "请先登录");
		String type = "2".equals(q.get("type")) ? "2" : "1";
		byte[] pic = q.files.get("img_file");
		if (q.get("title", "").trim().isEmpty()) return status("2", "标题不能为空");
		if (type.equals("2") && pic == null) return status("2", "晒照片要上传照片哦");
		Topic t = new Topic();
		t.id = String.valueOf(Store.nextId("topic"));
		t.userId = u.id;
		t.type = type;
		t.title = q.get("title");
		t.content = q.get("content", "");
		t.img = pic == null ? "" : Store.saveUpload(pic, ext(pic));
		t.createtime = Store.nowSec();
		t.lastupdate = t.createtime;
		Store.topics.add(t);
		return status("1", "发表成功");
	}

	private static String addComment(Req q) {
		User u = Store.userById(q.get("user_id", ""));
		Topic t = Store.topic(q.get("topic_id", ""));
		if (u == null) return status("2", "请先登录");
		if (t == null) return status("2", "话题不存在");
		byte[] pic = q.files.get("img_file");
		Comment c = newComment(t, null, u.id, q.get("content", ""), pic == null ? "" : Store.saveUpload(pic, ext(pic)),
				Store.nowSec());
		if (!u.id.equals(t.userId))
			Store.notify(t.userId, u.id, "comment", t.id, c.id, u.nickName + "评论了你的话题《" + t.title + "》");
		return status("1", "评论成功");
	}

	/** A second-floor reply; reply_user is the id of the user replied to. */
	private static String addReply(Req q) {
		User u = Store.userById(q.get("user_id", ""));
		Comment parent = Store.comment(q.get("comment_id"));
		if (u == null) return status("2", "请先登录");
		if (parent == null || parent.parentId != null) return status("2", "评论不存在");
		Topic t = Store.topic(parent.topicId);
		Comment r = newComment(t, parent, u.id, q.get("content", ""), "", Store.nowSec());
		r.replyUserId = Store.userById(q.get("reply_user", "")) != null ? q.get("reply_user") : parent.userId;
		if (!u.id.equals(r.replyUserId))
			Store.notify(r.replyUserId, u.id, "reply", t.id, r.id, u.nickName + "回复了你：" + r.content);
		return status("1", "回复成功");
	}

	/** Makes a comment (parent null) or a reply, keeps it in the topic / parent and in Store.comments. */
	private static Comment newComment(Topic t, Comment parent, String userId, String content, String img, long time) {
		Comment c = new Comment();
		c.id = String.valueOf(Store.nextId("comment"));
		c.topicId = t.id;
		c.parentId = parent == null ? null : parent.id;
		c.userId = userId;
		c.content = content;
		c.img = img;
		c.createtime = time;
		if (parent == null) t.comments.add(c); else parent.replies.add(c);
		Store.comments.put(c.id, c);
		t.lastupdate = Math.max(t.lastupdate, time);
		return c;
	}

	// ---------------------------------------------------------------- shared

	/**
	 * Comments a user received: first-floor comments by others on the user's topics and replies by
	 * others to the user; oldest first.
	 */
	static List<Comment> received(String userId) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : Store.comments.values()) {
			if (userId.equals(c.userId)) continue;
			if (c.parentId == null) {
				Topic t = Store.topic(c.topicId);
				if (t != null && userId.equals(t.userId)) out.add(c);
			} else if (userId.equals(c.replyUserId)) {
				out.add(c);
			}
		}
		return out;
	}

	/** The keys every topic list item and Topic/get_topic carry. */
	static Map<String, Object> topicJson(Topic t) {
		Object img = img(t.img);
		return Store.map("id", t.id, "pk_type", t.pkType, "type", t.type, "title", t.title, "content", t.content,
				"createtime", t.createtime, "lastupdate", t.lastupdate, "look_num", t.lookNum,
				"comment_num", t.commentNum(), "today_num", today(t), "is_best", t.isBest, "is_top", t.isTop,
				"img", img, "s_img", img, "m_img", img, "2s_img", img, "2m_img", img, "user_id", t.userId,
				"nick_name", nick(t.userId), "user_logo_d", logo(t.userId));
	}

	private static Map<String, Object> replyJson(Comment r) {
		return Store.map("id", r.id, "comment_id", r.parentId, "user_id", r.userId, "nick_name", nick(r.userId),
				"user_logo_d", logo(r.userId), "createtime", r.createtime, "content", r.content,
				"reply_user", nick(r.replyUserId), "reply_user_id", r.replyUserId, "is_lock", r.isLock);
	}

	/** Hot order: top topics first, then comments*2+looks, then newest. */
	static List<Topic> hot(List<Topic> topics) {
		List<Topic> list = newest(topics);
		list.sort(Comparator.comparing((Topic t) -> "1".equals(t.isTop) ? 1 : 0)
				.thenComparing(t -> t.commentNum() * 2 + t.lookNum).reversed());
		return list;
	}

	static List<Topic> newest(List<Topic> topics) {
		List<Topic> list = new ArrayList<Topic>(topics);
		list.sort(Comparator.comparing((Topic t) -> t.createtime).thenComparing(t -> Integer.parseInt(t.id)).reversed());
		return list;
	}

	private static int topicsSince(long since, String type) {
		int n = 0;
		for (Topic t : Store.topics) if (t.createtime > since && (type == null || type.equals(t.type))) n++;
		return n;
	}

	private static int commentsSince(long since) {
		int n = 0;
		for (Comment c : Store.comments.values()) if (c.createtime > since) n++;
		return n;
	}

	/** Comments and replies of the topic made today. */
	static int today(Topic t) {
		long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		int n = 0;
		for (Comment c : t.comments) {
			if (c.createtime >= start) n++;
			for (Comment r : c.replies) if (r.createtime >= start) n++;
		}
		return n;
	}

	/** null (JSON null, read as "null" = no picture) or the URL. */
	static Object img(String url) {
		return url == null || url.isEmpty() ? null : url;
	}

	/** null or [{"medal_name":…}] of the user's medals (at most 7). */
	static List<Object> medals(User u) {
		if (u == null || u.medals.isEmpty()) return null;
		List<Object> out = new ArrayList<Object>();
		for (String m : u.medals.subList(0, Math.min(7, u.medals.size()))) out.add(Store.map("medal_name", m));
		return out;
	}

	static String nick(String userId) {
		User u = Store.userById(userId);
		return u == null || u.nickName.isEmpty() ? "匿名" : u.nickName;
	}

	static String logo(String userId) {
		User u = Store.userById(userId);
		return u == null ? Store.picture("avatar") : u.logoUrl();
	}

	static String status(String status, String info) {
		return Store.json(Store.map("status", status, "info", info));
	}

	/** "png" for PNG bytes, else "jpg" (the app uploads JPEGs). */
	static String ext(byte[] data) {
		return data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G' ? "png"
				: "jpg";
	}

	/** A number from path text ("" or bad text: 0). */
	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
