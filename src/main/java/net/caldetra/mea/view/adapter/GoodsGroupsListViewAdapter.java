/*
 * Lists the goods groups of the current convention by name and opens the exhibitor list for a
 * group when it is tapped. refreshData empties the list it owns and refills it from the database,
 * sorted by name without regard to case. It then rebuilds the alphabetical indexer from the names
 * in that same order and notifies the list view. The constructor calls refreshData once, and
 * getView binds a group's name, arrow margin and click handler to each row.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.model.greenDao.GoodsGroups;
import net.caldetra.mea.model.greenDao.GoodsGroupsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AlphabeticalIndexerForStringLists;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.GoodsGroupView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

public class GoodsGroupsListViewAdapter extends BaseAdapter {

    static class ViewHolder {
        GoodsGroupView listEntry;
        MeaRegularTextView listTextView;
        ImageView listArrow;

    }

    private LayoutInflater mInflater;
    private int mLayoutResourceId;
    private List<GoodsGroups> mGoodsGroupsList;
    private Activity mActivity;
    private GlobalPreferences mGlobalPreferences;
    private MeaColor mColors;
    /**
     * It is built from the names in row order, so its section positions match the rows; every
     * refreshData replaces it, including one passed in through setIndexer.
     */
    protected AlphabeticalIndexerForStringLists mGoodsGroupIndexer;



    public GoodsGroupsListViewAdapter(Activity activity, int listViewItemResourceId) {
        mLayoutResourceId = listViewItemResourceId;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();

        // The list exists before refreshData runs because refreshData clears it; the same list
        // object is refilled on each refresh.
        mGoodsGroupsList = new ArrayList<>();
        refreshData();
    }

    public void refreshData(){
        mGoodsGroupsList.clear();

        // Ordering by lower(name) in SQL sorts without regard to case, so "apple" comes before
        // "Banana", and the indexer gets the names in the same order as the rows.
        mGoodsGroupsList.addAll(DatabaseController.getDaoSession().getGoodsGroupsDao().queryBuilder().where(GoodsGroupsDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).orderRaw(" lower(" + GoodsGroupsDao.Properties.Name.columnName + ")").build().list());

        mGoodsGroupIndexer = new AlphabeticalIndexerForStringLists(getGoodsGroupsNameListForIndexer(mGoodsGroupsList));
        // The notification follows the indexer rebuild, so the redraw sees the new rows and the
        // new sections together.
        notifyDataSetChanged();
    }

    private List<String> getGoodsGroupsNameListForIndexer(List<GoodsGroups> goodsGroupList){
        List<String> allGoodsGroupNames = new ArrayList<>();

        for (GoodsGroups soloGoodsGroup : goodsGroupList) {
            allGoodsGroupNames.add(soloGoodsGroup.getName());
        }
        return allGoodsGroupNames;
    }

    public AlphabeticalIndexerForStringLists getIndexer(){
        return mGoodsGroupIndexer;
    }

    public void setIndexer(AlphabeticalIndexerForStringLists alphabeticalIndexerForStringLists){
        mGoodsGroupIndexer = alphabeticalIndexerForStringLists;
    }

    @Override
    public int getCount() {
        return mGoodsGroupsList != null ? mGoodsGroupsList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so the rows are only reachable through
        // mGoodsGroupsList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final GoodsGroups mGoodsGroup = mGoodsGroupsList.get(i);

        if (view == null) { // If the view is new, inflate it and configure the holder
            view = mInflater.inflate(mLayoutResourceId, viewGroup, false);
            holder = new ViewHolder();
            holder.listEntry = (GoodsGroupView) view.findViewById(R.id.goodsGroupItem);
            holder.listTextView = (MeaRegularTextView) view.findViewById(R.id.goodsGroupName);
            holder.listArrow = (ImageView) view.findViewById(R.id.goodsArrowText);
            view.setTag(holder);
        } else { // Otherwise reuse the holder from the reused view
            holder = (ViewHolder) view.getTag();
        }

        holder.listTextView.setText(mGoodsGroup.getName());

        // The arrow's 40 dp right margin is set again on every bind, and its other margins are set
        // to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.listArrow.getLayoutParams();
        layoutParams.setMargins(0,0,(int) Utils.convertDpToPixel(40),0);
        holder.listArrow.setLayoutParams(layoutParams);

        holder.listEntry.setContentDescription(mGoodsGroup.getName());

        // A tap opens the exhibitor list filtered to this group's id, titled with the menu item
        // name stored under the key "exhibitors".
        holder.listEntry.setOnClickListener(v -> {
            ExhibitorsFragment exhibitorsFragment = ExhibitorsFragment.newInstance(null,mGoodsGroup.getId(), true, false);
            exhibitorsFragment.setName(MenuQueries.getInstance().getMenuItemNameByKey("exhibitors"));
            ViewController.getInstance().changeFragment(exhibitorsFragment, true, true);
        });

        // The row is announced as a button, and its spoken description is the group name set
        // above.
        AccessibilityHelper.Companion.setViewButtonRole(holder.listEntry);

        return view;
    }
}
