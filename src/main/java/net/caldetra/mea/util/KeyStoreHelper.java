/*
 * Keeps one RSA key pair under a fixed alias in the Android Keystore and uses it to encrypt and
 * decrypt short strings with OAEP, passing ciphertext around as Base64 text. createKey generates
 * the pair only when the alias is missing, then runs a round-trip self-test through encryptString
 * and decryptString. Each encrypt or decrypt call reloads the shared static KeyStore and looks the
 * entry up again. On a UserNotAuthenticatedException, or on an InvalidKeyException while
 * isKeystoreFailed is still false, decryptString records the failure in GlobalPreferences, deletes
 * the key and recreates it without the authentication requirement. Any other decryption failure is
 * reported to Sentry and leads to the restart dialog in doCleanUpAndRestart.
 */
package net.caldetra.mea.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Base64;

import com.joshdholtz.sentry.Sentry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;

public class KeyStoreHelper {

    private static final String TAG = KeyStoreHelper.class.getSimpleName();
    /**
     * Shared by createKey, encryptString and decryptString; whichever runs first creates it, and
     * each of them calls load(null) again before using it.
     */
    private static KeyStore mKeyStore;

    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final String MEA_ALIAS = "MeaCredentials";

    /**
     * RSA modulus length in bits, applied only on API 23 and later; with OAEP and SHA-256 one
     * block carries at most 512 − 2·32 − 2 = 446 plaintext bytes, which bounds what encryptString
     * can take.
     */
    private static final int KEYSIZE = 4096;
    /**
     * Seconds after a device unlock during which the key stays usable when authentication is
     * required: 30 × 24 × 3600 = 2,592,000.
     */
    private static final int LAST_UNLOCK_DURATION = 2592000; //30 Days

    private static boolean SECOND_TRY = false;

