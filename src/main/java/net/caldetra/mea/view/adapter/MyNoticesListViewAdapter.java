/*
 * Lists the notes of the current convention that are not marked deleted. They are queried once in
 * the constructor and sorted by NoteTimeEditedComparator. Each row shows the note's event name,
 * its text with HTML markup stripped and a localized last-change time, and builds a spoken
 * description from all three. Tapping a row replaces the main view with a NoteFragment for the
 * note's event and adds it to the back stack.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.NoteTimeEditedComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.fragments.NoteFragment;

public class MyNoticesListViewAdapter extends BaseAdapter {

	private List<Note> mNoticesList;
	private Activity mActivity;
	private int mLayoutResourceId;
	private MeaColor mColors;
	private String mTimeText;
	private FragmentManager mFragmentManager;

	public MyNoticesListViewAdapter(Activity activity, int layoutResId, FragmentManager fragmentManager) {
		this.mActivity = activity;

		this.mColors = MeaColor.getInstance();

		// Only an initial value: getView overwrites this field for each row it binds, so
		// afterwards it holds the time text of the last row bound.
		this.mTimeText = Utils.replaceInFormat(L.get(LKey.NOTES_LBL_LAST_CHANGE_DATE), "%1s");

		this.mLayoutResourceId = layoutResId;
		this.mFragmentManager = fragmentManager;
		this.mNoticesList = getNoteList();
	}

	@Override
	public int getCount() {
		return mNoticesList != null ? mNoticesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows read mNoticesList directly, so no item or id is exposed here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		final Note currentNote = mNoticesList.get(position);

		ViewHolder holder;

		// A new row is inflated and its child views are cached in a ViewHolder; recycled rows
		// reuse the cached views from their tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mLayoutResourceId, container, false);
			convertView.setBackgroundColor(this.mColors.getLighterBackgroundColor());

			holder = new ViewHolder();
			holder.eventTextView = (MeaLightTextView) convertView.findViewById(R.id.eventTextView);
			holder.noticeTextView = (MeaLightTextView) convertView.findViewById(R.id.descriptionTextView);
			holder.timeTextView = (MeaLightTextView) convertView.findViewById(R.id.timeTextView);
			holder.listEntry = (LinearLayout) convertView.findViewById(R.id.noticesListEntry);
			holder.arrowIcon = (ImageView) convertView.findViewById(net.caldetra.mea.schaeffler.R.id.arrowIcon);

			AccessibilityHelper.Companion.setViewButtonRole(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.eventTextView.setText(currentNote.getEvent().getName());
		holder.eventTextView.setTextColor(this.mColors.getLighterFontColor());

		// Html.fromHtml parses the markup, and String.valueOf keeps only the plain characters,
		// dropping any styling.
		String noticeText = String.valueOf(Html.fromHtml(currentNote.getText()));

		holder.noticeTextView.setText(noticeText);
		holder.noticeTextView.setTextColor(this.mColors.getFontColor());

		String contentDescription = currentNote.getEvent().getName() + ", " + noticeText;

		// The outer catch covers any other failure while building or showing the time: the time
		// view is hidden and the description keeps only the event and text.
		try {
			try {
				Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

				// "DMY" gets day-before-month with a 24-hour clock; any other setting gets month
				// first with a 12-hour clock and AM/PM marker, both in the current language's
				// locale.
				if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
					SimpleDateFormat format = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", locale);
					Date date = Format.ORIGIN_DATE_TIME_FORMAT.parse(currentNote.getTime());

					this.mTimeText = format.format(date);
				} else {
					SimpleDateFormat format = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", locale);
					Date date = Format.ORIGIN_DATE_TIME_FORMAT.parse(currentNote.getTime());

					this.mTimeText = format.format(date);
				}
			} catch (ParseException e) {
				Log.ex(e);
				this.mTimeText = e.getMessage();
			}

			holder.timeTextView.setText(this.mTimeText);
			holder.timeTextView.setTextColor(this.mColors.getLighterFontColor());

			contentDescription = contentDescription + ", " + this.mTimeText;
		} catch (Exception e) {
			Log.ex(e);
			holder.timeTextView.setVisibility(View.GONE);
		}

		holder.listEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment gets the note's event id, not the note itself.
				NoteFragment noteFragment = new NoteFragment(currentNote.getEvent().getId());
				MyNoticesListViewAdapter.this.mFragmentManager.beginTransaction().replace(R.id.mainView, noteFragment)
							.addToBackStack("NOTE_DETAIL").commit();
			}
		});

		holder.arrowIcon.setColorFilter(this.mColors.getCorporateLinkColor());

		convertView.setContentDescription(contentDescription);

		return convertView;
	}

	private List<Note> getNoteList() {
		String currentConventionIdString = GlobalPreferences.getInstance().getCurrentConventionString();

		// The convention is matched by its string form, together with the Deleted flag set to
		// false.
		List<Note> noticeList = DatabaseController.getDaoSession().getNoteDao().queryBuilder()
				.where(NoteDao.Properties.Convention_id.eq(currentConventionIdString)
				, NoteDao.Properties.Deleted.eq(false)
				).list();

		// Sorts the query result in place.
		Collections.sort(noticeList, new NoteTimeEditedComparator());

		return noticeList;
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		MeaLightTextView eventTextView;
		MeaLightTextView timeTextView;
		MeaLightTextView noticeTextView;
		LinearLayout listEntry;
		ImageView arrowIcon;
	}
}
