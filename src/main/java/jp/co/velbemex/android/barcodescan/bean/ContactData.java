/*
 * Holds one contact's name, reading, two phone numbers, mail, note, address and Twitter id, filled
 * from Intent extras, through setters, or by parsing scanned text in one of two key:value layouts.
 * Format 1 reads fields ended by ';' under the keys N, SOUND, TEL, EMAIL, NOTE, ADR and TWITTER;
 * format 2 reads fields ended by a newline under other keys. Each field is fetched with
 * Funcs.getValue, and a missing key gives "" rather than null. Any other format number leaves
 * every field null.
 */
package jp.co.velbemex.android.barcodescan.bean;

import android.content.Intent;

import jp.co.velbemex.android.barcodescan.tool.Funcs;
import jp.co.velbemex.android.barcodescan.tool.Logger;
import jp.co.velbemex.android.barcodescan.tool.ReadValue;

/**
 *
 *  QRコードの連絡先のデータクラス。
 *
 */
public class ContactData {

    /** データ：名前 */
    private String mName;
    /** データ：ふりがな */
    private String mPhonetic;
    /** データ：電話番号１ */
    private String mTel1;
    /** データ：電話番号２ */
    private String mTel2;
    /** データ：メールアドレス１ */
    private String mEmail;
    /** データ：メモ */
    private String mNote;
    /** データ：住所 */
    private String mAddress;
    /** データ：Twitter */
    private String mTwitter;

    /**
     * コンストラクタ。
     */
    public ContactData() {
    }

    /**
     * コンストラクタ。
     * @param intent QRコードの連絡先のインテント
     */
    public ContactData(Intent intent) {

        // Each field comes from a fixed extra key; an absent extra leaves that field null, unlike
        // the text constructor, which stores "".
        this.mName = intent.getStringExtra("IntentKey_ab_name");
        this.mPhonetic = intent.getStringExtra("IntentKey_ab_phonetic");
        this.mTel1 = intent.getStringExtra("IntentKey_ab_tel1");
        this.mTel2 = intent.getStringExtra("IntentKey_ab_tel2");
        this.mEmail = intent.getStringExtra("IntentKey_ab_mail");
        this.mNote = intent.getStringExtra("IntentKey_ab_note");
        this.mAddress = intent.getStringExtra("IntentKey_ab_address");
        this.mTwitter = intent.getStringExtra("IntentKey_ab_twitter");
    }

