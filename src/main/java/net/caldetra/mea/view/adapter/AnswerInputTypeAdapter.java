/*
 * Shows one editable text row per answer. Typing writes the text into that Answer and re-runs the
 * validity check, and a ValidationListener hears about it only when validity flips. Validity is
 * first computed in the constructor from the question's answer-required flag and the answers'
 * current texts. Rows are recycled through a ViewHolder that keeps the edit text, its bordered
 * container and the watcher currently attached.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.model.refac.survey.Question;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;

public class AnswerInputTypeAdapter extends ArrayAdapter<Answer> {
    private LayoutInflater mInflater;
    private boolean mRequired;
    private ArrayList<Answer> mAnswers;
    /**
     * Caches the last result of checkValidInput, so afterTextChanged can compare the old and new
     * values to detect a flip.
     */
    private boolean mValidInput = false;
    private MeaColor mColors = MeaColor.getInstance();
    private ValidationListener mValidationListener;

    /*
     *
     * ArrayAdapter for Answers with input type
     *
     */


    public AnswerInputTypeAdapter(Context context, int textViewResourceId, List<Answer> answerList, Question question) {
        super(context, textViewResourceId, answerList);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getItem and getView read this copy, but ArrayAdapter's getCount counts the list passed
        // to super, so both lists must keep the same size.
        mAnswers = new ArrayList<>();
        mAnswers.addAll(answerList);
        // Chooses which of the two branches of checkValidInput decides validity.
        mRequired = question.getAnswerRequired();
        checkValidInput();
    }

    /**
     * Neither callback fires if the text changes but validity stays the same; with no listener
     * set, isValidInput still reports the current state.
     */
    public interface ValidationListener {
        void validInput();

        void invalidInput();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inputTypeRowView;
        ViewHolder viewHolder = null;
        Answer a = mAnswers.get(position);
        if (convertView == null) {
            inputTypeRowView = mInflater.inflate(R.layout.answer_input_type, parent, false);
            inputTypeRowView.setBackgroundColor(mColors.getBackgroundColor());
            viewHolder = new ViewHolder();
            viewHolder.editText = (MeaRegularEditText) inputTypeRowView.findViewById(R.id.answerEditText);
            viewHolder.container = (LinearLayout) inputTypeRowView.findViewById(R.id.dotted_background_container);
            inputTypeRowView.setTag(viewHolder);
        } else {
            inputTypeRowView = convertView;
            viewHolder = (ViewHolder) inputTypeRowView.getTag();
        }
        // With the four-argument setStroke, this value is the dash length and gap, not a corner
        // radius: a 1dp stroke in 3dp dashes with 3dp gaps.
        float rad = Utils.convertDpToPixel(3);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke((int) Utils.convertDpToPixel(1), mColors.getSeparatorColor(), rad, rad);
        viewHolder.editText.setHint(Utils.prepareContent(createHintText(a)));
        viewHolder.editText.setHintTextColor(mColors.getInputPlaceholderColor());
        // The old watcher is removed before setText. Otherwise, filling in this row's text would
        // fire it and write this answer's text into the answer the row showed before.
        if (viewHolder.textWatcher != null) {
            viewHolder.editText.removeTextChangedListener(viewHolder.textWatcher);
        }
        // No watcher is attached at this point, so binding a row changes no answer and triggers no
        // validation.
        viewHolder.editText.setText(a.getAnswer());
        viewHolder.editText.setTextColor(mColors.getFontColor());
        viewHolder.container.setBackground(gradientDrawable);
        viewHolder.editText.setBackgroundColor(mColors.getLighterBackgroundColor());
        // A recycled row drops the watcher added earlier, so typing in it only updates the
        // answer it shows now.
        viewHolder.textWatcher = new CustomTextWatcher(a);
        viewHolder.editText.addTextChangedListener(viewHolder.textWatcher);
        return inputTypeRowView;
    }

    @Override
    public Answer getItem(int position) {
        return mAnswers.get(position);
    }

    public void setValidationListener(ValidationListener validationListener) {
        this.mValidationListener = validationListener;
    }

    public boolean isValidInput() {
        return mValidInput;
    }

    static class ViewHolder {
        LinearLayout container;
        MeaRegularEditText editText;
        TextWatcher textWatcher;
    }

    /**
     * Each instance is bound to the one Answer its row showed when it was attached.
     */
    private class CustomTextWatcher implements TextWatcher {
        private Answer mAnswer;

        public CustomTextWatcher(Answer answer) {
            mAnswer = answer;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: with a required field empty, input is invalid. Typing the first character
            // makes it valid and calls validInput once; further characters cause no call until the
            // field is blank again.
            String answerContent = editable.toString();
            mAnswer.setAnswer(answerContent);
            boolean oldValidInput = mValidInput;
            checkValidInput();
            if(mValidationListener == null) {
                return;
            }
            if(oldValidInput != mValidInput) {
                if(mValidInput) {
                    mValidationListener.validInput();
                } else {
                    mValidationListener.invalidInput();
                }
            }
        }
    }

    /**
     * Returns true for an empty list; text that is only whitespace counts as unset.
     */
    private boolean isRequiredAnswersSet(ArrayList<Answer> reqAnswer) {
        for(Answer requiredAnswer: reqAnswer) {
            if(requiredAnswer.getAnswer() == null || requiredAnswer.getAnswer().trim().equals("")) {
                return false;
            }
        }
        return true;
    }

    private void checkValidInput() {
        ArrayList<Answer> filledAnser = new ArrayList<>();
        ArrayList<Answer> emptyAnswers = new ArrayList<>();
        ArrayList<Answer> reqAnswers = new ArrayList<>();
        ArrayList<Answer> reqParam = new ArrayList<>();
        // Blank means null or whitespace only. reqParam gets optional answers with text; the empty
        // and filled lists split all answers by blankness.
        for(Answer answer: mAnswers) {
            // collect all required answers
            if(answer.isRequired()) {
                reqAnswers.add(answer);
            }
            // collect answers with not null or empty not required questions as answer
            if (!answer.isRequired() && answer.getAnswer() != null && !answer.getAnswer().trim().equals("")) {
                reqParam.add(answer);
            }
            // collect answers wo/ a answer (null)
            if (answer.getAnswer() == null || answer.getAnswer().trim().equals("")) {
                emptyAnswers.add(answer);
            } else {
                // collect all answer with sone content
                filledAnser.add(answer);
            }
        }

        // With no required answers, input is valid whether or not the question itself is required.
        if(reqAnswers.size() == 0) {
            mValidInput = true;
            return;
        }

        for(int i = 0; i < reqAnswers.size(); i++) {
            // For an optional question, the answers are all or nothing. Example with two required
            // fields and one optional field: all blank is valid; only the optional field filled is
            // invalid; all filled is valid. Every later loop pass repeats the same result.
            if(!mRequired) {
                // if non of the answers are filled we have clearly a valid answer
                if(filledAnser.size() == 0) {
                    mValidInput = true;
                    return;
                }
                // if a required answer is empty the user has to fill it
                mValidInput = true;
                for(Answer answer: emptyAnswers) {
                    if(answer.isRequired()) {
                        mValidInput = false;
                        return;
                    } else {
                        mValidInput = true;
                    }
                }
                if(reqParam.size() == 0) {
                    return;
                }
                if(!isRequiredAnswersSet(reqAnswers)) {
                    mValidInput = false;
                    return;
                }
                mValidInput = true;
            }
            else {
                // For a required question, every required answer needs text even when nothing else
                // is filled; the first blank one ends the check as invalid.
                if(reqAnswers.get(i).getAnswer() == null || reqAnswers.get(i).getAnswer().trim().equals("")) {
                    mValidInput = false;
                    return;
                }
                mValidInput = true;
            }
        }
    }

    /**
     * Builds italic markup such as "<i>Name*</i>", where the asterisk marks a required answer;
     * getView passes it through Utils.prepareContent.
     */
    private String createHintText(Answer a) {
        StringBuilder sbHintText = new StringBuilder();
        sbHintText.append("<i>");
        sbHintText.append(a.getName());
        if (a.isRequired()) {
            sbHintText.append("*");
        }
        sbHintText.append("</i>");
        return sbHintText.toString();
    }

}
