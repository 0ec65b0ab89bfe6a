/*
 * Runs the home screen: a pull-to-refresh list whose header holds a featured video card and a
 * horizontal strip of hot challenges, with hot skills shown two per row below. initViews wires the
 * views and then fetches the home page. After that, pulling down reloads the home page and
 * replaces the skill rows, while pulling up fetches the next page of hot skills from pagingBase
 * and appends it. The request callbacks and appendSkills share hasMore, pagingBase, isPullDown,
 * loadedIds and canRefresh. When no fetch is allowed, RefreshTask only closes the refresh
 * indicator after a delay.
 */
package com.baidu.exp.cam.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adapter.ItemAdapter;
import com.baidu.adapter.ListItem;
import com.baidu.common.helper.InflaterHelper;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.router.IntentRouter;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.api.ApiEnum;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.intentconfig.WebActivityConfig;
import com.baidu.exp.cam.core.model.ChallengeV1;
import com.baidu.exp.cam.core.model.HandpickSkillV1;
import com.baidu.exp.cam.core.model.HomePageV1Data;
import com.baidu.exp.cam.core.model.HomePageV1Model;
import com.baidu.exp.cam.core.model.HotSkillV1Data;
import com.baidu.exp.cam.core.model.HotSkillV1Model;
import com.baidu.exp.cam.core.model.SkillV1;
import com.baidu.exp.cam.core.request.HomePageV1Request;
import com.baidu.exp.cam.core.request.HotSkillV1Request;
import com.baidu.exp.cam.core.view.HorizontalListView;
import com.baidu.exp.cam.model.SkillDetail;
import com.baidu.exp.cam.model.SkillLinkInfo;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase.Mode;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Main page fragment
 */
public class MainPageFragment extends BaseFragment implements OnClickListener {

    private PullToRefreshListView refreshListView;

    private RelativeLayout choicenessTitleBar;

    private RelativeLayout choicenessVideoView;

    private CustomImageView videoPicView;

    private ImageView videoPlayIcon;

    private TextView videoDateView;

    private TextView videoTitleView;

    private CustomImageView ownerAvatarView;

    private TextView ownerNameView;

    private TextView likeNumView;

    private Button likeIconButton;

    private TextView hotChallengeTitleView;

    private HorizontalListView hotChallengeListView;

    private RelativeLayout hotChallengeTitleBar;

    /**
     * Holds one SkillLinkInfo per challenge, and the strip's click handler looks items up by their
     * position here.
     */
    private ItemAdapter challengeAdapter;

    /**
     * Holds SkillDetail rows, each carrying a left skill and an optional right skill.
     */
    private ItemAdapter skillAdapter;

    /**
     * Comes from the latest response and decides whether a pull-up fetches another page or only
     * runs RefreshTask.
     */
    private boolean hasMore;

    /**
     * Paging cursor returned by the server and sent with the next hot-skill request. It is kept as
     * it was when a reply has no data body.
     */
    private String pagingBase;

    /**
     * Skill ids already placed in rows, with each id used as both key and value. loadHomePage
     * clears it so a reload accepts every skill again.
     */
    private HashMap loadedIds = new HashMap();

    /**
     * Direction of the last pull. It starts true, so the first home page replaces rows instead of
     * appending.
     */
    private boolean isPullDown = true;

    /**
     * Set after the first home page that has a data body, and onClick ignores clicks until then.
     */
    private boolean hasHomeData = false;
    
    /**
     * False while a home or hot-skill request is in flight, so further pulls only run RefreshTask.
     */
    private boolean canRefresh = true;
    
    /**
     * Stored in onAttach, and its application context is used for inflating, the adapters and
     * toasts.
     */
    private Activity activity;

