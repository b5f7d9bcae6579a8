/*
 * Feeds a RecyclerView with one flat list of mixed entries: a String is a section header, an
 * Instances object is an event row, and a null entry becomes the contact footer. initLists builds
 * that list from the private and then the public instances, puts each group's localized title
 * before it, and ends the list with the null footer. getItemViewType and onBindViewHolder both
 * branch on the runtime type of each entry, so the two must stay in step. The Filter either swaps
 * in flat search results, also ending in null, or rebuilds the grouped list, and
 * customNotifyDataSetChanged reloads the list from the database.
 */
package net.caldetra.mea.view.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.database.customQueries.InstanceQueries;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.dialogs.ContainerEnterInstanceDialogHelper;

public class EventListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * code makes onCreateViewHolder return null.
     */
    public static final int HEADER_LAYOUT = 0;
    public static final int FOOTER_LAYOUT = 1;
    public static final int EVENT_LAYOUT = 2;

    /**
     * Holds only Strings, Instances and null, and the index here is the adapter position. For
     * example, one private and two public instances give [my_events title, private, public_events
     * title, public, public, null], a count of 6.
     */
    private List<Object> mInstanceList = new ArrayList<>();

    /**
     * The list is loaded at construction, which queries the database and needs Controller's
     * current activity for the header strings.
     */
    public EventListRecyclerViewAdapter() {
        initLists();
    }

    /**
     * Classifies by runtime type: a String is a header, an Instances is an event row, and null, or
     * any other type, falls through to the footer.
     */
    @Override
    public int getItemViewType(int position) {
        //Footer or Header?
        if (mInstanceList.get(position) != null) {
            if (mInstanceList.get(position) instanceof String) {
                return HEADER_LAYOUT;
            } else if (mInstanceList.get(position) instanceof Instances) {
                return EVENT_LAYOUT;
            }
        }
        return FOOTER_LAYOUT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View entry;

        switch (viewType) {
            case HEADER_LAYOUT: {
                // Header and footer rows start as empty full-width LinearLayouts, and their
                // holders add the text view themselves. The context comes from Controller's
                // current activity, not from parent.
                LinearLayout linearLayout = new LinearLayout(Controller.getInstance().getCurrentActivity());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new HeaderViewHolder(linearLayout);
            }
            case FOOTER_LAYOUT: {
                LinearLayout linearLayout = new LinearLayout(Controller.getInstance().getCurrentActivity());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterViewHolder(linearLayout);
            }
            case EVENT_LAYOUT: {
                // attachToRoot is false because RecyclerView attaches the row itself.
                entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instance, parent,
                        false);
                return new InstanceViewHolder(entry);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These are the same type checks as in getItemViewType and decide which holder cast
        // applies, so a change to one must be mirrored in the other.
        if (mInstanceList.get(position) != null) {
            if (mInstanceList.get(position) instanceof String) {
                String headerName = (String) mInstanceList.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.headerName.setText(headerName);
                headerViewHolder.headerName.setTypeface(TypeFaces.bold);
            } else if (mInstanceList.get(position) instanceof Instances) {
                Instances currentEntry = (Instances) mInstanceList.get(position);
                InstanceViewHolder instanceViewHolder = (InstanceViewHolder) holder;
                // The instance's icon path is appended to a fixed host to form the full image
                // address.
                String iconUrl = "https://staging-marketplace.example" + currentEntry.getIcon();
                // The placeholder shows while the image loads, and dontAnimate turns off the
                // transition when a recycled row gets a new image.
                MeaGlide.with(instanceViewHolder.instanceIcon.getContext())
                        .load(iconUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.instance_placeholder).dontAnimate())
                        .into(instanceViewHolder.instanceIcon);
                instanceViewHolder.instanceName.setText(currentEntry.getName());
                //Set onClickListener
                instanceViewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContainerEnterInstanceDialogHelper.createDialog(currentEntry.getId()).show();
                    }
                });
            }
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // A count of 1 means the list holds only the null footer: there were no private or
            // public instances, or a search had no hits. The empty-list text then goes above the
            // contact text, separated by four <br/> breaks.
            if (getItemCount() == 1) {
                footerViewHolder.footerName.setText(Utils.prepareContent(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.list_empty)
                        + "<br/>" + "<br/>" + "<br/>" + "<br/>"
                        + Controller.getInstance().getCurrentActivity().getResources().getString(R.string.create_event_contact)));

            } else {
                // The text is set on every bind because a recycled footer may still carry the
                // empty-list text.
                footerViewHolder.footerName.setText(Utils.prepareContent(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.create_event_contact)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mInstanceList.size();
    }

    private void initLists() {
        // Both results are read with size(), so the queries must not return null.
        List<Instances> privateInstances = InstanceQueries.get().getPrivateInstances();
        List<Instances> publicInstance = InstanceQueries.get().getPublicInstance();
        // Clearing first makes repeated calls replace the entries rather than append to them.
        mInstanceList.clear();
        // A group with no instances gets no header either.
        if (privateInstances.size() > 0) {
            mInstanceList.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.my_events));
            mInstanceList.addAll(privateInstances);
        }

        if (publicInstance.size() > 0) {
            mInstanceList.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.public_events));
            mInstanceList.addAll(publicInstance);
        }
        // The trailing null is the footer entry. It is added in every case, so after this call
        // getItemCount is at least 1.
        mInstanceList.add(null); // This is an ugly hack for the contact form
    }

    //This is used to be informed if theres a new instance entry
    public void customNotifyDataSetChanged() {
        // Rebuilding before notifying is needed: notifyDataSetChanged alone would redraw the old
        // entries. This also drops any active search result.
        initLists();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created per call; it keeps no state of its own and writes straight into
        // mInstanceList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the Filter's worker thread. Search hits are listed flat with no section
                // headers, followed by the null footer so the contact row still appears.
                List<Object> filteredList = new ArrayList<>();
                if (charSequence.length() != 0) {
                    filteredList.addAll(InstanceQueries.get().searchInstance(charSequence.toString()));
                    filteredList.add(null);
                } else {
                    // An empty query leaves the values unset, and publishResults rebuilds the
                    // full grouped list on the UI thread.
                    filteredList = null;
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the backing list reference with the filter result, or rebuilds the full
                // list when the query was empty. Later initLists calls clear and refill whichever
                // list this is.
                if (filterResults.values == null) {
                    initLists();
                } else {
                    // The unchecked cast holds because values is only ever the List<Object> built
                    // in performFiltering.
                    mInstanceList = (List<Object>) filterResults.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    //Listview Item viewholder
    class InstanceViewHolder extends RecyclerView.ViewHolder {
        MeaMediumTextView instanceName;
        RoundedImageViewGlide instanceIcon;
        RelativeLayout enterButton;
        View entry;

        public InstanceViewHolder(View itemView) {
            super(itemView);
            // entry is the whole row, so the click target set in onBindViewHolder covers the
            // entire item.
            entry = itemView;
            instanceName = (MeaMediumTextView) itemView.findViewById(R.id.instanceName);
            enterButton = (RelativeLayout) itemView.findViewById(R.id.enterButton);
            instanceIcon = (RoundedImageViewGlide) itemView.findViewById(R.id.instanceIcon);
        }
    }

    //Listview footer viewholder
    class FooterViewHolder extends RecyclerView.ViewHolder {
        MeaRegularTextView footerName;

        public FooterViewHolder(View footerView) {
            super(footerView);
            // The footer text view is built in code: centered, with 80 dp top and 30 dp bottom
            // padding, horizontal padding from activity_horizontal_margin, and 8 dp extra line
            // spacing.
            footerName = new MeaRegularTextView(footerView.getContext());
            footerName.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The unit is raw pixels because getDimension already returns the dimen converted to
            // px.
            footerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerView.getContext().getResources().getDimension(R.dimen.instanceTextSize));
            footerName.setTextColor(footerView.getResources().getColor(R.color.pebbleGrey));
            footerName.setLinkTextColor(footerView.getResources().getColor(R.color.meaBlue));
            footerName.setPadding((int) footerView.getContext().getResources().getDimension(R.dimen.activity_horizontal_margin),
                    (int) Utils.convertDpToPixel(80),
                    (int) footerView.getContext().getResources().getDimension(R.dimen.activity_horizontal_margin),
                    (int) Utils.convertDpToPixel(30));
            footerName.setGravity(Gravity.CENTER);
            footerName.setLineSpacing(Utils.convertDpToPixel(8), 1);
            // Links in the prepared HTML content are handled by LinkToWebView, which is given the
            // current activity's fragment manager and the string InstanceList.
            footerName.setMovementMethod(new LinkToWebView(Controller.getInstance().getCurrentActivity().getSupportFragmentManager(), "InstanceList"));
            // This starting text is overwritten by onBindViewHolder on every bind.
            footerName.setText(Utils.prepareContent(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.create_event_contact)));
            ((ViewGroup) footerView).addView(footerName);
        }
    }

    //Listview header viewholder
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        MeaRegularTextView headerName;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            // Only top padding is set, which spaces each header from the group above it. The bold
            // face set here is set again on every bind.
            headerName = new MeaRegularTextView(headerView.getContext());
            headerName.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            headerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerView.getContext().getResources().getDimension(R.dimen.instanceTextSize));
            headerName.setTypeface(TypeFaces.bold);
            headerName.setTextColor(Color.BLACK);
            headerName.setPadding(0, (int) headerView.getContext().getResources().getDimension(R.dimen.instanceHeaderPadding), 0, 0);
            ((ViewGroup) headerView).addView(headerName);
        }
    }
}
