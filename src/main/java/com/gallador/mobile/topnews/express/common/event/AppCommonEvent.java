/*
 * Carries one integer type code as an event payload; the code is fixed at construction and read
 * back through getType or printed by toString.
 */
package com.gallador.mobile.topnews.express.common.event;

public class AppCommonEvent {

    private int mType;

    public AppCommonEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppCommonEvent{");
        sb.append("mType=").append(mType);
        sb.append('}');
        return sb.toString();
    }

}
