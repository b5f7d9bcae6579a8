/*
 * Shows a persons section: a fixed headline plus one row per PersonData, each inflated from
 * item_person and filled from its data. Assigning persons hands the list to addPersons. addPersons
 * builds the rows on a GlobalScope coroutine, then swaps them into personContainer on the main
 * dispatcher. Row clicks report the person's id through the shared listener field. The persons and
 * dividerVisible setters look up child views, so they need the layout already inflated.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.PersonView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.PersonData
import net.caldetra.mea.view.listeners.IdStrListener

import org.jetbrains.anko.sdk27.coroutines.onClick

class PersonsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()

    internal val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * When null, row clicks do nothing; onPersonClicked sets it.
     */
    var listener: IdStrListener? = null

    var persons = listOf<PersonData>()
        get() = field
        set(value) {
            field = value
            addPersons(value)
        }

    var dividerVisible = true
        get() = field
        set(value) {
            field = value
            // GONE also frees the divider's space, unlike INVISIBLE.
            findViewById<MeaDivider>(R.id.personDivider).visibility = if(value) View.VISIBLE else View.GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundColor(colors.lighterBackgroundColor)
        // The headline is set once here and is never taken from the data.
        findViewById<ItemHeadlineView>(R.id.itemHeadline).setText(L.get(LKey.EXHIBITOR_LBL_PERSONS))
    }

    fun onPersonClicked(handler: (id: String) -> Unit) {
        listener = IdStrListener(handler)
    }

    /**
     * Each call replaces the views already in personContainer, so setting persons twice shows
     * only the latest list.
     */
    private fun addPersons(persons: List<PersonData>) {

        // Build the person views in the background, then attach them on the main thread.
        GlobalScope.launch {

            val personViews = mutableListOf<PersonView>()

            persons.forEachIndexed { index, personData ->
                val personView = inflater.inflate(R.layout.item_person, this@PersonsItemView, false) as PersonView
                personView.name = personData.name
                personView.manualImageUrl = personData.imageUrl
                personView.chatEnabled = personData.chatEnabled

                // A null primary hides that line rather than leaving the old text in place.
                personData.primary?.let {
                    personView.primaryVisible = true
                    personView.primary = it
                } ?: run {
                    personView.primaryVisible = false
                }

                personData.secondary?.let {
                    personView.secondaryVisible = true
                    personView.secondary = it
                } ?: run {
                    personView.secondaryVisible = false
                }

                // Only the last row loses its divider; with 3 persons, the row at index 2 shows
                // none.
                if (persons.size - 1 == index){
                    personView.dividerVisible = false
                }

                personView.onClick {
                    // listener is read at click time, so a handler set after persons still
                    // applies.
                    listener?.onClick(personData.id)
                }
                personViews.add(personView)
            }

            GlobalScope.launch(Dispatchers.Main) {
                // An empty list just clears the container.
                findViewById<LinearLayout>(R.id.personContainer).removeAllViews()
                personViews.forEach {
                    // Image loading starts just before each row is added, on the main thread.
                    it.startImageLoading()
                    findViewById<LinearLayout>(R.id.personContainer).addView(it)
                }
            }

        }

    }



}
