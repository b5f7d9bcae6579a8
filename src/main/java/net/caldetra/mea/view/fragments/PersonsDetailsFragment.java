/*
 * Shows the detail screen for one person: a header with photo and name, check-in and online
 * status, an action row (mail, chat, favourite, lead capture), matchmaking tags, dynamic profile
 * fields and the sessions the person speaks in. The person and its convention profile are loaded
 * from the greenDAO session in the constructor, by a deep link or from saved state, and onStart
 * then builds every section from them; when no person was found, errorHandling runs instead.
 * Connected sessions are collected on a background AsyncTask, sorted by start time and added five
 * at a time: the first five when the task finishes, five more each time the scroll view reports
 * its end. Built event views are cached in mEventDataViewList, so a later onStart reattaches them
 * instead of querying again.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.PersonController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.dataStructures.DynamicProfileData;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.InsertAndModifyContact;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.EventView;
import net.caldetra.mea.view.builders.dynamicProfile.DynamicProfileViewFactory;
import net.caldetra.mea.view.customViews.FlowLayout;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.MeaScrollView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularExpandableTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

/**
 * Implements the scroll listener so that reaching the end of the scroll view loads more connected
 * events; see onScrollEnded.
 */
public class PersonsDetailsFragment extends MeaFragment implements MeaScrollView.ScrollViewListener {
    private static final String TAG = "PersonsDetailsFragment";
    /**
     * Argument key. When the arguments bundle holds true under it, the lead capture button is
     * offered even if lead capture on detail pages is turned off for the convention.
     */
    public static String SCANNER = "SCANNER";
    private PersonDao mPersonDao;
    private ConventionProfile mConventionProfile;
    private boolean mComingFromPersonsList;
    private View mPersonsDetailView;
    private LayoutInflater mLayoutInflater;
    /**
     * Static, so the screen name set through setName is shared by all instances of this fragment.
     */
    private static String mName;
    private boolean mIsFromScanner = false;
    private PersonQueries mPersonQueries = new PersonQueries();
    /**
     * True when all four action buttons are shown. The favourite button then keeps its short label
     * after each toggle.
     */
    private boolean mAllIconsVisible = false;
    private boolean mDescExpanded = false;
    private Person mDisplayedPerson;
    private Profile mCurrentProfile = null;
    /**
     * Both arrow rotations pivot on the view centre (0.5 of its own width and height). They are
     * static, so every instance shares them and the listeners that initAnimation set last.
     */
    private static final RotateAnimation mArrowOpening = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    private static final RotateAnimation mArrowClosing = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    private List<Integer> mDividerVisibility = new ArrayList<>();
    private boolean mIsMyself;
    /**
     * Event views built by addEvent. They are kept across onStart calls so that a returning
     * fragment reattaches them rather than running the query task again.
     */
    private List<View> mEventDataViewList = new ArrayList();
    private fillConnectedEventsTask mFillEventAsync;
    /**
     * Display time of the favourite confirmation popup, in milliseconds.
     */
    private static final int MAX_LIKE_POPUP_TIME = 1000;

    /**
     * Paging state for connected events. MAX is the exclusive upper index shown so far, STEP is
     * how many more rows each scroll end adds, and LAST is the index the next batch starts from.
     */
    private int MAX = 5;
    private int STEP = 5;
    private int LAST = 0;
    /**
     * Full sorted list of connected events, filled by the background task. addEvent reads it by
     * index.
     */
    private List<EventData> mEventDataList = new ArrayList();

    /**
     * No-argument constructor, used when the fragment is recreated. The person is then restored in
     * onActivityCreated or set by initDeepLinkParams.
     */
    public PersonsDetailsFragment() {
        super();
    }

    /**
     * Loads the person by id straight away. When none is found, mDisplayedPerson stays null and
     * onStart shows the error state. The convention profile is read only for a found person,
     * because its query needs the person id.
     */
    public PersonsDetailsFragment(String personID) {
        mComingFromPersonsList = false;
        mPersonDao = mDaoSession.getPersonDao();

        mDisplayedPerson = mDaoSession.getPersonDao().load(personID);

        if (mDisplayedPerson != null) {
            loadConventionProfile();
        }
    }

