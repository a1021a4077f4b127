/*
 * Stand-in (stubs/) for Android's APN table content://telephony/carriers, which belongs to the
 * system's telephony provider and is not there on this host. Tests and runs register it with
 * Robolectric.setupContentProvider(TelephonyCarriersProvider.class, "telephony"); it never goes
 * into the app's manifest. It keeps its rows in memory: query lists all rows, update changes one
 * row by id, insert adds a row with the next id, delete removes one row by id.
 */
package jp.co.lanvebex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class TelephonyCarriersProvider extends ContentProvider {

    /** The columns that APN3GSetting reads, "current" last. */
    public static final String[] COLUMNS = {"_id", "name", "apn", "type", "mmsport", "current"};

    private final List<Object[]> mRows = new ArrayList<Object[]>();
    private long mNextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : mRows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object[] row = new Object[COLUMNS.length];
        row[0] = mNextId++;
        put(row, values);
        mRows.add(row);
        return ContentUris.withAppendedId(uri, (Long) row[0]);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        for (Object[] row : mRows) {
            if (row[0].equals(id)) {
                put(row, values);
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i)[0].equals(id)) {
                mRows.remove(i);
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static void put(Object[] row, ContentValues values) {
        for (int i = 1; i < COLUMNS.length; i++) {
            if (values.containsKey(COLUMNS[i])) {
                row[i] = values.get(COLUMNS[i]);
            }
        }
    }
}
