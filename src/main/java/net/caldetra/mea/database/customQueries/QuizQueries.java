/*
 * Loads and updates quizzes of the current convention with raw SQL on the greenDAO database. Which
 * quizzes are visible depends on whether the user is logged in. In that case quizzes linked to the
 * user's groups count as well as ungrouped ones. Queries select only quiz ids and then load each
 * quiz through QuizDao. updateQuizUserdata first clears the stored progress of the convention and
 * then copies in the supplied progress. The singleton captures its DaoSession once in the private
 * constructor.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroupDao;
import net.caldetra.mea.user.UserManager;

public class QuizQueries extends BaseQueries {
    private static final String TAG = "QuizQueries";

    private static QuizQueries sIntance;
    /**
     * Taken once in the constructor; every method of this singleton uses this same session object.
     */
    private DaoSession mDaoSession;

    public static QuizQueries getInstance(){
        if (sIntance == null){
            sIntance = new QuizQueries();
        }
        return sIntance;
    }

    private QuizQueries(){
        mDaoSession = DatabaseController.getDaoSession();
    }

    public List<Quiz> getQuizList(){
        // An empty list means no id filter in the query below.
        List<Long> dummyList = new ArrayList<>();
        return getQuizList(dummyList);
    }

    public List<Quiz> getQuizList(List<Long> quizIds){
        // ArrayList of quiz objects to return
        ArrayList<Quiz> returnData = new ArrayList<>();
        Cursor cursor = null;

        // generate string out of quiz ids
        String quizIdsString = "";
        // The list must not be null. For [4, 7] the loop builds "4,7," and the substring drops the
        // trailing comma to give "4,7"; an empty list leaves the string empty and the IN clause is
        // skipped.
        if(quizIds.size() > 0){
            for(Long quizId : quizIds){
                quizIdsString += quizId + ",";
            }
            quizIdsString = quizIdsString.substring(0, quizIdsString.length() - 1);
        }

        // if user is logged in then also add group associations
        if(UserManager.INSTANCE.isLoggedIn()){
            // The LEFT JOIN keeps quizzes without any group row, whose UserGroup_id is then NULL.
            // DISTINCT collapses a quiz linked to several groups into one id.
            String query = "SELECT DISTINCT quiz." + QuizDao.Properties.Id.columnName +
                    " FROM quiz " +
                    "LEFT JOIN Quiz_have_UserGroup ON quiz." + QuizDao.Properties.Id.columnName+ " = Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.Quiz_id.columnName;

            query += " WHERE ";
            if(quizIds.size() > 0) {
                query += "quiz." + QuizDao.Properties.Id.columnName + " IN (" + quizIdsString + ") AND ";
            }
            query += "quiz." + QuizDao.Properties.Convention_id.columnName + " =? AND " +
                    "(Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) AND " +
                    "(quiz." + QuizDao.Properties.Visibility.columnName  + " =?  OR quiz." + QuizDao.Properties.Visibility.columnName  + " =? OR quiz." + QuizDao.Properties.Visibility.columnName  + "=?)  " +
                    "ORDER BY quiz." + QuizDao.Properties.Position.columnName + " ASC";

            // These fill, in order, the convention placeholder and the three visibility
            // placeholders, so logged-in users see visibilities 0, 2 and 3.
            String[] args = {mGlobalPrefs.getCurrentConventionString(), String.valueOf(0), String.valueOf(2), String.valueOf(3)};
            cursor = mDaoSession.getDatabase().rawQuery(query, args);

        } else { // No login => don't query by groups
            String query = "SELECT DISTINCT quiz." + QuizDao.Properties.Id.columnName +
                    " FROM quiz " +
                    "LEFT JOIN Quiz_have_UserGroup ON quiz." + QuizDao.Properties.Id.columnName+ " = Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.Quiz_id.columnName;

            query += " WHERE ";

            if(quizIds.size() > 0) {
                query += "quiz." + QuizDao.Properties.Id.columnName + " IN (" + quizIdsString + ") AND ";
            }
            // Without a login, only quizzes that have no group association at all are allowed.
            query += "quiz." + QuizDao.Properties.Convention_id.columnName + " =? AND " +
                    "Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL  AND " +
                    "(quiz." + QuizDao.Properties.Visibility.columnName  + " =?  OR quiz." + QuizDao.Properties.Visibility.columnName  + " =?)  " +
                    "ORDER BY quiz." + QuizDao.Properties.Position.columnName + " ASC";

            // The convention, then visibilities 0 and 1 for anonymous users.
            String[] args = {mGlobalPrefs.getCurrentConventionString(), String.valueOf(0), String.valueOf(1)};
            cursor = mDaoSession.getDatabase().rawQuery(query, args);
        }

        // iterate thru cursor (returned by query) and add objects to list
        if(cursor != null && cursor.moveToFirst()){
            do{
                // Column 0 is the quiz id; each row costs one extra DAO load to get the full
                // entity.
                returnData.add(mDaoSession.getQuizDao().load(cursor.getLong(0)));
            } while(cursor.moveToNext());
        }

        // close cursor
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return returnData;
    }

    public void updateQuizUserdata(List<Quiz> list){

        // Resetting first means quizzes missing from the list, or skipped below, end up with empty
        // userdata and Finished set to 0.
        resetQuizUserdata();
        List<Quiz> updateList = new ArrayList<>();

        for(Quiz q : list){
            Quiz dQuiz = mDaoSession.getQuizDao().load(q.getId());
            // Quizzes not stored locally or sent without userdata are skipped and keep their reset
            // state.
            if(dQuiz != null && q.getUserdata() != null){
                dQuiz.setFinished(q.getFinished());
                dQuiz.setUserdata(q.getUserdata());
                updateList.add(dQuiz);
            }
        }

        // All changed quizzes are written in one transaction.
        mDaoSession.getQuizDao().updateInTx(updateList);
    }

    public void resetQuizUserdata(){
        String query = "UPDATE quiz SET "
                + QuizDao.Properties.Userdata.columnName + "=?,"
                + QuizDao.Properties.Finished.columnName  + "=?"
                + " WHERE " + QuizDao.Properties.Convention_id.columnName  + "=?";

        // Userdata becomes an empty string and Finished becomes 0, but only for the current
        // convention.
        String[] arg = {"", "0", mGlobalPrefs.getCurrentConventionString()};
        Cursor cursor = mDaoSession.getDatabase().rawQuery(query, arg);
        // iterate thru cursor (returned by query)
        if(cursor != null && cursor.moveToFirst()){
            do{
            } while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
    }

    /**
     * Same reset as resetQuizUserdata but without a convention filter, so every convention's quiz
     * progress is cleared.
     */
    public void resetAllQuizUserdata(){
        String query = "UPDATE quiz SET "
                + QuizDao.Properties.Userdata.columnName + "=?,"
                + QuizDao.Properties.Finished.columnName  + "=?";

        Cursor cursor = mDaoSession.getDatabase().rawQuery(query, new String[]{"", "0"});
        // iterate thru cursor (returned by query)
        if(cursor != null && cursor.moveToFirst()){
            do{
            } while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
    }

    public Quiz getQuizForId(long id) {
        Quiz quiz = mDaoSession.getQuizDao().load(id);
        return quiz;
    }
}
