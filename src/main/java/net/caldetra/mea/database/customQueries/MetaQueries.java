/*
 * A lazily created singleton that reads meta field definitions, their selectable options,
 * per-person field values and the person list configuration from the greenDAO session that
 * BaseQueries provides. Convention scoping works the same way in every lookup: a row matches when
 * its convention id equals the requested or current convention (taken from mGlobalPrefs), or when
 * it has no convention id at all. Some lookups use greenDAO QueryBuilder. Others run raw SQL and
 * then reload each matching row by key through the matching DAO, so callers always get entity
 * objects. The four DAO references are captured once in the private constructor and reused by
 * every call.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.query.QueryBuilder;

public class MetaQueries extends BaseQueries {

    private static final String TAG = MetaQueries.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static MetaQueries instance;
    private MetaFieldOptionsDao metaFieldOptionsDao;
    private MetaFieldsDao metaFieldsDao;
    private PersonMetaFieldsDao personMetaFieldsDao;
    private PersonListConfigurationDao personListConfigurationDao;


    public static MetaQueries getInstance() {
        if (instance == null) {
            instance = new MetaQueries();
        }
        return instance;
    }

    /**
     * Each DAO comes from the inherited daoSession, so every query of this singleton goes through
     * that one session.
     */
    private MetaQueries() {
        metaFieldOptionsDao = daoSession.getMetaFieldOptionsDao();
        metaFieldsDao = daoSession.getMetaFieldsDao();
        personMetaFieldsDao = daoSession.getPersonMetaFieldsDao();
        personListConfigurationDao = daoSession.getPersonListConfigurationDao();
    }

    /**
     * greenDAO load returns null for an unknown key, so an unknown id throws NullPointerException
     * here instead of returning false.
     */
    public boolean isMetaSystemField(long id) {
        MetaFields field = metaFieldsDao.load(id);
        return field.getIsSystemField();
    }

    /**
     * An unknown id fails on the same null entity before getPersonKey is reached.
     */
    public String getMetaFieldPersonKey(long id) {
        MetaFields field = metaFieldsDao.load(id);
        return field.getPersonKey();
    }


    /**
     * Returns null when no row has this primary key.
     */
    public MetaFields getMetaFieldById(long id) {
        MetaFields field = metaFieldsDao.load(id);
        return field;
    }


    public MetaFieldsDao getMetaFieldsDao() {
        return metaFieldsDao;
    }

    public PersonMetaFieldsDao getPersonMetaFieldsDao() {
        return personMetaFieldsDao;
    }

    /**
     * Uses the convention currently stored in mGlobalPrefs.
     */
    public List<MetaFields> getMetaFields(boolean isPublicOnly) {
        return getMetaFields(isPublicOnly, mGlobalPrefs.getCurrentConventionString());
    }


    /**
     * Groups options by field id. The query orders rows by field id and then position, so all
     * options of one field arrive one after another. The loop therefore only has to notice when
     * the field id changes, which closes the previous group. For example, rows (field 5, option
     * 10), (5, 11), (7, 12) give {5: [10, 11], 7: [12]}. With no ids, the option-id filter is
     * dropped, and every option of the convention or of no convention is returned.
     */
    public HashMap<Long, List<MetaFieldOptions>> getMetaFieldOptions(String lookupId, String... ids) {
        HashMap<Long, List<MetaFieldOptions>> metaFieldOptionsHashMap = new HashMap<>();
        // first argument is the convention id, followed by the option ids
        String[] selectionArgs = new String[ids.length + 1];
        // The order of bind values must match the placeholders: the convention id fills the first
        // "?", then the option ids fill the IN list in order.
        selectionArgs[0] = lookupId;
        System.arraycopy(ids, 0, selectionArgs, 1, ids.length);
        String sql = " SELECT * FROM META_FIELD_OPTIONS WHERE (" + MetaFieldOptionsDao.Properties.Convention_id.columnName + " =? OR " + MetaFieldOptionsDao.Properties.Convention_id.columnName + " IS NULL ) ";
        if (ids.length > 0) {
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                // One "?" per id, separated by commas; three ids give "?,?,?".
                placeholders.append(i == 0 ? "?" : ",?");
            }
            sql = sql + " AND " + MetaFieldOptionsDao.Properties.OptionId.columnName + " IN (" + placeholders + ") ";
        }
        sql = sql + " ORDER BY " + MetaFieldOptionsDao.Properties.FieldId.columnName + "," + MetaFieldOptionsDao.Properties.Position.columnName;

        Cursor cursor;
        try {
            cursor = metaFieldOptionsDao.getDatabase().rawQuery(sql, selectionArgs);
            Long fieldId = null;
            List<MetaFieldOptions> options = null;
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are read by the DAO property ordinal, so SELECT * must return
                        // them in the entity's property order. The Long is unboxed here, so the
                        // field ids are compared as numbers rather than as references.
                        if (fieldId == null || fieldId != cursor.getLong(MetaFieldOptionsDao.Properties.FieldId.ordinal)) {
                            if (fieldId != null) {
                                if (new Utils.Lists().hasContent(options)) {
                                    metaFieldOptionsHashMap.put(fieldId, options);
                                }
                            }
                            fieldId = cursor.getLong(MetaFieldOptionsDao.Properties.FieldId.ordinal);
                            options = new ArrayList<>();
                        }
                        // Each option is reloaded through the DAO with OptionId used as the
                        // primary key, so the map holds greenDAO entities rather than raw cursor
                        // values.
                        options.add(metaFieldOptionsDao.load(cursor.getLong(MetaFieldOptionsDao.Properties.OptionId.ordinal)));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The last field's group is never closed inside the loop, so it is stored here.
            if (fieldId != null) {
                if (new Utils.Lists().hasContent(options)) {
                    metaFieldOptionsHashMap.put(fieldId, options);
                }
            }
        } catch (Exception e) {
            Log.ex(e);
            // On any failure the map is emptied, so callers get either the full result or nothing.
            metaFieldOptionsHashMap.clear();
        }

        return metaFieldOptionsHashMap;
    }

    /**
     * Maps field id to this person's stored value entity, limited to the given convention or to no
     * convention. Each value is reloaded by its DataId. If two rows share a field id, the later
     * cursor row overwrites the earlier one.
     */
    public HashMap<Long, PersonMetaFields> getPersonMetaFields(String person_id, String convention_id) {
        HashMap<Long, PersonMetaFields> metaFieldPersonMetaFieldsHashMap = new HashMap<>();
        // The convention id binds the first "?" and the person id binds the second.
        String[] selectionArgs = {convention_id, person_id};
        String sql = "SELECT * FROM PERSON_META_FIELDS WHERE (" + PersonMetaFieldsDao.Properties.Convention_id.columnName + " IS NULL OR " + PersonMetaFieldsDao.Properties.Convention_id.columnName + " =? ) AND " + PersonMetaFieldsDao.Properties.Person_id.columnName + " =? ";
        Cursor cursor = personMetaFieldsDao.getDatabase().rawQuery(sql, selectionArgs);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                do {
                    metaFieldPersonMetaFieldsHashMap.put(cursor.getLong(PersonMetaFieldsDao.Properties.FieldId.ordinal), personMetaFieldsDao.load(cursor.getLong(PersonMetaFieldsDao.Properties.DataId.ordinal)));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return metaFieldPersonMetaFieldsHashMap;
    }


    /**
     * Returns only ids, ordered by convention id and then position. When isPublicOnly is true,
     * "public" is bound to the visibility test. When it is false, an empty string is bound, so
     * only rows whose visibility equals "" match. The visible test binds "1", which is how
     * greenDAO stores true.
     */
    public List<Long> getMetaFieldsId(boolean isPublicOnly) {
        List<Long> metaFields = new ArrayList<>();
        String[] selectionArgs = { mGlobalPrefs.getCurrentConventionString(),
                isPublicOnly == true? "public": "",
                "1"};
        String sql = " SELECT " + MetaFieldsDao.Properties.Id.columnName + " FROM personMetaFields WHERE (" + MetaFieldsDao.Properties.Convention_id.columnName + " IS NULL OR " + MetaFieldsDao.Properties.Convention_id.columnName + " =? ) AND " + MetaFieldsDao.Properties.Visibility.columnName + " =? AND " + MetaFieldsDao.Properties.Visible.columnName + " =? ORDER BY " + MetaFieldsDao.Properties.Convention_id.columnName + "," + MetaFieldsDao.Properties.Position.columnName;
        Cursor cursor = metaFieldsDao.getDatabase().rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    metaFields.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        }
        return metaFields;
    }

    /**
     * Three groups of conditions are ANDed. First, the convention is cId or null. Second, the
     * visibility is not "private" (or not "" when isPublicOnly is false), and the field is
     * visible. Third, the field is a divider or is not a system field. Ascending order on
     * convention id puts rows without a convention first, since SQLite sorts NULL lowest; within
     * each convention, rows follow position.
     */
    public List<MetaFields> getMetaFields(boolean isPublicOnly, String cId) {

        QueryBuilder<MetaFields> qb = metaFieldsDao.queryBuilder();
        qb.whereOr(MetaFieldsDao.Properties.Convention_id.eq(cId),
                MetaFieldsDao.Properties.Convention_id.isNull())
                .where(MetaFieldsDao.Properties.Visibility.notEq(isPublicOnly == true ?
                                "private" : ""),
                        MetaFieldsDao.Properties.Visible.eq(true) )
                .whereOr(MetaFieldsDao.Properties.Type.eq("divider"), MetaFieldsDao.Properties.IsSystemField.eq(false))
                .orderAsc(MetaFieldsDao.Properties.Convention_id, MetaFieldsDao.Properties.Position);

        return qb.list();
    }

    /**
     * Uses the same convention scope and visibility flag. When sendNews is false, fields of type
     * "login" are excluded as well. Neither system fields nor private visibility are filtered
     * here.
     */
    public List<MetaFields> getPrivateAndMetaFields(String cId, boolean sendNews) {

        QueryBuilder<MetaFields> qb = metaFieldsDao.queryBuilder();
        qb.whereOr(MetaFieldsDao.Properties.Convention_id.eq(cId), MetaFieldsDao.Properties.Convention_id.isNull());
        if (sendNews) {
            qb.where(MetaFieldsDao.Properties.Visible.eq(true));
        } else {
            qb.where(MetaFieldsDao.Properties.Visible.eq(true), MetaFieldsDao.Properties.Type.notEq("login"));
        }
        qb.orderAsc(MetaFieldsDao.Properties.Convention_id, MetaFieldsDao.Properties.Position);

        return qb.list();
    }

    /**
     * greenDAO unique() returns null when there is no configuration for cId and throws when there
     * is more than one.
     */
    public PersonListConfiguration getPersonListConfiguration(String cId) {
        QueryBuilder<PersonListConfiguration> qb = personListConfigurationDao.queryBuilder();
        qb.where(PersonListConfigurationDao.Properties.Convention_id.eq(cId));

        return qb.unique();
    }

    /**
     * The convention comes from mGlobalPrefs rather than a parameter. unique() throws if the
     * person has several matching rows for this field.
     */
    public PersonMetaFields getPersonMetaField(String personId, long metaFieldId) {
        QueryBuilder<PersonMetaFields> qb = personMetaFieldsDao.queryBuilder();
        qb.where(PersonMetaFieldsDao.Properties.Person_id.eq(personId));
        qb.whereOr(PersonMetaFieldsDao.Properties.Convention_id.isNull(), PersonMetaFieldsDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()));
        qb.where(PersonMetaFieldsDao.Properties.FieldId.eq(metaFieldId));

        return qb.unique();
    }
}
