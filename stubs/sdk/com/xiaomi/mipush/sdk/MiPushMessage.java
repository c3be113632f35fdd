// Stand-in for the Xiaomi push SDK's message: a serializable value.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no content or message id, unlike the Xiaomi SDK's message, whose pass-through payload comes
 * from getContent().
 */
public class MiPushMessage implements Serializable {

    private final String title;
    private final String description;
    private final HashMap<String, String> extra;

    public MiPushMessage(String title, String description, Map<String, String> extra) {
        this.title = title;
        this.description = description;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
