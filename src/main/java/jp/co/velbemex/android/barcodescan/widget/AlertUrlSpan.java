/*
 * A clickable text span that, when tapped, shows a dialog with the URL and opens it in a viewer
 * app only after the user confirms. A static helper pulls the distinct matches of a pattern out of
 * a text, in order of first appearance.
 */
package jp.co.velbemex.android.barcodescan.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.lanvebex.android.qrdewifi.R;

/**
 *
 * タップすると開くかどうかを確認してからURLを開くリンク。
 *
 */
public class AlertUrlSpan extends ClickableSpan {

    /** 種類：Webページ */
    public static final int KIND_WEB = 1;

    private Context mContext;
    private String mUrl;
    private int mKind;

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param url リンク先のURL
     * @param kind リンクの種類
     */
    public AlertUrlSpan(Context context, String url, int kind) {
        mContext = context;
        mUrl = url;
        mKind = kind;
    }

    /** リンクタップ時：確認ダイアログを表示する */
    @Override
    public void onClick(View widget) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.lbOpenUrl)
                .setMessage(mUrl)
                .setPositiveButton(R.string.text_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only KIND_WEB opens the URL; for any other kind the OK button just
                        // closes the dialog.
                        if (mKind == KIND_WEB) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                        }
                    }
                })
                .setNegativeButton(R.string.text_Cancel, null)
                .show();
    }

    /**
     * テキスト中のリンクを出現順に重複なしで取得する。
     * @param pattern リンクに一致する正規表現
     * @param text 検索対象の文字列
     * @return リンクのリスト
     */
    public static List<String> decodeLink(String pattern, String text) {
        List<String> list = new ArrayList<String>();
        Matcher m = Pattern.compile(pattern).matcher(text);
        while (m.find()) {
            if (!list.contains(m.group())) {
                list.add(m.group());
            }
        }
        return list;
    }
}
