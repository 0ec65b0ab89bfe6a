/*
 * Feeds a RecyclerView one row per entry of filterNames and highlights the row at the stored
 * selection. Each row posts its position at tap time to whatever has registered for
 * EventFilterListClick through EventNotifier.
 */
package com.baidu.exp.cam.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.event.EventFilterListClick;
import com.baidu.iknow.yap.core.EventNotifier;

/**
 * Item 0 is the original video, item i the MV effect set "mvEffects/i" of the plugin directory.
 * A tap sends EventFilterListClick with the position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    /**
     * Public and mutable. The row count always follows its current length, and a change shows only
     * after refresh.
     */
    public static String[] filterNames = {"Original", "Bright", "Soft"};

    private final Context context;
    private int selection;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setSelection(boolean filterMode, int index) {
        // filterMode is ignored. Nothing is notified, so the highlight moves only after refresh or
        // a rebind.
        selection = index;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filterNames.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vw_filter_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, not at bind time, so it stays right after
                // inserts and moves. It can be RecyclerView.NO_POSITION while an update is
                // pending.
                EventNotifier.get(EventFilterListClick.class).onFilterListClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(filterNames[position]);
        holder.itemView.setSelected(position == selection);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.filter_name_tv);
        }
    }
}
