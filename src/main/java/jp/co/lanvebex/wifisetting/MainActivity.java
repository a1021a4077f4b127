/*
 * Drives Wi-Fi setup from an activity: UI calls such as ConnectWifi, CheckConnectWifi or a return
 * from WPS in onResume fill the shared AppDataMgr.FuncData job and call start, which shows a
 * spinner and runs this activity's run method on a new thread. run switches Wi-Fi on when the job
 * needs it, then dispatches on the job's function type to connect, check connectivity, download or
 * refresh the SSID list, and writes the outcome back into FuncData. When it ends it posts message
 * 0 to TickHandler, which on the UI thread dismisses the spinner and, unless the job was
 * cancelled, saves the SSID and key or refreshes the list. Cancellation is a sticky mCanceled flag
 * that the worker loops poll; onStop, onDestroy or a dismissed spinner set it, and start clears
 * it. sendCommand reuses the same handler message to request a connectivity check or the router
 * page.
 */
package jp.co.lanvebex.wifisetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.lanvebex.android.qrdewifi.R;
import jp.co.lanvebex.qrwifisetting.LayoutActivityBase;

public class MainActivity extends LayoutActivityBase implements Runnable, View.OnClickListener {

    /**
     * Phase identifiers for mAppPhase; in this class they are only read back through getAppPhase.
     */
    public	final static int  PHASE_UNKNOWN           = 0;
    public	final static int  PHASE_TOPMENU           = 1;
    public	final static int  PHASE_SSIDLIST          = 2;
    public	final static int  PHASE_INPUTKEY          = 3;
    public	final static int  PHASE_3GSETTING         = 4;
    public	final static int  PHASE_WPSSETTING        = 5;
    public	final static int  PHASE_EASYSETTING       = 7;

    /**
     * Item prefixes for QR text; setWifiDataFromQR looks up the SSI, ENC and PSW ones through
     * getQRItem.
     */
    private final static String QR_ITEM_DEV = "DEV:";
    private final static String QR_ITEM_ENC = "ENC:";
    private final static String QR_ITEM_PSW = "PSW:";
    private final static String QR_ITEM_SSI = "SSI:";

    public  final static int REQUEST_CODE_COMPLET = 0;                // 完了画面へ遷移.

    /**
     * Created on the UI thread in onResume, so its messages are handled there; while it is null,
     * sendCommand drops commands and run posts no completion message.
     */
    private TickHandler mTickHandler = null ;
    /**
     * Spinner for the running job; isThreadFuncCanceled reads an existing spinner that is no
     * longer showing as a user cancel.
     */
    private ProgressDialog mProgressDialog = null ;
    /**
     * Sticky cancel flag read by the worker loops through isThreadFuncCanceled; set by onStop,
     * onDestroy and a dismissed spinner, cleared only by start.
     */
    private boolean mCanceled = false ;
    private EditText mEditText_KeyInput = null ;

    private ViewTopMenu     mViewTopMenu = null ;
    private ViewSSIDList    mViewSSIDList = null ;
    private ViewInputKey    mViewInputKey = null ;
    private View3GSetting   mView3GSetting = null ;
    private ViewEasySetting mViewEasySetting = null ;

    public  int      mAppPhase = PHASE_UNKNOWN ;
    public  final static int EXECPHASE_UNKNOWN = 0 ;
    public  final static int EXECPHASE_WPS = 1 ;
    /**
     * Saved and restored with the instance state; when it is EXECPHASE_WPS at onResume a post-WPS
     * connect job may start, otherwise onResume and the end of every CONNECT_ALL job set it back
     * to EXECPHASE_UNKNOWN.
     */
    public	int      mAppExecPhase = EXECPHASE_UNKNOWN ;

    /**
     * SSID compared with the current one on return from WPS; null on either side counts as a
     * change.
     */
    public	String   mCurrentSSID = null ;

    int    mCreateNum = 0 ;
    /**
     * 1 while run is executing on the worker thread, 0 otherwise; start refuses a new job while it
     * is nonzero.
     */
    int    mThreadExecuteFlag = 0 ;
    boolean mDayfirstexecute = false ;

    public final static int COMMANDTYPE_UNKNOWN = 0 ;
    public final static int COMMANDTYPE_AUTOSETTING = 1 ;
    public final static int COMMANDTYPE_MANUALSETTING = 2 ;
    public final static int COMMANDTYPE_3GSETTING = 3 ;
    public final static int COMMANDTYPE_INETCONNECTCHECK = 4 ;
    public final static int COMMANDTYPE_TOPMENU = 5 ;
    public final static int COMMANDTYPE_ROUTERSETTING = 7 ;

    /**
     * Pending command handed from sendCommand, or reset by run, to TickHandler, which reads and
     * clears these three fields.
     */
    private int    mCommandType = COMMANDTYPE_UNKNOWN ;
    private int    mCommandParam1 = 0 ;
    private int    mCommandParam2 = 0 ;

    private Button mButton_PPPoESetting = null ;
    private Button mButton_ConnectCheck = null ;
    private int    mConnectCheckMode = 0 ;
    private Button mButton_End = null ;
    private AlertDialog mDlg_ConnectError = null ;
    private Button mButton_RouterSetting = null ;
    private Button mButton_Cancel = null ;


