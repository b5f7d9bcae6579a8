/*
 * Imports a convention's menu from a JSON object into greenDao tables. The colour settings are
 * written first, then a tree of menu entries with their user-group links, each row tagged with the
 * convention id. importMenu skips the work when the incoming timestamp equals the stored one.
 * Otherwise it writes the appearance, then deletes and reinserts the menu inside one transaction,
 * walking nested "entries" arrays recursively and giving each row a random id. Last, it rebuilds
 * the main menu screen on the UI thread. The convention id, pending timestamp and dao session live
 * in static fields shared by every step, and each step that fails empties the pending timestamp,
 * so an empty value is what gets saved.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.model.greenDao.MenuItemsDao;
import net.caldetra.mea.model.greenDao.MenuItemsHaveUserGroup;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Normally reached through getInstance; the public constructor reassigns the static session,
 * random source and preferences, so any new instance replaces them for all callers.
 */
public class MenuData {

	/*╔═════════════════════════════════════════════════════════════════════════════════════════╗
	  ║                                         TASK                                            ║
	  ╚═════════════════════════════════════════════════════════════════════════════════════════╝

	  ┌─────────────────────────────────────────────────────────────────────────────────────────┐
	  │                                    WHAT WE DO HERE                                      │
	  └─────────────────────────────────────────────────────────────────────────────────────────┘

	  		**
	  		**↑
	  		*├──	Import Menu and Menu appearance into greenDao tables

	*/

