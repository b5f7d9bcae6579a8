/*
 * Runs a lead survey for one participant on top of AbstractSurveyFragment. Questions for the
 * current convention are loaded from the database and sorted by position. A free-text note per
 * question is kept next to the answers the base class collects. On submit, both are sent with the
 * participant's ID through LeadController. If the server says the lead already exists, a dialog
 * offers to resend with force insert. Success and hard failures pop back to the previous screen.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.refac.LeadController;
import net.caldetra.mea.model.greenDao.LeadQuestion;
import net.caldetra.mea.model.greenDao.LeadQuestionDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.refac.lead.LeadRequest;
import net.caldetra.mea.model.refac.survey.Question;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class LeadSurveyFragment extends AbstractSurveyFragment {

	protected static final String TAG = "LeadSurveyFragment";

	private Person mParticipant;

	private View mProgressBar;

	/**
	 * Two note fields: the footer one serves choice questions, the one inside the textAnswerNote
	 * view serves questions of type "text".
	 */
	private EditText mNoteEditText, mTextAnswerNote;
	private View mTextAnswerView;
	private static String mName;

	/**
	 * Holds one note string per question; saving the same question again replaces its note.
	 */
	private Map<Question, String> mQuestionsWithNote = new HashMap<Question, String>();

	public LeadSurveyFragment(Person participant) {
		mParticipant = participant;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The footer with the note field is inflated without a parent, and onStart reads its
		// EditText from here.
		mListViewFooter = inflater.inflate(R.layout.lead_survey_footer, null);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");

		enableBackButton();

		mNoteEditText = (EditText) mListViewFooter.findViewById(R.id.noteEditText);
		mNoteEditText.setHint(L.get(LKey.LEAD_LBL_ADD_NOTE));

		// Both the text-answer note container and mTextAnswerView point at the same view. The note
		// field inside it shares the noteEditText id with the footer's field, so each lookup is
		// scoped to its own parent.
		View textAnswerNote = getView().findViewById(R.id.textAnswerNote);
		mTextAnswerNote = (EditText) textAnswerNote.findViewById(R.id.noteEditText);
		mTextAnswerView = getView().findViewById(R.id.textAnswerNote);

		mProgressBar = getView().findViewById(R.id.spinner);

		// Runs after the note fields are found above, because loadQuestions calls updateView,
		// which writes into them.
		loadQuestions();
		super.onStart();
	}

	@Override
	public void updateView() {
		Log.d(TAG, "updateView");

		// Null when no note is stored yet for this question; setText(null) then shows an empty
		// field.
		String questionNote = mQuestionsWithNote.get(mCurrentQuestion);
		// Guards against updateView running before onStart has found the note fields.
		if (mNoteEditText != null && mTextAnswerNote != null) {
			if (mCurrentQuestion.getType().equals("text")) {
				mTextAnswerNote.setText(questionNote);
			}
			else {
				mNoteEditText.setText(questionNote);
			}
		}

		super.updateView();
	}

	@Override
	protected void showEditText() {

		mTextAnswerNote.setVisibility(View.VISIBLE);
		mTextAnswerView.setVisibility(View.VISIBLE);

		super.showEditText();
	}

	@Override
	protected void showAnswerList(int choiceMode) {

		if (mTextAnswerNote != null) {
			mTextAnswerNote.setVisibility(View.GONE);
			mTextAnswerView.setVisibility(View.GONE);
		}

		if (mNoteEditText != null) {
			mNoteEditText.setVisibility(View.VISIBLE);
		}

		super.showAnswerList(choiceMode);
	}

	@Override
	protected void saveAnswer() {
		// The base class saves the answer first. The note is then read from whichever field
		// matches the question type, so each question keeps exactly one note, possibly empty.
		super.saveAnswer();

		if (mCurrentQuestion.getType().equals("text")) {
			mQuestionsWithNote.put(mCurrentQuestion, mTextAnswerNote.getText().toString());
		}
		else {
			mQuestionsWithNote.put(mCurrentQuestion, mNoteEditText.getText().toString());
		}

	}

	@Override
	protected void loadQuestions() {

		// Ordered by the Sort column here, then re-sorted by position after conversion below.
		List<LeadQuestion> questions = mDaoSession.getLeadQuestionDao().queryBuilder().where(LeadQuestionDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).
		orderAsc(LeadQuestionDao.Properties.Sort).
		list();

		if (!questions.isEmpty()) {
			mQuestions = Question.Companion.loadLeadQuestions(questions);

			// Ascending by position. Collections.sort is stable, so questions with equal positions
			// keep their database Sort order.
			Collections.sort(mQuestions, new Comparator<Question>() {

				@Override
				public int compare(Question lhs, Question rhs) {
					if (lhs.getPosition() == rhs.getPosition()) {
						return 0;
					}
					else if (lhs.getPosition() < rhs.getPosition()) {
						return -1;
					}
					else {
						return 1;
					}
				}
			});

			// With no questions, the survey and button layouts are left as they are; otherwise the
			// first question is shown.
			if (!mQuestions.isEmpty()) {

				mCurrentQuestion = mQuestions.get(0);

				mSurveyLayout.setVisibility(View.VISIBLE);
				mButtonsLayout.setVisibility(View.VISIBLE);
				updateView();
			}

		}
	}

	@Override
	protected void cancelSurvey() {
		enableMenuButton();
		backToParticipantFragment();
	}

	@Override
	public void onResume() {
		// The menu button is disabled while the survey is on screen and re-enabled in onPause and
		// cancelSurvey.
		Log.d(TAG, "updateView");
		disableMenuButton();
		super.onResume();
	}

	@Override
    public void onPause() {
        Log.d(TAG, "updateView");
        enableMenuButton();
        super.onPause();
	}

	@Override
	protected void postAnswers() {

		// Bundles the participant ID, the answers gathered by the base class, and the notes keyed
		// by question.
		LeadRequest request = new LeadRequest(mParticipant.getID(), mQuestionWithAnswers, mQuestionsWithNote);
		LeadController.INSTANCE.createLead(request, () -> {
			Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_UPLOAD_SUCCESS), Toast.LENGTH_SHORT).show();
			backToParticipantFragment();
			return null;
		}, (integer, e, failed) -> {

			// When the failed flag is set, a toast is shown and the screen goes back. A "lead
			// already exists" message opens the overwrite dialog instead. Any other error does
			// nothing and the survey stays open.
			if (failed) {
				Toast.makeText(mActivity, L.get(LKey.SURVEY_ALERT_MSG_SURVEY_FAILED), Toast.LENGTH_SHORT).show();
				backToParticipantFragment();
			}
			else if (e != null && "lead already exists".equals(e.getMessage())) {
				showAlreadySentDialog();
			}

			return null;
		});
	}

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void showAlreadySentDialog() {
		// One listener returns to the participant screen without resending; the other resends the
		// answers with force insert.
		Utils.alert("", L.get(LKey.LEAD_ALERT_MSG_UPLOAD_ALREADY_EXISTS), L.get(LKey.GENERAL_BTN_NO), L.get(LKey.GENERAL_BTN_YES), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToParticipantFragment();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postOverwriteAnswers();
                    }
                }, mActivity);
    }

	private void postOverwriteAnswers() {


		LeadRequest request = new LeadRequest(mParticipant.getID(), mQuestionWithAnswers, mQuestionsWithNote);
		// Same content as postAnswers but with force insert set. Any failure here gives the
		// generic upload-failed toast and goes back, with no already-exists check.
		request.setForceInsert(true);
		LeadController.INSTANCE.createLead(request,
				() -> {
					Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_UPLOAD_SUCCESS), Toast.LENGTH_SHORT).show();
					backToParticipantFragment();
					return null;
				},
				(integer, e, aBoolean) -> {
					Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_UPLOAD_FAILED), Toast.LENGTH_SHORT).show();
					backToParticipantFragment();
					return null;
				}
		);
	}

	private void backToParticipantFragment() {
		// Pops the back stack to return to the screen that opened the survey.
		getFragmentManager().popBackStack();
	}
}
