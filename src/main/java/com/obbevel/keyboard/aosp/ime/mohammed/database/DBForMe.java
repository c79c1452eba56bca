/*
 * Stores text notes, each with a time string, in a single table of a version 1 SQLite database,
 * and reads them back as one string per note. insertData adds a row, getAllData returns every row
 * newest first as "time :: text", and removeAllData deletes every row. onUpgrade drops the table
 * and rebuilds it through onCreate.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBForMe extends SQLiteOpenHelper {

    private static final String DATA_BASE_NAME = "ForMeDB";

    public static final String FORME_TABLE_NAME = "forMeTable";
    public static final String ID_COLUMN = "_id";
    public static final String TEXT_COLUMN = "text";
    public static final String TIME_COLUMN = "time";

    /**
     * Set only by the one-argument constructor; the other constructor leaves it null.
     */
    Context mContext;

    public DBForMe(Context context) {
        super(context, DATA_BASE_NAME,null,1);
        mContext = context;
    }

    public DBForMe(Context context,String databaseName ,
                   SQLiteDatabase.CursorFactory factory,int version) {
        super(context, databaseName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id is an integer primary key, so SQLite assigns it when insertData leaves it out.
        sqLiteDatabase.execSQL("create table "+ FORME_TABLE_NAME+
                "(_id integer primary key , text text,time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FORME_TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    public boolean insertData (String text,String time)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TEXT_COLUMN, text);
        contentValues.put(TIME_COLUMN,time);
        db.insert(FORME_TABLE_NAME, null, contentValues);
        return true;
    }

    public ArrayList<String> getAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> array_list = new ArrayList<String>();
        // time is a text column, so DESC sorts the strings as text, not as numbers.
        Cursor res =  db.rawQuery( "select * from "+FORME_TABLE_NAME+
                "  ORDER BY "+ TIME_COLUMN+" DESC;", null );

        while(res.moveToNext()){
            // A row with time T and text hi becomes the string "T :: hi".
            array_list.add(res.getString(res.getColumnIndexOrThrow(TIME_COLUMN)) +
                    " :: " +res.getString(res.getColumnIndexOrThrow(TEXT_COLUMN)));
        }
        res.close();
        return array_list;
    }

    public void removeAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row, and the table itself stays.
        db.delete(FORME_TABLE_NAME, null, null);
    }
}
