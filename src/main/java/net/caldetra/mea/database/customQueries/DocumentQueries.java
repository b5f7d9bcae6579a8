/*
 * Builds the document and event lists shown for the current convention, limited to what the
 * current user's groups may see. Each public method runs a raw SQL query that left-joins documents
 * to Document_have_UserGroup and returns the matching ids. A document is kept when one of its
 * group links matches the list from getUserGroupsForQueries, or when it has no group link at all.
 * Those ids are then reloaded one by one, documents through queryDeep on the DocumentDao and
 * events through load on the EventDao, so each list keeps the SQL order. The convention filter
 * comes from mGlobalPrefs, inherited from BaseQueries.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.DocumentDao;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocumentDao;

public class DocumentQueries extends BaseQueries {

    private static DocumentQueries sIntance;
    private DaoSession mDaoSession = DatabaseController.getDaoSession();
    private static final String TAG = DocumentQueries.class.getSimpleName();

    /**
     * Creates the single instance on first use; the DaoSession field is taken from
     * DatabaseController at that moment.
     */
    public static DocumentQueries getInstance() {
        if (sIntance == null) {
            sIntance = new DocumentQueries();
        }
        return sIntance;
    }

    private DocumentQueries() {
        super();
    }

    public List<Document> getDocumentsList() {
        List<Document> documentList = new ArrayList<>();
        // DISTINCT is needed because the join yields one row per group link, so a document tied to
        // two of the user's groups would otherwise appear twice. A document with no group link
        // survives the left join with a NULL UserGroup_id and passes the IS NULL branch, which
        // makes it visible to every user.
        String queryBaseSqlCopy = "SELECT DISTINCT " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " FROM " + "documents" +
                " LEFT JOIN " + "Document_have_UserGroup" +
                " ON " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " = " + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.Document_id.columnName +
                " WHERE " + "documents" + "." + DocumentDao.Properties.Convention_id.columnName +
                " =? AND (" + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR " + "Document_have_UserGroup" + "." +
                DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ORDER BY " +
                "documents" + "." + DocumentDao.Properties.Document_name.columnName + " ASC";
        // Only the convention id is bound as a parameter; the group list is spliced into the SQL
        // text itself.
        Cursor cursor = mDaoSession.getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                mGlobalPrefs.getCurrentConventionString()
        });

        // queryDeep uses T as the alias of the documents table and also loads related entities; it
        // filters again on convention and id, and get(0) takes the single row for that id.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                documentList.add(mDaoSession.getDocumentDao().queryDeep("WHERE T." +
                                DocumentDao.Properties.Convention_id.columnName + " =? AND T." +
                                DocumentDao.Properties.Id.columnName + " =?"
                        , mGlobalPrefs.getCurrentConventionString(), String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }
        // The cursor is closed once all ids are read; a null cursor is skipped.
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        return documentList;
    }


    /**
     * This method returns all documents, which are direct linked to a event!
     */
    public List<Document> getLinkedDocuments() {
        List<Document> documentList = new ArrayList<>();
        // Applies the same visibility rules as getDocumentsList, plus Event_id != -1, treating -1
        // as no event.
        String queryBaseSqlCopy = "SELECT DISTINCT " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " FROM " + "documents" +
                " LEFT JOIN " + "Document_have_UserGroup" +
                " ON " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " = " + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.Document_id.columnName +
                " WHERE " + "documents" + "." + DocumentDao.Properties.Convention_id.columnName +
                " =? AND (" + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR " + "Document_have_UserGroup" + "." +
                DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) AND " +
                "documents" + "." + DocumentDao.Properties.Event_id.columnName +
                "!=-1 ORDER BY " +
                "documents" + "." + DocumentDao.Properties.Document_name.columnName + " ASC";
        Cursor cursor = mDaoSession.getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                mGlobalPrefs.getCurrentConventionString()
        });

        if (cursor != null && cursor.moveToFirst()) {
            do {
                documentList.add(mDaoSession.getDocumentDao().queryDeep("WHERE T." +
                                DocumentDao.Properties.Convention_id.columnName + " =? AND T." +
                                DocumentDao.Properties.Id.columnName + " =?"
                        , mGlobalPrefs.getCurrentConventionString(), String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        return documentList;
    }

    public List<Document> getGeneralDocuments() {
        List<Document> documentList = new ArrayList<>();
        // Keeps documents with Event_id = -1 that also have no row in Exhibitor_have_Document for
        // this convention, so a document tied to neither an event nor an exhibitor counts as
        // general. The second join to Exhibitor_have_Document can multiply rows, which DISTINCT
        // folds back to one per id.
        String queryBaseSqlCopy = "SELECT DISTINCT " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " FROM " + "documents" +
                " LEFT JOIN " + "Document_have_UserGroup" +
                " ON " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " = " + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.Document_id.columnName +
                " LEFT JOIN " + "Exhibitor_have_Document" +
                " ON " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " = " + "Exhibitor_have_Document" + "." + ExhibitorHaveDocumentDao.Properties.Document_id.columnName +
                " WHERE " + "documents" + "." + DocumentDao.Properties.Convention_id.columnName +
                " =? AND (" + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR " + "Document_have_UserGroup" + "." +
                DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) AND " +
                "documents" + "." + DocumentDao.Properties.Event_id.columnName +
                "=-1 AND NOT EXISTS " +
                "( SELECT * FROM " + "Exhibitor_have_Document" + " WHERE " +
                "Exhibitor_have_Document" + "." + ExhibitorHaveDocumentDao.Properties.Convention_id.columnName +
                "=? AND " +
                "Exhibitor_have_Document" + "." + ExhibitorHaveDocumentDao.Properties.Document_id.columnName +
                " = " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                ") ORDER BY " +
                "documents" + "." + DocumentDao.Properties.Document_name.columnName + " ASC";
        // Two placeholders need the convention id, first the outer WHERE and second the NOT EXISTS
        // subquery, so the argument array carries it twice in that order.
        Cursor cursor = mDaoSession.getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                mGlobalPrefs.getCurrentConventionString(),
        });

        // Each id is reloaded with the same queryDeep lookup as in getDocumentsList, so the result
        // follows the name order of the SQL.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                documentList.add(mDaoSession.getDocumentDao().queryDeep("WHERE T." +
                                DocumentDao.Properties.Convention_id.columnName + " =? AND T." +
                                DocumentDao.Properties.Id.columnName + " =?"
                        , mGlobalPrefs.getCurrentConventionString(), String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        return documentList;
    }

    public List<Event> getEventsWithDocumentsList() {
        List<Event> eventList = new ArrayList<>();
        // Starts from events and joins their documents. The WHERE tests documents.Convention_id,
        // which is NULL for an event with no document, so only events with at least one visible
        // document in the current convention come back, each once because of DISTINCT.
        String queryBaseSqlCopy = "SELECT DISTINCT " + "events" + "." + EventDao.Properties.Id.columnName +
                " FROM " + "events" +
                " LEFT JOIN " + "documents" +
                " ON " + "events" + "." + EventDao.Properties.Id.columnName +
                " = " + "documents" + "." + DocumentDao.Properties.Event_id.columnName +
                " LEFT JOIN " + "Document_have_UserGroup" +
                " ON " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " = " + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.Document_id.columnName +
                " WHERE " + "documents" + "." + DocumentDao.Properties.Convention_id.columnName +
                " =? AND (" + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR " + "Document_have_UserGroup" + "." +
                DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ORDER BY " +
                "documents" + "." + DocumentDao.Properties.Document_name.columnName + " ASC";
        Cursor cursor = mDaoSession.getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                mGlobalPrefs.getCurrentConventionString()
        });

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each event is loaded by primary key alone; the convention check was made on its
                // documents in the SQL.
                eventList.add(mDaoSession.getEventDao().load(cursor.getLong(0)));
            }while (cursor.moveToNext());
        }
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        return eventList;
    }

     public List<Document> getDocumentsListByEventId(long eventId) {
        List<Document> documentList = new ArrayList<>();
        // Selects the name as well so the ORDER BY can sort on it. GROUP BY on the id collapses
        // the rows from several group links into one per document, and COLLATE NOCASE sorts names
        // such as "alpha" and "Beta" as alpha, Beta rather than Beta, alpha.
        String queryBaseSqlCopy = "SELECT " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                ", " + "documents" + "." + DocumentDao.Properties.Document_name.columnName +
                " FROM " + "documents" +
                " LEFT JOIN " + "Document_have_UserGroup" +
                " ON " + "documents" + "." + DocumentDao.Properties.Id.columnName +
                " = " + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.Document_id.columnName +
                " WHERE " + "documents" + "." + DocumentDao.Properties.Event_id.columnName +
                " =? AND " +
                "documents" + "." + DocumentDao.Properties.Convention_id.columnName +
                " =? AND (" + "Document_have_UserGroup" + "." + DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName +
                " IN (" + getUserGroupsForQueries() + ") OR " + "Document_have_UserGroup" + "." +
                DocumentHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) GROUP BY " +
                "documents" + "." + DocumentDao.Properties.Id.columnName + " ORDER BY " +
                "documents" + "." + DocumentDao.Properties.Document_name.columnName +
                " COLLATE NOCASE ASC";
        // Arguments follow placeholder order: the event id for Event_id first, then the convention
        // id.
        Cursor cursor = mDaoSession.getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                String.valueOf(eventId),

                mGlobalPrefs.getCurrentConventionString()
        });

        if (cursor != null && cursor.moveToFirst()) {
            do {
                documentList.add(mDaoSession.getDocumentDao().queryDeep("WHERE T." +
                        DocumentDao.Properties.Convention_id.columnName + " =? AND T." +
                        DocumentDao.Properties.Id.columnName + " =?"
                        , mGlobalPrefs.getCurrentConventionString(), String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        return documentList;
    }

}
