/*
 * Two lists feed one adapter. loadMessages replaces the system list from one request and restarts
 * the user list from an empty cursor. loadUserMessages appends later pages using the cursor the
 * server returned. The two responses arrive independently and each calls showMessages, which
 * rebuilds the adapter's items with system messages first. The pull-to-refresh mode decides the
 * direction: pulling up is allowed only while the server reports more user messages.
 */
package com.baidu.exp.cam.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.adapter.ListItem;
import com.baidu.common.event.EventHandler;
import com.baidu.common.router.IntentRouter;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.api.ApiEnum;
import com.baidu.exp.cam.core.intentconfig.WebActivityConfig;
import com.baidu.exp.cam.core.model.MessageListV1Data;
import com.baidu.exp.cam.core.model.MessageListV1Model;
import com.baidu.exp.cam.core.model.SystemMessagePullV1Model;
import com.baidu.exp.cam.core.model.SystemMessageV1;
import com.baidu.exp.cam.core.model.UserMessageV1;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.request.MessageListV1Request;
import com.baidu.exp.cam.core.request.SystemMessagePullV1Request;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.model.MessageItem;
import com.baidu.exp.cam.model.SystemMessageData;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages above the user's own messages. Pulling down reloads both, pulling up pages the
 * user messages. A user message row marks itself read when opened (VideoMessageItem); a system
 * message with a link opens it in the web screen.
 */
public class MessagePageActivity extends KsTitleActivity {
    /**
     * Sent with every user-message request as the page size.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView messageListView;
    private ItemAdapter messageAdapter;
    private final List<ListItem> systemMessages = new ArrayList<>();
    private final List<ListItem> userMessages = new ArrayList<>();
    /**
     * Cursor for the next user page. An empty value means the first page, and loadUserMessages
     * clears the old list only when given an empty cursor.
     */
    private String messageCursor = "";
    private boolean hasMoreMessages;

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResources(R.layout.activity_message_page, R.layout.exp_video_title_bar_yellow);
        setTitleResource(R.string.message);
        messageListView = (PullToRefreshListView) findViewById(R.id.message_list);
        messageAdapter = new ItemAdapter(this);
        messageListView.setAdapter(messageAdapter);
        // Starts as pull-down only, until a user-message response reports that more pages exist.
        messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads both lists from the start; pulling up continues from the
                // saved cursor.
                if (messageListView.isPullingDown()) {
                    loadMessages();
                } else {
                    loadUserMessages(messageCursor);
                }
            }
        });
        messageListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent, not from the backing lists. Any row that is
                // not a SystemMessageData with a non-empty link is ignored here.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SystemMessageData && !CommonUtils.isEmpty(((SystemMessageData) item).link)) {
                    IntentRouter.runUnlessDebounced(WebActivityConfig.createConfig(MessagePageActivity.this,
                            ((SystemMessageData) item).link));
                }
            }
        });
        loadMessages();
    }

    private void loadMessages() {
        new SystemMessagePullV1Request().sendAsync(new Response.ResponseListener<SystemMessagePullV1Model>() {
            @Override
            public void onResponse(Response<SystemMessagePullV1Model> response) {
                // A failed or empty system response leaves the previous system messages in place
                // and shows no toast. Only the user-message request reports errors.
                if (response.isSuccess() && response.data.data != null && response.data.data.list != null) {
                    systemMessages.clear();
                    for (SystemMessageV1 message : response.data.data.list) {
                        SystemMessageData data = new SystemMessageData();
                        data.title = message.title;
                        data.content = message.content;
                        data.time = message.messageTime;
                        // A message counts as read only when unreadCount is exactly 0.
                        data.read = message.unreadCount == 0;
                        data.link = message.link;
                        systemMessages.add(data);
                    }
                    showMessages();
                }
            }
        });
        // Sent straight after the system request without waiting for it, so the two responses may
        // arrive in either order.
        loadUserMessages("");
    }

    private void loadUserMessages(final String base) {
        new MessageListV1Request(base, PAGE_SIZE).sendAsync(new Response.ResponseListener<MessageListV1Model>() {
            @Override
            public void onResponse(Response<MessageListV1Model> response) {
                // Ends the refresh animation first, so it stops even when the response is an error
                // or carries no data.
                messageListView.onRefreshComplete();
                if (!response.isSuccess()) {
                    showToast(ErrorCode.fromError(response.error).getMessage());
                    return;
                }
                MessageListV1Data data = response.data.data;
                if (data == null) {
                    return;
                }
                // An empty base marks a first-page load, so the old items are dropped. For
                // example, base "" yields up to 20 fresh items, and the returned cursor then
                // appends the next 20.
                if (CommonUtils.isEmpty(base)) {
                    userMessages.clear();
                }
                if (data.list != null) {
                    for (UserMessageV1 message : data.list) {
                        userMessages.add(toMessageItem(message));
                    }
                }
                // The server's cursor and hasMore drive paging. When hasMore is false the mode
                // falls back to pull-down only, so no further page can be requested.
                messageCursor = data.base;
                hasMoreMessages = data.hasMore;
                messageListView.setMode(hasMoreMessages ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                showMessages();
            }
        });
    }

    /**
     * ext carries what the message is about: the skill and a comment or like for a skill message.
     */
    private MessageItem toMessageItem(UserMessageV1 message) {
        // The follow text is the default; it is overridden only for skill messages with a
        // non-empty ext.
        MessageItem item = new MessageItem();
        item.messageId = message.id;
        item.type = message.messageType;
        item.userId = message.uid;
        item.date = message.messageTime;
        item.read = message.unreadCount == 0;
        item.content = getString(R.string.message_follow);
        if (message.messageType == ApiEnum.MessageType.SKILL && !CommonUtils.isEmpty(message.ext)) {
            try {
                JSONObject ext = new JSONObject(message.ext);
                // The null fallback leaves videoId null when ext has no skillId.
                item.videoId = ext.optString("skillId", null);
                // An ext containing a comment key shows the comment text; any other skill message
                // reads as a like.
                item.content = ext.has("comment") ? getString(R.string.message_comment, ext.optString("comment"))
                        : getString(R.string.message_like);
            } catch (JSONException e) {
                // When ext is not valid JSON, the raw ext is shown instead of failing the row.
                item.content = message.ext;
            }
        }
        return item;
    }

    private void showMessages() {
        // A fresh list is built on every call, system messages first, so the adapter is never
        // handed systemMessages or userMessages themselves.
        List<ListItem> items = new ArrayList<>(systemMessages);
        items.addAll(userMessages);
        messageAdapter.setItems(items);
        // The empty state is set only when both lists are empty; a non-empty result does not clear
        // it here.
        if (items.isEmpty()) {
            messageListView.setEmptyStatus(PullToRefreshListView.EMPTY_NO_DATA);
        }
    }
}