	/*╔═════════════════════════════════════════════════════════════════════════════════════════╗
	  ║                                        VARIABLES                                        ║
	  ╚═════════════════════════════════════════════════════════════════════════════════════════╝*/
	private static final String TAG = "Menu Import";
	/**
	 * Shared instance handed out by getInstance.
	 */
	private static MenuData sInstance;
	/**
	 * Session used for every query and insert of the import, set in the constructor.
	 */
	private static DaoSession sDaoSession;
	private static Random sRandom;
	/**
	 * Convention of the running import, set by importMenu before any helper reads it for the rows
	 * it builds.
	 */
	private static long sConventionId;
	private static long sImportStart;
	/**
	 * Timestamp to persist at the end of importMenu; starts empty and is emptied again by any
	 * failing step.
	 */
	private static String sTimestamp;
	/**
	 * Holds the last saved menu timestamp that importMenu compares against.
	 */
	private static GlobalPreferences sMenuPreferences;
	/*╔═════════════════════════════════════════════════════════════════════════════════════════╗
	  ║                                         METHODS                                         ║
	  ╚═════════════════════════════════════════════════════════════════════════════════════════╝*/
	/** static Getter */
	public static MenuData getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (sInstance == null)
		{ sInstance = new MenuData ();}
		return sInstance;
	}
	public MenuData () {
		sDaoSession = DatabaseController.getDaoSession ();
		sRandom = new Random ();
		sMenuPreferences = GlobalPreferences.getInstance ();
	}
	/**
	 * menu import
	 */
	public boolean importMenu (JSONObject menuObj, Long conventionId) {
		// Records the convention id in the Sentry breadcrumb trail before any work starts.
		Sentry.addBreadcrumb ("Imports", "import menu " + conventionId);
		sImportStart = System.currentTimeMillis ();
		Log.b (TAG, "-------------start menu import----------------");
		sConventionId = conventionId;
		try {
			// Reset first so an import without a usable "timestamp" saves an empty value.
			sTimestamp = "";
			// TimestampCheck
			if (menuObj.has ("timestamp")) {
				// Only a non-empty incoming timestamp takes part in the skip check, so a payload
				// without one is always imported.
				if (menuObj.optString ("timestamp", null) != null && ! menuObj.getString ("timestamp").isEmpty ()) {
					// Timestamps were identical so no update needed
					if (sMenuPreferences.getMenuTimestamp ().equals (menuObj.getString ("timestamp"))) {
						Log.b (TAG, " no update since last import : elapsed time " + String.valueOf (System.currentTimeMillis () - sImportStart));

						// False tells the caller nothing was written; the stored timestamp stays
						// as it was.
						return false;
					} else {
						// remember the new timestamp
						sTimestamp = menuObj.getString ("timestamp");
					}
				}

			}
			// Appearance errors are caught inside importMenuAppearance, so the entries are still
			// imported, but the empty timestamp it leaves behind stops a later import from being
			// skipped.
			importMenuAppearance (menuObj.getJSONObject ("appearance"));
			// run the menu import
			final JSONArray menuArray = menuObj.getJSONArray ("entries");
			// Delete and reinsert run in one transaction, so a failing nested insert rolls back
			// to the previous menu.
			sDaoSession.runInTx (new Runnable () {
				@Override
				public void run () {
					// Rows of this convention are removed before the reinsert; -1 marks the top
					// level, whose items get no parent id.
					MenuQueries.getInstance ().deleteMenuItemsForConvention (sConventionId);
					insertMenuGreenDao (menuArray, - 1);
				}
			});
			// If no current convention is selected, do not update the MainMenu
			if(GlobalPreferences.getInstance().getCurrentConventionLong() != null && MainMenuFragment.isMainMenuFragmentInitialized()) {
				// Menu views may only be touched on the UI thread: the existing menu is reset and
				// then built again from the fresh rows.
				Utils.runInUiThread(new Runnable() {
					@Override
					public void run() {
						MainMenuFragment.getInstance().resetMenu();
						MainMenuFragment.reset();
						MainMenuFragment.getInstance().setupMenu();
					}
				});
			}
		}
		catch (Exception e) {
			// A RuntimeException thrown from insertMenuGreenDao ends up here after runInTx has
			// rolled back; the empty timestamp lets the next import run in full.
			sTimestamp = "";
			Log.e (TAG, "error during menu import");
			Log.ex (e);
		}// save the new timestamp
		// Runs after both success and a caught failure, so true is returned in both cases and the
		// saved timestamp is empty after a failure.
		sMenuPreferences.setMenuTimestamp (sTimestamp, String.valueOf (sConventionId));
		Log.b (TAG, " end of menu import : elapsed time " + String.valueOf (System.currentTimeMillis () - sImportStart));
		return true;
	}

	/**
	 * Builds one Colors row per menu colour key for the current convention and writes them
	 * together, then tells MeaColor to refresh its main menu colours.
	 */
	private void importMenuAppearance (JSONObject appearanceObj) {
		try {
			List<Colors> menuColors = new ArrayList<> ();
			ColorsDao colorsDao = DatabaseController.getDaoSession ().getColorsDao ();
			// save new colors
			// check if there is an active text color
			String activetextcolor = appearanceObj.optString ("active_text_color", "");
			// if yes, set color, if no use the corporate background color
			int tempcolor;
			// With no "active_text_color" the corporate background colour is used; otherwise the
			// hex string is parsed, and an unparsable value throws to the catch below.
			tempcolor = activetextcolor.isEmpty () ? MeaColor.getInstance ().getCorporateBackgroundColor () : Color.parseColor (activetextcolor);
			// Missing keys fall back to fixed defaults: white background, black text, and the same
			// grey for dropdown, active background and divider.
			menuColors.add (new Colors (null, "menu_background_color", Color.parseColor (appearanceObj.optString ("background_color", "#ffffff")), sConventionId));
			menuColors.add (new Colors (null, "menu_text_color", Color.parseColor (appearanceObj.optString ("text_color", "#000000")), sConventionId));
			menuColors.add (new Colors (null, "menu_dropdown_bg_color", Color.parseColor (appearanceObj.optString ("dropdown_background_color", "#ceced0")), sConventionId));
			menuColors.add (new Colors (null, "menu_active_background_color", Color.parseColor (appearanceObj.optString ("active_background_color", "#ceced0")), sConventionId));
			menuColors.add (new Colors (null, "menu_active_text_color", tempcolor, sConventionId));
			// With no "indicator_color", that row is left out and the stored one is kept.
			String indicatorcolor = appearanceObj.optString ("indicator_color", "");
			if (! indicatorcolor.isEmpty ()) {
				menuColors.add (new Colors (null, "menu_indicator_color", Color.parseColor (indicatorcolor), sConventionId));
			}
			menuColors.add (new Colors (null, "menu_divider_color", Color.parseColor (appearanceObj.optString ("divider_color", "#ceced0")), sConventionId));
			// All colours go in one transaction. An earlier parse error means none are
			// written.
			colorsDao.insertOrReplaceInTx (menuColors);
			MeaColor.getInstance ().updateMainMenuColors ();
		}
		catch (Exception e) {
			// Clearing the timestamp here keeps the next import from being skipped even though
			// importMenu carries on with the entries.
			sTimestamp = "";
			Log.e (TAG, "error during menu appearance import");
			Log.ex (e);
		}
	}

	// fill up db tables
	private void insertMenuGreenDao (JSONArray menuArray, long parentId) {
		// A failure at any level clears sTimestamp and is rethrown, so the whole import rolls
		// back.
		try {
			// Items and group links of this one array level are collected and inserted together at
			// the end; nested levels insert their own lists during the recursive call.
			List<MenuItems> importMenuItemList = new ArrayList<> ();
			List<MenuItemsHaveUserGroup> importMenuHaveUserGroupList = new ArrayList<> ();
			for (int i = 0; i < menuArray.length (); i ++) {
				MenuItems menuItem = new MenuItems ();
				// The id is drawn before the item is added to the list, and the same id is used
				// for its group links and as parentId of its children.
				long menuIt_Id = generateLongId (importMenuItemList);
				JSONObject menuItemObj = menuArray.getJSONObject (i);
				menuItem.setMenuItemId (menuIt_Id);
				// Sort order is the item's position in its own array, so siblings sort 0, 1, 2 and
				// each submenu starts again at 0.
				menuItem.setSort (i);
				if (parentId != - 1) { menuItem.setParentId (parentId); }
				menuItem.setType (menuItemObj.getString ("type"));
				menuItem.setVisibility (menuItemObj.getInt ("visibility"));
				// Without an "id" the related id is stored as -1.
				menuItem.setRelatedId (menuItemObj.optLong ("id", - 1L));
				menuItem.setConvention_id (sConventionId);
				menuItem.setMultipleRelatedIds (menuItemObj.optString ("ids", ""));
				if (menuItemObj.has ("key")) { menuItem.setKey (menuItemObj.getString ("key")); }
				if (menuItemObj.has ("label")) { menuItem.setLabel (menuItemObj.getString ("label")); }
				if (menuItemObj.has ("icon") && ! menuItemObj.isNull ("icon")) { menuItem.setIcon (menuItemObj.optString ("icon", null)); }
				if (menuItem.getType ().equals ("link")
					|| menuItem.getType ().equals ("image")) {
					// Only "link" and "image" items get extern, session and url; extern and
					// session default to "no".
					menuItem.setExtern (menuItemObj.optString ("extern", "no"));
					menuItem.setSession (menuItemObj.optString ("session", "no"));
					menuItem.setUrl (menuItemObj.optString ("url", null));
				}
				if (menuItemObj.has ("display") && ! menuItemObj.isNull ("display")) { menuItem.setDisplay (menuItemObj.optString ("display", null)); }
				// Agenda options are packed into one JSON string; a missing or non-array "days" or
				// "categories" is stored as the text "null".
				if (menuItem.getType ().equals ("agenda")) {
					JSONObject agendaJsonObj = new JSONObject ();
					agendaJsonObj.put ("type", menuItemObj.optString ("type", "agenda"));
					agendaJsonObj.put ("appointment", menuItemObj.optString ("appointment", "yes"));
					agendaJsonObj.put ("export", menuItemObj.optString ("export", "yes"));
					agendaJsonObj.put ("planner", menuItemObj.optString ("planner", "no"));
					agendaJsonObj.put ("filter", menuItemObj.optString ("filter", "yes"));
					agendaJsonObj.put ("days", menuItemObj.optJSONArray ("days") == null ? "null" : menuItemObj.optJSONArray ("days"));
					agendaJsonObj.put ("categories", menuItemObj.optJSONArray ("categories") == null
							? "null" : menuItemObj.optJSONArray ("categories"));
					agendaJsonObj.put ("booking", menuItemObj.optString ("booking", "no"));
					agendaJsonObj.put ("subsessions", menuItemObj.optString ("subsessions", "yes"));

					menuItem.setJson (agendaJsonObj.toString ());
				}
				// Exhibitor category ids are joined with "-": ["3","7"] becomes "3-7", and a
				// missing "ids" array gives an empty string.
				if (menuItem.getType ().equals ("exhibitors")) {
					JSONObject exhibitorsJsonObj = new JSONObject ();
					JSONArray categories = menuItemObj.optJSONArray ("ids");
					String tmp = "";
					if (categories != null) {
						for (int j = 0; j < categories.length (); j ++) {
							tmp += categories.getString (j);
							if (j < categories.length () - 1) {
								tmp += "-";
							}
						}
					}
					exhibitorsJsonObj.put ("categories", tmp);
					// "filter" is stored as "1" only for "yes", which is also the default; any
					// other value gives "0".
					if (menuItemObj.optString ("filter", "yes").equals ("yes")) {
						exhibitorsJsonObj.put ("filter", "1");
					} else {
						exhibitorsJsonObj.put ("filter", "0");
					}
					menuItem.setJson (exhibitorsJsonObj.toString ());
				}
				// Person-list settings keep the related id (default -1) with filter and
				// matchmaking flags.
				if (menuItem.getType ().equals ("person_list")) {
					JSONObject personListJsonObj = new JSONObject ();
					personListJsonObj.put ("id", menuItemObj.optLong ("id", - 1L));
					personListJsonObj.put ("filter", menuItemObj.optString ("filter", "yes"));
					personListJsonObj.put ("matchmaking", menuItemObj.optString ("matchmaking", "no"));
					menuItem.setJson (personListJsonObj.toString ());
				}

				if (menuItem.getType ().equals ("image")) {
					menuItem.setSrc (menuItemObj.optString ("src", null));
				}

				// if menu item has user groups
				if (menuItemObj.has ("groups") && ! menuItemObj.isNull ("groups")) {
					JSONArray groupsAry = menuItemObj.getJSONArray ("groups");
					for (int j = 0; j < groupsAry.length (); j ++) {
						MenuItemsHaveUserGroup o = new MenuItemsHaveUserGroup ();
						o.setMenuItems_id (menuIt_Id);
						// Parsing via toString accepts both numeric and string group ids. A
						// non-numeric id throws and abandons the import.
						o.setUserGroup_id(Long.parseLong(groupsAry.get (j).toString ()));
						o.setConvention_id (sConventionId);
						importMenuHaveUserGroupList.add (o);
					}
				}
				// is menu item has sub menu
				if (menuItemObj.has ("entries")) {
					// The children are inserted in the recursive call before this item reaches its
					// own list and the database.
					insertMenuGreenDao (menuItemObj.getJSONArray ("entries"), menuItem.getMenuItemId ());
				}
				// fill up menu item into the list
				importMenuItemList.add (menuItem);
			}
			// fill up db tables
			sDaoSession.getMenuItemsDao ().insertInTx (importMenuItemList);
			// Group links go in after the items of the same level.
			sDaoSession.getMenuItemsHaveUserGroupDao ().insertInTx (importMenuHaveUserGroupList);
		}
		catch (Exception e) {
			// Rethrowing makes runInTx roll back the delete and every insert of the import,
			// including levels already written.
			sTimestamp = "";
			Log.e (TAG, "error during menu data import");
			throw new RuntimeException (e);
		}
	}

	// check if generated id is unique
	private long generateLongId (List<MenuItems> importMenuItemList) {
		long id = sRandom.nextInt ();
		// id is a long, so negating Integer.MIN_VALUE gives 2147483648 and ids range from 0 to
		// 2^31.
		if (id < 0) { id *= - 1; }
		while ( ! checkDb (id) && ! checkList (id, importMenuItemList)) {
			id = sRandom.nextInt ();
			if (id < 0) { id *= - 1; }
		}
		return id;
	}

	/**
	 * True when no stored menu item has this menu item id; each call runs one query.
	 */
	private boolean checkDb (long id) {
		List<MenuItems> list = sDaoSession.getMenuItemsDao ()
			.queryBuilder ()
			.where (MenuItemsDao.Properties.MenuItemId.eq (id))
			.build ()
			.list ();
		return list.size () == 0;
	}

	/**
	 * True when no item already collected at this level carries the id.
	 */
	private boolean checkList (long id, List<MenuItems> importMenuItemList) {
		for (MenuItems m : importMenuItemList) {
			if (m.getMenuItemId () == id) { return false; }
		}
		return true;
	}

}
