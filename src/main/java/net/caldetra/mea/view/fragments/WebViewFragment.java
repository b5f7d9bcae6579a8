/*
 * Hosts a WebView that loads one URL with an X-SESSION header and handles its navigation history,
 * back button, geolocation prompts and a SAML token handover. The URL comes from a constructor,
 * from initDeepLinkParams or from saved state. init builds the WebViewClient and WebChromeClient,
 * onCreateView attaches them and may show a terms dialog, and onStart configures the settings and
 * either loads the URL or restores the state saved in onPause. shouldOverrideUrlLoading appends
 * navigated URLs to mHistory, which backButtonPressed pops and controlBackButtonVisibility reads
 * to choose the toolbar button. A callback:saml/ URL under the login arguments stores the decoded
 * token, clears cookies and runs session recovery, then a profile fetch, before returning to the
 * splash screen.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.WhiteListEntryDao;
import net.caldetra.mea.network.SessionRecoveryImpl;
import net.caldetra.mea.network.core.RestClient;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.profile.ProfileController;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewFragment extends MeaFragment implements BackButtonListener {
    /**
     * URLs starting with this prefix go to an external ACTION_VIEW intent and are never loaded in
     * this WebView.
     */
    private static final String TEAMS_LINK = "https://teams.microsoft.com";

    private final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * Holds the URL onStart loads, then the latest URL passed to shouldOverrideUrlLoading;
     * onSaveInstanceState persists it.
     */
    private String mLastURL;
    private WebView mWebView;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    /**
     * Holds the body stream of the last successful interceptRequest response, which is handed to
     * WebResourceResponse for the WebView to read.
     */
    private InputStream inputStream = null;
    /**
     * Static, so every instance shares one title; setName on any instance changes what getName
     * returns for all of them.
     */
    private static String mName;
    /**
     * Recreated empty in onCreateView. The initial load is not added, so it counts only
     * navigations seen by shouldOverrideUrlLoading.
     */
    private List<String> mHistory;
    /**
     * Stays null until the first onPause. Once it is set, onStart restores the saved WebView state
     * instead of reloading mLastURL with headers.
     */
    private Bundle mWebViewBundle;
    /**
     * Decoded SAML token, stored once on receipt and again after the profile fetch succeeds.
     */
    private String mRefreshToken = "";

    /**
     * Kept from the geolocation prompt until onRequestPermissionsResult, which answers through it.
     */
    private GeolocationPermissions.Callback mGeoLocationCallback;
    private String mGeoLocationOrigin;
    /**
     * When true, backButtonPressed skips web history and always leaves through the activity.
     */
    private boolean mFromDashboard;

    /**
     * Non-null until the terms are approved, so onResume shows it again after onPause dismissed
     * it.
     */
    private Dialog mDialog;

    private LinkToWebView.WebViewNotifier webViewNotifier;
    /**
     * The rest of a URL after this prefix is the URL-encoded refresh token.
     */
    private static final String SAMLAuth = "callback:saml/";

    private boolean mBackButtonEnabled = false;
    /**
     * When false, onStart sends the guest UUID as X-SESSION even if a user session id exists.
     */
    private boolean mUserSessionAllowed = true;

    /**
     * Leaves mLastURL null and the clients unbuilt; onCreateView runs init, and the URL must come
     * from initDeepLinkParams or saved state.
     */
    public WebViewFragment(){}

    /**
     * trim() throws NullPointerException for a null URL. The clients are built here, before any
     * view exists.
     */
    public WebViewFragment(String _url, boolean _backButtonEnabled){
        mLastURL = _url.trim();
        mBackButtonEnabled = _backButtonEnabled;
        init();
    }

    /**
     * Same as the two-argument constructor, and the notifier is told in onDestroyView when the
     * view closes.
     */
    public WebViewFragment(String _url, boolean _backButtonEnabled, LinkToWebView.WebViewNotifier _webViewNotifier){
        webViewNotifier = _webViewNotifier;
        mLastURL = _url.trim();
        mBackButtonEnabled = _backButtonEnabled;
        init();
    }

    /**
     * Splits a Content-Type into MIME type and encoding. For example, "text/html; charset=UTF-8"
     * gives ["text/html", " charset=UTF-8"], leading space kept. Without a semicolon data[1] stays
     * null, and the log prints "null". Only the first two semicolon-separated parts are used.
     */
    private String[] resolveContentType(String contentType){
        String[] data = new String[2];

        if(!contentType.contains(";")) {
            data[0] = contentType;
        } else {
            data[0] = contentType.split(";")[0];
            data[1] = contentType.split(";")[1];
        }
        Log.w(TAG, "content-type " + data[0] + ";" + data[1]);

        return data;
    }

    /**
     * Called from the constructors, from initDeepLinkParams and from onCreateView when
     * onDestroyView has nulled the client, so the callbacks always see the fields current at that
     * time.
     */
    private void init(){
        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideSmallSpinner();

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the SAML login that the splash screen opens (its arguments carry the terms
                // flag) may hand over a token.
                if(url.startsWith(SAMLAuth) && getArguments() != null && getArguments().containsKey("showPopup")) {
                    // replace removes every occurrence of the prefix. For example,
                    // "callback:saml/abc%3D" becomes "abc%3D", and decoding gives "abc=".
                    String unwantedPart = url.replace(SAMLAuth, "");
                    try {
                        mRefreshToken = URLDecoder.decode(unwantedPart, "UTF-8");
                        UserPreferences.INSTANCE.setRefreshToken(mRefreshToken);

                        // Cookies are cleared before recovery starts, so the recovered session is
                        // not mixed with the web login's cookies.
                        clearCookies();
                        startSessionRecovery();
                    } catch (UnsupportedEncodingException e) {
                        Log.ex(e);
                    }
                } else if (url.startsWith(TEAMS_LINK)) {
                    Intent _Dialer = new Intent(Intent.ACTION_VIEW);
                    _Dialer.setData(Uri.parse(url));
                    startActivity(_Dialer);
                    return true;
                }
                // Every URL that reaches this point grows the history and may switch the toolbar
                // to a back button.
                mLastURL = url;
                mHistory.add(mLastURL);
                controlBackButtonVisibility();
                // The base WebViewClient returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        mWebChromeClient =  new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback geoLocationcallback) {
                mGeoLocationCallback = geoLocationcallback;
                mGeoLocationOrigin = origin;

                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mGeoLocationCallback.invoke(mGeoLocationOrigin, true, false);
                    }else {
                        // The answer arrives in onRequestPermissionsResult, which uses the
                        // callback and origin stored above.
                        new PermissionHelper().requestLocationPermission(WebViewFragment.this);
                    }

                }else {
                    mGeoLocationCallback.invoke(mGeoLocationOrigin, true, false);
                }
            }
        };
    }

    /**
     * On API 22 and above the asynchronous removeAllCookies is followed by flush. Older versions
     * clear all and session cookies inside a CookieSyncManager sync.
     */
    @SuppressWarnings("deprecation")
    private void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(mActivity);
            cookieSyncMngr.startSync();
            CookieManager cookieManager= CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * The first lambda runs on success and continues to the profile fetch. The second shows a
     * server-error toast, and the user stays on the web page.
     */
    private void startSessionRecovery() {
        SessionRecoveryImpl.INSTANCE.trySamlSessionRecovery(() -> {

            startProfileRequest();

            return null;
        }, () -> {

            Toast.makeText(mActivity, L.get(LKey.ALERT_MSG_SERVER_ERROR_2), Toast.LENGTH_SHORT).show();

            return null;
        });
    }
    /**
     * Only a successful fetch does anything, because the failure handler is null. It marks
     * stay-logged, stores the token and replaces this fragment with
     * SplashScreenFragment.newInstance(true).
     */
    private void startProfileRequest() {
        ProfileController.INSTANCE.fetchGlobalProfile(() -> {
            Toast.makeText(mActivity, "Logged In", Toast.LENGTH_LONG).show();
            UserPreferences.INSTANCE.setStayLogged(true);
            UserPreferences.INSTANCE.setRefreshToken(mRefreshToken);
            mViewController.changeFragment(SplashScreenFragment.newInstance(true), false, false);

            return null;
        }, null);
    }

    /**
     * Copies the WebView request's headers into an OkHttp GET for url and executes it
     * synchronously on the shared RestClient client. A 2xx response becomes a WebResourceResponse.
     * On an IOException, or on a non-2xx code that falls through to the final log, it returns
     * null.
     */
    private WebResourceResponse interceptRequest(WebView view, String url, WebResourceRequest request) {
        Log.e(TAG, "interceptRequest " + url);
        OkHttpClient client = RestClient.INSTANCE.getClient().httpClient;

        // Build request
        Request.Builder mBuilder = new Request.Builder();
        if(request != null) {
            Map<String, String> headerMap = request.getRequestHeaders();
            if(headerMap != null){
                for (HashMap.Entry<String, String> entry : headerMap.entrySet()) {
                    mBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // every method is currently sent as GET
            switch (request.getMethod()) {
                case "POST":
                case "OPTIONS":
                case "DELETE":
                default:
                    Log.w(TAG, "is default get");
                    mBuilder.get();
                    break;
            }
        }

        // Sets GET even when request is null and no headers were copied.
        mBuilder.get();
        mBuilder.url(url);
        Call call = client.newCall(mBuilder.build());

        // A freshly created Call has not been executed, so this branch is taken each time.
        if(!call.isExecuted()) {
            try {
                Response response = call.execute();

                // isSuccessful covers codes 200 to 299.
                if(response.isSuccessful()) {
                    inputStream = response.body().byteStream();

                    String[] contentAndType = resolveContentType(response.header("Content-Type"));

                    return new WebResourceResponse(contentAndType[0], contentAndType[1], inputStream);
                }
                Log.e(TAG, "request failed with " + response.code());
            } catch (IOException e) {
                Log.ex(e);
                return null;
            }
        }

        Log.e(TAG, "already executed!");
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // History starts empty with each new view, so the first shouldOverrideUrlLoading call
        // makes its size 1.
        mHistory = new ArrayList<>();
        mActivity.setFragmentForCustomActivityResult(this);
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        mWebView = view.findViewById(R.id.meaWebView);
        // onDestroyView nulls the client, so a recreated view rebuilds both clients here.
        if (mWebViewClient == null) init();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // onPageFinished hides the spinner again.
        showSmallSpinner();

        if(getArguments() != null){
            // The same showPopup key that gates SAML token handling triggers the terms approval
            // dialog.
            if(getArguments().getBoolean("showPopup", false)){
                MeaRegularTextView mMeaRegularTextView = new MeaRegularTextView(mActivity);
                mMeaRegularTextView.setTextColor(mColors.getFontColor());
                mMeaRegularTextView.setTextSize(14);
                String _TermsText = L.get(LKey.LOGIN_LBL_TERMS_MESSAGE);
                String _PolicyText = L.get(LKey.LOGIN_LBL_POLICY_MESSAGE);
                _TermsText = _TermsText.replace("%@", L.get(LKey.GENERAL_BTN_APPROVAL));
                // Inserts the custom_schema string before each "://", so LinkToWebView handles the
                // terms and policy links instead of the default link handling.
                _TermsText = _TermsText.replace("://", getResources().getString(R.string.custom_schema) + "://");
                _PolicyText = _PolicyText.replace("://", getResources().getString(R.string.custom_schema) + "://");
                mMeaRegularTextView.setText(Utils.prepareContent(_TermsText + "<br/><br/>" + _PolicyText));
                mMeaRegularTextView.setMovementMethod(new LinkToWebView(getFragmentManager()));
                mMeaRegularTextView.setLinkTextColor(mColors.getCorporateLinkColor());
                mMeaRegularTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                ((FrameLayout.LayoutParams) mMeaRegularTextView.getLayoutParams()).setMargins(0,0,0, (int) Utils.convertDpToPixel(8));

                MeaDialogHelper mMeaDialogHelper = new MeaDialogHelper();
                mMeaDialogHelper.setTitle(L.get(LKey.GENERAL_LBL_APPROVAL))
                        .setPositiveButton(L.get(LKey.GENERAL_BTN_APPROVAL))
                        .setNegativeButton(L.get(LKey.GENERAL_BTN_DECLINE))
                        .setContentView(mMeaRegularTextView);

                // Approving records acceptance and drops mDialog, so onResume stops reshowing it.
                // Declining goes through backButtonPressed, which with empty history hands back to
                // the activity.
                mDialog = MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {
                        mGlobalPreferences.setSamlTermsAccepted(true);
                        mDialog = null;
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        backButtonPressed();
                    }
                });

                mDialog.show();
            }
        }

        return view;
    }

    @Override
    public boolean initDeepLinkParams(String query) {
        Log.d(TAG, "resolve deeplink");
        boolean canHandleDeepLink = false;

        try {
            String queries[] = query.split("/");

            if(queries.length == 5) {
                String url = URLDecoder.decode(queries[4], "UTF-8");
                String name = URLDecoder.decode(queries[3], "UTF-8");

                // The whitelist lookup runs only for logged-in users and matches the decoded URL
                // before any session parameter is added.
                boolean whiteListed = UserManager.INSTANCE.isLoggedIn()
                        && DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder()
                        .where(WhiteListEntryDao.Properties.Url.eq(url)).buildCount().count() > 0L;

                switch(queries[2]) {
                    case "auth":
                        /*
                            Attach the user's session id if the user is logged in and the url is in the whitelist,
                            otherwise attach the guest session id.
                         */
                        String sessionId = whiteListed
                                ? UserPreferences.INSTANCE.getSessionIdentifier()
                                : GlobalPreferences.getInstance().getUUID();

                        StringBuilder addSession = new StringBuilder();
                        addSession.append(url);
                        if (url.contains("?")) addSession.append("&session="); else addSession.append("?session=");

                        addSession.append(sessionId);
                        url = addSession.toString();
                        break;
                    default:
                        break;
                }

                // Stored before init, so the rebuilt clients and onStart use the resolved URL and
                // session choice.
                mLastURL = url;
                mUserSessionAllowed = whiteListed;

                init();

                setName(name);

                canHandleDeepLink = true;
            }
        } catch (Exception e) {
            Log.ex(e);
        }

        return canHandleDeepLink;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStart() {
        super.onStart();

        getView().setBackgroundColor(mColors.getBackgroundColor());

        if(getArguments() != null) {
            // Missing key defaults to false.
            mFromDashboard = getArguments().getBoolean("fromDashboard");
        }

        mViewController.setSlideOutMenuEnabled(false);
        enableMenuButton();
        mActivity.setBackButtonListener(this);
        setTitle(getName());
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Geolocation data is kept in the app's files directory.
        mWebView.getSettings().setGeolocationDatabasePath(mActivity.getFilesDir().getPath());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http resources are allowed on https pages.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // A fixed mobile browser user agent string is sent instead of the WebView default.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10; Pixel 3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.136 Mobile Safari/537.36");

        if(mWebViewBundle == null) {
            // add header!
            Map<String,String> headers = new HashMap<String,String>();
            // The guest UUID is sent when there is no user session id or the deep link URL was not
            // whitelisted.
            if(UserPreferences.INSTANCE.getSessionIdentifier().isEmpty() || !mUserSessionAllowed) {
                headers.put("X-SESSION", GlobalPreferences.getInstance().getUUID());
            } else {
                headers.put("X-SESSION", UserPreferences.INSTANCE.getSessionIdentifier());
            }

            mWebView.loadUrl(mLastURL, headers);
        } else {
            // restoreState brings back the WebView's own back/forward list, but mHistory stays
            // empty after onCreateView.
            mWebView.restoreState(mWebViewBundle);
        }

        controlBackButtonVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the timers paused in onPause. pauseTimers acts on all WebViews in the process,
        // so this call is needed to restart them.
        mWebView.resumeTimers();

        // Reshows the terms dialog until it is approved, because onPause dismisses it.
        if (mDialog != null)
            mDialog.show();

    }

    @Override
    public void backButtonPressed() {
        // if url in history equal or greater then 1, redirect page back.
        if(mHistory.size() > 0 && !mFromDashboard && mWebView.canGoBack()){
            mWebView.goBack();
            mHistory.remove(mHistory.size() - 1);
            controlBackButtonVisibility();
        }else{
            mActivity.handleBackButton();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        if(!mGlobalPreferences.getCurrentConventionString().isEmpty()){
            mViewController.setSlideOutMenuEnabled(true);
        }
        mActivity.removeBackButtonListener(this);
        mWebView.destroy();

        mWebViewClient = null;
        hideSmallSpinner();

        if (webViewNotifier != null)
            webViewNotifier.closedWebView();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // A fresh bundle each pause replaces the previous one, so onStart restores the latest
        // state.
        mWebViewBundle = new Bundle();
        mWebView.saveState(mWebViewBundle);

        if (mDialog != null)
            mDialog.dismiss();

        // prevent old webview keep running in background
        mWebView.pauseTimers();

        super.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name){
        mName = name;
    }

    /**
     * Size above 1 always shows back. Size 1 shows back or menu according to mBackButtonEnabled.
     * Size 0 shows back only if enabled and otherwise leaves the menu button set in onStart.
     */
    private void controlBackButtonVisibility(){
        if(mHistory.size() > 1){ // Allways enabled
            enableBackButton();
        }else if(mHistory.size() == 1 && mBackButtonEnabled){
            enableBackButton();
        }else if(mHistory.size() == 1 && !mBackButtonEnabled){
            enableMenuButton();
        }else if(mBackButtonEnabled){
            enableBackButton();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                mGeoLocationCallback.invoke(mGeoLocationOrigin, false, false);
                Toast.makeText(mActivity, R.string.permission_location_deny, Toast.LENGTH_SHORT).show();
            }
        } else  {
            mGeoLocationCallback.invoke(mGeoLocationOrigin, true, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle _outstate) {
        super.onSaveInstanceState(_outstate);
        if (mLastURL != null && !mLastURL.isEmpty()){
            _outstate.putString("lastURL", mLastURL);
            _outstate.putBoolean("backbutton", mBackButtonEnabled);
            _outstate.putBoolean("userSession", mUserSessionAllowed);
        }
    }

    @Override
    public void onActivityCreated(Bundle _savedinstancestate){
        super.onActivityCreated(_savedinstancestate);

        if (_savedinstancestate != null){
            mLastURL = _savedinstancestate.getString("lastURL");
            mBackButtonEnabled = _savedinstancestate.getBoolean("backbutton");
            mUserSessionAllowed = _savedinstancestate.getBoolean("userSession", true);
            // Replaces the client with one that only hides the spinner and records history; it has
            // no SAML or TEAMS_LINK handling.
            mWebViewClient = new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    hideSmallSpinner();

                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    mLastURL = url;
                    mHistory.add(mLastURL);
                    controlBackButtonVisibility();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            };
        }
    }


}
