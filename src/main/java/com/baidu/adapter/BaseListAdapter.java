/*
 * Maps ItemViewCreator's holder hooks onto view-holder names: subclasses create a BaseViewHolder
 * and bind into it, and the bound holder is cast back before bindView.
 */
package com.baidu.adapter;

import android.content.Context;
import android.view.View;

/**
 * A row creator (not a ListAdapter) under the view-holder names.
 */
public abstract class BaseListAdapter extends ItemViewCreator {
    public BaseListAdapter(int layoutRes) {
        super(layoutRes);
    }

    protected abstract BaseViewHolder createViewHolder(Context context, View view);

    protected abstract void bindView(Context context, BaseViewHolder holder, ListItem item, int position);

    @Override
    protected ItemViewHolder createHolder(Context context, View view) {
        // The holder returned here is stored in the row tag and later cast in bind, so it must be
        // a BaseViewHolder.
        return createViewHolder(context, view);
    }

    @Override
    protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
        bindView(context, (BaseViewHolder) holder, item, position);
    }
}
