// Stand-in for the Umeng online-config SDK: fetches the parameters (a JSON object of key -> string)
// from http://oc.umeng.example/onlineconfig and keeps them in memory and in SharedPreferences.
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineConfigAgent {

    private static final String URL = "http://oc.umeng.example/onlineconfig";
    private static final String PREFS = "umeng_online_config";

    private static final OnlineConfigAgent sInstance = new OnlineConfigAgent();

    private final Map<String, String> mParams = new ConcurrentHashMap<String, String>();

    public static OnlineConfigAgent getInstance() {
        return sInstance;
    }

    public void updateOnlineConfig(Context context) {
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mParams.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends a plain GET that carries no app key or channel, while the Umeng SDK
                    // identifies the app by its key when it asks for the parameters.
                    HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    SharedPreferences.Editor editor = prefs.edit().clear();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        String value = json.getString(key);
                        mParams.put(key, value);
                        editor.putString(key, value);
                    }
                    editor.commit();
                } catch (Exception e) {
                    Log.w("OnlineConfigAgent", "update failed: " + e);
                }
            }
        }, "OnlineConfigAgent").start();
    }

    public String getConfigParams(Context context, String key) {
        String value = mParams.get(key);
        if (value == null) {
            value = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
        }
        return value;
    }
}
