/*
 * Builds a dashboard tile that shows the open votings (surveys) of the current convention from one
 * DashboardItems entry, one entry at a time. generateVotingTile loads the item's JSON into the
 * shared DashboardData singleton and picks a branch by its mode. Each branch runs a raw SQL join
 * of surveys, event links, events, blocks and user groups, filters the rows by date window and
 * event blocks, and builds a list of EventsHaveVotings. It then fills the tile's text views, or
 * shows a "no voting" panel when the list is empty. With more than one entry, a pair of chained
 * animations flips through the list on a timer and a touch listener adds swipes; the index, touch
 * coordinates and stopAnimation flag are fields shared by those listeners, and a tap opens the
 * shown survey through goToSurvey.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.DashboardQueries;
import net.caldetra.mea.database.customQueries.UserQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaCardView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.SurveyFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for voting tiles; every subclass inflates its own layout.
 */
public abstract class VotingTile extends RelativeLayout {

    private static final String TAG = "VotingTile";

    /**
     * Stores the constructor's context; resource lookups, tablet checks and animation loading in
     * this class go through mActivity instead.
     */
    private Context mContext;
    /**
     * Taken from Controller's current activity at construction time, not derived from the context.
     * getMarginTop, the pre-Lollipop margin code, Utils.isTablet and every
     * AnimationUtils.loadAnimation call read it, so it has to be non-null by the time
     * generateVotingTile and its listeners run.
     */
    private Activity mActivity;
    private int mCounter;
    /**
     * X positions of the last press and release in view pixels, shared by the touch listeners of
     * both modes. The swipe test treats an upX of 0 as "no release recorded", which is why the
     * swipe animations set both back to 0 when they finish.
     */
    float downX = 0, upX = 0;
    /**
     * Index of the entry currently shown in each mode's list. Each is reset to 0 when its branch
     * starts, moved forward with wraparound by updateCounter and backward by the swipe code; click
     * listeners read it at click time, so a tap always opens whatever entry is on screen then.
     */
    int votingCounterMultiselect = 0, votingCounterCurrent = 0;
    /**
     * Set by any ACTION_MOVE on the tile. The delayed restart scheduled after animOut checks it
     * and skips the next automatic flip, so a finger dragging on the tile pauses the rotation; the
     * swipe path's delayed restart clears it again.
     */
    boolean stopAnimation = false;
    /**
     * Shared singleton: generateVotingTile first calls setData with the item's JSON and only then
     * reads title, colors, duration, button title, mode and voting ids, so those getters depend on
     * setData having run for this item.
     */
    private DashboardData mDashboardData = DashboardData.getInstance();
    private ViewController mViewController = ViewController.getInstance();

    private DashboardQueries mDashboardQueries = DashboardQueries.getInstance();
    /**
     * Supplies the current convention id that both raw queries and countQuestion filter on.
     */
    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    /**
     * Source of the corporate and font colors used for the icon, the entry texts and the
     * placeholder icon.
     */
    private MeaColor mColors = MeaColor.getInstance();

    /**
     * Plain accessor pair for mCounter; nothing else in this class reads or writes the field.
     */
    public void setCounter(int counter) {
        mCounter = counter;
    }

    public int getCounter() {
        return mCounter;
    }

