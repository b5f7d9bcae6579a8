/*
 * Shows a developer screen: a white layout holding one PinView, with a listener that passes each
 * completed pin to Log.e under this class's tag.
 */
package net.caldetra.mea.view.fragments.dev;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.customViews.pinview.PinView;

public class CanvasFragment extends Fragment {

    private static final String TAG = CanvasFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the cast requires the root of dev_canvas to be a LinearLayout.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dev_canvas, container, false);


        layout.setBackgroundColor(Color.WHITE);

        PinView pinCodeNumbers = (PinView) layout.findViewById(R.id.pinCodeNumbers);

        // onPinComplete receives the entered pin once the PinView reports it complete.
        PinView.PinViewListeners listener = new PinView.PinViewListeners() {
            @Override
            public void onPinComplete(String pin) {
                Log.e(TAG, "pin" + " " + pin);
            }
        };

        pinCodeNumbers.setPinCompleteListener(listener);

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

}