    public MainActivity()
    {
        AppStatics.logout( "new MainActivity" ) ;
        AppStatics.logout( "mAppExecPhase = " + mAppExecPhase ) ;
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        AppStatics.logout( "***> onSaveInstanceState-------------" ) ;


        super.onSaveInstanceState( outState ) ;
        // The key must match the one read back in onRestoreInstanceState.
        outState.putInt( "mAppExecPhase" , mAppExecPhase ) ;
        AppStatics.logout( "put mAppExecPhase = " + mAppExecPhase ) ;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        AppStatics.logout( "***> onRestoreInstanceState-------------" ) ;


        super.onRestoreInstanceState( savedInstanceState ) ;
        // getInt yields 0, which is EXECPHASE_UNKNOWN, when the key is absent.
        mAppExecPhase = savedInstanceState.getInt( "mAppExecPhase" ) ;
        AppStatics.logout( "get mAppExecPhase = " + mAppExecPhase ) ;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        AppStatics.logout( "onCreate" ) ;

        super.onCreate( savedInstanceState ) ;
        // Registers this activity in the shared data manager; showSelectBox,
        // showSelectBox_PPPoE_Internet and TickHandler reach the activity through this field.
        mAppDataMgr.mMainActivity = this;
    }

    @Override
    public void onStart()
    {
        AppStatics.logout( "onStart" ) ;
        super.onStart() ;
    }


    @Override
    public void onStop() {
        AppStatics.logout( "onStop" ) ;
        // Cancels any running job: each worker loop sees mCanceled at its next
        // isThreadFuncCanceled check, and run then clears mExecuteing so the handler skips
        // completion work.
        mCanceled=true ;
        super.onStop() ;
    }

    @Override
    protected void onDestroy()
    {
        AppStatics.logout( "onDestroy" ) ;
        AppStatics.logout( "mAppExecPhase = " + mAppExecPhase ) ;
        super.onDestroy() ;
        // Set after super.onDestroy; a job still running stops at its next cancel check and its
        // completion skips result handling.
        mCanceled=true ;
    }

