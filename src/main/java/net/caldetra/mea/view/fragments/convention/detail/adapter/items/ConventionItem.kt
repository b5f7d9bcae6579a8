/*
 * Shows one convention in the detail list and reports taps with the convention id as data. Binding
 * fills the name and image and, for non-community items, the dates, location and an ended-state
 * image filter. It then applies the language fields and wires the language button to a selection
 * dialog whose choice goes straight to the view's flag.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.LanguageListener
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.LanguageDialogHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionItemView

import org.jetbrains.anko.sdk27.coroutines.onClick

class ConventionItem(
    val model: Convention,
    val hasEnded: Boolean,
    val isCommunity: Boolean = false
) : BaseConventionItem<ConventionItemView>(R.layout.item_convention) {

    companion object {
        const val CLICK_CONVENTION = "conventionClicked"
    }

    /**
     * Read only during binding, so a change shows after the next bind.
     */
    var languageCount = 0
    var currentSelectedLanguage = ""
    /**
     * Fixed from model.id at construction and passed to both the view and the language dialog.
     */
    var conventionId: String = model.id.toString()


    private val globalPreferences = GlobalPreferences.getInstance()

    override fun getViewType() = TYPE_CONVENTION

    override fun onBindView(view: ConventionItemView) {

        view.onClick { listener?.onItemClicked(CLICK_CONVENTION, model.id) }
        view.conventionId = conventionId
        view.imageUrl = model.feature_image
        view.eventName = model.name
        if (isCommunity) {
            // Community items skip dates, location and the ended filter; the click and language
            // fields below are still set.
            view.showContent = false
        } else {
            view.showContent = true
            // When start equals end, only the end time is shown.
            if (model.start == model.end) {
                view.startTimeVisible = false
            } else {
                view.startTimeVisible = true
                view.startTime = model.start
            }

            view.endTime = model.end
            view.city = model.city
            view.country = model.country
            view.locationIconVisible = hasLocation()
            view.imageFilterEnabled = hasEnded
        }
        view.currentLanguage = currentSelectedLanguage
        view.languageCount = languageCount
        view.onLanguageClick {
            onLanguageClicked(view)
        }
    }

    // City and country may be stored as the literal text "null"
    private fun hasLocation(): Boolean {
        // Example: city "Berlin" with country "null" returns false, which hides the location icon.
        return !(model.city == "null" || model.city.isBlank() || model.country == "null" || model.country.isBlank())
    }


    private fun onLanguageClicked(view: ConventionItemView) {

        val dialog = LanguageDialogHelper.createDialog(
            object : LanguageListener {
                override fun onSelectedLanguage(languageKey: String) {
                    // Only the view's flag changes; currentSelectedLanguage keeps its old value.
                    view.flag = languageKey
                }
            },
            conventionId,
            L.get(LKey.SETTINGS_LBL_LANGUAGES_DESC)
        )

        dialog.show()
    }
}
