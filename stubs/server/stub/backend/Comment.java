package stub.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a topic (Topic.comments, first floor, parentId null) or a reply to one
 * (Comment.replies, second floor). Kept in Store.comments too, by id.
 */
final class Comment {
	String id;
	String topicId;
	/** first-floor comment id for a reply, null for a first-floor comment */
	String parentId;
	String userId;
	String content = "";
	long createtime;
	int topNum;
	String isLock = "0";
	/** picture URL, "" when none */
	String img = "";
	/** reply: the user replied to */
	String replyUserId = "";
	List<Comment> replies = new ArrayList<Comment>();
}
