/*
 * Turns one CommentData into a list row. buildHolder looks up the five views once per inflated
 * layout, and bind runs on every display. bind picks between the placeholder and the full comment
 * views based on content. In the full case it fills the name, the relative date, the text and,
 * when present, the avatar.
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
import com.baidu.exp.cam.model.CommentData;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

/**
 * Shows one comment, or a placeholder when the comment has no content.
 */
public class SkillCommentItem extends ItemViewCreator implements View.OnClickListener {
	
	public SkillCommentItem() {
		super(R.layout.skill_comment_item);
	}

	@Override
	protected ItemViewHolder createHolder(Context context, View view) {
		return buildHolder(context, view);
	}

	@Override
	protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
		// The casts tie this creator to CommentData items. Any other ListItem type passed here
		// throws ClassCastException.
		bind(context, (SkillCommentHolder)holder, (CommentData)item, position);
	}

	protected void bind(Context context, SkillCommentHolder holder, CommentData data, int position) {
		// The placeholder appears only when content is null. An empty string still
		// counts as present.
		if(data.content == null) {
			holder.noContent.setVisibility(View.VISIBLE);
			holder.avatar.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.date.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
		} else {
			// Every view's visibility is set in both branches. A row recycled from a placeholder
			// comment therefore gets all its views back, and the reverse also holds.
			holder.noContent.setVisibility(View.GONE);
			holder.avatar.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			
			holder.title.setText(data.userName);
			
			// The creation time is formatted relative to now, with the flag passed as true. It is
			// not a fixed date string.
			holder.date.setText(CommonUtils.formatRelativeTime(data.createTime, true));
			
			holder.content.setText(data.content);
			
			// With an empty avatar URL, nothing is loaded. The image view keeps whatever it last
			// displayed in a recycled row.
			if (!CommonUtils.isEmpty(data.avatar)) {
				holder.avatar.getBuilder().setShape(2).setPlaceholder(R.drawable.user_mian_logo).build().url(data.avatar);
			}
		}
	}

	protected SkillCommentHolder buildHolder(Context context, View view) {
		SkillCommentHolder holder = new SkillCommentHolder();
		holder.title = (TextView) view.findViewById(R.id.comment_title);
		holder.date = (TextView) view.findViewById(R.id.comment_date);
		holder.content = (TextView) view.findViewById(R.id.comment_content);
		holder.avatar = (CustomImageView) view.findViewById(R.id.comment_avatar); 
		// This is the placeholder view, made visible only when content is null.
		holder.noContent = (TextView) view.findViewById(R.id.no_content);

		return holder;
	}

	class SkillCommentHolder extends ItemViewHolder {
		TextView title;
		TextView date;
		TextView content;
		CustomImageView avatar;
		TextView noContent;
	}

	@Override
	public void onClick(View v) {
	}
}
