/*
 * Wraps android.util.Log with one fixed tag, and each method returns Log's result, or 0 when
 * logging is off.
 */
package jp.co.velbemex.android.barcodescan.tool;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class Logger {

    private static final String TAG = "Barcodescan";

    /**
     * Fixed at true, so every call writes to the log.
     */
    private static final boolean debug = true;

    public static int d(String msg) {
        int ret = 0;
        if (debug) {
            try {
                // Turns the message into bytes with the default charset and decodes them with that
                // same charset's name; if that fails, the stack trace is printed and 0 is
                // returned.
                ret = Log.d(TAG, new String(msg.getBytes(), Charset.defaultCharset().displayName()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static int v(String msg) {
        int ret = 0;
        if (debug) {
            ret = Log.v(TAG, msg);
        }
        return ret;
    }

    public static int i(String msg) {
        int ret = 0;
        if (debug) {
            ret = Log.i(TAG, msg);
        }
        return ret;
    }

    public static int e(String msg, Exception e) {
        int ret = 0;
        if (debug) {
            ret = Log.e(TAG, msg, e);
        }
        return ret;
    }
}
