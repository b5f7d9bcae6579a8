/*
 * Runs a one-question-at-a-time survey screen with back and next buttons. onCreateView inflates
 * and colors the views and wires both button listeners. updateView then draws whatever
 * mCurrentQuestion is, choosing by its type among showAnswerList, showEditText and
 * showInputTypeList, so mQuestions and mCurrentQuestion must be set before updateView runs. Before
 * every move, saveAnswer stores what is on screen in mQuestionWithAnswers, and the show methods
 * read that map back to prefill a question the user returns to. On the last question the next
 * button becomes a send button that calls postAnswers, and the close button from showCancelButton
 * calls cancelSurvey.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.model.refac.survey.Question;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.AnswerAdapter;
import net.caldetra.mea.view.adapter.AnswerInputTypeAdapter;
import net.caldetra.mea.view.customViews.MeaLinearLayout;
import net.caldetra.mea.view.customViews.editText.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public abstract class AbstractSurveyFragment extends MeaFragment{
    String TAG = "AbstractSurveyFragment";

    /**
     * The question on screen; navigation, saving and rendering all locate it with
     * mQuestions.indexOf, so it must be an element of mQuestions.
     */
    protected Question mCurrentQuestion;
    protected List<Question> mQuestions;
    /**
     * Saved answers per question object; saveAnswer replaces a question's whole list each time,
     * and clearing a single-choice selection removes the entry.
     */
    protected Map<Question, List<Answer>> mQuestionWithAnswers = new HashMap<>();

    /**
     * Copied into every Answer that saveAnswer builds.
     */
    protected long mEventId;

    protected LinearLayout mSurveyLayout;
    protected TextView mTitle;
    protected MeaLinearLayout mTitleBar;
    protected RelativeLayout mBackButtonLayout;
    protected RelativeLayout mNextButtonLayout;
    protected MeaRegularTextView mBackButtonText;
    protected MeaRegularTextView mNextButtonText;
    protected ImageView mNextIcon;
    protected ImageView mBackIcon;
    protected ListView mAnswerListView;
    private View mTextAnswerHeader;
    protected MeaRegularTextView mResponseText;
    protected MeaCondensedLightEditText mAnswerTextEdit;
    protected LinearLayout mAnswerTextContainer;
    /**
     * Latest text typed into the free-text field, kept up to date by the watcher in showEditText;
     * saveAnswer resets it to "" after each save.
     */
    protected String mCurrentTextAnswer;
    protected View.OnClickListener mBackButtonClick;
    protected View.OnClickListener mNextButtonClick;
    protected boolean mIsGlobal;
    protected AnswerAdapter mAnswersAdapter;
    private View mListViewHeaderInput;
    private View mListViewHeaderAnswer;
    protected AnswerInputTypeAdapter mInputTypeAdapter;
    protected ListView mInputTypeFields;
    /**
     * List position last tapped in single-choice mode, or -1 when nothing has been tapped since
     * the answer list was last built.
     */
    private int mSingleChoiceUnselectHelper;
    /**
     * Added to the answer list only if it has been assigned before onCreateView runs.
     */
    protected View mListViewFooter;
    protected View mButtonsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.survey, container, false);

        rootView.setBackgroundColor(mColors.getBackgroundColor());

        // titleBar
        mTitleBar = (MeaLinearLayout) rootView.findViewById(R.id.titleBar);
        mTitle = (TextView) rootView.findViewById(R.id.titleTextView);
        mTextAnswerHeader = rootView.findViewById(R.id.textAnswerHeader);
        mResponseText = (MeaRegularTextView) rootView.findViewById(R.id.responseText);
        mBackIcon = (ImageView) rootView.findViewById(R.id.backIcon);


        mNextButtonText = (MeaRegularTextView) rootView.findViewById(R.id.nextButtonText);
        mNextButtonText.disableColorChange();

        mBackButtonText = (MeaRegularTextView) rootView.findViewById(R.id.previousButtonText);
        mBackButtonText.disableColorChange();

        mBackButtonLayout = (RelativeLayout) rootView.findViewById(R.id.surveyBackButtonLayout);
        mNextButtonLayout = (RelativeLayout) rootView.findViewById(R.id.surveyNextButtonLayout);
        mButtonsLayout = rootView.findViewById(R.id.votingBackButton);
        mButtonsLayout.setBackgroundColor(Color.WHITE);
        mSurveyLayout = (LinearLayout) rootView.findViewById(R.id.surveyLayout);
        mNextIcon = (ImageView) rootView.findViewById(R.id.nextIcon);

        mAnswerTextContainer = (LinearLayout) rootView.findViewById(R.id.text_answer_dotted_background_container);
        mAnswerTextEdit = (MeaCondensedLightEditText) rootView.findViewById(R.id.answerText);
        mAnswerListView = (ListView) rootView.findViewById(R.id.answers);

        mInputTypeFields = (ListView) rootView.findViewById(R.id.inputTypeFields);

        // Each list gets its own header instance because a view can have only one parent. The
        // header takes list position 0, so adapter item k sits at list position k+1, which is why
        // the loops over list positions start at 1.
        mListViewHeaderInput = mActivity.getLayoutInflater().inflate(R.layout.survey_header, mInputTypeFields, false);
        mListViewHeaderAnswer = mActivity.getLayoutInflater().inflate(R.layout.survey_header, mAnswerListView, false);

        AccessibilityHelper.Companion.setViewButtonRole(mNextButtonLayout);
        AccessibilityHelper.Companion.setViewButtonRole(mBackButtonLayout);

        mAnswerListView.addHeaderView(mListViewHeaderAnswer);
        mInputTypeFields.addHeaderView(mListViewHeaderInput);

        if ( mListViewFooter != null ) {
            mAnswerListView.addFooterView(mListViewFooter);
        }

        mInputTypeFields.setBackgroundColor(mColors.getBackgroundColor());

        rootView.findViewById(R.id.buttonDivider).setBackgroundColor(mColors.getSeparatorColor());

        mAnswerTextContainer.setBackgroundColor(mColors.getSeparatorColor());
        mResponseText.setTextColor(mColors.getLighterFontColor());
        mResponseText.setBackgroundColor(mColors.getBackgroundColor());
        mAnswerTextEdit.setTextColor(mColors.getFontColor());
        mAnswerTextEdit.setBackgroundResource(R.drawable.dotted_outline_background);
        // SRC_ATOP tints only the drawn pixels of the dotted outline, leaving its transparent
        // parts alone.
        mAnswerTextEdit.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        // The next arrow is not a separate image; it is the back arrow mirrored by flipImage.
        Bitmap nextIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_icon);
        mNextIcon.setImageBitmap(flipImage(nextIconBitmap));

        // Both buttons start disabled; updateView decides their real state once a question is
        // shown.
        setBackButtonEnabled(false);
        setNextButtonEnabled(false);

        // Saving comes before moving back so the answer is there to prefill when the user comes
        // forward again.
        mBackButtonClick = v -> {
            Utils.hideKeyboard(mBackButtonText, mActivity);
            saveAnswer();
            goToPreviousQuestion();
        };
        mBackButtonLayout.setOnClickListener(mBackButtonClick);
        // Send and next share this button, and the branch is picked by comparing the label that
        // updateView set, so both must use the same localized key. saveAnswer runs first in both
        // branches, so postAnswers also receives the last question's answer.
        mNextButtonClick = v -> {
            saveAnswer();
            if (mNextButtonText.getText().equals(L.get(LKey.GENERAL_BTN_SEND))){
                Utils.hideKeyboard(v, mActivity);
                postAnswers();
            } else {
                Utils.hideKeyboard(v, mActivity);
                // Safe from running past the end because on the last question the label is the
                // send text and the other branch runs; the index moves first so updateView draws
                // the new question.
                iterateCurrentQuestion();
                updateView();
            }
        };
        mNextButtonLayout.setOnClickListener(mNextButtonClick);

        return rootView;
    }

    public void updateView() {
        Log.d(TAG, "updateView");
        String progress;
        try {
            // The localized template's placeholder pattern is rewritten into Java format
            // specifiers before formatting. For the third of five questions the arguments are 2 +
            // 1 = 3 and 5. Any failure, such as a template the rewrite does not fit, falls back to
            // the fixed error text instead of crashing.
            progress = String.format(Utils.replaceInFormat(L.get(LKey.SURVEY_LBL_SURVEY_PROGRESS), "%1$i:%2$i", "%1d:%2d"), mQuestions.indexOf(mCurrentQuestion) + 1, mQuestions.size());
        } catch (Exception e){
            Log.ex(e);
            progress = "Progress Format Error";
        }
        mTitle.setText(progress);

        int index = mQuestions.indexOf(mCurrentQuestion);
        // check if there are more steps
        if (index == mQuestions.size() - 1) {
            mNextButtonText.setText(L.get(LKey.GENERAL_BTN_SEND));
            mNextButtonLayout.setContentDescription(L.get(LKey.GENERAL_BTN_SEND));
        } else {
            mNextButtonText.setText(L.get(LKey.GENERAL_BTN_NEXT));
            mNextButtonLayout.setContentDescription(L.get(LKey.GENERAL_BTN_NEXT));
        }

        // Starting state of next comes only from the required flag; the show methods called from
        // the switch below may enable it again when a saved answer exists, so this must stay
        // before the switch.
        if (!mCurrentQuestion.getAnswerRequired()) {
            setNextButtonEnabled(true);
        } else {
            setNextButtonEnabled(false);
        }

        // Back is disabled only on the first question.
        if (index == 0) {
            setBackButtonEnabled(false);
        } else {
            setBackButtonEnabled(true);
        }

        TextView questionText;
        TextView headerTextView;

        // For a type not listed here, the question text goes into the answer-list header and
        // nothing changes which list is visible.
        switch (mCurrentQuestion.getType()) {
            case "single":
                mTextAnswerHeader.setVisibility(View.GONE);

                headerTextView = (TextView) mListViewHeaderAnswer.findViewById(R.id.headerText);
                questionText = (TextView) mListViewHeaderAnswer.findViewById(R.id.questionText);
                headerTextView.setText(L.get(LKey.SURVEY_LBL_SINGLE_CHOICE));
                headerTextView.setTextColor(mColors.getLighterFontColor());
                showAnswerList(AbsListView.CHOICE_MODE_SINGLE);
                break;
            case "multiple":
                mTextAnswerHeader.setVisibility(View.GONE);

                headerTextView = (TextView) mListViewHeaderAnswer.findViewById(R.id.headerText);
                questionText = (TextView) mListViewHeaderAnswer.findViewById(R.id.questionText);
                headerTextView.setText(L.get(LKey.SURVEY_LBL_MULTIPLE_CHOICE));
                headerTextView.setTextColor(mColors.getLighterFontColor());
                showAnswerList(AbsListView.CHOICE_MODE_MULTIPLE);
                break;
            case "text":
                // Free text uses a header that sits outside the lists, since the edit field is not
                // a list.
                mTextAnswerHeader.setVisibility(View.VISIBLE);

                headerTextView = (TextView) mTextAnswerHeader.findViewById(R.id.headerText);
                headerTextView.setTextColor(mColors.getLighterFontColor());
                headerTextView.setText(L.get(LKey.SURVEY_LBL_FREE_TEXT));
                questionText = (TextView) mTextAnswerHeader.findViewById(R.id.questionText);

                showEditText();
                break;
            case "input":
                mTextAnswerHeader.setVisibility(View.GONE);

                headerTextView = (TextView) mListViewHeaderInput.findViewById(R.id.headerText);
                questionText = (TextView) mListViewHeaderInput.findViewById(R.id.questionText);
                headerTextView.setText(L.get(LKey.SURVEY_LBL_INPUT));
                headerTextView.setTextColor(mColors.getLighterFontColor());
                showInputTypeList();
                break;
            default:
                mTextAnswerHeader.setVisibility(View.GONE);

                headerTextView = (TextView) mListViewHeaderAnswer.findViewById(R.id.headerText);
                questionText = (TextView) mListViewHeaderAnswer.findViewById(R.id.questionText);
                break;
        }
        // Every branch above assigns questionText, so it is always set here.
        questionText.setText(mCurrentQuestion.getName());
        questionText.setTextColor(mColors.getFontColor());
    }

    protected abstract void loadQuestions();

    /**
     * Replaces the menu button with a close icon; a tap hides the keyboard before handing off to
     * cancelSurvey.
     */
    protected void showCancelButton(){
        disableMenuButton();
        enableRightMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getView(), mActivity);
                cancelSurvey();
            }
        });
    }

    protected abstract void cancelSurvey();
    protected abstract void postAnswers();

    /**
     * Builds a new list from the current widgets and replaces the saved entry. With no current
     * question nothing happens, and for a type not listed here an empty list is stored.
     */
    protected void saveAnswer() {
        if (mCurrentQuestion != null) {
            List<Answer> answers = new ArrayList<>();

            switch (mCurrentQuestion.getType()) {
                case "single":
                case "multiple":
                    // Checked positions count the header, so i runs from 1 to getCount() to visit
                    // each adapter item once; for three answers that is positions 1, 2 and 3.
                    SparseBooleanArray checked = mAnswerListView.getCheckedItemPositions();
                    for (int i = 1; i <= mAnswersAdapter.getCount(); i++) {
                        if (checked.get(i)) {
                            Answer answer = new Answer();

                            answer.setEventID(mEventId);
                            answer.setId(((Answer) mAnswerListView.getItemAtPosition(i)).getId());
                            answer.setName((((Answer) mAnswerListView.getItemAtPosition(i)).getName()));
                            answer.setQuestionID(mCurrentQuestion.getId());

                            answers.add(answer);
                        }
                    }
                    break;
                case "text":
                    Answer answer = new Answer();
                    answer.setEventID(mEventId);
                    answer.setName(mCurrentTextAnswer);
                    answer.setQuestionID(mCurrentQuestion.getId());
                    // The free-text answer gets id -1, since it does not come from a listed choice
                    // whose id could be copied.
                    answer.setId(-1l);
                    answers.add(answer);
                    break;
                case "input":
                    // Every field is stored, filled in or not, in adapter order, so saved entry i
                    // matches adapter item i; showInputTypeList relies on that order when it
                    // prefills.
                    for (int i = 1; i <= mInputTypeAdapter.getCount(); i++) {
                        Answer answer1 = new Answer();

                        answer1.setEventID(mEventId);
                        answer1.setId(((Answer) mInputTypeFields.getItemAtPosition(i)).getId());
                        answer1.setName((((Answer) mInputTypeFields.getItemAtPosition(i)).getName()));
                        answer1.setAnswer(((Answer) mInputTypeFields.getItemAtPosition(i)).getAnswer());
                        answer1.setQuestionID(mCurrentQuestion.getId());

                        answers.add(answer1);
                    }
                    break;
            }
            mQuestionWithAnswers.put(mCurrentQuestion, answers);
            mCurrentTextAnswer = "";
        }
    }

    protected void showAnswerList(final int choiceMode) {
        mAnswerListView.setVisibility(View.VISIBLE);
        mAnswerTextContainer.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.GONE);

        // Forgets the last tap so the unselect check does not compare against a position from
        // another question.
        mSingleChoiceUnselectHelper = -1;

        List<Answer> answers = mCurrentQuestion.getAnswers();
        // A new adapter is built for each question, so checked state is rebuilt from
        // mQuestionWithAnswers below.
        mAnswersAdapter = new AnswerAdapter(mActivity.getApplicationContext(), R.layout.answer_adapter_check, answers);
        mAnswerListView.setChoiceMode(choiceMode);
        mAnswerListView.setAdapter(mAnswersAdapter);

        // prefill checkboxes when already somthing was chosen
        for (int i = 1; i <= mAnswersAdapter.getCount(); i++) {
            if (mQuestionWithAnswers.containsKey(mCurrentQuestion)) {

                for (Answer answer : mQuestionWithAnswers.get(mCurrentQuestion)) {
                    Answer listAnswer = (Answer) mAnswerListView.getItemAtPosition(i);
                    if (listAnswer != null) {

                        if (answer.getId().equals(listAnswer.getId())) {
                            mAnswerListView.setItemChecked(i, true);
                            setNextButtonEnabled(true);
                        }
                    }
                }
            }
        }

        mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                boolean isItemSelected;

                // In single-choice mode a second tap on the same position unselects it: choices
                // are cleared, the saved answer is dropped, and updateView rebuilds the list and
                // sets next from the required flag. For example, tapping position 2 stores 2, and
                // tapping 2 again clears the selection.
                if (choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                    if (mSingleChoiceUnselectHelper != -1) {
                        if (mSingleChoiceUnselectHelper == postion) {
                            mAnswerListView.clearChoices();
                            mQuestionWithAnswers.remove(mCurrentQuestion);
                            updateView();
                            return;
                        }
                    }
                    mSingleChoiceUnselectHelper = postion;
                }

                // The net rule is that next is enabled when something is checked or no answer is
                // required. The else branch is reached only with nothing checked on a required
                // question, so it always disables.
                if (!hasCheckedItem() && mCurrentQuestion.getAnswerRequired()) {
                    isItemSelected = false;
                } else {
                    isItemSelected = true;
                }

                if (isItemSelected) {
                    setNextButtonEnabled(true);
                } else {
                    if (hasCheckedItem() && !mCurrentQuestion.getAnswerRequired()) {
                        setNextButtonEnabled(true);
                    } else {
                        setNextButtonEnabled(false);
                    }
                }
            }
        });
    }

    protected void showInputTypeList() {
        mAnswerListView.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.VISIBLE);
        mAnswerTextContainer.setVisibility(View.GONE);

        List<Answer> answers = mCurrentQuestion.getAnswers();
        // The adapter is given the question as well as its answers for validating the inputs.
        mInputTypeAdapter = new AnswerInputTypeAdapter(mActivity.getApplicationContext(), R.layout.answer_input_type, answers, mCurrentQuestion);

        // The adapter reports validity changes as the user edits, and next follows them.
        mInputTypeAdapter.setValidationListener(new AnswerInputTypeAdapter.ValidationListener() {
            @Override
            public void validInput() {
                setNextButtonEnabled(true);
            }

            @Override
            public void invalidInput() {
                setNextButtonEnabled(false);
            }
        });

        mInputTypeFields.setAdapter(mInputTypeAdapter);

        // Checks the starting values too, so next does not wait for an edit when the inputs are
        // already valid.
        if (mInputTypeAdapter.isValidInput()) {
            setNextButtonEnabled(true);
        }

        // prefill input fields when already somthing was chosen
        if (mQuestionWithAnswers.containsKey(mCurrentQuestion)) {
            for (int i = 0; i < mInputTypeAdapter.getCount(); i++) {
                Answer answer = mQuestionWithAnswers.get(mCurrentQuestion).get(i);
                Answer listAnswer = mInputTypeAdapter.getItem(i);

                if (listAnswer != null) {
                    if (listAnswer.getId().equals(answer.getId())) {
                        mInputTypeAdapter.getItem(i).setAnswer(answer.getAnswer());
                    }
                }
            }
        }
        // Redraws the fields so the prefilled values show.
        mInputTypeAdapter.notifyDataSetChanged();
    }

    protected void showEditText() {
        mAnswerListView.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.GONE);
        mAnswerTextContainer.setVisibility(View.VISIBLE);
        // Clears text left over from an earlier text question before any saved answer is filled
        // in.
        mAnswerTextEdit.setText("");
        mAnswerTextEdit.setHint(L.get(LKey.SURVEY_LBL_INSERT_ANSWER));
        mAnswerTextEdit.setHintTextColor(MeaColor.getInstance().getInputPlaceholderColor());

        if (mQuestionWithAnswers.get(mCurrentQuestion) != null && !mQuestionWithAnswers.get(mCurrentQuestion).isEmpty()) {
            mAnswerTextEdit.setText(mQuestionWithAnswers.get(mCurrentQuestion).get(0).getName());
            // Next is enabled when the question is optional or the saved text is not blank.
            setNextButtonEnabled(!mCurrentQuestion.getAnswerRequired() || !mAnswerTextEdit.getText().toString().trim().equals(""));
        }

        mAnswerTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Text made only of whitespace counts as no answer for a required question.
            @Override
            public void afterTextChanged(Editable s) {
                mCurrentTextAnswer = s.toString();
                if (mCurrentQuestion.getAnswerRequired() && mCurrentTextAnswer.trim().equals("")) {
                    setNextButtonEnabled(false);
                } else {
                    setNextButtonEnabled(true);
                }
            }
        });
    }

    /**
     * Disabled buttons show LTGRAY and are made both non-clickable and disabled; the label and its
     * spoken description are set again on every call.
     */
    private void setBackButtonEnabled(boolean enabled) {
        int color = enabled ? mColors.getCorporateLinkColor() : Color.LTGRAY;

        mBackButtonLayout.setClickable(enabled);
        mBackButtonLayout.setEnabled(enabled);
        mBackIcon.setColorFilter(color);
        mBackButtonText.setTextColor(color);

        mBackButtonText.setText(L.get(LKey.GENERAL_BTN_BACK));
        mBackButtonLayout.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
    }

    /**
     * Unlike the back button, this leaves the label alone, because updateView chooses between the
     * next and send texts.
     */
    private void setNextButtonEnabled(boolean enabled) {
        int color = enabled ? mColors.getCorporateLinkColor() : Color.LTGRAY;

        mNextButtonLayout.setClickable(enabled);
        mNextButtonLayout.setEnabled(enabled);
        mNextIcon.setColorFilter(color);
        mNextButtonText.setTextColor(color);
    }

    private void goToPreviousQuestion() {
        // Clamped at 0, so on the first question this just redraws it.
        int index = mQuestions.indexOf(mCurrentQuestion) - 1;
        if (index < 0) {
            index = 0;
        }
        mCurrentQuestion = mQuestions.get(index);
        updateView();
    }

    private boolean hasCheckedItem() {
        // Returns true as soon as any position in the checked set is true.
        SparseBooleanArray checked = mAnswerListView.getCheckedItemPositions();

        for (int i = 0; i < mAnswerListView.getAdapter().getCount(); i++) {
            if (checked.get(i)) {
                return true;
            }
        }
        return false;
    }

    private void iterateCurrentQuestion() {
        // Does no bounds check; the next listener calls it only when the current question is not
        // the last.
        mCurrentQuestion = mQuestions.get(mQuestions.indexOf(mCurrentQuestion) + 1);
    }

    // mirrors the bitmap horizontally
    private Bitmap flipImage(Bitmap src) {
        Matrix matrix = new Matrix();
        // A negative x scale flips left to right; createBitmap over the full source size applies
        // it and, with filter true, smooths the result.
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
