/*
 * Keeps server JSON responses in a SQLite table keyed by URL so they can be read back later.
 * addCache writes or overwrites the row for a URL, and getFromCache parses the stored text back
 * into a JSONObject; each of the two calls opens the database and closes it again.
 */
package cahce;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache der JSON-Antworten des Servers, eine Zeile pro URL.
 */
public class DBModel extends SQLiteOpenHelper {

    private static final String DB_NAME = "cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "cache";

    public DBModel(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so each URL holds at most one response.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops every cached row and rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addCache(String json, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("json", json);
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE overwrites an existing row with the same URL, so the newest response
        // wins.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Returns null when the URL has no row or its stored text does not parse as a JSON object.
     */
    public JSONObject getFromCache(String url) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"json"}, "url = ?", new String[]{url}, null, null, null);
        JSONObject json = null;
        try {
            if (cursor.moveToFirst())
                json = new JSONObject(cursor.getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return json;
    }
}
