/*
 * Shows one survey, either a global one or one linked to an event, and decides in onStart whether
 * to show its questions or only an end message. The survey is chosen by a constructor or by
 * initDeepLinkParams, then loaded from the DAO session in onStart, which checks participation and
 * the time window before loadQuestions orders the questions. postAnswers gathers every answer and
 * hands it to sendVotingRequest, whose callbacks either mark the survey as sent or show an error
 * screen. displayEndScreen and leaveFragment are the shared exits, and they use mIsGlobal and
 * mStartedFromDeepLink to choose which buttons to enable and where to navigate.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.VotingController;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MatomoTracker;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class SurveyFragment extends AbstractSurveyFragment {
    private static final String TAG = "SurveyFragment";

    private Survey mSurvey;
    private EventsHaveVotings mEventsHaveVotings;
    /**
     * The ids stay -1 unless a constructor or initDeepLinkParams sets them, and onStart treats
     * mEventHaveVotingsId == -1 as the global-survey path.
     */
    private long mSurveyId = -1;
    private long mEventHaveVotingsId = -1;
    private Event mEvent;
    private long mBlockID;
    private String mSurveyTitle;
    /**
     * Set by cancelSurvey, so any later onStart shows the aborted message instead of the
     * questions.
     */
    private boolean mSurveyCancelled;
    private boolean mStartedFromDeepLink;
    /**
     * Static, so the name is shared by every instance of this fragment, not kept per instance.
     */
    private static String mName;


    public SurveyFragment() {
    }

    /**
     * Global survey: there is no event (mEventId -1), and mEventHaveVotingsId stays -1, so onStart
     * loads the survey directly by id.
     */
    public SurveyFragment(long surveyId) {
        mEventId = -1;
        mSurveyId = surveyId;
        mIsGlobal = true;
    }

    /**
     * Event-linked survey; the String argument is never read and only gives this constructor a
     * different signature from the long-only one.
     */
    public SurveyFragment(long EventHaveVotingsId, String constuctSeperater) {
        mEventHaveVotingsId = EventHaveVotingsId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With pan mode the window shifts so a focused answer field stays visible above the soft
        // keyboard, instead of the layout being resized.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        boolean showSurvey = false;
        if (mEventHaveVotingsId == -1) {
            mSurvey = mDaoSession.getSurveyDao().load(mSurveyId);
            if (mSurvey != null) {
                setTitle(mSurvey.getVoting_name());
            }
        } else {
            // Event path: the link row gives the event id, the event and the survey, and mIsGlobal
            // is cleared only when that row exists.
            mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(
                    EventsHaveVotingsDao.Properties.Id.eq(mEventHaveVotingsId)).unique();

            if (mEventsHaveVotings != null) {
                mIsGlobal = false;
                mEventId = mEventsHaveVotings.getEvent_id();
                mEvent = mDaoSession.getEventDao().load(mEventId);
                mSurvey = mDaoSession.getSurveyDao().load(mEventsHaveVotings.getSurveyId());
                setTitle(mEventsHaveVotings.getEvent_voting_name());
            }
        }

        if (mStartedFromDeepLink) {
            // For deep links, availability is checked again with the event id, or -1 for a global
            // survey; on success the survey is reloaded by mSurveyId, otherwise a message is shown
            // and the fragment is left.
            SurveyHelper.checkSurveyAvailable(mSurveyId, !mIsGlobal ? mEvent.getId() : -1L, new SurveyHelper.AvailableCb() {
                @Override
                public void onSurveyAvailable() {
                    mSurvey = mDaoSession.getSurveyDao().queryBuilder().where(SurveyDao.Properties.Id.eq(mSurveyId)).unique();
                    setTitle(mSurvey.getVoting_name());
                }

                @Override
                public void onSurveyUnavailable(String message) {
                    Toast.makeText(Controller.getInstance().getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
                    leaveFragment();
                }

                @Override
                public void onRetryAbort() {
                    leaveFragment();
                }
            });
        }
        // Refreshing makes the entities re-read their columns, so Send flags written on an earlier
        // visit are current before participation is checked.
        if (mSurvey != null) {
            mSurvey.refresh();
        }

        if (!mIsGlobal && mEventsHaveVotings != null) {
            mEventsHaveVotings.refresh();
            mEventsHaveVotings.getSurvey().refresh();
        }

        // A global survey needs only a loaded survey; an event survey also needs the event to
        // exist and its eventsurvey flag to be true.
        if (mIsGlobal ? mSurvey != null : (mEvent != null && mEvent.getEventsurvey() && mSurvey != null)) {
            showSurvey = true;
        }
        if (showSurvey) {
            boolean alreadyParticipated = false;
            // With "once", one submission anywhere blocks the survey: either this survey row for
            // the current convention has Send set, or any event link to the same survey has Send
            // set.
            if (mSurvey.getParticipation().equals("once")) {

                Survey votedSurvey = mDaoSession.getSurveyDao().queryBuilder().where(SurveyDao.Properties.Id.eq(mSurvey.getId()),
                        SurveyDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()),
                        SurveyDao.Properties.Send.eq(true)).unique();

                if (votedSurvey != null) {
                    alreadyParticipated = true;
                }

                List<EventsHaveVotings> evs = mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.SurveyId.eq(mSurvey.getId())).where(EventsHaveVotingsDao.Properties.Send.eq(true)).list();

                if (evs != null && evs.size() != 0) {
                    alreadyParticipated = true;
                }
            } else {
                // For other participation values the survey is blocked only when Send is true and
                // participation is not "unlimited"; "unlimited" can always be taken again.
                if (!(mSurvey.getSend().booleanValue() && !mSurvey.getParticipation().equals("unlimited"))) {
                    alreadyParticipated = false;
                } else {
                    alreadyParticipated = true;
                }
            }

            if (alreadyParticipated || mSurveyCancelled) {
                if (mSurveyCancelled) {
                    displayEndScreen(L.get(LKey.SURVEY_LBL_PLACEHOLDER_ABORTED));
                } else {
                    displayEndScreen(L.get(LKey.SURVEY_MSG_SURVEY_ALREADY_DONE));
                }
            } else {
                String validationMessage = validateSurveyTime();
                // An empty string from validateSurveyTime means the current time is inside the
                // survey window.
                if (!validationMessage.equals("")) {
                    displayEndScreen(validationMessage);
                } else {
                    // Event surveys lock back and menu navigation while the questions are open;
                    // the end screen turns back navigation on again.
                    if (mIsGlobal) {
                        enableMenuButton();
                    } else {
                        disableBackButton();
                        disableMenuButton();
                    }
                    showCancelButton();

                    loadQuestions();
                }
            }
        } else if (!mStartedFromDeepLink) {
            // Nothing can be shown and this is not a deep link, so the user goes to the dashboard
            // when the back stack is empty and back one step otherwise.
            Toast.makeText(mActivity, "400 - Voting not found", Toast.LENGTH_LONG).show();
            if (ViewController.getFragmentManager().getBackStackEntryCount() == 0) {
                mViewController.changeFragment(new DashboardFragment(), false, false);
            } else {
                ViewController.getFragmentManager().popBackStack();
            }
        }

        // Runs on every onStart, whether questions, an end screen or the not-found toast was
        // shown.
        MatomoTracker.INSTANCE.trackVoting(mSurveyId);

        // The parent onStart runs only after this fragment's survey state and buttons are set.
        super.onStart();
    }

    @Override
    protected void handleBackButton() {
        // A fragment opened by a deep link may not have a normal back stack entry, so back uses
        // leaveFragment, which navigates on its own.
        if (mStartedFromDeepLink) {
            leaveFragment();
        } else {
            super.handleBackButton();
        }
    }


    @Override
    public boolean initDeepLinkParams(String link) {
        boolean valid = true;
        mStartedFromDeepLink = true;
        // Split on "/" with trailing empty parts dropped: four parts mean params[1] is a block id
        // and params[3] a survey id, so "a/12/b/7" gives block 12 and survey 7; two parts mean a
        // global survey, so "a/7" gives survey 7.
        String[] params = link.split("/");

        Log.e(TAG, "query: " + link + " - params: " + params.length);

        if (params.length == 4) {
            // params[1] is the block id, params[3] the survey id
            try {
                params[1] = params[1];
                mBlockID = Long.parseLong(params[1]);

                // The event comes from the block's relation when it resolves, and otherwise from a
                // query on the block's stored event id.
                Block currentBlock = DatabaseController.getDaoSession().getBlockDao().load(mBlockID);
                if (currentBlock.getEvent() != null) {
                    mEvent = currentBlock.getEvent();
                } else {
                    mEvent = mDaoSession.getEventDao().queryBuilder().where(EventDao.Properties.Id.eq(currentBlock.getEvent_id())).unique();
                }
                mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.SurveyId.eq(params[3]))
                        .where(EventsHaveVotingsDao.Properties.Event_id.eq(mEvent.getId())).unique();
                mSurvey = mEventsHaveVotings.getSurvey();
                setTitle(mEventsHaveVotings.getEvent_voting_name());
                mIsGlobal = false;
                mEventId = mEvent.getId();
                mSurveyId = Long.parseLong(params[3]);
                mEventHaveVotingsId = mEventsHaveVotings.getId();

            } catch (Exception e) {
                valid = false;
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
            }

        } else if (params.length == 2) {
            // Setting mIsGlobal makes onStart load the survey by mSurveyId alone.
            try {
                mEventId = -1;
                mSurveyId = Long.parseLong(params[1]);
                mIsGlobal = true;
            } catch (Exception e) {
                valid = false;
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
            }
        } else {
            valid = false;
        }

        return valid;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    protected void loadQuestions() {
        // Runs only while no answers are stored, so returning to the fragment keeps the current
        // question and the answers given so far.
        if (mQuestionWithAnswers.size() == 0) {
            mSurveyLayout.setVisibility(View.VISIBLE);
            mButtonsLayout.setVisibility(View.VISIBLE);

            mQuestions = new ArrayList<>();
            // Only questions of this survey in the current convention are loaded, and each is
            // wrapped in the model type the view code uses.
            List<Question> greenDaoQuests = mDaoSession.getQuestionDao().queryBuilder().where(QuestionDao.Properties.SurveyId.eq(mSurvey.getId()),
                    QuestionDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).list();
            for (Question question : greenDaoQuests) {
                net.caldetra.mea.model.refac.survey.Question refactoredQuestion = new net.caldetra.mea.model.refac.survey.Question(question);
                mQuestions.add(refactoredQuestion);
            }

            // Sorts by ascending position; Collections.sort is stable, so questions with equal
            // positions stay in query order.
            Collections.sort(mQuestions, new Comparator<net.caldetra.mea.model.refac.survey.Question>() {
                @Override
                public int compare(net.caldetra.mea.model.refac.survey.Question lhs, net.caldetra.mea.model.refac.survey.Question rhs) {
                    if (lhs.getPosition() == rhs.getPosition()) {
                        return 0;
                    } else {
                        return (lhs.getPosition() < rhs.getPosition()) ? -1 : 1;
                    }
                }
            });

            // questions are sorted by position, so start with the first one
            if (mQuestions.size() > 0) {
                mCurrentQuestion = mQuestions.get(0);
                updateView();
            } else {
                // A survey with no questions shows only the placeholder message.
                displayEndScreen(L.get(LKey.SURVEY_LBL_PLACEHOLDER));
            }
        }
    }

    @Override
    protected void cancelSurvey() {
        // The flag is set first, so an onStart caused by the back-stack pop shows the aborted
        // screen rather than the questions.
        mSurveyCancelled = true;
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
        displayEndScreen(L.get(LKey.SURVEY_LBL_PLACEHOLDER_ABORTED));
    }

    @Override
    protected void postAnswers() {
        ArrayList<Answer> answers = new ArrayList<>();
        // All answers from every question go into one flat list, in the map's iteration order, and
        // are sent in a single request.
        for (Map.Entry<net.caldetra.mea.model.refac.survey.Question, List<Answer>> entry : mQuestionWithAnswers.entrySet()) {
            for (Answer answer : entry.getValue()) {
                answers.add(answer);
            }
        }
        sendVotingRequest(answers, mSurvey.getParticipation());
    }

    /**
     * The three callbacks handle success, an error status code and an execution failure;
     * participation is sent along with the answers.
     */
    private void sendVotingRequest(final ArrayList<Answer> answers, final String participation) {
        VotingController.INSTANCE.sendVoting(
                mGlobalPreferences.getCurrentConventionString(),
                answers,
                participation,
                s -> {
                    // Success stores the Send flag locally; a global survey then shows its end
                    // message, while an event survey shows a toast and leaves.
                    setParticipated();
                    if (mIsGlobal) {
                        displayEndScreen(L.get(LKey.SURVEY_LBL_COMPLETED));
                    } else {
                        Toast.makeText(mActivity, L.get(LKey.SURVEY_LBL_COMPLETED), Toast.LENGTH_SHORT).show();
                        leaveFragment();
                    }

                    return null;
                },
                integer -> {
                    // Status 409 is treated as already submitted, so the local flag is set as it
                    // would be on success; any other status shows the failure message.
                    if (integer == 409) {
                        setParticipated();
                        displayEndScreen(L.get(LKey.SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE));
                    } else {
                        displayEndScreen(L.get(LKey.SURVEY_ALERT_MSG_SURVEY_FAILED));
                    }

                    return null;
                },
                eExecutionError -> {
                    // On an execution failure the user can retry with the same answers and
                    // participation, which calls this method again, or cancel, which runs
                    // cancelSurvey.
                    AlertDialog.Builder alert = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
                    alert.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
                    alert.setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_RETRY), (dialog, id) -> {
                                sendVotingRequest(answers, participation);
                                dialog.dismiss();
                            })
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), (dialog, id) -> {
                                dialog.dismiss();
                                cancelSurvey();
                            });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();

                    return null;
                }
        );
    }

    /**
     * Replaces the questions and buttons with one message and gives it accessibility focus; event
     * surveys get back navigation, and global surveys get the menu only when not opened by any
     * deep link.
     */
    private void displayEndScreen(String message) {
        mResponseText.setText(message);
        mResponseText.setVisibility(View.VISIBLE);
        AccessibilityHelper.Companion.requestFocus(mResponseText);
        mButtonsLayout.setVisibility(View.GONE);
        mSurveyLayout.setVisibility(View.GONE);
        setTitle(mSurveyTitle);
        disableRightMultiPurposeButton();
        if (!mIsGlobal) {
            enableBackButton();
        } else if (!mStartedFromDeepLink && !mIsDeeplink) {
            enableMenuButton();
        }
    }

    /**
     * The keyboard is hidden first; an event survey from a deep link goes to that event's details
     * for the stored block, other event surveys pop the back stack or fall back to the dashboard.
     */
    private void leaveFragment() {
        Utils.hideKeyboard(SurveyFragment.this.getView(), mActivity);
        if (!mIsGlobal) {
            if (mStartedFromDeepLink) {
                mViewController.changeFragment(new EventDetailsFragment(mEvent.getId(), mBlockID), false, false);
            } else if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            } else {
                mViewController.changeFragment(new DashboardFragment(), false, false);
            }
        } else {
            // popBackStackImmediate throws an IllegalStateException after the state has been
            // saved, so leaving is skipped in that case.
            if (!isStateSaved()) {
                ViewController.getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Writes the same Send flag that onStart reads: on the survey row for a global survey and on
     * the event link row for an event survey.
     */
    private void setParticipated() {
        if (mIsGlobal) {
            mSurvey.setSend(true);
            mDaoSession.getSurveyDao().update(mSurvey);
        } else {
            mEventsHaveVotings.setSend(true);
            mDaoSession.getEventsHaveVotingsDao().update(mEventsHaveVotings);
        }
    }

    /**
     * Returns "" when voting is open, or a localized message with "%@" filled with formatted
     * times; the date pattern follows the day-first or month-first setting, and the hour pattern
     * follows the 24-hour setting.
     */
    private String validateSurveyTime() {
        String result = "";

        Date currentDate = new Date();
        SimpleDateFormat format;
        String dateFormat = mGlobalPreferences.getDateFormat();
        String timeFormat = mGlobalPreferences.getTimeFormat();

        if (dateFormat.equals("DMY")) {
            if (timeFormat.equals("24")) {
                format = Format.createSimpleDateFormat("d.M.yyyy HH:mm", Locale.GERMAN);
            } else {
                format = Format.createSimpleDateFormat("d.M.yyyy h:mm a", Locale.GERMAN);
            }
        } else {
            if (timeFormat.equals("24")) {
                format = Format.createSimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
            } else {
                format = Format.createSimpleDateFormat("MM/dd/yyyy h:mm a", Locale.ENGLISH);
            }
        }

        Date fromDate = null;
        if (mSurvey.getStart_time() != null) {
            fromDate = new Date(mSurvey.getStart_time());
        }

        Date toDate = null;
        if (mSurvey.getEnd_time() != null) {
            toDate = new Date(mSurvey.getEnd_time());
        }

        // Before the start time only, the "from" message is used; before the start with an end
        // set, the "between" message fills its first "%@" with the start and the rest with the
        // end; after the end, the expired message wins.
        boolean isBeforeFrom = false;
        if (fromDate != null) {
            isBeforeFrom = currentDate.before(fromDate);
            if (isBeforeFrom) {
                result = L.get(LKey.SURVEY_MSG_SURVEY_FROM).replace("%@", format.format(fromDate).toString());
            }
        }
        if (toDate != null) {
            boolean isAfterUntil = currentDate.after(toDate);
            if (!isAfterUntil && isBeforeFrom) {
                result = L.get(LKey.SURVEY_MSG_SURVEY_BETWEEN).replaceFirst("%@", format.format(fromDate).toString()).replace("%@", format.format(toDate).toString());
            }
            if (isAfterUntil) {
                result = L.get(LKey.SURVEY_MSG_SURVEY_EXPIRED);
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
