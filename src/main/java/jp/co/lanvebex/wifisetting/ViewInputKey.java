/*
 * Builds an on-screen keypad for typing a security key into a single-line text field, and hides
 * the system soft keyboard after each edit. initCtrl lays out a caption, the field, a grid of key
 * buttons and an OK/Cancel row, sizing the buttons from the screen size it gets through
 * AppDataMgr. A touch-down on any button goes to onAny, which dispatches on the button's label.
 * Cursor keys, delete keys and single characters edit the field through updateEditInputText. OK
 * stores the field's text in the shared function data and starts a connect, while Cancel sends a
 * command to the main activity. update is called when the screen is shown again, to retitle the
 * activity and restore focus to the field.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.lanvebex.android.qrdewifi.R;

/**
 * The key buttons are wired to this view's touch and key listeners, so onTouch drives all input.
 */
public class ViewInputKey extends FrameLayout implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {

	private AppDataMgr mAppDataMgr = null;
	/**
	 * The text field created by initCtrl; onAny and updateEditInputText read and rewrite its text
	 * and selection.
	 */
	private EditText mInputedTextCtrl = null;
	
	private List<TouchKeyInfo> mTouchKeyInfoList = null;
	/**
	 * Operation codes passed to updateEditInputText to pick which edit it performs.
	 */
	private static final int EDITINPUT_FUNC_UNKNOWN = 0;
	private static final int EDITINPUT_FUNC_LEFT = 1;
	private static final int EDITINPUT_FUNC_RIGHT = 2;
	private static final int EDITINPUT_FUNC_DEL = 3;
	private static final int EDITINPUT_FUNC_BACK = 4;
	private static final int EDITINPUT_FUNC_INPUT = 5;
	
	public static float mDefaultButtonTextSize = 0.0f;
	
	
	
	/**
	 * initCtrl reads mAppDataMgr.mFuncData without a null check, so appmgr must be non-null.
	 */
	public ViewInputKey(Context context,AppDataMgr appmgr) {
		super(context);
		mAppDataMgr = appmgr;

		setBackgroundColor(Color.WHITE);
		// Makes the view focusable so the requestFocus calls in initCtrl and update can take
		// effect.
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		initCtrl();

	}

	@Override
	protected void onDraw(Canvas canvas) {
	}
	
