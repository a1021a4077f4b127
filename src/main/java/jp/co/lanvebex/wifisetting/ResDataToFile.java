/*
 * Copies a raw resource byte for byte into a named file inside an app-private folder chosen at
 * construction. With no folder name this is the files folder; otherwise getDir makes or opens a
 * folder of that name.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//=====================================================
//  ResDataToFile
//  Rawリソースをファイルにコピーする

public class ResDataToFile
{
	private Context	mContext = null;
	private File	mDir = null;

	//=====================================================
	// dirName : 保存先フォルダ名（nullならアプリのfilesフォルダ）
	public ResDataToFile( Context context , String dirName )
	{
		mContext = context;
		// getDir creates the folder when it does not exist yet.
		mDir = (dirName == null) ? context.getFilesDir() : context.getDir( dirName , Context.MODE_PRIVATE );
	}

	//=====================================================
	// Rawリソースをファイルに書き出す
	public	void	raw2file( int resId , String fileName ) throws IOException
	{
		InputStream in = mContext.getResources().openRawResource( resId );
		OutputStream out = new FileOutputStream( new File( mDir , fileName ) );
		try
		{
			byte[] buffer = new byte[1024];
			int size;
			// read returns -1 at the end of the resource, which ends the loop; each pass writes
			// exactly the bytes just read, up to 1024.
			while ( (size = in.read( buffer )) > 0 )
			{
				out.write( buffer , 0 , size );
			}
		}
		finally
		{
			// The finally block runs the closes after a normal copy and also after a failing read
			// or write, whose IOException still reaches the caller.
			in.close();
			out.close();
		}
	}
}
