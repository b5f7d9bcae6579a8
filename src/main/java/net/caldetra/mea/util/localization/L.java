/*
 * Serves localized strings from two maps, a local one and a global one, both filled from JSON held
 * in GlobalPreferences and keyed by the hashCode of a lowercase "//"-joined path. get and
 * getGlobal set the shared sIsGlobalRequest flag and then call initialize when their map is null.
 * initialize chooses the language marked "is_default", stores its date, time and temperature
 * formats, sets the activity's resource locale, and calls set. set flattens the language's
 * "language_contents" into a new map and assigns it to whichever map the flag names.
 * changeLanguage moves the "is_default" mark and rebuilds the local map through set.
 */
package net.caldetra.mea.util.localization;

import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.caldetra.mea.Main;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class L {
    private static volatile String currentLanguage;
    private static final String TAG = "L";
    private static HashMap<Integer, String> mLocalization;
    private static HashMap<Integer, String> mGlobalLocalization;
    /**
     * Shared between get, getGlobal, initialize and set. It tells set which map to replace, so it
     * must be assigned before initialize runs.
     */
    private static boolean sIsGlobalRequest = false;

    public static String str(int stringId) {
        return Main.getContext().getString(stringId);
    }

    public static String str(int stringId, Object... formatArgs) {
        return Main.getContext().getString(stringId, formatArgs);
    }

    public static void resetLocalization() {
        mLocalization = null;
    }

    public static void resetGlobalLocalization() {
        mGlobalLocalization = null;
    }

    public static String get(LKey mkey) {
        String key = mkey.getMKey();
        return get(key);
    }

    /**
     * Returns mkey itself when no entry exists or loading failed. "Menu//Title" is lowercased and
     * hashed, so it finds a value stored under {"menu":{"title":...}}.
     */
    public static String get(String mkey) {
        if (mLocalization == null) {
            sIsGlobalRequest = false;
            initialize();
        }


        String value = mkey;
        int hashMkey = mkey.toLowerCase().hashCode();

        // The null check is needed because initialize leaves the map null when the stored data is
        // empty or parsing throws.
        if (mLocalization != null && mLocalization.containsKey(hashMkey)) {
            value = mLocalization.get(hashMkey);
        }

        return value;
    }

    public static String getGlobal(String mkey) {
        if (mGlobalLocalization == null) {
            sIsGlobalRequest = true;
            initialize();
        }

        String value = mkey;
        int hashMkey = mkey.toLowerCase().hashCode();

        if (mGlobalLocalization != null && mGlobalLocalization.containsKey(hashMkey)) {
            value = mGlobalLocalization.get(hashMkey);
        }

        return value;
    }

    public static void initialize() {
        long start = System.currentTimeMillis();

        String convention = GlobalPreferences.getInstance().getCurrentConventionString();

        try {
            // Skips loading when the map selected by sIsGlobalRequest already exists, so a direct
            // call does not rebuild it.
            if ((mLocalization == null && !sIsGlobalRequest) || (mGlobalLocalization == null && sIsGlobalRequest)) {
                GlobalPreferences pref = GlobalPreferences.getInstance();
                String localization = !sIsGlobalRequest ? pref.getLocalizationData() : pref.getGlobalLocalizationData();
                if (!localization.isEmpty()) {
                    JSONObject localizationData = new JSONObject(localization);
                    String currentLanguage;

                    if (!containsLanguageKey(localizationData, Locale.getDefault().getLanguage().toUpperCase())) {
                        getDefaultLanguageKey(localizationData);
                    }

                    // The language comes from the first top-level key whose "is_default" is true.
                    // When none is marked, this is "" and the next getJSONObject("") throws into
                    // the catch, so the map stays null.
                    currentLanguage = getDefaultLanguageKey(localizationData);
                    Log.logDebug(TAG, "*** Current Language: '" + currentLanguage + "' ***");
                    pref.setCurrentLanguage(currentLanguage.toLowerCase(), convention);
                    // The first two defaults are also used by set, so the formats stored here
                    // match what set writes; "temp_format" is stored only here.
                    String dateFormat = localizationData.getJSONObject(currentLanguage.toUpperCase()).optString("date_format", "DMY");
                    String timeFormat = localizationData.getJSONObject(currentLanguage.toUpperCase()).optString("time_format", "24");
                    String tempFormat = localizationData.getJSONObject(currentLanguage.toUpperCase()).optString("temp_format", "C");
                    pref.setDateFormat(dateFormat, convention);
                    pref.setTimeFormat(timeFormat, convention);
                    pref.setTempFormat(tempFormat, convention);

                    // Must run before set so the resource locale follows the chosen language
                    // before the string map is built.
                    overwriteResourceLocale(currentLanguage);

                    set(localizationData, false, convention);
                }
            }
        } catch (Exception e) {
            Log.ex(e);
        }

        long currentTime = System.currentTimeMillis();
        Log.logDebug(TAG, "*** Language Initialize Time = " + (currentTime - start) + " ***");
    }

    /**
     * Builds a fresh map and assigns it only at the end, so a failure partway leaves the previous
     * map in place.
     */
    public static void set(JSONObject localizationData, boolean saveToSharedPreferences, String convention) {
        long start = System.currentTimeMillis();

        try {
            GlobalPreferences pref = GlobalPreferences.getInstance();
            String currentLanguage;

            if (!containsLanguageKey(localizationData, Locale.getDefault().getLanguage().toUpperCase())) {
                getDefaultLanguageKey(localizationData);
            }

            currentLanguage = getDefaultLanguageKey(localizationData);
            pref.setCurrentLanguage(currentLanguage.toLowerCase(), convention);
            String dateFormat = localizationData.getJSONObject(currentLanguage.toUpperCase()).optString("date_format", "DMY");
            String timeFormat = localizationData.getJSONObject(currentLanguage.toUpperCase()).optString("time_format", "24");
            pref.setDateFormat(dateFormat, convention);
            pref.setTimeFormat(timeFormat, convention);
            // Looks up the language by the key exactly as it is stored, unlike the uppercased
            // lookups above. Only strings and nested objects under "language_contents" become
            // entries.
            JSONObject languageData = localizationData.optJSONObject(currentLanguage).optJSONObject("language_contents");

            HashMap<Integer, String> newLocalization = new HashMap<>();
            parse(newLocalization, languageData, "");

            if (!sIsGlobalRequest)
            {
                mLocalization = newLocalization;
                // Format.initialize runs only for the local map, after that map has been replaced.
                Format.initialize();
            }
            else
            {
                mGlobalLocalization = newLocalization;
            }

            // Only when saving is asked for is the data written back to preferences. A configured
            // convention and an already built main menu then trigger a menu rebuild on the UI
            // thread.
            if (saveToSharedPreferences) {
                pref.setLocalizationData(localizationData.toString(), convention);

                if (!pref.getCurrentConventionString().isEmpty()) {   // Only if a convention is setup
                    if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                        if (MainMenuFragment.isMainMenuFragmentInitialized() && MainMenuFragment.checkMenuCreated()) {
                            Utils.runInUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    MainMenuFragment.getInstance().resetMenu();
                                    MainMenuFragment.reset();
                                    MainMenuFragment.getInstance().setupMenu();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.ex(e);
        }

        long currentTime = System.currentTimeMillis();
        Log.logDebug(TAG, "*** Set Language Data Time = " + (currentTime - start) + " ***");
    }

    /**
     * Only switches when the stored data has the requested key, and that check matches case
     * exactly. The set call picks the language from "is_default", so the chosen one is marked so
     * in the data handed to it, as in data that the server sends in that language.
     */
    public static void changeLanguage(String currentLanguage, String convention) {
        long start = System.currentTimeMillis();

        try {
            GlobalPreferences pref = GlobalPreferences.getInstance();
            JSONObject data = new JSONObject(pref.getLocalizationData());

            if (containsLanguageKey(data, currentLanguage)) {
                pref.setCurrentLanguage(currentLanguage, convention);
                JSONArray keys = data.names();
                for (int i = 0; i < keys.length(); i++) {
                    // Every language gets "is_default", and it is true only for the requested one.
                    // Switching to "DE" among "EN" and "DE" gives EN false and DE true, so set
                    // picks DE.
                    data.getJSONObject(keys.getString(i)).put("is_default", keys.getString(i).equals(currentLanguage));
                }

                set(data, false, convention);
            }
        } catch (Exception e) {
            Log.ex(e);
        }

        long currentTime = System.currentTimeMillis();
        Log.logDebug(TAG, "*** Change Language To: " + currentLanguage + " | Time = " + (currentTime - start) + " ***");
    }

    /**
     * Walks the JSON depth first. Each string leaf is stored under the hash of its lowercase path,
     * e.g. {"A":{"B":"x"}} gives "a//b" → "x".
     */
    private static void parse(HashMap<Integer, String> mLocalization, JSONObject layer, String superPath) {
        JSONArray keys = layer.names();
        int keysLength = keys.length();

        for (int i = 0; i < keysLength; i++) {
            String key = (String) keys.opt(i);
            Object value = layer.opt(key);
            String currentPath = updatePath(superPath, key);

            switch (determineKindOfJSON(value)) {
                case 0:
                    parse(mLocalization, (JSONObject) value, currentPath);
                    break;

                case 1:
                    String currentValue = (String) value;
                    putKeyValue(mLocalization, currentPath, currentValue);
                    break;

                default:
                // Numbers, booleans, arrays and JSON null produce no entry.
                case -1:
                    break;
            }
        }
    }

    /**
     * The top level has no prefix, so a first-level key maps to its lowercase name alone.
     */
    private static String updatePath(String superPath, String currentKey) {
        if (superPath.isEmpty()) {
            return currentKey.toLowerCase();
        }
        return (superPath + "//" + currentKey.toLowerCase());
    }

    private static void putKeyValue(HashMap<Integer, String> mLocalization, String currentPath, String currentValue) {
        mLocalization.put(currentPath.hashCode(), currentValue);
    }

    /**
     * Returns 0 for a nested object, 1 for a string and -1 for anything else, including null.
     */
    private static int determineKindOfJSON(Object value) {
        if (value == null) return -1;

        if (value instanceof String) {
            return 1;
        } else if (value instanceof JSONObject) {
            return 0;
        }

        return -1;
    }

    /**
     * Compares case-sensitively, so "de" does not match a key "DE"; an empty key is always
     * reported as absent.
     */
    private static boolean containsLanguageKey(JSONObject localizationData, String key) {
        if (key.isEmpty()) return false;

        JSONArray keys = localizationData.names();
        int keysLength = keys.length();

        for (int i = 0; i < keysLength; i++) {
            if (keys.optString(i).equals(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * getBoolean throws when a language lacks "is_default" or holds a non-boolean there, and the
     * callers' catch blocks handle it.
     */
    private static String getDefaultLanguageKey(JSONObject localizationData) throws Exception {
        JSONArray keys = localizationData.names();
        int keysLength = keys.length();

        for (int i = 0; i < keysLength; i++) {
            String key = (String) keys.getString(i);
            JSONObject language = localizationData.getJSONObject(key);
            if (language.getBoolean("is_default")) {
                return key;
            }
        }

        return "";
    }

    /**
     * Logs every key hash with its value, one line per entry.
     */
    private static void showHashMap(HashMap<Integer, String> mlocalization) {
        for (Map.Entry<Integer, String> entry : mlocalization.entrySet()) {
           Log.d(TAG, "Key: " + entry.getKey() + " | Value: " + entry.getValue());
        }
    }

    /**
     * Clears only the local map; the global map stays cached until resetGlobalLocalization.
     */
    public static void resetCacheLanguage() {
        mLocalization = null;
    }

    /**
     * Does nothing without a live activity. "EN" maps to Locale.ENGLISH, "DE" to Locale.GERMANY,
     * and any other key keeps the current locale.
     */
    private static void overwriteResourceLocale(String language) {
        BasicActivity activity = Controller.getInstance().getCurrentActivity();
        if (activity != null && !activity.isDestroyed()) {
            Configuration config = activity.getResources().getConfiguration();

            Locale lang = config.locale;
            if (language.equals("DE")) lang = Locale.GERMANY;

            config.setLocale(language.equals("EN") ? Locale.ENGLISH : lang);

            Log.e(TAG, "#### Overwrite resource locale " + language);
            activity.getResources().updateConfiguration(config, null);
        }
    }
}
