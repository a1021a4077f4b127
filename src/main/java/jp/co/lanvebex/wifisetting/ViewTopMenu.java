/*
 * Builds the app's top menu screen: a white, focusable frame holding a vertical scroll container
 * with a title and five buttons, plus a logo bitmap drawn below the last button when there is
 * room. The constructor decodes the logo and calls initCtrl, which creates the views and stores
 * the buttons in fields. onClick matches the clicked view against those fields and forwards a
 * command code to the main activity held by the shared AppDataMgr. The stored button height in
 * AppDataMgr sets the title font size and the first button's height. The inner scroll view's
 * onDraw places the logo from the last button's bottom edge.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.lanvebex.android.qrdewifi.R;

/**
 *
 * メイントップメニュー<br>
 *
 *
 */
public class ViewTopMenu extends FrameLayout
							implements View.OnClickListener
{
	/**
	 * Shared app data: mButtonHeight sizes the title and first button, and mMainActivity receives
	 * titles and commands; initCtrl reads mButtonHeight with no null check, so this must be
	 * non-null at construction.
	 */
	private AppDataMgr mAppDataMgr = null;

	/**
	 * Set only at the end of initCtrl; onClick compares the clicked view against these by
	 * identity, so they stay null until initCtrl has finished.
	 */
	private Button mButton_EasySetting = null;
	private Button mButton_ManualSetting = null;
	private Button mButton_3GSetting = null;
	private Button mButton_ConnectCheck = null;
	private Button mButton_RouterSetting = null;

	/**
	 * Decoded once in the constructor and read by CustomScrollView.onDraw, which skips drawing
	 * when decoding produced null.
	 */
	private Bitmap mBmpLogo = null;

	/**
	 *
	 * @param	context			Context
	 * @param	appdataMgr		アプリに関するデータ管理
	 */
	public ViewTopMenu(	Context context,
							AppDataMgr appdataMgr)
	{
		super(context);

		mAppDataMgr = appdataMgr;

		setBackgroundColor(Color.WHITE);

		this.setFocusable(true);												// タッチモードでもFocusを取得
		this.setFocusableInTouchMode(true);

		mBmpLogo = BitmapFactory.decodeResource(	context.getResources(),
												R.drawable.logo_pantone);

		// Runs during construction, before any layout pass, so every view exists as soon as the
		// constructor returns.
		initCtrl();
	}

	/**
	 * 表示内容の作成
	 *<br><br>
	 * @return		なし
	 */
	public void initCtrl()
	{
		Context context = getContext();

		// The view has not been laid out yet, so these normally read 0 and are only logged.
		int scrnWidth		= getWidth();
		int scrnHeight		= getHeight();
		AppStatics.logout("w/h= " + scrnWidth + " " + scrnHeight);

		// スクロールコンテナ
		CustomScrollView scrollContainer = new CustomScrollView(context);
		LinearLayout.LayoutParams scrollLayout = new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.MATCH_PARENT,
																				LinearLayout.LayoutParams.MATCH_PARENT);
		scrollContainer.setLayoutParams(scrollLayout);
		addView(scrollContainer);

		LinearLayout container = new LinearLayout(context);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setOrientation(LinearLayout.VERTICAL); // TopMenuの縦
		container.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); // 上寄せ・横の中央揃え
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));  
		scrollContainer.addView(container);

		// Raw pixel values, not scaled by density, so the gaps look smaller on dense screens.
		int marginLeft		= 15;
		int marginRight	= 15;
		int marginTop		=  5;
		int marginBottom	=  0;

		// Defaults to 1 so that a failure reading display metrics leaves the font calculation
		// unscaled.
		float density		= 1.0f;

		try
		{
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics(); 
			density = metrics.density;
		}
		catch(Exception e)
		{
		}

		float buttonFontSize = 0.0f;
		// Example: a stored height of 100 px at density 2.0 gives 100 * 0.6 / 2 = 30, which is
		// read as scaled pixels, so the text is about 60 px, or 60% of the button height; a stored
		// height of 0 leaves the size at 0.
		if (mAppDataMgr.mButtonHeight > 0 && density > 0.0f)
		{
			buttonFontSize = mAppDataMgr.mButtonHeight * 0.6f / density;			// toptemnu表示用
		}

		// Title
		TextView textView = new TextView(context);
		textView.setTextColor(Color.rgb(77, 77, 77));
		textView.setText(R.string.app_name);
		// A size of 0 means no stored button height, so the title falls back to the TextView's own
		// size (in pixels) scaled by 1.2.
		if (buttonFontSize > 0.0f)
		{
			// The one-argument setTextSize takes scaled pixels, which is why the pixel height was
			// divided by density above.
			textView.setTextSize(buttonFontSize);
		}
		else
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 1.2f);
		}
		textView.setGravity(Gravity.CENTER); // タイトルの中央揃え
		textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																			LinearLayout.LayoutParams.WRAP_CONTENT);
		// A fixed 7 px top gap for the title instead of marginTop.
		paramsTitle.topMargin = 7;
		paramsTitle.bottomMargin = marginBottom;
		paramsTitle.leftMargin = marginLeft;
		paramsTitle.rightMargin = marginRight;

		textView.setLayoutParams(paramsTitle);
		container.addView(textView);


		// TopMenu
		// かんたん設定
		Button buttonEasySetting = new Button(context);

		buttonEasySetting.setText(R.string.text_easysetting);
		buttonEasySetting.setOnClickListener(this);
		buttonEasySetting.setEnabled(true);

		LinearLayout.LayoutParams paramsEasySetting = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																					LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// With a stored height the first button is 2.5 times as tall, e.g. 100 px becomes 250 px,
		// with a 10 px gap below it; otherwise it wraps its content like the other buttons.
		if (mAppDataMgr.mButtonHeight > 0)
		{
			paramsEasySetting.height = (int) (mAppDataMgr.mButtonHeight * 2.5);
			paramsEasySetting.setMargins(marginLeft, marginTop, marginRight, 10);
		}
		else
		{
			paramsEasySetting.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		}
		buttonEasySetting.setLayoutParams(paramsEasySetting);
		container.addView(buttonEasySetting);

		// 手動設定
		Button buttonManualSetting = new Button(context);


		buttonManualSetting.setText(R.string.text_manualsetting);
		buttonManualSetting.setOnClickListener(this);
		buttonManualSetting.setEnabled(true);

		LinearLayout.LayoutParams paramsManualSetting = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																						LinearLayout.LayoutParams.WRAP_CONTENT);
		// The remaining buttons share the same margins and wrap their content.
		paramsManualSetting.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		buttonManualSetting.setLayoutParams(paramsManualSetting);
		container.addView(buttonManualSetting);

		// 3G
		Button button3G = new Button(context);

		button3G.setText(R.string.text_3gsetting);
		button3G.setOnClickListener(this);
		button3G.setEnabled(true);

		LinearLayout.LayoutParams params3G = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																		LinearLayout.LayoutParams.WRAP_CONTENT);
		params3G.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		button3G.setLayoutParams(params3G);
		container.addView(button3G);

		// Check
		Button buttonCheck = new Button(context);

		buttonCheck.setText(R.string.text_internetconnectcheck);
		buttonCheck.setOnClickListener(this);
		buttonCheck.setEnabled(true);

		LinearLayout.LayoutParams paramsCheck = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																		LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsCheck.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		buttonCheck.setLayoutParams(paramsCheck);
		container.addView(buttonCheck);

		// RouterSetting
		Button buttonRouterSetting = new Button(context);

		buttonRouterSetting.setText(R.string.text_routersetting);
		buttonRouterSetting.setOnClickListener(this);
		buttonRouterSetting.setEnabled(true);

		LinearLayout.LayoutParams paramsRouter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																		LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsRouter.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		buttonRouterSetting.setLayoutParams(paramsRouter);
		container.addView(buttonRouterSetting);
		// Stored only after all views are added; onDraw uses mButton_RouterSetting as the last
		// button when placing the logo.
		mButton_EasySetting = buttonEasySetting;
		mButton_ManualSetting = buttonManualSetting;
		mButton_3GSetting = button3G;
		mButton_ConnectCheck = buttonCheck;
		mButton_RouterSetting = buttonRouterSetting;
	}
	/**
	 * 内容を一部更新するメソッド
	 *<br><br>
	 * @return		なし
	 */
	public void update()
	{
		// Restores the activity title to the app name, and does nothing when no data manager is
		// set.
		if (mAppDataMgr != null)
		{
			mAppDataMgr.mMainActivity.setTitle(R.string.app_name);
		}
	}

	/**
	 * ボタンがタップされた時の処理を行います
	 *<br><br>
	 * @param	view		イベントが発生したView
	 * @return		なし
	 */
	@Override
	public void onClick(View view)
	{
		Log.i(AppStatics.LOGTAG, "onClick ");

		// All three must be present, because the command is delivered through the main activity.
		if (view != null
			&& mAppDataMgr != null
			&& mAppDataMgr.mMainActivity != null)
		{
			// COMMANDTYPE_UNKNOWN means the view is not one of the five buttons, and nothing is
			// sent; the others pass their codes to sendCommand as they stand.
			int commandType = MainActivity.COMMANDTYPE_UNKNOWN;

			// Matched by reference, so only the exact button instances created in initCtrl are
			// recognised.
			if (view == mButton_EasySetting)	// かんたん設定
			{
				commandType = MainActivity.COMMANDTYPE_AUTOSETTING;
			}
			else if (view == mButton_ManualSetting)	// 手動設定
			{
				commandType = MainActivity.COMMANDTYPE_MANUALSETTING;
			}
			else if (view == mButton_3GSetting)	// 3G設定
			{
				commandType = MainActivity.COMMANDTYPE_3GSETTING;
			}
			else if (view == mButton_ConnectCheck)	// インターネット接続チェック
			{
				commandType = MainActivity.COMMANDTYPE_INETCONNECTCHECK;
			}
			else if (view == mButton_RouterSetting)	// ルータ設定
			{
				commandType = MainActivity.COMMANDTYPE_ROUTERSETTING;
			}

			if (commandType != MainActivity.COMMANDTYPE_UNKNOWN)
			{
				mAppDataMgr.mMainActivity.sendCommand(commandType, 0, 0);
			}
		}
	}

	/**
	 * ボタンの高さを取得する
	 *<br><br>
	 * @return		ボタンの高さ（ピクセル）
	 */
	public int getButtonHeight()
	{
		// Returns 0 when the button is missing or has not been measured yet, as getHeight is 0
		// before layout.
		int buttonHeight = 0;

		if (mButton_EasySetting != null)
		{
			buttonHeight = mButton_EasySetting.getHeight();
		}

		return buttonHeight;
	}
	/**
	 * ボタン文字のサイズを取得する
	 *<br><br>
	 * @return		ボタン文字のサイズ
	 */
	public float getButtonFontSize()
	{
		float textSize = 0;

		if (mButton_EasySetting != null)
		{
			// getTextSize reports the size in pixels, not in the scaled units used by setTextSize
			// in initCtrl.
			textSize = mButton_EasySetting.getTextSize();
		}

		return textSize;
	}

	/**
	 * タイトルバーの高さを取得する
	 *<br><br>
	 * @return		タイトルバーの高さ
	 */
	public int getTitleHeight()
	{
		int titleHeight = 0;

		int scrnWidth	= 0;
		int scrnHeight	= 0;

		if (mAppDataMgr != null)
		{
			// The title height is the screen height minus this view's height, e.g. 1920 - 1776 =
			// 144; it stays 0 when no screen size is available.
			Point scrnSize = Tools.getScreenSize(mAppDataMgr.mMainActivity);

			if (scrnSize != null)
			{
				scrnWidth	= scrnSize.x;
				scrnHeight	= scrnSize.y;
			}
		}

		if (scrnWidth > 0 && scrnHeight > 0)
		{
			// This counts everything above and below this view, so it is only meaningful after
			// layout has given the view its height.
			titleHeight = scrnHeight - getHeight();
		}

		return titleHeight;
	}


	/**
	 * @class CustomScrollView
	 * CustomScrollView<br>
	 * <br>
	 */
	public class CustomScrollView extends ScrollView
	{
		/**
		 * コンストラクタ
		 * 
		 * @param context
		 */
		public CustomScrollView(Context context)
		{
			super(context);
		}
		/**
		 * onDraw
		 * 
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			// Canvasに図形を書く場合と同じように、
			// Paintを用意
			Paint paint = new Paint();

			// These are the scroll view's own size, the visible area the logo is fitted into.
			int scrnWidth	= getWidth();
			int scrnHeight	= getHeight();
			paint.setAlpha(255);

			AppStatics.logout("width = " + scrnWidth);
			AppStatics.logout("height = " + scrnHeight);

			if (mBmpLogo != null)
			{
				AppStatics.logout("-");
				// The source rectangle covers the whole bitmap, so the logo is scaled rather than
				// cropped.
				Rect logoSrc = new Rect(0, 0, 0, 0);
				logoSrc.right = mBmpLogo.getWidth();
				logoSrc.bottom = mBmpLogo.getHeight();

				// ロゴ画像のサイズが取れていて、基準のボタンがあるか判定
				if (logoSrc.right > 0
					&& logoSrc.bottom > 0
					&& mButton_RouterSetting != null)
				{
					int basebottom = 0;
					// getBottom is in the coordinates of the button's parent, the inner
					// LinearLayout, and is compared here with the scroll view's height.
					basebottom = mButton_RouterSetting.getBottom();	// ルータ設定を基準とする
					AppStatics.logout("basebottom = " + basebottom);

					// Keeps a 5 px gap between the logo and the bottom edge.
					int bottomCap = 5;

					// ボタンの下にロゴを置く余白があるか判断
					if (basebottom <= scrnHeight - bottomCap)
					{
						AppStatics.logout("-");

						RectF logoDst = new RectF();;

						int defaultLogoHeight = 0;
						// The size is based on the longer side, with a floor of 30 px. Example:
						// 1080 x 1776 gives 1776 / 15 = 118. With basebottom 1500 the free space
						// is 1776 - 5 - 1500 = 271, so 118 stays; a free space under 5 px skips
						// the logo.
						if (scrnHeight > scrnWidth)
						{
							defaultLogoHeight = scrnHeight / 15;
						}
						else
						{
							defaultLogoHeight = scrnWidth / 15;
						}
						if (defaultLogoHeight < 30)
						{
							defaultLogoHeight = 30;
						}
						if (scrnHeight - bottomCap - basebottom < defaultLogoHeight)
						{
							defaultLogoHeight = scrnHeight - bottomCap - basebottom;
						}
						if (defaultLogoHeight < 5)
						{
							return;
						}

						// Keeps the bitmap's aspect ratio: a 400 x 100 logo at height 118 gives
						// 400 * 118 / 100 = 472 px.
						int defaultLogoWidth = logoSrc.right * defaultLogoHeight / logoSrc.bottom;

						logoDst.bottom = scrnHeight - bottomCap;
						logoDst.top = logoDst.bottom - defaultLogoHeight;
						// Centred horizontally: (1080 - 472) / 2 = 304, so the logo spans 304 to
						// 776.
						logoDst.left = (scrnWidth - defaultLogoWidth) / 2;
						logoDst.right = logoDst.left + defaultLogoWidth;

						AppStatics.logout("bottom " + logoDst.bottom);
						AppStatics.logout("top " + logoDst.top);
						AppStatics.logout("left " + logoDst.left);
						AppStatics.logout("right " + logoDst.right);

						// ボタンにかからないか判断
						if (mButton_RouterSetting.getBottom() < logoDst.top)
						{
							canvas.drawBitmap(mBmpLogo, logoSrc, logoDst, paint);
						}
					}
				}
			}
		}
	}
}
