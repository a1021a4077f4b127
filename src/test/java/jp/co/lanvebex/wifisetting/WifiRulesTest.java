/*
 * Checks under Robolectric how WifiSetting turns a scan capability string into a
 * WifiConfiguration, how connect handles a security type it cannot use, and how scanned access
 * points are matched by SSID and security family. It also checks the HttpAccess helpers against a
 * local port, first with nothing listening and then with a small HTTP server. The HTTP test needs
 * TestHost.WEB_PORT to be free before serve starts, and it stops the server in finally.
 */
package jp.co.lanvebex.wifisetting;

import static org.junit.Assert.*;

import android.net.wifi.WifiConfiguration;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiRulesTest {

    @Test
    public void wifiConfigChoosesStrongestSecurity() {
        WifiConfiguration wpa2 = new WifiConfiguration();
        // The capabilities list WEP, WPA and WPA2, and the test expects WPA2 to win: the RSN
        // protocol with WPA_PSK key management, and the key stored inside double quotes.
        assertTrue(WifiSetting.setWifiConfigValue(wpa2, "net", "key", "[WEP][WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]"));
        assertTrue(wpa2.allowedProtocols.get(WifiConfiguration.Protocol.RSN));
        assertTrue(wpa2.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"key\"", wpa2.preSharedKey);

        WifiConfiguration wpa = new WifiConfiguration();
        // With no WPA2 token, only the WPA protocol bit is set and RSN stays clear, so only the
        // strongest family present is chosen.
        assertTrue(WifiSetting.setWifiConfigValue(wpa, "net", "key", "[WEP][WPA-PSK-TKIP]"));
        assertTrue(wpa.allowedProtocols.get(WifiConfiguration.Protocol.WPA));
        assertFalse(wpa.allowedProtocols.get(WifiConfiguration.Protocol.RSN));

        WifiConfiguration wep = new WifiConfiguration();
        // A WEP-only network puts the quoted key in wepKeys slot 0, with key management NONE and
        // shared-key authentication.
        assertTrue(WifiSetting.setWifiConfigValue(wep, "net", "key", "[WEP][ESS]"));
        assertEquals("\"key\"", wep.wepKeys[0]);
        assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(wep.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));

        WifiConfiguration wps = new WifiConfiguration();
        // WPS with an empty key is set up as an open network: NONE key management, a quoted SSID
        // and no preSharedKey.
        assertTrue(WifiSetting.setWifiConfigValue(wps, "net", "", "[WPS][ESS]"));
        assertTrue(wps.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals("\"net\"", wps.SSID);
        assertNull(wps.preSharedKey);

        WifiConfiguration ess = new WifiConfiguration();
        assertTrue(WifiSetting.setWifiConfigValue(ess, "net", "", "[ESS]"));
        assertTrue(ess.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        WifiConfiguration ibss = new WifiConfiguration();
        // IBSS alone gives no usable family, so the call returns false and leaves the config
        // untouched, with SSID still null.
        assertFalse(WifiSetting.setWifiConfigValue(ibss, "net", "key", "[IBSS]"));
        assertNull(ibss.SSID);
    }

    @Test
    public void connectKeepsStoredNetworkForUnusableSecurity() {
        WifiConfiguration stored = new WifiConfiguration();
        // A WPA2 entry for the same SSID is stored first. connect with "[IBSS]" must fail and
        // leave exactly that one stored network.
        WifiSetting.setWifiConfigValue(stored, "lanvebex-x", "key", "[WPA2-PSK-CCMP]");
        TestHost.wifiManager().addNetwork(stored);
        WifiSetting setting = new WifiSetting(RuntimeEnvironment.getApplication());
        assertFalse(setting.connect("lanvebex-x", "key", 0, "[IBSS]"));
        assertEquals(1, TestHost.wifiManager().getConfiguredNetworks().size());
        assertEquals("\"lanvebex-x\"", TestHost.wifiManager().getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void searchInSSIDListBySecurityFamily() {
        // A null context is passed, and the test only uses the in-memory access point list.
        WifiSetting setting = new WifiSetting(null);
        setting.getWifiAPInfoList().add(setting.new WifiAPInfo("a", "[WPA-PSK-TKIP]"));
        setting.getWifiAPInfoList().add(setting.new WifiAPInfo("a", "[WEP]"));
        setting.getWifiAPInfoList().add(setting.new WifiAPInfo("b", ""));
        // Matching is by security family: WPA2 matches the WPA entry at 0 and WEP matches index 1.
        // Empty capabilities for "a" give -1 even though "a" entries exist. For "b", null matches
        // the entry with empty capabilities at 2.
        assertEquals(0, setting.searchInSSIDList("a", "[WPA2-PSK-CCMP]"));
        assertEquals(1, setting.searchInSSIDList("a", "[WEP]"));
        assertEquals(-1, setting.searchInSSIDList("a", ""));
        assertEquals(2, setting.searchInSSIDList("b", null));
        assertEquals(-1, setting.searchInSSIDList("c", "[WEP]"));
    }

    @Test
    public void httpHelpers() throws Exception {
        String base = "http://127.0.0.1:" + TestHost.WEB_PORT + "/";
        // Nothing is listening yet, so the connect checks give false, the fetch gives null and
        // getDate gives 0.
        assertFalse(HttpAccess.canConnect(base));
        assertNull(HttpAccess.getUrlString(base + "page.txt", null, null));
        assertFalse(HttpAccess.canConnect2(base, "admin", "admin"));
        assertEquals(0, HttpAccess.getDate(base));

        HttpServer server = TestHost.serve(TestHost.WEB_PORT, "/page.txt", "本文");
        try {
            assertTrue(HttpAccess.canConnect(base));
            assertEquals("本文", HttpAccess.getUrlString(base + "page.txt", null, null));
            // An unknown path gives null, not an error page body.
            assertNull(HttpAccess.getUrlString(base + "missing.txt", null, null));
            assertEquals("本文", HttpAccess.getUrlString(base + "page.txt", "admin", "admin"));
            // admin/admin still returns the body, but a user with a null password gives null.
            assertNull(HttpAccess.getUrlString(base + "page.txt", "admin", null));
            assertTrue(HttpAccess.canConnect2(base, "admin", "admin"));
            // getDate must fall within 60000 ms of the local clock.
            assertTrue(Math.abs(HttpAccess.getDate(base) - System.currentTimeMillis()) < 60000);
        } finally {
            // stop(0) stops the server at once and frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
