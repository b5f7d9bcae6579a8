package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.refac.NotificationController;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.NotificationListViewAdapter;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

/**
 * The notifications of the convention, newest first, as NotificationListViewAdapter shows them,
 * narrowed to the types chosen in NotificationFilterFragment. Opening the screen fetches new
 * notifications; read marks are sent to the server.
 */
public class NotificationCenterFragment extends MeaFragment {

    private static final String TAG = "NotificationCenterFragment";

    private static String mName;

    /**
     * The chosen types, as their names (eNotificationType.toString()). Kept for the whole app run,
     * so the filter stays when the screen is opened again.
     */
    private static List<String> sFilteredList = new ArrayList<>();

    /**
     * The screen on display, so that a changed filter reaches its list.
     */
    private static NotificationCenterFragment sVisibleInstance;

    private ListView mNotificationListView;
    private NotificationListViewAdapter mAdapter;

    /**
     * The type names of the filter. The list has no element type: the filter screen reads the
     * names as text, and the list adapter hands them on to NotificationQueries, which binds each
     * one by its text.
     */
    @SuppressWarnings("rawtypes")
    public static List getFilteredList() {
        return sFilteredList;
    }

    public static void setFilteredList(List<String> filteredList) {
        sFilteredList = new ArrayList<>(filteredList);
        if (sVisibleInstance != null) {
            sVisibleInstance.updateView();
        }
    }

    /**
     * Sends the read marks that wait for the sync.
     */
    public static void sendData() {
        String conventionId = GlobalPreferences.getInstance().getCurrentConventionString();
        NotificationController.INSTANCE.sendNotificationReadStatus(conventionId, response -> Unit.INSTANCE, code -> Unit.INSTANCE);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_center_fragment, container, false);
        view.setBackgroundColor(mColors.getBackgroundColor());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        sVisibleInstance = this;
        setTitle(mName != null ? mName : L.get(LKey.NOTIFICATION_NAV_ITEM_TITLE));
        enableMenuButton();

        // The filter screen reports back through setFilteredList when it is applied.
        enableFilterIcon(v -> mViewController.addFragment(new NotificationFilterFragment(dialog -> { updateView(); enableMenuButton(); }), true, true, true));

        mAdapter = new NotificationListViewAdapter(mActivity);
        mNotificationListView = getView().findViewById(R.id.notificationListView);
        mNotificationListView.setBackgroundColor(mColors.getLighterBackgroundColor());
        mNotificationListView.setAdapter(mAdapter);
        enableSaveListViewPosition(mNotificationListView);

        MeaLightTextView readAllButton = getView().findViewById(R.id.readAllButton);
        readAllButton.setText(L.get(LKey.NOTIFICATION_BTN_READ_ALL));
        readAllButton.setTextColor(mColors.getCorporateLinkColor());
        readAllButton.setOnClickListener(v -> markAllAsRead());

        updateView();

        // Newer notifications of the server are fetched each time the screen is opened.
        String conventionId = GlobalPreferences.getInstance().getCurrentConventionString();
        NotificationController.INSTANCE.fetchNotifications(conventionId, response -> {
            updateView();
            return Unit.INSTANCE;
        }, code -> Unit.INSTANCE);
    }

    @Override
    public void onStop() {
        if (sVisibleInstance == this) {
            sVisibleInstance = null;
        }
        super.onStop();
    }

    private void markAllAsRead() {
        NotificationQueries.getInstance().markAllAsRead();
        sendData();
        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.getInstance().updateMenuCounter();
        }
        Toast.makeText(mActivity, L.get(LKey.NOTIFICATION_LBL_MARKED_ALL_AS_READ), Toast.LENGTH_SHORT).show();
        updateView();
    }

    private void updateView() {
        if (getView() == null || mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();

        MeaLightTextView noNotificationsTextView = getView().findViewById(R.id.noNotificationsTextView);
        noNotificationsTextView.setText(L.get(LKey.NOTIFICATION_LBL_NO_NOTIFICATIONS));
        noNotificationsTextView.setTextColor(mColors.getLighterFontColor());
        if (mAdapter.getCount() > 0) {
            noNotificationsTextView.setVisibility(View.GONE);
            mNotificationListView.setVisibility(View.VISIBLE);
        } else {
            mNotificationListView.setVisibility(View.GONE);
            noNotificationsTextView.setVisibility(View.VISIBLE);
        }
    }
}