    /**
     * Generates the key pair only when the alias is absent, so repeated calls keep the existing
     * key and skip the self-test.
     */
    @TargetApi(23)
    public static void createKey() {
        try {
            mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            // load(null) initialises the AndroidKeyStore provider, which takes no file stream or
            // password.
            mKeyStore.load(null);
            if(mKeyStore.containsAlias(MEA_ALIAS)){
                //KeyEntry exists
            }
            else{
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The validity window opens 26 hours before now and closes 10 years ahead, so the
                // key is already inside its validity period when it is generated.
                start.add(Calendar.HOUR_OF_DAY, -26);
                end.add(Calendar.YEAR, 10);

                // The generator is bound to the AndroidKeyStore provider, so the private key is
                // created and kept inside that store under MEA_ALIAS.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEYSTORE);

                KeyguardManager keyguardManager = (KeyguardManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.KEYGUARD_SERVICE);

                // Below API 23 the older KeyPairGeneratorSpec is used; this path sets no key size,
                // padding, digest or authentication options, and it requests encryption at rest
                // only when a secure lock screen exists.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    KeyPairGeneratorSpec.Builder specBuilder = new KeyPairGeneratorSpec.Builder(Controller.getInstance().getCurrentApplication());
                    specBuilder
                            .setAlias(MEA_ALIAS)
                            .setSubject(new X500Principal("CN=Example Company, O=Mobile Event App"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime());

                    if(keyguardManager != null && keyguardManager.isKeyguardSecure()){
                        specBuilder.setEncryptionRequired();
                    }

                    generator.initialize(specBuilder.build());
                }
                else{
                    /*
                    * RSA key pair for encryption and decryption with OAEP padding,
                    * SHA-256 or SHA-512 as digest.
                    */
                    KeyGenParameterSpec.Builder specBuilder = new KeyGenParameterSpec.Builder(MEA_ALIAS, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                            .setCertificateSubject(new X500Principal("CN=Example Company, O=Mobile Event App"))
                            .setCertificateSerialNumber(BigInteger.ONE)
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                            .setKeyValidityStart(start.getTime())
                            .setKeyValidityEnd(end.getTime())
                            .setKeySize(KEYSIZE)
                            .setRandomizedEncryptionRequired(true);

                    // User authentication is only required as long as the keystore has not failed before
                    if (!GlobalPreferences.getInstance().isKeystoreFailed()) {
                        // With a secure lock screen, the key needs an unlock within the last
                        // LAST_UNLOCK_DURATION seconds; without one, isDeviceSecure is false and
                        // no authentication is needed. Once isKeystoreFailed is true this block is
                        // skipped, which is how the recreation in decryptString drops the
                        // requirement.
                        specBuilder.setUserAuthenticationRequired(keyguardManager.isDeviceSecure())
                                .setUserAuthenticationValidityDurationSeconds(LAST_UNLOCK_DURATION);
                    }

                    generator.initialize(specBuilder.build());
                }

                /*
                * Generate a key pair under the MEA_ALIAS alias
                * in the Android Keystore container.
                */
                generator.generateKeyPair();

                //Encrypt and decrypt a test string with the new key
                checkKeystoreFunctionality();
            }

        } catch (Exception e) {
            // Every exception ends here with a log entry and no rethrow, so the method returns
            // normally whether or not a key now exists.
            Log.ex(e);
        }
    }

    /**
     * Encrypts with the public key taken from the entry's certificate and returns Base64 text, or
     * an empty string on empty input or on any exception.
     */
    public static String encryptString(String textToEncrypt) {
        String encryptedText = "";
        try {
            if (mKeyStore == null) {
                mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            }
            mKeyStore.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry;

            // getEntry returns null for a missing alias; the getCertificate call below then
            // throws, and the catch makes the method return the empty string.
            privateKeyEntry = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(MEA_ALIAS, null);

            // Empty input yields the same empty string that a failure produces, so callers can't
            // tell the two apart from the result.
            if (textToEncrypt.isEmpty()) {
                Log.e(TAG, "Error: textToEncrypt is empty");
                return "";
            }

            // Encrypt the text
            Cipher input = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            // OAEP uses SHA-256 as the main digest and SHA-1 inside MGF1; decryptString builds the
            // identical spec, and both sides must agree for decryption to succeed.
            OAEPParameterSpec spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
            input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey(), spec);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, input);
            cipherOutputStream.write(textToEncrypt.getBytes("UTF-8"));
            // close() finishes the cipher, so the ciphertext is complete in outputStream only
            // after this call.
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, which decryptString's Base64.decode with the
            // same flag accepts.
            encryptedText = Base64.encodeToString(vals, Base64.DEFAULT);
            return encryptedText;
        } catch (Exception e) {
            Log.ex(e);
        }

