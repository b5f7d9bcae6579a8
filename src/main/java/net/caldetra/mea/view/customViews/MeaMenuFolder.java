/*
 * At construction it loads the folder's menu row by id and styles that row. The sub menu is built
 * lazily, the first time showSubMenu runs, from the entries the menu query returns for the current
 * convention. Opening and closing animate the sub menu container's height over ANIMATION_MS and
 * swap the row background between the closed and drop-down colours. mShowsSubmenu flips at once,
 * before the animation ends. counterUpdate walks the built rows and reads each row's key from its
 * tag to choose which count to show.
 */
package net.caldetra.mea.view.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.database.customQueries.MyPlanerQueries;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.database.customQueries.NoteQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.interfaces.menu.MenuScrollAniNotifier;
import net.caldetra.mea.interfaces.menu.SubMenuListener;
import net.caldetra.mea.interfaces.menu.SubMenuStatusListener;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;

/**
 * A folder entry of the main menu: its row shows the folder's icon and label, and below it a sub
 * menu with the entries whose parent is the folder. The sub menu is built on first opening; its
 * entries get their click handlers from the SubMenuListener by type, as top-level entries do, and
 * carry the tag ["child", key]. The subclass inflates the folder's layout (menu_item_group: the
 * row's menuItemImage and menuItemText, and the LinearLayout subMenuContainer).
 */
public abstract class MeaMenuFolder extends CustomComponent {

    private static final String TAG = "MeaMenuFolder";
    private static final int ANIMATION_MS = 300;

    /**
     * Id of the folder's MenuItems row. It is also the parent id used to query the folder's sub
     * menu entries.
     */
    private long mDataId;
    private SubMenuListener mSubMenuListener;
    private MenuItems mFolderEntry;
    private LinearLayout mSubMenu;
    private boolean mShowsSubmenu = false;
    /**
     * Set at the start of buildSubMenu, so the sub menu is built at most once per folder, even
     * when that build added no rows.
     */
    private boolean mSubMenuBuilt = false;
    private final MeaColor mColors = MeaColor.getInstance();

    /**
     * setupFolder looks up the layout's views, so the layout must already be inflated when it
     * runs. Otherwise findViewById returns null and mSubMenu.setOrientation throws.
     */
    public MeaMenuFolder(Context context, long menuItemId, SubMenuListener subMenuListener) {
        super(context);
        mDataId = menuItemId;
        mSubMenuListener = subMenuListener;
        setupFolder();
    }

    @Override
    public abstract void inflateLayout(Context context);

    public long getDataId() {
        return mDataId;
    }

    public int getSort() {
        // A folder whose row was not found sorts as 0.
        return mFolderEntry != null ? mFolderEntry.getSort() : 0;
    }

    public boolean showsSubmenu() {
        return mShowsSubmenu;
    }

    /**
     * Height of the open sub menu in pixels, 0 while it is closed.
     */
    public int getSubHeight() {
        // Reads the laid-out height, so while the open animation runs this is the height reached
        // so far.
        return mSubMenu != null && mShowsSubmenu ? mSubMenu.getHeight() : 0;
    }

    private void setupFolder() {
        // greenDAO's load returns null when no row has this id. The lines below handle that by
        // leaving the label unset and hiding the icon.
        mFolderEntry = DatabaseController.getDaoSession().getMenuItemsDao().load(mDataId);
        mSubMenu = findViewById(R.id.subMenuContainer);
        mSubMenu.setOrientation(LinearLayout.VERTICAL);
        mSubMenu.setVisibility(View.GONE);
        mSubMenu.setBackgroundColor(mColors.getMenuDropDownBgColor());
        // Closed-state colour. showSubMenu and closeSubMenu switch the row between this colour and
        // the drop-down colour.
        setBackgroundColor(mColors.getMenuBackgroundColor());

        TextView label = findViewById(R.id.menuItemText);
        TextView icon = findViewById(R.id.menuItemImage);
        label.setTextColor(mColors.getMenuTextColor());
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        if (mFolderEntry != null) {
            label.setText(mFolderEntry.getLabel());
            setContentDescription(mFolderEntry.getLabel());
        }
        setIcon(icon, mFolderEntry != null ? mFolderEntry.getIcon() : null, mColors.getMenuTextColor());
        AccessibilityHelper.Companion.setViewButtonRole(this);
    }

