/*
 * Stand-in for cc.solart.turbo.BaseTurboAdapter (turbo-recyclerview-helper, not served by the
 * registry): a RecyclerView adapter over its own copy of the data, with header views, an empty view
 * shown while there is no data, and item click listeners. Only the members the app calls.
 */
package cc.solart.turbo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTurboAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_HEADER = 0x7f000001;
    private static final int TYPE_EMPTY = 0x7f000000;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private final List<T> mData;
    private final List<View> headerViews = new ArrayList<>();
    private final List<OnItemClickListener> clickListeners = new ArrayList<>();
    private View emptyView;

    public BaseTurboAdapter(Context context) {
        this(context, null);
    }

    public BaseTurboAdapter(Context context, List<T> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(VH holder, T item);

    /** The view type of a data item; subclasses with several kinds of row override it. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected View inflateItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void resetData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void removeData(List<T> data) {
        mData.removeAll(data);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        clickListeners.add(listener);
    }

    private boolean showsEmpty() {
        return emptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + (showsEmpty() ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) return TYPE_HEADER + position;
        return showsEmpty() ? TYPE_EMPTY : getDefItemViewType(position - headerViews.size());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) return new BaseViewHolder(emptyView);
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size())
            return new BaseViewHolder(headerViews.get(viewType - TYPE_HEADER));
        final BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - headerViews.size();
            if (position < 0) return;
            for (OnItemClickListener listener : clickListeners) listener.onItemClick(holder, position);
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_EMPTY || type >= TYPE_HEADER && type < TYPE_HEADER + headerViews.size()) return;
        convert((VH) holder, mData.get(position - headerViews.size()));
    }
}
