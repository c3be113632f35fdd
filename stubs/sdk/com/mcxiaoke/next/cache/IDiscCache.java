// Stand-in for mcxiaoke's next-cache IDiscCache: a string store kept on disc.
package com.mcxiaoke.next.cache;

public interface IDiscCache {

    String get(String key);

    void put(String key, String value);
}
