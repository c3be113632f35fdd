// Stand-in for mcxiaoke's next-utils StringUtils: the one method the app calls.
package com.mcxiaoke.next.utils;

public class StringUtils {

    public static boolean nullSafeEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
