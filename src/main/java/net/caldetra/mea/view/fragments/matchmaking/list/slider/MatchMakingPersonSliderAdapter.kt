/*
 * Pager adapter that shows a random selection of persons as slider pages, at most six of them. The
 * constructor shuffles the list once, so the page order stays fixed for the adapter's lifetime.
 * Each page inflates a slider view, binds it to one person's id and adds it to the container.
 * destroyItem removes that same view.
 */
package net.caldetra.mea.view.fragments.matchmaking.list.slider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Person

class MatchMakingPersonSliderAdapter(context: Context, list: List<Person?>) : PagerAdapter() {

    private var persons: List<Person?> = arrayListOf()
    /**
     * Holds only the most recently inflated page.
     */
    private var view: MatchMakingPeronSliderViewImpl? = null
    private val context: Context

    init {
        this.context = context
        // the first two persons are left out of the shuffled selection
        persons = list.subList(2, list.size).shuffled()

    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as its key, so an equality check is enough
        // here.
        return view == obj
    }

    override fun getCount(): Int {
        // Example: 10 remaining persons give 6 pages, while 4 give 4.
        return if (persons.size <= 6) {
            persons.size
        } else {
            6
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.fragment_mm_person_slider, container, false) as MatchMakingPeronSliderViewImpl
        view?.initializeView()
        // A null entry at this position throws because of the !! operator.
        view?.setPerson(persons[position]!!.id)

        container.addView(view)
        return view as MatchMakingPeronSliderViewImpl
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as MatchMakingPeronSliderViewImpl)
    }
}
