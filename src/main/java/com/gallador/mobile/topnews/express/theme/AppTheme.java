/*
 * Holds the app's day/night theme choice. Construction builds a fixed map of the two theme modes
 * and loads the saved dark-mode preference. Every actual change of name is saved back to that
 * preference and posted as a ThemeChangedEvent on the default EventBus, and applyTheme sets the
 * matching style resource on an activity.
 */
package com.gallador.mobile.topnews.express.theme;

import android.app.Activity;

import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.common.event.ThemeChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppTheme {
    private NewsApplication mApp;
    private Map<String, ThemeMode> mMap;
    private String mName;

    public AppTheme(NewsApplication app) {
        mApp = app;
        initThemes();
    }

    private void initThemes() {
        final ThemeMode light = new ThemeMode(ThemeMode.LIGHT,
                R.style.DayTheme);
        final ThemeMode dark = new ThemeMode(ThemeMode.DARK,
                R.style.NightTheme);
        HashMap<String, ThemeMode> map = new HashMap<String, ThemeMode>(5);
        map.put(light.name, light);
        map.put(dark.name, dark);
        // getTheme and getThemeId resolve mName through this map, which holds only the LIGHT and
        // DARK keys.
        mMap = Collections.unmodifiableMap(map);
        loadTheme();
    }

    private void loadTheme() {
        // mName starts null, so whichever branch runs, switchTheme sees a change and also saves
        // the preference and posts an event during construction.
        if (NewsApplication.getInstance().getPreferenceController().isDarkMode()) {
            switchTheme(ThemeMode.DARK);
        } else {
            switchTheme(ThemeMode.LIGHT);
        }
    }

    private void notifyThemeChanged() {
        final EventBus eventBus = EventBus.getDefault();
        // trigger ThemeChangedEvent
        eventBus.post(new ThemeChangedEvent(getTheme()));
    }

    private void saveTheme() {
        NewsApplication.getInstance().getPreferenceController()
                .saveDarkMode(isDarkMode());
    }

    public void applyTheme(Activity activity) {
        // Activity.setTheme takes effect only if called before the activity's views are inflated.
        activity.setTheme(getThemeId());
    }

    public NewsApplication getApp() {
        return mApp;
    }

    public ThemeMode getTheme() {
        return mMap.get(mName);
    }

    public int getThemeId() {
        return getTheme().id;
    }

    public String getThemeName() {
        return mName;
    }

    public boolean isDarkMode() {
        // The constant comes first, so a null mName yields false.
        return ThemeMode.DARK.equals(mName);
    }

    public boolean switchTheme(String name) {
        boolean success = false;
        // Switching to the current name does nothing and returns false, so nothing is saved or
        // posted twice.
        if (!StringUtils.nullSafeEquals(mName, name)) {
            mName = name;
            saveTheme();
            notifyThemeChanged();
            success = true;
        }
        return success;
    }

    public boolean toggleTheme() {
        // Any name other than LIGHT, including DARK, leads to LIGHT.
        if (ThemeMode.LIGHT.equals(mName)) {
            return switchTheme(ThemeMode.DARK);
        } else {
            return switchTheme(ThemeMode.LIGHT);
        }
    }

    public static class ThemeMode {
        public static final String LIGHT = "light";
        public static final String DARK = "dark";
        public final int id;
        public String name;

        public ThemeMode(String name, int styleResId) {
            this.name = name;
            this.id = styleResId;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ThemeMode{");
            sb.append("name='").append(name).append('\'');
            sb.append(", id=").append(id);
            sb.append('}');
            return sb.toString();
        }
    }
}
