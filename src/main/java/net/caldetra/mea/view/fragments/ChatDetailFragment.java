/*
 * Shows one conversation with a single partner: stored messages are read from the local database
 * into a ChatDetailAdapter, the backend is asked to sync and fetch the chat, and a broadcast
 * receiver appends incoming pushes from that partner. onStart wires the views, marks the
 * conversation read, loads stored messages, starts a backend fetch whose callback reloads the list
 * while sActive is true, and registers the push receiver. onDestroyView marks the conversation
 * read again, removes the receiver, restores the input mode and clears sActive. A sent message is
 * shown at once and written to the database only after the backend reply supplies its id.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.ChatController;
import net.caldetra.mea.database.customQueries.ChatQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ChatDetailAdapter;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Detailed view of a Chat, what is shown if a user hits on a conversation in the conversation list view
 */
public class ChatDetailFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "ChatDetailFragment";

    /**
     * Static, so the partner id and the active flag are shared by every instance and stay readable
     * through isActive() and getReceiverID() while no fragment reference is held; each instance
     * keeps its own partner id in mReceiverID and sets the shared one again in onStart.
     */
    private static String sReceiverID;
    private static boolean sActive;
    private String mReceiverID;

    private static String mName;
    private ChatDao mChatDao;
    private View mChatDetailLayout;
    private EditText mMessageInput;
    private MeaRegularTextView mSendButton;
    private String mReceiverName;
    private ListView mListView;
    private ChatDetailAdapter mAdapter;
    private ThreadPoolExecutor mThreadPoolExecutor;
    private BroadcastReceiver mReceiver;
    private LayoutInflater mLayoutInflater;
    private String myID;
    private Profile mMyProfile;
    private String mReceiverFirstName;
    private String mReceiverLastName;
    private ViewGroup mViewGroup;
    private String mLastReceivedMessage;
    private String mLastReceivedId;
    private long mLastReceivedTime;
    private boolean mFromOverView = true;
    private boolean mRedirect = false;
    private ChatQueries mChatQueries = ChatQueries.getInstance();

    public ChatDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu stays disabled while this chat is open; onDestroyView sets allowEnableMenu back
        // to true.
        allowEnableMenu = false;

        if(getArguments() != null) {
            // A missing key gives false, but with no arguments at all the field keeps its default
            // true; backButtonPressed uses it to pick between normal back handling and replacing
            // the view with the overview.
            mFromOverView = getArguments().getBoolean("fromOverview", false);
        }

        // Core and maximum size are both AppSettings.maxCores, idle threads die after 2 seconds,
        // and the queue holds two tasks; with every thread busy and two tasks queued, a further
        // submit is rejected by the default policy.
        mThreadPoolExecutor = new ThreadPoolExecutor(AppSettings.maxCores, AppSettings.maxCores, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayoutInflater = inflater;
        mViewGroup = container;
        mMyProfile = UserPreferences.INSTANCE.getProfile();
        // myID is written as the sender of saved messages and as the recipient of incoming ones
        // shown in the list.
        myID = mMyProfile.getPersonId();
        mChatDao = mDaoSession.getChatDao();
        // A time of -1 and empty strings make sure the first message shown is never taken as a
        // repeat in addMessageToListView.
        mLastReceivedTime = -1;
        mLastReceivedId = "";
        mLastReceivedMessage = "";
        mChatDetailLayout = inflater.inflate(R.layout.chat_conversation, container, false);
        mChatDetailLayout.setBackgroundColor(mColors.getBackgroundColor());
        // ADJUST_RESIZE shrinks the list above the keyboard; onDestroyView switches back to
        // ADJUST_PAN.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sActive = true;

        return mChatDetailLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        // The instance id is copied into the shared one so that the helpers below, which all read
        // sReceiverID, act on this fragment's partner.
        sReceiverID = mReceiverID;

        setTitle(mReceiverName);
        enableBackButton();

        Profile myProfile = UserPreferences.INSTANCE.getProfile();
        ConventionProfile userProfile = myProfile.getUserProfile();
        // Input is offered only when the own convention profile exists, allows chat and is visible
        // (both "yes") and the partner is not shown under the anonymous label; mReceiverName must
        // be set before onStart, since equals is called on it.
        boolean chatEnabled = ( userProfile != null
                        && userProfile.getChat_allowed().equals("yes")
                        && userProfile.getVisible().equals("yes")
                        && !mReceiverName.equals(L.get(LKey.WOI_LBL_ANONYMOUS))
        );

        mActivity.setBackButtonListener(this);
        sendChatSyncRequest(sReceiverID);

        // Marks every message of this conversation read before the list is built.
        mChatQueries.updateReadStatusForConversation(sReceiverID);

        mListView = (ListView) mChatDetailLayout.findViewById(R.id.messagesList);
        mMessageInput = (EditText) mChatDetailLayout.findViewById(R.id.messageInput);
        mMessageInput.setHintTextColor(mColors.getInputPlaceholderColor());
        mMessageInput.setTextColor(mColors.getFontColor());
        mMessageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // The 300 ms delay lets the keyboard resize the layout first, so the scroll
                    // lands on the real last row.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToEnd();
                        }
                    }, 300);
                }
            }
        });
        mSendButton = (MeaRegularTextView) mChatDetailLayout.findViewById(R.id.sendButton);
        mSendButton.setText(L.get(LKey.GENERAL_BTN_SEND));
        mSendButton.setTextColor(mColors.getFontColor());
        mSendButton.disableColorChange();
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored; "   " trims to "" and nothing is sent.
                if (!mMessageInput.getText().toString().trim().equals("")) {
                    sendMessageToBackend();
                }
            }
        });

        // Handle appearance of entering text fields
        if(!chatEnabled) {
            mMessageInput.setVisibility(View.GONE);
            mSendButton.setVisibility(View.GONE);
        }

        // Hide twitterfooter
        View twitter_footer = mLayoutInflater.inflate(R.layout.twitter_footer, mViewGroup, false);
        twitter_footer.setVisibility(View.GONE);

        // Stored messages show first, then the backend fetch reloads them; the push receiver is
        // registered last, after the adapter exists.
        loadMessages();
        sendBackendRequest();
        registerPushListener();
        super.onStart();
    }

    private void sendChatSyncRequest(final String receiverID) {
        ChatController.INSTANCE.syncChatForPartner(receiverID);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // Marking read and syncing again on leave covers messages that arrived while the view was
        // open.
        mChatQueries.updateReadStatusForConversation(mReceiverID);
        sendChatSyncRequest(mReceiverID);
        mActivity.removeBackButtonListener(this);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // remove pushListener
        if (mReceiver != null) {
            // The receiver is registered in onStart, which removes the previous one; unregistering
            // here removes the last one of this view.
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // Clearing the flag stops a pending fetch callback in sendBackendRequest from reloading a
        // list that is gone.
        sActive = false;
        allowEnableMenu = true;
        super.onDestroyView();
    }

    /**
     * True from onCreateView until onDestroyView of the most recent instance.
     */
    public static boolean isActive() {
        return sActive;
    }

    public static String getReceiverID() {
        return sReceiverID;
    }

    public String getPartnerId() {
        return mReceiverID;
    }

    /**
     * Sets both the instance id and the shared id that loadMessages, saveMessage and the fetches
     * read.
     */
    public void setReceiverID(String receiverID) {
        mReceiverID = receiverID;
        sReceiverID = receiverID;
    }

    public void setReceiverName(String receiverName) {
        mReceiverName = receiverName;
    }

    public void setReceiverLastName(String lastName) {
        mReceiverLastName = lastName;
    }

    public void setReceiverFirstName(String firstName) {
        mReceiverFirstName = firstName;
    }

    /**
     * Saves a message into the database
     *
     * @param msgId
     * @param msgInput
     */
    private void saveMessage(long msgId, String msgInput) {
        // Names come from the stored Person when one exists, otherwise from the names given
        // through the setters.
        Person person = DatabaseController.getDaoSession().getPersonDao().load(sReceiverID);

        Chat chat = new Chat();
        chat.setMessageID(msgId);
        chat.setFromID(myID);
        chat.setText(msgInput);
        chat.setToID(sReceiverID);
        chat.setPartner(sReceiverID);
        // Own messages are stored as already read.
        chat.setReadMsg(true);

        if (person != null) {
            chat.setFirstname(person.getFirstname());
            chat.setLastname(person.getLastname());
        } else {
            chat.setFirstname(mReceiverFirstName);
            chat.setLastname(mReceiverLastName);
        }

        // The stored time is the local time of the backend reply in milliseconds.
        chat.setUnix_ts(new Date().getTime());
        chat.setConvention_id(mGlobalPreferences.getCurrentConventionLong());

        mChatDao.insertOrReplace(chat);
    }


    /**
     * Fetches all messages of the conversation from the backend and reloads the list
     */
    private void sendBackendRequest() {
        Log.d(TAG, "sendBackendRequest");

        // The fetched list is ignored; the callback reloads from the database, and only while a
        // chat view is active.
        ChatController.INSTANCE.fetchChat(sReceiverID, list -> {
            if (sActive) {
                loadMessages();
            }
            return null;
        });
    }

    /**
     * If a new message was pulled from backend and we are inside the view with that user we need to update the message state as read on the last message.
     */
    private void reloadAndUpdateLastMessage() {
        Log.d(TAG, "reloadAndUpdateLastMessage");

        List<Chat> listOfMsgFromConversation = mChatQueries.getListOfMsgFromConversation(sReceiverID);

        // Only the newest message is checked; older unread messages are left as they are.
        if (listOfMsgFromConversation.size() > 0) {
            Chat msg = listOfMsgFromConversation.get(listOfMsgFromConversation.size() - 1);

            if (msg != null && !msg.getReadMsg()) {
                msg.setReadMsg(true);
                mChatDao.update(msg);
            }
        }
    }

    /**
     * Gets all messages from a particular conversation out of the database, fills up the listview
     * and marks the chat notification of the latest message as read
     */
    private void loadMessages() {
        Log.d(TAG, "loadMessages");

        // Without a partner the view redirects to ErrorFragment; mRedirect keeps later calls, such
        // as the fetch callback, from redirecting a second time.
        if (sReceiverID == null) {
            if(!mRedirect) {
                mRedirect = true;
                mViewController.changeFragment(new ErrorFragment(), false, false, false);
            }
            return;
        }

        List<Chat> messages = mChatQueries.getListOfMsgFromConversation(sReceiverID);
        Log.d(TAG, "loadMessages - messages.size(): " + messages.size());

        // Create an adapter for the listview and adds messages
        mAdapter = new ChatDetailAdapter(mActivity, messages);

        mListView.setAdapter(mAdapter);

        // set notification bar seen
        if (messages.size() > 0) {
            // The newest message's id is used to mark the chat notification as read.
            NotificationQueries.getInstance().setNotifcationReadTimestamp(messages.get(messages.size() - 1).getMessageID(), NotificationConst.eNotificationType.CHAT);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToEnd();
            }
        }, 300);
    }

    /**
     * Registers a receiver for incoming chat messages
     */
    private void registerPushListener() {
        Log.d(TAG, "registerPushListener");

        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentDefinitions.Chat.ACTION);

        // Removing the previous receiver keeps repeated onStart calls from stacking receivers that
        // would each add the same message.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long chatId = intent.getLongExtra("chat_id",-1);
                String message = intent.getStringExtra("message");
                String fromId = intent.getStringExtra("from_id");

                // A missing chat_id extra reads as -1 and gets a generated id instead.
                long messageId = (chatId == -1) ? Utils.generateLong() : chatId;

                // Pushes from any other sender are ignored here; the from_id extra must be
                // present, since equals is called on it.
                if (fromId.equals(getPartnerId())) {
                    // A push text of the form "Name: Hello" becomes "Hello"; any later ": " in
                    // the text is kept.
                    String[] splitMessage = message.split(": ", 2);
                    // keep only the part after the first ": " separator
                    if (splitMessage.length > 1) {
                        message = splitMessage[1];
                    }
                    // The text is shown immediately, then the fetch stores it and marks the newest
                    // message read.
                    addMessageToListView(message, fromId, System.currentTimeMillis(),messageId);
                    sendPushRegisterRequest(fromId);
                }
            }
        };

        // From API 33 the export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Sends a request to the backend when a push message was received
     */
    private void sendPushRegisterRequest(final String partnerId) {
        Log.d(TAG, "sendPushRegisterRequest");

        ChatController.INSTANCE.fetchChat(partnerId, list -> {
            reloadAndUpdateLastMessage();
            return null;
        });
    }

    /**
     * Scrolls the listview to the bottom
     */
    private void scrollToEnd() {
        // Selects the last row index, count minus one.
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * Adds the newly written messages to listview immediately,
     *
     * @param message
     * @param timeReceived
     */
    private void addMessageToListView(String message, String receiverId, long timeReceived, long msgId) {
        // The same text from the same sender within less than 1000 ms of the last shown message is
        // dropped; e.g. "Hi" at 10000 ms then "Hi" at 10600 ms gives 600 < 1000 and is skipped,
        // while "Hi" at 11200 ms is shown. The last-shown fields change only when a message is
        // actually added.
        boolean isRelatedToLast = ((timeReceived - mLastReceivedTime) < 1000) && mLastReceivedMessage.equals(message) && mLastReceivedId.equals(receiverId);

        if (!isRelatedToLast) {
            mLastReceivedTime = timeReceived;
            mLastReceivedMessage = message;
            mLastReceivedId = receiverId;

            // Relies on the adapter set by loadMessages; the entry is added to the list only, not
            // to the database.
            ChatDetailAdapter adapter = (ChatDetailAdapter) mListView.getAdapter();

            Chat chatMsg = new Chat();
            chatMsg.setMessageID(msgId);
            chatMsg.setText(message);
            // receiverId is the sender: the partner for pushes and the own person id for typed
            // messages.
            chatMsg.setToID(myID);
            chatMsg.setPartner(receiverId);
            chatMsg.setFromID(receiverId);
            chatMsg.setReadMsg(true);
            chatMsg.setUnix_ts(new Date().getTime());

            adapter.addMsg(chatMsg);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToEnd();
                }
            }, 300);
        }
    }

    /**
     * Sends the typed message to the backend and shows it in the list right away
     */
    private void sendMessageToBackend() {
        // The generated number is the list entry's id; the stored row later gets the id from the
        // backend reply.
        long timestamp = Utils.generateLong();
        // The array order is text, partner id, local id.
        sendChatMessageRequest(new String[] {mMessageInput.getText().toString(), sReceiverID, String.valueOf(timestamp)});
        addMessageToListView(mMessageInput.getText().toString(), mMyProfile.getPersonId(), System.currentTimeMillis(), timestamp);
        // The input is cleared only after both calls have read its text.
        mMessageInput.setText("");
    }


    private void sendChatMessageRequest(final String[] params) {
        String message = params[0];

        ChatController.INSTANCE.sendChatMessage(
                message,
                params[1],
                (integer, chatMessageResponse) -> {
                    // The backend id is parsed as a long; a non-numeric id throws
                    // NumberFormatException.
                    saveMessage(Long.valueOf(chatMessageResponse.getId()), message);

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        scrollToEnd();
                    }

                    return null;
                },
                (integer, e, b) -> {
                    // When the third flag is true the error is ignored with no alert.
                    if(b) return null;

                    // Status 400 hides the input and shows the partner-disabled alert; if any
                    // needed view or listener is null it falls through, and since the next branch
                    // excludes 400 no alert appears.
                    if (integer == 400) {
                        if (mSendButton != null && mMessageInput != null && mReqResListener != null) {
                            mSendButton.setVisibility(View.GONE);
                            mMessageInput.setVisibility(View.GONE);

                            Utils.alert(
                                    L.get(LKey.CHAT_LBL_OTHER_DISABLED_CHAT),
                                    L.get(LKey.GENERAL_BTN_OK),
                                    mReqResListener,
                                    mActivity
                            );

                            return null;
                        }
                    }

                    if (integer != 400 && mReqResListener != null) {
                        Utils.alert(
                                L.get(LKey.ALERT_TITLE_ERROR),
                                L.get(LKey.GENERAL_BTN_OK),
                                mReqResListener,
                                mActivity
                        );
                    }

                    return null;
                }
        );
    }

    /**
     * Closing either alert enables the back button again.
     */
    private DialogInterface.OnClickListener mReqResListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            enableBackButton();
        }
    };

    @Override
    public String getName() {
        // mName is static, so every instance shares one name.
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public boolean initDeepLinkParams(String uri) {
        // "a/42/Name" splits into three parts, giving partner id "42" and name "Name"; fewer than
        // three parts leave the fields unchanged and return false.
        String[] deepLinkParts = uri.split("/");

        if(deepLinkParts.length < 3){
            return false;
        }

        setReceiverID(deepLinkParts[1]);
        setReceiverName(deepLinkParts[2]);

        return true;
    }

    @Override
    public void backButtonPressed() {
        // With a back stack and entry from the overview, back behaves normally; otherwise, e.g.
        // after a deep link, the overview replaces this view.
        if(getFragmentManager().getBackStackEntryCount() != 0 && mFromOverView) {
            mActivity.handleBackButton();
        } else {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainView, new ChatOverviewFragment())
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onActivityCreated under the same keys.
        if(mReceiverID != null) {
            outState.putString("receiverID", mReceiverID);
        }
        if(mReceiverName != null) {
            outState.putString("receiverName", mReceiverName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            mReceiverID = savedInstanceState.getString("receiverID");
            // The shared id is restored too, matching what onStart copies from mReceiverID.
            sReceiverID = mReceiverID;
            mReceiverName = savedInstanceState.getString("receiverName");
        }
    }
}
