/*
 * Shows the outcome of the connection run that earlier screens left in the shared AppDataMgr
 * function data, and offers two ways out. onCreate picks one of three messages from the result
 * flags. onClick sends the top button to exitTopApp and the exit button to endApp, both inherited
 * from LayoutActivityBase.
 */
package jp.co.lanvebex.qrwifisetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.wifisetting.AppDataMgr;
import jp.co.lanvebex.wifisetting.AppStatics;

/*************************************************************************
 * 完了画面のアクティビティクラス
 *
 *************************************************************************/
public class ActivityComplet extends LayoutActivityBase implements View.OnClickListener {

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
		setLayoutContentView(R.layout.layaout_complet);
		
		//接続結果の表示
		AppDataMgr.FuncData funcData = mAppDataMgr.mFuncData;
		String msg = getString(R.string.lbComplet_NoWifi);
		// Both the overall result and the Wi-Fi flag must be true before a connection is reported;
		// the internet flag then only picks the second line. Example: mResult true,
		// mResult_WifiConnect true and mResult_InternetConnect false give the Wi-Fi line, a
		// newline and text_NoInternetConnect. If either of the first two flags is false, the
		// internet flag is ignored.
		if ( funcData.mResult && funcData.mResult_WifiConnect ) {
			msg = getString(R.string.lbComplet_Wifi) + "\n"
				+ getString(funcData.mResult_InternetConnect ? R.string.lbComplet_Internet : R.string.text_NoInternetConnect);
		}
		TextView tview = (TextView)findViewById(R.id.CompletTextView);
		tview.setText(msg);
		
		//「トップへ」ボタン
		Button btn = (Button)findViewById(R.id.TopButton);
		btn.setOnClickListener(this);
		
		//「終了」ボタン
		btn = (Button)findViewById(R.id.ExitButton);
		btn.setOnClickListener(this);
	}

	/*
	* onClick
	*/
	@Override	
	public void onClick(View view) {
		if ( view != null ){

			//----------------------------------------
			//｢トップへ｣ボタンタップ時
			if ( view == findViewById(R.id.TopButton) ) {
				exitTopApp();
			}
			
			//----------------------------------------
			//｢終了｣ボタンタップ時
			if ( view == findViewById(R.id.ExitButton) ) {
				endApp();
			}
		}
	}
}
