/*
 * Runs the first, explanatory screen: it embeds the explanation layout through the base class,
 * fills in its text, and starts ActivityQRExp for a result when Next is tapped. Results go through
 * the base handler first, where RESULT_CLOSE finishes this screen too. RESULT_TOP_ACTIVITY stops
 * here, because the base does not finish this class for that code. The lifecycle, key and menu
 * overrides only log and delegate, so the menu is the base Version/Exit menu.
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

/*************************************************************************
 * QR説明画面（メイン画面）のアクティビティクラス
 *
 *************************************************************************/
public class MainActivityQR extends LayoutActivityBase implements View.OnClickListener {

    //-----------------------------------------------------------------------
	//
    // クラス定数／データ型／構造体等
    //
    //-----------------------------------------------------------------------

    //ActivityQRExpからのresultを受け取る用のリクエストコード
    public static final int REQUEST_CODE_QE_EXP = 0;
    
    //-----------------------------------------------------------------------
	//
    // メソッド
    //
    //-----------------------------------------------------------------------


	/**
	 * コンストラクタ
	 */
	public MainActivityQR(){
		// Runs before onCreate, so it only logs.
		AppStatics.logout("new MainActivityQR");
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
		// Must come before setLayoutContentView, because the base onCreate sets the title and the
		// shared data fields.
		super.onCreate(savedInstanceState);
		
		//各UIとの対応付け
		setLayoutContentView(R.layout.layaout_exp);
		
		TextView expText = (TextView)findViewById(R.id.ExpTextView);
		// The explanation text comes from a string resource rather than from the shared data.
		expText.setText(R.string.lbMainQRText_ExpMsg);
		
		//「次へ」ボタン
		Button btn = (Button)findViewById(R.id.NextButton);
		// This screen has only a Next button, so onClick checks for nothing else.
		btn.setOnClickListener(this);
		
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
        AppStatics.logout("**************************** onKeyDown keyCode="+keyCode);
        // Logs the key and keeps default handling, so Back leaves this screen normally.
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
		// The base clears the menu and rebuilds its Version and Exit items each time.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Version opens the version screen, and Exit calls endApp in the base.
		return super.onOptionsItemSelected(item);
	}

	/*
	* onClick
	*/
	@Override	
	public void onClick(View view) {
		// The null guard keeps the identity check from running for a missing view.
		if ( view != null ){

			//----------------------------------------
			//｢次へ｣ボタンタップ時
			if ( view == findViewById(R.id.NextButton) ) {
				Intent intent = new Intent(this, jp.co.lanvebex.qrwifisetting.ActivityQRExp.class);
				// The result returns with request code 0, and the base handles any close code
				// before the switch runs.
				startActivityForResult(intent,REQUEST_CODE_QE_EXP);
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
		// Calling super first lets RESULT_CLOSE finish this screen, which ends the app's screen
		// stack.
		super.onActivityResult(requestCode,resultCode,data);

		switch(requestCode){
		case REQUEST_CODE_QE_EXP:
			// No further handling is needed once the base has checked the result code.
			break;
		}
	}
	
}
