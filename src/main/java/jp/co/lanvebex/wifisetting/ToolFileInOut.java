/*
 * Wraps one app-private file that is open either for reading or for writing, never both, and gives
 * typed read and write calls over Java's Data streams. openData must succeed before any read or
 * write. A second open is refused until closeData clears both streams. Reads return a
 * caller-supplied fallback (null for strings) when not open or on I/O error, and writes return
 * false instead of throwing. Values must be read back in the same order and types they were
 * written.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ToolFileInOut {
	/**
	 * Set only while open for reading; openData refuses to run while either stream is set, so at
	 * most one of the two is non-null.
	 */
	private DataInputStream mDataInputStream = null; 
	private DataOutputStream mDataOutputStream = null; 
	private Context mContext = null;
	
	public boolean isOpen()
	{
		return (isReadOpen() || isWriteOpen());
	}
	
	public boolean isReadOpen()
	{
		return (mDataInputStream != null) ? true : false; 
	}
	
	public boolean isWriteOpen()
	{
		return (mDataOutputStream != null) ? true : false;
	}
	
	/**
	 * Returns true only when a stream was created; false when a stream is already open, context is
	 * null, or the file cannot be opened (for reading, a missing file throws
	 * FileNotFoundException). MODE_PRIVATE replaces any existing file rather than appending.
	 */
	public boolean openData(String filename, boolean read, Context context)
	{
		boolean r = false;
		
		if(mDataOutputStream != null || mDataInputStream != null) {
		} else {
			if(context != null) {
				mContext = context;
					try {
						if(read) {
							mDataInputStream = new DataInputStream(
									new BufferedInputStream(mContext.openFileInput(filename))
									);
						} else {
							mDataOutputStream = new DataOutputStream( 
									new BufferedOutputStream(mContext.openFileOutput(filename,Context.MODE_PRIVATE)) );
						}
						r = true;
					} catch(java.io.FileNotFoundException ex) {
					}
			}
		 }
		
		return r;
	}
	
	/**
	 * Closing flushes the buffered output, so written data may not reach the file until this runs;
	 * close errors are swallowed and the result is always true.
	 */
	public boolean closeData()
	{
		try
		{
			if(mDataOutputStream != null) {
				mDataOutputStream.close();
			} else if(mDataInputStream != null) {
				mDataInputStream.close();
			}
		} catch(java.io.IOException ex) {
			
		}
		
		// Both fields are cleared even if close threw, so the object can be opened again.
		mDataOutputStream = null;
		mDataInputStream = null;
		
		mContext = null;
		
		return true;
	}
	
	/**
	 * Returns null when not open for reading, or when readUTF fails at end of file or on badly
	 * encoded data.
	 */
	public String readString()
	{
		String r = null;
		boolean readOpen = isReadOpen();
		
		if(readOpen) {
			try {
				r = mDataInputStream.readUTF();
				
				
			} catch(java.io.IOException ex) { }
		}
		
		return r;
	}
	
	public boolean writeString(String s)
	{
		boolean r = false;
		boolean writeOpen = isWriteOpen();
		
		try {	
			if(writeOpen) {
				// A null string is stored as "", so it reads back as "" rather than null.
				if(s == null) {
					mDataOutputStream.writeUTF("");
				} else {
					mDataOutputStream.writeUTF(s);
				}
				r = true;
			}
		} catch(java.io.IOException ex) {
			r = false;
		}
		
		return r;
	}
	
	/**
	 * A stored value equal to errorvlue cannot be told apart from a failed read such as end of
	 * file.
	 */
	public int readInt(int errorvlue)
	{
		int r = errorvlue;
		
		if(isReadOpen()) {
			try {
				r = mDataInputStream.readInt();
			} catch(java.io.IOException ex) {
				r = errorvlue;
			}
		}
		
		return r;
	}
	
	public boolean writeInt(int value)
	{
		boolean r = false;
		
		if(isWriteOpen()) {
			try {
				mDataOutputStream.writeInt(value);
				r = true;
			} catch(java.io.IOException ex) {
				r = false;
			}
		}
		
		return r;
	}
	
	public long readLong(long errorvlue)
	{
		long r = errorvlue;
		
		if(isReadOpen()) {
			try {
				r = mDataInputStream.readLong();
			} catch(java.io.IOException ex) {
				r = errorvlue;
			}
		}
		
		return r;
	}
	
	public boolean writeLong(long value)
	{
		boolean r = false;
		
		if(isWriteOpen()) {
			try {
				mDataOutputStream.writeLong(value);
				r = true;
			} catch(java.io.IOException ex) {
				r = false;
			}
		}
		
		return r;
	}
	
	public float readFloat(float errorvlue)
	{
		float r = errorvlue;
		
		if(isReadOpen()) {
			try {
				r = mDataInputStream.readFloat();
			} catch(java.io.IOException ex) {
				r = errorvlue;
			}
		}
		
		return r;
	}
	
	public boolean writeFloat(float value)
	{
		boolean r = false;
		
		if(isWriteOpen()) {
			try {
				mDataOutputStream.writeFloat(value);
				r = true;
			} catch(java.io.IOException ex) {
				r = false;
			}
		}
		
		return r;
	}
	
	/**
	 * Writes the raw bytes with no length prefix, so a reader must know the length some other way;
	 * a null array returns false.
	 */
	public boolean writeByte(byte[] value)
	{
		boolean r = false;
		
		if(isWriteOpen()) {
			if(value != null) {
				try {
					mDataOutputStream.write(value);
					r = true;
				} catch(java.io.IOException ex) {
					r = false;
				}
			}
		}
		
		return r;
	}

}
