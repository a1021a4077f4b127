/*
 * Static helpers for an Android activity: launching a URL, rounding, random values, the current
 * date, free space on the data partition, locking orientation and reading the screen size. The
 * random helpers share one lazily created Random, and every date helper builds its own new Date.
 */
package jp.co.lanvebex.wifisetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Date;
import java.util.Random;

public class Tools {
	public static Random mRandom = null;
	
	/**
	 * Always returns true; if startActivity throws, for example when no app handles the URL, the
	 * exception reaches the caller.
	 */
	public static boolean openURL(Context context,String urlstring)
	{
		boolean r = false;
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlstring));
		
		context.startActivity(intent);
		r = true;
		
		return r;
	}
	
	/**
	 * Rounds to nearest with an exact half going toward zero: 2.6 gives d=0.6 and returns 3, 2.5
	 * returns 2, -2.6 gives d=-0.6 and returns -3, -2.5 returns -2.
	 */
	public static int getNearInt(float value)
	{
		int r = (int)value;
		float d = value - (int)value;
		
		if(d == 0) {
			r = (int)value;
			
		} else if(value > 0) {
			if(d > 0.5) {
				r = (int)value + 1;
			} else {
				r = (int)value;
			}
		} else {
			if(d * -1 > 0.5) {
				r = (int)value - 1;
			} else {
				r = (int)value;
			}
		}
		
		return r;
	}
	
	/**
	 * Returns 0 to Max-1; Max must be positive or nextInt throws IllegalArgumentException.
	 */
	public static int getRandomInt(int Max)
	{
		if(mRandom == null) {
			mRandom = new Random();
		}
		return mRandom.nextInt(Max);
	}
	/**
	 * Returns -1 or 1 with equal chance.
	 */
	public static int getPlusOrMinus()
	{
	    int n = getRandomInt(2);
	    if(n == 0) {
	    	n = -1;
	    } else {
	    	n = 1;
	    }
	    return n;
	}
	
	public static long getTickCount()
	{
		Date data = new Date();
		return data.getTime();
	}
	
	public static int getYear()
	{
		Date data = new Date();
		// Date counts years from 1900 and months from 0, hence the offsets; separate calls near
		// midnight can mix parts of two different days.
		return (data.getYear() + 1900);
	}
	
	public static int getMonth()
	{
		Date data = new Date();
		return (data.getMonth() + 1);
	}
	
	public static int getDate()
	{
		Date data = new Date();
		return data.getDate();
	}
	
	public static long getDiskFreeArea()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs( path.getPath() );
		// Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, beyond int range.
		return (long)stat.getAvailableBlocks() * stat.getBlockSize();
	}
	
	public static float getDiskFreeAreaF()
	{
		float free = 0;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs( path.getPath() );
		free = (float)stat.getAvailableBlocks() * stat.getBlockSize();
		
		return free;
	}
 
	/**
	 * Locks to the current orientation, where landscape stays landscape and anything else becomes
	 * portrait; fix=false releases the lock.
	 */
	public static void fixOrientation(Activity act ,boolean fix)
	{
		if(fix)
		{
		      if(act.getResources().getConfiguration().orientation ==
		    		  Configuration.ORIENTATION_LANDSCAPE)
		    	  act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		      else
		    	  act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * Returns null when the activity, window manager or display is missing, or when either
	 * dimension is not positive.
	 */
	public static Point getScreenSize(Activity act)
	{
		Point pt = null;

		if(act != null) {
			WindowManager windowmanager = null;
			windowmanager = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
			if(windowmanager != null) {
				Display disp = windowmanager.getDefaultDisplay();
				if(disp != null) {
					
					int width = disp.getWidth();
					int height = disp.getHeight();
					
					if(width > 0 && height > 0) {
						pt = new Point();
						pt.x = width;
						pt.y = height;
					}
				}
			}
		}

		return pt;
	}
}
