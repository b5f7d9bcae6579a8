/*
 * Shows the details of one scheduled block of an event and lets the user act on it: reminder,
 * planner, booking, note, questions, votings, walls of ideas, quizzes, rating, streams and links.
 * A constructor, or onActivityCreated after a restore, loads the event, the block and the linked
 * votings, walls and quizzes from the greenDao session and classifies the block as running,
 * upcoming or past. onStart then fills the sections in a fixed order; later steps read views and
 * fields that earlier steps set. On phones the description, files and note sit behind a tab
 * switcher, while on tablets each panel is moved into the shorter of two columns once it has been
 * measured. Quiz requests that fail or find no network park the quiz in mQuiz and show a retry
 * notification, whose buttons come back through the INotification callbacks.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.Const;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.EventDetailController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.EventRatingController;
import net.caldetra.mea.controll.refac.QuizController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.DocumentQueries;
import net.caldetra.mea.database.customQueries.EventRatingQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.PoiQueries;
import net.caldetra.mea.database.customQueries.QuizQueries;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventRating;
import net.caldetra.mea.model.greenDao.EventsHaveQuiz;
import net.caldetra.mea.model.greenDao.EventsHaveQuizDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.EventsHaveWalls;
import net.caldetra.mea.model.greenDao.EventsHaveWallsDao;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.model.refac.event.EventRatingRequest;
import net.caldetra.mea.model.refac.quiz.QuizResponse;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.BookingDialogHelper;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MatomoTracker;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.NoteExporter;
import net.caldetra.mea.util.ReminderDialogHelper;
import net.caldetra.mea.util.SubSessionHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.SpeakerComparator;
import net.caldetra.mea.util.exporter.EventExporter;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.CategoryView;
import net.caldetra.mea.view.customViews.CustomRatingBar;
import net.caldetra.mea.view.customViews.FlowLayout;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularExpandableTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerFragment;

/**
 * Implements the notification button callbacks so the retry prompt raised by sendQuizRequest
 * reports its positive or negative choice back to this fragment; registration happens in
 * onCreateView and is undone in onDestroyView or while a quiz modal is open.
 */
public class EventDetailsFragment extends MeaFragment implements INotification.INotificationButton {
    private static final String TAG = "EventDetailsFragment";
    private View mLayout;
    /**
     * Handed to QuizFragment and QuizResultsFragment; it detaches this fragment from notification
     * button events while the modal is open and reattaches it on close, so a retry prompt cannot
     * fire a second quiz request in the meantime.
     */
    private ModalListener mQuizModalListener;
    /**
     * mParentBlock and mParentEvent stay null unless the block's parent_id holds something other
     * than the string "null"; onStart shows the parent session link only when mParentBlock is set.
     */
    private Block mParentBlock = null, mBlock;
    private Event mParentEvent = null, mEvent;
    /**
     * Every block of this event, ascending by StartUnix; the rating listener uses the first entry
     * as the earliest occurrence when more than one block exists.
     */
    private List<Block> mBlocksWithSameEvent = new ArrayList<>();
    private List<EventsHaveVotings> mListEventsHaveVotings = new ArrayList<>();
    private List<EventsHaveWalls> mListEventsHaveWalls = new ArrayList<>();
    /**
     * Filled from the quiz ids of this event's EventsHaveQuiz rows, read in position order; it
     * stays empty when the event has no quiz links, which hides the quiz button.
     */
    private List<Quiz> mListEventsHaveQuiz = new ArrayList<>();
    /**
     * The quiz that is waiting for a retry: set when the network is missing or the fetch fails,
     * resent by onPositiveButtonPressed and cleared by onNegativeButtonPressed.
     */
    private Quiz mQuiz = null;
    private long mEventID;
    /**
     * Text of the phone tab label last tapped; addTabNavigation compares it with the label texts
     * to reopen that tab after a rebuild, and an empty string means no tab is restored.
     */
    private String mActiveTab = "";
    private final int mAskQuestionId = R.id.askQuestionButton, mVotingButtonId = R.id.votingButton, mWoiButtonId = R.id.woiButton, mQuizButtonId = R.id.quizButton;
    /**
     * mClickedDetail holds the view id of the interaction button last tapped, for
     * addInteractionDetail; mMaxOffset is the start offset of the last fade-out animation;
     * mTitleHeight is the measured title height that drives the scroll title switch; mLeftHeight
     * and mRightHeight are the running column heights on tablets.
     */
    private int mClickedDetail = 0, mMaxOffset = 0, mTitleHeight = 0, mLeftHeight = 0, mRightHeight = 0;
    private RelativeLayout overlay;
    private DialogInterface.OnDismissListener onDismissListener, noteDismissListener;
    /**
     * Set only from Utils.isInTime, so at most one flag is true; all three stay false when the
     * dates cannot be parsed or isInTime reports -1.
     */
    private boolean isUpcoming = false, isPast = false, isRunning = false;
    private NotificationController mNotificationController;
    /**
     * Rating changes made by the user are sent only while this is true; it is false while onStart
     * or updateNoteViews build views and turns true again in onResume or at the end of
     * updateNoteViews.
     */
    private boolean validStateForRatingListenerToWork = true;

    /**
     * Builds only the modal listener and leaves mEvent and mBlock null, so onStart shows the error
     * state unless onActivityCreated restores both ids from a saved state first.
     */
    public EventDetailsFragment() {
        mQuizModalListener = new ModalListener() {
            @Override
            public void onModalIsReady() {
                // While the quiz modal is shown this fragment stops receiving notification button
                // presses, so a retry prompt cannot start another quiz request behind the modal.
                mNotificationController.removeNotificationButtonListener(EventDetailsFragment.this);
                // Window.setStatusBarColor exists only from API level 21, so older devices skip
                // the status bar tint.
                if (Build.VERSION.SDK_INT >= 21) {
                    mActivity.getWindow()
                            .setStatusBarColor(mColors.getCorporateColorDark());
                }
                // The slide-out menu is locked while the modal is up; onModalIsClosed unlocks it
                // and re-enables menu clicks.
                ViewController.getInstance().setSlideOutMenuEnabled(false);
                ViewController.getInstance().onModalIsReady();
            }

            @Override
            public void onModalIsClosed() {
                // Registers again for the retry prompt buttons now that the modal is gone.
                mNotificationController.addNotificationButtonListener(EventDetailsFragment.this);
                if (Build.VERSION.SDK_INT >= 21) {
                    mActivity.getWindow()
                            .setStatusBarColor(mColors.getCorporateColorDark());
                }
                ViewController.getInstance().setSlideOutMenuEnabled(true);
                ViewController.getInstance().setMenuClickEnabled(true);
                ViewController.getInstance().onModalIsClosed();
            }
        };
    }

    /**
     * Loads all data synchronously in the constructor, which relies on mDaoSession already being
     * set when the superclass constructor returns; a block id that does not exist stops loading
     * early and onStart then shows the error state.
     */
    public EventDetailsFragment(long eventID, long blockID) {
        super();

        // Same modal listener as in the no-argument constructor; each instance needs its own
        // because it refers to this fragment.
        mQuizModalListener = new ModalListener() {
            @Override
            public void onModalIsReady() {
                mNotificationController.removeNotificationButtonListener(EventDetailsFragment.this);
                if (Build.VERSION.SDK_INT >= 21) {
                    mActivity.getWindow()
                            .setStatusBarColor(mColors.getCorporateColorDark());
                }
                ViewController.getInstance().setSlideOutMenuEnabled(false);
                ViewController.getInstance().onModalIsReady();
            }

            @Override
            public void onModalIsClosed() {
                mNotificationController.addNotificationButtonListener(EventDetailsFragment.this);
                if (Build.VERSION.SDK_INT >= 21) {
                    mActivity.getWindow()
                            .setStatusBarColor(mColors.getCorporateColorDark());
                }
                ViewController.getInstance().setSlideOutMenuEnabled(true);
                ViewController.getInstance().setMenuClickEnabled(true);
                ViewController.getInstance().onModalIsClosed();
            }
        };

        mEventID = eventID;
        // greenDao load returns null for an unknown id; a null mEvent or mBlock sends onStart to
        // errorHandling instead of building the view.
        mEvent = mDaoSession.getEventDao().load(eventID);
        mBlock = mDaoSession.getBlockDao().load(blockID);

        //get all blocks, who have the same event and save them into the list
        mBlocksWithSameEvent = mDaoSession.getBlockDao().queryBuilder().where(BlockDao.Properties.Event_id.eq(mEventID)).orderAsc(BlockDao.Properties.StartUnix).list();

        //get all EventsHaveVotings
        mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveVotingsDao.Properties.Voting_position).list();

        //get all EventsHaveWalls
        mListEventsHaveWalls = mDaoSession.getEventsHaveWallsDao().queryBuilder().where(EventsHaveWallsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveWallsDao.Properties.Position).list();

        // Without a block the parent, the quizzes and the time state cannot be derived, so they
        // keep their defaults; votings and walls have already been loaded at this point.
        if (mBlock == null) {
            return;
        }

        //If block has a parent, they are set!
        if (!mBlock.getParent_id().equals("null")) {
            // parent_id is stored as a string, so it is converted with Long.valueOf; the parent
            // event is then looked up from the parent block's event id.
            mParentBlock = mDaoSession.getBlockDao().load(Long.valueOf(mBlock.getParent_id()));
            mParentEvent = mDaoSession.getEventDao().load(mParentBlock.getEvent_id());
        }

        // Quiz links are read in position order and only their quiz ids are collected before the
        // quizzes themselves are queried.
        List<EventsHaveQuiz> eventsHaveQuizList = mDaoSession.getEventsHaveQuizDao().queryBuilder().where(EventsHaveQuizDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveQuizDao.Properties.Position).list();

        if (eventsHaveQuizList.size() > 0) {
            List<Long> quizIdList = new ArrayList<>();
            for (EventsHaveQuiz eventsHaveQuiz : eventsHaveQuizList
                    ) {
                quizIdList.add(eventsHaveQuiz.getQuiz_id());
            }
            mListEventsHaveQuiz = QuizQueries.getInstance().getQuizList(quizIdList);
        }


