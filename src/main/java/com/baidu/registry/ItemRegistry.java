/*
 * Keeps a process-wide, synchronized list that maps a model class plus an int type to the
 * composition building its row creator; every lookup scans the list in order.
 */
package com.baidu.registry;

import com.baidu.adapter.ItemViewCreator;
import com.baidu.common.composition.Composition;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class and type to the Composition making the row creator that draws it.
 */
public class ItemRegistry {
    /**
     * Each entry is {model class, Integer type, composition}, kept in the order in which it was
     * first registered.
     */
    private static final List<Object[]> entries = new ArrayList<>();

    public static synchronized void register(Class<?> model, int type, Composition<? extends ItemViewCreator> composition) {
        int index = indexOf(model, type);
        Object[] entry = {model, type, composition};
        if (index < 0) {
            entries.add(entry);
        } else {
            // Registering the same pair again replaces the composition but keeps the entry's
            // position.
            entries.set(index, entry);
        }
    }

    public static synchronized int indexOf(Class<?> model, int type) {
        for (int i = 0; i < entries.size(); i++) {
            // Classes match by identity, so a subclass of a registered model does not match.
            if (entries.get(i)[0] == model && (Integer) entries.get(i)[1] == type) {
                return i;
            }
        }
        return -1;
    }

    public static synchronized int size() {
        return entries.size();
    }

    /**
     * A new creator for the model, or IllegalStateException when none is registered.
     */
    public static synchronized ItemViewCreator create(Class<?> model, int type) {
        int index = indexOf(model, type);
        if (index < 0) {
            throw new IllegalStateException("No item registered for " + model.getName());
        }
        return ((Composition<? extends ItemViewCreator>) entries.get(index)[2]).create();
    }
}
