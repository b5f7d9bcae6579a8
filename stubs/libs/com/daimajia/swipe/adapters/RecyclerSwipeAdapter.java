// Replacement for the RecyclerView adapter of com.daimajia.swipe, which no registry serves. Its
// item manager remembers which position's swipe layout is open, so a recycled row shows the state
// of the position it now holds, and opening one row closes the row that was open before.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    /** The id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {
        private static final int NONE = RecyclerView.NO_POSITION;

        private int openPosition = NONE;
        private final Map<SwipeLayout, Tracker> bound = new WeakHashMap<>();

        /** Call on every bind, after the row's own swipe listeners are added. */
        public void bindView(View target, int position) {
            View found = target.findViewById(getSwipeLayoutResourceId(position));
            if (!(found instanceof SwipeLayout)) {
                return;
            }
            SwipeLayout layout = (SwipeLayout) found;
            Tracker tracker = bound.get(layout);
            if (tracker == null) {
                tracker = new Tracker();
                layout.addSwipeListener(tracker);
                bound.put(layout, tracker);
            }
            tracker.position = position;
            if (position == openPosition) {
                layout.open(false);
            } else {
                layout.close(false);
            }
        }

        private class Tracker implements SwipeLayout.SwipeListener {
            int position;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                for (SwipeLayout other : bound.keySet()) {
                    if (other != layout && other.getOpenStatus() != SwipeLayout.Status.Close) {
                        other.close();
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openPosition = position;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (openPosition == position) {
                    openPosition = NONE;
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        }
    }
}
