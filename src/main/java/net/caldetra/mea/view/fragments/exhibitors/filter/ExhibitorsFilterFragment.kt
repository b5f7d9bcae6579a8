/*
 * Shows a filter screen where the user toggles exhibitor category and goods group entries, then
 * either applies them or closes without applying. onCreateView inflates the view, attaches the
 * listener and reads the category ids and goods group id from the arguments. It also copies the
 * committed selection into the holder's tempItems. onViewCreated queries categories and goods
 * groups and hands them to the view. Toggles only edit tempItems; accepting copies tempItems into
 * activeItems, which notifies the holder's filterListener, while close and reset dismiss without
 * committing.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment

class ExhibitorsFilterFragment : MeaFragment() {

    private var name: String? = null
    private var view: IExhibitorsFilterView? = null
    /**
     * Becomes null if arguments exist but lack the category key, since getStringArray returns null
     * for a missing key.
     */
    private var categoryIds: Array<String>? = arrayOf()
    /**
     * When arguments exist this is never null: getLong yields 0 for a missing key, so newInstance
     * with a null id gives 0L here.
     */
    private var goodGroupId: Long? = null

    override fun getName(): String {
        // Throws if setName was never called with a non-null value.
        return name!!
    }

    override fun setName(mName: String?) {
        this.name = mName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        view = inflater.inflate(R.layout.fragment_exhibitors_filter, container, false) as ExhibitorsFilterViewImpl
        view?.viewListener = viewListener

        val args = arguments
        if (args != null) {
            categoryIds = args.getStringArray(ExhibitorsFragment.ARG_CATEGORY)
            goodGroupId = args.getLong(ExhibitorsFragment.ARG_GOODGROUPS)
        }
        // Works on a copy so toggles leave activeItems untouched until apply; reopening discards
        // any uncommitted toggles from the last session.
        ExhibitorsFilterDataHolder.tempItems = ExhibitorsFilterDataHolder.activeItems.toMutableList()
        return view as ExhibitorsFilterViewImpl
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        view?.initializeView()
        view?.let {
            // The queries run only when the inflated view is present.
            val exhibitorCategories : List<ExhibitorCategory> = ExhibitorQueries.getsInstance().getExhibitorCategories(categoryIds)
            val goodsGroups: List<GoodsGroups> = ExhibitorQueries.getsInstance().getGoodsGroups(goodGroupId)
            it.fillFilter(exhibitorCategories, goodsGroups)
        }
    }

    override fun onStart() {
        super.onStart()

        setTitle(name)
        setTitleAndIcon(L.get(LKey.SCHEDULE_LBL_FILTER), R.drawable.ic_filter)
        disableMenuButton()
        // Apply commits the staged selection through the listener before the screen closes.
        enableRightMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_APPLY), object : View.OnClickListener {
            override fun onClick(view: View) {
                viewListener?.onAcceptFilterClicked()
                dismiss()
            }
        })
        enableLeftMultiPurposeButton(L.get(LKey.SCHEDULE_LBL_CLOSE), object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    companion object {
        private val TAG = ExhibitorsFilterFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(categoryIds: Array<String>, goodsGroupsId: Long?): ExhibitorsFilterFragment {
            val args = Bundle()
            val fragment = ExhibitorsFilterFragment()
            args.putStringArray(ExhibitorsFragment.ARG_CATEGORY, categoryIds)
            if(goodsGroupsId != null){
                args.putLong(ExhibitorsFragment.ARG_GOODGROUPS, goodsGroupsId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var viewListener: IExhibitorsFilterView.IExhibitorsFilterViewListener? = object : IExhibitorsFilterView.IExhibitorsFilterViewListener {
        override fun onResetFilterClicked() {
            dismiss()
        }

        override fun onAcceptFilterClicked() {
            // A fresh copy is assigned so the setter fires onFilterChanged and the clear below
            // cannot empty the committed list.
            ExhibitorsFilterDataHolder.activeItems = ExhibitorsFilterDataHolder.tempItems.toMutableList()
            ExhibitorsFilterDataHolder.tempItems.clear()
            dismiss()
        }

        override fun onFilterClicked(filterItem: ExhibitorsFilterData) {
            // Toggle by value: data class equality means an entry with identical fields counts as
            // selected even if it is a different instance.
            if (ExhibitorsFilterDataHolder.tempItems.contains(filterItem)){
                ExhibitorsFilterDataHolder.tempItems.remove(filterItem)
            } else {
                ExhibitorsFilterDataHolder.tempItems.add(filterItem)
            }
        }
    }

    /**
     * Tags each filter entry as a favorite, a category or a goods group.
     */
    enum class EType {
        FAVORITE,
        CATEGORY,
        GOODSGROUPS
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Restores the menu button that onStart disabled.
        enableMenuButton()
        super.onDismiss(dialog)
    }
}