    /**
     * The icon is a hexadecimal code point of the icon font, e.g. "f015"; none hides it.
     */
    private void setIcon(TextView icon, String code, int color) {
        if (icon == null) {
            return;
        }
        // The literal strings "null" and "undefined" count as no icon, the same as null or blank.
        if (code == null || code.trim().isEmpty() || code.equals("null") || code.equals("undefined")) {
            icon.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            // The trimmed code is read as base 16 and shown as that single character: "f015" gives
            // 0xF015. Text that is not hex, such as "home", throws and hides the icon instead.
            icon.setText(String.valueOf((char) Integer.parseInt(code.trim(), 16)));
            icon.setTextColor(color);
            // The glyph gets no accessibility focus; the row's content description carries the
            // label.
            AccessibilityHelper.Companion.blockFocus(icon);
        } catch (NumberFormatException e) {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    private void buildSubMenu() {
        // Set before the convention check, so with no current convention the sub menu stays empty
        // and is not rebuilt on later openings.
        mSubMenuBuilt = true;
        mSubMenu.removeAllViews();
        Long conventionId = GlobalPreferences.getInstance().getCurrentConventionLong();
        if (conventionId == null) {
            return;
        }
        // Entries whose parent is this folder, for the current convention, added in the order the
        // query returns them.
        List<MenuItems> entries = MenuQueries.getInstance().getMenu(conventionId, mDataId);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (MenuItems entry : entries) {
            // A failing entry is logged and skipped before addView, and the remaining entries are
            // still added. One example is a null type, which makes the switch in setClickListener
            // throw.
            try {
                // Inflated against mSubMenu to get matching layout params, but not attached.
                // addView below attaches it once it is fully set up.
                RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.menu_item, mSubMenu, false);
                // counterUpdate reads the key back from index 1 of this tag.
                ArrayList<String> tag = new ArrayList<>();
                tag.add("child");
                tag.add(entry.getKey());
                item.setTag(tag);
                item.setBackgroundColor(mColors.getMenuDropDownBgColor());
                item.setContentDescription(entry.getLabel());
                AccessibilityHelper.Companion.setViewButtonRole(item);

                TextView text = item.findViewById(R.id.menuItemText);
                text.setText(entry.getLabel());
                text.setTextColor(mColors.getMenuDropDownTextColor());
                text.setSingleLine(true);
                text.setEllipsize(TextUtils.TruncateAt.END);
                setIcon((TextView) item.findViewById(R.id.menuItemImage), entry.getIcon(), mColors.getMenuDropDownTextColor());

                setClickListener(item, entry);
                mSubMenu.addView(item);
            } catch (Exception e) {
                Log.e(TAG, "error while adding sub menu entry");
                Log.ex(e);
            }
        }
        // Badges are filled as soon as the rows exist, because counterUpdate only sees rows that
        // have been built.
        counterUpdate();
    }

    /**
     * Same types and data as the top-level entries of the main menu.
     */
    private void setClickListener(View item, MenuItems entry) {
        if (mSubMenuListener == null) {
            return;
        }
        String type = entry.getType();
        String key = entry.getKey();
        String text = entry.getLabel();
        switch (type) {
            case "page":
                mSubMenuListener.setClickListenerForGenericPage(item, key);
                break;
            case "agenda":
            case "exhibitors":
            case "person_list":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, text, entry.getJson());
                break;
            case "documents":
                // "documents" passes the entry's display value, where the other static pages pass
                // json, related ids or null.
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, text, entry.getDisplay());
                break;
            case "link":
                // Only the exact string "yes" turns the session on; null or any other value gives
                // false.
                boolean sessionEnabled = entry.getSession() != null && entry.getSession().equals("yes");
                mSubMenuListener.setClickListenerForLink(item, entry.getUrl(), entry.getExtern(), sessionEnabled, false);
                break;
            case "wall_of_idea":
            case "voting":
            case "matchmaking-list":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, text, entry.getRelatedId());
                break;
            case "poi":
            case "gallery":
            case "convention-list":
            case "quiz":
            case "sponsors":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, text, entry.getMultipleRelatedIds());
                break;
            case "feature":
            case "settings":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, text, null);
                break;
            // Unknown types get no listener here, so such a row is shown with no click handler
            // from this method.
            default:
                break;
        }
    }

    /**
     * Opens the sub menu, tells the status listener and asks the menu to scroll to this folder.
     */
    public void showSubMenu(MenuScrollAniNotifier scrollAniNotifier, SubMenuStatusListener statusListener) {
        // Built lazily, on the first opening only.
        if (!mSubMenuBuilt) {
            buildSubMenu();
        }
        mShowsSubmenu = true;
        mSubMenu.setVisibility(View.VISIBLE);
        // Measures at the folder's laid-out width when it has one; before layout (width 0) the
        // width is left unspecified. The unspecified height makes the measured height the full
        // natural height of all rows.
        int width = View.MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        mSubMenu.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Grows from 0 to that natural height. The last frame switches to WRAP_CONTENT, so later
        // changes to the rows still resize the container.
        animateHeight(0, mSubMenu.getMeasuredHeight(), false);
        setBackgroundColor(mColors.getMenuDropDownBgColor());
        if (statusListener != null) {
            statusListener.isOpen(this);
        }
        if (scrollAniNotifier != null) {
            // The scroll uses the same duration as the growth animation.
            scrollAniNotifier.scrollTo(ANIMATION_MS, this);
        }
    }

    /**
     * Closes the sub menu and tells the status listener, if one is given.
     */
    public void closeSubMenu(SubMenuStatusListener statusListener) {
        // Cleared at once, so getSubHeight already returns 0 while the close animation is still
        // running.
        mShowsSubmenu = false;
        // Shrinks from the current laid-out height and hides the container on the last frame.
        animateHeight(mSubMenu.getHeight(), 0, true);
        setBackgroundColor(mColors.getMenuBackgroundColor());
        if (statusListener != null) {
            statusListener.isClosed(this);
        }
    }

    private void animateHeight(int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_MS);
        // Each frame writes the animated value into the container's layout params and reapplies
        // them, which requests a new layout.
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = mSubMenu.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            // On the last frame the height returns to WRAP_CONTENT. That leaves a closing
            // container GONE and an opening one at its natural height.
            if (animation.getAnimatedFraction() >= 1f) {
                if (hideAtEnd) {
                    mSubMenu.setVisibility(View.GONE);
                }
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mSubMenu.setLayoutParams(params);
        });
        animator.start();
    }

    /**
     * Refreshes the badges of the sub menu entries that have one (news, planner, notification
     * center, notes); counts of 0 are not shown.
     */
    public void counterUpdate() {
        if (mSubMenu == null) {
            return;
        }
        for (int i = 0; i < mSubMenu.getChildCount(); i++) {
            View item = mSubMenu.getChildAt(i);
            TextView counterView = item.findViewById(R.id.menuItemCounter);
            // Skips rows that have no badge view or lack the ["child", key] tag set by
            // buildSubMenu.
            if (counterView == null || !(item.getTag() instanceof List) || ((List) item.getTag()).size() < 2) {
                continue;
            }
            Object key = ((List) item.getTag()).get(1);
            int counter;
            if ("news".equals(key)) {
                counter = NewsQueries.getInstance().getUnreadMessages();
            } else if ("planner".equals(key)) {
                counter = MyPlanerQueries.getInstance().getMyPlanerCount();
            } else if ("notification-center".equals(key)) {
                counter = NotificationQueries.getInstance().getNotificationCounter();
            } else if ("notes".equals(key)) {
                counter = NoteQueries.getInstance().getNoteCount();
            } else {
                // Rows with any other key keep their badge as it is.
                continue;
            }
            // The colours are reapplied on every refresh, before the count is checked.
            counterView.setTextColor(mColors.getCorporateContrastColor());
            if (counterView.getBackground() != null) {
                counterView.getBackground().setColorFilter(mColors.getMenuIndicatorColor(), PorterDuff.Mode.SRC_ATOP);
            }
            // A count of 0 or less makes the badge INVISIBLE rather than GONE, so it keeps its
            // space in the row layout.
            if (counter > 0) {
                counterView.setText(String.valueOf(counter));
                counterView.setVisibility(View.VISIBLE);
            } else {
                counterView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
