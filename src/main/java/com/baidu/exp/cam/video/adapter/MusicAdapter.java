/*
 * Backs an AdapterView with the names in R.array.music_names, loaded once in the constructor, and
 * marks the row at the stored selection as selected.
 */
package com.baidu.exp.cam.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.exp.cam.R;

/**
 * Row 0 is no music, row n the bundled track "music/music_n.aac" of the plugin directory.
 */
public class MusicAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;
    private int selection;

    public MusicAdapter(Context context) {
        this.context = context;
        names = context.getResources().getStringArray(R.array.music_names);
    }

    /**
     * filterMode is ignored and no change is notified, so rows already on screen keep their old
     * state until they are redrawn.
     */
    public void setSelection(boolean filterMode, int index) {
        selection = index;
    }

    public int getSelectedPosition() {
        return selection;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the row layout's root must be a TextView for the
        // cast to hold.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.vw_music_item, parent, false));
        view.setText(names[position]);
        view.setSelected(position == selection);
        return view;
    }
}
