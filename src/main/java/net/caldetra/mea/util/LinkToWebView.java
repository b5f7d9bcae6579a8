/*
 * Movement method for TextViews that routes each tapped link span by the form of its URL. tel: and
 * ordinary mailto: links get the default handling, and the support address opens the mailer. PDFs
 * and unmatched schemes open through an ACTION_VIEW intent, app-scheme links go to deep-link
 * navigation, and https links open in a WebViewFragment. An optional dialog can be dismissed, and
 * an optional notifier is told when web content opens. Failures show an error toast and send a
 * Sentry warning that carries the constructor's error params. openUrlExtern and ignoreDeeplink
 * return this, so they can be chained.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.fragments.WebViewFragment;

public class LinkToWebView extends LinkMovementMethod implements LinkNotifier {

    private static Object FROM_BELOW = new NoCopySpan.Concrete();
    private final String TAG = LinkToWebView.class.getSimpleName();
    private FragmentManager mFragmentManager;
    private Dialog mDialog;
    private Object[] mErrParams;
    private WebViewNotifier webViewNotifier;
    /**
     * When true, the dialog is dismissed after a PDF or an in-app web link opens.
     */
    private boolean dismissDialog = false;
    /**
     * Sends https links through ViewController.changeFragment with the URL, instead of building a
     * WebViewFragment here.
     */
    private boolean openExtern;
    /**
     * Treats app-scheme links like any other URL, so they fall through to the https check or to an
     * intent.
     */
    private boolean ignoreDeeplink;

    public LinkToWebView (FragmentManager fragmentManager, Dialog dialog, boolean dismissDialog, WebViewNotifier webViewNotifier, Object ... errParams) {
        mFragmentManager = fragmentManager;
        mDialog = dialog;
        this.dismissDialog = dismissDialog;
        mErrParams = errParams;
        this.webViewNotifier = webViewNotifier;
    }

    public LinkToWebView (FragmentManager fragmentManager, Dialog dialog, boolean dismissDialog, Object ... errParams) {
        mFragmentManager = fragmentManager;
        mDialog = dialog;
        this.dismissDialog = dismissDialog;
        mErrParams = errParams;
    }

    /**
     * No dialog: https links are put on the back stack directly through mFragmentManager instead
     * of through changeFragment.
     */
    public LinkToWebView (FragmentManager fragmentManager, WebViewNotifier webViewNotifier, Object ... errParams) {
        mFragmentManager = fragmentManager;
        mErrParams = errParams;
        this.webViewNotifier = webViewNotifier;
    }


    public LinkToWebView (FragmentManager fragmentManager, Object ... errParams) {
        mFragmentManager = fragmentManager;
        mErrParams = errParams;
    }

    /**
     * This instance is registered as LinkNotifier just before deep-link navigation. A call here is
     * reported like any other link failure.
     */
    @Override
    public void invalidLink(String url, Exception... e) {
        handleErrors(url, e);
    }

    public interface WebViewNotifier {
        void closedWebView();
        void openWebView();
        void openWebActivity();
    }

    public LinkToWebView openUrlExtern(boolean b){
        this.openExtern = b;
        return this;
    }

    public LinkToWebView ignoreDeeplink(boolean b){
        this.ignoreDeeplink = b;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {


        int action = event.getAction();
        // Only press and release are handled here. Other actions, such as moves, go straight to
        // the base movement method.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and adding scroll, so the offset lookup below hits the right character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0)
            {
                // Navigation happens on release. A press only selects the span's range, so the
                // link shows as highlighted.
                if (action == MotionEvent.ACTION_UP) {
                    final BasicActivity activity = Controller.getInstance().getCurrentActivity();
                    // The first span under the touch is cast to URLSpan, so every clickable span
                    // in the buffer must be one.
                    String url = ((URLSpan)link[0]).getURL();
                    String lowerUrl = url.toLowerCase();
                    boolean isTel = lowerUrl.startsWith("tel:");
                    if(isTel || lowerUrl.startsWith("mailto:")){
                        // Only the support address, as given by the localized string, goes through
                        // SupportMailer. If that throws NameNotFoundException, the exception is
                        // ignored and the tap is still consumed.
                        if(lowerUrl.startsWith("mailto:") && lowerUrl.contains(L.get(LKey.SUPPORT_MAIL))){
                            try {
                                SupportMailer.sendMail(activity);
                            } catch ( PackageManager.NameNotFoundException e){}
                        } else {
                            // Other tel: and mailto: links get the base class's click handling.
                            return super.onTouchEvent(widget, buffer, event);
                        }
                    } else {

                        // Matched on the lowercased URL, so .PDF also qualifies. The notifier call
                        // and the dialog dismissal run before the viewer starts, and any
                        // exception, including a missing viewer app, is reported.
                        if(lowerUrl.endsWith(".pdf")){
                            try{
                                if(webViewNotifier != null){
                                    webViewNotifier.openWebActivity();
                                }
                                if(mDialog != null && dismissDialog){
                                    mDialog.dismiss();
                                }
                                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                handleErrors(url, e);
                                Log.ex(e);
                            }


                        } else {
                            if (!ignoreDeeplink && !lowerUrl.equals("") && lowerUrl.startsWith(activity.getString(R.string.custom_schema))) {
                                String[] linkParts = lowerUrl.split("://");
                                if(linkParts.length > 1){
                                    ViewController.getInstance().setLinkNotifier(this);
                                    ViewController.getInstance().deepLinkNavigation(linkParts[1]);
                                } else {
                                    Log.e(TAG, "Can not parse deepLink: " + lowerUrl);
                                }
                            } else if (url.contains("https://")) {

                                if (openExtern) {
                                    ViewController.getInstance().changeFragment(url, true, false, true);
                                } else {

                                    WebViewFragment webViewFragment = new WebViewFragment(url, true, webViewNotifier);

                                    if (mDialog == null) {
                                        // Replaces the main container and adds a back-stack entry
                                        // named WEB_VIEW, so Back returns to the previous
                                        // fragment.
                                        FragmentTransaction transaction = mFragmentManager.beginTransaction()
                                                .replace(R.id.mainView, webViewFragment)
                                                .addToBackStack("WEB_VIEW");

                                        ViewController.getInstance().performFragmentTransaction(transaction);
                                    } else {
                                        // While a dialog is showing, the fragment change goes
                                        // through ViewController. The notifier hears openWebView
                                        // before the dialog is optionally dismissed.
                                        ViewController.getInstance().changeFragment(webViewFragment, true, false, false);
                                        if (webViewNotifier != null) {
                                            webViewNotifier.openWebView();
                                        }

                                        if (dismissDialog) {
                                            mDialog.dismiss();
                                        }
                                    }
                                }

                            } else {
                                // Any other scheme is handed to the system. If no app matches, a
                                // no-activity message is shown instead of an error report.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    Controller.getInstance().getCurrentActivity().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Utils.showNoActivityFound();
                                }
                            }
                        }
                    }
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));

                }
                // Consuming the event stops the base class from handling the link click as well.
                return true;
            } else {
                // Touching outside any link clears a selection left over from an earlier press.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Shows a short localized error toast, then builds the report. The params are joined with
     * commas, followed by the URL on its own line, and each exception is followed by its stack
     * frames, one per line.
     */
    private void handleErrors(String url, Exception...e){
        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ALERT_TITLE_ERROR), Toast.LENGTH_SHORT).show();
        StringBuilder exceptionStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        Object[] params = mErrParams;

        // The URL appears only when error params exist: params ("profile", 3) with url u give
        // "profile,3\nu\n".
        if(params != null && params.length > 0){
            for (Object param : params){
                stringBuilder.append(param + ",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() -1);
            stringBuilder.append("\n" + url + "\n");
        }

        if(e != null){
            for (Exception ex: e){
                exceptionStringBuilder.append(ex + "\n");
                for (int i=0;i<ex.getStackTrace().length;i++) {
                    exceptionStringBuilder.append(ex.getStackTrace()[i] + "\n");
                }

            }
        }

        Sentry.captureEvent(new Sentry.SentryEventBuilder()
                .setMessage("Invalid link: " + stringBuilder + exceptionStringBuilder)
                .setLevel(Sentry.SentryEventLevel.WARNING));
    }
}
