/*
 * Builds, from the local greenDAO database, the ordered list of detail items for one exhibitor and
 * handles marking that exhibitor as a favorite. buildExhibitorDetail runs on a background
 * coroutine, loads the exhibitor and calls the generate helpers in a fixed order that differs
 * between tablet and phone layouts, then stores the list in the shared items field and passes it
 * to the caller on the main dispatcher. changeFavoriteState updates the stored favorites and flips
 * the flag on the header item, which is read from items, so it only reaches the header once a
 * build has stored a list. The document and event loaders filter by the current convention from
 * GlobalPreferences.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.BlockQueries
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.dataStructures.EventData
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.model.greenDao.DocumentDao
import net.caldetra.mea.model.greenDao.Event
import net.caldetra.mea.model.greenDao.EventDao
import net.caldetra.mea.model.greenDao.Exhibitor
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocument
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocumentDao
import net.caldetra.mea.model.greenDao.ExhibitorHaveEvent
import net.caldetra.mea.model.greenDao.ExhibitorHaveEventDao
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroups
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroupsDao
import net.caldetra.mea.model.greenDao.GoodsGroupsDao
import net.caldetra.mea.model.greenDao.Locations
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonDao
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.UserDataHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.Utils.hasContent
import net.caldetra.mea.util.comparators.EventStartTimeComparator
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaLightTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.ActionButtonsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.AddressItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoriesItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.DescriptionItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.DocumentsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.GoodsGroupsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.ImageHeaderItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.InfoTabsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.LocationAndCategoriesItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.LocationItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.PersonData
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.PersonsItem
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.ProductsItem
import org.greenrobot.greendao.query.QueryBuilder
import java.util.Collections

/**
 * A singleton, so items is shared by every caller, and each finished build replaces the list left
 * by the one before.
 */
object ExhibitorDetailController {

    /**
     * The value is always worked out from items, never stored: it is null before any build and
     * otherwise casts the first element, which buildExhibitorDetail always fills with the image
     * header.
     */
    private var headerItem : ImageHeaderItem? = null
        get() = items?.let { it[0] as ImageHeaderItem }

    /**
     * The list from the latest build. It is written on a background coroutine and read on the main
     * dispatcher by the success handler and by headerItem.
     */
    internal var items : List<BaseExhibitorDetailItem<*>>? = null

