/*
 * Builds a non-cancelable language picker for one convention. The first language from
 * LanguageQueries fills the fixed row in dialog_language_container, and each further language gets
 * an inflated dialog_language_item row. Static fields shared by all checkbox listeners keep a
 * single selection: checking a box unchecks the previously selected row's box, records the new
 * position and language, and makes the checked box unclickable so it can't be cleared directly.
 * Accepting passes the chosen Languages entry to LanguageController and its code to the listener,
 * then dismisses the dialog.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.CompoundButtonCompat;

import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.LanguageController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.interfaces.LanguageListener;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class LanguageDialogHelper {

    private static final String TAG = LanguageDialogHelper.class.getSimpleName();
    /**
     * Static so that the positive-button callback can dismiss the dialog it was built with.
     */
    private static Dialog dialog;
    private static String currentSelectedLanguage = "";


    /**
     * Selection state read and written by every row listener; createDialog resets it to the first
     * language while building the first row, so a previous dialog's choice does not carry over.
     */
    private static RelativeLayout selectedItemView;
    private static int currentSelectedPosition = 0;

    /**
     * An empty language list throws an IndexOutOfBoundsException at the first get(0).
     */
    public static Dialog createDialog(final LanguageListener languageListener, final String conventionId, String dialogTitle) {

        final List<Languages> languagesList = LanguageQueries.getInstance().getLanguageSet(conventionId);

            BasicActivity activity = Controller.getInstance().getCurrentActivity();

            final View container = LayoutInflater.from(activity).inflate(R.layout.dialog_language_container, null, false);

            // Both states map to the same corporate link color, so the checkbox tint stays the
            // same whether it is checked or not.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked }, // checked
                    new int[] { }  // unchecked
            };

            int[] colors = new int[] {
                    MeaColor.getInstance().getCorporateLinkColor(),
                    MeaColor.getInstance().getCorporateLinkColor()
            };

            LinearLayout languageContainer = (LinearLayout) container.findViewById(R.id.container);

            final RelativeLayout activeLanguageView = (RelativeLayout) container.findViewById(R.id.activeLanguageView);
            ImageView flag = (ImageView) container.findViewById(net.caldetra.mea.schaeffler.R.id.languageFlag);
            MeaRegularTextView languageName = (MeaRegularTextView) container.findViewById(R.id.languageName);
            MeaRegularTextView languageNameOrigin = (MeaRegularTextView) container.findViewById(R.id.languageNativeName);

            final CheckBox activeLanguageCheckbox = (CheckBox) container.findViewById(R.id.languageCheckbox);

            // Every further row shows its secondary name written in this first language.
            String selectedLang = languagesList.get(0).getLanguage();

            for (int n = 0; n < languagesList.size(); n++) {

                final Languages lang = languagesList.get(n);
                final int position = n;

                // Position 0 reuses the container's built-in row instead of inflating a new one.
                if (n == 0) {

                    flag.setImageResource(Utils.getFlagDrawableFromName(lang.getLanguage()));
                    languageName.setText(getNativeLanguageNameByKey(lang.getLanguage()));
                    languageName.setTextColor(MeaColor.getInstance().getFontColor());
                    languageNameOrigin.setText(getLanguageNameInDefaultLanguage(lang.getLanguage(), lang.getLanguage()));
                    languageNameOrigin.setTextColor(MeaColor.getInstance().getLighterFontColor());
                    // The box is checked before its listener is attached, so this setup call fires
                    // no selection callback.
                    activeLanguageCheckbox.setChecked(true);
                    selectedItemView = activeLanguageView;
                    currentSelectedPosition = 0;
                    currentSelectedLanguage = languagesList.get(0).getLanguage();

                    // Checking the first row unchecks the previously selected row's box, whose own
                    // listener then makes that box clickable again.
                    activeLanguageCheckbox.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        if(selectedItemView != null){
                                            CheckBox checkBox =(CheckBox)  selectedItemView.findViewById(R.id.languageCheckbox);
                                            checkBox.setChecked(false);
                                        }
                                        currentSelectedPosition = 0;
                                        currentSelectedLanguage = languagesList.get(0).getLanguage();
                                        selectedItemView = activeLanguageView;
                                        activeLanguageCheckbox.setClickable(false);
                                    } else {
                                        activeLanguageCheckbox.setClickable(true);
                                    }
                                }
                            }
                    );


                    CompoundButtonCompat.setButtonTintList(activeLanguageCheckbox, new ColorStateList(states, colors));

                    // Always true here because currentSelectedPosition was just set to 0, so the
                    // first row starts unclickable.
                    if (currentSelectedPosition == position) {
                        activeLanguageCheckbox.setClickable(false);
                    } else {
                        activeLanguageCheckbox.setClickable(true);
                    }

                    // Clicking anywhere on the row checks its box; an already checked box is left
                    // alone, so clicking the current selection changes nothing.
                    activeLanguageView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!activeLanguageCheckbox.isChecked()) {
                                        activeLanguageCheckbox.setChecked(true);
                                    }
                                }
                            }

                    );
                } else {


                    // Inflated with languageContainer only for layout parameters and not attached
                    // (attachToRoot false); addView attaches the row once its listeners are set.
                    final RelativeLayout languageEntry = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_language_item, languageContainer, false);

                    // The flag and name variables are reused to point at this row's own views.
                    flag = (ImageView) languageEntry.findViewById(net.caldetra.mea.schaeffler.R.id.languageFlag);
                    languageName = (MeaRegularTextView) languageEntry.findViewById(R.id.languageName);
                    languageNameOrigin = (MeaRegularTextView) languageEntry.findViewById(R.id.languageNativeName);
                    final CheckBox languageCheckbox = (CheckBox) languageEntry.findViewById(R.id.languageCheckbox);

                    flag.setImageResource(Utils.getFlagDrawableFromName(lang.getLanguage()));
                    languageName.setText(getNativeLanguageNameByKey(lang.getLanguage()));
                    languageNameOrigin.setTextColor(MeaColor.getInstance().getLighterFontColor());
                    languageNameOrigin.setText(getLanguageNameInDefaultLanguage(selectedLang, lang.getLanguage()));

                    CompoundButtonCompat.setButtonTintList(languageCheckbox, new ColorStateList(states, colors));

                    languageCheckbox.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Example: with row 0 selected, checking row 2 unchecks row
                                    // 0's box, and row 0's listener makes that box clickable. Row
                                    // 2's box then becomes unclickable, and position 2, its
                                    // language and its view become the selection.
                                    if (isChecked) {
                                        if(selectedItemView != null){
                                            CheckBox checkBox =(CheckBox) selectedItemView.findViewById(R.id.languageCheckbox);
                                            checkBox.setChecked(false);
                                        }
                                        languageCheckbox.setClickable(false);
                                        currentSelectedLanguage = lang.getLanguage();
                                        currentSelectedPosition = position;
                                        selectedItemView = languageEntry;
                                        activeLanguageCheckbox.setClickable(true);
                                    } else {
                                        languageCheckbox.setClickable(true);
                                    }
                                }
                            }
                    );

                    // currentSelectedPosition is still 0 while the rows are built, so every later
                    // row starts clickable.
                    if (currentSelectedPosition == position) {
                        languageCheckbox.setClickable(false);
                    } else {
                        languageCheckbox.setClickable(true);
                    }

                    languageEntry.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!languageCheckbox.isChecked()) {
                                        languageCheckbox.setChecked(true);
                                    }
                                }
                            }
                    );

                    languageContainer.addView(languageEntry);
                }
            }

            MeaDialogHelper.DialogCallback callback = new MeaDialogHelper.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {

                    // The Languages entry comes from the stored position and the listener's code
                    // from the stored language; the same selection update sets both.
                    LanguageController.selectLanguage(languagesList.get(currentSelectedPosition));

                    languageListener.onSelectedLanguage(currentSelectedLanguage);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            };

            MeaDialogHelper.get()
                    .setTitle(L.get(LKey.SETTINGS_LBL_LANGUAGE_SETTINGS))
                    .setMessage(dialogTitle)
                    .setContentView(container)
                    .setPositiveButton(L.get(LKey.SETTINGS_BTN_ACCEPT_LANGUAGE));

            // The result is kept in the static field before it is returned, which is what lets
            // onPositiveButtonClicked dismiss it.
            dialog = MeaDialogHelper.createDialog(callback);

            // With cancel disabled, back presses and outside touches don't close the dialog, and
            // the negative callback does nothing.
            dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Returns key's language name as written in selectedLang, with the first letter upper-cased
     * and the rest lower-cased; for example ("de", "en") gives "Englisch".
     */
    private static String getLanguageNameInDefaultLanguage(String selectedLang, String key){
        Locale localeDefault = new Locale(key);
        String languageName = localeDefault.getDisplayLanguage(new Locale(selectedLang));
        return languageName.substring(0,1).toUpperCase() + languageName.substring(1).toLowerCase();
    }

    /**
     * Returns the language's name in that language plus its upper-cased code; for example "fr"
     * gives "Français (FR)".
     */
    private static String getNativeLanguageNameByKey(String key){
        Locale localeNative = new Locale(key);
        String languageName = localeNative.getDisplayLanguage(new Locale(key));
        return languageName.substring(0,1).toUpperCase() + languageName.substring(1).toLowerCase() + " ("+localeNative.getLanguage().toUpperCase()+")";
    }
}
