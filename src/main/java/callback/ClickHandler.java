/*
 * Lets one owner serve many views: each view gets its own handler with a distinct sourceId, and
 * every click funnels into the owner's single onClick with that id.
 */
package callback;

import android.view.View;

/**
 * A click listener that hands each click to its owner binding with the id it was created with.
 */
public final class ClickHandler implements View.OnClickListener {
    public final ClickHandlerOwner owner;
    public final int sourceId;

    public ClickHandler(ClickHandlerOwner owner, int sourceId) {
        this.owner = owner;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        owner.onClick(sourceId, view);
    }

    /**
     * Implemented by the bindings; onClick switches on the id to reach the right handler.
     */
    public interface ClickHandlerOwner {
        void onClick(int sourceId, View view);
    }
}
