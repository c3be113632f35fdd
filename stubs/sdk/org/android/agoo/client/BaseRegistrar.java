// Stand-in for the Agoo push registrar: this device holds no registration id.
package org.android.agoo.client;

import android.content.Context;

public class BaseRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
