/*
 * Single-method callback passing content, parent, referenced-parent and plan ids for a reply.
 */
package com.ralbetec.jalnoren.usercenter.base;

/**
 * 回复点击事件listener
 * 
 */
public interface UserReceiveClickListener {

	void contentTwoCommentData(String content_id, String parent_id, String ref_parent_id, String PlanID);

}
