/*
 * Copies table data across greenDAO schema rebuilds. migrate and dropAllSaveCustomEvents follow
 * one path: generateTempTables copies each kept DAO's existing columns into a TABLENAME_TEMP
 * table, DaoMaster drops and recreates every entity table, and restoreData copies the matching
 * columns back and drops the temp table. That order matters because the drop would otherwise
 * destroy the rows. migrateToCipher instead rebuilds the schema in a second database and copies
 * rows from the old one, one INSERT per row. getColumns supplies the live column names that decide
 * which columns are copied at each step.
 */
package net.caldetra.mea.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Tool-Set for greendao database migration.
 */
public class MigrationHelper {

    /**
     * Created lazily by getInstance on its first call and reused afterwards; every other field is
     * static, so the instance itself holds no state.
     */
    private static MigrationHelper instance;
    /**
     * Message prefix for the exception that getTypeByClass throws when a property class has no SQL
     * type mapping.
     */
    private static final String CONVERSION_CLASS_NOT_FOUND_EXCEPTION = "MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS";
    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }


    private static final String TAG = "MigrationHelper";

    /**
     * Rebuilds every table of the DAO session while keeping the data of all session DAOs except
     * those in daoClasses, which come back as empty, freshly created tables. A class in daoClasses
     * that is not in the session is ignored.
     */
    @SuppressWarnings("unchecked")
    public void migrate(Database db, List<Class<? extends AbstractDao<?, ?>>> daoClasses){
        Collection<AbstractDao<?, ?>> daoList = DatabaseController.getDaoSession().getAllDaos();
        List<Class<? extends AbstractDao<?, ?>>> daoClassList= new ArrayList<>();
        // Generate the daoclasses list
        for (AbstractDao<?, ?> currentDao:daoList) {
            daoClassList.add((Class<? extends AbstractDao<?, ?>>) currentDao.getClass());
        }
        // We remove the daoclasses that we want to destroy
        for (int i = 0; i < daoClasses.size(); i ++){
            if (daoClassList.contains(daoClasses.get(i))) {
                Log.d(TAG, daoClasses.get(i).getName() + " removed from daoList");
                // remove(Object) drops the first matching class; the contains check keeps the log
                // line to classes that were actually present.
                daoClassList.remove(daoClasses.get(i));
            }
        }

        // Must run before dropAllTables: the _TEMP tables are not entity tables, so they survive
        // the drop and carry the rows across it.
        generateTempTables(db, daoClassList);
        DaoMaster.dropAllTables(db, true);
        // false means no IF NOT EXISTS, which works because the preceding call dropped every
        // entity table.
        DaoMaster.createAllTables(db, false);
        restoreData(db, daoClassList);
    }

    /**
     * Recreates the full schema in cipherDb and copies the rows of each kept DAO from olddb into
     * it. Exclusion works as in migrate. Afterwards every entity table in olddb is dropped and
     * cipherDb is closed on return.
     */
    @SuppressWarnings("unchecked")
    public void migrateToCipher(Database olddb, Database cipherDb, List<Class<? extends AbstractDao<?, ?>>> daoClasses){
        Log.e(TAG, "Migrate 2 Cipher");
        Collection<AbstractDao<?, ?>> daoList = DatabaseController.getDaoSession().getAllDaos();
        List<Class<? extends AbstractDao<?, ?>>> daoClassList= new ArrayList<>();
        // Generate the daoclasses list
        for (AbstractDao<?, ?> currentDao:daoList) {
            daoClassList.add((Class<? extends AbstractDao<?, ?>>) currentDao.getClass());
        }
        // We remove the daoclasses that we want to destroy
        for (int i = 0; i < daoClasses.size(); i ++){
            if (daoClassList.contains(daoClasses.get(i))) {
                Log.d(TAG, daoClasses.get(i).getName() + " removed from daoList");
                daoClassList.remove(daoClasses.get(i));
            }
        }

        DaoMaster.dropAllTables(cipherDb, true);
        DaoMaster.createAllTables(cipherDb, false);
        for (int i = 0; i < daoClassList.size(); i++){
            DaoConfig config = new DaoConfig(olddb, daoClassList.get(i));
            String tablename = config.tablename;
            ArrayList<String> columndList = new ArrayList<>();
            for (int j = 0; j < config.properties.length; j++){
                String columnName = config.properties[j].columnName;
                List<String> columns = getColumns(olddb, tablename);
                if (columns.contains(columnName)){
                    columndList.add(columnName);
                }
            }
            // Every column of the old table is read, and the cursor's column names are used in the
            // INSERT, so each of those columns must exist in the cipher table or the insert fails.
            Cursor cursor = olddb.rawQuery("SELECT * FROM " + tablename, null);
            String query = "VALUES ";
            List<Object> blobs = new ArrayList<>();
            if (cursor != null) {
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    do {
                        // Each pass first flushes the previously built row, so each INSERT carries
                        // one row. On row 1, query is still "VALUES " and nothing runs. On row 2,
                        // the row-1 tuple is inserted with its trailing comma cut, then query and
                        // blobs are reset. The last row is inserted after the loop.
                        if (query.contains("(")) {
                            cipherDb.execSQL("INSERT INTO " + tablename + " (" + TextUtils.join(",", cursor.getColumnNames()) + ") "
                                    + query.substring(0, query.length() - 1) + ";", blobs.toArray());
                            query = "VALUES ";
                            blobs.clear();
                        }
                        query += "(";
                        for (int j = 0; j < cursor.getColumnCount();j++){
                            // The cases are the Cursor FIELD_TYPE constants: 0 null, 1 integer, 2
                            // float, 3 string, 4 blob.
                            switch (cursor.getType(j)){
                                case Cursor.FIELD_TYPE_NULL:
                                    // Appending null yields the text null, which SQL reads as the
                                    // NULL keyword.
                                    query += null;
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    query += cursor.getLong(j);
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    // Reals are read as double, so double columns keep their
                                    // precision.
                                    query += cursor.getDouble(j);
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    // sqlEscapeString wraps the text in single quotes and doubles
                                    // inner quotes, so the value stays a single string literal.
                                    query += DatabaseUtils.sqlEscapeString(cursor.getString(j));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    // A blob goes in as a bind argument.
                                    query += "?";
                                    // Blobs are bound in column order, matching the order of the ?
                                    // marks in this row's tuple.
                                    blobs.add(cursor.getBlob(j));
                                    break;
                            }
                            if (j < cursor.getColumnCount() - 1){
                                query += ", ";
                            }
                        }

                        query += "),";
                    } while (cursor.moveToNext());
                    // Cuts the trailing comma of the last tuple before the final insert below.
                    query = query.substring(0, query.length() -1);
                }
            }

            StringBuilder insertTableStringBuilder = new StringBuilder();
            // True only when at least one row was read. An empty or null cursor leaves query as
            // "VALUES " and nothing is inserted, so cursor is non-null whenever this branch runs.
            if (query.contains("(")){
                insertTableStringBuilder.append("INSERT INTO ").append(tablename).append(" (")
                        .append(TextUtils.join(",", cursor.getColumnNames())).append(") ")
                        .append(query).append(";");
                cipherDb.execSQL(insertTableStringBuilder.toString(), blobs.toArray());
            }
        }
        // The old tables are dropped only after every table has been copied.
        DaoMaster.dropAllTables(olddb, true);
        cipherDb.close();
    }

    /**
     * Keeps only CustomEvent rows: every table is dropped and recreated, but only CustomEventDao
     * gets a temp copy, so all other tables end up empty.
     */
    public void dropAllSaveCustomEvents(Database db){
        List<Class<? extends AbstractDao<?, ?>>> daoClassList = new ArrayList<>();
        daoClassList.add(CustomEventDao.class);

        generateTempTables(db, daoClassList);
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        restoreData(db, daoClassList);
    }

    /**
     * For each DAO with entity columns in the live table, creates TABLENAME_TEMP holding them,
     * then copies those columns across. A property missing from the live table is skipped, so
     * newly added fields are not copied.
     */
    private void generateTempTables(Database db, List<Class<? extends AbstractDao<?, ?>>> daoClasses){
        for(int i = 0; i < daoClasses.size(); i++) {
            DaoConfig con = new DaoConfig(db, daoClasses.get(i));
            String tableName = con.tablename;
            String tempTableName = con.tablename.concat("_TEMP");
            ArrayList<String> properties = new ArrayList<>();
            StringBuilder insertTableStringBuilder = new StringBuilder();
            insertTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");
            String divider = "";
            for(int j = 0; j < con.properties.length; j++) {
                String columnName = con.properties[j].columnName;
                List<String> columns = getColumns(db, tableName);
                if (columns.contains(columnName)){
                    properties.add(columnName);
                    String type = null;
                    try {
                        type = getTypeByClass(con.properties[j].type);
                    } catch (Exception e) {
                        Log.ex(e);
                    }
                    // type comes from getTypeByClass; when that throws, the exception is logged
                    // and type stays null.
                    insertTableStringBuilder.append(divider).append(columnName).append(" ").append(type);
                    // Copying the primary-key flag gives the temp table the same key uniqueness as
                    // the entity.
                    if (con.properties[j].primaryKey) {
                        insertTableStringBuilder.append(" PRIMARY KEY");
                    }
                    divider = ",";
                }
            }
            // A table missing from db makes getColumns return an empty list, so no temp table is
            // made. restoreData then finds no temp columns and skips that DAO too.
            if (properties.isEmpty()) {
                continue;
            }
            insertTableStringBuilder.append(");");
            db.execSQL(insertTableStringBuilder.toString());
            // Copies only the columns that both the entity and the live table have, listed in the
            // same order on both sides.
            db.execSQL("INSERT INTO " + tempTableName + " (" + TextUtils.join(",", properties) + ") SELECT " + TextUtils.join(",",properties) + " FROM " + tableName + ";");
        }
    }

    /**
     * Copies back the columns present in both the current entity definition and the temp table,
     * then drops the temp table. Columns new to the entity are not listed, so inserted rows get
     * the column default or NULL for them. Temp columns the entity no longer has are not copied.
     */
    private void restoreData(Database db, List<Class<? extends AbstractDao<?, ?>>> daoClasses){
        for(int i = 0; i < daoClasses.size(); i++) {
            DaoConfig config = new DaoConfig(db, daoClasses.get(i));
            String tableName = config.tablename;
            String tempTableName = config.tablename.concat("_TEMP");
            ArrayList<String> properties = new ArrayList<>();
            for (int j = 0; j < config.properties.length; j++) {
                String columnName = config.properties[j].columnName;
                // If the temp table does not exist, getColumns logs the failure and returns an
                // empty list.
                List<String> columns = getColumns(db, tempTableName);
                if (columns.contains(columnName)) {
                    properties.add(columnName);
                }
            }
            if (properties.isEmpty()) {
                continue;
            }
            String insertFrom = TextUtils.join(",", properties);
            // Both strings hold the same list because columns keep their names across the rebuild.
            String insertTo = TextUtils.join(",", properties);

            StringBuilder dropTableStringBuilder = new StringBuilder();
            dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);
            db.execSQL("INSERT INTO " + tableName + " (" + insertFrom + ") SELECT " + insertTo + " FROM " + tempTableName + ";");
            // The drop follows the copy, so a failing insert throws before the drop and leaves the
            // temp table in place.
            db.execSQL(dropTableStringBuilder.toString());
        }
    }

    /**
     * Maps a property's Java class to the SQL type word written into the temp table. Date maps to
     * INTEGER. Any class not listed, byte[] for example, throws.
     */
    private String getTypeByClass(Class<?> type) throws Exception {
        if(type.equals(String.class)) {
            return "TEXT";
        }
        if(type.equals(Long.class) || type.equals(Integer.class) || type.equals(long.class) || type.equals(Date.class) || type.equals(int.class)) {
            return "INTEGER";
        }
        if(type.equals(Boolean.class) || type.equals(boolean.class)) {
            return "BOOLEAN";
        }
        if(type.equals(Float.class) || type.equals(float.class)) {
            return "FLOAT";
        }
        if(type.equals(Double.class) || type.equals(double.class)) {
            return "DOUBLE";
        }
        throw new Exception(CONVERSION_CLASS_NOT_FOUND_EXCEPTION.concat(" - Class: ").concat(type.toString()));
    }

    /**
     * Returns the column names of tableName by running a one-row SELECT and reading the cursor's
     * column names. Any failure, such as a missing table, is logged and yields an empty list. The
     * cursor is closed in every case.
     */
    private static List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (cursor != null) {
                columns =  new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            Log.e(tableName, e.getMessage());
            Log.ex(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return columns;
    }
}