    /**
     * format picks the layout: 1 for semicolon-ended fields, 2 for newline-ended ones, and any
     * other value parses nothing.
     */
    public ContactData(int format, String text) {

        // Holds where the first TEL value ended, so the second TEL search starts past it.
        int now = 0;
        ReadValue value;

        if (format == 1) {
            // N
            value = Funcs.getValue(text, "N", 0, ';');
            if (value != null) {
                setName(value.getValue());
                Logger.d("N:" + value.getValue());
            } else {
                setName("");
            }

            // SOUND
            value = Funcs.getValue(text, "SOUND", 0, ';');
            if (value != null) {
                setPhonetic(value.getValue());
                Logger.d("SOUND:" + value.getValue());
            } else {
                setPhonetic("");
            }

            // TEL1
            value = Funcs.getValue(text, "TEL", 0, ';');
            if (value != null) {
                setTel1(value.getValue());
                Logger.d("TEL:" + value.getValue());
                // getPos is the index of the ';' that ended the value; for "TEL:111;TEL:222;" the
                // first value is "111" with pos 7, and searching from 7 finds the second TEL at 8,
                // giving "222".
                now = value.getPos();
            } else {
                setTel1("");
            }
            // TEL2
            if (now > 0) {
                value = Funcs.getValue(text, "TEL", now, ';');
                if (value != null) {
                    Logger.d("TEL:" + value.getValue());
                    setTel2(value.getValue());
                } else {
                    setTel2("");
                }
            }

            // EMAIL1
            value = Funcs.getValue(text, "EMAIL", 0, ';');
            if (value != null) {
                Logger.d("EMAIL:" + value.getValue());
                setEmail1(value.getValue());
            } else {
                setEmail1("");
            }

            // NOTE
            value = Funcs.getValue(text, "NOTE", 0, ';');
            if (value != null) {
                setNote(value.getValue());
                Logger.d("NOTE:" + value.getValue());
                // Logs each character of the note as its integer code, one log line per character.
                String str = value.getValue();
                for (int i = 0; i< str.length(); i++) {
                    int ch = str.charAt(i);
                    Logger.d("" + ch);
                }
            } else {
                setNote("");
            }

            // ADDRESS
            value = Funcs.getValue(text, "ADR", 0, ';');
            if (value != null) {
                setAddress(value.getValue());
                Logger.d("ADR:" + value.getValue());
            } else {
                setAddress("");
            }

            // TWITTER
            value = Funcs.getValue(text, "TWITTER", 0, ';');
            if (value != null) {
                setTwitter(value.getValue());
                Logger.d("TWITTER:" + value.getValue());
            } else {
                setTwitter("");
            }
        } else if (format == 2) {
            // MEMO
            value = Funcs.getValue(text, "MEMORY", 0, '\n');
            if (value != null) {
                setNote(value.getValue());
                Logger.d("MEMORY:" + value.getValue());
            } else {
                setNote("");
            }

            // NAME1
            value = Funcs.getValue(text, "NAME1", 0, '\n');
            if (value != null) {
                setName(value.getValue());
                Logger.d("NAME1:" + value.getValue());
            } else {
                setName("");
            }

            // NAME2
            value = Funcs.getValue(text, "NAME2", 0, '\n');
            if (value != null) {
                setPhonetic(value.getValue());
                Logger.d("NAME2:" + value.getValue());
            } else {
                setPhonetic("");
            }

            // TEL1
            value = Funcs.getValue(text, "TEL1", 0, '\n');
            if (value != null) {
                setTel1(value.getValue());
                Logger.d("TEL1:" + value.getValue());
            } else {
                setTel1("");
            }
            // TEL2
            value = Funcs.getValue(text, "TEL2", 0, '\n');
            if (value != null) {
                setTel2(value.getValue());
                Logger.d("TEL2:" + value.getValue());
            } else {
                setTel2("");
            }

            // EMAIL1
            value = Funcs.getValue(text, "MAIL1", 0, '\n');
            if (value != null) {
                setEmail1(value.getValue());
                Logger.d("MAIL1:" + value.getValue());
            } else {
                setEmail1("");
            }

            // ADDRESS
            value = Funcs.getValue(text, "ADD", 0, '\n');
            if (value != null) {
                setAddress(value.getValue());
                Logger.d("ADD:" + value.getValue());
            } else {
                setAddress("");
            }

            // TWITTER
            value = Funcs.getValue(text, "TWITTER", 0, '\n');
            if (value != null) {
                setTwitter(value.getValue());
                Logger.d("TWITTER:" + value.getValue());
            } else {
                setTwitter("");
            }
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPhonetic() {
        return mPhonetic;
    }

    public void setPhonetic(String phonetic) {
        this.mPhonetic = phonetic;
    }

    public String getTel1() {
        return mTel1;
    }

    public void setTel1(String tel1) {
        this.mTel1 = tel1;
    }

    public String getTel2() {
        return mTel2;
    }

    public void setTel2(String tel2) {
        this.mTel2 = tel2;
    }

    /**
     * The Email1 accessors read and write mEmail.
     */
    public String getEmail1() {
        return mEmail;
    }

    public void setEmail1(String email1) {
        this.mEmail = email1;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        this.mNote = note;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getTwitter() {
        return mTwitter;
    }

    public void setTwitter(String twitter) {
        this.mTwitter = twitter;
    }
}
