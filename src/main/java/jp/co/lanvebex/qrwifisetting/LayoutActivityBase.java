/*
 * Base activity for the QR Wi‑Fi screens. It sets the title, fetches the shared MainData
 * application object and its data manager, embeds each screen's layout inside a common main
 * layout, and provides OK dialogs plus a Version/Exit options menu. Closing is coordinated by
 * result codes: exitApp finishes with RESULT_CLOSE and exitTopApp with RESULT_TOP_ACTIVITY, and
 * onActivityResult passes the same code on and finishes. A close therefore unwinds through each
 * stacked screen that reaches this handler, while a top-screen return stops at MainActivityQR.
 */
package jp.co.lanvebex.qrwifisetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.velbemex.android.barcodescan.ad.VersionInfoActivity;
import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.wifisetting.AppDataMgr;
import jp.co.lanvebex.wifisetting.AppStatics;

public class LayoutActivityBase extends Activity {
	
    //-----------------------------------------------------------------------
    //
    //  定数 
    //
    //-----------------------------------------------------------------------
	public static final int RESULT_CLOSE = -999;				//「終了」で終了
	/**
	 * Both codes are negative and differ from RESULT_OK (-1), RESULT_CANCELED (0) and user codes
	 * starting at RESULT_FIRST_USER (1), so they cannot be mistaken for ordinary results.
	 */
	public static final int RESULT_TOP_ACTIVITY = -998;			//トップ画面に戻る

	/**
	 * These IDs are both added as menu item IDs in AddMenuItem and switched on in
	 * onOptionsItemSelected, so they must stay distinct.
	 */
	public static final int MENU_ITEM_COM_VERSION	=  1;		//バージョン画面
	public static final int MENU_ITEM_COM_EXIT		=  2;		//「終了」で終了
	
    //アプリケーション共通データへのポインタ
    protected AppDataMgr mAppDataMgr = null;
    /**
     * Null until onCreate runs; it is set from the Application object there.
     */
    protected MainData mMainData = null;
    

	/**
	 * LayoutActivityBase
	 * コンストラクタ
	 */	
	public LayoutActivityBase() {
		AppStatics.logout("new LayoutActivityBase");
	    
	}
	
	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 *            状態保存用のデータ
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    AppStatics.logout("onCreate");
		super.onCreate(savedInstanceState);

		setTitle(R.string.app_name);
	    
