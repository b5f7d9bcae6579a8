/*
 * Edit screen for one agenda appointment. onCreate loads the CustomEvent by id, treats a deleted
 * one as absent and settles the day; onCreateView wires the inputs; the day and time pickers write
 * into fields that updateValues redraws. save() copies those fields into a new or existing
 * CustomEvent and starts a user data sync. mSomethingChanged records edits, so that leaving
 * through the back arrow asks first, and updateSaveButton keeps saving disabled until a title, a
 * day and a start exist.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.CustomEventQueries;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Creates or edits one of the user's own appointments in the agenda (a CustomEvent): title, note,
 * day, start and, unless left open, end. A new appointment is stored as temporary until the next
 * user data sync gives it the server's id; every change is flagged for that sync, and a deletion
 * only marks the appointment as deleted.
 */
public class CustomScheduleFragment extends MeaFragment {

    private static final String TAG = "CustomScheduleFragment";
    /**
     * Times are kept as the server writes them.
     */
    private static final String TIME_PATTERN = "%02d:%02d:00";

    /**
     * Static, so the name set through setName is shared by every instance of this fragment.
     */
    private static String mName;

    /**
     * Stays -1 when the day-only constructor is used; onCreate looks it up like any other id.
     */
    private long mEventId = -1L;
    private Day mDay;
    private boolean mComingFromList = false;

    /**
     * Null while the appointment is new; it is set by onCreate for an existing appointment and by
     * save() after the first insert. Whether it is null decides the title, the save button text
     * and whether delete is offered.
     */
    private CustomEvent mCustomEvent;
    /**
     * Times picked here have the form of TIME_PATTERN, for example "14:05:00"; with two-digit
     * fields, comparing the strings orders them like times. An empty string means not chosen.
     */
    private String mStart = "";
    private String mEnd = "";
    /**
     * When true, save() stores an empty end.
     */
    private boolean mWithoutEnd = false;
    /**
     * Set by every edit and cleared by save and delete; leave() asks for confirmation only while
     * it is true.
     */
    private boolean mSomethingChanged = false;

    /**
     * Inflated in onCreateView; the helper methods look up their views in it on every call.
     */
    private View mLayout;

    public CustomScheduleFragment() {
        // default constructor for the system
    }

    /**
     * A new appointment; without a day the current or first day of the convention is taken.
     */
    @SuppressLint("ValidFragment")
    public CustomScheduleFragment(Day day) {
        this.mDay = day;
    }

    /**
     * The appointment with this id; an id that names no appointment opens a new one.
     */
    @SuppressLint("ValidFragment")
    public CustomScheduleFragment(long eventId, Day day) {
        this.mEventId = eventId;
        this.mDay = day;
    }

