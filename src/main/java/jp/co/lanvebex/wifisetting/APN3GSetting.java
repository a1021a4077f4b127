/*
 * Switches mobile data APNs on and off by editing the system APN table behind the telephony
 * carriers content provider. The private enable method walks every row whose current column is
 * positive, skips rows named Android, and adds or strips the mDummyString marker in the apn and
 * type columns. canSetting3G and isEnable3G run it as a dry run and read its result code. enable3G
 * runs it for real and writes each changed row back through the content resolver. testCode and
 * testCode2 only dump the table to the log, and testCode also blanks mmsport.
 */
package jp.co.lanvebex.wifisetting;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/////////////////////////////////////
//  APN3GSetting

public class APN3GSetting
{
	/**
	 * Each row of this table is one APN, addressed by appending its _id to this URI as the loops
	 * below do.
	 */
	public static final String mDatabaseUriString = "content://telephony/carriers";

	//=================================================================================================
	public void testCode( Activity actibity )
	{
		// Writes an empty mmsport into each row whose checked columns include mmsport; update runs
		// for every row, even when values stays empty.
		AppStatics.logout( "TEST/////////////////////////////////////////////" );

		Uri contacts = Uri.parse( mDatabaseUriString );
		Cursor c = actibity.getContentResolver().query( contacts , null , null , null, null );
		ContentValues values = new ContentValues();

		int n = 0;
		// The do-while is the body of this if, so an empty cursor skips the loop entirely;
		// moveToNext past the last row ends it through isAfterLast.
		if ( c.moveToFirst() )
		do
		{
			Uri url_recode;
			AppStatics.logout( "+++++++++++++++++++++++++++++++ " + n );
			// values is reused across rows, so it is cleared first to keep one row's fields out of
			// the next row's update.
			values.clear();
			url_recode = ContentUris.withAppendedId(contacts , c.getLong( c.getColumnIndex( "_id" ) ) );

			int count = c.getColumnCount();
			// The bound count - 1 leaves the last column out of both the log and the mmsport
			// check.
			for ( int i = 0 ; i < (count - 1) ; i++ )
			{
				String row;
				row = (c.getString(i) == null) ? "null" : c.getString(i);
				AppStatics.logout( c.getColumnName(i) + " = " + row );
				if ( c.getColumnName(i).equals( "mmsport" ) )
				{
					values.put( "mmsport" , "" );
					AppStatics.logout( "put*********** " + n );
				}
			}
			// update
			actibity.getContentResolver().update(url_recode , values , null , null );

			c.moveToNext();
			n++;
			AppStatics.logout( "------------------------------- " );
		}
		while ( c.isAfterLast() == false );
		c.close();

		AppStatics.logout( "TEST-end/////////////////////////////////////////////" );
	}

	//=================================================================================================
	public static void testCode2( Activity actibity )
	{
		AppStatics.logout( "TEST/////////////////////////////////////////////" );

		// Read-only dump: unlike testCode, this loop logs every column, the last included, and
		// writes nothing.
		Uri contacts = Uri.parse( mDatabaseUriString );
		Cursor c = actibity.getContentResolver().query( contacts , null , null , null , null );

		int reccount = 0;
		if ( c.moveToFirst() )
		do
		{
			AppStatics.logout( "------------------------ start " + reccount );
			int count = c.getColumnCount();
			AppStatics.logout( "count = " + count );
			for ( int i = 0 ; i < count ; i++ )
			{
				String row;
				row = (c.getString(i) == null) ? "null" : c.getString(i);
				AppStatics.logout( c.getColumnName(i) + " = " + row );
			}
			c.moveToNext();

			AppStatics.logout( "------------------------ end " );
			reccount++;
		}
		while ( c.isAfterLast() == false );
		c.close();

		AppStatics.logout( "TEST-end/////////////////////////////////////////////" );
	}

	//=================================================================================================
	public boolean	canSetting3G( Activity activity )
	{
		AppStatics.logout( "canSetting3G" );
		// Dry run: -1 comes back only when the scan reached no current row to act on or threw, so
		// true means some current APN can be toggled.
		int ret = this.enable( activity , true , true );
		AppStatics.logout( "canSetting3G  ret=" + ret );
		return	(ret >= 0) ? true : false;
	}

	//=================================================================================================
	public boolean	isEnable3G( Activity activity )
	{
		AppStatics.logout( "isEnable3G" );
		// Dry run: 0 means a processed apn or type value carries the marker (switched off); 1
		// means none does; -1 also maps to true here.
		int ret = this.enable( activity , true , true );
		return	(ret != 0) ? true : false;
	}

	//=================================================================================================
	public boolean	enable3G( Activity activity , boolean enable )
	{
		AppStatics.logout( "enable3G " + enable );
		// Real run: enable returns 1 for enabling, 0 for disabling and -1 for nothing found or an
		// exception, so only a completed disable yields false.
		int ret = this.enable( activity , enable , false );
		return	(ret != 0) ? true : false;
	}