    public void setComingFromPersonsListTrue(){
        mComingFromPersonsList = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // The scanner flag comes only from the arguments bundle. Without arguments the fragment
        // behaves as a normal detail view.
        if (getArguments() != null) {
            if (getArguments().getBoolean(SCANNER)) {
                mIsFromScanner = true;
            }
        }

        mPersonsDetailView = inflater.inflate(R.layout.persons_detail, container, false);
        mPersonsDetailView.setBackgroundColor(mColors.getBackgroundColor());
        // The inflater is kept because addEvent and addTagsToView inflate child rows later,
        // outside onCreateView.
        mLayoutInflater = inflater;

        MeaScrollView personDetailScrollView = mPersonsDetailView.findViewById(R.id.personDetailScrollView);
        // Registers this fragment for scroll-end callbacks; onDestroyView removes it again.
        personDetailScrollView.setScrollViewListener(this);

        return mPersonsDetailView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // set fixed content width on bigger screens
        if (Utils.isTablet(mActivity)) {
            LinearLayout contentLayout = mPersonsDetailView.findViewById(R.id.content);
            // Fixes the content column at 450 dp, converted to pixels for the current screen
            // density.
            contentLayout.getLayoutParams().width = (int) Utils.convertDpToPixel(450);
        }

        if (mDisplayedPerson != null) {
            boolean titleAvailable = Utils.hasContent(mDisplayedPerson.getTitle());
            // The title prefix is added only when the title has content. Title "Prof", first name
            // "A" and last name "B" give "Prof A B"; without a title the result is "A B".
            String personName = (titleAvailable ? mDisplayedPerson.getTitle() + " " : "") + mDisplayedPerson.getFirstname() + " " + mDisplayedPerson.getLastname();
            setTitle(personName);

            // Header
            mPersonsDetailView.findViewById(R.id.personIconLayout).setBackgroundColor(mColors.getLighterBackgroundColor());

            RoundedImageViewGlide personIcon = mPersonsDetailView.findViewById(R.id.personIcon);
            // Glide loads the photo asynchronously. The placeholder shows until the image arrives,
            // and dontAnimate skips the crossfade.
            MeaGlide.with(this)
                    .load(mDisplayedPerson.getFotoPath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate())
                    .into(personIcon);

            MeaRegularTextView personName_tv = mPersonsDetailView.findViewById(R.id.personName);
            personName_tv.setText(personName);
            personName_tv.setTextColor(mColors.getFontColor());
            personName_tv.setTypeface(TypeFaces.bold);

            if (mGlobalPreferences.isPersonExportEnabled()) {
                // Adds a contact export button to the toolbar. The click handler reads mIsMyself
                // at click time, so it sees the value that checkMyself sets further down in
                // onStart.
                enableRightMultiPurposeButton(R.drawable.ic_person_add_black_24dp, v -> {
                    // The email goes into the contact only under the same four conditions as the
                    // mail button in fillActionBar; otherwise null is handed over.
                    boolean sendUserMail = mGlobalPreferences.getUserProfileEmailEnabled() &&
                            UserManager.INSTANCE.isLoggedIn() &&
                            !mIsMyself &&
                            mConventionProfile.getEmail_allowed().contentEquals(getString(R.string.emailActiveTag));

                    mGlobalPreferences.getUserProfileCompanyEnabled();

                    InsertAndModifyContact insertAndModifyContact = new InsertAndModifyContact(mActivity,
                            mDisplayedPerson.getTitle(),
                            mDisplayedPerson.getLastname(),
                            mDisplayedPerson.getFirstname(),
                            sendUserMail ? mDisplayedPerson.getEmail() : null,
                            mDisplayedPerson.getFotoPath());

                    // The contact data is handed over in the constructor, and execute starts the
                    // export.
                    insertAndModifyContact.execute();
                });
            }

            fillCheckIn();
            fillOnlineStatus();
            // This must run before fillActionBar, whose mail, chat, favourite and lead checks all
            // read mIsMyself to hide actions on the user's own profile.
            mIsMyself = checkMyself();
            fillActionBar();
            fillMatchmaking();
            fillGeneralInformation();

            // On the first start there are no cached views, so the background task queries the
            // events. On a later start the cached views are reattached and the label is shown
            // again, without touching the database.
            if (mEventDataViewList.size() == 0){
                mFillEventAsync = new fillConnectedEventsTask();
                mFillEventAsync.execute();

            } else {
                LinearLayout connectedEvents_ll = mPersonsDetailView.findViewById(R.id.connectedEvents);
                TextView eventsLabel = mPersonsDetailView.findViewById(R.id.eventsLabel);
                eventsLabel.setTextColor(mColors.getLighterFontColor());
                eventsLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_EVENTS));
                eventsLabel.setVisibility(View.VISIBLE);

                connectedEvents_ll.removeAllViews();

                for (View singleView : mEventDataViewList) {
                    // A view can have only one parent. addView throws if a cached view is still
                    // attached to an old container, so each view is detached first.
                    if (singleView.getParent() != null) {
                        ((ViewGroup)singleView.getParent()).removeView(singleView);
                    }

                    connectedEvents_ll.addView(singleView);
                }
            }
        } else { //We couldn't get this person for any reason.
            // Reached when the constructor, the deep link or the saved state found no person with
            // the given id.
            errorHandling();
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableBackButton();
    }

    @Override
    public boolean initDeepLinkParams(String query) {
        // When the constructor or saved state already set the person, the link is accepted without
        // parsing.
        if (mDisplayedPerson!=null) {
            return true;
        }

        // The person id is taken as the third "/"-separated segment. For "a/b/42" the id is "42".
        // With fewer than three segments the link is rejected. The flag is set even when no person
        // with that id exists; onStart then handles the null person. The convention profile is
        // loaded only when the person exists.
        String[] deepLinkArr = query.split("/");
        boolean deepLinkSet = false;

        if (deepLinkArr.length>2) {
            mComingFromPersonsList=false;

            mDisplayedPerson = mDaoSession.getPersonDao().load(deepLinkArr[2]);
            if (mDisplayedPerson!=null) {
                loadConventionProfile();
            }
            deepLinkSet = true;
        }

        return deepLinkSet;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String newName) {
        mName = newName;
    }

    @Override
    protected void handleBackButton() {
        super.handleBackButton();
    }

    /**
     * Fills the dynamic profile section. DynamicProfileData is a shared singleton, so it is
     * reconfigured for this person, with public access only, before loadData runs; anything that
     * reads it afterwards sees this person's data.
     */
    private void fillGeneralInformation(){
        LinearLayout dynamicProfileLayout = mPersonsDetailView.findViewById(R.id.dynamicProfile);
        DynamicProfileData data = DynamicProfileData.INSTANCE;
        data.setPersonId(mDisplayedPerson.getID());
        data.setPublicAccess(true);
        data.setPrivateAndSystem(false);
        data.loadData();
        // A null or empty field list leaves the section empty.
        List<MetaFields> metaFields = data.getMetaFields();

        // The layout is cleared first so that repeated onStart calls don't stack duplicate field
        // views.
        dynamicProfileLayout.removeAllViews();

        if (metaFields != null && !metaFields.isEmpty()) {
            DynamicProfileViewFactory factory = new DynamicProfileViewFactory();
            factory.setLayoutTag("personDetail");

            for (MetaFields metaField : metaFields) {
                View fieldView = factory.generateView(metaField, data);

                // The factory can return null for a field, and such fields are skipped.
                if (fieldView != null) {
                    dynamicProfileLayout.addView(fieldView);
                }
            }

            // When exactly one generated view remains, the section is emptied, so a single view is
            // never shown on its own.
            if (dynamicProfileLayout.getChildCount() == 1) {
                dynamicProfileLayout.removeAllViews();
            }
        }
    }

    /**
     * Wires the description's more/less toggle. A click flips mDescExpanded and starts the
     * matching arrow rotation. The rotation listeners then toggle the expandable text, fade the
     * background overlay and swap the button label.
     */
    private void initAnimation() {
        final ScrollView personDetailScrollView = mPersonsDetailView.findViewById(R.id.personDetailScrollView);
        personDetailScrollView.setSmoothScrollingEnabled(true);
        final MeaRegularExpandableTextView descriptionValueBg = mPersonsDetailView.findViewById(R.id.descriptionValueBg);
        final ExpandableTextView descriptionValue = mPersonsDetailView.findViewById(R.id.descriptionValue);
        descriptionValue.setInterpolator(new OvershootInterpolator());

        // fillAfter keeps the final alpha, so the overlay stays hidden after fadeOut and visible
        // after fadeIn. Each fade lasts 300 ms, the same as the arrow rotation.
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f );
        fadeIn.setDuration(300);
        fadeIn.setFillAfter(true);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);

        mArrowOpening.setFillAfter(true);
        mArrowClosing.setFillAfter(true);

        mArrowOpening.setDuration(300);
        mArrowClosing.setDuration(300);

        //Animation for arrow when opening item
        mArrowOpening.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                descriptionValue.toggle();
                descriptionValueBg.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the opening rotation, the scroll view moves smoothly to the bottom
                // divider's y position and the label changes to the "less" text.
                personDetailScrollView.smoothScrollTo(0, (int) mPersonsDetailView.findViewById(R.id.bottomDivider).getY());
                ((MeaRegularTextView) mPersonsDetailView.findViewById(R.id.moreTV)).setText(L.get(LKey.PERSON_DETAIL_BTN_LESS));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //Animation for arrow when closing item
        mArrowClosing.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // On closing, the text is toggled and the label is changed at the start of the
                // rotation, not at its end.
                descriptionValue.toggle();
                descriptionValueBg.startAnimation(fadeIn);
                ((MeaRegularTextView) mPersonsDetailView.findViewById(R.id.moreTV)).setText(L.get(LKey.PERSON_DETAIL_BTN_MORE));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPersonsDetailView.findViewById(R.id.moreLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDescExpanded changes before the animation runs, so a second tap during the 300
                // ms starts the opposite rotation.
                if (mDescExpanded){
                    mDescExpanded = false;
                    mPersonsDetailView.findViewById(R.id.moreArrow).startAnimation(mArrowClosing);
                } else {
                    mDescExpanded = true;
                    mPersonsDetailView.findViewById(R.id.moreArrow).startAnimation(mArrowOpening);
                }
            }
        });
    }

    /**
     * Shows the check-in row only when the convention profile has a check-in time. In daily
     * check-in mode that time must also fall on today's calendar date; in other modes any recorded
     * check-in counts.
     */
    private void fillCheckIn() {
        RelativeLayout checkInLayout = mPersonsDetailView.findViewById(R.id.checkInLayout);
        ImageView checkInIcon = mPersonsDetailView.findViewById(R.id.checkInIcon);
        MeaRegularTextView checkInLabel = mPersonsDetailView.findViewById(R.id.checkInLabel);

        if (mConventionProfile.getCheckinUnixTS() != null) {

            // check for daily checkin mode
            if (mGlobalPreferences.getDailyCheckin(mGlobalPreferences.getCurrentConventionString())) {
                Calendar checkInCalendar = Format.createCalendarInstance();
                Calendar now = Format.createCalendarInstance();

                // The stored value is passed to Date as milliseconds since the epoch.
                checkInCalendar.setTime(new Date(mConventionProfile.getCheckinUnixTS()));

                // The same day means equal year, month and day of month, using calendars from
                // Format.createCalendarInstance. For example, a check-in at 23:50 the day before
                // and a current time of 00:10 differ in day of month, so the row is hidden.
                if (checkInCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                    checkInCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                    checkInCalendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {

                    checkInLayout.setVisibility(View.VISIBLE);
                    checkInIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                    checkInLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_CHECKIN));
                    checkInLabel.setTextColor(mColors.getLighterFontColor());

                } else {
                    checkInLayout.setVisibility(View.GONE);
                }

            } else {
                checkInLayout.setVisibility(View.VISIBLE);
                checkInIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                checkInLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_CHECKIN));
                checkInLabel.setTextColor(mColors.getLighterFontColor());
            }

        } else {
            checkInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the person's online status through PersonController. When the callback delivers it,
     * a round status dot and a label are drawn.
     */
    private void fillOnlineStatus() {
        if (mDisplayedPerson != null) {
            ImageView onlineIcon = mPersonsDetailView.findViewById(R.id.onlineIcon);
            MeaRegularTextView onlineLabel = mPersonsDetailView.findViewById(R.id.onlineLabel);
            onlineLabel.setTextColor(mColors.getLighterFontColor());

            String conventionId = GlobalPreferences.getInstance().getCurrentConventionString();
            String personId = mDisplayedPerson.getID();

            PersonController.INSTANCE.fetchPersonOnlineStatus(conventionId, personId, onlineStatus -> {
                // The callback can arrive after the fragment has been detached. Without a context
                // the colour lookup can't run, so nothing is drawn then.
                if (getContext() != null) {
                    GradientDrawable bgShape = new GradientDrawable();
                    // A large corner radius turns the small shape into a circle.
                    bgShape.setCornerRadius(400);

                    if (onlineStatus.equals("online")) {
                        bgShape.setColor(ContextCompat.getColor(getContext(), R.color.successColor));
                        onlineLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_STATUS_ONLINE));

                    } else if (onlineStatus.equals("offline")) {
                        bgShape.setColor(mColors.getSeparatorColor());
                        onlineLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_STATUS_OFFLINE));

                    } else {
                        bgShape.setColor(mColors.getLighterBackgroundColor());
                        bgShape.setStroke(Math.round(Utils.convertDpToPixel(1)), mColors.getSeparatorColor());
                        onlineLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_STATUS_UNKNOWN));
                    }

                    onlineIcon.setImageDrawable(bgShape);
                }

                // The callback type expects a return value; nothing is read from it.
                return null;
            });

        }
    }

    /**
     * Builds the four action buttons: mail, chat, favourite and lead. Each has its own visibility
     * rule, and all are hidden on the user's own profile. The booleans computed here decide two
     * final cases: when all four are visible, every label switches to its short form and
     * mAllIconsVisible is set; when none is visible, the whole action bar and its border are
     * hidden.
     */
    private void fillActionBar(){
        MeaRelativeLayout sendEmail_tv = mPersonsDetailView.findViewById(R.id.sendEmailLayout);
        MeaRelativeLayout chatLayout = mPersonsDetailView.findViewById(R.id.chatLayout);
        MeaRelativeLayout favLayout = mPersonsDetailView.findViewById(R.id.favoriteLayout);
        MeaRelativeLayout leadLayout = mPersonsDetailView.findViewById(R.id.leadLayout);
        boolean pushEmailEnabled = false;

        // Mail needs the profile email setting, a logged-in user, someone else's profile, and the
        // person's email_allowed value equal to the emailActiveTag string resource.
        if (mGlobalPreferences.getUserProfileEmailEnabled() &&
                UserManager.INSTANCE.isLoggedIn() &&
                !mIsMyself &&
                mConventionProfile.getEmail_allowed().contentEquals(getString(R.string.emailActiveTag))) {
            pushEmailEnabled = true;
        }

        if (pushEmailEnabled) {
            sendEmail_tv.setVisibility(View.VISIBLE);
            sendEmail_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SENDTO with a mailto URI limits the choice to mail apps, with the
                    // localized contact subject prefilled. The chooser title is the fixed text
                    // "Mail".
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", mDisplayedPerson.getEmail(), null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.PERSONS_MAIL_CONTACT_SUBJECT));
                    startActivity(Intent.createChooser(intent, "Mail"));
                }
            });
            MeaRegularTextView sendEmailLabel = mPersonsDetailView.findViewById(R.id.sendEmailLabel);
            sendEmailLabel.setTextColor(mColors.getCorporateLinkColor());
            sendEmailLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL));
            MeaIconImageView emailIcon = mPersonsDetailView.findViewById(R.id.emailIcon);
            emailIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

            sendEmail_tv.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL));
            AccessibilityHelper.Companion.setViewButtonRole(sendEmail_tv);
        } else {
            sendEmail_tv.setVisibility(View.GONE);
        }

        // Reads the current user's profile. When none is available, mCurrentProfile keeps its
        // previous value.
        boolean chatEnabledPreference = false;
        if (UserPreferences.INSTANCE.getProfile() != null &&
            UserPreferences.INSTANCE.getProfile() != null){
                mCurrentProfile = UserPreferences.INSTANCE.getProfile();
        }

        // Chat requires several conditions. The person's chat_allowed must equal both the yesTag
        // resource and the literal "yes". Chat must be enabled globally, and the user must be
        // logged in and viewing another person's profile. The user's own profile must exist and
        // have its chat setting at "yes".
        if (mConventionProfile.getChat_allowed().equals((getString(R.string.yesTag))) &&
                mGlobalPreferences.getChatEnabled() &&
                UserManager.INSTANCE.isLoggedIn() &&
                !mIsMyself &&
                mCurrentProfile != null &&
                mConventionProfile.getChat_allowed().equals("yes") &&
                mCurrentProfile.getChat() != null &&
                mCurrentProfile.getChat().equals("yes")) {
            chatEnabledPreference = true;
        }

        if(chatEnabledPreference) {
            chatLayout.setVisibility(View.VISIBLE);
            chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat screen is addressed by person id. The full name and both name parts
                    // are passed for display.
                    ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                    chatDetailFragment.setReceiverID(mDisplayedPerson.getID());
                    chatDetailFragment.setReceiverName(mDisplayedPerson.getFirstname() + " " + mDisplayedPerson.getLastname());
                    chatDetailFragment.setReceiverFirstName(mDisplayedPerson.getFirstname());
                    chatDetailFragment.setReceiverLastName(mDisplayedPerson.getLastname());
                    mViewController.changeFragment(chatDetailFragment,true,true, false);
                }
            });
            MeaRegularTextView startChatLabel = mPersonsDetailView.findViewById(R.id.startChatLabel);
            startChatLabel.setTextColor(mColors.getCorporateLinkColor());
            startChatLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_START_CHAT));
            ImageView chatIcon = mPersonsDetailView.findViewById(R.id.chatIcon);
            chatIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

            chatLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_START_CHAT));
            AccessibilityHelper.Companion.setViewButtonRole(chatLayout);
        } else {
            chatLayout.setVisibility(View.GONE);
        }

        boolean favStarEnabled = true;

        // Favourites appear only when member favourites are enabled and the profile is not the
        // user's own.
        if (!mGlobalPreferences.isMemberFavEnabled() || mIsMyself) {
            favStarEnabled = false;
        }

        if (favStarEnabled) {
            final ImageView favIcon = (ImageView) mPersonsDetailView.findViewById(R.id.favoriteIcon);
            final MeaRegularTextView favTv = (MeaRegularTextView) mPersonsDetailView.findViewById(R.id.toFavoriteLabel);
            favTv.setTextColor(mColors.getCorporateLinkColor());
            favIcon.setColorFilter(mColors.getCorporateLinkColor());
            favLayout.setVisibility(View.VISIBLE);

            // The initial icon and label reflect the stored favourite state. The click handler
            // below re-reads that state on every click instead of keeping a local flag.
            if (UserDataHelper.isPersonFav(mDisplayedPerson)) {
                favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_filled));
                favTv.setText(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));
                favLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));

            } else {
                favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_line));
                favTv.setText(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
                favLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
            }

            favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserDataHelper.isPersonFav(mDisplayedPerson)) {
                        UserDataHelper.removePersonFromFav(mDisplayedPerson);
                        favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_line));

                        // With all four buttons showing, the label keeps the short text whatever
                        // the new state. Otherwise it switches between the add and remove texts.
                        if (mAllIconsVisible) {
                            favTv.setText(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                            favLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                        } else {
                            favTv.setText(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
                            favLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
                        }

                    } else {
                        UserDataHelper.addPersonToFav(mDisplayedPerson);
                        favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_filled));

                        if (mAllIconsVisible) {
                            favTv.setText(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                            favLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                        } else {
                            favTv.setText(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));
                            favLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));
                        }

                        // The confirmation popup appears only when a favourite is added, not when
                        // one is removed.
                        showPopup();
                    }
                }
            });

            AccessibilityHelper.Companion.setViewButtonRole(favLayout);

        } else {
            favLayout.setVisibility(View.GONE);
        }

        boolean leadStarEnabled = false;
        // Lead capture needs several conditions. The user must be logged in and viewing another
        // person's profile. Lead capture must be on for the current convention, and the user's
        // profile must have the lead permission. Lead-on-detail must be set for the convention, or
        // the screen must have been opened from the scanner. The profile call is reached only
        // after isLoggedIn returned true, because && stops at the first false operand.
        if (UserManager.INSTANCE.isLoggedIn() &&
                !mIsMyself &&
                mGlobalPreferences.getLead(mGlobalPreferences.getCurrentConventionString()) &&
                UserPreferences.INSTANCE.getProfile().getLead() &&
                (mGlobalPreferences.getLeadOnDetail(mGlobalPreferences.getCurrentConventionString()) || mIsFromScanner)) {
            leadStarEnabled = true;
        }

        if (leadStarEnabled) {
            leadLayout.setVisibility(View.VISIBLE);
            leadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToLeadSurvey();
                }
            });

            MeaRegularTextView leadLabel = mPersonsDetailView.findViewById(R.id.leadLabel);
            leadLabel.setTextColor(mColors.getCorporateLinkColor());
            leadLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_CAPTURE_LEAD));
            ImageView iconLabel = mPersonsDetailView.findViewById(R.id.leadIcon);
            iconLabel.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

            leadLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_CAPTURE_LEAD));
            AccessibilityHelper.Companion.setViewButtonRole(leadLayout);
        } else {
            leadLayout.setVisibility(View.GONE);
        }

        // Short labels let four buttons fit in one row. mAllIconsVisible tells the favourite click
        // handler to keep using them.
        if (chatEnabledPreference && pushEmailEnabled && favStarEnabled && leadStarEnabled) {
            MeaRegularTextView sendEmailLabel = mPersonsDetailView.findViewById(R.id.sendEmailLabel);
            sendEmailLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL_SHORT));
            MeaRegularTextView startChatLabel = mPersonsDetailView.findViewById(R.id.startChatLabel);
            startChatLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_WRITE_CHAT_SHORT));
            MeaRegularTextView favLabel = mPersonsDetailView.findViewById(R.id.toFavoriteLabel);
            favLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
            MeaRegularTextView leadLabel = mPersonsDetailView.findViewById(R.id.leadLabel);
            leadLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_CAPTURE_LEAD_SHORT));
            mAllIconsVisible = true;
        } else {
            mAllIconsVisible = false;
        }

        // With no action at all, the bar and its bottom border are removed entirely rather than
        // left empty.
        if (!chatEnabledPreference && !pushEmailEnabled && !favStarEnabled && !leadStarEnabled) {
            mPersonsDetailView.findViewById(R.id.actionBarLayout).setVisibility(View.GONE);
            mPersonsDetailView.findViewById(R.id.bottomBorder).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the matchmaking section, with two tabs for the tags the person offers ("ownTag") and
     * searches ("searchTag"). It shows only when matchmaking is enabled, the user is logged in,
     * both tag lists were returned and at least one of them has tags. Otherwise the label, tabs,
     * container and divider are hidden.
     */
    private void fillMatchmaking() {
        LinearLayout matchmakingTabLayout_ll = mPersonsDetailView.findViewById(R.id.matchmakingTabLayout);
        final FlowLayout matchmakingTagContainer = mPersonsDetailView.findViewById(R.id.matchmakingTagContainer);
        MeaRegularTextView matchmakingLabelTv = mPersonsDetailView.findViewById(R.id.matchmakingLabel);

        matchmakingTagContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        MeaRegularTextView offerTab = matchmakingTabLayout_ll.findViewById(R.id.offerTab);
        MeaRegularTextView searchTab = matchmakingTabLayout_ll.findViewById(R.id.searchTab);

        // These lists are loaded once per call, and the tab click handlers below capture them.
        final List<Tag> offerTagList = mPersonQueries.getTagsFromPerson(mDisplayedPerson.getID(), "ownTag");
        final List<Tag> searchTagList = mPersonQueries.getTagsFromPerson(mDisplayedPerson.getID(), "searchTag");

        boolean matchmakingTagsVisible = false;

        if (mGlobalPreferences.getMatchmakingEnabled() && UserManager.INSTANCE.isLoggedIn()) {
            // Both lists must be non-null. One empty list is fine as long as the other has tags.
            if ((offerTagList != null && searchTagList != null) && (offerTagList.size() > 0 || searchTagList.size() > 0)) {
                matchmakingTagsVisible = true;
            }
        }

        if (matchmakingTagsVisible) {
            matchmakingLabelTv.setText(L.get(LKey.PERSON_DETAIL_LBL_MATCH_MAKING));

            offerTab.setTextColor(mColors.getFontColor());
            searchTab.setTextColor(mColors.getLighterFontColor());

            // Both tabs are filled once so that each gets its match-count label. The search tab
            // goes first, then offer, which leaves the container holding the offer tags.
            updateTagView("SEARCH", searchTab, searchTagList);
            updateTagView("OFFER", offerTab, offerTagList);

            // Colours are set on the layers of the loaded tab drawables. Drawables loaded from the
            // same resource share their state unless mutate is called, so the tab backgrounds
            // loaded again in the click handlers show these colours.
            LayerDrawable activeLd = (LayerDrawable) getResources().getDrawable(R.drawable.tab_active);
            GradientDrawable shape1 = (GradientDrawable) activeLd.findDrawableByLayerId(R.id.mm_tab_active_1);
            shape1.setColor(mColors.getSeparatorColor());
            GradientDrawable shape2 = (GradientDrawable) activeLd.findDrawableByLayerId(R.id.mm_tab_active_2);
            shape2.setColor(mColors.getLighterBackgroundColor());

            LayerDrawable inactiveLd = (LayerDrawable) getResources().getDrawable(R.drawable.tab_inactive);
            GradientDrawable shape3 = (GradientDrawable) inactiveLd.findDrawableByLayerId(R.id.mm_tab_inactive_1);
            shape3.setColor(mColors.getSeparatorColor());
            GradientDrawable shape4 = (GradientDrawable) inactiveLd.findDrawableByLayerId(R.id.mm_tab_inactive_2);
            shape4.setColor(mColors.getBackgroundColor());

            offerTab.setOnClickListener(v -> {
                offerTab.setTextColor(mColors.getFontColor());
                searchTab.setTextColor(mColors.getLighterFontColor());
                offerTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_active));
                searchTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_inactive));
                // SmartTabUtil sets each tab's content description for its selected or unselected
                // state.
                SmartTabUtil.INSTANCE.setCDForTab(offerTab, true);
                SmartTabUtil.INSTANCE.setCDForTab(searchTab, false);
                updateTagView("OFFER", offerTab, offerTagList);
            });

            searchTab.setOnClickListener(v -> {
                searchTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_active));
                offerTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_inactive));
                searchTab.setTextColor(mColors.getFontColor());
                offerTab.setTextColor(mColors.getLighterFontColor());
                SmartTabUtil.INSTANCE.setCDForTab(offerTab, false);
                SmartTabUtil.INSTANCE.setCDForTab(searchTab, true);
                updateTagView("SEARCH", searchTab, searchTagList);
            });

            // Clicking the offer tab in code runs its handler, so backgrounds, colours and the
            // offer tags are applied just as after a user tap.
            offerTab.callOnClick();

            AccessibilityHelper.Companion.setViewButtonRole(offerTab);
            AccessibilityHelper.Companion.setViewButtonRole(searchTab);

        } else {
            matchmakingLabelTv.setVisibility(View.GONE);
            matchmakingTabLayout_ll.setVisibility(View.GONE);
            matchmakingTagContainer.setVisibility(View.GONE);
            mPersonsDetailView.findViewById(R.id.matchmakingDivider).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tag container for one tab and sets that tab's label with its match count. The
     * person's tags are split into matches and non-matches against the logged-in user's tags.
     * Offer tags are compared with the user's "searchTag" list, and search tags with the user's
     * "ownTag" list. Each part is sorted by name ignoring case, and matches come first. Example:
     * the person offers A, B and C, and the user searches B and C. The matches are [B, C], the
     * others [A], and the label reads the offer text, " (2 ", the plural text, then ")".
     */
    private void updateTagView(String selectedTab, MeaRegularTextView tabElement, List<Tag> tagList) {
        final FlowLayout matchmakingTagContainer = mPersonsDetailView.findViewById(R.id.matchmakingTagContainer);
        // Requires a current profile, whose person id selects the user's own tags.
        String currentPersonId = UserPreferences.INSTANCE.getProfile().getPersonId();
        List<Tag> ownTagList = mPersonQueries.getTagsFromPerson(currentPersonId, "searchTag");
        List<Tag> searchTagList = mPersonQueries.getTagsFromPerson(currentPersonId, "ownTag");
        List<Tag> sortedTagList = new ArrayList<>();
        List<Tag> unsortedTagList = new ArrayList<>();
        int matchesCounter = 0;

        // The container is cleared so that switching tabs replaces the tags rather than appending
        // to them.
        matchmakingTagContainer.removeAllViews();

        for (Tag singleTag : tagList) {
            if (selectedTab.equals("OFFER")) {
                if (ownTagList.size() > 0) {
                    for (int i = 0; i < ownTagList.size(); i++) {
                        Tag matchmakingTag = ownTagList.get(i);
                        if (matchmakingTag != null) {
                            // A match ends the inner loop. The contains checks keep a tag listed
                            // once, even if the person's list repeats it.
                            if (matchmakingTag.getId() == singleTag.getId() && !sortedTagList.contains(singleTag) && !unsortedTagList.contains(singleTag)) {
                                sortedTagList.add(singleTag);
                                matchesCounter++;
                                break;
                            }

                            // When the last entry is reached without a match, the tag goes to the
                            // non-matching list.
                            if (i == ownTagList.size() - 1 && !unsortedTagList.contains(singleTag)) {
                                unsortedTagList.add(singleTag);
                            }
                        }
                    }
                } else {
                    // When the user has no tags of that kind, every tag of the person counts as a
                    // non-match.
                    unsortedTagList.add(singleTag);
                }
            } else {
                if (searchTagList.size() > 0) {
                    for (int i = 0; i < searchTagList.size(); i++) {
                        Tag matchmakingTag = searchTagList.get(i);
                        if (matchmakingTag != null) {
                            if (matchmakingTag.getId() == singleTag.getId() && !sortedTagList.contains(singleTag) && !unsortedTagList.contains(singleTag)) {
                                sortedTagList.add(singleTag);
                                matchesCounter++;
                                break;
                            }

                            if (i == searchTagList.size() - 1 && !unsortedTagList.contains(singleTag)) {
                                unsortedTagList.add(singleTag);
                            }
                        }
                    }
                } else {
                    unsortedTagList.add(singleTag);
                }
            }
        }

        // Each list is sorted only when it has two or more entries. Both comparators order tags by
        // name, ignoring case.
        if (sortedTagList.size() > 1) {
            Collections.sort(sortedTagList, new Comparator<Tag>() {
                @Override
                public int compare(Tag tag1, Tag tag2) {
                    return tag1.getName().compareToIgnoreCase(tag2.getName());
                }
            });
        }

        if (unsortedTagList.size() > 1) {
            Collections.sort(unsortedTagList, new Comparator<Tag>() {
                @Override
                public int compare(Tag tag1, Tag tag2) {
                    return tag1.getName().compareToIgnoreCase(tag2.getName());
                }
            });
        }

        // Matching tags are added first and drawn highlighted, then the rest.
        addTagsToView(sortedTagList, matchmakingTagContainer, true, selectedTab);
        addTagsToView(unsortedTagList, matchmakingTagContainer, false, selectedTab);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(selectedTab.equals("OFFER") ? L.get(LKey.PERSON_DETAIL_LBL_OFFER) + " (" : L.get(LKey.PERSON_DETAIL_LBL_SEARCH) + " (");

        stringBuilder.append(matchesCounter);
        stringBuilder.append(" ");

        // Exactly one match uses the singular text; zero or more than one use the plural.
        if (matchesCounter == 1) {
            stringBuilder.append(L.get(LKey.PERSON_DETAIL_LBL_MATCH) + ")");
        } else {
            stringBuilder.append(L.get(LKey.PERSON_DETAIL_LBL_MATCHES) + ")");
        }

        tabElement.setText(stringBuilder.toString());
    }

    /**
     * Inflates one tag row per entry. The name sits on a left rounded background, and the right
     * part shows how many persons have that tag of the tab's kind. Matching tags get the normal
     * background and font colour, others the lighter ones. Only offer tags open a persons list
     * filtered by that tag.
     */
    private void addTagsToView(List<Tag> tagList, final FlowLayout matchmakingTagContainer, boolean isMatchingTag, final String tabType) {
        for (final Tag singleTag : tagList) {
            RelativeLayout customTag = (RelativeLayout) mLayoutInflater.inflate(R.layout.tag_layout, matchmakingTagContainer, false);

            final MeaRegularTextView tagName = customTag.findViewById(R.id.tagName);
            final MeaRegularTextView tagCounter = customTag.findViewById(R.id.tagCounter);
            Resources res = mActivity.getResources();

            GradientDrawable leftCorner = (GradientDrawable) res.getDrawable(R.drawable.rounded_corner_left);
            leftCorner.setStroke((int) Utils.convertDpToPixel(1), mColors.getSeparatorColor());
            leftCorner.setColor(mColors.getLighterBackgroundColor());
            tagName.setBackgroundDrawable(leftCorner);

            LayerDrawable defaultLd = (LayerDrawable) res.getDrawable(R.drawable.rounded_corner_right);
            GradientDrawable defaultShape1 = (GradientDrawable) defaultLd.findDrawableByLayerId(R.id.roundRightCorner);
            defaultShape1.setStroke((int) Utils.convertDpToPixel(1), mColors.getSeparatorColor());
            defaultShape1.setColor(mColors.getLighterBackgroundColor());

            tagCounter.setBackgroundDrawable(defaultShape1);

            // The container width is known only after layout, so a one-shot listener caps the name
            // width at the container width minus 60 dp. The listener removes itself on its first
            // call.
            matchmakingTagContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    matchmakingTagContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    tagName.setMaxWidth(matchmakingTagContainer.getWidth() - (int) Utils.convertDpToPixel(60));
                }
            });

            tagName.setText(singleTag.getName());

            String tagCounterValue;
            if (tabType.equals("OFFER")) {
                List<?> personsInEvent = mPersonQueries.getPersonsWithTag(singleTag.getId(), "ownTag", null);
                // The counter shows the size of the persons list for this tag id and tag kind.
                tagCounterValue = String.valueOf(personsInEvent.size());
                tagCounter.setText(tagCounterValue);
                tagCounter.setTextColor(mColors.getCorporateLinkColor());
            } else {
                List<?> personsInEvent = mPersonQueries.getPersonsWithTag(singleTag.getId(), "searchTag", null);
                tagCounterValue = String.valueOf(personsInEvent.size());
                tagCounter.setText(tagCounterValue);
                tagCounter.setTextColor(mColors.getLighterFontColor());
            }

            // Screen readers announce the name and the count joined by a comma, for example "B,3".
            customTag.setContentDescription(singleTag.getName() + "," + tagCounterValue);
            AccessibilityHelper.Companion.setViewButtonRole(customTag);

            // The background read back here is the leftCorner drawable set above, and its colour
            // is changed by match state.
            GradientDrawable tagBackground = (GradientDrawable) tagName.getBackground();
            if (isMatchingTag) {
                tagBackground.setColor(mColors.getBackgroundColor());
                tagName.setTextColor(mColors.getFontColor());
            } else {
                tagBackground.setColor(mColors.getLighterBackgroundColor());
                tagName.setTextColor(mColors.getLighterFontColor());
            }

            if (tabType.equals("OFFER")) {
                customTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the persons list filtered by this tag's id.
                        PersonListFragment tagFragment = new PersonListFragment(-1L, singleTag.getId());
                        tagFragment.setName(L.get(LKey.PERSONS_NAV_ITEM_TITLE));
                        mViewController.changeFragment(tagFragment, true, true);
                    }
                });
            }

            matchmakingTagContainer.addView(customTag);
        }
    }

    /**
     * True only when the user is logged in and the displayed person's id equals the current user
     * id. A logged-out user always gets false.
     */
    private boolean checkMyself(){
        boolean isMyself = false;

        if (UserManager.INSTANCE.isLoggedIn()) {
            if (mDisplayedPerson.getID().equals(UserPreferences.INSTANCE.getCurrentUserId())) {
                isMyself = true;
            }
        }

        return isMyself;
    }

    /**
     * Looks up the profile for the current convention and this person. unique returns null when no
     * row matches and throws a DaoException when more than one does.
     */
    private void loadConventionProfile() {
        mConventionProfile = mDaoSession.getConventionProfileDao().queryBuilder()
                .where(ConventionProfileDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()),
                ConventionProfileDao.Properties.Person_id.eq(mDisplayedPerson.getID()))
                .unique();

        // Without a stored profile, a local default is built for this person and convention, so
        // later code can read mConventionProfile without null checks. The default is not inserted
        // into the database here.
        if (mConventionProfile == null) {
            mConventionProfile = new ConventionProfile(
                    null,
                    "no", "no", "no", "no", "no", "0",
                    null, 0, null,
                    null, "null", 0, 0, "",
                    true, "", mDisplayedPerson.getID(),  mGlobalPreferences.getCurrentConventionLong());
        }
    }

    /**
     * Loads the next batch when the scroll view reports its end. With 12 events, rows 0 to 4 are
     * shown first. The first scroll end sets LAST to 5 and MAX to 10 and adds rows 5 to 9. The
     * second adds rows 10 and 11. The third finds LAST at 15, not below 12, and does nothing.
     */
    @Override
    public void onScrollEnded(final MeaScrollView scrollView, int x, int y, int oldX, final int oldY) {
        LAST = MAX;

        if (LAST<mEventDataList.size()){
            // Scrolls back to the previous offset oldY before the new rows are appended.
            scrollView.scrollTo(0, oldY);
            MAX+=STEP;
            for (int i = LAST; i < mEventDataList.size(); i++) {
                if (i<MAX) {
                    // Rows are added only while the fragment's view exists and the activity is
                    // alive.
                    if (getView()!=null &&
                            !mActivity.isDestroyed()) {
                        addEvent(i);
                    }
                }
            }
        }
    }

    /**
     * Builds one EventView for the event at index i of mEventDataList: name, date, time range,
     * rooms, category tags and speaker thumbnails. It appends the view to the connected-events
     * list and also caches it in mEventDataViewList for later onStart calls.
     */
    private void addEvent(final int i){
        EventData eventData = mEventDataList.get(i);
        Event event = eventData.mEvent;
        Block block = eventData.mBlock;
        Day day = eventData.mDay;

        List<CategoryTagData> categoryTagDatas = null;
        List<String> eventSpeakerImages = null;


        if (block.getHaveBlockCategory()!=null &&
                !block.getHaveBlockCategory().isEmpty()) {
            categoryTagDatas = new ArrayList<>();
            for (BlockHaveBlockCategory blockHaveBlockCategory : block.getHaveBlockCategory()) {
                // Color.parseColor throws IllegalArgumentException for a colour string it can't
                // parse.
                int categoryColor = Color.parseColor(blockHaveBlockCategory.getBlockCategory().getColor());
                String categoryText = blockHaveBlockCategory.getBlockCategory().getName();
                categoryTagDatas.add(new CategoryTagData(categoryText, categoryColor));
            }
        }

        if (event.getEventsHaveSpeakersList() != null && !event.getEventsHaveSpeakersList().isEmpty()) {
            eventSpeakerImages = new ArrayList<>();
            for (EventsHaveSpeakers eventsHaveSpeakers : event.getEventsHaveSpeakersList()) {
                eventSpeakerImages.add(eventsHaveSpeakers.getPerson().getThumbnailPath());
            }
        }

        LinearLayout connectedEvents = mPersonsDetailView.findViewById(R.id.connectedEvents);
        EventView eventView = (EventView) mLayoutInflater.inflate(R.layout.widget_event, connectedEvents, false);
        connectedEvents.addView(eventView);

        eventView.setName(event.getName());
        eventView.setDate(day.getDay_date());
        eventView.setStartAndEndTime(block.getStart(), block.getEnd());
        eventView.setRoom(BlockQueries.getInstance().getRoomsForBlock(block.getId()));
        eventView.setCategories(categoryTagDatas);
        eventView.setSpeakerImages(eventSpeakerImages);

        // Only events whose hasDetail is the string "1" open the event detail screen on tap.
        if ((event.getHasDetail()).equals("1")) {
            eventView.setOnClickListener(v -> {
                EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(event.getId(), block.getId());
                mViewController.changeFragment(eventDetailsFragment, true, true);
            });
        }

        // A progress bar is added only when the block has an end time.
        if (Utils.hasContent(block.getEnd())) {
            eventView.addProgressbar(day.getDay_date(), block.getStart(), block.getEnd());
        }

        // The first row hides its top divider. Only the last row of the full list shows a bottom
        // divider, so with batched loading it appears only once the final index is added.
        if (i==0){
            eventView.setTopDividerVisible(false);
        }

        if (i==mEventDataList.size()-1){
            eventView.setBottomDividerVisible(true);
        } else {
            eventView.setBottomDividerVisible(false);
        }

        mEventDataViewList.add(eventView);
    }

    /**
     * Shows a small, untitled favourite confirmation with a transparent background and no dimming.
     * It is dismissed after MAX_LIKE_POPUP_TIME, one second.
     */
    private void showPopup() {
        final Dialog popupDialog = new Dialog(mActivity);
        // The title feature has to be removed before setContentView, as Dialog requires.
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupView = mActivity.getLayoutInflater().inflate(R.layout.person_popup_fav, null);

        MeaLightTextView favText = popupView.findViewById(R.id.favTvPopup);
        favText.setText(L.get(LKey.PERSON_DETAIL_LBL_FAVORITE));
        favText.setTextColor(Color.WHITE);
        ImageView favIcon = popupView.findViewById(R.id.favIconPopup);
        favIcon.setColorFilter(Color.WHITE);

        popupDialog.setContentView(popupView);
        Window dialogWindow = popupDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getAttributes().dimAmount = 0.00f;

        popupDialog.show();
        // A Handler created this way binds to the calling thread's looper, the main thread here,
        // since this runs from a click.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                popupDialog.dismiss();
            }
        }, MAX_LIKE_POPUP_TIME);
    }

    private void goToLeadSurvey() {
        LeadSurveyFragment leadSurveyFragment = new LeadSurveyFragment(mDisplayedPerson);
        mViewController.changeFragment(leadSurveyFragment, true, true,false);
    }

    /**
     * Off the main thread, collects the blocks where the displayed person is a speaker and wraps
     * each with its day, event and planner state. The entries are then sorted by start time, and
     * the UI work is left to onPostExecute.
     */
    private class fillConnectedEventsTask extends AsyncTask<Void, Integer, List<EventData>> {
        @Override
        protected List<EventData> doInBackground(Void... params) {
            List<EventData> tmpEventDataList = new ArrayList();
            List<Block> speakerBlocks = BlockQueries.getInstance().getBlocksForSpeaker(mDisplayedPerson.getID());

            for (Block speakerBlock : speakerBlocks) {
                boolean isInPlaner = UserDataHelper.isInPlaner(speakerBlock);

                EventData singleEvent = new EventData(speakerBlock.getDay(), speakerBlock, speakerBlock.getEvent(), isInPlaner) {
                    // No search term is needed for these entries, so initSearchTerm returns null.
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };

                tmpEventDataList.add(singleEvent);
            }

            // EventStartTimeComparator orders the entries by start time. Ties keep query order,
            // because Collections.sort is stable.
            Collections.sort(tmpEventDataList, new EventStartTimeComparator());

            return tmpEventDataList;
        }

        protected void onPostExecute(final List<EventData> eventData) {
            // Results are applied after a 200 ms delay and only while the activity exists; once it
            // has been destroyed, they are dropped.
            final Handler h = new Handler();

            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivity!=null &&
                            !mActivity.isDestroyed()) {
                        LinearLayout connectedEvents_ll = mPersonsDetailView.findViewById(R.id.connectedEvents);
                        TextView eventsLabel = mPersonsDetailView.findViewById(R.id.eventsLabel);

                        connectedEvents_ll.removeAllViews();

                        // The new result replaces any earlier list, so onScrollEnded pages over
                        // the current data.
                        mEventDataList.clear();
                        mEventDataList.addAll(eventData);

                        if (eventData.size()>0) {
                            connectedEvents_ll.setVisibility(View.VISIBLE);
                            eventsLabel.setTextColor(mColors.getLighterFontColor());
                            eventsLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_EVENTS));
                            eventsLabel.setVisibility(View.VISIBLE);
                        } else {
                            eventsLabel.setVisibility(View.GONE);
                            connectedEvents_ll.setVisibility(View.GONE);
                        }

                        // Only indices 0 to 4 are built here, matching MAX's starting value of 5;
                        // onScrollEnded adds the rest.
                        for (int i = 0; i < eventData.size(); i++) {
                            if (i<5) {
                                addEvent(i);
                            }
                        }
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onPause() {
        if (mFillEventAsync!=null){
            // cancel(true) interrupts doInBackground, and a cancelled task skips onPostExecute. A
            // task that has already finished is unaffected.
            mFillEventAsync.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mDividerVisibility.clear();

        MeaScrollView personDetailScrollView = mPersonsDetailView.findViewById(R.id.personDetailScrollView);
        // The listener is removed so that scroll callbacks no longer reach this fragment once its
        // view is gone.
        personDetailScrollView.removeScrollViewListener();

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the id is saved. The person is reloaded from the database in onActivityCreated.
        if (mDisplayedPerson!=null) {
            outState.putString("personID", mDisplayedPerson.getID());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the no-argument constructor leaves the person unset, so it is reloaded
        // from the saved id. When no row is found it stays null, and onStart shows the error
        // state.
        if (savedInstanceState!=null){
            mDisplayedPerson = DatabaseController.getDaoSession().getPersonDao().load(savedInstanceState.getString("personID"));
            if (mDisplayedPerson != null) {
                loadConventionProfile();
            }
        }
    }
}
