/*
 * One person entry keyed by id; the other fields start empty, null or false.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

data class PersonData(
	val id: String
) {
	var name: String = ""
	var imageUrl: String = ""
	var primary: String? = null
	var secondary: String? = null
	var chatEnabled: Boolean = false
}
