/*
 * Wraps the CMS service's topic and comment endpoints: each method builds a GET path from its
 * arguments, passes the response through CommonMethod.eliminateDataGarbled, and copies the JSON
 * fields it needs into plain maps keyed by the JSON field names. The four-argument getReplyData
 * drives the three-argument overload page by page to locate one comment, while moreComment fetches
 * later pages of one comment's nested replies. The methods keep no state between calls; most let
 * JSONException reach the caller when a field is missing, but moreComment turns parse errors into
 * null.
 */
package com.ralbetec.jalnoren.usercenter.http;

import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 * 
 */
public class ContentHttpData {

    /**
     * 获取文章内容
     * 
     * @param topic
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> getContentBrowseData(String topic) throws ClientProtocolException, IOException,
            JSONException {
        // Every value is copied with getString, so a missing key throws JSONException and no
        // partial map is returned.
        Map<String, Object> map = new HashMap<String, Object>();
        String url = "";
        url = "http://cms.service.example/api.php?s=Topic/get_topic/topic_id/" + topic + "/pk_type/0";
        String string = NetUtil.sendGetRequest(url);
        string = CommonMethod.eliminateDataGarbled(string);
        JSONObject jo = new JSONObject(string);
        map.put("lastupdate", jo.getString("lastupdate"));
        map.put("createtime", jo.getString("createtime"));
        map.put("id", jo.getString("id"));
        map.put("pk_type", jo.getString("pk_type"));
        map.put("title", jo.getString("title"));
        map.put("content", jo.getString("content"));
        map.put("look_num", jo.getString("look_num"));
        map.put("comment_num", jo.getString("comment_num"));
        map.put("lastupdate", jo.getString("lastupdate"));
        map.put("is_best", jo.getString("is_best"));
        map.put("is_top", jo.getString("is_top"));
        map.put("s_img", jo.getString("s_img"));
        map.put("m_img", jo.getString("m_img"));
        map.put("img", jo.getString("img"));
        map.put("2m_img", jo.getString("2m_img"));
        map.put("2s_img", jo.getString("2s_img"));
        map.put("today_num", jo.getString("today_num"));
        // 用户头像昵称等级
         map.put("user_id", jo.getString("user_id"));
         map.put("user_logo_d", jo.getString("user_logo_d"));
         map.put("nick_name", jo.getString("nick_name"));
        // isNull is true for an absent key or a JSON null, and in that case no "medal" key is
        // written at all, so callers must treat a missing key as no medals.
        if(!jo.isNull("medal")){
            JSONArray ja = jo.getJSONArray("medal");
            if(ja != null){
                int size = ja.length();
                // Only each medal's name is kept, in server order; an empty array yields a
                // zero-length array.
                String[] medalString = new String[size];
                for(int i = 0;i < size;i++){
                    medalString[i] = ja.getJSONObject(i).getString("medal_name");
                }
                map.put("medal", medalString);
            }
        }
        // The single topic map is returned inside a list of length one.
        List<Map<String, Object>> mListMap = new ArrayList<Map<String, Object>>();
        mListMap.add(map);
        return mListMap;
    }

    /**
     * 收藏文章
     * 
     * @param userID
     * @param titleID
     * @param type 1为收藏
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static Map<String, Object> setFavData(String userID,String titleID,int type) throws ClientProtocolException, IOException,
            JSONException {
    	Map<String, Object> map = new HashMap<String, Object>();
    	String url = "";
    	// Only 1 adds a favorite; every other value removes it.
    	if (type == 1) {
    		url = "http://cms.service.example/api.php?s=Topic/add_favorite" + "/user_id/" + userID + "/topic_id/" + titleID;
    	} else {
    		url = "http://cms.service.example/api.php?s=Topic/remove_favorite" + "/user_id/" + userID + "/topic_id/" + titleID;
    	}
    	// The caller gets the server's status and info fields as text; a missing one throws
    	// JSONException.
    	String string = NetUtil.sendGetRequest(url);
    	string = CommonMethod.eliminateDataGarbled(string);
    	JSONObject jo = new JSONObject(string);
    	map.put("status", jo.getString("status"));
    	map.put("info", jo.getString("info"));
    	return map;
    }
    /**
     *  用户是否收藏该文章
     * @param topic
     * @param user_id
     * @return
     */
    public static Map<String, Object> getUserFav(String topic,String user_id) throws ClientProtocolException, IOException, JSONException{
    	Map<String, Object> map = new HashMap<String, Object>();
    	String url = "http://cms.service.example/api.php?s=Topic/showInfo/topic_id/" + topic + "/user_id/" + user_id;
    	String string = NetUtil.sendGetRequest(url);
    	string = CommonMethod.eliminateDataGarbled(string);
        // The reply is an array; each element overwrites "is_fav", so the last element wins, and
        // an empty array leaves the map without that key.
        JSONArray ja = new JSONArray(string);
        int size = ja.length();
        for (int i = 0; i < size; i++) {
        	JSONObject mJSONObject = ja.getJSONObject(i);
        	map.put("is_fav", mJSONObject.getString("is_fav"));
		}
    	return map;
    }
    /**
     * 获取回复列表
     * @param page
     * @param topic
     * @param orderby
     * @param commentID
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static Map<String, Object> getReplyData(String page,String topic,String orderby,String commentID) throws ClientProtocolException, IOException,
            JSONException {
    	Map<String, Object> map = new HashMap<String, Object>();
    	//添加跳转位置用
    	int pagePosition = 1;
    	//添加存储数据的集合
    	List<Map<String, Object>> mListAllReplyData = new ArrayList<Map<String,Object>>();
    	//没有该评论（如已删除）时不跳转
    	map.put("page", 0);
    	//循环标志
    	boolean isFlag = true;
    	// Pages are fetched from 1 upward until the comment with commentID appears or a page comes
    	// back null or empty; every fetched page, including the one holding the match, is appended
    	// to the data list.
    	while (isFlag) {
    		List<Map<String, Object>> result = getReplyData(String.valueOf(pagePosition), topic, orderby);
    		//到了空页仍没找到该评论，停止
    		if (result == null || result.isEmpty()) {
    			break;
    		}
    		// pagePosition is advanced before the scan, so while scanning page p it already holds
    		// p+1.
    		pagePosition++;
    		int size = result.size();
    		Map<String, Object> map2;
    		for (int i = 0; i < size; i++) {
    			map2 = result.get(i);
    			// Ids are compared as strings, and the first match on the page ends both the scan
    			// and the loop.
    			if (map2.get("id").toString().equals(commentID)) {
    				// The absolute 1-based position counts 10 replies per page: a match at index 3
    				// on page 2 gives (3-2)*10+3+1 = 14.
    				map.put("page", (pagePosition-2)*10+i+1);
    				isFlag = false;
    				break;
				}
			}
    		mListAllReplyData.addAll(result);
		}
    	// After a match on page p, nowPage is p+1, the next page to load; when the search ends on
    	// an empty page, nowPage is that empty page's number and "page" stays 0.
    	map.put("nowPage", pagePosition);
    	map.put("data", mListAllReplyData);
    	return map;
    }
    
   
    /**
     * 分页获取回复数据
     * @param page
     * @param topic
     * @param orderby
     * @return
     */
    public static List<Map<String, Object>> getReplyData(String page,String topic,String orderby) throws ClientProtocolException, IOException,
    JSONException{
    	String url = "http://cms.service.example/api.php?s=Comment/showComment/page/" + page + "/topic_id/" + topic + "/orderby/" + orderby;
    	String string = NetUtil.sendGetRequest(url);
    	List<Map<String, Object>> mReplyList = new ArrayList<Map<String,Object>>();
    	string = CommonMethod.eliminateDataGarbled(string);
    	// A null result from eliminateDataGarbled yields null rather than an empty list, which the
    	// search loop above treats as the end of the pages.
    	if (string == null) {
    		mReplyList = null;
    	} else {
    		JSONArray ja = new JSONArray(string);
    		int size = ja.length();
    		for (int i = 0; i < size; i++) {
    			JSONObject mJSONObject = ja.getJSONObject(i);
    			// Each top-level reply becomes one map; every field is read with getString, so a
    			// missing field aborts the whole page with JSONException.
    			Map<String, Object> mMap1 = new HashMap<String, Object>();
    			//楼主
    			mMap1.put("nick_name", mJSONObject.getString("nick_name"));
    			mMap1.put("user_logo_d", mJSONObject.getString("user_logo_d"));
    			mMap1.put("createtime", mJSONObject.getString("createtime"));
    			mMap1.put("content", mJSONObject.getString("content"));
    			mMap1.put("id", mJSONObject.getString("id"));
    			mMap1.put("top_num", mJSONObject.getString("top_num"));
    			mMap1.put("img", mJSONObject.getString("img"));
    			mMap1.put("2m_img", mJSONObject.getString("2m_img"));
    			mMap1.put("user_id", mJSONObject.getString("user_id"));
    			mMap1.put("is_lock", mJSONObject.getString("is_lock"));
    			mMap1.put("m_img", mJSONObject.getString("m_img"));
    			mMap1.put("ismore", mJSONObject.getString("ismore"));
    			//楼中楼
    			if (!mJSONObject.isNull("comments2")) {
    				JSONArray ja2 = mJSONObject.getJSONArray("comments2");
    				int size2 = ja2.length();
    				List<Map<String, Object>> mList1 = new ArrayList<Map<String,Object>>();
    				for (int j = 0; j < size2; j++) {
    					JSONObject mJSONObject2 = ja2.getJSONObject(j);
    					Map<String, Object> mMap2 = new HashMap<String, Object>();
    					mMap2.put("currently_count", j+1);
    					mMap2.put("nick_name", mJSONObject2.getString("nick_name"));
    					mMap2.put("createtime", mJSONObject2.getString("createtime"));
    					mMap2.put("content", mJSONObject2.getString("content"));
    					mMap2.put("id", mJSONObject2.getString("id"));
    					mMap2.put("comment_id", mJSONObject2.getString("comment_id"));
    					mMap2.put("reply_user", mJSONObject2.getString("reply_user"));
    					mMap2.put("reply_user_id", mJSONObject2.getString("reply_user_id"));
    					mMap2.put("user_id", mJSONObject2.getString("user_id"));
    					mMap2.put("is_lock", mJSONObject2.getString("is_lock"));
    					mMap2.put("user_logo_d", mJSONObject2.getString("user_logo_d"));
    					mList1.add(mMap2);
					}
    				mMap1.put("comments2", mList1);
				} else {
					mMap1.put("comments2", null);
				}
    			mReplyList.add(mMap1);
			}
    	}
    	return mReplyList;
    }
    /**
     * 获取楼中楼的回复
     * @param commentID 回复id
     * @param page 第几页
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> moreComment(String commentID,String page) throws ClientProtocolException, IOException, JSONException{
    	String url = "http://cms.service.example/api.php?s=Comment/more_comment/comment_id/" + commentID + "/page/" + page;
    	String string = NetUtil.sendGetRequest(url);
    	string = CommonMethod.eliminateDataGarbled(string);
    	JSONArray ja ;
    	List<Map<String, Object>> mListMap;
    	// A response that is not a JSON array returns null instead of throwing.
    	try {
    		ja = new JSONArray(string);
    		mListMap = new ArrayList<Map<String, Object>>();
		} catch (JSONException e) {
			return null;
		}
    	// A missing field in any element also returns null, discarding the entries already read;
    	// an empty array returns an empty list.
    	try {
    		int size = ja.length(); 
    		for (int i = 0; i < size; i++) {
    			JSONObject jo = ja.getJSONObject(i);
    			Map<String, Object> m = new HashMap<String, Object>();
    			m.put("nick_name", jo.getString("nick_name"));
    			m.put("createtime", jo.getString("createtime"));
    			m.put("content", jo.getString("content"));
    			m.put("id", jo.getString("id"));
    			m.put("reply_user", jo.getString("reply_user"));
    			m.put("reply_user_id", jo.getString("reply_user_id"));
    			m.put("user_id", jo.getString("user_id"));
    			m.put("is_lock", jo.getString("is_lock"));
    			m.put("user_logo_d", jo.getString("user_logo_d"));
    			mListMap.add(m);
    		}
    		return mListMap;
		} catch (JSONException e) {
			return null;
		}
    }
}
