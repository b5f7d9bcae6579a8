/*
 * Holds the app's theme colors as a lazily created singleton: fields start from hard-coded
 * defaults and are overwritten by rows read through the ColorsDao for the current convention in
 * GlobalPreferences. Three loaders fill separate groups (main colors, main-menu colors and
 * dashboard colors), and each one matches rows by name and ignores names it does not know. Once a
 * load finishes, registered UpdateColorsNotifier listeners are told to repaint on the UI thread.
 * The private mUpdate state makes a full updateAll send one notification instead of one per
 * loader. HSV and alpha helpers derive darker, lighter or translucent variants.
 */
package net.caldetra.mea.util;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.UpdateColorsNotifier;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.activities.MainActivity;

/**
 * Also implements UpdateColorsNotifier itself, so its updateColorsOnViews works as the fan-out
 * that forwards one repaint request to every registered listener.
 */
public class MeaColor implements UpdateColorsNotifier {

    private static String TAG = MeaColor.class.getSimpleName();
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static MeaColor sInstance;
    private ColorsDao mDao;
    private GlobalPreferences mGlobalPreferences;
    /**
     * Listeners to repaint after a load; addUpdateColorsNotifier keeps nulls and duplicates out of
     * it.
     */
    private List<UpdateColorsNotifier> mUpdateColorsNotifier;

    private MeaColor() {
        mDao = DatabaseController.getDaoSession().getColorsDao();
        mGlobalPreferences = GlobalPreferences.getInstance();
        mUpdateColorsNotifier = new ArrayList<>();
        // Field initializers run before this body, including mUpdate = none and the defaults at
        // the bottom of the class. So this first load overwrites a default only when the database
        // has a row with the matching name.
        updateAll();
    }

    /**
     * The first call queries the database and reads preferences, so DatabaseController's session
     * must already be usable.
     */
    public static MeaColor getInstance() {
        if (sInstance == null) {
            sInstance = new MeaColor();
        }
        return sInstance;
    }

    /**
     * Records which loader started the current refresh, so only that loader calls
     * updateColorsOnViews; updateColorsOnViews sets it back to none.
     */
    private eColorUpdate mUpdate = eColorUpdate.none;

    /**
     * Refreshes every group with one notification. Without a convention, mUpdate becomes main, and
     * updateMainColors keeps it and notifies at its end. With a convention, mUpdate becomes all:
     * updateMainColors (which notifies only on main) and updateMainMenuColors (only on menu) stay
     * quiet, and updateDashboardColors notifies because it accepts all.
     */
    public void updateAll() {
        mUpdate = eColorUpdate.main;
        if (mGlobalPreferences.getCurrentConventionLong() != null) {
            mUpdate = eColorUpdate.all;
        }
        updateMainColors();
        // The menu and dashboard loaders return early without a convention, so they are skipped
        // here. The dashboard pass has to stay last, since in all mode it is the only one that
        // sends the notification.
        if (mGlobalPreferences.getCurrentConventionLong() != null) {
            updateMainMenuColors();
            updateDashboardColors();
        }
    }

    public void addUpdateColorsNotifier(UpdateColorsNotifier updateColorsNotifier) {
        // Adds each listener at most once; null listeners are ignored.
        if (mUpdateColorsNotifier != null && updateColorsNotifier != null && !mUpdateColorsNotifier.contains(updateColorsNotifier)) {
            mUpdateColorsNotifier.add(updateColorsNotifier);
        }
    }

    public void removeUpdateColorsNotifier(UpdateColorsNotifier updateColorsNotifier) {
        // Removing a listener that was never added does nothing.
        if (updateColorsNotifier != null && mUpdateColorsNotifier.contains(updateColorsNotifier)) {
            mUpdateColorsNotifier.remove(updateColorsNotifier);
        }
    }

    @Override
    public void updateColorsOnViews() {
        // Reset first, so the next loader call starts a fresh refresh even when no listener is
        // registered.
        mUpdate = eColorUpdate.none;
        if (mUpdateColorsNotifier != null && !mUpdateColorsNotifier.isEmpty()) {
            for (UpdateColorsNotifier current:mUpdateColorsNotifier) {
                // The current activity must be a MainActivity for this cast. While it is
                // destroyed, the listener is skipped for this round rather than queued.
                MainActivity mainActivity = (MainActivity) Controller.getInstance().getCurrentActivity();
                if (!mainActivity.isDestroyed()) {
                    mainActivity.runOnUiThread(() -> current.updateColorsOnViews());
                }
            }
        }
    }

