/*
 * Drives a RecyclerView of one day's schedule, or of search results, with five row kinds. Null
 * entries become the "create own appointment" row; the other entries are a jump-to-current row,
 * top-level sessions, sub-sessions and separators, chosen by getItemViewType. onBindViewHolder
 * fills each row with times, title, speakers, rooms, categories, reminder, booking and planner
 * state, and with swipe actions. Those actions are only wired while a row's swipe layout is open.
 * mEventDataList is replaced in two ways: by notifyDataSetChanged(List), which rebuilds
 * mFilterList and queries BlockQueries, and by getFilter, which runs SearchBlockAsyncTask and
 * keeps the unfiltered list in mCachedList. scheduleContext must be set before either path, or any
 * setter that writes into it, is used.
 */
package net.caldetra.mea.view.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.LocationsQueries;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.interfaces.IOnResume;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.BookingDialogHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.ReminderDialogHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.ViewUtil;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.extensions.TopScroller;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.MeaLinearLayout;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.ScheduleContext;

/**
 * Extends RecyclerSwipeAdapter, so the inherited mItemManger can track which row's swipe layout is
 * open as holders are recycled. Implements Filterable so a search field can drive getFilter.
 */
public class EventListAdapterBase extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements Filterable {

	/**
	 * View-type codes. getItemViewType returns them, and both onCreateViewHolder and
	 * onBindViewHolder switch on them, so the three places must stay in step. MY_PLANNER is the
	 * type of a null list entry, not of an event.
	 */
	private static final int MY_PLANNER = 0;
	private static final int SESSION = 1;
	private static final int SUB_SESSION = 2;
	private static final int SEPARATOR = 3;
	private static final int JUMP_TO_CURRENT = 4;
	private static final String TAG = "EventListAdapterBase";
	/**
	 * Holds the shared filter state: appointment availability, planner-only, booking-only,
	 * category ids, room and sub-session availability. The setters below write straight into this
	 * object, so setScheduleContext has to run first. Filtering and notifyDataSetChanged(List)
	 * read it on every call.
	 */
	protected ScheduleContext scheduleContext;

	/**
	 * Captured in onAttachedToRecyclerView and used only by the jump-to-current row to start a
	 * smooth scroll. It stays null until the adapter is attached, and the click handler checks for
	 * that.
	 */
	private RecyclerView mRecyclerView;
	private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
	private MeaColor mColors = MeaColor.getInstance();
	/**
	 * Rows currently shown, in display order. A null element renders as the add-own-appointment
	 * row. The list is replaced wholesale by publishResults and notifyDataSetChanged(List), and
	 * custom-event deletion removes an element from it in place.
	 */
	private List<EventData> mEventDataList;
	private FragmentManager mFragmentManager;
	/**
	 * Last query text, set in performFiltering. While it is non-empty, session and separator rows
	 * show a day label whenever the date changes, and title, speaker and separator texts get the
	 * match highlighted.
	 */
	private String mSearchString = "";
	/**
	 * Whether the first row shows the day-selection padding strip. SearchBlockAsyncTask turns it
	 * off for a non-blank query and back on for a blank one.
	 */
	private boolean mDayPadding = false;
	/**
	 * Day whose events are loaded when no list or filter result exists yet. It is also passed to
	 * the create-appointment fragment from the planner row.
	 */
	private Day mCurrentDay = null;
	private int mLayoutResourceId;
	private IOnResume mNotifier;
	/**
	 * Read only when binding session rows. performFiltering sets it to false for every search and
	 * back to true only when the query is blank, so swiping is disabled while results are
	 * filtered.
	 */
	private boolean mAllowSwipe = true;
	/**
	 * Filters last applied by notifyDataSetChanged(List): the caller's entries plus the ones
	 * derived there from scheduleContext.
	 */
	private List<AgendaFilterHelper.FilterData> mFilterList = new ArrayList<>();
	/**
	 * Snapshot of the unfiltered rows, taken on the first search call while it is empty. A blank
	 * query returns this snapshot and then clears it, so the next search takes a fresh one.
	 */
	private List<EventData> mCachedList = new ArrayList<>();

	public void setOnResumeNotifier(IOnResume onResumeNotifier) {
		this.mNotifier = onResumeNotifier;
	}

	/**
	 * Only stores the day. Nothing reloads here; the new day takes effect on the next
	 * notifyDataSetChanged(List) or search.
	 */
	public void displayEventsByDay(Day currentDay) {
		mCurrentDay = currentDay;
	}

	/**
	 * Unlike getItemCount, assumes mEventDataList has already been assigned.
	 */
	public int getListSize() {
		return mEventDataList.size();
	}

	/**
	 * These accessors delegate to scheduleContext rather than keeping their own fields, so several
	 * adapters sharing one context see each other's changes.
	 */
	public void setAppointmentAvailable(boolean appointmentAvailable) {
		this.scheduleContext.isAppointmentAvailable = appointmentAvailable;
	}

	public boolean isAppointmentAvailable() {
		return scheduleContext.isAppointmentAvailable;
	}

	public void setOnlyPlaner(boolean isPlannerOnly) {
		this.scheduleContext.isPlannerOnly = isPlannerOnly;
	}

	public boolean isOnlyPlanner() {
		return scheduleContext.isPlannerOnly;
	}

	public void setCatFilter(List<Long> catIds) {
		this.scheduleContext.cats = catIds;
	}

	/**
	 * Must be called before any of the setters above and before filtering or binding, since those
	 * dereference scheduleContext directly.
	 */
	public void setScheduleContext(ScheduleContext scheduleContext) {
		this.scheduleContext = scheduleContext;
	}

	/**
	 * Read when binding the first row of each type and when binding the planner row.
	 */
	public void setDayPadding(boolean dayPadding) {
		this.mDayPadding = dayPadding;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so the jump row can reach the layout manager for a smooth scroll.
		mRecyclerView = recyclerView;
	}

	/**
	 * Checks run in a fixed order. A null entry is the planner row. Type "jumpToCurrent" is the
	 * jump row. An "event" whose block has no parent id (null, the literal text "null", or empty)
	 * is a top-level session. "separator" is a separator. Anything else, such as an "event" with
	 * parent id "42", falls through to SUB_SESSION.
	 */
	@Override
	public int getItemViewType(int position) {

		if(mEventDataList.get(position) == null){
			return MY_PLANNER;
		}
		// Jump to current section
		if(mEventDataList.get(position).mEvent.getType().equals("jumpToCurrent")){
			return JUMP_TO_CURRENT;
		}

		else if(((mEventDataList.get(position).mBlock.getParent_id() == null || mEventDataList.get(position).mBlock.getParent_id().equals("null") || mEventDataList.get(position).mBlock.getParent_id().isEmpty())) && mEventDataList.get(position).mEvent.getType().equals("event")){
			return SESSION;
		}
		else if(mEventDataList.get(position).mEvent.getType().equals("separator")){
			return SEPARATOR;
		}
		else {
			return SUB_SESSION;
		}
	}

	/**
	 * Inflates one layout per view type. The jump row is coloured here instead of in
	 * onBindViewHolder because its background and headline tint do not depend on position. An
	 * unknown type yields null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		RecyclerView.ViewHolder vh;
		switch (viewType){
			case MY_PLANNER:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_my_planner, parent, false);
				vh = new MyPlannerViewHolder(v);
				return vh;
			case JUMP_TO_CURRENT:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_jump_to_current, parent, false);
				vh = new JumpToCurrentViewHolder(v);
				// Colours the headline's compound drawable with the link colour once, at creation;
				// binding only sets the text.
				LinearLayout jumpToCurrentLayout = ((JumpToCurrentViewHolder) vh).baseLayout;
				jumpToCurrentLayout.setBackgroundColor(mColors.getBackgroundColor());
				MeaRegularTextView jumpToCurrentHeadline = ((JumpToCurrentViewHolder) vh).headline;
				ViewUtil.Companion.colorTextViewDrawable(jumpToCurrentHeadline, mColors.getCorporateLinkColor());
				return vh;
			case SESSION:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
				vh = new SessionViewHolder(v);
				return vh;
			case SUB_SESSION:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_subsession, parent, false);
				vh = new SubSessionViewHolder(v);
				return vh;
			case SEPARATOR:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_separator, parent, false);
				vh = new SeparatorViewHolder(v);
				return vh;
			default:
				return null;
		}

	}

	/**
	 * Binds by view type. The session and sub-session branches each build an accessibility
	 * description, set up reminder and booking callbacks that repaint the same holder, and attach
	 * a swipe listener. That listener wires the action buttons on open and removes them on close.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// May be null for the planner row; the MY_PLANNER branch never dereferences it.
		final EventData currentEventData = mEventDataList.get(position);

		switch (getItemViewType(position)){
			case MY_PLANNER:

				MyPlannerViewHolder myPlannerViewHolder = (MyPlannerViewHolder) holder;

				// The padding strip is only shown on phones. On tablets it is hidden even when
				// mDayPadding is set.
				if (mDayPadding && !Utils.isTablet(Controller.getInstance().getCurrentActivity())) {
					myPlannerViewHolder.dayPadding.setVisibility(View.VISIBLE);
					myPlannerViewHolder.dayPadding.setBackgroundColor(mColors.getBackgroundColor());
				} else {
					myPlannerViewHolder.dayPadding.setVisibility(View.GONE);
				}

				myPlannerViewHolder.eventListEntry.setBackgroundColor(mColors.getLighterBackgroundColor());

				myPlannerViewHolder.addMyPlanerIcon.setTextColor(mColors.getCorporateLinkColor());
				AccessibilityHelper.Companion.blockFocus(myPlannerViewHolder.addMyPlanerIcon);

				myPlannerViewHolder.addMyPlanerCross.setTextColor(mColors.getCorporateLinkColor());
				myPlannerViewHolder.addMyPlanerCross.setTypeface(Typeface.DEFAULT_BOLD);

				myPlannerViewHolder.addMyPlanerText.setText(L.get(LKey.SCHEDULE_LBL_CREATE_OWN_APPOINTMENT));
				myPlannerViewHolder.addMyPlanerText.setTypeface(TypeFaces.bold);
				myPlannerViewHolder.addMyPlanerText.setTextColor(mColors.getCorporateLinkColor());

				// Opens the custom-appointment editor for the day currently shown, flagged as
				// opened from the list.
				myPlannerViewHolder.eventListEntry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CustomScheduleFragment customScheduleFragment = new CustomScheduleFragment(mCurrentDay);
						customScheduleFragment.setComingFromList(true);
						ViewController.getInstance().changeFragment(customScheduleFragment, true, true, false);
					}
				});


				// Top margin is always 10dp. The bottom margin is 0 when the planner row is
				// directly followed by the jump row, otherwise 20dp, so the two rows sit together
				// only when both are present.
				ViewGroup.MarginLayoutParams plannerLayoutParams = (ViewGroup.MarginLayoutParams) myPlannerViewHolder.plannerLayout.getLayoutParams();
				float bottomMargin = isPlannerAndJumperShown(mEventDataList) ? 0.0F : Utils.convertDpToPixel(20);
				plannerLayoutParams.setMargins(0, (int) Utils.convertDpToPixel(10), 0, (int) bottomMargin);
				myPlannerViewHolder.plannerLayout.setLayoutParams(plannerLayoutParams);

				break;

			case JUMP_TO_CURRENT:

				JumpToCurrentViewHolder jumpToCurrentViewHolder = (JumpToCurrentViewHolder) holder;

				jumpToCurrentViewHolder.headline.setText(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING));

				// Recomputes the target on every tap, because which event is running changes with
				// the clock while the row stays bound.
				jumpToCurrentViewHolder.baseLayout.setOnClickListener(view -> {

					if(mRecyclerView != null){
						int currentlyRunningEventPosition = getCurrentlyRunningEventPosition(mEventDataList);
						if(currentlyRunningEventPosition != -1){
							// TopScroller is given the target position and handed to the layout
							// manager's startSmoothScroll, which animates the scroll to it. A
							// result of -1 leaves the list where it is.
							TopScroller topScroller = new TopScroller(Main.getContext());

							topScroller.setTargetPosition(currentlyRunningEventPosition);

							mRecyclerView.getLayoutManager().startSmoothScroll(topScroller);
						}
					}
				});

				// The strip is only visible when this row is first, which keeps it beneath the day
				// selector; recycled holders reset it to GONE otherwise.
				if(position == 0 && mDayPadding){
					jumpToCurrentViewHolder.daySelectionPadding.setVisibility(View.VISIBLE);
					jumpToCurrentViewHolder.daySelectionPadding.setBackgroundColor(mColors.getBackgroundColor());
				}else{
					jumpToCurrentViewHolder.daySelectionPadding.setVisibility(View.GONE);
				}


				break;

			case SESSION: {

				final SessionViewHolder viewHolder = (SessionViewHolder) holder;

				// Recomputed on every bind and stored on the EventData. A custom event counts as
				// in the planner; any other event counts only when both its block and its event
				// carry the planner flag.
				if (!currentEventData.mIsCustomEvent && !(currentEventData.mBlock.getInPlaner() && currentEventData.mEvent.getIsInPlanner())) {
					currentEventData.mIsInPlaner = false;
				} else {
					currentEventData.mIsInPlaner = true;
				}

				// Used for the initial bind, when the swipe starts opening, and as the reminder
				// dialog's result callback. It first hides both views and then shows the action
				// only for upcoming events of a logged-in user. With a reminder it shows the
				// filled icon and a minutes label: if the localized text were "%@ min" and the
				// span 15, the label reads "15 min".
				final ReminderDialogHelper.ReminderHelperCb reminderDialogHelperCb = reminder -> {

                    /* Set Default Values           */
					viewHolder.reminderLayout.setVisibility(View.GONE);
					viewHolder.reminderActionIconLayout.setVisibility(View.GONE);