        return encryptedText;
    }

    /**
     * Reverses encryptString with the private key and returns the UTF-8 text. It returns an empty
     * string when the entry is missing or decryption fails; the failure paths also recreate the
     * key or show the restart dialog.
     */
    public static String decryptString(String textToDecrypt) {
        String decryptedText = "";
        try {
            if (mKeyStore == null) {
                mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            }
            mKeyStore.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry;

            privateKeyEntry = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(MEA_ALIAS, null);

            Cipher output = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            OAEPParameterSpec spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

            // The literal input "EXCEPTION" throws a KeyStoreException directly. That type is
            // neither of the recovery branch's types, so it takes the Sentry report and restart
            // path.
            if (textToDecrypt.equals("EXCEPTION")) {
                throw new KeyStoreException();
            }

            // A missing entry skips decryption and returns the empty string without entering any
            // failure handling.
            if (privateKeyEntry != null) {
                output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey(), spec);

                CipherInputStream cipherInputStream = new CipherInputStream(
                        new ByteArrayInputStream(Base64.decode(textToDecrypt, Base64.DEFAULT)), output);
                // Bytes are read one at a time until the stream returns -1 and are boxed into a
                // list, then copied into a plain array because the total length isn't known up
                // front.
                ArrayList<Byte> values = new ArrayList<>();
                int nextByte;
                while ((nextByte = cipherInputStream.read()) != -1) {
                    values.add((byte) nextByte);
                }

                byte[] bytes = new byte[values.size()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = values.get(i).byteValue();
                }

                // Decoded as UTF-8, matching the encoding encryptString used before encrypting.
                decryptedText = new String(bytes, 0, bytes.length, "UTF-8");
                return decryptedText;
            }
        } catch (Exception e) {

            Sentry.addBreadcrumb("KeyStore", e.getMessage());
            // A UserNotAuthenticatedException always takes this recovery branch, an
            // InvalidKeyException only while isKeystoreFailed is still false. Example: the first
            // InvalidKeyException sets the flag, regenerates the key without authentication and
            // returns ""; a later one falls to the else branch. Data encrypted under the deleted
            // key can't be decrypted with the new pair.
            if((e instanceof UserNotAuthenticatedException) || ((e instanceof InvalidKeyException) && !GlobalPreferences.getInstance().isKeystoreFailed())){
                Log.e(TAG, "UserNotAuthenticatedException: " + e.getMessage());
                GlobalPreferences.getInstance().setKeystoreFailed(true);
                // deleteKey must run before createKey, because createKey does nothing while the
                // alias still exists.
                deleteKey();
                // createKey reruns the self-test, which calls back into decryptString with the new
                // key.
                createKey();

                return decryptedText;
            }
            else{
                Sentry.addBreadcrumb("KeyStore", "Do CleanUp and Restart!");
                Sentry.captureEvent(new Sentry.SentryEventBuilder()
                        .setMessage(e.getMessage())
                        .setTimestamp(System.currentTimeMillis())
                        .setException(e.fillInStackTrace())
                        .setLevel(Sentry.SentryEventLevel.ERROR));
                doCleanUpAndRestart();
            }
        }

        return decryptedText;
    }

    /**
     * Shows a non-cancelable dialog on the current Activity whose only button restarts the app. If
     * the context, package manager or launch intent is missing, it only logs which one and shows
     * nothing.
     */
    public static void doCleanUpAndRestart() {

        Context context = Controller.getInstance().getCurrentApplication();

        try {

            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(context.getPackageName());
                    if (mStartActivity != null) {

                        if(Controller.getInstance().getCurrentApplication() != null){

                            // The dialog is built on the current Activity; the application
                            // context has no window to show it in.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
                            builder.setTitle(context.getString(R.string.decryption_error_title));
                            builder.setMessage(context.getString(R.string.decryption_error_text));
                            builder.setCancelable(false);

                            builder.setPositiveButton(context.getString(R.string.decryption_error_btn), (dialog, id) -> {


                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                int mPendingIntentId = 223344;
                                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
                                // same request code; Android 12 and later require an explicit
                                // mutability flag such as FLAG_IMMUTABLE.
                                PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                // The alarm fires 100 ms later in wall-clock time and starts the
                                // launch activity in a new process, since System.exit on the next
                                // line ends the current one.
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                System.exit(2);

                                final ActivityManager activityManager = (ActivityManager) context
                                        .getSystemService(Context.ACTIVITY_SERVICE);
                                activityManager.clearApplicationUserData();
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }


                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception e) {
            Log.e(TAG, "Was not able to restart application");
            Log.ex(e);
        }
    }

    /**
     * Calls switchUser with "standardUser" before removing the entry; a failed delete is only
     * logged, and the old entry then stays in the store.
     */
    public static void deleteKey(){

        UserManager.INSTANCE.switchUser("standardUser");

        try{
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            keyStore.load(null);
            keyStore.deleteEntry(MEA_ALIAS);

        }catch (Exception e){
            Log.e(TAG, "delete Key failed");
            Log.ex(e);
        }
    }

    /**
     * Round-trips a fixed text through encryptString and decryptString and only logs the outcome.
     * A decryption failure inside it can still trigger decryptString's key recreation or restart
     * dialog.
     */
    private static void checkKeystoreFunctionality(){
        Log.d(TAG, "checkKeystoreFunctionality(): " + MEA_ALIAS);

        String testString = encryptString("MobileEventApp");
        String testresult = decryptString(testString);

        if(testresult.equals("MobileEventApp")){
            Log.d(TAG, "--> passed");
        }
        else{
            Log.e(TAG, "--> failed");
        }
    }
}
