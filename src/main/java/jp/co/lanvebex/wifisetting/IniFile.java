package jp.co.lanvebex.wifisetting;

/**
 * Holds text of key=value lines separated by '\n' and looks values up by key.
 */
public class IniFile {
	public IniFile() {
	}
	String	mData;
	/**
	 * Null clears the data; returns whether data is now held.
	 */
	public boolean setData(String data) {
		boolean	bResult;
		mData = null;
		if (data != null) {
			mData = new String(data);
		}
		bResult = (mData != null);
		return bResult;
	}
	public long getKeyValueLong(String key, long errorvalue) {
		long lResult = errorvalue;
		String	strValue = getKeyValue(key);
		if (strValue != null) {
			// A non-numeric value returns errorvalue.
			try {
				lResult = Long.valueOf(strValue);
			} catch (NumberFormatException e) {
			}
		}
		return lResult;
	}
	public int getKeyValueInt(String key, int errorvalue) {
		int nResult = errorvalue;
		String	strValue = getKeyValue(key);
		if (strValue != null) {
			try {
				nResult = Integer.valueOf(strValue);
			} catch (NumberFormatException e) {
			}
		}
		return nResult;
	}
	/**
	 * Returns the text after key plus '=' at the start of the first line that has it, up to the
	 * next newline (a '\r' before it is left out); null when there is no data, an empty key, no
	 * match or an empty value.
	 */
	public String getKeyValue(String key) {
		String	strResult = null;
		if (mData != null) {
			int	nDataLen = mData.length();
			if (nDataLen > 0) {
				if ((key != null) && (key.length() > 0)) {
					String	strData = new String(key);
					strData += "=";
					int	nPos = mData.indexOf(strData, 0);
					while ((nPos > 0) && (mData.charAt(nPos - 1) != '\n')) {
						nPos = mData.indexOf(strData, nPos + 1);
					}
					if (nPos >= 0) {
						nPos += strData.length();
						if (nPos < nDataLen) {
							int	nPosEnd = mData.indexOf('\n', nPos);
							if (nPosEnd < nPos) {
								nPosEnd = nDataLen;
							}
							if ((nPos < nPosEnd) && (mData.charAt(nPosEnd - 1) == '\r')) {
								nPosEnd--;
							}
							if (nPos < nPosEnd) {
								strResult = new String(mData.substring(nPos, nPosEnd));
							}
						}
					}
				}
			}
		}
		return strResult;
	}
}
