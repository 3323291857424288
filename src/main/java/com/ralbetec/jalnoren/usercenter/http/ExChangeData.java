/*
 * Loads the gift list and one gift's detail from the CMS service and reshapes the JSON into maps
 * keyed by the JSON field names. getExChange lets network and JSON errors reach the caller, while
 * getExChangeInfo reports any failure as a null map.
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

public class ExChangeData {

    public static List<Map<String, String>> getExChange() throws ClientProtocolException,
            IOException, JSONException {
        List<Map<String, String>> ExChangedata = new ArrayList<Map<String, String>>();
        // 服务器地址
        String url = "http://cms.service.example/api.php?s=Gift/show";
        String string = NetUtil.sendGetRequest(url);
        string = CommonMethod.eliminateDataGarbled(string);
        // The response must be a JSON array; each element becomes a map of eight string fields,
        // and a missing field throws JSONException.
        JSONArray array = new JSONArray(string);

        for (int i = 0; i < array.length(); i++) {
            JSONObject Ex_Change = array.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("count", Ex_Change.getString("count"));
            map.put("gift_name", Ex_Change.getString("gift_name"));
            map.put("attr", Ex_Change.getString("attr"));
            map.put("gift_intro", Ex_Change.getString("gift_intro"));
            map.put("id", Ex_Change.getString("id"));
            map.put("s_gift_logo", Ex_Change.getString("s_gift_logo"));
            map.put("score", Ex_Change.getString("score"));
            map.put("gift_type", Ex_Change.getString("gift_type"));
            ExChangedata.add(map);
        }
        return ExChangedata;
    }

    public static Map<String, Object> getExChangeInfo(String gift_id, String type)
            throws ClientProtocolException, IOException {
        Map<String, Object> map_info = new HashMap<String, Object>();
        // 服务器地址
        String url = "http://cms.service.example/api.php?s=Gift/get_image" + "/gift_id/" + gift_id
                + "/type/1";
        String string = NetUtil.sendGetRequest(url);
        // Any exception while parsing, including a missing field or an empty image array, replaces
        // the whole result with null.
        try {
            JSONObject Ex_Change = new JSONObject(string);
            map_info.put("gift_intro", Ex_Change.getString("gift_intro"));
            map_info.put("attr", Ex_Change.getString("attr"));

            // A null or absent img field stores a null entry, so callers can tell "no images" from
            // a failed request, which returns null overall.
            if (Ex_Change.isNull("img")) {
                map_info.put("img", null);
            } else {
                // The img field is read as text and parsed again as an array; only its first
                // element's img and img2 are kept, in a nested map.
                JSONArray Ex_img_array = new JSONArray(Ex_Change.getString("img"));
                JSONObject Ex_img = Ex_img_array.getJSONObject(0);
                Map<String, Object> map_Img = new HashMap<String, Object>();
                map_Img.put("img", Ex_img.getString("img"));
                map_Img.put("img2", Ex_img.getString("img2"));
                map_info.put("img", map_Img);

            }
        } catch (Exception e) {
            map_info = null;

        }
        return map_info;

    }
}
