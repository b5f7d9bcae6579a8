// Replacement for com.l4digital.fastscroll's FastScroller, which no registry serves. Here it holds
// the interface through which an adapter names the section of a position; the drawing and
// dragging live in FastScrollRecyclerView.
package com.l4digital.fastscroll;

public final class FastScroller {
    private FastScroller() {
    }

    public interface SectionIndexer {
        CharSequence getSectionText(int position);
    }
}
