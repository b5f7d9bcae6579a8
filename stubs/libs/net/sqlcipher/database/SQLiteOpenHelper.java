/*
 * Each call to getWritableDatabase reuses the open connection or opens a fresh one, then runs
 * onCreate or onUpgrade and stores the new version in one transaction before onOpen; unlike
 * SQLCipher's helper, a version below 1 is not rejected.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * Stand-in for SQLCipher's open helper (see SQLiteDatabase): opens the platform's database file
 * under the given name, creates or upgrades it to the given version, and ignores the key.
 */
public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        android.database.sqlite.SQLiteDatabase db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        database = new SQLiteDatabase(db);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(database);
                } else {
                    onUpgrade(database, current, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        onOpen(database);
        return database;
    }

    public SQLiteDatabase getWritableDatabase(char[] password) {
        return getWritableDatabase(new String(password));
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public SQLiteDatabase getReadableDatabase(char[] password) {
        return getWritableDatabase(password);
    }
}
