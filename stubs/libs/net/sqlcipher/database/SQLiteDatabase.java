package net.sqlcipher.database;

import android.database.CursorWrapper;

/**
 * Stand-in for SQLCipher's SQLiteDatabase, the part of greenDAO's encrypted database that the app
 * opens through DatabaseHelper. SQLCipher's engine is a native library that cannot load on this
 * host, so this hands every call on to the platform's SQLite: the key is taken and not applied, and
 * the file is not encrypted.
 */
public class SQLiteDatabase {

    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public static void loadLibs(android.content.Context context) {
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] args) {
        return new Cursor(database.rawQuery(sql, args));
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        database.execSQL(sql, args);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public boolean isDbLockedByCurrentThread() {
        return database.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }

    private static class Cursor extends CursorWrapper implements net.sqlcipher.Cursor {
        Cursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
