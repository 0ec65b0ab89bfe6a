package com.baidu.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.baidu.common.composition.Composition;
import com.baidu.exp.cam.core.R;
import com.baidu.exp.cam.model.FanItem;
import com.baidu.exp.cam.model.SystemMessageData;
import com.baidu.registry.ItemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {
    static class LabelHolder extends ItemViewHolder {
        View root;
    }

    static class LabelCreator extends ItemViewCreator {
        final String label;

        LabelCreator(String label) {
            super(R.layout.passport_base_empty_layout);
            this.label = label;
        }

        @Override
        protected ItemViewHolder createHolder(Context context, View view) {
            LabelHolder holder = new LabelHolder();
            holder.root = view;
            return holder;
        }

        @Override
        protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
            ((LabelHolder) holder).root.setContentDescription(label + position);
        }
    }

    private static Composition<LabelCreator> creator(final String label) {
        return new Composition<LabelCreator>() {
            @Override
            public LabelCreator create() {
                return new LabelCreator(label);
            }
        };
    }

    @Test
    public void buildsRegisteredRowsAndFollowsTheCallersList() {
        ItemRegistry.register(FanItem.class, 0, creator("fan"));
        ItemRegistry.register(SystemMessageData.class, 0, creator("system"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView listView = new ListView(activity);
        ItemAdapter adapter = new ItemAdapter(activity);
        listView.setAdapter(adapter);

        List<ListItem> rows = new ArrayList<>();
        rows.add(new FanItem());
        rows.add(new SystemMessageData());
        adapter.setItems(rows);
        assertEquals("fan0", adapter.getView(0, null, listView).getContentDescription());
        assertEquals("system1", adapter.getView(1, null, listView).getContentDescription());
        assertEquals(2, listView.getCount());

        rows.add(new FanItem());
        adapter.notifyDataSetChanged();
        assertEquals(3, listView.getCount());
        adapter.clearItems();
        assertEquals(0, rows.size());
        assertEquals(0, listView.getCount());
    }
}
