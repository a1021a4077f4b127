/*
 * Tests the Wi-Fi setting views and helpers one by one, each hosted in a fresh ActivityWifi and
 * sharing the AppDataMgr of the MainData application. Outside inputs are played locally.
 * HttpServer pages on the loopback ports from TestHost serve the internet check, router page and
 * model download. A registered content provider holds the APN table, ShadowStatFs reports free
 * space, and shadowed scan results and connection info stand for Wi-Fi. Work that runs on a worker
 * thread is awaited through waitWorker or waitUntil before its results are checked.
 */
package jp.co.lanvebex.wifisetting;

import static jp.co.lanvebex.wifisetting.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.qrwifisetting.ActivityWifi;
import jp.co.lanvebex.qrwifisetting.MainData;
import jp.co.lanvebex.stubs.TelephonyCarriersProvider;

/** The Wi-Fi setting parts, hosted in ActivityWifi as the app hosts them. */
@RunWith(RobolectricTestRunner.class)
public class WifiPartsTest {

    /**
     * Rebuilt before every test, so views and dialogs from one test never reach the next.
     */
    private ActivityWifi mHost;
    private AppDataMgr mMgr;
    /**
     * Every server started through serveOn is recorded here so that stopServers stops it.
     */
    private final List<HttpServer> mServers = new ArrayList<HttpServer>();

    @Before
    public void host() {
        mHost = Robolectric.buildActivity(ActivityWifi.class).setup().get();
        mMgr = ((MainData) mHost.getApplication()).GetAppDataMgr();
    }

    @After
    public void stopServers() {
        // Tests that stop their servers midway clear this list afterwards, so the After method
        // does not stop them a second time.
        for (HttpServer server : mServers) {
            server.stop(0);
        }
    }

    private void serveOn(int port, String... pathsAndBodies) throws Exception {
        mServers.add(serve(port, pathsAndBodies));
    }

    /**
     * Reads the message of the most recent alert dialog; it throws when no alert has been shown.
     */
    private String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The router probe runs off the UI thread: waits until it opens the router page. */
    private Intent waitRouterPage() throws InterruptedException {
        // peek leaves the intent in place, so nextStarted can then take it. If no intent appears
        // within 5 seconds, nextStarted gives null.
        waitUntil(() -> shadowOf(mHost).peekNextStartedActivity() != null);
        return nextStarted();
    }

    private Intent nextStarted() {
        return shadowOf(mHost).getNextStartedActivity();
    }

    // ---- 3G on/off (APN table stand-in) ----

    private static final Uri CARRIERS = Uri.parse(APN3GSetting.mDatabaseUriString);

