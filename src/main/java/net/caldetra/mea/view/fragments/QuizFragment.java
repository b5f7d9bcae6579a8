/*
 * Shows one quiz question in a modal with four answer slots, an optional countdown bar and a row
 * of position markers, then reports the user's choice or a timeout to QuizController and animates
 * the server's verdict. The two-argument constructor must run first: it loads the stored Quiz
 * entity and derives the timer length that onStart and startQuiz rely on. Control runs from
 * onStart to startQuiz, the card's intro animation, the counter, the answer or timeout request,
 * the feedback animations, and the next-question button. That button either rebuilds the same
 * views through resetToDefaults and startQuiz, or opens the results fragment on the last question.
 * mQuizData holds the current question and is replaced on each fetch. mAnswerClicked locks the
 * question once it is answered or timed out, and the entity's comma-separated userdata string
 * collects each result for the markers.
 */
package net.caldetra.mea.view.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.refac.QuizController;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.refac.quiz.QuizAnswer;
import net.caldetra.mea.model.refac.quiz.QuizResponse;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MatomoTracker;
import net.caldetra.mea.util.MeaVibrator;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Receives button callbacks from the shared notification controller. It registers in the
 * constructor and unregisters in onPause and before fetching the next question.
 */
public class QuizFragment extends MeaFragment implements INotification.INotificationButton{

    private static String TAG = "QuizFragment";
    /**
     * Local database entity for this quiz. It supplies the title and the timer length, and its
     * userdata string collects one "true"/"false" entry per answered question; addQuestionPosition
     * reads that string back by index.
     */
    private Quiz mQuiz;
    /**
     * Server data for the question now on screen: position, maximum position, question, and an
     * options list read at indices 0 to 3. sendNextQuestionRequest swaps it for the next response.
     */
    private QuizResponse mQuizData;
    private ModalListener mModalListener;
    private View mLayout;
    private AnimatorSet mAnimatorSet;
    /**
     * Countdown length in milliseconds, and also the progress bar maximum. For example, a stored
     * timer of 20 gives 20000. Zero means no timer is shown and no countdown runs.
     */
    private int mTimeMax;
    /**
     * Created only after the intro fade ends, and only when mTimeMax is above zero, so it can be
     * null. Every cancel site checks for that.
     */
    private CountDownTimer mCountDownTimer;
    private ProgressBar mProgressbar;
    private ImageView mClockIcon;
    private NotificationController mNotificationController;
    /**
     * Locks the current question so that only one answer or timeout is sent. A tap or the timer's
     * finish sets it. Close and onPause read it to decide whether to report a silent timeout, and
     * resetToDefaults clears it for the next question.
     */
    private boolean mAnswerClicked = false;

    public QuizFragment() {

    }

