/*
 * Immutable row data for the exhibitor list, with categories driving the colored strips and
 * accessibility label.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview.adapter

import net.caldetra.mea.model.greenDao.ExhibitorCategory

data class ExhibitorsViewModel(val id: Long, val name: String, val address: String, val image: String?, val favorite: Boolean,
                               val categories: List<ExhibitorCategory>?)