		//共通データ管理クラスを取得
		mMainData = (MainData)getApplication();
		// The cast just above needs the application class to be MainData, or it throws
		// ClassCastException. Subclasses may use both fields only after calling super.onCreate.
		mAppDataMgr = mMainData.GetAppDataMgr();
	}
    
    /*****************************************************************
     * onActivityResult
     * サブアクティビティから処理が戻ってきた時に呼び出される
     *  @Param  int requestCode ランチしたサブアクティビティを識別するためのコード
     *  @Param  int resultCode 呼び出されたアクティビティの処理結果
     *  @Param  Intent data サブアクティビティが戻り値として返すデータ
     ******************************************************************/
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){

    	//アプリ終了
    	if ( resultCode == RESULT_CLOSE ){	
	        // Passing RESULT_CLOSE on means the parent's onActivityResult gets it too. For
	        // example, Exit on a third screen finishes the third, then the second, then the first.
	        setResult(RESULT_CLOSE);
	        finish();
    	}
    	
    	//メイン画面に戻る
    	if ( resultCode == RESULT_TOP_ACTIVITY ){	
    		// The top screen stays open while every screen above it finishes with the same code,
    		// so the return ends at MainActivityQR.
    		if ( (this instanceof MainActivityQR)==false ){
		        setResult(RESULT_TOP_ACTIVITY);
		        finish();
    		}
    	}
    }
    
	/*
	* OPTION MENU 
	*/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops the two items from being added again each time the menu is
		// prepared.
		menu.clear();
		
		/*
		 * 各画面でのオプションメニューイテムはここに設定
		 */
		{
			AddMenuItem(menu,LayoutActivityBase.MENU_ITEM_COM_VERSION);
			AddMenuItem(menu,LayoutActivityBase.MENU_ITEM_COM_EXIT);
		}
		// Returning true lets the menu be shown.
		return true;
	}
	
	/******************************************************************
	 * setLayoutContentView
	 * メイン画面に子レイアウトを埋め込む
	 *  @Param  int layoutID レイアウトリソースファイルのリソースID
	 *  @return  boolean true=成功,false=失敗
	 ******************************************************************/
	@SuppressWarnings("deprecation")
	protected boolean setLayoutContentView( int layoutID ){
		
		// Inflates the shared main layout that acts as the frame for every screen.
		View convertView = this.getLayoutInflater().inflate(R.layout.layaout_main, null);
		View uiView = this.getLayoutInflater().inflate(layoutID, null);
		
		LinearLayout LayView = (LinearLayout)convertView.findViewById(R.id.UILayout);
		// Removes whatever the UILayout container already holds, so only the given screen layout
		// sits inside it.
		LayView.removeAllViews();
		LayView.addView(uiView);
		// FILL_PARENT, the deprecated name that the annotation silences, makes the embedded layout
		// fill the container in both directions.
		uiView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Once this runs, findViewById can reach the embedded layout's views. Calling the method
		// again replaces the whole view tree.
		this.setContentView(convertView);
	
		// There is no failure path; the result is always true.
		return true;
	}
    
	public void endApp(){
		// endApp just calls exitApp, so subclasses can override the exit behaviour at this one
		// point.
		exitApp();
	}
	
	public void exitApp(){
		setResult(RESULT_CLOSE);
		// The caller's onActivityResult then gets RESULT_CLOSE and keeps the close chain going.
		finish();
	}
	
	public void exitTopApp(){
		setResult(RESULT_TOP_ACTIVITY);
		// The callers then finish one by one until the chain reaches MainActivityQR.
		finish();
	}
	
	/******************************************************************
	 * DispOKDialog
	 * @Param  String pstrTitle  今は使っていない
	 * @Param  String pstrMsg  ダイアログに表示するメッセージ
	 * @Param  int piIcon  今は使っていない
	 * @Param  boolean pblCancelable　キャンセル可能にするならtrue 
	 ******************************************************************/
	//メッセージダイアログ（OK)
	public void DispOKDialog( String pstrTitle,String pstrMsg,int piIcon , boolean pblCancelable ){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage(pstrMsg);
        // When false, the Back key cannot dismiss the dialog; only the OK button can.
        builder.setCancelable(pblCancelable);
        builder.setNegativeButton(R.string.okay_action, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					// Cancelling dismisses the dialog, and nothing else happens after OK.
					dialog.cancel();
			}} );
       builder.show();
	}

	/******************************************************************
	 * DispOKDialog
	 * @Param  int iTitle  今は使っていない
	 * @Param  int piMsg  ダイアログに表示するメッセージのリソースID
	 * @Param  int piIcon  アイコンのリソースID
	 * @Param  boolean pblCancelable　キャンセル可能にするならtrue 
	 ******************************************************************/
	//メッセージダイアログ（OK)
	public void DispOKDialog( int iTitle,int piMsg,int piIcon , boolean pblCancelable ){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage(piMsg);
        builder.setCancelable(pblCancelable);
        // This overload shows the given icon, while the String overload never sets one.
        builder.setIcon(piIcon);
        builder.setNegativeButton(R.string.okay_action,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
			}});
       builder.show();
	}
	
	/******************************************************************
	 * ErrDispOKDialog
	 * @Param  int piMsg  ダイアログに表示するメッセージのリソースID
	 * @Param  boolean pblCancelable　キャンセル可能にするならtrue 
	 ******************************************************************/
	//エラーメッセージダイアログ（OK)
	public void ErrDispOKDialog( int piMsg, boolean pblCancelable ){
		// Turns the resource ID into text and then uses the String overload.
		String Msg = getString(piMsg);
		ErrDispOKDialog(Msg,pblCancelable);
	}
	
	//エラーメッセージダイアログ（OK)
	public void ErrDispOKDialog( String piMsg, boolean pblCancelable ){
		String MsgTitle = getString(R.string.text_error); 
		// The error title and an icon of 0 are passed along, but the String overload sets only the
		// message, cancelability and OK button.
		DispOKDialog(MsgTitle,piMsg,0,pblCancelable);
	}

	/******************************************************************
	 * AddMenuItemMain
	 * オプションメニューに項目を追加する
	 * @Param  Menu メニューハンドル
	 * @Param  int menuID
	 * @Param  int RIDTitle　タイトル文字列のリソースID
	 * @Param  int RIDIcon　アイコンのリソースID（-1ならアイコンなし）
	 ******************************************************************/
	public boolean AddMenuItemMain(Menu menu,int menuID,int RIDTitle,int RIDIcon){
		String szTitle;

		szTitle	= this.getString(RIDTitle);
		
		// Every item goes into group 0 with order 0, so the items keep the order in which they are
		// added.
		MenuItem	item0 = menu.add(0,menuID,0,szTitle);
		
		// -1 is the "no icon" sentinel, so any other value is treated as a drawable resource ID.
		if (RIDIcon != -1 ) {
			item0.setIcon(RIDIcon);
		}
		
		return true;
	}
	
	/******************************************************************
	 * AddMenuItem
	 * オプションメニューに項目追加。
	 * @Param  Menu メニューハンドル
	 * @Param  int menuID
	 ******************************************************************/
	public boolean AddMenuItem(Menu menu,int menuID){
		int RIDTitle = -1;
		// Neither case sets an icon, so both menu items reach AddMenuItemMain with -1 and show no
		// icon.
		int RIDIcon = -1;
		
		//メニュー項目を作成
		switch(menuID){
		case LayoutActivityBase.MENU_ITEM_COM_VERSION:
			RIDTitle = R.string.menu_item_version;
			break;
			
		case LayoutActivityBase.MENU_ITEM_COM_EXIT:
			RIDTitle = R.string.menu_item_exit;
			break;
			
		default:
			// An unknown ID adds nothing and returns false.
			return false;
		}
		
		return AddMenuItemMain(menu,menuID,RIDTitle,RIDIcon);
		
	}

	
	/******************************************************************
	 * onOptionsItemSelected
	 * オプションメニュー項目が選択された時
	 * @Param  MenuItem 
	 * @return boolean
	 ******************************************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		int id = item.getItemId();
		switch (id) {
		
		case LayoutActivityBase.MENU_ITEM_COM_VERSION:
			{
				//バージョン画面へ
				Intent intent = new Intent(getApplicationContext(), VersionInfoActivity.class);
				// Started without a result, so finishing the version screen does not pass through
				// the onActivityResult close chain.
				startActivity(intent);
				break;
			}
		case LayoutActivityBase.MENU_ITEM_COM_EXIT:
			//アプリ終了
			endApp();
			break;
		default:
			break;
		}
		

		// Returns true for every item, including IDs that match no case.
		return true;
	}
	
}
