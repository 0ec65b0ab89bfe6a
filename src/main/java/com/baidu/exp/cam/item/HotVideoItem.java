package com.baidu.exp.cam.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adapter.ItemViewCreator;
import com.baidu.adapter.ItemViewHolder;
import com.baidu.adapter.ListItem;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.api.ApiEnum;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.model.SkillDetail;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

/**
 * Renders one SkillDetail as two side-by-side video cards, left for the item's own video and right
 * for a second one. The right card is shown only when rightSkillId is set.
 */
public class HotVideoItem extends ItemViewCreator implements View.OnClickListener {
	/**
	 * Overwritten on every bind, so onClick uses the context of the most recently bound row.
	 */
	private Context context;
	public HotVideoItem() {
		super(R.layout.main_hot_video_item);
	}

	@Override
	protected ItemViewHolder createHolder(Context context, View view) {
		return buildHolder(context, view);
	}

	@Override
	protected void bind(Context context, ItemViewHolder holder, ListItem item, int position) {
		// The holder must come from createHolder of this creator and the item must be a
		// SkillDetail, otherwise the casts throw ClassCastException.
		bind(context, (HotVideoHolder)holder, (SkillDetail)item, position);
	}

	protected void bind(Context context, HotVideoHolder holder, SkillDetail data, int position) {
		this.context = context;
		holder.leftDesc.setText(data.title);
		
		if(CommonUtils.isEmpty(data.challengeId)) {
			// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
			// between rows.
			holder.leftChallengeIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.leftChallengeIcon.setVisibility(View.VISIBLE);
		}
		if(CommonUtils.isEmpty(data.rightChallengeId)) {
			holder.rightChallengeIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.rightChallengeIcon.setVisibility(View.VISIBLE);
		}

		DisplayVideoV1 video;
		// Only the first video's cover is shown. The click listener and tag are attached only when
		// that cover URL is non-empty, so a reused row first drops the previous cover and listener.
		holder.leftPic.getBuilder().setShape(0).setPlaceholder(R.drawable.icon_square_no).build().url(null);
		holder.leftPic.setOnClickListener(null);
		if (data.videos != null && data.videos.size() > 0) {
			video = data.videos.get(0);
			if(video != null && !CommonUtils.isEmpty(video.coverUrl))  {
				holder.leftPic.getBuilder().setShape(0).setPlaceholder(R.drawable.icon_square_no).build().url(video.coverUrl);
				holder.leftPic.setOnClickListener(this);
				holder.leftPic.setTag(data);
			}
		}
		
		// Name and avatar are set only with an avatar, so a reused row first drops the previous ones.
		holder.leftAvatar.getBuilder().setShape(2).setPlaceholder(R.drawable.user_mian_logo).build().url(null);
		holder.leftName.setText("");
		if (data.author != null && !CommonUtils.isEmpty(data.author.avatar)) {
			holder.leftAvatar.getBuilder().setShape(2).setPlaceholder(R.drawable.user_mian_logo).build()
					.url(data.author.avatar);
			
			holder.leftName.setText(data.author.userName);
		}
		
		// A non-empty rightSkillId decides whether the right card appears. It is also the id
		// onClick passes for the right picture.
		if (!CommonUtils.isEmpty(data.rightSkillId)) {
			holder.rightContent.setVisibility(View.VISIBLE);
			holder.rightDesc.setText(data.rightTitle);
			holder.rightPic.getBuilder().setShape(0).setPlaceholder(R.drawable.icon_square_no).build().url(null);
			holder.rightPic.setOnClickListener(null);
			if (data.rightVideos != null && data.rightVideos.size() > 0) {
				video = data.rightVideos.get(0);
				if(video != null && !CommonUtils.isEmpty(video.coverUrl))  {
					holder.rightPic.getBuilder().setShape(0).setPlaceholder(R.drawable.icon_square_no).build().url(video.coverUrl);
					holder.rightPic.setOnClickListener(this);
					holder.rightPic.setTag(data);
				}
			}
			holder.rightAvatar.getBuilder().setShape(2).setPlaceholder(R.drawable.user_mian_logo).build().url(null);
			holder.rightName.setText("");
			if (data.rightAuthor != null && !CommonUtils.isEmpty(data.rightAuthor.avatar)) {
				holder.rightAvatar.getBuilder().setShape(2).setPlaceholder(R.drawable.user_mian_logo).build()
						.url(data.rightAuthor.avatar);
				
				holder.rightName.setText(data.rightAuthor.userName);
			}
		} else {
			holder.rightContent.setVisibility(View.INVISIBLE);
		}

		holder.leftLikeNum.setText(String.valueOf(data.likeCount));
		holder.leftLikeNum.setTag(data);
		
		// The right counter is filled only when a right author is present.
		if (data.rightAuthor != null) {
			holder.rightLikeNum.setText(String.valueOf(data.rightLikeCount));
			holder.rightLikeNum.setTag(data);
		}
		
		// Like status 1 selects the pressed heart icon; any other value selects the plain one.
		if(data.likeStatus == ApiEnum.SkillLikeStatus.LIKED) {
			holder.leftLikeIcon.setImageResource(R.drawable.ic_video_xin_press);
		} else {
			holder.leftLikeIcon.setImageResource(R.drawable.video_xin);
		}
		
		if(data.rightLikeStatus == ApiEnum.SkillLikeStatus.LIKED){
			holder.rightLikeIcon.setImageResource(R.drawable.ic_video_xin_press);
		} else {
			holder.rightLikeIcon.setImageResource(R.drawable.video_xin);
		}

	}

