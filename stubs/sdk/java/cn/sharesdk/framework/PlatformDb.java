// Stand-in for ShareSDK's PlatformDb (cn.sharesdk): the signed-in user's data of a platform.
package cn.sharesdk.framework;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, Object> data = new HashMap<>();

    void putAll(HashMap<String, Object> values) {
        data.putAll(values);
    }

    void clear() {
        data.clear();
    }

    /** The stored data as a JSON object text. */
    public String exportData() {
        return new JSONObject(data).toJSONString();
    }
}