    /**
     * Returns at once. The handler is called later on the main dispatcher with the item list and
     * the loaded exhibitor, or never if the exhibitor id is unknown.
     */
    fun buildExhibitorDetail(exhibitorId: Long, successHandler: (exhibitorDetailItems: List<BaseExhibitorDetailItem<*>>, exhibitor: Exhibitor) -> Unit) {
        GlobalScope.launch {
            // Waits 300 ms before any database work, so the handler never fires sooner than that.
            delay(300)

            val daoSession = DatabaseController.getDaoSession()
            // load returns null for an unknown id; the build then stops without calling the
            // handler.
            val exhibitor = daoSession.exhibitorDao.load(exhibitorId) ?: return@launch
            val itemList = ArrayList<BaseExhibitorDetailItem<*>>()

            val isTabletDevice = Utils.isTablet(Main.getContext())
            // A non-empty deeplink_label counts as having a location; the flag drives both the
            // phone LocationItem and the action buttons.
            val hasLocation = hasContent(exhibitor.deeplink_label)
            val hasWebsite = hasContent(exhibitor.weblink)

            // add header image
            var item: BaseExhibitorDetailItem<*>? = generateImageHeader(exhibitor)
            // generateImageHeader never returns null, so the !! holds; the header must stay at
            // index 0 because headerItem reads it from there.
            itemList.add(item!!)

            // On tablets location and categories share one item, and that item is built only when
            // categories exist, so a location with no categories shows nothing here. Phones add
            // the two separately.
            if (isTabletDevice) {
                item = generateLocationAndCategories(exhibitor)
                if (item != null) {
                    itemList.add(item)
                }
            } else {
                if (hasLocation) {
                    // add location item
                    item = LocationItem(exhibitor.deeplink_label)
                    itemList.add(item)
                }

                // add categories section
                item = generateCategories(exhibitor)
                if (item != null) {
                    itemList.add(item)
                }
            }

            // add action buttons
            item = ActionButtonsItem(hasLocation, hasWebsite, UserDataHelper.isExhibitorFav(exhibitor))
            // The action buttons item is added on every device, whether or not the flags are true.
            itemList.add(item)

            // On tablets the description item is added even when the description is empty, while
            // products and documents are added only when present. Phones fold all three into one
            // tab item.
            if (isTabletDevice) {
                item = DescriptionItem(exhibitor.description, exhibitor.id)
                itemList.add(item)

                item = generateProducts(exhibitor)
                if (item != null) {
                    itemList.add(item)
                }

                item = generateDocuments(exhibitor)
                if (item != null) {
                    itemList.add(item)
                }
            } else {
                // description, products and documents as tabs
                item = generateTabs(exhibitor)
                if (item != null) {
                    itemList.add(item)
                }
            }

            // goods groups
            item = generateGoodsGroups(exhibitor)
            if (item != null) {
                itemList.add(item)
            }

            // events
            item = generateEvents(exhibitor)
            if (item != null) {
                itemList.add(item)
            }

            // persons
            item = generatePersons(exhibitor)
            if (item != null) {
                itemList.add(item)
            }

            // address
            item = generateAddress(exhibitor)
            if (item != null) {
                itemList.add(item)
            }

            // Stored before switching threads so headerItem can find the new header once the
            // handler runs.
            items = itemList

            // The handler runs on the main dispatcher so it can touch views, and it receives the
            // shared items list.
            GlobalScope.launch(Dispatchers.Main) {
                successHandler(items!!, exhibitor)
            }
        }
    }

    /**
     * Shows a title-less dialog with a transparent background and no dimming, then closes it after
     * 1000 ms. Handler() binds to the calling thread's looper, so this must be called from a
     * thread that has one, such as the main thread.
     */
    fun showFavoriteAddedPopup(context: Context) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val popupView = LayoutInflater.from(context).inflate(R.layout.person_popup_fav, null)
        // set texts and theme
        val popupTextView = popupView.findViewById<MeaLightTextView>(R.id.favTvPopup)
                .also {
                    it.text = L.get(LKey.PERSON_DETAIL_LBL_FAVORITE)
                    it.setTextColor(Color.WHITE)
                }
        popupView.findViewById<ImageView>(R.id.favIconPopup).setColorFilter(Color.WHITE)
        dialog.setContentView(popupView)

