/*
 * One selectable filter entry, matched by value when lists look it up.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter.data

import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment

data class ExhibitorsFilterData(val icon: String, val color: String, val name: String,  val type: ExhibitorsFilterFragment.EType, val id: Long?)
