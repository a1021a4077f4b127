package jp.co.lanvebex.wifisetting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.lanvebex.qrwifisetting.MainData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** What the tests play: the pages on 127.0.0.1, the camera's photo, the Wi-Fi network. */
public class TestHost {

    /** The ports that surefire's settings give to the test page and the router page. */
    public static final int WEB_PORT = 18080;
    public static final int ROUTER_PORT = 18081;

    /** Serves each path (path, body, path, body...) on 127.0.0.1 with status 200. */
    public static HttpServer serve(int port, String... pathsAndBodies) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = null;
            for (int i = 0; i < pathsAndBodies.length; i += 2) {
                if (exchange.getRequestURI().getPath().equals(pathsAndBodies[i])) {
                    body = pathsAndBodies[i + 1];
                }
            }
            byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A photo of a QR code holding the text, as the camera app answers it. */
    public static Bitmap qrPhoto(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                pixels[y * 240 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    public static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The network reports this SSID in the given state. */
    public static void joinNetwork(String ssid, SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    /** Runs the main looper until the worker thread of start() has ended and its result is handled. */
    public static void waitWorker(MainActivity activity) throws InterruptedException {
        AppDataMgr.FuncData funcData = ((MainData) activity.getApplication()).GetAppDataMgr().mFuncData;
        for (int i = 0; i < 2400 && (funcData.mExecuteing || activity.mThreadExecuteFlag != 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The views of the given class under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> found = new ArrayList<T>();
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }
}