	protected HotVideoHolder buildHolder(Context context, View view) {
		HotVideoHolder holder = new HotVideoHolder();
		holder.leftDesc = (TextView) view.findViewById(R.id.main_item_left_des);
		holder.rightDesc = (TextView) view.findViewById(R.id.main_item_right_des);
		holder.leftPic = (CustomImageView) view.findViewById(R.id.main_item_left_pic);
		holder.rightPic = (CustomImageView) view.findViewById(R.id.main_item_right_pic);
		holder.leftAvatar = (CustomImageView) view.findViewById(R.id.main_item_left_avatar); 
		holder.rightAvatar = (CustomImageView) view.findViewById(R.id.main_item_right_avatar); 
		holder.leftName = (TextView) view.findViewById(R.id.main_item_left_name);
		holder.rightName = (TextView) view.findViewById(R.id.main_item_right_name);
		holder.rightContent = (RelativeLayout) view.findViewById(R.id.right_content);
		holder.leftLikeNum = (TextView) view.findViewById(R.id.left_like_num);
		holder.rightLikeNum = (TextView) view.findViewById(R.id.right_like_num);
		holder.leftLikeIcon = (ImageView) view.findViewById(R.id.left_like_icon);
		holder.rightLikeIcon = (ImageView) view.findViewById(R.id.right_like_icon);
		holder.leftChallengeIcon = (ImageView) view.findViewById(R.id.left_challenge_icon);
		holder.rightChallengeIcon = (ImageView) view.findViewById(R.id.right_challenge_icon);

		return holder;
	}

	class HotVideoHolder extends ItemViewHolder {
		TextView leftDesc;
		TextView rightDesc;
		CustomImageView leftPic;
		CustomImageView rightPic;
		CustomImageView leftAvatar;
		CustomImageView rightAvatar;
		TextView leftName;
		TextView rightName;
		RelativeLayout rightContent;
		TextView leftLikeNum;
		TextView rightLikeNum;
		
		ImageView leftLikeIcon;
		ImageView rightLikeIcon;
		ImageView leftChallengeIcon;
		ImageView rightChallengeIcon;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.main_item_left_pic){
			// The tag is the SkillDetail stored in bind. The left picture opens skillId and the
			// right picture opens rightSkillId, and an empty value opens nothing.
			SkillDetail data = (SkillDetail)v.getTag();
			if (!CommonUtils.isEmpty(data.skillId)) {
				IntentRouter.runUnlessDebounced(VideoDetailActivityConfig.createConfig(context, data.skillId));
			}
		}
		if(v.getId() == R.id.main_item_right_pic){
			SkillDetail data = (SkillDetail)v.getTag();
			if (!CommonUtils.isEmpty(data.rightSkillId)) {
				IntentRouter.runUnlessDebounced(VideoDetailActivityConfig.createConfig(context, data.rightSkillId));
			}
		}
	}
}
