/*
 * Binds one notification row and handles its tap. bindView colours the content and date by read
 * state, fills in their text, and either loads the picture URL or shows a fallback icon, then tags
 * the row with its MessageItem. A tap opens the video detail or a user page, depending on the
 * message type. For unread messages it also sends a read request, and only a successful response
 * sets read and broadcasts EventUserMsgRead.
 */
package com.baidu.exp.cam.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adapter.ItemDelegate;
import com.baidu.adapter.ListItem;
import com.baidu.adapter.ViewHolder;
import com.baidu.common.router.IntentRouter;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.model.MessageReadV1Model;
import com.baidu.exp.cam.core.request.MessageReadV1Request;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.event.EventUserMsgRead;
import com.baidu.exp.cam.model.MessageItem;
import com.baidu.iknow.imageloader.widgets.CustomImageView;
import com.baidu.iknow.yap.core.EventNotifier;

public class VideoMessageItem extends ItemDelegate implements View.OnClickListener {

    /**
     * Holds the row's views, found once in createViewHolder. titleText is looked up but bindView
     * does not fill it.
     */
    class MessageViewHolder extends ViewHolder {
        TextView titleText;
        TextView dateText;
        TextView contentText;
        CustomImageView pictureImage;
        RelativeLayout itemView;
    }

    public VideoMessageItem() {
        super(R.layout.video_message_item);
    }

    @Override
    protected ViewHolder createHolder(Context context, View itemView) {
        return createViewHolder(context, itemView);
    }

    @Override
    protected void bindHolder(Context context, ViewHolder holder, ListItem item, int position) {
        bindView(context, (MessageViewHolder) holder, (MessageItem) item, position);
    }

    /**
     * Colours and text for the content and date are set only when content is non-empty. Otherwise
     * this bind leaves those two views as they were.
     */
    protected void bindView(Context context, MessageViewHolder holder, MessageItem message, int position) {
        if (!CommonUtils.isEmpty(message.content)) {
            // An unread message gets dark content and a light date, applied only if the dark list
            // is non-null. A read message uses the light colour for both.
            if (!message.read) {
                Resources res = context.getResources();
                ColorStateList colorDark = res.getColorStateList(R.color.dark_gray_textcolor);
                ColorStateList colorLight = res.getColorStateList(R.color.light_gray_textcolor);
                if (colorDark != null) {
                    holder.contentText.setTextColor(colorDark);
                    holder.dateText.setTextColor(colorLight);
                }
            } else {
                ColorStateList colorList = context.getResources().getColorStateList(R.color.light_gray_textcolor);
                if (colorList != null) {
                    holder.contentText.setTextColor(colorList);
                    holder.dateText.setTextColor(colorList);
                }
            }
            
            holder.dateText.setText(CommonUtils.formatRelativeTime(message.date, true));
            holder.contentText.setText(message.content);
        }

        // With a URL, the image loads with no placeholder and a logo drawable on error. Without
        // one, a fixed icon replaces the picture and the view's visibility is left unchanged.
        if (!CommonUtils.isEmpty(message.pictureUrl)) {
            holder.pictureImage.setVisibility(View.VISIBLE);
            holder.pictureImage.getBuilder().setPlaceholderRes(0).setErrorRes(R.drawable.user_mian_logo).build().url(message.pictureUrl);
        } else {
            holder.pictureImage.setImageResource(R.drawable.ic_message_no);
        }
        // onClick reads this tag back, so it is reset on each bind of a recycled row.
        holder.itemView.setTag(message);
        holder.itemView.setOnClickListener(this);
    }

    protected MessageViewHolder createViewHolder(Context context, View itemView) {
        MessageViewHolder holder = new MessageViewHolder();
        holder.titleText = (TextView) itemView.findViewById(R.id.user_message_title);
        holder.dateText = (TextView) itemView.findViewById(R.id.user_message_date);
        holder.contentText = (TextView) itemView.findViewById(R.id.user_message_content);
        holder.pictureImage = (CustomImageView) itemView.findViewById(R.id.user_message_pic);
        holder.itemView = (RelativeLayout) itemView.findViewById(R.id.item_view);
        return holder;
    }

    @Override
    public void onClick(View v) {
        MessageItem message = (MessageItem) v.getTag();
        // Video messages open the detail screen only when videoId is non-empty. Every other type
        // opens the user page for userId with the value 2.
        if (message.type == MessageItem.TYPE_VIDEO) {
            if (!CommonUtils.isEmpty(message.videoId)) {
                IntentRouter.runUnlessDebounced(VideoDetailActivityConfig.createConfig(v.getContext(), message.videoId));
            }
        } else {
            IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(v.getContext(), message.userId, 2));
        }

        // The read request is sent on every tap until the server confirms it, because read changes
        // only on success. The item is updated in place, so a later bind shows the read colours.
        if (!message.read) {
            Log.i("tag","=============");
            MessageReadV1Request readRequest = new MessageReadV1Request(message.messageId);
            readRequest.sendAsync(new Response.ResponseListener<MessageReadV1Model>() {
                @Override
                public void onResponse(Response<MessageReadV1Model> response) {
                    if (response.isSuccess()) {
                        message.read = true;
                        EventNotifier.get(EventUserMsgRead.class).onUserMsgRead();
                    }
                }
            });
        }
    }
}
