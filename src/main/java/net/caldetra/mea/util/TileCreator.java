/*
 * Builds the views for the dashboard's tiles from DashboardItems records, with one create method
 * per tile kind; each reads the item's JSON data and inflates a layout against the dashboard
 * LinearLayout without attaching it. Most builders load that JSON into the shared DashboardData
 * singleton and must read every value out before another tile calls setData. Header, custom and
 * sponsor tiles route a tapped URL the same way: a custom-schema deep link, an https web view, or
 * a plain ACTION_VIEW intent. Timed work (the header countdown, schedule rotation and sponsor
 * crossfade) is stored as handler/runnable pairs in two parallel lists, which the pause, resume
 * and kill methods walk.
 */
package net.caldetra.mea.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joshdholtz.sentry.Sentry;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.DashboardQueries;
import net.caldetra.mea.database.customQueries.ExhibitorQueries;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.database.customQueries.SponsorQueries;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.adapter.DashboardSliderRecyclerViewAdapter;
import net.caldetra.mea.view.adapter.NotificationDashboardAdapter;
import net.caldetra.mea.view.adapter.dashboard.DashExhibitorAdapter;
import net.caldetra.mea.view.customViews.dashboardTiles.GalleryTile;
import net.caldetra.mea.view.customViews.dashboardTiles.HtmlTile;
import net.caldetra.mea.view.customViews.dashboardTiles.QRCodeTile;
import net.caldetra.mea.view.customViews.dashboardTiles.ScheduleTile;
import net.caldetra.mea.view.customViews.dashboardTiles.VotingTile;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.SponsorsFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TileCreator {

    private static final String TAG = TileCreator.class.getSimpleName();

    private LayoutInflater mLayoutInflater;
    private LinearLayout mDashboardLayout;
    private MainActivity mActivity;
    /**
     * Shared singleton: each setData call replaces what every getter returns, so each create
     * method reads its values right after its own setData and captures them in final locals before
     * any click listener needs them.
     */
    private DashboardData mDashboardData = DashboardData.getInstance();
    private ViewController mViewController = ViewController.getInstance();
    private DashboardQueries mDashboardQueries = DashboardQueries.getInstance();
    private ChatDao mChatDAO;

    /**
     * Callbacks paired by index with mHandler. setCounter, createScheduleTile and the sponsor
     * rotation each add one runnable and then its handler, and killAllRunnables relies on that
     * pairing to call removeCallbacks on the matching handler.
     */
    private List<Runnable> mRunnables = new ArrayList<>();
    private List<MeaHandler> mHandler = new ArrayList<>();
    /**
     * Height of a standard tile, derived from half the screen width at a fixed aspect; for a 1080
     * px wide screen, 540 / 1.231 gives 438.67, truncated to 438 px. Schedule, gallery, voting,
     * HTML, QR, custom and sponsor tiles all use it.
     */
    private int mTileHeight = (int) (((AppSettings.screenWidth / 2) / 1.231));
    /**
     * Height of the header tile; for a 1080 px wide screen, 1080 / 2.667 gives 404.95, truncated
     * to 404 px.
     */
    private int mTileBigHeight = (int) (AppSettings.screenWidth / 2.667);
    protected MeaColor mColors = MeaColor.getInstance();
    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    RecyclerView.OnScrollListener mScrollListener;

    float downX = 0f;
    float upX = 0f;
    int votingCounterMultiselect = 0;
    int votingCounterCurrent = 0;
    boolean stopAnimation = false;

    /**
     * The chat DAO is fetched here, so the database DAO session must already exist when a
     * TileCreator is constructed.
     */
    public TileCreator(LayoutInflater pLayoutInflater, LinearLayout pDashboardLayout, MainActivity pActivity) {
        mLayoutInflater = pLayoutInflater;
        mDashboardLayout = pDashboardLayout;
        mActivity = pActivity;
        mChatDAO = DatabaseController.getDaoSession().getChatDao();
    }

    /**
     * Builds the full-width header at mTileBigHeight with a background colour or remote image, a
     * title with alignment, an optional live countdown and an optional tap target. A JSONException
     * or ParseException is logged and the partly filled frame is still returned.
     */
    public View createHeaderTile(DashboardItems pCurrentItem) {
        final RelativeLayout lWelcomeFrame = (RelativeLayout) mLayoutInflater.inflate(R.layout.dashboard_welcome_tile, mDashboardLayout, false);

        lWelcomeFrame.getLayoutParams().height = mTileBigHeight;
        // Holder of the countdown fields; it is hidden here when the countdown is off, or by
        // setCounter when the target has passed or is reached.
        final RelativeLayout lWelcomeDescContainer = (RelativeLayout) lWelcomeFrame.findViewById(R.id.countdownView);

        try {
            JSONObject lData = new JSONObject(pCurrentItem.getData());
            mDashboardData.setData(lData);

            final int lBackgroundColor = mDashboardData.getBackgroundColor();
            int lTextColor = mDashboardData.getTextColor();

            final String lBackgroundImage = mDashboardData.getBackgroundImage();
            final String lCountdownVisibility = mDashboardData.getCountdownVisibility();
            final String lHeaderTitle = mDashboardData.getHeaderTitle();
            final String lOrientation = mDashboardData.getOrientation();
            final String lCountdownTitle = mDashboardData.getCountdownTitle();
            mDashboardData.getCountdownTarget();
            final String lAlternativeText = mDashboardData.getAlternativeText();

            Long lCountdownTimestamp = mDashboardData.getCountdownTargetUnix();

            AccessibilityHelper.Companion.setViewButtonRole(lWelcomeFrame);
            lWelcomeFrame.setBackgroundColor(lBackgroundColor);

            ImageView lImageView = (ImageView) lWelcomeFrame.findViewById(R.id.welcomeImage);
            // The image path is compared with the literal text "null" as well as the empty string;
            // it is appended to the base endpoint URL. No load is started once the activity is
            // destroyed, and the image view is then hidden.
            if (!lBackgroundImage.equals("null") && !lBackgroundImage.isEmpty() && !mActivity.isDestroyed()) {
                MeaGlide.with(mActivity)
                        .load(Endpoints.INSTANCE.getC_BASE_URL() + lBackgroundImage)
                        .into(lImageView);
                lImageView.setVisibility(View.VISIBLE);
                // The alternative text is only the first content description: a non-empty header
                // title replaces it below, and a running countdown replaces it again on every
                // tick.
                lWelcomeFrame.setContentDescription(lAlternativeText);
            } else {
                lImageView.setVisibility(View.GONE);
            }

            MeaRegularTextView lWelcometext = (MeaRegularTextView) lWelcomeFrame.findViewById(R.id.welcomeText);
            if (Utils.hasContent(lHeaderTitle)) {
                lWelcometext.setText(lHeaderTitle);
                lWelcomeFrame.setContentDescription(lHeaderTitle);
            }
            lWelcometext.setTextColor(lTextColor);
            lWelcometext.setTypeface(TypeFaces.bold);
            // Only "center" and "right" change the gravity; any other value keeps the gravity the
            // layout was inflated with.
            if (lOrientation.equals("center")) {
                lWelcometext.setGravity(Gravity.CENTER);
            } else if (lOrientation.equals("right")) {
                lWelcometext.setGravity(Gravity.RIGHT);
            }

            // The countdown is shown only when the value is exactly "yes"; any other value hides
            // its container.
            if (lCountdownVisibility.equals("yes")) {
                setCounter(lCountdownTitle, lTextColor, lCountdownTimestamp, lWelcomeFrame, lWelcomeDescContainer);
            } else {
                lWelcomeDescContainer.setVisibility(View.GONE);
            }

            final String lUrl = mDashboardData.getUrl();
            // Extern and session are read from the shared mDashboardData when this tile is built,
            // not when the tap happens.
            final boolean lIsExtern = mDashboardData.getExtern().equals("yes");
            final boolean lIsSession = mDashboardData.getSession().equals("yes");
            // The tap listener is installed only for a non-empty URL; the frame keeps its button
            // role either way.
            if (lUrl != null && !lUrl.isEmpty()) {
                lWelcomeFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh LinkNotifier is installed on every tap before navigating, so an
                        // invalid link raised by this navigation goes to Sentry as a warning. Each
                        // exception is followed by its stack frames, one per line.
                        mViewController.setLinkNotifier(new LinkNotifier() {
                            @Override
                            public void invalidLink(String pUrl, Exception... e) {
                                StringBuilder lBugTxt = new StringBuilder();
                                if (e != null) {
                                    for (Exception pE : e) {
                                        lBugTxt.append(pE + "\n");

                                        for (int i = 0; i < pE.getStackTrace().length; i++) {
                                            lBugTxt.append(pE.getStackTrace()[i] + "\n");
                                        }
                                    }
                                }
                                Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("Invalid link: Dashboard header" + pUrl + lBugTxt).setLevel(Sentry.SentryEventLevel.WARNING));
                            }
                        });

                        String lCustomshema = mActivity.getResources().getString(R.string.custom_schema);
                        if (!lUrl.contains(lCustomshema)) { // Handle as Webview Link
                            if (lUrl.contains("https://")) {
                                mViewController.changeFragment(lUrl, lIsExtern, lIsSession, true);
                            } else { // Handle as a regular Link
                                try {
                                    // The intent is started from whichever activity Controller
                                    // reports as current, not from mActivity; with no handler
                                    // installed, the user sees the no-activity message instead of
                                    // a crash.
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lUrl)));
                                } catch (ActivityNotFoundException e) {
                                    Utils.showNoActivityFound();
                                }
                            }
                        } else { //Handle as a deeplink
                            String[] lDeeplink = lUrl.split("://");
                            mViewController.deepLinkNavigation(lDeeplink[1]);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            Log.ex(e);
        } catch (ParseException e) {
            Log.ex(e);
        }

        return lWelcomeFrame;
    }

    /**
     * Builds the swipeable notification card stack with a "more" link to the notification center.
     * When there are cards, the tile gets a fixed height; when there are none, or once the last
     * card has been swiped away, the stack is hidden and the tile shrinks to wrap content.
     */
    public View createNotificationTile(DashboardItems pCurrentItem) {
        final RelativeLayout lNotificationFrame = (RelativeLayout) mLayoutInflater.inflate(R.layout.dashboard_notification_tile, mDashboardLayout, false);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lNotificationFrame.getLayoutParams();

        final SwipeFlingAdapterView flingContainer = lNotificationFrame.findViewById(R.id.notificationCardFrame);
        MeaRegularTextView lNoUnreadMessageText = (MeaRegularTextView) lNotificationFrame.findViewById(R.id.notificationUnreadMessagesLabel);
        MeaRegularTextView lShowAllButton = (MeaRegularTextView) lNotificationFrame.findViewById(R.id.notificationShowAllLabel);

        try {
            JSONObject lData = new JSONObject(pCurrentItem.getData());
            mDashboardData.setData(lData);

            int lBackgroundColor = mDashboardData.getBackgroundColor();
            int lTextColor = mDashboardData.getTextColor();

            lNoUnreadMessageText.setTextColor(lTextColor);
            lNotificationFrame.setBackgroundColor(lBackgroundColor);

            lShowAllButton.setText(L.get(LKey.DASHBOARD_LBL_MORE));
            lShowAllButton.setContentDescription(L.get(LKey.DASHBOARD_LBL_MORE));
            lShowAllButton.disableColorChange();
            lShowAllButton.setTextColor(lTextColor);
            // The menu highlight is cleared before the notification-center fragment is shown and
            // set to that entry afterwards, so the side menu marks the screen just opened.
            lShowAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainMenuFragment.getInstance().resetActiveEntry();

                    MeaFragment lMeaFragment = mViewController.fragmentFactory("feature", "notification-center", "notification-center", null, true);
                    mViewController.changeFragment(lMeaFragment, true, false);

                    MainMenuFragment.getInstance().setActiveStateForEntry("notification-center");
                }
            });

            AccessibilityHelper.Companion.setViewButtonRole(lShowAllButton);

            final NotificationDashboardAdapter adapter = new NotificationDashboardAdapter(mActivity, lNotificationFrame);
            // Card height is 225 dp on tablets and 165 dp on phones, converted to pixels; the
            // adapter's count at build time decides whether the stack is shown at all.
            if (adapter.getCount() != 0) {
                if (Utils.isTablet(mActivity)) {
                    lp.height = (int) Utils.convertDpToPixel(225f);
                } else {
                    lp.height = (int) Utils.convertDpToPixel(165f);
                }
                flingContainer.setAdapter(adapter);
                flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                    @Override
                    public void removeFirstObjectInAdapter() {
                        adapter.switchCards();
                    }

                    @Override
                    public void onLeftCardExit(Object dataObject) {

                    }

                    @Override
                    public void onRightCardExit(Object dataObject) {

                    }

                    @Override
                    public void onAdapterAboutToEmpty(int itemsInAdapter) {
                        // The collapse runs only when no items are left, and the WRAP_CONTENT
                        // check makes it happen once even if the callback repeats.
                        if (itemsInAdapter == 0) {
                            if (lp.height != LinearLayout.LayoutParams.WRAP_CONTENT) {
                                flingContainer.setVisibility(View.GONE);
                                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                lNotificationFrame.setLayoutParams(lp);
                            }
                        }
                    }

                    @Override
                    public void onScroll(float scrollProgressPercent) {
                    }
                });

                flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClicked(int itemPosition, Object dataObject) {
                        // A tap forwards a click to the last child, which is the card drawn on
                        // top, and then swipes that card out to the left, so opening a
                        // notification also moves it off the stack.
                        flingContainer.getChildAt(flingContainer.getChildCount() - 1).callOnClick();
                        flingContainer.getTopCardListener().selectLeft();
                    }
                });
            } else {
                // With no cards at all, the card area is hidden and the tile holds only its label
                // and the "more" link.
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                flingContainer.setVisibility(View.GONE);
            }

            lNotificationFrame.setLayoutParams(lp);

        } catch (JSONException e) {
            Log.ex(e);
        }

        return lNotificationFrame;
    }

    /**
     * Fills the countdown labels and, if the target is still ahead, starts a one-second tick that
     * rewrites days, hours, minutes and seconds and the spoken description. When the target is
     * reached, the container fades out and the tick stops. The handler and runnable go into the
     * shared lists so they can be paused or cancelled.
     */
    private void setCounter(String pCountdownTitle, int pTextColor, final Long pCountdownTimestamp, final RelativeLayout pWelcomeFrame, final RelativeLayout pWelcomeDescContainer) throws ParseException {
        MeaLightTextView lTitleView = (MeaLightTextView) pWelcomeFrame.findViewById(R.id.textViewCountdownTitle);
        lTitleView.setText(pCountdownTitle);


        final MeaLightTextView lDaysValueView = (MeaLightTextView) pWelcomeFrame.findViewById(R.id.textViewDaysValue);
        MeaLightTextView lHoursValueView = (MeaLightTextView) pWelcomeFrame.findViewById(R.id.textViewHoursValue);
        MeaLightTextView lMinutesValueView = (MeaLightTextView) pWelcomeFrame.findViewById(R.id.textViewMinutesValues);
        MeaLightTextView lSecondsValueView = (MeaLightTextView) pWelcomeFrame.findViewById(R.id.textViewSecondsValues);
        final MeaRegularTextView lDaysView = (MeaRegularTextView) pWelcomeFrame.findViewById(R.id.textViewDaysDesk);
        MeaRegularTextView lHoursView = (MeaRegularTextView) pWelcomeFrame.findViewById(R.id.textViewHoursDesk);
        MeaRegularTextView lMinutesView = (MeaRegularTextView) pWelcomeFrame.findViewById(R.id.textViewMinutesDesk);
        MeaRegularTextView lSecondsView = (MeaRegularTextView) pWelcomeFrame.findViewById(R.id.textViewSecondsDesk);

        lDaysView.setText(L.get(LKey.DASHBOARD_LBL_HEADER_DAYS));
        lHoursView.setText(L.get(LKey.DASHBOARD_LBL_HEADER_HOUR));
        lMinutesView.setText(L.get(LKey.DASHBOARD_LBL_HEADER_MIN));
        lSecondsView.setText(L.get(LKey.DASHBOARD_LBL_HEADER_SEC));

        final Date futureDate = new Date(pCountdownTimestamp);
        final Calendar futureDateCal = Format.createCalendarInstance();
        futureDateCal.setTime(futureDate);

        // A target already in the past hides the countdown at once and starts no handler.
        if (Format.createCalendarInstance().after(futureDateCal)) {
            pWelcomeDescContainer.setVisibility(View.GONE);
        } else {
            // Each countdown gets its own MeaHandler, so pauseAllRunnables and killAllRunnables
            // can act on it separately from the other timed tiles.
            final MeaHandler handler = new MeaHandler();
            Runnable countdown = new Runnable() {
                @Override
                public void run() {
                    try {
                        Calendar presentDateCal = Format.createCalendarInstance();
                        if (presentDateCal.after(futureDateCal)) {
                            // If the countdown target was reached
                            AlphaAnimation lAlphaAnim = new AlphaAnimation(pWelcomeDescContainer.getAlpha(), 0);
                            lAlphaAnim.setDuration(750);
                            lAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(final Animation animation) {
                                    pWelcomeDescContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            pWelcomeDescContainer.startAnimation(lAlphaAnim);


                            handler.removeCallbacks(mRunnables.get(0));
                            // Returning without posting again is what ends the once-per-second
                            // loop.
                            return;
                        }

                        // If countdown time is still ticking
                        long diff = futureDateCal.getTimeInMillis() - presentDateCal.getTimeInMillis();

                        // Worked example: 93,784,000 ms left gives 1 day (86,400,000 ms), leaving
                        // 7,384,000; then 2 hours, leaving 184,000; then 3 minutes, leaving 4,000;
                        // then 4 seconds.
                        long days = diff / (24 * 60 * 60 * 1000);
                        // Whole days are subtracted only when there is at least one; with zero
                        // days the remainder is used as it is for the hours.
                        if (Long.signum(days) > 0) {   //equivalent to (days > 0) ? true : false;
                            diff -= (days * 24 * 60 * 60 * 1000L);
                        }

                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * 60 * 60 * 1000;

                        long minutes = diff / 60 / 1000;
                        diff -= minutes * 60 * 1000;

                        long seconds = diff / 1000;

                        // The unit label switches to the singular when exactly one day is left and
                        // back to the plural at zero; other counts keep whatever label is
                        // currently shown.
                        if (days == 1 && !lDaysView.getText().equals(L.get(LKey.DASHBOARD_LBL_HEADER_DAY))) {
                            lDaysView.setText(L.get(LKey.DASHBOARD_LBL_HEADER_DAY));
                        } else if (days == 0 && lDaysView.getText().equals(L.get(LKey.DASHBOARD_LBL_HEADER_DAY))) {
                            lDaysView.setText(L.get(LKey.DASHBOARD_LBL_HEADER_DAYS));
                        }

                        // Values are zero-padded to two digits, so 3 shows as "03"; counts of 100
                        // or more keep all their digits, for example "120" days.
                        lDaysValueView.setText(String.format("%02d", days));
                        lHoursValueView.setText(String.format("%02d", hours));
                        lMinutesValueView.setText(String.format("%02d", minutes));
                        lSecondsValueView.setText(String.format("%02d", seconds));

                        // Screen readers get the plain remaining time, for example "1 days 2 hours
                        // 3 min 4 sec" with the localized labels. The days part always uses the
                        // plural label here, unlike the visible one.
                        String lDescription = days + " " + L.get(LKey.DASHBOARD_LBL_HEADER_DAYS) + " " + hours + " " + L.get(LKey.DASHBOARD_LBL_HEADER_HOUR) + " " + minutes + " " + L.get(LKey.DASHBOARD_LBL_HEADER_MIN) + " " + seconds + " " + L.get(LKey.DASHBOARD_LBL_HEADER_SEC);
                        pWelcomeFrame.setContentDescription(lDescription);

                        // The tick posts itself again every 1000 ms; if an exception reaches the
                        // catch below, it is logged and the countdown stops, because nothing is
                        // posted again.
                        handler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        Log.ex(e);
                    }
                }
            };

            mRunnables.add(countdown);
            // Starts the countdown just added.
            handler.postDelayed(countdown, 0);
            mHandler.add(handler);
        }
    }

    /**
     * Builds a horizontal slider of either persons or exhibitors, chosen by the item's type, with
     * a placeholder text and button when there is nothing to show. If the JSON fails to parse, the
     * error is logged and building goes on with the data left in mDashboardData by the previous
     * setData.
     */
    public View createSliderTile(DashboardItems pCurrentItem) {
        RelativeLayout lSliderTile = null;
        RecyclerView lSliderContainer = null;
        try {
            JSONObject lData = new JSONObject(pCurrentItem.getData());
            mDashboardData.setData(lData);
        } catch (JSONException e) {
            Log.ex(e);
        }

        String lType = pCurrentItem.getType();
        // The code after the switch uses lSliderTile and lSliderContainer, so the item type is
        // expected to be "person" or "exhibitor".
        switch (lType) {
            case "person":
                lSliderTile = (RelativeLayout) mLayoutInflater.inflate(R.layout.dashboard_slider_tile, mDashboardLayout, false);
                // The container id comes from the flavour's R class, net.caldetra.mea.schaeffler.R,
                // not from net.caldetra.mea.R.
                lSliderContainer = (RecyclerView) lSliderTile.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);
                DashboardSliderRecyclerViewAdapter lSliderRecyclerViewAdapter = new DashboardSliderRecyclerViewAdapter(mActivity,
                        mDashboardData.getGroupId(),
                        mDashboardData.getFavOnly(),
                        mDashboardData.getSort(),
                        mDashboardData.getDisplay(),
                        mDashboardData.getLimit(),
                        mDashboardData.getImgRequired());

                lSliderContainer.setAdapter(lSliderRecyclerViewAdapter);
                // When the adapter falls back to its dummy list, the no-content overlay is shown
                // over it and the list is frozen so it cannot be scrolled.
                if (lSliderRecyclerViewAdapter.isDummyList()) {
                    MeaLightTextView lNoContentText = (MeaLightTextView) lSliderTile.findViewById(R.id.dashPersonNoContentText);
                    // Placeholder choice: favourites-only gets the person placeholder; otherwise
                    // sort "checkin" gets the check-in placeholder, and any other sort gets the
                    // no-persons text.
                    if (mDashboardData.getFavOnly()) {
                        lNoContentText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_PERSON));
                    } else {
                        if (mDashboardData.getSort().equals("checkin")) {
                            lNoContentText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_PERSON_CHECKIN));
                        } else {
                            lNoContentText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_NO_PERSON));
                        }
                    }
                    lNoContentText.setTextColor(mColors.getDashboardSliderTextColor());
                    lNoContentText.setTypeface(TypeFaces.italic);

                    MeaRegularTextView lNoContentButton = (MeaRegularTextView) lSliderTile.findViewById(R.id.dashPersonNoContentButton);
                    // Only the favourites-only placeholder gets a button, tinted with the
                    // corporate link colour, which opens the full person list flagged as coming
                    // from the dashboard; in the other cases the button is hidden.
                    if (mDashboardData.getFavOnly()) {
                        lNoContentButton.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                        lNoContentButton.setText(L.get(LKey.DASHBOARD_BTN_PLACEHOLDER_PERSON));
                        lNoContentButton.setTypeface(TypeFaces.bold);
                        lNoContentButton.setTextColor(mActivity.getResources().getColor(android.R.color.white));
                        lNoContentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainMenuFragment.getInstance().resetActiveEntry();
                                final Bundle data = new Bundle();
                                data.putBoolean("fromDashboard", true);
                                PersonListFragment lMeaFragment = new PersonListFragment(-1L);
                                lMeaFragment.setArguments(data);
                                lMeaFragment.setName(L.get(LKey.PERSONS_NAV_ITEM_TITLE));

                                mViewController.changeFragment(lMeaFragment, true, true);
                            }
                        });
                    } else {
                        lNoContentButton.setVisibility(View.GONE);
                    }

                    lSliderTile.findViewById(R.id.noContentLayout).setVisibility(View.VISIBLE);
                    lSliderContainer.setLayoutFrozen(true);
                }

                break;
            case "exhibitor":
                lSliderTile = (RelativeLayout) mLayoutInflater.inflate(R.layout.dashboard_exhibitor_slider, mDashboardLayout, false);
                lSliderContainer = (RecyclerView) lSliderTile.findViewById(net.caldetra.mea.schaeffler.R.id.sliderContainer);

                ExhibitorQueries.DashExhibitorData dashExhibitorData = ExhibitorQueries.getsInstance().getExhibitorForDash(
                        mDashboardData.getLimit(),
                        mDashboardData.getSort(),
                        mDashboardData.getFavOnly(),
                        mDashboardData.getImgRequired(),
                        mDashboardData.getIds()
                );
                List<Exhibitor> lExhibitorList = dashExhibitorData.exhibitorList;

                // Case by case: a null list, or an empty list with favourites-only, shows the
                // placeholder; a non-empty list shows the slider; an empty list without
                // favourites-only reaches the last branch and hides the whole tile.
                if (lExhibitorList == null || lExhibitorList.isEmpty() && mDashboardData.getFavOnly()) {
                    DashExhibitorAdapter lExhibitorRecyclerViewAdapter = new DashExhibitorAdapter(mActivity,
                            lExhibitorList,
                            mDashboardData,
                            dashExhibitorData.remainingCount);
                    lSliderContainer.setAdapter(lExhibitorRecyclerViewAdapter);

                    MeaLightTextView lNoExhibitorText = (MeaLightTextView) lSliderTile.findViewById(R.id.dashExhibitorNoContentText);
                    lNoExhibitorText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_EXHIBITOR));
                    lNoExhibitorText.setTextColor(mColors.getDashboardSliderTextColor());
                    lNoExhibitorText.setTypeface(TypeFaces.italic);

                    MeaRegularTextView lNoExhibitorButton = (MeaRegularTextView) lSliderTile.findViewById(R.id.dashExhibitorNoContentButton);
                    lNoExhibitorButton.getBackground().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
                    lNoExhibitorButton.setText(L.get(LKey.DASHBOARD_BTN_PLACEHOLDER_EXHIBITOR));
                    lNoExhibitorButton.setTypeface(TypeFaces.bold);
                    lNoExhibitorButton.setTextColor(mActivity.getResources().getColor(android.R.color.white));
                    lNoExhibitorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainMenuFragment.getInstance().resetActiveEntry();
                            // Opens the exhibitor overview limited to the tile's configured ids,
                            // after clearing the highlighted menu entry.
                            MeaFragment lMeaFragment = ExhibitorsFragment.newInstance(
                                    mDashboardData.getIds(),
                                    null,
                                    true,
                                    false);
                            mViewController.changeFragment(lMeaFragment, true, true);
                        }
                    });

                    lSliderTile.findViewById(R.id.noContentLayout).setVisibility(View.VISIBLE);
                    lSliderContainer.setLayoutFrozen(true);

                } else if (lExhibitorList != null && (!lExhibitorList.isEmpty() || mDashboardData.getFavOnly())) {
                    lSliderContainer.setVisibility(View.VISIBLE);
                    lSliderTile.findViewById(R.id.exhibitorDivider).setBackgroundColor(mColors.getSeparatorColor());
                    lSliderTile.findViewById(R.id.dashExhibitorNoContentText).setVisibility(View.GONE);
                    lSliderTile.findViewById(R.id.dashExhibitorNoContentButton).setVisibility(View.GONE);

                    DashExhibitorAdapter lExhibitorRecyclerViewAdapter = new DashExhibitorAdapter(mActivity,
                            lExhibitorList,
                            mDashboardData,
                            dashExhibitorData.remainingCount);
                    lSliderContainer.setAdapter(lExhibitorRecyclerViewAdapter);
                } else {
                    lSliderTile.setVisibility(View.GONE);
                }


                break;
        }


        // The title, its colour and the horizontal layout manager are applied after the switch and
        // are shared by both slider kinds, including a hidden exhibitor tile.
        MeaRegularTextView lTitleView = lSliderTile.findViewById(R.id.tileName);
        lTitleView.setText(mDashboardData.getTitle());
        lTitleView.setTextColor(mColors.getDashboardSliderTextColor());
        LinearLayoutManager lLinearLayoutManager = new LinearLayoutManager(mActivity);
        lLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        lSliderContainer.setLayoutManager(lLinearLayoutManager);

        return lSliderTile;
    }

    /**
     * Builds a free-form tile from an optional title badge, background image, icon glyph and text,
     * with one tap target that uses the same three-way URL routing as the header tile. Its spoken
     * description is built up from whichever parts are present.
     */
    public View createCustomTile(DashboardItems pCurrentItem) {
        RelativeLayout lCustomTile = (RelativeLayout) mLayoutInflater.inflate(R.layout.dashboard_custom_tile, mDashboardLayout, false);

        lCustomTile.getLayoutParams().height = mTileHeight;
        try {
            JSONObject lData = new JSONObject(pCurrentItem.getData());
            mDashboardData.setData(lData);

            String lTitle = mDashboardData.getTitle();
            int lTitleColor = mDashboardData.getTitleColor();
            int lTitleBackgroundColor = mDashboardData.getTitleBackgroundColor();

            String lBackgroundImage = mDashboardData.getBackgroundImage();
            String lIcon = mDashboardData.getIcon();
            String lText = mDashboardData.getText();
            String lAlternativeText = mDashboardData.getAlternativeText();
            // The description grows as the parts are found: title "Keynote", alt text "Stage
            // photo" and text "Join us" give "Keynote Stage photo Join us".
            String lTileDescription = "";

            String lUrl = mDashboardData.getUrl();
            final boolean lExtern = mDashboardData.getExtern().equals("yes");
            final boolean lSession = mDashboardData.getSession().equals("yes");

            int lBackgroundColor = mDashboardData.getBackgroundColor();

            lCustomTile.setBackgroundColor(lBackgroundColor);

            MeaRegularTextView lTitleView = lCustomTile.findViewById(R.id.customTitle);
            // The title counts as missing when it is empty or the literal text "null"; the badge
            // background is tinted with the title background colour using SRC_ATOP.
            if (!lTitle.isEmpty() && !lTitle.equals("null")) {
                lTitleView.setText(lTitle);
                lTitleView.setTextColor(lTitleColor);
                lTitleView.getBackground().setColorFilter(lTitleBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                lTitleView.setVisibility(View.VISIBLE);

                lTileDescription = lTitle + " ";
            } else {
                lTitleView.setVisibility(View.GONE);
            }

            ImageView lBackgroundImageView = (ImageView) lCustomTile.findViewById(R.id.customBackgroundImage);
            if (!lBackgroundImage.equals("null") && !lBackgroundImage.isEmpty()) {
                MeaGlide.with(mActivity)
                        .load(Endpoints.INSTANCE.getC_BASE_URL() + lBackgroundImage)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.custom_placeholder))
                        .into(lBackgroundImageView);

                lBackgroundImageView.setVisibility(View.VISIBLE);

                lBackgroundImageView.setContentDescription(lAlternativeText);
                lTileDescription += lAlternativeText + " ";
            } else {
                lBackgroundImageView.setVisibility(View.GONE);
            }

            int lTextColor = mDashboardData.getTextColor();

            MeaCostumIconTextView lIconView = lCustomTile.findViewById(R.id.customIcon);
            final MeaRegularTextView lTextView = lCustomTile.findViewById(R.id.customText);
            // An empty icon or a single space hides the icon and removes the text's top margin, so
            // the text sits at the top instead of below a blank gap.
            if (!lIcon.isEmpty() && !lIcon.equals(" ")) {
                lIconView.setText(lIcon);
                lIconView.setTextColor(lTextColor);
                lIconView.setVisibility(View.VISIBLE);
            } else {
                lIconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lTextView.getLayoutParams();
                lp.topMargin = 0;
            }

            if (lText != null && !lText.isEmpty()) {
                lTextView.setText(lText);
                lTextView.setTextColor(lTextColor);
                lTextView.setVisibility(View.VISIBLE);

                lTileDescription += lText;
            } else {
                lTextView.setVisibility(View.GONE);
            }


            // Unlike the header tile, the menu highlight is cleared before navigating, and no
            // LinkNotifier is installed.
            if (lUrl != null && !lUrl.isEmpty()) {
                lCustomTile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainMenuFragment.getInstance().resetActiveEntry();
                        String lCustomshema = mActivity.getResources().getString(R.string.custom_schema);
                        if (!lUrl.contains(lCustomshema)) {
                            if (lUrl.contains("https://")) {
                                mViewController.changeFragment(lUrl, lExtern, lSession, true);
                            } else {
                                try {
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lUrl)));
                                } catch (ActivityNotFoundException e) {
                                    Utils.showNoActivityFound();
                                }
                            }
                        } else {
                            String[] lDeeplink = lUrl.split("://");
                            mViewController.deepLinkNavigation(lDeeplink[1]);
                        }
                    }
                });
            }
            lCustomTile.setContentDescription(lTileDescription);
            AccessibilityHelper.Companion.setViewButtonRole(lCustomTile);
        } catch (JSONException e) {
            Log.ex(e);
        }

        return lCustomTile;
    }

    /**
     * Builds the rotating schedule tile. It parses its settings into a private DashboardData
     * rather than the shared one, picks which blocks to list, resolves colours with corporate
     * fallbacks, and hands both to a ScheduleTile whose handler and runnable are registered for
     * pause and kill.
     */
    public View createScheduleTile(final DashboardItems pCurrentItem) {
        int backgroundColor;
        // -1 marks "no colour resolved" for both colours. Opaque white is 0xFFFFFFFF, which is
        // also -1 as an int, so a configured white gets the corporate fallback too.
        int textColor = -1;
        int duration = 6;
        ArrayList scheduleBlockList = new ArrayList<>();
        try {
            JSONObject lScheduleTileData = new JSONObject(pCurrentItem.getData());
            DashboardData lData = new DashboardData();
            lData.setData(lScheduleTileData);

            final long lBlockId = lScheduleTileData.optLong("block_id", -1);
            final long lCategoryId = lScheduleTileData.optLong("category_id", -1);
            // The JSON gives seconds, so 8 becomes 8000 ms and a missing key gives 6000; if the
            // JSON itself fails to parse, duration keeps its initial 6.
            duration = lScheduleTileData.optInt("duration", 6) * 1000;
            backgroundColor = lData.getBackgroundColor();

            // A failure from here on keeps the background color and leaves the block list as it is
            try {
                textColor = lData.getTextColor();

                BlockQueries.eScheduleTileType l_eScheduleTileType = null;
                // The flags are checked in order and each later match overrides the earlier one,
                // so the precedence is all, then current_only, then planner_only, then category,
                // then block; with none of them set, a null type is passed to the query.
                if (lBlockId != -1) {
                    l_eScheduleTileType = BlockQueries.eScheduleTileType.block;
                }
                if (lCategoryId != -1) {
                    l_eScheduleTileType = BlockQueries.eScheduleTileType.category;
                }
                if (lScheduleTileData.optString("planner_only").equals("yes")) {
                    l_eScheduleTileType = BlockQueries.eScheduleTileType.myPlaner;
                }
                if (lScheduleTileData.optString("current_only").equals("yes")) {
                    l_eScheduleTileType = BlockQueries.eScheduleTileType.current;
                }

                if (lScheduleTileData.optString("all").equals("yes")) {
                    l_eScheduleTileType = BlockQueries.eScheduleTileType.all;
                }

                scheduleBlockList.addAll(BlockQueries.getInstance().getBlocksForDashboard(l_eScheduleTileType, lScheduleTileData.optString("display", ""), lBlockId, lCategoryId));
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // Any failure before the inner try, including bad JSON or an unreadable background
            // colour, sends the background colour to the corporate fallback below.
            backgroundColor = -1;
        }

        int pBackgroundColor;
        int pTextColor;

        if (backgroundColor == -1) {
            pBackgroundColor = mColors.getCorporateLinkColor();
        } else {
            pBackgroundColor = backgroundColor;
        }

        if (textColor == -1) {
            pTextColor = mColors.getCorporateContrastColor();
        } else {
            pTextColor = textColor;
        }

        // The placeholder background is the tile colour with its HSV value cut to 80 percent; a
        // value of 1.0 becomes 0.8, keeping hue and saturation.
        float[] hsv = new float[3];
        Color.colorToHSV(pBackgroundColor, hsv);
        hsv[2] *= 0.8f;
        int placeholderBgColor = Color.HSVToColor(hsv);

        ScheduleTile scheduleTileLayout = new ScheduleTile(mActivity) {
            @Override
            public void inflateLayout(Context pContext) {
                mLayoutInflater.inflate(R.layout.dashboard_schedule_tile, this);
                setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTileHeight));

                // With no blocks, the placeholder image, tinted background and "no agenda" text
                // are shown and the content container is hidden.
                if (scheduleBlockList == null || scheduleBlockList.isEmpty()) {
                    ImageView lPlaceholderImg = findViewById(R.id.scheduleTilePlaceholderImg);
                    lPlaceholderImg.setColorFilter(pBackgroundColor);
                    findViewById(R.id.scheduleTilePlaceholderLayout).getBackground().setColorFilter(placeholderBgColor, PorterDuff.Mode.SRC_ATOP);

                    ((MeaRegularTextView) findViewById(R.id.scheduletilePlaceholderTxt)).setText(L.get(LKey.DASHBOARD_LBL_NO_AGENDA_AVAILABLE));
                    ((MeaRegularTextView) findViewById(R.id.scheduletilePlaceholderTxt)).setTextColor(pTextColor);

                    findViewById(R.id.scheduleTilePlaceholderLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.scheduleTileContentContainer).setVisibility(View.GONE);
                }
            }
        };

        // The duration must be set before generateScheduleTile, and the runnable and handler are
        // taken afterwards; they are added in that order so the two lists stay paired by index.
        scheduleTileLayout.setAnimationDuration(duration);
        scheduleTileLayout.generateScheduleTile(pCurrentItem, scheduleBlockList);
        mRunnables.add(scheduleTileLayout.getRunnable());
        mHandler.add(scheduleTileLayout.getHandler());

        return scheduleTileLayout;
    }

    /**
     * Builds a sponsor tile that shows the first sponsor image. Once that image has loaded, the
     * tile becomes clickable, and with more than one sponsor it crossfades between two image
     * views. Each tap follows either the current sponsor's own link or, when links are off, the
     * sponsors list.
     */
    public View createSponsorTile(DashboardItems pCurrentItem) {
        final RelativeLayout lSponsorTile = (RelativeLayout) mLayoutInflater.inflate(R.layout.dashboard_sponsor_tile, mDashboardLayout, false);
        lSponsorTile.getLayoutParams().height = mTileHeight;

        try {
            final JSONObject lData = new JSONObject(pCurrentItem.getData());
            mDashboardData.setData(lData);

            String lTitle = mDashboardData.getTitle();
            int lTitleColor = mDashboardData.getTitleColor();
            int lTitleBackgroundColor = mDashboardData.getTitleBackgroundColor();

            mDashboardData.getCategoryId();
            String lSort = mDashboardData.getSort();
            final int lDuration = mDashboardData.getDuration();
            final String lUseLink = mDashboardData.getUseLink();

            MeaRegularTextView lTitleView = lSponsorTile.findViewById(R.id.sponsorTitle);
            if (!lTitle.equals("null") && !lTitle.isEmpty()) {
                lTitleView.setText(lTitle);
                lTitleView.setTextColor(lTitleColor);
                lTitleView.getBackground().setColorFilter(lTitleBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                lTitleView.setVisibility(View.VISIBLE);

                lSponsorTile.setContentDescription(lTitle);
            } else {
                lTitleView.setVisibility(View.GONE);

                lSponsorTile.setContentDescription(L.get(LKey.SPONSORS_NAV_ITEM_TITLE));
            }

            List<Long> lIdList = new ArrayList<>();
            // Only numeric ids are kept; an entry that is not a number makes optLong return the -1
            // default and is skipped.
            final JSONArray lJsonIDArray = lData.optJSONArray("ids");
            if (lJsonIDArray != null) {
                for (int i = 0; i < lJsonIDArray.length(); i++) {
                    long lId = lJsonIDArray.optLong(i, -1);
                    if (lId != -1) {
                        lIdList.add(lId);
                    }
                }
            }

            // The sort is set on the SponsorQueries singleton and stays set after this call;
            // "random" picks random order, and any other value orders by position.
            if (lSort.equals("random")) {
                SponsorQueries.getInstance().setSort(SponsorQueries.eSponsorSort.random);
            } else {
                SponsorQueries.getInstance().setSort(SponsorQueries.eSponsorSort.position);
            }
            final List<Sponsor> sponsorList = SponsorQueries.getInstance().getSponsorsByCategories(lIdList);

            // With no sponsors, no image is loaded and the tile keeps only its title or default
            // description, with no click listener.
            if (sponsorList.size() != 0) {
                final ImageView lSponsorImage1 = (ImageView) lSponsorTile.findViewById(R.id.sponsorImage1);
                final ImageView lSponsorImage2 = (ImageView) lSponsorTile.findViewById(R.id.sponsorImage2);
                AlphaAnimation lUpAnimation = new AlphaAnimation(0.0f, 1.0f);
                lUpAnimation.setFillAfter(true);
                lUpAnimation.setDuration(1000);
                // Everything that makes the tile interactive waits for this first image; if it
                // fails to load, the tile gets neither the white background nor a click listener.
                MeaGlide.with(mActivity).load(sponsorList.get(0).getPic()).apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder).dontAnimate()).into(new DrawableImageViewTarget(lSponsorImage1) {

                    @Override
                    public void onResourceReady(Drawable pResource, Transition<? super Drawable> transition) {
                        super.onResourceReady(pResource, transition);

                        lSponsorTile.setBackgroundColor(Color.WHITE);
                        lSponsorTile.setOnClickListener(view -> {
                            // With useLink "yes", a sponsor link is followed only if it is neither
                            // empty nor the text "null"; with "no", the sponsors screen opens
                            // filtered by the tile's ids when the JSON had an ids array. Other
                            // values do nothing on tap.
                            if (lUseLink.equals("yes") && !sponsorList.get(0).getLink().equals("null") && !sponsorList.get(0).getLink().isEmpty()) {
                                String customshema = mActivity.getResources().getString(R.string.custom_schema);
                                if (!sponsorList.get(0).getLink().contains(customshema)) {
                                    // Open web view on external link
                                    if (sponsorList.get(0).getLink().contains("https://")) {
                                        MeaFragment lMeaFragment = new WebViewFragment(sponsorList.get(0).getLink(), true);
                                        Bundle lBundle = new Bundle();
                                        lBundle.putBoolean("fromDashboard", true);
                                        lMeaFragment.setArguments(lBundle);

                                        mViewController.changeFragment(lMeaFragment, true, true);
                                    } else {
                                        // Handle as a regular Link
                                        try {
                                            Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorList.get(0).getLink())));
                                        } catch (ActivityNotFoundException e) {
                                            Utils.showNoActivityFound();
                                        }
                                    }
                                } else {
                                    // Handle deeplink with Navigation
                                    String[] lDeeplink = sponsorList.get(0).getLink().split("://");
                                    mViewController.deepLinkNavigation(lDeeplink[1]);
                                }
                            } else if (lUseLink.equals("no")) {
                                MainMenuFragment.getInstance().resetActiveEntry();
                                if (lJsonIDArray != null) {
                                    // The ids are passed on as the raw JSON array text from the
                                    // item, not as the filtered id list built above.
                                    mViewController.changeFragment(new SponsorsFragment(true, lData.optString("ids", "")), true, true);
                                } else {
                                    mViewController.changeFragment(new SponsorsFragment(true), true, true);
                                }
                            }
                        });
                        // Rotation starts only with at least two sponsors, and only after the
                        // first image has finished loading.
                        if (sponsorList.size() > 1) {
                            final MeaHandler handler = new MeaHandler();
                            Runnable lSuccessIn = new Runnable() {
                                // isFirst marks the preload run; sponsorCounter starts at 1
                                // because image 1 already shows sponsor 0, and it always holds the
                                // index of the image waiting in the hidden view.
                                boolean isFirst = true;
                                int sponsorCounter = 1;

                                @Override
                                public void run() {
                                    // Whichever view is fully transparent fades in over 750 ms
                                    // while the other fades out. With sponsors A, B and C and
                                    // image 2 starting transparent: run 2 shows B in image 2 and
                                    // loads C into image 1, run 3 shows C and loads A into image
                                    // 2, and so on.
                                    if (lSponsorImage1.getAlpha() == 0.0f || isFirst) {
                                        if (!isFirst) {
                                            lSponsorImage1.animate().alpha(1.0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    // set listener again but for the new sponsor image
                                                    lSponsorTile.setOnClickListener(generateClickListener(sponsorCounter));
                                                    lSponsorTile.setContentDescription(sponsorList.get(sponsorCounter).getTitle());
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator pAnimation) {

                                                }
                                            });
                                            lSponsorImage2.animate().alpha(0.0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // increase the image counter
                                                    updateCounter();

                                                    // The next sponsor is loaded into the view that has
                                                    // just become invisible, so it is ready before that
                                                    // view fades in again.
                                                    if (!mActivity.isDestroyed()) {
                                                        //set the new sponsor image in the second imageview
                                                        MeaGlide.with(mActivity).load(sponsorList.get(sponsorCounter).getPic()).apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder).dontAnimate()).into(lSponsorImage2);
                                                    }
                                                }
                                            });
                                        } else {
                                            // The first run only preloads sponsor 1 into the
                                            // second view and changes no alpha; the visible
                                            // crossfades start on the next run.
                                            if (sponsorCounter < sponsorList.size() && !mActivity.isDestroyed()) {
                                                MeaGlide.with(mActivity).load(sponsorList.get(sponsorCounter).getPic()).apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder).dontAnimate()).into(lSponsorImage2);
                                            }
                                            isFirst = false;
                                        }
                                    } else if (lSponsorImage2.getAlpha() == 0.0f) {
                                        lSponsorImage2.animate().alpha(1.0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                lSponsorTile.setOnClickListener(generateClickListener(sponsorCounter));
                                                lSponsorTile.setContentDescription(sponsorList.get(sponsorCounter).getTitle());
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator pAnimation) {

                                            }
                                        });
                                        lSponsorImage1.animate().alpha(0.0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                updateCounter();
                                                if (!mActivity.isDestroyed()) {
                                                    MeaGlide.with(mActivity).load(sponsorList.get(sponsorCounter).getPic()).apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder).dontAnimate()).into(lSponsorImage1);
                                                }
                                            }
                                        });
                                    }
                                    //restart animation
                                    handler.postDelayed(this, lDuration + 750);
                                }

                                // Wraps around: with three sponsors the counter goes 1, 2, 0, 1.
                                private void updateCounter() {
                                    if (sponsorCounter < sponsorList.size() - 1) {
                                        sponsorCounter++;
                                    } else {
                                        sponsorCounter = 0;
                                    }
                                }

                                // The index is copied when the listener is built, so later counter
                                // changes do not move an installed listener to another sponsor.
                                private View.OnClickListener generateClickListener(final int pSponsorCounter) {
                                    return view -> {
                                        if (lUseLink.equals("yes") && !sponsorList.get(pSponsorCounter).getLink().equals("null") && !sponsorList.get(pSponsorCounter).getLink().isEmpty()) {
                                            String customshema = mActivity.getResources().getString(R.string.custom_schema);
                                            if (!sponsorList.get(pSponsorCounter).getLink().contains(customshema)) {
                                                // Open web view on external link
                                                if (sponsorList.get(pSponsorCounter).getLink().contains("https://")) {
                                                    MeaFragment lMeaFragment = new WebViewFragment(sponsorList.get(pSponsorCounter).getLink(), true);
                                                    Bundle lBundle = new Bundle();
                                                    lBundle.putBoolean("fromDashboard", true);
                                                    lMeaFragment.setArguments(lBundle);

                                                    mViewController.changeFragment(lMeaFragment, true, true);
                                                } else {
                                                    // Handle as a regular Link
                                                    try {
                                                        Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorList.get(pSponsorCounter).getLink())));
                                                    } catch (ActivityNotFoundException e) {
                                                        Utils.showNoActivityFound();
                                                    }
                                                }
                                            } else {
                                                // Handle deeplink with Navigation
                                                String[] lDeeplink = sponsorList.get(pSponsorCounter).getLink().split("://");
                                                mViewController.deepLinkNavigation(lDeeplink[1]);
                                            }
                                        } else if (lUseLink.equals("no")) {
                                            MainMenuFragment.getInstance().resetActiveEntry();
                                            if (lJsonIDArray != null) {
                                                mViewController.changeFragment(new SponsorsFragment(true, lData.optString("ids", "")), true, true);
                                            } else {
                                                mViewController.changeFragment(new SponsorsFragment(true), true, true);
                                            }
                                        }
                                    };
                                }
                            };
                            mRunnables.add(lSuccessIn);
                            // The first rotation runs after a full lDuration, giving the first
                            // sponsor its full display time.
                            handler.postDelayed(mRunnables.get(mRunnables.size() - 1), lDuration);
                            mHandler.add(handler);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
                // The view-level fade-in over 1000 ms keeps its end state through fillAfter; it
                // does not change the view's alpha property, which the rotation reads.
                lSponsorImage1.startAnimation(lUpAnimation);
            }


        } catch (JSONException e) {
            Log.ex(e);
        }

        AccessibilityHelper.Companion.setViewButtonRole(lSponsorTile);

        return lSponsorTile;
    }

    /**
     * Builds the gallery tile from photo thumbnails, choosing a data or no-data layout by whether
     * any thumbnail exists. A JSON failure is logged and an empty plain View is returned in place
     * of a tile.
     */
    public View createGalleryTile(final DashboardItems pCurrentItem) {
        JSONObject lGalleryTileData;
        try {
            lGalleryTileData = new JSONObject(pCurrentItem.getData());
        } catch (Exception e) {
            Log.ex(e);
            return new View(mActivity);
        }

        mDashboardData.setData(lGalleryTileData);
        final String title = mDashboardData.getTitle();
        final int titleColor = mDashboardData.getTitleColor();
        final int titleBgColor = mDashboardData.getTitleBackgroundColor();

        List<Long> lIdList = new ArrayList<>();
        JSONArray lJsonIDArray = lGalleryTileData.optJSONArray("ids");

        List<Photo> lPhotoList;
        // The sort is stored on the GalleryQueries singleton before either query path; "random"
        // picks random order, and any other value orders by position.
        if (mDashboardData.getSort().equals("random")) {
            GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.random);
        } else {
            GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
        }
        // Without an ids array, the dashboard gallery list is used; with one, every entry is
        // passed on, and one that is not a number arrives as -1, unlike the sponsor tile, which
        // drops such entries.
        if (lJsonIDArray == null) {
            lPhotoList = mDashboardQueries.getGalleryList(mDashboardData.getSort());
        } else {
            for (int i = 0; i < lJsonIDArray.length(); i++) {
                lIdList.add(lJsonIDArray.optLong(i, -1));
            }
            lPhotoList = GalleryQueries.getInstance().getPhotosFromMultipleAlbums(lIdList);
        }

        final ArrayList<String> lImages = new ArrayList<>();
        // Photos without a thumbnail are left out, so an album whose photos have no thumbnails
        // gives the no-data layout.
        for (Photo photo : lPhotoList) {
            if (photo.getThumbnail() != null) {
                lImages.add(photo.getThumbnail());
            }
        }

        GalleryTile galleryTile = new GalleryTile(mActivity) {
            @Override
            public void inflateLayout() {
                if (lImages.size() != 0) {
                    mLayoutInflater.inflate(R.layout.dashboard_gallery_tile, this);
                } else {
                    mLayoutInflater.inflate(R.layout.dashboard_gallery_tile_nodata, this);
                }

                MeaRegularTextView lTitleView = findViewById(R.id.galleryTitle);
                if (!title.equals("null") && !title.isEmpty()) {
                    lTitleView.setText(title);
                    lTitleView.setTextColor(titleColor);
                    lTitleView.getBackground().setColorFilter(titleBgColor, PorterDuff.Mode.SRC_ATOP);
                    lTitleView.setVisibility(View.VISIBLE);
                    lTitleView.bringToFront();

                    // The title is the spoken description when present; otherwise the gallery's
                    // localized navigation title is used.
                    setContentDescription(title);
                } else {
                    lTitleView.setVisibility(View.GONE);

                    setContentDescription(L.get(LKey.GALLERY_NAV_ITEM_TITLE));
                }

                setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTileHeight));
            }
        };

        galleryTile.generateGalleryTile(pCurrentItem, lImages);

        return galleryTile;
    }

    /**
     * The voting, HTML and QR code tiles follow one pattern: a subclass inflates its layout at
     * mTileHeight and the generate method fills it from the item. Nothing is added to mRunnables
     * or mHandler for them.
     */
    public View createVotingTile(final DashboardItems pCurrentItem) {
        VotingTile votingTileLayout = new VotingTile(mActivity) {
            @Override
            public void inflateLayout() {
                mLayoutInflater.inflate(R.layout.dashboard_voting_tile, this);
                setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTileHeight));
            }
        };

        votingTileLayout.generateVotingTile(pCurrentItem);

        return votingTileLayout;
    }

    public View createHtmlTile(DashboardItems pCurrentItem) {
        HtmlTile htmlTileLayout = new HtmlTile(mActivity) {
            @Override
            public void inflateLayout() {
                mLayoutInflater.inflate(R.layout.dashboard_html_tile, this);
                setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTileHeight));
            }
        };

        htmlTileLayout.generateHtmlTile(pCurrentItem);

        return htmlTileLayout;
    }

    public View createQRCodeTile(DashboardItems pCurrentItem) {
        QRCodeTile qrCodeTileLayout = new QRCodeTile(mActivity) {
            @Override
            public void inflateLayout() {
                mLayoutInflater.inflate(R.layout.dashboard_qrcode_tile, this);
                setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTileHeight));
            }
        };

        qrCodeTileLayout.generateQRCodeTile(pCurrentItem);

        return qrCodeTileLayout;
    }

    /**
     * Cancels every pending timed callback by removing each runnable from the handler at the same
     * index, then empties both lists, so later pause or resume calls have nothing to act on.
     */
    public void killAllRunnables() {
        if (mHandler != null && mRunnables != null) {
            for (int i = 0; i < mHandler.size(); i++) {
                if (mHandler.get(i) != null && mRunnables.get(i) != null) {
                    mHandler.get(i).removeCallbacks(mRunnables.get(i));
                }
            }
            mHandler.clear();
            mRunnables.clear();
        }
    }

    /**
     * Returns the next index with wrap-around: for three answers, 0 goes to 1, 1 to 2 and 2 back
     * to 0; an empty list gives 0.
     */
    private int updateCounter(List<EventsHaveVotings> pAnswerList, int pCounter) {
        if (pCounter < pAnswerList.size() - 1) {
            pCounter++;
        } else {
            pCounter = 0;
        }
        return pCounter;
    }

    /**
     * Counts the survey's questions stored for the current convention by wrapping each database
     * row in the survey model class; the result equals the number of matching rows.
     */
    private int countQuestion(DaoSession daoSession, final Survey lCurrentSurvey) {
        List<Question> lQuestionListDb = daoSession.getQuestionDao().queryBuilder()
                .where(QuestionDao.Properties.SurveyId.eq(lCurrentSurvey.getId()),QuestionDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()))
                .list();

        List<net.caldetra.mea.model.refac.survey.Question> pQuestionList = new ArrayList<>();

        for (Question question : lQuestionListDb) {
            pQuestionList.add(new net.caldetra.mea.model.refac.survey.Question(question));
        }
        return pQuestionList.size();
    }

    /**
     * Pauses each registered handler; the runnables stay registered, so resumeAllRunnables can
     * restart them.
     */
    public void pauseAllRunnables(){
        for (int i = 0; i < mHandler.size(); i++) {

            MeaHandler lH = mHandler.get(i);
            if (lH != null) {
                lH.pauseHandler();
            }
        }
    }

    /**
     * Resumes every handler paused above; the handlers come from the same list, so a handler added
     * after the pause is resumed as well.
     */
    public void resumeAllRunnables(){
        for (int i = 0; i < mHandler.size(); i++) {
            MeaHandler lH = mHandler.get(i);

            if (lH != null) {
                lH.resumeHandler();
            }
        }
    }
}
