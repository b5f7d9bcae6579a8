/*
 * Shows a rich-text editor for the note attached to one event and lets the user save, share or
 * soft-delete that note. The constructor loads the event by id into a static field. onStart picks
 * edit or creation mode from whether a non-deleted note exists, then wires the menu, the icons and
 * the formatting toolbar, and fills the editor from the static cache or the stored text. Each text
 * change updates the cache, the unsaved-changes flag and the save button through initSendBtn.
 * saveNote and deleteNote write through the DAO session and start a user-data sync, and leave
 * clears the cache and either dismisses the dialog or pops the back stack.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.interfaces.menu.MenuSetupNotifier;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.CustomFilter;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.NoteExporter;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class NoteFragment extends MeaFragment implements MenuSetupNotifier {
    private static final String TAG = "NoteFragment";
    /**
     * Static, so the name set by setName is shared by every instance of this fragment.
     */
    private static String mName;
    private RelativeLayout layout;
    private boolean editMode = false;
    private RichEditor richEditor;
    /**
     * Static and shared by all instances: each construction replaces it, and every handler in this
     * class works on whatever event was loaded last.
     */
    private static Event event;
    /**
     * Static copy of the latest non-blank editor text, kept across instances and recreations so
     * onStart and onResume can restore an edit in progress; only leave resets it to empty.
     */
    private static String cache = "";
    /**
     * Text the editor started with; the text listener compares each change against it to set
     * closeWithChanges.
     */
    private String origin = "";
    /**
     * True when the current text differs from origin; close uses it to ask before discarding, and
     * initSendBtn uses it to enable saving in edit mode.
     */
    private boolean closeWithChanges = false;
    private MeaIcoMoonTextView shareIcon;
    private MeaIcoMoonTextView deleteIcon;
    /**
     * In edit mode this holds the formatted date shown under the event name; the share handler
     * then overwrites it with the export format.
     */
    private String noteDate;
    /**
     * Both colors are computed once, when the instance is created; the dimmed variant (contrast
     * factor 0.75) marks a save button that does nothing.
     */
    private int inactiveColor = mColors.changeColorContrast(mColors.getCorporateContrastColor(), 0.75f);
    private int activeColor = mColors.getCorporateContrastColor();
    /**
     * Called from leave just before the dialog is dismissed, and only when the fragment is shown
     * as a dialog.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public NoteFragment() {
    }

    /**
     * Once the menu exists, the menu button is hidden and the left button closes through close(),
     * so the unsaved-changes prompt still applies.
     */
    @Override
    public void menuIsCreated() {
        super.menuIsCreated();

        disableMenuButton();
        enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void menuSetupError() {
        super.menuSetupError();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Loads the event into the shared static field; if no event has this id, errorHandling runs
     * and onStart later skips all setup.
     */
    public NoteFragment(long eventId) {
        if (event != null) {
            event = null;
        }

        event = mDaoSession.getEventDao().load(eventId);


        if (event == null) {
            errorHandling();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window resizes when the keyboard opens, which keeps the editor and its toolbar above
        // the keyboard.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout = (RelativeLayout) inflater.inflate(R.layout.note, container, false);

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (event != null) {
            MainMenuFragment.addMenuNotifier(this);
            Note note = event.getNote();

            // Edit mode needs a stored note that is not marked deleted; a soft-deleted note opens
            // in creation mode, but saveNote still reuses its record.
            if (note != null && !note.getDeleted()) {
                this.editMode = true;
                // An empty cache means a fresh start from the stored text; otherwise the cached
                // edit wins and becomes origin, so it does not count as a change.
                if (cache.isEmpty()) {
                    origin = event.getNote().getText();
                    cache = origin;
                } else {
                    origin = cache;
                }
            }

            Log.d(TAG, (editMode) ? "Edit Mode" : "Creation mode");
            layout.findViewById(R.id.createANoteRelativeLaylout).setBackgroundColor(mColors.getBackgroundColor());
            setTitle(L.get(LKey.NOTES_DETAIL_NAV_ITEM_TITLE)).setTextColor(mColors.getCorporateContrastColor());

            disableMenuButton();
            disableBackButton();
            enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });

            shareIcon = (MeaIcoMoonTextView) layout.findViewById(R.id.share);
            deleteIcon = (MeaIcoMoonTextView) layout.findViewById(R.id.delete);

            shareIcon.setTextColor(mColors.getCorporateLinkColor());
            deleteIcon.setTextColor(mColors.getCorporateLinkColor());

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no date yet (creation mode) the current time is used; otherwise the
                    // note's stored time is re-formatted as yyyy-MM-dd HH:mm:ss in the current
                    // language. On a parse error noteDate keeps the value it already had.
                    if (!Utils.hasContent(noteDate)) {
                        // set to current date
                        noteDate = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    } else {
                        //set to updated date
                        Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                        try {
                            noteDate = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                        } catch (ParseException e) {
                            Log.ex(e);
                        }
                    }

                    ((InputMethodManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(layout.getWindowToken(), 0);
                    // The keyboard is hidden before exporting the event name, the date and the
                    // editor's current HTML.
                    NoteExporter.INSTANCE.sendNoteFromEvent(event.getName(), noteDate, richEditor.getHtml());
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });

            TextView textView = (TextView) layout.findViewById(R.id.eventName);
            textView.setText(event.getName());
            textView.setTextColor(mColors.getLighterFontColor());
            textView.setTypeface(TypeFaces.bold);

            // In creation mode both icons are hidden; the text listener shows share again once
            // non-blank text is typed.
            if (!editMode) {
                shareIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else {
                try {
                    Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                    String noteDateFormat;
                    SimpleDateFormat simpleDateFormat;
                    // The "DMY" setting selects a day-first, 24-hour pattern; any other value
                    // selects month-first with a 12-hour clock, so 14:05 appears as 14:05 or as
                    // 2:05 PM.
                    if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
                        noteDateFormat = "EEEE, d. MMMM yyyy, HH:mm";
                        simpleDateFormat = Format.createSimpleDateFormat(noteDateFormat, locale);
                    } else {
                        noteDateFormat = "EEEE, MMMM d. yyyy, h:mm a";
                        simpleDateFormat = Format.createSimpleDateFormat(noteDateFormat, locale);
                    }
                    noteDate = simpleDateFormat.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                } catch (ParseException e) {
                    Log.ex(e);
                    // If the stored time cannot be parsed, the exception message is shown as the
                    // date text.
                    noteDate = e.getMessage();
                }

                textView = (TextView) this.layout.findViewById(R.id.noteDate);
                textView.setText(noteDate);
                textView.setTextColor(mColors.getLighterFontColor());
                textView.setVisibility(View.VISIBLE);
            }


            this.layout.findViewById(R.id.controls).setBackgroundColor(mColors.getLighterBackgroundColor());
            richEditor = (RichEditor) layout.findViewById(net.caldetra.mea.schaeffler.R.id.richDescription);

            richEditor.setBackgroundColor(mColors.getLighterBackgroundColor());
            richEditor.setTextColor(mColors.getLighterFontColor());


            // Only after the editor's first load succeeds, and only inside a dialog, is the save
            // button refreshed, the keyboard opened and the editor focused.
            richEditor.setOnInitialLoadListener((value) -> {
                if (value && getDialog() != null) {
                    initSendBtn();
                    // open the soft keyboard for the editor
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    richEditor.focusEditor();
                }
            });

            // Edit mode shows origin, which is either the stored or the cached text; creation mode
            // starts with a single space.
            if (editMode && note != null) {
                richEditor.setHtml(origin);
            } else {
                richEditor.setHtml(" ");
            }


            // Runs after the content is set, because the toolbar's initial states are read from
            // the end of getHtml().
            buildControlls();
        } else {
            errorHandling();
        }


    }

    /**
     * A toolbar button's active state lives only in its text color: link color means active and
     * lighter font color means inactive, which isButtonActive reads back.
     */
    private void buildControlls() {

        MeaIcoMoonTextView boldBtn = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_bold);
        MeaIcoMoonTextView underlineBtn = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_underline);
        MeaIcoMoonTextView italicBtn = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_italic);
        MeaIcoMoonTextView numberBtn = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_insert_numbers);
        MeaIcoMoonTextView bulletBtn = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_insert_bullets);

        // All five formatting buttons start inactive, and the checks below switch some of them on
        // from the closing tags at the very end of the HTML.
        changeButtonState(boldBtn, false);
        changeButtonState(underlineBtn, false);
        changeButtonState(italicBtn, false);
        changeButtonState(numberBtn, false);
        changeButtonState(bulletBtn, false);

        // activate the buttons matching the formatting at the end of the text
        if (richEditor.getHtml().endsWith("</b></div>") || richEditor.getHtml().endsWith("</b>"))
            changeButtonState(boldBtn, true);
        if (richEditor.getHtml().endsWith("</u></div>") || richEditor.getHtml().endsWith("</u>"))
            changeButtonState(underlineBtn, true);
        if (richEditor.getHtml().endsWith("</i></div>") || richEditor.getHtml().endsWith("</i>"))
            changeButtonState(italicBtn, true);
        // Nested closing tags mark both styles active, so HTML ending in "</i></b>" lights italic
        // and bold.
        if (richEditor.getHtml().endsWith("</i></b>") || richEditor.getHtml().endsWith("</b></i>")) {
            changeButtonState(italicBtn, true);
            changeButtonState(boldBtn, true);
        }
        if (richEditor.getHtml().endsWith("</u></b>") || richEditor.getHtml().endsWith("</b></u>")) {
            changeButtonState(underlineBtn, true);
            changeButtonState(boldBtn, true);
        }
        if (richEditor.getHtml().endsWith("</i></u>") || richEditor.getHtml().endsWith("</u></i>")) {
            changeButtonState(underlineBtn, true);
            changeButtonState(italicBtn, true);
        }

        // Bullets count as active when the HTML ends with a closing list tag, either alone or next
        // to a b, u or i closing tag; the ordered-list check below works the same way.
        if (richEditor.getHtml().endsWith("</b></ul>")
                || richEditor.getHtml().endsWith("</ul></b>")
                || richEditor.getHtml().endsWith("</u></ul>")
                || richEditor.getHtml().endsWith("</ul></u>")
                || richEditor.getHtml().endsWith("</i></ul>")
                || richEditor.getHtml().endsWith("</ul></i>")
                || richEditor.getHtml().endsWith("</ul>")) {
            changeButtonState(bulletBtn, true);
        }

        if (richEditor.getHtml().endsWith("</b></ol>")
                || richEditor.getHtml().endsWith("</ol></b>")
                || richEditor.getHtml().endsWith("</u></ol>")
                || richEditor.getHtml().endsWith("</ol></u>")
                || richEditor.getHtml().endsWith("</i></ol>")
                || richEditor.getHtml().endsWith("</ol></i>")
                || richEditor.getHtml().endsWith("</ol>")) {
            changeButtonState(numberBtn, true);
        }

        // Undo and redo are always drawn in the inactive color and simply forward to the editor.
        changeButtonState(layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_undo), false);
        changeButtonState(layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_redo), false);

        layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.undo();
            }
        });

        layout.findViewById(net.caldetra.mea.schaeffler.R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.redo();
            }
        });

        // The flag is read from the button color once, when the listener is created, and after
        // that it flips on each click made while the editor has focus, together with setBold.
        boldBtn.setOnClickListener(new View.OnClickListener() {
            boolean isActive = isButtonActive(boldBtn);

            @Override
            public void onClick(View v) {
                if (richEditor.hasFocus()) {
                    richEditor.setBold();
                    TextView textView = (TextView) v;
                    if (!isActive) {
                        textView.setTextColor(mColors.getCorporateLinkColor());
                    } else {
                        textView.setTextColor(mColors.getLighterFontColor());
                    }

                    isActive = !isActive;
                }
            }
        });

        // Same pattern as bold: a flag captured at build time and flipped on each focused click.
        italicBtn.setOnClickListener(new View.OnClickListener() {
            boolean isActive = isButtonActive(italicBtn);

            @Override
            public void onClick(View v) {
                if (richEditor.hasFocus()) {
                    richEditor.setItalic();
                    TextView textView = (TextView) v;
                    if (!isActive) {
                        textView.setTextColor(mColors.getCorporateLinkColor());
                    } else {
                        textView.setTextColor(mColors.getLighterFontColor());
                    }

                    isActive = !isActive;
                }

            }
        });

        // Same pattern as bold and italic, toggling underline.
        underlineBtn.setOnClickListener(new View.OnClickListener() {
            boolean isActive = isButtonActive(underlineBtn);

            @Override
            public void onClick(View v) {
                if (richEditor.hasFocus()) {
                    richEditor.setUnderline();
                    TextView textView = (TextView) v;
                    if (!isActive) {
                        textView.setTextColor(mColors.getCorporateLinkColor());
                    } else {
                        textView.setTextColor(mColors.getLighterFontColor());
                    }

                    isActive = !isActive;
                }
            }
        });

        // List buttons read their color again on each click, unlike the style buttons, because the
        // text listener can reset them to inactive.
        bulletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (richEditor.hasFocus()) {

                    boolean isActive = isButtonActive(bulletBtn);

                    if (richEditor.hasFocus()) {
                        richEditor.setBullets();
                        changeButtonState(bulletBtn, !isActive);
                    }
                }
            }
        });

        numberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (richEditor.hasFocus()) {
                    boolean isActive = isButtonActive(numberBtn);
                    if (richEditor.hasFocus()) {
                        richEditor.setNumbers();
                        changeButtonState(numberBtn, !isActive);
                    }
                }
            }
        });


        // The listener detaches itself while it swaps in the emoji-filtered HTML, so its own
        // setHtml does not re-enter it, and then reattaches.
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                richEditor.setOnTextChangeListener(null);

                String filterEmoji = CustomFilter.filterEmoji(richEditor.getHtml());
                if (!filterEmoji.equals(richEditor.getHtml())) {
                    richEditor.setHtml(filterEmoji);
                }
                richEditor.setOnTextChangeListener(this);


                // Blank text only hides share; the cache and closeWithChanges keep their previous
                // values.
                if (text == null || text.trim().isEmpty()) {
                    shareIcon.setVisibility(View.GONE);
                } else {
                    if (!origin.equals(text)) {
                        closeWithChanges = true;
                    } else {
                        closeWithChanges = false;
                    }
                    // The cache always mirrors the latest non-blank text so it survives a
                    // recreation.
                    cache = text;
                    shareIcon.setVisibility(View.VISIBLE);
                    // When delete is hidden (creation mode), share gets 16dp of left padding
                    // converted to pixels, with +0.5 for rounding; at density 2.0 this gives 32px.
                    if (deleteIcon.getVisibility() == View.GONE) {
                        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mActivity.getResources().getDisplayMetrics());
                        shareIcon.setPadding((int) (0.5f + pixel), 0, 0, 0);
                    }
                }

                initSendBtn();

                // Split drops trailing empty pieces, so "a</ol><div><br>b" yields 2 pieces (even)
                // and turns numbering off, while text ending in the separator yields 1 piece and
                // leaves the button unchanged.
                if (text.split("</ol><div><br>").length % 2 == 0) {
                    changeButtonState(numberBtn, false);
                }
                if (text.split("</ul><div><br>").length % 2 == 0) {
                    changeButtonState(bulletBtn, false);
                }


            }
        });
    }

    /**
     * Sets a toolbar button's state by setting its text color, the same color isButtonActive
     * compares against.
     */
    private void changeButtonState(View v, boolean active) {
        TextView textView = (TextView) v;
        if (active) {
            textView.setTextColor(mColors.getCorporateLinkColor());
        } else {
            textView.setTextColor(mColors.getLighterFontColor());
        }
    }

    private boolean isButtonActive(View v) {
        TextView button = (TextView) v;
        return button.getCurrentTextColor() == mColors.getCorporateLinkColor();
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Writes the static name, so the change is visible from every instance.
     */
    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Stamps the local time as yyyy-MM-dd HH:mm:ss and the Unix time in seconds. It sets needSync
     * and clears the deleted flag so the sync uploads the note, then syncs and leaves.
     */
    private void saveNote(String html) {
        Date now = new Date();
        SimpleDateFormat sdf = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(now);

        Note note = event.getNote();

        Boolean deleted = false;
        Boolean needSync = true;
        // if there is already a note
        if (note != null) {
            //set values to the old
            event.getNote().setText(html);
            event.getNote().setTime(dateString);
            event.getNote().setModifiedUnixTS(System.currentTimeMillis() / 1000);
            event.getNote().setNeedSync(needSync);
            event.getNote().setDeleted(deleted);

            mDaoSession.getNoteDao().insertOrReplace(event.getNote());
        } else { // if there is no old entry
            // new one
            note = new Note();

            note.setEvent(event);

            note.setText(html);
            note.setTime(dateString);
            note.setModifiedUnixTS(System.currentTimeMillis() / 1000);
            note.setConvention_id(mGlobalPreferences.getCurrentConventionLong());
            note.setNeedSync(needSync);
            note.setDeleted(deleted);
            note.setEvent_id(event.getId());

            mDaoSession.getNoteDao().insert(note);

            event.setNote(note);
            mDaoSession.getEventDao().insertOrReplace(event);
        }
        // Cleared before leaving so the state no longer reports unsaved edits.
        closeWithChanges = false;

        UserDataController.INSTANCE.syncUserData();
        leave();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (richEditor == null) {
            return;
        }
        // Restores the cached text only when the editor came back empty.
        if (richEditor.getHtml().isEmpty() && !cache.isEmpty()) {
            richEditor.setHtml(cache);
        }
        richEditor.focusEditor();
    }


    /**
     * Asks for confirmation first; Continue soft-deletes and leaves, and Cancel only closes the
     * dialog.
     */
    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
        builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        builder.setMessage(L.get(LKey.ALERT_MSG_CONFIRM_DELETE)).setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteNote(event);
                        leave();
                    }
                }).setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Prompts only when closeWithChanges is set; Continue leaves without saving, which drops the
     * edits because leave clears the cache.
     */
    private void close() {
        if (closeWithChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
            builder.setMessage(L.get(LKey.ALERT_MSG_UNSAVED_CHANGES)).setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            leave();
                        }
                    }).setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        } else {
            leave();
        }

    }

    /**
     * Clears the shared cache so the next note opened starts from its stored text, unregisters the
     * menu notifier and hides the keyboard before closing.
     */
    private void leave() {
        cache = "";
        MainMenuFragment.removeMenuNotifier(this);
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(layout.getWindowToken(), 0);
        // Shown as a dialog, the listener gets the dialog before it is dismissed; otherwise the
        // fragment is popped from the activity's back stack.
        if (getDialog() != null) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(getDialog());
            }
            getDialog().dismiss();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Static so callers without an instance can delete a note; the event must already have a note,
     * because its fields are set directly.
     */
    public static void deleteNote(Event event) {
        Date now = new Date();
        SimpleDateFormat sdf = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(now);

        Note note = event.getNote();
        // the note is only marked as deleted so that the change gets synced
        note.setDeleted(true);
        note.setNeedSync(true);

        // and reset the time
        note.setTime(dateString);
        note.setModifiedUnixTS(System.currentTimeMillis() / 1000);

        // set note
        event.setNote(note);

        DatabaseController.getDaoSession().getNoteDao().insertOrReplace(note);
        DatabaseController.getDaoSession().getEventDao().insertOrReplace(event);

        // now a sync is required
        UserDataController.INSTANCE.syncUserData();
    }

    /**
     * Rebuilds the right-hand save button on each call: active color with a saving listener, or
     * the dimmed color with a no-op listener.
     */
    private void initSendBtn() {
        int color = activeColor;
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote(richEditor.getHtml());
            }
        };

        // Saving is disabled when there is no editor or HTML, when the text is empty in creation
        // mode, or when edit mode has no changes. For example, the single space seeded in creation
        // mode already counts as non-empty, so the button is active.
        if (richEditor == null || richEditor.getHtml() == null || (richEditor.getHtml().isEmpty() && !editMode) || (!richEditor.getHtml().isEmpty() && editMode && !closeWithChanges)) {
            color = inactiveColor;
            btnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        }
        // The returned button can be null, so the bold typeface is applied only when a button
        // comes back.
        MeaLightTextView rightButton = enableRightMultiPurposeButtonWithTextColor(L.get(LKey.GENERAL_BTN_SAVE), color, btnListener);
        if (rightButton != null)
            rightButton.setTypeface(TypeFaces.bold);

    }
}
