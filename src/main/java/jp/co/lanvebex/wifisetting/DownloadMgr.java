/*
 * Refreshes model data from the app data server. download reads a header file with a model count,
 * compares it with ModelDepend.mModelNum, and in check mode only reports whether the server count
 * is higher. In update mode it fetches model.txt, builds ModelInfo entries from indexed keys, and
 * stops at the first one ModelDepend accepts. It then stores the server count and saves, but only
 * if model.txt was fetched. urlToFName is a separate helper that cuts a file name out of a URL.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;

//====================================================
//  DownloadMgr

public class DownloadMgr
{
	private AppDataMgr		mAppDataMgr = null;

	//=====================================================
	public DownloadMgr( AppDataMgr appDataMgr )
	{
		mAppDataMgr = appDataMgr;
	}

	//=====================================================
	public	int		download( boolean checkOnly )
	{
		AppStatics.logout( "download  checkOnly=" + checkOnly );

		// r is 1 when newer data exists (check mode) or a model entry was accepted (update mode),
		// and 0 otherwise.
		int r = 0;
		if ( mAppDataMgr != null && mAppDataMgr.mModelDepend != null )
		{
			Context context = mAppDataMgr.mMainActivity;
			if ( context != null )
			{
				// ストレージの空き容量が100000未満なら更新しない
				long freearea = (long) Tools.getDiskFreeAreaF();
				// Packs the date as digits: year Y, month 7 and day 5 give Y*10000 + 705; the
				// value is only logged.
				long currentTime = Tools.getYear() * 10000 + Tools.getMonth() * 100 + Tools.getDate();

				AppStatics.logout( "freearea = " + freearea + " currentTime=" + currentTime );

				// Nothing is fetched unless free space reaches 100,000 in the unit
				// Tools.getDiskFreeAreaF reports; the cast drops any fraction.
				if ( freearea >= (100 * 1000) )
				{
					String headinfo = HttpAccess.getUrlString( AppStatics.APPDATAURL + AppStatics.APPDATA_HEADERFILE , null , null );

					// A failed header fetch returns null and leaves r at 0.
					if ( headinfo != null ){
						AppStatics.logout( "download header   " + "\n" + headinfo );
						IniFile ini_header = new IniFile();
						ini_header.setData( headinfo );
						// get number model
						int	numModel = ini_header.getKeyValueInt( "modelnum" , 0 );
						AppStatics.logout( "numModel=" + numModel );

						// チェックだけの場合
						if ( checkOnly == true )
						{
							// Only a server count above the local one counts as newer; equal
							// counts report 0.
							if ( mAppDataMgr.mModelDepend.mModelNum < numModel )
							{
								r = 1;
							}
							AppStatics.logout( "checkOnly -- break" );
						}
						else if ( mAppDataMgr.mModelDepend.mModelNum >= numModel )
						{
							// no update
							AppStatics.logout( "no update" );
						}
						else{
							// update
							IniFile ini_modeldata;

							String	modelurl = AppStatics.APPDATAURL + AppStatics.APPDATA_MODELINFOFILE + ".txt";
							AppStatics.logout( "modelurl = " + modelurl );
							String	modeldata = HttpAccess.getUrlString( modelurl , null , null );

							if ( modeldata != null )
							{
								ini_modeldata = new IniFile();
								ini_modeldata.setData( modeldata );

								// Entries are numbered from 0, so with num 3 the keys run 0_ to
								// 2_.
								int num = ini_modeldata.getKeyValueInt( "num" , 0 );
								AppStatics.logout( "num= " + num );
								AppStatics.logout( "numModel= " + numModel );
								int i;
								for ( i = 0 ; i < num ; i++ )
								{
									// Prefix for entry i, e.g. i = 2 gives keys like 2_name and
									// 2_wpsmenutype.
									String key = new String( i + "_" );
									ModelDepend.ModelInfo infonew = mAppDataMgr.mModelDepend.createModelInfo();
									infonew.mDownloadData = 1;
									infonew.mName = ini_modeldata.getKeyValue( key + "name" );
									infonew.mWPSMenuType = ini_modeldata.getKeyValueInt( key + "wpsmenutype" , 0 );
									infonew.mWPSMenuParam1 = ini_modeldata.getKeyValue( key + "wpsmenuparam1" );
									infonew.mWPSMenuParam2 = ini_modeldata.getKeyValue( key + "wpsmenuparam2" );
									infonew.m3GSettingType = ini_modeldata.getKeyValueInt( key + "threegsettingtype" , 0 );
									infonew.m3GSettingParam1 = ini_modeldata.getKeyValue( key + "threegsettingparam1" );
									infonew.m3GSettingParam2 = ini_modeldata.getKeyValue( key + "threegsettingparam2" );

									AppStatics.logout( "+++++++++++++++++++++++++++++++++++++++++++++" );
									AppStatics.logout( "mDownloadData="		+ infonew.mDownloadData );
									AppStatics.logout( "mName="				+ infonew.mName );
									AppStatics.logout( "mWPSMenuType="		+ infonew.mWPSMenuType );
									AppStatics.logout( "mWPSMenuParam1="	+ infonew.mWPSMenuParam1 );
									AppStatics.logout( "mWPSMenuParam2="	+ infonew.mWPSMenuParam2 );
									AppStatics.logout( "m3GSettingType="	+ infonew.m3GSettingType );
									AppStatics.logout( "m3GSettingParam1="	+ infonew.m3GSettingParam1 );
									AppStatics.logout( "m3GSettingParam2="	+ infonew.m3GSettingParam2 );
									AppStatics.logout( "+++++++++++++++++++++++++++++++++++++++++++++" );

									// A false result is logged as another model and the loop goes
									// on; the first accepted entry ends it with r = 1.
									if ( mAppDataMgr.mModelDepend.addModelInfo( infonew , true ) == true )
									{
										AppStatics.logout( "addModelInfo - ok!" );
										r = 1; // success!!
										break;
									}
									AppStatics.logout( "addModelInfo - other model!" );
								}
							}
							else {AppStatics.logout( "ERROR! model.txt" );}

							// save（model.txtを取得できなかった時は保存せず、次回また更新する）
							if ( checkOnly == false && modeldata != null )
							{
								// Saving happens even when no entry was accepted, so the same
								// server count will not trigger another download.
								mAppDataMgr.mModelDepend.mModelNum = numModel;
								mAppDataMgr.mModelDepend.save();
							}
						}
					}
				}
			}
		}

		AppStatics.logout( "download -end " + r );
		return	r;
	}

	//=====================================================
	public	String	urlToFName( String url )
	{
		String r = null;
		// Returns the text after the last slash: a/b/c.txt gives c.txt; no slash, or a trailing
		// slash, gives null.
		int len = url.length();
		int n = url.lastIndexOf( "/" );
		if ( n >= 0 && (n + 1) < len )
		{
			r = new String( url.substring( n + 1 , len ) );
		}
		return	r;
	}
}
