package jp.co.velbemex.android.barcodescan;

/**
 *
 * アプリ共通の定数。
 *
 */
public class Defines {

    /** テキスト中のURL（http/https）に一致する正規表現 */
    public static final String URL_MATCH_PATTERN = "https?://[\\w/:%#$&?~.=+\\-]+";
}
