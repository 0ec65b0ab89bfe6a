/*
 * Inflates the row layout only for fresh views and stores the holder from createHolder in the
 * view's tag. It then calls bind on every getView, so views are found once and data is rebound on
 * each reuse.
 */
package com.baidu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and binds the rows of one model class; ItemDelegate and BaseListAdapter are the same
 * under other method names.
 */
public abstract class ItemViewCreator {
    private final int layoutRes;

    public ItemViewCreator(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected abstract ItemViewHolder createHolder(Context context, View view);

    protected abstract void bind(Context context, ItemViewHolder holder, ListItem item, int position);

    public View getView(Context context, View convertView, ViewGroup parent, ListItem item, int position) {
        // A recycled view already carries its holder in the tag, so only new views are inflated
        // and given one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            convertView.setTag(createHolder(context, convertView));
        }
        bind(context, (ItemViewHolder) convertView.getTag(), item, position);
        return convertView;
    }
}
