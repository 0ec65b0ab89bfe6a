/*
 * Fills one system-message row with a title, a relative date and the content text. Read state sets
 * the text color. buildHolder resolves the three views once per layout. bind writes every field
 * and the colors on each call, so recycled rows show only the current message's values.
 */
package com.baidu.exp.cam.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.baidu.adapter.ItemViewCreator;
import com.baidu.adapter.ItemViewHolder;
import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.model.SystemMessageData;

public class SystemMessageItem extends ItemViewCreator implements View.OnClickListener {
	public SystemMessageItem() {
		super(R.layout.system_message_item);
	}

	@Override
	protected ItemViewHolder createHolder(Context context, View view) {
		return buildHolder(context, view);
	}

	@Override
	protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
		// These casts throw ClassCastException if this creator receives any item type other than
		// SystemMessageData.
		bind(context, (SystemMessageHolder)holder, (SystemMessageData)item, position);
	}

	protected void bind(Context context, SystemMessageHolder holder, SystemMessageData data, int position) {
		holder.title.setText(data.title);
		
		// The message time is shown relative to now, with the flag passed as true.
		holder.date.setText(CommonUtils.formatRelativeTime(data.time, true));
		
		// Unread messages use the dark gray color list, and read ones use the lighter gray. The
		// title and content are recolored in both branches, so a recycled row never keeps the
		// previous message's color.
		if(!data.read) {
			ColorStateList colorList = context.getResources().getColorStateList(R.color.dark_gray_textcolor);
			// If a color list is null, the colors are left unchanged and the views keep their
			// previous colors.
			if(colorList != null){
				holder.content.setTextColor(colorList);
				holder.title.setTextColor(colorList);
			}
		} else {
			ColorStateList colorList = context.getResources().getColorStateList(R.color.light_light_gray_textcolor);
			if(colorList != null){
				holder.content.setTextColor(colorList);
				holder.title.setTextColor(colorList);
			}
		}
		
		holder.content.setText(data.content);
	}

	protected SystemMessageHolder buildHolder(Context context, View view) {
		SystemMessageHolder holder = new SystemMessageHolder();
		holder.title = (TextView) view.findViewById(R.id.system_message_title);
		holder.date = (TextView) view.findViewById(R.id.system_message_date);
		holder.content = (TextView) view.findViewById(R.id.system_message_content);

		return holder;
	}

	class SystemMessageHolder extends ItemViewHolder {
		TextView title;
		TextView date;
		TextView content;
	}

	@Override
	public void onClick(View v) {
	}
}
