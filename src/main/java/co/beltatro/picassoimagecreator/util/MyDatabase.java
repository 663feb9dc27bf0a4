/*
 * Reads quotes from the quotes_davinci SQLite table through a DataBaseHelper created in the
 * constructor. getCategories and getRandomQuote each run createDatabase and fetch a readable
 * database themselves. getAllData only uses the database field, so open or one of those two
 * queries must have run first. All three queries return a cursor already moved to its first row.
 */
package co.beltatro.picassoimagecreator.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

/**
 * This class provides methods to perform database operations.
 */

public class MyDatabase {

    private static final String TABLE_NAME = "quotes_davinci";
    private final Context context;
    private DataBaseHelper dbHelper;
    private SQLiteDatabase database;
    protected static final String TAG = "DataAdapter";

    public MyDatabase(Context context) {
        this.context = context;
        dbHelper = new DataBaseHelper(this.context);
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Rethrows an IOException from the helper as an Error, which callers need not declare; returns
     * this for chaining.
     */
    public MyDatabase createDatabase() throws SQLException {
        try {
            dbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public Cursor getAllData() {
        try {
            final String SQL_STATEMENT = "SELECT * FROM " + TABLE_NAME;
            Cursor mCur = database.rawQuery(SQL_STATEMENT, null);
            // From the before-first position moveToNext lands on the first row; on an empty result
            // it returns false and the cursor sits past the end.
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    public Cursor getCategories() {
        try {
            createDatabase();

            database = dbHelper.getReadableDatabase();

            // Distinct rows grouped by Category give one row per category, with an _id beside each
            // name.
            Cursor mCur = database.query(true, TABLE_NAME, new String[]{"_id", "Category"}
                    , null, null, "Category", null, null, null);

            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    public Cursor getRandomQuote(String category) {
        try {
            createDatabase();

            database = dbHelper.getReadableDatabase();

            // Filters to the given category, orders by SQLite's RANDOM() and limits to 1, so the
            // cursor holds at most one Quote/Author row.
            Cursor mCur = database.query(false, TABLE_NAME, new String[]{"Quote", "Author"}
                    , "Category= ?", new String[]{category}, null, null, "RANDOM()", "1");

            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * Opens through the helper, closes it, then stores a fresh readable database in the field for
     * getAllData.
     */
    public MyDatabase open() throws SQLException {
        try {
            dbHelper.openDataBase();
            dbHelper.close();
            database = dbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }
}
