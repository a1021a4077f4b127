/*
 * Static helpers: one scales a bitmap to a square, and one pulls a "key:value" field out of text
 * and reports where the value ended so a caller can continue searching from there.
 */
package jp.co.velbemex.android.barcodescan.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class Funcs {

    /**
     * リサイズされたビットマップをレスポンスする。
     * @param bmpSrc ビットマップ
     * @param resize リサイズ
     * @return リサイズされたビットマップ
     */
    public static Bitmap resizeBitmap(Bitmap bmpSrc, int resize) {

        Logger.d("resizeBitmap start");
        // The result is always resize by resize in RGB_565, which has no alpha, and the source is
        // stretched to fill it whatever its aspect ratio.
        Bitmap destImage = Bitmap.createBitmap(resize, resize, Bitmap.Config.RGB_565);

        Canvas cvs = new Canvas(destImage);

        BitmapDrawable drawable = new BitmapDrawable(bmpSrc);
        drawable.setBounds(0, 0, resize, resize);
        drawable.draw(cvs);

        Logger.d("resizeBitmap end");
        return destImage;
    }

    /**
     * 位置を指定して値を取得する。
     * @param src 検索対象の文字列
     * @param key 項目名
     * @param index 検索開始位置
     * @param delm デリミタ
     */
    public static ReadValue getValue(String src, String key, int index, char delm) {

        if (src.length() > 0) {
            // Finds the first "key:" at or after index, with a negative index treated as 0; an
            // empty src returns null at once.
            int fpos = src.indexOf(key + ":", (index > 0) ? index : 0);
            if (fpos >= 0) {
                int start = fpos + (key + ":").length();
                // The value runs up to the first delm, or to the first '\r' or '\n' when delm is
                // 0; for "N:abc;" with ';' it returns "abc" and pos 5. If the text ends before a
                // delimiter, it returns null even though the key was found.
                for (int i = start; i < src.length(); i++) {
                    char ch = src.charAt(i);
                    if (delm != 0) {
                        if (ch == delm) {
                            String value = src.substring(start, i);
                            return new ReadValue(value, i);
                        }
                    }
                    else {
                        if (ch == '\r' || ch == '\n') {
                            String value = src.substring(start, i);
                            return new ReadValue(value, i);
                        }
                    }
                }
            }
        }
        return null;
    }

}
