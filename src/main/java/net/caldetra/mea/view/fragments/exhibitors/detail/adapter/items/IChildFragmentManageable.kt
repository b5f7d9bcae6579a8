package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import androidx.fragment.app.FragmentManager

/**
 * An item view that hosts fragments of its own in the screen's child fragment manager.
 */
interface IChildFragmentManageable {
    var childFragmentManager: FragmentManager?
}
