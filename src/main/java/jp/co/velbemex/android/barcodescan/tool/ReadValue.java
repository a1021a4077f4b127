package jp.co.velbemex.android.barcodescan.tool;

/**
 *
 * 次の検索位置が含まれたデータオブジェクト。
 *
 */
public class ReadValue {

    /** データ*/
    public String mValue;
    /** 次の検索開始位置.*/
    public int mPos;

    /**
     * コンストラクタ。
     * @param s データ
     * @param p 次の検索開始位置
     */
    public ReadValue(String s, int p) {
        // p is the index of the delimiter that ended the value, not the index after it. Passing it
        // back as a start index still lands past the matched key.
        mValue = s;
        mPos = p;
    }

    /**
     * データを取得する。
     * @return データ
     */
    public String getValue() {
        return mValue;
    }
    /** データをセットする。 */
    public void setValue(String value) {
        mValue = value;
    }

    /**
     * 次の検索位置を取得する。
     * @return 次の検索位置
     */
    public int getPos() {
        return mPos;
    }
    /**
     * 次の検索位置をセットする。
     * @param pos 次の検索位置
     */
    public void setPos(int pos) {
        mPos = pos;
    }
}