    public void updateMainColors() {
        // When called on its own, it claims the refresh as main and notifies at the end. Under
        // updateAll, the value main or all that is already set is kept.
        if (mUpdate == eColorUpdate.none) {
            mUpdate = eColorUpdate.main;
        }
        Long current_convention = mGlobalPreferences.getCurrentConventionLong();
        List<Colors> colors;
        // With no convention selected, only global rows (convention id null) are read. Otherwise
        // only that convention's rows are read, with no fallback to global rows, so any name the
        // convention lacks keeps its previous value.
        if (current_convention == null) {
            colors = mDao.queryBuilder()
                    .where(ColorsDao.Properties.Convention_id.isNull())
                    .list();
        } else {
            colors = mDao.queryBuilder()
                    .where(ColorsDao.Properties.Convention_id.eq(current_convention))
                    .list();
        }
        // Rows are applied in query order, so when two rows share a name the later one wins.
        for (Colors color:colors) {
            switch (color.getName()) {
                case "font_color":
                    mFontColor = color.getValue();
                    // Placeholder text uses the font color's RGB at alpha 85 of 255, about one
                    // third opacity; for example, font 0xFF333333 gives 0x55333333.
                    mInputPlaceholderColor = Color.argb(85, Color.red(color.getValue()), Color.green(color.getValue()), Color.blue(color.getValue()));
                    break;
                case "background_color":
                    mBackgroundColor = color.getValue();
                    break;
                case "darker_background_color":
                    mDarkerBackgroundColor = color.getValue();
                    break;
                case "lighter_background_color":
                    mLighterBackgroundColor = color.getValue();
                    break;
                case "corporate_background_color":
                    mCorporateBackgroundColor = color.getValue();
                    // Opaque black has HSV value 0, which changeColorContrast would replace with
                    // the factor itself, giving a grey of value 0.8. So black is kept as its own
                    // darker shade instead.
                    if (mCorporateBackgroundColor == Color.BLACK) {
                        mCorporateColorDarker = mCorporateBackgroundColor;
                    } else {
                        mCorporateColorDarker = changeColorContrast(mCorporateBackgroundColor, 0.8f);
                    }
                    // Scales brightness by 1.3; for example, HSV value 0.5 becomes 0.65.
                    mCorporateColorLighter = changeColorContrast(mCorporateBackgroundColor, 1.3f);
                    break;
                case "corporate_link_color":
                    mCorporateLinkColor = color.getValue();
                    break;
                case "corporate_contrast_color":
                    mCorporateContrastColor = color.getValue();
                    break;
                case "lighter_font_color":
                    mLighterFontColor = color.getValue();
                    break;
                case "seperator_color":
                    mSeparatorColor = color.getValue();
                    break;
                case "lettertile_background_color":
                    mLetterTileBackgroundColor = color.getValue();
                    break;
                case "startscreen_button_color":
                    mStartscreenButtonColor = color.getValue();
                    break;
                case "startscreen_button_text_color":
                    mStartscreenButtonTextColor = color.getValue();
                    break;
                case "startscreen_link_button_color":
                    mStartscreenLinkButtonColor = color.getValue();
                    break;
            }
        }
        // Only a refresh that started here notifies. Under updateAll with a convention, the
        // dashboard pass notifies instead.
        if (mUpdate == eColorUpdate.main) {
            updateColorsOnViews();
        }
    }

    public void updateDashboardColors() {
        Long current_convention = mGlobalPreferences.getCurrentConventionLong();
        // Dashboard colors are read only from convention rows, so without a convention this
        // returns before touching mUpdate or notifying.
        if (current_convention == null) { return; };
        if (mUpdate == eColorUpdate.none) {
            mUpdate = eColorUpdate.dash;
        }
        List<Colors> colors = mDao.queryBuilder().where(ColorsDao.Properties.Convention_id.eq(current_convention)).list();
        for (Colors color:colors) {
            switch (color.getName()) {
                case "dashboard_slider_text_color":
                    mDashboardSliderTextColor = color.getValue();
                    break;
                case "dashboard_bg_color":
                    mDashboardBackgroundColor = color.getValue();
                    break;
            }
        }
        // Accepts all as well as dash because it is the last loader updateAll runs.
        if (mUpdate == eColorUpdate.all || mUpdate == eColorUpdate.dash) {
            updateColorsOnViews();
        }
    }

