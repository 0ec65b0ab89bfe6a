/*
 * Shows a labelled group of skills as a grid of three-per-row sub-items. Each sub-item has a cover
 * image, a title and a state overlay. Sub-item views are pooled across binds: each bind first
 * returns every sub-item from the previous rows to the pool. It then acquires or inflates one view
 * per skill and packs them into new horizontal rows. A click on a sub-item opens the skill's video
 * detail, but only when its first video is valid.
 */
package com.baidu.exp.cam.item;

import android.content.Context;
import android.support.v4.util.Pools;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adapter.ItemViewCreator;
import com.baidu.adapter.ItemViewHolder;
import com.baidu.adapter.ListItem;
import com.baidu.common.helper.InflaterHelper;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.api.ApiEnum;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.model.SkillV1;
import com.baidu.exp.cam.model.SkillListData;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

public class SkillGroupItem extends ItemViewCreator implements View.OnClickListener {
	/**
	 * The pool holds at most 20 released sub-item views and is shared by every row this creator
	 * binds. When the pool is full, release drops the extra view instead of storing it.
	 */
	private final Pools.Pool<RelativeLayout> viewPool = new Pools.SynchronizedPool<RelativeLayout>(
			20);

	public SkillGroupItem() {
		super(R.layout.release_skill_group_item);
	}

	@Override
	protected ItemViewHolder createHolder(Context context, View view) {
		return buildHolder(context, view);
	}

	@Override
	protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
		bind(context, (GroupHolder) holder, (SkillListData) item, position);
	}

	protected void bind(Context context, GroupHolder holder,
			SkillListData data, int position) {
		holder.dateText.setText(data.label);

		// return the sub-item views of the previous rows to the pool
		LinearLayout row = null;
		// Each sub-item must be released before its row's removeAllViews. The removal then
		// detaches it, because a view that still has a parent cannot be added to a new row later.
		for (int i = 0; i < holder.groupContainer.getChildCount(); i++) {
			row = (LinearLayout) holder.groupContainer.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				viewPool.release((RelativeLayout) row.getChildAt(j));
			}
			row.removeAllViews();
		}
		// Only the sub-items are pooled. The old row LinearLayouts are discarded and new rows are
		// built below.
		holder.groupContainer.removeAllViews();
		row = null;

		// data.skills must not be null. An empty list leaves the container with no rows.
		for (int i = 0; i < data.skills.size(); i++) {
			SkillV1 skill = data.skills.get(i);
			RelativeLayout subitem = viewPool.acquire();
			// A view is inflated only when the pool is empty. Its holder is stored under the
			// viewholder tag, so pooled views keep their lookups when reused.
			if (subitem == null) {
				subitem = (RelativeLayout) InflaterHelper.getInstance()
						.inflate(context, R.layout.draft_skill_item_item, null);
				SkillItemHolder subholder = new SkillItemHolder();
				subholder.titleText = (TextView) subitem
						.findViewById(R.id.skill_title_tv);
				subholder.image = (CustomImageView) subitem
						.findViewById(R.id.skill_img_iv);
				subholder.cover = subitem.findViewById(R.id.skill_img_cover_vw);
				subholder.stateText = (TextView) subitem
						.findViewById(R.id.draft_skill_state_tv);
				subitem.setTag(R.id.viewholder, subholder);
			}

			// This tag is the skill that onClick reads back. It is overwritten on each reuse, so a
			// pooled view never opens an older skill.
			subitem.setTag(R.id.item, skill);
			subitem.setOnClickListener(this);
			SkillItemHolder subholder = (SkillItemHolder) subitem.getTag(R.id.viewholder);

			// Each skill must have at least one video, because get(0) throws on an empty
			// videoList. Only the first video's cover and status are used.
			subholder.image.url(skill.videoList.get(0).coverUrl);
			subholder.titleText.setText(skill.title);

			// VALID hides both the overlay and the state text. Transcoding or uploading shows the
			// processing text, and deleted shows the deleted text. Any other status shows the
			// transcode-failed text.
			int videoStatus = skill.videoList.get(0).status;
			if (videoStatus == ApiEnum.VideoStatus.VALID) {
				subholder.stateText.setVisibility(View.GONE);
				subholder.cover.setVisibility(View.GONE);
			} else {
				subholder.stateText.setVisibility(View.VISIBLE);
				subholder.cover.setVisibility(View.VISIBLE);
				if (videoStatus == ApiEnum.VideoStatus.TRANSCODING
						|| videoStatus == ApiEnum.VideoStatus.UPLOADING) {
					subholder.stateText.setText(R.string.video_processing);
				} else if (videoStatus == ApiEnum.VideoStatus.DELETED) {
					subholder.stateText.setText(R.string.video_deleted);
				} else {
					subholder.stateText.setText(R.string.video_transcod_failed);
				}
			}

			// three sub-items per row
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				row.setOrientation(LinearLayout.HORIZONTAL);
			}

			row.addView(subitem);
			// A row is attached once it is full or when the last skill is placed. A final partial
			// row is therefore not lost.
			if ((i % 3 == 2) || (i == data.skills.size() - 1)) {
				holder.groupContainer.addView(row);
			}
		}
	}

	protected GroupHolder buildHolder(Context context, View view) {
		GroupHolder holder = new GroupHolder();
		holder.dateText = ((TextView) view.findViewById(R.id.date_tv));
		holder.groupContainer = ((LinearLayout) view
				.findViewById(R.id.skill_group_ll));

		return holder;
	}

	class GroupHolder extends ItemViewHolder {
		TextView dateText;
		LinearLayout groupContainer;
	}

	class SkillItemHolder {
		TextView titleText;
		CustomImageView image;
		View cover;
		TextView stateText;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.draft_skill_sub:
			SkillV1 skill = (SkillV1) v.getTag(R.id.item);
			// The detail screen opens only for a valid first video. Processing, deleted or failed
			// videos ignore the click.
			if (skill.videoList.get(0).status == ApiEnum.VideoStatus.VALID) {
				IntentRouter.runUnlessDebounced(VideoDetailActivityConfig
						.createConfig(v.getContext(), skill.id));
			}
			break;
		}
	}

}
