/*
 * Application object shared by every screen. When the process starts it creates one data manager,
 * attaches a WifiSetting bound to this application, and holds public SSID, key and capability
 * fields that the Wi‑Fi screen reads when connecting.
 */
package jp.co.lanvebex.qrwifisetting;

import android.app.Application;

import jp.co.lanvebex.wifisetting.AppDataMgr;
import jp.co.lanvebex.wifisetting.AppStatics;
import jp.co.lanvebex.wifisetting.WifiSetting;

public class MainData extends Application{

	//外部アクセス用
	public String mWifi_ssid;
	public String mWifi_key;
	public String mWifi_Capabilit;
	
	//------------------------------------------
	//パラメータ管理クラスのポインタ
	private AppDataMgr mAppDataMgr = null;

	@Override
	public void onCreate(){
		// Application.onCreate runs before any activity is created, so LayoutActivityBase can
		// always get the manager.
		super.onCreate();
		
		AppStatics.logout("onCreate - 1");
		
		//------------------------------------------
		//データマネージャクラスのインスタンス作成
		mAppDataMgr = new AppDataMgr(null);
		// The manager must exist before the next step stores the WifiSetting in its mWifiSetting
		// field.
		AppStatics.logout("onCreate - 2");
		//------------------------------------------
		//Wifi設定クラスのインスタンス作成
		mAppDataMgr.mWifiSetting = new WifiSetting(this);
		
		AppStatics.logout("onCreate - 4");
	}
	
	public AppDataMgr GetAppDataMgr(){
		// Every call returns the same instance created in onCreate.
		return mAppDataMgr;
	}
}