					if (currentEventData.isUpcoming() && UserManager.INSTANCE.isLoggedIn()) {
						viewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);

						if (reminder == null) {
							viewHolder.reminderActionIcon.setImageDrawable(viewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder));
							viewHolder.reminderLayout.setVisibility(View.GONE);
							viewHolder.reminderActionIconLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER));
						} else {
							viewHolder.reminderActionIconLayout.setContentDescription(L.get(LKey.REMINDER_LBL_EDIT_TITLE));
							viewHolder.reminderActionIcon.setImageDrawable(viewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder_filled));
							viewHolder.reminderLayout.setVisibility(View.VISIBLE);
							viewHolder.reminderIcon.setImageDrawable(viewHolder.reminderIcon.getResources().getDrawable(R.drawable.reminder_filled));
							viewHolder.reminderIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
							// The "%@" placeholder in the localized string is replaced by the
							// reminder's span.
							String label = L.get(LKey.GENERAL_LBL_MIN_PLACEHOLDER_SHORT).replace("%@", String.valueOf(reminder.getRemindSpan()));
							viewHolder.reminderTime.setText(label);
							viewHolder.reminderTime.setContentDescription(L.get(LKey.ED_BTN_REMINDER) + ": " + label);
							viewHolder.reminderTime.setTextColor(mColors.getReminderColor());
							viewHolder.reminderTime.setTypeface(TypeFaces.bold);
						}
					} else {
						viewHolder.reminderActionIconLayout.setVisibility(View.GONE);
						viewHolder.reminderLayout.setVisibility(View.GONE);
					}

				};


				// Passed to BookingDialogHelper so that the row updates as soon as booking state
				// changes, without a rebind. Booked rows get the tinted background at 15% alpha,
				// and unbooked rows get the lighter plain background.
				final BookingDialogHelper.BookingHelperCb bookingDialogHelperCb = new BookingDialogHelper.BookingHelperCb() {
					@Override
					public void onBookingUpdate(Block edittedBlock) {
						if (edittedBlock.getIsBooked()) {
							viewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
							viewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
							viewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
							viewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
							viewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
						} else {
							viewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
							viewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
							viewHolder.bookingIcon.setImageResource(R.drawable.booking);
							viewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
							viewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
						}
					}
				};

				// Reminders belong to the custom event for own appointments and to the block
				// otherwise, so this one id selects the lookup below.
				final long id = currentEventData.mIsCustomEvent ? currentEventData.mCustomEvent.getId() : currentEventData.mBlock.getId();

				// Paints the reminder state from the database at bind time, before the user ever
				// swipes.
				Reminder reminderForEvent = currentEventData.mIsCustomEvent ? ReminderQueries.getInstance().getReminderForCustomEvent(id) : ReminderQueries.getInstance().getReminderForBlock(id);
				reminderDialogHelperCb.onReminderUpdate(reminderForEvent);

				// Swiping is disabled while search results are shown. The right edge drag pulls
				// out bottomLayout, which holds the planner, reminder and booking actions.
				viewHolder.swipeLayout.setSwipeEnabled(mAllowSwipe);
				viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
				viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.bottomLayout);
				viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
					// Reloads the reminder each time the row starts to open, so a reminder changed
					// elsewhere is shown before the actions become visible.
					@Override
					public void onStartOpen(SwipeLayout layout) {
						Reminder reminderForEvent = currentEventData.mIsCustomEvent ? ReminderQueries.getInstance().getReminderForCustomEvent(id) : ReminderQueries.getInstance().getReminderForBlock(id);
						reminderDialogHelperCb.onReminderUpdate(reminderForEvent);

					}

					// The action handlers are attached only here and removed in onClose, so the
					// hidden buttons cannot react while the row is closed.
					@Override
					public void onOpen(SwipeLayout layout) {

                        /* MY Planner Interactions          */
						viewHolder.myPlanerActionIconLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Own appointments get a delete action that needs confirmation.
								// Events from the schedule toggle planner membership instead.
								if (currentEventData.mIsCustomEvent) {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
									alertDialogBuilder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
									//Show Yes / No
									alertDialogBuilder.setPositiveButton(L.get(LKey.GENERAL_BTN_YES), (dialogInterface, i) -> {
										// Soft delete: the row is stamped with the current Unix
										// time in seconds, marked deleted, non-temporary and in
										// need of sync, and then persisted before the sync starts.
										// Only after that is the entry dropped from the displayed
										// list and the list redrawn.
										currentEventData.mCustomEvent.setModifiedUnixTs(String.valueOf((System.currentTimeMillis() / 1000L)));
										currentEventData.mCustomEvent.setDeleted(true);
										currentEventData.mCustomEvent.setIsTemp(false);
										currentEventData.mCustomEvent.setNeedSync(true);
										DatabaseController.getDaoSession().getCustomEventDao().update(currentEventData.mCustomEvent);
										UserDataController.INSTANCE.syncUserData();
										// Removes by object identity from the live list. The whole
										// list is then redrawn, because positions after the
										// removed entry shift.
										mEventDataList.remove(currentEventData);
										EventListAdapterBase.this.notifyDataSetChanged();
									});
									alertDialogBuilder.setNegativeButton(L.get(LKey.GENERAL_BTN_NO), (dialogInterface, i) -> {
									});
									alertDialogBuilder.setMessage(L.get(LKey.PLANNER_ALERT_MSG_DELETE));
									alertDialogBuilder.create().show();
								} else {
									// getPlanner decides whether the event may be added to the
									// planner at all; if it may not, a toast explains that the
									// action is invalid. Toggling updates background, icon and
									// description right away from UserDataHelper's answer, without
									// a rebind.
									if (currentEventData.mEvent.getPlanner()) {

										if (UserDataHelper.isInPlaner(currentEventData.mBlock)) {
											UserDataHelper.removeFromSchedule(currentEventData.mBlock);
											Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_REMOVED), Toast.LENGTH_SHORT).show();
											viewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
											viewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
											viewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
										} else {
											UserDataHelper.addToSchedule(currentEventData.mBlock);
											Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_ADDED), Toast.LENGTH_SHORT).show();
											viewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
											viewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
											viewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " + L.get(LKey.GENERAL_BTN_DELETE));
										}

										viewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
									} else {
										Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.SCHEDULE_ALERT_MSG_INVALID_ACTION), Toast.LENGTH_SHORT).show();
									}
								}
								// Closing also fires onClose, which detaches these handlers until
								// the next open.
								viewHolder.swipeLayout.close();
							}
						});

                        /* Reminder Interactions            */
						viewHolder.reminderActionIconLayout.setOnClickListener(view -> {
							// Recomputes the same custom-or-block id as the bind step, because the
							// dialog needs both the id and which kind it is.
							long id1 = currentEventData.mIsCustomEvent ? currentEventData.mCustomEvent.getId() : currentEventData.mBlock.getId();
							ReminderDialogHelper.createReminderDialog(id1, currentEventData.mIsCustomEvent, reminderDialogHelperCb).show();
							viewHolder.swipeLayout.close();
						});

                        /* Booking Interactions             */
						viewHolder.bookingActionIconLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								BookingDialogHelper.createBookingDialog(currentEventData.mBlock.getId(), bookingDialogHelperCb).show();
								viewHolder.swipeLayout.close();
							}
						});
					}

					@Override
					public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

					}

					@Override
					public void onClose(SwipeLayout layout) {

						/* Action listeners are only active while the swipe layout is open */
						viewHolder.myPlanerActionIconLayout.setOnClickListener(null);
						viewHolder.reminderActionIconLayout.setOnClickListener(null);
						viewHolder.bookingActionIconLayout.setOnClickListener(null);
					}

					@Override
					public void onStartClose(SwipeLayout layout) {

					}

					@Override
					public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

					}
				});

				// Sets the initial visibility and tint of the reminder action. The reminder
				// callback applies the same login and upcoming rule.
				if (UserManager.INSTANCE.isLoggedIn() && currentEventData.isUpcoming()) {
					viewHolder.reminderActionIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
					viewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.reminderActionIconLayout.setVisibility(View.GONE);
				}

				viewHolder.reminderActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getReminderColor(), 0.15f));

				// For own appointments the planner action becomes a trash icon tinted with the
				// failure colour. For other events it shows filled or outline planner icons in the
				// corporate colour.
				if (currentEventData.mIsCustomEvent) {
					viewHolder.myPlanerActionIcon.setImageResource(R.drawable.delete_trash);
					viewHolder.myPlanerActionIcon.setColorFilter(viewHolder.myPlanerActionIcon.getResources().getColor(R.color.failColor));
					viewHolder.myPlanerActionIconLayout.setBackgroundColor(mColors.changeAlpha(viewHolder.myPlanerActionIcon.getResources().getColor(R.color.failColor), 0.15f));
				} else {
					if (currentEventData.mIsInPlaner) {
						viewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
					} else {
						viewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
					}
					viewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
					viewHolder.myPlanerActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
				}


				// Asks UserDataHelper for current planner membership and sets the icon and
				// accessibility text from it. The background chosen here is replaced further down
				// by the mIsInPlaner check.
				if (UserDataHelper.isInPlaner(currentEventData.mBlock)) {
					viewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
					viewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
					viewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " + L.get(LKey.GENERAL_BTN_DELETE));
				} else {
					viewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
					viewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
					viewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
				}

				// The booking action needs a logged-in user, booking enabled globally, an event
				// that is bookable or already booked, and an event still upcoming. A fully booked
				// event the user has not booked hides the action.
				boolean isBookingAvailable = (UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && (currentEventData.mIsBookedAble || currentEventData.mIsBooked) && currentEventData.isUpcoming());

				if (isBookingAvailable) {

					if (currentEventData.mIsBooked) {
						viewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
						viewHolder.bookingActionIcon.setColorFilter(mColors.getBookingColor(), PorterDuff.Mode.SRC_ATOP);
						viewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
						viewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);
					} else {
						if (currentEventData.mIsBookingFull) {
							viewHolder.bookingActionIconLayout.setVisibility(View.GONE);
						} else {
							viewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
							viewHolder.bookingActionIcon.setColorFilter(mColors.getBookingColor(), PorterDuff.Mode.SRC_ATOP);
							viewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
							viewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					viewHolder.bookingActionIconLayout.setVisibility(View.GONE);
				}

				viewHolder.bookingActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getBookingColor(), 0.15f));

				// The padding strip is looked up through the row's root layout and only shown for
				// the first row, so recycled holders must hide it again.
				if(position == 0 && mDayPadding){
					viewHolder.view.findViewById(R.id.daySelectionPadding).setVisibility(View.VISIBLE);
					viewHolder.view.findViewById(R.id.daySelectionPadding).setBackgroundColor(mColors.getBackgroundColor());
				}else{
					viewHolder.view.findViewById(R.id.daySelectionPadding).setVisibility(View.GONE);
				}

				// Search day label
				if (mSearchString != null && !mSearchString.isEmpty()) {
					// During a search a date label opens the first row and every row whose day
					// differs from the previous one's. Rows dated A, A, B get labels at positions
					// 0 and 2. A null previous entry, the planner row, suppresses the label.
					if (position == 0 || (mEventDataList.get(position - 1) != null && !currentEventData.mDay.getDay_date().equals(mEventDataList.get(position - 1).mDay.getDay_date()))) {
						viewHolder.searchLabelDate.setVisibility(View.VISIBLE);
						viewHolder.searchLabelDate.setText(getDateFormated(currentEventData.mDay.getDay_date()));
						viewHolder.searchLabelDate.setBackgroundColor(mColors.getCorporateBackgroundColor());
						viewHolder.searchLabelDate.setTextColor(mColors.getCorporateContrastColor());
					} else {
						viewHolder.searchLabelDate.setVisibility(View.GONE);
					}
				} else {
					viewHolder.searchLabelDate.setVisibility(View.GONE);
				}

				// Final background for the row: tinted at 15% alpha when in the planner, plain
				// lighter background otherwise.
				if (currentEventData.mIsInPlaner) {
					viewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
				} else {
					viewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
				}

				// TIME INFO

				// Start Time
				String startTime;
				// Start Time and End Time
				String endTime;

				// Content Description for time summary
				String timeContentDescription = "";

				// Without an end time only the start is shown, and the divider and end view are
				// hidden. The spoken summary then starts with the bare start time.
				if (!Utils.hasContent(currentEventData.mEndTime)) {
					startTime = Format.convert(currentEventData.mStartTime, Format.eDateTimeFormats.time);

					viewHolder.timeDivider.setVisibility(View.GONE);
					viewHolder.endTime.setVisibility(View.GONE);
					viewHolder.startTime.setText(startTime);
					viewHolder.startTime.setTypeface(TypeFaces.bold);

					timeContentDescription += startTime;

				} else {

					startTime = Format.convert(currentEventData.mStartTime, Format.eDateTimeFormats.time);
					endTime = Format.convert(currentEventData.mEndTime, Format.eDateTimeFormats.time);

					viewHolder.startTime.setVisibility(View.VISIBLE);
					viewHolder.startTime.setText(startTime);
					viewHolder.startTime.setTextColor(mColors.getFontColor());
					viewHolder.startTime.setTypeface(TypeFaces.bold);

					viewHolder.timeDivider.setVisibility(View.VISIBLE);
					viewHolder.timeDivider.setBackgroundColor(mColors.getFontColor());
                    viewHolder.timeDivider.setContentDescription("-");

					viewHolder.endTime.setVisibility(View.VISIBLE);
					viewHolder.endTime.setTextColor(mColors.getFontColor());
					viewHolder.endTime.setText(endTime);
					viewHolder.endTime.setTypeface(TypeFaces.bold);

					// In this branch the spoken summary begins with a comma, for example ", 09:00
					// - 10:00" for those times.
					timeContentDescription += (", " + startTime + " - " + endTime);

				}


				// The live badge is shown only while the event is running; "live" is appended to
				// the spoken time summary.
				if (currentEventData.isRunning()) {
					viewHolder.running.setVisibility(View.VISIBLE);
					viewHolder.running.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
					viewHolder.running.setTypeface(TypeFaces.bold);
					viewHolder.running.setTextColor(mColors.getCorporateLinkColor());
					// mutate() gives this badge its own drawable state, so tinting it does not
					// recolour other rows that share the same background drawable.
					viewHolder.running.getBackground().mutate().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

					timeContentDescription += ", " + L.get(LKey.SCHEDULE_LBL_LIVE);
				} else {
					viewHolder.running.setVisibility(View.GONE);
				}


				viewHolder.title.setTextColor(mColors.getFontColor());
				viewHolder.title.setTypeface(TypeFaces.bold);
				viewHolder.title.setText(Utils.prepareContent(currentEventData.mEvent.getName()));



				// Built up through the rest of the bind from time, name, an in-planner marker,
				// speakers or description, rooms, categories and booking state. It is set on the
				// row at the end as its single accessibility label.
				String contentDescription = "";

				if (currentEventData.mIsInPlaner) {
					contentDescription = timeContentDescription + ", " + Utils.prepareContent(currentEventData.mEvent.getName()) + "(" + L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + ")";
				} else {
					contentDescription = timeContentDescription + ", " + Utils.prepareContent(currentEventData.mEvent.getName());
				}

				// Runs after the plain title is set, so the highlighted text replaces it only when
				// the name contains the query.
				checkAndColorSearchTerm(viewHolder.title, currentEventData.mEvent.getName(), mSearchString);

				viewHolder.speakers.setTextColor(mColors.getFontColor());

				// Speakers take precedence. An own appointment without speakers shows its
				// non-empty description in the same view, without highlighting.
				if (Utils.hasContent(currentEventData.mSpeakers)) {

					viewHolder.speakers.setVisibility(View.VISIBLE);
					viewHolder.speakers.setText(Utils.prepareContent(currentEventData.mSpeakers));
					viewHolder.speakers.setContentDescription(L.get(LKey.ED_LBL_SPEAKER) + ": " + Utils.prepareContent(currentEventData.mSpeakers));

					contentDescription += (", " + L.get(LKey.ED_LBL_SPEAKER) + ": " + Utils.prepareContent(currentEventData.mSpeakers));
					checkAndColorSearchTerm(viewHolder.speakers, currentEventData.mSpeakers, mSearchString);

				} else if (currentEventData.mIsCustomEvent && !currentEventData.mCustomEvent.getDescription().isEmpty()) {
					// Reached only when mSpeakers has no content, so the description shares the
					// speakers view and its text colour.
					viewHolder.speakers.setVisibility(View.VISIBLE);
					viewHolder.speakers.setText(currentEventData.mCustomEvent.getDescription());
					contentDescription += ", " + currentEventData.mCustomEvent.getDescription();
				} else {
					viewHolder.speakers.setVisibility(View.GONE);
				}

				// One room view is inflated per room and added in list order after the old views
				// are cleared. Only the first carries the position icon, and every name except the
				// last gets a trailing comma: rooms A, B, C read "A," "B," "C". Each room is also
				// appended to the spoken text.
				if (!currentEventData.mRooms.isEmpty()) {
					viewHolder.roomLayout.setVisibility(View.VISIBLE);
					viewHolder.roomLayout.removeAllViews();
					for (int i = 0; i < currentEventData.mRooms.size(); i++) {
						View roomView = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.room_layout, viewHolder.roomLayout, false);

						MeaCostumIconTextView roomIcon = roomView.findViewById(R.id.roomIcon);
						MeaIcoMoonTextView positionIcon = roomView.findViewById(R.id.positionIcon);
						MeaRegularTextView roomName = roomView.findViewById(R.id.roomName);

						// Only the first room view shows the position icon, so the list reads as
						// one location line.
						if (i == 0) {
							positionIcon.setVisibility(View.VISIBLE);
							positionIcon.setTextColor(mColors.getLighterFontColor());
						} else {
							positionIcon.setVisibility(View.GONE);
						}

						String locationName = currentEventData.mRooms.get(i).getName();

						// Commas sit between names only; a single room gets none.
						if (currentEventData.mRooms.size() > 1 && i != (currentEventData.mRooms.size() - 1)) {
							locationName += ",";
						}

						roomName.setText(locationName);
						roomName.setTextColor(mColors.getLighterFontColor());

						if (!currentEventData.mRooms.get(i).getIcon().isEmpty()) {
							roomIcon.setVisibility(View.VISIBLE);
							// The icon field holds a hexadecimal code point that is parsed and
							// shown as one character; for example "e900" becomes the character
							// U+E900. Its colour comes from the room's colour string.
							char resInt = (char) Integer.parseInt(currentEventData.mRooms.get(i).getIcon().trim(), 16);
							roomIcon.setText(String.valueOf(resInt));
							roomIcon.setTextColor(Color.parseColor(currentEventData.mRooms.get(i).getColor()));
							roomIcon.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");
						} else {
							roomIcon.setVisibility(View.GONE);
						}

						contentDescription += (", " + L.get(LKey.GENERAL_LBL_LOCATION) + ": " + currentEventData.mRooms.get(i).getName());
						viewHolder.roomLayout.addView(roomView);
					}

				} else if (currentEventData.mIsCustomEvent) {
					// An own appointment without rooms still shows one room line, labelled as an
					// own appointment in the link colour and without a room icon.
					viewHolder.roomLayout.setVisibility(View.VISIBLE);
					viewHolder.roomLayout.removeAllViews();
					View roomView = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.room_layout, viewHolder.roomLayout, false);

					MeaCostumIconTextView roomIcon = (MeaCostumIconTextView) roomView.findViewById(R.id.roomIcon);
					MeaIcoMoonTextView positionIcon = (MeaIcoMoonTextView) roomView.findViewById(R.id.positionIcon);
					roomIcon.setVisibility(View.GONE);
					positionIcon.setTextColor(mColors.getLighterFontColor());
					MeaRegularTextView roomName = (MeaRegularTextView) roomView.findViewById(R.id.roomName);
					roomName.setText(L.get(LKey.SCHEDULE_LBL_OWN_APPOINTMENT));
					roomName.setTextColor(mColors.getCorporateLinkColor());

					positionIcon.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");
					contentDescription += (", " + L.get(LKey.GENERAL_LBL_LOCATION) + ": " + L.get(LKey.SCHEDULE_LBL_OWN_APPOINTMENT));
					viewHolder.roomLayout.addView(roomView);
				} else {
					viewHolder.roomLayout.setVisibility(View.GONE);
				}


				// Tapping an own appointment opens its editor with the custom event id and day.
				// Tapping any other event hides the keyboard first, then opens the details
				// fragment for the event and block ids.
				if (currentEventData.mIsCustomEvent) {
					viewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							long eventId = currentEventData.mCustomEvent.getId();
							CustomScheduleFragment customScheduleFragment = new CustomScheduleFragment(eventId, currentEventData.mDay);
							customScheduleFragment.setComingFromList(true);
							ViewController.getInstance().changeFragment(customScheduleFragment, true, false);
						}
					});
				} else {
					viewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.hideKeyboard(v, Controller.getInstance().getCurrentActivity());
							EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(currentEventData.mEvent.getId(), currentEventData.mBlock.getId());
							setComingFromListAttribute(eventDetailsFragment);
							ViewController.getInstance().changeFragment(eventDetailsFragment, true, true);
						}
					});
				}


				// ADD CATEGORY VIEW

				int amountOfCategories;
				// Own appointments have no block categories, so they always take the divider
				// branch below.
				if (!currentEventData.mIsCustomEvent) {
					amountOfCategories = currentEventData.mBlock.getHaveBlockCategory().size();
				} else {
					amountOfCategories = 0;
				}


				LinearLayout categoryLayout;
				categoryLayout = viewHolder.swipeLayout.findViewById(net.caldetra.mea.schaeffler.R.id.categoryLayout);
				// Cleared first because recycled holders still hold the strips from their previous
				// event.
				categoryLayout.removeAllViews();

				if (amountOfCategories > 0) {
					categoryLayout.setVisibility(View.VISIBLE);
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < amountOfCategories; i++) {
						BlockHaveBlockCategory blockHaveBlockCategory = currentEventData.mBlock.getHaveBlockCategory().get(i);
						View view = new View(Controller.getInstance().getCurrentActivity());

						// Every strip has weight 1, so n categories split the available width into
						// n equal colour bands; three categories each take a third.
						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						lparams.weight = 1;
						view.setLayoutParams(lparams);

						view.setBackgroundColor(Color.parseColor(blockHaveBlockCategory.getBlockCategory().getColor()));
						builder.append(blockHaveBlockCategory.getBlockCategory().getName());
						if (i != (amountOfCategories - 1)) {
							builder.append(",");
						}

						categoryLayout.addView(view);
					}

					contentDescription += (", " + L.get(LKey.ED_LBL_CATEGORY) + ": " + builder.toString());
				} else {
					// Without categories a 1dp divider fills the strip area instead.
					MeaDivider divider = new MeaDivider(Controller.getInstance().getCurrentActivity());
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(1), ViewGroup.LayoutParams.MATCH_PARENT);
					divider.setLayoutParams(lparams);
					categoryLayout.addView(divider);
				}


				// The indicator icon uses a rule that differs from the swipe action. It skips
				// events with booking disabled, and it still shows for already booked events after
				// they are over. Booked, fully booked and bookable states each pick their own
				// icon, tint and spoken suffix.
				boolean isBooking = (UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && !currentEventData.isBookingDisabled && ((currentEventData.mIsBookedAble && currentEventData.isUpcoming()) || currentEventData.mIsBooked));
				if (isBooking) {
					if (currentEventData.mIsBooked) {
						viewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
						contentDescription += (", " + L.get(LKey.SCHEDULE_LBL_BOOKED));
						viewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
					} else if (currentEventData.mIsBookingFull) {
						viewHolder.bookingIcon.setImageResource(R.drawable.booking);
						viewHolder.bookingIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
						contentDescription += (", " + L.get(LKey.SCHEDULE_LBL_BOOKED_OUT));
					} else {
						viewHolder.bookingIcon.setImageResource(R.drawable.booking);
						contentDescription += (", " + L.get(LKey.SCHEDULE_LBL_BOOKABLE));
						viewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
					}



					viewHolder.bookingIcon.setVisibility(View.VISIBLE);

					// Reserves 35dp on the right for the booking icon when it is shown, and 16dp
					// otherwise.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
					params.rightMargin = (int) Utils.convertDpToPixel(35);

					viewHolder.contentLayout.setLayoutParams(params);

				} else {
					viewHolder.bookingIcon.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
					params.rightMargin = (int) Utils.convertDpToPixel(16);

					viewHolder.contentLayout.setLayoutParams(params);
				}

				// Set margin on last entry at bottom of cardView
				if (mEventDataList.size() - 1 == position) {
					// The last row gets 110dp of space beneath it; every other row is reset to 0,
					// because holders are reused at other positions.
					LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.swipeLayout.getLayoutParams();
					linearLayoutParams.bottomMargin = (int) Utils.convertDpToPixel(110);
				} else {
					LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.swipeLayout.getLayoutParams();
					linearLayoutParams.bottomMargin = 0;
				}

				viewHolder.eventListItem.setContentDescription(contentDescription);
				// Registers this swipe layout with the library's item manager for this position,
				// so the open or closed state follows the data instead of the recycled view.
				mItemManger.bindView(viewHolder.swipeLayout, position);

				break;
			}

			case SUB_SESSION: {

				// Same planner rule as for sessions: own appointments count as in the planner,
				// other events only when both block and event are flagged.
				if(!currentEventData.mIsCustomEvent && !(currentEventData.mBlock.getInPlaner() && currentEventData.mEvent.getIsInPlanner())){
					currentEventData.mIsInPlaner = false;
				} else {
					currentEventData.mIsInPlaner = true;
				}

				final SubSessionViewHolder subViewHolder = (SubSessionViewHolder) holder;

				// Used for the initial reminder lookup, on swipe start and for the reminder
				// dialog. Every lookup in this branch goes through getReminderForBlock.
				final long subId = currentEventData.mIsCustomEvent ? currentEventData.mCustomEvent.getId() : currentEventData.mBlock.getId();


				// Mirrors the session reminder callback, but sets no content descriptions. Because
				// both views are hidden first, a logged-out user or a past event simply leaves
				// them hidden.
				final ReminderDialogHelper.ReminderHelperCb subReminderHelperCb = new ReminderDialogHelper.ReminderHelperCb() {
					@Override
					public void onReminderUpdate(Reminder editedReminder) {

						subViewHolder.reminderActionIconLayout.setVisibility(View.GONE);
						subViewHolder.reminderLayout.setVisibility(View.GONE);

						if (currentEventData.isUpcoming() && UserManager.INSTANCE.isLoggedIn()) {
							subViewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);

							if (editedReminder == null) {
								subViewHolder.reminderActionIcon.setImageDrawable(subViewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder));
								subViewHolder.reminderLayout.setVisibility(View.GONE);
								subViewHolder.reminderActionIconLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER));
							} else {
								subViewHolder.reminderActionIcon.setImageDrawable(subViewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder_filled));
								subViewHolder.reminderLayout.setVisibility(View.VISIBLE);
								subViewHolder.reminderIcon.setImageDrawable(subViewHolder.reminderIcon.getResources().getDrawable(R.drawable.reminder_filled));
								subViewHolder.reminderIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
								String label = L.get(LKey.GENERAL_LBL_MIN_PLACEHOLDER_SHORT).replace("%@", String.valueOf(editedReminder.getRemindSpan()));
								subViewHolder.reminderTime.setText(label);
								subViewHolder.reminderTime.setTextColor(mColors.getReminderColor());
								subViewHolder.reminderTime.setTypeface(TypeFaces.bold);
							}
						}
					}
				};

				// Paints the stored reminder before the first swipe.
				subReminderHelperCb.onReminderUpdate(ReminderQueries.getInstance().getReminderForBlock(subId));

				final BookingDialogHelper.BookingHelperCb subBookingDialogHelperCb = new BookingDialogHelper.BookingHelperCb() {
					@Override
					public void onBookingUpdate(Block edittedBlock) {
						if (edittedBlock.getIsBooked()) {
							subViewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
							subViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
							subViewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
							subViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
							subViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
						} else {
							subViewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
							subViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
							subViewHolder.bookingIcon.setImageResource(R.drawable.booking);
							subViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
							subViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
						}
					}
				};

				// Sub-session rows use LayDown, so the actions are revealed under the row instead
				// of pulled out with it. Swipe enabling is not toggled here, so mAllowSwipe does
				// not affect these rows.
				subViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
				subViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, subViewHolder.bottomLayout);
				SwipeLayout.SwipeListener swipeListener;

				// Open wires the planner, reminder and booking handlers; close removes them, the
				// same contract as for session rows.
				subViewHolder.swipeLayout.addSwipeListener(swipeListener = new SwipeLayout.SwipeListener() {
					@Override
					public void onStartOpen(SwipeLayout layout) {
						Reminder reminderForBlock = ReminderQueries.getInstance().getReminderForBlock(subId);
						subReminderHelperCb.onReminderUpdate(reminderForBlock);
					}

					@Override
					public void onOpen(SwipeLayout layout) {

						/* MY Planner Action Interactions          */
						subViewHolder.myPlanerActionIconLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (currentEventData.mEvent.getPlanner()) {

									if (UserDataHelper.isInPlaner(currentEventData.mBlock)) {
										UserDataHelper.removeFromSchedule(currentEventData.mBlock);
										Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_REMOVED), Toast.LENGTH_SHORT).show();
										subViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
										subViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
										subViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
									} else {
										UserDataHelper.addToSchedule(currentEventData.mBlock);
										Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_ADDED), Toast.LENGTH_SHORT).show();
										subViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
										subViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
										subViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " +  L.get(LKey.GENERAL_BTN_DELETE));
									}

									subViewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
								} else {
									Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.SCHEDULE_ALERT_MSG_INVALID_ACTION), Toast.LENGTH_SHORT).show();
								}
								subViewHolder.swipeLayout.close();
							}
						});

						/* Reminder Action Interactions            */
						subViewHolder.reminderActionIconLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ReminderDialogHelper.createReminderDialog(subId, currentEventData.mIsCustomEvent, subReminderHelperCb).show();
								subViewHolder.swipeLayout.close();
							}
						});

						/* Booking Action Interactions             */
						subViewHolder.bookingActionIconLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								BookingDialogHelper.createBookingDialog(currentEventData.mBlock.getId(), subBookingDialogHelperCb).show();
								subViewHolder.swipeLayout.close();
							}
						});
					}


					@Override
					public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

					}

					@Override
					public void onClose(SwipeLayout layout) {
						subViewHolder.myPlanerActionIconLayout.setOnClickListener(null);
						subViewHolder.reminderActionIconLayout.setOnClickListener(null);
						subViewHolder.bookingActionIconLayout.setOnClickListener(null);
					}


					@Override
					public void onStartClose(SwipeLayout layout) {

					}

					@Override
					public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

					}
				});


				// Sets the initial visibility and reminder tint for the reminder action.
				if(UserManager.INSTANCE.isLoggedIn() && currentEventData.isUpcoming()){
					subViewHolder.reminderActionIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
					subViewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);
				}else{
					subViewHolder.reminderActionIconLayout.setVisibility(View.GONE);
				}
				subViewHolder.reminderActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getReminderColor(), 0.15f));

				subViewHolder.subSessionIcon.setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);

				// The icon chosen from mIsInPlaner is overwritten just below by the answer from
				// UserDataHelper.
				if(currentEventData.mIsInPlaner){
					subViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
				}else{
					subViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
				}

				subViewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
				subViewHolder.myPlanerActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));

				// Background and accessibility text follow current planner membership; the
				// background is set once more below.
				if (UserDataHelper.isInPlaner(currentEventData.mBlock)) {
					subViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
					subViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
					subViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " + L.get(LKey.GENERAL_BTN_DELETE));
				} else {
					subViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
					subViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
					subViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
				}

				// Same conditions as the session's swipe-action check: logged in, booking enabled,
				// bookable or booked, and upcoming.
				boolean isBookingPossibleSub = (UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && (currentEventData.mIsBookedAble || currentEventData.mIsBooked) && currentEventData.isUpcoming());

				if(isBookingPossibleSub){
					// Here the filled booking icon follows planner membership. If the event is not
					// in the planner and is fully booked, the action is hidden.
					if (currentEventData.mIsInPlaner) {
						subViewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
						subViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
						subViewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);

					} else {
						if (currentEventData.mIsBookingFull) {
							subViewHolder.bookingActionIconLayout.setVisibility(View.GONE);
						} else {
							subViewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
							subViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
							subViewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);
						}
					}
					subViewHolder.bookingActionIcon.setColorFilter(mColors.getBookingColor(), PorterDuff.Mode.SRC_ATOP);
				}else{
					subViewHolder.bookingActionIconLayout.setVisibility(View.GONE);
				}
				subViewHolder.bookingActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getBookingColor(), 0.15f));

				if (currentEventData.mIsInPlaner) {
					subViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
				} else {
					subViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
				}


				// Start Time
				String startTime;
				// Start Time and End Time
				String endTime;
				// Content Description for time summary
				String timeContentDescription = "";

				// Unlike the session row, the spoken time summary here has no leading comma, for
				// example "09:00 - 10:00".
				if(!Utils.hasContent(currentEventData.mEndTime)){
					startTime = Format.convert(currentEventData.mStartTime, Format.eDateTimeFormats.time);

					subViewHolder.timeDivider.setVisibility(View.GONE);
					subViewHolder.endTime.setVisibility(View.GONE);
					subViewHolder.startTime.setText(startTime);

					timeContentDescription += startTime;
				}else{

					startTime = Format.convert(currentEventData.mStartTime, Format.eDateTimeFormats.time);
					endTime = Format.convert(currentEventData.mEndTime, Format.eDateTimeFormats.time);

					subViewHolder.startTime.setVisibility(View.VISIBLE);
					subViewHolder.startTime.setText(startTime);
					subViewHolder.startTime.setTextColor(mColors.getFontColor());

					subViewHolder.timeDivider.setVisibility(View.VISIBLE);
					subViewHolder.timeDivider.setBackgroundColor(mColors.getFontColor());

					subViewHolder.endTime.setVisibility(View.VISIBLE);
					subViewHolder.endTime.setTextColor(mColors.getFontColor());
					subViewHolder.endTime.setText(endTime);

					// The separator only appears in the spoken text when both times exist.
					timeContentDescription += (startTime + " - " + endTime);
				}


				if(currentEventData.isRunning()){
					subViewHolder.running.setVisibility(View.VISIBLE);
					subViewHolder.running.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
					subViewHolder.running.setTypeface(TypeFaces.bold);
					subViewHolder.running.setTextColor(mColors.getCorporateContrastColor());
					subViewHolder.running.getBackground().mutate().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

					timeContentDescription += ", " + L.get(LKey.SCHEDULE_LBL_LIVE);

				}else{
					subViewHolder.running.setVisibility(View.GONE);
				}

				// The title reserves 40dp on the right when the booking action may show, 16dp
				// otherwise; the params are changed in place.
				if (isBookingPossibleSub) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subViewHolder.title.getLayoutParams();
					layoutParams.setMargins(0,0, (int) Utils.convertDpToPixel(40), 0);
				} else {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subViewHolder.title.getLayoutParams();
					layoutParams.setMargins(0,0, (int) Utils.convertDpToPixel(16), 0);
				}

				subViewHolder.title.setText(Utils.prepareContent(currentEventData.mEvent.getName()));
				subViewHolder.title.setTextColor(mColors.getFontColor());

				// Highlights the first match of the query in the title, if any.
				checkAndColorSearchTerm(subViewHolder.title, currentEventData.mEvent.getName(), mSearchString);

				String subSessionContentDescription = timeContentDescription + ", " + Utils.prepareContent(currentEventData.mEvent.getName());

				if(Utils.hasContent(currentEventData.mSpeakers)){
					subViewHolder.speakers.setVisibility(View.VISIBLE);
					subViewHolder.speakers.setText(Utils.prepareContent(currentEventData.mSpeakers));

					subViewHolder.speakers.setTextColor(mColors.getFontColor());

					subSessionContentDescription += (", " + L.get(LKey.ED_LBL_SPEAKER) + ": " + Utils.prepareContent(currentEventData.mSpeakers));
					checkAndColorSearchTerm(subViewHolder.speakers, currentEventData.mSpeakers, mSearchString);
				}else{
					subViewHolder.speakers.setVisibility(View.GONE);
				}

				// Same room rendering as for sessions, except that the position icon is not
				// recoloured. There is no own-appointment fallback when the list is empty.
				if(!currentEventData.mRooms.isEmpty()){
					subViewHolder.roomLayout.setVisibility(View.VISIBLE);
					subViewHolder.roomLayout.removeAllViews();
					for(int i = 0; i < currentEventData.mRooms.size(); i++){
						View roomView = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.room_layout, subViewHolder.roomLayout, false);

						MeaCostumIconTextView roomIcon = (MeaCostumIconTextView) roomView.findViewById(R.id.roomIcon);
						MeaRegularTextView roomName = (MeaRegularTextView) roomView.findViewById(R.id.roomName);

						if (i == 0) {
							roomView.findViewById(R.id.positionIcon).setVisibility(View.VISIBLE);
						} else {
							roomView.findViewById(R.id.positionIcon).setVisibility(View.GONE);
						}

						String locationName = currentEventData.mRooms.get(i).getName();

						if (currentEventData.mRooms.size() > 1 && i != (currentEventData.mRooms.size() - 1)) {
							locationName += ",";
						}

						roomName.setText(locationName);
						roomName.setTextColor(mColors.getLighterFontColor());

						if (!currentEventData.mRooms.get(i).getIcon().isEmpty()) {
							roomIcon.setVisibility(View.VISIBLE);
							char resInt = (char) Integer.parseInt(currentEventData.mRooms.get(i).getIcon().trim(), 16);
							roomIcon.setText(String.valueOf(resInt));
							roomIcon.setTextColor(Color.parseColor(currentEventData.mRooms.get(i).getColor()));
							roomIcon.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");
						} else {
							roomIcon.setVisibility(View.GONE);
						}


						subSessionContentDescription += (", " + L.get(LKey.GENERAL_LBL_LOCATION) + ": " + currentEventData.mRooms.get(i).getName());
						subViewHolder.roomLayout.addView(roomView);
					}
				}else{
					subViewHolder.roomLayout.setVisibility(View.GONE);
				}

				// Own appointments open the editor with the event id and day; other rows open the
				// details fragment after hiding the keyboard.
				if(currentEventData.mIsCustomEvent){
					subViewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flags the editor as opened from the list before navigating.
							CustomScheduleFragment customScheduleFragment = new CustomScheduleFragment(currentEventData.mEvent.getId(), currentEventData.mDay);
							customScheduleFragment.setComingFromList(true);
							ViewController.getInstance().changeFragment(customScheduleFragment, true, false);
						}
					});
				}else{
					subViewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.hideKeyboard(v, Controller.getInstance().getCurrentActivity());
							EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(currentEventData.mEvent.getId(), currentEventData.mBlock.getId());
							setComingFromListAttribute(eventDetailsFragment);
							ViewController.getInstance().changeFragment(eventDetailsFragment, true, true);
						}
					});
				}

				// Unlike the session indicator, this check does not consult isBookingDisabled.
				boolean isBooking = (UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && ((currentEventData.mIsBookedAble && currentEventData.isUpcoming()) || currentEventData.mIsBooked) );
				if (isBooking) {
					if (currentEventData.mIsBooked) {
						subViewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
						subViewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
						subViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
						subSessionContentDescription += (", " + L.get(LKey.SCHEDULE_LBL_BOOKED));

					} else if(currentEventData.mIsBookingFull){
						subViewHolder.bookingIcon.setImageResource(R.drawable.booking);
						subViewHolder.bookingIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
						subSessionContentDescription += (", " + L.get(LKey.SCHEDULE_LBL_BOOKED_OUT));
					} else {
						subViewHolder.bookingIcon.setImageResource(R.drawable.booking);
						subViewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
						subViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
						subSessionContentDescription += (", " + L.get(LKey.SCHEDULE_LBL_BOOKABLE));
					}
					subViewHolder.bookingIcon.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subViewHolder.contentLayout.getLayoutParams();
					// Converts 15dp to pixels with the display metrics. Without the icon the right
					// margin is 0.
					params.rightMargin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 15, subViewHolder.contentLayout.getResources().getDisplayMetrics()
					);

					subViewHolder.contentLayout.setLayoutParams(params);
				} else {
					subViewHolder.bookingIcon.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subViewHolder.contentLayout.getLayoutParams();
					params.rightMargin = 0;

					subViewHolder.contentLayout.setLayoutParams(params);
				}

				// Set margin on last entry at bottom of cardView
				if(mEventDataList.size() - 1 == position){
					// The cast to RecyclerView.LayoutParams assumes the swipe layout is the row's
					// root view here, whereas session rows cast to LinearLayout.LayoutParams.
					RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams) subViewHolder.swipeLayout.getLayoutParams();
					recyclerLayoutParams.bottomMargin = (int) Utils.convertDpToPixel(110);
				}else{
					RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams) subViewHolder.swipeLayout.getLayoutParams();
					recyclerLayoutParams.bottomMargin = 0;
				}

				subViewHolder.eventListItem.setContentDescription(subSessionContentDescription);

				mItemManger.bindView(subViewHolder.swipeLayout, position);

				break;
			}

			case SEPARATOR:

				// Separators get the same search day labels as sessions, plus padding changes,
				// date text, optional time and a highlighted name.
				SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;

				if(mSearchString != null && !mSearchString.isEmpty()){
					// Unlike the session branch there is no null check on the previous entry, so a
					// separator directly after the planner row would dereference null.
					if (position == 0 || !currentEventData.mDay.getDay_date().equals(mEventDataList.get(position - 1).mDay.getDay_date())) {
						separatorViewHolder.searchLabelDate.setVisibility(View.VISIBLE);
						separatorViewHolder.searchLabelDate.setText(getDateFormated(currentEventData.mDay.getDay_date()));
						separatorViewHolder.searchLabelDate.setBackgroundColor(mColors.getCorporateBackgroundColor());
						separatorViewHolder.searchLabelDate.setTextColor(mColors.getCorporateContrastColor());
						// With a date label the separator keeps only 14dp bottom padding; without
						// one it gets 14dp above and below.
						separatorViewHolder.eventListEntry.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(14));
					} else {
						separatorViewHolder.searchLabelDate.setVisibility(View.GONE);
						separatorViewHolder.eventListEntry.setPadding(0, (int) Utils.convertDpToPixel(14), 0, (int) Utils.convertDpToPixel(14));
					}
				}else{
					separatorViewHolder.searchLabelDate.setVisibility(View.GONE);
				}

				// Same first-row padding rule as for the other row kinds.
				if(position == 0 && mDayPadding){
				    separatorViewHolder.eventListEntry.findViewById(R.id.daySelectionPadding).setVisibility(View.VISIBLE);
                    separatorViewHolder.eventListEntry.findViewById(R.id.daySelectionPadding).setBackgroundColor(mColors.getBackgroundColor());
				}else{
                    separatorViewHolder.eventListEntry.findViewById(R.id.daySelectionPadding).setVisibility(View.GONE);
				}


				// The time line appears only when the event asks for it, as "start - end" or just
				// the start.
				if(currentEventData.mEvent.getShowTime()){

					separatorViewHolder.time.setVisibility(View.VISIBLE);

					if(Utils.hasContent(currentEventData.mEndTime)){
						separatorViewHolder.time.setText(Format.convert(currentEventData.mStartTime, Format.eDateTimeFormats.time) + " - " + Format.convert(currentEventData.mEndTime, Format.eDateTimeFormats.time));
					}else{
						separatorViewHolder.time.setText(Format.convert(currentEventData.mStartTime, Format.eDateTimeFormats.time));
					}

					separatorViewHolder.time.setTypeface(TypeFaces.bold);
					separatorViewHolder.time.setTextColor(mColors.getLighterFontColor());
				}else{
					separatorViewHolder.time.setVisibility(View.GONE);
				}

				// The spoken label prefixes the name with the divider label, so screen readers
				// announce the row as a section header.
				separatorViewHolder.name.setText(Utils.prepareContent(currentEventData.mEvent.getName()));
				separatorViewHolder.name.setTypeface(TypeFaces.bold);
				separatorViewHolder.name.setContentDescription(L.get(LKey.GENERAL_LBL_MENU_DIVIDER) + ": " + Utils.prepareContent(currentEventData.mEvent.getName()));

				separatorViewHolder.name.setTextColor(mColors.getLighterFontColor());

				checkAndColorSearchTerm(separatorViewHolder.name, currentEventData.mEvent.getName(), mSearchString);

				// Separators are not clickable
				separatorViewHolder.eventListEntry.setOnClickListener(null);

				// Set margin on last entry at bottom of cardView
				if(mEventDataList.size() - 1 == position){
					// The separator's root takes RecyclerView.LayoutParams, so the trailing 110dp
					// margin is applied on the row itself.
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) separatorViewHolder.eventListEntry.getLayoutParams();
					layoutParams.bottomMargin = (int) Utils.convertDpToPixel(110);
				}else{
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) separatorViewHolder.eventListEntry.getLayoutParams();
					layoutParams.bottomMargin = 0;
				}

				break;

			default:
				break;
		}


	}

	/**
	 * First pass: the first running entry wins. Second pass, only if none is running: the first
	 * upcoming entry that directly follows a past one. For [null, past, past, upcoming] that is
	 * position 3. If nothing runs and no past event is followed by an upcoming one, for example
	 * when all are upcoming, the result is -1.
	 */
	private int getCurrentlyRunningEventPosition(List<EventData> eventDataList) {

		int listSize = eventDataList.size();
		int currentlyRunningPosition = -1;

		for (int i = 0; i < listSize; i++) {

			EventData currentEventData = eventDataList.get(i);

			// Null entries, the planner row, are skipped.
			if (currentEventData != null && currentEventData.isRunning()) {
				currentlyRunningPosition = i;
				break;
			}

		}

		// No Currently running Event found, than search for the next upcoming
		if (currentlyRunningPosition == -1) {
			// Only past entries with a following entry are checked, so i + 1 never runs past the
			// end.
			for (int i = 0; i < listSize; i++) {

				EventData currentEventData = eventDataList.get(i);

				// Checks the pair (i, i + 1): for past-upcoming the upcoming one is chosen.
				if (currentEventData != null && currentEventData.isPast() && i < listSize-1) {
					EventData nextEvent = eventDataList.get(i + 1);
					if (nextEvent.isUpcoming()) {
						currentlyRunningPosition = i + 1;
						break;
					}
				}
			}
		}

		return currentlyRunningPosition;
	}

	/**
	 * True only when the list has more than two entries, the first is the planner row (null) and
	 * the second is a jump row. A list of exactly [null, jump] gives false.
	 */
	private boolean isPlannerAndJumperShown(List<EventData> mEventDataList) {

		// The size check keeps get(1) within range; note that it requires at least three entries,
		// not two.
		if(mEventDataList != null && mEventDataList.size()>2){
			return mEventDataList.get(0) == null && mEventDataList.get(1).mEvent.getType().equals("jumpToCurrent");
		}

		return false;
	}


	/**
	 * When appointments are available, drops the first entry, which is the planner row. subList
	 * returns a view backed by mEventDataList, not a copy.
	 */
	public List<EventData> getCurrentlyDisplayingEventList() {

		if (scheduleContext.isAppointmentAvailable) {
			return mEventDataList.subList(1, mEventDataList.size());
		} else {
			return mEventDataList;
		}

	}

	public List<AgendaFilterHelper.FilterData> getFilterList() {
		return mFilterList;
	}


	/**
	 * Null-safe, so the RecyclerView can ask for a count before any data has been loaded.
	 */
	@Override
	public int getItemCount() {
		if(mEventDataList == null) {
		    return 0;
        }

		return mEventDataList.size();
	}

	/**
	 * Override point that lets a subclass mark the details fragment differently when it is opened
	 * from this list.
	 */
	protected void setComingFromListAttribute(EventDetailsFragment eventDetailsFragment) {
		eventDetailsFragment.setComingFromListTrue();
	}

	/**
	 * Every swipeable layout uses the same id; the item manager looks it up through this.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipeLayout;
	}

	/**
	 * Holds the views of a separator row, looked up once per inflation.
	 */
	class SeparatorViewHolder extends RecyclerView.ViewHolder {

		// [Header] right now only filled in search context
		TextView searchLabelDate;

		MeaRegularTextView time;
		MeaRegularTextView name;

		MeaLinearLayout eventListEntry;

		public SeparatorViewHolder(View itemView) {
			super(itemView);
			searchLabelDate = (TextView) itemView.findViewById(R.id.searchLabelDate);
			time = (MeaRegularTextView) itemView.findViewById(R.id.separatorTime);
			name = (MeaRegularTextView) itemView.findViewById(R.id.separatorName);
			eventListEntry = (MeaLinearLayout) itemView.findViewById(R.id.eventListEntryLayout);
		}
	}

	/**
	 * Caches the sub-session row's views once per inflated layout. Only the time, reminder, title,
	 * speaker, room and booking views are bound later.
	 */
	class SubSessionViewHolder extends RecyclerView.ViewHolder{

		MeaRegularTextView startTime;
		View timeDivider;
		MeaRegularTextView endTime;

		MeaRegularTextView running;

		ImageView subSessionIcon;

		LinearLayout reminderLayout;
		ImageView reminderIcon;
		MeaRegularTextView reminderTime;

		MeaLinearLayout eventListItem;

		MeaRegularTextView title;
		MeaRegularTextView speakers;

		LinearLayout roomLayout;

		ImageView bookingIcon;

		// Swipe Layout
		SwipeLayout swipeLayout;

		LinearLayout contentLayout;
		View bottomLayout;

		// Reminder Action
		FrameLayout reminderActionIconLayout;
		ImageView reminderActionIcon;

		// My Planner Action
		FrameLayout myPlanerActionIconLayout;
		ImageView myPlanerActionIcon;

		// Booking Action
		FrameLayout bookingActionIconLayout;
		ImageView bookingActionIcon;

		public SubSessionViewHolder(View itemView) {
			super(itemView);

			startTime = (MeaRegularTextView) itemView.findViewById(R.id.startTime);

			timeDivider = itemView.findViewById(R.id.timeDivider);

			endTime = (MeaRegularTextView) itemView.findViewById(R.id.endTime);

			subSessionIcon = (ImageView) itemView.findViewById(R.id.subsessionIcon);

			reminderLayout = (LinearLayout) itemView.findViewById(R.id.reminderLayout);
			reminderIcon = (ImageView) itemView.findViewById(R.id.reminderIcon);
			reminderTime = (MeaRegularTextView) itemView.findViewById(R.id.reminderTime);

			eventListItem = (MeaLinearLayout) itemView.findViewById(R.id.eventListItem);

			title = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.eventTitle);
			running = itemView.findViewById(R.id.currentlyRunning);
			speakers = itemView.findViewById(R.id.eventSpeaker);

			roomLayout = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.roomLayout);

			bookingIcon = itemView.findViewById(R.id.bookingIcon);

			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
			contentLayout = itemView.findViewById(R.id.contentLayout);
			bottomLayout = itemView.findViewById(R.id.swipeActionLayout);

			// Reminder Action
			reminderActionIconLayout = (FrameLayout) itemView.findViewById(R.id.reminderActionIconLayout);
			reminderActionIcon = (ImageView) itemView.findViewById(R.id.reminderActionIcon);

			// My Planer Action
			myPlanerActionIconLayout = (FrameLayout) itemView.findViewById(R.id.myPlanerActionIconLayout);
			myPlanerActionIcon = (ImageView) itemView.findViewById(R.id.myPlanerActionIcon);

			// Booking Action
			bookingActionIconLayout = (FrameLayout) itemView.findViewById(R.id.bookingActionIconLayout);
			bookingActionIcon = (ImageView) itemView.findViewById(R.id.bookingActionIcon);


			AccessibilityHelper.Companion.setViewButtonRole(eventListItem);
			AccessibilityHelper.Companion.setViewButtonRole(reminderActionIconLayout);
			AccessibilityHelper.Companion.setViewButtonRole(myPlanerActionIconLayout);
			AccessibilityHelper.Companion.setViewButtonRole(bookingActionIconLayout);
		}
	}

	/**
	 * Caches the session row's views. categoryLayout is cached, but binding looks the strip up
	 * again through swipeLayout.
	 */
	class SessionViewHolder extends RecyclerView.ViewHolder {

		TextView searchLabelDate;

		MeaRegularTextView startTime;
		View timeDivider;
		MeaRegularTextView endTime;

		MeaRegularTextView running;

		LinearLayout reminderLayout;
		ImageView reminderIcon;
		MeaRegularTextView reminderTime;

		MeaLinearLayout eventListItem;

		LinearLayout categoryLayout;
		MeaRegularTextView title;
		MeaRegularTextView speakers;

		LinearLayout roomLayout;

		ImageView bookingIcon;

		// Swipe Layout
		SwipeLayout swipeLayout;

		LinearLayout contentLayout;
		View bottomLayout;

		// Reminder Action
		FrameLayout reminderActionIconLayout;
		ImageView reminderActionIcon;

		// My Planner Action
		FrameLayout myPlanerActionIconLayout;
		ImageView myPlanerActionIcon;

		// Booking Action
		FrameLayout bookingActionIconLayout;
		ImageView bookingActionIcon;

		/**
		 * The row's root view cast to LinearLayout; binding uses it to find the day-selection
		 * padding strip.
		 */
		LinearLayout view;


		public SessionViewHolder(View itemView) {
			super(itemView);
			searchLabelDate = itemView.findViewById(R.id.searchLabelDate);
			startTime = itemView.findViewById(R.id.startTime);
			timeDivider = itemView.findViewById(R.id.timeDivider);
			endTime = itemView.findViewById(R.id.endTime);
			running = itemView.findViewById(R.id.currentlyRunning);

			reminderLayout = itemView.findViewById(R.id.reminderLayout);
			reminderIcon = itemView.findViewById(R.id.reminderIcon);
			reminderTime = itemView.findViewById(R.id.reminderTime);

			eventListItem = itemView.findViewById(R.id.eventListItem);

			categoryLayout = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.categoryLayout);

			title = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.eventTitle);
			speakers = itemView.findViewById(R.id.eventSpeaker);


			roomLayout = itemView.findViewById(net.caldetra.mea.schaeffler.R.id.roomLayout);

			bookingIcon = itemView.findViewById(R.id.bookingIcon);

			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
			contentLayout = itemView.findViewById(R.id.contentLayout);
			bottomLayout = itemView.findViewById(R.id.swipeActionLayout);

			// Reminder Action
			reminderActionIconLayout = (FrameLayout) itemView.findViewById(R.id.reminderActionIconLayout);
			reminderActionIcon = (ImageView) itemView.findViewById(R.id.reminderActionIcon);

			// My Planner Action
			myPlanerActionIconLayout = (FrameLayout) itemView.findViewById(R.id.myPlanerActionIconLayout);
			myPlanerActionIcon = (ImageView) itemView.findViewById(R.id.myPlanerActionIcon);

			// Booking Action
			bookingActionIconLayout = (FrameLayout) itemView.findViewById(R.id.bookingActionIconLayout);
			bookingActionIcon = (ImageView) itemView.findViewById(R.id.bookingActionIcon);

			// Assumes the session layout's root is a LinearLayout; the cast fails at inflation
			// otherwise.
			this.view = (LinearLayout) itemView;


			AccessibilityHelper.Companion.setViewButtonRole(eventListItem);
			AccessibilityHelper.Companion.setViewButtonRole(reminderActionIconLayout);
			AccessibilityHelper.Companion.setViewButtonRole(myPlanerActionIconLayout);
			AccessibilityHelper.Companion.setViewButtonRole(bookingActionIconLayout);
		}
	}

	/**
	 * Holds the jump row's clickable base, its padding strip and its headline.
	 */
	class JumpToCurrentViewHolder extends RecyclerView.ViewHolder {

		LinearLayout baseLayout;
		View daySelectionPadding;
		MeaRegularTextView headline;

		public JumpToCurrentViewHolder(View itemView) {
			super(itemView);
			baseLayout = itemView.findViewById(R.id.eventJumpLayout);
			daySelectionPadding = itemView.findViewById(R.id.daySelectionPadding);
			headline = itemView.findViewById(R.id.eventJumpHeadline);
		}
	}

	/**
	 * Holds the planner row's views: its container for margin changes, the icon, text and cross,
	 * the clickable entry and its padding strip.
	 */
	class MyPlannerViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout plannerLayout;
		MeaIcoMoonTextView addMyPlanerIcon;
		MeaRegularTextView addMyPlanerText;
		MeaRegularTextView addMyPlanerCross;
		RelativeLayout eventListEntry;
		View dayPadding;

		public MyPlannerViewHolder(View itemView) {
			super(itemView);
			plannerLayout = itemView.findViewById(R.id.plannerLayout);
			addMyPlanerIcon = (MeaIcoMoonTextView) itemView.findViewById(R.id.addMyPlannerIcon);
			addMyPlanerText = (MeaRegularTextView) itemView.findViewById(R.id.addMyPlanner);
			addMyPlanerCross = (MeaRegularTextView) itemView.findViewById(R.id.addMyPlannerCross);
			eventListEntry = (RelativeLayout) itemView.findViewById(R.id.eventListEntryLayout);
			dayPadding = itemView.findViewById(R.id.daySelectionPadding);
		}
	}

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
     * Each search first makes sure an unfiltered snapshot exists, then runs the search task on the
     * serial executor and blocks for its result. A blank query returns the snapshot, clears it and
     * re-enables swiping.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // A fresh list, so the elements can be copied out of mCachedList before that list
                // is cleared further down.
                List<EventData> results = new ArrayList<>();
                // Swiping stays off for every non-blank query until a blank query turns it back
                // on.
                mAllowSwipe = false;

				// The snapshot is only taken while the cache is empty, so repeated keystrokes keep
				// the pre-search rows. With nothing loaded yet, the day is queried from the
				// database instead.
				if (mCachedList.isEmpty()) {
					if (mEventDataList == null || mEventDataList.size() == 0) {
						mCachedList.addAll(BlockQueries.getInstance().getEventDataByDay(mCurrentDay, scheduleContext.isAppointmentAvailable, scheduleContext.areSubsessionsAvailable));
					} else {
						mCachedList.addAll(mEventDataList);
					}
				}

                try {
                    SearchBlockAsyncTask searchBlockAsyncTask = new SearchBlockAsyncTask();
                    // get() waits for the task, so filtering stays synchronous on the worker
                    // thread. Any failure, including an interrupted wait, is logged and leaves the
                    // results empty.
                    results.addAll(searchBlockAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, charSequence.toString()).get());
                }catch (Exception e) {
                    Log.ex(e);
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;

                // Stored before publishResults rebinds, so binding sees the query that produced
                // these rows.
                mSearchString = String.valueOf(charSequence);

                // Whitespace-only queries count as blank. The results already hold copies of the
                // cached elements, so clearing the cache here does not empty them.
                if (charSequence.toString().trim().length() == 0) {
                    mCachedList.clear();
                    mAllowSwipe = true;
                }

                return filterResults;
            }

            // Runs on the UI thread and swaps in the result list as the new data set before
            // redrawing.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Replaces the list wholesale, including the planner and jump rows, which search
                // results do not contain.
                mEventDataList = (List<EventData>) filterResults.values;
                EventListAdapterBase.this.notifyDataSetChanged();
            }
        };
    }


    /**
     * Rebuilds mFilterList from the caller's filters plus entries derived from scheduleContext:
     * room, planner-only, booking-only, a marker when sub-sessions are unavailable, and
     * categories. It then reloads the rows for mCurrentDay, filtered if any filter exists, and
     * redraws.
     */
    public void notifyDataSetChanged(List<AgendaFilterHelper.FilterData> filterDatas) {
        mFilterList.clear();
        mFilterList.addAll(filterDatas);

		// The room filter entry carries the location's name and id; its icon is built below.
		if (scheduleContext.room != null) {
			Locations locationQueryByParameters = LocationsQueries.getInstance().getLocationForId(scheduleContext.room);

			String icon;

			if (!locationQueryByParameters.getIcon().trim().isEmpty()) {
				// The chip text is a fixed glyph, a space and the location's own icon, parsed from
				// hexadecimal as in the room rows. Without a location icon only the fixed glyph is
				// used.
				icon = "\ue9f4 " + (char) Integer.parseInt(locationQueryByParameters.getIcon().trim(), 16);
			} else {
				icon = "\ue9f4";
			}

			AgendaFilterHelper.FilterData roomFilterData = new AgendaFilterHelper.FilterData(icon, locationQueryByParameters.getName(), locationQueryByParameters.getId(), mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.ROOM);
			mFilterList.add(roomFilterData);
		}

		// Planner-only and booking-only become GENERAL entries flagged as CMS filters, each with
		// its own label and glyph.
		if (scheduleContext.isPlannerOnly) {
            AgendaFilterHelper.FilterData plannerOnlyFilter = new AgendaFilterHelper.FilterData("\uea0f", L.get(LKey.SCHEDULE_LBL_MY_PLANNER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            plannerOnlyFilter.setCmsFilter(true);
            mFilterList.add(plannerOnlyFilter);
        }
		if (scheduleContext.isBookingOnly) {
			AgendaFilterHelper.FilterData plannerOnlyFilter = new AgendaFilterHelper.FilterData("\ue9cb", L.get(LKey.SCHEDULE_LBL_BOOKING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
			plannerOnlyFilter.setCmsFilter(true);
			mFilterList.add(plannerOnlyFilter);
		}
		// With sub-sessions unavailable, a GENERAL entry with no icon, no id and colour 0 is added
		// under that name.
		if(!scheduleContext.areSubsessionsAvailable){
			mFilterList.add(
					new AgendaFilterHelper.FilterData(null, "excludeNonUserRelevantEvents", null, 0, AgendaFilterHelper.eType.GENERAL));
		}
		boolean uncategorizedFilter = false;
        boolean incomingCategoryFilter = false;
		// Category id 0 stands for "uncategorized" and adds the special UNCATEGORIZED_FILTER
		// entry. incomingCategoryFilter is set only when there are category ids and none of them
		// is 0: [5, 7] sets it, while [0, 5] adds the uncategorized entry and leaves it false.
		if (scheduleContext.cats != null && scheduleContext.cats.size() > 0) {

            if (scheduleContext.cats.contains(0L)) {
                mFilterList.add(new AgendaFilterHelper.FilterData(null, AgendaFilterHelper.UNCATEGORIZED_FILTER, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.CATEGORY));
                uncategorizedFilter = true;
            }

			// The size test repeats the outer condition; only the uncategorized flag decides.
			if (scheduleContext.cats.size() > 0 && !uncategorizedFilter){
				incomingCategoryFilter = true;
			}

            // Loads the selected categories by id for their names and colours; distinct() avoids
            // duplicate rows.
            List<BlockCategory> blockCategoryList = DatabaseController
                    .getDaoSession()
                    .getBlockCategoryDao()
                    .queryBuilder()
                    .where(BlockCategoryDao.Properties.Id.in(scheduleContext.cats))
                    .distinct()
                    .list();

            // true if category is available as filter
            boolean found = false;
            // Category entries are added unless the caller's own filters already contain a
            // CATEGORY entry. The scan looks at filterDatas, so an uncategorized entry added just
            // above does not count. Both branches add the same entries when nothing blocks them.
            if (mFilterList.size() > 0) {
                for (AgendaFilterHelper.FilterData filterData : filterDatas) {
                    if (filterData.getType().equals(AgendaFilterHelper.eType.CATEGORY)) {
                        found = true;
                    }
                }
                if (!found) {
                    for (BlockCategory category : blockCategoryList) {
                        mFilterList.add(new AgendaFilterHelper.FilterData(null, category.getName(), category.getId(), Color.parseColor(category.getColor()), AgendaFilterHelper.eType.CATEGORY));
                    }
                }
            } else {
                for (BlockCategory category : blockCategoryList) {
                    mFilterList.add(new AgendaFilterHelper.FilterData(null, category.getName(), category.getId(), Color.parseColor(category.getColor()), AgendaFilterHelper.eType.CATEGORY));
                }
            }


		}

		// Any filter at all, including the derived ones, routes the reload through
		// getEventDataByFilter; otherwise the plain day query is used.
		if (mFilterList.size() > 0) {
			mEventDataList = BlockQueries.getInstance().getEventDataByFilter(mFilterList, mCurrentDay, scheduleContext.isAppointmentAvailable, incomingCategoryFilter, scheduleContext.areSubsessionsAvailable);
		} else {
			mEventDataList = BlockQueries.getInstance().getEventDataByDay(mCurrentDay, scheduleContext.isAppointmentAvailable, scheduleContext.areSubsessionsAvailable);
		}

		notifyDataSetChanged();
	}


	/**
	 * Run once per search from performFiltering, on the serial executor. It reads scheduleContext
	 * and mCachedList, and it changes mDayPadding from the background thread.
	 */
	public class SearchBlockAsyncTask extends AsyncTask<String, Void, List<EventData>> {
		@Override
		protected List<EventData> doInBackground(String... strings) {
            List<EventData> blockList;
            // A non-blank query switches the first-row padding off and searches across the
            // selected categories, planner-only and booking-only settings. A blank query turns the
            // padding back on and returns the cached list object itself.
            if (strings[0].trim().length() != 0) {
				EventListAdapterBase.this.setDayPadding(false);
				blockList = BlockQueries.getInstance().getBlocksBySearch(strings[0], scheduleContext.cats, scheduleContext.isPlannerOnly, scheduleContext.isBookingOnly);
            }else {
				EventListAdapterBase.this.setDayPadding(true);
                // Returned by reference; performFiltering copies its elements before clearing it.
                blockList = mCachedList;
            }
            return blockList;
		}

	}


	/**
	 * Highlights the first occurrence of the query, ignoring case, with a 15%-alpha link-colour
	 * background. It does nothing when the raw text does not contain the query. The index is
	 * searched in the prepared text, which is what the view shows.
	 */
	private void checkAndColorSearchTerm(TextView textView, String textToCheck, String searchTerm) {

		// An empty query matches any text; indexOf then gives 0, which produces an empty span at
		// the start.
		if(textToCheck.toLowerCase().contains(searchTerm.toLowerCase())){
			Spannable wordtoSpan = new SpannableString(Utils.prepareContent(textToCheck));

			// Callers pass mSearchString as searchTerm, and the index computation reads the same
			// field. With prepared text "Opening Talk" and query "talk", i is 8 and k is 12.
			int i = Utils.prepareContent(textToCheck).toString().toLowerCase().indexOf(mSearchString.toLowerCase());
			int k = Utils.prepareContent(textToCheck).toString().toLowerCase().indexOf(mSearchString.toLowerCase()) + mSearchString.length();

			// The raw text can contain the query while the prepared text does not; then i is -1,
			// and the text is left as already set.
			if (i == -1 || k == -1) {
				Log.w(TAG, "Coloring background for search term didn't work, as one of the indices is -1 and therefore not valid.");
				return;
			}

			BackgroundColorSpan bgColor = new BackgroundColorSpan(mColors.changeAlpha(mColors.getCorporateLinkColor(), 0.15f));

			wordtoSpan.setSpan(bgColor, i, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			textView.setText(wordtoSpan);
		}

	}

	/**
	 * Parses the stored day string with the day format for the preferred date order, then rebuilds
	 * a label from weekday, day number and month name. "DMY" gives German names as "weekday, d.
	 * month"; anything else gives English names as "weekday, month dd". Day 3 prints as "3" in the
	 * first and "03" in the second.
	 */
	public String getDateFormated(String day_date) {

		String dateFormat = mGlobalPreferences.getDateFormat();
		SimpleDateFormat sdf_day_lang;
		SimpleDateFormat sdf_day;
		SimpleDateFormat sdf_month;
		SimpleDateFormat sdf_dayName;

		// Only the exact text "DMY" selects the German day-first format; every other preference
		// value uses the English one.
		if (dateFormat.equals("DMY")) {
			sdf_day_lang = Format.DAY_FORMAT_DE;
			sdf_day = Format.createSimpleDateFormat("d", Locale.GERMAN);
			sdf_month = Format.createSimpleDateFormat("MMMM", Locale.GERMAN);
			sdf_dayName = Format.createSimpleDateFormat("EEEE", Locale.GERMAN);
		} else {
			sdf_day_lang = Format.DAY_FORMAT_EN;
			sdf_day = Format.createSimpleDateFormat("dd", Locale.ENGLISH);
			sdf_month = Format.createSimpleDateFormat("MMMM", Locale.ENGLISH);
			sdf_dayName = Format.createSimpleDateFormat("EEEE", Locale.ENGLISH);
		}

		// A parse failure is logged and date stays null before the format calls below.
		Date date = null;
		try {
			date = sdf_day_lang.parse(day_date);
		} catch (ParseException e) {
			Log.ex(e);
		}
		String monthName = sdf_month.format(date);
		String dayName = sdf_dayName.format(date);
		String dayNumber = sdf_day.format(date);
		String dayFinal = "";
		// The day-first form puts a period after the day number, the month-first form puts the
		// number last.
		if (dateFormat.equals("DMY")) {
			dayFinal = dayName + ", " + dayNumber + ". " + monthName;
		} else {
			dayFinal = dayName + ", " + monthName + " " + dayNumber;
		}


		return dayFinal;
	}

	}
