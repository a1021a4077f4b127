/*
 * Shows a full-size black layout holding one plain button, only to measure a button's on-screen
 * height. The first window focus change after AppDataMgr starts records that height in
 * mButtonHeight and sets mInitApp, so the measurement runs only once.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

public class ViewFirstShow extends LinearLayout {
	private AppDataMgr mAppDataMgr = null;
	private Button mDummyButton = null;

	public ViewFirstShow(Context context,AppDataMgr appDataMgr) {
		super(context);
		mAppDataMgr = appDataMgr;
		
				
	    final LinearLayout.LayoutParams layoutParam_linearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
	    this.setLayoutParams(layoutParam_linearLayout);
	    
	    this.setBackgroundColor(Color.BLACK);
		
		mDummyButton = new Button(context);
		this.addView(mDummyButton);
				
	}

	/**
	 * When focus changes the button has been laid out, so getHeight gives its real size instead of
	 * 0. Both gaining and losing focus reach here, and only the first call while mInitApp is false
	 * records the height.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		if(mAppDataMgr != null) {
			if(mAppDataMgr.mInitApp == false) {

				
				if(mDummyButton != null) {
					mAppDataMgr.mButtonHeight = mDummyButton.getHeight();
				}
				
				mAppDataMgr.mInitApp = true;
				
				
			} else {
			}			
		}
		
	}
}
