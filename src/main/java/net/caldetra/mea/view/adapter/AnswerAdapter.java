/*
 * Renders each answer as a newly inflated AnswerLayout row, labelled with an index from a parallel
 * list of strings. That list is built in the constructor and rebuilt in notifyDataSetChanged
 * before the base class refreshes, so getView and getGeneratedIndex read indices that match the
 * answer count at the last refresh. convertView is ignored, so no row is reused.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.util.Alphabet;
import net.caldetra.mea.view.customViews.AnswerLayout;

/**
 * Shares the caller's answer list with ArrayAdapter, so answers added to it are seen by getView,
 * and the indices are generated anew on each refresh.
 */
public class AnswerAdapter extends ArrayAdapter<Answer> {

    private Context mContext;
    private List<Answer> mAnswers;
    private List<String> mIndices = new ArrayList<>();

    /*
    *
    * ArrayAdapter for rendering answers, each with a generated index
    *
    */
    public AnswerAdapter(Context context, int textViewResourceId, List<Answer> answerList) {
        super(context, textViewResourceId, answerList);
        mContext = context;
        mAnswers = answerList;
        generateIndicesOfAnswers();
    }

    @Override
    public void notifyDataSetChanged() {
        // generateIndicesOfAnswers only appends, so without the clear, two builds for 3 answers
        // would leave 6 entries and the first 3 would keep their old labels.
        mIndices.clear();
        generateIndicesOfAnswers();
        super.notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for an index at or past the answer count of the last
     * refresh.
     */
    public String getGeneratedIndex(int index){
        return mIndices.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AnswerLayout vCheck = (AnswerLayout) inflater.inflate(R.layout.answer_adapter_check, parent, false);
        vCheck.setText(mAnswers.get(position).getName());
        vCheck.setLetter(mIndices.get(position));
        // Screen readers get the index and the name joined by ": ", so both the label and the text
        // are read out.
        vCheck.setContentDescription(mIndices.get(position) + ": " + mAnswers.get(position).getName());
        return vCheck;
    }

    // letters for up to 26 answers, numbers starting at 1 otherwise
    private void generateIndicesOfAnswers(){
        int answerCount = mAnswers.size();
        // All answers are labelled in one style: 26 answers use getLetter(0..25), while 27 answers
        // switch every label to "1".."27".
        if(answerCount <= 26) {
            for (int i = 0; i < answerCount; i++) {
                mIndices.add(Alphabet.getLetter(i));
            }
        }
        else {
            for (int a = 1; a <= answerCount; a++) {
                mIndices.add(Integer.toString(a));
            }
        }
    }
}
