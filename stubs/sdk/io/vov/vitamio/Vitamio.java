// Stand-in for the Vitamio player library: nothing to unpack, so initialization always succeeds.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean initialize(Context context, int rawId) {
        return true;
    }
}
