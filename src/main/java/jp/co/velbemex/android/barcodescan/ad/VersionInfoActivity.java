/*
 * Shows the app's version screen: it fills in the installed version name, makes the manual text
 * act as a button that opens a scrollable dialog of library notes with tappable links, and sends a
 * tap on the maker image to a web page. The dialog is built by onCreateDialog only when showDialog
 * is called with DIALOG_ID, and any other id goes to the base class. The options menu is emptied
 * each time it is prepared, so this screen shows no menu items.
 */
package jp.co.velbemex.android.barcodescan.ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velbemex.android.barcodescan.Defines;
import jp.co.velbemex.android.barcodescan.widget.AlertUrlSpan;
import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.qrwifisetting.LayoutActivityBase;

/**
 * 
 * バージョンダイアログのアクティビティ。
 * 
 */
public class VersionInfoActivity extends LayoutActivityBase {

    /**
     * The only dialog id that onCreateDialog builds itself; the manual click listener passes it to
     * showDialog.
     */
    private static final int DIALOG_ID = 1;

    /** アプリ生成：オーバーライド */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContentView(R.layout.version);
        setTitle(R.string.menu_item_version);

        final TextView versionString = (TextView) findViewById(R.id.versionString);
        try {
            // Looks up this app's own package; if that fails, the stack trace is printed and the
            // version text keeps whatever the layout gave it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionString.setText("ver " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final TextView manualUrl = (TextView) findViewById(R.id.manual);
        // Gives pressed feedback by switching the background on down and back to white on up;
        // returning false lets the event carry on, which the click listener below needs in order
        // to fire.
        manualUrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    manualUrl.setBackgroundColor(Color.rgb(255, 204, 0));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    manualUrl.setBackgroundColor(Color.rgb(255, 255, 255));
                }
                return false;
            }
        });
        manualUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ID);
            }
        });

        final ImageView makerImage = (ImageView) findViewById(R.id.velbemex_hp);
        makerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web address in whatever app handles ACTION_VIEW, then finishes
                // this screen so Back does not return to it.
                Uri uri = Uri.parse("http://www.maker.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Public with a single View parameter, the signature Android needs for a click handler named
     * in a layout; it just closes the screen.
     */
    public void onClickButton(View v) {
        finish();
    }

    /** ダイヤログ作成：オーバライド */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog d = null;
        switch (id) {
        case DIALOG_ID: {
            TextView textView = new TextView(this);
            textView.setTextColor(Color.WHITE);

            // The dialog text is the comment, a blank line, the library name and the library URL,
            // each taken from string resources.
            String bundled = getString(R.string.lbLibraryComment) + "\n\n" + getString(R.string.lbLibraryName) + "\n"
                        + getString(R.string.lbLibraryUrl);

            Spannable spannable = new SpannableString(bundled);
            // Each URL string that decodeLink finds is compiled as a pattern, and every match gets
            // its own web-kind AlertUrlSpan over group 1, so a URL that appears twice is linked
            // twice.
            List<String> urlList = AlertUrlSpan.decodeLink(Defines.URL_MATCH_PATTERN, bundled);
            for (int i = 0; i < urlList.size(); i++) {
                Pattern p = Pattern.compile("(" + urlList.get(i) + ")");
                Matcher m = p.matcher(bundled);
                while (m.find()) {
                    AlertUrlSpan urlSpan = new AlertUrlSpan(VersionInfoActivity.this, urlList.get(i), AlertUrlSpan.KIND_WEB);
                    spannable.setSpan(urlSpan, m.start(1), m.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            textView.setText(spannable, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod, taps on the spans would never reach them and the links
            // would do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // The text is wrapped in a ScrollView so long text scrolls inside the dialog instead
            // of being cut off.
            final ScrollView sv = new ScrollView(this);
            sv.addView(textView);

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.lbManual)
                    .setIcon(android.R.drawable.ic_menu_info_details)
                    .setView(sv);
            d = builder.create();
        }
            break;
        default:
            d = super.onCreateDialog(id);
            break;
        }
        return d;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears the menu and still returns true, so the menu is allowed but has no items.
        menu.clear();
        return true;
    }

}
