/*
 * Feeds quiz cards into an Android list view and opens the chosen quiz. Rows come from
 * QuizQueries, either all quizzes or only those whose ids are in the given list, and they are
 * queried again on every notifyDataSetChanged. getView binds each card's banner, question count,
 * timer, points and participation state. Tapping a card goes through sendQuizRequest, which
 * fetches the quiz and opens a QuizFragment or QuizResultsFragment. The adapter listens for the
 * shared notification controller's buttons, so a failed fetch shows a retry modal; mQuizID carries
 * the quiz id from the failed fetch to onPositiveButtonPressed. While a quiz modal is open the
 * adapter stops listening, and it registers again when the modal closes.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.QuizController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.QuizQueries;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.QuizFragment;
import net.caldetra.mea.view.fragments.QuizResultsFragment;

/**
 * Implements the notification button callbacks so the shared controller can report retry and
 * cancel presses from the connection-error modal back to this adapter.
 */
public class QuizListViewAdapter extends BaseAdapter implements INotification.INotificationButton{

    /**
     * Caches a row's child views once, at inflation, and is stored as the row's tag so a recycled
     * row skips the findViewById lookups.
     */
    static class ViewHolder{
        CardView cardView;
        RelativeLayout quizDetailLayout;
        ImageView quizMarkImage;
        MeaRegularTextView questionCounterLabel;
        RelativeLayout timerLayout;
        ImageView timerImage;
        MeaRegularTextView timerLabel;
        ImageView pointsImage;
        MeaRegularTextView pointsLabel;
        ImageView quizBanner;
        RelativeLayout startQuizLayout;
        MeaRegularTextView startQuizLabel;
        RelativeLayout innerlayout;
        RelativeLayout entry;
        MeaRegularTextView headline;
        MeaRegularTextView desciption;
        RelativeLayout overlay;
        LinearLayout quizProgressLayout;
        MeaRegularTextView gamificationLabel;
        MeaRegularTextView participationLabel;
    }

    private static String TAG = "QuizListViewAdapter";

    private Activity mActivity;
    private List<Quiz> mQuizList;
    private MeaColor mColors;
    private GlobalPreferences mGlobalPreferences;
    /**
     * Id of the quiz whose fetch last failed, kept so the retry button can repeat the same
     * request; it is reset to -1 when the modal is dismissed with the negative button.
     */
    private long mQuizID = -1;
    /**
     * Shared by all rows: zero until the first row's layout pass measures the card, after which
     * every later row reuses the measured banner size.
     */
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    private NotificationController mNotificationController;
    /**
     * An empty list means no filter; the constructor replaces this default with the caller's list,
     * so a null argument would throw at the size check.
     */
    private List<Long> mQuizIdList = new ArrayList<>();


    /**
     * Loads the rows before registering for notifications, and requests fresh user data last; when
     * that request succeeds it refreshes the already loaded list.
     */
    public QuizListViewAdapter(Activity activity, List<Long> quizIdList) {
        mActivity = activity;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mQuizIdList = quizIdList;

        if(mQuizIdList.size() == 0) {
            mQuizList = QuizQueries.getInstance().getQuizList();
        } else {
            mQuizList = QuizQueries.getInstance().getQuizList(mQuizIdList);
        }

        // The adapter stays registered with this shared controller until
        // removeNotificationBtnListener is called or a quiz modal opens.
        mNotificationController = NotificationController.getBigModeInstance();
        mNotificationController.addNotificationButtonListener(this);
        sendUserDataRequest();
    }

