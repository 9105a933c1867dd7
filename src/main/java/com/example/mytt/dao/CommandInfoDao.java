/*
 * Stores saved commands in a SQLite table. The constructor opens a writable database through the
 * nested helper, which creates the table on first open. Reads, inserts and deletes then run on
 * that one handle until closeDb() closes it, after which the instance must not be used.
 */
package com.example.mytt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.tcpdemo.CommandInfoCache;

import java.util.ArrayList;

/**
 * 保存的指令（SQLite）
 */
public class CommandInfoDao {
    private static final String TABLE = "command_info";
    private final SQLiteDatabase db;

    public CommandInfoDao(Context context) {
        db = new DBHelper(context).getWritableDatabase();
    }

    /**
     * Returns every row, whatever its mac, ordered by id ascending. The indexes 0 to 3 read below
     * follow the order of the projection array, so the two must change together. An empty table
     * gives an empty list.
     */
    public ArrayList<CommandInfoCache> featchDeviceByMac() {
        ArrayList<CommandInfoCache> cmds = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"id", "name", "mac", "data"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            cmds.add(new CommandInfoCache(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return cmds;
    }

    /**
     * The id is not written: the AUTOINCREMENT primary key assigns it, so the id held in cmd is
     * ignored (CreateCommandActivity passes -1).
     */
    public void insertData(CommandInfoCache cmd) {
        ContentValues values = new ContentValues();
        values.put("name", cmd.getName());
        values.put("mac", cmd.getMac());
        values.put("data", cmd.getData());
        db.insert(TABLE, null, values);
    }

    /**
     * Matches by id only, so cmd must carry an id read back from the table. An id that matches no
     * row deletes nothing.
     */
    public void deleteData(CommandInfoCache cmd) {
        db.delete(TABLE, "id=?", new String[]{String.valueOf(cmd.getId())});
    }

    public void closeDb() {
        db.close();
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            // Sets the database file name and schema version 1. Raising the version makes the
            // framework call onUpgrade, which does nothing here.
            super(context, "udp_tcp_demo.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, mac TEXT, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
