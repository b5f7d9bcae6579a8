/*
 * Shows a convention's Twitter hashtag feeds as a list with a footer, plus a bar of four tag
 * buttons that works as a radio group. onStart builds the list and the buttons, and asks
 * TwitterController for the current convention's responses. When a non-empty list arrives, the
 * first hashtag's messages fill the list and configureLayout labels or hides buttons to match the
 * number of hashtags. Tapping a tag sets mCurrentSelection, restyles the bar and its content
 * descriptions through radioButtonPress, and reloads the list through updateView. The footer
 * button opens a web search for the selected hashtag.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.TwitterController;
import net.caldetra.mea.model.refac.twitter.TwitterMessages;
import net.caldetra.mea.model.refac.twitter.TwitterResponse;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.TwitterFeedAdapter;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class TwitterFragment extends MeaFragment {
    private    View                     mLayout;
    /**
     * Hashtag entries in display order, one per visible tag button; empty until the fetch callback
     * replaces it with a non-empty response.
     */
    private       List<TwitterResponse> mTwitterResponse = new ArrayList<TwitterResponse>();
    private           LayoutInflater    mLayoutInflater;
    /**
     * Static, so a title set through setName on one instance is seen by every instance of this
     * fragment.
     */
    private static    String            mName;
    private           ListView          mListView;
    /**
     * Footer inflated with the list as parent but not attached; it is added to the list at most
     * once, guarded by getFooterViewsCount.
     */
    private           View              mTwitterFoot;
    private           MeaLightTextView  mButtonTwitterTag1;
    private           MeaLightTextView  mButtonTwitterTag2;
    private           MeaLightTextView  mButtonTwitterTag3;
    private           MeaLightTextView  mButtonTwitterTag4;
    /**
     * Index of the highlighted tag button, 0 to 3; 3 means the fourth button, which shows the last
     * hashtag, not necessarily the fourth.
     */
    private           int               mCurrentSelection;
    /**
     * Number of hashtags to lay out: onStart sets 3 and the fetch callback sets the response size.
     * configureLayout switches on it, and the fourth button loads index mHashtagCounter - 1.
     */
    private int mHashtagCounter;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mLayout = inflater.inflate(R.layout.twitter, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());


        return mLayout;
    }

    @Override
    public void onStart() {
        enableMenuButton();
        // The stored name is the title until the callback replaces it with the first hashtag.
        setTitle(mName);


        // Each start begins on the first tag.
        mCurrentSelection = 0;

        mListView = (ListView) mLayout.findViewById(R.id.twitterFeeds);
        //Add Footer
        mTwitterFoot = mLayoutInflater.inflate(R.layout.twitter_footer, mListView, false);

        // Requests feeds for the current convention. The success callback acts only on a non-empty
        // list, and the error callback does nothing, so on failure the view keeps the setup done
        // below.
        TwitterController.INSTANCE.fetchTwitter(
                mGlobalPreferences.getCurrentConventionString(),
                twitterResponse -> {
                    if(!twitterResponse.isEmpty()) {
                        mTwitterResponse = twitterResponse;

                        // The first hashtag becomes the title and its feed is shown first,
                        // matching the selection reset to 0.
                        setTitle(mTwitterResponse.get(0).getHashtag());
                        mHashtagCounter = mTwitterResponse.size();
                        mCurrentSelection = 0;
                        // The adapter takes the messages as an array sized exactly to the message
                        // list.
                        TwitterFeedAdapter twitterAdapter = new TwitterFeedAdapter(mActivity,
                                mTwitterResponse.get(0).getMessages().toArray(new TwitterMessages[mTwitterResponse.get(0).getMessages().size()]));
                        // The footer is added before setAdapter; older Android releases only
                        // accept footers added before an adapter is set.
                        if (mListView.getFooterViewsCount() == 0)
                            mListView.addFooterView(mTwitterFoot);
                        mListView.setAdapter(twitterAdapter);
                        // The homepage button is looked up through the list, after the footer has
                        // been attached to it.
                        MeaButton mButtonTwitterHomepage = (MeaButton) mListView.findViewById(R.id.twiterHomepage);

                        mButtonTwitterHomepage.setText(L.get(LKey.TWITTER_BTN_OPEN_TWITTER));
                        mButtonTwitterHomepage.setOnClickListener(v -> {
                            openTwitterWebView();
                        });

                        // configureLayout reads the tag-button fields, which are assigned further
                        // down in onStart.
                        configureLayout();
                    }
                    return null;
                },
                error -> null
        );


        // The tag bar stays hidden unless configureLayout shows it for two or more hashtags.
        mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.GONE);
        mLayout.findViewById(R.id.twitterSortLayout).setBackgroundColor(mColors.getCorporateBackgroundColor());
        ((LinearLayout) mLayout.findViewById(R.id.twitterTagRadioGroup)).getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

        // Default count until a response sets the real size.
        mHashtagCounter = 3;

        mButtonTwitterTag1 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag1);
        mButtonTwitterTag1.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag1.setSingleLine(true);
        mButtonTwitterTag1.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // Each tag stores its index, restyles the bar, then
                                                      // loads that hashtag's feed.
                                                      mCurrentSelection = 0;
                                                      radioButtonPress();
                                                      updateView(0);
                                                  }
                                              }
        );
        mButtonTwitterTag2 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag2);
        mButtonTwitterTag2.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag2.setSingleLine(true);
        mButtonTwitterTag2.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      mCurrentSelection = 1;
                                                      radioButtonPress();
                                                      updateView(1);
                                                  }
                                              }
        );
        mButtonTwitterTag3 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag3);
        mButtonTwitterTag3.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag3.setSingleLine(true);
        mButtonTwitterTag3.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      mCurrentSelection = 2;
                                                      radioButtonPress();
                                                      updateView(2);
                                                  }
                                              }
        );
        mButtonTwitterTag4 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag4);
        mButtonTwitterTag4.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag4.setSingleLine(true);
        mButtonTwitterTag4.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      mCurrentSelection = 3;
                                                      radioButtonPress();
                                                      // The fourth button always shows the last hashtag,
                                                      // so it loads index mHashtagCounter - 1. For
                                                      // example, with 2 hashtags it loads index 1, and
                                                      // with 4 it loads index 3.
                                                      updateView(mHashtagCounter -1);

                                                  }
                                              }
        );

        // Accessibility services announce these text views as buttons.
        AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag1);
        AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag2);
        AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag3);
        AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag4);

        // Styles the bar for selection 0 before any response has arrived.
        radioButtonPress();

        super.onStart();
    }

    /**
     * Returns the static title shared by all instances.
     */
    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void openTwitterWebView(){
        // Selection 3 is the fourth button, which holds the last hashtag, so it becomes the last
        // index. With 3 hashtags, 3 becomes 2. The field keeps the mapped value afterwards.
        if(mCurrentSelection == 3) {
            mCurrentSelection = mTwitterResponse.size() - 1;
        }
        // Every '#' is stripped and %23, the URL-encoded '#', is put in front. A hashtag of
        // "#expo" therefore gives q=%23expo.
        String url = "https://twitter.com/search?q=%23" + mTwitterResponse.get(mCurrentSelection).getHashtag().replace("#","");

        // The web view replaces the main content and goes on the back stack, so Back returns to
        // this fragment.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        WebViewFragment webViewFragment = new WebViewFragment(url, true);
            fragmentTransaction.replace(R.id.mainView, webViewFragment).addToBackStack("WEB_VIEW");
        ViewController.getInstance().performFragmentTransaction(fragmentTransaction);
    }

    /**
     * Shows the title and messages of hashtag selectedTab. selectedTab must index
     * mTwitterResponse, so a call before a response is loaded throws IndexOutOfBoundsException.
     */
    public void updateView(int selectedTab) {

        setTitle(mTwitterResponse.get(selectedTab).getHashtag());
        TwitterFeedAdapter twitterAdapter = new TwitterFeedAdapter(mActivity, mTwitterResponse.get(selectedTab).getMessages().toArray(new TwitterMessages[mTwitterResponse.get(selectedTab).getMessages().size()]));
        // Same once-only footer guard as in the fetch callback.
        if (mListView.getFooterViewsCount() == 0)
            mListView.addFooterView(mTwitterFoot);
        mListView.setAdapter(twitterAdapter);
    }

    /**
     * Matches the tag bar to the hashtag count, keeping the first and fourth buttons as the bar's
     * left and right ends.
     */
    private void configureLayout() {
        // A count outside 1 to 4 matches no case, leaving the buttons unchanged apart from tag 1's
        // description after the switch.
        switch (mHashtagCounter) {
            case 1:
                // With one hashtag there is nothing to switch between, so the bar is hidden and
                // only the first label is set.
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.GONE);
                mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
                break;
            case 2:
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
                // With two hashtags the middle buttons are hidden and the second hashtag goes on
                // the fourth button.
                mButtonTwitterTag2.setVisibility(View.GONE);
                mButtonTwitterTag3.setVisibility(View.GONE);
                mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
                mButtonTwitterTag4.setText(mTwitterResponse.get(1).getHashtag());
                mButtonTwitterTag4.setContentDescription(mTwitterResponse.get(1).getHashtag());
                break;
            case 3:
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
                // With three hashtags only the third button is hidden, and the third hashtag goes
                // on the fourth button.
                mButtonTwitterTag3.setVisibility(View.GONE);
                mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
                mButtonTwitterTag2.setText(mTwitterResponse.get(1).getHashtag());
                mButtonTwitterTag2.setContentDescription(mTwitterResponse.get(1).getHashtag());
                mButtonTwitterTag4.setText(mTwitterResponse.get(2).getHashtag());
                mButtonTwitterTag4.setContentDescription(mTwitterResponse.get(2).getHashtag());
                break;
            case 4:
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
                mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
                mButtonTwitterTag2.setText(mTwitterResponse.get(1).getHashtag());
                mButtonTwitterTag2.setContentDescription(mTwitterResponse.get(1).getHashtag());
                mButtonTwitterTag3.setText(mTwitterResponse.get(2).getHashtag());
                mButtonTwitterTag3.setContentDescription(mTwitterResponse.get(2).getHashtag());
                mButtonTwitterTag4.setText(mTwitterResponse.get(3).getHashtag());
                mButtonTwitterTag4.setContentDescription(mTwitterResponse.get(3).getHashtag());
                break;
        }
        // Tag 1 is described as selected, matching the selection reset to 0 in the callback. Index
        // 0 exists because the callback only calls this for a non-empty list.
        mButtonTwitterTag1.setContentDescription(L.str(R.string.tb_state_selected, mTwitterResponse.get(0).getHashtag()));
    }

    /**
     * The selected button gets inverted colours: text in the corporate background colour on a
     * contrast-coloured background, while the others get the reverse. Tags 1 and 4 use left and
     * right drawables tinted with SRC_ATOP; tags 2 and 3 only get a plain background colour. A
     * selection outside 0 to 3 restyles nothing but still refreshes the descriptions.
     */
    private void radioButtonPress() {

        if(mCurrentSelection == 0) {
            mButtonTwitterTag1.setTextColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
            mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

            mButtonTwitterTag2.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag3.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateBackgroundColor());

            mButtonTwitterTag4.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
            mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        } else if(mCurrentSelection == 1) {
            mButtonTwitterTag1.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            mButtonTwitterTag2.setTextColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag3.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag4.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
            mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        } else if(mCurrentSelection == 2) {
            mButtonTwitterTag1.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            mButtonTwitterTag2.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag3.setTextColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag4.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
            mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        } else if(mCurrentSelection == 3) {
            mButtonTwitterTag1.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            mButtonTwitterTag2.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag3.setTextColor(mColors.getCorporateContrastColor());
            mButtonTwitterTag4.setTextColor(mColors.getCorporateBackgroundColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
            mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

        }

        // Descriptions are rebuilt from the buttons' current texts, so they follow whatever labels
        // configureLayout last set.
        setCDForSelection(mCurrentSelection);

    }

    /**
     * Computes all four descriptions, then applies them, replacing any set earlier by
     * configureLayout.
     */
    private void setCDForSelection(int selection) {

        String cd1 = getCD(mButtonTwitterTag1, selection, 0);
        String cd2 = getCD(mButtonTwitterTag2, selection, 1);
        String cd3 = getCD(mButtonTwitterTag3, selection, 2);
        String cd4 = getCD(mButtonTwitterTag4, selection, 3);

        mButtonTwitterTag1.setContentDescription(cd1);
        mButtonTwitterTag2.setContentDescription(cd2);
        mButtonTwitterTag3.setContentDescription(cd3);
        mButtonTwitterTag4.setContentDescription(cd4);

    }

    /**
     * comparison is the button's own index from 0 to 3. With selection 2 and comparison 2, the
     * text is wrapped in tb_state_selected; otherwise the plain text is returned.
     */
    private String getCD(TextView textView, int selection, int comparison) {

        if (selection == comparison) {
            return L.str(R.string.tb_state_selected, textView.getText().toString());
        } else {
            return textView.getText().toString();
        }

    }

}