    /**
     * Needs the content view to exist, because of findView, and needs activity to have been set by
     * onAttach. The header is inflated without a parent and attached to the list through
     * setHeader.
     */
    private void setupViews() {
        this.refreshListView = (PullToRefreshListView) findView(R.id.main_list);
        View header = InflaterHelper.getInstance().inflate(activity.getApplication(), R.layout.main_list_header, null);
        // 精选
        this.choicenessTitleBar = (RelativeLayout) header.findViewById(R.id.choicenesstitle_bar);
        this.choicenessVideoView = (RelativeLayout) header.findViewById(R.id.choiceness_video_view);
        this.videoPlayIcon = (ImageView) header.findViewById(R.id.choiceness_play_icon);
        this.videoTitleView = (TextView) header.findViewById(R.id.choiceness_title);
        this.videoDateView = (TextView) header.findViewById(R.id.choiceness_date);
        this.videoPicView = (CustomImageView) header.findViewById(R.id.choiceness_pic);
        // 点击图片，跳转到视频播放页面
        this.videoPicView.setOnClickListener(this);
        this.ownerAvatarView = (CustomImageView) header.findViewById(R.id.choiceness_owner_avatar);
        this.ownerNameView = (TextView) header.findViewById(R.id.choiceness_owner_name);
        this.likeNumView = (TextView) header.findViewById(R.id.choiceness_like_num);
        // 点赞按钮
        this.likeIconButton = (Button) header.findViewById(R.id.choiceness_like_icon);
        header.findViewById(R.id.choiceness_like_btn).setOnClickListener(this);
        // 热门挑战
        this.hotChallengeTitleView = (TextView) header.findViewById(R.id.hot_challenge_title);
        this.hotChallengeListView = (HorizontalListView) header.findViewById(R.id.hot_challenge_listview);
        this.hotChallengeTitleBar = (RelativeLayout) header.findViewById(R.id.hot_challenge_titlebar);
        this.challengeAdapter = new ItemAdapter(activity.getApplication());
        this.skillAdapter = new ItemAdapter(activity.getApplication());
        this.hotChallengeListView.setAdapter(this.challengeAdapter);
        // Only challenges with a non-empty id open a page. For id 42 the URL is the configured
        // host followed by /douwan/challenge/detail?id=42.
        this.hotChallengeListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SkillLinkInfo info = (SkillLinkInfo) challengeAdapter.getItems().get(position);
                if (!CommonUtils.isEmpty(info.id)) {
                    String url = ExpCamConfig.getHost() + "/douwan/challenge/detail?id=" + info.id;
                    IntentRouter.runUnlessDebounced(WebActivityConfig.createConfig(getActivity()
                            .getApplicationContext(), url));
                }
            }
        });

        this.refreshListView.setHeader(header);
        // Allows pulling from both ends. The loaders narrow this to PULL_FROM_START once the
        // server reports no more pages.
        this.refreshListView.setMode(Mode.BOTH);
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        this.refreshListView.setAdapter(this.skillAdapter);
        this.refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With a request already running or no network, nothing is fetched and isPullDown
                // is left unchanged; RefreshTask just closes the indicator.
                if (!canRefresh || !NetworkUtils.isNetworkConnected()) {
                    new RefreshTask().execute();
                    return;
                }
                // Recorded before any fetch because appendSkills reads it later to choose between
                // replacing and appending rows.
                isPullDown = refreshListView.isPullingDown();
                if (isPullDown) {
                    loadHomePage();
                } else {
                    if (hasMore) {
                        refreshListView.setRefreshing(true);
                        loadHotSkills();
                    } else {
                        refreshListView.setRefreshing(true);
                        new RefreshTask().execute();
                    }
                }
            }
        });
    }

    /**
     * Asks for 10 skills after pagingBase. On failure pagingBase is unchanged, so the next pull-up
     * retries the same page.
     */
    private synchronized void loadHotSkills() {
        // This blocks further pull gestures until a response arrives.
        this.canRefresh = false;
        HotSkillV1Request request = new HotSkillV1Request(pagingBase, 10);
        request.sendAsync(new Response.ResponseListener<HotSkillV1Model>() {

            @Override
            public void onResponse(Response<HotSkillV1Model> response) {
                if (response.isSuccess()) {
                    refreshListView.onRefreshComplete();
                    // response.data.data is read without a null check on response.data.
                    HotSkillV1Data data = response.data.data;
                    // A reply without a data body counts as the last page.
                    hasMore = data != null && data.hasMore;
                    pagingBase = data != null ? data.base : pagingBase;
                    if (data != null && data.hotSkillList != null) {
                        appendSkills(data.hotSkillList);
                    }
                    canRefresh = true;
                    if (!hasMore) {
                        // After this only pulling down works, until a home reload that reports
                        // more pages sets the mode back to BOTH.
                        refreshListView.setMode(Mode.PULL_FROM_START);
                    }

                } else {
                    refreshListView.onRefreshComplete();
                    canRefresh = true;
                    showToast(ErrorCode.fromError(response.error).getMessage());
                }
            }
        });
    }

    // 从服务器端获取首页信息
    private synchronized void loadHomePage() {
        // Cleared before the request so that no skill of the new first page is skipped as a
        // duplicate.
        this.loadedIds.clear();
        this.canRefresh = false;
        new HomePageV1Request(10).sendAsync(new Response.ResponseListener<HomePageV1Model>() {

            @Override
            public void onResponse(Response<HomePageV1Model> response) {
                // The indicator is closed and pulls are unlocked before the success check, so a
                // failed reply unlocks them too.
                refreshListView.onRefreshComplete();
                canRefresh = true;
                if (response.isSuccess()) {
                    HomePageV1Data data = response.data.data;
                    hasMore = data != null && data.hasMore;
                    if (data != null) {
                        bindHomePage(data);
                        hasHomeData = true;
                    }
                } else {
                    showToast(ErrorCode.fromError(response.error).getMessage());
                }
            }
        });
    }

    private void hideChoiceness() {
        this.choicenessTitleBar.setVisibility(View.GONE);
        this.choicenessVideoView.setVisibility(View.GONE);
    }

    private void showChoiceness() {
        this.choicenessTitleBar.setVisibility(View.VISIBLE);
        this.choicenessVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Latest featured item from a home response. A reload without one leaves the earlier value
     * here.
     */
    private HandpickSkillV1 handpickSkill;

    // 绑定精选和热门挑战资源到页面上
    private synchronized void bindHomePage(HomePageV1Data data) {
        // 绑定热门挑战
        List<ChallengeV1> hotChallengeList = data.hotChallengeList;
        if (hotChallengeList != null && hotChallengeList.size() > 0) {
            setHotChallengeVisible(true);
            bindChallenges(hotChallengeList);
        } else {
            setHotChallengeVisible(false);
        }
        // 绑定精选
        HandpickSkillV1 handpick = data.handpickSkill;
        if (handpick != null) {
            showChoiceness();
            handpickSkill = handpick;
            bindChoiceness(handpick);
        } else {
            hideChoiceness();
        }
        // 绑定热门技能
        List<SkillV1> hotSkillList = data.hotSkillList;
        // A null or empty list leaves the current rows as they are, even on a pull-down reload.
        if (hotSkillList != null && hotSkillList.size() > 0) {
            appendSkills(hotSkillList);
        }
        this.canRefresh = true;
        this.hasMore = data.hasMore;
        // This cursor seeds the first load-more after a reload.
        this.pagingBase = data.base;
        // A reload with more pages turns pull-up back on after an earlier last page.
        this.refreshListView.setMode(hasMore ? Mode.BOTH : Mode.PULL_FROM_START);
    }

    /**
     * Each part is set only when its data is present, so a missing owner or skill leaves the
     * values from the previous bind on screen. The owner name is set only together with the
     * avatar.
     */
    private void bindChoiceness(HandpickSkillV1 handpick) {
        this.videoDateView.setText(CommonUtils.formatDate(handpick.daytime));
        if (!CommonUtils.isEmpty(handpick.picUrl)) {
            this.videoPicView.getBuilder().setDrawerType(0).setBlankRes(R.drawable.icon_rect_no).build()
                    .url(handpick.picUrl);
            // The skill id stored here is what onClick passes to the video detail page. With no
            // picture no tag is set, and without a skill it is null, so the click does nothing.
            this.videoPicView.setTag(handpick.skill != null ? handpick.skill.id : null);
            this.videoPlayIcon.setVisibility(View.VISIBLE);
        } else {
            this.videoPlayIcon.setVisibility(View.GONE);
        }
        if (handpick.skill != null && handpick.skill.owner != null
                && !CommonUtils.isEmpty(handpick.skill.owner.avatar)) {
            this.ownerAvatarView.getBuilder().setDrawerType(2).setBlankRes(R.drawable.user_mian_logo).build()
                    .url(handpick.skill.owner.avatar);
            this.ownerNameView.setText(handpick.skill.owner.userName);
        }

        if (handpick.skill != null) {
            this.likeNumView.setText(String.valueOf(handpick.skill.likeNum));
        }
        this.likeIconButton.setOnClickListener(this);
        // Only status 1 changes the heart. Other values, or no skill, keep whatever background the
        // button already had.
        if (handpick.skill != null && handpick.skill.likeStatus == ApiEnum.SkillLikeStatus.LIKED) {
            this.likeIconButton.setBackgroundResource(R.drawable.ic_video_xin_press);
        }
    }

    private void showToast(final String msg) {
        Toast.makeText(activity.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    // Each list row pairs two skills; when loading more, the first new skill
    // fills the empty second half of the last row if there is one.
    private synchronized void appendSkills(List<SkillV1> skills) {
        LinkedList lists = new LinkedList();
        SkillDetail item = null;

        boolean isHeadAppend = false;

        boolean isFirstSkill = true;
        int count = 0;

        for (int i = 0; i < skills.size(); i++) {

            SkillV1 skill = skills.get(i);

            // Only skills that reach the loadedIds.put step near the end of the loop are recorded.
            if (loadedIds.containsKey(skill.id)) {
                continue;
            }

            // Topping up the last row happens only for the first skill of a load-more that is not
            // a duplicate.
            if (isFirstSkill && !isPullDown) {
                List<ListItem> rows = skillAdapter.getItems();
                if (rows.size() > 0) {
                    SkillDetail lastRow = (SkillDetail) rows.get(rows.size() - 1);

                    if (CommonUtils.isEmpty(lastRow.rightSkillId)) {
                        isHeadAppend = true;

                        lastRow.rightAdminOp = skill.adminOp;
                        if (skill.challenge != null) {
                            lastRow.rightChallengeId = skill.challenge.id;
                        }
                        lastRow.rightCommentCount = skill.commentNum;
                        lastRow.rightCreateTime = skill.createTime;
                        lastRow.rightSkillId = skill.id;
                        lastRow.rightLikeCount = skill.likeNum;
                        lastRow.rightLikeStatus = skill.likeStatus;
                        lastRow.rightAuthor = skill.owner;
                        lastRow.rightShareUrl = skill.shareUrl;
                        lastRow.rightPlayCount = skill.playNum;
                        lastRow.rightTitle = skill.title;
                        lastRow.rightType = skill.type;
                        lastRow.rightVideos = skill.videoList;

                        count++;
                        isFirstSkill = false;
                        continue;
                    }
                }

            }

            // The parity test flips after a head append because that append already used one
            // count, so new rows start at odd counts.
            if ((!isHeadAppend && count % 2 == 0) || (isHeadAppend && count % 2 != 0)) {
                item = new SkillDetail();

                item.adminOp = skill.adminOp;
                if (skill.challenge != null) {
                    item.challengeId = skill.challenge.id;
                }
                item.commentCount = skill.commentNum;
                item.createTime = skill.createTime;
                item.skillId = skill.id;
                item.likeCount = skill.likeNum;
                item.likeStatus = skill.likeStatus;
                item.author = skill.owner;
                item.shareUrl = skill.shareUrl;
                item.playCount = skill.playNum;
                item.title = skill.title;
                item.type = skill.type;
                item.videos = skill.videoList;
                count++;
            } else {
                item.rightAdminOp = skill.adminOp;
                if (skill.challenge != null) {
                    item.rightChallengeId = skill.challenge.id;
                }
                item.rightCommentCount = skill.commentNum;
                item.rightCreateTime = skill.createTime;
                item.rightSkillId = skill.id;
                item.rightLikeCount = skill.likeNum;
                item.rightLikeStatus = skill.likeStatus;
                item.rightAuthor = skill.owner;
                item.rightShareUrl = skill.shareUrl;
                item.rightPlayCount = skill.playNum;
                item.rightTitle = skill.title;
                item.rightType = skill.type;
                item.rightVideos = skill.videoList;
                count++;
            }

            // The | operators combine three booleans, and any true one queues the row. A row is
            // queued once its right half is filled, or when count reaches the number of skills
            // received.
            if (((count == skills.size()) | (count % 2 == 0 && !isHeadAppend))
                    | (count % 2 != 0 && isHeadAppend)) {
                lists.add(item);
            }

            // The key test here is always true, since duplicates were skipped earlier in the loop.
            if (!loadedIds.containsKey(skill.id)) {
                loadedIds.put(skill.id, skill.id);
            }

            // Cleared even when the skill started a normal row, so only the very first accepted
            // skill may top up the last row.
            isFirstSkill = false;
        }
        // Skipped duplicates keep count below skills.size(), so a last half row is queued here.
        if (item != null && !lists.contains(item)) {
            lists.add(item);
        }

        if (lists.size() > 0) {
            // A pull-down swaps out all rows; a load-more appends after the existing ones.
            if (isPullDown) {
                skillAdapter.clearItems();
                skillAdapter.addItems(lists);
            } else {
                skillAdapter.addItems(lists);
            }
        } else if (isHeadAppend) {
            // Only the last row was topped up, so it is redrawn without new rows.
            skillAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the strip's items only when at least one challenge was given. An empty list leaves
     * the old items in place.
     */
    private void bindChallenges(List<ChallengeV1> challenges) {
        List<ListItem> lists = new ArrayList<ListItem>();
        for (int i = 0; i < challenges.size(); i++) {
            ChallengeV1 challenge = challenges.get(i);
            SkillLinkInfo item = new SkillLinkInfo();
            // The challenge id becomes the id parameter of the detail URL on click.
            item.id = challenge.id;
            item.picUrl = challenge.thumbnail;
            item.title = challenge.title;
            lists.add(item);
        }
        if (lists.size() > 0) {
            challengeAdapter.clearItems();
            challengeAdapter.addItems(lists);
        }
    }

    private void setHotChallengeVisible(boolean isVisible) {
        if (isVisible) {
            this.hotChallengeTitleBar.setVisibility(View.VISIBLE);
            this.hotChallengeListView.setVisibility(View.VISIBLE);
        } else {
            this.hotChallengeTitleBar.setVisibility(View.GONE);
            this.hotChallengeListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frament_mainpage;
    }

    @Override
    public void onAttach(final Activity activity) {
        // Stored before calling super, so the activity is available to everything that runs after
        // attach.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    protected void initViews(ViewGroup contentView, Bundle savedInstanceState) {
        // Views must be wired before the fetch, because the response callback uses refreshListView
        // and the adapters.
        setupViews();

        loadHomePage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The views may not exist yet, hence the null check. Closing the indicator here keeps it
        // from staying open while the fragment is paused. A pending request still delivers its
        // callback later.
        if (this.refreshListView != null) {
            this.refreshListView.onRefreshComplete();
        }
        super.onPause();
    }

    // 点击事件监听
    @Override
    public void onClick(View v) {
        // The picture tag is set in bindChoiceness, and this check keeps the handler from running
        // before any home data is bound.
        if (!hasHomeData) {
            return;
        }
        switch (v.getId()) {
            // 点击图片，跳转到视频播放页面
            case R.id.choiceness_pic:
                if (v.getTag() != null) {
                    // The tag holds the featured skill's id, which is converted with
                    // String.valueOf and passed to the video detail page.
                    IntentRouter.runUnlessDebounced(VideoDetailActivityConfig.createConfig(
                            activity.getApplicationContext(), String.valueOf(v.getTag())));
                }
                break;
            default: break;
        }
    }

    /**
     * Runs when a pull must not fetch. It waits a second on a worker thread so the refresh
     * indicator is visible, then closes it on the UI thread.
     */
    private class RefreshTask extends AsyncTask<Void, Void, String[]> {

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String[] doInBackground(Void... params) {
            // dummy delay, sleep for 1 second
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            // Unlocks pulls regardless of whether the request that set canRefresh to false has
            // answered yet.
            canRefresh = true;

            // returns null, data not really used
            return null;
        }

        // called on the UI thread
        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread, which is required because it touches the list view.
            refreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
