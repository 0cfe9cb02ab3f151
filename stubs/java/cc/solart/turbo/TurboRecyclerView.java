/*
 * Stand-in for cc.solart.turbo.TurboRecyclerView (turbo-recyclerview-helper, not served by the
 * registry): a RecyclerView whose load-more switch the app turns off. Only the members the app calls.
 */
package cc.solart.turbo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TurboRecyclerView extends RecyclerView {

    private boolean loadMoreEnabled = true;

    public TurboRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }
}
