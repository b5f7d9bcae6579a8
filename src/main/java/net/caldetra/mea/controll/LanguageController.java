package net.caldetra.mea.controll;

import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.settings.GlobalPreferences;

public class LanguageController {

    //region fields

    private static final String TAG = "LanguageController";

    //endregion


    //region methods

    /**
     * Sets the language used for a specific convention. The language is retrieved from the @link{GlobalPreferences).
     * If the language is not available in the convention the default language is used.
     *
     * @param pConventionId
     */
    public static void autoSelectConventionLanguage(String pConventionId) {
        // Uses the stored global language if this convention offers it, otherwise the convention
        // default, and then stores the result under the convention id.
        Languages languages;

        String code = GlobalPreferences.getInstance().getCurrentLanguage("");
        //Check whether the language is available in this convention
        if(!LanguageQueries.getInstance().containsLanguage(code, pConventionId)){
            languages = LanguageQueries.getInstance().getDefaultLanguage(pConventionId);
        }else{
            languages = LanguageQueries.getInstance().getLanguageByKey(code, pConventionId);
        }

        // A missing default language makes this throw.
        code = languages.getLanguage();

        LanguageQueries.getInstance().updateLanguageAsActiveLanguage(languages);
        GlobalPreferences.getInstance().setCurrentLanguage(code, pConventionId);
        GlobalPreferences.getInstance().setLanguageIsSelected(pConventionId);
    }

    /**
     * @param pLanguage the @link{Languages} entity to set the current language to
     * @return true, if language has changed, false otherwise
     */
    public static boolean selectLanguage(Languages pLanguage) {
        boolean languageHasChanged = false;


        if (pLanguage != null) {
            // Languages without a convention id are stored under the empty key, the same key used
            // for the global language.
            String conventionId = "";
            if(null!=pLanguage.getConvention_id()) {
                conventionId=String.valueOf(pLanguage.getConvention_id());
            }

            // The change flag is computed before the new language is saved; otherwise it would
            // always be false.
            languageHasChanged = !GlobalPreferences.getInstance().getCurrentLanguage(conventionId)
                    .equals(pLanguage.getLanguage());

            GlobalPreferences.getInstance().setLanguageHasChanged(conventionId,languageHasChanged);
            String languageToSet = pLanguage.getLanguage();

            //mark selectedLanguage as activeLanguages
            LanguageQueries.getInstance().updateLanguageAsActiveLanguage(pLanguage);

            //persist new language in preferences
            GlobalPreferences.getInstance().setCurrentLanguage(languageToSet, conventionId);

            GlobalPreferences.getInstance().setLanguageIsSelected(conventionId);

        }

        return languageHasChanged;
    }

    //endregion

}
