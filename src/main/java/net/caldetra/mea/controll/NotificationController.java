/*
 * Shows in-app notification bars on top of the current activity or an open modal, through two
 * singletons. The default instance slides a bar in, hides it on its own after a delay, lets it be
 * swiped away and expands it on tap; the big mode instance centers a bar over a full-size overlay
 * and keeps it up until a button or reset closes it. Callers fill the notification data through
 * first-write-wins setters and then call show(), which inflates the layout on the UI thread,
 * measures the text after the first layout pass and hands over to updateView() for type-specific
 * content, buttons and gestures. The close paths (hide animation, swipes, buttons, force close,
 * reset) clear the data with releaseNotificationData(), drop the isShowing flag and notify the
 * one-shot view callback, removing the view when one is attached. Static isShowing, forceClose and
 * reset methods address the two instances by view type, and a static modal flag shared by both
 * decides which container a bar is added to.
 */
package net.caldetra.mea.controll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.interfaces.EnteringConventionCallback;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.interfaces.NotificationReceiveNotifier;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.EnterConventionHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.MeaVibrator;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.MeaScrollView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.json.JSONObject;

public class NotificationController implements ModalListener {

    /**
     * Duration in milliseconds of the slide animation; the auto-hide replays the same animation
     * object, so showing and hiding take equally long.
     */
    private static int ANIMATION_TIME = 700;
    /**
     * Milliseconds between the start of the slide-in and the auto-hide; the delay is posted from
     * onAnimationStart, so with a 700 ms slide the bar rests fully visible for about 4700 ms
     * before it starts to leave.
     */
    private static int MAX_DISPLAY_TIME = 5400;
    /**
     * Log tag for the static methods, which cannot use the instance TAG with its view type suffix.
     */
    private static final String OriginTAG = "NotificationController";
    private String TAG = NotificationController.class.getSimpleName();
    private NotificationConst.eNotificationType mType;
    /**
     * Rendered line count of the message, measured after the first layout pass; above 3 the
     * default bar becomes expandable by tap or downward swipe, and in big mode it decides between
     * padding the text and moving the divider.
     */
    private int mLineCount;
    private RelativeLayout mNotificationLayout;
    /**
     * Data of the pending or displayed notification, filled by the first-write-wins setters and
     * cleared by releaseNotificationData(); updateView() rewrites mText in place with HTML markup
     * for the type, so it holds formatted text while the bar is up.
     */
    private String mDeepLink, mTimestamp, mPartnerID, mText, mTitle, mImagePath, mKey;
    private Long mNotificationID;
    private String mPositiveButtonText, mNegativeButtonText;
    private Notifications mNotificationRef;
    private INotification.INotificationOperation mOperationCallBack;
    private INotification.INotificationView mViewCallback;
    /**
     * Y position of the laid-out bar, captured in the global layout callbacks and reused as the
     * vertical target of the sideways swipe-out so the bar moves only horizontally.
     */
    private float mYPosition = 0.0f;
    /**
     * Per-instance display flag, set by show() before the view exists and cleared by the close
     * paths; reads go through the synchronized isShowing().
     */
    private volatile boolean isShowing = false;
    private volatile List<INotification.INotificationOperation> mNotificationOperationListeners = new ArrayList<>();
    private volatile List<INotification.INotificationView> mNotificationViewListener = new ArrayList<>();
    private volatile List<INotification.INotificationButton> mNotificationButtonListener = new ArrayList<>();
    /**
     * mBlockAll makes show() refuse every type; mBigMode is fixed by the constructor and selects
     * the centered, button-driven layout instead of the animated bar.
     */
    private boolean mBlockAll = false, mBigMode;
    private List<NotificationReceiveNotifier> mNotifierList = new ArrayList<>();
    /**
     * Container the bar is added to: the current modal's view while a modal is open, otherwise the
     * activity view with id mainView; nulled again by the hide animation and the sideways swipes.
     */
    private ViewGroup mMainContentView;
    private NotificationConst.NotificationViewType mViewType;
    private MeaHandler mAutoHideHandler;
    private Runnable mAutoHideRunnable;
    private Runnable mForceCloseRunnable;
    /**
     * Measured bar width; the sideways swipes animate x to this value or its negative, moving the
     * bar by about its own width.
     */
    private int mNotificationWidth;
    /**
     * Static, so both instances share it: set while ViewController reports an open modal and read
     * in show() to add the bar to the modal's view instead of the activity.
     */
    private static boolean isModal = false;

    /**
     * Full-size layer added to the container before the big mode bar, so it sits underneath it;
     * its empty click listener consumes taps so views below cannot be pressed while the bar is up.
     */
    private RelativeLayout mOverlay;

    @Override
    public void onModalIsReady() {
        isModal = true;
    }

    /**
     * Closing a modal removes any bar of either instance at once, because a bar may have been
     * attached to the modal's view.
     */
    @Override
    public void onModalIsClosed() {
        isModal = false;
        reset(NotificationConst.NotificationViewType.Both);
    }

    /**
     * Turns raw touches on the bar into taps, double taps, long presses and four-way flings
     * through a GestureDetector; the empty hook methods at the end are overridden by the anonymous
     * subclass in updateView().
     */
    private class OnSwipeTouchListener implements View.OnTouchListener {

        private GestureDetector gestureDetector;

        private OnSwipeTouchListener(Context c) {
            gestureDetector = new GestureDetector(c, new GestureListener());
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            return gestureDetector.onTouchEvent(motionEvent);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            /**
             * Claiming the down event makes onTouch return true for it, so the view keeps
             * receiving the rest of the gesture; without it no fling or tap would be detected.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleClick();
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onLongClick();
                super.onLongPress(e);
            }

            /**
             * The dominant axis decides the direction, and a fling counts only if it moves more
             * than 100 pixels along that axis at more than 100 pixels per second. Example: dx
             * -250, dy 40, velocityX -900 is a left swipe; dx 60 is ignored at any speed.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    } else {
                        if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffY > 0) {
                                // && binds tighter than ||, so a downward swipe expands the bar
                                // like a tap either when the text has more than three lines and is
                                // still collapsed, or always for SWITCH_CONVENTION. Example:
                                // mLineCount 5, collapsed, goes to onClick; mLineCount 2 on a PUSH
                                // goes to onSwipeDown, which does nothing beyond the default hook.
                                if (mLineCount > 3 && mNotificationLayout.findViewById(R.id.notificationMoreLayout).getVisibility() == View.GONE || mType == NotificationConst.eNotificationType.SWITCH_CONVENTION) {
                                    onClick();
                                } else {
                                    onSwipeDown();
                                }
                            } else {
                                onSwipeUp();
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any exception, such as a null layout after the bar closed, is only logged so
                    // a late fling does not break touch dispatch.
                    Log.ex(exception);
                }
                // The fling is reported as unconsumed; the swipe actions themselves already ran
                // above.
                return false;
            }
        }

        /**
         * Hooks with empty bodies; the subclass in updateView() supplies the behavior and calls
         * super.
         */
        public void onClick() {

        }

        public void onDoubleClick() {

        }

        public void onLongClick() {

        }

        public void onSwipeRight() {

        }

        public void onSwipeLeft() {

        }

        public void onSwipeUp() {

        }

        public void onSwipeDown() {

        }
    }

    /**
     * One lazily built instance per view type; volatile so the double-checked locking in the
     * getters publishes a fully constructed object.
     */
    private static volatile NotificationController sInstance;
    private static volatile NotificationController sBigModeInstance;

    /**
     * Builds the default animated bar; both constructors set the view type before init(), which
     * needs it.
     */
    private NotificationController() {
        this.mViewType = NotificationConst.NotificationViewType.Default;
        this.mBigMode = false;
        init();
    }

    /**
     * The argument only selects this overload; its value is not read.
     */
    private NotificationController(boolean big) {
        this.mViewType = NotificationConst.NotificationViewType.BigMode;
        this.mBigMode = true;
        init();
    }