        //Determine whether the block is past, running or upcoming
        try {
            // The start is built as the block day plus its start time, for example day_date
            // followed by a space and the start, and parsed with ORIGIN_DATE_TIME_FORMAT.
            Date startTime = Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getStart());
            Date end;
            if (!Utils.hasContent(mBlock.getEnd())) {
                // A block without an end time is treated as lasting until 24:00:00 of its day, so
                // it counts as running for the rest of that day after its start.
                end = Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " 24:00:00");
            } else {
                end = Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getEnd());
            }

            // isInTime codes are mapped here: 1 running, 2 upcoming, 0 past, -1 error; for example
            // a block from 10:00 to 11:00 checked at 10:30 on the same day gives 1 and sets
            // isRunning.
            int isInTime = Utils.isInTime(startTime, end);
            switch (isInTime) {
                case 1:
                    isRunning = true;
                    break;
                case 2:
                    isUpcoming = true;
                    break;
                case 0:
                    isPast = true;
                    break;
                case -1:
                    Log.e(TAG, "error while isInTime from Utils");
                    break;
            }
        } catch (ParseException e) {
            // On a parse failure all three flags stay false, so the reminder button stays hidden
            // and booking is offered only for blocks already booked.
            Log.ex(e);
        }
    }

    /**
     * Registers with the big-mode notification controller here, before any quiz request can run,
     * so the retry prompt reaches onPositiveButtonPressed; the block id is tracked only when a
     * block was loaded.
     */
    @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.event_detail_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        mNotificationController = NotificationController.getBigModeInstance();
        mNotificationController.addNotificationButtonListener(this);
        if (mBlock != null) {
            MatomoTracker.INSTANCE.trackAgenda(mBlock.getId());
        }
        return mLayout;
    }

    /**
     * Runs after onStart, which cleared the flag while the views were being built; from here on
     * user rating changes are sent.
     */
    @Override public void onResume() {
        validStateForRatingListenerToWork = true;
        super.onResume();
    }

    /**
     * Rebuilds every section each time the fragment starts; addInteractionBar must run before
     * addTabNavigation because the latter checks whether interactionBackground was hidden.
     */
    @Override public void onStart() {
        super.onStart();
        //If block or event is missing, an error is shown
        if (mBlock == null || mEvent == null) {
            errorHandling();
            return;
        }
        // Blocks rating requests while the rating bar is being filled programmatically; onResume
        // sets it back to true.
        validStateForRatingListenerToWork = false;
        // Used by AskQuestionFragment; dismissing it removes the overlay and restores the back
        // button and status bar colour.
        onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                removeOverlay();
            }
        };

        // Used by NoteFragment; after the note dialog closes the tab memory is cleared and the
        // note related views are rebuilt from refreshed data, so a new or deleted note shows up at
        // once.
        noteDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                removeOverlay();
                mActiveTab = "";
                updateNoteViews();
            }
        };

        final TextView tv_parentSessionLabel = (TextView) mLayout.findViewById(R.id.parentSessionLabel);

        MeaDivider dv_parentSessionDivider = (MeaDivider) mLayout.findViewById(R.id.parentSessionDivider);

        // The parent label reads as parent start, a dash, parent end, a bar and the parent event
        // name, for example 09:00 - 12:00 | Morning track, with times converted to the display
        // format.
        if (mParentBlock != null) {
            tv_parentSessionLabel.setText(Format.convert(mParentBlock.getStart(), Format.eDateTimeFormats.time) + " - " + Format.convert(mParentBlock.getEnd(), Format.eDateTimeFormats.time) + " | " + mParentEvent.getName());
            tv_parentSessionLabel.setTextColor(mColors.getCorporateLinkColor());
            tv_parentSessionLabel.setVisibility(View.VISIBLE);
            dv_parentSessionDivider.setVisibility(View.VISIBLE);

            // Tapping opens a fresh details fragment for the parent block and event through
            // ViewController.
            tv_parentSessionLabel.setOnClickListener(v -> {
                EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(mParentEvent.getId(), mParentBlock.getId());
                ViewController.getInstance().changeFragment(eventDetailsFragment, true, true);
            });
        } else {
            tv_parentSessionLabel.setVisibility(View.GONE);
            dv_parentSessionDivider.setVisibility(View.GONE);
        }

        setTitle(L.get(LKey.ED_NAV_ITEM_TITLE));
        enableBackButton();
        // The right multi-purpose button is cleared with empty text and no action.
        enableRightMultiPurposeButton("", null);
        // Export appears only when the agenda export preference is on; the anonymous EventData
        // supplies null as its search term because no search context exists here.
        if (mGlobalPreferences.isAgendaExportEnabled()) {
            enableExport(new Runnable() {
                @Override public void run() {
                    // The export uses the block's day, the block, the event and the block's
                    // current planner flag as read when the export is tapped.
                    EventExporter.export(mActivity, new EventData(mBlock.getDay(), mBlock, mEvent, mBlock.getInPlaner()) {
                        @Override public String initSearchTerm() {
                            return null;
                        }
                    });
                }
            });
        }

        // Column heights are reset on tablets so addLeftOrRight starts distributing panels from
        // empty columns.
        if (Utils.isTablet(mActivity)) {
            mLeftHeight = 0;
            mRightHeight = 0;
        }

        addGeneralInformation();
        addActionBar();
        addInteractionBar();

        // Phones switch between description, files and notes with tabs; tablets lay those panels
        // out side by side in two columns.
        if (!Utils.isTablet(mActivity)) {
            addTabNavigation();
        } else {
            mLayout.findViewById(R.id.columnLayout).setBackgroundColor(mColors.getBackgroundColor());
            addViewFromTabNavigationOnTablet();
        }

        // On tablets each of these calls places its panel with addLeftOrRight, so panel order in
        // the columns follows this call order after the description, files and notes panels.
        addFeedback();
        addSpeaker();
        addSubsessions();

        mLayout.findViewById(R.id.scrollBottomPlaceholder).setBackgroundColor(mColors.getBackgroundColor());

        // Tells ScheduleFragment, with the block's day, that navigation is returning from event
        // details.
        ScheduleFragment.setBackFromEventDetailsTrue(mBlock.getDay());

        final ScrollView sv = (ScrollView) mLayout.findViewById(R.id.eventDetailScrollView);
        sv.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    private boolean isEventName = false;

                    // Switches the toolbar title to the event name once the scroll passes half the
                    // title height and back below it; isEventName prevents repeated setTitle
                    // calls, e.g. with a 200 px title the switch happens past 100 px, and exactly
                    // 100 px changes nothing.
                    @Override public void onScrollChanged() {
                        int currentY = sv.getScrollY();
                        if (currentY > mTitleHeight / 2 && !isEventName) {
                            setTitle(mEvent.getName());
                            isEventName = !isEventName;
                        } else if (currentY < mTitleHeight / 2 && isEventName) {
                            EventDetailsFragment.this.setTitle(L.get(LKey.ED_NAV_ITEM_TITLE));
                            isEventName = !isEventName;
                        }
                    }
                });
    }

    /**
     * Fills the header section: title, date, time with optional device time zone line, rooms,
     * categories and the link or stream button; the title height it records feeds the scroll
     * listener set up in onStart.
     */
    private void addGeneralInformation() {
        //Title - Eventsname
        MeaRegularTextView mrtv_eventTitle = (MeaRegularTextView) mLayout.findViewById(R.id.eventTitle);
        mrtv_eventTitle.setText(mBlock.getEvent()
                .getName());
        // A block in the planner gets a title background of the corporate colour at 15 percent
        // alpha; the planner button toggles the same highlight.
        if (mBlock.getInPlaner()) {
            mrtv_eventTitle.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
        }

        // The title height is only known after layout, so it is captured through the view's layout
        // callback rather than read now.
        mrtv_eventTitle.setOnLayoutListener(new MeaRegularTextView.OnLayoutListener() {
            @Override
            public void onLayouted(final TextView v) {
                mTitleHeight = v.getHeight();
            }
        });

        //Date

        MeaIcoMoonTextView mitv_dateIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.dateIcon);
        MeaRegularTextView mrtv_dateLabel = (MeaRegularTextView) mLayout.findViewById(R.id.dateLabel);
        MeaRegularTextView mrtv_dateText = (MeaRegularTextView) mLayout.findViewById(R.id.dateText);

        mitv_dateIcon.setTextColor(mColors.getFontColor());

        mrtv_dateLabel.setText(L.get(LKey.ED_LBL_DATE));
        mrtv_dateLabel.setTextColor(mColors.getFontColor());

        mrtv_dateText.setTextColor(mColors.getFontColor());

        SimpleDateFormat rootFormat, targetFormat;

        String date_format = mGlobalPreferences.getDateFormat();
        Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

        // The date preference "DMY" parses day_date with DAY_FORMAT_DE and shows the day without
        // leading zero; any other value parses with DAY_FORMAT_EN and shows a two-digit day; a
        // parse failure leaves the date text empty.
        if (date_format.equals("DMY")) {
            rootFormat = Format.DAY_FORMAT_DE;
            targetFormat = Format.createSimpleDateFormat("EEEE, d.MMMM yyyy", locale);
        } else {
            rootFormat = Format.DAY_FORMAT_EN;
            targetFormat = Format.createSimpleDateFormat("EEEE, dd.MMMM yyyy", locale);
        }
        Date eventDate;
        try {
            eventDate = rootFormat.parse(mBlock.getDay()
                    .getDay_date());
            mrtv_dateText.setText(targetFormat.format(eventDate));
        } catch (ParseException e) {
            Log.ex(e);
        }

        //Start time and end time if available
        MeaIcoMoonTextView mitv_timeIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.timeIcon);
        MeaRegularTextView mrtv_timeLabel = (MeaRegularTextView) mLayout.findViewById(R.id.timeLabel);
        MeaRegularTextView mrtv_timeText = (MeaRegularTextView) mLayout.findViewById(R.id.timeText);
        MeaLightTextView mltv_timeTextTimeZone = (MeaLightTextView) mLayout.findViewById(R.id.timeTextTimeZone);


        mitv_timeIcon.setTextColor(mColors.getFontColor());

        mrtv_timeLabel.setText(L.get(LKey.ED_LBL_TIME));
        mrtv_timeLabel.setTextColor(mColors.getFontColor());

        mrtv_timeText.setTextColor(mColors.getFontColor());

        String timeStart, timeText;

        // With an end time the text is start, a dash and end, e.g. 10:00 - 11:30; without one, the
        // EVENTS_LBL_TIME_FROM text has its %@ replaced by the start time.
        if (Utils.hasContent(mBlock.getEnd())) {

            timeStart = Format.convert(mBlock.getStart(), Format.eDateTimeFormats.time);
            String timeEnd = Format.convert(mBlock.getEnd(), Format.eDateTimeFormats.time);
            timeText = "" + timeStart;
            timeText = timeText + " - ";
            timeText = timeText + timeEnd;

            // The live badge is considered only when the block's day equals today's date as
            // written by DAY_FORMAT, and then only when isRunning was set in the constructor.
            String format = Format.DAY_FORMAT.format(new Date());
            if (mBlock.getDay()
                    .getDay_date()
                    .equals(format)) {
                try {
                    // These parses run inside the try, so a start or end that does not parse as
                    // HH:mm throws, skips the badge and is logged.
                    SimpleDateFormat parser = Format.createSimpleDateFormat("HH:mm");
                    Date date1 = parser.parse(mBlock.getStart());
                    Date date2 = parser.parse(Format.createSimpleDateFormat("HH:mm")
                            .format(new Date()));
                    Date date3 = parser.parse(mBlock.getEnd());
                    if (isRunning) {
                        MeaRegularTextView currentlyRunning = (MeaRegularTextView) mLayout.findViewById(R.id.currentlyRunning);
                        currentlyRunning.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
                        currentlyRunning.setTypeface(TypeFaces.bold);
                        currentlyRunning.setTextColor(mColors.getCorporateContrastColor());
                        // The badge background is tinted in place with SRC_ATOP so it takes the
                        // corporate background colour.
                        currentlyRunning.getBackground()
                                .setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                        currentlyRunning.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.ex(e);
                }
            }
        } else {
            timeStart = Format.convert(mBlock.getStart(), Format.eDateTimeFormats.time);
            timeText = "" + L.get(LKey.EVENTS_LBL_TIME_FROM).replace("%@", timeStart);
        }

        mrtv_timeText.setText(timeText);

        try {
            // With the device time zone preference the start is read in the convention time zone
            // and written in the device zone; e.g. a 10:00 start in a UTC+1 convention zone shows
            // 09:00 on a device set to UTC+0.
            if (GlobalPreferences.getInstance().getUseDeviceTimezone()) {
                String startString = mBlock.getDay().getDay_date() + " " + mBlock.getStart();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(Format.getConventionTimeZone()));
                Date startDate = simpleDateFormat.parse(startString);
                TimeZone currentTimeZone = TimeZone.getDefault();
                String timeFormat = GlobalPreferences.getInstance().getTimeFormat();
                SimpleDateFormat dayFormat;
                SimpleDateFormat startTimeFormat;

                // The day pattern follows the same "DMY" preference as the header date, otherwise
                // month first.
                if (date_format.equals("DMY")) {
                    dayFormat = new SimpleDateFormat("dd.MM.yyyy");
                } else {
                    dayFormat = new SimpleDateFormat("MM.dd.yyyy");
                }
                dayFormat.setTimeZone(currentTimeZone);

                // The "24" time preference gives HH:mm followed by the clock label text; any other
                // value gives a 12-hour time with am or pm, upper-cased by the replace calls
                // below.
                if (timeFormat.equals("24")) {
                    startTimeFormat = new SimpleDateFormat("HH:mm");
                } else {
                    startTimeFormat = new SimpleDateFormat("hh:mm a");
                }
                startTimeFormat.setTimeZone(currentTimeZone);
                String displayDate = dayFormat.format(startDate);
                String displayTime = startTimeFormat.format(startDate);

                if (timeFormat.equals("24")) {
                    displayTime = displayTime + " " + L.get(LKey.GENERAL_LBL_CLOCK);
                } else {
                    displayTime = displayTime.replace("am", "AM").replace("pm", "PM");
                }
                // The template holds two "<b>%@</b>" markers; replaceFirst fills the first with
                // the date and the second with the time, which removes the tags, so bold is
                // applied with spans instead.
                String timeString = L.get(LKey.SCHEDULE_LBL_USER_TIME).replaceFirst("<b>%@</b>", displayDate).replaceFirst("<b>%@</b>", displayTime);
                // the <b> markers are replaced, so date and time are made bold with spans
                int startIndex = timeString.indexOf(displayDate);
                int endIndex = startIndex + displayDate.length();
                // indexOf finds the first occurrence of the time text; the second bold span runs
                // from there up to one character before the end of the string.
                int startTimeIndex = timeString.indexOf(displayTime);
                int endTimeIndex = timeString.length() - 1;
                SpannableStringBuilder str = new SpannableStringBuilder(timeString);
                str.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(Typeface.BOLD), startTimeIndex, endTimeIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mltv_timeTextTimeZone.setVisibility(View.VISIBLE);
                mltv_timeTextTimeZone.setText(str);
                mltv_timeTextTimeZone.setTextColor(mColors.getReminderColor());
            }
        } catch (ParseException e) {
            Log.ex(e);
        }

        // Each room gets an inflated row with an optional icon glyph, its name and, when a point
        // of interest is linked, a tappable arrow.
        List<Locations> locations = BlockQueries.getInstance().getRoomsForBlock(mBlock.getId());
        if (!locations.isEmpty()) {
            MeaIcoMoonTextView mitv_positionIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.positionIcon);
            MeaRegularTextView mrtv_roomLabel = (MeaRegularTextView) mLayout.findViewById(R.id.roomLabel);
            FlowLayout mrtv_roomContainer = (FlowLayout) mLayout.findViewById(R.id.roomContainer);

            mitv_positionIcon.setTextColor(mColors.getFontColor());

            mrtv_roomLabel.setText(L.get(LKey.ED_LBL_ROOM));
            mrtv_roomLabel.setTextColor(mColors.getFontColor());

            mrtv_roomContainer.setVisibility(View.VISIBLE);
            mrtv_roomContainer.removeAllViews();

            for (int i = 0; i < locations.size(); i++) {
                View roomView = Controller.getInstance()
                        .getCurrentActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.room_layout, mrtv_roomContainer, false);

                MeaCostumIconTextView costumIconTextView = (MeaCostumIconTextView) roomView.findViewById(R.id.roomIcon);
                MeaRegularTextView roomName = (MeaRegularTextView) roomView.findViewById(R.id.roomName);
                MeaIcoMoonTextView arrow = (MeaIcoMoonTextView) roomView.findViewById(R.id.roomArrow);
                roomView.findViewById(R.id.positionIcon)
                        .setVisibility(View.GONE);

                roomName.setText(locations.get(i)
                        .getName());
                roomName.setTextColor(mColors.getLighterFontColor());
                roomName.setTextSize(14f);
                costumIconTextView.setTextSize(14f);
                // A non-blank icon string is read as a hexadecimal code point, cast to a char and
                // shown as a glyph in the room colour; a blank icon hides the glyph view.
                if (!locations.get(i)
                        .getIcon()
                        .trim()
                        .isEmpty()) {
                    costumIconTextView.setVisibility(View.VISIBLE);
                    costumIconTextView.setText(String.valueOf((char) Integer.parseInt(locations.get(i)
                            .getIcon(), 16)));
                    costumIconTextView.setTextColor(Color.parseColor(locations.get(i)
                            .getColor()));
                    costumIconTextView.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");
                } else {
                    costumIconTextView.setVisibility(View.GONE);
                }

                // A room without a point of interest gets plain font colour and no arrow; with
                // one, the whole row links to it.
                Long roomId = PoiQueries.getInstance()
                        .getPoiIdForRoom(locations.get(i)
                                .getId());
                if (roomId == null) {
                    arrow.setVisibility(View.GONE);
                    roomName.setTextColor(mColors.getFontColor());
                } else {
                    roomView.setOnClickListener(v -> {
                        // The deep link is built as the app's custom scheme, "://", the current
                        // convention, "/poi/" and the point of interest id.
                        String linkStart = getResources().getString(R.string.custom_schema) + "://" + mGlobalPreferences.getCurrentConventionString() + "/poi/" + roomId;
                        ViewController.getInstance().deepLinkNavigation(linkStart);
                    });

                    roomName.setTextColor(mColors.getCorporateLinkColor());
                    arrow.setVisibility(View.VISIBLE);
                    arrow.setTextColor(mColors.getCorporateLinkColor());
                }


                mrtv_roomContainer.addView(roomView);
            }
        } else {
            // Without rooms the whole row is hidden; on phones its divider goes too, while on
            // tablets the shared divider is handled after the category check.
            mLayout.findViewById(R.id.roomLayout)
                    .setVisibility(View.GONE);
            if (!Utils.isTablet(mActivity))
                mLayout.findViewById(R.id.roomDivider)
                        .setVisibility(View.GONE);
        }

        //Category
        int mCountBlocHaveCategories = mBlock.getHaveBlockCategory()
                .size();
        // Each category becomes a coloured chip; the container is cleared first because the method
        // can be called again for the same layout.
        if (mCountBlocHaveCategories > 0) {
            MeaIcoMoonTextView mitv_categoryIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.categoryIcon);
            MeaRegularTextView mrtv_categoryLabel = (MeaRegularTextView) mLayout.findViewById(R.id.categoryLabel);
            FlowLayout mrtv_categoryContainer = (FlowLayout) mLayout.findViewById(R.id.categoryContainer);

            mrtv_categoryContainer.removeAllViews();

            mitv_categoryIcon.setTextColor(mColors.getFontColor());

            mrtv_categoryLabel.setText(L.get(LKey.ED_LBL_CATEGORY));
            mrtv_categoryLabel.setTextColor(mColors.getFontColor());

            for (int i = 0; i < mCountBlocHaveCategories; i++) {
                final BlockHaveBlockCategory category = mBlock.getHaveBlockCategory()
                        .get(i);

                CategoryView categoryView = (CategoryView) mActivity.getLayoutInflater()
                        .inflate(R.layout.widget_category, mrtv_categoryContainer, false);

                categoryView.setCircleColor(Color.parseColor(category.getBlockCategory()
                        .getColor()));
                categoryView.setName(category.getBlockCategory()
                        .getName());
                // Tapping a chip opens ScheduleFragment with ARGS set and a schedule context that
                // carries a list holding only this category id.
                categoryView.setOnClickListener(view -> {
                    List<Long> list = new ArrayList<>();
                    list.add(category.getBlockCategory_id());
                    Bundle args = new Bundle();
                    args.putBoolean(ScheduleFragment.ARGS, true);

                    ScheduleFragment fragment = new ScheduleFragment();
                    fragment.setArguments(args);
                    fragment.setScheduleContext(new ScheduleContext(false, true, true, false, false, true, null, list, null));
                    mViewController.changeFragment(fragment, true, true, false);
                });
                mrtv_categoryContainer.addView(categoryView);

            }
        } else if (mCountBlocHaveCategories == 0) {
            mLayout.findViewById(R.id.categoryLayout)
                    .setVisibility(View.GONE);
            if (!Utils.isTablet(mActivity))
                mLayout.findViewById(R.id.categoryDivider)
                        .setVisibility(View.GONE);
        }


        // On tablets the single divider beside rooms and categories is hidden only when both are
        // absent.
        if (Utils.isTablet(mActivity)) {
            if (locations.isEmpty() && mCountBlocHaveCategories == 0) {
                mLayout.findViewById(R.id.divider)
                        .setVisibility(View.GONE);
            }
        }

        // Link Button
        Boolean alwaysSendLivestreamTracking = mBlock.getAlwaysSendLivestreamTracking() != null ? mBlock.getAlwaysSendLivestreamTracking() : true;

        final LinearLayout llv_buttonLayout = (LinearLayout) mLayout.findViewById(R.id.linkButtonLayout);
        MeaRegularTextView mrtv_buttonLabel = (MeaRegularTextView) mLayout.findViewById(R.id.linkLabel);

        // Only one button kind is shown, checked in this order: livestream, video on demand,
        // Webex, custom link; none of them hides the link area.
        if (mBlock.getLivestream()) {
            mLayout.findViewById(R.id.linkLayout)
                    .setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.linkTopDivider)
                    .setVisibility(View.VISIBLE);

            mLayout.findViewById(R.id.linkIcon)
                    .setVisibility(View.GONE);

            // The button background drawable is tinted in place with SRC_ATOP in the corporate
            // colour.
            llv_buttonLayout.getBackground()
                    .setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            mrtv_buttonLabel.setText("Livestream");
            mrtv_buttonLabel.setTextColor(mColors.getCorporateContrastColor());

            // The stream is fetched only on tap and only when needBookingForInteraction allows it;
            // a null response or a failure does nothing visible.
            llv_buttonLayout.setOnClickListener(v -> {
                if (needBookingForInteraction()) {
                    EventDetailController.INSTANCE.fetchLiveStream(
                            mBlock.getConvention_id().toString(),
                            mBlock.getId(),
                            response -> {
                               if(response != null) {
                                   VideoPlayerFragment videoFragment = VideoPlayerFragment.newInstanceForLiveStream(Uri.parse(response.getHls()), mEvent.getName() + " Livestream", mBlock.getId(), false, alwaysSendLivestreamTracking);
                                   // The player replaces the content of mainView through the
                                   // current activity's support fragment manager and is put on the
                                   // back stack under "VIDEO", so Back returns here.
                                   Controller.getInstance().getCurrentActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainView, videoFragment).addToBackStack("VIDEO").commit();
                               }
                                return null;
                            }, integer -> null);
                } else {
                    showNeedBookingDialog();
                }
            });

        } else if (mBlock.getVod()) {
            // Video on demand is fetched while the view is built; the button is set up only when
            // the response is not null, and the error callback does nothing.
            EventDetailController.INSTANCE.fetchVod(
                    mBlock.getConvention_id().toString(),
                    mBlock.getId(),
                    response -> {
                        if(response != null) {
                            mLayout.findViewById(R.id.linkLayout)
                                    .setVisibility(View.VISIBLE);
                            mLayout.findViewById(R.id.linkTopDivider)
                                    .setVisibility(View.VISIBLE);

                            mLayout.findViewById(R.id.linkIcon)
                                    .setVisibility(View.GONE);

                            llv_buttonLayout.getBackground()
                                    .setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                            mrtv_buttonLabel.setText(L.get(LKey.GENERAL_BTN_START_VIDEO));
                            mrtv_buttonLabel.setTextColor(mColors.getCorporateContrastColor());

                            // Unlike the livestream tap, this tap is not gated by the booking
                            // check.
                            llv_buttonLayout.setOnClickListener(v -> ViewController.getInstance().changeFragment(VideoPlayerFragment.newInstanceForLiveStream(Uri.parse(response.getHls()), mEvent.getName(), mBlock.getId(), true, alwaysSendLivestreamTracking), true, true));
                        }
                        return null;
                    },
                    integer -> null
            );

        }  else if (mBlock.getWebex()) {
            // Webex data is fetched at build time like the video; tapping hands the response to
            // EventDetailController to join.
            EventDetailController.INSTANCE.fetchWebex(
                    mBlock.getConvention_id().toString(),
                    mBlock.getId(),
                    response -> {
                        if(response != null) {
                            mLayout.findViewById(R.id.linkLayout)
                                    .setVisibility(View.VISIBLE);
                            mLayout.findViewById(R.id.linkTopDivider)
                                    .setVisibility(View.VISIBLE);

                            mLayout.findViewById(R.id.linkIcon)
                                    .setVisibility(View.GONE);

                            llv_buttonLayout.getBackground()
                                    .setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                            mrtv_buttonLabel.setText(L.get(LKey.GENERAL_BTN_START_VIDEO));
                            mrtv_buttonLabel.setTextColor(mColors.getCorporateContrastColor());

                            llv_buttonLayout.setOnClickListener(v -> EventDetailController.INSTANCE.enterWebex(requireContext(), response));
                        }
                        return null;
                    },
                    integer -> null
            );

        } else if (Utils.hasContent(mBlock.getLink_button_text()) && mBlock.getLink_target() != null && !mBlock.getLink_target()
                .equals("null")) {
            mLayout.findViewById(R.id.linkLayout)
                    .setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.linkTopDivider)
                    .setVisibility(View.VISIBLE);

            MeaIcoMoonTextView mitv_linkIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.linkIcon);

            llv_buttonLayout.getBackground()
                    .setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            mrtv_buttonLabel.setText(mBlock.getLink_button_text());
            mrtv_buttonLabel.setTextColor(mColors.getCorporateContrastColor());

            // The icon is shown unless it is empty or the code "0020"; otherwise it is read as a
            // hexadecimal code point and shown as one glyph.
            if (Utils.hasContent(mBlock.getLink_icon()) && !mBlock.getLink_icon()
                    .equals("0020")) {
                mitv_linkIcon.setVisibility(View.VISIBLE);
                mitv_linkIcon.setText(String.valueOf((char) Integer.valueOf(Integer.parseInt(mBlock.getLink_icon(), 16))
                        .intValue()));
                mitv_linkIcon.setTextColor(mColors.getCorporateContrastColor());
            } else {
                mitv_linkIcon.setVisibility(View.GONE);
            }

            // Targets that start with the app's custom scheme go through deep link navigation; any
            // other target is handed to changeFragment as a string.
            llv_buttonLayout.setOnClickListener(v -> {
                if (needBookingForInteraction()) {
                    if (mBlock.getLink_target()
                            .startsWith(mActivity.getResources()
                                    .getString(R.string.custom_schema))) {
                        mViewController.deepLinkNavigation(mBlock.getLink_target());
                    } else {
                        mViewController.changeFragment(mBlock.getLink_target(), true, false, true);
                    }
                } else {
                    showNeedBookingDialog();
                }
            });
        } else {
            mLayout.findViewById(R.id.linkTopDivider)
                    .setVisibility(View.GONE);
            mLayout.findViewById(R.id.linkLayout)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Builds the reminder, planner, booking and note buttons; it runs again from updateNoteViews,
     * so every call sets visibility, text and listeners from scratch.
     */
    private void addActionBar() {

        // Reminder Button
        final RelativeLayout rl_reminderLayout = (RelativeLayout) mLayout.findViewById(R.id.reminderLayout);
        final ImageView iv_reminderIcon = (ImageView) rl_reminderLayout.findViewById(R.id.reminderIcon);
        final MeaRegularTextView mrtv_reminderLabel = (MeaRegularTextView) rl_reminderLayout.findViewById(R.id.reminderLabel);
        rl_reminderLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        AccessibilityHelper.Companion.setViewButtonRole(rl_reminderLayout);

        // The stored reminder for this block, or null when none exists; it seeds the label before
        // any dialog is opened.
        Reminder reminderForBlock = ReminderQueries.getInstance().getReminderForBlock(mBlock.getId());

        boolean isNoteOrPlanner;
        // True when at least two of the three options apply: planner on, notes on, booking not
        // "disabled"; e.g. planner on, notes off and booking "contingent" gives true, and the
        // buttons then use the shorter label keys on phones.
        if ((mEvent.getPlanner() && mEvent.getNotes()) || (mEvent.getPlanner() && !mBlock.getBooking().equals("disabled")) || (mEvent.getNotes() && !mBlock.getBooking().equals("disabled"))) {
            isNoteOrPlanner = true;
        } else {
            isNoteOrPlanner = false;
        }

        mrtv_reminderLabel.setTextColor(mColors.getCorporateLinkColor());

        // The reminder is offered only for upcoming blocks and logged-in users; running, past or
        // unclassified blocks hide it.
        if (isUpcoming && UserManager.INSTANCE.isLoggedIn()) {
            rl_reminderLayout.setVisibility(View.VISIBLE);
            // Redraws the button for a reminder or for null; it runs once with the stored reminder
            // and again whenever the dialog reports a change.
            ReminderDialogHelper.ReminderHelperCb reminderHelperCb = reminder -> {
                        if (reminder == null) {
                            if(isNoteOrPlanner && !Utils.isTablet(mActivity)) {
                                mrtv_reminderLabel.setText(L.get(LKey.ED_BTN_REMINDER));
                            }
                            else {
                                mrtv_reminderLabel.setText(L.get(LKey.ED_BTN_REMINDER_LONG));
                            }
                            rl_reminderLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER_LONG));
                            iv_reminderIcon.setImageDrawable(getResources().getDrawable(R.drawable.reminder));
                        } else {
                            String msg;
                            if(isNoteOrPlanner && !Utils.isTablet(mActivity)) {
                                // The %@ in the active text is replaced by the reminder's remind
                                // span value.
                                msg = L.get(LKey.ED_BTN_REMINDER_ACTIVE)
                                        .replace("%@", String.valueOf(reminder.getRemindSpan()));
                            }
                            else {
                                msg = L.get(LKey.ED_BTN_REMINDER_ACTIVE_LONG).replace("%@", String.valueOf(reminder.getRemindSpan()));
                            }
                            mrtv_reminderLabel.setText(msg);
                            rl_reminderLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER) + ": " + msg);
                            iv_reminderIcon.setImageDrawable(getResources().getDrawable(R.drawable.reminder_filled));
                        }
                        iv_reminderIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                    }
            ;
            reminderHelperCb.onReminderUpdate(reminderForBlock);

            // Each tap creates a new dialog for this block that reports back through the same
            // callback.
            rl_reminderLayout.setOnClickListener(v -> ReminderDialogHelper.createReminderDialog(mBlock.getId(), false, reminderHelperCb)
                    .show());

        } else {
            rl_reminderLayout.setVisibility(View.GONE);
        }

        // My Planer Button
        RelativeLayout rl_myPlanerLayout = (RelativeLayout) mLayout.findViewById(R.id.myPlanerLayout);
        AccessibilityHelper.Companion.setViewButtonRole(rl_myPlanerLayout);
        rl_myPlanerLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        // The planner button exists only when the event allows the planner; the filled icon marks
        // a block already in the planner.
        if (mEvent.getPlanner()) {
            final ImageView iv_planerIcon = (ImageView) mLayout.findViewById(R.id.myPlanerIcon);
            final MeaRegularTextView mrtv_planerLabel = (MeaRegularTextView) mLayout.findViewById(R.id.myPlanerLabel);
            iv_planerIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

            // check if is in planner
            if (mBlock.getInPlaner()) {
                iv_planerIcon.setImageResource(R.drawable.my_planner_filled);
                rl_myPlanerLayout.setContentDescription(L.get(LKey.ED_BTN_REMOVE_MY_PLANER));
            } else {
                iv_planerIcon.setImageResource(R.drawable.my_planner);
                rl_myPlanerLayout.setContentDescription(L.get(LKey.ED_BTN_ADD_MY_PLANER));
            }

            mrtv_planerLabel.setText(L.get(LKey.ED_BTN_TO_PLANNER));
            mrtv_planerLabel.setTextColor(mColors.getCorporateLinkColor());

            final MeaRegularTextView eventTitle = (MeaRegularTextView) mLayout.findViewById(R.id.eventTitle);

            rl_myPlanerLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // The toggle asks UserDataHelper each time instead of the flag captured at
                    // build time, so repeated taps alternate between adding and removing.
                    if (!UserDataHelper.isInPlaner(mBlock)) {
                        UserDataHelper.addToSchedule(mBlock);
                        Toast.makeText(mActivity, L.get(LKey.PLANNER_MSG_ADDED), Toast.LENGTH_SHORT)
                                .show();
                        // Mirrors the title highlight set by addGeneralInformation so the header
                        // matches the new planner state without a rebuild.
                        eventTitle.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                        iv_planerIcon.setImageResource(R.drawable.my_planner_filled);
                    } else {
                        UserDataHelper.removeFromSchedule(mBlock);
                        Toast.makeText(mActivity, L.get(LKey.PLANNER_MSG_REMOVED), Toast.LENGTH_SHORT)
                                .show();

                        eventTitle.setBackgroundColor(mColors.getLighterBackgroundColor());
                        iv_planerIcon.setImageResource(R.drawable.my_planner);
                    }
                }
            });

        } else {
            rl_myPlanerLayout.setVisibility(View.GONE);
        }

        // Booking Button
        RelativeLayout rl_bookingLayout = (RelativeLayout) mLayout.findViewById(R.id.bookingLayout);
        AccessibilityHelper.Companion.setViewButtonRole(rl_bookingLayout);
        rl_bookingLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        // Booking needs a logged-in user, the booking preference and a non-empty booking value.
        if (UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && Utils.hasContent(mBlock.getBooking())) {
            if (!mBlock.getBooking().equals("disabled")) {
                // && binds tighter than ||, so this reads as (contingent or unlimited) and
                // upcoming, or already booked; e.g. a booked "closed" block shows the button,
                // while an unbooked "unlimited" block in the past does not.
                if ((mBlock.getBooking().equals("contingent") || mBlock.getBooking().equals("unlimited")) && isUpcoming || mBlock.getIsBooked()) {
                    final ImageView iv_bookingIcon = (ImageView) mLayout.findViewById(R.id.bookingIcon);
                    final MeaRegularTextView mrtv_bookingLabel = (MeaRegularTextView) mLayout.findViewById(R.id.bookingLabel);
                    iv_bookingIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

                    if (mBlock.getIsBooked()) {
                        iv_bookingIcon.setImageResource(R.drawable.booking_filled);
                        mrtv_bookingLabel.setText(L.get(LKey.ED_BTN_BOOKED));
                        rl_bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKED));
                        mrtv_bookingLabel.setTextColor(mColors.getCorporateLinkColor());
                    } else {
                        // A full block that the user has not booked is greyed out; it gets no
                        // content description and taps on it are ignored.
                        if (mBlock.getIsBookingFull()) {
                            iv_bookingIcon.setImageResource(R.drawable.booking);
                            iv_bookingIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                            mrtv_bookingLabel.setText(L.get(LKey.SCHEDULE_LBL_BOOKED_OUT));
                            mrtv_bookingLabel.setTextColor(mColors.getLighterFontColor());
                        } else {
                            iv_bookingIcon.setImageResource(R.drawable.booking);
                            mrtv_bookingLabel.setText(L.get(LKey.ED_BTN_BOOKING));
                            rl_bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKING));
                            mrtv_bookingLabel.setTextColor(mColors.getCorporateLinkColor());
                        }
                    }

                    // Applies the dialog result to the views and to mBlock; with the planner
                    // enabled, booking also marks the block in the planner and cancelling clears
                    // that mark.
                    BookingDialogHelper.BookingHelperCb bookingHelperCb = new BookingDialogHelper.BookingHelperCb() {
                        @Override public void onBookingUpdate(final Block block) {
                            MeaRegularTextView eventTitle = (MeaRegularTextView) mLayout.findViewById(R.id.eventTitle);
                            ImageView planerIcon = (ImageView) mLayout.findViewById(R.id.myPlanerIcon);

                            if (block.getIsBooked()) {
                                iv_bookingIcon.setImageResource(R.drawable.booking_filled);
                                mrtv_bookingLabel.setText(L.get(LKey.ED_BTN_BOOKED));
                                rl_bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKED));
                                mBlock.setIsBooked(true);
                                if (mEvent.getPlanner()) {
                                    eventTitle.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                                    planerIcon.setImageResource(R.drawable.my_planner_filled);
                                    mBlock.setInPlaner(true);
                                }
                            } else {
                                iv_bookingIcon.setImageResource(R.drawable.booking);
                                mrtv_bookingLabel.setText(L.get(LKey.ED_BTN_BOOKING));
                                rl_bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKING));
                                mBlock.setIsBooked(false);
                                if (mEvent.getPlanner()) {
                                    eventTitle.setBackgroundColor(mColors.getLighterBackgroundColor());
                                    planerIcon.setImageResource(R.drawable.my_planner);
                                    mBlock.setInPlaner(false);
                                }
                            }
                        }
                    };

                    rl_bookingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Opens the dialog unless the block is full and not booked, so a
                            // booked user can still open it on a full block.
                            if (!mBlock.getIsBookingFull() || mBlock.getIsBooked()) {
                                BookingDialogHelper.createBookingDialog(mBlock.getId(), bookingHelperCb)
                                        .show();
                            }
                        }
                    });
                } else {
                    rl_bookingLayout.setVisibility(View.GONE);
                }
            } else {
                rl_bookingLayout.setVisibility(View.GONE);
            }
        } else {
            rl_bookingLayout.setVisibility(View.GONE);
        }

        final LinearLayout ll_noticeLayout = (LinearLayout) mLayout.findViewById(R.id.noticeLayout);
        final ImageView iv_noticeIcon = (ImageView) mLayout.findViewById(R.id.noticeIcon);
        final ImageView iv_editNoticeIcon = (ImageView) mLayout.findViewById(R.id.editNoticeIcon);
        final MeaRegularTextView mrtv_noticeLabel = (MeaRegularTextView) mLayout.findViewById(R.id.noticeLabel);

        AccessibilityHelper.Companion.setViewButtonRole(ll_noticeLayout);
        ll_noticeLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        // The shorter ED_BTN_NOTE label is used when several buttons share the bar, the add-note
        // text otherwise.
        if (isNoteOrPlanner) {
            mrtv_noticeLabel.setText(L.get(LKey.ED_BTN_NOTE));
        } else {
            mrtv_noticeLabel.setText(L.get(LKey.ED_BTN_ADD_NOTE));
        }
        ll_noticeLayout.setContentDescription(L.get(LKey.ED_BTN_ADD_NOTE));

        iv_noticeIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        iv_editNoticeIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

        mrtv_noticeLabel.setTextColor(mColors.getCorporateLinkColor());

        //If there is a note for this event, another icon and text is shown
        if (mEvent.getNote() != null && !mEvent.getNote().getDeleted()) {


            // An existing note that is not deleted switches to the edit icon and edit wording.
            if (isNoteOrPlanner) {
                mrtv_noticeLabel.setText(L.get(LKey.ED_BTN_NOTE));
            } else {
                mrtv_noticeLabel.setText(L.get(LKey.ED_BTN_EDIT_NOTE));
            }
            ll_noticeLayout.setContentDescription(L.get(LKey.ED_BTN_EDIT_NOTE));

            iv_editNoticeIcon.setVisibility(View.VISIBLE);
            iv_noticeIcon.setVisibility(View.GONE);
        } else {
            iv_editNoticeIcon.setVisibility(View.GONE);
            iv_noticeIcon.setVisibility(View.VISIBLE);
        }

        // The overlay is added first; noteDismissListener removes it again when the note fragment
        // closes and then refreshes the note views.
        ll_noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                addOverlay();

                NoteFragment noteFragment = new NoteFragment(mEvent.getId());

                noteFragment.setOnDismissListener(noteDismissListener);

                mViewController.addFragment(noteFragment, true, true, true);
            }
        });

        // Visibility is set after the label logic, so events with notes turned off hide the button
        // whatever the note state is.
        if (!mEvent.getNotes()) {

            ll_noticeLayout.setVisibility(View.GONE);
        } else {
            ll_noticeLayout.setVisibility(View.VISIBLE);
        }

        // Checked after all four buttons decided their visibility; when none is left the whole bar
        // and its top divider are hidden.
        if (ll_noticeLayout.getVisibility() == View.GONE && rl_myPlanerLayout.getVisibility() == View.GONE && rl_reminderLayout.getVisibility() == View.GONE && rl_bookingLayout.getVisibility() == View.GONE) {
            mLayout.findViewById(R.id.eventActionBarLayout)
                    .setVisibility(View.GONE);
            mLayout.findViewById(R.id.actionBarTopDivider)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Builds the round interaction buttons; each appears only when its data exists, and
     * addTabNavigation later reads whether the whole background was hidden.
     */
    private void addInteractionBar() {
        mLayout.findViewById(R.id.interactionBackground)
                .setBackgroundColor(mColors.getBackgroundColor());
        // Ask Question Button
        final RelativeLayout rl_askQuestionLayout = (RelativeLayout) mLayout.findViewById(R.id.askQuestionButton);
        if (mBlock.getEvent()
                .getQuestion()) {
            final MeaIcoMoonTextView itv_askQuestionIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.askQuestionIcon);
            final MeaRegularTextView mrtv_askQuestionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.askQuestionLabel);
            AccessibilityHelper.Companion.setViewButtonRole(rl_askQuestionLayout);
            rl_askQuestionLayout.setContentDescription(L.get(LKey.ED_BTN_ASK_QUESTION));
            // The question button never shows a counter, so it passes no counter view and a count
            // of 0.
            colorRoundActionButton(rl_askQuestionLayout, itv_askQuestionIcon, mrtv_askQuestionLabel, null, L.get(LKey.ED_BTN_ASK_QUESTION), 0);
        } else {
            rl_askQuestionLayout.setVisibility(View.GONE);
        }

        // Voting Button
        final RelativeLayout rl_votingLayout = (RelativeLayout) mLayout.findViewById(R.id.votingButton);
        if (mListEventsHaveVotings.size() > 0) {
            final MeaIcoMoonTextView itv_votingIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.votingIcon);
            final MeaRegularTextView mrtv_votingLabel = (MeaRegularTextView) mLayout.findViewById(R.id.votingLabel);
            final MeaRegularTextView mrtv_votingCounter = (MeaRegularTextView) mLayout.findViewById(R.id.votingCounter);
            AccessibilityHelper.Companion.setViewButtonRole(rl_votingLayout);
            rl_votingLayout.setContentDescription(L.get(LKey.ED_BTN_SURVEY));
            // The counter equals the number of linked votings; colorRoundActionButton shows it
            // only above 1.
            colorRoundActionButton(rl_votingLayout, itv_votingIcon, mrtv_votingLabel, mrtv_votingCounter, L.get(LKey.ED_BTN_SURVEY), mListEventsHaveVotings.size());
        } else {
            rl_votingLayout.setVisibility(View.GONE);
        }

        // WOI Button
        final RelativeLayout rl_woiLayout = (RelativeLayout) mLayout.findViewById(R.id.woiButton);
        if (mListEventsHaveWalls.size() > 0) {
            final MeaIcoMoonTextView itv_woiIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.woiIcon);
            final MeaRegularTextView mrtv_woiLabel = (MeaRegularTextView) mLayout.findViewById(R.id.woiLabel);
            final MeaRegularTextView mrtv_woiCounter = (MeaRegularTextView) mLayout.findViewById(R.id.woiCounter);
            AccessibilityHelper.Companion.setViewButtonRole(rl_woiLayout);
            rl_woiLayout.setContentDescription(L.get(LKey.ED_BTN_WOI));
            colorRoundActionButton(rl_woiLayout, itv_woiIcon, mrtv_woiLabel, mrtv_woiCounter, L.get(LKey.ED_BTN_WOI), mListEventsHaveWalls.size());
        } else {
            rl_woiLayout.setVisibility(View.GONE);
        }

        // Quiz Button
        final RelativeLayout rl_quizLayout = (RelativeLayout) mLayout.findViewById(R.id.quizButton);
        if (mListEventsHaveQuiz.size() > 0) {
            final MeaIcoMoonTextView itv_quizIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.quizIcon);
            final MeaRegularTextView mrtv_quizLabel = (MeaRegularTextView) mLayout.findViewById(R.id.quizLabel);
            final MeaRegularTextView mrtv_quizCounter = (MeaRegularTextView) mLayout.findViewById(R.id.quizCounter);
            AccessibilityHelper.Companion.setViewButtonRole(rl_quizLayout);
            rl_quizLayout.setContentDescription(L.get(LKey.ED_BTN_QUIZ));
            colorRoundActionButton(rl_quizLayout, itv_quizIcon, mrtv_quizLabel, mrtv_quizCounter, L.get(LKey.ED_BTN_QUIZ), mListEventsHaveQuiz.size());
        } else {
            rl_quizLayout.setVisibility(View.GONE);
        }

        // When all four buttons are gone the shared background is hidden too.
        if (rl_askQuestionLayout.getVisibility() == View.GONE && rl_votingLayout.getVisibility() == View.GONE && rl_woiLayout.getVisibility() == View.GONE && rl_quizLayout.getVisibility() == View.GONE) {
            mLayout.findViewById(R.id.interactionBackground)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Tints the layered round icon, sets the label and an optional count badge, and installs the
     * touch handling that shrinks on press and opens either the single item or the detail list on
     * a tap.
     */
    private void colorRoundActionButton(final RelativeLayout rl_layout, MeaIcoMoonTextView mitv_icon, MeaRegularTextView mrtv_label, final MeaRegularTextView mrtv_counterView, String label, int counter) {
        // The icon background must be a LayerDrawable with the cooperateBackground, background and
        // innerCooperateBackground layers; anything else fails the cast or the lookup.
        LayerDrawable localLayerDrawable = (LayerDrawable) mitv_icon.getBackground();
        final GradientDrawable cooperateBackground = (GradientDrawable) localLayerDrawable.findDrawableByLayerId(R.id.cooperateBackground);
        final GradientDrawable lightingAngle = (GradientDrawable) localLayerDrawable.findDrawableByLayerId(R.id.background);
        final GradientDrawable innerCircleDrawable = (GradientDrawable) localLayerDrawable.findDrawableByLayerId(R.id.innerCooperateBackground);

        cooperateBackground.setColor(mColors.getCorporateBackgroundColor());
        innerCircleDrawable.setColor(mColors.getCorporateBackgroundColor());
        lightingAngle.setColor(mColors.getBackgroundColor());
        mitv_icon.setTextColor(mColors.getCorporateContrastColor());

        mrtv_label.setTextColor(mColors.getLighterFontColor());
        mrtv_label.setText(label);

        // The badge appears only for more than one item, e.g. three votings show 3, while a single
        // item opens directly on tap and needs no count.
        if (counter > 1 && mrtv_counterView != null) {
            mrtv_counterView.setVisibility(View.VISIBLE);
            mrtv_counterView.setText(String.valueOf(counter));
            mrtv_counterView.setTextColor(mColors.getCorporateContrastColor());
            LayerDrawable localLayerDrawable2 = (LayerDrawable) mrtv_counterView.getBackground();
            GradientDrawable counterCooperateBackground = (GradientDrawable) localLayerDrawable2.findDrawableByLayerId(R.id.cooperateBackground);
            GradientDrawable counterContrastBackground = (GradientDrawable) localLayerDrawable2.findDrawableByLayerId(R.id.contrastBackground);

            counterCooperateBackground.setColor(mColors.getBackgroundColor());
            counterContrastBackground.setColor(mColors.getCorporateBackgroundColor());
        }

        // Scales to 80 percent about the centre in 100 ms; fillAfter keeps the shrunken size until
        // animationBig restores it.
        final ScaleAnimation animationSmall = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSmall.setDuration(100L);
        animationSmall.setFillAfter(true);

        final ScaleAnimation animationBig = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationBig.setDuration(100L);
        animationBig.setFillAfter(true);

        // SingleTapConfirm makes onTouchEvent return true for the up event of a single tap, which
        // the listener treats as the click.
        final GestureDetector gestureDetector = new GestureDetector(mActivity, new SingleTapConfirm());

        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                // On a tap the button grows back and its id is stored so addInteractionDetail
                // knows which list to build after the fade-out.
                if (gestureDetector.onTouchEvent(event)) {
                    // single tap
                    mClickedDetail = v.getId();
                    v.startAnimation(animationBig);

                    // Quiz, voting and wall open their content directly when there is exactly one
                    // item; with more the buttons fade out and the detail list appears.
                    switch (v.getId()) {
                        case R.id.quizButton:
                            if (mListEventsHaveQuiz.size() == 1) {
                                final Quiz quiz = mListEventsHaveQuiz.get(0);

                                handleQuizClick(quiz);
                            } else {
                                createInteractionFadeOutAnimation();
                            }
                            break;
                        case R.id.votingButton:
                            if (mListEventsHaveVotings.size() == 1) {
                                // Survey availability is checked first; an unavailable survey
                                // shows the returned message as a toast, and aborting a retry does
                                // nothing.
                                SurveyHelper.checkSurveyAvailable(mListEventsHaveVotings.get(0)
                                                .getSurveyId(), mListEventsHaveVotings.get(0)
                                                .getEvent_id(),
                                        new SurveyHelper.AvailableCb() {
                                            @Override public void onSurveyAvailable() {
                                                mViewController.changeFragment(new SurveyFragment(mListEventsHaveVotings.get(0).getId(), ""), true, true);
                                            }

                                            @Override public void onSurveyUnavailable(final String msg) {
                                                Toast.makeText(Controller.getInstance()
                                                        .getCurrentApplication(), msg, Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                            @Override public void onRetryAbort() {

                                            }
                                        });
                            } else {
                                createInteractionFadeOutAnimation();
                            }
                            break;
                        case R.id.askQuestionButton:
                            // Asking a question always opens directly, with onDismissListener
                            // cleaning up afterwards.
                            AskQuestionFragment askQuestionFragment = new AskQuestionFragment(mEventID);
                            askQuestionFragment.setOnDismissListener(onDismissListener);
                            mViewController.addFragment(askQuestionFragment, true, true, false);
                            break;
                        case R.id.woiButton:
                            if (mListEventsHaveWalls.size() == 1) {
                                // The wall fragment reads its wall id from "woi_id" and its entry
                                // point from "woi_nav", here the detail view.
                                Bundle bundle = new Bundle();
                                bundle.putLong("woi_id", mListEventsHaveWalls.get(0)
                                        .getWallOfIdea_id());
                                bundle.putInt("woi_nav", Const.WOI_NAV_FROM_DETAIL);

                                WOIFragment woiFragment = new WOIFragment();
                                woiFragment.setArguments(bundle);
                                mViewController.changeFragment(woiFragment, true, true, false);
                            } else {
                                createInteractionFadeOutAnimation();
                            }
                            break;
                    }
                } else {
                    // Events that are not a completed tap only drive the press animation: down
                    // shrinks, up or cancel grow back, other actions are ignored.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.startAnimation(animationSmall);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.startAnimation(animationBig);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.startAnimation(animationBig);
                            break;
                    }
                }
                // Consuming every event keeps the whole gesture on this listener, so taps are
                // handled only through the tap branch above.
                return true;
            }
        });

    }

    /**
     * Fades out the visible buttons one after another, 100 ms apart; e.g. question, voting and
     * quiz visible gives offsets 0, 100 and 200 and mMaxOffset 200.
     */
    private void createInteractionFadeOutAnimation() {
        final RelativeLayout rl_askQuestionLayout = (RelativeLayout) mLayout.findViewById(R.id.askQuestionButton);
        final RelativeLayout rl_votingLayout = (RelativeLayout) mLayout.findViewById(R.id.votingButton);
        final RelativeLayout rl_woiLayout = (RelativeLayout) mLayout.findViewById(R.id.woiButton);
        final RelativeLayout rl_quizLayout = (RelativeLayout) mLayout.findViewById(R.id.quizButton);

        int startDelay = 0;
        if (rl_askQuestionLayout.getVisibility() == View.VISIBLE) {
            rl_askQuestionLayout.startAnimation(getAnimationWithOffset(0));
            startDelay = startDelay + 100;
        }
        if (rl_votingLayout.getVisibility() == View.VISIBLE) {
            rl_votingLayout.startAnimation(getAnimationWithOffset(startDelay));
            startDelay = startDelay + 100;
        }

        if (rl_woiLayout.getVisibility() == View.VISIBLE) {
            rl_woiLayout.startAnimation(getAnimationWithOffset(startDelay));
            startDelay = startDelay + 100;
        }
        if (rl_quizLayout.getVisibility() == View.VISIBLE) {
            rl_quizLayout.startAnimation(getAnimationWithOffset(startDelay));
            startDelay = startDelay + 100;
        }

        // mMaxOffset ends up as the offset of the last button started, which
        // getAnimationWithOffset uses to spot the final animation.
        mMaxOffset = startDelay - 100;
    }

    /**
     * Each set slides the button up 150 px and fades it to transparent over 100 ms after the given
     * offset; fillAfter keeps it hidden afterwards.
     */
    private AnimationSet getAnimationWithOffset(final int offset) {
        final AnimationSet animation = new AnimationSet(true);
        final int shift = -150;


        final TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, shift);
        anim.setDuration(100);
        anim.setFillAfter(true);
        anim.setStartOffset(offset);
        final AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(100);
        alphaAnim.setFillAfter(true);
        alphaAnim.setStartOffset(offset);

        animation.addAnimation(anim);
        animation.addAnimation(alphaAnim);

        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(final Animation animation) {

                // The close icon replays these same animations with Utils.ReverseInterpolator, so
                // the interpolator type tells a closing playback from the first fade-out.
                if (!(animation.getInterpolator() instanceof Utils.ReverseInterpolator)) {
                    // The first button's end builds the detail list, the last one's end hides the
                    // bar; with a single visible button, offset 0 equals mMaxOffset and both
                    // happen.
                    if (offset == 0) {
                        addInteractionDetail();
                    }
                    if (offset == mMaxOffset) {
                        mLayout.findViewById(R.id.interactionBar)
                                .setVisibility(View.INVISIBLE);
                    }
                }

                // At the end of the reverse playback the detail list is hidden again.
                if (animation.getInterpolator() instanceof Utils.ReverseInterpolator) {
                    mLayout.findViewById(R.id.interactionDetail)
                            .setVisibility(View.GONE);
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });

        return animation;
    }

    /**
     * Fills the horizontal detail list for the button stored in mClickedDetail and wires the close
     * icon to bring the buttons back; the question button has no list.
     */
    private void addInteractionDetail() {
        MeaIcoMoonTextView itv_closeIcon = (MeaIcoMoonTextView) mLayout.findViewById(R.id.closeIcon);
        HorizontalScrollView interactionDetail = (HorizontalScrollView) mLayout.findViewById(R.id.interactionDetail);
        final LinearLayout detailItemContainer = (LinearLayout) mLayout.findViewById(R.id.detailItemContainer);
        detailItemContainer.removeAllViews();
        interactionDetail.setVisibility(View.VISIBLE);

        switch (mClickedDetail) {
            case R.id.quizButton:
                for (final Quiz quiz : mListEventsHaveQuiz) {
                    View itemView = mActivity.getLayoutInflater()
                            .inflate(R.layout.event_detail_iteraction_item, detailItemContainer, false);
                    MeaIcoMoonTextView itv_itemIcon = (MeaIcoMoonTextView) itemView.findViewById(R.id.detailIcon);
                    MeaRegularTextView mrtv_itemName = (MeaRegularTextView) itemView.findViewById(R.id.detailName);
                    MeaRegularTextView mrtv_itemOpen = (MeaRegularTextView) itemView.findViewById(R.id.openLabel);

                    itemView.setBackgroundColor(mColors.getLighterBackgroundColor());

                    itv_itemIcon.setText("\ueb88");
                    itv_itemIcon.setTextColor(mColors.getCorporateLinkColor());

                    String name = quiz.getName();
                    // Items without a name hide the name line instead of showing an empty one.
                    if (name != null && !name.isEmpty()) {
                        mrtv_itemName.setTypeface(TypeFaces.bold);
                        mrtv_itemName.setText(name);
                        mrtv_itemName.setTextColor(mColors.getFontColor());
                        mrtv_itemName.setVisibility(View.VISIBLE);
                    } else {
                        mrtv_itemName.setVisibility(View.GONE);
                    }

                    // An empty participate text hides the action label.
                    String str = L.get(LKey.ED_LBL_PARTICIPATE);
                    if (!str.isEmpty()) {
                        mrtv_itemOpen.setTypeface(TypeFaces.bold);
                        mrtv_itemOpen.setText(str);
                        mrtv_itemOpen.setTextColor(mColors.getCorporateLinkColor());
                        mrtv_itemOpen.setVisibility(View.VISIBLE);
                    } else {
                        mrtv_itemOpen.setVisibility(View.GONE);
                    }

                    // List taps go through handleQuizClick, the same path as a direct tap on a
                    // single quiz.
                    itemView.setOnClickListener(v -> handleQuizClick(quiz));

                    detailItemContainer.addView(itemView);
                }
                break;
            case R.id.votingButton:
                for (final EventsHaveVotings votings : mListEventsHaveVotings) {
                    View itemView = mActivity.getLayoutInflater()
                            .inflate(R.layout.event_detail_iteraction_item, detailItemContainer, false);
                    MeaIcoMoonTextView itv_itemIcon = (MeaIcoMoonTextView) itemView.findViewById(R.id.detailIcon);
                    MeaRegularTextView mrtv_itemName = (MeaRegularTextView) itemView.findViewById(R.id.detailName);
                    MeaRegularTextView mrtv_itemOpen = (MeaRegularTextView) itemView.findViewById(R.id.openLabel);

                    itemView.setBackgroundColor(mColors.getLighterBackgroundColor());

                    itv_itemIcon.setText("\uea7a");
                    itv_itemIcon.setTextColor(mColors.getCorporateLinkColor());

                    String name = votings.getEvent_voting_name();
                    if (name != null && !name.isEmpty()) {
                        mrtv_itemName.setTypeface(TypeFaces.bold);
                        mrtv_itemName.setText(name);
                        mrtv_itemName.setTextColor(mColors.getFontColor());
                        mrtv_itemName.setVisibility(View.VISIBLE);
                    } else {
                        mrtv_itemName.setVisibility(View.GONE);
                    }

                    String str = L.get(LKey.ED_LBL_PARTICIPATE);
                    if (!str.isEmpty()) {
                        mrtv_itemOpen.setTypeface(TypeFaces.bold);
                        mrtv_itemOpen.setText(str);
                        mrtv_itemOpen.setTextColor(mColors.getCorporateLinkColor());
                        mrtv_itemOpen.setVisibility(View.VISIBLE);
                    } else {
                        mrtv_itemOpen.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Each item checks its own survey; an unavailable survey shows a long
                            // toast here instead of the short one used by the direct tap.
                            SurveyHelper.checkSurveyAvailable(votings.getSurveyId(), votings.getEvent_id(),
                                    new SurveyHelper.AvailableCb() {
                                        @Override public void onSurveyAvailable() {
                                            mViewController.changeFragment(new SurveyFragment(votings.getId(), ""), true, true);
                                        }

                                        @Override public void onSurveyUnavailable(final String msg) {
                                            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG)
                                                    .show();
                                        }

                                        @Override public void onRetryAbort() {
                                        }
                                    });
                        }
                    });

                    detailItemContainer.addView(itemView);
                }
                break;
            case R.id.woiButton:
                for (final EventsHaveWalls current : mListEventsHaveWalls) {
                    View itemView = mActivity.getLayoutInflater()
                            .inflate(R.layout.event_detail_iteraction_item, detailItemContainer, false);
                    MeaIcoMoonTextView itv_itemIcon = (MeaIcoMoonTextView) itemView.findViewById(R.id.detailIcon);
                    MeaRegularTextView mrtv_itemName = (MeaRegularTextView) itemView.findViewById(R.id.detailName);
                    MeaRegularTextView mrtv_itemOpen = (MeaRegularTextView) itemView.findViewById(R.id.openLabel);

                    itemView.setBackgroundColor(mColors.getLighterBackgroundColor());

                    itv_itemIcon.setText("\uea3e");
                    itv_itemIcon.setTextColor(mColors.getCorporateLinkColor());

                    String name = current.getName();
                    if (name != null && !name.isEmpty()) {
                        mrtv_itemName.setTypeface(TypeFaces.bold);
                        mrtv_itemName.setText(name);
                        mrtv_itemName.setTextColor(mColors.getFontColor());
                        mrtv_itemName.setVisibility(View.VISIBLE);
                    } else {
                        mrtv_itemName.setVisibility(View.GONE);
                    }

                    // Walls use the open text instead of the participate text.
                    String str = L.get(LKey.ED_LBL_OPEN);
                    if (!str.isEmpty()) {
                        mrtv_itemOpen.setTypeface(TypeFaces.bold);
                        mrtv_itemOpen.setText(str);
                        mrtv_itemOpen.setTextColor(mColors.getCorporateLinkColor());
                        mrtv_itemOpen.setVisibility(View.VISIBLE);
                    } else {
                        mrtv_itemOpen.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("woi_id", current.getWallOfIdea_id());
                            bundle.putInt("woi_nav", Const.WOI_NAV_FROM_DETAIL);

                            WOIFragment woiFragment = new WOIFragment();
                            woiFragment.setArguments(bundle);
                            mViewController.changeFragment(woiFragment, true, true, false);
                        }
                    });

                    detailItemContainer.addView(itemView);
                }
                break;
        }

        itv_closeIcon.setTextColor(mColors.getCorporateLinkColor());
        itv_closeIcon.setVisibility(View.VISIBLE);
        itv_closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RelativeLayout rl_askQuestionLayout = (RelativeLayout) mLayout.findViewById(R.id.askQuestionButton);
                RelativeLayout rl_votingLayout = (RelativeLayout) mLayout.findViewById(R.id.votingButton);
                RelativeLayout rl_woiLayout = (RelativeLayout) mLayout.findViewById(R.id.woiButton);
                RelativeLayout rl_quizLayout = (RelativeLayout) mLayout.findViewById(R.id.quizButton);

                // Only buttons that ran the fade-out hold an animation; it is cleared and
                // restarted with the reversed interpolator so it plays back from hidden to
                // visible.
                if (rl_askQuestionLayout.getAnimation() != null) {
                    Animation animation = rl_askQuestionLayout.getAnimation();
                    animation.setInterpolator(new Utils.ReverseInterpolator());

                    rl_askQuestionLayout.clearAnimation();
                    rl_askQuestionLayout.startAnimation(animation);
                }
                if (rl_votingLayout.getAnimation() != null) {
                    Animation animation = rl_votingLayout.getAnimation();
                    animation.setInterpolator(new Utils.ReverseInterpolator());

                    rl_votingLayout.clearAnimation();
                    rl_votingLayout.startAnimation(animation);
                }
                if (rl_woiLayout.getAnimation() != null) {

                    Animation animation = rl_woiLayout.getAnimation();
                    animation.setInterpolator(new Utils.ReverseInterpolator());

                    rl_woiLayout.clearAnimation();
                    rl_woiLayout.startAnimation(animation);
                }

                if (rl_quizLayout.getAnimation() != null) {
                    Animation animation = rl_quizLayout.getAnimation();
                    animation.setInterpolator(new Utils.ReverseInterpolator());

                    rl_quizLayout.clearAnimation();
                    rl_quizLayout.startAnimation(animation);
                }

                // The close icon hides itself and the bar becomes visible immediately while the
                // reverse animations run; the list items are removed at once.
                v.setVisibility(View.GONE);
                mLayout.findViewById(R.id.interactionBar)
                        .setVisibility(View.VISIBLE);
                detailItemContainer.removeAllViews();
            }
        });

    }

    /**
     * Not started shows the future toast; started and either finished or not yet ended sends the
     * request; ended and unfinished shows the past toast, e.g. start 1000, end 2000, now 1500
     * sends the request.
     */
    private void handleQuizClick(Quiz quiz) {
        if (!hasQuizStarted(quiz)) {
            Utils.showToastMessage(L.get(LKey.ED_LBL_QUIZ_IN_FUTURE), mActivity);
        } else if (quiz.getFinished() || !isQuizInPast(quiz)) {
            sendQuizRequest(quiz);
        } else {
            Utils.showToastMessage(L.get(LKey.ED_LBL_QUIZ_IN_PAST), mActivity);
        }
    }

    /**
     * Both checks compare epoch seconds from the current time with the quiz's start and end times.
     */
    private boolean isQuizInPast(Quiz quiz) {
        long nowTimestamp = System.currentTimeMillis() / 1000;
        return nowTimestamp > quiz.getEndtime();
    }

    private boolean hasQuizStarted(Quiz quiz) {
        long nowTimestamp = System.currentTimeMillis() / 1000;
        return nowTimestamp > quiz.getStarttime();
    }

    /**
     * Checks the active network first; with no connection, or when the fetch fails, the quiz is
     * parked in mQuiz and a retry notification is shown whose positive button calls this method
     * again.
     */
    private void sendQuizRequest(final Quiz quiz) {
        final long quizId = quiz.getId();

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(mActivity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            QuizController.INSTANCE.fetchQuiz(
                    mGlobalPreferences.getCurrentConventionString(),
                    quizId,
                    response -> {
                        // The response's finished flag decides whether the results or the playable
                        // quiz is shown.
                        startQuiz(response, response.getFinished());
                        return null;
                    },
                    integer -> {
                        mQuiz = quiz;
                        mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                                .setPositiveButtonText(L.get(LKey.GENERAL_BTN_RETRY));
                        mNotificationController.show();
                        return null;
                    });
        } else {
            mQuiz = quiz;
            mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM)
                    .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                    .setPositiveButtonText(L.get(LKey.GENERAL_BTN_RETRY));
            mNotificationController.show();
        }
    }

    /**
     * Called by the notification controller for its positive button; only a parked quiz is
     * retried.
     */
    @Override
    public void onPositiveButtonPressed() {
        if (mQuiz != null) {
            sendQuizRequest(mQuiz);
        }
    }

    /**
     * Dropping the parked quiz means a later positive press does nothing.
     */
    @Override
    public void onNegativeButtonPressed() {
        mQuiz = null;
    }

    /**
     * A closed quiz opens its results, an open one the quiz itself; both get the modal listener so
     * the status bar and menu are handled while they are shown.
     */
    private void startQuiz(QuizResponse response, boolean closed) {

        MeaFragment fragment;

        if (closed) {
            fragment = new QuizResultsFragment(response, mQuizModalListener);
        } else {
            fragment = new QuizFragment(response, mQuizModalListener);
        }

        ViewController.getInstance().addFragment(fragment,true,true,true);
    }

    /**
     * Fills the description, files and notes tabs with the event's data
     */
    private void addTabNavigation() {
        //General
        final MeaRegularTextView mrtv_descriptionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.descriptionLabel);
        // Each tab click shows its own container, hides the other two, and swaps text colours,
        // backgrounds and selected-state descriptions; the chosen label text is stored in
        // mActiveTab.
        final MeaRegularExpandableTextView metv_descriptionValue = (MeaRegularExpandableTextView) mLayout.findViewById(R.id.descriptionValue);
        final RelativeLayout rl_descriptionDetail = (RelativeLayout) mLayout.findViewById(R.id.descriptionDetail);
        // The document list drives both the files tab label count and the file rows.
        final List<Document> documents = DocumentQueries.getInstance()
                .getDocumentsListByEventId(mEvent.getId());
        final MeaRegularTextView mrtv_filesLabel = (MeaRegularTextView) mLayout.findViewById(R.id.filesLabel);
        final LinearLayout ll_filesContainer = (LinearLayout) mLayout.findViewById(R.id.filesContainer);
        final MeaRegularTextView tv_notesLabel = (MeaRegularTextView) mLayout.findViewById(R.id.noticesLabel);
        final LinearLayout ll_notesContainer = (LinearLayout) mLayout.findViewById(R.id.notesContainer);

        boolean hasDescription;
        boolean hasDocuments;
        // The description counts only when the event's description string is not empty.
        hasDescription = !mBlock.getEvent()
                .getDesc()
                .isEmpty();

        if (documents.size() > 0) {
            hasDocuments = true;
        } else {
            hasDocuments = false;
        }

        AccessibilityHelper.Companion.setViewButtonRole(mrtv_descriptionLabel);
        AccessibilityHelper.Companion.setViewButtonRole(mrtv_filesLabel);
        AccessibilityHelper.Companion.setViewButtonRole(tv_notesLabel);

        // The active and inactive tab drawables are recoloured once here and then shared as
        // backgrounds by every label they are set on.
        LayerDrawable activeLayer = (LayerDrawable) getResources().getDrawable(R.drawable.tab_active);
        GradientDrawable dispensableCircle = (GradientDrawable) activeLayer.findDrawableByLayerId(R.id.mm_tab_active_1);
        dispensableCircle.setColor(mColors.getSeparatorColor());
        GradientDrawable activeCircle = (GradientDrawable) activeLayer.findDrawableByLayerId(R.id.mm_tab_active_2);
        activeCircle.setColor(mColors.getLighterBackgroundColor());

        LayerDrawable inactiveLayer = (LayerDrawable) getResources().getDrawable(R.drawable.tab_inactive);
        dispensableCircle = (GradientDrawable) inactiveLayer.findDrawableByLayerId(R.id.mm_tab_inactive_1);
        dispensableCircle.setColor(mColors.getSeparatorColor());
        GradientDrawable inactiveCircle = (GradientDrawable) inactiveLayer.findDrawableByLayerId(R.id.mm_tab_inactive_2);
        inactiveCircle.setColor(mColors.getBackgroundColor());

        View.OnClickListener descriptionOnClickListener;

        //Description
        if (hasDescription) {
            rl_descriptionDetail.setVisibility(View.VISIBLE);
            mrtv_descriptionLabel.setText(L.get(LKey.ED_LBL_DESCRIPTION));
            mrtv_descriptionLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_DESCRIPTION)));
            mrtv_descriptionLabel.setTextColor(mColors.getFontColor());
            metv_descriptionValue.setTextColor(mColors.getFontColor());

            mrtv_descriptionLabel.disableColorChange();
            descriptionOnClickListener = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    rl_descriptionDetail.setVisibility(View.VISIBLE);
                    ll_filesContainer.setVisibility(View.GONE);
                    ll_notesContainer.setVisibility(View.GONE);
                    mrtv_descriptionLabel.setTextColor(mColors.getFontColor());
                    mrtv_filesLabel.setTextColor(mColors.getLighterFontColor());
                    tv_notesLabel.setTextColor(mColors.getLighterFontColor());
                    mrtv_descriptionLabel.setBackground(activeLayer);
                    mrtv_filesLabel.setBackground(inactiveLayer);
                    tv_notesLabel.setBackground(inactiveLayer);
                    mrtv_descriptionLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_DESCRIPTION)));
                    mrtv_filesLabel.setContentDescription(L.get(LKey.ED_LBL_FILES)
                            .replace("%@", String.valueOf(documents.size())));
                    tv_notesLabel.setContentDescription(L.get(LKey.ED_LBL_NOTES));

                    // The label text is cast to String and kept so a later rebuild can select this
                    // tab again.
                    mActiveTab = (String) mrtv_descriptionLabel.getText();
                }

            };

            mrtv_descriptionLabel.setOnClickListener(descriptionOnClickListener);
            // The description tab starts as the selected tab whenever a description exists.
            mrtv_descriptionLabel.setBackground(activeLayer);

            ImageView moreArrow = (ImageView) mLayout.findViewById(R.id.moreArrow);
            MeaRegularTextView moreTV = (MeaRegularTextView) mLayout.findViewById(R.id.moreTV);
            AccessibilityHelper.Companion.setViewButtonRole(moreTV);

            CharSequence descriptionText;
            descriptionText = Utils.prepareContent(mBlock.getEvent()
                    .getDesc());

            metv_descriptionValue.setText(descriptionText);
            metv_descriptionValue.setLinkTextColor(mColors.getCorporateLinkColor());
            metv_descriptionValue.setMovementMethod(new LinkToWebView(getFragmentManager(), "Event: " + mEvent.getId(), "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));
            // After the first layout a description shorter than 8 lines hides the more control and
            // gets a 16 dp bottom margin; the listener removes itself, so the check runs once,
            // e.g. 5 lines hide it and 12 keep it.
            metv_descriptionValue.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                    if (metv_descriptionValue.getLineCount() < 8) {
                        mLayout.findViewById(R.id.moreLayout)
                                .setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) metv_descriptionValue.getLayoutParams();
                        params.bottomMargin = (int) Utils.convertDpToPixel(16);
                    }

                    v.removeOnLayoutChangeListener(this);
                }
            });

            moreArrow.getDrawable()
                    .setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            moreTV.setTextColor(mColors.getCorporateLinkColor());
            moreTV.setText(L.get(LKey.PERSON_DETAIL_BTN_MORE));
            moreTV.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_MORE));

            // Wires the more control to expand and collapse the description.
            createDropdownAnimation();
        }
        //If no description is available the layout must not be shown
        else {
            mrtv_descriptionLabel.setVisibility(View.GONE);
            rl_descriptionDetail.setVisibility(View.GONE);
        }
        // Cleared before filling so rebuilding through updateNoteViews does not add the file rows
        // twice.
        ll_filesContainer.removeAllViews();

        //Files
        if (hasDocuments) {
            // The %@ in the files label is replaced by the document count, e.g. 3 documents.
            mrtv_filesLabel.setText(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
            mrtv_filesLabel.setContentDescription(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
            mrtv_filesLabel.setTextColor(mColors.getLighterFontColor());
            mrtv_filesLabel.setBackgroundColor(mColors.getBackgroundColor());
            mrtv_filesLabel.disableColorChange();
            mrtv_filesLabel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    rl_descriptionDetail.setVisibility(View.GONE);
                    ll_filesContainer.setVisibility(View.VISIBLE);
                    ll_notesContainer.setVisibility(View.GONE);
                    mrtv_descriptionLabel.setTextColor(mColors.getLighterFontColor());
                    mrtv_filesLabel.setTextColor(mColors.getFontColor());
                    tv_notesLabel.setTextColor(mColors.getLighterFontColor());
                    mrtv_descriptionLabel.setBackground(inactiveLayer);
                    mrtv_filesLabel.setBackground(activeLayer);
                    tv_notesLabel.setBackground(inactiveLayer);
                    mrtv_descriptionLabel.setContentDescription(L.get(LKey.ED_LBL_DESCRIPTION));
                    mrtv_filesLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size()))));
                    tv_notesLabel.setContentDescription(L.get(LKey.ED_LBL_NOTES));

                    mActiveTab = mrtv_filesLabel.getText()
                            .toString();

                }
            });

            for (int i = 0; i < documents.size(); i++) {
                final Document current = documents.get(i);

                View fileLayout = mActivity.getLayoutInflater()
                        .inflate(R.layout.event_detail_file, ll_filesContainer, false);

                MeaIcoMoonTextView itv_fileIcon = (MeaIcoMoonTextView) fileLayout.findViewById(R.id.fileIcon);
                MeaRegularTextView mrtv_fileName = (MeaRegularTextView) fileLayout.findViewById(R.id.fileName);
                MeaRegularTextView mrtv_fileDetails = (MeaRegularTextView) fileLayout.findViewById(R.id.fileDetails);

                itv_fileIcon.setText("\ue99d");
                itv_fileIcon.setTextColor(mColors.getCorporateLinkColor());
                mrtv_fileName.setTextColor(mColors.getFontColor());
                mrtv_fileName.setTypeface(TypeFaces.bold);
                mrtv_fileName.setText(current.getDocument_name());
                mrtv_fileDetails.setTextColor(mColors.getFontColor());
                float sizeInMb;
                // The size is divided by 1000 twice; e.g. 450000 bytes gives 0.45 and shows 450
                // KB, 2500000 gives 2.5 MB, and String.format uses the default locale's decimal
                // separator.
                sizeInMb = (current.getDocument_size() / 1000f / 1000f);
                if (sizeInMb < 1) {
                    // The document timestamp is in seconds, so it is multiplied by 1000 before the
                    // date is formatted and converted for display.
                    mrtv_fileDetails.setText(Math.round(current.getDocument_size() / 1000f) + " KB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                } else {
                    mrtv_fileDetails.setText(String.format("%.1f", sizeInMb) + " MB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                }
                // The last row hides its own divider.
                if (i == documents.size() - 1) {
                    fileLayout.findViewById(R.id.divider)
                            .setVisibility(View.GONE);
                }

                AccessibilityHelper.Companion.setViewButtonRole(fileLayout);
                fileLayout.setContentDescription(current.getDocument_name() + " " + mrtv_fileDetails.getText().toString());
                fileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Each file opens in a CachedPdfFragment for its document id.
                        mViewController.changeFragment(CachedPdfFragment.newInstance(current.getId(),""), true, true, false);
                    }
                });
                ll_filesContainer.addView(fileLayout);
            }
            // The files tab starts unselected; the click logic further down may select it.
            mrtv_filesLabel.setBackground(inactiveLayer);
        }
        //If no document is available the layout must not be shown
        else {
            mrtv_filesLabel.setVisibility(View.GONE);
            ll_filesContainer.setVisibility(View.GONE);
        }

        // The notes tab appears only when the event has notes enabled and a note exists that is
        // not deleted.
        if (mEvent.getNotes() && mEvent.getNote() != null) {
            if (!mEvent.getNote()
                    .getDeleted()) {
                tv_notesLabel.setVisibility(View.VISIBLE);
                tv_notesLabel.setText(L.get(LKey.ED_LBL_NOTES));
                tv_notesLabel.setContentDescription(L.get(LKey.ED_LBL_NOTES));
                tv_notesLabel.setTextColor(mColors.getLighterFontColor());
                tv_notesLabel.setBackgroundColor(mColors.getBackgroundColor());
                tv_notesLabel.disableColorChange();
                tv_notesLabel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        ll_notesContainer.setVisibility(View.VISIBLE);
                        rl_descriptionDetail.setVisibility(View.GONE);
                        ll_filesContainer.setVisibility(View.GONE);
                        mrtv_descriptionLabel.setTextColor(mColors.getLighterFontColor());
                        mrtv_filesLabel.setTextColor(mColors.getLighterFontColor());
                        tv_notesLabel.setTextColor(mColors.getFontColor());
                        mrtv_descriptionLabel.setBackground(inactiveLayer);
                        mrtv_filesLabel.setBackground(inactiveLayer);
                        tv_notesLabel.setBackground(activeLayer);
                        mrtv_descriptionLabel.setContentDescription(L.get(LKey.ED_LBL_DESCRIPTION));
                        mrtv_filesLabel.setContentDescription(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
                        tv_notesLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_NOTES)));

                        mActiveTab = (String) tv_notesLabel.getText();
                    }
                });
                tv_notesLabel.setBackground(inactiveLayer);

                final Note note = mEvent.getNote();

                mLayout.findViewById(R.id.eventInfoLayout)
                        .setVisibility(View.VISIBLE);
                TextView eventName = (TextView) ll_notesContainer.findViewById(R.id.eventName);
                eventName.setText(mEvent.getName());
                eventName.setTextColor(mColors.getLighterFontColor());
                eventName.setTypeface(TypeFaces.bold);
                TextView noteDate = (TextView) ll_notesContainer.findViewById(R.id.noteDate);
                String noteDateString;
                try {

                    Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                    String date_format = GlobalPreferences.getInstance().getDateFormat();
                    // Follows the date preference: "DMY" gives day, month name, year and 24-hour
                    // time, any other value month first with a 12-hour time.
                    if (date_format.equals("DMY")) {
                        SimpleDateFormat dateFormat = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", locale);
                        noteDateString = dateFormat.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                    } else {
                        SimpleDateFormat dateFormat = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", locale);
                        noteDateString = dateFormat.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                    }

                } catch (ParseException e) {
                    Log.ex(e);
                    // When the stored time cannot be parsed, the exception message takes the place
                    // of the date text.
                    noteDateString = e.getMessage();
                }
                noteDate.setText(noteDateString);
                noteDate.setTextColor(mColors.getLighterFontColor());
                MeaIcoMoonTextView editNote = (MeaIcoMoonTextView) ll_notesContainer.findViewById(R.id.editNote);
                MeaIcoMoonTextView shareNote = (MeaIcoMoonTextView) ll_notesContainer.findViewById(R.id.shareNote);
                MeaIcoMoonTextView deleteNote = (MeaIcoMoonTextView) ll_notesContainer.findViewById(R.id.deleteNote);

                editNote.setTextColor(mColors.getCorporateLinkColor());
                shareNote.setTextColor(mColors.getCorporateLinkColor());
                deleteNote.setTextColor(mColors.getCorporateLinkColor());
                shareNote.setVisibility(View.VISIBLE);
                deleteNote.setVisibility(View.VISIBLE);
                editNote.setVisibility(View.VISIBLE);

                AccessibilityHelper.Companion.setViewButtonRole(editNote);
                AccessibilityHelper.Companion.setViewButtonRole(shareNote);
                AccessibilityHelper.Companion.setViewButtonRole(deleteNote);
                editNote.setContentDescription(L.get(LKey.ED_BTN_EDIT_NOTE));
                shareNote.setContentDescription(L.str(R.string.tb_share_note));
                deleteNote.setContentDescription(L.get(LKey.GENERAL_BTN_DELETE));

                // Editing opens the same note fragment as the action bar note button, behind the
                // overlay.
                editNote.setOnClickListener(v -> {
                    addOverlay();
                    NoteFragment noteFragment = new NoteFragment(mEvent.getId());
                    noteFragment.setOnDismissListener(noteDismissListener);
                    mViewController.addFragment(noteFragment, true, true, true);
                });

                shareNote.setOnClickListener(v -> NoteExporter.INSTANCE.sendNote(note));

                // Deletion asks for confirmation; the positive button deletes the note, syncs user
                // data, forgets the active tab and rebuilds the note views.
                deleteNote.setOnClickListener(v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance()
                            .getCurrentActivity());
                    builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
                    builder.setMessage(L.get(LKey.ALERT_MSG_CONFIRM_DELETE))
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    NoteFragment.deleteNote(mEvent);
                                    UserDataController.INSTANCE.syncUserData();
                                    mActiveTab = "";
                                    updateNoteViews();
                                }
                            })
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    builder.create()
                            .show();
                });

                MeaRegularTextView noteContent = (MeaRegularTextView) mLayout.findViewById(R.id.noteContent);
                noteContent.setText(Utils.prepareContent(note.getText()));
                noteContent.setTextColor(mColors.getFontColor());
                noteContent.setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.noteContentDivider)
                        .setVisibility(View.VISIBLE);

            } else {
                tv_notesLabel.setVisibility(View.GONE);
                ll_notesContainer.setVisibility(View.GONE);
            }
        } else {
            tv_notesLabel.setVisibility(View.GONE);
            ll_notesContainer.setVisibility(View.GONE);
        }

        // open existing note
        if (!hasDescription && !hasDocuments && mEvent.getNotes() && mEvent.getNote() != null && !mEvent.getNote()
                .getDeleted()) {
            // With neither description nor files, the notes tab is selected so its content is
            // visible.
            tv_notesLabel.callOnClick();
        }

        // This selects files whenever there is no description but there are documents; when notes
        // also qualify, this click runs after the notes click, so files end up selected.
        if (!hasDescription && !mEvent.getNotes() && hasDocuments || !hasDescription && hasDocuments) {
            mrtv_filesLabel.callOnClick();
        }

        // Relies on addInteractionBar having run; without interaction buttons a divider takes
        // their place.
        if (mLayout.findViewById(R.id.interactionBackground).getVisibility() == View.GONE) {
            mLayout.findViewById(R.id.noInteractionDivider).setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.noInteractionDivider).setBackgroundColor(mColors.getBackgroundColor());
        }
        // When no tab has content the divider under the description area is hidden.
        if (!hasDescription && (!mEvent.getNotes() || mEvent.getNote() == null || mEvent.getNote().getDeleted()) && !hasDocuments) {
            mLayout.findViewById(R.id.desciptionDivider)
                    .setVisibility(View.GONE);
        }

        // Reopens the tab remembered in mActiveTab by matching label texts; anything that matches
        // neither description nor notes falls back to files.
        if (!mActiveTab.isEmpty()) {
            if (mActiveTab.equals(mrtv_descriptionLabel.getText())) {
                mrtv_descriptionLabel.callOnClick();
            } else if (mActiveTab.equals(tv_notesLabel.getText())) {
                tv_notesLabel.callOnClick();
            } else {
                mrtv_filesLabel.callOnClick();
            }
        }
    }

    /**
     * Wires the more control: opening rotates the arrow by -180 degrees, expands the text when the
     * animation starts and scrolls to the tabs when it ends; closing collapses and scrolls at the
     * start.
     */
    private void createDropdownAnimation() {
        final ScrollView sv = (ScrollView) mLayout.findViewById(R.id.eventDetailScrollView);
        sv.setSmoothScrollingEnabled(true);

        final ExpandableTextView descTv = (ExpandableTextView) mLayout.findViewById(R.id.descriptionValue);
        // The overshoot interpolator makes the expand and collapse motion of the description
        // spring slightly past its target.
        descTv.setInterpolator(new OvershootInterpolator());

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        fadeIn.setFillAfter(true);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);

        RotateAnimation mArrowOpening = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        RotateAnimation mArrowClosing = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        mArrowOpening.setFillAfter(true);
        mArrowClosing.setFillAfter(true);
        mArrowOpening.setDuration(300);
        mArrowClosing.setDuration(300);

        mArrowOpening.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // Toggling at animation start keeps the text change in step with the arrow
                // rotation.
                descTv.toggle();
            }

            @Override public void onAnimationEnd(Animation animation) {
                // The scroll target is the tab navigation's y position, so after expanding the
                // tabs sit at the top.
                int scrollTo = (int) mLayout.findViewById(R.id.tabNavigationLayout)
                        .getY();
                sv.smoothScrollTo(0, scrollTo);

                MeaRegularTextView moreTV = (MeaRegularTextView) mLayout.findViewById(R.id.moreTV);
                moreTV.setText(L.get(LKey.PERSON_DETAIL_BTN_LESS));
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        mArrowClosing.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                descTv.toggle();

                int scrollTo = (int) mLayout.findViewById(R.id.tabNavigationLayout)
                        .getY();
                sv.smoothScrollTo(0, scrollTo);

                MeaRegularTextView moreTV = (MeaRegularTextView) mLayout.findViewById(R.id.moreTV);
                moreTV.setText(L.get(LKey.PERSON_DETAIL_BTN_MORE));
            }

            @Override public void onAnimationEnd(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        mLayout.findViewById(R.id.moreLayout)
                .setOnClickListener(new View.OnClickListener() {
                    // The listener keeps the expanded state itself, so the first tap always opens.
                    boolean descExpanded = false;

                    @Override public void onClick(View v) {

                        if (descExpanded) {
                            descExpanded = false;

                            mLayout.findViewById(R.id.moreArrow)
                                    .startAnimation(mArrowClosing);
                        } else {
                            descExpanded = true;

                            mLayout.findViewById(R.id.moreArrow)
                                    .startAnimation(mArrowOpening);
                        }
                    }
                });
    }

    /**
     * Shows the rating area when the event allows ratings: a logged-in user's local rating row, 0
     * when there is none, or the event's stored user rating for guests.
     */
    private void addFeedback() {
        if (mBlock.getEvent()
                .getEventrating()) {
            float eventRating;
            if (UserManager.INSTANCE.isLoggedIn()) {
                EventRating userEventRating = new EventRatingQueries().getUserEventRating(mBlock.getEvent_id());
                if (userEventRating == null) {
                    eventRating = 0f;
                } else {
                    eventRating = userEventRating.getRate();
                }

            } else {
                eventRating = mBlock.getEvent()
                        .getUserRating();
            }

            MeaRegularTextView mrtv_feedbackLabel = (MeaRegularTextView) mLayout.findViewById(R.id.feedbackLabel);
            CustomRatingBar sb_eventRatingBar = (CustomRatingBar) mLayout.findViewById(R.id.eventRatingBar);
            MeaRegularTextView mrtv_ratingBarText = (MeaRegularTextView) mLayout.findViewById(R.id.ratingBarText);

            mrtv_feedbackLabel.setText(L.get(LKey.ED_LBL_FEEDBACK));
            mrtv_feedbackLabel.setTextColor(mColors.getLighterFontColor());
            mrtv_feedbackLabel.setBackgroundColor(mColors.getBackgroundColor());
            sb_eventRatingBar.setFilterColor(mColors.getCorporateLinkColor());
            // The bar starts from the event's stored user rating and is overwritten below when
            // eventRating is not zero.
            sb_eventRatingBar.setRating(mBlock.getEvent()
                    .getUserRating().intValue());
            mrtv_ratingBarText.setTextColor(mColors.getLighterFontColor());

            // Zero means not rated and shows the prompt; any other value shows the rating text
            // with %@ replaced by the whole number, e.g. 4.
            if (eventRating == 0) {
                mrtv_ratingBarText.setText(L.get(LKey.ED_LBL_FEEDBACK_TEXT));
            } else {
                String feedbackRating = L.get(LKey.ED_LBL_FEEDBACK_RATING);
                mrtv_ratingBarText.setText(feedbackRating.replace("%@", String.valueOf((int) eventRating)));
                sb_eventRatingBar.setRating((int) eventRating);
            }

            // Starting from the initial rating means selecting the same value again sends nothing.
            final float initialRating = eventRating;
            sb_eventRatingBar.setOnBarChangeListener(new CustomRatingBar.OnBarChangeListener() {
                float mOldRating = initialRating;

                @Override public void onRatingChanged(CustomRatingBar ratingBar, int rating, boolean fromUser) {
                    if (fromUser) {
                        // With several blocks the first of the StartUnix-sorted list is used as
                        // the event's earliest occurrence.
                        Block block = mBlocksWithSameEvent.size() > 1 ? mBlocksWithSameEvent.get(0) : mBlock;
                        // StartUnix is compared with System.currentTimeMillis(); when it is larger
                        // the bar is reset to 0 and a not-available toast appears without sending.
                        if (block.getStartUnix() > System.currentTimeMillis()) {
                            ratingBar.setRating(0);
                            Toast.makeText(Main.getContext(), L.get(LKey.ED_LBL_FEEDBACK_NOT_AVAILABLE), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // A request is sent only for a changed value and while rating changes are
                        // allowed; mOldRating is updated before sending so repeated callbacks with
                        // the same value are ignored.
                        if (mOldRating != rating && validStateForRatingListenerToWork) {
                            mOldRating = rating;
                            EventRatingRequest eventRatingRequest = new EventRatingRequest();
                            eventRatingRequest.setEventId(mEvent.getId());
                            eventRatingRequest.setRating((int) mOldRating);
                            EventRatingController.INSTANCE.sendEventRating(
                                    mGlobalPreferences.getCurrentConventionString(),
                                    eventRatingRequest,
                                    result -> {
                                        // On success greenDao writes the event entity back and the
                                        // average is loaded again; failures are ignored.
                                        mBlock.getEvent()
                                                .update();
                                        loadAverageRating();
                                        return null;
                                    },
                                    integer -> null);

                            // The new value is stored locally right away, on the event for guests
                            // or as an EventRating row for logged-in users, and the label and
                            // success toast update before the server replies.
                            if (!UserManager.INSTANCE.isLoggedIn()) {
                                mBlock.getEvent()
                                        .setUserRating(mOldRating);
                            } else {
                                new EventRatingQueries().createUserEventRating(mEventID, (int) mOldRating);
                            }
                            mrtv_ratingBarText.setText(L.get(LKey.ED_LBL_FEEDBACK_RATING).replace("%@", String.valueOf((int) mOldRating)));
                            Toast.makeText(mActivity, L.get(LKey.ED_LBL_RATE_SUCCESS), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            });

            // On tablets the feedback panel is shown and placed into the shorter column.
            if (Utils.isTablet(mActivity)) {
                final RelativeLayout feedbackDetail = (RelativeLayout) mLayout.findViewById(R.id.feedbackDetail);
                mLayout.findViewById(R.id.feedbackDetail)
                        .setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.feedbackLayout)
                        .setBackgroundColor(mColors.getLighterBackgroundColor());
                addLeftOrRight(feedbackDetail);
            }

            // The average rating views are styled first and then filled asynchronously.
            setupAverageRatingViews();
            loadAverageRating();
        } else {
            mLayout.findViewById(R.id.feedbackLabel)
                    .setVisibility(View.GONE);
            mLayout.findViewById(R.id.feedbackLayout)
                    .setVisibility(View.GONE);
            // Without ratings the average area is hidden as well.
            hideAverageRatingLayout();
        }
    }

    /**
     * Lists the event's speakers in SpeakerComparator order; speakers missing a first or last name
     * are skipped, and each row opens the person details.
     */
    private void addSpeaker() {
        LinearLayout ll_speakerLayout = (LinearLayout) mLayout.findViewById(R.id.speakerLayout);
        MeaRegularTextView mrtv_speakerLabel = (MeaRegularTextView) mLayout.findViewById(R.id.speakerLabel);

        mrtv_speakerLabel.setTextColor(mColors.getLighterFontColor());
        mrtv_speakerLabel.setBackgroundColor(mColors.getBackgroundColor());

        List<EventsHaveSpeakers> speakers = mBlock.getEvent()
                .getEventsHaveSpeakersList();


        // Sorts the list returned for the event in place before the rows are built.
        Collections.sort(speakers, new SpeakerComparator());

        ll_speakerLayout.removeAllViews();

        if (speakers.size() > 0) {

            // Singular or plural label depends on the full speaker count, including speakers
            // skipped below.
            if (speakers.size() == 1) {
                mrtv_speakerLabel.setText(L.get(LKey.ED_LBL_SPEAKER));
            } else {
                mrtv_speakerLabel.setText(L.get(LKey.ED_LBL_SPEAKERS));
            }

            for (int i = 0; i < speakers.size(); i++) {
                final Person speaker = speakers.get(i)
                        .getPerson();
                if (Utils.hasContent(speaker.getFirstname()) && Utils.hasContent(speaker.getLastname())) {
                    View speakerLayout = mActivity.getLayoutInflater()
                            .inflate(R.layout.item_speaker_event, ll_speakerLayout, false);

                    RoundedImageViewGlide riv_image = (RoundedImageViewGlide) speakerLayout.findViewById(R.id.image);
                    MeaRegularTextView mrtv_name = (MeaRegularTextView) speakerLayout.findViewById(R.id.name);
                    MeaRegularTextView mrtv_organisation = (MeaRegularTextView) speakerLayout.findViewById(R.id.organization);
                    MeaRegularTextView mrtv_position = (MeaRegularTextView) speakerLayout.findViewById(R.id.position);

                    // Fill with data
                    MeaGlide.with(mActivity)
                            .load(speaker.getThumbnailPath())
                            .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder)
                                    .dontAnimate())
                            .into(riv_image);

                    String nameText;

                    // An optional title is placed before first and last name, e.g. Title First
                    // Last; without one the name starts with the first name.
                    if (Utils.hasContent(speaker.getTitle())) {
                        nameText = speaker.getTitle() + " ";
                    } else {
                        nameText = "";
                    }

                    nameText = nameText + speaker.getFirstname() + " " + speaker.getLastname();

                    mrtv_name.setText(nameText);
                    mrtv_name.setTextColor(mColors.getFontColor());
                    mrtv_name.setTypeface(TypeFaces.bold);

                    String accessibilityText = "";
                    accessibilityText += nameText;

                    PersonMetaFields organizationMetaField = null;
                    PersonMetaFields positionMetaField = null;

                    // The convention's person list configuration names two meta fields: the
                    // primary one fills the organization line and the second the position line; a
                    // missing value hides its line.
                    PersonListConfiguration config = MetaQueries.getInstance()
                            .getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());
                    if (config != null) {
                        if (config.getPrimaryId() != null) {
                            organizationMetaField = MetaQueries.getInstance()
                                    .getPersonMetaField(speaker.getID(), config.getPrimaryId());
                        }
                        if (config.getSecondId() != null) {
                            positionMetaField = MetaQueries.getInstance()
                                    .getPersonMetaField(speaker.getID(), config.getSecondId());
                        }
                    }

                    if (organizationMetaField != null && Utils.hasContent(organizationMetaField.getDataValue())) {
                        mrtv_organisation.setText(organizationMetaField.getDataValue());
                        mrtv_organisation.setTextColor(mColors.getFontColor());
                        // The accessibility text joins the name with any organization and
                        // position, separated by commas.
                        accessibilityText += ", " + organizationMetaField.getDataValue();
                    } else {
                        speakerLayout.findViewById(R.id.organization)
                                .setVisibility(View.GONE);
                    }
                    if (positionMetaField != null && Utils.hasContent(positionMetaField.getDataValue())) {
                        mrtv_position.setText(positionMetaField.getDataValue());
                        mrtv_position.setTextColor(mColors.getFontColor());
                        accessibilityText += ", " + positionMetaField.getDataValue();
                    } else {
                        speakerLayout.findViewById(R.id.position)
                                .setVisibility(View.GONE);
                    }

                    // Compared with the full speaker list size, so the divider is hidden on the
                    // row of the last list entry when that speaker is shown.
                    if (i == mBlock.getEvent()
                            .getEventsHaveSpeakersList()
                            .size() - 1) {
                        speakerLayout.findViewById(R.id.divider)
                                .setVisibility(View.GONE);
                    }

                    speakerLayout.setContentDescription(accessibilityText);

                    speakerLayout.setOnClickListener(view -> mViewController.changeFragment(new PersonsDetailsFragment(speaker.getID()), true, true, false));

                    AccessibilityHelper.Companion.setViewButtonRole(speakerLayout);
                    ll_speakerLayout.addView(speakerLayout);
                }
            }

            // On tablets the speaker panel is shown and placed into the shorter column.
            if (Utils.isTablet(mActivity)) {
                final RelativeLayout speakerDetail = (RelativeLayout) mLayout.findViewById(R.id.speakerDetail);
                speakerDetail.setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.speakerLayout)
                        .setBackgroundColor(mColors.getLighterBackgroundColor());
                addLeftOrRight(speakerDetail);
            }

        } else {
            ll_speakerLayout.setVisibility(View.GONE);
            mLayout.findViewById(R.id.speakerLabel)
                    .setVisibility(View.GONE);
            if (!Utils.isTablet(mActivity)) {
                mLayout.findViewById(R.id.speakerDivider)
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps each child block in EventData and lets SubSessionHelper build the rows; the section is
     * shown only when at least one row was produced.
     */
    private void addSubsessions() {
        LinearLayout sub_sessionLayout = (LinearLayout) mLayout.findViewById(R.id.subsessionLayout);
        MeaRegularTextView mrtv_subsessionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.subsessionLabel);

        mrtv_subsessionLabel.setText(L.get(LKey.ED_LBL_SUBSESSION));
        mrtv_subsessionLabel.setTextColor(mColors.getLighterFontColor());
        mrtv_subsessionLabel.setBackgroundColor(mColors.getBackgroundColor());

        sub_sessionLayout.removeAllViews();

        List<Block> blocks = BlockQueries.getInstance()
                .getAllChildsForBlockId(mBlock.getId());
        List<EventData> eventDataList = new ArrayList<>();

        for (Block block : blocks) {
            eventDataList.add(new EventData(block.getDay(), block, block.getEvent(), block.getInPlaner()) {
                @Override public String initSearchTerm() {
                    return null;
                }
            });
        }

        // The current block id is passed along with the child list.
        SubSessionHelper.generateSubSessionViewList(eventDataList, sub_sessionLayout, mBlock.getId());

        if (sub_sessionLayout.getChildCount() > 0) {
            if (Utils.isTablet(mActivity)) {
                final RelativeLayout subsessionDetail = (RelativeLayout) mLayout.findViewById(R.id.subsessionDetail);

                subsessionDetail.setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.subsessionLayout)
                        .setBackgroundColor(mColors.getLighterBackgroundColor());
                addLeftOrRight(subsessionDetail);
            }
        } else {
            sub_sessionLayout.setVisibility(View.GONE);
            mLayout.findViewById(R.id.subsessionLabel)
                    .setVisibility(View.GONE);
            if (!Utils.isTablet(mActivity)) {
                mLayout.findViewById(R.id.subsessionDivider)
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tablet counterpart of addTabNavigation: description, files and note are separate panels,
     * each placed into the shorter column, with no tab switching.
     */
    private void addViewFromTabNavigationOnTablet() {

        final MeaRegularTextView mrtv_descriptionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.descriptionLabel);
        // The tablet layout must hold a MeaRegularTextView under descriptionValue, because this
        // cast differs from the expandable view used on phones.
        final MeaRegularTextView mrtv_descriptionValue = (MeaRegularTextView) mLayout.findViewById(R.id.descriptionValue);
        final RelativeLayout rl_descriptionDetail = (RelativeLayout) mLayout.findViewById(R.id.descriptionDetail);

        final List<Document> documents = DocumentQueries.getInstance()
                .getDocumentsListByEventId(mEvent.getId());
        final MeaRegularTextView mrtv_filesLabel = (MeaRegularTextView) mLayout.findViewById(R.id.filesLabel);
        final LinearLayout ll_filesContainer = (LinearLayout) mLayout.findViewById(R.id.filesContainer);
        final RelativeLayout rl_filesDetail = (RelativeLayout) mLayout.findViewById(R.id.filesDetail);

        final LinearLayout ll_notesContainer = (LinearLayout) mLayout.findViewById(R.id.notesContainer);

        boolean hasDescription = !mBlock.getEvent()
                .getDesc()
                .isEmpty();
        boolean hasDocuments;

        if (documents.size() > 0) {
            hasDocuments = true;
        } else {
            hasDocuments = false;
        }


        //When no description is available, the layout must not be shown
        if (hasDescription) {
            mrtv_descriptionLabel.setText(L.get(LKey.ED_LBL_DESCRIPTION));
            mrtv_descriptionLabel.setTextColor(mColors.getLighterFontColor());

            mrtv_descriptionValue.setText(Utils.prepareContent(mBlock.getEvent()
                    .getDesc()));
            mrtv_descriptionValue.setBackgroundColor(mColors.getLighterBackgroundColor());
            mrtv_descriptionValue.setLinkTextColor(mColors.getCorporateLinkColor());
            mrtv_descriptionValue.setMovementMethod(new LinkToWebView(getFragmentManager(), "Event: " + mEvent.getId(), "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));

            rl_descriptionDetail.setVisibility(View.VISIBLE);
            addLeftOrRight(rl_descriptionDetail);
        }

        // Files
        //When no document is available, the layout must not be shown
        if (hasDocuments) {
            mrtv_filesLabel.setText(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
            mrtv_filesLabel.setTextColor(mColors.getLighterFontColor());
            mrtv_filesLabel.setBackgroundColor(mColors.getBackgroundColor());
            ll_filesContainer.setBackgroundColor(mColors.getLighterBackgroundColor());

            // Cleared before filling so a rebuild from updateNoteViews does not duplicate rows.
            ll_filesContainer.removeAllViews();

            for (int i = 0; i < documents.size(); i++) {
                final Document current = documents.get(i);
                View fileLayout = mActivity.getLayoutInflater()
                        .inflate(R.layout.event_detail_file, ll_filesContainer, false);

                MeaIcoMoonTextView itv_fileIcon = (MeaIcoMoonTextView) fileLayout.findViewById(R.id.fileIcon);
                MeaRegularTextView mrtv_fileName = (MeaRegularTextView) fileLayout.findViewById(R.id.fileName);
                MeaRegularTextView mrtv_fileDetails = (MeaRegularTextView) fileLayout.findViewById(R.id.fileDetails);

                itv_fileIcon.setText("\ue99d");
                itv_fileIcon.setTextColor(mColors.getCorporateLinkColor());
                mrtv_fileName.setTextColor(mColors.getFontColor());
                mrtv_fileName.setTypeface(TypeFaces.bold);
                mrtv_fileName.setText(current.getDocument_name());
                mrtv_fileDetails.setTextColor(mColors.getFontColor());
                float sizeInMb;
                // Same size rule as on phones: below 1 MB in whole KB, otherwise MB with one
                // decimal.
                sizeInMb = (current.getDocument_size() / 1000f / 1000f);
                if (sizeInMb < 1) {
                    mrtv_fileDetails.setText(Math.round(current.getDocument_size() / 1000f) + " KB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                } else {
                    mrtv_fileDetails.setText(String.format("%.1f", sizeInMb) + " MB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                }
                if (i == documents.size() - 1) {
                    fileLayout.findViewById(R.id.divider)
                            .setVisibility(View.GONE);
                }

                fileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mViewController.changeFragment(CachedPdfFragment.newInstance(current.getId(),""), true, true, false);
                    }
                });
                ll_filesContainer.addView(fileLayout);
            }

            rl_filesDetail.setVisibility(View.VISIBLE);
            // The files panel is placed only after its rows were added, so the measured height
            // includes them.
            addLeftOrRight(rl_filesDetail);
        }

        // Notes container is only shown when a note exists
        if (!mEvent.getNotes() || mEvent.getNote() == null || mEvent.getNote()
                .getDeleted()) {
            ll_notesContainer.setVisibility(View.GONE);
        } else {
            ll_notesContainer.setVisibility(View.VISIBLE);
        }
        ll_notesContainer.setBackgroundColor(mColors.getLighterBackgroundColor());

        // Notes
        if (Utils.isTablet(mActivity)) {
            MeaRegularTextView mrtv_noteLabel = (MeaRegularTextView) mLayout.findViewById(R.id.noteLabel);
            mrtv_noteLabel.setText(L.get(LKey.ED_LBL_NOTES));
            mrtv_noteLabel.setTextColor(mColors.getLighterFontColor());
            mrtv_noteLabel.setBackgroundColor(mColors.getBackgroundColor());
        }


        // Filled when a note exists and is not deleted.
        if (mEvent.getNote() != null && !mEvent.getNote()
                .getDeleted()) {
            mLayout.findViewById(R.id.eventInfoLayout)
                    .setVisibility(View.VISIBLE);
            final Note note = mEvent.getNote();

            TextView eventName = (TextView) ll_notesContainer.findViewById(R.id.eventName);
            eventName.setText(mEvent.getName());
            eventName.setTextColor(mColors.getLighterFontColor());
            eventName.setTypeface(TypeFaces.bold);
            TextView noteDate = (TextView) ll_notesContainer.findViewById(R.id.noteDate);
            String noteDateString;
            try {
                Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                String date_format = GlobalPreferences.getInstance().getDateFormat();
                if (date_format.equals("DMY")) {
                    // Same date rule as the phone notes tab; a parse failure shows the exception
                    // message.
                    SimpleDateFormat dateFormat = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", locale);
                    noteDateString = dateFormat.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                } else {
                    SimpleDateFormat dateFormat = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", locale);
                    noteDateString = dateFormat.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                }

            } catch (ParseException e) {
                Log.ex(e);
                noteDateString = e.getMessage();
            }
            noteDate.setText(noteDateString);
            noteDate.setTextColor(mColors.getLighterFontColor());
            MeaIcoMoonTextView editNote = (MeaIcoMoonTextView) ll_notesContainer.findViewById(R.id.editNote);
            MeaIcoMoonTextView shareNote = (MeaIcoMoonTextView) ll_notesContainer.findViewById(R.id.shareNote);
            MeaIcoMoonTextView deleteNote = (MeaIcoMoonTextView) ll_notesContainer.findViewById(R.id.deleteNote);

            shareNote.setTextColor(mColors.getCorporateLinkColor());
            shareNote.setVisibility(View.VISIBLE);
            deleteNote.setTextColor(mColors.getCorporateLinkColor());
            deleteNote.setVisibility(View.VISIBLE);
            editNote.setTextColor(mColors.getCorporateLinkColor());
            editNote.setVisibility(View.VISIBLE);

            editNote.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    addOverlay();

                    NoteFragment noteFragment = new NoteFragment(mEvent.getId());

                    noteFragment.setOnDismissListener(noteDismissListener);

                    mViewController.addFragment(noteFragment, true, true, true);
                }
            });

            shareNote.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    NoteExporter.INSTANCE.sendNote(mEvent.getNote());
                }
            });

            deleteNote.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance()
                            .getCurrentActivity());
                    builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
                    builder.setMessage(L.get(LKey.ALERT_MSG_CONFIRM_DELETE))
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // After deletion the user data is synced and updateNoteViews
                                    // rebuilds the tablet panels.
                                    NoteFragment.deleteNote(mEvent);
                                    UserDataController.INSTANCE.syncUserData();
                                    updateNoteViews();
                                }
                            })
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    builder.create()
                            .show();
                }
            });


            MeaRegularTextView noteContent = (MeaRegularTextView) mLayout.findViewById(R.id.noteContent);
            noteContent.setText(Utils.prepareContent(note.getText()));
            noteContent.setTextColor(mColors.getFontColor());
            noteContent.setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.noteContentDivider)
                    .setVisibility(View.VISIBLE);

            ll_notesContainer.setVisibility(View.VISIBLE);
            // The notes panel is placed last among the tab panels.
            addLeftOrRight(ll_notesContainer);
        }

    }

    /**
     * Waits for a global layout so the panel has a height, then moves it from its parent into the
     * shorter column and adds its height to that column's total.
     */
    private void addLeftOrRight(final View view) {
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        // The listener is removed only after the view has been measured with a
                        // height above zero.
                        if (view.getViewTreeObserver()
                                .isAlive() && view.getHeight() > 0)
                            view.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        // moves the view into the column that is currently shorter
                        LinearLayout leftContainer = (LinearLayout) mLayout.findViewById(R.id.leftContainer);
                        LinearLayout rightContainer = (LinearLayout) mLayout.findViewById(R.id.rightContainer);
                        // The left column fills first while empty; after that ties go right, e.g.
                        // heights 300, 200 and 100 give left 300, right 200 and then right 300,
                        // and a fourth panel also goes right.
                        if (mLeftHeight != 0 && mLeftHeight >= mRightHeight) {
                            mRightHeight = mRightHeight + view.getHeight();
                            ((ViewGroup) view.getParent()).removeView(view);
                            rightContainer.addView(view);
                        } else {
                            mLeftHeight = mLeftHeight + view.getHeight();
                            ((ViewGroup) view.getParent()).removeView(view);
                            leftContainer.addView(view);
                        }
                    }
                });
    }

    /**
     * The note dismiss listener is dropped when the fragment pauses; onStart creates a new one.
     */
    @Override public void onPause() {
        noteDismissListener = null;
        super.onPause();
    }

    /**
     * Unregisters from the notification controller when it was set, so a pending retry prompt no
     * longer reaches this fragment.
     */
    @Override public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        noteDismissListener = null;
        if (mNotificationController != null) {
            mNotificationController.removeNotificationButtonListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Adds a full-size, translucent layer to the root, which must be a LinearLayout; the empty
     * click listener consumes taps on the overlay.
     */
    private void addOverlay() {
        overlay = new RelativeLayout(mLayout.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setTag("EventDetailOverlay");
        overlay.setLayoutParams(params);
        overlay.setBackgroundColor(Color.parseColor("#40000000"));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {

            }
        });

        ((LinearLayout) mLayout).addView(overlay);
    }

    /**
     * Removes the overlay stored by the last addOverlay call, then restores the back button and
     * the status bar colour.
     */
    private void removeOverlay() {
        ((LinearLayout) mLayout).removeView(overlay);
        enableBackButton();
        coloringStatusBar();
    }

    /**
     * Reloads the event and its note from the database before checking the view state, so the data
     * is fresh even when no views are rebuilt.
     */
    private void updateNoteViews() {
        Log.e(TAG, "### updateNoteViews");
        mEvent.refresh();

        if (mEvent.getNote() != null) {
            mEvent.getNote()
                    .refresh();
        }

        if (!isValidViewState) {
            return;
        }

        // Rating changes are blocked while the sections are rebuilt and allowed again at the end.
        validStateForRatingListenerToWork = false;

        getExportView();
        // The export icon is tinted in the corporate contrast colour again.
        getExportView().getDrawable()
                .setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
        addActionBar();
        if (!Utils.isTablet(mActivity)) {
            addTabNavigation();
        } else {
            // On tablets every panel is distributed anew, so the column heights start from zero
            // and feedback, speakers and sub-sessions are rebuilt as well.
            mLeftHeight = 0;
            mRightHeight = 0;
            mLayout.findViewById(R.id.columnLayout)
                    .setBackgroundColor(mColors.getBackgroundColor());
            addViewFromTabNavigationOnTablet();
            addFeedback();
            addSpeaker();
            addSubsessions();
        }

        validStateForRatingListenerToWork = true;
    }

    /**
     * Saves both ids so onActivityCreated can reload the event and block after a restore.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("eventID", mEvent.getId());
        outState.putLong("blockID", mBlock.getId());
    }

    /**
     * Repeats the constructor's loading when restoring from saved state: event, block, sibling
     * blocks, votings, walls, quizzes and the time flags.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mEventID = savedInstanceState.getLong("eventID");
            mEvent = mDaoSession.getEventDao().load(mEventID);
            mBlock = mDaoSession.getBlockDao().load(savedInstanceState.getLong("blockID"));

            mBlocksWithSameEvent = mDaoSession.getBlockDao().queryBuilder().where(BlockDao.Properties.Event_id.eq(mEventID)).orderAsc(BlockDao.Properties.StartUnix).list();
            mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveVotingsDao.Properties.Voting_position).list();
            mListEventsHaveWalls = mDaoSession.getEventsHaveWallsDao().queryBuilder().where(EventsHaveWallsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveWallsDao.Properties.Position).list();
            List<EventsHaveQuiz> eventsHaveQuizList = mDaoSession.getEventsHaveQuizDao().queryBuilder().where(EventsHaveQuizDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveQuizDao.Properties.Position).list();

            if (eventsHaveQuizList.size() > 0) {
                List<Long> quizIdList = new ArrayList<>();
                for (EventsHaveQuiz eventsHaveQuiz : eventsHaveQuizList
                        ) {
                    quizIdList.add(eventsHaveQuiz.getQuiz_id());
                }
                mListEventsHaveQuiz = QuizQueries.getInstance().getQuizList(quizIdList);
            }

            try {
                Date startTime = Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getStart());
                Date end;
                if (!Utils.hasContent(mBlock.getEnd())) {
                    // A missing end is again treated as 24:00:00 of the block's day.
                    end = Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " 24:00:00");
                } else {
                    end = Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getEnd());
                }

                int isInTime = Utils.isInTime(startTime, end);
                switch (isInTime) {
                    case 1:
                        isRunning = true;
                        break;
                    case 2:
                        isUpcoming = true;
                        break;
                    case 0:
                        isPast = true;
                        break;
                    case -1:
                        Log.e(TAG, "error while isInTime from Utils");
                        break;
                }
            } catch (ParseException e) {
                Log.ex(e);
            }
        }
    }

    /**
     * True means the user may proceed: booking disabled, or the block booked with type contingent,
     * unlimited or closed; e.g. an unbooked "unlimited" block returns false and the booking dialog
     * is shown.
     */
    private boolean needBookingForInteraction() {
        return ((mBlock.getBooking().equals("contingent") || mBlock.getBooking().equals("unlimited") || mBlock.getBooking().equals("closed")) && mBlock.getIsBooked()) || mBlock.getBooking().equals("disabled");
    }

    /**
     * Configures the shared dialog helper with title, message and an OK button, then creates and
     * shows the dialog.
     */
    private void showNeedBookingDialog() {

        MeaDialogHelper.get().setTitle(L.get(LKey.ALERT_TITLE_ADVICE)).setMessage(L.get(LKey.ED_LBL_BOOKING_NEEDED)).setNegativeButton(L.get(LKey.GENERAL_BTN_OK));
        MeaDialogHelper.createDialog(null).show();
    }

    /**
     * mutate() gives the icon its own drawable state, so the grey tint does not reach other views
     * using the same drawable.
     */
    private void setupAverageRatingViews() {
        LinearLayout averageFeedbackLayout = mLayout.findViewById(R.id.averageFeedbackLayout);
        MeaRegularTextView averageRatingText = averageFeedbackLayout.findViewById(R.id.averageRatingText);
        MeaRegularTextView averageRating = averageFeedbackLayout.findViewById(R.id.averageRating);
        MeaIconImageView averageRatingIcon = averageFeedbackLayout.findViewById(R.id.averageRatingIcon);

        averageFeedbackLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        averageRatingText.setText(L.get(LKey.ED_LBL_AVERAGE_RATING));
        averageRatingText.setTextColor(mColors.getLighterFontColor());
        averageRating.setTextColor(mColors.getLighterFontColor());

        averageRatingIcon.getDrawable().mutate().setColorFilter(mColors.getLighterFontColor(),PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Only runs with a current convention; a missing average or a failed request hides the average
     * area, anything else shows it.
     */
    private void loadAverageRating() {
        if (currentConvention != null) {
            EventRatingController.INSTANCE.getEventRating(
                    currentConvention,
                    mEventID,
                    response -> {
                        if (response.getAverage() == null) {
                            hideAverageRatingLayout();
                        } else {
                            setAverageRating(response.getAverage());
                        }

                        return null;
                    },
                    integer -> {
                        hideAverageRatingLayout();
                        return null;
                    });
        }
    }

    /**
     * Zero shows the not-yet-rated text without an icon; otherwise the value is followed by " /
     * 5", e.g. 4.5 gives 4.5 / 5.
     */
    private void setAverageRating(Float rating) {
        LinearLayout averageLayout = mLayout.findViewById(R.id.averageFeedbackLayout);
        MeaRegularTextView averageRating = averageLayout.findViewById(R.id.averageRating);
        MeaIconImageView averageRatingIcon = averageLayout.findViewById(R.id.averageRatingIcon);

        if (rating == 0) {
            averageRating.setText(L.get(LKey.ED_LBL_NOT_YET_RATED));
            averageRatingIcon.setVisibility(View.GONE);
        } else {
            averageRating.setText(String.format(Locale.getDefault(), rating.toString()) + " / 5");
            averageRatingIcon.setVisibility(View.VISIBLE);
        }

        averageLayout.setVisibility(View.VISIBLE);
    }

    private void hideAverageRatingLayout() {
        ((LinearLayout) mLayout.findViewById(R.id.averageFeedbackLayout)).setVisibility(View.GONE);
    }

    @Override public String getName() {
        return null;
    }

    @Override public void setName(String mName) {

    }

    public void setComingFromListTrue() {

    }

    public void setComingFromMySchedule() {

    }

    /**
     * Returning true for a single tap up makes GestureDetector.onTouchEvent return true for that
     * event, which colorRoundActionButton treats as a click.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
