/*
 * Shows the news list in two row styles. refreshData loads the news and, when the first one has a
 * photo, puts it in the list twice. Row 0 then becomes a full-width image cell two thirds of the
 * screen width high. Every other row is a compact entry 120 dp high with sticky and unread marks,
 * a thumbnail, date, title and text trimmed to fit. Divider indentation depends on whether
 * neighboring rows are sticky. Each row finally goes through MeaBaseAdapter.getView for press
 * feedback.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;

public class NewsListViewAdapter extends MeaBaseAdapter {

	private List<News> mNewsList;
	private MeaColor mColors;
	private Activity mActivity;
	private int mMaxHeight;

	public NewsListViewAdapter(Activity activity) {
		this.mActivity = activity;
		this.mColors = MeaColor.getInstance();
		this.mNewsList = new ArrayList<News>();
		// Integer division runs first: a 1080 px width gives 1080/3 = 360, then 720 px.
		this.mMaxHeight = AppSettings.screenWidth/3*2;
		
		refreshData();
	}

	@Override
	public int getCount() {
		return this.mNewsList != null ? this.mNewsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		final News news = this.mNewsList.get(position);
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = this.mActivity.getLayoutInflater().inflate(R.layout.item_news, container, false);

			holder = new ViewHolder();
			holder.stickyIcon = (ImageView) convertView.findViewById(R.id.stickyIcon);
			holder.unreadIcon = convertView.findViewById(R.id.unreadIcon);
			holder.newsImage = (ImageView) convertView.findViewById(R.id.newsImage);
			holder.dateTime = (MeaRegularTextView) convertView.findViewById(R.id.dateTime);
			holder.newsTitle = (MeaRegularTextView) convertView.findViewById(R.id.newsTitle);
			holder.newsText = (MeaRegularTextView) convertView.findViewById(R.id.newsText);
			holder.newsEntry = (RelativeLayout) convertView.findViewById(R.id.newsListEntry);
			holder.newsDivider = convertView.findViewById(R.id.newsDivider);
			holder.newsFullCellImage = (ImageView) convertView.findViewById(R.id.fullCellImage);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) holder.newsEntry.getLayoutParams();

		// The literal string "null" is treated like an empty path, meaning no photo.
		if (position == 0 && !news.getPhotoPath().equals("null") && !news.getPhotoPath().isEmpty()){

			layoutParams.height = this.mMaxHeight;

			holder.newsFullCellImage.setVisibility(View.VISIBLE);
			// The compact parts are hidden here, and the else branch shows them again, because a
			// recycled view may come from the other row style.
			convertView.findViewById(R.id.indicatorLayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.newsLayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.newsDivider).setVisibility(View.GONE);

			MeaGlide.with(convertView.getContext())
					.load(news.getPhotoPath())
					.apply(new RequestOptions()
							.dontAnimate()
							.placeholder(R.drawable.placeholder_image))
					.into(holder.newsFullCellImage);

			// The image cell has no detail tap, and this clears any listener a recycled row still
			// carries.
			holder.newsEntry.setOnClickListener(null);
		} else {

			layoutParams.height = (int) Utils.convertDpToPixel(120);

			holder.newsFullCellImage.setVisibility(View.GONE);
			convertView.findViewById(R.id.indicatorLayout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.newsLayout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.newsDivider).setVisibility(View.VISIBLE);


			if (news.getIsSticky()) {
				holder.stickyIcon.setVisibility(View.VISIBLE);
				// The icons are tinted with the link color every time a row is bound, so a
				// recycled view keeps the current color.
				holder.stickyIcon.getDrawable().setColorFilter(this.mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
			} else {
				holder.stickyIcon.setVisibility(View.GONE);
			}

			if (!news.getIsRead()) {
				holder.unreadIcon.setVisibility(View.VISIBLE);
				holder.unreadIcon.getBackground().setColorFilter(this.mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
			} else {
				holder.unreadIcon.setVisibility(View.GONE);
			}

			// show the thumbnail, unless row 1 repeats the news already shown as full cell image
			if (position == 1 && this.mNewsList.get(0).getId() != news.getId()
					&& !news.getThumbnailPath().equals("null") && !news.getThumbnailPath().isEmpty()
					|| position != 1 && !news.getThumbnailPath().equals("null") && !news.getThumbnailPath().isEmpty()) {
				holder.newsImage.setVisibility(View.VISIBLE);

				MeaGlide.with(convertView.getContext())
						.load(news.getThumbnailPath())
						.apply(new RequestOptions()
								.dontAnimate())
						.into(holder.newsImage);
			} else {
				holder.newsImage.setVisibility(View.GONE);
			}

			// The timestamp is passed to Date as milliseconds and formatted into the origin format
			// that changeTimeformatForToday reads.
			String dateTime = Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(news.getUnix_ts()));
			holder.dateTime.setText(Utils.changeTimeformatForToday(dateTime, false));
			holder.dateTime.setTextColor(this.mColors.getLighterFontColor());

			holder.newsTitle.setTypeface(TypeFaces.bold);
			holder.newsTitle.setText(news.getTitle());
			holder.newsTitle.setTextColor(this.mColors.getFontColor());

			holder.newsText.setLinkTextColor(this.mColors.getCorporateLinkColor());

			final ViewHolder viewHolder = holder;

			// the text gets the lines the title leaves of four
			holder.newsTitle.setOnLayoutListener(new MeaRegularTextView.OnLayoutListener() {

				@Override
				public void onLayouted(TextView view) {
					// Title and text share four lines: a one-line title leaves the text three
					// lines, while a title of four lines or more hides the text.
					int lines = 4 - view.getLineCount();

					viewHolder.newsText.setMaxLines(Math.max(lines, 0));
					viewHolder.newsText.setEllipsize(TextUtils.TruncateAt.END);

					viewHolder.newsText.setVisibility(lines <= 0 ? View.GONE : View.VISIBLE);
				}
			});

			holder.newsText.setText(Utils.prepareContent(news.getText()));
			holder.newsText.setTextColor(this.mColors.getLighterFontColor());

			// With accessibility on, the helper fills the content description from the text;
			// otherwise the text view's layout listener is cleared.
			if(AccessibilityHelper.Companion.isAccessibilityEnabled(this.mActivity)){
				AccessibilityHelper.Companion.setEllipsizedTextToContentDescription(holder.newsText);
			}else{
				holder.newsText.setOnLayoutListener(null);
			}

			holder.newsEntry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewsDetailsFragment newsFragment = new NewsDetailsFragment(news);
					ViewController.getInstance().changeFragment(newsFragment, true, true, false);
				}
			});

			// divider settings
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.newsDivider.getLayoutParams();

			// A non-sticky row or the last row gets a 32 dp indented divider. A sticky row
			// followed by a sticky row is indented too. A sticky row followed by a non-sticky row
			// gets a full-width divider, which marks the end of the sticky block.
			if (!news.getIsSticky() || position == this.mNewsList.size() - 1) {
				lp.setMargins((int) Utils.convertDpToPixel(32), 0, 0, 0);
			} else {
				if (!this.mNewsList.get(position + 1).getIsSticky()) {
					lp.setMargins(0, 0, 0, 0);
				} else {
					lp.setMargins((int) Utils.convertDpToPixel(32), 0, 0, 0);
				}
			}

			holder.newsDivider.setLayoutParams(lp);

			// The last row has no divider below it.
			if (position != this.mNewsList.size() - 1) {
				holder.newsDivider.setVisibility(View.VISIBLE);
			} else {
				holder.newsDivider.setVisibility(View.GONE);
			}
		}

		// Writes back the height changed above, so the view takes up the chosen height.
		holder.newsEntry.setLayoutParams(layoutParams);
		// Only attaches the press feedback; its null return is ignored.
		super.getView(position, convertView, container);
		return convertView;
	}

	/**
	 * Returns the text up to the end of the last line the view displays, or null when the view is
	 * null, has no text or has no layout yet. For example, with maxLines 3 and a 5-line layout,
	 * the cut falls at the end of line index 2.
	 */
	public static String getVisibleText(TextView mTextView) {
		String result = null;
		if (mTextView != null && !TextUtils.isEmpty(mTextView.getText())) {
			Layout mLayout = mTextView.getLayout();
			if (mLayout != null) {
				// getMaxLines must be at least 1, or getLineEnd fails; the layout's line count
				// bounds the line index.
				int lastVisibleCharIndex = mLayout.getLineEnd(Math.min(mTextView.getMaxLines(), mLayout.getLineCount()) - 1);
				result = mTextView.getText().toString().substring(0, lastVisibleCharIndex);
			}
		}
		return result;
	}
	
	static class ViewHolder {
		ImageView stickyIcon, newsImage, newsFullCellImage;
		MeaRegularTextView dateTime, newsTitle, newsText;
		View unreadIcon;
		RelativeLayout newsEntry;
		View newsDivider;
	}

	public void refreshData() {
		// The list is emptied first, so repeated calls do not pile up entries.
		this.mNewsList.clear();

		List<News> allNews = NewsQueries.getInstance().getNewsList();

		// the first news with a photo is shown twice: as full cell image and as normal entry
		if (allNews != null && allNews.size() != 0) {
			// A first news with a photo is inserted ahead of the full list, so row 0 and row 1
			// refer to the same news.
			if (!allNews.get(0).getPhotoPath().equals("null") && !allNews.get(0).getPhotoPath().isEmpty()) {
				this.mNewsList.add(allNews.get(0));
			}
		}

		this.mNewsList.addAll(allNews);
		// Makes the list view rebind its rows from the new data.
		this.notifyDataSetChanged();
	}
}
