/*
 * Lists nearby map points of interest with name and address, and marks one as selected.
 * setPositions copies the points in, and bindPosition fills each row, showing a tinted checkbox on
 * the selected row. That is the first row until a click records a choice by name in
 * selectedPositions. A click then redraws all rows and reports the index and point to the
 * OnPositionClickListener.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.util.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearPositionAdapter extends RecyclerView.Adapter {
    List<MapHelper.MapPoi> positions = new ArrayList<>();
    /**
     * Keyed by point name and holding at most one entry, because each click clears it before
     * adding; empty means nothing has been chosen yet.
     */
    Map<String, MapHelper.MapPoi> selectedPositions = new HashMap<>(1);
    private Context context;
    private OnPositionClickListener itemClickListener;

    public NearPositionAdapter(Context context) {
        this.context = context;
    }

    public void setPositions(List<MapHelper.MapPoi> positions) {
        // The given list is copied into the adapter's own list, so the caller's list is left as
        // it is and may be filled again and passed once more.
        this.positions.clear();
        this.positions.addAll(positions);
        notifyDataSetChanged();
    }

    public void bindPosition(@NonNull NearPositionViewHolder holder, int position) {
        MapHelper.MapPoi poi = positions.get(position);
        if (poi != null) {
            holder.nameView.setText(poi.getName());
            holder.detailView.setText(poi.getAddress());
            // Holders are reused, so the checkbox is reset to hidden, unchecked and without a
            // drawable before this row is checked against the selection.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
            holder.checkBox.setButtonDrawable(null);
            ColorStateList stateList = ThemeHelper.getInstance(context).getTintList();
            // Once a choice exists, rows are matched by name, so points sharing the clicked name
            // all show as checked; before any choice, row 0 is shown checked.
            if (selectedPositions.size() != 0) {
                if (selectedPositions.containsKey(positions.get(position).getName())) {
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setVisibility(View.VISIBLE);

                    Drawable wrappedDrawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.sel_check_wx2));
                    DrawableCompat.setTintList(wrappedDrawable, stateList);
                    holder.checkBox.setButtonDrawable(wrappedDrawable);
                }
            } else {
                if (position == 0) {
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setVisibility(View.VISIBLE);

                    Drawable wrappedDrawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.sel_check_wx2));
                    DrawableCompat.setTintList(wrappedDrawable, stateList);
                    holder.checkBox.setButtonDrawable(wrappedDrawable);
                }
            }

            // The handler captures this bind's position and point. The map is cleared on every
            // click, but the new entry, the full redraw and the callback happen only when a
            // listener is set.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPositions.clear();
                    if (itemClickListener != null) {
                        selectedPositions.put(poi.getName(), poi);
                        notifyDataSetChanged();
                        itemClickListener.onPositionClick(position, poi);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same near_position_adapter row layout.
        return buildViewHolder(parent, viewType);
    }

    @NonNull
    public NearPositionViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.near_position_adapter, parent, false);
        return new NearPositionViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPosition((NearPositionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    public void setItemClickListener(OnPositionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class NearPositionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView detailView;
        TextView nameView;
        CheckBox checkBox;

        NearPositionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_ll);
            detailView = itemView.findViewById(R.id.map_dateils_tv);
            nameView = itemView.findViewById(R.id.map_name_tv);
            checkBox = itemView.findViewById(R.id.cb_position);
        }
    }

    public interface OnPositionClickListener {
        void onPositionClick(int pos, MapHelper.MapPoi poi);
    }
}
