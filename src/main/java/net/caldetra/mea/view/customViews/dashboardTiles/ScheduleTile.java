/*
 * Builds a dashboard tile that shows a list of schedule blocks one card at a time and rotates
 * through them on a timer or by horizontal swipes. generateScheduleTile reads the tile's JSON
 * settings, derives the progress-bar colours and puts at most three cards, built and cached by
 * generateItem, into a content container: the previous, current and next block. initAnimation
 * chains an out-animation and an in-animation; between the two, updateCounter moves a set of ring
 * indices (child slots wrapping in 0..2, list positions wrapping at the block count). For more
 * than three blocks, the end of the in-animation replaces the slot that left view with the next
 * card. The animations' repeat mode doubles as the direction flag (RESTART forward, REVERSE
 * backward); dispatchTouchEvent sets it on a swipe and pauses the timer.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaCardView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own ring state and handlers, but the swipe threshold sMinDistance is
 * static, so every tile uses the value chosen by the most recently constructed one.
 */
public abstract class ScheduleTile extends RelativeLayout {

    private static final String TAG = "ScheduleTile";
    private LayoutInflater mLayoutInflater;
    private GlobalPreferences mGlobalPreferences;

    private MeaColor mColors;

    /**
     * Holds at most three cards; a child index here is not a block-list index, and the mapping
     * between them is kept by the ring fields below.
     */
    private RelativeLayout mContentContainer;
    private MeaRegularTextView mTileCounter;
    private List<Block> mBlockList;
    /**
     * One-based position shown in the counter text, e.g. "2 <of> 5"; mFullCount is the number of
     * blocks given to generateScheduleTile.
     */
    private int mCurrentCount;
    private int mFullCount;
    private Activity mActivity;
    private Context mContext;
    private Animation mAniIn, mAniOut;
    /**
     * These five indices always move together in updateCounter: the child slots wrap within 0..2
     * and the list positions wrap within 0..mFullCount-1.
     */
    private int mChildPos; // this is the position in the content-layout
    private int mListNextPos; // this is the position in list of content-data
    private int mListPrevPos; // this is the position in list of content-data
    private int mNextChildToDelete; // this is the position in the content-layout, which should be deleted
    /**
     * Slot replaced when moving backward; it starts at 0, which holds the card for the last block
     * when there are more than two blocks.
     */
    private int mPrevChildToDelete;
    /**
     * Milliseconds; mRun uses it both as the first delay and as the interval between automatic
     * switches.
     */
    private int mAniDuration = 6000; // default animation-duration
    /**
     * Drives automatic rotation and is paused by a swipe; it stays null for tiles with a single
     * block because initAnimation is not run for them.
     */
    private MeaHandler mHandler;
    private MeaHandler mResumeAutoSwitchHandler; // Handler which "resumes" autoswitch if active
    private Runnable mResumeAutoSwitchRunnable; // Runnable which "resumes" autoswitch if active
    /**
     * Starts the out-animation on the current card and reposts itself, so it fires once every
     * mAniDuration until its callbacks are removed.
     */
    private Runnable mRun;
    private static int sMinDistance;

    /**
     * Values come from MotionEvent.getX in view pixels; mX1 is set on DOWN, and mX2 is set on each
     * MOVE and on UP.
     */
    private float mX1, mX2; // coordinates eventually for swipes

    /**
     * Derived from the tile background colour in generateScheduleTile; they are read later by
     * generateItem and addSpeakers, so they must be set before any card is built.
     */
    private int mProgressColor, mProgressDarkColor, mProgressLightColor;
    /**
     * Cache of built cards keyed by block-list position; generateItem skips positions already
     * present, so a card is built once and reused when rotation returns to it.
     */
    private HashMap<Integer, View> mViewList = new HashMap<>();
    private View.OnClickListener mBlockClick;

    /**
     * True from the start of the out-animation until the in-animation ends; while it is set,
     * clicks and new swipes are ignored.
     */
    private boolean mBlockAnim = false;

    /**
     * Set by the first accepted card tap so that repeated taps cannot open the details fragment
     * twice.
     */
    private boolean mAlreadyClicked;



    /**
     * Looks up the inflater, the current activity and shared singletons, picks the swipe threshold
     * and inflates the layout; generateScheduleTile must be called afterwards to fill the tile.
     */
    public ScheduleTile(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = Controller.getInstance().getCurrentActivity();
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        // Threshold in pixels for the horizontal delta: tablets use 15; phones use 10 at density 3
        // or more, 15 at density 2 or more, and 20 below that.
        if (Utils.isTablet(mActivity)) {
            sMinDistance = 15;
        } else {
            if (AppSettings.density >= 3) {
                sMinDistance = 10;
            } else if (AppSettings.density >= 2) {
                sMinDistance = 15;
            } else {
                sMinDistance = 20;
            }
        }
        // The subclass method runs inside this constructor, so the subclass's own field
        // initialisers have not run yet when it is called.
        inflateLayout(context);
    }