    /**
     * Opened from the agenda, the screen goes back to it after saving; opened from the menu or a
     * link, it stays and has the menu button.
     */
    public void setComingFromList(boolean comingFromList) {
        this.mComingFromList = comingFromList;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A record marked deleted is treated as missing, so the screen then opens as a new
        // appointment.
        mCustomEvent = CustomEventQueries.getInstance().getCustomEvent(mEventId);
        if (mCustomEvent != null && Boolean.TRUE.equals(mCustomEvent.getDeleted())) {
            mCustomEvent = null;
        }

        if (mCustomEvent != null) {
            // The appointment's own day replaces the day passed to the constructor, but only when
            // that day can still be found.
            Day day = mCustomEvent.getDayId() != null ? DayQueries.getInstance().getDay(mCustomEvent.getDayId()) : null;
            if (day != null) {
                mDay = day;
            }
            mStart = mCustomEvent.getStart() != null ? mCustomEvent.getStart() : "";
            mEnd = mCustomEvent.getEnd() != null ? mCustomEvent.getEnd() : "";
            // An appointment stored without an end opens with the without-end checkbox checked.
            mWithoutEnd = !Utils.hasContent(mEnd);
        }

        // Fallbacks when no day is known: first the current day, then the first listed day; with
        // no days at all mDay stays null and saving stays disabled.
        if (mDay == null) {
            mDay = DayQueries.getInstance().getCurrentDay();
        }
        if (mDay == null) {
            List<Day> days = DayQueries.getInstance().getDayList();
            if (!days.isEmpty()) {
                mDay = days.get(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.custom_schedule_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        MeaRegularEditText titleInput = mLayout.findViewById(R.id.titleInput);
        MeaRegularEditText descriptionInput = mLayout.findViewById(R.id.descriptionInput);
        titleInput.setHint(L.get(LKey.PLANNER_LBL_PLACEHOLDER_TITLE));
        titleInput.setTextColor(mColors.getFontColor());
        descriptionInput.setHint(L.get(LKey.PLANNER_LBL_PLACEHOLDER_NOTE_CONTENT));
        descriptionInput.setTextColor(mColors.getFontColor());
        if (mCustomEvent != null) {
            titleInput.setText(mCustomEvent.getTitle());
            descriptionInput.setText(mCustomEvent.getDescription());
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any typing marks the form as changed and checks again whether saving is
                // possible, since the title is required.
                mSomethingChanged = true;
                updateSaveButton();
            }
        };
        // The watcher is added after the stored texts are filled in, so loading an existing
        // appointment does not count as a change.
        titleInput.addTextChangedListener(watcher);
        descriptionInput.addTextChangedListener(watcher);

        setLabel(R.id.dayLabel, L.get(LKey.PLANNER_LBL_DAY));
        setLabel(R.id.startTimeLabel, L.get(LKey.PLANNER_LBL_START_TIME));
        setLabel(R.id.endTimeLabel, L.get(LKey.PLANNER_LBL_END_TIME));

        mLayout.findViewById(R.id.dayValue).setOnClickListener(v -> chooseDay());
        mLayout.findViewById(R.id.startTimeValue).setOnClickListener(v -> chooseTime(true));
        mLayout.findViewById(R.id.endTimeValue).setOnClickListener(v -> chooseTime(false));

        CheckBox withoutEndCheckbox = mLayout.findViewById(R.id.withoutEndTimeCheckbox);
        withoutEndCheckbox.setText(L.get(LKey.PLANNER_LBL_WITHOUT_END_TIME));
        withoutEndCheckbox.setTextColor(mColors.getLighterFontColor());
        withoutEndCheckbox.setChecked(mWithoutEnd);
        // Toggling blanks and disables the end value but keeps mEnd, so unchecking the box brings
        // the earlier end back.
        withoutEndCheckbox.setOnCheckedChangeListener((button, isChecked) -> {
            mWithoutEnd = isChecked;
            mSomethingChanged = true;
            updateValues();
        });

        MeaButton saveButton = mLayout.findViewById(R.id.saveButton);
        saveButton.setText(mCustomEvent == null ? L.get(LKey.PLANNER_BTN_CREATE) : L.get(LKey.GENERAL_BTN_SAVE));
        saveButton.setOnClickListener(v -> save());

        MeaButton deleteButton = mLayout.findViewById(R.id.deleteButton);
        deleteButton.setText(L.get(LKey.GENERAL_BTN_DELETE));
        // Only an existing appointment can be deleted.
        deleteButton.setVisibility(mCustomEvent == null ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(v -> confirmDelete());

        updateValues();
        updateSaveButton();
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(mCustomEvent == null ? L.get(LKey.PLANNER_NAV_TITLE_NEW_APPOINTMENT) : L.get(LKey.PLANNER_NAV_TITLE_APPOINTMENT_DETAILS));
        // Opened from the agenda, the back arrow replaces the menu button and goes through
        // leave(), which asks about unsaved changes.
        if (mComingFromList) {
            disableMenuButton();
            enableLeftMultiPurposeButton(R.drawable.back_icon, v -> leave());
        } else {
            enableMenuButton();
        }
    }

    @Override
    public void onPause() {
        // The soft keyboard is hidden before the screen pauses.
        Utils.hideKeyboard(mLayout, mActivity);
        super.onPause();
    }

    private void setLabel(int id, String text) {
        MeaRegularTextView label = mLayout.findViewById(id);
        label.setText(text);
        label.setTextColor(mColors.getLighterFontColor());
    }

    private void updateValues() {
        MeaRegularTextView dayValue = mLayout.findViewById(R.id.dayValue);
        dayValue.setText(mDay != null ? Format.convert(mDay.getDay_date(), Format.eDateTimeFormats.date) : "");
        dayValue.setTextColor(mColors.getFontColor());

        MeaRegularTextView startValue = mLayout.findViewById(R.id.startTimeValue);
        startValue.setText(Format.convert(mStart, Format.eDateTimeFormats.time));
        startValue.setTextColor(mColors.getFontColor());

        MeaRegularTextView endValue = mLayout.findViewById(R.id.endTimeValue);
        // With an open end the value is blanked, disabled and dimmed to 25% opacity, so it cannot
        // be tapped.
        endValue.setText(mWithoutEnd ? "" : Format.convert(mEnd, Format.eDateTimeFormats.time));
        endValue.setTextColor(mColors.getFontColor());
        endValue.setEnabled(!mWithoutEnd);
        endValue.setAlpha(mWithoutEnd ? 0.25f : 1f);
        updateSaveButton();
    }

    /**
     * Saving needs a title, a day and a start time.
     */
    private void updateSaveButton() {
        // Returns early when no layout has been inflated yet; it is called from the text watcher
        // and from updateValues.
        if (mLayout == null) {
            return;
        }
        MeaRegularEditText titleInput = mLayout.findViewById(R.id.titleInput);
        // The title counts only after trimming, so a title of spaces alone keeps saving disabled.
        boolean possible = Utils.hasContent(titleInput.getText().toString().trim()) && mDay != null && Utils.hasContent(mStart);
        MeaButton saveButton = mLayout.findViewById(R.id.saveButton);
        saveButton.setEnabled(possible);
        saveButton.setAlpha(possible ? 1f : 0.25f);
    }

    private void chooseDay() {
        final List<Day> days = DayQueries.getInstance().getDayList();
        // Without any days the dialog is not shown.
        if (days.isEmpty()) {
            return;
        }
        String[] names = new String[days.size()];
        // -1 leaves no entry marked in the dialog unless a listed day matches mDay.
        int checked = -1;
        for (int i = 0; i < days.size(); i++) {
            names[i] = Format.convert(days.get(i).getDay_date(), Format.eDateTimeFormats.date);
            if (mDay != null && days.get(i).getId() == mDay.getId()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(L.get(LKey.PLANNER_LBL_DAY))
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Picking a day applies it at once and closes the dialog, which has no OK
                    // button.
                    mDay = days.get(which);
                    mSomethingChanged = true;
                    updateValues();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * The end never lies before the start: a start after the end moves the end along, and an end
     * before the start is set to the start.
     */
    private void chooseTime(final boolean start) {
        // The picker opens on this field's time, else on the start time, else on 09:00.
        String current = start ? mStart : mEnd;
        if (!Utils.hasContent(current)) {
            current = Utils.hasContent(mStart) ? mStart : "09:00:00";
        }
        // Hour and minute are read from fixed positions, so the string must start with HH:mm; for
        // example "09:30:00" gives 9 and 30.
        int hour = Integer.parseInt(current.substring(0, 2));
        int minute = Integer.parseInt(current.substring(3, 5));

        new TimePickerDialog(mActivity, (picker, pickedHour, pickedMinute) -> {
            // Locale.ROOT keeps the stored form the same whatever the device language, so the
            // string comparisons and the later parsing see ASCII digits.
            String time = String.format(Locale.ROOT, TIME_PATTERN, pickedHour, pickedMinute);
            if (start) {
                mStart = time;
                // For example, with end 10:00:00, a new start of 11:15:00 also moves the end to
                // 11:15:00.
                if (Utils.hasContent(mEnd) && mEnd.compareTo(mStart) < 0) {
                    mEnd = mStart;
                }
            } else {
                // For example, with start 11:15:00, a picked end of 10:00:00 stores 11:15:00, an
                // appointment of no length.
                mEnd = Utils.hasContent(mStart) && time.compareTo(mStart) < 0 ? mStart : time;
            }
            mSomethingChanged = true;
            updateValues();
        }, hour, minute, DateFormat.is24HourFormat(mActivity)).show();
    }

    private void save() {
        MeaRegularEditText titleInput = mLayout.findViewById(R.id.titleInput);
        MeaRegularEditText descriptionInput = mLayout.findViewById(R.id.descriptionInput);

        boolean isNew = mCustomEvent == null;
        CustomEvent event = isNew ? new CustomEvent() : mCustomEvent;
        // Relies on mDay being set, which updateSaveButton requires before it enables the button.
        String date = mDay.getDay_date();
        // An open end is stored as an empty string, while mEnd itself keeps its value.
        String end = mWithoutEnd ? "" : mEnd;

        event.setTitle(titleInput.getText().toString().trim());
        event.setDescription(descriptionInput.getText().toString().trim());
        event.setDayId(mDay.getId());
        event.setDate(date);
        event.setStart(mStart);
        event.setEnd(end);
        // As for the appointments of the server: milliseconds, and an appointment without an end
        // lasts until the end of its day.
        try {
            // Each timestamp is parsed from the day's date, a space and the time; if either parse
            // fails, both are stored as -1.
            event.setStartUnix(Format.parseOriginDateTime(date + " " + mStart).getTime());
            event.setEndUnix(Format.parseOriginDateTime(date + " " + (Utils.hasContent(end) ? end : "24:00:00")).getTime());
        } catch (ParseException e) {
            Log.ex(e);
            event.setStartUnix(-1L);
            event.setEndUnix(-1L);
        }
        // The modification stamp is in seconds and stored as a string, unlike the millisecond
        // start and end.
        event.setModifiedUnixTs(String.valueOf(System.currentTimeMillis() / 1000L));
        event.setDeleted(false);
        event.setNeedSync(true);

        if (isNew) {
            // A new appointment is temporary and tied to the current convention. After the
            // greenDAO insert the entity carries its row id, which is kept so that later saves
            // update the same row.
            event.setIsTemp(true);
            event.setConvention_id(mGlobalPreferences.getCurrentConventionLong());
            DatabaseController.getDaoSession().getCustomEventDao().insert(event);
            mCustomEvent = event;
            mEventId = event.getId();
        } else {
            DatabaseController.getDaoSession().getCustomEventDao().update(event);
        }
        // A user data sync is started after every save so that the flagged appointment is sent.
        UserDataController.INSTANCE.syncUserData();
        mSomethingChanged = false;

        // The same added message is shown for new and edited appointments.
        Toast.makeText(mActivity, L.get(LKey.PLANNER_MSG_ADDED), Toast.LENGTH_SHORT).show();
        if (mComingFromList) {
            handleBackButton();
        } else {
            // Staying on the screen, a just-created appointment gets the details title, the Save
            // text and a visible delete button, as onCreateView shows for an existing one.
            setTitle(L.get(LKey.PLANNER_NAV_TITLE_APPOINTMENT_DETAILS));
            ((MeaButton) mLayout.findViewById(R.id.saveButton)).setText(L.get(LKey.GENERAL_BTN_SAVE));
            mLayout.findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(mActivity)
                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                .setMessage(L.get(LKey.PLANNER_ALERT_MSG_DELETE))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_YES), (dialog, which) -> delete())
                .setNegativeButton(L.get(LKey.GENERAL_BTN_NO), null)
                .show();
    }

    /**
     * Marked as deleted and flagged for the sync, as the agenda does when an appointment is swiped
     * away.
     */
    private void delete() {
        mCustomEvent.setModifiedUnixTs(String.valueOf(System.currentTimeMillis() / 1000L));
        mCustomEvent.setDeleted(true);
        // The deletion is flagged and synced in the same way as a save, and the screen is then
        // left.
        mCustomEvent.setIsTemp(false);
        mCustomEvent.setNeedSync(true);
        DatabaseController.getDaoSession().getCustomEventDao().update(mCustomEvent);
        UserDataController.INSTANCE.syncUserData();
        Toast.makeText(mActivity, L.get(LKey.PLANNER_MSG_REMOVED), Toast.LENGTH_SHORT).show();
        // Cleared before going back so that nothing counts as unsaved.
        mSomethingChanged = false;
        handleBackButton();
    }

    /**
     * Unsaved changes are confirmed before the screen is left.
     */
    private void leave() {
        if (!mSomethingChanged) {
            handleBackButton();
            return;
        }
        // Only Yes leaves; No keeps the edits on screen.
        new AlertDialog.Builder(mActivity)
                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                .setMessage(L.get(LKey.PLANNER_ALERT_MSG_CONFIRM))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_YES), (dialog, which) -> handleBackButton())
                .setNegativeButton(L.get(LKey.GENERAL_BTN_NO), null)
                .show();
    }
}
