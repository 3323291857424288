/*
 * Callback contract whose methods pass content ids and a list position, or just a user id, back to
 * the implementer.
 */
package com.ralbetec.jalnoren.usercenter.base;

public interface ContentClickListener {

	void contentTwoCommentData(String content_id, String parent_id, String PlanID, int position);

	void contentMoreData(String bt_type, String content_id, int position);

	void contentCollapseDate(int position);

	void userData(String user_id);
}
