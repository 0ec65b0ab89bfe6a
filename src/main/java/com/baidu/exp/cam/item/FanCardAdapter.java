/*
 * Binds rows of a fan list and handles taps on them. A row shows an avatar, a name and a follow
 * button, or a placeholder layout for an empty item. Each bound view is tagged with its FanItem.
 * onClick reads that tag to open the user's page or, for a logged-in user, to send a follow or
 * unfollow request through toggleFollow. A successful response rewrites the item's relation and
 * restyles the tapped button directly. Strings and routing use the context captured in
 * createHolder.
 */
package com.baidu.exp.cam.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adapter.BaseListAdapter;
import com.baidu.adapter.BaseViewHolder;
import com.baidu.adapter.ListItem;
import com.baidu.common.router.IntentRouter;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.api.ApiEnum;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.model.FollowActionV1Model;
import com.baidu.exp.cam.core.request.FollowActionV1Request;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.model.FanItem;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

public class FanCardAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Captured in createHolder, so it is null until the first holder exists. toggleFollow's
     * callback and page routing both depend on it.
     */
    private Context context;
    /**
     * Set to 1 while following is pending or after an unfollow succeeds, and to 2 for the opposite
     * cases.
     */
    private int fanState;

    public FanCardAdapter() {
        super(R.layout.user_fan_item);
    }
    
    /**
     * The button's tag is the FanItem set in bindHolder. A DEFAULT or FAN relation sends a follow;
     * FOLLOW, BOTH or any other value sends an unfollow. For example, a FAN item sends FOLLOW and,
     * on success, becomes FOLLOW with the dattention_text label on btn_dark_p.
     */
    private void toggleFollow(View view){
        final FanItem item = (FanItem) view.getTag();
        boolean notFollowed = item.relation == ApiEnum.UserRelation.DEFAULT
                || item.relation == ApiEnum.UserRelation.FAN;
        int action;
        if (notFollowed) {  // to follow
            action = ApiEnum.Action.FOLLOW;
            fanState = 1;
        } else {
            action = ApiEnum.Action.UNFOLLOW;
            fanState = 2;
        }

        FollowActionV1Request request = new FollowActionV1Request(item.id, action);
        request.sendAsync(new Response.ResponseListener<FollowActionV1Model>() {
            @Override
            public void onResponse(Response<FollowActionV1Model> response) {
                // A failed response leaves the item and button unchanged.
                if (response.isSuccess()) {
                    if (action == ApiEnum.Action.FOLLOW) {
                        fanState = 2;
                        item.relation=ApiEnum.UserRelation.FOLLOW;
                        ((Button) view).setText(context.getResources().getString(R.string.dattention_text));
                        ((Button) view).setBackgroundResource(R.drawable.btn_dark_p);
                    }else{
                        // A successful unfollow sets the relation back to FAN, so the next bind
                        // shows the follow style again.
                        fanState = 1;
                        item.relation=ApiEnum.UserRelation.FAN;
                        ((Button) view).setText(context.getResources().getString(R.string.addattention_text));
                        ((Button) view).setBackgroundResource(R.drawable.btn_yellow);
                    }               
                }      
            }
        });
    }

    @Override
    protected BaseViewHolder createViewHolder(Context context, View contentView) {
        return createHolder(context, contentView);
    }

    @Override
    protected void bindView(Context context, BaseViewHolder holder, ListItem item, int position) {
        bindHolder(context, (FanCardHolder) holder, (FanItem) item, position);
    }

    /**
     * Empty items show only the no-content layout. Otherwise the avatar loads only for a non-empty
     * URL. The name, avatar and button all carry the item as their tag and use this adapter as
     * click listener, which is how onClick finds the user.
     */
    protected void bindHolder(Context context, FanCardHolder holder, FanItem item, int position) {
        if (item.isEmpty) {            
            holder.noContentLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);                
        } else {
            holder.noContentLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            if (!CommonUtils.isEmpty(item.avatar)) {
                holder.avatarImage.getBuilder().setShape(2).setPlaceholder(R.drawable.user_mian_logo).build().load(item.avatar);
            }

            holder.nameText.setText(item.userName);
            holder.nameText.setOnClickListener(this);
            holder.avatarImage.setOnClickListener(this);
            holder.nameText.setTag(item);
            holder.avatarImage.setTag(item);
            holder.followButton.setTag(item);
            holder.followButton.setOnClickListener(this);

            boolean notFollowed = item.relation == ApiEnum.UserRelation.DEFAULT
                    || item.relation == ApiEnum.UserRelation.FAN;  // 未关注
            boolean followed = item.relation == ApiEnum.UserRelation.FOLLOW
                    || item.relation == ApiEnum.UserRelation.BOTH;  // 已关注

            // DEFAULT or FAN gets the follow style, FOLLOW or BOTH gets the followed style, and
            // any other relation hides the button.
            if (notFollowed) {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setText(context.getResources().getString(R.string.addattention_text));
                holder.followButton.setBackgroundResource(R.drawable.btn_yellow);
            } else if (followed) {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setText(context.getResources().getString(R.string.dattention_text));
                holder.followButton.setBackgroundResource(R.drawable.btn_dark_p);
            } else {
                holder.followButton.setVisibility(View.GONE);
            }
        }
    }

    protected FanCardHolder createHolder(Context context, View contentView) {
        FanCardHolder holder = new FanCardHolder();
        // Stored here for toggleFollow's callback and for routing in onClick.
        this.context = context;
        holder.avatarImage = (CustomImageView) contentView.findViewById(R.id.fan_pic);
        holder.nameText = (TextView) contentView.findViewById(R.id.fan_title);
        holder.followButton = (Button) contentView.findViewById(R.id.fan_btn);
        holder.noContentLayout = (RelativeLayout) contentView.findViewById(R.id.no_content);
        holder.contentLayout = (RelativeLayout) contentView.findViewById(R.id.content);
        return holder;
    }

    class FanCardHolder extends BaseViewHolder {
        CustomImageView avatarImage;
        TextView nameText;
        Button followButton;
        RelativeLayout noContentLayout;
        RelativeLayout contentLayout;
    }

    /**
     * Only the button id leads to follow handling. Any other tagged view, meaning the name or the
     * avatar, opens the tagged user's page. A logged-out user is sent to login and no request is
     * sent. Exceptions such as a failed tag cast are caught and printed, so a bad tap does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.fan_btn) {
                if (UserManager.getInstance().isLoggedIn()) {
                    toggleFollow(v);
                } else {
                    UserManager.getInstance().loginPassport(v.getContext());
                }             
            }
            else {
                FanItem tag = (FanItem) v.getTag();
                if (tag != null) {
                    // route
                    IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(context, tag.id));
                }
            }
         } catch (Exception e) {
             e.printStackTrace();
         }
    }
}
