/*
 * Fetches a user's profile, received comments, favourites, joined topics, own topics and photo
 * album from the community API, and turns each JSON array reply into maps keyed by field name.
 * Every method follows the same path: a GET through NetUtil, a garbage-stripping pass by
 * CommonMethod, a parse as a JSONArray, then copying chosen fields into a HashMap per element. The
 * profile map from getMainUserData or getUserData can be passed into the topic methods, which copy
 * its avatar and nickname into every topic row. Network and JSON errors are not caught here and
 * reach the caller.
 */
package com.ralbetec.jalnoren.usercenter.http;

import android.content.res.Resources;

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
 * 获取用户基本数据
 *
 */
public class UserDataHttp {

    /**
     * 获取主用户中心数据
     *
     * @param url 网址
     * @return Map<String, Object>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static Map<String, Object> getMainUserData(String url)
            throws ClientProtocolException, IOException, JSONException {
        // The map starts empty. An empty response returns a new empty map rather than null, so
        // callers test for missing keys instead of null.
        Map<String, Object> userMapData = new HashMap<String, Object>();
        // Only an exactly empty body takes the empty branch. Any other text goes to the JSON
        // parser, which throws JSONException if the text is not an array.
        String userDataStr = NetUtil.sendGetRequest(url);
        if (userDataStr.equals("")) {
            userMapData = new HashMap<String, Object>();
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            // 用户数据解析
            JSONArray jsonArray = new JSONArray(userDataStr);
            // Only the first array element is read and later ones are ignored. An empty array "[]"
            // makes getJSONObject(0) throw JSONException.
            JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
            // 用户ID
            String user_id = jsonObjectItem.getString("id");
            // The server field "id" is stored under "user_id". Each getString throws JSONException
            // when its key is absent, so one missing field aborts the whole profile.
            userMapData.put("user_id", user_id);
            // 用户昵称
            String nick_name = jsonObjectItem.getString("nick_name");
            userMapData.put("nick_name", nick_name);
            // 社区中宝宝性别
            String baby_sex = jsonObjectItem.getString("baby_sex");
            userMapData.put("baby_sex", baby_sex);
            // 宝宝生日
            String birthday = jsonObjectItem.getString("birthday");
            userMapData.put("birthday", birthday);
            // 积分等级
            String level = jsonObjectItem.getString("level");
            userMapData.put("level", level);
            // 积分
            String score = jsonObjectItem.getString("score");
            userMapData.put("score", score);
            // 用户头像地址
            String user_logo_d = jsonObjectItem.getString("user_logo_d");
            userMapData.put("user_logo_d", user_logo_d);
            // 用户名
            String user_name = jsonObjectItem.getString("user_name");
            userMapData.put("user_name", user_name);
            // 绑定第三方账号类型
            String is_bind = jsonObjectItem.getString("is_bind");
            userMapData.put("is_bind", is_bind);
            // 用户性别
            String sex = jsonObjectItem.getString("sex");
            userMapData.put("sex", sex);
            // 客户端来源
            String from = jsonObjectItem.getString("from");
            userMapData.put("from", from);
            // isNull is true both when "medal" is absent and when it is JSON null. In either case
            // the map gets no "medal" key.
            if (!jsonObjectItem.isNull("medal")) {
                // 勋章
                JSONArray jsonArrayMedal = jsonObjectItem.getJSONArray("medal");
                if (jsonArrayMedal != null) {
                    int length = jsonArrayMedal.length();
                    // The array keeps the server order. For example,
                    // [{"medal_name":"a"},{"medal_name":"b"}] gives {"a","b"}, and an empty medal
                    // array gives a zero-length array.
                    String[] medal = new String[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObjectItemMedal = jsonArrayMedal.getJSONObject(i);
                        String medal_name = jsonObjectItemMedal.getString("medal_name");
                        medal[i] = medal_name;
                    }
                    // The value is a String[] stored as Object, so readers must cast it back to
                    // String[].
                    userMapData.put("medal", medal);
                }
            }
        }
        return userMapData;
    }


    /**
     * 获取用户数据
     *
     * @param userID 用户ID
     * @return Map<String, Object>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static Map<String, Object> getUserData(String userID)
            throws ClientProtocolException, IOException, JSONException {
        // Parses exactly as getMainUserData does, but builds the request address from userID
        // instead of taking a full address. A change to the profile fields must be made in both
        // methods to keep their maps alike.
        Map<String, Object> userMapData = new HashMap<String, Object>();
        // 基本用户信息
        String userDataUrl = "http://cms.kidsapp.example/api.php?s=User/get_user_info_new/user_id/" + userID;
        // userID is appended unchanged as the last path segment.
        String userDataStr = NetUtil.sendGetRequest(userDataUrl);
        if (userDataStr.equals("")) {
            userMapData = new HashMap<String, Object>();
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            // 用户数据解析
            JSONArray jsonArray = new JSONArray(userDataStr);
            // As in getMainUserData, only element 0 is used, and an empty array throws
            // JSONException.
            JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
            // 用户ID
            String user_id = jsonObjectItem.getString("id");
            userMapData.put("user_id", user_id);
            // 用户昵称
            String nick_name = jsonObjectItem.getString("nick_name");
            userMapData.put("nick_name", nick_name);
            // 社区中宝宝性别
            String baby_sex = jsonObjectItem.getString("baby_sex");
            userMapData.put("baby_sex", baby_sex);
            // 宝宝生日
            String birthday = jsonObjectItem.getString("birthday");
            userMapData.put("birthday", birthday);
            // 积分等级
            String level = jsonObjectItem.getString("level");
            userMapData.put("level", level);
            // 积分
            String score = jsonObjectItem.getString("score");
            userMapData.put("score", score);
            // 用户头像地址
            String user_logo_d = jsonObjectItem.getString("user_logo_d");
            userMapData.put("user_logo_d", user_logo_d);
            // 用户名
            String user_name = jsonObjectItem.getString("user_name");
            userMapData.put("user_name", user_name);
            // 绑定第三方账号类型
            String is_bind = jsonObjectItem.getString("is_bind");
            userMapData.put("is_bind", is_bind);
            // 用户性别
            String sex = jsonObjectItem.getString("sex");
            userMapData.put("sex", sex);
            // 客户端来源
            String from = jsonObjectItem.getString("from");
            userMapData.put("from", from);
            // Medal names go into a String[] in array order. The key is left out when the field is
            // missing or null.
            if (!jsonObjectItem.isNull("medal")) {
                // 勋章
                JSONArray jsonArrayMedal = jsonObjectItem.getJSONArray("medal");
                if (jsonArrayMedal != null) {
                    int length = jsonArrayMedal.length();
                    String[] medal = new String[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObjectItemMedal = jsonArrayMedal.getJSONObject(i);
                        String medal_name = jsonObjectItemMedal.getString("medal_name");
                        medal[i] = medal_name;
                    }
                    userMapData.put("medal", medal);
                }
            }
        }
        return userMapData;
    }

    /**
     * 获取用户收到的所有评论
     *
     * @param userID 用户ID
     * @param page   页数
     * @return List<Map<String, Object>>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> getUserAllReceive(String userID, String page)
            throws ClientProtocolException, IOException, JSONException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // userID and page go in as path segments exactly as given. For example, "42" and "1" end
        // the path with user_id/42/page/1.
        String userReceiveUrl = "http://cms.kidsapp.example/api.php?s=User/get_receive_comment/user_id/" + userID
                + "/page/" + page;
        String userDataStr = NetUtil.sendGetRequest(userReceiveUrl);
        if (userDataStr.equals("")) {
            // An empty body gives null here, while a body of "[]" gives an empty list. Callers
            // must handle both.
            list = null;
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            JSONArray jsonArray = new JSONArray(userDataStr);
            int length = jsonArray.length();
            // One map per array element, in array order, with no filtering.
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                map.put("id", jsonObject.getString("id"));
                map.put("comment_id", jsonObject.getString("comment_id"));
                map.put("topic_id", jsonObject.getString("topic_id"));
                map.put("content", jsonObject.getString("content"));
                // Integer.valueOf throws an unchecked NumberFormatException for non-numeric text
                // or for values above 2147483647. That exception is not declared and aborts the
                // whole page. A value such as "1400000000" parses and is passed on to
                // changeTimestamp.
                map.put("createtime", CommonMethod.changeTimestamp(Integer.valueOf(jsonObject
                        .getString("createtime"))));
                map.put("user_id", jsonObject.getString("user_id"));
                map.put("is_can_reply", jsonObject.getString("is_can_reply"));
                map.put("title", jsonObject.getString("title"));
                map.put("reply_user", jsonObject.getString("reply_user"));
                map.put("nick_name", jsonObject.getString("nick_name"));
                map.put("user_logo_d", jsonObject.getString("user_logo_d"));
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 获取用户所有收藏
     *
     * @param resources
     * @param userID    用户ID
     * @param page      页数
     * @return List<Map<String, Object>>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> getUserAllFav(Resources resources, String userID, String page)
            throws ClientProtocolException, IOException, JSONException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The user's favourites page uses the same user_id/page path pattern as the other list
        // methods.
        String favTopicUrl = "http://cms.kidsapp.example/api.php?s=User/get_user_fav_topic/user_id/" + userID + "/page/"
                + page;
        String userDataStr = NetUtil.sendGetRequest(favTopicUrl);
        if (userDataStr.equals("")) {
            // As with received comments, an empty body yields null, not an empty list.
            list = null;
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            JSONArray jsonArray = new JSONArray(userDataStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String pk_type = jsonObject.getString("pk_type");
                // Only elements whose pk_type is the string "0" become rows. For example, three
                // elements with pk_type "0", "1", "0" give a two-row list, so a page can hold
                // fewer rows than the server sent.
                if (pk_type.equals("0")) {
                    map.put("id", jsonObject.getString("id"));
                    // Both createtime and lastupdate are parsed to Integer before conversion. A
                    // non-numeric value in either throws NumberFormatException.
                    map.put("createtime",
                            CommonMethod.changeTimestamp(Integer.valueOf(jsonObject
                                    .getString("createtime"))));
                    map.put("lastupdate",
                            CommonMethod.changeTimestamp(Integer.valueOf(jsonObject
                                    .getString("lastupdate"))));
                    map.put("title", jsonObject.getString("title"));
                    map.put("content", jsonObject.getString("content"));
                    map.put("is_best", jsonObject.getString("is_best"));
                    map.put("is_top", jsonObject.getString("is_top"));
                    map.put("s_img", jsonObject.getString("s_img"));
                    map.put("m_img", jsonObject.getString("m_img"));
                    map.put("img", jsonObject.getString("img"));
                    map.put("today_num", jsonObject.getString("today_num"));
                    map.put("user_id", jsonObject.getString("user_id"));
                    map.put("user_logo_d", jsonObject.getString("user_logo_d"));
                    map.put("nick_name", jsonObject.getString("nick_name"));
                    map.put("experience", jsonObject.getString("experience"));
                    map.put("level", jsonObject.getString("level"));
                    map.put("comment_num", jsonObject.getString("comment_num"));
                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * 获取用户参与的话题
     *
     * @param resources
     * @param userID    用户ID
     * @param page      页数
     * @return List<Map<String, Object>>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> getUserParticipateTopic(Resources resources, String userID, String page)
            throws ClientProtocolException, IOException, JSONException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String partTopicUrl = "http://cms.kidsapp.example/api.php?s=User/get_part_topic/user_id/" + userID
                + "/page/" + page;
        String userDataStr = NetUtil.sendGetRequest(partTopicUrl);
        if (userDataStr.equals("")) {
            // An empty body yields an empty list, unlike the comments, favourites and
            // getUserAllTopicTwo methods, which return null.
            list = new ArrayList<Map<String, Object>>();
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            JSONArray jsonArray = new JSONArray(userDataStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The row "id" is filled from the server's "topic_id". This lets the row share the
                // "id" key used by the other topic lists.
                map.put("id", jsonObject.getString("topic_id"));
                map.put("title", jsonObject.getString("title"));
                map.put("content", jsonObject.getString("content"));
                map.put("comment_num", jsonObject.getString("comment_num"));
                map.put("look_num", jsonObject.getString("look_num"));
                // The same Integer.valueOf parse as the other list methods, with the same
                // NumberFormatException on bad input.
                map.put("createtime", CommonMethod.changeTimestamp(Integer.valueOf(jsonObject
                        .getString("createtime"))));
                map.put("user_logo_d", jsonObject.getString("user_logo_d"));
                list.add(map);
            }
        }
        return list;
    }


    /**
     * 获取用户相关贴子
     *
     * @param resources
     * @param userID    用户ID
     * @param page      页数
     * @param mapData   用户基本数据
     * @return List<Map<String, Object>>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> getUserAllTopicTwo(Resources resources, String userID,
                                                               String page, Map<String, Object> mapData) throws ClientProtocolException, IOException,
            JSONException {
        // Uses the same endpoint and row fields as getUserAllTopic. The only difference is that an
        // empty body returns null here and an empty list there.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String userTopicUrl = "http://cms.kidsapp.example/api.php?s=User/get_user_topic/user_id/"
                + userID + "/page/" + page;
        String userDataStr = NetUtil.sendGetRequest(userTopicUrl);
        if (userDataStr.equals("")) {
            list = null;
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            JSONArray jsonArray = new JSONArray(userDataStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws JSONException if an element lacks any of these fields, so one
                // malformed element loses the whole page.
                map.put("id", jsonObject.getString("id"));
                map.put("title", jsonObject.getString("title"));
                map.put("content", jsonObject.getString("content"));
                map.put("comment_num", jsonObject.getString("comment_num"));
                map.put("createtime", CommonMethod.changeTimestamp(Integer.valueOf(jsonObject
                        .getString("createtime"))));
                // 用户基本信息
                if (mapData != null) {
                    // The avatar and nickname come from the caller's profile map, not from this
                    // response, so every row gets the same two values. A null mapData leaves both
                    // keys out, and an empty profile map stores null under them.
                    map.put("user_logo_d", mapData.get("user_logo_d"));
                    map.put("nick_name", mapData.get("nick_name"));
                }
                list.add(map);
            }
        }
        return list;
    }


    /**
     * 获取用户相关贴子
     *
     * @param resources
     * @param userID    用户ID
     * @param page      页数
     * @param mapData   用户基本数据
     * @return List<Map<String, Object>>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> getUserAllTopic(Resources resources, String userID,
                                                            String page, Map<String, Object> mapData) throws ClientProtocolException, IOException,
            JSONException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String userTopicUrl = "http://cms.kidsapp.example/api.php?s=User/get_user_topic/user_id/"
                + userID + "/page/" + page;
        String userDataStr = NetUtil.sendGetRequest(userTopicUrl);
        if (userDataStr.equals("")) {
            // An empty body yields an empty, non-null list.
            list = new ArrayList<Map<String, Object>>();
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            JSONArray jsonArray = new JSONArray(userDataStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Row fields match getUserAllTopicTwo, so views built for one list can show the
                // other.
                map.put("id", jsonObject.getString("id"));
                map.put("title", jsonObject.getString("title"));
                map.put("content", jsonObject.getString("content"));
                map.put("comment_num", jsonObject.getString("comment_num"));
                map.put("createtime", CommonMethod.changeTimestamp(Integer.valueOf(jsonObject
                        .getString("createtime"))));
                // 用户基本信息
                if (mapData != null) {
                    // Same copying rule as in getUserAllTopicTwo: the values come from mapData and
                    // are shared by all rows.
                    map.put("user_logo_d", mapData.get("user_logo_d"));
                    map.put("nick_name", mapData.get("nick_name"));
                }
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 获取用户相册所有照片
     *
     * @param userID 用户ID
     * @param page   页数
     * @return List<Map<String, Object>>
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    public static List<Map<String, Object>> getUserAllPhoto(String userID, String page)
            throws ClientProtocolException, IOException, JSONException {
        // Each row keeps only "2m_img" and "m_img". An empty response gives an empty list.
        // UserImage.getUserPhotos reads the same endpoint by POST and also returns "s_img" and
        // "2s_img".
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String userTopicUrl = "http://cms.kidsapp.example/api.php?s=User/get_user_photo/user_id/"
                + userID + "/page/" + page;
        String userDataStr = NetUtil.sendGetRequest(userTopicUrl);
        if (userDataStr.equals("")) {
            list = new ArrayList<Map<String, Object>>();
        } else {
            // 有时候返回的JSON串中会含有乱码，这里要将乱码去掉
            userDataStr = CommonMethod.eliminateDataGarbled(userDataStr);
            JSONArray jsonArray = new JSONArray(userDataStr);
            // Rows keep the array order of the response.
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("2m_img", jsonObject.getString("2m_img"));
                map.put("m_img", jsonObject.getString("m_img"));
                list.add(map);
            }
        }
        return list;
    }
}
