/*
 * Startup task that registers ten model classes with ItemRegistry. Each registration passes 0 as
 * the second argument and a Composition whose create builds a new item or adapter instance. The
 * registry is handed factories rather than instances, so every create call yields a separate
 * object. The application argument is unused.
 */
package com.baidu.iknow.yap.zhidao;

import android.app.Application;

import com.baidu.common.composition.Composition;
import com.baidu.exp.cam.item.FanCardAdapter;
import com.baidu.exp.cam.item.FanItemAdapter;
import com.baidu.exp.cam.item.HotChallengeItem;
import com.baidu.exp.cam.item.HotVideoItem;
import com.baidu.exp.cam.item.SkillCommentItem;
import com.baidu.exp.cam.item.SkillDraftGroupAdapter;
import com.baidu.exp.cam.item.SkillGroupItem;
import com.baidu.exp.cam.item.SystemMessageItem;
import com.baidu.exp.cam.item.UserFeedSkillItem;
import com.baidu.exp.cam.item.VideoMessageItem;
import com.baidu.exp.cam.model.CommentData;
import com.baidu.exp.cam.model.FanItem;
import com.baidu.exp.cam.model.FollowItem;
import com.baidu.exp.cam.model.MessageItem;
import com.baidu.exp.cam.model.SkillDetail;
import com.baidu.exp.cam.model.SkillDraftList;
import com.baidu.exp.cam.model.SkillLinkInfo;
import com.baidu.exp.cam.model.SkillListData;
import com.baidu.exp.cam.model.SystemMessageData;
import com.baidu.exp.cam.model.VideoItem;
import com.baidu.iknow.yap.core.startup.StartupTask;
import com.baidu.registry.ItemRegistry;

public class BindingItemStartup extends StartupTask {

    public BindingItemStartup(String name, String group) {
        super(name, group);
    }

    /**
     * An exception from any register call skips the registrations after it and is reported through
     * the manager under this task's name and group.
     */
    @Override
    public void run(Application application) {
        // Model and item names do not always match: VideoItem maps to UserFeedSkillItem,
        // MessageItem to VideoMessageItem, FanItem to FanCardAdapter, FollowItem to
        // FanItemAdapter, SkillLinkInfo to HotChallengeItem and SkillDetail to HotVideoItem. Check
        // this list rather than inferring pairs from names.
        ItemRegistry.register(SkillDraftList.class, 0, new Composition<SkillDraftGroupAdapter>() {
            @Override
            public SkillDraftGroupAdapter create() {
                // A new adapter on every call; returning one shared object here would hand the
                // same instance to every caller.
                return new SkillDraftGroupAdapter();
            }
        });
        ItemRegistry.register(SkillListData.class, 0, new Composition<SkillGroupItem>() {
            @Override
            public SkillGroupItem create() {
                return new SkillGroupItem();
            }
        });
        ItemRegistry.register(CommentData.class, 0, new Composition<SkillCommentItem>() {
            @Override
            public SkillCommentItem create() {
                return new SkillCommentItem();
            }
        });

        ItemRegistry.register(VideoItem.class, 0, new Composition<UserFeedSkillItem>() {
            @Override
            public UserFeedSkillItem create() {
                return new UserFeedSkillItem();
            }
        });

        ItemRegistry.register(MessageItem.class, 0, new Composition<VideoMessageItem>() {
            @Override
            public VideoMessageItem create() {
                return new VideoMessageItem();
            }
        });

        ItemRegistry.register(FanItem.class, 0, new Composition<FanCardAdapter>() {
            @Override
            public FanCardAdapter create() {
                return new FanCardAdapter();
            }
        });

        ItemRegistry.register(SkillLinkInfo.class, 0, new Composition<HotChallengeItem>() {
            @Override
            public HotChallengeItem create() {
                return new HotChallengeItem();
            }
        });

        ItemRegistry.register(FollowItem.class, 0, new Composition<FanItemAdapter>() {
            @Override
            public FanItemAdapter create() {
                return new FanItemAdapter();
            }
        });

        ItemRegistry.register(SkillDetail.class, 0, new Composition<HotVideoItem>() {
            @Override
            public HotVideoItem create() {
                return new HotVideoItem();
            }
        });
        ItemRegistry.register(SystemMessageData.class, 0, new Composition<SystemMessageItem>() {
            @Override
            public SystemMessageItem create() {
                return new SystemMessageItem();
            }
        });
    }
}
