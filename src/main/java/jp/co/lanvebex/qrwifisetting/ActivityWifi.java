/*
 * Runs the Wi‑Fi screen: it embeds the Wi‑Fi layout, labels it with the SSID kept in the shared
 * application data, and routes the Next and Exit buttons to this activity's click handler. Next
 * tries to connect using the stored SSID, key and capability string, and shows an error dialog if
 * that returns false. The connect callback opens the completion screen for a result, and Exit ends
 * the app through endApp. The lifecycle, key and menu overrides only log and hand over to the
 * superclass.
 */
package jp.co.lanvebex.qrwifisetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.wifisetting.AppStatics;
import jp.co.lanvebex.wifisetting.MainActivity;

/*************************************************************************
 * Wifi画面のアクティビティクラス
 *
 *************************************************************************/
public class ActivityWifi extends MainActivity  implements View.OnClickListener {

    //-----------------------------------------------------------------------
	//
    // メソッド
    //
    //-----------------------------------------------------------------------

	/**
	 * コンストラクタ
	 */
	public ActivityWifi(){
		// Runs before onCreate, so nothing here may touch views; it only logs creation.
		AppStatics.logout("new ActivityWifi");
	}

	/**
	 * アクティビティが別なアクティビティ開始等で停止する時に呼び出される
	 * 
	 */	
    @Override
    protected void onSaveInstanceState(Bundle outState){
        AppStatics.logout("***> onSaveInstanceState-------------");
        super.onSaveInstanceState(outState);
    }    
    
	/**
	 * アクティビティに復旧した時に呼び出される　
	 * 
	 */	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        AppStatics.logout("***> onRestoreInstanceState-------------");
        super.onRestoreInstanceState(savedInstanceState);
    }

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
		setLayoutContentView(R.layout.layaout_wifi);
		
		//「次へ」ボタン
		Button btn = (Button)findViewById(R.id.NextButton);
		// findViewById finds these buttons only because setLayoutContentView already set the
		// content view. Both buttons share this activity as listener, and onClick tells them apart
		// by comparing view identity.
		btn.setOnClickListener(this);
		
		//「終了」ボタン
		btn = (Button)findViewById(R.id.ExitButton);
		btn.setOnClickListener(this);
		
		TextView tview = (TextView)findViewById(R.id.textExpView2);
		// If mWifi_ssid is null, Java string concatenation shows the label followed by the text
		// "null".
		tview.setText(this.getString(R.string.lbMain_SSID)+mMainData.mWifi_ssid);
	}

	/**
	 * アクティビティ開始時
	 * 
	 */	
	@Override
	public void onStart(){
        AppStatics.logout("onStart");
        //スーパークラスのメソッドを必ず呼び出す（必須）
        super.onStart();
	}
   
    /**
     * アクティビティ停止時
     * 
     */ 
	@Override
    public void onStop(){
        AppStatics.logout("onStop");
        //スーパークラスのメソッドを必ず呼び出す（必須）
        super.onStop();
    }
    
    /**
     * アクティビティ破棄時
     * 
     */  
	@Override
    protected void onDestroy(){
    	AppStatics.logout("onDestroy");
        //スーパークラスのメソッドを必ず呼び出す（必須）
        super.onDestroy();
    }

	/**
	 * 再開時に呼び出される
	 * 
	 * 	*/	
	@Override
	protected void onResume() {
        AppStatics.logout("onResume");
		super.onResume();
	}

	/**
	 * キーが押された
	 * @param keyCode 押されたキーのコード 
	 * @return
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs each key code and then returns the superclass result, so Back and every other key
        // keep their default handling.
        AppStatics.logout("**************************** onKeyDown keyCode="+keyCode);
        return super.onKeyDown(keyCode, event);
    }
	
	/*
	 * OPTION MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/*
	* onClick
	*/
	@Override	
	public void onClick(View view) {
		// The null guard keeps the identity checks below from running for a missing view.
		if ( view != null ){

			//----------------------------------------
			//｢次へ｣ボタンタップ時
			if ( view == findViewById(R.id.NextButton) ) {
				// Passes the three shared fields as they stand. A false result logs and shows the
				// cancelable unknown-error dialog, while true does nothing more in this handler.
				if ( ConnectWifi(mMainData.mWifi_ssid,mMainData.mWifi_key,mMainData.mWifi_Capabilit) != true ){
					AppStatics.logout("ConnectWifi Err");
					ErrDispOKDialog(R.string.ErrMsg_Unknown, true);
				}
			}
			
			//----------------------------------------
			//｢終了｣ボタンタップ時
			if ( view == findViewById(R.id.ExitButton) ) {
				// This check is separate from the Next branch, so a view matching neither button
				// is simply ignored.
				endApp();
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
		// The superclass runs first, so any result-code handling it does happens before the
		// request-specific switch below.
		super.onActivityResult(requestCode,resultCode,data);

		switch(requestCode){
		// Nothing extra is done for the completion screen's result.
		case REQUEST_CODE_COMPLET:
			break;
		}
	}
	
	//----------------------------------------------------
	//Wifi接続成功時の処理
	@Override
	protected boolean CallBackProc_CONNECT_ALL(){
		//完了画面へ
        Intent intent = new Intent(this, ActivityComplet.class);
        // REQUEST_CODE_COMPLET ties the completion screen's result back to onActivityResult here.
        startActivityForResult(intent,REQUEST_CODE_COMPLET);
		// Returns true once the completion screen has been started.
		return true;
        
	}
}
