/*
 * Lazily created singleton wrapping the private SharedPreferences file named MigrationPreferences,
 * opened through the current application held by Controller, which must be available on first use.
 * It offers a string getter and setter, a full clear, and a boolean flag for whether a reset
 * dialog is shown, which reads as false until it is set.
 */
package net.caldetra.mea.settings;

import android.content.SharedPreferences;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.caldetra.mea.controll.Controller;

public class MigrationPreferences {

    private final static String TAG = MigrationPreferences.class.getSimpleName();

    private final static String PREFS_NAME = "MigrationPreferences";
    private final static String SHOW_RESET_DIALOG_2_72 = "showResetDialog_2_27";

    private static MigrationPreferences sInstance;
    public SharedPreferences mSettings;

    public static MigrationPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new MigrationPreferences();
        }

        return sInstance;
    }

    private MigrationPreferences() {
        mSettings = Controller.getInstance().getCurrentApplication().getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * commit writes synchronously, so the file is already empty when this method returns.
     */
    public void deleteSharedPreferences() {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.clear();
        editor.commit();
    }


    public String getString(String key, String defValue) {
        return mSettings.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mSettings.edit().putString(key, value).commit();
    }

    /**
     * apply writes in the background, unlike the string setter and the clear, which use commit.
     */
    public void setShowResetDialogFor2_72(boolean newVal){
        mSettings.edit().putBoolean(SHOW_RESET_DIALOG_2_72, newVal).apply();
    }

    @returnsValue
    public boolean showResetDialogFor2_72(){
        return mSettings.getBoolean(SHOW_RESET_DIALOG_2_72, false);
    }

    /**
     * Runtime-retained marker annotation that may only be placed on methods; it has no members.
     */
    @Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME) public @interface returnsValue { }

}
