/*
 * Shows one news item in full. The item comes from the constructor, from an id in a deep link
 * through initDeepLinkParams, or from the id that onSaveInstanceState saves and onActivityCreated
 * reloads from the database. onStart marks the item read and fills the image, title, timestamp,
 * author, text and source, hiding each view whose value is empty; with no item it calls
 * errorHandling. News notifications are blocked from onCreateView until onDestroyView, which also
 * turns the menu flag back on. Back navigation leads to the news list when this screen is not on
 * the back stack.
 */
package net.caldetra.mea.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.Date;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class NewsDetailsFragment extends MeaFragment {

    private static final String TAG = "NewsDetailsFragment";
    private News mNews;
    /**
     * Set in onCreateView from the controller's current activity; onStart hands this field to the
     * image loader.
     */
    private Activity mActivity;
    private View mLayout;
    /**
     * Static, so a name set on one instance is the title of every instance.
     */
    private static String mName;

    public NewsDetailsFragment() {
        super();
    }

    /**
     * The news is kept only in a field, not in the arguments. After the framework recreates the
     * fragment, mNews comes back only through the saved id in onActivityCreated.
     */
    public NewsDetailsFragment(News news) {
        super();
        this.mNews = news;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Turned off while this screen exists; onDestroyView sets it back to true.
        allowEnableMenu = false;
        mActivity = Controller.getInstance().getCurrentActivity();

        mLayout = inflater.inflate(R.layout.news_detail, container, false);
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        enableSaveScrollViewPosition((ScrollView)mLayout.findViewById(R.id.newsDetailScrollView));

        // Paired with the unblock in onDestroyView, so news notifications are held back only while
        // this view exists.
        NotificationController.getInstance().blockNotifications(NotificationConst.eNotificationType.NEWS);

        return mLayout;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // mark news as read
        if (mNews != null) {
            // Only unread items are written, so reopening an item that is already read does not
            // write to storage again.
            if (!mNews.getIsRead()) {
                UserDataHelper.markNewsAsRead(mNews);
            }
            setTitle(mNews.getTitle());
            enableBackButton();


            if (!Utils.hasContent(mNews.getPhotoPath())) {
                mLayout.findViewById(R.id.newsImgLayout).setVisibility(View.GONE);
            } else {
                // The image height is two thirds of the screen width, and the integer division
                // runs first: 1080 becomes 360 and then 720 pixels, while 1000 becomes 333 and
                // then 666.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppSettings.screenWidth / 3 * 2);
                ImageView image = (ImageView) mLayout.findViewById(R.id.newsImg);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(layoutParams);
                // The image loads asynchronously into the target, and the placeholder drawable
                // shows until it arrives.
                MeaGlide.with(mActivity).load(mNews.getPhotoPath())
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder_image)).into(new DrawableImageViewTarget(image));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full picture on top of this screen. An empty or absent photo
                        // title is passed as an empty string.
                        mViewController.changeFragment(new PictureFragment(mNews.getPhotoPath(), Utils.hasContent(mNews.getPhotoTitle()) ? mNews.getPhotoTitle() : ""), true, true);
                    }
                });

                if (!Utils.hasContent(mNews.getPhotoTitle())) {
                    mLayout.findViewById(R.id.newsImgTitle).setVisibility(View.GONE);
                } else {
                    MeaRegularTextView newstvDetailsImageTitle = (MeaRegularTextView) mLayout.findViewById(R.id.newsImgTitle);
                    newstvDetailsImageTitle.setText(mNews.getPhotoTitle());
                    newstvDetailsImageTitle.setTextColor(mColors.getFontColor());
                }
            }
            if (Utils.hasContent(mNews.getTitle())) {
                MeaRegularTextView newstvDetailsTitle = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsDetailsTitle);
                newstvDetailsTitle.setText(mNews.getTitle());
                newstvDetailsTitle.setTextColor(mColors.getFontColor());
                newstvDetailsTitle.setTypeface(TypeFaces.bold);
            } else {
                mLayout.findViewById(R.id.tvNewsDetailsTitle).setVisibility(View.GONE);
            }


            // The timestamp goes into new Date, which takes milliseconds since the epoch. A value
            // of 0 or below hides the timestamp row.
            if (mNews.getUnix_ts() > 0) {
                MeaRegularTextView newstvDetailsTimestamp = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsDetailsTimestamp);
                newstvDetailsTimestamp.setTextColor(mColors.getLighterFontColor());
                String dateString = Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(mNews.getUnix_ts()));
                dateString = Utils.changeTimeformatForToday(dateString, false);
                newstvDetailsTimestamp.setText(dateString);
            } else {
                mLayout.findViewById(R.id.tvNewsDetailsTimestamp).setVisibility(View.GONE);
            }


            if (Utils.hasContent(mNews.getAuthor())) {
                MeaRegularTextView tvNewsAuthor = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsAuthor);
                String newsAuthorDummy = L.get(LKey.NEWS_LBL_AUTHOR);
                tvNewsAuthor.setText(newsAuthorDummy + ": " + mNews.getAuthor());
                tvNewsAuthor.setTextColor(mColors.getLighterFontColor());
            } else {
                mLayout.findViewById(R.id.tvNewsAuthor).setVisibility(View.GONE);
            }

            if (Utils.hasContent(mNews.getText())) {
                MeaRegularTextView newstvDetailsText = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsDetailsText);
                newstvDetailsText.setLinkTextColor(mColors.getCorporateLinkColor());

                // The text is prepared together with the news id. The movement method below
                // receives "News: <id>" and the convention id so that links clicked in the text
                // carry where they came from.
                newstvDetailsText.setText(Utils.prepareContent(mNews.getText(), mNews.getId()));

                String originId = "News: " + mNews.getId();
                String cid = "ConventionId: " + mGlobalPreferences.getCurrentConventionString();
                newstvDetailsText.setMovementMethod(new LinkToWebView(getFragmentManager(), originId, cid));
                newstvDetailsText.setTextColor(mColors.getFontColor());
            } else {
                mLayout.findViewById(R.id.tvNewsDetailsText).setVisibility(View.GONE);
            }


            if (Utils.hasContent(mNews.getSource())) {
                // show UI Elements
                MeaRegularTextView newstvSourceLink = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsSource);
                MeaRegularTextView newstvDetailsSourceLabelText = (MeaRegularTextView) mLayout.findViewById(R.id.tvNewsSourceLabel);
                String dummy = L.get(LKey.NEWS_LBL_SOURCE);

                newstvDetailsSourceLabelText.setText(dummy + ": ");
                newstvDetailsSourceLabelText.setTextColor(mColors.getLighterFontColor());

                newstvSourceLink.setText(mNews.getSource());
                newstvSourceLink.setTextColor(mColors.getCorporateLinkColor());
                // disable color change function
                newstvSourceLink.disableColorChange();
                newstvSourceLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the source opens its address in a WebViewFragment on top of
                        // this screen.
                        mViewController.changeFragment(new WebViewFragment(mNews.getSource(), true), true, true);
                    }
                });
            } else {
                // hide UI Elements
                mLayout.findViewById(R.id.tvNewsSource).setVisibility(View.GONE);
                mLayout.findViewById(R.id.tvNewsSourceLabel).setVisibility(View.GONE);
            }
        } else {
            // This branch is reached when no item was passed in, saved or found. For example, a
            // deep link id with no stored row leaves mNews null, because the load then returns
            // null.
            errorHandling();
        }
    }



    @Override
    protected void handleBackButton() {
        // if news details is not in stack
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // When this screen was opened with an empty back stack, for example from a deep link,
            // back replaces it with the news list instead of using the default handling.
            mViewController.changeFragment(new NewsFragment(), false, false);
        } else {
            super.handleBackButton();
        }

    }

    @Override
    public boolean initDeepLinkParams(String uri) {
        // "news/42" splits into ["news", "42"] and loads id 42, while "news" alone gives length 1
        // and returns false. "news/abc" fails to parse and returns false. Any parsable id returns
        // true even if no row exists; onStart then finds mNews null.
        String[] split = uri.split("/");
        if (split.length > 1) {
            long newsID;
            try {
                newsID = Long.parseLong(split[1]);
            } catch (Exception e) {
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
                return false;
            }
            mNews = DatabaseController.getDaoSession().getNewsDao().load(newsID);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mNews != null) {
            // The key is written only when an item is present. Otherwise onActivityCreated reads
            // the getLong default of 0 and looks up id 0.
            outState.putLong("newsID", mNews.getId());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mNews = DatabaseController.getDaoSession().getNewsDao().load(savedInstanceState.getLong("newsID"));
        }
    }

    @Override
    public void onDestroyView() {
        // Unblocks before super so the block taken in onCreateView is released whenever the view
        // is torn down.
        NotificationController.getInstance().unblockNotifications(NotificationConst.eNotificationType.NEWS);
        allowEnableMenu = true;
        super.onDestroyView();
    }
}