	/**
	 * Builds the whole view tree once, from the constructor. If mAppDataMgr or the screen size is
	 * null, w and h stay 0.
	 */
	public void initCtrl(){
		
		Context con = getContext();
		int w = 0;
		int h = 0;
		int scktype = 0;
		
		if(mAppDataMgr != null){
			Point disp = Tools.getScreenSize(mAppDataMgr.mMainActivity);
			if(disp != null){
				w = disp.x;
				h = disp.y;
			}
		}
		
		AppStatics.logout("w/h= " + w + " " + h);
		final int SCK_NORMAL = 0;
		final int SCK_SMALL = 1;
		final int SCK_MIDDLE = 2;
		final int SCK_LARGE = 3;

		int mgn = 5;
		// The longer screen side picks the size class: up to 320 is small, up to 432 middle, up to
		// 480 large, and anything larger stays normal (0). For example, a 320x480 portrait screen
		// checks h=480 and is large, while 480x800 checks h=800 and is normal.
		if(w > h){
			if(w <= 320) scktype = SCK_SMALL;
			else if(w <= 432) scktype = SCK_MIDDLE;
			else if(w <= 480) scktype = SCK_LARGE;
		}else{
			if(h <= 320) scktype = SCK_SMALL;
			else if(h <= 432) scktype = SCK_MIDDLE;
			else if(h <= 480) scktype = SCK_LARGE;
		}		
		
		AppStatics.logout("sctype = " + scktype);

		
		// The left and right margin for the field and button rows is a twelfth of the width; for
		// example, w=480 gives 40.
		int sidemergine = w/12; 

		
		// mgn is the margin on each side of a button: 5 for normal, 1 for small, 0 for middle and
		// 3 for large.
		if(scktype == SCK_SMALL){
			mgn = 1;
		}else if(scktype == SCK_MIDDLE){
			mgn = 0;
		}else if(scktype == SCK_LARGE){
			mgn = 3;
		}

		
		
		LinearLayout linearLayout01 = new LinearLayout(con);
		linearLayout01.setBackgroundColor(Color.TRANSPARENT);
		linearLayout01.setOrientation(LinearLayout.VERTICAL); // 子Viewを縦向きに並べる設定
		linearLayout01.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		linearLayout01.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(linearLayout01);

		
		TextView textView_Caption = new TextView(con);
		textView_Caption.setText("セキュリティキー");
		textView_Caption.setTextColor(Color.rgb(77, 77, 77));
		textView_Caption.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layout_textView_Caption = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layout_textView_Caption.setMargins(10, 10, 10, 0);
		textView_Caption.setLayoutParams(layout_textView_Caption);
		linearLayout01.addView(textView_Caption);

		
		EditText editText_Input = new EditText(con);
		editText_Input.setText(mAppDataMgr.mFuncData.mKey_Input);
		editText_Input.setTextColor(Color.rgb(0,0,0)); // 文字色
		editText_Input.setGravity(Gravity.LEFT);
		// Visible-password input keeps the typed key characters readable instead of masked.
		editText_Input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		editText_Input.setHint("入力してください");
		editText_Input.setMaxLines(1); // 行折り返しさせない
		editText_Input.setFocusable(true);
		editText_Input.setFocusableInTouchMode(true);
		LinearLayout.LayoutParams layout_editText_Input = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layout_editText_Input.setMargins(sidemergine, 10, sidemergine, 0);
		editText_Input.setLayoutParams(layout_editText_Input);
		linearLayout01.addView(editText_Input);
		
		mInputedTextCtrl = editText_Input;
		
		if(mTouchKeyInfoList == null) mTouchKeyInfoList = new ArrayList<TouchKeyInfo>();
		
		// The grid is 5 by 5 in portrait and 10 by 3 in landscape, so keytype runs over 25 or 30
		// slots.
		int keynum_count = 5;
		int keynum_line = 5;
		
		if(w > h){
			keynum_count = 10;
			keynum_line = 3;
		}
		int minimum_w = 10;
		int minimum_h = 10;
				
		// define size.
		float DPI = 1.0f; 
		float textsize = 0; 
		try{ DPI = getContext().getResources().getDisplayMetrics().density;
		}catch(Exception ex){}
		
		if(mTouchKeyInfoList != null){
			
			int keytype = 0; 
			// keytype counts up across rows. Slots 0–9 are digits, 10–17 are A–H, 20–23 are the
			// arrows, DEL and BACK, and slots 18, 19 and 24 upward are blank. In portrait the last
			// row is ← → DEL BACK followed by one blank; in landscape the arrows start the third
			// row.
			for(int y=0;y < keynum_line;y++){
				LinearLayout linearLayout02 = new LinearLayout(con);
				linearLayout02.setBackgroundColor(Color.TRANSPARENT);
				linearLayout02.setOrientation(LinearLayout.HORIZONTAL); // 子Viewを横向きに並べる設定
				linearLayout02.setGravity(Gravity.LEFT);
				LinearLayout.LayoutParams layout_linearLayout02 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				layout_linearLayout02.setMargins(sidemergine, 5, sidemergine, 0);
				linearLayout02.setLayoutParams(layout_linearLayout02);
				linearLayout01.addView(linearLayout02);

				for(int x=0;x < keynum_count;x++){
					
					// size.
					minimum_w = ((w-(sidemergine*2)) / keynum_count) - mgn*2;
					minimum_h = (int)(minimum_w * 1.05);
					// The non-normal classes take the height from the screen height instead. For
					// example, small at 240x320 with 5 rows gives (320-130)/6-2=29.
					if(scktype == SCK_SMALL){ 
						minimum_h = (h - 130) / (keynum_line+1) -mgn*2; // サイズ小の場合は、改行が開き気味。高さを調整。
					}else if(scktype == SCK_MIDDLE){ 
						minimum_h = (h - 140) / (keynum_line+1) -mgn*2; // 下から2番目の行が開き気味。高さを調整。
					}else if(scktype == SCK_LARGE){ 
						minimum_h = (h - 150) / (keynum_line+1) -mgn*2; // 下から2番目の行が開き気味。高さを調整。
					}
					// setTextSize takes scaled units, so the pixel size is divided by density. For
					// example, 73*0.3/1.5 gives about 14.6. The result is only applied for the
					// normal class.
					if(DPI > 0) textsize = (minimum_h * 0.3f) / DPI;
					
					String keyname = "";
					if((keytype >= 0) && (keytype <= 9)){
						keyname = keytype + "";
					}else{
						switch(keytype){
						default:keyname = ""; break;
						case 10: keyname = "A"; break;
						case 11: keyname = "B"; break;
						case 12: keyname = "C"; break;
						case 13: keyname = "D"; break;
						case 14: keyname = "E"; break;
						case 15: keyname = "F"; break;
						case 16: keyname = "G"; break;
						case 17: keyname = "H"; break;
						case 18: keyname = ""; break;
						case 19: keyname = ""; break;
						case 20:
							keyname = "←";
							break;
						case 21: keyname = "→";
							break;
						// DEL and BACK carry longer labels, so they get wider buttons, with the
						// factor chosen by size class and grid shape.
						case 22:
							keyname = "DEL"; 
							if(scktype == SCK_SMALL){
								if(keynum_line == 3){ minimum_w = (int)(minimum_w * 1.5); }
								else{ minimum_w = (int)(minimum_w * 1.31); }
							}
							else{
								if(keynum_line == 3){ minimum_w = (int)(minimum_w * 1.4); }
								else{ minimum_w = (int)(minimum_w * 1.3); }
							}
							break;
						case 23:
							keyname = "BACK"; 
							if(scktype == SCK_SMALL){
								if(keynum_line == 3){ minimum_w = (int)(minimum_w * 1.97); }
								else{ minimum_w = (int)(minimum_w * 1.71); }
							}
							else{
								if(keynum_line == 3){ minimum_w = (int)(minimum_w * 1.8); }
								else{ minimum_w = (int)(minimum_w * 1.7); }
							}
							break;
						}
					}
					
					Button button = new Button(con);
					button.setText(keyname);
					if(scktype == SCK_NORMAL){ 
						button.setTextSize(textsize);
					}
					button.setTextColor(Color.rgb(0,0,0)); // 文字色
					button.setClickable(true);
					button.setOnTouchListener(this);
					button.setOnKeyListener(this);
					// Buttons refuse focus so the focus and cursor stay in the text field while
					// keys are pressed.
					button.setFocusable(false);
					button.setFocusableInTouchMode(false);
					button.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams layout_button = new LinearLayout.LayoutParams(minimum_w,minimum_h);
					layout_button.setMargins(mgn, 0, mgn, 0);
					button.setLayoutParams(layout_button);
					linearLayout02.addView(button);

					// The blank slots are made INVISIBLE rather than GONE, so they still take
					// their space and keep the grid columns aligned. They are also disabled.
					if(((keytype == 18) || (keytype == 19)) || (keytype >= 24)){
						button.setVisibility(View.INVISIBLE);
						button.setEnabled(false);
					}
					keytype++;
				}
			}
		}
		

		
		LinearLayout linearLayout03 = new LinearLayout(con);
		linearLayout03.setBackgroundColor(Color.TRANSPARENT);
		linearLayout03.setOrientation(LinearLayout.HORIZONTAL); // 子Viewを横向きに並べる設定
		linearLayout03.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layout_linearLayout03 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layout_linearLayout03.setMargins(sidemergine, 5, sidemergine, 0);
		linearLayout03.setLayoutParams(layout_linearLayout03);
		linearLayout01.addView(linearLayout03);
		
		// minimum_w still holds the width of the last grid slot. That slot is a blank, not DEL or
		// BACK, so this is the plain key width. For example, 70 gives an OK width of 105 and a
		// Cancel width of 140 outside the small class.
		int wbk = minimum_w;
		
		for(int n=0;n < 2;n++){
			String name = null;
			switch(n){
			default: break;
			case 0: 
				name = "OK"; 
				if(scktype == SCK_SMALL){ minimum_w = (int)(wbk * 1.6); }
				else{ minimum_w = (int)(wbk * 1.5); }
				break;
			case 1: 
				name = "Cancel"; 
				if(scktype == SCK_SMALL){ minimum_w = (int)(wbk * 2.1); }
				else{ minimum_w = (int)(wbk * 2.0); }
				break;
			}			
			
			Button button2 = new Button(con);
			button2.setText(name);
			if(scktype == SCK_NORMAL){ 
				button2.setTextSize(textsize);
			}
			button2.setTextColor(Color.rgb(0,0,0)); // 文字色
			button2.setClickable(true);
			button2.setOnTouchListener(this);
			button2.setOnKeyListener(this);
			button2.setGravity(Gravity.CENTER);
			button2.setFocusable(false);
			button2.setFocusableInTouchMode(false);
			LinearLayout.LayoutParams layout_button2 = new LinearLayout.LayoutParams(minimum_w,minimum_h);
			layout_button2.setMargins(mgn, 0, mgn, 0);
			button2.setLayoutParams(layout_button2);
			linearLayout03.addView(button2);
			
		}
		
		// Gives the field focus with a visible cursor, so keypad edits show where they land.
		mInputedTextCtrl.requestFocus();
		mInputedTextCtrl.setCursorVisible(true);
		requestFocus();
		
	}

