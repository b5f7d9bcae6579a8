/*
 * Shows who liked a wall post. The wall and post ids arrive through the arguments bundle from
 * newInstance and are read in onCreate. onCreateView inflates LikeListViewImpl and wires the click
 * listener, and onViewCreated fills it through LikeListController. onStart sets up the title bar
 * and registers the fragment for back presses. backButtonPressed closes it as a dialog or pops it
 * from the back stack.
 */
package net.caldetra.mea.view.fragments.likelist

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

class LikeListFragment: MeaFragment(), BackButtonListener {
    /**
     * This is assigned in onCreateView and stays null before then, so the callers below use safe
     * calls.
     */
    private var view: ILikeListView? = null
    /**
     * Both ids stay 0 when the fragment has no arguments, so a direct constructor call without
     * newInstance queries post 0 of wall 0.
     */
    private var wallId: Long = 0
    private var postId: Long = 0

    private val viewListener: ILikeListView.ILikeListViewListener = object : ILikeListView.ILikeListViewListener {
        override fun onPersonClicked(person: Person) {
            // On tablets, tapping a person closes the like list. On phones the click has no effect
            // here.
            if (Utils.isTablet(Main.getContext())) backButtonPressed()
        }
    }

    companion object {
        private val ARG_WALL_ID = "args.wall_id"
        private val ARG_POST_ID = "args.post_id"
        /**
         * This sits in the companion object, so a name set through setName is shared by every
         * LikeListFragment instance.
         */
        private var meaName: String = ""

        @JvmStatic
        fun newInstance(wallId: Long, postId: Long): LikeListFragment {
            val fragment =
                LikeListFragment()
            val args = Bundle()
            args.putLong(ARG_WALL_ID, wallId)
            args.putLong(ARG_POST_ID, postId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            wallId = args.getLong(ARG_WALL_ID)
            postId = args.getLong(ARG_POST_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewImpl = inflater.inflate(R.layout.fragment_like_list, container, false) as LikeListViewImpl
        view = viewImpl
        viewImpl.initializeView()
        viewImpl.setViewListener(viewListener)

        return viewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // loadData runs the queries on this thread and invokes the callback before returning, so
        // the list is filled by the time the view is shown.
        LikeListController.loadData(wallId, postId) {persons, anonymousPersons ->
            this.view?.setPersons(persons, anonymousPersons)
        }
    }

    override fun onStart() {
        super.onStart()
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setTitle(L.get(LKey.WOI_LBL_LIKE_LIST))

        disableMenuButton()

        // Tablets get a close icon that calls backButtonPressed. Other devices get the standard
        // back button, tinted with the contrast color, and it must be non-null or the !! throws.
        if (Utils.isTablet(mActivity)) {
            enableLeftMultiPurposeButton(R.drawable.close_icon,
                View.OnClickListener { backButtonPressed() })
        } else {
            enableBackButton().let { backButton ->
                backButton!!.findViewById<ImageView>(R.id.backButtonIcon).setColorFilter(mColors.corporateContrastColor)
            }
        }

        // This registers the fragment with the activity as its back-button listener, which lets
        // back presses reach backButtonPressed.
        mActivity.setBackButtonListener(this)
    }

    override fun getName(): String? {
        return meaName
    }

    override fun setName(name: String?) {
        meaName = name ?: ""
    }

    override fun backButtonPressed() {
        val dialog: Dialog? = dialog

        // In dialog mode, the dismiss listener is notified before the dialog is dismissed, and the
        // menu button is enabled again. Without a dialog, the fragment is removed by popping the
        // activity's back stack.
        if (dialog != null) {
            onDismissListener?.onDismiss(dialog)
            dialog.dismiss()
            allowEnableMenu = true
            enableMenuButton()
        } else {
            mActivity.supportFragmentManager.popBackStack()
        }
    }
}
