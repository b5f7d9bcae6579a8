/*
 * Lists the user's chat conversations from the local database and keeps them in step with the
 * backend. When a profile exists, onStart binds the views, registers a push receiver, shows stored
 * conversations and requests the overview from the backend; the fetch callback and every push
 * broadcast lead back to loadConversations. loadConversations only runs while a receiver is
 * registered, so registration must come first, and onDestroyView removes it. A spinner shows until
 * the first load switches to the list or the placeholder text.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.controll.refac.ChatController;
import net.caldetra.mea.database.customQueries.ChatQueries;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ChatOverviewAdapter;

public class ChatOverviewFragment extends MeaFragment {

    /**
     * Static, so every instance shares one title name.
     */
    private static String mName;

    private static final String TAG = "ChatOverviewFragment";

    private ProgressBar mSpinner;
    private ListView mChatListView;
    private TextView mNoChatText;
    private BroadcastReceiver mReceiver;

    private ChatOverviewAdapter mAdapter;

    public ChatOverviewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.chat_overview, container, false);
        view.setBackgroundColor(mColors.getBackgroundColor());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        Profile myProfile = UserPreferences.INSTANCE.getProfile();

        // Without a profile none of the views are bound and errorHandling runs instead.
        if (myProfile != null) {
            setTitle(mName);
            enableMenuButton();

            // Maps view objects
            mNoChatText = (TextView) getView().findViewById(R.id.noChatText);
            mNoChatText.setTextColor(mColors.getLighterFontColor());
            mNoChatText.setText(L.get(LKey.CHAT_LBL_PLACEHOLDER));

            mChatListView = (ListView) getView().findViewById(R.id.chatListView);
            mChatListView.setDivider(new ColorDrawable(mColors.getSeparatorColor()));
            mChatListView.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
            enableSaveListViewPosition(mChatListView);

            mSpinner = (ProgressBar) getView().findViewById(R.id.progressSpinner);
            mSpinner.getIndeterminateDrawable().setColorFilter(
                mColors.getCorporateBackgroundColor(),
                PorterDuff.Mode.SRC_ATOP
            );
            // The spinner stays until loadConversations calls showList or showText.
            mSpinner.setVisibility(View.VISIBLE);

            // Loads the conversations
            registerPushListener();
            loadConversations();
            reloadMessagesFromBackend();

        } else {
            errorHandling();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // remove pushListener
        if (mReceiver != null && !mActivity.isDestroyed()) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        super.onDestroyView();
    }

    private void showText() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.VISIBLE);
        mChatListView.setVisibility(View.GONE);
    }

    private void showList() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.GONE);
        mChatListView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Fetches the list of conversations from backend to stay synced
     */
    private void reloadMessagesFromBackend() {
        ChatController.INSTANCE.fetchChatOverview(
                list -> {
                    // A null view means this fragment's view is gone, so the list is not touched.
                    if(getView() != null) {
                        loadConversations();
                    }

                    return null;
                },
                null
        );
    }

    /**
     * Loads the conversations out of the database
     */
    private void loadConversations() {
        // mReceiver doubles as the marker that the view is set up and listening.
        if (mReceiver != null) {
            mAdapter = new ChatOverviewAdapter(
                mActivity,
                R.layout.item_chat,
                getFragmentManager(),
                ChatQueries.getInstance().getChatOverview()
            );

            mAdapter.setBackgroundColor(mColors.getLighterBackgroundColor());
            mAdapter.notifyDataSetChanged();
            mChatListView.setAdapter(mAdapter);

            // An empty overview shows the placeholder text instead of the list.
            if (mAdapter.getCount() > 0) {
                showList();
            } else {
                showText();
            }
        }
    }

    /**
     * Registers a receiver for push broadcasts that reloads the conversations
     */
    private void registerPushListener() {
        // Returns early so repeated onStart calls keep a single registration.
        if (mReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentDefinitions.Push.ACTION);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any push broadcast triggers a new overview fetch, which reloads the list in its
                // callback.
                reloadMessagesFromBackend();
            }
        };

        // Unreg in onDestroyView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }
}
