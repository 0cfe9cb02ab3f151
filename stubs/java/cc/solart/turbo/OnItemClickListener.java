/* Stand-in for cc.solart.turbo.OnItemClickListener (turbo-recyclerview-helper, not served by the registry). */
package cc.solart.turbo;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    /** position counts the data items, header views not included. */
    void onItemClick(RecyclerView.ViewHolder holder, int position);
}
