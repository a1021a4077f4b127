/*
 * Shared constants and static helpers: logging under one tag, an SSID name filter, opening the
 * router or test web page after a reachability check, and copying raw resources to files. The
 * three URL constants read a system property first and fall back to a built-in default.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.util.Log;

import jp.co.lanvebex.android.qrdewifi.R;

// AppStatics

public class AppStatics
{
	public static final String LOGTAG = "+++++++ Droid";
	/**
	 * DownloadMgr appends the header and model file names to this base, so it should end with a
	 * slash.
	 */
	public static final String APPDATAURL = System.getProperty( "qrdewifi.appdataurl" , "http://www.vendor.example/wifisettingapplication/" );
	public static final String APPDATA_HEADERFILE = "info.txt";
	public static final String APPDATA_MODELINFOFILE = "model";

	/**
	 * Matched as a substring by isEnableKeyName, and passed to WifiSetting as the scan filter.
	 */
	public static final String mSSIDKey = "lanvebex";
	/**
	 * Marker that APN3GSetting appends to apn and type to switch an APN off.
	 */
	public static final String mDummyString = "logitecdroidkun";
	public static final String mRouterPageUrl = System.getProperty( "qrdewifi.routerpageurl" , "http://192.168.2.1/" );
	public static final String mTestWebPageUrl = System.getProperty( "qrdewifi.testwebpageurl" , "http://www.vendor.example/" );

	public static final String	mRouterLoginUsername = "admin";
	public static final String	mRouterLoginPassword = "admin";

	public static final String mEasySettingHtmlFName = "wps_config.html";

	//=====================================================
	public	static	void	logout( String logstring )
	{
		Log.i( LOGTAG , logstring );
	}

	//=====================================================
	public	static	boolean	isEnableKeyName( String keyname )
	{
		boolean r = false;

		if ( keyname != null && keyname.length() > 0 )
		{
			// mSSIDKey is all lower case, so lowercasing the name makes the match
			// case-insensitive: an SSID holding the key in capitals still gives true.
			String keyname_low = keyname.toLowerCase();
			if ( keyname_low != null && keyname_low.indexOf( AppStatics.mSSIDKey ) >= 0 )
			{
				r = true;
			}
		}
		return	r;
	}

	//=====================================================
	// AppWebPageのURLを取得
	public static String getAppWebPageURL( Context context )
	{
		return	context.getString( R.string.url_AppWebPage );
	}

	//=====================================================
	// webページに飛ぶ
	public static boolean webSetting( Context context )
	{
		boolean result = false;
		boolean fRouter = false;
		int i = 2;
		// At most two tries: the loop stops at the first success or once i drops from 2 to 0.
		while ( i > 0 && fRouter == false )
		{
			fRouter = HttpAccess.canConnect( AppStatics.mTestWebPageUrl );
			i = i - 1;
		}
		if ( fRouter == true )
		{
			Tools.openURL( context , AppStatics.mTestWebPageUrl );
			result = true;
		}
		else
		{ // error
			DlgFactory.showMsgBox( context , context.getString( R.string.text_NoInternetConnect ) , null );
		}
		return	result;
	}

	//=====================================================
	// ルータのページに飛ぶ
	public static boolean routerSetting( Context context )
	{
		boolean result = false;
		boolean fRouter = false;
		int i = 2;
		// Same two-try reachability check as webSetting, aimed at the router page.
		while ( i > 0 && fRouter == false )
		{
			fRouter = HttpAccess.canConnect( AppStatics.mRouterPageUrl );
			i = i - 1;
		}
		if ( fRouter == true )
		{
			Tools.openURL( context , AppStatics.mRouterPageUrl );
			result = true;
		}
		else
		{ // error
			DlgFactory.showMsgBox( context , context.getString( R.string.text_NoRouterManage ) , null );
		}
		return	result;
	}

	//=====================================================
	// Rawリソースをファイルに変換
	public	static	void	rawResToFile( Context	context )
	{
		ResDataToFile resData = new ResDataToFile( context , null );
		AppStatics.logout( "----- rawtfile ----" );
		try
		{
			// All four copies share one try, so an exception in one skips the ones after it.
			resData.raw2file( R.raw.router , "router.png" );
			resData.raw2file( R.raw.wps_cap , "wps_cap.png" );
			resData.raw2file( R.raw.wps_config , AppStatics.mEasySettingHtmlFName );
			resData.raw2file( R.raw.wifi , "wifi.png" );
		}
		catch ( Exception e )
		{
			AppStatics.logout( "exception!! raw2file" );
		}
		AppStatics.logout( "----- rawtfile ---- end" );
	}
}