    public void updateMainMenuColors() {
        Long current_convention = mGlobalPreferences.getCurrentConventionLong();
        if (current_convention == null) { return; };
        // Claims the refresh as menu only when called on its own, and notifies only in that case,
        // so under updateAll it stays quiet.
        if (mUpdate == eColorUpdate.none) {
            mUpdate = eColorUpdate.menu;
        }
        List<Colors> colors = mDao.queryBuilder().where(ColorsDao.Properties.Convention_id.eq(current_convention)).list();
        for (Colors color:colors) {
            switch (color.getName()) {
                case "menu_background_color":
                    mMenuBackgroundColor = color.getValue();
                    break;
                case "menu_divider_color":
                    mMenuDividerColor = color.getValue();
                    break;
                case "menu_text_color":
                    mMenuTextColor = color.getValue();
                    break;
                case "menu_active_background_color":
                    mMenuActiveBackgroundColor = color.getValue();
                    break;
                case "menu_active_text_color":
                    mMenuActiveTextColor = color.getValue();
                    break;
                case "menu_indicator_color":
                    mMenuIndicatorColor = color.getValue();
                    // The darker indicator is recomputed from the indicator row on each load, at
                    // 80% of its brightness.
                    mMenuDarkerIndicatorColor = changeColorContrast(mMenuIndicatorColor, 0.8f);
                    break;
                case "menu_dropdown_bg_color":
                    mMenuDropdownBackgroundColor = color.getValue();
                    break;
            }
        }
        if (mUpdate == eColorUpdate.menu) {
            updateColorsOnViews();
        }
    }

