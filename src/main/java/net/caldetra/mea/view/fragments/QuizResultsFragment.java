/*
 * Shows the outcome of a finished quiz as a dialog: a header with a banner, correct and wrong
 * totals, an optional points summary, and one card per answered question. The response arrives
 * through the two-argument constructor, which also stores it as JSON in the arguments, so onCreate
 * can rebuild it after the system recreates the fragment. onStart does the view setup on every
 * start, but it fills the question list only once per inflated view, guarded by mQuestionsAdded. A
 * ModalListener, when given, is told when the dialog is ready in onStart and when it closes in
 * onDismiss.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.refac.quiz.QuizResponse;
import net.caldetra.mea.model.refac.quiz.QuizResult;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Mapper;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class QuizResultsFragment extends MeaFragment {

    /**
     * Log tag for this class.
     */
    private static String TAG = "QuizResultsFragment";
    private View mLayout;
    private Quiz mQuiz;
    /**
     * True only when the quiz awards points per question, ranking is enabled and a user is logged
     * in; computed in onStart before any label depends on it.
     */
    private boolean mGamification = false;
    private ModalListener mModalListener;
    private int mCorrectColor = 0, mWrongColor = 0;
    /**
     * Comma-terminated list of per-question outcomes, rebuilt in addQuestions; correct then wrong
     * gives "true,false,".
     */
    private String mUserData = "";
    private QuizResponse mQuizData;
    /**
     * Reset in onCreateView so a newly inflated layout gets its cards, while a plain restart
     * reusing the same view does not add them twice.
     */
    private boolean mQuestionsAdded = false;

    /**
     * Used by the system when it recreates the fragment; the state is then restored from the
     * arguments in onCreate.
     */
    public QuizResultsFragment(){

    }

    /**
     * Loads the matching Quiz from the local database by the response's quiz id and serializes the
     * response into the arguments under "quizData".
     */
    public QuizResultsFragment(QuizResponse pData, ModalListener pListener){
        mQuizData = pData;
        mModalListener = pListener;
        mQuiz = DatabaseController.getDaoSession().getQuizDao().load(mQuizData.getQuizId());
        Bundle arguments = new Bundle();
        arguments.putString("quizData", Mapper.gson.toJson(pData));
        setArguments(arguments);
    }

    /**
     * Recreated by the system through the empty constructor, the fragment reads the response back
     * from its arguments and looks up the quiz again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the fields were not filled by the two-argument constructor, that is after
        // recreation through the empty constructor.
        if (mQuizData == null && getArguments() != null) {
            mQuizData = Mapper.gson.fromJson(getArguments().getString("quizData"), QuizResponse.class);
            mQuiz = DatabaseController.getDaoSession().getQuizDao().load(mQuizData.getQuizId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.quiz_results_fragment, container, false);
        // A fresh view has no question cards yet, so the next onStart must add them.
        mQuestionsAdded = false;
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        // Needs mQuiz, which is set either by the constructor or in onCreate, so both must have
        // run before this point.
        setTitle(mQuiz.getName());
        disableMenuButton();
        enableLeftMultiPurposeButton(R.drawable.ic_close_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog reaches onDismiss, which notifies the listener.
                getDialog().dismiss();
            }
        });

        final MeaRegularTextView quizResultTitle = (MeaRegularTextView)mLayout.findViewById(R.id.quizResult);
        final ImageView quizBanner = (ImageView)mLayout.findViewById(R.id.quizBanner);
        final LinearLayout quizResultOverviewLayout = (LinearLayout)mLayout.findViewById(R.id.quizResultOverviewLayout);
        final MeaRegularTextView correctLabel = (MeaRegularTextView)mLayout.findViewById(R.id.correctLabel);
        final MeaRegularTextView wrongLabel = (MeaRegularTextView)mLayout.findViewById(R.id.wrongLabel);
        final LinearLayout congratsLayout = (LinearLayout)mLayout.findViewById(R.id.congratsLayout);
        final ImageView starLeftIcon = (ImageView)mLayout.findViewById(R.id.starLeftImage);
        final ImageView starRightIcon = (ImageView)mLayout.findViewById(R.id.starRightImage);
        final MeaRegularTextView overviewLabel = (MeaRegularTextView)mLayout.findViewById(R.id.overviewLabel);

        quizResultTitle.setText(L.get(LKey.QUIZ_LBL_QUIZ_RESULT));
        quizResultTitle.setTypeface(TypeFaces.bold);
        quizResultTitle.setTextColor(mColors.getFontColor());
        quizResultTitle.setBackgroundColor(mColors.getLighterBackgroundColor());

        // Scale Banner
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass so the banner is sized and loaded only
                // once per registration.
                if (mLayout.getViewTreeObserver().isAlive()) {
                    mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Width is only known after layout, which is why this runs in the listener; a 1000
                // px wide layout gives (int)349.85 = 349 px of banner height.
                quizBanner.getLayoutParams().height = (int)(mLayout.getWidth() * 0.3498542274);

                // Glide loads the quiz image only after the target height is set, with animation
                // turned off.
                MeaGlide.with(mActivity).load(mQuiz.getImage()).apply(new RequestOptions().dontAnimate()).into(quizBanner);
            }
        });

        quizResultOverviewLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        mCorrectColor = mActivity.getResources().getColor(R.color.successColor);
        mWrongColor = mActivity.getResources().getColor(R.color.failColor);

        // Must be set before the labels, cards and points summary below, which all read it.
        mGamification = mQuiz.getQuestionGamificationPoints() > 0 && mGlobalPreferences.isRankingEnabled() && UserManager.INSTANCE.isLoggedIn();

        correctLabel.setText(Utils.prepareContent(L.get(LKey.QUIZ_LBL_CORRECT_ANSWERED)));
        correctLabel.setTypeface(TypeFaces.bold);
        correctLabel.setTextColor(mCorrectColor);

        wrongLabel.setText(Utils.prepareContent(L.get(LKey.QUIZ_LBL_WRONG_ANSWERED)));
        wrongLabel.setTypeface(TypeFaces.bold);
        wrongLabel.setTextColor(mWrongColor);

        if (mGamification) {
            congratsLayout.setVisibility(View.VISIBLE);
            starLeftIcon.setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
            starRightIcon.setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
        }

        overviewLabel.setText(L.get(LKey.QUIZ_LBL_OVERVIEW));
        overviewLabel.setTextColor(mColors.getLighterFontColor());
        overviewLabel.setTypeface(TypeFaces.bold);
        if (Utils.isTablet(mActivity))
            overviewLabel.setPadding(0,0,0,0);

        // Shows zeros first, then addQuestions replaces them with the real totals once every card
        // is built.
        if (!mQuestionsAdded) {
            updateOverviewCounter(0,0);
            addQuestions();
            mQuestionsAdded = true;
        }

        // Called last, after the whole view is filled.
        if (mModalListener != null)
            mModalListener.onModalIsReady();
    }

    /**
     * Inflates one card per result in the response order, colours it by whether the answer was
     * correct, and counts the correct and wrong answers for the overview.
     */
    private void addQuestions() {

        final LinearLayout questionContainer = (LinearLayout)mLayout.findViewById(R.id.questionContainer);
        mUserData = "";
        int correctCounter = 0;
        int wrongCounter = 0;
        // Visible question numbers start at 1, so three results are labelled 1, 2 and 3.
        int counter = 1;

        for (QuizResult mResult : mQuizData.getResults()) {

            final CardView resultCard = (CardView)mActivity.getLayoutInflater().inflate(R.layout.item_quiz_result, questionContainer, false);
            final RelativeLayout resultInnerLayout = (RelativeLayout)resultCard.findViewById(R.id.quizCardInnerLayout);
            resultCard.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
            resultCard.setPreventCornerOverlap(false);
            resultInnerLayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            final MeaRegularTextView resultCounter = (MeaRegularTextView)resultCard.findViewById(R.id.questionCounterLabel);
            final MeaRegularTextView resultPoints = (MeaRegularTextView)resultCard.findViewById(R.id.pointsLabel);
            final ImageView resultIcon = (ImageView)resultCard.findViewById(R.id.pointsIcon);
            final MeaRegularTextView resultQuestion = (MeaRegularTextView)resultCard.findViewById(R.id.questionText);
            final MeaRegularTextView resultMyAnswer = (MeaRegularTextView)resultCard.findViewById(R.id.myAnswerLabel);
            final MeaRegularTextView resultCorrectAnswer = (MeaRegularTextView)resultCard.findViewById(R.id.correctAnswerLabel);

            resultCounter.setText(L.get(LKey.QUIZ_LBL_QUESTION) + " " + counter);
            resultCounter.setTextColor(mColors.getFontColor());
            resultCounter.setTypeface(TypeFaces.bold);

            if (mResult.getAnswer().getCorrect()) {
                // Points are shown only on correct answers and only with gamification; each
                // correct answer shows the quiz's fixed per-question points.
                if (mGamification) {
                    resultPoints.setTextColor(mCorrectColor);
                    resultPoints.setVisibility(View.VISIBLE);
                    resultPoints.setText("+ "+ mQuiz.getQuestionGamificationPoints() +" " + L.get(LKey.GAMIFICATION_LBL_POINTS));
                } else {
                    resultPoints.setVisibility(View.GONE);
                }
                resultIcon.setColorFilter(mCorrectColor, PorterDuff.Mode.SRC_ATOP);
                resultIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.right));
                mUserData += "true,";
                correctCounter++;
            } else {
                resultPoints.setVisibility(View.GONE);
                resultIcon.setColorFilter(mWrongColor, PorterDuff.Mode.SRC_ATOP);
                resultIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wrong));
                mUserData += "false,";
                wrongCounter++;
            }

            resultQuestion.setText(mResult.getQuestion().getQuestionName());
            resultQuestion.setTextColor(mColors.getFontColor());
            resultQuestion.fitTextToBox(true);

            // A correct answer needs no separate correct-answer box, so that box is hidden; for a
            // wrong one it shows the right option under a bold heading.
            if (mResult.getAnswer().getCorrect()) {
                // Both answer boxes use the answer colour at 15% opacity as background, with the
                // full colour as text.
                resultMyAnswer.setBackgroundColor(mColors.changeAlpha(mCorrectColor, 0.15F));
                resultMyAnswer.setTextColor(mCorrectColor);
                resultCorrectAnswer.setVisibility(View.GONE);
            } else {
                resultMyAnswer.setBackgroundColor(mColors.changeAlpha(mWrongColor, 0.15F));
                resultMyAnswer.setTextColor(mWrongColor);

                resultCorrectAnswer.setVisibility(View.VISIBLE);
                String correctLabel = "<b>"+ L.get(LKey.QUIZ_LBL_CORRECT_ANSWER) +"</b><br/>";
                resultCorrectAnswer.setText(Utils.prepareContent(correctLabel + mResult.getAnswer().getCorrectOptionName()));
                resultCorrectAnswer.setTextColor(mCorrectColor);
                resultCorrectAnswer.setBackgroundColor(mColors.changeAlpha(mCorrectColor,0.15F));
            }

            // Writes the localized "no answer" text back into the result object itself when the
            // user gave no option, so later readers of this result see it as well.
            if (!Utils.hasContent(mResult.getAnswer().getYourOptionName()))
                mResult.getAnswer().setYourOptionName(L.get(LKey.QUIZ_LBL_NO_ANSWER));

            String myAnswerLabel = "<b>"+ L.get(LKey.QUIZ_LBL_MY_ANSWER) +"</b><br/>";
            resultMyAnswer.setText(Utils.prepareContent(myAnswerLabel + mResult.getAnswer().getYourOptionName()));

            questionContainer.addView(resultCard);
            counter++;
        }

        // Replaces the zeros set in onStart with the final totals.
        updateOverviewCounter(correctCounter, wrongCounter);
    }

    /**
     * Writes both totals and, with gamification, a title plus the points earned into the
     * congratulations label.
     */
    private void updateOverviewCounter(int pCorrect, int pWrong) {

        final MeaRegularTextView correctCounter = (MeaRegularTextView)mLayout.findViewById(R.id.correctCounter);
        final MeaRegularTextView wrongCounter = (MeaRegularTextView)mLayout.findViewById(R.id.wrongCounter);

        correctCounter.setText(String.valueOf(pCorrect));
        correctCounter.setTextColor(mCorrectColor);
        wrongCounter.setText(String.valueOf(pWrong));
        wrongCounter.setTextColor(mWrongColor);

        if (mGamification){
            final MeaRegularTextView congratsLabel = (MeaRegularTextView)mLayout.findViewById(R.id.congratsLabel);
            // A separate title is used when nothing was answered correctly, including the initial
            // 0,0 call.
            String gamificationTitle = (pCorrect == 0)?
                    "<b>" + L.get(LKey.QUIZ_LBL_ZERO_GAMIFICATION_TITLE) + "</b><br/>":
                    "<b>" + L.get(LKey.QUIZ_LBL_GAMIFICATION_TITLE) + "</b><br/>";

            // Points are correct answers times the per-question points; 3 correct at 10 points
            // each gives 30, which replaces every "%@" in the localized text.
            int userPoints = pCorrect * mQuiz.getQuestionGamificationPoints();
            String gamificationInfo = L.get(LKey.QUIZ_LBL_GAMIFICATION).replace("%@", String.valueOf(userPoints));
            congratsLabel.setText(Utils.prepareContent(gamificationTitle + gamificationInfo));
            congratsLabel.setTextColor(mColors.getFontColor());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The listener is told before the base class handles the dismissal.
        if (mModalListener != null)
            mModalListener.onModalIsClosed();
        super.onDismiss(dialog);
    }

    @Override
    public String getName() {
        // This fragment keeps no name, so it returns null and setName ignores its argument.
        return null;
    }

    @Override
    public void setName(String pName) {

    }
}
