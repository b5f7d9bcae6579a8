/*
 * Builds the title bar's "more" dropdown for a MeaFragment. The fragment's right multi-purpose
 * button toggles a menu layout that slides down from above, and a separate clickToHideMoreButton
 * view closes it on a tap. Each menu entry opens an imprint page, settings or the help desk.
 * generateDropdown serves the normal screens, and generateDropdownOnboarding builds a reduced menu
 * with a realization entry and no terms, cookie, settings or license entries. Both methods compute
 * the slide distance from which legal texts exist and create two 300 ms TranslateAnimations per
 * call. In both, only the slide-out's end listener sets the menu and the hide view to GONE.
 */
package net.caldetra.mea.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.schaeffler.R;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.SettingsFragment;
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment;

/**
 * Holds only static methods and no fields; all state lives in the passed views and in the
 * animations and listeners each call creates.
 */
public class TitlebarMoreButtonHelper {


    /**
     * Wires every menu entry in the given layout and installs the more button on the fragment. The
     * layout must contain moreLayout, clickToHideMoreButton and each item view, because the
     * findViewById results are cast and used without null checks. Calling it again replaces the
     * listeners with new ones bound to freshly computed animations.
     */
    public static void generateDropdown(final View layout, final MeaFragment fragment) {
        // offset is the slide distance as a fraction of the parent's height: 0.5 with every entry
        // present, minus 0.1 for each legal text that is empty after Utils.prepareContent.
        // Example: with terms empty and cookie present, 0.5 - 0.1 gives 0.4, so the menu slides in
        // from -0.4 of the parent's height to 0.
        float offset = 0.5f;
        float extraOffsetParts = 0.1f;
        // Both texts are checked once here, and the same emptiness decides the offset and whether
        // the terms and cookie entries are hidden further down, so the two stay in step within one
        // call.
        String termsCheckString = Utils.prepareContent(GlobalPreferences.getInstance().getTerms()).toString();
        String cookieCheckString = Utils.prepareContent(GlobalPreferences.getInstance().getCookie()).toString();

        // each hidden menu entry shortens the slide distance
        if (termsCheckString.isEmpty()) {
            offset -= extraOffsetParts;
        }

        if (cookieCheckString.isEmpty()) {
            offset -= extraOffsetParts;
        }


        // animTopIn and animTopOut mirror each other: in runs from -offset to 0, out from 0 to
        // -offset. Both use RELATIVE_TO_PARENT, so the distance scales with the parent's height
        // rather than a pixel count.
        float toYValue = -offset;
        final Animation animTopIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -offset, Animation.RELATIVE_TO_PARENT, 0.0f);
        animTopIn.setDuration(300);
        final Animation animTopOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, toYValue);
        animTopOut.setDuration(300);

        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits until the slide-out has finished, so the menu stays drawn while it
                // moves. The hide view goes GONE with it, so it stops taking clicks once the menu
                // is closed.
                layout.findViewById(R.id.moreLayout).setVisibility(View.GONE);
                layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The button toggles on the menu's visibility, where GONE means closed. A closed menu is
        // shown together with the hide view and slid in. In any other state, including a slide-out
        // still running, the slide-out is started. clearAnimation first drops any running slide,
        // so the new one begins from its own start position.
        fragment.enableRightMultiPurposeButton(net.caldetra.mea.R.drawable.ic_more_vert_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.GONE) {
                    llMoreLayout.setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.VISIBLE);
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopIn);
                } else {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });

        // Tapping the hide view only ever closes the menu, and it ignores the tap when the menu is
        // not VISIBLE.
        layout.findViewById(R.id.clickToHideMoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.VISIBLE) {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });

        MeaRegularTextView item = (MeaRegularTextView) layout.findViewById(R.id.imprintItem);
        item.setText(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT));
        item.disableColorChange();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The imprint page gets true when a current convention string is set and false
                // when it is empty; the onboarding variant always passes false.
                boolean currentConventionIsEmpty = GlobalPreferences.getInstance().getCurrentConventionString().isEmpty();
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(!currentConventionIsEmpty), true, true, false);
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.VISIBLE) {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });

        item = (MeaRegularTextView) layout.findViewById(R.id.privacyItem);
        item.setText(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY));
        item.disableColorChange();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries pass an index to ImprintFragment.newInstance: 1 for the policy entry
                // here, 2 for terms, 3 for cookies and 4 for realization in the onboarding menu.
                // Each entry then starts the slide-out if the menu is still visible.
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(1), true, true, false);
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.VISIBLE) {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });

        item = (MeaRegularTextView) layout.findViewById(R.id.termsItem);
        // An empty terms text hides the entry and leaves it without text or listener, matching the
        // 0.1 taken off the offset above; the cookie entry below follows the same rule.
        if (termsCheckString.isEmpty()) {
            item.setVisibility(View.GONE);
        } else {
            item.setText(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_TERMS));
            item.disableColorChange();
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewController.getInstance().changeFragment(ImprintFragment.newInstance(2), true, true, false);
                    LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                    if (llMoreLayout.getVisibility() == View.VISIBLE) {
                        llMoreLayout.clearAnimation();
                        llMoreLayout.startAnimation(animTopOut);
                    }
                }
            });
        }

        item = (MeaRegularTextView) layout.findViewById(R.id.cookieItem);
        if (cookieCheckString.isEmpty()) {
            item.setVisibility(View.GONE);
        } else {
            item.setText(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES));
            item.disableColorChange();
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewController.getInstance().changeFragment(ImprintFragment.newInstance(3), true, true, false);
                    LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                    if (llMoreLayout.getVisibility() == View.VISIBLE) {
                        llMoreLayout.clearAnimation();
                        llMoreLayout.startAnimation(animTopOut);
                    }
                }
            });
        }

        item = (MeaRegularTextView) layout.findViewById(R.id.settingsItem);
        item.setText(L.get(LKey.SETTINGS_NAV_ITEM_TITLE));
        item.disableColorChange();

        // Created once per generateDropdown call and reused by every settings click. When the
        // modal closes, it removes itself from ViewController before acting. It then re-runs the
        // fragment's onStart only when GlobalPreferences reports a language change.
        final ModalListener modalListener = new ModalListener() {
            @Override
            public void onModalIsClosed() {
                ViewController.getInstance().removeModalListener(this);

                String lastLang = "";
                if (GlobalPreferences.getInstance().hasLanguageChanged(lastLang)) {
                    fragment.onStart();
                }
            }

            @Override
            public void onModalIsReady() {
            }
        };

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modal listener is registered only when no current convention is set; with a
                // convention, settings opens without it. Settings is opened through addFragment,
                // while the imprint entries use changeFragment.
                if (GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                    ViewController.getInstance().addModalListener(modalListener);
                }

                ViewController.getInstance().addFragment(new SettingsFragment(), true, true, true);
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.VISIBLE) {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });


        MeaRegularTextView help = (MeaRegularTextView) layout.findViewById(net.caldetra.mea.R.id.helpItem);
        help.setText(L.get(LKey.GENERAL_LBL_HELP));
        help.disableColorChange();
        // The help entry opens a fixed URL through the String overload of changeFragment. Unlike
        // the other entries, it does not start the slide-out.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String helpDeskURL = "https://helpdesk.example";
                ViewController.getInstance().changeFragment(helpDeskURL, true, false, false);
            }
        });
    }

    /**
     * Onboarding variant of generateDropdown, with the same toggle, hide view and slide
     * animations. It dereferences fragment.getView() directly, so it must run after the fragment's
     * view exists.
     */
    public static void generateDropdownOnboarding(final View layout, final MeaFragment fragment) {
        float offset = 0.5f;
        float extraOffsetParts = 0.1f;
        String termsCheckString = Utils.prepareContent(GlobalPreferences.getInstance().getTerms()).toString();
        String cookieCheckString = Utils.prepareContent(GlobalPreferences.getInstance().getCookie()).toString();

        // each hidden menu entry shortens the slide distance
        if (termsCheckString.isEmpty()) {
            offset -= extraOffsetParts;
        }

        if (cookieCheckString.isEmpty()) {
            offset -= extraOffsetParts;
        }


        float toYValue = -offset;
        final Animation animTopIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -offset, Animation.RELATIVE_TO_PARENT, 0.0f);
        animTopIn.setDuration(300);
        final Animation animTopOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, toYValue);
        animTopOut.setDuration(300);

        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.findViewById(R.id.moreLayout).setVisibility(View.GONE);
                layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Gives the more icon a localized content description, looked up by id in the fragment's
        // view, before the button is enabled.
        fragment.getView().findViewById(net.caldetra.mea.R.id.rightMultiPurposeIcon).setContentDescription(L.get(LKey.GENERAL_BTN_MORE));
        fragment.enableRightMultiPurposeButton(net.caldetra.mea.R.drawable.ic_more_vert_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.GONE) {
                    llMoreLayout.setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.VISIBLE);
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopIn);
                } else {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });

        layout.findViewById(R.id.clickToHideMoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.VISIBLE) {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });

        MeaRegularTextView item = (MeaRegularTextView) layout.findViewById(R.id.imprintItem);
        item.setText(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT));
        item.disableColorChange();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes false here, whatever the convention string holds.
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(false), true, true, false);
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.VISIBLE) {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }
            }
        });

        item = (MeaRegularTextView) layout.findViewById(R.id.privacyItem);
        item.setText(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY));
        item.disableColorChange();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(1), true, true, false);
                LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (llMoreLayout.getVisibility() == View.VISIBLE) {
                    llMoreLayout.clearAnimation();
                    llMoreLayout.startAnimation(animTopOut);
                }

            }
        });

        item = (MeaRegularTextView) layout.findViewById(net.caldetra.mea.R.id.realizationItem);
        // The realization entry shows only when the branding flag is true; otherwise it is hidden
        // and gets no text or listener.
        if (GlobalPreferences.getInstance().getBrandingShowRealization()){
            item.setText(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_REALIZATION));
            item.disableColorChange();
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewController.getInstance().changeFragment(ImprintFragment.newInstance(4), true, true, false);
                    LinearLayout llMoreLayout = (LinearLayout) layout.findViewById(R.id.moreLayout);
                    if (llMoreLayout.getVisibility() == View.VISIBLE) {
                        llMoreLayout.clearAnimation();
                        llMoreLayout.startAnimation(animTopOut);
                    }
                }
            });
        } else {
            item.setVisibility(View.GONE);
        }

        // In onboarding, these four entries are hidden unconditionally, whatever the terms and
        // cookie texts hold; the license entry is hidden only here.
        layout.findViewById(R.id.termsItem).setVisibility(View.GONE);

        layout.findViewById(R.id.cookieItem).setVisibility(View.GONE);

        layout.findViewById(R.id.settingsItem).setVisibility(View.GONE);

        layout.findViewById(R.id.licenseItem).setVisibility(View.GONE);


        MeaRegularTextView help = (MeaRegularTextView) layout.findViewById(net.caldetra.mea.R.id.helpItem);
        help.setText(L.get(LKey.GENERAL_LBL_HELP));
        help.disableColorChange();
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String helpDeskURL = "https://help.example";
                ViewController.getInstance().changeFragment(helpDeskURL, true, false, false);
            }
        });
    }
}
