package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A topic (Store.topics): posted by Topic/addTopic, read by the topic and user routes. */
final class Topic {
	String id;
	/** "0" topic, the only kind the stand-in has (sent as pk_type). */
	String pkType = "0";
	/** "1" talk, "2" photo */
	String type = "1";
	String userId;
	String title = "";
	String content = "";
	long createtime;
	long lastupdate;
	int lookNum;
	String isBest = "0";
	String isTop = "0";
	/** picture URL, "" when none; the s_img/m_img/img/2s_img/2m_img keys all derive from it. */
	String img = "";
	/** user ids that favourited the topic */
	Set<String> favs = new LinkedHashSet<String>();
	/** first-floor comments (newest last) */
	List<Comment> comments = new ArrayList<Comment>();

	boolean hasImg() {
		return img != null && !img.isEmpty();
	}

	/** number of first-floor comments and replies */
	int commentNum() {
		int n = comments.size();
		for (Comment c : comments) n += c.replies.size();
		return n;
	}
}
