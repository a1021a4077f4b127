/*
 * Drives the QR Wi-Fi flow screen by screen under Robolectric, as a user would: launcher, QR
 * explanation, the camera's photo, the Wi-Fi screen and the completion screen. Robolectric records
 * started activities instead of launching them, so each helper pops the recorded intent and builds
 * the next activity from it, and results are handed back by hand. Internet access is answered by
 * an HttpServer on a loopback port, and the Wi-Fi state by the shadowed WifiManager, both through
 * TestHost. All screens share the MainData application, whose fields the assertions read.
 */
package jp.co.lanvebex.qrwifisetting;

import static jp.co.lanvebex.wifisetting.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.velbemex.android.barcodescan.ad.VersionInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * The tests show that SSI, ENC and PSW fill the SSID, the capability and the key; DEV is not
     * checked.
     */
    static final String QR = "DEV:WR-1;SSI:lanvebex-12ab;ENC:WPA2-PSK;PSW:0123ABCD;";

    /**
     * Only tests that need the internet check to pass start a server, and stopServer stops it
     * after each test with no delay.
     */
    private HttpServer mServer;
    /** The intents with which each screen of walkToWifi was started. */
    private Intent[] mStarted = new Intent[3];

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /**
     * The application object is MainData, as the start test asserts, so the parsed QR fields can
     * be read from it.
     */
    private MainData mainData() {
        return (MainData) RuntimeEnvironment.getApplication();
    }

    /** The screens as the user walks them: launcher, Next, Next, the camera's answer. */
    private Activity[] walkToWifi(String qrText) throws Exception {
        MainActivityQR top = Robolectric.buildActivity(MainActivityQR.class).setup().get();
        top.findViewById(R.id.NextButton).performClick();
        // Index 1 keeps the intent that opened ActivityQRExp and index 2 the one that opened
        // ActivityWifi; handBack needs them to route results back up.
        mStarted[1] = shadowOf(top).getNextStartedActivityForResult().intent;
        ActivityQRExp qr = Robolectric.buildActivity(ActivityQRExp.class, mStarted[1]).setup().get();
        qr.findViewById(R.id.NextButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(qr).getNextStartedActivityForResult();
        // Confirms that the Next button asked for a camera capture before its result is played
        // back.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // receiveResult calls onActivityResult with the request code recorded for this intent, so
        // the bitmap reaches the camera branch in the same way a camera thumbnail would.
        shadowOf(qr).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", qrPhoto(qrText)));
        // Only a successful decode records the ActivityWifi start; after a failed one nothing is
        // recorded here and the intent lookup would throw.
        mStarted[2] = shadowOf(qr).getNextStartedActivityForResult().intent;
        ActivityWifi wifi = Robolectric.buildActivity(ActivityWifi.class, mStarted[2]).setup().get();
        return new Activity[] {top, qr, wifi};
    }

    /** Next on ActivityWifi while the run plays the network; returns the completion screen. */
    private ActivityComplet connect(ActivityWifi wifi, SupplicantState state) throws Exception {
        wifi.findViewById(R.id.NextButton).performClick();
        // The Next button starts the connection worker, which shows a progress dialog first.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Polls up to 100 times at 50 ms, so at most 5 seconds, until the worker has added the
        // network configuration; the connection state below is set only after that.
        for (int i = 0; i < 100 && wifiManager().getConfiguredNetworks().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // A null state leaves the connection info untouched.
        if (state != null) {
            joinNetwork("lanvebex-12ab", state);
        }
        waitWorker(wifi);
        // ActivityWifi starts the completion screen when the worker's result is handled, and the
        // completion screen is built from that recorded intent.
        return Robolectric.buildActivity(ActivityComplet.class,
                shadowOf(wifi).getNextStartedActivityForResult().intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The child's result reaches its parent as the platform hands it on. */
    private static void handBack(Activity child, Activity parent, Intent started) {
        // Only a finishing child has a result to pass on. Its result code and intent are delivered
        // to the parent against the intent that started the child.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void startShowsExplanationAndNextOpensQRExp() {
        MainActivityQR top = Robolectric.buildActivity(MainActivityQR.class).setup().get();
        assertTrue(top.getApplication() instanceof MainData);
        assertEquals(top.getString(R.string.lbMainQRText_ExpMsg), text(top, R.id.ExpTextView));
        top.findViewById(R.id.NextButton).performClick();
        assertEquals(ActivityQRExp.class.getName(),
                shadowOf(top).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensVersionAndExitCloses() {
        MainActivityQR top = Robolectric.buildActivity(MainActivityQR.class).setup().get();
        RoboMenu menu = new RoboMenu(top);
        top.onPrepareOptionsMenu(menu);
        // The menu holds exactly two items: version first and exit second.
        assertEquals(2, menu.size());
        assertEquals(top.getString(R.string.menu_item_version), menu.getItem(0).getTitle());
        assertEquals(top.getString(R.string.menu_item_exit), menu.getItem(1).getTitle());

        top.onOptionsItemSelected(menu.getItem(0));
        assertEquals(VersionInfoActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        top.onOptionsItemSelected(menu.getItem(1));
        assertTrue(top.isFinishing());
        // Exit finishes the launcher screen with RESULT_CLOSE as its result code.
        assertEquals(LayoutActivityBase.RESULT_CLOSE, shadowOf(top).getResultCode());
    }

    @Test
    public void qrPhotoFillsMainDataAndOpensWifi() throws Exception {
        ActivityWifi wifi = (ActivityWifi) walkToWifi(QR)[2];
        assertEquals(wifi.getString(R.string.lbMain_SSID) + "lanvebex-12ab", text(wifi, R.id.textExpView2));
        assertEquals("lanvebex-12ab", mainData().mWifi_ssid);
        assertEquals("WPA2-PSK", mainData().mWifi_Capabilit);
        assertEquals("0123ABCD", mainData().mWifi_key);
    }

    @Test
    public void blankPhotoGivesErrorAndStays() throws Exception {
        // Built without an intent, since only the camera result matters here.
        ActivityQRExp qr = Robolectric.buildActivity(ActivityQRExp.class).setup().get();
        qr.findViewById(R.id.NextButton).performClick();
        Intent camera = shadowOf(qr).getNextStartedActivityForResult().intent;
        // An all-white 200 by 200 bitmap holds no QR code, so decoding fails. The error dialog
        // shows, no Wi-Fi screen starts, this screen stays open and no SSID is stored.
        android.graphics.Bitmap blank = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        shadowOf(qr).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", blank));
        assertEquals(qr.getString(R.string.ErrMsg_NoQRCode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(qr).getNextStartedActivityForResult());
        assertFalse(qr.isFinishing());
        assertNull(mainData().mWifi_ssid);
    }

    @Test
    public void qrItemRules() {
        ActivityWifi wifi = Robolectric.buildActivity(ActivityWifi.class).setup().get();
        // Items may be split by CRLF, LF or semicolons and may come in any order. The second call
        // has no PSW item and the key becomes null, so items missing from a code clear earlier
        // values instead of keeping them.
        wifi.setWifiDataFromQR("PSW:key-1\r\nENC:WPA-PSK\nSSI:lanvebex-x");
        assertEquals("lanvebex-x", mainData().mWifi_ssid);
        assertEquals("WPA-PSK", mainData().mWifi_Capabilit);
        assertEquals("key-1", mainData().mWifi_key);
        wifi.setWifiDataFromQR("DEV:WR-1;SSI:lanvebex-y;ENC:WEP;");
        assertEquals("lanvebex-y", mainData().mWifi_ssid);
        assertEquals("WEP", mainData().mWifi_Capabilit);
        assertNull(mainData().mWifi_key);
    }

    @Test
    public void connectEndsOnCompletionWithInternet() throws Exception {
        // With a page on WEB_PORT the internet check succeeds; the next test runs without a server
        // to get the other message.
        mServer = serve(WEB_PORT, "/", "ok");
        ActivityWifi wifi = (ActivityWifi) walkToWifi(QR)[2];
        ActivityComplet complet = connect(wifi, SupplicantState.COMPLETED);

        WifiConfiguration config = wifiManager().getConfiguredNetworks().get(0);
        // The SSID and the pre-shared key are stored in double quotes, and a WPA2-PSK capability
        // sets the RSN protocol bit.
        assertEquals("\"lanvebex-12ab\"", config.SSID);
        assertEquals("\"0123ABCD\"", config.preSharedKey);
        assertTrue(config.allowedProtocols.get(WifiConfiguration.Protocol.RSN));
        assertEquals(complet.getString(R.string.lbComplet_Wifi) + "\n" + complet.getString(R.string.lbComplet_Internet),
                text(complet, R.id.CompletTextView));
    }

    @Test
    public void connectWithoutInternetOrNetwork() throws Exception {
        ActivityWifi wifi = (ActivityWifi) walkToWifi(QR)[2];
        ActivityComplet complet = connect(wifi, SupplicantState.COMPLETED);
        assertEquals(complet.getString(R.string.lbComplet_Wifi) + "\n" + complet.getString(R.string.text_NoInternetConnect),
                text(complet, R.id.CompletTextView));

        // The same Wi-Fi screen connects again, this time while the network is still associating.
        // That is reported as no Wi-Fi connection at all.
        complet = connect(wifi, SupplicantState.ASSOCIATING);
        assertEquals(complet.getString(R.string.lbComplet_NoWifi), text(complet, R.id.CompletTextView));
    }

    @Test
    public void topAndExitUnwind() throws Exception {
        for (int button : new int[] {R.id.TopButton, R.id.ExitButton}) {
            // Each button gets a fresh walk, so the two passes do not share screens.
            Activity[] screens = walkToWifi(QR);
            ((ActivityWifi) screens[2]).CallBackProc_CONNECT_ALL();
            Intent started = shadowOf(screens[2]).getNextStartedActivityForResult().intent;
            ActivityComplet complet = Robolectric.buildActivity(ActivityComplet.class, started).setup().get();
            complet.findViewById(button).performClick();
            // Results are passed up three levels: completion to Wi-Fi, Wi-Fi to QR explanation,
            // and QR explanation to the launcher. At the end only the exit button finishes the
            // launcher; the top button leaves it open.
            handBack(complet, screens[2], started);
            handBack(screens[2], screens[1], mStarted[2]);
            handBack(screens[1], screens[0], mStarted[1]);
            assertEquals(button == R.id.ExitButton, screens[0].isFinishing());
        }
    }

    @Test
    public void missingItemGivesErrorDialog() throws Exception {
        // The code lacks the PSW item, so Next shows ErrMsg_Unknown instead of the progress
        // dialog. Even after the main looper runs, no completion screen starts.
        ActivityWifi wifi = (ActivityWifi) walkToWifi("DEV:WR-1;SSI:lanvebex-12ab;ENC:WPA2-PSK;")[2];
        wifi.findViewById(R.id.NextButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wifi.getString(R.string.ErrMsg_Unknown), shadowOf(dialog).getMessage());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(wifi).getNextStartedActivityForResult());
    }
}
