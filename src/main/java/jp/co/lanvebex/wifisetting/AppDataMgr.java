/*
 * Holds the app-wide state shared by the screens: entered SSID and key, router login, the helper
 * objects and the current function's progress in FuncData. The constructor stores the activity,
 * then builds DownloadMgr and ModelDepend with a reference back to this object, a FuncData reset
 * to FUNCTYPE_UNKNOWN and an APN3GSetting. mWifiSetting is not set here, so the SSID methods
 * return 0 or null until a WifiSetting is stored in it. The 3G methods pass mMainActivity to
 * APN3GSetting and answer true whenever the helper or the activity is missing.
 */
package jp.co.lanvebex.wifisetting;

import android.app.Activity;

import java.util.List;

//=====================================================
//  AppDataMgr

public class AppDataMgr
{
	public String		mSSID = null;
	public String		mKey = null;

	/**
	 * Defaults come from the fixed router credentials in AppStatics and can be overwritten per
	 * session.
	 */
	public String		mLoginName = AppStatics.mRouterLoginUsername;
	public String		mLoginKey = AppStatics.mRouterLoginPassword;

	public WifiSetting		mWifiSetting = null;
	public APN3GSetting		mAPN3GSetting = null;
	public MainActivity		mMainActivity = null;
	public ModelDepend		mModelDepend = null;

	public DownloadMgr		mDownloadMgr = null;

	public boolean		mInitApp = false;
	public int			mButtonHeight = 0;
	public	FuncData	mFuncData = null;

	//=====================================================
	public AppDataMgr( MainActivity mainActivity )
	{
		AppStatics.logout( "new AppDataMgr" );
		// Stored before DownloadMgr is built; its download method later reads mMainActivity
		// through this object.
		mMainActivity = mainActivity;
		AppStatics.logout( "AppDataMgr - 1" );
		mDownloadMgr = new DownloadMgr( this );
		AppStatics.logout( "AppDataMgr - 2" );
		mModelDepend = new ModelDepend( this );
		AppStatics.logout( "AppDataMgr - 3" );
		mFuncData = new FuncData();
		AppStatics.logout( "AppDataMgr - 5" );
		// FuncData is an inner class, so it can only be created from an AppDataMgr instance as
		// done here.
		mFuncData.reset( FuncData.FUNCTYPE_UNKNOWN );
		AppStatics.logout( "AppDataMgr - 7" );
		mAPN3GSetting = new APN3GSetting();
		AppStatics.logout( "AppDataMgr - 8" );
	}

	//=====================================================
	public class FuncData
	{
		public static final int FUNCTYPE_UNKNOWN = 0;
		public static final int FUNCTYPE_CONNECT_ALL = 1;
		public static final int FUNCTYPE_CONNECTCHECK_WIFI = 3;
		public static final int FUNCTYPE_DOWNLOADDATA = 4;
		public static final int FUNCTYPE_UPDATESSID = 5;
		public static final int FUNCTYPE_PPPOESETTING = 6;
		public static final int FUNCTYPE_OTHER = 7;

		public boolean		mExecuteing = false;
		/**
		 * Holds one of the FUNCTYPE_ constants; the field is a plain int, so reset accepts any
		 * value.
		 */
		public int			mFuncType = FUNCTYPE_UNKNOWN;

		public boolean		mResult = false;
		public boolean		mResult_WifiConnect = false;
		public boolean		mResult_InternetConnect = false;

		public int			mWPSAfterMode = 0;
		public String		mSSID_Input = null;
		public String		mKey_Input = null;
		public String		mCapabilities_Input = null;
		public int			mCryptType_Input = 0;

		//-----------------------------------------
		public void	reset( int	funcType )
		{
			// Only the running flag, type and results are cleared; the _Input fields and
			// mWPSAfterMode keep their values across resets.
			mExecuteing = false;
			mFuncType = funcType;

			mResult = false;
			mResult_WifiConnect = false;
			mResult_InternetConnect = false;
		}
	}

