// Stand-in for mcxiaoke's next-cache MemoryCache: a process-wide map of objects.
package com.mcxiaoke.next.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {

    private static final MemoryCache sDefault = new MemoryCache();

    private final Map<String, Object> mMap = Collections.synchronizedMap(new HashMap<String, Object>());

    public static MemoryCache getDefault() {
        return sDefault;
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public <T> T get(String key, Class<T> clazz) {
        Object value = mMap.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public Object put(String key, Object value) {
        return mMap.put(key, value);
    }

    public Object remove(String key) {
        return mMap.remove(key);
    }

    public void clear() {
        mMap.clear();
    }
}
