/*
 * Each row gets a creator chosen by the item's concrete class. ItemRegistry supplies the view type
 * index and builds the creator the first time a class appears; the creator is then cached in
 * creators and reused for every later row of that class. The list is changed through add, insert
 * and clear, and each of these refreshes the attached list view.
 */
package com.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws each item with the creator ItemRegistry holds for its class. setItems keeps the caller's
 * list, so changes to it show after notifyDataSetChanged; the other mutators notify themselves.
 */
public class ItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * One creator per concrete item class, filled lazily in getView and never removed.
     */
    private final Map<Class<?>, ItemViewCreator> creators = new HashMap<>();
    private List<ListItem> items = new ArrayList<>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public List<ListItem> getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends ListItem> list) {
        // Kept by reference, not copied, so later addItems, insert and clearItems calls write
        // through to the caller's list.
        items = list != null ? (List<ListItem>) list : new ArrayList<ListItem>();
        notifyDataSetChanged();
    }

    public void addItems(List<? extends ListItem> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<? extends ListItem> list) {
        addItems(list);
    }

    public void insert(int position, ListItem item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Never below 1 even with an empty registry, because the list view rejects a view type
        // count of zero.
        return Math.max(1, ItemRegistry.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Negative results are clamped to 0, so the type always falls within 0 to
        // getViewTypeCount() minus one.
        return Math.max(0, ItemRegistry.indexOf(getItem(position).getClass(), 0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);
        // Lookup is by the concrete class. A cache miss builds the creator through ItemRegistry,
        // and later rows of that class reuse it.
        ItemViewCreator creator = creators.get(item.getClass());
        if (creator == null) {
            creator = ItemRegistry.create(item.getClass(), 0);
            creators.put(item.getClass(), creator);
        }
        return creator.getView(context, convertView, parent, item, position);
    }
}
