/*
 * Shows a cancelable alert with the given message, an optional title and an OK button that only
 * closes it.
 */
package jp.co.lanvebex.wifisetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.lanvebex.android.qrdewifi.R;

//=====================================================
//  DlgFactory

public class DlgFactory
{

	//
	// showMsgBox
	//
	public static boolean showMsgBox( Context context , String message , String title )
	{
		boolean result = true;
		AlertDialog.Builder	builder = new AlertDialog.Builder( context );

		if ( builder != null )
		{
			builder.setTitle( title );
			builder.setMessage( message );

			// The listener is empty because AlertDialog dismisses itself when a button is clicked.
			builder.setPositiveButton( context.getString( R.string.text_Ok ) , new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog , int which )
				{
				}
			} );
			// Lets the back key close the dialog as well.
			builder.setCancelable( true );
			AlertDialog dlg = builder.create();
			dlg.show();
		}
		else
		{ // error
			result = false;
		}
		return	result;
	}
}
