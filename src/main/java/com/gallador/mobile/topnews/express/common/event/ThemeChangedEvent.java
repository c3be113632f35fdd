/*
 * Event announcing a theme switch. It implements the IEvent marker interface and holds one
 * AppTheme.ThemeMode value, which is set once in the constructor and cannot change afterwards.
 */
package com.gallador.mobile.topnews.express.common.event;

import com.gallador.mobile.topnews.express.theme.AppTheme;

public class ThemeChangedEvent implements IEvent {

    private final AppTheme.ThemeMode mTheme;

    public ThemeChangedEvent(AppTheme.ThemeMode theme) {
        mTheme = theme;
    }

    public AppTheme.ThemeMode getTheme() {
        return mTheme;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ThemeChangedEvent{");
        sb.append("mTheme=").append(mTheme);
        sb.append('}');
        return sb.toString();
    }

}
