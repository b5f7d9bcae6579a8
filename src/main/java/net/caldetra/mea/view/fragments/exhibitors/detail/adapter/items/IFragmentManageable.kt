package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import androidx.fragment.app.FragmentManager

/**
 * An item view that needs the fragment manager of the screen, e.g. to open links.
 */
interface IFragmentManageable {
    var fragmentManager: FragmentManager?
}
