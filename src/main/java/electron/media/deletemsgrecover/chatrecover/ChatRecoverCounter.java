/*
 * Keeps every list in one table of one SQLite file and tells lists apart by a key built from the
 * two flags and the name. Every query, insert and delete is limited to that key. readAll,
 * findByName and delete pass stored _id values between them, so a record read through one instance
 * can be removed by another made with the same flags and name. SQLiteOpenHelper opens the database
 * on the first call that needs it, which is why close is needed after use.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's store. Each instance opens one list: a contact's own messages (both flags true, the
 * list named after the contact) or one of the app's lists, CONTACTOS_V2 and MENSAJES_BORRADOS_V2
 * (both flags false). The same flags and name reach the same records. Close it when done.
 */
public class ChatRecoverCounter extends SQLiteOpenHelper {

    private static final String TABLE = "records";
    private final String list;

    public ChatRecoverCounter(boolean contactList, boolean messageList, String name, Context context) {

        super(context, "chatrecover.db", null, 1);
        // Example: (true, true, "Ana") gives "11/Ana" and (false, false, "CONTACTOS_V2") gives
        // "00/CONTACTOS_V2", so a contact named like an app list still lands in a separate list.
        list = (contactList ? "1" : "0") + (messageList ? "1" : "0") + "/" + name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, list TEXT NOT NULL,"
                + " user TEXT, message TEXT, name TEXT, info TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every record of the list, in the order they were added.
     */
    ArrayList<MessageRecord> readAll() {

        ArrayList<MessageRecord> records = new ArrayList<>();
        // Sorting on _id, which AUTOINCREMENT only ever raises, gives insertion order; the time is
        // turned into text because MessageRecord parses it back into a long.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"user", "message", "name", "info", "time", "_id"},
                "list = ?", new String[]{list}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                records.add(new MessageRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), "" + cursor.getLong(4), cursor.getInt(5)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    void add(MessageRecord record) {

        ContentValues values = new ContentValues();
        values.put("list", list);
        values.put("user", record.getUser());
        values.put("message", record.getMessage());
        values.put("name", record.getName());
        values.put("info", record.getInfo());
        values.put("time", record.time);
        // The record's own id is not written; SQLite assigns a new _id, so adding the same record
        // again makes a second row.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The id of the first record with this name, or -1 when there is none.
     */
    int findByName(String name) {

        // Ordered by _id with a limit of 1, so with duplicate names the oldest match wins.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, "list = ? AND name = ?",
                new String[]{list, name}, null, null, "_id", "1");
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    void delete(int id) {

        // Matching on list as well stops an id from another list from removing anything here; the
        // -1 that findByName gives for a missing name matches no row.
        getWritableDatabase().delete(TABLE, "list = ? AND _id = ?", new String[]{list, "" + id});
    }

    void deleteAll() {

        getWritableDatabase().delete(TABLE, "list = ?", new String[]{list});
    }

    int count() {

        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "list = ?", new String[]{list});
    }
}