    /**
     * Reads the quiz entity synchronously by the response's quiz id and registers with the shared
     * big-mode notification controller, so it depends on the database session already being
     * available.
     */
    public QuizFragment(QuizResponse quizData, ModalListener modalListener){
        this.mQuizData = quizData;
        this.mModalListener = modalListener;
        this.mQuiz = DatabaseController.getDaoSession().getQuizDao().load(mQuizData.getQuizId());
        // The stored timer is in seconds. For example, 15 becomes 15000 ms, which is used for the
        // CountDownTimer and as the progress bar maximum.
        this.mTimeMax  = mQuiz.getTimer().intValue() * 1000;
        this.mAnswerClicked = false;
        this.mNotificationController = NotificationController.getBigModeInstance();
        mNotificationController.addNotificationButtonListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayout = inflater.inflate(R.layout.quiz_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        setTitle(mQuiz.getName());
        disableMenuButton();
        enableLeftMultiPurposeButton(R.drawable.ic_close_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing before any answer reports the question as unanswered without UI
                // feedback. The timer is cancelled before dismissing so that its onFinish cannot
                // fire a second, animated timeout afterwards.
                if (!mAnswerClicked) {
                    sendTimeoutRequest(false);
                }
                if(mCountDownTimer != null){
                    mCountDownTimer.cancel();
                }
                getDialog().dismiss();
            }
        });
        if (mModalListener != null){
            mModalListener.onModalIsReady();
        }
        MatomoTracker.INSTANCE.trackQuiz(mQuizData.getQuizId());
        startQuiz();
    }

    /**
     * Binds the current mQuizData to the views and starts the intro. The card scales in, and when
     * that ends the answers appear and the counter starts, so nothing can be tapped and no time
     * runs during the intro. It runs once from onStart and again after each next-question slide,
     * following resetToDefaults.
     */
    void startQuiz(){

        mProgressbar = mLayout.findViewById(R.id.timeProgress);
        mClockIcon = mLayout.findViewById(R.id.clockIcon);
        final CardView questionCardView = mLayout.findViewById(R.id.questionCardView);
        final RelativeLayout cardInnerLayout = mLayout.findViewById(R.id.cardInnerLayout);
        final RelativeLayout timeRemainingLayout = mLayout.findViewById(R.id.timeRemainingLayout);
        final RelativeLayout anweserLayout = mLayout.findViewById(R.id.anweserLayout);
        MeaRegularTextView questionLabel = mLayout.findViewById(R.id.questionLabel);
        MeaRegularTextView questionText = mLayout.findViewById(R.id.questionText);
        RelativeLayout answer1Layout = mLayout.findViewById(R.id.answer1Layout);
        RelativeLayout answer2Layout = mLayout.findViewById(R.id.answer2Layout);
        RelativeLayout answer3Layout = mLayout.findViewById(R.id.answer3Layout);
        RelativeLayout answer4Layout = mLayout.findViewById(R.id.answer4Layout);

        // set accessibility roles
        AccessibilityHelper.Companion.setViewButtonRole(answer1Layout);
        AccessibilityHelper.Companion.setViewButtonRole(answer2Layout);
        AccessibilityHelper.Companion.setViewButtonRole(answer3Layout);
        AccessibilityHelper.Companion.setViewButtonRole(answer4Layout);
        AccessibilityHelper.Companion.setViewButtonRole(mLayout.findViewById(R.id.nextQuestionButton));

        // SRC_ATOP tinting keeps the background's shape and rounded corners but replaces its
        // colour with the theme separator colour.
        questionCardView.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
        questionCardView.setPreventCornerOverlap(false);

        // On tablets the BELOW anchor is cleared by passing 0, so the card is no longer placed
        // under another view.
        if (Utils.isTablet(mActivity)){
            RelativeLayout.LayoutParams cardViewParams = (RelativeLayout.LayoutParams)questionCardView.getLayoutParams();
            cardViewParams.addRule(RelativeLayout.BELOW, 0);
            questionCardView.setLayoutParams(cardViewParams);
        }

        // Without a timer the time bar stays hidden, so the card moves to the top. Otherwise the
        // 45dp top margin leaves room for the bar above the card.
        if (mTimeMax == 0){
            RelativeLayout.LayoutParams cardViewParams = (RelativeLayout.LayoutParams)questionCardView.getLayoutParams();
            cardViewParams.topMargin = 0;
        } else {
            ((RelativeLayout.LayoutParams)questionCardView.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(45);
        }

        cardInnerLayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        timeRemainingLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        mClockIcon.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        questionLabel.setTypeface(TypeFaces.bold);
        questionLabel.setTextColor(mColors.getFontColor());
        // Builds the label from the 1-based position. For example, position 3 gives "3 " followed
        // by the localized question word.
        questionLabel.setText(mQuizData.getCurrentPosition() + " " + L.get(LKey.QUIZ_LBL_QUESTION));
        questionText.setTextColor(mColors.getFontColor());
        questionText.setText(mQuizData.getQuestion().getQuestionName());
        questionText.fitTextToBox(true);

        // Each of the four fixed slots takes the option at the same index. List.get throws if
        // fewer than four options arrive, and any options beyond four are never shown.
        addAnswer(answer1Layout, mQuizData.getOptions().get(0).getOptionId(), mQuizData.getOptions().get(0).getOptionName());
        addAnswer(answer2Layout, mQuizData.getOptions().get(1).getOptionId(), mQuizData.getOptions().get(1).getOptionName());
        addAnswer(answer3Layout, mQuizData.getOptions().get(2).getOptionId(), mQuizData.getOptions().get(2).getOptionName());
        addAnswer(answer4Layout, mQuizData.getOptions().get(3).getOptionId(), mQuizData.getOptions().get(3).getOptionName());

        // Scales from the card's centre, from 0 to full size. It waits 400ms and then takes 300ms,
        // so the answers and timer start about 700ms after startQuiz. fillAfter holds the full
        // size until onAnimationEnd clears it.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setStartOffset(400);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation drops its fill state, so the card's own layout
                // takes over before the answers are revealed and the counter begins.
                questionCardView.clearAnimation();
                anweserLayout.setVisibility(View.VISIBLE);
                showAndStartQuestionCounter(timeRemainingLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });

        questionCardView.startAnimation(anim);

        // With APPEARING and DISAPPEARING disabled, a child that is shown or hidden inside the
        // card changes at once, while its siblings still animate to their new positions.
        LayoutTransition lt = new LayoutTransition();
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        lt.disableTransitionType(LayoutTransition.APPEARING);
        cardInnerLayout.setLayoutTransition(lt);

        mProgressbar.getProgressDrawable().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        // The current bounds are copied onto the replacement drawable so that it draws at the
        // bar's size right away, before the next layout pass sets them.
        Rect bounds = mProgressbar.getProgressDrawable().getBounds();
        mProgressbar.setProgressDrawable(createProgressbarDrawable(mColors.getCorporateBackgroundColor()));
        mProgressbar.getProgressDrawable().setBounds(bounds);
        // Because the maximum equals mTimeMax, each tick can set progress straight to the elapsed
        // milliseconds.
        mProgressbar.setMax(mTimeMax);

        addQuestionPosition();


    }

    /**
     * Fills one answer slot and installs its click handler. The option id is stored as the text
     * view's tag, so the choice request and the correct-answer lookup can find it again without
     * extra state.
     */
    private void addAnswer(final RelativeLayout answerLayout, final String id, final String text){
        final MeaRegularTextView answerText = answerLayout.findViewById(R.id.answerText);
        final ImageView answerIcon = answerLayout.findViewById(R.id.answerIcon);

        if (Utils.isTablet(mActivity)) {
            // Fixes the text height on tablets. For example, 224dp × 0.6140350877 ≈ 137.5dp,
            // converted to pixels.
            answerText.getLayoutParams().height = (int) (Utils.convertDpToPixel(224) * 0.6140350877d);
        }

        // set content description for accessibiliy (this contains the complete answer text)
        answerLayout.setContentDescription(text);

        // Unanswered options use a 15%-alpha corporate background with corporate text. A chosen
        // option switches to the solid colour.
        answerText.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
        answerText.setTextColor(mColors.getCorporateBackgroundColor());
        answerText.setText(text);
        // animateCorrectAnswer uses findViewWithTag with the server's correct option id, which
        // returns the first view whose tag equals it. Option ids therefore need to differ from
        // every other tag in the layout.
        answerText.setTag(id);
        answerText.disableColorChange();

        // Only the first tap counts, and a tap after a timeout is ignored because onFinish has
        // already set the flag. The timer is cancelled before the request so that it cannot also
        // send a timeout. The clock and bar turn grey, and the chosen option is highlighted before
        // the server replies.
        answerLayout.setOnClickListener(v -> {
            if (!mAnswerClicked) {
                mAnswerClicked = true;
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mClockIcon.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
                mProgressbar.getProgressDrawable().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);

                answerText.setBackgroundColor(mColors.getCorporateBackgroundColor());
                answerText.setTextColor(mColors.getCorporateContrastColor());

                sendQuizChoiceRequest(answerText, answerIcon);
            }
        });

    }

    /**
     * Rebuilds the marker row with one view per position. For a 0-based index i and the current
     * position p: entries with i ≤ p−2 show a check or cross from userdata (only when logged in),
     * i = p−1 shows a numbered circle, and the rest are small grey dots. For example, with p=3 and
     * max=5, indices 0 and 1 show results, index 2 shows "3", and indices 3 and 4 are dots.
     */
    private void addQuestionPosition(){

        LinearLayout questionPositionContainer = mLayout.findViewById(R.id.questionPositionContainer);
        // Cleared first because the row is rebuilt for every question in the same container.
        questionPositionContainer.removeAllViews();

        int margin = (int) Utils.convertDpToPixel(7);
        int size = (int) Utils.convertDpToPixel(24);

        for (int i = 0;i < mQuizData.getMaxPosition();i++){

            ImageView iv = new ImageView(mActivity);

            if (i <= mQuizData.getCurrentPosition() - 2 && UserManager.INSTANCE.isLoggedIn()){
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(size, size);
                ivParams.rightMargin = margin;
                ivParams.leftMargin = margin;
                iv.setLayoutParams(ivParams);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(mColors.getCorporateContrastColor());
                gd.setCornerRadius(Utils.convertDpToPixel(40));

                // Index i needs at least p−1 comma-separated entries in userdata. Entries are
                // appended in answer order by the choice and timeout callbacks, so index i holds
                // the result of position i+1.
                if (mQuiz.getUserdata().split(",")[i].equals("true")){
                    Drawable checkIcon = ContextCompat.getDrawable(requireContext(), R.drawable.right);
                    checkIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.successColor), PorterDuff.Mode.SRC_ATOP);
                    iv.setImageDrawable(checkIcon);
                } else {
                    Drawable crossIcon = ContextCompat.getDrawable(requireContext(), R.drawable.wrong);
                    crossIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.failColor), PorterDuff.Mode.SRC_ATOP);
                    iv.setImageDrawable(crossIcon);
                }

                iv.setBackground(gd);
                questionPositionContainer.addView(iv);

            } else if (i == mQuizData.getCurrentPosition() - 1) {
                MeaRegularTextView tv = new MeaRegularTextView(mActivity);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(size, size);
                tvParams.rightMargin = margin;
                tvParams.leftMargin = margin;
                tv.setLayoutParams(tvParams);
                tv.setBackground(mActivity.getResources().getDrawable(R.drawable.quiz_position_circle));
                tv.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                tv.setText(String.valueOf(mQuizData.getCurrentPosition()));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setTypeface(TypeFaces.bold);
                tv.setTextColor(mColors.getCorporateContrastColor());
                questionPositionContainer.addView(tv);
            } else {
                // Upcoming positions, and past ones when the user is not logged in, use an 8dp
                // grey dot instead of a 24dp marker.
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams((int)Utils.convertDpToPixel(8), (int)Utils.convertDpToPixel(8));
                ivParams.rightMargin = margin;
                ivParams.leftMargin = margin;
                iv.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.oval));
                // mutate gives this dot its own drawable state, so the tint does not spread to
                // other drawables loaded from the same resource.
                iv.getBackground().mutate().setColorFilter(mColors.getWebGray(), PorterDuff.Mode.SRC_ATOP);
                iv.setLayoutParams(ivParams);
                questionPositionContainer.addView(iv);
            }

        }

        // Each marker takes about 38dp: 24dp wide plus 7dp of margin on each side. For example,
        // position 4 scrolls to 152dp in pixels.
        int scrollWidth = (int) (mQuizData.getCurrentPosition() * Utils.convertDpToPixel(38));

        HorizontalScrollView scrollView = mLayout.findViewById(R.id.questionPositionScrollView);
        scrollView.smoothScrollTo(scrollWidth, 0);

    }

    /**
     * Flashes the correct option. Its background goes from the current colour to the success
     * colour and back, and its text from the link colour to the contrast colour and back. Forward
     * runs take 125ms and reverse runs start after 125ms, so the set gives one 250ms blink. It is
     * stored in mAnimatorSet so resetToDefaults can cancel it.
     */
    final void animateCorrectAnswer(final String correctOptionId){

        final MeaRegularTextView answerText = mLayout.findViewWithTag(correctOptionId);

        // The cast relies on addAnswer and the click handler having set the background through
        // setBackgroundColor, which leaves a ColorDrawable on the view.
        int colorFrom = ((ColorDrawable) answerText.getBackground()).getColor();
        int colorTo = mActivity.getResources().getColor(R.color.successColor);
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        long animationDuration = 125L;
        colorAnimation.setDuration(animationDuration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                answerText.setBackgroundColor((int)animator.getAnimatedValue());
            }
        });

        // Reverses the forward animation. The start delay equal to the forward duration makes the
        // two run in sequence, even though the set plays them together.
        final ValueAnimator colorAnimationRev = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
        colorAnimationRev.setDuration(animationDuration);
        colorAnimationRev.setStartDelay(animationDuration);
        colorAnimationRev.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                answerText.setBackgroundColor((int)animator.getAnimatedValue());
            }
        });

        int colorFromText = mColors.getCorporateLinkColor();
        int colorToText = mColors.getCorporateContrastColor();
        final ValueAnimator colorTextAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFromText, colorToText);
        colorTextAnimation.setDuration(animationDuration);
        colorTextAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                answerText.setTextColor((int)animator.getAnimatedValue());
            }
        });

        final ValueAnimator colorTextAnimationRev = ValueAnimator.ofObject(new ArgbEvaluator(), colorToText, colorFromText);
        colorTextAnimationRev.setDuration(animationDuration);
        colorTextAnimationRev.setStartDelay(animationDuration);
        colorTextAnimationRev.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                answerText.setTextColor((int)animator.getAnimatedValue());
            }
        });

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(colorAnimation, colorAnimationRev, colorTextAnimation, colorTextAnimationRev);
        mAnimatorSet.start();
        // The listener is added after start, but the end callback still arrives on a later
        // animation frame, so it is not missed.
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            boolean startedTwice = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Runs the forward animators again after 150ms, so the option ends on the success
                // colour with contrast text, about 275ms after the blink. The next button is shown
                // at once without waiting for this.
                colorAnimation.setStartDelay(150);
                colorTextAnimation.setStartDelay(150);
                colorAnimation.start();
                colorTextAnimation.start();

                showNextQuestionButton();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Hides the marker row over 600ms and keeps it hidden with fillAfter. The next button slides
     * up from 1.5 parent heights below with a slight overshoot, and the answers dim to half
     * opacity. Every step starts with a 100–150ms offset.
     */
    final void showNextQuestionButton(){

        HorizontalScrollView questionPositionScrollView = mLayout.findViewById(R.id.questionPositionScrollView);
        final MeaRegularTextView nextQuestionButton = mLayout.findViewById(R.id.nextQuestionButton);
        RelativeLayout anweserLayout = mLayout.findViewById(R.id.anweserLayout);
        long duration = 600;

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        anim.setStartOffset(100);
        anim.setFillAfter(true);
        questionPositionScrollView.startAnimation(anim);

        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1.5f,
                Animation.RELATIVE_TO_PARENT, 0f);
        slideUp.setDuration(duration);
        slideUp.setStartOffset(100);
        slideUp.setInterpolator(new OvershootInterpolator(0.9f));

        nextQuestionButton.setVisibility(View.VISIBLE);
        nextQuestionButton.setTextColor(mColors.getCorporateContrastColor());
        nextQuestionButton.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        nextQuestionButton.startAnimation(slideUp);

        // When the current position equals the maximum position, this is the last question, so the
        // button leads to the results instead of the next question.
        if (mQuizData.getMaxPosition() == mQuizData.getCurrentPosition()){
            nextQuestionButton.setText(L.get(LKey.QUIZ_BTN_TO_RESULT));
            nextQuestionButton.setContentDescription(L.get(LKey.QUIZ_BTN_TO_RESULT));
        } else {
            nextQuestionButton.setText(L.get(LKey.QUIZ_BTN_NEXT_QUESTION));
            nextQuestionButton.setContentDescription(L.get(LKey.QUIZ_BTN_NEXT_QUESTION));
        }

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.5f);
        fadeOut.setStartOffset(150);
        fadeOut.setDuration(duration);
        fadeOut.setFillAfter(true);
        anweserLayout.startAnimation(fadeOut);

        nextQuestionButton.disableColorChange();
        nextQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is removed on the first tap, so repeated taps cannot start several
                // fetches while "loading" is shown.
                nextQuestionButton.setOnClickListener(null);
                nextQuestionButton.setText(L.get(LKey.GENERAL_LBL_LOADING));
                sendNextQuestionRequest(mQuiz.getId());
            }
        });

    }

    /**
     * Fades in the time bar, its shadow and the marker row with one shared 500ms animation. The
     * countdown starts when the fade ends. With no timer, only the marker row fades in and no
     * countdown is created.
     */
    private void showAndStartQuestionCounter(final RelativeLayout timeRemainingLayout){

        AlphaAnimation testAnimation = new AlphaAnimation(0.0f, 1.0f);
        testAnimation.setDuration(500);
        testAnimation.setFillAfter(true);
        testAnimation.setAnimationListener(new Animation.AnimationListener() {

            // The same Animation object runs on up to three views, so its end callback can fire
            // more than once. This flag keeps the result to a single CountDownTimer.
            boolean timerStarted = false;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!timerStarted && mTimeMax > 0) {
                    // Ticks every 50ms. Progress is the elapsed time: for example, with mTimeMax
                    // 20000 and 15000ms left, progress is 5000, which fills a quarter of the bar.
                    mCountDownTimer = new CountDownTimer((long)mTimeMax,50){

                        public void onTick(final long millisUntilFinished){

                            int progress = (mTimeMax - (int)millisUntilFinished);
                            mProgressbar.setProgress(progress);
                        };
                        // Fills the bar and greys the clock. The flag is set before the timeout is
                        // sent, so later taps are ignored and close or pause do not report the
                        // question a second time.
                        public void onFinish(){
                            mProgressbar.setProgress(mTimeMax);
                            mClockIcon.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
                            mProgressbar.getProgressDrawable().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
                            mAnswerClicked = true;
                            sendTimeoutRequest(true);
                        }
                    };
                    mCountDownTimer.start();
                    timerStarted = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
        // The time bar and its shadow appear only when a timer exists. The marker row below is
        // revealed in both cases.
        if (mTimeMax > 0){
            timeRemainingLayout.startAnimation(testAnimation);
            timeRemainingLayout.setVisibility(View.VISIBLE);
            mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).startAnimation(testAnimation);
            mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).setVisibility(View.VISIBLE);
        }
        mLayout.findViewById(R.id.questionPositionScrollView).startAnimation(testAnimation);
        mLayout.findViewById(R.id.questionPositionScrollView).setVisibility(View.VISIBLE);


    }


    /**
     * Sends the tagged option id for the current question after a connectivity check. When the
     * reply comes, the option is coloured, a check or cross icon pops, the feedback text is
     * animated, and the result is appended to userdata. The correct answer is then flashed if
     * needed before the next button appears. On the offline and error paths only a notification is
     * shown, while mAnswerClicked stays set and the timer stays cancelled.
     */
    private void sendQuizChoiceRequest(final MeaRegularTextView answerText, final ImageView answerIcon){


        String answerIdString = (String) answerText.getTag();

        QuizAnswer quizAnswer = new QuizAnswer(mQuizData.getQuestion().getQuestionId(), answerIdString);


        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as online here.
        boolean isOnline = (ni != null && ni.isConnectedOrConnecting());

        if (isOnline){
            QuizController.INSTANCE.sendQuizAnswer(mGlobalPreferences.getCurrentConventionString(),
                    mQuizData.getQuizId(),
                    quizAnswer,
                    request -> {

                        answerIcon.setVisibility(View.VISIBLE);

                        String feedbackText;

                        int feedbackTxtColorNum;

                        // A correct answer turns the chosen option green with a check. A wrong one
                        // turns it to the fail colour with a cross and vibrates the device. Both
                        // icons are tinted in the contrast colour.
                        if (request.getCorrect()){
                            feedbackTxtColorNum = mActivity.getResources().getColor(R.color.successColor);
                            feedbackText = L.get(LKey.QUIZ_LBL_CORRECT_FEEDBACK);
                            answerText.setBackgroundColor(feedbackTxtColorNum);
                            answerIcon.setImageResource(R.drawable.check);
                            answerIcon.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            feedbackTxtColorNum = mActivity.getResources().getColor(R.color.failColor);
                            feedbackText = L.get(LKey.QUIZ_LBL_WRONG_FEEDBACK);
                            answerText.setBackgroundColor(feedbackTxtColorNum);
                            answerIcon.setImageResource(R.drawable.cross);
                            answerIcon.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                            vibrate();
                        }

                        animateFeedBackText(feedbackText, feedbackTxtColorNum);

                        // Appends this result in answer order. For example, "" becomes "true", and
                        // "true" becomes "true,false". addQuestionPosition reads the string back
                        // by index.
                        if (mQuiz.getUserdata().isEmpty()){
                            mQuiz.setUserdata(String.valueOf(request.getCorrect()));
                        } else {
                            mQuiz.setUserdata(mQuiz.getUserdata() + "," + String.valueOf(request.getCorrect()));
                        }

                        // The icon grows from its centre up to three times its size while fading
                        // out. Both run for 1500ms in a set that shares one interpolator, and
                        // fillAfter keeps the faded state.
                        ScaleAnimation disappearanim = new ScaleAnimation(0.0f, 3.0f, 0.0f, 3.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        disappearanim.setDuration(1500);

                        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                        fadeOutAnimation.setDuration(1500);

                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(disappearanim);
                        animationSet.addAnimation(fadeOutAnimation);
                        animationSet.setFillAfter(true);
                        answerIcon.startAnimation(animationSet);

                        // The listener is attached to the fade child, which runs for the whole
                        // set. When it ends, the icon is removed. A wrong answer then flashes the
                        // correct option, which shows the next button itself. A correct answer
                        // shows the button directly.
                        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                answerIcon.setVisibility(View.GONE);

                                if (!request.getCorrect()){
                                    animateCorrectAnswer(request.getCorrectOptionId());
                                } else {
                                    showNextQuestionButton();
                                }



                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }


                        });

                        // The controller's callbacks must return a value, and null is returned
                        // because nothing reads it.
                        return null;
                    }, errorCode -> {
                        // A failed request shows the same internet-error notification as the
                        // offline branch.
                        mNotificationController
                                .setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
                        mNotificationController.show();

                        return null;
                    });
        } else {
            mNotificationController
                    .setType(NotificationConst.eNotificationType.SYSTEM)
                    .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
            mNotificationController.show();
        }

    }

    /**
     * Shows the verdict text in the given colour. After 500ms it pops in from its centre over
     * 500ms with an overshoot, and fillAfter keeps it at full size.
     */
    private void animateFeedBackText(String textString, int color){

        MeaRegularTextView feedBackTextView = mLayout.findViewById(R.id.feedBackTextView);

        if (Utils.isTablet(mActivity)) {
            RelativeLayout.LayoutParams feedBackTextParams = (RelativeLayout.LayoutParams)feedBackTextView.getLayoutParams();
            // On tablets the feedback text gets a 30dp top margin.
            feedBackTextParams.topMargin = (int) Utils.convertDpToPixel(30);
            feedBackTextView.setLayoutParams(feedBackTextParams);
        }

        if (mTimeMax == 0){
            RelativeLayout.LayoutParams feedBackTextParams = (RelativeLayout.LayoutParams)feedBackTextView.getLayoutParams();
            // Without a timer there is no time bar to sit under, so the feedback is anchored below
            // the title bar instead.
            feedBackTextParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
            feedBackTextView.setLayoutParams(feedBackTextParams);
        }

        feedBackTextView.setTypeface(TypeFaces.bold);
        feedBackTextView.setVisibility(View.VISIBLE);
        feedBackTextView.setText(textString);
        feedBackTextView.setTextColor(color);

        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setStartOffset(500);
        anim.setInterpolator(new OvershootInterpolator(1.2f));
        anim.setFillAfter(true);

        feedBackTextView.startAnimation(anim);

    }

    /**
     * Sends the literal "<null>" as the option id to mark no answer. Only a real timeout
     * (answerTimeOut true) animates the correct answer and records the result. Closing or pausing
     * sends the request without changing the UI. An error after a real timeout shows a notification.
     */
    private void sendTimeoutRequest(final boolean answerTimeOut){

        // No connectivity check precedes this request, so it is attempted from every caller,
        // including onPause and the close button.
        QuizAnswer quizanswer = new QuizAnswer(mQuizData.getQuestion().getQuestionId(), "<null>");

        QuizController.INSTANCE.sendQuizAnswer(
                mGlobalPreferences.getCurrentConventionString(),
                mQuizData.getQuizId(),
                quizanswer,
                request -> {
                    if (answerTimeOut){
                        // The correct-answer flash ends by showing the next button, so a timeout
                        // leads to the same next step as a wrong answer. The fail-coloured timeout
                        // text is shown at the same time.
                        animateCorrectAnswer(request.getCorrectOptionId());
                        animateFeedBackText(L.get(LKey.QUIZ_LBL_TIMEOUT), mActivity.getResources().getColor(R.color.failColor));

                        // Uses the same append format as the choice callback, so a timed-out
                        // question still takes up its own index in the marker row.
                        if (mQuiz.getUserdata().isEmpty()) {
                            mQuiz.setUserdata(String.valueOf(request.getCorrect()));
                        } else {
                            mQuiz.setUserdata(mQuiz.getUserdata() + "," + String.valueOf(request.getCorrect()));
                        }

                    }

                    return null;
                }, e -> {
                    if (answerTimeOut){
                        mNotificationController
                                .setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
                        mNotificationController.show();
                    }

                    return null;
        });

    }

    /**
     * Fetches what follows the current question. If the quiz is not finished, the card slides out
     * left while the button slides down and the feedback fades. When the card's slide ends, the
     * views are reset and rebuilt for the new mQuizData. A finished quiz opens the results
     * fragment with the same modal listener and dismisses this one. A null response changes
     * nothing.
     */
    private void sendNextQuestionRequest(long quizId){

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean isOnline = (ni != null && ni.isConnectedOrConnecting());

        if (isOnline){
            // Unregistered before fetching, so notification buttons no longer reach this fragment.
            mNotificationController.removeNotificationButtonListener(this);
            QuizController.INSTANCE.fetchQuiz(mGlobalPreferences.getCurrentConventionString(),
                    quizId,
                    quizResponse -> {
                        if (quizResponse != null) {
                            if (!quizResponse.getFinished()){

                                // The new data is stored before the slide starts, because the
                                // rebuild at the end of the slide reads it.
                                mQuizData = quizResponse;

                                Animation slideAnimation = new TranslateAnimation(
                                        Animation.RELATIVE_TO_PARENT, 0f,
                                        Animation.RELATIVE_TO_PARENT, -1.0f,
                                        Animation.RELATIVE_TO_PARENT, 0f,
                                        Animation.RELATIVE_TO_PARENT, 0f);

                                Animation slideDownAnimation = new TranslateAnimation(
                                        Animation.RELATIVE_TO_PARENT, 0f,
                                        Animation.RELATIVE_TO_PARENT, 0f,
                                        Animation.RELATIVE_TO_PARENT, 1.5f,
                                        Animation.RELATIVE_TO_PARENT, 0f);

                                long duration = 300;

                                AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

                                slideAnimation.setDuration(duration);
                                slideAnimation.setFillAfter(true);
                                // slideDown uses the same offsets as the button's entry slide, run
                                // through Utils.ReverseInterpolator.
                                slideDownAnimation.setInterpolator(new Utils.ReverseInterpolator());
                                slideDownAnimation.setDuration(duration);

                                fadeOutAnimation.setDuration(duration);

                                mLayout.findViewById(R.id.nextQuestionButton).startAnimation(slideDownAnimation);
                                mLayout.findViewById(R.id.questionCardView).startAnimation(slideAnimation);
                                mLayout.findViewById(R.id.feedBackTextView).startAnimation(fadeOutAnimation);

                                slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The reset must come before startQuiz so that the answers
                                        // are hidden again, fill states are cleared, the flag is
                                        // reset and the progress is zero, which is the intro state
                                        // that startQuiz expects.
                                        resetToDefaults();
                                        startQuiz();

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }


                                });

                            } else if (quizResponse.getFinished()) {

                                mQuizData = quizResponse;
                                // On the last question the results fragment takes over the final
                                // response and the modal listener, and this dialog is dismissed.
                                mViewController.addFragment(new QuizResultsFragment(mQuizData, mModalListener), true, true, true);
                                this.dismiss();
                            }
                        }

                        return null;
                    }, e -> {
                        mNotificationController
                                .setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
                        mNotificationController.show();

                        return null;
                    });
        } else {
            mNotificationController
                    .setType(NotificationConst.eNotificationType.SYSTEM)
                    .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
            mNotificationController.show();
        }

    }

    /**
     * Returns the views to their state before a question: answers gone at full opacity, the time
     * bar, shadow and marker row invisible, and the next button and feedback gone. It also cancels
     * leftover animations, re-allows answering, and zeroes the bar. INVISIBLE keeps the space of
     * the time bar and marker row in the layout, while GONE removes the button and feedback
     * completely.
     */
    final void resetToDefaults(){

        RelativeLayout anweserLayout = mLayout.findViewById(R.id.anweserLayout);

        // The alpha is restored and the animation cleared because showNextQuestionButton left the
        // answers dimmed to half opacity through fillAfter.
        anweserLayout.setAlpha(1.0f);
        anweserLayout.clearAnimation();
        anweserLayout.setVisibility(View.GONE);

        // Each direct child's running animation is cancelled and reset before being detached, so
        // no fill state carries over into the next question.
        for (int i = 0;i < anweserLayout.getChildCount();i++){
            if(anweserLayout.getChildAt(i).getAnimation() != null){
                anweserLayout.getChildAt(i).getAnimation().cancel();
                anweserLayout.getChildAt(i).getAnimation().reset();
            }
            anweserLayout.getChildAt(i).clearAnimation();
        }

        // Stops the previous question's correct-answer blink if it is still running.
        if (mAnimatorSet != null){
            mAnimatorSet.cancel();
        }

        mLayout.findViewById(R.id.timeRemainingLayout).setVisibility(View.INVISIBLE);
        mLayout.findViewById(R.id.timeRemainingLayout).clearAnimation();

        mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).setVisibility(View.INVISIBLE);
        mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.active_filter_shadow).clearAnimation();

        mLayout.findViewById(R.id.questionPositionScrollView).clearAnimation();
        mLayout.findViewById(R.id.questionPositionScrollView).setVisibility(View.INVISIBLE);

        mLayout.findViewById(R.id.nextQuestionButton).setVisibility(View.GONE);
        mLayout.findViewById(R.id.nextQuestionButton).clearAnimation();

        mLayout.findViewById(R.id.feedBackTextView).setVisibility(View.GONE);
        mLayout.findViewById(R.id.feedBackTextView).clearAnimation();

        mAnswerClicked = false;

        // The progress is zeroed and the timer cancelled, so the bar starts empty when
        // showAndStartQuestionCounter creates a new timer.
        mProgressbar.setProgress(0);
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

    }

    /**
     * Builds the progress bar as two layers. Each layer is wrapped in a ClipDrawable, and
     * ProgressBar scales the clip level of the layer with id progress. For example, 5000 of 20000
     * ms gives level 2500 out of 10000, so the START-gravity fill shows a quarter of the width.
     */
    private LayerDrawable createProgressbarDrawable(int progressBarColor) {

        GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        GradientDrawable.Orientation backGroundGradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;

        GradientDrawable backgroundGradient = new GradientDrawable(backGroundGradientOrientation,
                new int[] { mColors.getSeparatorColor(), mColors.getSeparatorColor()});
        // An alpha of 100 out of 255 makes the track about 39% opaque.
        backgroundGradient.setAlpha(100);
        backgroundGradient.setShape(GradientDrawable.RECTANGLE);
        backgroundGradient.setCornerRadius(Utils.convertDpToPixel(5));

        ClipDrawable clipBackgroundDrawable = new ClipDrawable(backgroundGradient, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
        // A ClipDrawable at level 0 draws nothing, so the track gets a non-zero level.
        // FILL_HORIZONTAL gravity then stretches the clipped area to the full width, so the track
        // always shows completely.
        clipBackgroundDrawable.setLevel(100);

        GradientDrawable progressbarGradient = new GradientDrawable(gradientOrientation, new int[] { progressBarColor, progressBarColor});
        progressbarGradient.setShape(GradientDrawable.RECTANGLE);
        progressbarGradient.setCornerRadius(Utils.convertDpToPixel(5));

        ClipDrawable clipDrawable = new ClipDrawable(progressbarGradient, Gravity.START, ClipDrawable.HORIZONTAL);

        ClipDrawable[] clipDrawables = {
                clipBackgroundDrawable,
                clipDrawable
        };
        LayerDrawable layerDrawable = new LayerDrawable(clipDrawables);
        // These ids tell ProgressBar which layer is the track and which layer it should clip as
        // progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        return layerDrawable;
    }

    /**
     * Called only from the wrong-answer branch of the choice callback.
     */
    private void vibrate() {
        MeaVibrator.INSTANCE.vibrate(mActivity);
    }

    @Override
    public void onPause() {
        if (!mAnswerClicked){
            sendTimeoutRequest(false);
        }
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mNotificationController.removeNotificationButtonListener(this);
        this.dismiss();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(mModalListener != null){
            mModalListener.onModalIsClosed();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onPositiveButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed() {
        this.dismiss();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String Name) {
    }
}
