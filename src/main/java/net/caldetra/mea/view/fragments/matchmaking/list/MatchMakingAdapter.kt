/*
 * Shows the matchmaking list in a RecyclerView: a header row with an edit-tags link, then a slider
 * of matched persons, then one card per person. The constructor puts null placeholders at
 * positions 0 and 1, and getItemViewType maps those positions to the header and slider types. Each
 * person card gets a match-count section header and a row of matched tag pills. The section header
 * logic relies on rows being bound in order, and the pill row relies on a container width that is
 * measured once and then kept for the adapter.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.request.RequestOptions
import com.ogaclejapan.smarttablayout.SmartTabLayout

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonHasTagsDao
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.PersonsDetailsFragment
import net.caldetra.mea.view.fragments.matchmaking.list.slider.MatchMakingPeronSliderViewImpl
import net.caldetra.mea.view.fragments.matchmaking.list.slider.MatchMakingPersonSliderAdapter

/**
 * The persons list is copied into personMatchList behind the placeholders, so adapter position p
 * shows persons[p - 2]. The list is never changed after construction.
 */
class MatchMakingAdapter(persons: List<Person>, childFragmentManager: FragmentManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * These view-type constants are compared only by getItemViewType and onCreateViewHolder.
     * onBindViewHolder dispatches on the holder class instead.
     */
    private val EDIT_TAGS: Int = 0
    private val SLIDER: Int = 1
    private val PERSON: Int = 2
    private val personMatchList: ArrayList<Person?> = ArrayList()
    /**
     * Maps a match count to the adapter position of the row that shows that count's section
     * header. It stays stable when rows are rebound after scrolling.
     */
    private var sectionHeaderList: HashMap<Int,Int> = HashMap()
    private var personListConfiguration: PersonListConfiguration? = null
    /**
     * Zero means not measured yet. measureContainer fills it from the first container measured and
     * reuses it for every later row.
     */
    private var containerWidth:Int = 0


    /**
     * Set in onCreateViewHolder before any holder is built, because PersonViewHolder's init and
     * bindSlider read it for Utils.isTablet.
     */
    private var context : Context? = null

    private var fragmentManager: FragmentManager
    /**
     * Holds the match count of the last header shown, so a row whose count equals the previous
     * header's count does not open a new section.
     */
    private var lastMatchCounter = 0
    init {
        personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(GlobalPreferences.getInstance().currentConventionString)
        // Rows 0 and 1 are placeholders for the edit-tags header and the slider
        personMatchList.add(null)
        // The slider placeholder is added only when there are persons. An empty list therefore
        // gives itemCount 1, which is the case bindEditTags checks to show the empty-state card.
        if(persons.isNotEmpty()) personMatchList.add(null)
        personMatchList.addAll(persons)
        this.fragmentManager = childFragmentManager
    }


    /**
     * Stores the parent's context first, so the holder constructors below can use it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context

        if (viewType == EDIT_TAGS){
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_mm_edit_tags, parent, false)
            return EditTagsViewHolder(view)
        }

        if (viewType == SLIDER){
            val view : View = if(Utils.isTablet(context)){
                LayoutInflater.from(context).inflate(R.layout.item_mm_person_slider_tablet, parent,false)
            }else{
                LayoutInflater.from(context).inflate(R.layout.item_mm_person_slider, parent,false)
            }
            return SliderViewHolder(view)
        }
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_mm_person, parent, false)
        return PersonViewHolder(view)

    }

    override fun getItemCount(): Int {
        return personMatchList.size
    }

    /**
     * Dispatches on the holder's class, which onCreateViewHolder chose from the view type. Only
     * person rows need the position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PersonViewHolder -> {
                bindPerson(holder, position)
            }
            is SliderViewHolder -> {
                bindSlider(holder)
            }
            is EditTagsViewHolder ->  bindEditTags(holder)
        }
    }

    /**
     * Position 0 is always the header and position 1 always the slider. Every later position is a
     * person. With an empty list only position 0 exists.
     */
    override fun getItemViewType(position: Int): Int {
        var type: Int = PERSON
        when(position){
            0 -> type = EDIT_TAGS
            1 -> type = SLIDER
        }
        return type
    }

    private fun bindEditTags(editTagsViewHolder : EditTagsViewHolder){
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsHeader).setTextColor(MeaColor.getInstance().fontColor)
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsHeader).typeface = Typeface.DEFAULT_BOLD
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsHeader).text = (L.get(LKey.MATCHMAKING_LBL_MATCHES_HEADLINE))
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).setTextColor(MeaColor.getInstance().corporateLinkColor)
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).disableColorChange()
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).text = (L.get(LKey.MATCHMAKING_BTN_CONFIG_TAGS))
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).contentDescription = (L.get(LKey.MATCHMAKING_BTN_CONFIG_TAGS))
        editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.editTagsButton).setOnClickListener {
            ViewController.getInstance().deepLinkNavigation(GlobalPreferences.getInstance().currentConventionString + "/profile/matchmaking")
        }

        // An itemCount of 1 means only the header placeholder exists, so there are no matches to
        // show.
        if(itemCount == 1){
            editTagsViewHolder.view.findViewById<CardView>(R.id.emptyListCardView).visibility = View.VISIBLE
            editTagsViewHolder.view.findViewById<CardView>(R.id.emptyListCardView).setCardBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
            editTagsViewHolder.view.findViewById<ImageView>(R.id.emptyListIcon).setColorFilter(MeaColor.getInstance().fontColor, PorterDuff.Mode.SRC_ATOP);
            editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.emptyListLabel).setTextColor(MeaColor.getInstance().fontColor)
            editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.emptyListLabel).text = L.get(LKey.MATCHMAKING_LBL_NO_MATCHES)
            editTagsViewHolder.view.findViewById<CardView>(R.id.emptyListCardView).setOnClickListener {
                // Finds the tab strip by ID in the current activity and clicks its second tab
                // (index 1). This throws if that tab does not exist.
                val tabLayout : SmartTabLayout = Controller.getInstance().currentActivity.findViewById(R.id.viewpagertab)
                val tab : View? = tabLayout.getTabAt(1)
                tab!!.callOnClick()
            }

            val daoSession = DatabaseController.getDaoSession()
            val personHasTagsDao = daoSession.personHasTagsDao
            // Without a loaded profile there are no search tags to count.
            val profile = UserPreferences.profile
            // Counts this user's "searchTag" rows for the current convention. Zero means the user
            // has set no search tags.
            val tagCount = if(profile == null) 0L else personHasTagsDao.queryBuilder().where(PersonHasTagsDao.Properties.Person_id.eq(profile.personId), PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong),PersonHasTagsDao.Properties.Tag_type.eq("searchTag")).count()

            // With no tags, the label and the click target are replaced, so the card leads to tag
            // editing instead of the tab switch set above.
            if(tagCount == 0L){
                editTagsViewHolder.view.findViewById<MeaRegularTextView>(R.id.emptyListLabel).text = L.get(LKey.MATCHMAKING_LBL_NO_TAGS)
                editTagsViewHolder.view.findViewById<CardView>(R.id.emptyListCardView).setOnClickListener {
                    ViewController.getInstance().deepLinkNavigation(GlobalPreferences.getInstance().currentConventionString + "/profile/matchmaking")
                }
            }

        }
    }

    /**
     * On tablets the persons are laid out as fixed views in a LinearLayout. On phones they go into
     * a ViewPager with a tab indicator.
     */
    private fun bindSlider(sliderViewHolder : SliderViewHolder){
        if(Utils.isTablet(context)){
            val container =  sliderViewHolder.view.findViewById<LinearLayout>(R.id.personContainer)
            // The container is emptied first, so a rebound slider does not add the persons a
            // second time.
            container.removeAllViews()
            // The sublist starts at 2 to skip the two placeholders. A slider row exists only when
            // persons exist, so index 2 is valid. shuffled returns a new list, so each bind shows
            // a fresh order and personMatchList keeps its own order.
            val persons = personMatchList.subList(2, personMatchList.size).shuffled()


            for(person in persons){
                val personView = LayoutInflater.from(context).inflate(R.layout.fragment_mm_person_slider, container, false) as MatchMakingPeronSliderViewImpl
                personView.initializeView()
                personView.setPerson(person!!.getID())
                // Each person view is at least 345dp wide.
                personView.setMinimumWidth(Utils.convertDpToPixel(345f).toInt())
                container.addView(personView)
            }
            sliderViewHolder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeaderTablet).setTextColor(MeaColor.getInstance().lighterFontColor)
            sliderViewHolder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeaderTablet).text = L.get(LKey.MATCHMAKING_LBL_YOUR_MATCHES)
        }else{
            // The pager adapter receives the full personMatchList.
            val adapter = MatchMakingPersonSliderAdapter(Controller.getInstance().currentActivity, personMatchList)
            sliderViewHolder.view.findViewById<ViewPager>(R.id.matchmakingPersonSliderViewPager).adapter = adapter
            sliderViewHolder.view.findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(sliderViewHolder.view.findViewById<ViewPager>(R.id.matchmakingPersonSliderViewPager))
            sliderViewHolder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeader).setTextColor(MeaColor.getInstance().lighterFontColor)
            sliderViewHolder.view.findViewById<MeaRegularTextView>(R.id.sliderSectionHeader).text = L.get(LKey.MATCHMAKING_LBL_DO_YOU_KNOW)
        }

    }

    private fun bindPerson(holder : PersonViewHolder, position: Int){
        // Positions at 2 or above hold non-null Person entries from the constructor, so the later
        // person!! holds for person rows.
        val person = this.personMatchList[position]
        var name : StringBuilder = StringBuilder()


        if(Utils.hasContent(person?.title)){
            name.append(person?.title).append(" ")
        }
        // The title is prepended only when it has content. For example, "Dr", "Ana", "Ruiz" gives
        // "Dr Ana Ruiz", while an empty title gives "Ana Ruiz".
        name.append(person?.firstname).append(" ").append(person?.lastname)

        // Favorites get a tint that keeps 85% of the card colour and 15% of the corporate colour.
        // Other rows get the plain card colour back, so a recycled view drops the tint.
        if(person!!.favorite){
            val normalColor = MeaColor.getInstance().lighterBackgroundColor
            val newColor = MeaColor.getInstance().corporateBackgroundColor
            val resultColor = ColorUtils.blendARGB(normalColor, newColor, 0.15f)
            holder.view.findViewById<LinearLayout>(R.id.personItem).setBackgroundColor(resultColor)
        } else {
            holder.view.findViewById<LinearLayout>(R.id.personItem).setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        }

        holder.view.findViewById<MeaRegularTextView>(R.id.name).setTextColor(MeaColor.getInstance().fontColor)
        holder.view.findViewById<MeaRegularTextView>(R.id.name).text = name.toString()
        holder.view.findViewById<MeaRegularTextView>(R.id.name).typeface = TypeFaces.bold


        val lookupPerson = this.personListConfiguration

        var primaryMetaField : PersonMetaFields? = null
        var secondMetaField : PersonMetaFields? = null

        // The list configuration chooses which two meta fields appear under the name. Without a
        // configuration, or without an ID, that field stays null.
        if(lookupPerson != null){
            val primaryId = lookupPerson.primaryId
            primaryMetaField = if(primaryId != null) MetaQueries.getInstance().getPersonMetaField(person.getID(), primaryId) else null

            val secondId = lookupPerson.secondId
            secondMetaField = if(secondId != null) MetaQueries.getInstance().getPersonMetaField(person.getID(), secondId) else null

        }

        //setPrimaryField
        if(primaryMetaField != null && Utils.hasContent(primaryMetaField.dataValue) ){
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.VISIBLE
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).text = primaryMetaField.dataValue
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            holder.view.findViewById<MeaRegularTextView>(R.id.primaryField).visibility = View.GONE
        }

        //setSecondField
        if(secondMetaField != null && Utils.hasContent(secondMetaField.dataValue) ){
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = View.VISIBLE
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).text = secondMetaField.dataValue
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).setTextColor(MeaColor.getInstance().fontColor)
        } else {
            holder.view.findViewById<MeaRegularTextView>(R.id.secondaryField).visibility = View.GONE
        }

        // A placeholder image is shown while loading. The image is loaded without animation or
        // transformation.
        MeaGlide
                .with(Controller.getInstance().currentActivity)
                .load(person.thumbnailPath)
                .apply(RequestOptions()
                        .placeholder(R.drawable.profile_placeholder)
                        .dontAnimate()
                        .dontTransform())
                .into(holder.view.findViewById<RoundedImageViewGlide>(R.id.image))

        var showSection : Boolean
        // Section headers and tag pills appear only for logged-in users, because they come from
        // the person's convention profile.
        if(UserManager.isLoggedIn()){
            val daoSession = DatabaseController.getDaoSession()
            val conventionProfileDao = daoSession.conventionProfileDao
            // unique() expects at most one profile per convention and person. conventionProfile is
            // dereferenced right after.
            val conventionProfile = conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString), ConventionProfileDao.Properties.Person_id.eq(person.getID())).unique()
            val matchCount = conventionProfile.matchmaking
            // A header opens when this count has no recorded row and differs from the last
            // header's count. Example: counts 3, 3, 2 at positions 2, 3, 4. Position 2 records
            // {3→2} and shows "3". Position 3 finds 3 recorded at position 2, so its header is
            // hidden. Position 4 records {2→4} and shows "2".
            if(!sectionHeaderList.containsKey(matchCount) && lastMatchCounter != matchCount){
                showSection = true
            } else {
                val itemPosition =  sectionHeaderList.get(matchCount)
                // Rebinding the row that first showed this count, for example after scrolling back
                // up, shows its header again.
                if(itemPosition != null && itemPosition == position){
                    showSection = true
                }else {
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).visibility = View.GONE
                    showSection = false
                }
            }


            if(showSection){
                lastMatchCounter = matchCount
                sectionHeaderList.put(lastMatchCounter, position)
                holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).visibility = View.VISIBLE
                // A count of 1 uses the singular label. Every other count uses the plural.
                if(lastMatchCounter == 1){
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).text = "${lastMatchCounter} ${L.get(LKey.PERSON_DETAIL_LBL_MATCH)}"
                }else {
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).text = "${lastMatchCounter} ${L.get(LKey.MATCHMAKING_LBL_MATCHES)}"
                }


                holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).setTextColor(MeaColor.getInstance().lighterFontColor)
                // Tablet headers get 32dp padding on the end only. Phone headers get 16dp on both
                // sides.
                if(Utils.isTablet(context)){
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).setPadding(0,0, Utils.convertDpToPixel(32f).toInt(),0)
                }else {
                    holder.view.findViewById<MeaRegularTextView>(R.id.sectionHeader).setPadding(Utils.convertDpToPixel(16f).toInt(),0, Utils.convertDpToPixel(16f).toInt(),0)
                }

            }

            // matchingTags is a comma-separated list of tag IDs, which addTags turns into pills.
            val matchedTags = conventionProfile.matchingTags
            measureContainer(matchedTags, holder.view.context, holder.view.findViewById(R.id.matches))
        }

        holder.view.setOnClickListener(  View.OnClickListener {
            (ViewController.getInstance().changeFragment(PersonsDetailsFragment(person.getID()), true, true));
        })


    }

    /**
     * Gives the edit link a button role for accessibility once, when the holder is created.
     */
    inner class EditTagsViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        init {
            val editButton = view.findViewById<MeaRegularTextView>(R.id.editTagsButton)
            AccessibilityHelper.setViewButtonRole(editButton)
        }

    }

    inner class SliderViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    }

    /**
     * Sets the static card colours once per holder. On tablets the card is fixed at 500dp wide.
     */
    inner class PersonViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<LinearLayout>(R.id.personItem).setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
            view.findViewById<MeaRegularTextView>(R.id.sectionHeader).setBackgroundColor(MeaColor.getInstance().backgroundColor)
            if(Utils.isTablet(context)){
                view.findViewById<LinearLayout>(R.id.personItem).layoutParams.width = Utils.convertDpToPixel(500f).toInt()
            }
        }
    }


    /**
     * Rebuilds the pill row from scratch. The parsed list is stored as the container's tag so that
     * posted callbacks can tell whether the container has since been rebound to another row's
     * list.
     */
    private fun measureContainer(matchesString:String, context:Context, container: LinearLayout){
        container.removeAllViews()
        val matches = matchesString.split(",").filter { it.isNotEmpty() }
        container.setTag(R.id.matches, matches)

        // containerWidth is cached for the adapter on the first measured container, so every row
        // is assumed to share that width. Until then, the layout waits for a post so the
        // container has been measured.
        if(containerWidth == 0){
            container.post {
                containerWidth = container.measuredWidth

                // The identity check (===) drops this callback if the container was rebound before
                // it ran. Only the list built in this call passes.
                if(container.getTag(R.id.matches) === matches && matches.isNotEmpty()) addTags(matches, 0, 0, context, container)
            }
        }else {
            if(matches.isNotEmpty()) addTags(matches, 0, 0, context, container)
        }
    }

    /**
     * Each element of tags must parse as a Long id; measureContainer drops empty elements, so an
     * empty matchingTags string adds no tags.
     */
    private fun addTags(tags: List<String>, currentIndex : Int, sumOfTags : Int, context: Context, container: LinearLayout){
        val daoSession = DatabaseController.getDaoSession()
        val tag = daoSession.tagDao.load(tags.get(currentIndex).toLong())


        val textView = MeaRegularTextView(context)

        val color = MeaColor.getInstance().lighterFontColor
        // alpha 15 out of 255 makes the pill background a faint version of the text colour.
        val shape = ContextCompat.getDrawable(context, R.drawable.rounded_corner_category_tag) as GradientDrawable
        shape.setColor(color)
        shape.alpha = 15

        textView.text = tag.name
        textView.setTextColor(color)
        textView.textSize = 10F
        textView.typeface = TypeFaces.bold
        textView.background = shape
        textView.setPadding(Utils.convertDpToPixel(10f).toInt(),0,Utils.convertDpToPixel(10f).toInt(),Utils.convertDpToPixel(1f).toInt())
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setSingleLine(true)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Every pill except the first gets a 5dp start margin to space it from the previous one.
        if(currentIndex != 0){
            params.marginStart = Utils.convertDpToPixel(5f).toInt()
        }

        textView.layoutParams = params
        container.addView(textView)

        // Add tags one by one until the container width is exceeded, then show the remaining count
        textView.post {
            // Stops the chain if the container now belongs to a different list, so a recycled row
            // does not get pills from an old bind.
            if(container.getTag(R.id.matches) !== tags) return@post
            // Each pill adds its width plus 5dp. For example, with a 300px container and 5dp equal
            // to 10px, pills of 120 and 110 reach 250. A third pill of 90 reaches 350.
            val aSumOfTags = sumOfTags +  textView.measuredWidth + Utils.convertDpToPixel(5f).toInt()

            // The pill that overflows shows the number of tags not shown in full, counting itself.
            // In the example, with 4 tags, the third pill (index 2) becomes "+2".
            if(aSumOfTags > containerWidth){
                container.removeView(textView)
                textView.text = "+${tags.size-currentIndex}"
                container.addView(textView)
            }else {
                // The chain ends after the last tag when everything fits.
                if(currentIndex < tags.size-1){
                    addTags(tags, currentIndex + 1, aSumOfTags, context, container)
                }
            }
        }
    }

}
