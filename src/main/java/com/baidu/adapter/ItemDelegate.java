/*
 * Variant of ItemViewCreator whose subclasses create a ViewHolder and receive it back in
 * bindHolder.
 */
package com.baidu.adapter;

import android.content.Context;
import android.view.View;

public abstract class ItemDelegate extends ItemViewCreator {
    public ItemDelegate(int layoutRes) {
        super(layoutRes);
    }

    @Override
    protected abstract ViewHolder createHolder(Context context, View view);

    protected abstract void bindHolder(Context context, ViewHolder holder, ListItem item, int position);

    @Override
    protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
        // The cast holds because the tagged holder came from createHolder, which is declared here
        // to return a ViewHolder.
        bindHolder(context, (ViewHolder) holder, item, position);
    }
}
