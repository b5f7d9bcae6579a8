/*
 * Stores and reads wall-of-ideas posts and their likes in the local greenDAO database. importPosts
 * replaces all posts of a convention with the received entries and then calls importLikeList,
 * which rebuilds that convention's like rows from each entry's person id list. The read methods
 * cover likes of one post, single posts and walls loaded with their relations, top-level posts of
 * a wall in a chosen order, and a depth-first list of a post's comment thread. The listing queries
 * use the convention held in global preferences.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.greenDao.WoiLike;
import net.caldetra.mea.model.greenDao.WoiLikeDao;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.model.greenDao.WoiPostDao;
import net.caldetra.mea.model.refac.woi.WoiEntry;
import net.caldetra.mea.util.Log;

public class WoiQueries extends BaseQueries {

    public static final String TAG = WoiQueries.class.getSimpleName();
    private static WoiQueries sIntance;

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards.
     */
    public static WoiQueries getInstance(){
        if (sIntance == null){
            sIntance = new WoiQueries();
        }
        return sIntance;
    }

    /**
     * woiPosts must not be null. All entries are converted before the delete, so a failing
     * conversion leaves the stored posts untouched. After that, every post of conventionID is
     * deleted and the converted list is written in one transaction; a repeated id keeps the last
     * entry.
     */
    public void importPosts(ArrayList<WoiEntry> woiPosts, long conventionID){

        long startTime = System.currentTimeMillis();

        List<WoiPost> updateableWoiPosts = new ArrayList<>();
        WoiPostDao woiPostDao = DatabaseController.getDaoSession().getWoiPostDao();

        for (WoiEntry currentEntry:woiPosts){
            updateableWoiPosts.add( currentEntry.getDbEntity() );
        }

        //TODO: Do we need to delete all or only different posts?
        woiPostDao.queryBuilder().where(
                WoiPostDao.Properties.Convention_id.eq(conventionID)
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        woiPostDao.insertOrReplaceInTx(updateableWoiPosts);

        // Likes are rebuilt after the posts, from the same entries.
        this.importLikeList(woiPosts, conventionID);

        // Logs the elapsed milliseconds and the number of posts written.
        Log.d(TAG,"InsertWoiPosts ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Inserted: " + updateableWoiPosts.size());

    }

    /**
     * Builds one like row per person id of each entry, tagged with its wall, post and convention;
     * e.g. an entry with wall 4, post 9 and likes ["a","b"] gives two rows. Entries with a null
     * like list add none. The convention's old likes are deleted only after the list is built, and
     * new rows are inserted one by one rather than in one transaction.
     */
    public void importLikeList(ArrayList<WoiEntry> woiPosts, long conventionID){
        WoiLikeDao woiLikeDao = DatabaseController.getDaoSession().getWoiLikeDao();
        List<WoiLike> woiLikeList = new ArrayList<>();

        for (WoiEntry currentEntry:woiPosts){
            long wallId = currentEntry.getWallId();
            long postId = currentEntry.getPostId();

            List<String> likeList = currentEntry.getLikeList();

            if (likeList != null){
                for (String currentPersonId:likeList){
                    WoiLike currentLike = new WoiLike();
                    currentLike.setConvention_id(conventionID);
                    currentLike.setWallId(wallId);
                    currentLike.setPostId(postId);
                    currentLike.setPersonId(currentPersonId);

                    woiLikeList.add(currentLike);
                }
            }

        }

        woiLikeDao.queryBuilder()
                .where(WoiLikeDao.Properties.Convention_id.eq(conventionID))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        if (!woiLikeList.isEmpty()){

            for (WoiLike woiLike:woiLikeList){
                woiLikeDao.insert(woiLike);
            }

        }


    }

    public List<WoiLike> getLikesForPost(long wallId, long postId, long conventionId){

        // Post, wall and convention must all match; an empty list means no likes.
        return DatabaseController.getDaoSession().getWoiLikeDao()
                .queryBuilder()
                .where(
                        WoiLikeDao.Properties.PostId.eq(postId),
                        WoiLikeDao.Properties.WallId.eq(wallId),
                        WoiLikeDao.Properties.Convention_id.eq(conventionId)
                )
                .build()
                .list();

    }

    public WallOfIdea getWallOfIdea(long woiId){
        // loadDeep reads the row together with its to-one relations in one query.
        return DatabaseController.getDaoSession().getWallOfIdeaDao().loadDeep(woiId);
    }

    public WoiPost getPostById(long postId){
        return DatabaseController.getDaoSession().getWoiPostDao().loadDeep(postId);
    }

    /**
     * insert writes the row and sets the generated id on myNewPost, which is then reread with
     * loadDeep so its relations are filled.
     */
    public WoiPost insertPost(WoiPost myNewPost){

        DatabaseController.getDaoSession().getWoiPostDao().insert(myNewPost);

        return this.getPostById(myNewPost.getId());

    }

    /**
     * update matches the row by its id; the result is reread with loadDeep.
     */
    public WoiPost updatePost(WoiPost updatedPost){
        DatabaseController.getDaoSession().getWoiPostDao().update(updatedPost);
        return this.getPostById(updatedPost.getId());
    }

    //possible sort types
    public enum SortBy{
        time,
        likes,
        comments
    }

    /**
     * Returns only top-level posts of one wall in the current convention, those with both ParentId
     * and RootId null. Columns carry the T. prefix because queryDeep aliases the post table as T.
     * The like and comment orders break ties newest first, and time sorts newest first. sortBy
     * must not be null, because a switch on a null enum throws NullPointerException.
     */
    public List<WoiPost> getPostsOfWoi(long wallOfIdeaId, SortBy sortBy){

        String[] whereCon = new String[2];
        whereCon[0] = String.valueOf(wallOfIdeaId);
        whereCon[1] = mGlobalPrefs.getCurrentConventionString();

        String customQuery = "WHERE T."+WoiPostDao.Properties.ParentId.columnName+" IS NULL " +
                " AND T."+WoiPostDao.Properties.RootId.columnName+" IS NULL " +
                " AND T."+WoiPostDao.Properties.WallOfIdea_id.columnName+" =?" +
                " AND T."+WoiPostDao.Properties.Convention_id.columnName+" =?"
                ;

        //created the custom query based on the sortBy option
        switch (sortBy){
            case likes:
                customQuery += " ORDER BY T."+ WoiPostDao.Properties.Likes.columnName+" DESC, T." + WoiPostDao.Properties.UnixTs.columnName + " DESC";
                break;
            case comments:
                customQuery += " ORDER BY T." + WoiPostDao.Properties.CommentsCount.columnName + " DESC, T." + WoiPostDao.Properties.UnixTs.columnName + " DESC";
                break;
            default:
                customQuery += " ORDER BY T."+ WoiPostDao.Properties.UnixTs.columnName+" DESC";
        }

        return DatabaseController.getDaoSession().getWoiPostDao().queryDeep(customQuery,whereCon);
    }

    //get comments from a post and add them(recursive) to the list
    public List<WoiPost> getCommentsForPost(long postId, Long commentId ){

        List<WoiPost> allCommentsForPost = new ArrayList<>();

        String[] whereCon;

        String findCommentsCommand;

        //commentId decides whether the query looks up the direct comments of the post or the replies to a comment
        if (commentId != null){
            whereCon = new String[3];
            whereCon[0] = String.valueOf( postId );
            whereCon[1] = String.valueOf( commentId );
            whereCon[2] = mGlobalPrefs.getCurrentConventionString();
            findCommentsCommand = "SELECT * FROM woiPosts WHERE " + WoiPostDao.Properties.RootId.columnName + " =? AND ";
            findCommentsCommand += WoiPostDao.Properties.ParentId.columnName + " =? AND ";
        }else{
            // Direct comments of the post are those whose ParentId equals their RootId, both
            // pointing at the post itself.
            whereCon = new String[2];
            whereCon[0] = String.valueOf( postId );
            whereCon[1] = mGlobalPrefs.getCurrentConventionString();
            findCommentsCommand = "SELECT * FROM woiPosts WHERE " + WoiPostDao.Properties.RootId.columnName + " =? AND ";
            findCommentsCommand += WoiPostDao.Properties.ParentId.columnName + " = " + WoiPostDao.Properties.RootId.columnName + " AND ";
        }

        // Both branches end with the convention filter, so the convention string is the last
        // argument in either array; results come oldest first.
        findCommentsCommand += WoiPostDao.Properties.Convention_id.columnName + " =? ORDER BY " + WoiPostDao.Properties.UnixTs.columnName + " ASC ";

        Cursor cursor = DatabaseController.getDaoSession().getWoiPostDao().getDatabase().rawQuery(findCommentsCommand, whereCon);

        if (cursor != null){

            if (cursor.moveToFirst()){
                // The list is depth-first: each comment is followed by its whole reply subtree
                // before the next sibling. E.g. for post 10 with comments 11 and 12 in time order
                // and reply 13 to 11, the result is 11, 13, 12. Each level opens its own cursor
                // while the outer one is still open.
                do {
                    // Rows are built by hand, reading columns by each property's ordinal, which
                    // relies on SELECT * returning the table's columns in the DAO's property
                    // order. Null RootId or ParentId columns read as 0.
                    WoiPost currentPost = new WoiPost();

                    currentPost.setId( cursor.getLong(WoiPostDao.Properties.Id.ordinal) );
                    currentPost.setText( cursor.getString( WoiPostDao.Properties.Text.ordinal ) );
                    currentPost.setImage( cursor.getString( WoiPostDao.Properties.Image.ordinal ) );
                    currentPost.setImageHeight( cursor.getDouble( WoiPostDao.Properties.ImageHeight.ordinal ) );
                    currentPost.setImageWidth( cursor.getDouble( WoiPostDao.Properties.ImageWidth.ordinal ) );
                    currentPost.setImageHeight( cursor.getDouble( WoiPostDao.Properties.ImageHeight.ordinal ) );
                    currentPost.setImagePreview( cursor.getString( WoiPostDao.Properties.ImagePreview.ordinal ) );
                    currentPost.setLikes( cursor.getInt( WoiPostDao.Properties.Likes.ordinal ) );
                    currentPost.setCommentsCount( cursor.getInt( WoiPostDao.Properties.CommentsCount.ordinal ) );
                    currentPost.setUnixTs( cursor.getLong( WoiPostDao.Properties.UnixTs.ordinal ) );
                    currentPost.setLikeable( cursor.getInt( WoiPostDao.Properties.Likeable.ordinal ) != 0);
                    currentPost.setIsPublished( cursor.getInt( WoiPostDao.Properties.IsPublished.ordinal ) != 0);
                    currentPost.setRootId( cursor.getLong( WoiPostDao.Properties.RootId.ordinal ) );
                    currentPost.setParentId( cursor.getLong( WoiPostDao.Properties.ParentId.ordinal ) );
                    currentPost.setPerson_id( cursor.getString( WoiPostDao.Properties.Person_id.ordinal ) );
                    currentPost.setWallOfIdea_id(cursor.getLong( WoiPostDao.Properties.WallOfIdea_id.ordinal ));
                    currentPost.setConvention_id( cursor.getLong( WoiPostDao.Properties.Convention_id.ordinal ));

                    //need to inject the manager so we can use the get person of the post
                    currentPost.__setDaoSession( DatabaseController.getDaoSession() );

                    //add the current result post to the total list
                    allCommentsForPost.add( currentPost );

                    //recursive add child posts to the list
                    allCommentsForPost.addAll( this.getCommentsForPost(postId, currentPost.getId()) );

                    //while we have a nextValue in our cursor
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()){
                cursor.close();
            }

        }

        return allCommentsForPost;

    }

}
