/*
 * Binds one SkillLinkInfo into a row showing a title and a picture. The adapter calls createHolder
 * once per inflated layout, and buildHolder looks up both views. Each bind then casts the generic
 * holder and item and fills them. The title and picture are written only when their values are
 * non-empty.
 */
package com.baidu.exp.cam.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.adapter.ItemViewCreator;
import com.baidu.adapter.ItemViewHolder;
import com.baidu.adapter.ListItem;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.model.SkillLinkInfo;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

public class HotChallengeItem extends ItemViewCreator implements View.OnClickListener {
	private Context context;
	public HotChallengeItem() {
		super(R.layout.main_hot_challenge_item);
	}

	@Override
	protected ItemViewHolder createHolder(Context context, View view) {
		return buildHolder(context, view);
	}

	@Override
	protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
		// Both casts throw ClassCastException if this creator is registered for any item type
		// other than SkillLinkInfo.
		bind(context, (ChallengeHolder)holder, (SkillLinkInfo)item, position);
	}

	protected void bind(Context context, ChallengeHolder holder, SkillLinkInfo data, int position) {
		this.context = context;
		
		// An empty or missing title leaves whatever text the recycled view already holds.
		if(!CommonUtils.isEmpty(data.title)) {
			holder.title.setText(data.title);
		}

		if(!CommonUtils.isEmpty(data.picUrl)) {
			holder.pic.getBuilder().setShape(0).setPlaceholder(R.drawable.icon_rect_no).build().url(data.picUrl);
		}
		holder.pic.setOnClickListener(this);
		// The tag carries the bound SkillLinkInfo, so a click handler can recover this row's data
		// from the clicked view alone.
		holder.pic.setTag(data);
	}

	protected ChallengeHolder buildHolder(Context context, View view) {
		ChallengeHolder holder = new ChallengeHolder();
		holder.title = (TextView) view.findViewById(R.id.main_item_challenge_title);
		holder.pic = (CustomImageView) view.findViewById(R.id.main_item_challenge_pic);
		
		return holder;
	}

	class ChallengeHolder extends ItemViewHolder {
		TextView title;
		CustomImageView pic;

	}

	@Override
	public void onClick(View v) {
		
	}
}
