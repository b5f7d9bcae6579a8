/*
 * Turns a person list into RecyclerView rows, with an optional teaser row before the persons and
 * an optional anonymous-likes row after them. The setters only store values and never notify the
 * RecyclerView, so the caller has to refresh it after changing them. personOffset shifts every
 * person index by one while the teaser shows, and getItemCount, getItemViewType and
 * onBindViewHolder all depend on it. Person rows read their extra lines from the person list
 * configuration of the current convention, which is loaded once when the adapter is created.
 */
package net.caldetra.mea.view.fragments.persons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.PersonView
import net.caldetra.mea.view.customViews.layouts.PersonTeaserLayout
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.PersonsDetailsFragment

/**
 * Rows of a person list. With the matchmaking teaser on and no search typed, a first row suggests
 * matching persons (or asks to configure tags); from a like list, a last row counts the anonymous
 * likes. A person row opens the person's details, then tells the listener.
 */
class PersonsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These row types are returned by getItemViewType, and onCreateViewHolder picks the holder
     * class from them.
     */
    private val TEASER = 0
    private val PERSON = 1
    private val ANONYMOUS = 2

    private val colors = MeaColor.getInstance()
    /**
     * Starts empty, and setPersonList turns null into an empty list, so the count and index math
     * never meet null.
     */
    private var persons: List<Person> = ArrayList()
    private var personMatches: List<Person> = ArrayList()
    /**
     * Joined with "-" for the matchmaking list fragment, so ids 3 and 7 become "3-7".
     */
    private var groupIds: ArrayList<Long> = ArrayList()
    private var matchmakingTeaserEnabled = false
    private var tagsAvailable = false
    private var filterString = ""
    private var fromLikeList = false
    private var anonymousLikes = 0
    private var personListener: ((Person) -> Unit)? = null
    /**
     * Loaded once, so a later change of convention does not reach this adapter; when it is null,
     * no person row shows a primary or secondary line.
     */
    private val personListConfiguration: PersonListConfiguration? =
            MetaQueries.getInstance().getPersonListConfiguration(GlobalPreferences.getInstance().currentConventionString)

    fun setPersonList(persons: List<Person>?) {
        this.persons = persons ?: ArrayList()
    }

    fun setMatchmakingTeaserEnabled(enabled: Boolean) {
        matchmakingTeaserEnabled = enabled
    }

    fun setTagsAvailable(available: Boolean) {
        tagsAvailable = available
    }

    fun setPersonMatches(matches: List<Person>) {
        personMatches = matches
    }

    fun setGroupIds(groupIds: ArrayList<Long>) {
        this.groupIds = groupIds
    }

    /**
     * The search typed into the list; the teaser only shows while it is empty.
     */
    fun setFilterString(filter: String?) {
        filterString = filter ?: ""
    }

    fun setFromLikeList(fromLikeList: Boolean) {
        this.fromLikeList = fromLikeList
    }

    fun setAnonymousLikes(count: Int) {
        anonymousLikes = count
    }

    fun setPersonListener(listener: (Person) -> Unit) {
        personListener = listener
    }

    /**
     * setFilterString turns null into "", so a null filter counts as no search and the teaser
     * shows.
     */
    private fun showsTeaser() = matchmakingTeaserEnabled && filterString.isEmpty()

    private fun showsAnonymous() = fromLikeList && anonymousLikes > 0

    private fun personOffset() = if (showsTeaser()) 1 else 0

    /**
     * For example, with the teaser on, 3 persons and 2 anonymous likes from a like list, the count
     * is 3 + 1 + 1 = 5.
     */
    override fun getItemCount(): Int = persons.size + personOffset() + if (showsAnonymous()) 1 else 0

    /**
     * With that example, position 0 is the teaser, positions 1 to 3 are persons 0 to 2, and
     * position 4 is the anonymous row; without the teaser, positions 0 to 2 are persons and 3 is
     * the anonymous row.
     */
    override fun getItemViewType(position: Int): Int = when {
        showsTeaser() && position == 0 -> TEASER
        position - personOffset() < persons.size -> PERSON
        else -> ANONYMOUS
    }

    /**
     * Only person rows come from a layout; the item_person root must be a PersonView or the cast
     * throws. The other two rows are built in code.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        PERSON -> PersonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_person, parent, false) as PersonView)
        TEASER -> TeaserViewHolder(LinearLayout(parent.context))
        else -> AnonymousViewHolder(MeaRegularTextView(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The person index is position minus the offset, and the index size - 1 marks the last
        // person, whose divider is then hidden.
        when (holder) {
            is PersonViewHolder -> holder.bind(persons[position - personOffset()], position - personOffset() == persons.size - 1)
            is TeaserViewHolder -> holder.bind()
            is AnonymousViewHolder -> holder.bind()
        }
    }

    inner class PersonViewHolder(val view: PersonView) : RecyclerView.ViewHolder(view) {
        fun bind(person: Person, last: Boolean) {
            // The title is prefixed only when it has content, e.g. "Dr Ann Lee", otherwise the row
            // shows "Ann Lee".
            view.name = if (Utils.hasContent(person.title)) "${person.title} ${person.firstname} ${person.lastname}" else "${person.firstname} ${person.lastname}"
            val conventionId = GlobalPreferences.getInstance().currentConventionString
            val primaryId = personListConfiguration?.primaryId
            val secondId = personListConfiguration?.secondId
            // A missing configuration, id or meta field gives null, which hides that line and
            // leaves an empty text.
            val primary = if (primaryId != null) MetaQueries.getInstance().getPersonMetaField(person.id, primaryId)?.dataValue else null
            val secondary = if (secondId != null) MetaQueries.getInstance().getPersonMetaField(person.id, secondId)?.dataValue else null
            view.primaryVisible = Utils.hasContent(primary)
            view.primary = primary ?: ""
            view.secondaryVisible = Utils.hasContent(secondary)
            view.secondary = secondary ?: ""
            // Chat shows only when chat is on globally and the person's profile for the current
            // convention has chat_allowed equal to "yes"; a missing profile counts as no.
            view.chatEnabled = GlobalPreferences.getInstance().chatEnabled
                    && ConventionQueries.getInstance().getConventionProfile(person.id, conventionId)?.chat_allowed == "yes"
            view.dividerVisible = !last
            // A null thumbnail path becomes "", so the view always gets a string.
            view.imageUrl = person.thumbnailPath ?: ""
            view.setBackgroundColor(colors.lighterBackgroundColor)
            // The details screen opens before the listener runs.
            view.setOnClickListener {
                ViewController.getInstance().changeFragment(PersonsDetailsFragment(person.id), true, true)
                personListener?.invoke(person)
            }
        }
    }

    /**
     * The teaser row is built in code as a vertical stack: title, a row of person images as tall
     * as one image plus its margin, then an action text.
     */
    inner class TeaserViewHolder(val view: LinearLayout) : RecyclerView.ViewHolder(view) {
        private val title = MeaRegularTextView(view.context)
        private val teaser = PersonTeaserLayout(view.context)
        private val action = MeaRegularTextView(view.context)

        init {
            val padding = Utils.convertDpToPixel(16f).toInt()
            view.orientation = LinearLayout.VERTICAL
            view.setPadding(padding, padding, padding, padding)
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            view.setBackgroundColor(colors.lighterBackgroundColor)
            teaser.orientation = LinearLayout.HORIZONTAL
            view.addView(title)
            view.addView(teaser, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (PersonTeaserLayout.IMAGE_WIDTH + PersonTeaserLayout.IMAGE_MARGIN).toInt()))
            view.addView(action)
            title.typeface = TypeFaces.bold
            title.setTextColor(colors.fontColor)
            action.disableColorChange()
            action.setTextColor(colors.corporateLinkColor)
            AccessibilityHelper.setViewButtonRole(action)
        }

        fun bind() {
            title.text = L.get(LKey.MATCHMAKING_LBL_SUGGESTIONS)
            // The cases are checked in order, so without tags the configure prompt shows even when
            // matches exist.
            when {
                !tagsAvailable -> {
                    // Without own tags nothing can match: lead to the tag settings.
                    teaser.visibility = View.GONE
                    action.text = L.get(LKey.MATCHMAKING_BTN_CONFIGURE_NOW)
                    view.setOnClickListener {
                        // The deep link is the current convention string followed by
                        // "/profile/matchmaking".
                        ViewController.getInstance().deepLinkNavigation(GlobalPreferences.getInstance().currentConventionString + "/profile/matchmaking")
                    }
                }
                personMatches.isEmpty() -> {
                    teaser.visibility = View.GONE
                    action.text = L.get(LKey.MATCHMAKING_LBL_NO_MATCHING_PARTNERS)
                    // Holders are recycled, so the click listener a previous bind set has to be
                    // removed here.
                    view.setOnClickListener(null)
                    view.isClickable = false
                }
                else -> {
                    // Visibility is set back explicitly because an earlier bind of this holder may
                    // have hidden the row.
                    teaser.visibility = View.VISIBLE
                    teaser.persons = personMatches
                    action.text = L.get(LKey.MATCHMAKING_LBL_FIND_MATCHING_PARTNERS)
                    view.setOnClickListener {
                        // The group ids are passed joined with "-" as the last argument.
                        val fragment = ViewController.getInstance().fragmentFactory("matchmaking-groups-list", "matchmaking-groups-list",
                                L.get(LKey.MATCHMAKING_LBL_SUGGESTIONS), groupIds.joinToString("-"))
                        ViewController.getInstance().changeFragment(fragment, true, true)
                    }
                }
            }
            // Title and action text are combined so that a screen reader reads the whole row as
            // one item.
            view.contentDescription = "${title.text}, ${action.text}"
        }
    }

    inner class AnonymousViewHolder(val view: MeaRegularTextView) : RecyclerView.ViewHolder(view) {
        init {
            val padding = Utils.convertDpToPixel(16f).toInt()
            view.setPadding(padding, padding, padding, padding)
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            view.setTextColor(colors.lighterFontColor)
        }

        fun bind() {
            // "+1 additional like" / "+3 additional likes"
            val label = if (anonymousLikes == 1) L.get(LKey.WOI_LBL_ADDITIONAL_LIKE) else L.get(LKey.WOI_LBL_ADDITIONAL_LIKES)
            // A label with the "%@" placeholder gets the count in its place, e.g. "%@ more" with 3
            // becomes "3 more"; a label without it is prefixed with "+3 ".
            view.text = if (label.contains("%@")) label.replace("%@", anonymousLikes.toString()) else "+$anonymousLikes $label"
        }
    }
}
