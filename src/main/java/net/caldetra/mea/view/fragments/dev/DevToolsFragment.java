/*
 * Builds a developer screen that shows the server URL from Endpoints and has a button that opens
 * CanvasFragment. On each start it sets the title and enables the menu button.
 */
package net.caldetra.mea.view.fragments.dev;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.R;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MeaFragment;

/**
 * The developer entry of the menu: names the server the app talks to and opens the test screens of
 * this package.
 */
public class DevToolsFragment extends MeaFragment {

    private static final String TAG = DevToolsFragment.class.getSimpleName();

    /**
     * Static, so a name set through setName holds for every instance for the rest of the app run.
     * It starts as "Dev Tools".
     */
    private static String mName = "Dev Tools";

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
        View layout = inflater.inflate(R.layout.fragment_dev_tools, container, false);
        layout.setBackgroundColor(mColors.getLighterBackgroundColor());

        MeaRegularTextView serverText = layout.findViewById(R.id.serverText);
        // Read once per view creation, so a changed server URL shows only after the view is built
        // again.
        serverText.setText(Endpoints.INSTANCE.getSERVER_URL());
        serverText.setTextColor(mColors.getFontColor());

        MeaButton canvasButton = layout.findViewById(R.id.canvasButton);
        canvasButton.setText("Canvas");
        // Each tap creates a new CanvasFragment and hands it to the view controller.
        canvasButton.setOnClickListener(v -> mViewController.changeFragment(new CanvasFragment(), true, true));

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(mName);
        enableMenuButton();
    }
}