	//=================================================================================================
	private int enable( Activity activity , boolean enable , boolean fcheckOnly )
	{
		AppStatics.logout( "++++++++++++++++++++++++++++++++++++++++++++++++++ start" );

		AppStatics.logout( "enable " + enable + " " + fcheckOnly );
		// ret stays -1 unless a current row is processed; the mode then picks 0 or 1 after the
		// loop.
		int ret = -1;
		int n = 0;
		// Set when any processed apn or type value already holds the marker; in check mode it
		// chooses 0 over 1.
		boolean flag_rewrited = false;
		boolean updateFlag;
		Cursor c = null;

		try
		{
			boolean flag_enable3Gsettiing = false;

			Uri contacts = Uri.parse( mDatabaseUriString );
			c = activity.getContentResolver().query( contacts , null , null , null , null );
			ContentValues values = new ContentValues();
			// The result is not tested: with no rows the getLong below throws, and the catch
			// leaves ret at -1.
			c.moveToFirst();
			do
			{
				boolean flagRecodeUpdate = false;
				// Reset per row; it turns false at a name column reading Android, which stops
				// edits for the rest of that row and blocks its update.
				updateFlag = true;
				int currentflag = 0;

				Uri url_recode = ContentUris.withAppendedId( contacts , c.getLong( c.getColumnIndex( "_id" ) ) );
				values.clear();

				// recode check (if current==0,skip)
				int count = c.getColumnCount();
				AppStatics.logout( "count= " + count );
				int index_current = c.getColumnIndex( "current" );
				AppStatics.logout( "index_current= " + index_current );
				// A null cell leaves currentflag at 0 and the row is skipped; a non-numeric value
				// makes parseInt throw, ending the whole scan with -1.
				String row_current = (c.getString(index_current) == null) ? null : c.getString(index_current);
				AppStatics.logout( "==" );
				if ( row_current != null){
					currentflag = Integer.parseInt( row_current );
					AppStatics.logout( "currentflag= " + currentflag );
				}
				if ( currentflag > 0 )
				{
					AppStatics.logout( "--" );
					// As in testCode, the last column is not visited.
					for ( int i = 0 ; i < (count - 1) ; i++ )
					{
						String row;
						row = (c.getString(i) == null) ? null : c.getString(i);
						AppStatics.logout( c.getColumnName(i) + " = " + ((row == null) ? "null" : row) );
						// rename recode skip
						String name = c.getColumnName(i);
						if ( name.equals( "name" ) )
						{
							if ( row != null && row.equals( "Android" ) )
							{
								updateFlag = false;
							}
						}
						if ( updateFlag == true )
						{
							flag_enable3Gsettiing = true;
						}
						//---------------------------------------------------------
						if ( name != null && updateFlag == true )
						{
							String row_new;
							row_new = (row == null) ? null : new String( row );
							// Only apn and type are edited; every other column is just logged.
							if ( name.equals( "apn" ) || name.equals( "type" ) )
							{
								// 無効（逆転）
								if ( row_new != null && row_new.indexOf( AppStatics.mDummyString ) >= 0 )
								{
									flag_rewrited = true;
									// A value that contains the marker and has its length is
									// exactly the marker and goes back to null; otherwise every
									// copy of the marker is stripped.
									if ( row_new.length() == AppStatics.mDummyString.length() )
									{
										row_new = null;
									}
									else
									{
										AppStatics.logout( "replace befor row_new= " + row_new );
										row_new = row_new.replace( AppStatics.mDummyString , "" );
										AppStatics.logout( "replace after row_new= " + row_new );
									}
								}
								// Stripping first keeps the marker from doubling: disabling an apn
								// of internet gives internet plus the marker, disabling again
								// gives the same, and enabling returns internet.
								if ( enable == false )
								{
									if ( row_new == null )
									{
										row_new = new String( AppStatics.mDummyString );
									}
									else{
										row_new = new String( row_new + AppStatics.mDummyString );
									}
								}
								// In check mode the new value is computed but never put, so no row
								// is written.
								if ( fcheckOnly == false )
								{
									if ( row_new == null )
									{
										AppStatics.logout( "******* putNull " + name );
										values.putNull( name );
									}
									else{
										AppStatics.logout( "******* put " + name + " " + row_new );
										values.put( name , row_new );
									}
									flagRecodeUpdate = true;
								}
							}
						}
					}
					// A write needs a row not named Android, a real run, and at least one apn or
					// type value put.
					if ( updateFlag == true && fcheckOnly == false && flagRecodeUpdate == true )
					{
						// update
						activity.getContentResolver().update( url_recode , values , null , null );
					}
				}
				else{
					AppStatics.logout( "currentflag==false" );
				}
				n++;

				c.moveToNext();
			}
			while ( c.isAfterLast() == false );
			values.clear();

			// Check mode gives 0 if any marker was found, else 1; a real run gives 1 for enable
			// and 0 for disable.
			if ( flag_enable3Gsettiing == true )
			{
				if ( fcheckOnly == true )
				{
					ret = (flag_rewrited == true) ? 0 : 1;
				}
				else{
					ret = (enable == true) ? 1 : 0;
				}
			}

		}
		catch ( Exception e )
		{
			// Any exception from the query, a column read, parseInt or update ends here, leaving
			// ret at -1.
			AppStatics.logout( "enable-except!!" );
		}
		finally
		{
			// c is still null if query itself threw; otherwise the cursor is closed on both the
			// normal and the exception path.
			if ( c != null )
			{
				c.close();
			}
		}
		AppStatics.logout( "enable-end " + ret );

		AppStatics.logout( "-------------------------------------------------- end" );
		return	ret;
	}

}
