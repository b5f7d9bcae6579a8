/*
 * Shows the user's convention ticket: the convention name and date range, a QR code for check-in,
 * a person card with name, photo and up to two configured meta fields, and a check-in block.
 * onCreate gathers data from preferences and the local database into fields (profile, convention,
 * ticket configuration, formatted date range), and onCreateView then turns them into views, so it
 * relies on onCreate having run first. While the fragment lives, it raises the system screen
 * brightness to maximum. It saves the previous mode and value in GlobalPreferences so
 * onDestroyView can write them back. Back presses reach it through the activity's
 * BackButtonListener registration.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.SystemSettingsDialog;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.util.profile.QRCodeGenerator;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class TicketFragment extends MeaFragment implements BackButtonListener {


    private static final String TAG = "TicketFragment";

    private MeaRegularTextView checkInDateTv;
    private RelativeLayout checkInLayout;
    private MeaDivider checkInDivider;
    /**
     * Set in onCreate from whether the profile has a last check-in timestamp; in onCreateView it
     * decides whether the check-in block and its divider are shown.
     */
    private boolean isCheckedIn = true;
    /**
     * Created only on Android 6 and later when system settings cannot be written and the request
     * was not made before; dismissed in onDestroyView or by a back press.
     */
    private Dialog settingsReqDialog;
    /**
     * Start and end day of the convention joined as "start - end", built in onCreate and shown in
     * onCreateView.
     */
    private String conventionDate;

    private Profile userProfile;
    private Convention convention;
    private Ticket ticket;

    private LinearLayout layout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show the ticket always on max brightness
        int sysDefaultMode = -1;
        // Both stay -1 if a setting cannot be read. The mode is read first, so a failure on it
        // leaves the brightness unread as well.
        int sysDefaultBrightness = -1;
        try {
            sysDefaultMode = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            sysDefaultBrightness = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.ex(e);
        }

        // Stored before anything is overwritten, so onDestroyView can put the user's own setting
        // back.
        GlobalPreferences.getInstance().setSystemBrightnessMode(sysDefaultMode);
        GlobalPreferences.getInstance().setSystemDefaultBrightnessValue(sysDefaultBrightness);

        // Before Android 6 writing system settings needs no runtime grant, so the maximum value
        // 255 (brightness runs 0 to 255) is written directly and the mode is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Settings.System.putInt(mActivity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
        } else {
            // new behavior after Android 6
            // check if Android has allowed System Settings to be changed
            boolean hasEnoughPermissions = Settings.System.canWrite(getContext());

            // Asks for the permission only while the preference says it was never asked. With no
            // permission and the question already asked, brightness is left unchanged. Touching
            // outside cannot cancel the dialog; a back press dismisses it.
            if (!hasEnoughPermissions && !GlobalPreferences.getInstance().isSystemBrightnessAlreadyAsked()) {
                settingsReqDialog = SystemSettingsDialog.getSystemSettingsDialog("ticket");
                settingsReqDialog.setCanceledOnTouchOutside(false);
                settingsReqDialog.show();

            } else if (Settings.System.canWrite(getContext())) {
                // Switches to manual mode first so adaptive brightness does not override the fixed
                // value of 255.
                Settings.System.putInt(mActivity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(mActivity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255);
            }
        }

        userProfile = UserPreferences.INSTANCE.getProfile();

        // Loads the convention whose id is stored as current in preferences; the rest of onCreate
        // and onCreateView use it.
        convention = DatabaseController.getDaoSession().getConventionDao().load(mGlobalPreferences.getCurrentConventionLong());

        isCheckedIn = userProfile.getLastCheckinUnixTS() != null;

        // get Ticket Configuration
        ticket = new TicketQueries().getTicketConfiguration(mGlobalPreferences.getCurrentConventionString());

        // get the days of the convention from local DB
        DayDao dayDao = DatabaseController.getDaoSession().getDayDao();
        // Days are sorted ascending by date, so the first and last entries are the start and end
        // of the convention.
        List<Day> daysList = dayDao.queryBuilder().where(DayDao.Properties.Convention_id.eq(convention.getId())).orderAsc(DayDao.Properties.Day_date).build().list();

        // Needs at least one day stored for the convention.
        String startDate = daysList.get(0).getDay_date();
        String endDate = daysList.get(daysList.size()-1).getDay_date();

        Date startDateFormatted = null;
        Date endDateFormatted = null;

        // If either parse fails, startDate and endDate both keep the raw database strings, because
        // formatting runs only after both parses. A "DMY" preference selects the German format;
        // any other value selects the English one.
        try {
            startDateFormatted = Format.ORIGIN_DATE_FORMAT.parse(startDate);
            endDateFormatted = Format.ORIGIN_DATE_FORMAT.parse(endDate);

            if (mGlobalPreferences.getDateFormat().equals("DMY")) {
                startDate = Format.DATE_FORMAT_GER.format(startDateFormatted);
                endDate = Format.DATE_FORMAT_GER.format(endDateFormatted);
            } else {
                startDate = Format.DATE_FORMAT_ENG.format(startDateFormatted);
                endDate = Format.DATE_FORMAT_ENG.format(endDateFormatted);
            }
        } catch (ParseException e) {
            Log.ex(e);
        }

        // For a three-day event this joins the first and third formatted dates with " - "; for a
        // one-day event both sides show the same date.
        conventionDate = startDate + " - " + endDate;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layout = (LinearLayout) inflater.inflate(R.layout.ticket_layout, container, false);

        layout.findViewById(R.id.scrollView).setBackgroundColor(mColors.getLighterBackgroundColor());
        layout.findViewById(R.id.spacer).setBackgroundColor(mColors.getLighterBackgroundColor());

        MeaRegularTextView conventionNameTv = (MeaRegularTextView) layout.findViewById(R.id.conventionName);
        conventionNameTv.setText(convention.getName());
        conventionNameTv.setTextColor(mColors.getFontColor());

        MeaRegularTextView conventionDateTv = (MeaRegularTextView) layout.findViewById(R.id.conventionDate);
        conventionDateTv.setTextColor(mColors.getFontColor());
        conventionDateTv.setText(conventionDate);

        ImageView qrImage = (ImageView) layout.findViewById(R.id.qrImage);

        // The ticket configuration decides what the QR code encodes: the person id when the
        // check-in identifier is "person_id", otherwise the ticket number.
        String id = ticket.getCheckInIdentifier().equals("person_id") ? userProfile.getPersonId() : userProfile.getPersonTicket();
        String path = AppSettings.rootDir + "/CachedPictures//qrcode_" + id;
        QRCodeGenerator qrCodeGenerator = new QRCodeGenerator();
        qrCodeGenerator.generate(qrImage, ticket.getCheckInIdentifier().equals("person_id") ? userProfile.getPersonId() : userProfile.getPersonTicket());


        // The ticket number is shown as text whichever identifier the QR code carries.
        MeaRegularTextView ticketIdTv = (MeaRegularTextView) layout.findViewById(R.id.ticketId);
        ticketIdTv.setTextColor(mColors.getFontColor());
        ticketIdTv.setText(userProfile.getPersonTicket());



        PersonMetaFields primaryMetaFields = null;
        PersonMetaFields secondMetaFields = null;

        // Looks up which meta fields the person list uses as primary and secondary. A missing
        // configuration or a missing id leaves the matching field null, which hides its view
        // below.
        PersonListConfiguration personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(String.valueOf(mGlobalPreferences.getCurrentConventionLong()));
        if (personListConfiguration != null) {
            if (personListConfiguration.getPrimaryId() != null) {
                primaryMetaFields = MetaQueries.getInstance().getPersonMetaField(userProfile.getPersonId(), personListConfiguration.getPrimaryId());
            }
            if (personListConfiguration.getSecondId() != null) {
                secondMetaFields = MetaQueries.getInstance().getPersonMetaField(userProfile.getPersonId(), personListConfiguration.getSecondId());
            }
        }

        layout.findViewById(R.id.personItem).setBackgroundColor(mColors.getLighterBackgroundColor());
        RoundedImageViewGlide profileImage = (RoundedImageViewGlide) layout.findViewById(R.id.image);
        MeaRegularTextView nameTv          = (MeaRegularTextView) layout.findViewById(R.id.name);
        MeaRegularTextView primaryField      = (MeaRegularTextView) layout.findViewById(R.id.primaryField);;
        MeaRegularTextView secondaryField      = (MeaRegularTextView) layout.findViewById(R.id.secondaryField);;
        MeaRegularTextView memberIdLabelTv = (MeaRegularTextView) layout.findViewById(R.id.memberId);

        // Loads the profile photo without transformation or animation, with the placeholder shown
        // until it arrives.
        MeaGlide.with(this)
                .load(userProfile.getFotoPath())
                .apply(new RequestOptions()
                        .dontTransform()
                        .dontAnimate()
                        .placeholder(R.drawable.profile_placeholder))
                .into(profileImage);

        nameTv.setTypeface(TypeFaces.bold);

        // The title and its trailing space are added only when the title has content. For example,
        // "Dr", "Ada", "Lee" gives "Dr Ada Lee", and no title gives "Ada Lee".
        StringBuilder sb = new StringBuilder();

        if (Utils.hasContent(userProfile.getPersonTitle())) {
            sb.append(userProfile.getPersonTitle());
            sb.append(" ");
        }
        sb.append(userProfile.getFirstName());
        sb.append(" ");
        sb.append(userProfile.getLastName());

        nameTv.setText(sb.toString());
        nameTv.setTextColor(mColors.getFontColor());

        primaryField.setTextColor(mColors.getFontColor());
        // The field is shown only if it exists and has content; GONE rather than INVISIBLE, so a
        // hidden field takes no space.
        if (primaryMetaFields != null && Utils.hasContent(primaryMetaFields.getDataValue())) {
            primaryField.setText(primaryMetaFields.getDataValue());
        } else {
            primaryField.setVisibility(View.GONE);
        }

        secondaryField.setTextColor(mColors.getFontColor());
        if (secondMetaFields != null && Utils.hasContent(secondMetaFields.getDataValue())) {
            secondaryField.setText(secondMetaFields.getDataValue());
        } else {
            secondaryField.setVisibility(View.GONE);
        }

        checkInDivider = (MeaDivider) layout.findViewById(R.id.checkInDivider);
        checkInLayout = (RelativeLayout) layout.findViewById(R.id.checkInLayout);
        MeaRegularTextView checkInStateLabel = (MeaRegularTextView) checkInLayout.findViewById(R.id.checkInStateLabel);

        checkInStateLabel.setTextColor(mColors.getFontColor());

        checkInStateLabel.setText(L.get(LKey.TICKET_LBL_STATE));
        checkInStateLabel.setTypeface(TypeFaces.bold);

        MeaRegularTextView checkInStateTv = (MeaRegularTextView) checkInLayout.findViewById(R.id.checkInState);
        // The state text and the icon tint share the ticketCheckIn color. The text always reads as
        // already checked in, because the whole block is hidden otherwise.
        checkInStateTv.setTextColor(getResources().getColor(R.color.ticketCheckIn));
        checkInStateTv.setText(L.get(LKey.TICKET_LBL_ALREADY_CHECKED_IN));
        checkInStateTv.setTypeface(TypeFaces.bold);

        checkInDateTv= (MeaRegularTextView) checkInLayout.findViewById(R.id.checkInDate);
        checkInDateTv.setTextColor(mColors.getFontColor());
        ImageView checkInIcon = (ImageView) checkInLayout.findViewById(R.id.checkInIcon);
        checkInIcon.getDrawable().setColorFilter(getResources().getColor(R.color.ticketCheckIn), PorterDuff.Mode.SRC_ATOP);

        // The date line formats the current time with the same DMY/English choice as the
        // convention dates.
        if (isCheckedIn) {
            Date today = new Date();

            String dateFormatted = null;
            String timeFormatted = null;
            if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
                dateFormatted = Format.DATE_FORMAT_GER.format(today);
                timeFormatted = Format.TIME_FORMAT_GER.format(today);
            } else {
                dateFormatted = Format.DATE_FORMAT_ENG.format(today);
                timeFormatted = Format.TIME_FORMAT_ENG.format(today);
            }

            checkInDateTv.setText(dateFormatted + ", " + timeFormatted);
            checkInLayout.setVisibility(View.VISIBLE);
            checkInDivider.setVisibility(View.VISIBLE);
        } else {
            checkInLayout.setVisibility(View.GONE);
            checkInDivider.setVisibility(View.GONE);
        }

        // On tablets the content width is fixed at 345dp, converted to pixels.
        if (Utils.isTablet(mActivity)) {
            View contentLayout = layout.findViewById(R.id.contentLayout);
            contentLayout.getLayoutParams().width = (int) Utils.convertDpToPixel(345f);
        }

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on every start so the activity forwards back presses here; removed in
        // onDestroy and in backButtonPressed.
        mActivity.setBackButtonListener(this);
        enableBackButton();
        setTitle(L.get(LKey.USER_BTN_SHOW_TICKET));
    }


    @Override
    public void onDestroy() {
        mActivity.removeBackButtonListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Dismisses the dialog when getDialog returns one, otherwise pops the activity's back stack.
     */
    private void close() {
        if (this.getDialog() != null) {
            getDialog().dismiss();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the permission dialog so it does not outlive the view.
        if (settingsReqDialog != null && settingsReqDialog.isShowing()) {
            settingsReqDialog.dismiss();
        }

        // Uses the same permission rule as when brightness was raised. Without write access
        // nothing was changed, so nothing is restored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getContext())) {
            int defaultBrightness = GlobalPreferences.getInstance().getSystemDefaultBrightnessValue();
            Settings.System.putInt(mActivity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, defaultBrightness);

            int brightnessMode = GlobalPreferences.getInstance().getSystemBrightnessMode();
            Settings.System.putInt(mActivity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
        }

        super.onDestroyView();
    }

    @Override
    public void setName(String mName) {
        setTitle(mName);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void backButtonPressed() {

        // A back press while the permission dialog is open only closes that dialog; the next press
        // leaves the fragment.
        if (settingsReqDialog != null && settingsReqDialog.isShowing()) {
            settingsReqDialog.dismiss();
            return;
        }

        mActivity.removeBackButtonListener(this);
        super.handleBackButton();
    }

}
