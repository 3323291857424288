/*
 * Fetches banner entries and comment/topic counts for a banner type and last-update time from the
 * CMS service. It reshapes the JSON reply into a map of string-map lists under the keys "banner"
 * and "count". The whole result is null when the request fails with an I/O error, while malformed
 * JSON is thrown to the caller.
 */
package com.ralbetec.jalnoren.usercenter.http;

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

public class BannerData {

    public static Map<String, List<Map<String, String>>> getBannerData(int type, String time) throws JSONException {
        Map<String, List<Map<String, String>>> map_all = new HashMap<String, List<Map<String, String>>>();
        // 服务器地址
        String url = "http://cms.service.example/api.php?s=Index/get_banner" + "/type/" + type + "/lastupdate/" + time;
        // 返回的jason字符串
        String jasonObjectstring;
        try {
            jasonObjectstring = NetUtil.sendGetRequest(url);
            JSONObject jsonobject = new JSONObject(jasonObjectstring);
            // The field is read as text and compared with the literal "null", so a null field
            // stores a null list rather than an empty one; otherwise the text is parsed again as
            // an array.
            if (!jsonobject.getString("banner").equals("null")) {
                String imageJson = jsonobject.getString("banner");
                JSONArray jsonArray = new JSONArray(imageJson);
                List<Map<String, String>> Bannerlist = new ArrayList<Map<String, String>>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject imageurl_json = jsonArray.getJSONObject(i);
                    map.put("img", imageurl_json.getString("img"));
                    map.put("topic_id", imageurl_json.getString("topic_id"));
                    Bannerlist.add(map);
                }
                map_all.put("banner", Bannerlist);
            } else {
                map_all.put("banner", null);
            }

            if (!jsonobject.getString("count").equals("null")) {
                // The count object is wrapped in a one-element list so both keys hold the same
                // value type.
                JSONObject jsonObjectcount = new JSONObject(jsonobject.getString("count"));
                List<Map<String, String>> Countlist = new ArrayList<Map<String, String>>();
                Map<String, String> map = new HashMap<String, String>();
                map.put("comment", jsonObjectcount.getString("comment"));
                map.put("topic", jsonObjectcount.getString("topic"));
                Countlist.add(map);
                map_all.put("count", Countlist);
            } else {
                map_all.put("count", null);
            }

        } catch (ClientProtocolException e) {
            // ClientProtocolException is caught before IOException because it is a subclass;
            // either failure discards any partly filled map and returns null.
            map_all = null;
        } catch (IOException e) {
            map_all = null;
        }
        return map_all;
    }
}