    /**
     * Every constructor follows the same order: RelativeLayout's constructor, store the context,
     * take the current activity from Controller, then call inflateLayout. Because inflateLayout
     * runs inside this constructor, it executes before any subclass field initializers, so an
     * implementation must not rely on them.
     */
    public VotingTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mActivity = Controller.getInstance().getCurrentActivity();
        inflateLayout();
    }

    /**
     * Same setup sequence as the four-argument constructor, for a style attribute without a style
     * resource.
     */
    public VotingTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mActivity = Controller.getInstance().getCurrentActivity();
        inflateLayout();
    }

    /**
     * Same setup sequence, used when the tile is inflated from XML with attributes only.
     */
    public VotingTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = Controller.getInstance().getCurrentActivity();
        inflateLayout();
    }

    /**
     * Same setup sequence for creating the tile in code.
     */
    public VotingTile(Context context) {
        super(context);
        mContext = context;
        mActivity = Controller.getInstance().getCurrentActivity();
        inflateLayout();
    }

    /**
     * Fills the tile from one dashboard item. It can be called again for another item: each call
     * builds a new list and new listeners, resets the index for its mode to 0 and replaces the
     * click and touch listeners. All views are looked up by id in the layout the subclass
     * inflated.
     */
    public void generateVotingTile(DashboardItems currentItem) {

        // One snapshot of the current time in milliseconds. Every row of the query is checked
        // against this same instant, so all rows use one cut-off even if the loop takes time.
        java.util.Date databaseDate = new Date(System.currentTimeMillis());


        try {
            // A malformed data string throws JSONException here and control jumps to the catch at
            // the end, leaving the tile as it was inflated.
            JSONObject jsonObject = new JSONObject(currentItem.getData());
            mDashboardData.setData(jsonObject);


            final String title = mDashboardData.getTitle();
            int titleTextColor = mDashboardData.getTextColor();
            int backgroundColor = mDashboardData.getBackgroundColor();
            final int duration = mDashboardData.getDuration();
            String buttonTitle = mDashboardData.getButtonTitle();
            String mode = mDashboardData.getMode();
            JSONArray votings = mDashboardData.getVotings();

            // The item's background color fills the whole tile; the same value later tints the
            // header, counter, button text and the darkened placeholder panel.
            this.setBackgroundColor(backgroundColor);

            MeaRegularTextView votingTileHeader = (MeaRegularTextView) this.findViewById(R.id.votingTitle);

            // Both an empty title and the literal text "null" hide the header. INVISIBLE rather
            // than GONE keeps the header's space, so the rest of the layout does not shift.
            if (!title.isEmpty() && !title.equals("null")) {
                votingTileHeader.setText(title);
                votingTileHeader.setTextColor(titleTextColor);
                // SRC_ATOP tints only the opaque pixels of the header's background drawable with
                // the tile color, so the drawable keeps its shape but matches the tile.
                votingTileHeader.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
                votingTileHeader.setVisibility(VISIBLE);
            } else {
                votingTileHeader.setVisibility(INVISIBLE);
            }

            // The counter starts empty and visible; it only receives text such as "1 of n" further
            // down when the list holds more than one entry.
            MeaRegularTextView counter = (MeaRegularTextView) findViewById(R.id.votingCounter);
            counter.setText("");
            counter.setTextColor(titleTextColor);
            counter.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
            counter.setVisibility(VISIBLE);

            // Only the exact string "multiselect" takes this branch, which is limited to the
            // voting ids listed in the item. Any other mode value falls to the else branch, which
            // lists every matching survey of the convention.
            if (mode.equals("multiselect")) {

                //create ArrayList to save all EventsHaveVoting Objects for this DashboardItem
                final List<EventsHaveVotings> mEventsHaveVotingsListMultiselect = new ArrayList<>();
                // A fresh list per call. The click, touch and animation listeners created below
                // close over this local list, not a field, so they keep showing this call's
                // entries.
                mEventsHaveVotingsListMultiselect.clear();
                votingCounterMultiselect = 0;

                // The same session serves the raw query, the loadDeep calls and, through
                // finalDaoSession, countQuestion inside the listeners.
                DaoSession daoSession = DatabaseController.getDaoSession();

                // Without a votings array the query is skipped and the list stays empty, which
                // leads to the "no voting available" panel below.
                if (votings != null) {

                    // The user's group ids limit which event-linked surveys are shown, through the
                    // Block_have_UserGroup condition in the query.
                    List<Long> userGroupIds = UserQueries.getInstance().getUserGroupsLong();

                    StringBuilder sb = new StringBuilder();
                    // 0 is added to an empty list so the joined text is never empty and the SQL
                    // reads IN (0) instead of the invalid IN ().
                    if (userGroupIds.size() == 0) {
                        userGroupIds.add(0L);
                    }

                    // Joins the ids with commas and no trailing comma. Example: [4, 9] gives
                    // "4,9"; a single id 7 gives "7".
                    for (int i = 0; i < userGroupIds.size(); i++) {
                        sb.append(userGroupIds.get(i));
                        if (i < userGroupIds.size() - 1) {
                            sb.append(",");
                        }
                    }

                    List<Long> votingIds = new ArrayList<>();

                    if (votings != null) {
                        // Each element is turned into text and parsed as a long, so both numbers
                        // and numeric strings work. A non-numeric element throws
                        // NumberFormatException, which is not a JSONException and so leaves this
                        // method uncaught.
                        for (int i = 0; i < votings.length(); i++) {
                            votingIds.add(Long.parseLong(votings.get(i).toString()));
                        }
                    }

                    StringBuilder votingBuilder = new StringBuilder();
                    // Same guard as for the group ids: an empty votings array still yields IN (0).
                    if (votingIds.size() == 0) {
                        votingIds.add(0L);
                    }

                    // Builds the comma list for the survey id filter in the same way as the group
                    // list above.
                    for (int i = 0; i < votingIds.size(); i++) {
                        votingBuilder.append(votingIds.get(i));
                        if (i < votingIds.size() - 1) {
                            votingBuilder.append(",");
                        }
                    }

                    // Left joins keep surveys that have no event link. Rows pass when the survey
                    // id is one of the item's votings, the survey is unsent or has unlimited
                    // participation, it belongs to the current convention, and either the block's
                    // group is null or one of the user's groups, or there is no link at all.
                    // Grouping by survey id and link id gives one row per survey and link pair,
                    // ordered by survey id.
                    String rawQuery = " SELECT *" +
                            " FROM surveys"

                                + " LEFT OUTER JOIN events_have_votings ON " +
                                "surveys." + SurveyDao.Properties.Id.columnName + " = " +
                                "events_have_votings." + EventsHaveVotingsDao.Properties.SurveyId.columnName

                                + " LEFT OUTER JOIN events ON " +
                                "events_have_votings." + EventsHaveVotingsDao.Properties.Event_id.columnName + " = " +
                                "events." + EventDao.Properties.Id.columnName

                                + " LEFT OUTER JOIN blocks ON " +
                                "events." + EventDao.Properties.Id.columnName + " = " +
                                "blocks." + BlockDao.Properties.Event_id.columnName

                                + " LEFT OUTER JOIN Block_have_UserGroup ON " +
                                "blocks." + BlockDao.Properties.Id.columnName + " = " +
                                "Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName +
                                " WHERE (" +
                                "surveys." + SurveyDao.Properties.Id.columnName + " IN (" + votingBuilder.toString() + ") AND " +
                                "(surveys." + SurveyDao.Properties.Send.columnName + " = 0 OR surveys." + SurveyDao.Properties.Participation.columnName + " = 'unlimited' ) AND " +
                                "(surveys." + SurveyDao.Properties.Convention_id.columnName + " = " + mGlobalPreferences.getCurrentConventionString() + ")" +
                                " AND (" +
                                    "(Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + sb.toString() + ")) OR " +
                                    "(events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName + " IS NULL )" +
                                ")" +
                            ") GROUP BY surveys." + SurveyDao.Properties.Id.columnName + ",events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName + " ORDER BY surveys." + SurveyDao.Properties.Id.columnName + " ASC";

                    // The ids and the convention id are already inside the SQL text, so no
                    // selection arguments are passed.
                    Cursor dashboardCursor = daoSession.getDatabase().rawQuery(rawQuery, null);

                    // An empty result makes moveToFirst return false, the loop never runs and the
                    // list stays empty.
                    if (dashboardCursor.moveToFirst()) {
                        mEventsHaveVotingsListMultiselect.clear();

                        do {
                            // Columns are read by position from SELECT * over the joined tables,
                            // so column order in those tables decides what lands here. Indexes 2
                            // and 3 are treated as start and end times in milliseconds.
                            String startDate = dashboardCursor.getString(2);
                            String endDate = dashboardCursor.getString(3);

                            // A null bound counts as open. Otherwise the row passes only while now
                            // lies between start and end, inclusive at both ends. Example: start
                            // 1000, end 5000 and now 3000 passes; now 6000 drops the row.
                            if ((startDate == null || (Long.parseLong(startDate) <= databaseDate.getTime())) && (endDate == null || (Long.parseLong(endDate) >= databaseDate.getTime()))) {

                                // Column 7 is the key handed to loadDeep, which loads the link row
                                // together with its related objects such as the event.
                                EventsHaveVotings eventsHaveVotings = daoSession
                                        .getEventsHaveVotingsDao().loadDeep(dashboardCursor.getLong(7));

                                if(eventsHaveVotings != null) {
                                    // A loaded link is kept only when its event has at least one
                                    // block, or when it has no event at all. A linked event with
                                    // an empty or null block list is left out.
                                    if((eventsHaveVotings != null && eventsHaveVotings.getEvent() != null && eventsHaveVotings.getEvent().getBlockList() != null && !eventsHaveVotings.getEvent().getBlockList().isEmpty()) || (eventsHaveVotings != null && eventsHaveVotings.getEvent() == null)) {
                                        mEventsHaveVotingsListMultiselect.add(eventsHaveVotings);
                                    }
                                } else {
                                    // No link entity was found for that key, so an unsaved
                                    // EventsHaveVotings is built from the survey columns alone:
                                    // column 0 as survey id and loaded survey, column 1 as the
                                    // voting name, and event id -999, which the display code
                                    // checks to show a question count instead of an event name.
                                    EventsHaveVotings eventsHaveVotings1 = new EventsHaveVotings();
                                    eventsHaveVotings1.setSurvey(daoSession.getSurveyDao().loadDeep(dashboardCursor.getLong(0)));
                                    eventsHaveVotings1.setEvent_voting_name(dashboardCursor.getString(1));
                                    eventsHaveVotings1.setSurveyId(dashboardCursor.getLong(0));
                                    eventsHaveVotings1.setEvent_id(-999L);
                                    mEventsHaveVotingsListMultiselect.add(eventsHaveVotings1);
                                }
                            }
                        } while (dashboardCursor.moveToNext());
                    }

                    // The cursor is closed only after the whole result has been walked.
                    dashboardCursor.close();
                }


                // The card that holds icon and texts; every flip animation in this branch runs on
                // it.
                final MeaCardView contentContainer = this.findViewById(R.id.contentContainerLayout);

                // Below Lollipop the card gets margins from the pre-Lollipop dimensions; any
                // exception is only logged, so the tile still renders without them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        contentContainer.setPreLollipopElevation(R.dimen.flip_layout_vertical_margin_pre_lollipop, R.dimen.flip_layout_horizontal_margin_pre_lollipop, MeaCardView.eMarginSets.all);
                    } catch (Exception ex) {
                        Log.ex(ex);
                    }
                }



                // At least one entry: show the first one. An empty list goes to the panel in the
                // else branch instead.
                if (mEventsHaveVotingsListMultiselect.size() > 0) {
                    final ImageView icon = this.findViewById(R.id.votingTileIcon);
                    icon.setVisibility(VISIBLE);
                    icon.setImageResource(R.drawable.icon_voting);
                    icon.setColorFilter(mColors.getCorporateBackgroundColor());

                    final MeaRegularTextView tileContentTextView = this.findViewById(R.id.votingTitleText);
                    // votingCounterMultiselect was reset to 0 above, so this reads the first
                    // entry.
                    final String votingName = mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_voting_name();

                    // An empty or null voting name removes the bold title line completely (GONE),
                    // letting the event text move up.
                    if (votingName != null && !votingName.isEmpty()) {
                        tileContentTextView.setTypeface(TypeFaces.bold);
                        tileContentTextView.setText(votingName);
                        tileContentTextView.setTextColor(mColors.getFontColor());
                        tileContentTextView.setVisibility(VISIBLE);
                    } else {
                        tileContentTextView.setVisibility(GONE);
                    }

                    final MeaRegularTextView tileContentTextViewText = this.findViewById(R.id.votingEventTitle);
                    String questionCount ;


                    // A real event link with a named event shows the event name. A standalone
                    // survey (-999), a missing event or an unnamed event shows "n question(s)" instead.
                    if(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_id() != -999L && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent() != null && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName() != null) {
                        questionCount = mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName();
                    } else {
                        int count = countQuestion(daoSession, mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurvey());
                        questionCount = getQuestionString(count);
                    }

                    // The event name or question count is shown only when non-empty; otherwise the
                    // second text line is removed.
                    if (questionCount != null && !questionCount.isEmpty()) {
                        tileContentTextViewText.setText(questionCount);
                        tileContentTextViewText.setTextColor(mColors.getFontColor());

                        tileContentTextViewText.setVisibility(VISIBLE);
                        // getLineCount is 0 until the title has been laid out, so the check runs
                        // in a post after layout. A two-line title limits the second text to 2
                        // lines on tablets and 1 on phones, ellipsized at the end; otherwise it
                        // gets 2 lines.
                        tileContentTextViewText.post(() -> {
                            if (tileContentTextView.getLineCount() == 2) {
                                if (Utils.isTablet(mActivity)) {
                                    tileContentTextViewText.setMaxLines(2);
                                    tileContentTextViewText.setEllipsize(TextUtils.TruncateAt.END);
                                } else {
                                    tileContentTextViewText.setMaxLines(1);
                                    tileContentTextViewText.setEllipsize(TextUtils.TruncateAt.END);
                                }
                            } else {
                                tileContentTextViewText.setMaxLines(2);
                            }
                        });

                    } else {
                        tileContentTextViewText.setVisibility(GONE);
                    }

                    final MeaRegularTextView votingButtonLabel = this.findViewById(R.id.votingButtonLabel);

                    // The button label is drawn in the tile background color and marked with the
                    // button role for accessibility; without a button title it is removed.
                    if (buttonTitle != null && !buttonTitle.isEmpty()) {
                        AccessibilityHelper.Companion.setViewButtonRole(votingButtonLabel);
                        votingButtonLabel.setTypeface(TypeFaces.bold);
                        votingButtonLabel.setText(buttonTitle);
                        votingButtonLabel.setContentDescription(buttonTitle);
                        votingButtonLabel.setTextColor(backgroundColor);

                        votingButtonLabel.setVisibility(VISIBLE);

                        // Below Lollipop only the bottom margin is replaced, keeping the other
                        // three; a failed cast or lookup is logged and ignored.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) votingButtonLabel.getLayoutParams();
                                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_button_margin_bottom_pre_lollipop));
                            } catch (Exception ex) {
                                Log.ex(ex);
                            }
                        }
                    } else {
                        votingButtonLabel.setVisibility(GONE);
                    }

                    if (mEventsHaveVotingsListMultiselect.size() > 1) {
                        // 1 + " " is already string concatenation, so String.valueOf just passes
                        // the text on. Example with 4 entries: "1 " + the localized
                        // DASHBOARD_LBL_OF label + " 4".
                        counter.setText(String.valueOf(1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
                    } else {
                        counter.setText("");
                    }

                    // The index is read when the click happens, not when the listener is created,
                    // so a tap after rotation opens the survey of the entry then on screen.
                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
                        }
                    });

                    // Rotation and swiping are set up only for two or more entries; a single entry
                    // stays static with just the click listener.
                    if (mEventsHaveVotingsListMultiselect.size() > 1) {


                        // Handler used only by the swipe paths; its
                        // removeCallbacksAndMessages(null) cancels the restarts those paths posted
                        // earlier, not the ones posted by animOut's own Handler.
                        final Handler handlerAnimation = new Handler();
                        // animOut and animIn drive the automatic loop and are reused for every
                        // cycle; each swipe loads its own fresh pair instead.
                        final Animation animOut = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
                        final Animation animIn = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
                        // Final copies so the anonymous listeners below can capture the counter
                        // view and session.
                        final MeaRegularTextView finalCounter = counter;
                        final DaoSession finalDaoSession = daoSession;


                        final OnTouchListener onTouchListenerSecond = new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Keeps the parent from taking over the gesture, so a horizontal
                                // drag stays with the tile instead of being taken by a scrolling
                                // container.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                // Down and up record positions; a move only sets stopAnimation.
                                // Other actions leave the fields as they were.
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        downX = event.getX();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        upX = event.getX();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        stopAnimation = true;
                                        break;
                                }


                                // Positive when the finger moved left. It is computed on every
                                // event; the upX != 0 guard below keeps a press with no recorded
                                // release from counting as a swipe.
                                float deltaX = downX - upX;

                                // More than 80 pixels to the left moves forward. Example: down at
                                // 300 and up at 150 gives deltaX 150, the next entry; down at 150
                                // and up at 300 gives -150, the previous entry; a 50 pixel move
                                // does neither.
                                if (deltaX > 80 && upX != 0) {
                                    Log.d(TAG, "rightToLeft");

                                    // A fresh pair per swipe, so its listeners do not interfere
                                    // with the automatic loop's animOut and animIn.
                                    final Animation animationIn = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
                                    animationIn.setRepeatMode(Animation.REVERSE);
                                    final Animation animationOut = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
                                    animationOut.setRepeatMode(Animation.REVERSE);

                                    // The index moves forward when the card starts turning away,
                                    // so the views filled by animationIn's start already see the
                                    // new entry.
                                    animationOut.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                            votingCounterMultiselect = updateCounter(mEventsHaveVotingsListMultiselect, votingCounterMultiselect);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // The second half of the swipe flip starts as soon as
                                            // the first ends.
                                            contentContainer.startAnimation(animationIn);
                                        }
                                    });

                                    // Fills the views for the new index as the card turns back,
                                    // then posts a recalculation of the icon's top margin, because
                                    // the line counts it uses are only valid after layout.
                                    animationIn.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            //animationIn is showing the next voting
                                            if(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_id() != -999L && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent() != null && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName() != null) {
                                                tileContentTextViewText.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName());
                                            } else {
                                                int count = countQuestion(finalDaoSession,
                                                        mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurvey());
                                                tileContentTextViewText.setText(getQuestionString(count));
                                            }

                                            // Java evaluates left to right, so the index plus 1 is
                                            // added as numbers before the concatenation. Example:
                                            // index 2 of 5 shows "3 " + label + " 5".
                                            finalCounter.setText(String.valueOf(votingCounterMultiselect + 1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
                                            tileContentTextView.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_voting_name());
                                            tileContentTextView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    icon.setLayoutParams(getMarginTop(tileContentTextView, tileContentTextViewText, icon));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // Reinstalls a click listener for the new entry, since
                                            // the automatic loop may have cleared it mid-flip.
                                            setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
                                                }
                                            });

                                            // Resetting both positions makes the next swipe start
                                            // clean; without it an old upX could satisfy the guard
                                            // on the next press.
                                            downX = 0.0f;
                                            upX = 0.0f;
                                            // Cancels earlier restarts posted here, then resumes
                                            // the automatic loop after the item's duration in
                                            // milliseconds and clears stopAnimation at that point.
                                            handlerAnimation.removeCallbacksAndMessages(null);
                                            handlerAnimation.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    contentContainer.startAnimation(animIn);
                                                    stopAnimation = false;
                                                }
                                            }, duration);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });


                                    // Returning true consumes the release, so no click is
                                    // delivered for the swipe.
                                    contentContainer.startAnimation(animationOut);
                                    return true;
                                } else if (deltaX < -80 && upX != 0) {
                                    // Same flow as the forward swipe, with the index moved
                                    // backward instead.
                                    Log.d(TAG, "leftToRight");
                                    final MeaCardView finalContentContainermeaCardView = contentContainer;
                                    final Animation animationIn = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
                                    final Animation animationOut = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);

                                    animationOut.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            // Steps back with wraparound. Example with 4 entries:
                                            // index 0 goes to 3, index 2 goes to 1.
                                            if (votingCounterMultiselect == 0) {
                                                votingCounterMultiselect = mEventsHaveVotingsListMultiselect.size() - 1;
                                            } else {
                                                votingCounterMultiselect = votingCounterMultiselect - 1;
                                            }

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // As in the forward swipe, the second half starts
                                            // right after the first.
                                            finalContentContainermeaCardView.startAnimation(animationIn);
                                        }
                                    });

                                    animationIn.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            //animationIn is showing the previous voting
                                            if(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_id() != -999L && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent() != null && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName() != null) {
                                                tileContentTextViewText.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName());
                                            } else {
                                                int count = countQuestion(finalDaoSession,
                                                        mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurvey());
                                                tileContentTextViewText.setText(getQuestionString(count));
                                            }

                                            finalCounter.setText(String.valueOf(votingCounterMultiselect + 1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
                                            tileContentTextView.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_voting_name());
                                            tileContentTextView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    icon.setLayoutParams(getMarginTop(tileContentTextView, tileContentTextViewText, icon));
                                                }
                                            });

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // Same restore sequence as the forward swipe: click
                                            // listener, cleared positions and a delayed restart of
                                            // the loop.
                                            setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
                                                }
                                            });
                                            downX = 0.0f;
                                            upX = 0.0f;
                                            handlerAnimation.removeCallbacksAndMessages(null);
                                            handlerAnimation.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    contentContainer.startAnimation(animIn);
                                                    stopAnimation = false;
                                                }
                                            }, duration);
                                        }
                                    });

                                    contentContainer.startAnimation(animationOut);
                                    return true;
                                }
                                // No swipe: returning false lets the view's own touch handling
                                // run, which is what still delivers a plain tap to the click
                                // listener.
                                return false;
                            }
                        };


                        // While the card turns, click and touch listeners are removed, so a tap or
                        // swipe cannot act on an entry half-way through a flip.
                        animOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                setOnClickListener(null);
                                setOnTouchListener(null);
                                tileContentTextView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after layout so getMarginTop sees the real line
                                        // counts of the two texts.
                                        icon.setLayoutParams(getMarginTop(tileContentTextView, tileContentTextViewText, icon));
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // After the flip the tile is clickable and swipeable again for the
                                // entry now shown.
                                setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
                                    }
                                });

                                setOnTouchListener(onTouchListenerSecond);

                                // A new Handler each cycle waits the item's duration before the
                                // next flip; the flip is skipped when stopAnimation was set by a
                                // move in the meantime.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!stopAnimation)
                                            contentContainer.startAnimation(animIn);
                                    }
                                }, duration);
                            }
                        });


                        // Listeners are removed for the whole second half of the loop's flip as
                        // well.
                        animIn.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                setOnClickListener(null);
                                setOnTouchListener(null);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                //animOut is showing the next voting
                                votingCounterMultiselect = updateCounter(mEventsHaveVotingsListMultiselect, votingCounterMultiselect);

                                // The index was advanced just above while the card is turned away,
                                // so the texts switch to the next entry before animOut turns it
                                // back into view.
                                if(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_id() != -999L && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent() != null && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName() != null) {
                                    tileContentTextViewText.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName());
                                } else {
                                    int count = countQuestion(finalDaoSession,
                                            mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurvey());
                                    tileContentTextViewText.setText(getQuestionString(count));
                                }


                                // Counter text follows the same "index plus 1 of size" rule as the
                                // swipe paths.
                                finalCounter.setText(String.valueOf(votingCounterMultiselect + 1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
                                tileContentTextView.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_voting_name());
                                // Starting animOut here closes the loop: animOut, wait duration,
                                // animIn, advance, animOut again, until stopAnimation blocks a
                                // restart.
                                contentContainer.startAnimation(animOut);
                            }
                        });
                        // Starts the first cycle and enables swiping right away, even though
                        // animOut removes the touch listener again when it starts.
                        contentContainer.startAnimation(animOut);
                        this.setOnTouchListener(onTouchListenerSecond);
                    }
                } else {

                    // The panel replaces the whole content card when no voting passed the filters.
                    this.findViewById(R.id.votingTilePlaceHolderLayout).setVisibility(VISIBLE);
                    this.findViewById(R.id.contentContainerLayout).setVisibility(GONE);

                    final MeaRegularTextView noSurveyTextView = this.findViewById(R.id.noSurvey);
                    final String votingName = L.get(
                            LKey.DASHBOARD_LBL_NO_VOTING_AVAILABLE
                    );

                    // The localized text is shown only when it exists and is non-empty; otherwise
                    // the panel shows just the icon.
                    if (votingName != null && !votingName.isEmpty()) {

                        noSurveyTextView.setText(votingName);
                        noSurveyTextView.setTextColor(titleTextColor);

                        noSurveyTextView.setVisibility(VISIBLE);
                        noSurveyTextView.setGravity(Gravity.CENTER);
                        noSurveyTextView.setTypeface(TypeFaces.italic);
                    } else {
                        noSurveyTextView.setVisibility(GONE);
                    }
                    float[] hsv = new float[3];
                    Color.colorToHSV(backgroundColor, hsv);
                    // Keeps hue and saturation and scales brightness to 80 percent. Example: value
                    // 1.0 becomes 0.8 and 0.5 becomes 0.4, so the panel is a darker shade of the
                    // tile.
                    hsv[2] *= 0.8f; // value component
                    int color = Color.HSVToColor(hsv);

                    // The darker shade is applied with SRC_ATOP to the panel's background
                    // drawable, so its shape stays.
                    this.findViewById(R.id.votingTilePlaceHolderLayout).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                    final ImageView placeHolderIcon = (ImageView) this.findViewById(R.id.votingTilePlaceHolderIcon);
                    placeHolderIcon.setVisibility(VISIBLE);
                    placeHolderIcon.setImageResource(R.drawable.barchart);
                    // The placeholder icon uses the corporate contrast color rather than the
                    // background color used for the voting icon.
                    placeHolderIcon.setColorFilter(mColors.getCorporateContrastColor());
                }
            } else {
                //create ArrayList to save all EventsHaveVoting Objects for this DashboardItem
                final List<EventsHaveVotings> mEventsHaveVotingsListCurrent = new ArrayList<>();
                // The same list, listener and animation structure as the multiselect branch
                // follows, with its own list and its own index field.
                mEventsHaveVotingsListCurrent.clear();
                votingCounterCurrent = 0;

                DaoSession daoSession = DatabaseController.getDaoSession();

                // Group ids are joined as in the multiselect branch, with 0 added when the user
                // has none.
                List<Long> userGroupIds = UserQueries.getInstance().getUserGroupsLong();

                StringBuilder sb = new StringBuilder();
                if (userGroupIds.size() == 0) {
                    userGroupIds.add(0L);
                }

                for (int i = 0; i < userGroupIds.size(); i++) {
                    sb.append(userGroupIds.get(i));
                    if (i < userGroupIds.size() - 1) {
                        sb.append(",");
                    }
                }

                // Same joins, audience, status and convention conditions as the multiselect query,
                // but without the survey id list, so every matching survey of the convention
                // qualifies; DISTINCT is applied on top of the grouping.
                String rawQuery = " SELECT DISTINCT *" +
                        " FROM surveys"

                        + " LEFT OUTER JOIN events_have_votings ON " +
                        "surveys." + SurveyDao.Properties.Id.columnName + " = " +
                        "events_have_votings." + EventsHaveVotingsDao.Properties.SurveyId.columnName

                        + " LEFT OUTER JOIN events ON " +
                        "events_have_votings." + EventsHaveVotingsDao.Properties.Event_id.columnName + " = " +
                        "events." + EventDao.Properties.Id.columnName

                        + " LEFT OUTER JOIN blocks ON " +
                        "events." + EventDao.Properties.Id.columnName + " = " +
                        "blocks." + BlockDao.Properties.Event_id.columnName

                        + " LEFT OUTER JOIN Block_have_UserGroup ON " +
                        "blocks." + BlockDao.Properties.Id.columnName + " = " +
                        "Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName +
                        " WHERE (" +
                            "(surveys." + SurveyDao.Properties.Send.columnName + " = 0 OR surveys." + SurveyDao.Properties.Participation.columnName + " = 'unlimited') AND " +
                            "(surveys." + SurveyDao.Properties.Convention_id.columnName + " = " + mGlobalPreferences.getCurrentConventionString() + ")" +
                            " AND (" +
                            "(Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + sb.toString() + ")) OR " +
                            "(events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName + " IS NULL )" +
                            ")" +
                       ") GROUP BY surveys." + SurveyDao.Properties.Id.columnName + ",events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName + " ORDER BY surveys." + SurveyDao.Properties.Id.columnName + " ASC";

                // Unlike the multiselect branch, this query always runs, since there is no votings
                // array to depend on.
                Cursor c = daoSession.getDatabase().rawQuery(rawQuery, null);

                if (c.moveToFirst()) {
                    mEventsHaveVotingsListCurrent.clear();

                    do {
                        String startDate = c.getString(2);
                        String endDate = c.getString(3);

                        // Same inclusive date window as above: null bounds are open, otherwise now
                        // must lie between start and end.
                        if ((startDate == null || (Long.parseLong(startDate) <= databaseDate.getTime())) && (endDate == null || (Long.parseLong(endDate) >= databaseDate.getTime()))) {

                            EventsHaveVotings eventsHaveVotings = daoSession
                                    .getEventsHaveVotingsDao().loadDeep(c.getLong(7));

                            if(eventsHaveVotings != null) {
                                // Same keep rule: a loaded link needs an event with blocks, or no
                                // event at all.
                                if((eventsHaveVotings != null && eventsHaveVotings.getEvent() != null && eventsHaveVotings.getEvent().getBlockList() != null && !eventsHaveVotings.getEvent().getBlockList().isEmpty()) || (eventsHaveVotings != null && eventsHaveVotings.getEvent() == null)) {
                                    mEventsHaveVotingsListCurrent.add(eventsHaveVotings);
                                }
                            } else {
                                // Same unsaved entry as in the multiselect branch, carrying event
                                // id -999 so the question count is shown.
                                EventsHaveVotings eventsHaveVotings1 = new EventsHaveVotings();
                                eventsHaveVotings1.setSurvey(daoSession.getSurveyDao().loadDeep(c.getLong(0)));
                                eventsHaveVotings1.setEvent_voting_name(c.getString(1));
                                eventsHaveVotings1.setSurveyId(c.getLong(0));
                                eventsHaveVotings1.setEvent_id(-999L);
                                mEventsHaveVotingsListCurrent.add(eventsHaveVotings1);
                            }

                        }
                    } while (c.moveToNext());

                }

                c.close();

                // Content card for this branch's display and animations.
                final MeaCardView contentContainer = this.findViewById(R.id.contentContainerLayout);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        contentContainer.setPreLollipopElevation(R.dimen.flip_layout_vertical_margin_pre_lollipop, R.dimen.flip_layout_horizontal_margin_pre_lollipop, MeaCardView.eMarginSets.all);
                    } catch (Exception ex) {
                        Log.ex(ex);
                    }
                }

                if (mEventsHaveVotingsListCurrent.size() > 0) {
                    final ImageView icon = this.findViewById(R.id.votingTileIcon);
                    icon.setVisibility(VISIBLE);
                    icon.setImageResource(R.drawable.icon_voting);
                    icon.setColorFilter(mColors.getCorporateBackgroundColor());

                    final MeaRegularTextView tileContentTextView = this.findViewById(R.id.votingTitleText);
                    // votingCounterCurrent was reset to 0 above, so the first entry is shown.
                    final String votingName = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_voting_name();

                    if (votingName != null && !votingName.isEmpty()) {
                        tileContentTextView.setTypeface(TypeFaces.bold);
                        tileContentTextView.setText(votingName);
                        tileContentTextView.setTextColor(mColors.getFontColor());
                        tileContentTextView.setVisibility(VISIBLE);
                    } else {
                        tileContentTextView.setVisibility(GONE);
                    }

                    final MeaRegularTextView tileContentTextViewText = this.findViewById(R.id.votingEventTitle);
                    String questionCount ;

                    // Event name only when the entry is a real link with a loaded, named event;
                    // otherwise the survey's question count is shown.
                    if(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent() != null && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName() != null) {
                        questionCount = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName();
                    } else {
                        int count = countQuestion(daoSession, mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurvey());
                        questionCount = getQuestionString(count);
                    }

                    if (questionCount != null && !questionCount.isEmpty()) {
                        tileContentTextViewText.setText(questionCount);
                        tileContentTextViewText.setTextColor(mColors.getFontColor());

                        // The line limit is decided after layout, from the title's real line
                        // count, as in the multiselect branch.
                        tileContentTextViewText.post(new Runnable() {
                            @Override
                            public void run() {

                                if (tileContentTextView.getLineCount() == 2) {
                                    if (Utils.isTablet(mActivity)) {
                                        tileContentTextViewText.setMaxLines(2);
                                        tileContentTextViewText.setEllipsize(TextUtils.TruncateAt.END);
                                    } else {
                                        tileContentTextViewText.setMaxLines(1);
                                        tileContentTextViewText.setEllipsize(TextUtils.TruncateAt.END);
                                    }
                                } else {
                                    tileContentTextViewText.setMaxLines(2);
                                }
                            }
                        });

                        tileContentTextViewText.setVisibility(VISIBLE);
                    } else {
                        tileContentTextViewText.setVisibility(GONE);
                    }

                    // This branch also posts the icon margin update for the first entry
                    // immediately, before any animation starts.
                    tileContentTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            icon.setLayoutParams(getMarginTop(tileContentTextView, tileContentTextViewText, icon));
                        }
                    });

                    // Button label handled as in the multiselect branch: tile color, bold, button
                    // role, extra bottom margin below Lollipop.
                    final MeaRegularTextView votingButtonLabel = this.findViewById(R.id.votingButtonLabel);

                    if (buttonTitle != null && !buttonTitle.isEmpty()) {
                        AccessibilityHelper.Companion.setViewButtonRole(votingButtonLabel);
                        votingButtonLabel.setTypeface(TypeFaces.bold);
                        votingButtonLabel.setText(buttonTitle);
                        votingButtonLabel.setContentDescription(buttonTitle);
                        votingButtonLabel.setTextColor(backgroundColor);

                        votingButtonLabel.setVisibility(VISIBLE);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) votingButtonLabel.getLayoutParams();
                                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_button_margin_bottom_pre_lollipop));
                            } catch (Exception ex) {
                                Log.ex(ex);
                            }
                        }
                    } else {
                        votingButtonLabel.setVisibility(GONE);
                    }

                    // Example with 3 entries: "1 " + the DASHBOARD_LBL_OF label + " 3"; a single
                    // entry leaves the counter empty.
                    if (mEventsHaveVotingsListCurrent.size() > 1) {
                        counter.setText(String.valueOf(1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
                    } else {
                        counter.setText("");
                    }


                    // Reads votingCounterCurrent at click time, so the shown entry is the one
                    // opened.
                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
                        }
                    });

                    // With two or more entries the same timed flip loop and swipe handling are set
                    // up for this branch's list.
                    if (mEventsHaveVotingsListCurrent.size() > 1) {

                        // Handler for the swipe restarts of this branch, cancelled and reused on
                        // each swipe.
                        final Handler handlerAnimation = new Handler();
                        final Animation animOut = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
                        final Animation animIn = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
                        final DaoSession finalDaoSession1 = daoSession;

                        final MeaRegularTextView finalCounter = counter;

                        // Same swipe rules as the multiselect listener, working on
                        // votingCounterCurrent and this branch's list.
                        final OnTouchListener onTouchListenerSecond = new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        downX = event.getX();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        upX = event.getX();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        stopAnimation = true;
                                        break;
                                }

                                float deltaX = downX - upX;


                                // Leftward release by more than 80 pixels goes to the next entry;
                                // rightward by more than 80 goes to the previous one.
                                if (deltaX > 80 && upX != 0) {
                                    Log.d(TAG, "rightToLeft");

                                    final Animation animationIn = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
                                    animationIn.setRepeatMode(Animation.REVERSE);
                                    final Animation animationOut = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
                                    animationOut.setRepeatMode(Animation.REVERSE);

                                    animationOut.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                            // Forward step with wraparound through updateCounter,
                                            // done before the new content is shown.
                                            votingCounterCurrent = updateCounter(mEventsHaveVotingsListCurrent, votingCounterCurrent);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            contentContainer.startAnimation(animationIn);
                                        }
                                    });

                                    animationIn.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            //animationIn is showing the next voting

                                            String eventName;

                                            // Event name for a real link with a named event,
                                            // otherwise the question count of its survey.
                                            if(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent() != null && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName() != null) {
                                                eventName = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName();
                                                tileContentTextViewText.setText(eventName);
                                            } else {
                                                int count = countQuestion(finalDaoSession1,
                                                        mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurvey());
                                                tileContentTextViewText.setText(getQuestionString(count));
                                            }

                                            // Example: index 0 of 2 shows "1 " + label + " 2"
                                            // after the increment.
                                            finalCounter.setText(String.valueOf(votingCounterCurrent + 1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
                                            tileContentTextView.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_voting_name());
                                            tileContentTextView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    icon.setLayoutParams(getMarginTop(tileContentTextView, tileContentTextViewText, icon));
                                                }
                                            });

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // The click listener is recreated so it opens the
                                            // entry reached by the swipe.
                                            setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
                                                }
                                            });

                                            downX = 0.0f;
                                            upX = 0.0f;
                                            // Cancels older restarts of this handler, then resumes
                                            // the loop after duration and clears stopAnimation.
                                            handlerAnimation.removeCallbacksAndMessages(null);
                                            handlerAnimation.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    contentContainer.startAnimation(animIn);
                                                    stopAnimation = false;
                                                }
                                            }, duration);

                                        }
                                    });

                                    contentContainer.startAnimation(animationOut);
                                    return true;
                                } else if (deltaX < -80 && upX != 0) {
                                    Log.d(TAG, "leftToRight");
                                    final MeaCardView finalContentContainer = contentContainer;
                                    final Animation animationIn = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
                                    final Animation animationOut = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);

                                    animationOut.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            // Backward step with wraparound. Example with 3
                                            // entries: index 0 becomes 2.
                                            if (votingCounterCurrent == 0) {
                                                votingCounterCurrent = mEventsHaveVotingsListCurrent.size() - 1;
                                            } else {
                                                votingCounterCurrent = votingCounterCurrent - 1;
                                            }

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            finalContentContainer.startAnimation(animationIn);
                                        }
                                    });

                                    animationIn.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            //animationIn is showing the previous voting

                                            String eventName;

                                            // The entry reached by the backward step is shown with
                                            // the same event name or question count rule.
                                            if(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent() != null && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName() != null) {
                                                eventName = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName();
                                                tileContentTextViewText.setText(eventName);
                                            } else {
                                                int count = countQuestion(finalDaoSession1,
                                                        mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurvey());
                                                tileContentTextViewText.setText(getQuestionString(count));
                                            }

                                            finalCounter.setText(String.valueOf(votingCounterCurrent + 1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
                                            tileContentTextView.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_voting_name());
                                            tileContentTextView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    icon.setLayoutParams(getMarginTop(tileContentTextView, tileContentTextViewText, icon));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // Restore sequence matching the forward swipe:
                                            // clickable again, positions cleared, loop resumed
                                            // after duration.
                                            setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
                                                }
                                            });

                                            downX = 0.0f;
                                            upX = 0.0f;
                                            handlerAnimation.removeCallbacksAndMessages(null);
                                            handlerAnimation.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    contentContainer.startAnimation(animIn);
                                                    stopAnimation = false;
                                                }
                                            }, duration);
                                        }
                                    });

                                    contentContainer.startAnimation(animationOut);
                                    return true;
                                }
                                // A release under the threshold is not consumed, so the tap still
                                // reaches the click listener.
                                return false;
                            }
                        };


                        // Same guard during the loop's flip: no clicks or swipes while the card is
                        // turning.
                        animOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                setOnClickListener(null);
                                setOnTouchListener(null);
                                tileContentTextView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.setLayoutParams(getMarginTop(tileContentTextView, tileContentTextViewText, icon));
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
                                    }
                                });

                                // Swiping is enabled again once the card has finished turning.
                                setOnTouchListener(onTouchListenerSecond);

                                // The next flip waits for the item's duration and does not happen
                                // if the tile was dragged meanwhile.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!stopAnimation)
                                            contentContainer.startAnimation(animIn);
                                    }
                                }, duration);
                            }
                        });


                        // The second half of the loop's flip also disables clicks and swipes.
                        animIn.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                setOnClickListener(null);
                                setOnTouchListener(null);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                //animOut is showing the next voting
                                votingCounterCurrent = updateCounter(mEventsHaveVotingsListCurrent, votingCounterCurrent);

                                String eventName;

                                // Texts are switched after the index has advanced, while the card
                                // is turned away.
                                if(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent() != null && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName() != null) {
                                    eventName = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName();
                                    tileContentTextViewText.setText(eventName);
                                } else {
                                    int count = countQuestion(finalDaoSession1,
                                            mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurvey());
                                    tileContentTextViewText.setText(getQuestionString(count));
                                }

                                finalCounter.setText(String.valueOf(votingCounterCurrent + 1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
                                tileContentTextView.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_voting_name());
                                // Continues the endless cycle for this branch.
                                contentContainer.startAnimation(animOut);
                            }
                        });

                        // First cycle of the loop; the swipe listener is set at once.
                        contentContainer.startAnimation(animOut);
                        this.setOnTouchListener(onTouchListenerSecond);
                    }
                } else {
                    // No matching voting for the convention: the darkened panel with message and
                    // icon replaces the content card.
                    this.findViewById(R.id.votingTilePlaceHolderLayout).setVisibility(VISIBLE);
                    this.findViewById(R.id.contentContainerLayout).setVisibility(GONE);

                    final MeaRegularTextView noSurveyTextView = this.findViewById(R.id.noSurvey);
                    final String votingName = L.get(
                            LKey.DASHBOARD_LBL_NO_VOTING_AVAILABLE
                    );

                    if (votingName != null && !votingName.isEmpty()) {

                        noSurveyTextView.setText(votingName);
                        noSurveyTextView.setTextColor(titleTextColor);

                        noSurveyTextView.setVisibility(VISIBLE);
                        noSurveyTextView.setGravity(Gravity.CENTER);
                        noSurveyTextView.setTypeface(TypeFaces.italic);
                    } else {
                        noSurveyTextView.setVisibility(GONE);
                    }
                    float[] hsv = new float[3];
                    Color.colorToHSV(backgroundColor, hsv);
                    // Brightness is scaled to 80 percent of the tile color's value, as in the
                    // multiselect branch.
                    hsv[2] *= 0.8f; // value component
                    int color = Color.HSVToColor(hsv);

                    this.findViewById(R.id.votingTilePlaceHolderLayout).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                    final ImageView placeHolderIcon = (ImageView) this.findViewById(R.id.votingTilePlaceHolderIcon);
                    placeHolderIcon.setVisibility(VISIBLE);
                    placeHolderIcon.setImageResource(R.drawable.barchart);
                    placeHolderIcon.setColorFilter(mColors.getCorporateContrastColor());
                }
            }

        } catch (JSONException ex) {
            // Only JSON errors are caught here; the tile keeps whatever it showed before.
            Log.ex(ex);
        }
    }

    /**
     * Next index with wraparound. Example with 3 entries: 0 gives 1, 1 gives 2, 2 gives 0. An
     * empty list makes size() - 1 equal to -1, so any index returns 0.
     */
    private int updateCounter(List<EventsHaveVotings> list, int i) {
        if (i < list.size() - 1) {
            return i + 1;
        } else {
            return 0;
        }
    }

    /**
     * Counts the survey's questions in the current convention by loading every matching Question
     * row, wrapping each one in the refac survey Question model and returning the size. The survey
     * must be non-null, since its id is read directly.
     */
    private int countQuestion(DaoSession daoSession, Survey survey) {
        List<net.caldetra.mea.model.refac.survey.Question> qBundles = new ArrayList<>();
        for (Question question : daoSession.getQuestionDao().queryBuilder()
                .where(QuestionDao.Properties.SurveyId.eq(survey.getId()), QuestionDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).list()) {
            qBundles.add(new net.caldetra.mea.model.refac.survey.Question(question));
        }
        return qBundles.size();
    }

    /**
     * Singular label only for exactly 1; 0 and larger counts take the plural. Example: 1 gives "1
     * " + the question label, 0 and 3 give "0 " and "3 " + the questions label.
     */
    private String getQuestionString(int count) {
        if ((count <= 1) && (count != 0)) {
            return count + " " + L.get(LKey.DASHBOARD_LBL_QUESTION);
        } else {
            return count + " " + L.get(LKey.DASHBOARD_LBL_QUESTIONS);
        }
    }

    /**
     * Picks the icon's top margin from how many lines the two texts take. It reads getLineCount,
     * so it is called in posted runnables after layout, and it edits the icon's own layout params
     * in place.
     */
    private ViewGroup.MarginLayoutParams getMarginTop(TextView votingName, TextView eventName, ImageView icon) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();

        final int votingHeight = votingName.getLineCount();
        final int eventHeight = eventName.getLineCount();

        // Example: a one-line name and one-line event text total 2, under 3, so the two-line
        // margin is used; a two-line name with one event line totals 3 and gets the default
        // margin.
        if (votingHeight + eventHeight < 3) {
            marginLayoutParams.setMargins(
                    marginLayoutParams.leftMargin,
                    (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_icon_margin_top_2_lines),
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin
            );
        } else {
            marginLayoutParams.setMargins(
                    marginLayoutParams.leftMargin,
                    (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_icon_margin_top),
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin
            );
            // With a two-line voting name the event text is limited to 2 lines on tablets and 1 on
            // phones, ellipsized at the end, keeping the texts within the card.
            if (votingHeight == 2) {
                if (Utils.isTablet(mActivity)) {
                    eventName.setMaxLines(2);
                    eventName.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    eventName.setMaxLines(1);
                    eventName.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }
        // The same params object taken from the icon is returned; passing it to setLayoutParams
        // makes the icon lay out again with the new margin.
        return marginLayoutParams;
    }

    /**
     * Asks SurveyHelper whether the survey can be opened and reacts through the callback, so
     * navigation happens only after the check answers.
     */
    private void goToSurvey(final long surveyId) {
        SurveyHelper.checkSurveyAvailable(surveyId, -1L, new SurveyHelper.AvailableCb() {
            @Override
            public void onSurveyAvailable() {
                // Opens a new SurveyFragment for this survey id through the shared ViewController.
                mViewController.changeFragment(new SurveyFragment(surveyId), true, false);
            }

            @Override
            public void onSurveyUnavailable(String msg) {
                // Shows the helper's message on the activity current at that moment, which may
                // differ from the one stored at construction.
                Toast.makeText(
                        Controller.getInstance().getCurrentActivity(), msg, Toast.LENGTH_SHORT
                ).show();
            }

            @Override
            public void onRetryAbort() {
                // A cancelled retry leaves the tile as it is without further action.
                return;
            }
        });
    }

    /**
     * Called from every constructor. An implementation must inflate a layout holding every view id
     * this class looks up, because the results of findViewById are used without null checks.
     */
    public abstract void inflateLayout();


}