        dialog.window!!.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.attributes.dimAmount = 0.0f
        }

        dialog.show()
        Handler().postDelayed({ dialog.dismiss() }, 1000)
    }

    /**
     * Does nothing, not even call the handler, when exhibitor is null. The popup appears only when
     * a favorite is added; removing one is silent.
     */
    fun changeFavoriteState(isFavorite: Boolean, exhibitor: Exhibitor?, context: Context, handler: () -> Unit) {
        if (exhibitor != null) {
            if (isFavorite) {
                UserDataHelper.addExhibitorToFav(exhibitor)
                ExhibitorDetailController.showFavoriteAddedPopup(context)
            } else {
                UserDataHelper.removeExhibitorFromFav(exhibitor)
            }

            // Updates the cached header so the favorite flag stays right when the list is rebound.
            // Before any build headerItem is null and this step is skipped.
            headerItem?.apply {
                this.favoriteEnabled = isFavorite
            }
            // Called after the stored favorites and the header flag have both been updated.
            handler()
        }
    }

    internal fun generateImageHeader(exhibitor: Exhibitor) : ImageHeaderItem {
        // The literal text "null" in picturelink counts as no picture, just like a real null.
        val imageUrl = if (exhibitor.picturelink == "null") null else exhibitor.picturelink
        val item = ImageHeaderItem(imageUrl, exhibitor.name)
        item.favoriteEnabled = UserDataHelper.isExhibitorFav(exhibitor)
        return item
    }

    internal fun generateCategories(exhibitor: Exhibitor) : CategoriesItem? {
        val categories = ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(exhibitor.id)
        // An exhibitor with no categories gets no item at all, not an empty one.
        return if (categories.isNotEmpty()) CategoriesItem(exhibitor.id, categories) else null
    }

    internal fun generateLocationAndCategories(exhibitor: Exhibitor) : LocationAndCategoriesItem? {
        val categories = ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(exhibitor.id)
        // A blank location is passed as null so the item can tell it apart from a real label.
        val location = if (hasContent(exhibitor.deeplink_label)) exhibitor.deeplink_label else null
        return if (categories.isNotEmpty()) LocationAndCategoriesItem(categories, location) else null
    }

    internal fun generateTabs(exhibitor: Exhibitor) : InfoTabsItem? {
        // An empty document list becomes null, matching the blank description and goods. The tab
        // item is dropped only when all three are null. Example: blank description, goods "Tools",
        // no documents gives InfoTabsItem(id, null, "Tools", null).
        val documents = loadDocuments(exhibitor).let { if (it.isEmpty()) null else it }
        val description = if(hasContent(exhibitor.description)) exhibitor.description else null
        val goods = if (hasContent(exhibitor.goods)) exhibitor.goods else null
        return if (description != null || goods != null || documents != null) InfoTabsItem(exhibitor.id, description, goods, documents) else null
    }

    internal fun generateDocuments(exhibitor: Exhibitor) : DocumentsItem? {
        val documents = loadDocuments(exhibitor)
        return if (documents.isNotEmpty()) DocumentsItem(documents) else null
    }

    internal fun generateProducts(exhibitor: Exhibitor) : ProductsItem? {
        return if (hasContent(exhibitor.goods)) ProductsItem(exhibitor.goods) else null
    }

    internal fun generateGoodsGroups(exhibitor: Exhibitor) : GoodsGroupsItem? {
        val daoSession = DatabaseController.getDaoSession()
        val queryBuilder = daoSession.goodsGroupsDao.queryBuilder()
        // Joins goods groups through the ExhibitorHaveGoodsGroups link table to keep only the
        // groups linked to this exhibitor.
        queryBuilder.join(GoodsGroupsDao.Properties.Id, ExhibitorHaveGoodsGroups::class.java, ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id)
                .where(ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id.eq(exhibitor.id))

        // Sorting on lower(name) makes the order ignore case, so "apple" comes before "Banana".
        val groups = queryBuilder.orderRaw("lower(" + GoodsGroupsDao.Properties.Name.columnName + ")").build().list()
        return if (groups.isNotEmpty()) GoodsGroupsItem(exhibitor.id, groups) else null
    }

    /**
     * Turns the model EventData entries from loadEventsForExhibitor, already sorted by start time,
     * into the adapter's EventData, keeping their order. Each entry stands for one block of an
     * event.
     */
    internal fun generateEvents(exhibitor: Exhibitor) : EventsItem? {
        val events = loadEventsForExhibitor(exhibitor.id)
        if (events.isNotEmpty()) {
            val eventDataList = ArrayList<net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventData>()
            for (eventData in events) {
                val event = eventData.mEvent
                val block = eventData.mBlock

                // Categories, rooms and speakers each become null when the source list is null or
                // empty. Color.parseColor throws IllegalArgumentException if a category color
                // string cannot be parsed.
                val categories = block.haveBlockCategory?.let { if (it.isNotEmpty()) {
                    mutableListOf<net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData>().also { categories ->
                        for (category in block.haveBlockCategory) {
                            val color = Color.parseColor(category.blockCategory.color)
                            val name = category.blockCategory.name
                            categories.add(net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData(name, color))
                        }
                    }
                } else null}

                val rooms = block.haveLocations?.let { if (it.isNotEmpty()) {
                    mutableListOf<Locations>().also { rooms ->
                        for (room in block.haveLocations) {
                            rooms.add(room.locations)
                        }
                    }
                } else null }

                // Speakers are passed on only as their thumbnail paths, in list order.
                val speakers = event.eventsHaveSpeakersList?.let { if (!it.isEmpty()) {
                    mutableListOf<String>().also { speakers ->
                        for (speaker in event.eventsHaveSpeakersList) {
                            speakers.add(speaker.person.thumbnailPath)
                        }
                    }
                } else null }

                // Keyed by event id and block id, so an event with two visible blocks gives two
                // entries with the same name but different times.
                net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventData(event.id, block.id).apply {
                    this.name = event.name
                    this.day = eventData.mDay.day_date
                    this.startTime = block.start
                    this.endTime = block.end
                    this.room = rooms
                    this.categories = categories
                    this.speakerImages = speakers
                }.also { eventDataList.add(it) }
            }

            return EventsItem(exhibitor.id, eventDataList)
        }
        return null
    }

    internal fun generatePersons(exhibitor: Exhibitor) : PersonsItem? {
        val daoSession = DatabaseController.getDaoSession()
        val queryBuilder : QueryBuilder<Person> = daoSession.personDao.queryBuilder()

        // Joins persons through ConventionProfile to keep only those whose profile links to this
        // exhibitor, then sorts them by last name and then first name.
        queryBuilder.join(PersonDao.Properties.ID, ConventionProfile::class.java, ConventionProfileDao.Properties.Person_id)
                .where(ConventionProfileDao.Properties.Exhibitor_id.eq(exhibitor.id))

        val persons = queryBuilder.orderAsc(PersonDao.Properties.ComperatorLastname, PersonDao.Properties.ComperatorFirstname).list()
        return if (persons.isNotEmpty()) {
            val personsData = ArrayList<PersonData>()

            for (person in persons) {
                val personData = PersonData(person.id)

                var primaryMetaField: PersonMetaFields? = null
                var secondMetaField: PersonMetaFields? = null

                // Looked up again for each person, though it depends only on the current
                // convention. Either meta-field id may be missing, and the matching line is then
                // left unset.
                val personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(GlobalPreferences.getInstance().getCurrentConventionString())
                if (personListConfiguration != null) {

                    if (personListConfiguration.primaryId != null) {
                        primaryMetaField = MetaQueries.getInstance().getPersonMetaField(person.id, personListConfiguration.primaryId!!)
                    }

                    if (personListConfiguration.secondId != null) {
                        secondMetaField = MetaQueries.getInstance().getPersonMetaField(person.id, personListConfiguration.secondId!!)
                    }
                }

                // The title comes first only when it has content. Example: title "Dr", first name
                // "Ana", last name "Ruiz" gives "Dr Ana Ruiz"; with no title it gives "Ana Ruiz".
                personData.name = if (hasContent(person.title)) "${person.title} ${person.firstname} ${person.lastname}" else "${person.firstname} ${person.lastname}"
                personData.imageUrl = person.thumbnailPath
                // Chat is always switched off for persons listed here.
                personData.chatEnabled = false
                if (primaryMetaField != null) {
                    personData.primary = primaryMetaField.dataValue
                }
                if (secondMetaField != null) {
                    personData.secondary = secondMetaField.dataValue
                }
                personsData.add(personData)
            }
            PersonsItem(personsData)
        } else null
    }

    internal fun generateAddress(exhibitor: Exhibitor) : AddressItem? {
        // address and GPS coordinates
        if (hasContent(exhibitor.address) || (hasContent(exhibitor.latitude) && hasContent(exhibitor.longitude))) {
            val item = AddressItem()
            item.exhibitorId = exhibitor.id
            item.address = exhibitor.address
            if (hasContent(exhibitor.latitude) && hasContent(exhibitor.longitude)) {
                item.lat = exhibitor.latitude.toDouble()
                item.lng = exhibitor.longitude.toDouble()
            }
            return item
        }
        return null
    }

    // --- load and gather data
    private fun loadDocuments(exhibitor: Exhibitor): List<Document> {
        val daoSession = DatabaseController.getDaoSession()
        val queryBuilder = daoSession.documentDao.queryBuilder()
        // Keeps documents linked to this exhibitor through ExhibitorHaveDocument for the current
        // convention only, sorted by name ignoring case.
        queryBuilder.join(
                DocumentDao.Properties.Id,
                ExhibitorHaveDocument::class.java,
                ExhibitorHaveDocumentDao.Properties.Document_id)
                .where(
                        ExhibitorHaveDocumentDao.Properties.Exhibitor_id.eq(exhibitor.id),
                        ExhibitorHaveDocumentDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)
                )

        return queryBuilder.orderRaw("lower(" + DocumentDao.Properties.Document_name.columnName + ")").build().list()
    }

    /**
     * Gets the events linked to the exhibitor for the current convention and turns each into one
     * entry per visible block, then sorts all entries by start time. The result is empty when no
     * events match.
     */
    private fun loadEventsForExhibitor(exhibitorId: Long) : List<EventData> {
        val daoSession = DatabaseController.getDaoSession()
        val queryBuilder: QueryBuilder<Event> = daoSession.eventDao.queryBuilder()
        queryBuilder.join(EventDao.Properties.Id, ExhibitorHaveEvent::class.java, ExhibitorHaveEventDao.Properties.Event_id)
                .where(
                        ExhibitorHaveEventDao.Properties.Exhibitor_id.eq(exhibitorId),
                        ExhibitorHaveEventDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())
                )

        val eventList = queryBuilder.build().list()

        val eventDataList = ArrayList<EventData>()

        if (!eventList.isEmpty()) {
            for (aEventList in eventList) {
                // Refreshes the event and resets its block list, so blockList is loaded again from
                // the database rather than taken from the list cached on the entity.
                aEventList.refresh()
                aEventList.resetBlockList()

                for (aEventBlocks in aEventList.blockList) {
                    // The day is read from the block before the refresh, then refreshed itself so
                    // its date is up to date.
                    val day = aEventBlocks.day
                    aEventBlocks.refresh()
                    day.refresh()

                    var isUserInGroup = false
                    var userTest = false

                    // Scans every BlockHaveUserGroup row once for each block. A row pointing at
                    // this block marks it as restricted, and any group check that passes makes it
                    // visible.
                    for (blockHaveUserGroup in DatabaseController.getDaoSession().blockHaveUserGroupDao.loadAll()) {
                        if (blockHaveUserGroup.block_id != null && blockHaveUserGroup.block_id == aEventBlocks.id) {
                            // block is restricted to user groups
                            userTest = true
                            if (BlockQueries.getInstance().isUserInGroup(blockHaveUserGroup.block_id, aEventBlocks.getParent_id())) {
                                // user is part of the group
                                isUserInGroup = true
                            }
                        }
                    }

                    // Unrestricted blocks are always kept. Restricted blocks are kept only when
                    // the user belongs to at least one of their groups.
                    if (!userTest || isUserInGroup) {
                        // EventData is created as an anonymous subclass, bundling the day, block
                        // and event that generateEvents reads back.
                        eventDataList.add(object : EventData(day, aEventBlocks, aEventList, false) {})
                    }
                }
            }
            // Sorts across all events together, so blocks from different events are mixed in
            // start-time order.
            Collections.sort(eventDataList, EventStartTimeComparator())
            return eventDataList
        } else {
            return eventDataList
        }
    }

}
