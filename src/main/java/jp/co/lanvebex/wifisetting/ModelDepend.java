/*
 * Chooses per-device settings for opening a WPS setup screen, and stores them in datafile.dat
 * through ToolFileInOut. The constructor records Build.MODEL in mName, builds the built-in model
 * table, then loads the saved file. That order matters: addModelInfo with bCheck1 true keeps only
 * entries whose name equals mName, so both the table and the loaded data shrink to at most the
 * current device's entry. getCurrentModelInfo finds that entry by name, and isEnableWPS and
 * show_wpssetting_menu use its mWPSMenuType to decide whether and how to launch a settings
 * activity. save and load share one sirialize routine, so the write order and the read order stay
 * identical.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ModelDepend {
	/**
	 * save writes this value as the first int, and load accepts the file only when that int
	 * matches. A change to the field layout needs a new value, or older files would be read with
	 * the wrong layout.
	 */
	public static final int	mFileVersion = 5;

	private AppDataMgr	mAppDataMgr;
	public long		mAppExecuteTime;//アプリ実行時間(mills)
	public int		mModelNum;
	public String	mName;//ModelName
	/**
	 * Holds at most one entry per name; a repeated name overwrites the existing entry in place
	 * through copyData.
	 */
	public List<ModelInfo>	mModelInfoList;

	public ModelDepend(AppDataMgr addata) {
		AppStatics.logout("new ModelDepend");

		mAppDataMgr = null;
		mAppExecuteTime = 0;
		mModelNum = 0;
		mName = null;
		mModelInfoList = null;

		mAppDataMgr = addata;
		updateModelInfo();
		initModelInfoList();
		load();
		AppStatics.logout("ModelDepend - end");
	}
	public void updateModelInfo() {
		String strMODEL = "null";
		if (android.os.Build.MODEL != null) {
			strMODEL = android.os.Build.MODEL; 
		}
		AppStatics.logout("android.os.Build.MODEL : " + strMODEL);
		String strRelease = "null";
		if (android.os.Build.MODEL != null) {
			strRelease = android.os.Build.VERSION.RELEASE;
		}
		AppStatics.logout("android.os.Build.VERSION.RELEASE : " + strRelease);
		// mName must be set before initModelInfoList and load, because both filter entries against
		// it. A null model name leaves the list empty.
		mName = android.os.Build.MODEL;
		String strName = "**Unknown";
		if (mName != null) {
			strName = mName;
		}
		AppStatics.logout("Model=" + strName);
	}
	public boolean isEnableWPS() {
		boolean	ret = false;
		ModelInfo	info = getCurrentModelInfo();
		if (info != null) {
			// Any positive type counts as enabled, although show_wpssetting_menu only acts on
			// types 1 and 2.
			if (info.mWPSMenuType > 0) {
				ret = true;
			}
			else {
				ret = false;
			}
		}
		return	ret;
	}
	public boolean show_wpssetting_menu() {
		boolean ret = false;
		ModelInfo	info = getCurrentModelInfo();
		if (info != null) {
			// Type 1 opens the system Wi-Fi settings and type 2 opens a model-specific activity.
			// ret is true only when the helper reports 1 (launched), not 0 (nothing to launch) or
			// -1 (startActivity threw).
			switch (info.mWPSMenuType) {
			case 1:
				if (show_normalwifi_menu() == 1) {
					ret = true;
				}
				break;
			case 2:
				if (show_depend_wpssetting_menu_2() == 1) {
					ret = true;
				}
				break;
			default:
				break;
			}
		}
		return	ret;
	}
	private int show_depend_wpssetting_menu_2() {
		int nResult = 0;
		if ((mAppDataMgr != null) && (mAppDataMgr.mMainActivity != null)) {
			ModelInfo	info = getCurrentModelInfo();
			if (info != null) {
				if (info.mWPSMenuType == 2) {
					// The package is param1 and the class is param1 plus "." plus param2. For
					// example, "a.b" and "C" give package a.b with class a.b.C. A null param2
					// makes the class name equal to the package name.
					String str0 = info.mWPSMenuParam1;
					if (str0 != null) {
						String	str = str0;
						if (info.mWPSMenuParam2 != null) {
							str += "." + info.mWPSMenuParam2;
						}
						// -1 remains only if startActivity throws, for example
						// ActivityNotFoundException when the component is not installed.
						nResult = -1;
						try {
							Intent intent = new Intent();
							intent.setClassName(str0, str);
							mAppDataMgr.mMainActivity.startActivity(intent);
							nResult = 1;
						}
						catch (Exception e) {
						}
					}
				}
			}
		}
		return	nResult;
	}
	private int show_normalwifi_menu() {
		int nResult = 0;
		if ((mAppDataMgr != null) && (mAppDataMgr.mMainActivity != null)) {
			// Uses the same result codes as the type-2 helper: 0 without an activity, -1 if
			// launching throws, 1 on success.
			nResult = -1;
			try {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
				mAppDataMgr.mMainActivity.startActivity(intent);
				nResult = 1;
			}
			catch (Exception e) {
			}
		}
		return	nResult;
	}
	public void initModelInfoList() {
		releaseModelInfoList();
		// Every entry below goes through addModelInfo with bCheck1 true, so only the entry whose
		// name equals mName is kept. On any other device the list ends up empty but non-null,
		// which still lets load read saved entries.
		mModelInfoList = new ArrayList<ModelInfo>();
		if (mModelInfoList != null) {
			ModelInfo	info = null;

			info = new ModelInfo();
			info.mName = "IS01";
			info.mWPSMenuType = 2;
			info.mWPSMenuParam1 = "jp.co.sharp.android.AossWps";
			info.mWPSMenuParam2 = "AossApp";
			info.m3GSettingType = 1;
			info.m3GSettingParam1 = null;
			info.m3GSettingParam2 = null;
			addModelInfo(info, true);

			info = new ModelInfo();
			info.mName = "IS03";
			info.mWPSMenuType = 2;
			info.mWPSMenuParam1 = "jp.co.sharp.android.AossWps";
			info.mWPSMenuParam2 = "AossApp";
			info.m3GSettingType = 1;
			info.m3GSettingParam1 = null;
			info.m3GSettingParam2 = null;
			addModelInfo(info, true);

			info = new ModelInfo();
			info.mName = "SH-03C";
			info.mWPSMenuType = 2;
			info.mWPSMenuParam1 = "jp.co.sharp.android.AossWps";
			info.mWPSMenuParam2 = "AossApp";
			info.m3GSettingType = 0;
			info.m3GSettingParam1 = null;
			info.m3GSettingParam2 = null;
			addModelInfo(info, true);

			info = new ModelInfo();
			info.mName = "SH-10B";
			info.mWPSMenuType = 2;
			info.mWPSMenuParam1 = "jp.co.sharp.android.AossWps";
			info.mWPSMenuParam2 = "AossApp";
			info.m3GSettingType = 0;
			info.m3GSettingParam1 = null;
			info.m3GSettingParam2 = null;
			addModelInfo(info, true);

			info = new ModelInfo();
			info.mName = "SC-01C";
			info.mWPSMenuType = 1;
			info.mWPSMenuParam1 = null;
			info.mWPSMenuParam2 = null;
			info.m3GSettingType = 0;
			info.m3GSettingParam1 = null;
			info.m3GSettingParam2 = null;
			addModelInfo(info, true);

			info = new ModelInfo();
			info.mName = "SC-02B";
			info.mWPSMenuType = 1;
			info.mWPSMenuParam1 = null;
			info.mWPSMenuParam2 = null;
			info.m3GSettingType = 0;
			info.m3GSettingParam1 = null;
			info.m3GSettingParam2 = null;
			addModelInfo(info, true);

			info = new ModelInfo();
			info.mName = "SBM003SH";
			info.mWPSMenuType = 2;
			info.mWPSMenuParam1 = "jp.co.sharp.android.AossWps";
			info.mWPSMenuParam2 = "AossApp";
			info.m3GSettingType = 0;
			info.m3GSettingParam1 = null;
			info.m3GSettingParam2 = null;
			addModelInfo(info, true);

		}
	}
	public void releaseModelInfoList() {
		if (mModelInfoList != null) {
			int	nDataNum = mModelInfoList.size();
			for (int ii = 0; ii < nDataNum; ii++) {
				ModelInfo	info = mModelInfoList.get(ii);
				if (info != null) {
					// The entries' fields are cleared as well as the list, so any ModelInfo
					// reference a caller still holds becomes blank.
					info.releaseData();
				}
			}
			mModelInfoList.clear();
			// After this, getModelInfo returns null and sirialize skips the entry section, until
			// initModelInfoList or addModelInfo creates a new list.
			mModelInfoList = null;
		}
	}
	public ModelInfo getCurrentModelInfo() {
		ModelInfo	infoResult = null;
		// searchModelInfo returns -1 when mName is null or has no match, and getModelInfo turns -1
		// into null.
		int	ind = searchModelInfo(mName);
		infoResult = getModelInfo(ind);
		return	infoResult;
	}
	public ModelInfo createModelInfo() {
		return	new ModelInfo();
	}
	public ModelInfo getModelInfo(int index) {
		ModelInfo	infoResult = null;
		if (index >= 0) {
			if (mModelInfoList != null) {
				int	nDataNum = mModelInfoList.size();
				if (index < nDataNum) {
					infoResult = mModelInfoList.get(index); 
				}
			}
		}
		return	infoResult;
	}
	private int searchModelInfo(String modelname) {
		int	nResult = -1;
		if (modelname != null) {
			if (mModelInfoList != null) {
				int	nDataNum = mModelInfoList.size();
				for (int ii = 0; ii < nDataNum; ii++) {
					ModelInfo	info = mModelInfoList.get(ii);
					if (info != null) {
						// Names must match exactly, including case, and the first match wins.
						if ((info.mName != null) && (info.mName.equals(modelname)))  {
							nResult = ii;
							break;
						}
					}
				}
			}
		}
		return	nResult;
	}
	public boolean addModelInfo(ModelInfo newinfo, boolean bCheck1) {
		boolean	bResult = false;
		if (newinfo != null)  {
			if (newinfo.mName != null) {
				if (newinfo.mName.length() > 0) {
					if (mModelInfoList == null) { 
						mModelInfoList = new ArrayList<ModelInfo>();
					}
					if (mModelInfoList != null) {
						boolean	bAdd = true;
						// With bCheck1 true, an entry whose name differs from the device model is
						// dropped and false is returned. With bCheck1 false, any entry with a
						// non-empty name is accepted.
						if (bCheck1) {
							bAdd = false;
							if (mName != null) {
								bAdd = mName.equals(newinfo.mName);
							}
						}
						if (bAdd) {
							AppStatics.logout("== add list" + newinfo.mName);
							int	ind = searchModelInfo(newinfo.mName);
							// A duplicate name overwrites the existing object's fields instead of
							// adding a new entry. The list size and the object's identity stay the
							// same, and the result is true.
							if (ind >= 0) {
								AppStatics.logout("== replace");
								ModelInfo	existinfo = getModelInfo(ind);
								if (existinfo != null) {
									existinfo.copyData(newinfo);
									bResult = true;
								}
							}
							else {
								AppStatics.logout("== new");
								bResult = mModelInfoList.add(newinfo);
							}
						}
					}
				}
			}
		}
		return	bResult;
	}
	public boolean save() {
		AppStatics.logout("save");
		return sirialize(false);
	}
	public boolean load() {
		AppStatics.logout("load");
		return sirialize(true);
	}
	/**
	 * Reads or writes in one fixed order: a version int, the mAppExecuteTime long, the mModelNum
	 * int and the entry count int. Each entry then follows as mDownloadData, mName, mWPSMenuType,
	 * both WPS params, m3GSettingType and both 3G params. It returns false when there is no
	 * manager, when the file does not open, or when the loaded version differs.
	 */
	@SuppressWarnings("unused")
	public boolean sirialize(boolean bLoad) {
		AppStatics.logout("sirialize "+ bLoad);
		boolean	bResult = false;
		ToolFileInOut	fileio = new ToolFileInOut();
		if (mAppDataMgr != null) {
			// The main activity serves as the Context for opening the data file.
			Context context = mAppDataMgr.mMainActivity;
			AppStatics.logout("--open");
			if (fileio.openData("datafile.dat", bLoad, context)) {
				AppStatics.logout("--read");
				int ver = 0;
				if (bLoad) {
					ver = fileio.readInt(0);
				}
				else {
					ver = mFileVersion;
					fileio.writeInt(ver);
				}
				// On load a different version skips everything below and returns false, leaving
				// the fields as they were; the file is closed either way.
				if (mFileVersion == ver) {
					AppStatics.logout("--time");
					//アプリ実行時間(mills)
					if (bLoad) {
						mAppExecuteTime = fileio.readLong(0);
					}
					else {
						fileio.writeLong(mAppExecuteTime);
					}
					AppStatics.logout("--modelnum");
					if (bLoad) {
						mModelNum = fileio.readInt(0);
					}
					else {
						fileio.writeInt(mModelNum);
					}
					AppStatics.logout("--modelinfos");
					//ModelInfo配列
					if (mModelInfoList != null) {
						if (bLoad) {
							int	nDataNum = fileio.readInt(0);
							AppStatics.logout("--modelinfo num=" + nDataNum);
							for (int ii = 0; ii < nDataNum; ii++) {
								ModelInfo	info = createModelInfo();
								if (info != null) {
									info.mDownloadData = fileio.readInt(0);
									info.mName = fileio.readString();
									info.mWPSMenuType = fileio.readInt(0);
									info.mWPSMenuParam1 = fileio.readString();
									info.mWPSMenuParam2 = fileio.readString();
									info.m3GSettingType = fileio.readInt(0);
									info.m3GSettingParam1 = fileio.readString();
									info.m3GSettingParam2 = fileio.readString();
									AppStatics.logout("+++++++++++++++++++++++++++++++++++++++++++++");
									AppStatics.logout("mDownloadData="+info.mDownloadData);
									AppStatics.logout("mName="+info.mName);
									AppStatics.logout("mWPSMenuType="+info.mWPSMenuType);
									AppStatics.logout("mWPSMenuParam1="+info.mWPSMenuParam1);
									AppStatics.logout("mWPSMenuParam2="+info.mWPSMenuParam2);
									AppStatics.logout("m3GSettingType="+info.m3GSettingType);
									AppStatics.logout("m3GSettingParam1="+info.m3GSettingParam1);
									AppStatics.logout("m3GSettingParam2="+info.m3GSettingParam2);
									AppStatics.logout("+++++++++++++++++++++++++++++++++++++++++++++");
									// Loaded entries pass the same device-model filter. A saved
									// entry for this device replaces the built-in one through
									// copyData, or is added if none exists, and every other entry
									// is discarded; a file with three entries, one matching this
									// device, leaves a single entry.
									addModelInfo(info, true);
									AppStatics.logout("-");
								}
							}
						}
						else {
							int	nDataNum = mModelInfoList.size();
							AppStatics.logout("--modelinfo num=" + nDataNum);
							// The count written is the list size, which tells load how many
							// entries follow.
							fileio.writeInt(nDataNum);
							for (int ii = 0; ii < nDataNum; ii++) {
								AppStatics.logout("-- -- " + ii);
								ModelInfo	info = mModelInfoList.get(ii);
								if (info == null) {
									AppStatics.logout("ERROR info==null");
								}
								fileio.writeInt(info.mDownloadData);
								fileio.writeString(info.mName);
								fileio.writeInt(info.mWPSMenuType);
								fileio.writeString(info.mWPSMenuParam1);
								fileio.writeString(info.mWPSMenuParam2);
								fileio.writeInt(info.m3GSettingType);
								fileio.writeString(info.m3GSettingParam1);
								fileio.writeString(info.m3GSettingParam2);
								AppStatics.logout("--");
							}
						}
					}
					bResult = true;
				}
				fileio.closeData();
			}
		}
		AppStatics.logout("sirialize  -end " + bResult);
		return	bResult;
	}
	/**
	 * A non-static inner class, so each instance needs an enclosing ModelDepend, as
	 * createModelInfo provides. mWPSMenuType selects the launch path: 1 opens the system Wi-Fi
	 * settings, 2 opens the component named by the two WPS params, and any other value launches
	 * nothing.
	 */
	public class ModelInfo {
		public int		mDownloadData;
		public String	mName;
		public int		mWPSMenuType;
		public String	mWPSMenuParam1;
		public String	mWPSMenuParam2;
		public int		m3GSettingType;
		public String	m3GSettingParam1;
		public String	m3GSettingParam2;
		public ModelInfo() {
			mDownloadData = 0;
			mName = null;
			mWPSMenuType = 0;
			mWPSMenuParam1 = null;
			mWPSMenuParam2 = null;
			m3GSettingType = 0;
			m3GSettingParam1 = null;
			m3GSettingParam2 = null;
		}
		public void releaseData() {
			mDownloadData = 0;
			mName = null;
			mWPSMenuType = 0;
			mWPSMenuParam1 = null;
			mWPSMenuParam2 = null;
			m3GSettingType = 0;
			m3GSettingParam1 = null;
			m3GSettingParam2 = null;
		}
		public void copyData(ModelInfo infoNew) {
			// Clearing first means a null source leaves every field reset. The strings are shared
			// by reference rather than duplicated.
			releaseData();
			if (infoNew != null) {
				mDownloadData = infoNew.mDownloadData;
				mName = infoNew.mName;
				mWPSMenuType = infoNew.mWPSMenuType;
				mWPSMenuParam1 = infoNew.mWPSMenuParam1;
				mWPSMenuParam2 = infoNew.mWPSMenuParam2;
				m3GSettingType = infoNew.m3GSettingType;
				m3GSettingParam1 = infoNew.m3GSettingParam1;
				m3GSettingParam2 = infoNew.m3GSettingParam2;
			}
		}
	}
}