	/**
	 * Uses mAppDataMgr.mMainActivity without a null check. It refocuses the field and hides the
	 * soft keyboard that focusing could bring up.
	 */
	public void update()
	{
		if(mAppDataMgr != null){
			mAppDataMgr.mMainActivity.setTitle(R.string.text_secukey);
			
			mInputedTextCtrl.requestFocus();
			mInputedTextCtrl.setCursorVisible(true);
			requestFocus();
			
			hideSoftKeybord();
		}
	}
	
	private void hideSoftKeybord()
	{
		if(mAppDataMgr != null){
			if(mAppDataMgr.mMainActivity != null){
				try{
					// Below Honeycomb nothing is hidden. Any failure here is ignored.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						// The window mode stops the keyboard opening when the field gains focus,
						// and the next call closes any keyboard already shown for the field's
						// window.
						mAppDataMgr.mMainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						InputMethodManager inputMethodManager = (InputMethodManager) mAppDataMgr.mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(mInputedTextCtrl.getWindowToken() , 0);
					}
				}catch(Exception ex){
				
				}
			}
		}
	}
	
    
	/**
	 * Dispatch depends entirely on the label text, so renaming a key label breaks its action. The
	 * cast requires every registered view to be a Button, which holds for all views created in
	 * initCtrl. Nothing happens without an activity or a field.
	 */
	public void onAny(View view){
		
		if(mAppDataMgr != null){
			if(mAppDataMgr.mMainActivity != null){
				if(mInputedTextCtrl != null){
					if(view != null){

						Button button = (Button)view;

						if(button.getText() != null){
							String text = new String(button.getText().toString());
							if(text != null){

								AppStatics.logout("button text = " + text);

								// The extra arguments of sendCommand are passed through as they
								// stand.
								if(text.equals("Cancel")){
									mAppDataMgr.mMainActivity.sendCommand(MainActivity.COMMANDTYPE_MANUALSETTING, 1, 0); 
								}
								else if(text.equals("OK")){
									// An empty field is stored as an empty key, and the connect
									// still starts.
									String key = mInputedTextCtrl.getText().toString(); 
									
									if(key == null){ key = ""; }
									else{
										if(key.length() <= 0){
											key = "";
										}
									}
									
									if(key != null){
										// The key is stored and mWPSAfterMode is reset before
										// the connect starts.
										mAppDataMgr.mFuncData.mKey_Input = key;
										mAppDataMgr.mFuncData.mWPSAfterMode = 0;
										mAppDataMgr.mMainActivity.start(AppDataMgr.FuncData.FUNCTYPE_CONNECT_ALL);
									}
								}
								else if(text.equals("←")){
									mInputedTextCtrl.requestFocus();
									updateEditInputText(EDITINPUT_FUNC_LEFT,null);
									hideSoftKeybord();
								}
								else if(text.equals("→")){
									mInputedTextCtrl.requestFocus();
									updateEditInputText(EDITINPUT_FUNC_RIGHT,null);
									hideSoftKeybord();
								}
								else if(text.equals("DEL")){
									mInputedTextCtrl.requestFocus();
									updateEditInputText(EDITINPUT_FUNC_DEL,null);
									hideSoftKeybord();
								}
								else if(text.equals("BACK")){
									mInputedTextCtrl.requestFocus();
									updateEditInputText(EDITINPUT_FUNC_BACK,null);
									hideSoftKeybord();
								}
								else if( text.length() == 1){ // １文字のみ。
									mInputedTextCtrl.requestFocus();
									updateEditInputText(EDITINPUT_FUNC_INPUT,text);
									hideSoftKeybord();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		AppStatics.logout("onTouch");
		
		boolean ret = false;

		if(event != null){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				onAny(v);
				ret = true;
			}
		}
		
		return ret;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		AppStatics.logout("onKey " + keyCode);
		
		boolean ret = false;
		
		if(event != null){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				ret = true;
			}
		}
		
		return ret;
	}

	@Override
	public void onClick(View v) {
		AppStatics.logout("onClick");
	}
	
	/**
	 * Applies one edit to the field's current text and selection, then sets the new text and
	 * caret. Offsets are character indices into the field's string.
	 */
	private void updateEditInputText(int funckind,String inputtext){
		
		AppStatics.logout("updateEditInputText  " + funckind);
		if(inputtext != null){
			AppStatics.logout("inputText = " + inputtext);
		}
		
		if(mInputedTextCtrl != null){
			
			int pos1 = mInputedTextCtrl.getSelectionStart(); 
			int pos2 = mInputedTextCtrl.getSelectionEnd(); 
			int postmp; 
			// The selection can be reversed when it was dragged backwards, so the ends are swapped
			// to keep pos1 ≤ pos2.
			if(pos1 > pos2){ 
				postmp = pos1;
				pos1 = pos2;
				pos2 = postmp;
			}
			
			AppStatics.logout("pos1/pos2 = " + pos1 + " / " + pos2);
			
			String text = mInputedTextCtrl.getText().toString();
			
			int slen = 0; 
			if(text != null) slen = text.length();
			
			AppStatics.logout("text = " + ((text == null) ? "null" : text));
			AppStatics.logout("len = " + (slen));
			
			switch(funckind){
			default: break;

			// With no selection, the caret moves one place left, stopping at 0. With a selection,
			// the selection collapses to its start.
			case EDITINPUT_FUNC_LEFT:
				if(pos1 == pos2){ // not select.
					pos1--; 
					if(pos1 < 0) pos1 = 0; 
					mInputedTextCtrl.setSelection(pos1); 
				}
				else{
					mInputedTextCtrl.setSelection(pos1); 
				}
				break;
				
			case EDITINPUT_FUNC_RIGHT:
				// With no selection, the caret moves one place right, stopping at the text length.
				// With a selection, the selection collapses to its end.
				if(pos1 == pos2){ // not select.
					pos1++; 
					if(pos1 > slen) pos1 = slen; 
					mInputedTextCtrl.setSelection(pos1); 
				}
				else{
					mInputedTextCtrl.setSelection(pos2); 
				}
				break;
				
			case EDITINPUT_FUNC_DEL:
			case EDITINPUT_FUNC_BACK:
				
				// With no selection, DEL extends the range one character right and BACK one
				// character left. For example, with "ABCD" and the caret at 2, DEL gives "ABD"
				// with the caret at 2, and BACK gives "ACD" with the caret at 1.
				if(pos1 == pos2){ // not select.
					switch(funckind){ 
					default: break;
					case EDITINPUT_FUNC_DEL: pos2++; if(pos2 > slen) pos2 = slen; break;
					case EDITINPUT_FUNC_BACK: pos1--; if(pos1 < 0) pos1 = 0; break;
					}
				}
				
				// At the text ends the clamping leaves an empty range, so nothing is removed. A
				// real selection is removed by both DEL and BACK.
				if(pos1 < pos2){ 
					String buf1 = "";
					String buf2 = "";
					if(pos1 > 0) buf1 = text.substring(0,pos1); 
					if(pos2 < slen) buf2 = text.substring(pos2,slen);
					
					String buf3 = buf1 + buf2;
					mInputedTextCtrl.setText(buf3); 
					mInputedTextCtrl.setSelection(buf1.length()); 
				}
				
				break;
				
			case EDITINPUT_FUNC_INPUT:
				
				if(inputtext != null) { 
					// An empty field just becomes the typed character, whatever the selection.
					// Otherwise the character is inserted at the caret or replaces the selection.
					// For example, "AB" with the caret at 1 and input "5" gives "A5B" with the
					// caret at 2.
					if((text != null) && (slen > 0)){ // any text exist.
					
						if(pos1 == pos2){
							if(pos1 >= slen){ // add last.
								String buf3 = text + inputtext;
								mInputedTextCtrl.setText(buf3);
								mInputedTextCtrl.setSelection(buf3.length());
							}
							else if(pos1 <= 0){ // add first.
								String buf3 = inputtext + text;
								mInputedTextCtrl.setText(buf3);
								mInputedTextCtrl.setSelection(inputtext.length());
							}
							else{ // add mid.
								String buf1 = text.substring(0,pos1);
								String buf2 = text.substring(pos1,slen);
								String buf3 = buf1 + inputtext + buf2;
								mInputedTextCtrl.setText(buf3);
								mInputedTextCtrl.setSelection(buf1.length()+inputtext.length());
							}
						}
						else{
							String buf1 = "";
							String buf2 = "";
							if(pos1 > 0) buf1 = text.substring(0,pos1);
							if(pos2 < slen) buf2 = text.substring(pos2,slen);
							String buf3 = buf1+inputtext+buf2; 
							mInputedTextCtrl.setText(buf3);
							mInputedTextCtrl.setSelection(buf1.length()+inputtext.length());
						}
						
					}
					else{ // all clear.
						mInputedTextCtrl.setText(inputtext);
						mInputedTextCtrl.setSelection(inputtext.length());
					}
				}
				break;
			}
		}
	}
	
	public class TouchKeyInfo{
	}
}
