/*
 * Builds a settings screen with a 3G on/off checkbox, a red notice text and a hidden button that
 * opens the system wireless settings. The constructor builds the controls once, and update then
 * syncs the checkbox with AppDataMgr. A checkbox click passes the new state to
 * AppDataMgr.enable3G; a button click starts the wireless settings activity.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.lanvebex.android.qrdewifi.R;

public class View3GSetting extends FrameLayout implements View.OnClickListener {
	private AppDataMgr mAppDataMgr = null;
	private CheckBox mCheckBox_3GOnOff = null;
	public TextView mTextView_Msg= null;
	/**
	 * Created with empty text and INVISIBLE, so it takes up layout space but is not seen and gets
	 * no touches.
	 */
	private Button mButton_OpenSetting = null;

	public View3GSetting(Context context,AppDataMgr appDataMgr) {
		super(context);

		mAppDataMgr = appDataMgr;
		
		this.setBackgroundColor(Color.WHITE);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		initCtrl();
	}
	
	/**
	 * Meant to run once from the constructor, because each call appends another layout. When the
	 * screen size is unknown, width stays 0 and the notice gets no side margins.
	 */
	public void initCtrl()
	{
		AppStatics.logout("initCtrl (View3GSetting)");

		Context c = getContext();
		
		
		int height = 0;
		int width = 0;
		
		if(mAppDataMgr != null) {
			final Point pt = Tools.getScreenSize(mAppDataMgr.mMainActivity);
			if(pt != null) {
				width = pt.x;
				height = pt.y;
			}
		}
		
		AppStatics.logout("w/h= "  + width + " " + height);
		
		// The checkbox starts checked and enabled; update replaces both values with what
		// AppDataMgr reports.
		boolean bEnable3G = true;
		boolean bEnable3GSetting = true;
		{
		
			{
				LinearLayout linearLayout = new LinearLayout(c);
				linearLayout.setBackgroundColor(Color.TRANSPARENT);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				this.addView(linearLayout);

				
				{
					final CheckBox checkBox = new CheckBox(c);
					checkBox.setText(" 3G 有効     ");
					checkBox.setTextColor(Color.rgb(0, 0, 0));
					checkBox.setOnClickListener(this);
					checkBox.setEnabled(bEnable3GSetting);
					checkBox.setChecked(bEnable3G);
					checkBox.setGravity(Gravity.CENTER);
					
					{
						final LinearLayout.LayoutParams layout_checkBox = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layout_checkBox.setMargins(10, 30,10,30);
						checkBox.setLayoutParams(layout_checkBox);
					}
	
					linearLayout.addView(checkBox);

					mCheckBox_3GOnOff = checkBox;
				}
				
				if(true) {
					String msg = "【注意事項】"
							+ "\n・3G通信の設定が可能な他アプリとは同時に利用することはできません。"
							+ "\n・他アプリで3GをOFFにしている場合は、該当アプリを使用して3GをONにしてから、本アプリをご利用ください。";
					if(msg != null) {

						{
							final TextView textView = new TextView(c);
							textView.setTextColor(Color.rgb(217, 17, 17));
							textView.setText(msg);
							textView.setGravity(Gravity.LEFT);
							
					        LinearLayout.LayoutParams layoutParam_text = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
					        layoutParam_text.bottomMargin = 5;
					        layoutParam_text.topMargin = 20;
					        // Side margins are a twentieth of the screen width, so a 720 px wide
					        // screen gives 36 px on each side.
					        layoutParam_text.leftMargin = width / 20;
					        layoutParam_text.rightMargin = width / 20;
					        
							textView.setLayoutParams(layoutParam_text);

							linearLayout.addView(textView);
							mTextView_Msg = textView;
							
						}
						
						{
							final Button button = new Button(c);
							button.setTextColor(Color.rgb(77, 77, 77));
							button.setText("");
							button.setVisibility(View.INVISIBLE);
							button.setGravity(Gravity.CENTER);
							button.setOnClickListener(this);
							
					        LinearLayout.LayoutParams layoutParam_button = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
					        layoutParam_button.bottomMargin = 5;
					        layoutParam_button.topMargin = 20;
					        layoutParam_button.leftMargin = 5;
					        layoutParam_button.rightMargin = 5;
					        button.setLayoutParams(layoutParam_button);
					        
					        linearLayout.addView(button);
					        mButton_OpenSetting = button;
						}
						
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Sets the title, then asks AppDataMgr whether 3G can be set; the real 3G state is read only
	 * when it can. The model's setting type is only logged here.
	 */
	public void update()
	{
		if(mAppDataMgr != null) {
			mAppDataMgr.mMainActivity.setTitle(R.string.text_3gsetting);
			
			boolean bEnable3GSetting = mAppDataMgr.canSetting3G(mAppDataMgr.mMainActivity);
			boolean bEnable3G = true;
			
			{
				if(mAppDataMgr.mModelDepend != null) {
					final ModelDepend.ModelInfo info = mAppDataMgr.mModelDepend.getCurrentModelInfo(); 
					if(info != null) {
						int settingType = info.m3GSettingType;
						AppStatics.logout("settingType = " + settingType);
					}
				}
			}
			
			if(mCheckBox_3GOnOff != null) {
				
				// When 3G cannot be set, the box is disabled and shown checked.
				if(bEnable3GSetting) {
					bEnable3G = mAppDataMgr.isEnable3G();
				}
				
				mCheckBox_3GOnOff.setEnabled(bEnable3GSetting);
				mCheckBox_3GOnOff.setChecked(bEnable3G);
			}
		}
	}
	
	/**
	 * A CheckBox has already toggled when onClick runs, so isChecked gives the new state that the
	 * user chose. A failure to start the settings activity is ignored.
	 */
	@Override
	public void onClick(View view) {
		AppStatics.logout("onClick");
		
		if(view != null) {
			if(view == mCheckBox_3GOnOff) {
				AppStatics.logout("onClick - check box");
				
				boolean checked = mCheckBox_3GOnOff.isChecked();
				AppStatics.logout("checked=" + checked);

				if(mAppDataMgr != null) {
					mAppDataMgr.enable3G(checked);
				}
				
			} else if(view == mButton_OpenSetting) {
				AppStatics.logout("onClick - button");
				
				if(mAppDataMgr != null) {
					if(mAppDataMgr.mMainActivity != null) {
						try {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
							mAppDataMgr.mMainActivity.startActivity(intent);
						} catch(Exception ex) {
							
						}
					}
				}
				
			}
		}
	}

}
