package net.caldetra.mea.model.dataStructures;

/**
 * A post of a wall of ideas as the post lists sort it: by its likes and its time.
 */
public class WOIPostData {

    public int mLikes;
    /** When the post was written, in unix seconds. */
    public long mUnixTs;
}
