/*
 * Drives a ContainerViewImpl through IContainerView and handles what the view reports back through
 * viewListener: search text, pull-to-refresh, the event code dialog, the QR scanner and the
 * entries of the more menu. Every start turns off the slide-out menu, fetches the version and the
 * instance list, and then tells the view its data changed. A redeemed event code refreshes the
 * list and, when a stored instance matches the code, offers to enter it. A failed one puts the
 * code dialog in its error state.
 */
package net.caldetra.mea.view.fragments.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.MarketController
import net.caldetra.mea.database.customQueries.InstanceQueries
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.view.dialogs.ContainerEnterInstanceDialogHelper
import net.caldetra.mea.view.fragments.container.imprint.ContainerImprintFragment
import net.caldetra.mea.view.fragments.container.scanner.EventCodeScannerFragment
import net.caldetra.mea.view.fragments.convention.detail.EventCodeDialog

/**
 * The container of the app's event instances, shown outside any instance: the instances the
 * device knows, a search, the event code by hand or by QR code, and the legal pages.
 */
class ContainerFragment : Fragment() {

    /**
     * Null until onCreateView. Each use goes through ?., so a callback that runs while it is null
     * does nothing.
     */
    private var view: IContainerView? = null

    private val viewListener = object : IContainerView.IContainerViewListener {
        override fun onSearchQueryChanged(query: String) {
            view?.setFilterConstraint(query)
        }

        // The spinner stays on until the fetch callback sets isRefreshing back to false and
        // reloads the list.
        override fun onSwipeRefresh(): Boolean {
            MarketController.fetchInstances {
                view?.isRefreshing = false
                view?.notifyDataSetChanged()
            }
            return true
        }

        override fun onEventCodeClicked() {
            // The dialog passes the entered code on to redeemEventCode.
            EventCodeDialog.createDialog(requireContext()) { code -> redeemEventCode(code) }.show()
        }

        override fun onScannerClicked() {
            ViewController.getInstance().changeFragment(EventCodeScannerFragment.newInstance(), true, true)
        }

        override fun onMoreItemClicked(menuItem: Int) {
            // menuItem is passed on unchanged as the page code. ContainerImprintFragment shows the
            // imprint for any code it does not know.
            ViewController.getInstance().changeFragment(ContainerImprintFragment.newInstance(menuItem), true, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a ContainerViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.fragment_container, container, false) as ContainerViewImpl
        view?.viewListener = viewListener
        return view as ContainerViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // viewListener was already set in onCreateView, so the listener is in place when the view
        // initializes.
        view?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        ViewController.getInstance().setSlideOutMenuEnabled(false)
        MarketController.fetchVersion()
        // Runs on every start, so coming back from the scanner or a legal page fetches the
        // instance list again.
        MarketController.fetchInstances { view?.notifyDataSetChanged() }
    }

    private fun redeemEventCode(code: String) {
        MarketController.redeemEventCode(code, eLoadingType.VIEW, {
            EventCodeDialog.dismiss()
            view?.notifyDataSetChanged()
            // Looks the instance up in the local database by the redeemed code. When it is null,
            // no entry dialog is shown.
            val instance = InstanceQueries.get().getInstanceByCode(code)
            if (instance != null) {
                ContainerEnterInstanceDialogHelper.createDialog(instance.id).show()
            }
        }, {
            // On failure the dialog stays open and shows its error state.
            EventCodeDialog.toggleError(true)
        })
    }

    companion object {
        private val TAG = ContainerFragment::class.java.simpleName
    }
}
