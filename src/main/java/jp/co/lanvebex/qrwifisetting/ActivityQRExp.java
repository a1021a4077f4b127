/*
 * Explains the QR step, asks the camera app for a photo and decodes a QR code from the returned
 * bitmap with ZXing. On success it stores the code text into the app data through
 * setWifiDataFromQR and then starts ActivityWifi. Control runs from the Next button to
 * startActivityForResult, back through onActivityResult, into decodeQRcode and on to the Wi-Fi
 * screen. A failed decode shows an error dialog and leaves this screen open for another try.
 */
package jp.co.lanvebex.qrwifisetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.wifisetting.AppStatics;
import jp.co.lanvebex.wifisetting.MainActivity;
import jp.co.velbemex.android.barcodescan.bean.QRcode;

/*************************************************************************
 * QRコード読み取り画面のアクティビティクラス
 *
 *************************************************************************/
public class ActivityQRExp extends MainActivity implements View.OnClickListener {

    //カメラアプリからのresultを受け取る用のリクエストコード
    public static final int REQUEST_CODE_CAMERA = 1;
    //ActivityWifiからのresultを受け取る用のリクエストコード
    public static final int REQUEST_CODE_WIFI = 2;

    //読み取ったQRコード
    private QRcode mQRcode = null;

	/**
	 * アクティビティ生成時に１回だけ呼び出される
	 * 
	 * @Param savedInstanceState
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        AppStatics.logout("onCreate");
		super.onCreate(savedInstanceState);
		
		//各UIとの対応付け
		setLayoutContentView(R.layout.layaout_exp);
		
		TextView expText = (TextView)findViewById(R.id.ExpTextView);
		expText.setText(R.string.lbQRExp_ExpMsg);
		
		//「次へ」ボタン
		Button btn = (Button)findViewById(R.id.NextButton);
		btn.setOnClickListener(this);
	}

	/*
	* onClick
	*/
	@Override	
	public void onClick(View view) {
		if ( view != null ){

			//----------------------------------------
			//｢次へ｣ボタンタップ時：カメラアプリでQRコードを撮影
			if ( view == findViewById(R.id.NextButton) ) {
				// The intent carries no output location, so the camera app hands the picture back
				// as a small bitmap in the data extra, which onActivityResult reads.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent,REQUEST_CODE_CAMERA);
			}
		}
	}

	/**
	 * サブアクティビティから処理が戻ってきた時に呼び出される
	 *  @Param  int requestCode ランチしたサブアクティビティを識別するためのコード
	 *  @Param  int resultCode 呼び出されたアクティビティの処理結果
	 *  @Param  Intent data サブアクティビティが戻り値として返すデータ
	 */	
	@Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);

		// Only camera results are handled here; a result for REQUEST_CODE_WIFI reaches just the
		// superclass handler.
		switch(requestCode){
		//撮影した写真からQRコードを読み取る
		case REQUEST_CODE_CAMERA:
			// A cancelled capture or a missing intent does nothing, so the user stays on this
			// screen.
			if ( resultCode == RESULT_OK && data != null ) {
				mQRcode = decodeQRcode(data.getParcelableExtra("data"));
				if ( mQRcode == null ) {
					ErrDispOKDialog(R.string.ErrMsg_NoQRCode, true);
				}
				else {
					//QRコードの内容をMainDataへ格納してWifi画面へ
					setWifiDataFromQR(mQRcode.getText());
					Intent intent = new Intent(this, ActivityWifi.class);
					startActivityForResult(intent,REQUEST_CODE_WIFI);
				}
			}
			break;
		}
	}

	/**
	 * 画像からQRコードを読み取る
	 *  @Param  Bitmap bmp 撮影した画像
	 *  @return  QRcode 読み取ったQRコード（読み取れなければnull）
	 */	
	private QRcode decodeQRcode(Bitmap bmp) {
		if ( bmp == null ) {
			return null;
		}
		// getPixels copies the ARGB bitmap row by row with a stride equal to the width. A 240 by
		// 240 photo therefore fills an array of 57,600 ints, which RGBLuminanceSource turns into
		// grey levels.
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		
		// HybridBinarizer picks its black and white threshold per local block rather than for the
		// whole image, which copes with uneven lighting in a photo.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			// decode throws a ReaderException subtype when no code is found or the code cannot be
			// read, which leads to the null return in the catch.
			Result result = new QRCodeReader().decode(binaryBitmap);
			QRcode qrcode = new QRcode();
			qrcode.setFormat(result.getBarcodeFormat());
			// ResultParser classifies the text into a ParsedResultType. The type is stored next to
			// the raw text, but the caller only uses the text.
			qrcode.setType(ResultParser.parseResult(result).getType());
			qrcode.setText(result.getText());
			qrcode.setImage(bmp);
			return qrcode;
		}
		catch (ReaderException e) {
			AppStatics.logout("QRcode decode error");
			return null;
		}
	}
}
