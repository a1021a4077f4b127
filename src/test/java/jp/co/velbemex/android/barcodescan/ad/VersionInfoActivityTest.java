/*
 * Drives the version screen through the main screen's options menu. It checks the version text and
 * the empty menu, then follows the library notice dialog to its links, the confirm dialog and the
 * view intent, and then the maker image. Separate tests check the close button and
 * AlertUrlSpan.decodeLink. Each step reads the latest dialog or the next started activity, so
 * their order matters.
 */
package jp.co.velbemex.android.barcodescan.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.qrwifisetting.LayoutActivityBase;
import jp.co.lanvebex.qrwifisetting.MainActivityQR;
import jp.co.lanvebex.wifisetting.TestHost;
import jp.co.velbemex.android.barcodescan.Defines;
import jp.co.velbemex.android.barcodescan.widget.AlertUrlSpan;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

    @Test
    public void versionScreenFromMenu() {
        MainActivityQR top = Robolectric.buildActivity(MainActivityQR.class).setup().get();
        RoboMenu topMenu = new RoboMenu(top);
        // The menu is prepared before findItem looks up the version item, and the intent that
        // selection starts is used to build the version activity.
        top.onPrepareOptionsMenu(topMenu);
        top.onOptionsItemSelected(topMenu.findItem(LayoutActivityBase.MENU_ITEM_COM_VERSION));
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().get();

        assertEquals("ver 1.0", ((TextView) version.findViewById(R.id.versionString)).getText().toString());
        RoboMenu menu = new RoboMenu(version);
        version.onPrepareOptionsMenu(menu);
        // The version screen adds no menu items.
        assertEquals(0, menu.size());

        // 使用ライブラリのダイアログ: URLごとのリンク
        version.findViewById(R.id.manual).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The first TextView with Spanned text is taken as the dialog message that carries the
        // link spans.
        TextView text = TestHost.find(notice.getWindow().getDecorView(), TextView.class).stream()
                .filter(t -> t.getText() instanceof Spanned).findFirst().get();
        // The message is the comment, a blank line, the library name, then its URL on the next
        // line.
        String expected = version.getString(R.string.lbLibraryComment) + "\n\n" + version.getString(R.string.lbLibraryName)
                + "\n" + version.getString(R.string.lbLibraryUrl);
        assertEquals(expected, text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        AlertUrlSpan[] spans = spanned.getSpans(0, spanned.length(), AlertUrlSpan.class);
        // Two AlertUrlSpans are expected, and the first one covers exactly the library URL.
        assertEquals(2, spans.length);
        assertEquals("https://github.com/zxing/zxing",
                spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        // リンクのタップ -> 確認 -> OKでACTION_VIEW
        spans[0].onClick(text);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(notice, question);
        assertEquals("https://github.com/zxing/zxing", shadowOf(question).getMessage());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://github.com/zxing/zxing", view.getDataString());

        // メーカーの画像 -> ページを開いて閉じる
        version.findViewById(R.id.velbemex_hp).performClick();
        // The maker image starts a view intent for its page and also finishes the activity.
        assertEquals("http://www.maker.example/", shadowOf(version).getNextStartedActivity().getDataString());
        assertTrue(version.isFinishing());
    }

    @Test
    public void closeButtonFinishes() {
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        // The first Button found in the decor view is taken to be the close button.
        TestHost.find(version.getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
        assertTrue(version.isFinishing());
    }

    @Test
    public void decodeLinkRules() {
        // decodeLink returns each http or https URL once, in order of first appearance and across
        // line breaks. The repeated URL is dropped, and an ftp URL is not matched, so that case
        // gives an empty list.
        assertEquals(Arrays.asList("http://a.example/x?y=1", "https://b.example/"),
                AlertUrlSpan.decodeLink(Defines.URL_MATCH_PATTERN, "見る http://a.example/x?y=1 と\nhttps://b.example/ と http://a.example/x?y=1です"));
        assertEquals(Collections.emptyList(), AlertUrlSpan.decodeLink(Defines.URL_MATCH_PATTERN, "リンクなし ftp://c.example/"));
    }
}
