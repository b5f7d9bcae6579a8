/*
 * Looks up and maintains Languages rows, where a null Convention_id marks the global set and a
 * convention id marks that convention's own set. The list methods put the preferred language
 * first, and how they do so depends on whether GlobalPreferences reports a language choice for
 * that scope. Default and active lookups use unique(), so each scope should hold at most one
 * default and one active row. updateLanguageAsActiveLanguage keeps that rule by clearing the old
 * active row before marking the new one. The overloads without arguments use the current
 * convention from the inherited mGlobalPrefs.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.LanguagesDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class LanguageQueries extends BaseQueries {

    public static final String TAG = LanguageQueries.class.getSimpleName();
    private static LanguageQueries instance;


    public static LanguageQueries getInstance() {
        if (instance == null) {
            instance = new LanguageQueries();
        }
        return instance;
    }


    /**
     * Suggests a global language only while none has been chosen. It first looks for the device
     * locale's language code, then falls back to the global default row; otherwise it returns
     * null. Example: with device language "de" and global rows "en" (default) and "fr", nothing
     * matches "de", so "en" is returned.
     */
    public Languages getGlobalLanguagePreSelect() {
        Languages result = null;
        if (!GlobalPreferences.getInstance().isLanguageSelected("")) {
            List<Languages> languagesList = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Convention_id.isNull(),LanguagesDao.Properties.Language.eq(Locale.getDefault().getLanguage()))
                    .orderDesc(LanguagesDao.Properties.IsActive)
                    .orderAsc(LanguagesDao.Properties.Language)
                    .list();
            if (languagesList.size() == 0) {
                languagesList = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull(),LanguagesDao.Properties.IsDefault.eq(true))
                        .orderDesc(LanguagesDao.Properties.IsActive)
                        .orderAsc(LanguagesDao.Properties.Language)
                        .list();
                if (languagesList.size() != 0) {
                    result = languagesList.get(0);
                }
            } else {
                result = languagesList.get(0);
            }
        }
        return result;
    }

    public List<Languages> getGlobalLanguages() {
        // Once a global language has been chosen, the active row leads and the rest follow
        // alphabetically.
        if (GlobalPreferences.getInstance().isLanguageSelected("")) {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Convention_id.isNull())
                    .orderDesc(LanguagesDao.Properties.IsActive)
                    .orderAsc(LanguagesDao.Properties.Language)
                    .list();

        } else {
            String language = GlobalPreferences.getInstance().getCurrentLanguage("");

            // When the current language exists globally, it goes first and the others follow
            // alphabetically: current "fr" with rows en, de, fr gives [fr, de, en]. Otherwise the
            // default row leads.
            if (containsLanguage(language, "")) {
                List<Languages> result = new ArrayList<>();
                result.addAll(DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull(),LanguagesDao.Properties.Language.eq(language))
                        .list());
                result.addAll(DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull(),LanguagesDao.Properties.Language.notEq(language))
                        .orderAsc(LanguagesDao.Properties.Language)
                        .list());
                return result;
            } else {
                return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull())
                        .orderDesc(LanguagesDao.Properties.IsDefault)
                        .list();
            }
        }
    }

    public List<Languages> getConventionLanguages(String conventionId) {
        if (GlobalPreferences.getInstance().isLanguageSelected(conventionId)) {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Convention_id.eq(conventionId))
                    .orderDesc(LanguagesDao.Properties.IsActive)
                    .orderAsc(LanguagesDao.Properties.Language)
                    .list();

        } else {
            // The preference comes from the global scope (""), even though the rows listed belong
            // to the convention.
            String language = GlobalPreferences.getInstance().getCurrentLanguage("");

            if (containsLanguage(language, conventionId)) {
                List<Languages> result = new ArrayList<>();
                result.addAll(DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.eq(conventionId), LanguagesDao.Properties.Language.eq(language))
                        .list());
                result.addAll(DatabaseController.getDaoSession().getLanguagesDao()
                        .queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.eq(conventionId),LanguagesDao.Properties.Language.notEq(language))
                        .orderAsc(LanguagesDao.Properties.Language).list());
                return result;
            } else {
                return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.eq(conventionId))
                        .orderDesc(LanguagesDao.Properties.IsDefault)
                        .list();
            }
        }
    }

    /**
     * Chooses the convention set when Utils.hasContent accepts the id, and the global set
     * otherwise.
     */
    public List<Languages> getLanguageSet(String conventionId) {
        if (Utils.hasContent(conventionId)) {
            return getConventionLanguages(conventionId);
        } else {
            return getGlobalLanguages();
        }
    }

    /**
     * Returns null when the scope has no default row.
     */
    public Languages getDefaultLanguage(String conventionId) {
        Languages result = null;
        if (Utils.hasContent(conventionId)) {
            result = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.IsDefault.eq(true),LanguagesDao.Properties.Convention_id.eq(conventionId))
                    .unique();
        } else {
            result = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.IsDefault.eq(true),LanguagesDao.Properties.Convention_id.isNull())
                    .unique();
        }
        return result;
    }

    public Languages getDefaultLanguage() {
        return getDefaultLanguage(mGlobalPrefs.getCurrentConventionString());
    }

    /**
     * Returns an empty string rather than null when there is no default.
     */
    public String getDefaultLanguageKey(String conventionId) {
        String result = "";
        Languages tmp = getDefaultLanguage(conventionId);
        if (tmp != null) {
            result = tmp.getLanguage();
        }
        return result;
    }

    public String getDefaultLanguageKey() {
        return getDefaultLanguageKey(mGlobalPrefs.getCurrentConventionString());
    }

    public void deleteCurrentLanguageSet(String conventionId) {
        // forCurrentThread gives a delete query usable on the calling thread, since greenDAO query
        // objects are bound to a thread.
        DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.eq(conventionId)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public void deleteCurrentLanguageSet() {
        deleteCurrentLanguageSet(mGlobalPrefs.getCurrentConventionString());
    }

    public void deleteGlobalLanguageSet() {
        DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.isNull()).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The key is lower-cased before the comparison, so only rows stored in lower case can match,
     * and the key must not be null.
     */
    public boolean containsLanguage(String key, String conventionId) {
        boolean result = false;
        if (Utils.hasContent(conventionId)) {
            Languages tmp = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Convention_id.eq(conventionId),LanguagesDao.Properties.Language.eq(key.toLowerCase()))
                    .unique();
            if (tmp != null) {
                result = true;
            }
        } else {
            Languages tmp = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Convention_id.isNull(),LanguagesDao.Properties.Language.eq(key.toLowerCase()))
                    .unique();
            if (tmp != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The active row is looked up in the same scope as the given language. The old one is cleared
     * and written first, then the given language is set active and written, so the given language
     * always ends active even if it was the active one already. It must already exist in the
     * table, since only update is called. Null is returned unchanged.
     */
    public Languages updateLanguageAsActiveLanguage(Languages language) {
        if (language != null) {
            Languages currentActive = null;
            Long convId = language.getConvention_id();
            if (convId == null) {
                currentActive = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull(),LanguagesDao.Properties.IsActive.eq(true)).unique();
            } else {
                currentActive = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.eq(convId), LanguagesDao.Properties.IsActive.eq(true)).unique();
            }
            if (currentActive != null) {
                currentActive.setIsActive(false);
                DatabaseController.getDaoSession().getLanguagesDao().update(currentActive);
                // Reloads the cleared row from the database so the cached object matches what was
                // written.
                currentActive.refresh();
            }
            language.setIsActive(true);
            DatabaseController.getDaoSession().getLanguagesDao().update(language);
        }
        return language;
    }


    /**
     * Matches the key exactly, without the lower-casing containsLanguage applies.
     */
    public Languages getLanguageByKey(String key,String conventionId) {
        Languages result = null;
        if (Utils.hasContent(conventionId)) {
            result = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Language.eq(key),LanguagesDao.Properties.Convention_id.eq(conventionId))
                    .unique();
        } else {
            result = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Language.eq(key),LanguagesDao.Properties.Convention_id.isNull())
                    .unique();
        }
        return result;
    }

    /**
     * Logs the key, default flag and convention id of every stored language row.
     */
    public void debugOutput() {
        List<Languages> languages= DatabaseController.getDaoSession().getLanguagesDao().loadAll();
        Log.e(TAG,"debugOutput");
        for (Languages language:languages) {
            Log.w(TAG,"language key "+language.getLanguage());
            Log.w(TAG,"is default "+language.getIsDefault());
            Log.w(TAG,"conv "+language.getConvention_id());
            Log.e(TAG,"--------------------");
        }
    }

}
