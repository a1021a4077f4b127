/*
 * Wraps the Android WifiManager to scan nearby access points into a list, build a
 * WifiConfiguration from an access point's capabilities string, and connect to, remove, enable or
 * query networks. connect, getCurrentSSID, isEnableCurrentConnect and updateSSIDList share a
 * static busy flag: each returns its failure value at once while the flag is nonzero, sets it to 1
 * for its work and puts it back to 0 before returning. updateSSIDList and connect both pass
 * capabilities through setWifiConfigValue, so an access point is listed only if connect could
 * build a configuration for it. The list is rebuilt by updateSSIDList, read through
 * getWifiAPInfoList and searchInSSIDList, and dropped to null by releaseSSIDList.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiSetting {
	/**
	 * Static, so the busy state is shared by every WifiSetting instance: while one instance is
	 * inside a guarded method, the guarded methods of all instances fail at once.
	 */
	private static int mExecuteFlag = 0; 
	/**
	 * Null when no context was given; every method checks it and returns a failure value instead
	 * of calling through it.
	 */
	private WifiManager mWifiManager = null;
	/**
	 * Becomes null after releaseSSIDList until the next updateSSIDList creates a new list.
	 */
	private List<WifiAPInfo>  mWifiAPInfoList = null;
	
	public WifiSetting(Context context) {
		mWifiManager = null;
		updateWifiMgr( context );
		mWifiAPInfoList = new ArrayList<WifiAPInfo>();
	}
	/**
	 * Returns whether a manager was obtained; calling it with null clears the manager, after which
	 * every operation reports failure.
	 */
	public boolean updateWifiMgr(Context context) {
		if( context != null ) {
			mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		} else {
			mWifiManager = null;
		}
		return (mWifiManager != null);
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}
	public static int getExecuteFlag() {
		return mExecuteFlag;
	}
	
	/**
	 * Returns true when the device is already on ssid, or when the new configuration was added and
	 * enableNetwork accepted it.
	 */
	public boolean connect(String ssid,String key,int cryptType, String capabilities) {
		AppStatics.logout("connect ");
		boolean ret = false;
		// Read before the flag is set because getCurrentSSID takes and releases the same flag
		// itself; called after the flag is set to 1 it would always return null.
		String currentSSID = getCurrentSSID();
		
		if( mExecuteFlag != 0 ) {
			AppStatics.logout("ERROR mExecuteFlag="+mExecuteFlag );
			return ret;
		}
		
		mExecuteFlag = 1;
		// An empty or null SSID skips every branch, so ret stays false.
		if( ssid == null || ssid.length() <= 0 )  {
			; 
		}else if(currentSSID != null && currentSSID.equals(ssid)) {
			ret = true; // allready connected!
			AppStatics.logout("allready connected ! "+currentSSID);
		}else {
			AppStatics.logout("wifiManager");
			WifiManager wifiManager = getWifiManager();
			do {
				if( wifiManager == null )
					break;

				
				AppStatics.logout("WifiConfiguration");
    			WifiConfiguration wifiConfig = new WifiConfiguration();
				if( wifiConfig == null ) 
					break;
				
				AppStatics.logout("wifiConfig.priority = "+wifiConfig.priority);
				AppStatics.logout("wifiConfig.allowedAuthAlgorithms ="+wifiConfig.allowedAuthAlgorithms);
				AppStatics.logout("wifiConfig.status ="+wifiConfig.status);
				// Capabilities that give no configuration leave the stored entry alone and fail.
				if( setWifiConfigValue(wifiConfig,ssid,key,capabilities) == false )
					break;
				
				// Any stored entry for the same SSID is removed first, so the stored configuration
				// for this SSID is the one built just above.
				WifiConfiguration existinfo = findNetworkInExistingConfig(ssid);
				if(existinfo !=null ) {
					AppStatics.logout("removeNetwork  SSID="+ssid+"  networkId="+existinfo.networkId);
					wifiManager.removeNetwork(existinfo.networkId) ;
					wifiManager.saveConfiguration();
				}
				
				// res is the id of the added network; passing true to enableNetwork asks the
				// system to disable the other stored networks so this one is chosen.
				int res = wifiManager.addNetwork(wifiConfig);
				AppStatics.logout("addNetwork -> " + res);
				AppStatics.logout("wifiConfig.networkId -> " + wifiConfig.networkId );
				// ret comes from enableNetwork alone; the later saveConfiguration result is only
				// logged, so a failed save does not make connect return false.
				ret = wifiManager.enableNetwork(res,true);
				AppStatics.logout("enableNetwork -> " + ret);
				boolean saveconfig = wifiManager.saveConfiguration();
				AppStatics.logout("saveConfiguration -> " + saveconfig);
				

				
			} while (false);
		}
		 
		AppStatics.logout("connect -end " + ret);
		// Every break inside the do-while falls through to here, so the flag is cleared on each
		// path after it was set.
		mExecuteFlag = 0;
		return ret;
	}
	/**
	 * True only when the connection info has a non-null SSID and the supplicant state is
	 * COMPLETED.
	 */
	public boolean isEnableCurrentConnect() {
		AppStatics.logout("isEnableCurrentConnect");
		boolean ret = false;
		if( mExecuteFlag != 0 ) {
			AppStatics.logout("ERROR mExecuteFlag="+mExecuteFlag );
			return ret;
		}
		
		mExecuteFlag = 1;
		
		AppStatics.logout("wifiManager");
		WifiManager wifiManager = getWifiManager();
		do {
			if( wifiManager == null )
				break;
			
			AppStatics.logout("getConnectionInfo");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null)
				break;
			
			
			
			// These three reads feed the log only and do not affect the result.
			int wifystate = wifiManager.getWifiState();
			boolean ping = wifiManager.pingSupplicant();
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			AppStatics.logout("---------------------------------");
			if( dhcpInfo != null )
				AppStatics.logout("dhcpInfo = "+dhcpInfo.toString());
			AppStatics.logout("ping = "+ping);
			AppStatics.logout("wifystate = "+wifystate);
			AppStatics.logout("getSSID = "+wifiInfo.getSSID());
			AppStatics.logout("getBSSID = "+wifiInfo.getBSSID());
			AppStatics.logout("getHiddenSSID = "+wifiInfo.getHiddenSSID());
			AppStatics.logout("getIpAddress = "+wifiInfo.getIpAddress());
			AppStatics.logout("getLinkSpeed = "+wifiInfo.getLinkSpeed());
			AppStatics.logout("getMacAddress = "+wifiInfo.getMacAddress());
			AppStatics.logout("getNetworkId = "+wifiInfo.getNetworkId());
			AppStatics.logout("getRssi = "+wifiInfo.getRssi());
			AppStatics.logout("toString = "+wifiInfo.toString() );
			AppStatics.logout("---------------------------------");

			if( wifiInfo.getSSID() != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED ) {
				ret = true;
			}
		}while(false);
		
		mExecuteFlag = 0;
		AppStatics.logout("isEnableCurrentConnect - end " + ret );
		return ret;
	}
	/**
	 * Returns null while the flag is busy, without a manager, or without connection info.
	 */
	public String getCurrentSSID() {
		AppStatics.logout("getCurrentSSID");
		if( mExecuteFlag != 0 ) {
			AppStatics.logout("ERROR mExecuteFlag="+mExecuteFlag );
			return null;
		}
		
		mExecuteFlag = 1;
		String currentSSID = null;
		AppStatics.logout("wifiManager");
		WifiManager wifiManager = getWifiManager();
		do {
			if( wifiManager == null )
				break;
			
			AppStatics.logout("getConnectionInfo");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null)
				break;
			
			AppStatics.logout("getSSID");
			// Example: "\"Home\"" becomes Home and "\"\"" becomes the empty string; the length
			// check keeps a lone "\"" from reaching substring(1, 0), which would throw.
			currentSSID = wifiInfo.getSSID();
			// Android 4.2以降はSSIDが「"」で囲まれて返るので外す
			if( currentSSID != null && currentSSID.length() >= 2 && currentSSID.startsWith("\"") && currentSSID.endsWith("\"") )
				currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
			
			AppStatics.logout("---------------------------------");
			AppStatics.logout("currentSSID = "+currentSSID);
			AppStatics.logout("getBSSID = "+wifiInfo.getBSSID());
			AppStatics.logout("getHiddenSSID = "+wifiInfo.getHiddenSSID());
			AppStatics.logout("getIpAddress = "+wifiInfo.getIpAddress());
			AppStatics.logout("getLinkSpeed = "+wifiInfo.getLinkSpeed());
			AppStatics.logout("getMacAddress = "+wifiInfo.getMacAddress());
			AppStatics.logout("getNetworkId = "+wifiInfo.getNetworkId());
			AppStatics.logout("getRssi = "+wifiInfo.getRssi());
			AppStatics.logout("toString = "+wifiInfo.toString() );
			AppStatics.logout("---------------------------------");
			
		}while(false);
		
		if( currentSSID != null ) 
			AppStatics.logout("current SSSID : "+ currentSSID);
		else
			AppStatics.logout("current SSSID : null");
		
		mExecuteFlag = 0;
		return currentSSID;
	}
	
	/**
	 * Each entry's release clears its mSSID, so a caller still holding an entry sees a null SSID
	 * afterwards.
	 */
	public void releaseSSIDList() {
		if( mWifiAPInfoList != null ) {
			int num = mWifiAPInfoList.size();
			int i;
			for( i=0; i< num; i++ ) {
				WifiAPInfo info = mWifiAPInfoList.get(i);
				if(info != null ) {
					info.release();
				}
			}
			mWifiAPInfoList.clear();
			// From here getWifiAPInfoList returns null and searchInSSIDList returns -1 until
			// updateSSIDList runs again.
			mWifiAPInfoList = null;
		}

	}
	/**
	 * Returns the index of the first entry with an equal SSID whose capabilities share a security
	 * family with the given ones, or -1.
	 */
	public int searchInSSIDList(String ssid,String capabilities) {
		int ret = -1;
		if( ssid == null || mWifiAPInfoList == null ) 
			return ret;
		int i;
		int num = mWifiAPInfoList.size();
		for( i=0; i< num; i++ ) {
			WifiAPInfo info = mWifiAPInfoList.get(i);
			if(info == null )
				continue;
			
			if( info.mSSID == null )
				continue;
			if( info.mSSID.equals(ssid) ) {
				if( capabilities != null && capabilities.length() > 0 ) {
					if( capabilities.indexOf("WPA2") >= 0 && info.mCapabilities.indexOf("WPA2") >= 0 ) {
						ret = i;
						break;
					}
					// indexOf("WPA") also matches "WPA2", so a query of "[WPA2-PSK-CCMP]" matches
					// an entry holding "[WPA-PSK-TKIP]" through this test.
					if( capabilities.indexOf("WPA") >= 0 && info.mCapabilities.indexOf("WPA") >= 0 ) {
						ret = i;
						break;
					}
					if( capabilities.indexOf("WEP") >= 0 && info.mCapabilities.indexOf("WEP") >= 0 ) {
						ret = i;
						break;
					}
					if( capabilities.indexOf("WPS") >= 0 && info.mCapabilities.indexOf("WPS") >= 0 ) {
						ret = i;
						break;
					}
					
				} else {
					// With no capabilities given, only an entry whose own capabilities are empty
					// or null counts as a match.
					if( info.mCapabilities == null || info.mCapabilities.length() <= 0 ) {
						ret = i;
						break;
					}
				}
					
				
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns the number of listed access points, or 0 when the busy flag is set.
	 */
	public int updateSSIDList(String ssidkey) {
		AppStatics.logout("updateSSIDList");
		
		if( mExecuteFlag != 0 ) {
			AppStatics.logout("ERROR mExecuteFlag="+mExecuteFlag );
			return 0;
		}
		
		mExecuteFlag = 1;
		
		// Release followed by re-creation gives a fresh list object on each call; a list obtained
		// earlier from getWifiAPInfoList is left emptied.
		releaseSSIDList();
		if( mWifiAPInfoList == null )
			mWifiAPInfoList = new ArrayList<WifiAPInfo>();
		
		
		
		do {
			if(mWifiAPInfoList == null ) {
				AppStatics.logout("error  mWifiAPInfoList==null");
				break;
			}
			
			mWifiAPInfoList.clear();
			
			AppStatics.logout("wifiManager");
			WifiManager wifiManager = getWifiManager();
			
			do {
				if( wifiManager == null )
					break;

				AppStatics.logout("isWifiEnabled");
				
				// If Wi-Fi is off and the request to turn it on is refused, the scan is skipped
				// and the new list stays empty.
				if( wifiManager.isWifiEnabled() == false ) { 
					AppStatics.logout("setWifiEnabled");
					if(wifiManager.setWifiEnabled(true) == false ) {
						break;
					}
				}

				AppStatics.logout("WifiConfiguration");
    			WifiConfiguration wifiConfig = new WifiConfiguration();
				if( wifiConfig == null )
					break;

				
				AppStatics.logout("startScan");
				// getScanResults returns the most recent results the system holds, which need not
				// come from this startScan request.
				wifiManager.startScan();
				
				AppStatics.logout("getScanResults");
				List<ScanResult>  resultlist = wifiManager.getScanResults();
				int num = 0;
				if( resultlist == null ) 
					num = 0;
				else
					num = resultlist.size();
				AppStatics.logout("resultlist num="+num);
				
				int i;
				for( i=0; i< num; i++ ) {
					ScanResult result = resultlist.get(i);
					if( result != null ) {
						AppStatics.logout("+++++++++++++++++++++++++++");
						AppStatics.logout("scan -> "+result.SSID );
						AppStatics.logout("capabilities="+result.capabilities );
						AppStatics.logout("frequency="+result.frequency );
						AppStatics.logout("level="+result.level );
						AppStatics.logout("BSSID="+result.BSSID );
						AppStatics.logout("+++++++++++++++++++++++++++");

						// Scan results for which AppStatics.isEnableKeyName returns false are left
						// out of the list.
						if( AppStatics.isEnableKeyName(result.SSID) == false ) { 
							continue;
						}

						// only list access points whose capabilities can be turned into a configuration
						String dummyKey = "DUMMYKEY01";
						// The placeholder key only fills fields of a throwaway configuration; the
						// true or false result of setWifiConfigValue depends on the capabilities
						// alone.
						WifiConfiguration tmpConfig = new WifiConfiguration();
						if(setWifiConfigValue(tmpConfig,result.SSID,dummyKey,result.capabilities)==false)
							continue;
					    // Removes duplicates: two scan results named "Office" that both report
					    // "[WPA2-PSK-CCMP][ESS]" give one entry, the first one seen.
					    if( searchInSSIDList(result.SSID,result.capabilities) < 0 ) {
					    	mWifiAPInfoList.add(new WifiAPInfo(result.SSID,result.capabilities));
					    }
					}else {
						AppStatics.logout("result error");
					}
				}
				
			} while (false);
		} while(false);
		
		AppStatics.logout("updateSSIDList -end ");

		mExecuteFlag = 0;
		return (mWifiAPInfoList != null) ? mWifiAPInfoList.size() : 0;
	}
	
	/**
	 * Returns true when Wi-Fi is already in the requested state or the change request was
	 * accepted; a refused request or an exception gives false.
	 */
	public boolean enableWifi(boolean enable) {
		AppStatics.logout("enableWifi "+enable);
		boolean ret = false;
		WifiManager wifiManager = getWifiManager();
		do {
			if( wifiManager == null )
				break;

			AppStatics.logout("isWifiEnabled");
			try {
				if( wifiManager.isWifiEnabled() != enable ) { 
					AppStatics.logout("setWifiEnabled");
					if(wifiManager.setWifiEnabled(enable) == false ) {
						break;
					}
					AppStatics.logout("ok!");
				}else{
					AppStatics.logout("enabled");
				}
				ret = true;
				
			}catch( Exception e ) {
				AppStatics.logout( "exception!!");
			}
			
		} while (false);
		return ret;
	}
	/**
	 * Returns false when there is no manager or no stored entry for ssid; otherwise the result of
	 * removeNetwork.
	 */
	public boolean remove(String ssid) {
		AppStatics.logout("remove "+ssid);
		boolean ret = false;
		WifiManager wifiManager = getWifiManager();
		do {
			if( wifiManager == null )
				break;

			WifiConfiguration existinfo = findNetworkInExistingConfig(ssid);
			if(existinfo ==null )
				break;
			
			AppStatics.logout("removeNetwork  SSID="+ssid+"  networkId="+existinfo.networkId);
			ret = wifiManager.removeNetwork(existinfo.networkId) ;
			wifiManager.saveConfiguration();

			
		} while (false);
		return ret;
	}
	public boolean isEnableWifi() {
		AppStatics.logout("isEnableWifi");
		WifiManager wifiManager = getWifiManager();
		return wifiManager == null ? false : wifiManager.isWifiEnabled();
	}
	/**
	 * Passes the call through to the manager and returns false when there is none.
	 */
	public boolean disconnect() {
		AppStatics.logout("disconnect");
		WifiManager wifiManager = getWifiManager();
		boolean r = false;
		if( wifiManager != null ) {
			r = wifiManager.disconnect();
			AppStatics.logout("disconnect  -> "+r);
		}
		return r;
	}
	public boolean reassociate() {
		AppStatics.logout("reassociate");
		WifiManager wifiManager = getWifiManager();
		boolean r = false;
		if( wifiManager != null ) {
			r = wifiManager.reassociate();
			AppStatics.logout("wifiManager.reassociate -> " + r );
		}
		return r;
	}
	/**
	 * Reports WIFI_STATE_UNKNOWN when no manager is available.
	 */
	public int getWifiState() {
		AppStatics.logout("getWifiState");
		int ret = WifiManager.WIFI_STATE_UNKNOWN;
		WifiManager wifiManager = getWifiManager();
		if( wifiManager != null ) {
			ret = wifiManager.getWifiState();
			AppStatics.logout("wifiManager.getWifiState -> " + ret );
		}
		return ret;
	}
	
	
	
	/**
	 * Returns the live list, not a copy, so later updateSSIDList or releaseSSIDList calls change
	 * what the caller holds; null after release.
	 */
	public List<WifiAPInfo> getWifiAPInfoList() {
		return mWifiAPInfoList;
	}
	
	/**
	 * Any exception in the search, such as a null manager, is caught and treated like a miss,
	 * giving null.
	 */
	private WifiConfiguration findNetworkInExistingConfig(String ssid) {
		AppStatics.logout("findNetworkInExistingConfig "+ssid);
	    try {
			WifiManager wifiManager = getWifiManager();
	    	List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
	    	Iterator<WifiConfiguration> iterator = existingConfigs.iterator();
	        while (iterator.hasNext()) {
	        	WifiConfiguration existingConfig = iterator.next();
	        	AppStatics.logout("-- search ssid --> "+existingConfig.SSID);
	            // Stored configurations keep the SSID in double quotes, so the plain ssid is
	            // wrapped before comparing.
	            if (existingConfig.SSID.equals("\""+ssid+"\"") ) {
	            	return existingConfig;
	            }
	        }
	    } catch( Exception e ) {
	    	AppStatics.logout("findNetworkInExistingConfig -- except!");
	    }
	    AppStatics.logout("findNetworkInExistingConfig -- return null");
	    return null;
	}

	
	/**
	 * Fills wifiConfig for an open, WEP or WPA/WPA2 pre-shared-key network chosen from the
	 * capabilities string, and returns whether it did.
	 */
	public static boolean setWifiConfigValue(WifiConfiguration wifiConfig,String ssid,String key,String capabilities ) {
		AppStatics.logout("setWifiConfigValue "+(capabilities == null ? "" : capabilities));
		boolean ret = false;
		if( wifiConfig == null )
			return ret;
			
			int nWpa2 = capabilities == null ? -1 : capabilities.indexOf("WPA2");
			int nWpa = capabilities == null ? -1 : capabilities.indexOf("WPA");
			int nWep = capabilities == null ? -1 : capabilities.indexOf("WEP");
			int nWps = capabilities == null ? -1 : capabilities.indexOf("WPS");
			int nEss = capabilities == null ? -1 : capabilities.indexOf("ESS");
			int nRsn = capabilities == null ? -1 : capabilities.indexOf("RSN");
			// A network that offers WPS or ESS but none of WPA2, WPA, RSN or WEP is set up as open.
			boolean fOpen = (nWpa2 < 0 && nWpa < 0 && nRsn < 0 && nWep < 0 && (nWps >= 0 || nEss >= 0) ) ? true : false;
			
			// Examples: null, "", "[ESS]" and "[WPS][ESS]" all take the open branch;
			// "[WPA2-PSK-CCMP][ESS]" takes the encrypted one.
			if( capabilities == null || capabilities.length() <= 0 || fOpen ) { //open network
				AppStatics.logout("[Opennetwork]");
				wifiConfig.SSID = "\"" + ssid + "\""; 
				// A key given for an open network is still stored as WEP key 0, while key
				// management stays NONE.
				if( key != null && key.length() > 0 ) {
					wifiConfig.wepKeys[0] = "\"" + key + "\"";
				}else {
					wifiConfig.wepKeys[0] = "";
				}
				wifiConfig.wepTxKeyIndex = 0;
				wifiConfig.status = WifiConfiguration.Status.ENABLED;
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); 
				ret = true;
		    }else {                                                     //encrypt network
		    	List<String> capList = new ArrayList<String>();
		    	if( capList != null ) {
		    		String capabilitiesTmp = new String(capabilities);
		    		int n1,n2;
		    		
		    		//-- get settings cap data
		    		do {
	    				// Splits bracketed groups out in order:
	    				// "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" gives WPA-PSK-TKIP, WPA2-PSK-CCMP
	    				// and ESS.
	    				n1 = capabilitiesTmp.indexOf("[");
	    				n2 = capabilitiesTmp.indexOf("]");
	    				AppStatics.logout("n1= "+n1);
	    				AppStatics.logout("n2= "+n2);
		    			// Parsing stops at the first empty "[]", when "]" comes before "[", or
		    			// when no brackets remain, so capabilities without brackets give an empty
		    			// list and false.
		    			if( n1 >=0 && n1+1 < n2 ) {
		    				String cap = capabilitiesTmp.substring(n1+1, n2);
		    				capList.add(cap);
		    				AppStatics.logout("cap= "+cap);
		    				int len = capabilitiesTmp.length();
		    				AppStatics.logout("len= "+len);
		    				AppStatics.logout("1.capabilitiesTmp"+capabilitiesTmp);
		    				capabilitiesTmp = capabilitiesTmp.substring(n2+1,len);
		    				AppStatics.logout("2.capabilitiesTmp"+capabilitiesTmp);
		    				continue;
		    			}
		    			break;
		    		} while( true );
		    		
		    		//-- set settings data 
		    		do {
		    			int i;
		    			int num = capList.size();
		    			AppStatics.logout("num= "+num);
		    			if( num <= 0 )
		    				break;
		    			
		    			String cap;
		    			int index_wpa2 = -1;
		    			int index_wpa = -1;
		    			int index_wep = -1;
		    			int index = -1;
		    			
		    			
		    			// Each family keeps the index of its last matching group; a group naming
		    			// WPA2 is counted only as WPA2, not WPA.
		    			for( i = 0;i<num;i++ ) {
		    				cap = capList.get(i);
		    				if(cap == null )
		    					continue;
		    				// An enterprise (EAP) group has no pre-shared key to set, so it is not used.
		    				if( cap.indexOf("EAP") >= 0 )
		    					continue;
		    				
		    				if( cap.indexOf("WPA2") >= 0 ) {
		    					index_wpa2 = i;
		    				}else if(cap.indexOf("WPA") >= 0 ) {
		    					index_wpa = i;
		    				}else if(cap.indexOf("WEP") >= 0 ) {
		    					index_wep = i;
		    				}
		    			}
		    			
		    			// WPA2 is preferred over WPA, and WPA over WEP: for the example above
		    			// index_wpa is 0, index_wpa2 is 1, so group 1 is used.
		    			if( index_wpa2 >= 0 )
		    				index = index_wpa2;
		    			else if( index_wpa >= 0 )
		    				index = index_wpa;
		    			else if( index_wep >= 0 )
		    				index = index_wep;
		    			
		    			AppStatics.logout("index= "+index);
		    			
		    			// Groups such as only "[WPA2-EAP-CCMP]" give none of the three, so false is
		    			// returned and wifiConfig is left untouched.
		    			if( index < 0 ) {
		    				break;	
		    			}

		    			cap = capList.get(index);
		    			if(cap == null )
		    				break;

		    			AppStatics.logout("cap= "+cap);
		    			
		    			int protocol;
		    			// WEP allows both open and shared authentication and both 40- and 104-bit
		    			// group ciphers.
		    			if( index == index_wep ) {
		    				AppStatics.logout("[[WEP]]");
		    				wifiConfig.SSID = "\"" + ssid + "\""; 
		    				wifiConfig.wepKeys[0] = "\"" + key + "\""; 
		    				wifiConfig.wepTxKeyIndex = 0;
		    				wifiConfig.status = WifiConfiguration.Status.ENABLED;
		    				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		    				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		    				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		    				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		    				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		    			}else {
			    			
			    			// The chosen group decides the protocol: a WPA group gives
			    			// Protocol.WPA, a WPA2 group gives Protocol.RSN; TKIP and CCMP ciphers
			    			// are allowed either way.
			    			if( index == index_wpa ) {
			    				AppStatics.logout("--:WPA");
			    				protocol = WifiConfiguration.Protocol.WPA;// cap   WPA-PSK/TKIP+CCMP
			    			}else {
			    				AppStatics.logout("--:WPA2");
			    				protocol = WifiConfiguration.Protocol.RSN;// cap   WPA2-PSK/TKIP+CCMP
			    			}
			    			
			    			wifiConfig.SSID = "\"" + ssid + "\""; 
			    			wifiConfig.preSharedKey =  "\"" + key + "\""; 
			    			
			    			// Marks the network as hidden, so the system also probes for it by
			    			// name when scanning.
			    			wifiConfig.hiddenSSID = true;
			    			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			    			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			    			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			    			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			    			wifiConfig.allowedProtocols.set(protocol);
			    			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			    			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		    			}
		    			ret = true;
		    		} while(false);
		    	}
		    }
	
		return ret;
	}
	
	   /**
	    * Inner, not static, class: it can only be created through a WifiSetting instance, as
	    * updateSSIDList does.
	    */
	   public class WifiAPInfo {
		   
		   public static final int WIFICRYPTTYPE_UNKNOWN = 0;
		   public static final int WIFICRYPTTYPE_WEP = 1;
		   public static final int WIFICRYPTTYPE_WPA = 2;
		   public static final int WIFICRYPTTYPE_WPA2EAP = 3;
		   public static final int WIFICRYPTTYPE_OPEN = 4;
		   
		   public String mSSID = null;
		   public String mCapabilities = null;
		   public int mType = 0;
		   /**
		    * The constructor sets mType to WIFICRYPTTYPE_WEP when capabilities contain "WEP",
		    * otherwise to WIFICRYPTTYPE_WPA.
		    */
		   public WifiAPInfo(String ssid,String capabilities) {
			   mCapabilities = null;
			   mSSID = new String(ssid);
			   mType = WIFICRYPTTYPE_WPA;
			   if( capabilities != null && capabilities.indexOf("WEP") >= 0 ) {
				   mType = WIFICRYPTTYPE_WEP;
			   } 
			   mCapabilities = new String(capabilities);
		   }
		   /**
		    * Clears only the SSID; searchInSSIDList skips entries whose mSSID is null.
		    */
		   public void release() {
			   mSSID = null;
		   }
	   }
}
