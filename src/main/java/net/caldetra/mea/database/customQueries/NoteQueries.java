/*
 * Reads and writes notes that belong to a convention, for counting, for sync and for merging notes
 * received from elsewhere. A lazily created singleton takes the note DAO from DatabaseController's
 * DAO session in its constructor and keeps it in a static field. getAddedNotes and getRemovedNotes
 * run raw SQL with positional bind values and build Note objects column by column from the cursor.
 * updateMyNotes first calls resetMyNotes. It then updates the matching stored note for each
 * incoming note, or inserts a new note linked to its local event.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.settings.GlobalPreferences;

public class NoteQueries extends BaseQueries {

    private static final String TAG = NoteQueries.class.getSimpleName();
    private static NoteQueries sInstance;
    /**
     * Static, but set only by the private constructor, so it is null until getInstance has been
     * called once.
     */
    private static NoteDao sNoteDao;

    /**
     * The first call builds the instance, which reads the DAO session from DatabaseController at
     * that moment.
     */
    public static NoteQueries getInstance(){
        if (sInstance == null) {
            sInstance = new NoteQueries();
        }
        return sInstance;
    }

    private NoteQueries() {
        sNoteDao = DatabaseController.getDaoSession().getNoteDao();
    }

    public int getNoteCount(){
        // With no current convention set, the method returns 0 instead of querying with a null id.
        if(GlobalPreferences.getInstance().getCurrentConventionLong() == null){
            return 0;
        }

        // count() yields a long, which is narrowed to int here.
        return (int) sNoteDao.queryBuilder()
                .where(NoteDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()))
                .count();
    }

    public List<Note> getAddedNotes(String pConventionId) {
        // These values fill the three ? placeholders in order: NeedSync = 1, Deleted = 0, then the
        // convention id.
        String[] sendData = new String[]{
                "1",
                "0",
                pConventionId
        };

        List<Note> allNewNotes = new ArrayList<Note>();
        String mySelectQuery = "SELECT * FROM Note WHERE " + NoteDao.Properties.NeedSync.columnName + " =?" +
                " AND " + NoteDao.Properties.Deleted.columnName + " =?";

        mySelectQuery = mySelectQuery + " AND " + NoteDao.Properties.Convention_id.columnName + " =?";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(mySelectQuery, sendData);
        if(cursor != null && cursor.moveToFirst()){
            do{
                Note note = new Note();
                // Each column is read by the property's ordinal, which relies on SELECT *
                // returning columns in the DAO's property order.
                note.setId(cursor.getLong(NoteDao.Properties.Id.ordinal));
                note.setText(cursor.getString(NoteDao.Properties.Text.ordinal));
                note.setTime(cursor.getString(NoteDao.Properties.Time.ordinal));
                // booleans are stored as 0/1 integers
                note.setNeedSync(cursor.getInt(NoteDao.Properties.NeedSync.ordinal) == 1);
                note.setDeleted(cursor.getInt(NoteDao.Properties.Deleted.ordinal) == 1);
                note.setEvent_id(cursor.getLong(NoteDao.Properties.Event_id.ordinal));
                note.setConvention_id(cursor.getLong(NoteDao.Properties.Convention_id.ordinal));
                note.setModifiedUnixTS(cursor.getLong(NoteDao.Properties.ModifiedUnixTS.ordinal));
                allNewNotes.add(note);
            }
            while(cursor.moveToNext());

        }
        // The cursor is closed after mapping; a query with no rows gives an empty list.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return allNewNotes;
    }


    public List<Note> getRemovedNotes(String pConventionId) {
        // This is the same query as getAddedNotes except Deleted = 1, so it returns deletions
        // still waiting to sync.
        String[] sendData = new String[]{
                "1",
                "1",
                pConventionId
        };
        List<Note> allNewNotes = new ArrayList<Note>();
        String mySelectQuery = "SELECT * FROM Note WHERE " + NoteDao.Properties.NeedSync.columnName + " =?" +
                " AND " + NoteDao.Properties.Deleted.columnName + " =? " +
                " AND " + NoteDao.Properties.Convention_id.columnName + " =?";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(mySelectQuery, sendData);
        if(cursor != null && cursor.moveToFirst()){
            do{
                Note note = new Note();
                note.setId(cursor.getLong(NoteDao.Properties.Id.ordinal));
                note.setText(cursor.getString(NoteDao.Properties.Text.ordinal));
                note.setTime(cursor.getString(NoteDao.Properties.Time.ordinal));
                // booleans are stored as 0/1 integers
                note.setNeedSync(cursor.getInt(NoteDao.Properties.NeedSync.ordinal) == 1);
                note.setDeleted(cursor.getInt(NoteDao.Properties.Deleted.ordinal) == 1);
                note.setEvent_id(cursor.getLong(NoteDao.Properties.Event_id.ordinal));
                note.setConvention_id(cursor.getLong(NoteDao.Properties.Convention_id.ordinal));
                note.setModifiedUnixTS(cursor.getLong(NoteDao.Properties.ModifiedUnixTS.ordinal));
                allNewNotes.add(note);
            }
            while(cursor.moveToNext());

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return allNewNotes;
    }

    public void updateMyNotes(List<Note> pNoteList, long pConventionId){
        // This clears the notes of the convention held in mGlobalPrefs before the null/empty
        // check, so a null or empty list still leaves that convention with no notes.
        resetMyNotes();

        if (pNoteList == null || pNoteList.isEmpty()) {
            return;
        }

        NoteDao noteDao = DatabaseController.getDaoSession().getNoteDao();
        List<Note> updatedNotes = new ArrayList<>();
        for (Note note : pNoteList) {
            // unique() expects at most one note per event and convention.
            Note noteFromDatabase = noteDao.queryBuilder()
                    .where(NoteDao.Properties.Event_id.eq(note.getEvent_id()),
                            NoteDao.Properties.Convention_id.eq(pConventionId)).unique();
            if(note.getModifiedUnixTS() != null) {
                // ModifiedUnixTS is taken as seconds and scaled to the milliseconds Date expects,
                // e.g. 90 becomes 90000.
                long dateLong = note.getModifiedUnixTS() * 1000;
                Date date = new Date(dateLong);
                note.setTime(Format.ORIGIN_DATE_TIME_FORMAT.format(date));
            }
            if (noteFromDatabase != null) {
                // The stored copy now holds the incoming content, so it is no longer marked for
                // sync.
                noteFromDatabase.setNeedSync(false);
                noteFromDatabase.setTime(note.getTime());
                noteFromDatabase.setModifiedUnixTS(note.getModifiedUnixTS());
                noteFromDatabase.setText(note.getText());

                updatedNotes.add(noteFromDatabase);
            } else {
                // create new note if null

                Note newNote = new Note();
                // The event must exist locally; notes for events missing here are skipped.
                Event event = DatabaseController.getDaoSession().getEventDao().load(note.getEvent_id());
                // Notes whose event is not stored locally are dropped without being inserted.
                if (event == null) {
                    continue;
                }
                newNote.setEvent(event);
                newNote.setText(note.getText());
                newNote.setTime(note.getTime());
                newNote.setModifiedUnixTS(note.getModifiedUnixTS());
                newNote.setConvention_id(pConventionId);
                newNote.setNeedSync(false);
                newNote.setDeleted(false);

                // The note is inserted before it is attached to the event, which lets the event
                // reference the inserted note when it is saved.
                DatabaseController.getDaoSession().getNoteDao().insert(newNote);
                event.setNote(newNote);
                DatabaseController.getDaoSession().getEventDao().insertOrReplace(event);

            }
        }
        // Updated notes are written together in one transaction, while new notes were inserted one
        // at a time inside the loop.
        if (!updatedNotes.isEmpty()) {
            noteDao.updateInTx(updatedNotes);
        }
    }

    public void resetMyNotes(){
        // The delete runs as a bulk query for the calling thread and leaves already loaded Note
        // objects attached to the session.
        sNoteDao.queryBuilder()
                .where(NoteDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public void resetAllMyNotes(){
        // Unlike resetMyNotes, this removes the notes of every convention.
        sNoteDao.deleteAll();
    }
}
