/*
 * Turns a label, a text view and their enclosing layout into a time field. A tap on any of the
 * three opens an AlertDialog with a TimePicker preset from the current text, or from the current
 * time when the text does not split into hour and minute. OK writes the chosen time into the text
 * view in 12- or 24-hour form, depending on the time format preference, and passes an unpadded
 * hour:minute string to the optional listener. Touching the layout animates its background to a
 * slightly darker shade and back unless disableColorChange was called.
 */
package net.caldetra.mea.view.customViews;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class TimeEdit {

    private static final String TAG = "TimeEdit";
    private MeaColor mColors;
    /**
     * Shows the formatted time; its text is both the output and the input that clickEvent parses.
     */
    private TextView mEditText;
    private TextView mLabel;
    /**
     * Built once in the constructor and reused for every tap.
     */
    private Dialog mDialog;
    private TimePicker mTimePicker;
    /**
     * When false, touches skip the color animation, but clicks still open the dialog.
     */
    private boolean colorChange = true;

    // colors for the touch feedback of the background
    private int bgColor = -1;
    /**
     * Recomputed from bgColor on every touch event.
     */
    private int darkerBgColor = -1;
    /**
     * Set while the fade back to bgColor runs; a press during that time gets no darkening
     * animation.
     */
    private boolean isReversing = false;

    private TimeEditListener timeEditListener;
    private View.OnTouchListener onTouchColorChange;

    public interface TimeEditListener {
        void onTimeSelected(String pTimeString);
    }

    public void setTimeEditListener(TimeEditListener timeEditListener) {
        this.timeEditListener = timeEditListener;
    }

    /**
     * The dialog is built with the controller's current activity; the activity argument is used
     * only to inflate the picker.
     */
    @SuppressLint("ClickableViewAccessibility")
    public TimeEdit(Activity activity, TextView pEditText, TextView pLabel, final RelativeLayout pLayout) {
        mLabel = pLabel;
        mEditText = pEditText;
        mColors = MeaColor.getInstance();

        // bgColor is assigned inside this call, so the touch animation and the end of its reversal
        // use the same base color.
        pLayout.setBackgroundColor(bgColor = mColors.getLighterBackgroundColor());
        pLayout.setClickable(true);

        mEditText.setBackgroundColor(0);
        mEditText.setTextColor(mColors.getFontColor());
        mEditText.setClickable(false);
        mLabel.setClickable(true);

        // DARKER BACKGROUND COLOR onTOUCH
        onTouchColorChange = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Returning false, here and at the end, leaves the event to the click listener, so
                // the tap still opens the dialog.
                if(!colorChange) {
                    return false;
                }

                // Example: a background with HSV value 1.0 darkens to 0.9, with hue and saturation
                // kept.
                float[] hsv = new float[3];

                Color.colorToHSV(bgColor, hsv);
                hsv[2] *= 0.9f; // value component
                darkerBgColor = Color.HSVToColor(hsv);

                // A fresh animator is built for each event, so press and release run on separate
                // animator objects.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
                colorAnimation.setDuration(250);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(!isReversing) {
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    v.setBackgroundColor((Integer) animator.getAnimatedValue());
                                }

                            });

                            colorAnimation.start();
                        }
                        break;
                    // The release animator is new and has never run, so reverse plays it from the
                    // darker color back to bgColor over 250 ms, whether or not the press animation
                    // had finished.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        isReversing = true;
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                v.setBackgroundColor((Integer) animator.getAnimatedValue());
                            }

                        });

                        colorAnimation.reverse();

                        // Added after reverse starts; the end callback still fires, setting
                        // bgColor exactly and allowing the next press animation.
                        colorAnimation.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) { }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                v.setBackgroundColor(bgColor);
                                isReversing = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) { }

                            @Override
                            public void onAnimationRepeat(Animator animator) { }
                        });
                        break;
                }

                return false;
            }
        };

        pLayout.setOnTouchListener(onTouchColorChange);

        pLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickEvent();
            }
        });
        mLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){
                pLayout.callOnClick();
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pLayout.callOnClick();
            }
        });

        AlertDialog.Builder databuilder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
        databuilder.setPositiveButton(L.get(LKey.GENERAL_BTN_OK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The hour is in 24-hour form, and timeString has no zero padding; for example, 9
                // hours 5 minutes gives "9:5".
                int hour = mTimePicker.getHour();
                int minutes = mTimePicker.getMinute();
                String timeString = hour + ":" + minutes;

                // Stays "NA" and is written to the text view if parsing fails.
                String timeConverted = "NA";
                // Any preference value other than "24" counts as 12-hour: the string is parsed
                // with TIME_FORMAT_GER and reformatted with TIME_FORMAT_ENG.
                if (!GlobalPreferences.getInstance().getTimeFormat().equals("24")) {
                    DateFormat out = Format.TIME_FORMAT_ENG;
                    DateFormat in = Format.TIME_FORMAT_GER;

                    try {
                        Date timeInDate = in.parse(timeString);
                        timeConverted = out.format(timeInDate);

                    } catch (ParseException e) {
                        Log.ex(e);
                    }
                } else {
                    DateFormat out = Format.TIME_FORMAT_GER;
                    DateFormat in = Format.TIME_FORMAT_GER;

                    try {
                        Date timeInDate = in.parse(timeString);
                        timeConverted = out.format(timeInDate);

                    } catch (ParseException e) {
                        Log.ex(e);
                    }

                }
                mEditText.setText(timeConverted);

                if (timeEditListener != null) {
                    // The listener gets the unformatted hour:minute string, not the displayed
                    // text.
                    timeEditListener.onTimeSelected(timeString);
                }
            }
        });

        // Cancel only closes the dialog, and the text keeps its value.
        databuilder.setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The root of time_dialog must be a MeaTimePicker for this cast.
        mTimePicker = (MeaTimePicker)activity.getLayoutInflater().inflate(R.layout.time_dialog, null);
        if (GlobalPreferences.getInstance().getTimeFormat().equals("24") ){
            mTimePicker.setIs24HourView(true);
        } else {
            mTimePicker.setIs24HourView(false);
        }

        databuilder.setView(mTimePicker);
        mDialog = databuilder.create();

    }

    private void clickEvent() {

        // Expects text such as "H:MM", optionally followed by AM or PM. Empty text splits into one
        // part and falls back to the current time.
        String[] mEditTextSplit = mEditText.getText().toString().trim().split(":");
        int startHour = 0;
        int startMin = 0;

        // Wenn inside String "AM" or "PM", then cut off remaining minute-String to grab only minutes (erste 2 Chars)
        if (mEditText.getText().toString().contains("AM") || mEditText.getText().toString().contains("PM")) {
            // Keeps the first two characters, dropping the AM/PM suffix. This happens before the
            // length check, so text containing AM or PM without a colon throws. The hour is
            // converted from 12-hour form below.
            mEditTextSplit[1] = mEditTextSplit[1].substring(0, 2);
        }

        // Example: "7:30 PM" splits into "7" and "30 PM", is trimmed to "30" and gives 19:30;
        // "12:05 AM" gives 0:05; "12:15 PM" keeps hour 12. Parts that are not numbers throw
        // NumberFormatException.
        if(mEditTextSplit.length == 2) {
            startHour = Integer.parseInt(mEditTextSplit[0]);
            startMin = Integer.parseInt(mEditTextSplit[1]);
            if (mEditText.getText().toString().contains("PM") && startHour < 12) {
                startHour += 12;
            } else if (mEditText.getText().toString().contains("AM") && startHour == 12) {
                startHour = 0;
            }
        } else {
            // When the text holds no hour:minute pair, the picker starts at the current time,
            // taken from Format's calendar.
            Calendar cal = Format.createCalendarInstance();
            cal.setTime(new Date());

            startHour = cal.get(Calendar.HOUR_OF_DAY);
            startMin = cal.get(Calendar.MINUTE);
        }

        // The picker is preset before the dialog is shown, so it opens on the field's time.
        mTimePicker.setCurrentHour(startHour);
        mTimePicker.setCurrentMinute(startMin);

        mDialog.show();
    }

    public void setTextColor(int pColor) {
        mEditText.setTextColor(pColor);
    }

    public void setHintTextColor(int pColor) {
        mEditText.setHintTextColor(pColor);
    }

    public void setHint(CharSequence pHint) {
        mEditText.setHint(pHint);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Writes the text directly without calling the listener.
     */
    public void setText(String pTimeString) {
        mEditText.setText(pTimeString);
    }

    /**
     * Both methods gate only the touch animation; the dialog works the same either way.
     */
    public void enableColorChange() {
        colorChange = true;
    }
    public void disableColorChange() {
        colorChange = false;
    }

}
