/*
 * Wraps a Google Maps SupportMapFragment so a registered listener hears when a finger goes down or
 * up on the map, without taking touches from it. onCreateView places the map's view inside a
 * full-size TouchableWrapper. Its dispatchTouchEvent calls the listener set through setListener
 * before passing the event on.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {


    /**
     * Null until setListener is called; while null, touches reach the map with no callback.
     */
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = super.onCreateView(layoutInflater, viewGroup, bundle);

        TouchableWrapper frameLayout = new TouchableWrapper( getActivity() );
        // A layout wrapping the whole map, with -1 (MATCH_PARENT) for both sides, so it sees
        // every touch before the map does.
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        frameLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public class TouchableWrapper extends FrameLayout
    {
        public TouchableWrapper( Context context )
        {
            super( context );
        }

        @Override
        public boolean dispatchTouchEvent( MotionEvent event )
        {
            if ( mListener != null )
            {
                // getAction is compared unmasked, so only plain down and up events match; moves
                // and cancels trigger nothing.
                switch ( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                        mListener.onTouch();
                        break;

                    case MotionEvent.ACTION_UP:
                        mListener.onTouch();
                        break;
                }
            }
            // The event is always passed on, so panning and zooming the map keep working.
            return super.dispatchTouchEvent( event );
        }
    }

    public interface OnTouchListener
    {
        public abstract void onTouch();
    }

    public void setListener( OnTouchListener listener )
    {
        mListener = listener;
    }

}
