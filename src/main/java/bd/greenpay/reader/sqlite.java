package bd.greenpay.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local queue of payment SMS whose upload has not succeeded yet.
 */
public class sqlite extends SQLiteOpenHelper {
    private static final String TABLE = "sms_queue";

    public sqlite(Context context) {
        super(context, "greenpay_reader_queue.db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, message TEXT, sms_timestamp TEXT)");
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public long add(String address, String message, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("message", message);
        values.put("sms_timestamp", timestamp);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** Oldest first; each row is {id, address, message, sms_timestamp}. */
    public List<String[]> list() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "address", "message", "sms_timestamp"}, null, null, null, null, "id")) {
            while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
        }
        return rows;
    }

    public void delete(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
