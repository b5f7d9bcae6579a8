package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (net.zetetic SQLCipher needs its native library, which
 * cannot load on this host): a plain Android cursor.
 */
public interface Cursor extends android.database.Cursor {
}
