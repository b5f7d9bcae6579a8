package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.RequestOptions;

import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.schaeffler.R;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;

/**
 * List adapter for the chat overview, one row per Chat. Each row shows the partner's name, the
 * timestamp, the text and an unread marker, and tapping a row opens ChatDetailFragment for that
 * partner.
 */
public class ChatOverviewAdapter extends MeaBaseAdapter{

    private static final String TAG = "ChatOverviewAdapter";
    private int mLayoutResourceId;
    private LayoutInflater mInflater;
    private FragmentManager mFragmentManager;
    private List<Chat> mChatList;
    private ChatDao mChatDao;
    private PersonDao mPersonDao;

    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    private MeaColor mColors = MeaColor.getInstance();

    private Activity mActivity;

    /**
     * The chat list is held by reference and not copied. The DAOs are fetched once here from the
     * shared DAO session.
     */
    public ChatOverviewAdapter(Activity activity, int layoutResourceId, FragmentManager pFragmentManager, List<Chat> chatList){
        this.mChatList = chatList;
        this.mLayoutResourceId = layoutResourceId;
        this.mFragmentManager = pFragmentManager;

        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mChatDao = DatabaseController.getDaoSession().getChatDao();
        mPersonDao = DatabaseController.getDaoSession().getPersonDao();
        mActivity = activity;

    }

    @Override
    public int getCount() {
        // A null chat list counts as empty, so the list shows no rows.
        return mChatList != null ? mChatList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mChatList != null && mChatList.size() >= position) ? mChatList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (mChatList != null && mChatList.size() >= position) ? mChatList.get(position).getMessageID() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are reused, so every field set below must be set on every bind. Otherwise a
        // recycled row keeps the previous chat's values.
        Chat chat = mChatList.get(position);

        final ViewHolder holder;
        // A new row is inflated and its child views are looked up only once. Reused rows get the
        // cached holder back from the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutResourceId, parent, false);
            convertView.setBackgroundColor(mColors.getLighterBackgroundColor());
            holder = new ViewHolder();

            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.text = (TextView)convertView.findViewById(R.id.text);
            holder.newMessage = convertView.findViewById(R.id.newMessageIndicator);
            holder.speakerImage = (RoundedImageViewGlide) convertView.findViewById(R.id.picture);
            holder.counter = (TextView)convertView.findViewById(R.id.ChatOverviewCounterPerPatner);
            holder.arrowIcon = convertView.findViewById(R.id.arrowIcon);
            holder.listEntry = (RelativeLayout)convertView.findViewById(R.id.listEntryLinLayout);

            AccessibilityHelper.Companion.setViewButtonRole(holder.listEntry);

            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The partner counts as named if either the first or the last name has content. Otherwise
        // the localized anonymous label is shown.
        if(chat.getPartnerEntity() != null && (Utils.hasContent(chat.getPartnerEntity().getFirstname()) || Utils.hasContent(chat.getPartnerEntity().getLastname()))){
            holder.name.setText(chat.getPartnerEntity().getFirstname() + " " + chat.getPartnerEntity().getLastname());
        }else{
            holder.name.setText(L.get(LKey.WOI_LBL_ANONYMOUS));
        }

        holder.name.setTextColor(mColors.getFontColor());

        holder.date.setText(Format.convert(Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(chat.getUnix_ts())), Format.eDateTimeFormats.dateTime));
        holder.date.setTextColor(mColors.getLighterFontColor());

        holder.text.setText(chat.getText());
        holder.text.setTextColor(mColors.getLighterFontColor());



        // The marker is hidden with INVISIBLE, not GONE, so read and unread rows keep the same
        // layout.
        if(!chat.getReadMsg()){
            holder.newMessage.setVisibility(View.VISIBLE);
            holder.newMessage.setBackgroundColor(mColors.getCorporateLinkColor());
        }else{
            holder.newMessage.setVisibility(View.INVISIBLE);
        }

        // The row's spoken description is built from the texts already shown in the row: name,
        // date and message.
        String contentDescription = "";

        contentDescription = contentDescription + holder.name.getText().toString();
        contentDescription = contentDescription + ", " + holder.date.getText().toString();
        contentDescription = contentDescription + ", " + holder.text.getText().toString();

        holder.listEntry.setContentDescription(contentDescription);

        holder.speakerImage.setBorderColor(mColors.getSeparatorColor());
        // A null path makes Glide show the placeholder drawable.
        String path = getFriendPhotoUrl(chat.getPartner());
        MeaGlide.with(convertView.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.profile_placeholder)
                        .dontAnimate())
                .into(holder.speakerImage);

        holder.arrowIcon.setColorFilter(mColors.getCorporateLinkColor());

        //Click Listener Implementation
        holder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat is marked read only on its first tap. It is saved with updateInTx and
                // the menu badge count is refreshed.
                if(!mChatList.get(position).getReadMsg()){
                    mChatList.get(position).setReadMsg(true);
                    mChatDao.updateInTx(mChatList.get(position));
                    MainMenuFragment.getInstance().updateMenuCounter();
                }


                ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                chatDetailFragment.setReceiverID(mChatList.get(position).getPartner());

                // This check uses the captured chat for the current position, and the same
                // condition as the displayed name. So the name passed to the detail screen matches
                // what the row showed.
                if(chat.getPartnerEntity() != null && (Utils.hasContent(chat.getPartnerEntity().getFirstname()) || Utils.hasContent(chat.getPartnerEntity().getLastname()))){
                    chatDetailFragment.setReceiverName(mChatList.get(position).getFirstname() + " " + mChatList.get(position).getLastname());
                    chatDetailFragment.setReceiverFirstName(mChatList.get(position).getFirstname());
                    chatDetailFragment.setReceiverLastName(mChatList.get(position).getLastname());
                }else{
                    chatDetailFragment.setReceiverName(L.get(LKey.WOI_LBL_ANONYMOUS));
                    chatDetailFragment.setReceiverFirstName("");
                    chatDetailFragment.setReceiverLastName("");
                }

                // The row's dispatch to the superclass runs after all fields are bound.
                ViewController.getInstance().changeFragment(chatDetailFragment, true, true);
            }
        });

        super.getView(position, convertView, parent);

        return convertView;
    }

    /**
     * Returns the partner's photo path, or null when the person is not stored locally or the
     * profile for the current convention has visible set to "no".
     */
    private String getFriendPhotoUrl(String memberID) {
        Person person = mPersonDao.load(memberID);

        // unique() expects at most one profile per person and convention.
        ConventionProfile conventionProfile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(memberID), ConventionProfileDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).unique();

        if (person != null && !conventionProfile.getVisible().equals("no")) {
            return person.getFotoPath();
        } else {
            return null;
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    static class ViewHolder {

        TextView name;
        TextView date;
        TextView text;
        TextView counter;
        View newMessage;
        RoundedImageViewGlide speakerImage;
        ImageView arrowIcon;
        RelativeLayout listEntry;
    }

}