    @Override
    protected void onResume()
    {
        AppStatics.logout( "onResume" ) ;
        AppStatics.logout( "mAppExecPhase = " + mAppExecPhase ) ;

        super.onResume() ;
        // A new handler is made on each resume, on the UI thread, so run's completion message and
        // sendCommand's messages are handled on that thread.
        mTickHandler = new TickHandler();
        mTickHandler.mActibity = this ;

        // Back from WPS: if the current SSID differs from mCurrentSSID, or either is null, a
        // CONNECT_ALL job verifies the new connection; an unchanged SSID just ends the WPS phase.
        // For example mCurrentSSID "A" and current "B" starts the job, while "A" and "A" does not.
        if( mAppExecPhase == EXECPHASE_WPS )
        {
            // wps to wifi.
            AppStatics.logout( "------------------------+++++++ -> connect " ) ;

            String ssid = mAppDataMgr.mWifiSetting.getCurrentSSID();
            AppStatics.logout( "==== RET WPS  ssid=" + ssid ) ;


            boolean bChanged = true ;
            if( (mCurrentSSID != null) && (ssid != null) && mCurrentSSID.equals(ssid) )bChanged = false ;
            AppStatics.logout( "ssidChanged = " + bChanged ) ;

            if( bChanged )
            {
                // Mode 1 makes conncet_wifi poll for the network WPS joined instead of connecting
                // itself, and makes run skip its initial disconnect.
                mAppDataMgr.mFuncData.mWPSAfterMode = 1 ;
                start( AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL ) ;
            }
            else
            {
                mAppExecPhase = EXECPHASE_UNKNOWN ;
            }
        }
        else {
            mAppExecPhase = EXECPHASE_UNKNOWN ;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppStatics.logout( "**************************** onKeyDown keyCode=" + keyCode ) ;


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        return super.onCreateOptionsMenu( menu ) ;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        return super.onPrepareOptionsMenu( menu ) ;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        return super.onOptionsItemSelected( item ) ;
    }

    /**
     * Starts a connectivity-check job; TickHandler calls this for COMMANDTYPE_INETCONNECTCHECK.
     */
    public void checkInternetConnect()
    {
        start( AppDataMgr.FuncData.FUNCTYPE_CONNECTCHECK_WIFI ) ;
    }

    /**
     * Opens the router admin page if it answers, otherwise shows the no-router message; the probe
     * runs on its own thread outside start and run, so it shows no spinner and ignores
     * mThreadExecuteFlag.
     */
    public void routerSetting() {
        // 通信はUIスレッドでは行えないので、確認は別スレッドで行い結果をUIスレッドで表示する
        new Thread( new Runnable() {
            @Override
            public void run() {
                boolean fRouter = false ;

                int num = 5 ;
                // Up to five probes; the first one that reaches the router decides that the page opens.
                while( 0<num && ! fRouter )
                {
                    // ルーター管理画面への接続を確認
                    fRouter = HttpAccess.canConnect( AppStatics.mRouterPageUrl ) ;
                    --num ;
                }

                final boolean fResult = fRouter ;
                // Both outcomes touch the UI, so they are posted back to the UI thread.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if( fResult )
                        {
                            Tools.openURL( MainActivity.this, AppStatics.mRouterPageUrl );
                        }
                        else
                        {
                            DlgFactory.showMsgBox( MainActivity.this, MainActivity.this.getString( R.string.text_NoRouterManage ), null );
                        }
                    }
                } ) ;
            }
        } ).start() ;

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult( int req_code, int res_code, Intent intent )
    {
        super.onActivityResult( req_code, res_code, intent );
        // REQUEST_CODE_COMPLET is matched but causes no action.
        switch (req_code) {
            case REQUEST_CODE_COMPLET:
                // 完了画面.
                break ;
        }
    }

    /**
     * Starts a normal, non-WPS connect job for the given network. The returned value reflects only
     * the argument checks and exceptions; start's own false, for instance while a job is running,
     * is not passed on.
     */
    protected boolean ConnectWifi( String ssid, String key, String Capabilit )    // 接続
    {
        boolean ret = true ;
        try
        {
            // Null checks come first; any empty argument then also returns false without starting
            // a job.
            if( ssid == null || key == null || Capabilit == null )return false ;
            if( 0<ssid.length() && 0<key.length() && 0<Capabilit.length() )
            {
                // 接続開始
                mAppDataMgr.mFuncData.mSSID_Input = ssid ;
                mAppDataMgr.mFuncData.mKey_Input = key ;
                mAppDataMgr.mFuncData.mWPSAfterMode = 0 ;

                // The capability text is wrapped in brackets, e.g. "WPA2-PSK" becomes
                // "[WPA2-PSK]".
                mAppDataMgr.mFuncData.mCapabilities_Input = "[" + Capabilit + "]" ;

                start( AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL ) ;
            }
            else
            {
                ret = false ;
            }
        }
        catch( Exception e )
        {
            ret = false ;
        }
        return ret ;
    }

    /**
     * True once start has been called without throwing; start returning false, e.g. while a job
     * runs, still yields true.
     */
    protected boolean CheckConnectWifi()    // intetnet check
    {
        boolean ret = false ;
        try
        {
            start( AppDataMgr.FuncData.FUNCTYPE_CONNECTCHECK_WIFI ) ;
            ret = true ;
        }
        catch( Exception e )
        {

        }
        return ret ;
    }

    /**
     * Hook run by TickHandler after an uncancelled CONNECT_ALL job, after the SSID and key are
     * saved; the handler ignores the returned value.
     */
    protected boolean CallBackProc_CONNECT_ALL() // callback from MainActivity
    {
        return true ;
    }
    /**
     * Hook run by TickHandler after an uncancelled connectivity-check job; the returned value is
     * ignored.
     */
    protected boolean CallBackProc_CONNECTCHECK_WIFI() // callback from MainActivity
    {
        return true ;
    }

    /**
     * Shows a message dialog whose OK opens the test web page and ends the app through endApp, and
     * whose Cancel only logs; returns true once the dialog is shown.
     */
    public boolean showSelectBox( String strMsg, String strTitle )
    {
        AlertDialog.Builder ab = new AlertDialog.Builder( this );
        if( strTitle != null )
        {
            ab.setTitle( strTitle );
        }

        LinearLayout
                layoutMain = new LinearLayout( this );
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setGravity( Gravity.CENTER );
        ab.setView(layoutMain);

        TextView
                text = new TextView( this ) ;
        text.setText( strMsg );

        // The message fills the dialog width, with 5-pixel margins on each side.
        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );

        lp.bottomMargin = 5 ;
        lp.topMargin = 5 ;
        lp.leftMargin = 5 ;
        lp.rightMargin = 5 ;

        text.setLayoutParams( lp );
        layoutMain.addView( text );

        ab.setPositiveButton( getString(R.string.text_Ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppStatics.logout( "ok" ) ;

                // Opens the page through the activity registered in onCreate; with no data manager
                // neither the page nor endApp runs.
                if( mAppDataMgr != null )
                {
                    Tools.openURL( mAppDataMgr.mMainActivity, AppStatics.mTestWebPageUrl );
                    endApp() ;
                }

            }
        }
        ) ;
        ab.setNegativeButton( getString(R.string.text_Cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppStatics.logout( "cancel" ) ;
            }
        }
        );

        AlertDialog dlg = ab.create() ;
        dlg.show() ;

        return true ;
    }


    /**
     * Asks whether to open the router page, using the no-internet message and no title.
     */
    public boolean showSelectBox_PPPoE_Internet() {
        return mAppDataMgr.mMainActivity.showSelectBox_RouterSetting( getString( R.string.text_NoInternetConnectRouter ), null ) ;
    }

    /**
     * Same layout as showSelectBox, but OK runs routerSetting instead of opening the test page and
     * ending the app.
     */
    public boolean showSelectBox_RouterSetting( String strMsg, String strTitle )
    {
        AlertDialog.Builder ab = new AlertDialog.Builder( this );
        if( strTitle != null )
        {
            ab.setTitle( strTitle );
        }

        LinearLayout
                layoutMain = new LinearLayout( this );
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setGravity( Gravity.CENTER );
        ab.setView(layoutMain);

        TextView
                text = new TextView( this ) ;
        text.setText( strMsg );

        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );

        lp.bottomMargin = 5 ;
        lp.topMargin = 5 ;
        lp.leftMargin = 5 ;
        lp.rightMargin = 5 ;

        text.setLayoutParams( lp );
        layoutMain.addView( text );

        ab.setPositiveButton( getString(R.string.text_Ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppStatics.logout( "ok" ) ;

                routerSetting() ;
            }
        }
        ) ;
        ab.setNegativeButton( getString(R.string.text_Cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppStatics.logout( "cancel" ) ;
            }
        }
        );

        AlertDialog dlg = ab.create() ;
        dlg.show() ;

        return true ;
    }


    // QRコードの文字列からWi-Fiの設定値を取得してMainDataへ格納
    public void setWifiDataFromQR( String qrtext )
    {
        // Each field is null when its item is missing from the text, and empty when the item has
        // no value, as in "PSW:;".
        mMainData.mWifi_ssid = getQRItem( qrtext, QR_ITEM_SSI ) ;
        mMainData.mWifi_Capabilit = getQRItem( qrtext, QR_ITEM_ENC ) ;
        mMainData.mWifi_key = getQRItem( qrtext, QR_ITEM_PSW ) ;
    }

    // 項目名の後から次の「;」、改行、文字列の終わりまでが値（項目がなければnull）
    private static String getQRItem( String qrtext, String item )
    {
        // The first occurrence of the prefix is used. For "SSI:home;ENC:WPA;PSW:abc" and "PSW:",
        // the prefix is at 17, start becomes 21 and end runs to the text end at 24, giving "abc";
        // for "SSI:" the scan stops at the ';' at 8, giving "home".
        int start = qrtext.indexOf( item ) ;
        if( start < 0 )return null ;
        start += item.length() ;
        int end = start ;
        while( end < qrtext.length() && ";\r\n".indexOf( qrtext.charAt( end ) ) < 0 )++end ;
        return qrtext.substring( start, end ) ;
    }

    public int getAppPhase()
    {
        return mAppPhase ;
    }


    //--------------------------------------------------------------------------------






    public boolean isThreadFuncCanceled()
    {
        // Polled from the worker thread: the job counts as cancelled once mCanceled is set, or
        // when the spinner exists but is no longer showing, e.g. dismissed by the back key; that
        // second case also sets mCanceled, so the answer stays true until start resets it.
        boolean ret = false ;
        if( mCanceled )
        {
            ret = true ;
        }
        else
        {
            if( (mProgressDialog != null) && (mProgressDialog.isShowing() == false) )
            {
                ret = true ;
                mCanceled = true ;
            }
        }

        AppStatics.logout( "isCancel -- " + ret ) ;
        return ret ;
    }

    /**
     * Polls up to six rounds for the device being on funcData.mSSID_Input and reaching the test
     * web page, stopping early when both hold or on cancel. Each round sleeps 2 s, then 1.5 s
     * after a failed web probe or 4 s after an SSID mismatch, plus 4 s at the round end, so a
     * mismatched round takes about 10 s. A null funcData returns false and writes no results.
     */
    private boolean connectCheck( final AppDataMgr.FuncData funcData )
    {
        boolean result = true ;

        if( funcData != null )
        {

            int num ;

            boolean rs = false ;
            boolean fRouter = false ;
            boolean fInternet = false ;

            final WifiSetting wifiSetting = mAppDataMgr.mWifiSetting ;

            num = 6 ;
            // A null wifiSetting or SSID skips every round, so both stored flags stay false.
            while( 0<num && isThreadFuncCanceled() == false && wifiSetting != null && funcData.mSSID_Input!=null )
            {
                try
                {
                    Thread.sleep( 2000 ) ;
                }
                catch( InterruptedException e )
                {
                    AppStatics.logout( "exception!! --a" ) ;
                }

                // Reset each round, so the stored flags describe the last round only, not an
                // earlier success.
                fInternet = false ;
                fRouter = false ;

                // Wi-Fiが有効か確認
                rs = mAppDataMgr.mWifiSetting.isEnableWifi() ;

                if( rs )
                {
                    //SSIDを取得できますか、アクセスポイントと一致を確認

                    String currentSSID = mAppDataMgr.mWifiSetting.getCurrentSSID() ;

                    if( currentSSID != null )
                    {
                        AppStatics.logout( "currentSSID = " + currentSSID + " SelectSSID = " + funcData.mSSID_Input ) ;

                        if( currentSSID.equals( funcData.mSSID_Input ) )
                        {
                            fRouter = true ;
                            AppStatics.logout( "connectCheck OK currentSSID" ) ;

                        }
                        else
                        {
                            AppStatics.logout( "connectCheck No currentSSID" ) ;

                        }
                    }
                    else
                    {
                        AppStatics.logout( "ERROR currentSSID = null" ) ;
                    }


                    if( fRouter )
                    {
                        // インターネット接続を実行
                        fInternet = HttpAccess.canConnect( AppStatics.mTestWebPageUrl ) ;
                        if( fInternet )
                        {
                            AppStatics.logout( "connectCheck OK Internet" ) ;

                        }
                        else
                        {
                            try
                            {
                                // Checked before each sleep so a cancel does not wait out the
                                // delay; break leaves the round loop with the current flags.
                                if( this.isThreadFuncCanceled() )
                                {
                                    break ;
                                }
                                Thread.sleep( 1500 ) ;
                            }
                            catch( InterruptedException e )
                            {
                                AppStatics.logout( "exception!! --a" ) ;
                            }
                        }

                    }
                    else
                    {
                        try
                        {
                            if( this.isThreadFuncCanceled() )
                            {
                                break ;
                            }
                            Thread.sleep( 4000 ) ;
                        }
                        catch( InterruptedException e )
                        {
                            AppStatics.logout( "exception!! --a" ) ;
                        }
                    }

                }

                // Both flags true ends polling early; otherwise a cancel ends it before the
                // round-end sleep.
                if( fRouter && fInternet )break ;
                if( isThreadFuncCanceled() )break ;

                try
                {
                    if( this.isThreadFuncCanceled() )
                    {
                        break ;
                    }
                    Thread.sleep( 4000 ) ;
                }
                catch( InterruptedException e )
                {
                    AppStatics.logout( "exception!! --a" ) ;
                }
                --num ;
            }

            // mResult marks the check as finished, not as successful; the two flags carry the
            // outcome.
            funcData.mResult = true ;
            funcData.mResult_WifiConnect = fRouter ;
            funcData.mResult_InternetConnect = fInternet ;

            AppStatics.logout( "connectCheck End mResult=" + funcData.mResult + " WifiConnect=" + funcData.mResult_WifiConnect + " InternetConnec=" + funcData.mResult_InternetConnect ) ;

            return result ;
        }

        return false ;
    }

    /**
     * Connects to the job's network, or in WPS mode 1 waits for the network WPS joined, then
     * checks association and internet reachability and writes the outcome into funcData. The
     * returned value is always false, so callers read results only from funcData; the early
     * returns write no results at all.
     */
    private boolean conncet_wifi( final AppDataMgr.FuncData funcData )
    {
        boolean ret = false ;

        AppStatics.logout( "conncet_wifi " ) ;

        int num ;
        if( WifiSetting.getExecuteFlag() != 0 )
        {
            AppStatics.logout( "ERROR executing" ) ;
            return false ;
        }

        if( mAppDataMgr == null )
        {
            AppStatics.logout( "ERROR mAppDataMgr==null" ) ;
            return false ;
        }

        final WifiSetting wifiSetting = mAppDataMgr.mWifiSetting ;
        if( wifiSetting == null )
        {
            AppStatics.logout( "ERROR wifiSetting==null" ) ;
            return false ;
        }


        //--------------------------------------------------------------------------------

        boolean currentwifistate = false ;
        boolean connect_wifi_flag = false ;
        boolean connect_router_flag = false ;
        boolean connect_internet_flag = false ;

        // Mode 0: up to 30 connect calls, each followed by a 2 s sleep, so about 60 s plus call
        // time before giving up.
        if( funcData.mWPSAfterMode==0 )
        {
            // wpsでない場合のみの処理
            // connect

            num = 30 ;

            while( isThreadFuncCanceled() == false )
            {
               AppStatics.logout( "***  wifiSetting.connect   limit=" + num ) ;

                connect_wifi_flag = wifiSetting.connect( funcData.mSSID_Input, funcData.mKey_Input, funcData.mCryptType_Input, funcData.mCapabilities_Input ) ;
                try
                {
                    Thread.sleep( 2000 ) ;
                }
                catch( InterruptedException e )
                {
                }
                --num ;
                if( connect_wifi_flag || num<=0 )break ;
            }
        }
        else
        if( funcData.mWPSAfterMode==1 )
        {
            // wpsの場合 接続されるまで待ち
            num = 10 ;

            // Mode 1: up to 10 polls 2 s apart for a current SSID that AppStatics.isEnableKeyName
            // accepts; the accepted SSID replaces mSSID_Input, so the later checks, the cancel
            // removal and the saved SSID all use it. Any other mode runs neither loop and reports
            // no connection.
            while( isThreadFuncCanceled() == false )
            {
                String ssid = mAppDataMgr.mWifiSetting.getCurrentSSID() ;

                if( ssid != null )
                {
                    AppStatics.logout( "currentSSID = " + ssid ) ;

                    if( AppStatics.isEnableKeyName( ssid ) )
                    {
                        connect_wifi_flag = true ;
                        // update
                        funcData.mSSID_Input = new String( ssid ) ;
                    }
                }
                else
                {
                    AppStatics.logout( "ERROR currentSSID = null" ) ;
                }

                if( connect_wifi_flag == false )
                {
                    try
                    {
                        Thread.sleep( 2000 ) ;
                    }
                    catch( InterruptedException e )
                    {
                        AppStatics.logout( "exception!! --a" ) ;
                    }
                }
                --num ;
                if( connect_wifi_flag || num<=0 )break ;
            }
        }

        // Up to two reassociate rounds, each waiting 3 s and then requiring an active connection
        // whose SSID equals mSSID_Input; the internet is probed only after such a match.
        if( connect_wifi_flag ) // wifi connect.
        {
            // reassociate
            num = 2 ;

            while( isThreadFuncCanceled() == false )
            {
                // re-associate

                if( connect_router_flag == false )
                {
                    wifiSetting.reassociate() ;
                }

                try
                {
                    Thread.sleep( 3000 ) ;
                }
                catch( InterruptedException e )
                {
                    AppStatics.logout( "Thread.sleep -> InterruptedException" ) ;
                }


                // Now connected?

                currentwifistate = wifiSetting.isEnableCurrentConnect();
                AppStatics.logout( "currentwifistate = " + currentwifistate ) ;

                if( currentwifistate )
                {
                    String s2 = wifiSetting.getCurrentSSID();
                    if( s2 != null )
                    {
                        if( s2.equals( funcData.mSSID_Input ) )
                        {
                            connect_router_flag = true ;
                        }
                    }
                }


                AppStatics.logout( "ret=" + connect_router_flag + "  limit=" + num ) ;

                --num ;
                if( connect_router_flag || num<=0 )break ;

            }

            if( connect_router_flag )  // wifi connect router.
            {
                num = 5 ;

                // Up to five web probes; the 3 s sleep follows every probe, including a successful
                // one, before the loop exits.
                while( isThreadFuncCanceled() == false )
                {
                    // インターネット接続を実行
                    connect_internet_flag = HttpAccess.canConnect( AppStatics.mTestWebPageUrl );

                    --num ;

                    try
                    {
                        Thread.sleep( 3000 ) ;
                    }
                    catch( InterruptedException e )
                    {
                    }

                    if( connect_internet_flag || num<=0 )break ;
                }

            }
        }


        // Wi-Fi success is reported only if the last association check saw an active connection,
        // so a connect call that succeeded but never associated counts as a failure.
        if( currentwifistate == false )connect_wifi_flag = false ;

        // On cancel, wifiSetting.remove is called for mSSID_Input, which in WPS mode is the SSID
        // found by polling.
        if( isThreadFuncCanceled() )
        {
            // cancel
            wifiSetting.remove( funcData.mSSID_Input ) ;
        }

        AppStatics.logout( "=======result=======" + "  wifi=" + connect_wifi_flag + "  router=" + connect_router_flag + "  internet=" + connect_internet_flag ) ;

        // result
        funcData.mResult = true ;

        // The router flag is not stored; the handler saves SSID and key only when mResult and
        // mResult_WifiConnect are both true.
        funcData.mResult_WifiConnect = connect_wifi_flag ;
        funcData.mResult_InternetConnect = connect_internet_flag ;

        return ret ;
    }


    /**
     * Prepares the shared FuncData for one of four job types, shows a spinner and runs this
     * activity's run on a new thread; returns false without starting when the data manager or
     * FuncData is missing, a job is still running, or the type is not one of the four.
     */
    public boolean start( int functype )   // start thread
    {
        final boolean result = true ;

        if( mAppDataMgr == null )return false ;
        if( mAppDataMgr.mFuncData == null )return false ;
        // 前のスレッドがまだ終わっていなければ、二つ目は動かさない（同じジョブデータを共有するため）
        if( mThreadExecuteFlag != 0 )return false ;

        {
            boolean fStart = false ;
            String  sMessage = null ;

            switch( functype )
            {
                case AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL :
                    // 接続
                    mAppDataMgr.mFuncData.reset( functype ) ;
                    sMessage = getString( R.string.text_UnderSetup ) ;
                    fStart = true ;
                    break ;
                case AppDataMgr.FuncData.FUNCTYPE_CONNECTCHECK_WIFI :
                    // pppoe インターネット接続を実行
                    mAppDataMgr.mFuncData.reset( functype ) ;
                    sMessage = getString( R.string.text_UnderConnect ) ;
                    fStart = true ;
                    break ;
                case AppDataMgr.FuncData.FUNCTYPE_DOWNLOADDATA :
                    // ダウンロード
                    mAppDataMgr.mFuncData.reset( functype ) ;
                    sMessage = getString( R.string.text_UnderDownload ) ;
                    fStart = true ;
                    break ;
                case AppDataMgr.FuncData.FUNCTYPE_UPDATESSID :
                    // SSIDLISTのupdate
                    mAppDataMgr.mFuncData.reset( functype ) ;
                    sMessage = getString( R.string.text_UnderProcess ) ;
                    fStart = true ;
                    break ;

                // Only the four function types above start a thread. Other values return false and
                // show no dialog.
                default:
                    break ;
            }

            // mExecuteing is set before the thread starts; TickHandler does completion work only
            // while it is still true.
            if( fStart )
            {
                mAppDataMgr.mFuncData.mExecuteing = true ;

                // The spinner is shown before the worker starts, because isThreadFuncCanceled
                // would read an existing dialog that is not showing as a cancel.
                mProgressDialog = new ProgressDialog( this );
                mProgressDialog.setMessage( sMessage );
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.show();
                // Clears a cancel left over from onStop or an earlier job; without this every loop
                // of the new job would stop at once.
                mCanceled = false ;
                Thread  thread = new Thread( this );
                thread.start();
            }
            else
            {
                return false ;
            }
        }

        return result ;
    }

    //------------------------------------------------------------------------------------------
    // Thread
    //------------------------------------------------------------------------------------------
    @Override
    public void run()   // Thread run
    {
        // Stored as the result of check and SSID-update jobs, and inverted for a failed download.
        final boolean success = true ;

        // Marks a job as running, so start refuses another until the flag is cleared at the end of
        // run.
        mThreadExecuteFlag = 1 ;
        AppStatics.logout( "thread - run" ) ;


        if( mAppDataMgr == null || mAppDataMgr.mFuncData == null )
        {
        }
        else
        {
            // function
            int num ;

            switch( mAppDataMgr.mFuncData.mFuncType )
            {
                case AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL :

                    // Normal connects drop the current network first; WPS mode keeps the network
                    // WPS joined.
                    if( mAppDataMgr.mFuncData.mWPSAfterMode == 0 )
                    {
                        mAppDataMgr.mWifiSetting.disconnect() ;
                    }
                    // fall through: Wi-Fiを有効にする
                case AppDataMgr.FuncData.FUNCTYPE_UPDATESSID :


                    // Tries to switch Wi-Fi on up to 50 times, 2 s apart (about 100 s), stopping
                    // as soon as it reports enabled or on cancel; if it is already on, enableWifi
                    // is never called.
                    num = 50 ;

                    while( ! mAppDataMgr.mWifiSetting.isEnableWifi() && 0 < num )
                    {
                        mAppDataMgr.mWifiSetting.enableWifi( true ) ;

                        if( isThreadFuncCanceled() )
                        {
                            break ;
                        }

                        try
                        {
                            Thread.sleep( 2000 ) ;
                        }
                        catch( InterruptedException e )
                        {
                        }
                        --num ;
                    }
                    break ;
                default : break ;
            }

            switch( mAppDataMgr.mFuncData.mFuncType )
            {
                case AppDataMgr.FuncData.FUNCTYPE_CONNECTCHECK_WIFI :

                    connectCheck( mAppDataMgr.mFuncData ) ;

                    // result
                    mAppDataMgr.mFuncData.mResult = success ;

                    break ;

                case AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL :
                    {
                        conncet_wifi( mAppDataMgr.mFuncData ) ;
                        // Ends the WPS phase whatever the result, so a later onResume does not
                        // start another post-WPS connect.
                        mAppExecPhase = EXECPHASE_UNKNOWN ;
                    }
                    break ;

                case AppDataMgr.FuncData.FUNCTYPE_DOWNLOADDATA :
                    {
                        int downloadResult = mAppDataMgr.mDownloadMgr.download( false ) ;
                        // A download result of 0 marks the job failed; any other value marks it
                        // successful.
                        mAppDataMgr.mFuncData.mResult = (downloadResult==0) ? ! success : success ;
                    }
                    break ;

                case AppDataMgr.FuncData.FUNCTYPE_UPDATESSID :
                    // SSIDLISTのupdate
                    num = 5 ;
                    // Retries the SSID list up to five times, 2 s apart: the first two tries need
                    // two or more networks, and from the third try, when num drops below 3, one
                    // network is enough. E.g. counts 1, 1, 1 stop at the third try; a count of 0
                    // every time stops after the fifth.
                    while( isThreadFuncCanceled() == false )
                    {
                        int tempnum ;
                        try
                        {
                            Thread.sleep( 2000 ) ;
                        }
                        catch( InterruptedException e ) { }

                        if( isThreadFuncCanceled() )break ;

                        tempnum = mAppDataMgr.updateSSIDList();
                        --num ;
                        if( num<3 && 1<=tempnum )
                        {
                            break;
                        }
                        else
                        if( 2<=tempnum )
                        {
                            break;
                        }
                        if( num<=0 )
                        {
                            break;
                        }

                    }
                    mAppDataMgr.mFuncData.mResult = success ;
                    break ;

                default:
                    break ;
            }

        }

        if( mTickHandler != null )
        {
            AppStatics.logout( "thread -- sendEmptyMessage" ) ;

            // Clears any command left by sendCommand so the handler treats this message as job
            // completion.
            mCommandType = COMMANDTYPE_UNKNOWN ;

            // On cancel mExecuteing is cleared first, so the handler only dismisses the spinner
            // and skips saving results or refreshing the list.
            if( this.isThreadFuncCanceled() == false )
            {
                mTickHandler.sendEmptyMessage( 0 );   // end -> mTickHandler
            }
            else
            {
                mAppDataMgr.mFuncData.mExecuteing = false ;
                mTickHandler.sendEmptyMessage( 0 );   // end -> mTickHandler
            }
        }
        else
        {
            // Without a handler only the executing flag is cleared here; no message reaches the
            // spinner.
            AppStatics.logout( "thread -- error sendEmptyMessage" ) ;

            mAppDataMgr.mFuncData.mExecuteing = false ;
        }

        AppStatics.logout( "thread - end" ) ;

        // Cleared last, after the completion message is posted, so start cannot begin a new job
        // while this one is still writing results.
        mThreadExecuteFlag = 0 ;
    }


    //ハンドラへコマンドを渡す
    public void sendCommand( int commandtype, int param1, int param2 )
    {
        AppStatics.logout( "sendCommand " + commandtype + " current " + mCommandType ) ;

        // Only one command is pending at a time: a second call before the handler runs overwrites
        // the first, and calls made before the first onResume are dropped. Commands share message
        // 0 with job completion and are told apart by mCommandType.
        if( mTickHandler != null )
        {
            mCommandType = commandtype ;
            mCommandParam1 = param1 ;
            mCommandParam2 = param2 ;
            mTickHandler.sendEmptyMessage( 0 );   // -> mTickHandler
        }
    }

    //------------------------------------------------------------------------------------------
    // TickHandler
    //------------------------------------------------------------------------------------------
    public class TickHandler extends Handler
    {
        /**
         * Set to the activity in onResume.
         */
        public Activity mActibity = null ;

        public TickHandler()
        {

        }
        /**
         * Runs on the UI thread for both commands and job completion: it acts on INETCONNECTCHECK
         * or ROUTERSETTING, ignores TOPMENU, AUTOSETTING, MANUALSETTING and 3GSETTING, and treats
         * any other value, including UNKNOWN, as job completion.
         */
        @Override
        public void handleMessage( Message msg )
        {
            AppStatics.logout( "thread -- handleMessage " ) ;

            // Copied and cleared before acting, so a command is handled once and a later
            // completion message is not mistaken for it.
            int command = mCommandType ;
            int param1 = mCommandParam1 ;
            int param2 = mCommandParam2 ;

            mCommandType = COMMANDTYPE_UNKNOWN ;
            mCommandParam1 = 0 ;
            mCommandParam2 = 0 ;

            AppStatics.logout( "command " + command ) ;
            AppStatics.logout( "param1 " + param1 ) ;
            AppStatics.logout( "param2 " + param2 ) ;

            if( command == COMMANDTYPE_TOPMENU || command == COMMANDTYPE_AUTOSETTING || command == COMMANDTYPE_MANUALSETTING || command == COMMANDTYPE_3GSETTING )
            {

            }
            else
                if( command == COMMANDTYPE_INETCONNECTCHECK )
                {
                    checkInternetConnect() ;
                }
                else
                if( command == COMMANDTYPE_ROUTERSETTING )
                {
                    routerSetting() ;
                }
            else
            {
                // This branch belongs to the ROUTERSETTING test, so it runs for every value other
                // than the six commands matched above, including UNKNOWN set by run.
                if( mProgressDialog != null )
                {
                    mProgressDialog.dismiss() ;
                }

                mProgressDialog = null ;

                // Clearing mExecuteing makes completion work run at most once per job; jobs
                // cancelled in run arrive with it already false.
                if( mAppDataMgr != null && mAppDataMgr.mFuncData != null && mAppDataMgr.mFuncData.mExecuteing )
                {
                    mAppDataMgr.mFuncData.mExecuteing = false ;

                    boolean fEndProcess = true ;

                    // A cancel seen after run posted its message still skips the completion work.
                    if( mCanceled )
                    {
                        fEndProcess = false ;
                    }

                    if( fEndProcess )   // end process
                    {
                        switch( mAppDataMgr.mFuncData.mFuncType )
                        {
                            case AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL :
                                //接続完了時の処理

                                // SSID, KEYを保存

                                if( mAppDataMgr.mFuncData.mResult && mAppDataMgr.mFuncData.mResult_WifiConnect )
                                {
                                    // The SSID and key used by the job, or in WPS mode the SSID
                                    // found by polling, are saved only on a successful Wi-Fi
                                    // connection.
                                    mAppDataMgr.mSSID = mAppDataMgr.mFuncData.mSSID_Input ;
                                    mAppDataMgr.mLoginKey = mAppDataMgr.mFuncData.mKey_Input ;
                                }

                                CallBackProc_CONNECT_ALL() ;

                                break ;

                            case AppDataMgr.FuncData.FUNCTYPE_CONNECTCHECK_WIFI :
                                //インターネット接続確認処理

                                CallBackProc_CONNECTCHECK_WIFI() ;

                                break ;

                            case AppDataMgr.FuncData.FUNCTYPE_UPDATESSID :
                                {
                                    //SSIDLIST更新処理（一覧のビューがある時）
                                    if( mViewSSIDList != null )mViewSSIDList.update(false);

                                    // Reads the list again rather than reusing the worker's last
                                    // count; zero or fewer networks shows the no-Wi-Fi message.
                                    int num = mAppDataMgr.updateSSIDList();
                                    if( num<=0 )
                                    {
                                        DlgFactory.showMsgBox( mAppDataMgr.mMainActivity, getString(R.string.text_NoWifiNet ), null ) ;
                                    }
                                }

                                break ;

                            default : break ;
                        }
                    }
                }
            }

            AppStatics.logout( "thread -- handleMessage --" ) ;
        }

        public void sleep( long delayMillis )
        {
            // Drops every pending what=0 message, including a job completion or command not yet
            // handled, before posting one delayed message, which the handler then reads as
            // whatever mCommandType holds at that time.
            this.removeMessages( 0 );
            sendMessageDelayed( obtainMessage( 0 ), delayMillis );
        }
    }

}
