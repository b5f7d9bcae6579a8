/*
 * Turns a JSON array of page elements into native Android views stacked in a scrolling vertical
 * column. The constructor builds that column inside the given container and derives a usable width
 * and a 16:9 height that image, video and map elements reuse. generateContent sorts the elements
 * and stores the page id and the current element id in fields. It then passes each element by its
 * type to an add method, which builds views and appends them to the column. Taps on buttons,
 * images, videos and maps open fragments in the main view, start intents or follow deep links, and
 * video taps are tracked once per element.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.comparators.CustomPageComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.MapFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.TouchableMapFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.YoutubeWebFragment;
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the layout state for rendering; mPageId is set only once, from the first sorted element of
 * the first generateContent call, so later calls keep labeling with that id.
 */
public class GenericContentGenerator {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private GlobalPreferences mGlobalPreferences;
    private FragmentManager mFragmentManager;
    private MeaColor mColors;
    private int mUsableWidth;
    private int mCorrespondingHeight;
    private float mDensity;
    private Activity mActivity;
    private LinearLayout mContainer;
    private LinearLayout mRootView;
    /**
     * Sentinel "-1" means no page id yet; generateContent replaces it only while it still holds
     * this value.
     */
    private String mPageId = "-1";
    /**
     * Id of the element being built; it is set before each add call and read inside the add
     * methods to label text links, so it always reflects the element currently being dispatched.
     */
    private String mPageElementId = "-1";
    /**
     * Element ids already reported as video views by this instance, which keeps tracking to the
     * first tap per element.
     */
    private List<String> trackedElementIds = new ArrayList<>();

    /**
     * Gives the container a full-size ScrollView whose only child is the padded vertical column
     * that every element is added to.
     */
    public GenericContentGenerator(LinearLayout container, Activity activity) {
        this.mGlobalPreferences = GlobalPreferences.getInstance();
        this.mColors = MeaColor.getInstance();
        this.mActivity = activity;
        // Fragment transactions go through the activity the Controller reports as current, which
        // may differ from the activity passed in.
        this.mFragmentManager = Controller.getInstance().getCurrentActivity().getSupportFragmentManager();

        mDensity = AppSettings.density;
        mRootView = container;
        
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.setLayoutParams(frameLayoutParams);
        container.addView(scrollView);

        float horizontalMargin = mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin);
        int margin = (int) horizontalMargin;
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContainer = new LinearLayout(mActivity);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(llParams);
        // Padding equals the horizontal margin on every side; the same margin is subtracted twice
        // below to get the usable width.
        mContainer.setPadding(margin, margin, margin, margin);

        // For a 1080 px screen and a 48 px margin: 1080 - 96 = 984 px usable, and 984 * 0.5625 =
        // 553.5, truncated to 553 px, giving a 16:9 box.
        mUsableWidth = (int) (AppSettings.screenWidth - (horizontalMargin * 2));
        mCorrespondingHeight = (int) (mUsableWidth * 0.5625);

