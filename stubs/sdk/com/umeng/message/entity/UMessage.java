// Stand-in for the Umeng push SDK's message: parsed from a flat push JSON
// {"title", "text", "custom", "builder_id", "extra": {key: string}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String title;
    public String text;
    public String custom;
    public int builder_id;
    public Map<String, String> extra = new HashMap<String, String>();

    private final JSONObject mRaw;

    /**
     * Reads title, text, custom and builder_id from the top level of the JSON, while the Umeng
     * SDK's UMessage reads them from a nested "body" object.
     */
    public UMessage(JSONObject json) throws JSONException {
        mRaw = json;
        title = json.optString("title");
        text = json.optString("text");
        custom = json.optString("custom");
        builder_id = json.optInt("builder_id");
        JSONObject ext = json.optJSONObject("extra");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ext.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
