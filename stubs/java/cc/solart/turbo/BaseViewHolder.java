/* Stand-in for cc.solart.turbo.BaseViewHolder (turbo-recyclerview-helper, not served by the registry). */
package cc.solart.turbo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