        // Elements go into mContainer, so scrolling covers all of them while the root view keeps
        // only the ScrollView.
        scrollView.addView(mContainer);
    }

    /**
     * Expects a JSON array string; each add method catches its own errors, so one malformed
     * element does not stop the ones after it.
     */
    public void generateContent(String content) {
        try {
            // A parse error here, or a missing page_element_content or page_id below, jumps to the
            // catch and ends the whole loop; views already added stay in place.
            JSONArray elementArrays = new JSONArray(content);

            List<JSONObject> contentList = new ArrayList<>();
            for (int i = 0; i < elementArrays.length(); i++) {
                contentList.add(elementArrays.getJSONObject(i));
            }
            // Display order comes from CustomPageComparator, not from the array order.
            Collections.sort(contentList, new CustomPageComparator());

            for (JSONObject jsonObject : contentList) {
                JSONObject contentObject = jsonObject.getJSONObject("page_element_content");
                if (mPageId.equals("-1")) {
                    mPageId = jsonObject.getString("page_id");
                }
                // Must be set before the dispatch below because the add methods read the field; a
                // missing id falls back to "-1".
                mPageElementId = jsonObject.optString("page_element_id", "-1");


                // Unknown or missing types match no case and are skipped without a view.
                switch (contentObject.optString("type", "")) {
                    case "text":
                        addTextElement(contentObject);
                        break;
                    case "headline":
                        addHeadlineElement(contentObject);
                        break;
                    case "image":
                        addImageElement(contentObject);
                        break;
                    case "video":
                        addVideoElement(contentObject, mPageElementId);
                        break;
                    case "map":
                        addMapElement(contentObject);
                        break;
                    case "vertical_spacing":
                        addVerticalSpacingElement(contentObject);
                        break;
                    case "push_button":
                        addButtonElement(contentObject);
                        break;
                }
            }
        } catch (Exception e) {
            Log.ex(e);
        }
    }

    /**
     * Clears only the inner column; the ScrollView stays attached to the root view.
     */
    public void freeMemoryOfGenerator() {
        mContainer.removeAllViews();
    }

    private void addVerticalSpacingElement(JSONObject contentObject) {
        try {
            // The value is a dp count stored as a string; for example "20" at density 2.625 gives
            // 52.5, truncated to 52 px. A non-number throws and no spacer is added.
            int spacing = Integer.valueOf(contentObject.getString("vertical_spacing_value"));
            spacing = (int) (spacing * mDensity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spacing);
            View spacingView = new View(mActivity);
            spacingView.setLayoutParams(params);
            mContainer.addView(spacingView);
        } catch (Exception e) {
            Log.ex(e);
        }
    }

    /**
     * Body text uses the light font at the main size, and link taps are routed through
     * LinkToWebView.
     */
    private void addTextElement(JSONObject contentObject) {
        try {
            // The label "PageId n | ElementId m" is built from the fields set in generateContent
            // and goes to both prepareContent and the link handler.
            CharSequence content = Utils.prepareContent(contentObject.getString("text_content"), "PageId " + mPageId + " | ElementId " + mPageElementId);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            MeaLightTextView description = new MeaLightTextView(mActivity);
            description.setText(content);
            description.setTextColor(mColors.getFontColor());
            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.mainTextSize));
            description.setLinkTextColor(mColors.getCorporateLinkColor());
            description.setMovementMethod(new LinkToWebView(mFragmentManager, "CustomPage", "PageId " + mPageId + " | ElementId " + mPageElementId, "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));
            description.setLayoutParams(textParams);
            description.disableColorChange();
            mContainer.addView(description);
        } catch (Exception e) {
            Log.ex(e);
        }
    }

    private void addHeadlineElement(JSONObject contentObject) {
        try {
            // Headline text gets no page or element label and is bold at the details size; unlike
            // body text it keeps its color change enabled.
            CharSequence content = Utils.prepareContent(contentObject.getString("headline_content"));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            MeaLightTextView description = new MeaLightTextView(mActivity);
            description.setText(content);
            description.setTextColor(mColors.getFontColor());
            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
            description.setTypeface(TypeFaces.bold);
            description.setLinkTextColor(mColors.getCorporateLinkColor());
            description.setMovementMethod(new LinkToWebView(mFragmentManager, "CustomPage", "PageId " + mPageId + " | ElementId " + mPageElementId, "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));
            description.setLayoutParams(textParams);
            mContainer.addView(description);
        } catch (Exception e) {
            Log.ex(e);
        }
    }

    /**
     * Reads four required keys; a missing key throws before any view exists, so the button is
     * skipped.
     */
    private void addButtonElement(JSONObject contentObject) {
        try {
            String buttonTitle = contentObject.getString("button_title");
            String buttonLink = contentObject.getString("button_link");
            // getBoolean accepts real booleans or the strings "true" and "false"; any other value
            // throws.
            boolean buttonLinkExtern = contentObject.getBoolean("button_extern");
            boolean buttonOutline = contentObject.getBoolean("button_outline");

            // Lowercased copy used for the scheme and suffix checks in buttonClick, so "TEL:" or
            // ".PDF" also match; the original string keeps its case where it is passed on.
            String buttonLinkDupe  = buttonLink.toLowerCase();

            int height = (int) (mActivity.getResources().getDimension(R.dimen.buttonHeight));
            // At density 3 these become a 3 px border, a 21 px vertical margin and 15 px of text
            // side padding.
            int borderSize = (int) (mDensity * 1);
            int buttonMargin = (int) (mDensity * 7);
            int textMarginHorizontal = (int) (mDensity * 5);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, height);
            buttonParams.setMargins(0, buttonMargin, 0, buttonMargin);
            LinearLayout buttonContainer = new LinearLayout(mActivity);
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            buttonContainer.setLayoutParams(buttonParams);
            // The container's padding leaves a borderSize ring of its corporate-tinted background
            // visible around the inner text view.
            buttonContainer.setPadding(borderSize, borderSize, borderSize, borderSize);
            buttonContainer.setGravity(Gravity.CENTER);
            buttonContainer.setBackgroundResource(R.drawable.button_container_round_edges);
            buttonContainer.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            AccessibilityHelper.Companion.setViewButtonRole(buttonContainer);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT);

            // Outline style: the inner view is filled with the page background and shows
            // corporate-colored text, so only the ring shows the corporate color; the title is
            // shown as plain text.
            if(buttonOutline){
                MeaRegularTextView button = new MeaRegularTextView(mActivity);
                button.setGravity(Gravity.CENTER);
                button.setPadding(textMarginHorizontal, 0, textMarginHorizontal, 0);
                button.setText(buttonTitle);
                button.setTextColor(mColors.getCorporateBackgroundColor());
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setSingleLine(true);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
                button.setLayoutParams(textParams);
                button.setBackgroundResource(R.drawable.button_round_edges);
                button.getBackground().setColorFilter(mColors.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                button.disableColorChange();

                buttonContainer.setContentDescription(buttonTitle);
                buttonContainer.addView(button);
            } else {
                // Filled style: the inner view is tinted with the corporate color and shows
                // contrast-colored text; the title is parsed as HTML for both display and the
                // accessibility description.
                MeaLightTextView button = new MeaLightTextView(mActivity);
                button.setGravity(Gravity.CENTER);
                button.setPadding(textMarginHorizontal, 0, textMarginHorizontal, 0);
                button.setText(Html.fromHtml(buttonTitle));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.detailsDescriptionTextSize));
                button.setTextColor(mColors.getCorporateContrastColor());
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setSingleLine(true);
                button.setLayoutParams(textParams);
                button.setBackgroundResource(R.drawable.button_round_edges);
                button.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                button.disableColorChange();

                buttonContainer.setContentDescription(Html.fromHtml(buttonTitle));
                buttonContainer.addView(button);
            }

            // The link strings and flag are captured when the button is built, and the click
            // decides the action.
            buttonContainer.setOnClickListener(view -> {
                buttonClick(buttonLinkDupe, buttonLink, buttonLinkExtern);
            });

            mContainer.addView(buttonContainer);
        } catch (Exception e) {
            Log.ex(e);
        }
    }

    private void addImageElement(JSONObject contentObject) {
        try {
            String imageTitle = contentObject.getString("image_title");
            boolean isGallery = contentObject.getBoolean("image_gallery_mode");
            String imageSrc = contentObject.getString("image_src");

            final String pictureTitle = imageTitle;
            // Read even in gallery mode, so a missing image_link key skips the image there too.
            final String pictureLink = contentObject.getString("image_link");
            final StringBuilder sourceBuilder = new StringBuilder();
            // The URL is the base URL with image_src appended directly, with no separator inserted
            // between them.
            sourceBuilder.append(Endpoints.INSTANCE.getC_BASE_URL());
            sourceBuilder.append(imageSrc);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(mUsableWidth, ScrollView.LayoutParams.WRAP_CONTENT);

            ImageView image = new ImageView(mActivity);
            image.setLayoutParams(imageParams);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setAdjustViewBounds(true);

            if(pictureTitle != null && !pictureTitle.isEmpty()){
                image.setContentDescription(pictureTitle);
            } else {
                AccessibilityHelper.Companion.blockFocus(image);
            }

            // Gallery mode opens the full picture in PictureFragment and ignores image_link.
            if (isGallery) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureFragment pictureFragment = new PictureFragment(sourceBuilder.toString(), pictureTitle);
                        mFragmentManager
                                .beginTransaction()
                                .replace(R.id.mainView, pictureFragment)
                                .addToBackStack("PICTURE")
                                .commit();
                    }
                });
            } else {
                // A JSON null comes back from getString as the text "null", so such an image gets
                // no click action.
                if (!pictureLink.equals("null")) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (pictureLink.endsWith(".pdf")) {
                                mFragmentManager
                                        .beginTransaction()
                                        .replace(R.id.mainView, CachedPdfFragment.newInstance(-1L, pictureLink))
                                        .addToBackStack("DOCUMENT")
                                        .commit();
                            } else if (pictureLink.startsWith(mActivity.getString(R.string.custom_schema))) {
                                ViewController.getInstance().deepLinkNavigation(pictureLink);
                            } else if (pictureLink.contains("https://")) {
                                mFragmentManager
                                        .beginTransaction()
                                        .replace(R.id.mainView, new WebViewFragment(pictureLink, true))
                                        .addToBackStack("WEB_VIEW")
                                        .commit();
                            } else {
                                try {
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pictureLink)));
                                } catch (ActivityNotFoundException e) {
                                    Utils.showNoActivityFound();
                                }
                            }
                        }
                    });
                }
            }
            mContainer.addView(image);

            // Loaded after the view is added; the placeholder shows until the download completes,
            // and no transform or animation is applied, so sizing is left to the CENTER scale type
            // and adjusted bounds.
            Glide.with(mActivity)
                    .load(sourceBuilder.toString())
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.imageplaceholder)
                                    .dontTransform()
                                    .dontAnimate()
                    )
                    .into(image);

        } catch (Exception e) {
            Log.ex(e);
        }
    }

    /**
     * Parses the zoom and coordinates, then hands the view and fragment setup to mapNative.
     */
    private void addMapElement(final JSONObject contentObject) {
        try {
            float mapZoomFactor;

            // An empty zoom defaults to 17; otherwise a comma decimal is accepted, so "15,5"
            // becomes 15.5. A missing key or a non-number throws and no map is added.
            if (contentObject.getString("map_zoom_factor").isEmpty()) {
                mapZoomFactor = 17f;
            } else {
                mapZoomFactor = Float.valueOf(contentObject.getString("map_zoom_factor").replace(",", "."));
            }

            final String mapName = contentObject.getString("map_location_name");
            final float finalZoomFactor = mapZoomFactor;
            // Coordinates are parsed as float before being widened to double, so they carry only
            // float precision.
            final LatLng currentAddress = new LatLng(Float.valueOf(contentObject.getString("map_lat")), Float.valueOf(contentObject.getString("map_lon")));

            mapNative(mapName, finalZoomFactor, currentAddress);

        } catch (Exception e) {
            Log.ex(e);
        }
    }

    private void addVideoElement(JSONObject contentObject, String pageElementId) {
        try {
            String videoTitle = contentObject.getString("video_title");
            final String sourceMP4 = contentObject.getString("video_src_mp4");
            final String youtubeID = contentObject.getString("video_youtube_id");
            String posterImage = contentObject.getString("video_poster_image");
            final String elementId = pageElementId;

            final StringBuilder sourceBuilder = new StringBuilder();
            sourceBuilder.append(Endpoints.INSTANCE.getC_BASE_URL());
            sourceBuilder.append(posterImage);

            ImageView backgroundImage = new ImageView(mActivity);
            RelativeLayout relativeLayout = new RelativeLayout(mActivity);

            relativeLayout.setContentDescription(videoTitle);
            backgroundImage.setContentDescription(videoTitle);

            if(videoTitle != null && !videoTitle.isEmpty()){
                relativeLayout.setContentDescription(videoTitle);
                backgroundImage.setContentDescription(videoTitle);
            } else {
                AccessibilityHelper.Companion.blockFocus(backgroundImage);
                AccessibilityHelper.Companion.blockFocus(relativeLayout);
            }

            // With a poster, the image is fetched from the base URL plus the poster path and
            // fitted within a box mUsableWidth pixels on each side, with the play icon centered
            // over it.
            if (!posterImage.equals("null")) {
                backgroundImage.setLayoutParams(new LinearLayout.LayoutParams(mUsableWidth, mCorrespondingHeight));
                backgroundImage.setScaleType(ImageView.ScaleType.CENTER);

                Glide.with(mActivity)
                        .load(sourceBuilder.toString())
                        .apply(new RequestOptions()
                                .fitCenter()
                                .override(mUsableWidth, mUsableWidth)
                        )
                        .into(backgroundImage);

                ImageView playButton;
                playButton = new ImageView(mActivity);
                playButton.setLayoutParams(new LinearLayout.LayoutParams(mUsableWidth, mCorrespondingHeight));
                playButton.setScaleType(ImageView.ScaleType.CENTER);
                playButton.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, which switches the centering rule on.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                relativeLayout.addView(backgroundImage);
                relativeLayout.addView(playButton, params);

            } else {
                // Without a poster, a black 16:9 box shows the play icon itself, and a second
                // centered play icon is layered on top as in the poster case.
                backgroundImage.setLayoutParams(new LinearLayout.LayoutParams(mUsableWidth, mCorrespondingHeight));
                backgroundImage.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
                backgroundImage.setImageResource(R.drawable.play_button);
                backgroundImage.setScaleType(ImageView.ScaleType.CENTER);

                ImageView playButton;
                playButton = new ImageView(mActivity);
                playButton.setLayoutParams(new LinearLayout.LayoutParams(mUsableWidth, mCorrespondingHeight));
                playButton.setScaleType(ImageView.ScaleType.CENTER);
                playButton.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button));
                playButton.setScaleType(ImageView.ScaleType.CENTER);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                relativeLayout.addView(backgroundImage);
                relativeLayout.addView(playButton, params);
            }

            // Only the background image listens for taps; the stream URL is the base URL plus
            // video_src_mp4.
            if (!sourceMP4.equals("null")) {
                backgroundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String path = Endpoints.INSTANCE.getC_BASE_URL() + sourceMP4;
                        VideoPlayerFragment videoPlayback = VideoPlayerFragment.newInstanceForStream(Uri.parse(path), videoTitle);
                        mFragmentManager
                                .beginTransaction()
                                .replace(R.id.mainView, videoPlayback)
                                .addToBackStack("VIDEO")
                                .commit();
                        // Tracked after the transaction is committed, at most once per element id.
                        trackVideoElement(elementId);
                    }
                });
            }

            // A view holds a single click listener, so when both an MP4 source and a YouTube id
            // are present, this listener replaces the MP4 one.
            if (!youtubeID.equals("null")) {
                backgroundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The YouTube fragment gets the same 16:9 size used for the preview.
                        YoutubeWebFragment youtubeWebFragment = new YoutubeWebFragment(mUsableWidth, mCorrespondingHeight, youtubeID);
                        mFragmentManager
                                .beginTransaction()
                                .replace(R.id.mainView, youtubeWebFragment)
                                .addToBackStack("VIDEO")
                                .commit();
                        trackVideoElement(elementId);
                    }
                });
            }

            mContainer.addView(relativeLayout);
        } catch (Exception e) {
            Log.ex(e);
        }
    }

    private void mapNative(final String mapName, final float finalZoomFactor, final LatLng currentAddress) {

        // The preview is fixed to the 16:9 box, and the overlay and the fragment container share
        // these params.
        RelativeLayout.LayoutParams mapImageParams = new RelativeLayout.LayoutParams(mUsableWidth, mCorrespondingHeight);

        RelativeLayout linearLayout = new RelativeLayout(mActivity);
        linearLayout.setLayoutParams(mapImageParams);
        // Transparent overlay that receives taps; it is brought to the front once the map is ready
        // so it sits above the map view.
        linearLayout.setAlpha(0f);
        linearLayout.setOnClickListener(v -> {
            // The full map opens for the same position and name at zoom 13.
            MapFragment fragment = new MapFragment(currentAddress, mapName, 13f);
            mFragmentManager.beginTransaction().replace(R.id.mainView, fragment).addToBackStack(
                    "MAPS").commit();
        });

        // The map fragment needs a real view id to be placed into, so an id not found in the
        // column, the root or the activity is chosen.
        final int containerId = findUnusedMapContainerId();

        RelativeLayout containerLayout = new RelativeLayout( mActivity );
        containerLayout.setId( containerId );
        containerLayout.setLayoutParams( mapImageParams );
        containerLayout.setClickable( false );
        containerLayout.addView( linearLayout );

        mContainer.addView( containerLayout );

        final TouchableMapFragment mapFragment = new TouchableMapFragment( );

        // The Handler is bound to the calling thread's looper, so retries run on that thread.
        final Handler mapLoader = new Handler();
        // Retries every second while the container is attached, until it is visible, then attaches the map fragment
        final Runnable mapAttacher = new Runnable( ) {
            public void run() {
                // True only when the container and its ancestors are visible and the fragment is
                // not yet added, which keeps the fragment from being committed twice.
                final boolean isShown =
                        containerLayout.isShown( ) && !mapFragment.isAdded( );

                if (isShown) {
                    // The container id also serves as the fragment tag.
                    mFragmentManager.beginTransaction().replace(containerId,
                            mapFragment, String.valueOf(containerId)).commit();

                    // Once the map is ready, the marker, camera position and zoom are set, and
                    // gestures are disabled so the preview cannot be panned or zoomed.
                    mapFragment.getMapAsync(googleMap -> {
                        MarkerOptions options = new MarkerOptions().position(currentAddress).title(mapName);
                        googleMap.addMarker(options);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentAddress, finalZoomFactor));
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(finalZoomFactor));
                        googleMap.getUiSettings().setAllGesturesEnabled(false);
                        linearLayout.bringToFront();
                    });
                } else if (!mapFragment.isAdded( ) && containerLayout.isAttachedToWindow( )) {
                    // Not shown yet but still attached: try again in one second. If the container
                    // is detached, nothing is scheduled and the attach listener restarts the loop.
                    mapLoader.postDelayed(this, 1000);
                }
            }
        };
        containerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first prevents two pending attempts when an attach happens while one is
                // already queued.
                mapLoader.removeCallbacks(mapAttacher);
                mapLoader.post(mapAttacher);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mapLoader.removeCallbacks(mapAttacher);
            }
        });
        // The first attempt runs immediately; if the container is not attached yet, it schedules
        // nothing and the attach listener takes over.
        mapAttacher.run();
    }

    private int findUnusedMapContainerId() {
        // Starts from a resource id and increments it past ids found in the column, then in the
        // root view, then in the activity's views, in that order; for example, a second map on the
        // page gets the first map's id plus one.
        int id = R.id.generatedCustomPageMap;

        while( mContainer.findViewById( id ) != null ) { id++; }
        while( mRootView.findViewById( id ) != null ) { id++; }
        while( mActivity.findViewById( id ) != null ) { id++; }

        return id;
    }

    private void buttonClick(String buttonLinkDupe, String buttonLink, boolean buttonLinkExtern) {
        // Branches test the lowercased copy in order: tel:, a .pdf ending, mailto:, the custom
        // scheme, then any other non-empty link; an empty link does nothing.
        if (!buttonLinkDupe.equals("") && buttonLinkDupe.startsWith("tel:")) {
            Intent i = new Intent(Intent.ACTION_DIAL);
            // Phone and mail links are passed lowercased; the other branches keep the original
            // case.
            i.setData(Uri.parse(buttonLink.toLowerCase()));
            try {
                mActivity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                showNoActivityFound();
            }

        } else if (!buttonLinkDupe.equals("") && buttonLinkDupe.endsWith(".pdf")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Here a PDF link goes to an external viewer through ACTION_VIEW, whereas image links
            // open CachedPdfFragment.
            i.setData(Uri.parse(buttonLink));
            try {
                mActivity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                showNoActivityFound();
            }

        } else if (!buttonLinkDupe.equals("") && buttonLinkDupe.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse(buttonLink.toLowerCase()));
            try {
                mActivity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                showNoActivityFound();
            }

        } else if (!buttonLinkDupe.equals("") && buttonLinkDupe.startsWith(mActivity.getString(R.string.custom_schema))) {
            String[] parts = buttonLink.split("://");
            if (parts.length > 1) {
                ViewController.getInstance().deepLinkNavigation(parts[1]);
            }

        } else if (!buttonLinkDupe.equals("")) {
            if (buttonLink.contains("https://")) {
                if (!buttonLinkExtern) {
                    mFragmentManager
                            .beginTransaction()
                            .replace(R.id.mainView, new WebViewFragment(buttonLink, true))
                            .addToBackStack("WEB_VIEW")
                            .commit();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(buttonLink));
                    try {
                        mActivity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        showNoActivityFound();
                    }
                }
            } else {
                try {
                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buttonLink)));
                } catch (ActivityNotFoundException e) {
                    Utils.showNoActivityFound();
                }
            }
        }
    }

    /**
     * Shows the no-content advice dialog with a single OK button, built through the dialog helper.
     */
    private void showNoActivityFound() {
        MeaDialogHelper.get().setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        MeaDialogHelper.get().setMessage(L.get(LKey.ALERT_MSG_NO_CONTENT));
        MeaDialogHelper.get().setPositiveButton(L.get(LKey.GENERAL_BTN_OK));
        MeaDialogHelper.createDialog(null).show();
    }

    private void trackVideoElement(String pageElementId) {
        // A linear lookup in the list means the same element id is sent to MatomoTracker at most
        // once per generator, tagged with the page id.
        if (!trackedElementIds.contains(pageElementId)) {
            MatomoTracker.INSTANCE.trackVideoView(mPageId, pageElementId);
            trackedElementIds.add(pageElementId);
        }
    }

}
