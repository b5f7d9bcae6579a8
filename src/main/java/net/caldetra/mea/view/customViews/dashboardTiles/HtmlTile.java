/*
 * Builds a dashboard tile that shows a title bar over an embedded web page and acts on a
 * configured link when the loaded page is tapped. Every constructor calls the subclass's
 * inflateLayout, and generateHtmlTile then loads the item's JSON into DashboardData, reads every
 * setting back from it and looks up its views by id. A WebViewClient switches between a loading
 * spinner, the page content and a reload prompt, and only after a page finishes without error does
 * it reveal a click overlay whose handler routes the link to a deep link, an in-app web fragment
 * or another app. Session identifiers go out as a query parameter and an X-SESSION header when the
 * item asks for them.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HtmlTile extends RelativeLayout {
    private static final String TAG = "HtmlTile";
    /**
     * Getters on this object return whatever was last passed to setData, so setData must come
     * before any setting is read.
     */
    private DashboardData mDashboardData = DashboardData.getInstance();
    private Context mContext;

    public HtmlTile(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public HtmlTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    public HtmlTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflateLayout();
    }

    public HtmlTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        inflateLayout();
    }

    public abstract void inflateLayout();
    public HtmlTile generateHtmlTile(DashboardItems item) {
        try {
            JSONObject data = new JSONObject(item.getData());
            mDashboardData.setData(data);

            String title = mDashboardData.getTitle();
            int titleColor = mDashboardData.getTitleColor();
            int titleBackgroundColor = mDashboardData.getTitleBackgroundColor();
            String viewUrl = mDashboardData.getViewUrl();
            // These three flags are true only for the exact string "yes".
            boolean hasViewSession = mDashboardData.getViewSesssion().equals("yes");
            final String fullUrl = mDashboardData.getUrl();
            final boolean external = mDashboardData.getExtern().equals("yes");
            final boolean hasSession = mDashboardData.getSession().equals("yes");
            setBackgroundColor(titleBackgroundColor);

            MeaRegularTextView t = findViewById(R.id.htmlTitle);
            WebView v = findViewById(R.id.htmlWebView);
            LinearLayout layout = findViewById(R.id.htmlWebViewLayout);
            ProgressBar progressBar = findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle);
            RelativeLayout reloadLayout = findViewById(R.id.reloadLayout);
            ImageView reloadIcon = findViewById(R.id.reloadIcon);
            MeaRegularTextView reloadText = findViewById(R.id.reloadText);
            RelativeLayout clickOverlay = findViewById(R.id.clickOverlay);

            // A missing title can arrive as the literal text "null", so it is treated like an
            // empty one; INVISIBLE rather than GONE keeps the title's space in the layout.
            if (!title.isEmpty() && !title.equals("null")) {
                t.setText(title);
                t.setTextColor(titleColor);
                    // Tints the title's background drawable with the same colour used for the
                    // whole tile background.
                    t.getBackground().setColorFilter(titleBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                    t.setVisibility(VISIBLE);
            } else {
                t.setVisibility(INVISIBLE);
            }

            // Without a view URL the WebView is neither configured nor loaded and no click handler
            // is ever attached, so tapping the tile does nothing.
            if (viewUrl != null && !viewUrl.isEmpty()) {
                // Enable Javascript
                v.getSettings().setJavaScriptEnabled(true);
                // Caching is turned off so each load fetches the page fresh.
                v.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                v.getSettings().setDomStorageEnabled(true);
                v.getSettings().setDatabaseEnabled(true);
                v.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

                // Host of the configured page; only navigations to this host, compared
                // case-insensitively, get the session header below.
                final String viewHost = Uri.parse(viewUrl).getHost();

                // Force links and redirects to open in the WebView instead of in a browser
                v.setWebViewClient(new WebViewClient() {
                    // Set by onReceivedError and cleared when a new page starts, so that
                    // onPageFinished, which WebView still calls after a failed load, does not
                    // reveal the content or the click overlay over an error.
                    boolean mError = false;

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Map<String, String> headers = new HashMap<>();
                        String targetHost = Uri.parse(url).getHost();
                        if (viewHost != null && viewHost.equalsIgnoreCase(targetHost)) {
                            // The header carries the user's session identifier, falling back to
                            // the GlobalPreferences UUID when that identifier is empty.
                            if(UserPreferences.INSTANCE.getSessionIdentifier().isEmpty()) {
                                headers.put("X-SESSION", GlobalPreferences.getInstance().getUUID());
                            } else {
                                headers.put("X-SESSION", UserPreferences.INSTANCE.getSessionIdentifier());
                            }
                        }

                        view.loadUrl(url, headers);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                        mError = false;
                        progressBar.setVisibility(View.VISIBLE);
                        reloadLayout.setVisibility(View.GONE);
                        // While loading, the content is hidden but keeps its space, and the
                        // spinner shows in its place.
                        layout.setVisibility(View.INVISIBLE);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, final String url) {
                        if(!mError) {
                            layout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            reloadLayout.setVisibility(GONE);
                            clickOverlay.setVisibility(View.VISIBLE);
                            // The handler uses fullUrl, external and hasSession as captured when
                            // the tile was generated; a null or empty link makes the tap do
                            // nothing.
                            clickOverlay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (fullUrl == null || fullUrl.isEmpty()) {
                                        return;
                                    }

                                    if (fullUrl.startsWith(getResources().getString(R.string.custom_schema))) {
                                        ViewController.getInstance().deepLinkNavigation(fullUrl);
                                    } else if (fullUrl.contains("https://")) {
                                        String full = fullUrl;
                                        if (hasSession) {
                                            full = appendSession(full);
                                        }
                                        ViewController.getInstance().changeFragment(full, external, false, true);
                                    } else {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl));
                                            Controller.getInstance().getCurrentActivity().startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            // No installed app can handle the intent, so the user
                                            // is told instead of the tap failing.
                                            Utils.showNoActivityFound();
                                        }
                                    }
                                }
                            });
                        }
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
                        mError = true;
                        progressBar.setVisibility(View.GONE);
                        clickOverlay.setVisibility(View.GONE);
                        layout.setVisibility(View.INVISIBLE);
                        reloadLayout.setVisibility(View.VISIBLE);
                        // The reload prompt is tinted with the title background colour, and
                        // tapping it reloads the current page, which resets the error flag through
                        // onPageStarted.
                        reloadIcon.getDrawable().setColorFilter(titleBackgroundColor,PorterDuff.Mode.SRC_ATOP);
                        reloadText.setTextColor(titleBackgroundColor);
                        reloadText.setText(L.get(LKey.DASHBOARD_LBL_RELOAD));
                        reloadLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                v.reload();
                            }
                        });
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                });

                v.setVerticalScrollBarEnabled(false);
                v.setHorizontalScrollBarEnabled(false);
                v.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Consuming only ACTION_MOVE stops the embedded page from scrolling, while
                        // down and up events still reach the WebView so taps work.
                        return (motionEvent.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });

                Map<String, String> headers = new HashMap<>();
                if (hasViewSession) {
                    // The initial load carries the session both as a query parameter and as an
                    // X-SESSION header; the query value comes from appendSession, which chooses by
                    // login state, whereas the header chooses by whether the session identifier is
                    // empty.
                    viewUrl = appendSession(viewUrl);

                    if(UserPreferences.INSTANCE.getSessionIdentifier().isEmpty()) {
                        headers.put("X-SESSION", GlobalPreferences.getInstance().getUUID());
                    } else {
                        headers.put("X-SESSION", UserPreferences.INSTANCE.getSessionIdentifier());
                    }
                }


                // Headers stay empty when the item does not ask for a view session.
                v.loadUrl(viewUrl, headers);
            }

        } catch (JSONException e) {
            // Malformed item data is only logged; the tile is still returned, possibly without its
            // title or web page set up.
            Log.ex(e);
        }
        return this;
    }

    /**
     * Picks the user's session identifier when logged in, otherwise the GlobalPreferences UUID,
     * and joins it with "&" if the URL already has a "?" or with "?" if not; "/page" becomes
     * "/page?session=ID" and "/page?a=1" becomes "/page?a=1&session=ID".
     */
    private String appendSession(String viewUrl) {
        String appendix = "";
        if (UserManager.INSTANCE.isLoggedIn()) {
            appendix = UserPreferences.INSTANCE.getSessionIdentifier();
        } else {
            appendix = GlobalPreferences.getInstance().getUUID();
        }

        if (viewUrl.contains("?")) {
            appendix = viewUrl + "&session=" + appendix;
        } else {
            appendix = viewUrl + "?session=" + appendix;
        }

        return appendix;
    }
}