    /**
     * Re-queries the database before calling super, so every redraw, including the one triggered
     * by a successful user data fetch, shows current quiz and participation state.
     */
    @Override
    public void notifyDataSetChanged() {
        if(mQuizIdList.size() == 0) {
            mQuizList = QuizQueries.getInstance().getQuizList();
        } else {
            mQuizList = QuizQueries.getInstance().getQuizList(mQuizIdList);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mQuizList.size();
    }

    @Override
    public Object getItem(int position) {
        return mQuizList.get(position);
    }

    /**
     * Every row reports id 0, so the list has no stable ids to tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Recycled rows keep the previous quiz's state, so every visibility, colour, text, listener
     * and layout rule is set again on each call rather than only on inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View entry = convertView;
        ViewHolder viewHolder;
        final Quiz quiz = mQuizList.get(position);

        if (entry == null) {
            LayoutInflater viewInflater = mActivity.getLayoutInflater();
            // attachToRoot is false because the list view attaches the returned row itself;
            // passing parent still lets the layout params from item_quiz apply.
            entry = viewInflater.inflate(R.layout.item_quiz, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.headline = (MeaRegularTextView) entry.findViewById(R.id.quizHeadline);
            viewHolder.desciption = (MeaRegularTextView) entry.findViewById(R.id.quizDesciption);
            viewHolder.quizDetailLayout = (RelativeLayout) entry.findViewById(R.id.quizDetailLayout);
            viewHolder.quizMarkImage = (ImageView) entry.findViewById(R.id.quizMarkImage);
            viewHolder.questionCounterLabel = (MeaRegularTextView) entry.findViewById(R.id.questionCounterLabel);
            viewHolder.timerLayout = (RelativeLayout) entry.findViewById(R.id.timerLayout);
            viewHolder.timerImage = (ImageView) entry.findViewById(R.id.timerImage);
            viewHolder.timerLabel = (MeaRegularTextView) entry.findViewById(R.id.timerLabel);
            viewHolder.pointsImage = (ImageView) entry.findViewById(R.id.pointsImage);
            viewHolder.pointsLabel = (MeaRegularTextView) entry.findViewById(R.id.pointsLabel);
            viewHolder.quizBanner = (ImageView) entry.findViewById(R.id.quizBanner);
            viewHolder.startQuizLayout = (RelativeLayout) entry.findViewById(R.id.startQuizButton);
            viewHolder.startQuizLabel = (MeaRegularTextView) entry.findViewById(R.id.startQuizLabel);
            viewHolder.innerlayout = (RelativeLayout) entry.findViewById(R.id.quizCardInnerLayout);
            viewHolder.cardView = (CardView) entry.findViewById(R.id.quizCardView);
            // The root of item_quiz is cast directly, so that layout must have a RelativeLayout as
            // its root.
            viewHolder.entry = (RelativeLayout) entry;
            viewHolder.overlay = (RelativeLayout) entry.findViewById(R.id.overlay);
            viewHolder.quizProgressLayout = (LinearLayout) entry.findViewById(R.id.quizProgressLayout);
            viewHolder.participationLabel = (MeaRegularTextView) entry.findViewById(R.id.participationLabel);
            viewHolder.gamificationLabel = (MeaRegularTextView) entry.findViewById(R.id.gamificationLabel);

            // The accessibility button role is set only at inflation, because it stays on the view
            // when the row is recycled.
            AccessibilityHelper.Companion.setViewButtonRole(viewHolder.cardView);
            entry.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) entry.getTag();
        }

        viewHolder.cardView.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
        viewHolder.cardView.setPreventCornerOverlap(false);
        viewHolder.innerlayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        viewHolder.headline.setTypeface(TypeFaces.bold);
        viewHolder.headline.setText( quiz.getName() );
        viewHolder.headline.setTextColor( mColors.getFontColor() );
        viewHolder.desciption.setText(quiz.getDesciption());
        viewHolder.desciption.setTextColor( mColors.getFontColor() );
        viewHolder.desciption.fitTextToBox(true);
        // Builds a comma-separated spoken summary that each later branch extends; it becomes the
        // card's content description at the end of getView.
        String quizDescription = quiz.getName() + ", " + quiz.getDesciption();

        // The card width is unknown until layout, so the first bound row waits for a global layout
        // pass and sizes the banner to about 0.35 of the width. For example, 1000 px wide gives
        // (int) 349.85 = 349 px high. The image is loaded only after sizing.
        if(mImageWidth == 0){
            // measure the card once, then size the banner to a fixed aspect ratio
            viewHolder.innerlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing a listener from an observer that is no longer alive throws, so the
                    // check guards the one-shot removal that keeps this callback from running on
                    // every later layout.
                    if(viewHolder.innerlayout.getViewTreeObserver().isAlive()){
                        viewHolder.innerlayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    mImageWidth = viewHolder.innerlayout.getWidth();
                    mImageHeight = (int) (mImageWidth * 0.3498542274);
                    viewHolder.quizBanner.getLayoutParams().width = mImageWidth;
                    viewHolder.quizBanner.getLayoutParams().height = mImageHeight;
                    viewHolder.overlay.getLayoutParams().width = mImageWidth;
                    viewHolder.overlay.getLayoutParams().height = mImageHeight;
                    viewHolder.innerlayout.findViewById(R.id.quizBannerLayout).getLayoutParams().height = mImageHeight;

                    MeaGlide.with(mActivity).load(quiz.getImage()).apply(new RequestOptions().dontAnimate()).into(viewHolder.quizBanner);
                }
            });
        } else {
            // Later rows apply the cached size at once and load the banner without waiting for
            // layout.
            viewHolder.quizBanner.getLayoutParams().width = mImageWidth;
            viewHolder.quizBanner.getLayoutParams().height = mImageHeight;
            viewHolder.overlay.getLayoutParams().width = mImageWidth;
            viewHolder.overlay.getLayoutParams().height = mImageHeight;

            MeaGlide.with(mActivity).load(quiz.getImage()).apply(new RequestOptions().dontAnimate()).into(viewHolder.quizBanner);
        }

        String currentQuizQuestionCounter = quiz.getQuestionCounter() + " " +L.get(LKey.QUIZ_LBL_QUESTIONS) ;
        viewHolder.quizDetailLayout.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
        viewHolder.quizMarkImage.setColorFilter( mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        viewHolder.questionCounterLabel.setText(currentQuizQuestionCounter);
        viewHolder.questionCounterLabel.setTextColor(mColors.getCorporateBackgroundColor());
        quizDescription += ", " + currentQuizQuestionCounter;
        // Points are shown only if the quiz awards points per question, ranking is enabled in the
        // global preferences and a user is logged in; the same flag also decides where the timer
        // sits.
        boolean isRankingEnabled = false;

        if(quiz.getQuestionGamificationPoints() > 0 && mGlobalPreferences.isRankingEnabled() && UserManager.INSTANCE.isLoggedIn()){
            isRankingEnabled = true;
        }

        if(quiz.getTimer() != 0){
            String currentQuizTimer = L.get(LKey.QUIZ_LBL_TIMER).replace("%@", String.valueOf( quiz.getTimer() ) );
            quizDescription += ", " + currentQuizTimer;
            viewHolder.timerLabel.setVisibility(View.VISIBLE);
            viewHolder.timerImage.setVisibility(View.VISIBLE);
            viewHolder.timerImage.setColorFilter( mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.timerLabel.setText(currentQuizTimer);
            viewHolder.timerLabel.setTextColor( mColors.getCorporateBackgroundColor() );

            // When points are hidden the timer moves to the right edge, and when they are shown it
            // is centred. A rule value of 0 clears the opposite rule, which a recycled row may
            // still carry.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.timerLayout.getLayoutParams();

            if(isRankingEnabled == false) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            viewHolder.timerLayout.setLayoutParams(params);

        } else {
            viewHolder.timerLabel.setVisibility(View.GONE);
            viewHolder.timerImage.setVisibility(View.GONE);
        }

        if(isRankingEnabled){
            String pointsText = L.get(LKey.QUIZ_LBL_POINTS).replace("%@", String.valueOf( quiz.getQuestionGamificationPoints() ) );
            quizDescription += ", " + pointsText;
            viewHolder.pointsImage.setVisibility(View.VISIBLE);
            viewHolder.pointsLabel.setVisibility(View.VISIBLE);
            viewHolder.pointsImage.setColorFilter( mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.pointsLabel.setText(pointsText);
            viewHolder.pointsLabel.setTextColor( mColors.getCorporateBackgroundColor() );
        } else {
            viewHolder.pointsImage.setVisibility(View.GONE);
            viewHolder.pointsLabel.setVisibility(View.GONE);
        }

        // Quiz start and end times are compared in whole seconds since the epoch, and zero means
        // the bound is unset.
        long currentTimeInSeconds =  System.currentTimeMillis() / 1000L;
        boolean startAndEndTimeIsEmpty, quizStartIsInPastAndEndIsEmpty, endInFutureAndStartIsEmpty, isTimeBetweenStartAndEnd;

        startAndEndTimeIsEmpty = quiz.getStarttime() == 0 && quiz.getEndtime() == 0;
        quizStartIsInPastAndEndIsEmpty = quiz.getStarttime() <= currentTimeInSeconds && quiz.getEndtime() == 0;
        endInFutureAndStartIsEmpty = quiz.getStarttime() == 0 && quiz.getEndtime() > currentTimeInSeconds;
        isTimeBetweenStartAndEnd = quiz.getStarttime() <= currentTimeInSeconds && quiz.getEndtime() > currentTimeInSeconds;
        // A quiz is available when each set bound allows now. Start 0 and end 0 is always
        // available. A start in the future, or an end at or before now, makes it unavailable.
        boolean quizAvailable = startAndEndTimeIsEmpty || quizStartIsInPastAndEndIsEmpty || endInFutureAndStartIsEmpty || isTimeBetweenStartAndEnd;
        // A non-empty userdata string means answers were already recorded, so participation has
        // started even if the quiz is not finished.
        boolean quizParticipationHasStarted = quiz.getUserdata().isEmpty() ? false : true;

        // The overlay covers cards that are finished, already started or outside their time
        // window; only a fresh, available quiz gets the start button.
        if(quiz.getFinished() || quizParticipationHasStarted || !quizAvailable){
            viewHolder.overlay.setVisibility(View.VISIBLE);

            // Userdata holds one comma-separated entry per answered question, and the entry "true"
            // marks a right answer.
            String[] singleUserQuizData = quiz.getUserdata().split(",");

            if(quiz.getFinished()){
                viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_ALREADY_PARTICIPATED));
                quizDescription += ", " + L.get(LKey.QUIZ_LBL_ALREADY_PARTICIPATED);

                if (isRankingEnabled) {

                    viewHolder.gamificationLabel.setVisibility(View.VISIBLE);
                    int totalPoints = 0;

                    // Score is the number of right answers times the points per question. For
                    // example, "true,false,true" at 10 points each gives 2 × 10 = 20.
                    for (String value : singleUserQuizData) {
                        if(value.equals("true")){
                            totalPoints += 1;
                        }
                    }

                    totalPoints = totalPoints * quiz.getQuestionGamificationPoints();
                    String gamificationLabelText = totalPoints + " " + L.get(LKey.GAMIFICATION_LBL_POINTS);
                    quizDescription += ", " + gamificationLabelText;
                    viewHolder.gamificationLabel.setText(gamificationLabelText);
                    viewHolder.gamificationLabel.setTypeface(TypeFaces.bold);

                } else {
                    viewHolder.gamificationLabel.setVisibility(View.GONE);
                }

            } else if(quizAvailable){
                viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_CONTINUE));
                String participationTimeAvailable = viewHolder.participationLabel.getText().toString();
                quizDescription += ", " + participationTimeAvailable;
                viewHolder.gamificationLabel.setVisibility(View.GONE);

            } else if(quiz.getStarttime() != 0 && quiz.getStarttime() > currentTimeInSeconds) {
                String appendNext = Utils.changeTimeformatForToday(quiz.getStarttime().toString(),true);
                viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_AVAILABLE) + appendNext);
                String participationTimeAvailable = viewHolder.participationLabel.getText().toString();
                quizDescription += ", " + participationTimeAvailable;
                viewHolder.gamificationLabel.setVisibility(View.GONE);

            } else {
                viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_INACTIVE));
                String participationTimeAvailable = viewHolder.participationLabel.getText().toString();
                quizDescription += ", " + participationTimeAvailable;
                viewHolder.gamificationLabel.setVisibility(View.GONE);
            }

            viewHolder.participationLabel.setTypeface(TypeFaces.bold);
            viewHolder.startQuizLayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.startQuizLabel.setVisibility(View.GONE);
            viewHolder.quizProgressLayout.setVisibility(View.VISIBLE);
            viewHolder.entry.findViewById(R.id.quizProgressScrollView).setVisibility(View.VISIBLE);

            // Draws a right or wrong mark for each answered question, then an empty mark for each
            // remaining one. For example, 5 questions with "true,false" gives one right, one wrong
            // and three empty marks.
            if(quizAvailable || quiz.getFinished()){
                addQuizProgress(viewHolder.quizProgressLayout, singleUserQuizData, quiz.getQuestionCounter() - singleUserQuizData.length);
            } else {
                viewHolder.entry.findViewById(R.id.quizProgressScrollView).setVisibility(View.GONE);
                viewHolder.startQuizLabel.setVisibility(View.VISIBLE);
                viewHolder.startQuizLabel.setText("");
            }

        } else {
            // A fresh, available quiz with no recorded answers gets the corporate-coloured start
            // button and no overlay or progress strip.
            viewHolder.overlay.setVisibility(View.GONE);
            viewHolder.startQuizLayout.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.quizProgressLayout.setVisibility(View.GONE);
            viewHolder.entry.findViewById(R.id.quizProgressScrollView).setVisibility(View.GONE);
            viewHolder.startQuizLabel.setVisibility(View.VISIBLE);
            viewHolder.startQuizLabel.setTextColor(mColors.getCorporateContrastColor());
            viewHolder.startQuizLabel.setText(L.get(LKey.QUIZ_BTN_START_QUIZ));

            quizDescription += ", " + L.get(LKey.QUIZ_BTN_START_QUIZ);
        }

        // Only available or finished quizzes respond to taps; setting null removes a listener that
        // a recycled row may still hold from an earlier quiz.
        if(quizAvailable || quiz.getFinished()){
            viewHolder.cardView.setOnClickListener(v -> sendQuizRequest(quiz.getId()) );
        } else {
            viewHolder.cardView.setOnClickListener(null);
        }

        // Only the last card gets a 21 dp bottom margin; the other rows reset the margin to 0
        // because a recycled row may have been last before.
        if(position == mQuizList.size() - 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
            layoutParams.bottomMargin = (int) Utils.convertDpToPixel(21);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
            layoutParams.bottomMargin = 0;
        }

        viewHolder.cardView.setContentDescription(quizDescription);

        return entry;
    }

    /**
     * Clears the strip first, so rebinding a recycled row never stacks marks on top of the
     * previous quiz's marks.
     */
    private void addQuizProgress(LinearLayout pQuizProgressLayout, String[] singleUserData, int notAnsweredQuestions){
        pQuizProgressLayout.removeAllViews();
        int imageMargin = (int) Utils.convertDpToPixel(5);
        int imageWidthAndHeight = (int) Utils.convertDpToPixel(20);

        pQuizProgressLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        for (int i = 0; i < singleUserData.length; i++){
            ImageView markImage;
            // Boolean.valueOf accepts "true" in any letter case; every other entry, including an
            // empty one, is drawn as a wrong answer.
            boolean isRightAnswer = Boolean.valueOf(singleUserData[i]);
            markImage = new ImageView(mActivity);

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidthAndHeight, imageWidthAndHeight);
            layoutParams.rightMargin = imageMargin;
            layoutParams.leftMargin = imageMargin;
            markImage.setLayoutParams(layoutParams);

            if (isRightAnswer) {
                markImage.setBackground(mActivity.getResources().getDrawable(R.drawable.right));
                // mutate gives this mark its own drawable state, so tinting it does not recolour
                // other views that share the same drawable resource.
                markImage.getBackground().mutate().setColorFilter(mActivity.getResources().getColor(R.color.successColor), PorterDuff.Mode.SRC_ATOP);

            } else {
                markImage.setBackground(mActivity.getResources().getDrawable(R.drawable.wrong));
                markImage.getBackground().mutate().setColorFilter(mActivity.getResources().getColor(R.color.failColor), PorterDuff.Mode.SRC_ATOP);
            }

            pQuizProgressLayout.addView(markImage);
        }

        // A negative count, which occurs when userdata has more entries than the question count,
        // skips this loop just as zero does.
        if(notAnsweredQuestions != 0) {
            for (int i = 0; i < notAnsweredQuestions; i++){
                ImageView markImage;
                markImage = new ImageView(mActivity);

                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidthAndHeight, imageWidthAndHeight);
                layoutParams.rightMargin = imageMargin;
                layoutParams.leftMargin = imageMargin;
                markImage.setLayoutParams(layoutParams);
                markImage.setBackground(mActivity.getResources().getDrawable(R.drawable.oval));
                markImage.getBackground().mutate().setColorFilter(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.25f), PorterDuff.Mode.SRC_ATOP);

                pQuizProgressLayout.addView(markImage);
            }
        }
    }

    /**
     * Checks for an active connection first; when offline, it shows the retry modal at once
     * instead of starting a request. On a successful fetch it opens the quiz; on a failed fetch it
     * shows the same retry modal.
     */
    public void sendQuizRequest(final long pQuizId){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if(isConnected) {
            QuizController.INSTANCE.fetchQuiz(mGlobalPreferences.getCurrentConventionString(), pQuizId,
                                              quizResponse -> {
                                                  // While the quiz modal is open the adapter is
                                                  // unregistered, so the controller's button presses
                                                  // no longer reach it. On close it registers again
                                                  // and refetches user data, so the list reflects the
                                                  // new answers.
                                                  final ModalListener modalListener = new ModalListener() {
                                                      @Override
                                                      public void onModalIsReady() {
                                                          mNotificationController.removeNotificationButtonListener(QuizListViewAdapter.this);
                                                          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                              mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                                                          }
                                                          ViewController.getInstance().setSlideOutMenuEnabled(false);
                                                          ViewController.getInstance().onModalIsReady();
                                                      }

                                                      @Override
                                                      public void onModalIsClosed() {
                                                          mNotificationController.addNotificationButtonListener(QuizListViewAdapter.this);
                                                          sendUserDataRequest();
                                                          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                              mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                                                          }
                                                          ViewController.getInstance().setSlideOutMenuEnabled(true);
                                                          ViewController.getInstance().setMenuClickEnabled(true);
                                                          ViewController.getInstance().onModalIsClosed();
                                                      }
                                                  };

                                                  // The fetched quiz's finished flag picks the screen:
                                                  // results for a finished quiz, the quiz itself
                                                  // otherwise.
                                                  if (quizResponse.getFinished() == false) {
                                                      QuizFragment quizFragment = new QuizFragment(quizResponse, modalListener);
                                                      ViewController.getInstance().addFragment(quizFragment, true, true, true);
                                                  } else if (quizResponse.getFinished() == true) {
                                                      QuizResultsFragment quizResultsFragment = new QuizResultsFragment(quizResponse, modalListener);
                                                      ViewController.getInstance().addFragment(quizResultsFragment, true, true, true);
                                                  }
                                                  return null;
                                              },
                                              statusCode -> {
                                                  // Stores the failed id before showing the modal, so
                                                  // onPositiveButtonPressed retries the same quiz.
                                                  mQuizID = pQuizId;
                                                  mNotificationController
                                                          .setType(NotificationConst.eNotificationType.SYSTEM)
                                                          .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                                          .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                                                          .setPositiveButtonText(L.get(LKey.GENERAL_BTN_RETRY));
                                                  mNotificationController.show();
                                                  return null;
                                              });
        } else {
            mQuizID = pQuizId;
            mNotificationController
                    .setType(NotificationConst.eNotificationType.SYSTEM)
                    .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                    .setPositiveButtonText(L.get(LKey.GENERAL_BTN_RETRY));
            mNotificationController.show();
        }
    }

    /**
     * Runs only for a logged-in user. On success it calls notifyDataSetChanged, which queries the
     * list again; a failure is ignored and the list keeps its current data.
     */
    private void sendUserDataRequest() {
        if(UserManager.INSTANCE.isLoggedIn()) {
            UserDataController.INSTANCE.fetchUserData(
                    mGlobalPreferences.getCurrentConventionString(),
                    t -> {
                        notifyDataSetChanged();
                        return null;
                    },
                    statusCode -> {
                        return null;
                    });
        }
    }

    /**
     * Repeats the fetch for the id stored when the last request failed or the device was offline.
     */
    @Override
    public void onPositiveButtonPressed() {
        sendQuizRequest(mQuizID);
    }

    @Override
    public void onNegativeButtonPressed() {
        mQuizID = -1;
    }

    /**
     * Lets the owner detach the adapter from the shared notification controller, which otherwise
     * keeps calling onPositiveButtonPressed and onNegativeButtonPressed on it.
     */
    public void removeNotificationBtnListener() {
        mNotificationController.removeNotificationButtonListener(QuizListViewAdapter.this);
    }
}