    /**
     * Scales the HSV value (brightness) by factor and keeps hue and saturation; for example, value
     * 0.5 with factor 0.8 gives 0.4. A value of 0 is treated as 1 before scaling, so black turns
     * into a grey of value factor. The result is opaque, because HSVToColor without an alpha
     * argument sets alpha to 255.
     */
    public int changeColorContrast(int color, float factor){
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[2] == 0) {
            hsv[2] = 1.0f * factor;
        } else {
            hsv[2] = hsv[2] * factor;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Same scheme applied to saturation: for example, saturation 0.4 with factor 0.5 becomes 0.2.
     * A saturation of 0 is replaced by factor itself. The result is opaque, as in
     * changeColorContrast.
     */
    public int changeColorSaturation(int color, float factor){
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[1] == 0) {
            hsv[1] = 1.0f * factor;
        } else {
            hsv[1] = hsv[1] * factor;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Multiplies only the alpha channel, rounding to the nearest integer, and leaves RGB
     * untouched; for example, alpha 255 with factor 0.5 gives 127.5, rounded to 128.
     */
    public int changeAlpha(int color, float factor){
        int a, r, g, b;
        a = Math.round(Color.alpha(color) * factor);
        r = Color.red(color);
        g = Color.green(color);
        b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    public int getCorporateBackgroundColor() {
        return mCorporateBackgroundColor;
    }

    public int getCorporateLinkColor() {
        return mCorporateLinkColor;
    }

    public int getCorporateContrastColor() {
        return mCorporateContrastColor;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getLighterFontColor() {
        return mLighterFontColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getLighterBackgroundColor() {
        return mLighterBackgroundColor;
    }

    public int getDarkerBackgroundColor() {
        return mDarkerBackgroundColor;
    }

    public int getSeparatorColor() {
        return mSeparatorColor;
    }

    public int getLetterTileBgColor() {
        return mLetterTileBackgroundColor;
    }

    public int getCorporateColorDark() {
        return mCorporateColorDarker;
    }

    public int getCorporateColorLight() {
        return mCorporateColorLighter;
    }

    public int getInputPlaceholderColor() {
        return mInputPlaceholderColor;
    }

    public int getStartscreenButtonColor() {
        return mStartscreenButtonColor;
    }

    public int getStartscreenButtonTextColor() {
        return mStartscreenButtonTextColor;
    }

    public int getStartscreenLinkButtonColor() {
        return mStartscreenLinkButtonColor;
    }

    public int getStartscreenDividerColor() {
        return mStartscreenDividerColor;
    }

    public int getDashboardBackgroundColor() {
        return mDashboardBackgroundColor;
    }

    public int getDashboardSliderTextColor() {
        return mDashboardSliderTextColor;
    }

    public int getMenuBackgroundColor() {
        return mMenuBackgroundColor;
    }

    public int getMenuDividerColor() {
        return mMenuDividerColor;
    }

    public int getMenuTextColor() {
        return mMenuTextColor;
    }

    public int getMenuActiveBgColor() {
        return mMenuActiveBackgroundColor;
    }

    public int getMenuActiveTextColor() {
        return mMenuActiveTextColor;
    }

    public int getMenuIndicatorColor() {
        return mMenuIndicatorColor;
    }

    public int getMenuDropDownBgColor() {
        return mMenuDropdownBackgroundColor;
    }

    public int getMenuDropDownTextColor() {
        return mMenuDropdownTextColor;
    }

    public int getMenuHighlightColor() {
        return mMenuHighlightColor;
    }

    public int getMenuDarkerIndicatorColor() {
        return mMenuDarkerIndicatorColor;
    }

    public int getReminderColor() {
        return mReminderColor;
    }

    public int getBookingColor() {
        return mBookingColor;
    }

    public int getMeaBlueColor() {
        return mMeaBlueColor;
    }

    public int getWebGray() {
        return mWebGray;
    }

    /**
     * Maps each notification type to a fixed icon background. CHAT shares the web gray, and any
     * other type gets 0, which is fully transparent.
     */
    public int getNotificationIconBackground(NotificationConst.eNotificationType type) {
        switch (type) {
            case PUSH:
                return mPushIconBgColor;
            case SYSTEM:
                return mSystemIconBgColor;
            case NEWS:
                return mNewsIconBgColor;
            case CHAT:
                return mWebGray;
            case REMINDER:
                return mReminderColor;
            default:
                return 0;
        }
    }

    /**
     * Defaults that stay in place until a loader finds a row with the matching name. A value of
     * 0x00000000 is fully transparent, so the corporate, placeholder and indicator colors are
     * invisible until loaded.
     */
    private int mCorporateBackgroundColor = 0x00000000;
    private int mCorporateLinkColor = 0x00000000;
    private int mCorporateContrastColor = Color.parseColor("#ffffff");
    private int mFontColor = Color.parseColor("#FFFFFF");
    private int mLighterFontColor = Color.parseColor("#727274");
    private int mBackgroundColor = Color.parseColor("#F4F4F6");
    private int mLighterBackgroundColor = Color.parseColor("#ffffff");
    private int mDarkerBackgroundColor = Color.parseColor("#FFFFFF");
    private int mSeparatorColor = Color.parseColor("#ceced0");
    private int mLetterTileBackgroundColor = Color.parseColor("#FFFFFF");
    private int mCorporateColorDarker = 0x00000000;
    private int mCorporateColorLighter = 0x00000000;
    private int mInputPlaceholderColor = 0x00000000;
    private int mStartscreenButtonColor = Color.parseColor("#287CD1");
    private int mStartscreenButtonTextColor = Color.parseColor("#FFFFFF");
    private int mStartscreenLinkButtonColor = Color.parseColor("#000000");
    /**
     * The startscreen divider color is not assigned by any loader, so its getter always returns
     * this value.
     */
    private int mStartscreenDividerColor = Color.parseColor("#a0a0a0");
    private int mDashboardBackgroundColor = Color.parseColor("#FFFFFF");
    private int mDashboardSliderTextColor = Color.parseColor("#636363");
    private int mMenuBackgroundColor = Color.parseColor("#FFFFFF");
    private int mMenuDividerColor = Color.parseColor("#287CD1");
    private int mMenuTextColor = Color.parseColor("#000000");
    private int mMenuDropdownBackgroundColor = Color.parseColor("#CCEAF7");
    /**
     * The dropdown text and highlight colors are never loaded, so they keep these values.
     */
    private int mMenuDropdownTextColor = Color.parseColor("#000000");
    private int mMenuHighlightColor = 0x00000000;
    private int mMenuIndicatorColor = 0x00000000;
    private int mMenuActiveBackgroundColor = Color.parseColor("#E5F4FB");
    private int mMenuActiveTextColor = Color.parseColor("#BBFAF5");
    private int mMenuDarkerIndicatorColor = 0x00000000;
    /**
     * No loader assigns any field from here down, so the related getters always return these
     * constants.
     */
    private int mSystemIconBgColor = Color.parseColor("#66a7f0");
    private int mPushIconBgColor = Color.parseColor("#efc94c");
    private int mNewsIconBgColor = Color.parseColor("#45b29d");
    private int mBeaconIconBgColor = Color.parseColor("#334d5c");
    private int mChatIconBgColor = Color.parseColor("#C8C7CC");
    private int mReminderColor = Color.parseColor("#EA7947");
    private int mBookingColor = Color.parseColor("#F1B20F");
    private int mMeaBlueColor = Color.parseColor("#009DF1");
    private int mWebGray = 0xFF727274;

    /**
     * States of a refresh: none when idle, all for updateAll with a convention, and main, dash or
     * menu for the loader that started it.
     */
    private enum eColorUpdate {
        none,
        all,
        main,
        dash,
        menu
    }
}
