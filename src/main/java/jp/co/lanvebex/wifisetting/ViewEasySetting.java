/*
 * Shows a WebView above a row of back and next buttons. The constructor sizes the WebView from the
 * screen size and from the static heights when both are positive. update sets the title and loads
 * an HTML file from the app's files directory through a content URL. The back button sends the
 * top-menu command to the main activity.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.co.lanvebex.android.qrdewifi.R;

public class ViewEasySetting extends FrameLayout implements View.OnClickListener {
	/**
	 * Shared by all instances; zero means unknown, and initCtrl then falls back to an estimate
	 * from the screen size.
	 */
	public static int mDefButtonHeight = 0;
	public static int mTitleHeight = 0;
	
	private AppDataMgr mAppDataMgr = null;
	private WebView mWebView = null;
	private Button mButton_Next = null;
	private Button mButton_Ret = null;
	
	public ViewEasySetting(Context context,AppDataMgr appDataMgr) {
		super(context);

		mAppDataMgr = appDataMgr;
		
		this.setBackgroundColor(Color.WHITE);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		initCtrl();
	}
	
	public void initCtrl()
	{
		AppStatics.logout("initCtrl (ViewEasySetting)");

		Context c = getContext();
		
		// Before layout these are 0, so they stay 0 when no screen size is available.
		int width = this.getWidth();
		int height = this.getHeight();

		if(mAppDataMgr != null) {
			final Point pt = Tools.getScreenSize(mAppDataMgr.mMainActivity);
			if(pt != null) {
				width = pt.x;
				height = pt.y;
			}
		}
		AppStatics.logout("w/h= "  + width + " " + height);
		
		{
			LinearLayout linearLayout = new LinearLayout(c);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// BOTTOM gravity keeps the button row at the foot of the screen when the children do
			// not fill the height.
			linearLayout.setGravity(Gravity.BOTTOM);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.addView(linearLayout);
			
			// The button row sizes to its buttons unless known heights are set.
			int defButtonHeight = LayoutParams.WRAP_CONTENT;
			// The fallback reserves a fifth of the longer side: 720x1280 portrait gives 1280 - 256
			// = 1024, and 1280x720 landscape gives 720 - 256 = 464.
			int webHeight = height - (height > width ?  (height / 10) * 2 : (width / 10) * 2);
			
			// With known heights, a button of 96, a title of 120 and a screen height of 1280 give
			// a row of 106 and a WebView of 1280 - 120 - 106 = 1054.
			if(mDefButtonHeight > 0 && mTitleHeight > 0){
				defButtonHeight = mDefButtonHeight + 10;
				webHeight = height - mTitleHeight - (defButtonHeight);
				defButtonHeight = mDefButtonHeight + 10;
			}
			
			AppStatics.logout("h = " + webHeight);
			AppStatics.logout("mDefButtonHeight = " + mDefButtonHeight);
			AppStatics.logout("mTitleHeight = " + mTitleHeight);
			
			AppStatics.logout("--- h = " + webHeight);

			{
				WebView webView = new WebView(c);
				webView.setBackgroundColor(Color.WHITE);
				
				final LinearLayout.LayoutParams layoutParam_text = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  webHeight);
				layoutParam_text.topMargin = 0;
				layoutParam_text.bottomMargin = 0;
				layoutParam_text.leftMargin = 0;
				layoutParam_text.rightMargin = 0;
				webView.setLayoutParams(layoutParam_text);
				
				linearLayout.addView(webView);
				mWebView = webView;
			}

			{
				LinearLayout linearLayout2 = new LinearLayout(c);
				linearLayout2.setBackgroundColor(Color.TRANSPARENT);
				linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				// The row is WRAP_CONTENT unless the known button height plus 10 was set above.
				final LinearLayout.LayoutParams layoutParam_linearLayout2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, defButtonHeight);
				layoutParam_linearLayout2.bottomMargin = 0;
				layoutParam_linearLayout2.topMargin = 0;
				layoutParam_linearLayout2.leftMargin = 0;
				layoutParam_linearLayout2.rightMargin = 0;
				linearLayout2.setLayoutParams(layoutParam_linearLayout2);
				linearLayout.addView(linearLayout2);

				{
					Button button = new Button(c);
					
					button.setText(" 戻る ");
					button.setGravity(Gravity.CENTER);
					button.setOnClickListener(this);
					
					final LinearLayout.LayoutParams layoutParam_button = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParam_button.bottomMargin = 5;
					layoutParam_button.topMargin = 5;
					layoutParam_button.leftMargin = 10;
					layoutParam_button.rightMargin = 5;
					button.setLayoutParams(layoutParam_button);

					linearLayout2.addView(button);
					mButton_Ret = button;
				}
				{
					Button button = new Button(c);
					
					button.setText(" 次へ ");
					button.setGravity(Gravity.CENTER);
					button.setOnClickListener(this);
					
					final LinearLayout.LayoutParams layoutParam_button = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParam_button.bottomMargin = 5;
					layoutParam_button.topMargin = 5;
					layoutParam_button.leftMargin = 5;
					layoutParam_button.rightMargin = 10;
					button.setLayoutParams(layoutParam_button);

					linearLayout2.addView(button);
					mButton_Next = button;
				}
				
			}
			
		}
	}
	
	public void update()
	{
		if(mAppDataMgr != null && mAppDataMgr.mMainActivity != null) {
			mAppDataMgr.mMainActivity.setTitle(R.string.test_wpssetting);
			
			String path = mAppDataMgr.mMainActivity.getFilesDir().getAbsolutePath();
			path += "/";
			path += AppStatics.mEasySettingHtmlFName;
			
			AppStatics.logout("path = " + path);
			
			path = "content://com.android.htmlfileprovider/" + path;

			AppStatics.logout("path = " + path);

			openUrl(path);
		}
	}
	
	/**
	 * Does nothing if initCtrl has not created the WebView.
	 */
	public void openUrl(String url)
	{
		if(mWebView != null) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Only the back button is acted on; it sends the top-menu command with both arguments zero.
	 */
	@Override
	public void onClick(View view) {
		AppStatics.logout("onClick");
		
		if(view != null) {
			if(view == mButton_Ret) {
				// leave the easy setting screen
				mAppDataMgr.mMainActivity.sendCommand(MainActivity.COMMANDTYPE_TOPMENU, 0,0);
				
			}
		}
	}

}