    /**
     * method for generating the actual schedule-tile-content
     * @param tileItem - item from dashboard, including settings and identifier for the ScheduleTile
     * @param blockList - List of blocks which will get displayed in the ScheduleTile
     */
    public void generateScheduleTile(final DashboardItems tileItem, final List<Block> blockList) {
        // Reset so that a rebuilt tile accepts a tap again.
        mAlreadyClicked = false;
        // setup of settings and titleText
        DashboardData data = new DashboardData();
        // A parse failure is only logged; the getters below then read an unpopulated
        // DashboardData.
        try {
            data.setData(new JSONObject(tileItem.getData()));
        } catch (JSONException e) {
            Log.ex(e);
        }

        // set color of progress-bar
        mProgressColor = data.getBackgroundColor();
        // Scales only the HSV value and keeps hue and saturation, e.g. value 0.5 gives 0.65 for
        // the light colour and 0.4 for the dark colour.
        float[] hsv = new float[3];
        Color.colorToHSV(mProgressColor, hsv);
        // value component
        hsv[2] *= 1.3f; // 30% lighter
        mProgressLightColor = Color.HSVToColor(hsv);
        // The shared hsv array is converted again from the base colour; without this, the dark
        // colour would be 0.8 times the already lightened value.
        Color.colorToHSV(mProgressColor, hsv);
        // value component
        hsv[2] *= 0.8f; // 20% darker
        mProgressDarkColor = Color.HSVToColor(hsv);

        // get list of blocks
        this.mBlockList = blockList;
        // Counter starts at 1 because block 0 is the first card visible after setup.
        mFullCount = mBlockList.size(); // get full size of list
        mCurrentCount = 1;


        // set background of schedule-tile-box according to setting from current tileItem
        ScheduleTile.this.setBackgroundColor(data.getBackgroundColor());

        // get reference for tileCounter
        mTileCounter = ScheduleTile.this.findViewById(R.id.scheduleTitleCounter);

        // set size-settings for titleLayout and adjust background-text-color and set it, if enabled
        MeaRegularTextView tileTitle = ScheduleTile.this.findViewById(R.id.scheduleTitle);
        // Tints the title background with the tile colour; PorterDuff SRC_ATOP keeps the
        // drawable's shape and alpha.
        tileTitle.getBackground().setColorFilter(data.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        // The literal string "null" counts as no title; in that case the counter gets weight 1 and
        // takes the row.
        if (!data.getTitle().isEmpty() && !data.getTitle().equals("null")) {
            tileTitle.setVisibility(View.VISIBLE);
            tileTitle.setText(data.getTitle());
            tileTitle.setTextColor(data.getTextColor());
        } else {
            // set new layout-weight to counterView if tile-title is hidden
            LinearLayout.LayoutParams titleCounterParams = (LinearLayout.LayoutParams) mTileCounter.getLayoutParams();
            titleCounterParams.weight = 1f;
        }

        // set counter-text-color, prepare its visual settings and set it, if enabled
        if (mFullCount > 1) {
            mTileCounter.setTextColor(data.getTextColor());
            mTileCounter.getBackground().setColorFilter(data.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            mTileCounter.setVisibility(View.VISIBLE);
            updateCounter();

        } else {
            // set new layout-weight to title if counterView is hidden
            LinearLayout.LayoutParams titleCounterParams = (LinearLayout.LayoutParams) tileTitle.getLayoutParams();
            titleCounterParams.weight = 1f;

        }

        // prepare layout where block-data will be inserted
        mContentContainer = ScheduleTile.this.findViewById(R.id.scheduleTileContentContainer);
        mContentContainer.setBackgroundColor(data.getBackgroundColor());

        // Trace for 4 blocks: cards for positions 3, 0 and 1 are built. For 2 blocks only 0 and 1
        // are built, and for 1 block only 0.
        if (mBlockList.size() >= 2) {
            if (mBlockList.size() > 2) { // for visual logic and easy access, the last block will get inserted into the list/container first - even if its rotation animation will be displayed last
                generateItem(mBlockList.size()-1);
            }
            generateItem(0);
            generateItem(1);
        }else if(mBlockList.size() == 1){
            generateItem(0);
        }

        //set values and boolean -> depending on if we use one, two or three content layouts
        if (mViewList.size() >= 2) {
            mChildPos = 0;
            mListPrevPos = mBlockList.size()-1;
            mListNextPos = 1;
            mNextChildToDelete = 2;
            mPrevChildToDelete = 0;
            mListPrevPos = mBlockList.size()-1;

            if (mViewList.size() > 2) {
                mChildPos = 1;
                // Added first so that the card for the last block sits at child 0, before block 0,
                // matching mPrevChildToDelete 0.
                mContentContainer.addView(mViewList.get(mBlockList.size()-1));
            }
            mContentContainer.addView(mViewList.get(0));
            mContentContainer.addView(mViewList.get(1));

        }else if(mViewList.size() == 1){
            mContentContainer.addView(mViewList.get(0));
        }

        // Rotation and its timer exist only when there is something to rotate to.
        if (mFullCount > 1) {
            initAnimation();
        }
    }

    /**
     * helper to generate and add a single schedule-item
     * @param pos position of item which will be created
     */
    private void generateItem(int pos){

        if(!mViewList.containsKey(pos)){
            System.currentTimeMillis();
            // initialize block for easier access
            final Block block = mBlockList.get(pos);

            // simpleDateFormats for timestring-reformatting
            SimpleDateFormat sdf = Format.createSimpleDateFormat("HH:mm");
            SimpleDateFormat dateFormat = Format.createSimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat currentTimeSdf = Format.createSimpleDateFormat("HH:mm");
            String currentTime = currentTimeSdf.format(new Date());

            // Phones below density 2 keep this card, and only they get the title line limits set
            // here; other devices replace the card just below.
            MeaCardView blockContentLayout = (MeaCardView) mLayoutInflater.inflate(R.layout.dashboard_schedule_content_container, ScheduleTile.this, false);
            MeaRegularTextView eventTitle = blockContentLayout.findViewById(R.id.scheduleTileEventTitle);
            eventTitle.setMaxLines(3);
            // Tablets re-inflate the default card and phones at density 2 or more get the xxhdpi
            // variant; only these re-inflated cards get the speaker area filled by addSpeakers.
            if (Utils.isTablet(mActivity) || AppSettings.density >= 2) {
                if(!Utils.isTablet(mActivity)) {
                    blockContentLayout = (MeaCardView) mLayoutInflater.inflate(R.layout.dashboard_schedule_content_container_xxhdpi, ScheduleTile.this, false);
                }else{
                    blockContentLayout = (MeaCardView) mLayoutInflater.inflate(R.layout.dashboard_schedule_content_container, ScheduleTile.this, false);
                }
                addSpeakers(blockContentLayout, block.getEvent_id());
            } else if (AppSettings.density >= 1.5) {
                eventTitle.setMaxLines(2);
            }

            // Card background is tinted white whatever the tile colour.
            blockContentLayout.getBackground().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

            // set dateText in blockContent-element
            String dateString = block.getDay().getDay_date();

            MeaRegularTextView day = blockContentLayout.findViewById(R.id.scheduleTileDay);
            MeaRegularTextView month = blockContentLayout.findViewById(R.id.scheduleTileMonth);
            MeaRegularTextView room = blockContentLayout.findViewById(R.id.scheduleTileRoom);
            MeaRegularTextView time = blockContentLayout.findViewById(R.id.scheduleTileTime);
            MeaRegularTextView eventText = blockContentLayout.findViewById(R.id.scheduleTileEventTitle);
            View dividerView = blockContentLayout.findViewById(R.id.scheduleTileProgressBarDivider);
            ProgressBar timeProgress = blockContentLayout.findViewById(R.id.scheduleTileProgressBar);

            // set day
            day.setTypeface(TypeFaces.bold);
            day.setTextColor(mColors.getFontColor());
            month.setTypeface(TypeFaces.bold);
            month.setTextColor(mColors.getFontColor());
            // Set date for views
            try {
                // The day date is parsed as yyyy-MM-dd; on a parse failure the day and month views
                // keep their layout text.
                Date date = dateFormat.parse(dateString);

                Calendar cal = Format.createCalendarInstance();
                cal.setTime(date);

                day.setText(String.valueOf(cal.get(Calendar.DATE)));
                month.setText(getShortMonthByNumber(cal.getTime()));
            } catch (ParseException e) {
                Log.ex(e);
            }

            // set timestring
            time.setTypeface(TypeFaces.bold);
            time.setTextColor(mColors.getFontColor());
            // End time is optional: an empty value or the string "null" leaves endTime empty,
            // which selects the start-only text below.
            String endTime = "";
            String dateTimeLabel = L.get(LKey.EVENTS_LBL_TIME_FROM);
            // The label's placeholder is replaced with nothing, so the label text ends up as a
            // prefix before the start time.
            dateTimeLabel = Utils.replaceInFormat(dateTimeLabel, "");
            String startTime = Format.convert(block.getStart(), Format.eDateTimeFormats.time);
            if (!block.getEnd().isEmpty() && !block.getEnd().equals("null")) {
                endTime = Format.convert(block.getEnd(), Format.eDateTimeFormats.time);
            }

            // Without rooms, the room view is hidden but keeps its space (INVISIBLE), and the time
            // is centred; -1 is RelativeLayout.TRUE.
            List<Locations> roomList = BlockQueries.getInstance().getRoomsForBlock(block.getId());
            if (roomList.isEmpty()) {
                room.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) time.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                time.setLayoutParams(params);
            } else {
                LinearLayout roomLayout = blockContentLayout.findViewById(R.id.roomLayout);
                for (int i = 0; i < roomList.size(); i++) {
                    View layout = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.room_layout, (ViewGroup) roomLayout, false);
                    MeaCostumIconTextView icon = layout.findViewById(R.id.roomIcon);
                    MeaRegularTextView roomName = layout.findViewById(R.id.roomName);
                    layout.findViewById(R.id.positionIcon).setVisibility(View.GONE);
                    String name = roomList.get(i).getName();
                    // Every name except the last gets a trailing comma, e.g. rooms A and B show as
                    // "A," and "B".
                    if (roomList.size() > 1 && i != roomList.size() - 1) {
                        name += ",";
                    }
                    roomName.setText(name);
                    roomName.setTypeface(TypeFaces.bold);
                    roomName.setTextColor(mColors.getFontColor());
                    roomName.setTextSize(11);
                    if (!roomList.get(i).getIcon().isEmpty()) {
                        icon.setVisibility(View.VISIBLE);
                        // The icon string is read as a hexadecimal code point and shown as that
                        // single char; text that is not hex throws NumberFormatException, which
                        // nothing here catches.
                        icon.setText(String.valueOf((char) Integer.parseInt(roomList.get(i).getIcon().trim(), 16)));
                        icon.setTextColor(Color.parseColor(roomList.get(i).getColor()));
                        icon.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");
                        icon.setTextSize(11);
                    } else {
                        icon.setVisibility(View.GONE);
                    }

                    roomLayout.addView(layout);
                }
            }

            // Gives either "<label><start>" or "<start>  -  <end>" using the converted times.
            if (endTime.isEmpty()) {
                time.setText(dateTimeLabel + startTime);
            } else {
                time.setText(startTime + "  -  " + endTime);
            }

            // set activity-name
            eventText.setText(block.getEvent().getName());
            eventText.setTextColor(mColors.getFontColor());
            // set separator color for scheduleTitleProgressBarDivider
            dividerView.setBackgroundColor(mColors.getSeparatorColor());

            // Default tint for the stock progress drawable; it is replaced below when the bar
            // stays visible.
            timeProgress.getProgressDrawable().setColorFilter(mColors.getCorporateColorLight(), PorterDuff.Mode.SRC_ATOP);
            try {
                Date currentTimeDate = sdf.parse(currentTime);
                // The progress logic runs only when a current day exists and its date equals the
                // block's day; otherwise the divider is shown instead of the bar.
                if (DayQueries.getInstance().getCurrentDay() != null && 
                    (DayQueries.getInstance().getCurrentDay() == null || 
                    DayQueries.getInstance().getCurrentDay().getDay_date().equals(block.getDay().getDay_date()))) {
                    // A block that has not started yet or has no end shows the divider; a block
                    // whose end has passed also shows the divider.
                    if (currentTimeDate.before(sdf.parse(block.getStart()))) {
                        timeProgress.setVisibility(View.GONE);
                        dividerView.setVisibility(View.VISIBLE);
                    }
                    if (block.getEnd().isEmpty() || block.getEnd().equals("null")) {
                        timeProgress.setVisibility(View.GONE);
                        dividerView.setVisibility(View.VISIBLE);
                    } else {
                        if (currentTimeDate.after(sdf.parse(block.getEnd()))) {
                            timeProgress.setVisibility(View.GONE);
                            dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                    // A running block gets a bar measured in milliseconds, e.g. start 09:00, end
                    // 10:30 and now 09:45 give max 5,400,000 and progress 2,700,000, a half-filled
                    // bar.
                    if (sdf.parse(block.getStart()).before(currentTimeDate) && !block.getEnd().isEmpty() && !block.getEnd().equals("null")) {
                        if (!currentTimeDate.after(sdf.parse(block.getEnd()))) {
                            Date startTimeDate = sdf.parse(block.getStart());
                            int diffEnd = (int) (sdf.parse(block.getEnd()).getTime() - startTimeDate.getTime());
                            timeProgress.setMax(diffEnd);
                            int diffCurrent = (int) (currentTimeDate.getTime() - startTimeDate.getTime());
                            timeProgress.setProgress(diffCurrent);
                            timeProgress.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    timeProgress.setVisibility(View.GONE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                Log.ex(e);
            }

            // change gradients according to setting given
            if (timeProgress.getVisibility() == View.VISIBLE) {

                int[] lightColors = new int[2];
                lightColors[0] = mProgressLightColor;
                lightColors[1] = mProgressLightColor;
                GradientDrawable.Orientation lightOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                GradientDrawable lightGradient = new GradientDrawable(lightOrientation, lightColors);
                // Alpha 51 out of 255 is about 20% opacity for the light track.
                lightGradient.setAlpha(51);
                lightGradient.setShape(GradientDrawable.RECTANGLE);
                if (Utils.isTablet(mActivity)) {
                    lightGradient.setCornerRadius(6f);
                } else {
                    lightGradient.setCornerRadius(5f);
                }
                ClipDrawable lightClip = new ClipDrawable(lightGradient, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
                lightClip.setLevel(100);

                int[] colors = new int[2];
                colors[0] = mProgressColor;
                colors[1] = mProgressColor;
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                GradientDrawable gradient = new GradientDrawable(orientation, colors);
                gradient.setShape(GradientDrawable.RECTANGLE);
                if (Utils.isTablet(mActivity)) {
                    gradient.setCornerRadius(6f);
                } else {
                    gradient.setCornerRadius(5f);
                }
                // ProgressBar sets the level of the layer whose id is android.R.id.progress, so
                // this start-anchored clip grows from the start with the progress.
                ClipDrawable clip = new ClipDrawable(gradient, Gravity.START, ClipDrawable.HORIZONTAL);

                Drawable[] drawables = new Drawable[2];
                drawables[0] = lightClip;
                drawables[1] = clip;
                LayerDrawable finalDrawable = new LayerDrawable(drawables);
                finalDrawable.setId(0, android.R.id.background);
                finalDrawable.setId(1, android.R.id.progress);
                // The old bounds are copied onto the new drawable so it draws at the right size
                // before the next layout pass.
                Rect bounds = timeProgress.getProgressDrawable().getBounds();
                timeProgress.setProgressDrawable(finalDrawable);
                timeProgress.getProgressDrawable().setBounds(bounds);
                timeProgress.invalidate();
            }
            // Each card's listener captures its own block; taps are ignored while a rotation runs
            // or after one tap has already opened the event details.
            mBlockClick = view -> {
                if(!mAlreadyClicked && !mBlockAnim){
                    mAlreadyClicked = true;
                    ViewController.getInstance().changeFragment(new EventDetailsFragment(block.getEvent_id(), block.getId()), true, true);
                }
            };
            blockContentLayout.setOnClickListener(mBlockClick);




    /*------------------ ANIMATION-STUFF STARTS HERE ----------------------*/

            // set visibilities in layer, if only one element should be displayed
            if (mBlockList.size() == 2 && mViewList.size() == 1) {
                blockContentLayout.setVisibility(View.INVISIBLE);
            } else if ((mViewList.size() >= 2 || mViewList.size() == 0) && mFullCount > 1) {
                if (mBlockList.size() == 2) { // fullsize must be included to work properly
                } else {
                    blockContentLayout.setVisibility(View.INVISIBLE);
                }
            }


            if(Build.VERSION.SDK_INT < 21 && !(blockContentLayout instanceof MeaCardView)) {
                LayoutParams blockContentParams = (LayoutParams) blockContentLayout.getLayoutParams();
                blockContentParams.leftMargin = (int) (getResources().getDimension(R.dimen.scheduleTileContentLayoutHorizontalMargin) - (double) (getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) + (1d - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                blockContentParams.rightMargin = (int) (getResources().getDimension(R.dimen.scheduleTileContentLayoutHorizontalMargin) - (double) (getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) + (1d - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                blockContentParams.topMargin = (int) (getResources().getDimension(R.dimen.scheduleTileContentLayoutVerticalMargin) - (double) (getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) * 1.5 + (1d - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                blockContentParams.bottomMargin = (int) (getResources().getDimension(R.dimen.scheduleTileContentLayoutVerticalMargin) - (double) (getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) * 1.5 + (1d - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                blockContentLayout.setLayoutParams(blockContentParams);
            } else if(Build.VERSION.SDK_INT < 21 && blockContentLayout instanceof MeaCardView) {
                try {
                    blockContentLayout.setPreLollipopElevation(R.dimen.scheduleTileContentLayoutHorizontalMargin, R.dimen.scheduleTileContentLayoutVerticalMargin, MeaCardView.eMarginSets.all);
                } catch (Exception ignored) {}

            }

            // The spoken label joins day, month, time and event name, and appends the first
            // speaker's name when the card layout has speaker views.
            String contentDescription = day.getText().toString() + ". " + month.getText().toString() + ", " + time.getText() + ", " + ", " + eventText.getText().toString();
            MeaRegularTextView speakerFirstname = blockContentLayout.findViewById(R.id.speakerFirstname);
            MeaRegularTextView speakerLastname = blockContentLayout.findViewById(R.id.speakerLastname);

            if (speakerFirstname != null) {
                blockContentLayout.setContentDescription(contentDescription + ", " + speakerFirstname.getText().toString() + " " + speakerLastname.getText().toString());
            } else {
                blockContentLayout.setContentDescription(contentDescription);
            }

            // accessible fix
            AccessibilityHelper.Companion.setViewButtonRole(blockContentLayout);

            // Stored last, so the size checks above count only the cards built before this one.
            mViewList.put(pos,blockContentLayout);
        }
    }

    /**
     *
     * @param ev Event which takes place on the screen. Touches and Movements are important for Swipes.
     * @return eventually false
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                mX1 = ev.getX(); // we only need the information by the first byte of a possible swipe-movement
                break;
            }

            // The out-animation makes the current card unclickable; restoring it here keeps a
            // cancelled gesture from leaving it that way.
            case MotionEvent.ACTION_CANCEL: {
                // if there was movement in an animation and the touch/swipe is cancelled, reset the last clickable view
                if (mContentContainer.getChildCount() > 0) {
                    if (mContentContainer.getChildAt(mChildPos) != null) {
                        mContentContainer.getChildAt(mChildPos).setClickable(true);
                    }
                }
                return false;
            }
            // MOVE is handled as well as UP, so a swipe can trigger before the finger lifts; once
            // the out-animation has started, mBlockAnim stops further MOVE events from starting
            // another one.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                mX2 = ev.getX(); // getting information about the current x-position
                float deltaX = mX2 - mX1; // get difference between x-values to get direction

                // E.g. with threshold 15, a delta of -20 starts a forward switch and a delta of 8
                // is treated as a tap.
                if (Math.abs(deltaX) >= sMinDistance) { // on-touch or short move will be ignored by this event
                    // if there is only one element and there were animations: return
                    if (mFullCount > 1 && mAniOut != null && !mBlockAnim) {
                        if (mResumeAutoSwitchHandler != null && mResumeAutoSwitchRunnable != null) {
                            // Cancels a pending resume so that a swipe made during the 2.5 s grace
                            // period keeps automatic rotation paused.
                            mResumeAutoSwitchHandler.removeCallbacks(mResumeAutoSwitchRunnable); // remove runnable for delayed autoswitch resume
                        }
                        mHandler.pauseHandler();

                        // determine right or left
                        if (mX2 > mX1) { // Left to Right swipe action
                            // A left-to-right swipe moves back to the previous block; the repeat
                            // mode is read later as the direction flag by updateCounter and the
                            // in-animation's end.
                            mAniOut.setRepeatMode(Animation.REVERSE);
                            mAniIn.setRepeatMode(Animation.REVERSE);
                        } else { // Right to left swipe action
                            mAniOut.setRepeatMode(Animation.RESTART);
                            mAniIn.setRepeatMode(Animation.RESTART);
                        }
                        // now animation-part
                        mContentContainer.getChildAt(mChildPos).startAnimation(mAniOut);

                    }
                }
                break;
            }
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * inits rotation animation, visibility, offset-settings and handler for autoplay.
     */
    private void initAnimation(){

        mAniIn = AnimationUtils.loadAnimation(mContext, R.anim.rotate_in);
        mAniIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { // early adaption of visibility, makes content more responsive
                // Showing the incoming card at the start of its animation makes it visible while
                // it rotates in.
                mContentContainer.getChildAt(mChildPos).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // in case autoScroll (this handler) is paused during an animation in correlation with a user-swipe, resume it.
                if (mHandler.isPaused()) {
                    mResumeAutoSwitchHandler = new MeaHandler();
                    mResumeAutoSwitchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mAniOut.setRepeatMode(Animation.RESTART);
                            mAniIn.setRepeatMode(Animation.RESTART);
                            mHandler.resumeHandler();
                        }
                    };
                    mResumeAutoSwitchHandler.postDelayed(mResumeAutoSwitchRunnable, 2500);
                }

                // add new Item in Animation-start (for smoother animation)
                // default source/destination
                int addInListPos = mListNextPos;
                int addInChildPos = mNextChildToDelete;

                // With three or fewer blocks every card stays in the container, so nothing is
                // rebuilt or swapped.
                if (mBlockList.size() > 3) {

                    // check if user wants to scroll back or forth
                    if (mAniIn.getRepeatMode() == Animation.REVERSE) { // Animation goes to the left --> add at start
                        // A forward move refills the slot behind the current card with the next
                        // block; a backward move refills the slot in front with the previous
                        // block. Trace for 4 blocks going forward from block 0: list 2 goes into
                        // slot 0, replacing card3.
                        addInListPos = mListPrevPos;
                        addInChildPos = mPrevChildToDelete;
                    } else { // Animation goes to the right --> add at end
                    }
                    generateItem(addInListPos);
                    // add it to the content-layout
                    mContentContainer.removeViewAt(addInChildPos);
                    // A cached card may still be attached to another parent; addView needs it
                    // detached first.
                    ViewGroup parent = (ViewGroup) mViewList.get(addInListPos).getParent();
                    if(parent != null){
                        parent.removeView(mViewList.get(addInListPos));
                    }
                    mContentContainer.addView(mViewList.get(addInListPos), addInChildPos);
                }
                mBlockAnim = false;
                mContentContainer.getChildAt(mChildPos).setClickable(true); // after autoscroll animation ended, make contentContainer clickable again
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        mAniOut = AnimationUtils.loadAnimation(mContext, R.anim.rotate_out);
        mAniOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContentContainer.getChildAt(mChildPos).setClickable(false);
                mBlockAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Order matters: the outgoing card is hidden, updateCounter moves mChildPos to the
                // incoming card, and only then does the in-animation start on that card.
                mContentContainer.getChildAt(mChildPos).setVisibility(View.INVISIBLE);
                updateCounter();
                if (mContentContainer.getChildAt(mChildPos) != null) {
                    mContentContainer.getChildAt(mChildPos).startAnimation(mAniIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Set default direction to Right to Left APP SWIPING
        mAniOut.setRepeatMode(Animation.RESTART);
        mAniIn.setRepeatMode(Animation.RESTART);

        mHandler = new MeaHandler();
        mRun = new Runnable() {
            @Override
            public void run() {
                mContentContainer.getChildAt(mChildPos).startAnimation(mAniOut);
                mHandler.postDelayed(this, mAniDuration);
            }
        };
        // The first switch happens one full mAniDuration after setup.
        mHandler.postDelayed(mRun, mAniDuration);

    }


    /**
     * Changes to the duration take effect from mRun's next repost; the first delay uses the value
     * at initAnimation time.
     */
    public void setAnimationDuration(int duration) {
        this.mAniDuration = duration;
    }


    /**
     * Overrides View.getHandler to return the rotation handler instead, which is null for tiles
     * with a single block.
     */
    @Override
    public MeaHandler getHandler() {
        return mHandler;
    }

    public Runnable getRunnable() {
        return mRun;
    }

    /**
     * The layout must contain the views scheduleTitle, scheduleTitleCounter and
     * scheduleTileContentContainer, which generateScheduleTile looks up.
     */
    public abstract void inflateLayout(Context context);


    /**
     * Fills the speaker area of a card and sets the title's line limit to match. Tablets with up
     * to two speakers use two fixed slots; otherwise the layout depends on the speaker count
     * (none, one, or an avatar row).
     */
    private void addSpeakers(final CardView blockContentLayout, long eventId) {
        MeaRegularTextView eventText = blockContentLayout.findViewById(R.id.scheduleTileEventTitle);
        eventText.setMaxLines(2);
        eventText.setTextColor(mColors.getFontColor());
        int index = 0;

        List<Person> speakerList = new ArrayList<>();
        speakerList.addAll(new PersonQueries().getSpeakerForEvent(eventId));

        int speakerCount = speakerList.size();

        // The condition holds only for tablets with at most two speakers.
        if (Utils.isTablet(mActivity) && (!Utils.isTablet(mActivity) || speakerCount <= 2)) {
            RelativeLayout speakerContainer = blockContentLayout.findViewById(R.id.speakerContainer).findViewById(R.id.firstSpeakerContainer);
            for (Person speaker: speakerList){

                if (index >= 2)
                    break;

                // With a single speaker the second slot is hidden; index 1 switches the lookup to
                // the second slot.
                if(speakerList.size() == 1){
                    View speakerContainer2 = blockContentLayout.findViewById(R.id.secondSpeakerContainer);
                    speakerContainer2.setVisibility(View.GONE);
                }
                if(index == 1){
                    speakerContainer = blockContentLayout.findViewById(R.id.speakerContainer).findViewById(R.id.secondSpeakerContainer);
                }
                RoundedImageViewGlide icon = speakerContainer.findViewById(R.id.speakerIcon);
                MeaGlide.with(mContext)
                        .load(speaker.getThumbnailPath())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.profile_placeholder)
                                .dontAnimate())
                        .into(icon);
                ((MeaRegularTextView) speakerContainer.findViewById(R.id.speakerFirstname)).setText(speaker.getFirstname());
                ((MeaRegularTextView) speakerContainer.findViewById(R.id.speakerLastname)).setText(speaker.getLastname());
                ((MeaRegularTextView) speakerContainer.findViewById(R.id.speakerFirstname)).setTypeface(TypeFaces.bold);
                ((MeaRegularTextView) speakerContainer.findViewById(R.id.speakerLastname)).setTypeface(TypeFaces.bold);

                ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerFirstname)).setTextColor(mColors.getFontColor());
                ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerLastname)).setTextColor(mColors.getFontColor());

                index++;
            }

            // Without speakers the title takes the freed space, with no vertical margins and up to
            // three lines.
            if(speakerList.size() > 0) {
                blockContentLayout.findViewById(R.id.speakerContainer).setVisibility(View.VISIBLE);
                blockContentLayout.findViewById(R.id.multipleSpeakerContainer).setVisibility(View.GONE);
            } else {
                blockContentLayout.findViewById(R.id.speakerContainer).setVisibility(View.GONE);
                blockContentLayout.findViewById(R.id.multipleSpeakerContainer).setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) eventText.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;
                eventText.setLayoutParams(params);
                eventText.setMaxLines(3);
            }
        } else if (speakerCount == 0) {
            if (AppSettings.density >= 2) {
                blockContentLayout.findViewById(R.id.speakerContainer).setVisibility(View.GONE);
                blockContentLayout.findViewById(R.id.multipleSpeakerContainer).setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) eventText.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;
                eventText.setLayoutParams(params);
            }
            eventText.setMaxLines(3);
            eventText.requestLayout();
        } else if (speakerCount == 1) {
            // Set new avatarSize for single speaker
            if ((!Utils.isTablet(mActivity) && mTileCounter.getVisibility() == View.VISIBLE) || mTileCounter.getVisibility() == View.INVISIBLE) {
                eventText.setMaxLines(1);
            } else if (!Utils.isTablet(mActivity) && mTileCounter.getVisibility() == View.GONE) {
                eventText.setMaxLines(2);
            }
            RoundedImageViewGlide icon = blockContentLayout.findViewById(R.id.speakerIcon);
            MeaGlide.with(mContext)
                    .load(speakerList.get(0).getThumbnailPath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate())
                    .into(icon);
            ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerFirstname)).setText(speakerList.get(0).getFirstname());
            ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerLastname)).setText(speakerList.get(0).getLastname());
            ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerFirstname)).setTypeface(TypeFaces.bold);
            ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerLastname)).setTypeface(TypeFaces.bold);
            ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerFirstname)).setTextColor(mColors.getFontColor());
            ((MeaRegularTextView) blockContentLayout.findViewById(R.id.speakerLastname)).setTextColor(mColors.getFontColor());
            blockContentLayout.findViewById(R.id.speakerContainer).setVisibility(View.VISIBLE);
        } else {
            if (!Utils.isTablet(mActivity) && (mTileCounter.getVisibility() == View.VISIBLE || mTileCounter.getVisibility() == View.INVISIBLE)) {
                eventText.setMaxLines(1);
            } else if (!Utils.isTablet(mActivity) && mTileCounter.getVisibility() == View.GONE) {
                eventText.setMaxLines(2);
            }
            blockContentLayout.findViewById(R.id.multipleSpeakerContainer).setVisibility(View.VISIBLE);
            blockContentLayout.findViewById(R.id.speakerContainer).setVisibility(View.GONE);
            // avatars, which can be fit in the separator-area
            int avatarSize = (int) ((float) ((AppSettings.screenWidth / 2) -
                    (2 * getResources().getDimension(R.dimen.scheduleTileContentLayoutHorizontalMargin)) -
                    (2 * getResources().getDimension(R.dimen.scheduleTileSpeakerAreaHorizontalMargin))) /
                    (getResources().getDimension(R.dimen.scheduleTileSpeakerIconSize) + getResources().getDimension(R.dimen.scheduleTileSpeakerImgMargin)));
            FrameLayout counterContainer = (FrameLayout) mLayoutInflater.inflate(R.layout.dashboard_schedule_speaker_counter, ScheduleTile.this, false);


            for (Person speaker : speakerList){

                RelativeLayout roundImageContainer = (RelativeLayout) mLayoutInflater.inflate(R.layout.dashboard_schedule_speaker_civ, ScheduleTile.this, false);
                RoundedImageViewGlide eventSpeakerDashIcon = roundImageContainer.findViewById(R.id.eventSpeakerDashIcon);

                // parameter for next civ
                if (index == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) eventSpeakerDashIcon.getLayoutParams();
                    params.leftMargin = 0;
                    eventSpeakerDashIcon.setLayoutParams(params);
                }
                // make sure that there is no more empty space if avatar's size is dynamic, create counter, if more items exist than fit in this area
                if (index == avatarSize) {
                    ((LinearLayout) blockContentLayout.findViewById(R.id.multipleSpeakerContainer)).removeViewAt(index - 1);
                    MeaRegularTextView dashSpeakerCounter = counterContainer.findViewById(R.id.dashScheduleSpeakerCounter);
                    dashSpeakerCounter.setTypeface(TypeFaces.bold);
                    dashSpeakerCounter.setText("+" + String.valueOf((speakerCount - (index - 1))));
                    dashSpeakerCounter.getBackground().setColorFilter(mProgressLightColor, PorterDuff.Mode.SRC_ATOP);
                    dashSpeakerCounter.getBackground().setAlpha(51);
                    dashSpeakerCounter.setTextColor(mProgressDarkColor);
                    ((ViewGroup) blockContentLayout.findViewById(R.id.multipleSpeakerContainer)).addView(counterContainer);
                    counterContainer.requestLayout();
                    // Returns at once, so no further avatars are added after the badge.
                    return;
                } else {
                    MeaGlide.with(mContext)
                            .load(speaker.getThumbnailPath())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.profile_placeholder)
                                    .dontAnimate())
                            .into(eventSpeakerDashIcon);

                    // add it to container in XML
                    ((ViewGroup) blockContentLayout.findViewById(R.id.multipleSpeakerContainer)).addView(roundImageContainer);
                }
                //counter and avatar-index
                index++;
            }
        }
    }


    /**
     * helper to switch counter, which symbolizes current visible block-element to next/past value
     */
    private void updateCounter(){

        if(mAniIn != null){
            // update counter-values and children-positions
            if (mAniIn.getRepeatMode() == Animation.RESTART) {
                // update variables
                mCurrentCount++;
                mChildPos++;

                // update values if they exceed their current maximum
                if (mCurrentCount > mFullCount) {
                    mCurrentCount = 1;
                }
                // For 2 blocks the child position wraps at 2, giving 0, 1, 0; for 3 or more blocks
                // it wraps after 2.
                if (mChildPos > 2 || mChildPos >= mFullCount) {
                    mChildPos = 0;
                }
                mNextChildToDelete++;
                mPrevChildToDelete++;
                if (mNextChildToDelete == 3) {
                    mNextChildToDelete = 0;
                }
                if (mPrevChildToDelete == 3) {
                    mPrevChildToDelete = 0;
                }
                mListPrevPos++;
                mListNextPos++;

                if(mListNextPos == mFullCount){
                    mListNextPos = 0;
                }
                if(mListPrevPos == mFullCount){
                    mListPrevPos = 0;
                }
            }
            // Backward mirror of the branch above; mChildPos wraps from -1 to 2 when there are
            // more than two blocks, else to mFullCount-1.
            if (mAniIn.getRepeatMode() == Animation.REVERSE) {
                // update values and list-positions
                mCurrentCount--;
                mChildPos--;

                // update values if they exceed their current minimum
                if (mCurrentCount == 0) {
                    mCurrentCount = mFullCount;
                }
                if (mChildPos == -1) {
                    if(2 < mFullCount){ // if fullCount is smaller than 3, use the last child of fullCount instead of 2 for childPos
                        mChildPos = 2;
                    }else{
                        mChildPos = mFullCount - 1;
                    }
                }

                mNextChildToDelete--; // used to replace item on subtracting
                mPrevChildToDelete--;

                if (mNextChildToDelete == -1) {
                    mNextChildToDelete = 2;
                }
                if (mPrevChildToDelete == -1) {
                    mPrevChildToDelete = 2;
                }

                mListPrevPos--;
                mListNextPos--;

                if(mListNextPos == -1){
                    mListNextPos = mBlockList.size()-1;
                }
                if(mListPrevPos == -1){
                    mListPrevPos = mBlockList.size()-1;
                }

            }
        }else{
            mCurrentCount = 1;
        }
        mTileCounter.setText(mCurrentCount + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mFullCount);
        mTileCounter.requestLayout();
    }

    /**
     * Returns the abbreviated month name in the app's current language, e.g. "Mar" for March with
     * an English locale; both date-order settings use the pattern "MMM".
     */
    private String getShortMonthByNumber(Date date) {
        Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
        if (mGlobalPreferences.getDateFormat().equals("DMY")) {

            return Format.createSimpleDateFormat("MMM",locale).format(date);

        } else {
            return Format.createSimpleDateFormat("MMM",locale).format(date);
        }

    }
}
