/*
 * Stores user records in one SQLite table through an SQLiteOpenHelper and reads them back as
 * UserDetail objects. open must be called before any query or insert, since those methods use the
 * db field it sets; close shuts the helper's database, after which open is needed again. The table
 * is created the first time the database is opened and, on a version change, dropped and
 * recreated, which discards its rows. Reads swallow exceptions and fall back to 0, false or the
 * rows gathered so far.
 */
package com.org.adscash.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.org.adscash.pojo.UserDetail;

import java.sql.SQLException;
import java.util.ArrayList;

public class NewDBAdapter {
    private static final String ID = "id";
    private static final String USER_NAME = "user_name";
    private static final String USER_MOBILE = "user_mobile";

    private static final String RESPONSE_TITLE = "response";
    private static final String DATE = "date";
    private static final String TIME = "time";


    private static final String COMMENTS = "comments";


    private static String TABLE_DATA = "TABLE_USER_DATA";

    private static String DATABASE_NAME = "CI";
    /**
     * Raising this makes the helper run onUpgrade on the next open, which deletes every stored
     * row.
     */
    private static int DATABASE_VERSION = 1;

    private final Context context;
    private DatabaseHelper DBHelper;

    private SQLiteDatabase db;

    /**
     * Every column but _id is NOT NULL, so an insert with any null field is rejected.
     */
    private static final String CREATE_TABLE_READ_UNREAD = "create table "
            + TABLE_DATA + " (_id integer primary key autoincrement,"
            + ID + " text not null,"
            + USER_NAME + " text not null,"
            + USER_MOBILE + " text not null,"
            + RESPONSE_TITLE + " text not null,"
            + DATE + " text not null,"
            + TIME + " text not null,"
            + COMMENTS + " text not null);";


    public NewDBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_READ_UNREAD);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA);

            onCreate(db);
        }
    }

    public void drop() {
        // Runs without IF EXISTS, so calling it when the table is absent throws an
        // SQLiteException.
        db.execSQL("DROP TABLE " + TABLE_DATA);
    }

    // open the database
    public NewDBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        db = DBHelper.getReadableDatabase();
        return this;
    }

    // close the database
    public void close() {
        DBHelper.close();
    }

    /**
     * Get count of distinct ids stored in the table
     *
     * @return number of distinct ids, or 0 on error
     */
    public int getCount() {
        int i = 0;
        try {
            // Distinct plus grouping by id yield one row per id, so rows with ids a, a and b give
            // a count of 2.
            Cursor cursor = db.query(true, TABLE_DATA, new String[]{ID},
                    null,null,ID, null, "_id", null);
            i = cursor.getCount();
            cursor.close();
        } catch (Exception e) {

        }
        return i;
    }
    /**
     * Insert Details to Database using object of class
     *
     * @return true if the row was inserted
     */

    public boolean insertRowTopic(UserDetail userDetail) {

        ContentValues cv = new ContentValues();
        cv.put(ID, userDetail.id);
        cv.put(USER_NAME, userDetail.name);
        cv.put(USER_MOBILE, userDetail.mobile);
        cv.put(RESPONSE_TITLE, userDetail.response);
        cv.put(DATE, userDetail.date );
        cv.put(TIME, userDetail.time );
        cv.put(COMMENTS, userDetail.comments);

        // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
        // example when a null field meets a NOT NULL column.
        return db.insert(TABLE_DATA, null, cv) != -1;
    }
    public ArrayList<UserDetail> retriveAllChapter(String qid) {
        ArrayList<UserDetail> itemModelList = null;
        Cursor cur = null;
        try {
            itemModelList = new ArrayList<>();
            // Distinct over all seven columns, so rows identical in every column come back once;
            // results follow insertion order via _id.
            cur = db.query(true, TABLE_DATA, new String[]{ID,
                            USER_NAME, USER_MOBILE, RESPONSE_TITLE, DATE,TIME,COMMENTS},
                    ID + "=?", new String[]{qid}, null, null, "_id", null);

            // The loop is bounded by getCount, so an empty cursor yields an empty list rather than
            // reading past the first row.
            cur.moveToFirst();
            for (int i = 0; i < cur.getCount(); i++) {
                UserDetail model = new UserDetail();
                model.id = cur.getString(0);
                model.name = cur.getString(1);
                model.mobile = cur.getString(2);
                model.response = cur.getString(3);
                model.date = cur.getString(4);
                model.time = cur.getString(5);
                model.comments = cur.getString(6);

                itemModelList.add(model);
                cur.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Never null: the list is created before the query, so a failure partway through the loop
        // returns the rows read so far.
        return itemModelList;
    }
    /**
     * Checks whether a row with the given id exists.
     *
     * @param storyid Id  to check existance
     * @return true if exist or false
     */
    public boolean CheckForExistance(String storyid) {
        boolean isFav = false;
        Cursor cur=null;
        try {
            cur = db.query(true, TABLE_DATA, new String[]{ID}, ID + "=?", new String[]{storyid},
                    null, null, null, null);
            if (cur.getCount() > 0) {
                isFav = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return isFav;
    }

    /**
     * Delete all rows of the table
     */

    public void removeTopicSubTopic() {
        // Fetches the writable database itself, so this works even if open was not called, and it
        // also replaces the db field used by the other methods.
        this.db = this.DBHelper.getWritableDatabase();
        this.db.delete(TABLE_DATA, null, null);
    }
}
