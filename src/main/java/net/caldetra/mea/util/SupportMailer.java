/*
 * Opens a mail chooser aimed at the support address, with a fixed subject. The body is pre-filled
 * with app identifier, version, device, screen and API details, followed by a prompt for the
 * user's problem description. The body is put together as HTML lines and converted with
 * Html.fromHtml; if no app handles the intent, only a log entry is written.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class SupportMailer {

    private static final String TAG = "SupportMailer";

    /**
     * Declares NameNotFoundException from the package lookup, which the caller has to handle.
     */
    public static void sendMail(Activity mActivity) throws PackageManager.NameNotFoundException {

        String versionName = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);
        String packageName = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).packageName);
        String api = String.valueOf(Build.VERSION.SDK_INT);
        // Holds Build.DEVICE, which appears under the "Device" label below.
        String apiversion = Build.DEVICE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // Screen size and density come from AppSettings, in the form width x height (@density).
        String display = AppSettings.screenWidth +"x"+ AppSettings.screenHeight +" (@"+AppSettings.density+")";
        String manufactor = Build.MANUFACTURER;

        String identifierText = "<br/>Identifier: " + packageName;
        String versionText = "<br/>Version: " + versionName;

        String manufactorText = "<br/>Manufacturer: " + manufactor;
        String deviceText = "<br/>Device: " + apiversion;
        String modelText = "<br/>Model: " + model;
        String productText = "<br/>Product: " + product;
        String displayText = "<br/>Display: " + display;
        String apiText = "<br/>API: " + api;

        // The prompt is upper-cased in the default locale and followed by a colon.
        String messageText = L.get(LKey.SUPPORT_DESCRIBE_PROBLEM).toUpperCase() + ":";
        String emailText = "<br/><br/>" + messageText;

        String[] emailAddresses = {L.get(LKey.SUPPORT_MAIL)};

        // The support address is also passed as EXTRA_EMAIL, and the "message/rfc822" type set
        // next limits the chooser to apps that declare that type.
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"+ L.get(LKey.SUPPORT_MAIL)));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.SUPPORT_SUBJECT));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        // Html.fromHtml turns each "<br/>" into a line break, so the mail app receives styled text
        // rather than raw tags.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("APP-INFORMATION" + identifierText + versionText + "<br/><br/>DEVICE-INFORMATION" + manufactorText + deviceText + modelText + productText + displayText + "<br/>Platform: Android" + apiText + "<br/>__________________________" + emailText + "<br/>-"));


        try {
            // Wrapped in a chooser so the user picks the mail app each time.
            mActivity.startActivity(Intent.createChooser(emailIntent, "Contact App-Support"));
            Log.d(TAG, "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            // The user sees no error; only Log.d is called.
            Log.d(TAG, "There is no email client installed.");
        }

    }
}
