/*
 * Base RecyclerView adapter that adds two built-in rows to a subclass's item list: an error row
 * with a no-data tip when the list is empty, and a footer with a loading or last-page tip while
 * more pages remain. getItemCount and getItemViewType decide which rows exist from dataList,
 * enableEmpty and hasMore. buildViewHolder creates the matching holder, and fillViewHolder binds
 * only real items, through the holder's bind and then the subclass's bindItem. A data observer
 * registered in both constructors keeps an optional external empty view and the footer tip in step
 * after each notifyDataSetChanged.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.holder.ErrorViewHolder;
import com.sk.weichat.adapter.holder.FooterViewHolder;
import com.sk.weichat.adapter.holder.ItemViewHolder;

import java.util.List;

/**
 * base on RecyclerView.Adapter
 */
public abstract class PagedRecyclerAdapter<T, VH extends ItemViewHolder<T>>
        extends RecyclerView.Adapter {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    private static final int TYPE_ERROR = -100;
    private static final int TYPE_LOADING = -101;

    protected final int errorViewType = TYPE_ERROR;
    protected final int pagingViewType = TYPE_LOADING;

    public Context context;
    public LayoutInflater inflater;
    /**
     * When true, an empty or null list shows the built-in error row; disableEmptyView and
     * setEmptyView clear it.
     */
    private boolean enableEmpty = true;
    /**
     * Set only by setPagination; while true, a footer row follows the items.
     */
    private boolean hasMore = false;
    private int loadedCount = 0;
    private long totalCount = 0;
    /**
     * Picks the footer text; the observer recomputes it only while hasMore is true.
     */
    private boolean isLastPage = false;
    int noDataTip = R.string.no_datas;
    int loadingTip = R.string.loading;
    int lastPageTip = R.string.page_last;
    private OnItemClickListener itemClickListener;
    private OnItemActionListener itemActionListener;
    public List<T> dataList;
    private int selectionMode = STATE_DISABLED;
    /**
     * The most recently created error and footer holders, kept so their tip text can change after
     * they are on screen.
     */
    private ErrorViewHolder<T> errorHolder = null;
    FooterViewHolder<T> footerHolder;

    public PagedRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        registerAdapterDataObserver(dataObserver);
    }

    public PagedRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
        registerAdapterDataObserver(dataObserver);
    }

    public void setData(List<T> data) {
        // Only swaps the reference; the caller needs to notify for the rows and the observer to
        // update.
        this.dataList = data;
    }

    /**
     * viewType comes from getItemViewType, so for ordinary items subclasses receive the base
     * default of 0 unless they override it.
     */
    public ItemViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        if (viewType == TYPE_ERROR) {
            View root = inflater.inflate(R.layout.error_no_data_view, parent, false);
            ErrorViewHolder holder = new ErrorViewHolder<>(root);
            holder.setText(this.noDataTip);
            errorHolder = holder;
            viewHolder = holder;
        } else if (viewType == TYPE_LOADING) {
            View root = inflater.inflate(R.layout.paging_foot, parent, false);
            footerHolder = new FooterViewHolder<>(root);
            footerHolder.setText(this.isLastPage ? this.lastPageTip : this.loadingTip);
            return footerHolder;
        } else {
            View view = createItemView(inflater, parent, viewType);
            viewHolder = newViewHolder(view, viewType);
            viewHolder.setItemClickListener(this.itemClickListener);
            viewHolder.setItemActionListener(this.itemActionListener);
        }
        return viewHolder;
    }

    public void fillViewHolder(ItemViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ERROR) {
            return;
        } else if (holder.getItemViewType() == TYPE_LOADING) {
            return;
        }
        holder.setShowCheckBox(selectionMode != STATE_DISABLED);
        // getItem returns null past the end of dataList, and such positions are left unbound.
        T bean = (T) getItem(position);
        if (bean == null)
            return;
        holder.setShowCheckBox(selectionMode == STATE_ENABLED);
        holder.bind(bean);
        bindItem((VH) holder, bean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public abstract View createItemView(LayoutInflater inflater,
                                        ViewGroup root, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        fillViewHolder((ItemViewHolder) holder, position);
    }

    public abstract VH newViewHolder(View v, int viewType);

    public abstract void bindItem(VH vh, T data);

    public void setNoDataTip(int resId) {
        this.noDataTip = resId;
        if (errorHolder != null) {
            errorHolder.setText(resId);
        }
    }

    public void disableEmptyView() {
        this.enableEmpty = false;
    }

    /**
     * e.g. setPagination(20, 45) makes hasMore true, so 20 items give 21 rows; setPagination(45,
     * 45) removes the footer.
     */
    public void setPagination(int loaded, long total) {
        this.loadedCount = loaded;
        this.totalCount = total;
        this.hasMore = (loaded < total);
    }

    public void setLoadingTip(int loadingId) {
        this.loadingTip = loadingId;
    }

    @Override
    public int getItemCount() {
        // Worked cases: 5 items with hasMore give 6, 5 items without give 5, and an empty or null
        // list gives 1 for the error row, or 0 when the empty row is disabled.
        int c = 1;
        if (dataList != null && dataList.size() > 0) {
            if (hasMore)
                c = dataList.size() + 1;
            else
                c = dataList.size();
        } else if (!enableEmpty)
            c = 0;
        return c;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so an empty list with hasMore still shows the error row and
        // no footer.
        if (enableEmpty) {
            if (dataList == null || dataList.size() == 0)
                return TYPE_ERROR;
        }

        if (hasMore && dataList != null && position >= dataList.size())
            return TYPE_LOADING;

        return super.getItemViewType(position);
    }

    /**
     * 返回值可能为null
     */
    public T getItem(int position) {
        // Null for the footer position, a null list or any index past the end.
        return dataList != null && dataList.size() > position ? dataList.get(position) : null;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setSelectionMode(int mode) {
        // Setting the current mode again skips the redraw.
        if (mode == selectionMode)
            return;
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * An external empty view replaces the built-in error row; the observer shows it while the list
     * is empty or null and hides it otherwise.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        this.enableEmpty = false;
    }

    //空view
    private View emptyView;


    /**
     * Runs on notifyDataSetChanged; range notifications such as notifyItemInserted go to other
     * observer methods, which keep their empty defaults here.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if ((dataList == null || dataList.size() == 0) && emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            if (dataList == null || !hasMore)
                return;
            // Example: after setPagination(40, 45), a list of 40 keeps the loading tip, while a
            // list grown to 45 sets isLastPage and the footer shows the last-page tip.
            if (dataList.size() < totalCount) {
                isLastPage = false;
            } else {
                isLastPage = true;
            }
            if (footerHolder != null)
                footerHolder.setText(isLastPage ? lastPageTip : loadingTip);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder viewHolder);
    }

    public interface OnItemActionListener {
        void onItemAction(ItemViewHolder viewHolder);
    }
}
