/*
 * Holds one scan result: the barcode format and parsed result type from ZXing, the decoded text,
 * an image and an orientation value, set and read through plain accessors.
 */
package jp.co.velbemex.android.barcodescan.bean;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ParsedResultType;

public class QRcode {

    private BarcodeFormat mFormat;

    private ParsedResultType mType;

    private String mText;

    private Bitmap mImage;

    private int mOrientation;

    public BarcodeFormat getFormat() {
        return mFormat;
    }

    public void setFormat(BarcodeFormat format) {
        this.mFormat = format;
    }

    public ParsedResultType getType() {
        return mType;
    }

    public void setType(ParsedResultType type) {
        this.mType = type;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        // Turns every "\r\n" into "\n", so later line-based parsing sees one '\n' per line break;
        // a null text throws NullPointerException.
        mText = text.replaceAll("\r\n", "\n");
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        this.mImage = image;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }
}