    /**
     * Returns the default instance of NotificationController.
     * To generate new instances, use method reCreateInstances().
     */
    public static NotificationController getInstance() {
        //return an existing Instance or build a new one
        if (sInstance == null) {
            // Double-checked locking: the unsynchronized check keeps later calls cheap, and the
            // second check inside the class lock stops two threads from each building an instance.
            synchronized (NotificationController.class) {
                if (sInstance == null) {
                    sInstance = new NotificationController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Same lazy singleton pattern as getInstance(), for the big mode instance, which keeps its own
     * data, listeners and blocked types.
     */
    public static NotificationController getBigModeInstance() {
        //return an existing Instance or build a new one
        if (sBigModeInstance == null) {
            synchronized (NotificationController.class) {
                if (sBigModeInstance == null) {
                    sBigModeInstance = new NotificationController(true);
                }
            }
        }
        return sBigModeInstance;
    }

    /**
     * Registers the instance as modal listener and prepares the auto-hide machinery; the TAG
     * suffix comes from the view type, so the default instance logs as
     * NotificationController-Default.
     */
    private void init() {
        ViewController.getInstance().addModalListener(this);
        TAG = TAG + "-" + this.mViewType.name();
        mBlockedNotificationsTypes = new ArrayList<>();
        mAutoHideHandler = new MeaHandler();
        // Auto-hide step, posted MAX_DISPLAY_TIME after the slide-in starts: it replays animTopIn
        // with a ReverseInterpolator, and the animation listener in updateView() recognizes that
        // interpolator to remove the bar at the end. It does nothing while the more layout is
        // expanded, so an opened bar stays until the user closes it.
        mAutoHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (mNotificationLayout != null) {
                    // skip the hide animation while the more layout is expanded
                    if (mNotificationLayout.findViewById(R.id.notificationMoreLayout).getVisibility() == View.GONE) {
                        if (animTopIn != null && isShowing()) {
                            animTopIn.setInterpolator(new Utils.ReverseInterpolator());
                            mNotificationLayout.startAnimation(animTopIn);
                        }
                    }
                }
            }
        };
        // Closing on request also closes an expanded bar, which the auto-hide leaves open, and big
        // mode, which has no hide animation.
        mForceCloseRunnable = new Runnable() {
            @Override
            public void run() {
                // Big mode has no animation listener, so the current big mode singleton is removed
                // at once through the static reset; the default bar collapses its more layout
                // first so the auto-hide check lets the hide animation run.
                if (mBigMode) {
                    resetBigModeInstance();
                } else if (mNotificationLayout != null) {
                    mNotificationLayout.findViewById(R.id.notificationMoreLayout).setVisibility(View.GONE);
                    mAutoHideRunnable.run();
                }
            }
        };
    }

    /**
     * Replaces both singletons with fresh instances; each runs init() and so registers itself as
     * modal listener, and the static methods address only the new ones afterwards.
     */
    public static void reCreateInstances() {
        sInstance = new NotificationController();
        sBigModeInstance = new NotificationController(true);
    }

    /**
     * Shows the notification built with the setters.
     *
     * @return false if another notification is displaying or the type is blocked
     */
    public boolean show() {
        // A second show() while one is up does not queue anything: listeners get
        // onNotificationViewAlreadyInUse, the flag stays set and the caller has to try again
        // later.
        if (isShowing()) {
            Log.w(TAG, "Cannot show notification, there's another notification currently displaying - " + this.mViewType);
            informViewListener(false, true);
            return false;
        }
        // The flag is set before the blocked-type check, so show() must be followed by a close
        // path; a blocked call clears it again and returns false.
        this.isShowing = true;
        // Listeners hear onNotificationOpened here, before the view is inflated; the slide-in
        // start reports it again for the default bar, and big mode reports it again in
        // updateView().
        informViewListener(true, false);
        Log.d(TAG, "show " + mType.name());
        // Blocking is checked per instance: mBlockAll overrides the per-type list, and a type
        // blocked on the default instance can still show in big mode.
        if (!mBlockedNotificationsTypes.contains(mType) && !mBlockAll) {
            Activity activity = Controller.getInstance().getCurrentActivity();
            // View work is posted to the UI thread, so show() returns true before the bar exists;
            // callers learn the outcome through the view listeners.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The static modal flag can outlive its modal: if ViewController has no
                    // current modal the flag is cleared, and if the modal's view is null the
                    // activity's mainView is used instead.
                    if (isModal) {
                        if (ViewController.getCurrentModal() == null) {
                            isModal = false;
                        } else {
                            mMainContentView = (ViewGroup) ViewController.getCurrentModal().getView();
                            Log.w(TAG, "!!! Modal mainview " + mMainContentView);
                        }
                    }
                    if (!isModal || mMainContentView == null) {
                        if (isModal) {
                            Log.e(TAG, "overwrite null mainview with non modal mainview");
                        }
                        mMainContentView = (ViewGroup) activity.findViewById(R.id.mainView);
                    }
                    // Inflating against the container without attaching gives layout params of the
                    // container's type, which the big mode check below relies on; a container that
                    // is not a RelativeLayout makes big mode give up and reset.
                    mNotificationLayout = (RelativeLayout) Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.notificationbar, mMainContentView, false);
                    // The view type name as tag lets updateCurrent() and the default bar's z-order
                    // code find this bar inside the shared container.
                    mNotificationLayout.setTag(mViewType.name());
                    if (mBigMode) {
                        if (!(mNotificationLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                            Log.e(TAG, "notification bigmode in modal on none relative layout");
                            resetBigModeInstance();
                            return;
                        }
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNotificationLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        mNotificationLayout.setLayoutParams(layoutParams);
                        // The overlay is added before the bar, so the bar draws above it.
                        mOverlay = new RelativeLayout(mMainContentView.getContext());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mOverlay.setTag("NotificationOverlay");
                        mOverlay.setLayoutParams(params);
                        mOverlay.setBackgroundColor(Color.parseColor("#40000000"));
                        mOverlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        mMainContentView.addView(mOverlay);
                    }
                    // Text size is only known after layout, so measuring waits for the first
                    // global layout, removes the listener so it runs once, and only then calls
                    // updateView(); before layout the text view reports no lines.
                    mNotificationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mNotificationLayout.getVisibility() == View.GONE) {
                                return;
                            }
                            mNotificationWidth = mNotificationLayout.getWidth();
                            MeaRegularTextView textView = mNotificationLayout.findViewById(R.id.notificationText);
                            // Measured with the raw message wrapped in bold, before updateView()
                            // adds the type-specific markup.
                            textView.setText(Utils.prepareContent("<b>" + mText + "</b>"));
                            mLineCount = textView.getLineCount();
                            // CHAT gets a name line prepended later in updateView(), so one line
                            // is added here; SWITCH_CONVENTION is counted one higher too. Example:
                            // a chat message measuring 3 lines counts as 4, so the default bar
                            // shows the drop-down arrow.
                            if (mType == NotificationConst.eNotificationType.CHAT || mType == NotificationConst.eNotificationType.SWITCH_CONVENTION) {
                                mLineCount++;
                            }
                            if (mLineCount > 3 && !mBigMode) {
                                mNotificationLayout.findViewById(R.id.notificationDropDownArrow).setVisibility(View.VISIBLE);
                            }
                            // Big mode drops the icon's bottom margin.
                            if (mBigMode) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNotificationLayout.findViewById(R.id.notificationIconLayout).getLayoutParams();
                                layoutParams.bottomMargin = 0;
                                mNotificationLayout.findViewById(R.id.notificationIconLayout).setLayoutParams(layoutParams);
                            }

                            // Captured before updateView() starts the animation; the sideways
                            // swipes reuse it as their vertical target.
                            mYPosition = mNotificationLayout.getY();
                            mNotificationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            updateView();
                        }
                    });
                    Log.d(TAG, "add mNotificationLayout to mMainContentView");
                    mMainContentView.addView(mNotificationLayout, mNotificationLayout.getLayoutParams());
                    // Receive notifiers fire as soon as the bar is attached, before measurement
                    // and updateView() run.
                    notifyNotificationReceiveNotifierListeners();
                }
            });
            // true only means the work was posted, not that the bar is visible yet.
            return true;
        } else {
            Log.w(TAG, "is blocked");
            informViewListener(false, false);
            // The one-shot view callback hears a blocked show() as a closed notification, so a
            // caller waiting for the close is released.
            if (mViewCallback != null) {
                mViewCallback.onNotificationClosed(mViewType);
            }
        }
        return false;
    }

    /**
     * Called once per show from the global layout callback: styles the bar with the current
     * colors, formats mText per type, then wires either the animated bar (animation, gestures,
     * auto-hide) or the big mode buttons, and vibrates. Because it rewrites mText in place, a
     * second call on the same data would wrap the markup again.
     */
    private void updateView() {
        Log.d(TAG, "updateView");

        if (mNotificationLayout != null) {
            MeaMediumTextView typeText = (mNotificationLayout.findViewById(R.id.notificationTypeText));
            MeaMediumTextView timestampText = (mNotificationLayout.findViewById(R.id.notificationTimestampText));
            MeaRegularTextView text = (mNotificationLayout.findViewById(R.id.notificationText));
            RelativeLayout iconLayout = mNotificationLayout.findViewById(R.id.notificationIconLayout);
            ImageView icon = mNotificationLayout.findViewById(R.id.notificationIcon);
            LinearLayout notificationMoreLayout = mNotificationLayout.findViewById(R.id.notificationMoreLayout);
            MeaColor colorHelper = MeaColor.getInstance();
            mNotificationLayout.getBackground().setColorFilter(colorHelper.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            typeText.setTextColor(colorHelper.getLighterFontColor());
            text.setTextColor(colorHelper.getFontColor());

            timestampText.setTextColor(colorHelper.getLighterFontColor());
            // A missing timestamp, including the literal string null, hides the timestamp view.
            if (mTimestamp == null || mTimestamp.isEmpty() || mTimestamp.equals("null")) {
                timestampText.setVisibility(View.GONE);
                mTimestamp = "dummy";
            }
            timestampText.setText(mTimestamp);

            // Each case sets the label and icon and wraps mText in HTML for
            // Utils.prepareContent(); in big mode the wrapping is skipped except for SYSTEM, INFO
            // and REMINDER, which always wrap.
            switch (mType) {
                case PUSH:
                    typeText.setText(L.get(LKey.NOTIFICATION_LBL_PUSH_ONE));
                    icon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_push));
                    if (!mBigMode) {
                        mText = "<b>" + mText + "</b>";
                    }
                    break;
                case SYSTEM:
                    typeText.setText(L.get(LKey.NOTIFICATION_LBL_SYSTEM_ONE));
                    icon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_system_24dp));
                    mText = "<b>" + mText + "</b>";
                    text.setTextColor(colorHelper.getFontColor());
                    break;
                case CHAT:
                    typeText.setText(L.get(LKey.NOTIFICATION_LBL_CHAT_ONE));
                    // Without a partner the label is set but no name or picture, and the message
                    // stays unformatted.
                    if (mPartnerID == null || mPartnerID.isEmpty()) {
                        Log.e(TAG, "Called Chat-Alert without PartnerID - Use setPartner()-Methode");
                        break;
                    }
                    RoundedImageViewGlide resizableDrawable = mNotificationLayout.findViewById(R.id.notificationImage);

                    icon.setVisibility(View.GONE);
                    resizableDrawable.setVisibility(View.VISIBLE);
                    String userFirstname = "";
                    String userLastname = "";
                    // The sender name comes from the local Person record, falling back to the
                    // from_firstname and from_lastname fields of the stored notification JSON; if
                    // both fail the names stay empty and the header holds only the localized wrote
                    // label.
                    Person person = DatabaseController.getDaoSession().getPersonDao().load(mPartnerID);
                    if (person == null) {
                        try {
                            JSONObject messageJson = new JSONObject(mNotificationRef.getJson());
                            userFirstname = messageJson.getString("from_firstname");
                            userLastname = messageJson.getString("from_lastname");
                        } catch (Exception exception) {
                            Log.ex(exception);
                        }
                    } else {
                        userFirstname = person.getFirstname();
                        userLastname = person.getLastname();
                    }
                    // Only a local person with a non-empty thumbnail path gets a picture load;
                    // otherwise the request carries the profile placeholder without a path.
                    if (person != null && person.getThumbnailPath() != null && !person.getThumbnailPath().isEmpty()) {
                        MeaGlide.with(Controller.getInstance().getCurrentActivity()).load(person.getThumbnailPath()).apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(resizableDrawable);
                    } else {
                        MeaGlide.with(Controller.getInstance().getCurrentActivity()).load("").apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(resizableDrawable);
                    }
                    if (!mBigMode) {
                        mText = "<b><font color='" + colorHelper.getFontColor() + "'>" + userFirstname + " " + userLastname + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b>" + "<br/><font color='" + colorHelper.getLighterFontColor() + "'>" + mText + "</font>";
                    }
                    break;
                case NEWS:
                    typeText.setText(L.get(LKey.NOTIFICATION_LBL_NEWS_ONE));
                    // An image path replaces the type icon with the image, otherwise the news icon
                    // is used; below, a non-empty title becomes a bold first line above the
                    // message in the lighter font color.
                    if (Utils.hasContent(mImagePath)) {
                        RoundedImageViewGlide newsImageview = mNotificationLayout.findViewById(R.id.notificationImage);
                        icon.setVisibility(View.GONE);
                        newsImageview.setVisibility(View.VISIBLE);
                        Glide.with(Controller.getInstance().getCurrentActivity()).load(mImagePath).apply(new RequestOptions().dontAnimate()).into(newsImageview);
                    } else {
                        icon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_news_24dp));
                    }
                    if (!mBigMode) {
                        if (mTitle != null && !mTitle.isEmpty()) {
                            mText = "<b><font color='" + colorHelper.getFontColor() + "'>" + mTitle + "</font></b><br />" + "<font color='" + colorHelper.getLighterFontColor() + "'>" + mText + "</font>";
                        } else {
                            mText = "<b>" + mText + "</b>";
                        }
                    }
                    break;
                case SWITCH_CONVENTION:
                    typeText.setText(L.get(LKey.GENERAL_LBL_CHANGE_CONVENTION));
                    icon.setBackground(Controller.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_system_24dp));
                    if (!mBigMode) {
                        mText = "<b>" + mText + "</b>";
                    }
                    break;
                case INFO:
                    mNotificationLayout.findViewById(R.id.titleTimeLayout).setVisibility(View.GONE);
                    iconLayout.setVisibility(View.GONE);
                    // INFO hides the icon and the title and time row, and in both modes turns the
                    // title into a centered heading above the message; side margins are 40 dp on
                    // phones and 200 dp on tablets, and phones also get extra padding around the
                    // scrolling content.
                    mText = "<div style=\"text-align: center\"><h2>" + mTitle + "</h2></div>" + mText;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNotificationLayout.getLayoutParams();
                    int sideMargins;
                    if (!Utils.isTablet(mMainContentView.getContext())) {
                        sideMargins = (int) Utils.convertDpToPixel(40.0F);
                        layoutParams.setMargins(sideMargins, 0, sideMargins, 0);
                        mNotificationLayout.findViewById(R.id.notificationContentScrollView)
                                .setPadding((int) Utils.convertDpToPixel(16), (int) Utils.convertDpToPixel(13), (int) Utils
                                        .convertDpToPixel(16), (int) Utils.convertDpToPixel(20));
                    } else {
                        sideMargins = (int) Utils.convertDpToPixel(200);
                        layoutParams.setMargins(sideMargins, 0, sideMargins, 0);
                    }
                    mNotificationLayout.setLayoutParams(layoutParams);
                    break;

                case REMINDER:
                    // REMINDER sets no type label and tints its icon white; a present title
                    // becomes a bold first line as for NEWS.
                    icon.setImageDrawable(icon.getResources().getDrawable(R.drawable.reminder_filled));
                    icon.setColorFilter(icon.getResources().getColor(R.color.white));
                    if (mTitle != null && !mTitle.isEmpty()) {
                        mText = "<b><font color='" + colorHelper.getFontColor() + "'>" + mTitle + "</font></b><br />" + "<font color='" + colorHelper.getLighterFontColor() + "'>" + mText + "</font>";
                    } else {
                        mText = "<b>" + mText + "</b>";
                    }
                    break;
                default:
                    Log.e(TAG, "Type not found");
            }

            // Only blank text falls back to the title, and a null message is left as is. Wrapped
            // types already carry markup and so are never blank here; the fallback hits cases
            // without wrapping, such as PUSH in big mode or CHAT without a partner.
            if (mText != null && mText.trim().isEmpty()) {
                Log.e(TAG, "!!!!!!!  Notification with empty Message  !!!!!!!");
                if (mTitle != null && !mTitle.trim().isEmpty()) {
                    mText = mTitle;
                }
            }

            // The default bar's slide-in: the interpolator returns its input unchanged over 0..1,
            // giving linear motion, and the listener tells slide-in from hide by the
            // ReverseInterpolator set in the auto-hide step.
            if (!mBigMode) {
                animTopIn.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return Math.abs(input);
                    }
                });
                animTopIn.setDuration(ANIMATION_TIME);
                animTopIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The slide-in start makes the bar visible and clickable and schedules the
                        // auto-hide; the hide start turns off clicks so a tap during the exit does
                        // nothing.
                        if (mNotificationLayout != null) {
                            if (!(animation.getInterpolator() instanceof Utils.ReverseInterpolator)) {
                                informViewListener(true, false);
                                mNotificationLayout.setClickable(true);
                                mNotificationLayout.setVisibility(View.VISIBLE);
                                if (!mBigMode) {
                                    mAutoHideHandler.postDelayed(mAutoHideRunnable, MAX_DISPLAY_TIME);
                                }
                            } else {
                                mNotificationLayout.setClickable(false);
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only the hide run removes the bar; the end of the slide-in leaves it in
                        // place.
                        if (animation.getInterpolator() instanceof Utils.ReverseInterpolator) {
                            if (mNotificationLayout != null) {
                                mNotificationLayout.setVisibility(View.GONE);
                                mMainContentView.removeView(mNotificationLayout);
                            }
                            mMainContentView = null;
                            mNotificationLayout = null;
                            releaseNotificationData();
                            // After removal the activity's main view and then the navigation view
                            // are brought to the front and redrawn, the navigation view last.
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.mainView).bringToFront();
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.mainView).invalidate();
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.nav_view).bringToFront();
                            Controller.getInstance().getCurrentActivity().findViewById(R.id.nav_view).invalidate();
                            informViewListener(false, false);
                            // Callbacks are dropped and the one-shot view callback is told once
                            // and then cleared, so a later close path finds nothing more to
                            // report.
                            mOperationCallBack = null;
                            isShowing = false;
                            if (mViewCallback != null) {
                                mViewCallback.onNotificationClosed(mViewType);
                                mViewCallback = null;
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Gestures replace click listeners on the whole bar; each override closes over the
                // views looked up at the top of updateView().
                mNotificationLayout.setOnTouchListener(new OnSwipeTouchListener(Controller.getInstance().getCurrentActivity()) {
                    @Override
                    public void onClick() {
                        super.onClick();
                        // A tap first marks the stored notification as needing a read sync and
                        // tells the receive notifiers, before any expanding or navigation.
                        if (mNotificationID != null) {
                            Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(mNotificationID);
                            if (notification != null) {
                                notification.setRead_ts("needsync");
                                DatabaseController.getDaoSession().getNotificationsDao().update(notification);
                                notifyNotificationReceiveNotifierListeners();
                            }
                        }
                        // Tap behavior: a collapsed bar with more than three lines, and every
                        // SWITCH_CONVENTION or INFO bar, expands to full text with action buttons;
                        // any other bar with a deep link navigates and closes; a bar with neither
                        // only gets marked read. Once expanded, the auto-hide step skips this bar.
                        if (mLineCount > 3 && notificationMoreLayout.getVisibility() == View.GONE || mType == NotificationConst.eNotificationType.SWITCH_CONVENTION || mType == NotificationConst.eNotificationType.INFO) {
                            // The line limit rises to the measured count, and the bottom padding
                            // grows by 62 dp, the same value big mode uses when the text exceeds
                            // three lines.
                            text.setMaxLines(mLineCount);
                            text.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(62));
                            mNotificationLayout.findViewById(R.id.notificationDropDownArrow).setVisibility(View.GONE);
                            mNotificationLayout.findViewById(R.id.notificationMoreDivider).setVisibility(View.VISIBLE);
                            mNotificationLayout.findViewById(R.id.notificationMoreDivider).setAlpha(0.5f);
                            notificationMoreLayout.setVisibility(View.VISIBLE);
                            notificationMoreLayout.getDividerDrawable().setColorFilter(MeaColor.getInstance().getSeparatorColor(), PorterDuff.Mode.DST_ATOP);
                            MeaMediumTextView positiveButton = mNotificationLayout.findViewById(R.id.notificationOpenLinkButton);
                            MeaMediumTextView negativeButton = mNotificationLayout.findViewById(R.id.notificationCloseButton);
                            if (mType.equals(NotificationConst.eNotificationType.SWITCH_CONVENTION)) {
                                positiveButton.setText(L.get(LKey.GENERAL_LBL_CHANGE_CONVENTION));
                                positiveButton.setContentDescription(L.get(LKey.GENERAL_LBL_CHANGE_CONVENTION));
                                positiveButton.setVisibility(View.VISIBLE);
                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Before entering another convention the localized strings
                                        // and main menu are reset and the deep link is stored as
                                        // current convention; here mDeepLink carries the
                                        // convention id, so it must parse as a long.
                                        L.resetLocalization();
                                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                                            MainMenuFragment.getInstance().resetMenu();
                                            MainMenuFragment.reset();
                                        }
                                        Log.e(TAG, "entering convention " + mDeepLink);
                                        // Success or failure is reported to the operation callback
                                        // with the reference, and the bar slides up either way.
                                        EnteringConventionCallback callback = new EnteringConventionCallback() {
                                            @Override
                                            public void enteringComplete() {
                                                if (mOperationCallBack != null) {
                                                    mOperationCallBack.onNotificationConventionSwitched(true, mNotificationRef, mViewType);
                                                }
                                                onSwipeUp();
                                            }

                                            @Override
                                            public void enteringFailed() {
                                                if (mOperationCallBack != null) {
                                                    mOperationCallBack.onNotificationConventionSwitched(false, mNotificationRef, mViewType);
                                                }
                                                onSwipeUp();
                                            }
                                        };
                                        GlobalPreferences.getInstance().setCurrentConvention(mDeepLink);
                                        EnterConventionHelper.INSTANCE.enterConvention(Long.parseLong(mDeepLink), callback);
                                    }
                                });
                            } else if (Utils.hasContent(mDeepLink)) {
                                // A custom positive label wins over the localized open-link text,
                                // but the spoken description always names opening the link.
                                if (!Utils.hasContent(mPositiveButtonText)) {
                                    positiveButton.setText(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                                } else {
                                    positiveButton.setText(mPositiveButtonText);
                                }
                                positiveButton.setContentDescription(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                                positiveButton.setVisibility(View.VISIBLE);
                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mType.equals(NotificationConst.eNotificationType.NEWS)) {
                                            // For news missing locally, offline data is fetched
                                            // first and navigation plus close happen only on
                                            // success. News already present navigates and closes at once.
                                            if (NewsQueries.getInstance().getNewsById(mNotificationRef.getReference_id(), mNotificationRef.getConvention_id()) == null) {
                                                OfflineDataController.INSTANCE.fetchOfflineData(
                                                        GlobalPreferences
                                                                .getInstance()
                                                                .getCurrentConventionString(),
                                                        eLoadingType.VIEW,
                                                        (onSuccess) -> {
                                                            ViewController
                                                                    .getInstance()
                                                                    .deepLinkNavigation(mDeepLink);
                                                            // mNotificationRef is read when the fetch succeeds;
                                                            // if the bar has closed meanwhile it is null and
                                                            // forceClose returns false. A failed fetch does
                                                            // nothing, so the bar stays up until closed another
                                                            // way.
                                                            forceClose(mNotificationRef);
                                                            return null;
                                                        },
                                                        (onFailure) -> null
                                                );
                                            } else {
                                                ViewController.getInstance().deepLinkNavigation(mDeepLink);
                                                onSwipeUp();
                                            }
                                        } else {
                                            ViewController.getInstance().deepLinkNavigation(mDeepLink);
                                            onSwipeUp();
                                        }
                                    }
                                });
                            } else {
                                // Without a deep link the positive button is hidden and the close
                                // button is the only action.
                                positiveButton.setVisibility(View.GONE);
                            }
                            // The close button uses the general slide-up close.
                            negativeButton.setText(L.get(LKey.GENERAL_BTN_CLOSE));
                            negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSwipeUp();
                                }
                            });

                            AccessibilityHelper.Companion.setViewButtonRole(positiveButton);
                            AccessibilityHelper.Companion.setViewButtonRole(negativeButton);

                            ((MeaScrollView) mNotificationLayout.findViewById(R.id.notificationContentScrollView)).setEnableScrolling(true);
                        } else if (Utils.hasContent(mDeepLink)) {
                            // A short bar with a deep link skips expanding: the tap navigates and
                            // slides the bar up at once.
                            ViewController.getInstance().deepLinkNavigation(mDeepLink);
                            this.onSwipeUp();
                        }
                    }

                    @Override
                    public void onDoubleClick() {
                        super.onDoubleClick();
                    }

                    @Override
                    public void onLongClick() {
                        super.onLongClick();
                    }

                    // Sideways swipes dismiss to that side in 300 ms: the auto-hide is removed
                    // before and again at the animation start, and the end action removes the view
                    // and runs the same cleanup as the hide animation, apart from raising the main
                    // and navigation views.
                    @Override
                    public void onSwipeRight() {
                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                        }
                        super.onSwipeRight();

                        mNotificationLayout.animate().x(mNotificationWidth).y(mYPosition).setDuration(300).withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                                    mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                                }
                            }
                        }).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mNotificationLayout != null) {
                                    mNotificationLayout.setVisibility(View.GONE);
                                    mMainContentView.removeView(mNotificationLayout);
                                }
                                mMainContentView = null;
                                mNotificationLayout = null;
                                isShowing = false;
                                informViewListener(false, false);
                                releaseNotificationData();
                                mOperationCallBack = null;
                                if (mViewCallback != null) {
                                    mViewCallback.onNotificationClosed(mViewType);
                                    mViewCallback = null;
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onSwipeLeft() {
                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                        }
                        super.onSwipeLeft();
                        // Mirror of onSwipeRight with a negative target x.
                        mNotificationLayout.animate().x(-mNotificationWidth).y(mYPosition).setDuration(300).withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                                    mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                                }
                            }
                        }).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mNotificationLayout != null) {
                                    mNotificationLayout.setVisibility(View.GONE);
                                    mMainContentView.removeView(mNotificationLayout);
                                }
                                mNotificationLayout = null;
                                mMainContentView = null;
                                releaseNotificationData();
                                informViewListener(false, false);
                                mOperationCallBack = null;
                                isShowing = false;
                                if (mViewCallback != null) {
                                    mViewCallback.onNotificationClosed(mViewType);
                                    mViewCallback = null;
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onSwipeUp() {
                        super.onSwipeUp();
                        if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                        }
                        if (mNotificationLayout == null) {
                            isShowing = false;
                            releaseNotificationData();
                            if (mViewCallback != null) {
                                mViewCallback.onNotificationClosed(mViewType);
                                mViewCallback = null;
                            }
                            return;
                        } else {
                            mNotificationLayout.animate().x(mNotificationLayout.getX()).y(-mNotificationLayout.getHeight()).setDuration(300).withStartAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAutoHideHandler != null && mAutoHideRunnable != null) {
                                        mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                                    }
                                }
                            }).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (mNotificationLayout != null) {
                                        mNotificationLayout.setVisibility(View.GONE);
                                        mMainContentView.removeView(mNotificationLayout);
                                    }
                                    mNotificationLayout = null;
                                    isShowing = false;
                                    releaseNotificationData();
                                    informViewListener(false, false);
                                    mOperationCallBack = null;
                                    if (mViewCallback != null) {
                                        mViewCallback.onNotificationClosed(mViewType);
                                        mViewCallback = null;
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onSwipeDown() {
                        super.onSwipeDown();
                    }
                });
                ((MeaScrollView) mNotificationLayout.findViewById(R.id.notificationContentScrollView)).setEnableScrolling(false);

                // The icon background is tinted per notification type.
                iconLayout.getBackground().setColorFilter(colorHelper.getNotificationIconBackground(mType), PorterDuff.Mode.SRC_ATOP);

                // Collapsed text shows at most three lines until a tap raises the limit; the
                // content description prefixes the type label for screen readers.
                text.setText(Utils.prepareContent(mText), TextView.BufferType.SPANNABLE);
                text.setMaxLines(3);
                text.setContentDescription(typeText.getText() + " - " + Utils.prepareContent(mText));

                AccessibilityHelper.Companion.requestFocus(text);

                // Starting the animation triggers onAnimationStart, which schedules the auto-hide.
                mNotificationLayout.startAnimation(animTopIn);
                mNotificationLayout.setVisibility(View.VISIBLE);
                // A big mode bar already up keeps the top: its overlay and then its bar, found by
                // their tags in this container, are raised above the new default bar so it stays
                // underneath.
                if (isShowing(NotificationConst.NotificationViewType.BigMode) && mViewType.equals(NotificationConst.NotificationViewType.Default)) {
                    if (mMainContentView.findViewWithTag("NotificationOverlay") != null) {
                        mMainContentView.findViewWithTag("NotificationOverlay").bringToFront();
                    }
                    if (mMainContentView.findViewWithTag(NotificationConst.NotificationViewType.BigMode.name()) != null) {
                        mMainContentView.findViewWithTag(NotificationConst.NotificationViewType.BigMode.name()).bringToFront();
                    }
                } else {
                    mNotificationLayout.bringToFront();
                }
            } else { // big mode
                // Big mode marks the notification read on display rather than on tap, and does not
                // call the receive notifiers here.
                if (mNotificationID != null) {
                    Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().load(mNotificationID);
                    if (notification != null) {
                        notification.setRead_ts("needsync");
                        DatabaseController.getDaoSession().getNotificationsDao().update(notification);
                    }
                }
                // set up text and buttons for big mode
                text.setText(Utils.prepareContent(mText), TextView.BufferType.SPANNABLE);
                text.setContentDescription(Utils.prepareContent(mText));
                AccessibilityHelper.Companion.requestFocus(text);
                iconLayout.getBackground().setColorFilter(colorHelper.getNotificationIconBackground(mType), PorterDuff.Mode.SRC_ATOP);
                MeaDivider divider = mNotificationLayout.findViewById(R.id.notificationMoreDivider);

                divider.setVisibility(View.VISIBLE);
                divider.setAlpha(0.5f);
                // For up to three lines the divider moves 15 dp below the content (INFO) or below
                // the icon; addRule(BELOW, 0) drops any earlier BELOW anchor before the new one is
                // set. Longer text instead gets 62 dp of bottom padding.
                if (mLineCount <= 3) {
                    RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    dividerParams.setMargins(0, (int) Utils.convertDpToPixel(15), 0, 0);
                    dividerParams.addRule(RelativeLayout.BELOW, 0);
                    if (mType.equals(NotificationConst.eNotificationType.INFO)) {
                        dividerParams.addRule(RelativeLayout.BELOW, R.id.notificationContentScrollView);
                    } else {
                        dividerParams.addRule(RelativeLayout.BELOW, R.id.notificationIconLayout);
                    }
                    divider.setLayoutParams(dividerParams);
                } else {
                    text.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(62));
                }
                notificationMoreLayout.setVisibility(View.VISIBLE);
                notificationMoreLayout.getDividerDrawable().setColorFilter(MeaColor.getInstance().getSeparatorColor(), PorterDuff.Mode.DST_ATOP);
                MeaMediumTextView positiveButton = mNotificationLayout.findViewById(R.id.notificationOpenLinkButton);
                MeaMediumTextView negativeButton = mNotificationLayout.findViewById(R.id.notificationCloseButton);

                AccessibilityHelper.Companion.setViewButtonRole(positiveButton);
                AccessibilityHelper.Companion.setViewButtonRole(negativeButton);

                // Here a deep link equal to the string null counts as none.
                if (mDeepLink != null && !mDeepLink.isEmpty() && !mDeepLink.equals("null")) {
                    if (!Utils.hasContent(mPositiveButtonText)) {
                        positiveButton.setText(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                    } else {
                        positiveButton.setText(mPositiveButtonText);
                    }
                    positiveButton.setContentDescription(L.get(LKey.NOTIFICATION_BTN_OPEN_LINK));
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Big mode buttons close at once without animation: the bar and
                            // overlay are removed, the data released and the callbacks told.
                            ViewController.getInstance().deepLinkNavigation(mDeepLink);
                            mMainContentView.removeView(mNotificationLayout);
                            mMainContentView.removeView(mOverlay);
                            releaseNotificationData();
                            informViewListener(false, false);
                            isShowing = false;
                            mOperationCallBack = null;
                            if (mViewCallback != null) {
                                mViewCallback.onNotificationClosed(mViewType);
                                mViewCallback = null;
                            }
                        }
                    });
                } else {
                    // Without a deep link the positive button appears only when a custom label and
                    // at least one button listener exist, since its only effect is closing and
                    // calling onPositiveButtonPressed.
                    if (mPositiveButtonText != null && !mPositiveButtonText.isEmpty() && mNotificationButtonListener.size() > 0) {
                        positiveButton.setText(mPositiveButtonText);
                        positiveButton.setContentDescription(mPositiveButtonText);
                        positiveButton.setVisibility(View.VISIBLE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMainContentView.removeView(mNotificationLayout);
                                mMainContentView.removeView(mOverlay);
                                releaseNotificationData();
                                informViewListener(false, false);
                                isShowing = false;
                                mOperationCallBack = null;
                                if (mViewCallback != null) {
                                    mViewCallback.onNotificationClosed(mViewType);
                                    mViewCallback = null;
                                }
                                notifyNotificationButtonListeners(true);
                            }
                        });
                    }
                }

                // INFO defaults to Continue and other types to Close; a custom negative label
                // overrides both.
                if (mType.equals(NotificationConst.eNotificationType.INFO)) {
                    negativeButton.setText(L.get(LKey.GENERAL_BTN_CONTINUE));
                    negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CONTINUE));
                } else {
                    negativeButton.setText(L.get(LKey.GENERAL_BTN_CLOSE));
                    negativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CLOSE));
                }
                if (mNegativeButtonText != null && !mNegativeButtonText.isEmpty()) {
                    negativeButton.setText(mNegativeButtonText);
                    negativeButton.setContentDescription(mNegativeButtonText);
                }
                // The negative button always closes and then notifies button listeners with the
                // negative callback.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMainContentView.removeView(mNotificationLayout);
                        mMainContentView.removeView(mOverlay);
                        releaseNotificationData();
                        informViewListener(false, false);
                        isShowing = false;
                        mOperationCallBack = null;
                        if (mViewCallback != null) {
                            mViewCallback.onNotificationClosed(mViewType);
                            mViewCallback = null;
                        }
                        notifyNotificationButtonListeners(false);
                    }
                });

                ((MeaScrollView) mNotificationLayout.findViewById(R.id.notificationContentScrollView)).setEnableScrolling(true);

                // Big mode has no slide-in, so the opened event is sent here.
                informViewListener(true, false);
                mNotificationLayout.bringToFront();

            }

            // Both modes vibrate once the bar is set up.
            MeaVibrator.INSTANCE.vibrate(Controller.getInstance().getCurrentActivity());

        } else {
            Log.e(TAG, "NotificationBar not found");
        }
    }

    /**
     * use this to identify if there is a note displaying
     */
    public static synchronized boolean isShowing(NotificationConst.NotificationViewType viewType) {
        // Checks the singletons by view type: Both needs both showing, XOR at least one, None
        // needs both created and neither showing. Example: default showing and big mode idle gives
        // Both false, XOR true, None false; an instance never created counts as not showing but
        // makes None false.
        switch (viewType) {
            case Both:
                return (sInstance != null && sInstance.isShowing()
                        && sBigModeInstance != null && sBigModeInstance.isShowing());
            case XOR:
                return (sInstance != null && sInstance.isShowing()
                        || sBigModeInstance != null && sBigModeInstance.isShowing());
            case BigMode:
                return sBigModeInstance != null && sBigModeInstance.isShowing();
            case Default:
                return sInstance != null && sInstance.isShowing();
            case None:
                return sBigModeInstance != null && !sBigModeInstance.isShowing() && sInstance != null && !sInstance.isShowing();
            default:
                throw new IllegalArgumentException("unknown notification view type ");
        }
    }

    /**
     * use this to identify if there is a note displaying in
     * this instance.
     */
    public synchronized boolean isShowing() {
        return this.isShowing;
    }

    /**
     * tries to update the current notification with new information in the same notification
     *
     * @return true if the displayed notification was updated
     */
    public boolean updateCurrent(final Notifications updateNotification) {
        // The displayed notification is updated in place instead of showing a second bar: non-chat
        // notifications match by reference id, chat ones by notification id; a closed bar, any
        // null on the way or a mismatch returns false and leaves the view alone.
        if (isShowing(mViewType) && mMainContentView != null && mNotificationRef != null && updateNotification != null && !mType.equals(NotificationConst.eNotificationType.CHAT) && mNotificationRef.getReference_id() != null && updateNotification.getReference_id() != null && mNotificationRef.getReference_id().equals(updateNotification.getReference_id())
                || isShowing(mViewType) && mMainContentView != null && mNotificationRef != null && updateNotification != null && mType.equals(NotificationConst.eNotificationType.CHAT) && updateNotification.getNotification_id() != null && mNotificationRef.getNotification_id() != null && mNotificationRef.getNotification_id().equals(updateNotification.getNotification_id())) {
            // The new message replaces mText unformatted, except for CHAT with a local person,
            // which gets the name header again; type and reference switch to the new notification.
            mTimestamp = Utils.changeTimeformatForToday(updateNotification.getUnix_ts().toString(), true);
            mText = updateNotification.getMessage();
            mNotificationRef = updateNotification;
            mType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, updateNotification.getType());
            switch (mType) {
                case CHAT:
                    Person person = DatabaseController.getDaoSession().getPersonDao().load(mPartnerID);
                    if (person != null) {
                        mText = "<b><font color='" + MeaColor.getInstance().getFontColor() + "'>" + person.getFirstname() + " " + person.getLastname() + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b>" + "<br/><font color='" + MeaColor.getInstance().getLighterFontColor() + "'>" + mText + "</font>";

                    }
                    break;

            }
        } else {
            return false;
        }

        // The bar is found by its view type tag inside the container.
        final RelativeLayout notificationLayout = (RelativeLayout) mMainContentView.findViewWithTag(mViewType.name());
        final MeaMediumTextView timestampText = (notificationLayout.findViewById(R.id.notificationTimestampText));
        // New text is measured after the next layout, like in show(); the default bar shows the
        // arrow for more than three lines, otherwise it hides the more layout.
        notificationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (notificationLayout.getVisibility() == View.GONE) {
                    return;
                }
                mNotificationWidth = notificationLayout.getWidth();
                MeaRegularTextView textView = notificationLayout.findViewById(R.id.notificationText);
                textView.setText(Utils.prepareContent(mText));
                mLineCount = textView.getLineCount();
                // The default bar shows the arrow above three lines and hides the more layout
                // otherwise; big mode drops the icon's bottom margin as in show().
                if (mLineCount > 3 && !mBigMode) {
                    notificationLayout.findViewById(R.id.notificationDropDownArrow).setVisibility(View.VISIBLE);
                } else if (!mBigMode) {
                    notificationLayout.findViewById(R.id.notificationMoreLayout).setVisibility(View.GONE);
                }
                if (mBigMode) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notificationLayout.findViewById(R.id.notificationIconLayout).getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    notificationLayout.findViewById(R.id.notificationIconLayout).setLayoutParams(layoutParams);
                }

                mYPosition = notificationLayout.getY();
                notificationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // An empty or null-string timestamp shows the localized just-now label rather than being
        // hidden as in updateView().
        if (mTimestamp == null || mTimestamp.isEmpty() || mTimestamp.equals("null")) {
            mTimestamp = L.get(LKey.GENERAL_LBL_JUST_NOW);
        }
        timestampText.setText(mTimestamp);
        notificationLayout.invalidate();
        return true;
    }

    /**
     * forces the bar to close
     */
    public boolean forceClose(Notifications notification) {
        // Closes only a bar showing the same reference id, so a caller holding an older
        // notification cannot dismiss a different one.
        if (isShowing(mViewType) && mNotificationRef != null && mNotificationRef.getReference_id().equals(notification.getReference_id())) {
            Log.d(TAG, "force close with notification ref " + mViewType);
            // Pending auto-hide is removed and the close is posted to run at once: the default bar
            // takes the animated hide path, also while the more layout is expanded.
            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
            mAutoHideHandler.post(mForceCloseRunnable);
            return true;
        }
        return false;
    }

    /**
     * Closes whatever this instance shows, without a reference check.
     */
    private boolean forceClose() {
        if (isShowing(mViewType)) {
            Log.d(TAG, "forceClose " + mViewType);
            mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
            mAutoHideHandler.post(mForceCloseRunnable);
            return true;
        }
        return false;
    }

    /**
     * @param viewType instance view type
     * @return true if closing was triggered, false if nothing was showing
     */
    public static boolean forceClose(NotificationConst.NotificationViewType viewType) {
        // Both closes the default bar first and the big one only if that succeeded; XOR and None
        // trigger nothing and return false.
        if (isShowing(viewType)) {
            Log.d(OriginTAG, "forceClose " + viewType);
            switch (viewType) {
                case Default:
                    return (sInstance != null && sInstance.forceClose());
                case BigMode:
                    return (sBigModeInstance != null && sBigModeInstance.forceClose());
                case Both:
                    return (sInstance != null && sInstance.forceClose())
                            && (sBigModeInstance != null && sBigModeInstance.forceClose());
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * forces the bar to close
     */
    public boolean forceClose(INotification.INotificationView viewCallBack) {
        // The callback joins the view listener list and stays there after the close, so it also
        // hears later opens and closes until removed.
        this.addNotificationViewListener(viewCallBack);
        return this.forceClose();
    }

    /**
     * forces the bar to close instantaneous
     */
    public static void reset(NotificationConst.NotificationViewType viewType) {
        switch (viewType) {
            case BigMode:
                resetBigModeInstance();
            case Default:
                resetDefaultInstance();
            case Both:
            case XOR:
                resetDefaultInstance();
                resetBigModeInstance();
            default:
        }
    }

    /**
     * Removes the big mode bar and overlay at once, without animation, and runs the same cleanup
     * as the button close paths; does nothing unless the instance is showing.
     */
    private static void resetBigModeInstance() {
        if (sBigModeInstance != null && sBigModeInstance.isShowing()) {
            if (sBigModeInstance.mAutoHideHandler != null && sBigModeInstance.mAutoHideRunnable != null) {
                sBigModeInstance.mAutoHideHandler.removeCallbacks(sBigModeInstance.mAutoHideRunnable);
            }
            if (sBigModeInstance.mMainContentView != null) {
                sBigModeInstance.mMainContentView.removeView(sBigModeInstance.mNotificationLayout);
                sBigModeInstance.mMainContentView.removeView(sBigModeInstance.mOverlay);
            }
            sBigModeInstance.isShowing = false;
            sBigModeInstance.releaseNotificationData();
            sBigModeInstance.informViewListener(false, false);
            sBigModeInstance.mOperationCallBack = null;
            if (sBigModeInstance.mViewCallback != null) {
                sBigModeInstance.mViewCallback.onNotificationClosed(sBigModeInstance.mViewType);
                sBigModeInstance.mViewCallback = null;
            }
        }
    }

    /**
     * Default-bar counterpart of resetBigModeInstance(): the pending auto-hide is removed along
     * with the view, and the cleanup matches the other close paths.
     */
    private static void resetDefaultInstance() {
        if (sInstance != null && sInstance.isShowing()) {
            if (sInstance.mAutoHideHandler != null && sInstance.mAutoHideRunnable != null) {
                sInstance.mAutoHideHandler.removeCallbacks(sInstance.mAutoHideRunnable);
            }
            if (sInstance.mMainContentView != null) {
                sInstance.mMainContentView.removeView(sInstance.mNotificationLayout);
                sInstance.mMainContentView.removeView(sInstance.mOverlay);
            }
            sInstance.isShowing = false;
            sInstance.releaseNotificationData();
            sInstance.informViewListener(false, false);
            sInstance.mOperationCallBack = null;
            if (sInstance.mViewCallback != null) {
                sInstance.mViewCallback.onNotificationClosed(sInstance.mViewType);
                sInstance.mViewCallback = null;
            }
        }
    }


    /**
     * Closes through forceClose only while a layout is attached and showing.
     */
    public void cancelAnimation() {
        if (mNotificationLayout != null && this.isShowing()) {
            forceClose();
        }
    }

    /**
     * releases the data of the current notification
     */
    public void releaseNotificationData() {
        // Clearing the builder fields lets the first-write-wins setters accept the next
        // notification; line count, view type and listener lists are kept.
        mTimestamp = null;
        mDeepLink = null;
        mPositiveButtonText = null;
        mNegativeButtonText = null;
        mPartnerID = null;
        mText = null;
        mTitle = null;
        mNotificationRef = null;
        mImagePath = null;
        mNotificationID = null;
        mKey = null;
        mType = null;
    }

    //ANIMTION STUFF

    private final Animation animTopIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);

    //ANIMTIONSTUFF END

    public NotificationController addNotificationReceiveNotifierListener(NotificationReceiveNotifier listener) {
        // Listeners stay unique, so adding one twice has no effect; the add and remove methods
        // return this for chaining.
        if (mNotifierList != null && !mNotifierList.contains(listener)) {
            mNotifierList.add(listener);
        }
        return this;
    }

    public NotificationController removeNotificationReceiveNotifierListener(NotificationReceiveNotifier listener) {
        if (mNotifierList != null && mNotifierList.contains(listener)) {
            mNotifierList.remove(listener);
        }
        return this;
    }

    /**
     * Called when a default or big mode bar is attached and when a tap on the default bar marks it
     * read.
     */
    private NotificationController notifyNotificationReceiveNotifierListeners() {
        if (mNotifierList != null) {
            for (NotificationReceiveNotifier notifier : mNotifierList) {
                notifier.onNotificationReceived();
            }
        }
        return this;
    }

    public NotificationController addNotificationViewListener(INotification.INotificationView listener) {
        if (mNotificationViewListener != null && !mNotificationViewListener.contains(listener)) {
            mNotificationViewListener.add(listener);
        }
        return this;
    }

    public NotificationController removeNotificationViewListener(INotification.INotificationView listener) {
        if (mNotificationViewListener != null && mNotificationViewListener.contains(listener)) {
            mNotificationViewListener.remove(listener);
        }
        return this;
    }

    public NotificationController addNotificationButtonListener(INotification.INotificationButton listener) {
        if (mNotificationButtonListener != null && !mNotificationButtonListener.contains(listener)) {
            mNotificationButtonListener.add(listener);
        }
        return this;
    }

    public NotificationController removeNotificationButtonListener(INotification.INotificationButton listener) {
        if (mNotificationButtonListener != null && mNotificationButtonListener.contains(listener)) {
            mNotificationButtonListener.remove(listener);
        }
        return this;
    }

    /**
     * Only the big mode buttons call this; each listener gets the positive or negative callback.
     */
    private NotificationController notifyNotificationButtonListeners(boolean positive) {
        if (mNotificationButtonListener != null) {
            for (INotification.INotificationButton view : mNotificationButtonListener) {
                if (positive) {
                    view.onPositiveButtonPressed();
                } else {
                    view.onNegativeButtonPressed();
                }
            }
        }
        return this;
    }

    public NotificationController addNotificationOperationListener(INotification.INotificationOperation listener) {
        if (mNotificationOperationListeners != null && !mNotificationOperationListeners.contains(listener)) {
            mNotificationOperationListeners.add(listener);
        }
        return this;
    }

    public void removeNotificationOperationListener(INotification.INotificationOperation listener) {
        if (mNotificationOperationListeners != null && mNotificationOperationListeners.contains(listener)) {
            mNotificationOperationListeners.remove(listener);
        }
    }

    /**
     * Clearing also drops the one-shot operation callback.
     */
    public void clearNotificationOperationListeners() {
        if (mNotificationOperationListeners != null && !mNotificationOperationListeners.isEmpty()) {
            mNotificationOperationListeners.clear();
        }
        mOperationCallBack = null;
    }

    /**
     * Clearing also drops the one-shot view callback.
     */
    public void clearNotificationViewListeners() {
        if (mNotificationViewListener != null && !mNotificationViewListener.isEmpty()) {
            mNotificationViewListener.clear();
        }
        mViewCallback = null;
    }

    /**
     * Clears operation and view listeners and both one-shot callbacks; button and receive notifier
     * listeners stay.
     */
    public void clearAllListeners() {
        if (mNotificationOperationListeners != null && !mNotificationOperationListeners.isEmpty()) {
            mNotificationOperationListeners.clear();
        }
        if (mNotificationViewListener != null && !mNotificationViewListener.isEmpty()) {
            mNotificationViewListener.clear();
        }

        mOperationCallBack = null;
        mViewCallback = null;
    }

    /**
     * Central place that moves isShowing and tells listeners: showing sets the flag and sends
     * opened, not showing clears it and sends closed, and alreadyDisplaying leaves the flag
     * untouched and sends onNotificationViewAlreadyInUse. Synchronized on the instance like
     * isShowing().
     */
    private synchronized void informViewListener(boolean showing, boolean alreadyDisplaying) {
        if (showing && !alreadyDisplaying) {
            isShowing = true;
        } else if (!alreadyDisplaying) {
            isShowing = false;
        }
        if (mNotificationViewListener != null) {
            for (INotification.INotificationView view : mNotificationViewListener) {
                if (alreadyDisplaying) {
                    view.onNotificationViewAlreadyInUse(mViewType);
                } else if (showing) {
                    view.onNotificationOpened(mViewType);
                } else {
                    view.onNotificationClosed(mViewType);
                }
            }
        }
    }

    /**
     * Types refused by show() on this instance; created in init().
     */
    private List<NotificationConst.eNotificationType> mBlockedNotificationsTypes;

    public void blockAllNotifications() {
        this.mBlockAll = true;
    }

    /**
     * Lifts both the global block and every per-type block.
     */
    public void unblockAllNotifications() {
        this.mBlockAll = false;
        mBlockedNotificationsTypes.clear();
    }

    public void unblockNotifications(NotificationConst.eNotificationType notificationType) {
        if (mBlockedNotificationsTypes.contains(notificationType)) {
            mBlockedNotificationsTypes.remove(notificationType);
        }
    }

    public void blockNotifications(NotificationConst.eNotificationType notificationType) {
        if (!mBlockedNotificationsTypes.contains(notificationType)) {
            mBlockedNotificationsTypes.add(notificationType);
        }
    }

    /**
     * true as soon as anything is blocked, even a single type.
     */
    public boolean areNotificationsBlocked() {
        return (this.mBlockAll || !mBlockedNotificationsTypes.isEmpty());
    }

    /**
     * The one-shot view callback is kept only if none is set, so the first caller wins until a
     * close path clears it; any type is accepted, and a non-PushController only causes a warning.
     */
    public NotificationController setViewCallback(INotification.INotificationView callback) {
        if (!(callback instanceof PushController)) {
            Log.w(TAG, "not allowed");
        }
        if (mViewCallback == null) {
            mViewCallback = callback;
        }
        return this;
    }

    /**
     * Same first-wins rule and warning as setViewCallback(), for the operation callback used by
     * the convention switch.
     */
    public NotificationController setOperationCallback(INotification.INotificationOperation callback) {
        if (!(callback instanceof PushController)) {
            Log.w(TAG, "not allowed");
        }
        if (mOperationCallBack == null) {
            mOperationCallBack = callback;
        }
        return this;
    }

    /**
     * Builder setters take a value only while the field is null, so data must be set after the
     * previous notification was released and before show(). Example: setMessage("a") then
     * setMessage("b") keeps "a".
     */
    public NotificationController setType(NotificationConst.eNotificationType type) {
        if (this.mType == null) {
            this.mType = type;
        }
        return this;
    }

    public NotificationController setMessage(String message) {
        if (this.mText == null) {
            this.mText = message;
        }
        return this;
    }

    public NotificationController setTitle(String title) {
        if (this.mTitle == null) {
            this.mTitle = title;
        }
        return this;
    }

    public NotificationController setPartner(String partnerID) {
        if (this.mPartnerID == null) {
            this.mPartnerID = partnerID;
        }
        return this;
    }

    public NotificationController setImage(String imagePath) {
        if (this.mImagePath == null) {
            this.mImagePath = imagePath;
        }
        return this;
    }

    public NotificationController setNotificationId(Long id) {
        if (this.mNotificationID == null) {
            this.mNotificationID = id;
        }
        return this;
    }

    public NotificationController setPositiveButtonText(String text) {
        if (mPositiveButtonText == null) {
            this.mPositiveButtonText = text;
        }
        return this;
    }

    public NotificationController setNegativeButtonText(String text) {
        if (mNegativeButtonText == null) {
            this.mNegativeButtonText = text;
        }
        return this;
    }

    public NotificationController setDeepLink(String deepLink) {
        if (this.mDeepLink == null) {
            this.mDeepLink = deepLink;
        }
        return this;
    }

    public NotificationController setTimestamp(String timestamp) {
        if (this.mTimestamp == null) {
            this.mTimestamp = timestamp;
        }
        return this;
    }

    /**
     * Needed for the CHAT name fallback, the NEWS lookup and the reference matching in
     * updateCurrent() and forceClose().
     */
    public NotificationController setNotificationReference(Notifications reference) {
        if (mNotificationRef == null) {
            mNotificationRef = reference;
        }
        return this;
    }

    public NotificationController setKey(String key) {
        if (mKey == null) {
            mKey = key;
        }
        return this;
    }
}
