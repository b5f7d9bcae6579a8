/*
 * Lists the user's notes for the current convention and lets the user send them. onCreateView
 * loads the notes for the current convention that are not flagged deleted into mNoticeList.
 * onStart sets up the list view and its adapter. controlDisplayedElements then uses that loaded
 * list to choose between the list and a placeholder text and to show or remove the send button.
 * The title comes from a name held statically for all instances.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.NoteExporter;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.MyNoticesListViewAdapter;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class MyNotesFragment extends MeaFragment {

    private static final String TAG = "MyNoticesFragment";
    /**
     * Static, so calling setName on any instance changes the title used by every instance of this
     * fragment.
     */
    private static String mName;

    private ListView mNoticesList;
    private List<Note> mNoticeList;
    private View mLayout;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The query runs each time the view is created, so returning to this screen reloads the
        // notes. Deleted notes are filtered by their flag here, not removed from the store.
        Log.d(TAG, "onCreateView");
        // grab all notices from database
        mNoticeList = mDaoSession.getNoteDao().queryBuilder().where(
                NoteDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()),
                NoteDao.Properties.Deleted.notEq(true)
        ).list();

        // build layout
        mLayout = inflater.inflate(R.layout.my_notes, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        enableMenuButton();
        setTitle(mName);

        // getView only returns the layout after onCreateView has run, so the list view is looked
        // up here in onStart.
        mNoticesList = (ListView) getView().findViewById(R.id.noticesList);
        mNoticesList.setDivider(new ColorDrawable(mColors.getSeparatorColor()));
        mNoticesList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));

        // show all contents of the adapter in listview
        MyNoticesListViewAdapter customAdapter = new MyNoticesListViewAdapter(mActivity, R.layout.item_note, getFragmentManager());
        mNoticesList.setAdapter(customAdapter);

        // Must run after mNoticesList is assigned above, because it changes that view's
        // visibility.
        controlDisplayedElements();
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void controlDisplayedElements () {
        MeaLightTextView noNoticesText = (MeaLightTextView) getView().findViewById(R.id.noNotesTextView);
        noNoticesText.setText(L.get(LKey.NOTES_LBL_PLACEHOLDER));
        noNoticesText.setTextColor(mColors.getLighterFontColor());

        disableBackButton();
        // The choice uses the list loaded in onCreateView. With 0 notes the placeholder shows and
        // the send button is removed; with 3 notes the list shows and send passes those 3 notes.
        if (mNoticeList.size() > 0) {
            // display all notices in a listview

            // activate "send" button
            enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_SEND), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the list captured at view creation. Notes added later are only
                    // included once the view is created again.
                    NoteExporter.INSTANCE.sendNotices(mNoticeList);
                }
            });

            noNoticesText.setVisibility(View.GONE);
            mNoticesList.setVisibility(View.VISIBLE);
        } else {
            disableRightMultiPurposeButton();

            mNoticesList.setVisibility(View.GONE);
            noNoticesText.setVisibility(View.VISIBLE);
        }
    }
}
