// Stand-in for mcxiaoke's next-cache DiscCache: one UTF-8 file per key under the app's cache dir.
package com.mcxiaoke.next.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiscCache implements IDiscCache {

    private static boolean sDebug;

    private final File mDir;

    /**
     * The mode argument is ignored, so files always go under the internal cache dir, and the key
     * is used as the file name unchanged.
     */
    public DiscCache(Context context, String dirName, int mode) {
        mDir = new File(context.getCacheDir(), dirName);
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    @Override
    public String get(String key) {
        File file = new File(mDir, key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            log(e);
            return null;
        }
    }

    @Override
    public void put(String key, String value) {
        mDir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(mDir, key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            log(e);
        }
    }

    public void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void log(IOException e) {
        if (sDebug) {
            Log.w("DiscCache", e);
        }
    }
}