    /**
     * Inserts one APN row; current set to 1 marks the row as in use.
     */
    private void addApn(String name, String apn, String type, String current) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("apn", apn);
        values.put("type", type);
        values.put("current", current);
        mHost.getContentResolver().insert(CARRIERS, values);
    }

    private List<String> apnColumn(String column) {
        List<String> values = new ArrayList<String>();
        // Rows are read in the provider's order, which the tests compare against the order of
        // insertion.
        try (Cursor c = mHost.getContentResolver().query(CARRIERS, null, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndex(column)));
            }
        }
        return values;
    }

    @Test
    public void threeGSwitchRewritesCurrentApns() {
        // Registers the provider class under the telephony authority, so the APN URI resolves to
        // it for this test.
        Robolectric.setupContentProvider(TelephonyCarriersProvider.class, "telephony");
        // 行のidは1から続くとは限らない
        addApn("old", "old.apn", "default", "1");
        mHost.getContentResolver().delete(ContentUris.withAppendedId(CARRIERS, 1), null, null);
        View3GSetting view = new View3GSetting(mHost, mMgr);
        CheckBox box = find(view, CheckBox.class).get(0);
        // With the only row deleted there is nothing to switch, so the check box is disabled.
        view.update();
        assertFalse(box.isEnabled());

        addApn("docomo", "spmode.ne.jp", "default", "1");
        addApn("Android", "android.apn", "default", "1");
        addApn("mopera", "mopera.net", "default,supl", "1");
        // With three rows in use the box becomes enabled and checked, meaning 3G is on.
        view.update();
        assertTrue(box.isEnabled());
        assertTrue(box.isChecked());

        // Turning 3G off appends AppStatics.mDummyString to the apn and type values of the first
        // and third rows. The second row, named Android, is left as it was.
        box.performClick();
        String dummy = AppStatics.mDummyString;
        assertEquals(Arrays.asList("spmode.ne.jp" + dummy, "android.apn", "mopera.net" + dummy), apnColumn("apn"));
        assertEquals(Arrays.asList("default" + dummy, "default", "default,supl" + dummy), apnColumn("type"));
        // update reads the altered rows back and unchecks the box.
        view.update();
        assertFalse(box.isChecked());

        // Turning 3G on again strips the suffix and restores the original values.
        box.performClick();
        assertEquals(Arrays.asList("spmode.ne.jp", "android.apn", "mopera.net"), apnColumn("apn"));
        view.update();
        assertTrue(box.isChecked());
    }

    @Test
    public void apnCheckOnlyAnswers() {
        Robolectric.setupContentProvider(TelephonyCarriersProvider.class, "telephony");
        APN3GSetting apn = new APN3GSetting();
        addApn("docomo", "spmode.ne.jp", "default", "0");
        // A row that is not in use does not make 3G switchable.
        assertFalse(apn.canSetting3G(mHost));
        addApn("mopera", "mopera.net" + AppStatics.mDummyString, "default", "1");
        assertTrue(apn.canSetting3G(mHost));
        // A row in use that carries the suffix makes 3G switchable but reports it as off. The last
        // assertion shows that neither call rewrites any row.
        assertFalse(apn.isEnable3G(mHost));
        assertEquals(Arrays.asList("spmode.ne.jp", "mopera.net" + AppStatics.mDummyString), apnColumn("apn"));
    }

    // ---- WPS guide page ----

    @Test
    public void wpsGuidePageFromRawResources() throws Exception {
        // Copies the four raw resources into the files folder; each file must match its resource
        // byte for byte.
        AppStatics.rawResToFile(mHost);
        int[] ids = {R.raw.router, R.raw.wps_cap, R.raw.wps_config, R.raw.wifi};
        String[] names = {"router.png", "wps_cap.png", "wps_config.html", "wifi.png"};
        for (int i = 0; i < ids.length; i++) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (InputStream in = mHost.getResources().openRawResource(ids[i])) {
                in.transferTo(raw);
            }
            assertArrayEquals(raw.toByteArray(), Files.readAllBytes(new File(mHost.getFilesDir(), names[i]).toPath()));
        }

        ViewEasySetting view = new ViewEasySetting(mHost, mMgr);
        view.update();
        WebView web = find(view, WebView.class).get(0);
        // The page is loaded through the html file provider's content URI followed by the absolute
        // path of the copied file, and the view also sets the activity title.
        assertEquals("content://com.android.htmlfileprovider/" + mHost.getFilesDir().getAbsolutePath() + "/wps_config.html",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(mHost.getString(R.string.test_wpssetting), mHost.getTitle());
    }

    // ---- model data download ----

    private static final String MODELS = "num=2\n"
            + "0_name=OTHER-1\n0_wpsmenutype=2\n0_wpsmenuparam1=com.example.wps\n0_wpsmenuparam2=Wps\n"
            + "1_name=" + Build.MODEL + "\n1_wpsmenutype=1\n1_threegsettingtype=1\n";

    @Test
    public void downloadAddsThisModel() throws Exception {
        // info.txt declares 3 models, while model.txt, served later, lists only 2 with num=2. The
        // assertions below show that mModelNum takes the 3 from info.txt. The second entry names
        // this device through Build.MODEL, so it is the one that becomes current.
        serveOn(WEB_PORT, "/wifisettingapplication/info.txt", "modelnum=3\r\n");
        assertFalse(mMgr.mModelDepend.isEnableWPS());

        // 空き容量なし -> 何も変わらない
        mHost.start(AppDataMgr.FuncData.FUNCTYPE_DOWNLOADDATA);
        waitWorker(mHost);
        // Without free space the download changes nothing: there is no model count and no saved
        // data file.
        assertEquals(0, mMgr.mModelDepend.mModelNum);
        assertFalse(new File(mHost.getFilesDir(), "datafile.dat").exists());

        // Registers 100000 blocks with 50000 free and 50000 available for the data directory, so
        // the space check passes from here on.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // model.txtなし -> 保存せず、次回また更新する
        mHost.start(AppDataMgr.FuncData.FUNCTYPE_DOWNLOADDATA);
        waitWorker(mHost);
        assertEquals(0, mMgr.mModelDepend.mModelNum);
        assertFalse(new File(mHost.getFilesDir(), "datafile.dat").exists());

        stopServers();
        mServers.clear();
        serveOn(WEB_PORT, "/wifisettingapplication/info.txt", "modelnum=3\r\n", "/wifisettingapplication/model.txt", MODELS);
        mHost.start(AppDataMgr.FuncData.FUNCTYPE_DOWNLOADDATA);
        waitWorker(mHost);
        // Now the download succeeds. A ModelDepend loaded afresh from the saved file reads the
        // same count, WPS enabled by menu type 1, and 3G setting type 1 for this device.
        assertTrue(mMgr.mFuncData.mResult);
        assertEquals(3, mMgr.mModelDepend.mModelNum);
        ModelDepend loaded = new ModelDepend(mMgr);
        assertEquals(3, loaded.mModelNum);
        assertTrue(loaded.isEnableWPS());
        assertEquals(1, loaded.getCurrentModelInfo().m3GSettingType);
    }

    @Test
    public void iniFileRules() {
        IniFile ini = new IniFile();
        // A key with an empty value reads as null and falls back to the default. The last line
        // counts even without a trailing newline, and a missing key gives null or the default.
        ini.setData("modelnum=12\nname=\nkey=abc\nlast=xyz");
        assertEquals("abc", ini.getKeyValue("key"));
        assertEquals("xyz", ini.getKeyValue("last"));
        assertEquals(12, ini.getKeyValueInt("modelnum", 0));
        assertNull(ini.getKeyValue("absent"));
        assertEquals(7, ini.getKeyValueInt("absent", 7));
        assertNull(ini.getKeyValue("name"));
        assertEquals(5, ini.getKeyValueInt("name", 5));

        // Keys match as whole keys, so 0_name finds zero and not the 10_name line. CRLF endings
        // are cut off, giving 4 for count. A value that is not a number, as in num=x, gives the
        // default for both int and long.
        ini.setData("10_name=ten\n0_name=zero\nnum=x\r\ncount=4\r\n");
        assertEquals("zero", ini.getKeyValue("0_name"));
        assertEquals(4, ini.getKeyValueInt("count", 0));
        assertEquals(-1, ini.getKeyValueInt("num", -1));
        assertEquals(-1L, ini.getKeyValueLong("num", -1L));
    }

    @Test
    public void modelDependKeepsOnlyThisModel() {
        ModelDepend model = mMgr.mModelDepend;
        ModelDepend.ModelInfo other = model.createModelInfo();
        other.mName = "OTHER-1";
        other.mWPSMenuType = 1;
        // With the flag true, an entry for another model is refused and false is returned; with
        // the flag false the same entry is accepted.
        assertFalse(model.addModelInfo(other, true));
        assertTrue(model.addModelInfo(other, false));
        ModelDepend.ModelInfo mine = model.createModelInfo();
        mine.mName = Build.MODEL;
        mine.mWPSMenuType = 2;
        mine.mWPSMenuParam1 = "com.example.wps";
        assertTrue(model.addModelInfo(mine, true));
        // The saved count is the value set here, 4, not the size of the list.
        model.mModelNum = 4;
        assertTrue(model.save());

        ModelDepend loaded = new ModelDepend(mMgr);
        assertEquals(4, loaded.mModelNum);
        // After reloading, only this device's entry is present, even though the other model was
        // accepted before saving.
        assertEquals(1, loaded.mModelInfoList.size());
        assertEquals(Build.MODEL, loaded.mModelInfoList.get(0).mName);
        assertEquals("com.example.wps", loaded.getCurrentModelInfo().mWPSMenuParam1);
    }

    @Test
    public void wpsSettingMenuByType() {
        ModelDepend.ModelInfo mine = mMgr.mModelDepend.createModelInfo();
        mine.mName = Build.MODEL;
        mine.mWPSMenuType = 1;
        mMgr.mModelDepend.addModelInfo(mine, true);
        // Menu type 1 opens the system Wi-Fi settings.
        assertTrue(mMgr.mModelDepend.show_wpssetting_menu());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());

        // The entry is changed after it was added, and the next call follows the change, so the
        // model data keeps this very object.
        mine.mWPSMenuType = 2;
        mine.mWPSMenuParam1 = "com.example.wps";
        mine.mWPSMenuParam2 = "WpsActivity";
        assertTrue(mMgr.mModelDepend.show_wpssetting_menu());
        // Menu type 2 starts the component whose class is param1, a dot and param2:
        // com.example.wps and WpsActivity give com.example.wps.WpsActivity.
        assertEquals("com.example.wps.WpsActivity", nextStarted().getComponent().getClassName());
    }

    // ---- top menu ----

    @Test
    @Config(qualifiers = "xhdpi")
    public void topMenuButtonsSendCommands() throws Exception {
        // Of the five buttons, index 3 runs the internet connection check and index 4 opens router
        // setting.
        ViewTopMenu menu = new ViewTopMenu(mHost, mMgr);
        List<Button> buttons = find(menu, Button.class);
        TextView title = find(menu, TextView.class).get(0);
        assertEquals(mHost.getString(R.string.app_name), title.getText().toString());
        // ボタンの高さが未保存: 標準の文字サイズの1.2倍（画面の密度によらない）
        assertEquals(new TextView(mHost).getTextSize() * 1.2f, title.getTextSize(), 0.01f);
        assertEquals(5, buttons.size());
        assertEquals(mHost.getString(R.string.text_internetconnectcheck), buttons.get(3).getText().toString());

        // インターネット接続チェック: ページあり
        serveOn(WEB_PORT, "/", "ok");
        // The typed SSID matches the joined network in the completed state, so the Wi-Fi check
        // passes, and the page on WEB_PORT makes the internet check pass.
        mMgr.mFuncData.mSSID_Input = "lanvebex-12ab";
        joinNetwork("lanvebex-12ab", SupplicantState.COMPLETED);
        buttons.get(3).performClick();
        // The click hands the work to the main looper; idling it sets the function type before the
        // worker is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppDataMgr.FuncData.FUNCTYPE_CONNECTCHECK_WIFI, mMgr.mFuncData.mFuncType);
        waitWorker(mHost);
        assertTrue(mMgr.mFuncData.mResult_WifiConnect);
        assertTrue(mMgr.mFuncData.mResult_InternetConnect);

        // ルーター設定: 管理画面なし -> メッセージ、あり -> ACTION_VIEW
        String noRouter = mHost.getString(R.string.text_NoRouterManage);
        buttons.get(4).performClick();
        // The router probe runs off the UI thread, so the test polls until the dialog carries the
        // expected message.
        waitUntil(() -> noRouter.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(noRouter, latestMessage());
        serveOn(ROUTER_PORT, "/", "router");
        buttons.get(4).performClick();
        assertEquals(AppStatics.mRouterPageUrl, waitRouterPage().getDataString());

        // インターネット接続チェック: ページなし
        stopServers();
        mServers.clear();
        buttons.get(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitWorker(mHost);
        // With the servers stopped, the Wi-Fi check still passes but the internet check fails.
        assertTrue(mMgr.mFuncData.mResult_WifiConnect);
        assertFalse(mMgr.mFuncData.mResult_InternetConnect);
    }

    @Test
    public void webAndRouterPages() throws Exception {
        // Called directly, both checks answer at once. With no server they return false and show
        // their messages; with servers they return true and start a view intent on the page
        // address.
        assertFalse(AppStatics.webSetting(mHost));
        assertEquals(mHost.getString(R.string.text_NoInternetConnect), latestMessage());
        assertFalse(AppStatics.routerSetting(mHost));
        assertEquals(mHost.getString(R.string.text_NoRouterManage), latestMessage());

        serveOn(WEB_PORT, "/", "ok");
        serveOn(ROUTER_PORT, "/", "router");
        assertTrue(AppStatics.webSetting(mHost));
        assertEquals(AppStatics.mTestWebPageUrl, nextStarted().getDataString());
        assertTrue(AppStatics.routerSetting(mHost));
        assertEquals(AppStatics.mRouterPageUrl, nextStarted().getDataString());

        // PPPoE: ルーター設定を開くか確認 -> OK で管理画面
        mHost.showSelectBox_PPPoE_Internet();
        // The PPPoE dialog carries the no-internet router text. Its positive button starts the
        // router probe, whose page then opens.
        android.app.AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(find(box.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(mHost.getString(R.string.text_NoInternetConnectRouter))));
        box.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AppStatics.mRouterPageUrl, waitRouterPage().getDataString());
    }

    // ---- access point list ----

    private static ScanResult scan(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void ssidListShowsUsableLanvebexNetworks() throws Exception {
        // Six scan results. other-net is dropped, and LANVEBEX-c stays even though it is upper
        // case and has no capabilities. Of the three lanvebex-a entries two are listed, the second
        // being the WEP one.
        shadowOf(wifiManager()).setScanResults(Arrays.asList(
                scan("lanvebex-a", "[WPA2-PSK-CCMP][ESS]"),
                scan("other-net", "[WPA2-PSK-CCMP][ESS]"),
                scan("lanvebex-a", "[WPA-PSK-TKIP][ESS]"),
                scan("lanvebex-a", "[WEP][ESS]"),
                scan("lanvebex-b", "[ESS]"),
                scan("LANVEBEX-c", "")));
        ViewSSIDList view = new ViewSSIDList(mHost, mMgr);
        view.update(true);
        ListView list = find(view, ListView.class).get(0);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((ViewSSIDList.ItemBean) list.getAdapter().getItem(i)).mSSID);
        }
        assertEquals(Arrays.asList("lanvebex-a", "lanvebex-a", "lanvebex-b", "LANVEBEX-c"), shown);
        assertEquals(mHost.getString(R.string.viewtitle_ssidlist), mHost.getTitle());

        // Tapping position 1 copies that entry's SSID, WEP crypt type and raw capability string
        // into the function data.
        list.performItemClick(null, 1, 1);
        assertEquals("lanvebex-a", mMgr.mFuncData.mSSID_Input);
        assertEquals(WifiSetting.WifiAPInfo.WIFICRYPTTYPE_WEP, mMgr.mFuncData.mCryptType_Input);
        assertEquals("[WEP][ESS]", mMgr.mFuncData.mCapabilities_Input);

        // 一覧の更新ジョブ
        assertTrue(mHost.start(AppDataMgr.FuncData.FUNCTYPE_UPDATESSID));
        waitWorker(mHost);
        assertTrue(mMgr.mFuncData.mResult);
    }

    // ---- key pad ----

    private static void press(View pad, String label) {
        // Key pad buttons are pressed with an ACTION_DOWN touch alone. When no button carries the
        // label, the test fails with that label as its message.
        for (Button button : find(pad, Button.class)) {
            if (button.getText().toString().equals(label)) {
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                return;
            }
        }
        fail(label);
    }

    @Test
    public void keyPadEditsAndStartsConnect() throws Exception {
        // Trace from AB with the cursor at 2: pressing 1 gives AB1 with the cursor at 3, ← moves
        // it to 2, and C gives ABC1 at 3. DEL removes the character after the cursor, giving ABC;
        // BACK removes the one before it, giving AB. Then from 0, → moves to 1 and 9 gives A9B.
        mMgr.mFuncData.mKey_Input = "AB";
        ViewInputKey pad = new ViewInputKey(mHost, mMgr);
        EditText edit = find(pad, EditText.class).get(0);
        edit.setSelection(2);
        press(pad, "1");
        press(pad, "←");
        press(pad, "C");
        assertEquals("ABC1", edit.getText().toString());
        assertEquals(3, edit.getSelectionStart());
        press(pad, "DEL");
        assertEquals("ABC", edit.getText().toString());
        press(pad, "BACK");
        assertEquals("AB", edit.getText().toString());
        edit.setSelection(0);
        press(pad, "→");
        press(pad, "9");
        assertEquals("A9B", edit.getText().toString());

        // OK stores the edited key and starts the connect-all job.
        press(pad, "OK");
        assertEquals("A9B", mMgr.mFuncData.mKey_Input);
        assertEquals(AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL, mMgr.mFuncData.mFuncType);
        assertTrue(mMgr.mFuncData.mExecuteing);
        // 動いている間は二つ目のスレッドを動かさない
        for (int i = 0; i < 100 && ((MainActivity) mHost).mThreadExecuteFlag == 0; i++) {
            Thread.sleep(10);
        }
        assertFalse(mHost.start(AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL));
        // 進捗ダイアログを閉じて接続を取り消す
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.dismiss();
        // Waiting for the worker lets the cancelled run end before the test finishes.
        waitWorker(mHost);
    }

    @Test
    public void firstShowStoresButtonHeight() {
        ViewFirstShow view = new ViewFirstShow(mHost, mMgr);
        mHost.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // After layout, gaining window focus stores the height of the first child as the button
        // height.
        view.onWindowFocusChanged(true);
        assertTrue(mMgr.mButtonHeight > 0);
        assertEquals(view.getChildAt(0).getHeight(), mMgr.mButtonHeight);
    }
}