	//=====================================================
	public	int		updateSSIDList()
	{
		// Rescans with mSSIDKey as the filter, logs each entry and returns the list size; 0 when
		// no WifiSetting is set or the list is null.
		int r = 0;
		if ( mWifiSetting != null )
		{
			mWifiSetting.updateSSIDList( AppStatics.mSSIDKey );
			if ( mWifiSetting.getWifiAPInfoList() != null )
			{
				int num = mWifiSetting.getWifiAPInfoList().size();
				int i;
				for ( i = 0 ; i < num ; i++ )
				{
					WifiSetting.WifiAPInfo info = mWifiSetting.getWifiAPInfoList().get( i );
					AppStatics.logout( "  :  ssid=" + info.mSSID + "  type=" + info.mType );
				}
				r = num;
			}
		}
		return	r;
	}

	//=====================================================
	public	int		getNumSSID()
	{
		int r = 0;
		if ( mWifiSetting != null )
		{
			List<WifiSetting.WifiAPInfo> list = mWifiSetting.getWifiAPInfoList();
			if ( list != null )
			{
				r = list.size();
			}
		}
		return	r;
	}

	//=====================================================
	public	String	getSSID( int	idx )
	{
		String r = null;
		int num = this.getNumSSID();
		// Index must lie in 0..num-1; anything else, or an empty list, gives null.
		if ( num > 0 && idx < num && idx >= 0 )
		{
			WifiSetting.WifiAPInfo info = mWifiSetting.getWifiAPInfoList().get( idx );
			r = info.mSSID;
		}
		return	r;
	}

	//=====================================================
	public	WifiSetting.WifiAPInfo	getWifiAPInfo( int idx )
	{
		WifiSetting.WifiAPInfo r = null;
		int num = this.getNumSSID();
		// Unlike getSSID, idx is not checked against 0, so a negative index reaches List.get,
		// which throws.
		if ( num > 0 && idx < num )
		{
			r = mWifiSetting.getWifiAPInfoList().get( idx );
		}
		return	r;
	}

	//=====================================================
	public	WifiSetting.WifiAPInfo	searchWifiAPInfo( String ssid )
	{
		WifiSetting.WifiAPInfo r = null;
		if ( ssid != null )
		{
			int num = this.getNumSSID();
			if ( num > 0 )
			{
				int i;
				for ( i = 0 ; i < num ; i++ )
				{
					WifiSetting.WifiAPInfo info = mWifiSetting.getWifiAPInfoList().get( i );
					// Case-sensitive exact match; the first matching entry wins and null entries
					// are passed over.
					if ( info != null && info.mSSID != null && info.mSSID.equals( ssid ) == true )
					{
						r = info;
						break;
					}
				}
			}
		}
		return	r;
	}
	//=====================================================
	// 3G設定が有るか
	public	boolean	canSetting3G( Activity actibity )
	{
		// The mMainActivity field, not the parameter, is what gets passed on.
		boolean r = true;
		if ( mAPN3GSetting != null && mMainActivity != null )
		{
			r = mAPN3GSetting.canSetting3G( mMainActivity );
		}
		return	r;
	}

	//=====================================================
	// 3G設定が有効か
	public	boolean	isEnable3G()
	{
		// Defaults to true when the helper or activity is missing, the same answer a failed dry
		// run gives.
		boolean r = true;
		if ( mAPN3GSetting != null && mMainActivity != null )
		{
			r = mAPN3GSetting.isEnable3G( mMainActivity );
		}
		return	r;
	}

	//=====================================================
	// 3G設定をON/OFFする
	public	boolean	enable3G( boolean param )
	{
		// Also true when nothing could be attempted, so true does not prove the APNs changed.
		boolean r = true;
		if ( mAPN3GSetting != null && mMainActivity != null )
		{
			r = mAPN3GSetting.enable3G( mMainActivity , param );
		}
		return	r;
	}
}
