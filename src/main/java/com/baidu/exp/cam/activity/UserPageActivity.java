/*
 * Shows one user's profile: a header with avatar, description, counts and a follow button sits
 * above a pull-to-refresh list that shows one of four tabs (skills, challenges, fans, follows).
 * Each tab has its own item list, adapter, hasMore flag and paging base. onCreate resolves the
 * user id and builds the views, then loadUserCard fetches the card together with the first page of
 * all four lists. A pull calls the loadMore method for the current tab, which sends an empty base
 * for a pull-down refresh or the stored base for the next page. On the two video tabs, a scroll
 * that comes to rest picks a row through playVisibleVideo, and playVideoAt marks that row playing
 * and releases the players of the other rows.
 */
package com.baidu.exp.cam.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adapter.ItemAdapter;
import com.baidu.adapter.ListItem;
import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.InflaterHelper;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.helper.ObjectUtils;
import com.baidu.common.router.IntentRouter;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.db.table.User;
import com.baidu.exp.cam.core.event.EventUserAvatarChange;
import com.baidu.exp.cam.core.intentconfig.UserInfoActivityConfig;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.core.model.FanV1;
import com.baidu.exp.cam.core.model.FollowActionV1Model;
import com.baidu.exp.cam.core.model.FollowV1;
import com.baidu.exp.cam.core.model.SkillV1;
import com.baidu.exp.cam.core.model.UserCardV1;
import com.baidu.exp.cam.core.model.UserCardV1Data;
import com.baidu.exp.cam.core.model.UserCardV1Model;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.request.FollowActionV1Request;
import com.baidu.exp.cam.core.request.UserCardV1Request;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.event.EventVideoViewStartPlay;
import com.baidu.exp.cam.model.FanItem;
import com.baidu.exp.cam.model.FollowItem;
import com.baidu.exp.cam.model.VideoItem;
import com.baidu.exp.cam.passport.event.EventUserLoginStateChange;
import com.baidu.exp.cam.video.entity.PlayableItem;
import com.baidu.exp.cam.video.play.VideoPlayerManager;
import com.baidu.exp.cam.view.Indicator;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase.Mode;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the four tab headers, the back button and the follow
 * button. Its lifecycle helper, VideoPlayHandler, receives avatar, login-state and video-start
 * events.
 */
public class UserPageActivity extends KsTitleActivity implements View.OnClickListener {

	/**
	 * A single list view serves all four tabs; switching tabs swaps its adapter and its pull mode.
	 */
	PullToRefreshListView listView;
	/**
	 * The skill and challenge adapters are built with the activity as context, and the fan and
	 * follow adapters with the application context.
	 */
	ItemAdapter challengeAdapter;
	ItemAdapter skillAdapter;
	ItemAdapter fanAdapter;
	ItemAdapter followAdapter;
	private Indicator indicator;
	private RelativeLayout headerView;
	private CustomImageView avatarView;
	private ImageView authIconView;
	private TextView titleView;
	private TextView descView;
	private TextView descInfoView;
	private TextView skillCountView;
	private TextView challengeCountView;
	private TextView fanCountView;
	private TextView followCountView;
	private TextView tabOneTitle;
	private TextView tabTwoTitle;
	private TextView tabThreeTitle;
	private TextView tabFourTitle;
	private TextView authInfoView;
	private Button addAttentionButton;
	private String userId;
	/**
	 * onScroll stores this count and firstVisibleItem so that onScrollStateChanged can tell, when
	 * scrolling stops, how close the list is to its end.
	 */
	private int totalItemCount;
	private int firstVisibleItem;
	/**
	 * Index into the current video list of the first visible data row, computed as the first
	 * visible list position minus the header count. It is negative while the header rows are on
	 * screen.
	 */
	private int currentPosition = 0;
	/**
	 * Read from the intent extra in onCreate, and changed only by switchTab.
	 */
	private int currentTab = 0; // 0 表示技能 1表示挑战 2表示粉丝 3表示关注
	/**
	 * These lists hold the loaded rows. After a non-empty load each adapter is given the same list
	 * object, so later appends reach the adapter without another setItems call.
	 */
	private List<ListItem> skillItems = new ArrayList<ListItem>();
	private List<ListItem> challengeItems = new ArrayList<ListItem>();
	private List<ListItem> fanItems = new ArrayList<ListItem>();
	private List<ListItem> followItems = new ArrayList<ListItem>();
	/**
	 * Taken from the hasMore of the last non-empty page. These flags choose between Mode.BOTH and
	 * PULL_FROM_START and decide whether a pull-up loads anything.
	 */
	private boolean hasMoreSkills;
	private boolean hasMoreChallenges;
	private boolean hasMoreFans;
	private boolean hasMoreFollows;
	/**
	 * Paging cursors returned with each page and sent back to fetch the next one. A refresh sends
	 * an empty base instead.
	 */
	private String skillBase;
	private String challengeBase;
	private String fanBase;
	private String followBase;
	/**
	 * While false, onClick ignores the tab and follow taps. It is set by bindUserCard and by a
	 * successful loadUserCard.
	 */
	private boolean dataLoaded = false;
	private View dividerView;
	/**
	 * Set on every pull. The loadMore methods read it twice: when building the request, to choose
	 * the base, and again in the response, to decide between replacing and appending.
	 */
	private boolean isRefreshing = false;
	/**
	 * The logged-in user, or null. It is compared with userId to recognise the user's own page.
	 */
	private User currentUser;
	/**
	 * 1 follows from relation 0 or 3, 2 from relation 2 or 4, and 3 from relation 1. onClick sends
	 * action 1 in state 1, action 2 in state 2, and nothing in state 3.
	 */
	private int relationState; // state of the follow button, derived from the card's relation

	/**
	 * Marks as playing every row whose display title equals the item's (for video rows that title
	 * is the id) and clears the flag on all other rows. It returns the last matching index, or -1
	 * if there is no match or the list is empty. Example: titles [a, b, c] with item b returns 1.
	 * Any tab other than 0 uses the challenge list, and each row is cast to PlayableItem.
	 */
	private int selectPlayingItem(PlayableItem playItem) {
		List<ListItem> list = currentTab == 0 ? skillItems : challengeItems;
		int position = -1;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ListItem listItem = list.get(i);
				PlayableItem playableItem = (PlayableItem) listItem;
				String itemTitle = playableItem.getDisplayTitle();
				if (ObjectUtils.equal(itemTitle, playItem.getDisplayTitle())) {
					playableItem.setPlaying(true);
					position = i;
				} else {
					playableItem.setPlaying(false);
				}
			}
			// Only tabs 0 and 1 refresh an adapter. On tabs 2 and 3 the flags on challengeItems
			// change without a notify.
			if (currentTab == 0) {
				skillAdapter.setItems(list);
				skillAdapter.notifyDataSetChanged();
			} else if (currentTab == 1) {
				challengeAdapter.setItems(list);
				challengeAdapter.notifyDataSetChanged();
			}

		}
		return position;
	}

	/**
	 * Copies each FollowV1 field by field into a new FollowItem, keeping the order. An empty input
	 * gives an empty list.
	 */
	private List<FollowItem> toFollowItems(List<FollowV1> followList) {
		List<FollowItem> followItems = new ArrayList<FollowItem>();
		for (FollowV1 followV1 : followList) {
			FollowItem followItem = new FollowItem();
			followItem.avatar = followV1.avatar;

			followItem.id = followV1.id;
			followItem.isAnonymous = followV1.isAnonymous;
			followItem.relation = followV1.relation;
			followItem.type = followV1.type;
			followItem.uKey = followV1.uKey;

			followItem.userName = followV1.userName;
			followItems.add(followItem);


		}
		return followItems;
	}

	/**
	 * Serves both the skill list (type 0) and the challenge list (type 1); the type is stored in
	 * listType on each row. displayTitle receives the item id, which selectPlayingItem later
	 * matches on. challengeId is set only when the item carries a challenge.
	 */
	private List<VideoItem> toSkillItems(List<SkillV1> skillList, int type) {
		List<VideoItem> skillItems = new ArrayList<VideoItem>();
		for (SkillV1 skillV1 : skillList) {
			VideoItem videoItem = new VideoItem();
			videoItem.createTime = skillV1.createTime;
			videoItem.displayTitle = skillV1.id;
			videoItem.likeCount = skillV1.likeNum;
			videoItem.author = skillV1.owner;
			videoItem.playCount = skillV1.playNum;
			videoItem.shareUrl = skillV1.shareUrl;
			videoItem.title = skillV1.title;
			videoItem.videos = skillV1.videoList;
			videoItem.commentCount = skillV1.commentNum;
			videoItem.likeStatus = skillV1.likeStatus;
			videoItem.listType = type;
			if (skillV1.challenge != null) {
				videoItem.challengeId = skillV1.challenge.id;
			}

			skillItems.add(videoItem);
		}
		return skillItems;

	}

	/**
	 * Fills the header from the card. A null card changes nothing and leaves dataLoaded as it was.
	 */
	private void bindUserCard(UserCardV1 usercard) {

		if (usercard != null) {

			titleView.setText(usercard.userName);
			// A non-zero auth shows both the auth icon and the auth info; zero hides them but
			// keeps their space (INVISIBLE).
			if (usercard.auth != 0) {
				authIconView.setVisibility(View.VISIBLE);
				authInfoView.setVisibility(View.VISIBLE);
			} else {
				authIconView.setVisibility(View.INVISIBLE);
				authInfoView.setVisibility(View.INVISIBLE);
			}
			// An empty avatar URL keeps whatever image is already loaded, which may be the
			// placeholder.
			if (!CommonUtils.isEmpty(usercard.avatar)) {

				avatarView.getBuilder().setShape(2)
						.setPlaceholder(R.drawable.user_mian_logo).build()
						.load(usercard.avatar);
			}
			// Any relation value outside 0–4 leaves relationState and the button text unchanged
			// from the previous bind.
			if (usercard.relation == 0 || usercard.relation == 3) {
				relationState = 1;
				addAttentionButton.setText(R.string.addattention_text);
			} else if (usercard.relation == 2 || usercard.relation == 4) {
				relationState = 2;
				addAttentionButton
						.setText(R.string.haveaddattention_text);
			} else if (usercard.relation == 1) {
				relationState = 3;
				addAttentionButton.setText(R.string.noaddattention_text);
			}
			// On the user's own page the button text is overridden after relationState has been
			// set. onClick checks the uid first, so relationState is not used there.
			if (currentUser != null && currentUser.uid.equals(userId)) {
				addAttentionButton.setText(R.string.self_text);
			}
			// An empty desc leaves whatever text the view already has.
			if (!CommonUtils.isEmpty(usercard.desc)) {
				descView.setText(usercard.desc);
			}
			// An empty authInfo hides both the info view and the divider. A non-empty one only
			// sets the text; visibility is not set here.
			if (CommonUtils.isEmpty(usercard.authInfo)) {
				descInfoView.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
			} else {
				descInfoView.setText(usercard.authInfo);
			}
			// The view's tag holds the expanded state, and a missing tag means collapsed. The
			// first tap removes the ellipsis and the single-line limit; the next tap goes back to
			// two lines ending in an ellipsis.
			descInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean expanded = false;
					if (descInfoView.getTag() != null) {
						expanded = (boolean) descInfoView.getTag();
					}
					if (!expanded) {
						descInfoView.setEllipsize(null);
						descInfoView.setSingleLine(false);
						descInfoView.setTag(true);
					} else {
						descInfoView.setEllipsize(TextUtils.TruncateAt.END);
						descInfoView.setLines(2);
						descInfoView.setTag(false);
					}
				}
			});
			// String concatenation turns the int counts into text; passing a bare int to setText
			// would be read as a resource id.
			skillCountView.setText("" + usercard.skillCount);
			challengeCountView.setText("" + usercard.challengeCount);
			fanCountView.setText("" + usercard.fanCount);
			followCountView.setText("" + usercard.followCount);
			dataLoaded = true;
		}

	}

	/**
	 * Copies each FanV1 field by field into a new FanItem, keeping the order. An empty input gives
	 * an empty list.
	 */
	private List<FanItem> toFanItems(List<FanV1> fanList) {
		List<FanItem> fanItems = new ArrayList<FanItem>();
		for (FanV1 fanV1 : fanList) {
			FanItem fanItem = new FanItem();
			fanItem.avatar = fanV1.avatar;

			fanItem.id = fanV1.id;
			fanItem.isAnonymous = fanV1.isAnonymous;
			fanItem.relation = fanV1.relation;
			fanItem.type = fanV1.type;
			fanItem.uKey = fanV1.uKey;

			fanItem.userName = fanV1.userName;
			fanItems.add(fanItem);

		}
		return fanItems;

	}

	/**
	 * First recolours the tab headers, then clears the playing flags of the tab being left
	 * (resetSelection acts only on tabs 0 and 1). It then picks the pull mode, swaps the adapter
	 * and moves the indicator. The mode is BOTH only when more pages exist and the adapter has
	 * rows, and PULL_FROM_START when no more pages exist. If more pages exist but the adapter is
	 * empty, the mode is left unchanged.
	 */
	private void switchTab(int index) {

		updateTabColors(index);
		switch (index) {
			case 0:
				// Only the two video tabs reset currentPosition; the fan and follow tabs leave it
				// as it was.
				currentPosition = 0;
				if (currentTab != 0) {
					resetSelection(currentTab);
				}
				currentTab = 0;
				if (hasMoreSkills && skillAdapter.getCount() > 0) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreSkills && skillItems.size() > 0) {
					listView.setMode(Mode.PULL_FROM_START);
				} else if (!hasMoreSkills) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				listView.setAdapter(skillAdapter);
				skillAdapter.notifyDataSetChanged();
				indicator.setCurrentIndex(0);
				headerView.invalidate();
				break;
			case 1:
				if (currentTab != 1) {
					resetSelection(currentTab);
				}
				if (hasMoreChallenges && challengeAdapter.getCount() > 0) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreChallenges && challengeItems.size() > 0) {
					listView.setMode(Mode.PULL_FROM_START);
				} else if (!hasMoreChallenges) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				currentPosition = 0;
				currentTab = 1;

				listView.setAdapter(challengeAdapter);
				challengeAdapter.notifyDataSetChanged();
				indicator.setCurrentIndex(1);
				headerView.invalidate();
				break;
			case 2:
				if (currentTab != 2) {
					resetSelection(currentTab);
				}
				if (hasMoreFans && fanAdapter.getCount() > 0) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreFans && fanItems.size() > 0) {
					listView.setMode(Mode.PULL_FROM_START);
				} else if (!hasMoreFans) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				currentTab = 2;

				// Unlike tabs 0 and 1, no notifyDataSetChanged is issued after setting the fan
				// adapter.
				listView.setAdapter(fanAdapter);
				indicator.setCurrentIndex(2);
				headerView.invalidate();
				break;
			case 3:
				if (currentTab != 3) {
					resetSelection(currentTab);
				}
				if (hasMoreFollows && followAdapter.getCount() > 0) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreFollows && followItems.size() > 0) {
					listView.setMode(Mode.PULL_FROM_START);
				} else if (!hasMoreFollows) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				currentTab = 3;

				listView.setAdapter(followAdapter);
				indicator.setCurrentIndex(3);
				headerView.invalidate();
				break;
		}

	}

	/**
	 * Draws the active tab's count and title in the dark colour and all the others in grey. An
	 * index outside 0–3 changes nothing. Cases 2 and 3 also move the indicator.
	 */
	private void updateTabColors(int index) {
		switch (index) {
			case 0:
				skillCountView.setTextColor(0xff323232);
				tabOneTitle.setTextColor(0xff323232);
				challengeCountView.setTextColor(0xffb1b1b1);
				tabTwoTitle.setTextColor(0xffb1b1b1);
				tabThreeTitle.setTextColor(0xffb1b1b1);
				fanCountView.setTextColor(0xffb1b1b1);
				followCountView.setTextColor(0xffb1b1b1);
				tabFourTitle.setTextColor(0xffb1b1b1);
				break;
			case 1:
				skillCountView.setTextColor(0xffb1b1b1);
				tabOneTitle.setTextColor(0xffb1b1b1);
				challengeCountView.setTextColor(0xff323232);
				tabTwoTitle.setTextColor(0xff323232);
				tabThreeTitle.setTextColor(0xffb1b1b1);
				fanCountView.setTextColor(0xffb1b1b1);
				followCountView.setTextColor(0xffb1b1b1);
				tabFourTitle.setTextColor(0xffb1b1b1);
				break;
			case 2:
				skillCountView.setTextColor(0xffb1b1b1);
				tabOneTitle.setTextColor(0xffb1b1b1);
				challengeCountView.setTextColor(0xffb1b1b1);
				tabTwoTitle.setTextColor(0xffb1b1b1);
				tabThreeTitle.setTextColor(0xff323232);
				fanCountView.setTextColor(0xff323232);
				followCountView.setTextColor(0xffb1b1b1);
				tabFourTitle.setTextColor(0xffb1b1b1);
				indicator.setCurrentIndex(2);
				break;
			case 3:
				skillCountView.setTextColor(0xffb1b1b1);
				tabOneTitle.setTextColor(0xffb1b1b1);
				challengeCountView.setTextColor(0xffb1b1b1);
				tabTwoTitle.setTextColor(0xffb1b1b1);
				tabThreeTitle.setTextColor(0xffb1b1b1);
				fanCountView.setTextColor(0xffb1b1b1);
				followCountView.setTextColor(0xff323232);
				tabFourTitle.setTextColor(0xff323232);
				indicator.setCurrentIndex(3);
				headerView.invalidate();
				break;
		}
	}

	/**
	 * Plays the row at position in the current video list (tab 0 uses skills, any other tab uses
	 * challenges). Only the first video of each row is used. Any exception, such as an
	 * out-of-range position, a failed cast or a missing video list, is caught and printed part-way
	 * through the loop, and the adapter refresh below still runs.
	 */
	private void playVideoAt(int position) {
		List<ListItem> dataList = currentTab == 0 ? skillItems : challengeItems;
		if (dataList != null && dataList.size() > 0) {
			try {
				ListItem focusItem = dataList.get(position);
				VideoItem videoItem = (VideoItem) focusItem;
				DisplayVideoV1 focusVideo = videoItem.videos.get(0);
				String videoUrl = null;
				// The focused row's URL is kept only when its status is 1; otherwise videoUrl
				// stays null.
				if (focusVideo.status == 1) {
					videoUrl = focusVideo.playUrl;
				}

				for (int i = 0; i < dataList.size(); i++) {
					ListItem item = dataList.get(i);
					VideoItem rowItem = (VideoItem) item;

					DisplayVideoV1 rowVideo = rowItem.videos.get(0);

					//如果遍历到当前item所在的位置
					if (position == i) {
						//如果视频可以播放
						if (rowVideo.status == 1) {
							if (NetworkUtils.isWifiConnected()) {
								videoItem.setPlaying(true);
							} else {
								videoItem.setPlaying(false);
							}
						} else {

							videoItem.setPlaying(false);
						}
					} else {
						// Every other row has its player released unless that row shares the
						// focused row's URL, so the stream about to play is not torn down. Each of
						// those rows is marked not playing.
						if (!ObjectUtils.equal(rowVideo.playUrl, videoUrl)) {
							VideoPlayerManager.getInstance().release(Uri.parse(rowVideo.playUrl), true);
						}
						rowItem.setPlaying(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The same list object is passed back to the adapter so that the changed playing flags
			// are drawn.
			if (currentTab == 0) {
				skillAdapter.setItems(dataList);
				skillAdapter.notifyDataSetChanged();
			} else if (currentTab == 1) {
				challengeAdapter.setItems(dataList);
				challengeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sends the follow action (1 or 2, as chosen by onClick) for the page's user. On success the
	 * local state flips between 1 and 2 without reloading the card; state 3 also becomes 1. On
	 * failure the state is unchanged and the error code's message is shown.
	 */
	private void sendFollowAction(int action) {
		FollowActionV1Request request = new FollowActionV1Request(userId, action);

		request.sendAsync(new Response.ResponseListener<FollowActionV1Model>() {
			@Override
			public void onResponse(Response<FollowActionV1Model> response) {
				if (response.isSuccess()) {
					if (relationState == 1) {

						relationState = 2;
						addAttentionButton.setText(R.string.haveaddattention_text);
					} else {
						relationState = 1;
						addAttentionButton.setText(R.string.addattention_text);
					}
				} else {
					showToast(ErrorCode.fromError(response.error).getMessage());
				}
			}
		});

	}

	/**
	 * Must run before loadUserCard, because the adapters and views it creates are used in the
	 * response. The header is inflated without a parent and attached as the list header. titleView
	 * is found in the activity layout and the other views in the header.
	 */
	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.user_fragment_list);
		headerView = (RelativeLayout) InflaterHelper.getInstance().inflate(
				this, R.layout.user_list_head, null);

		titleView = (TextView) findViewById(R.id.user_title);
		avatarView = (CustomImageView) headerView
				.findViewById(R.id.user_avatar);
		authIconView = (ImageView) headerView
				.findViewById(R.id.auth_icon);
		authInfoView = (TextView) headerView.findViewById(R.id.authinfo);
		descView = (TextView) headerView.findViewById(R.id.user_desc);
		descInfoView = (TextView) headerView.findViewById(R.id.user_desc_info);
		dividerView = headerView.findViewById(R.id.divider);
		skillCountView = (TextView) headerView.findViewById(R.id.skill_num);
		challengeCountView = (TextView) headerView
				.findViewById(R.id.challenge_num);
		fanCountView = (TextView) headerView.findViewById(R.id.fan_num);
		followCountView = (TextView) headerView
				.findViewById(R.id.attention_num);

		tabOneTitle = (TextView) headerView.findViewById(R.id.tab_one_title);
		tabTwoTitle = (TextView) headerView.findViewById(R.id.tab_two_title);
		tabThreeTitle = (TextView) headerView.findViewById(R.id.tab_three_title);
		tabFourTitle = (TextView) headerView.findViewById(R.id.tab_four_title);

		headerView.findViewById(R.id.tab_one).setOnClickListener(this);
		headerView.findViewById(R.id.tab_two).setOnClickListener(this);
		headerView.findViewById(R.id.tab_three).setOnClickListener(this);
		headerView.findViewById(R.id.tab_four).setOnClickListener(this);
		findViewById(R.id.top_back).setOnClickListener(this);
		addAttentionButton = (Button) headerView
				.findViewById(R.id.main_button_addattention);
		addAttentionButton.setOnClickListener(this);
		indicator = (Indicator) headerView.findViewById(R.id.indicator);

		listView.setHeader(headerView);

		// The mode starts as BOTH before any data arrives; refreshTabs sets the real mode after
		// the first load.
		listView.setMode(Mode.BOTH);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down counts as a refresh and starts again from an empty base; a pull-up
				// asks for the next page. If the tab has no more pages and the gesture is a
				// pull-up, nothing is requested.
				isRefreshing = listView.isPullingDown();
				switch (currentTab) {
					case 0:
						if ((hasMoreSkills | isRefreshing)) {
							loadMoreSkills();
						}
						break;
					case 1:
						if (hasMoreChallenges | isRefreshing) {
							loadMoreChallenges();
						}
						break;
					case 2:
						if (hasMoreFans || isRefreshing) {
							loadMoreFans();
						}
						break;
					case 3:
						if (hasMoreFollows | isRefreshing) {
							loadMoreFollows();
						}
					default:
						break;
				}

				// A refresh stops and releases the videos of both video lists, not only the
				// current tab's.
				if (isRefreshing) {
					stopAllVideos();
				}

			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (currentTab == 0 || currentTab == 1) {
					// Autoplay runs on a stop only when more than 3 rows remain from the first
					// visible one, or when the list is not in BOTH mode. Example: 20 rows with the
					// first visible at 18 gives 2, so in BOTH mode nothing plays near the
					// load-more edge.
					if (scrollState == SCROLL_STATE_IDLE && (totalItemCount - firstVisibleItem > 3 | listView.getMode() != Mode.BOTH)) {
						playVisibleVideo();

					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				UserPageActivity.this.totalItemCount = totalItemCount;
				UserPageActivity.this.firstVisibleItem = firstVisibleItem;
				if (currentTab == 0 || currentTab == 1) {
					// Updated only on the video tabs, so the fan and follow tabs do not disturb
					// the position used for playback.
					currentPosition = firstVisibleItem - listView.getListView().getHeaderViewsCount();
				}
			}
		});


		fanAdapter = new ItemAdapter(UserPageActivity.this.getApplication());
		followAdapter = new ItemAdapter(UserPageActivity.this.getApplication());
		skillAdapter = new ItemAdapter(UserPageActivity.this);
		challengeAdapter = new ItemAdapter(UserPageActivity.this);

		listView.setAdapter(skillAdapter);
	}

	/**
	 * The parameter is the tab being left, not necessarily the field. Only tabs 0 and 1 have flags
	 * to clear; other values return at once.
	 */
	private void resetSelection(int currentTab) {
		List<ListItem> dataList;
		if (currentTab == 0) {
			dataList = skillItems;
		} else if (currentTab == 1) {
			dataList = challengeItems;
		} else {
			return;
		}
		for (int j = 0; j < dataList.size(); j++) {
			ListItem item = dataList.get(j);
			PlayableItem playableItem = (PlayableItem) item;
			playableItem.setPlaying(false);
		}
	}

	/**
	 * With more than one row, the choice depends on the on-screen children. A negative
	 * currentPosition means the header is still visible, so the first row plays. With exactly one
	 * row, that row plays; with none, nothing happens.
	 */
	private void playVisibleVideo() {
		ItemAdapter adapter = currentTab == 0 ? skillAdapter : challengeAdapter;
		if (adapter.getCount() > 1) {
			if ((listView.getListView().getChildCount() != 0 && listView.getListView().getChildCount() > 0)) {
				if (currentPosition < 0) {
					playVideoAt(0);
				} else {
					// The second visible row picks the target. If its top is above the list's
					// vertical middle, the next item plays; otherwise the first visible one does.
					// With height 1000 and child 1 at top 400, 400 < 500 plays currentPosition +
					// 1. With a single row on screen there is no second row, and that row plays.
					View secondRow = listView.getListView().getChildAt(1);
					int visibleItemTop = secondRow != null ? secondRow.getTop() : Integer.MAX_VALUE;
					int halfHeight = listView.getListView().getHeight() / 2;
					if (visibleItemTop < halfHeight) {
						playVideoAt(currentPosition + 1);
					} else {
						playVideoAt(currentPosition);
					}
				}
			}
		} else if (adapter.getCount() == 1) {
			playVideoAt(0);

		}

	}

	/**
	 * Requests the card with list type 0, an empty base and a page size of 10, which returns the
	 * card and the first page of every list. The response stops the refresh indicator first, so it
	 * also stops on failure.
	 */
	private void loadUserCard() {

		UserCardV1Request request = new UserCardV1Request(userId, 10, "", 0);
		request.sendAsync(new Response.ResponseListener<UserCardV1Model>() {
			@Override
			public void onResponse(Response<UserCardV1Model> response) {
				listView.onRefreshComplete();
				if (response.isSuccess()) {
					if (TextUtils.isEmpty("")) {// refresh

						followItems.clear();
						fanItems.clear();
						skillItems.clear();
						challengeItems.clear();
					}

					// The four lists are emptied before the pages are added, so a reload, such as
					// after a login change, replaces rows instead of duplicating them.
					UserCardV1Data data = null;
					if (response.data.data != null) {
						data = response.data.data;
						UserCardV1 usercard = data.userCard;
						bindUserCard(usercard);
					}

					if (data != null) {
						// For each list, a non-empty page stores hasMore and the base, appends the
						// rows and binds the adapter to the shared list. An empty or missing page
						// gives the adapter a separate one-row list holding an isEmpty
						// placeholder, while the shared list stays empty and hasMore and the base
						// keep their earlier values.
						if (data.fanList != null
								&& data.fanList.list.size() > 0) {
							hasMoreFans = data.fanList.hasMore;
							fanBase = data.fanList.base;
							fanItems.addAll(toFanItems(data.fanList.list));
							fanAdapter.setItems(fanItems);
							fanAdapter.notifyDataSetChanged();
						} else {
							List<ListItem> list = new ArrayList<ListItem>();
							FanItem item = new FanItem();
							item.isEmpty = true;
							list.add(item);
							fanAdapter.setItems(list);
							// The modes set in these branches overwrite one another in turn.
							// refreshTabs then sets the final mode for the current tab, where a
							// placeholder row counts as one row.
							listView.setMode(Mode.PULL_FROM_START);
						}

						if (data.followList != null
								&& data.followList.list.size() > 0) {
							hasMoreFollows = data.followList.hasMore;
							followBase = data.followList.base;
							followItems.addAll(toFollowItems(data.followList.list));
							followAdapter.setItems(followItems);
							followAdapter.notifyDataSetChanged();
						} else {
							List<ListItem> list = new ArrayList<ListItem>();
							FollowItem item = new FollowItem();
							item.isEmpty = true;
							list.add(item);
							followAdapter.setItems(list);
							listView.setMode(Mode.DISABLED);
						}
						if (data.skillList != null
								&& data.skillList.list.size() > 0) {
							hasMoreSkills = data.skillList.hasMore;
							skillBase = data.skillList.base;
							skillItems.addAll(toSkillItems(data.skillList.list,
									0));
							skillAdapter.setItems(skillItems);
							skillAdapter.notifyDataSetChanged();
						} else {

							List<ListItem> list = new ArrayList<ListItem>();
							VideoItem item = new VideoItem();
							item.isEmpty = true;
							list.add(item);
							skillAdapter.setItems(list);
							listView.setMode(Mode.PULL_FROM_START);
						}
						if (data.challengeList != null
								&& data.challengeList.list.size() > 0) {
							hasMoreChallenges = data.challengeList.hasMore;
							challengeBase = data.challengeList.base;
							challengeItems.addAll(toSkillItems(
									data.challengeList.list, 1));
							challengeAdapter.setItems(challengeItems);
							challengeAdapter.notifyDataSetChanged();
						} else {
							List<ListItem> list = new ArrayList<ListItem>();
							VideoItem item = new VideoItem();
							item.isEmpty = true;
							list.add(item);
							challengeAdapter.setItems(list);
							listView.setMode(Mode.PULL_FROM_START);
						}

					}
					// onClick ignores tab and follow taps until a card has been bound.
					dataLoaded = true;
				} else {
					// On failure the lists and adapters are left as they were, and refreshTabs
					// below still reapplies the current tab.
					showToast(ErrorCode.fromError(response.error).getMessage());
				}
				// 都刷新

				refreshTabs();

			}
		});

	}

	/**
	 * Requests list type 3 with the base chosen at pull time. A non-empty page updates hasMore,
	 * the base and the mode. On refresh it replaces the shared list's contents and rebinds the
	 * adapter, which may have held a placeholder; otherwise it appends to the list the adapter
	 * already holds. An empty page on refresh shows the placeholder. Every empty page sets
	 * PULL_FROM_START and keeps the old hasMore and base.
	 */
	private void loadMoreFollows() {
		final String base = isRefreshing ? "" : followBase;
		UserCardV1Request request = new UserCardV1Request(userId, 10, base, 3);
		request.sendAsync(new Response.ResponseListener<UserCardV1Model>() {

			@Override
			public void onResponse(Response<UserCardV1Model> response) {
				listView.onRefreshComplete();
				if (response.isSuccess()) {
					UserCardV1Data data = null;
					if (response.data.data != null) {
						data = response.data.data;
						UserCardV1 usercard = data.userCard;
						// Each page response also carries the card, so the header counts and
						// relation are rebound whenever one is present.
						bindUserCard(usercard);
					}
					if (data != null && data.followList != null
							&& data.followList.list.size() > 0) {
						hasMoreFollows = data.followList.hasMore;
						followBase = data.followList.base;
						if (hasMoreFollows) {
							listView.setMode(Mode.BOTH);
						} else {
							listView.setMode(Mode.PULL_FROM_START);
						}

						List<FollowItem> pageItems = toFollowItems(data.followList.list);
						if (isRefreshing) {
							followItems.clear();
							followItems.addAll(pageItems);
							followAdapter.setItems(followItems);
						} else {
							followItems.addAll(pageItems);
						}
						followAdapter.notifyDataSetChanged();
					} else {
						if (isRefreshing) {
							followItems.clear();
							List<ListItem> list = new ArrayList<ListItem>();
							followAdapter.clear();
							FollowItem item = new FollowItem();
							item.isEmpty = true;
							list.add(item);
							followAdapter.setItems(list);
							followAdapter.notifyDataSetChanged();
						}

						listView.setMode(Mode.PULL_FROM_START);
					}

				} else {
					showToast(ErrorCode.fromError(response.error).getMessage());
				}

			}
		});

	}

	/**
	 * Works like loadMoreFollows but for list type 4 and the fan list, adapter, flag and base.
	 */
	private void loadMoreFans() {
		final String base = isRefreshing ? "" : fanBase;
		UserCardV1Request request = new UserCardV1Request(userId, 10, base, 4);
		request.sendAsync(new Response.ResponseListener<UserCardV1Model>() {

			@Override
			public void onResponse(Response<UserCardV1Model> response) {

				listView.onRefreshComplete();
				if (response.isSuccess()) {
					UserCardV1Data data = response.data.data;

					if (response.data.data != null) {
						data = response.data.data;
						UserCardV1 usercard = data.userCard;
						bindUserCard(usercard);
					}
					if (data != null && data.fanList != null && data.fanList.list.size() > 0) {
						hasMoreFans = data.fanList.hasMore;
						fanBase = data.fanList.base;
						if (hasMoreFans) {
							listView.setMode(Mode.BOTH);
						} else {
							listView.setMode(Mode.PULL_FROM_START);
						}

						List<FanItem> pageItems = toFanItems(data.fanList.list);
						if (isRefreshing) {
							fanItems.clear();
							fanItems.addAll(pageItems);
							fanAdapter.setItems(fanItems);
						} else {
							fanItems.addAll(pageItems);
						}

						fanAdapter.notifyDataSetChanged();
					} else {
						if (isRefreshing) {
							fanItems.clear();
							List<ListItem> list = new ArrayList<ListItem>();
							fanAdapter.clear();
							FanItem item = new FanItem();
							item.isEmpty = true;
							list.add(item);
							fanAdapter.setItems(list);
							fanAdapter.notifyDataSetChanged();
						}

						listView.setMode(Mode.PULL_FROM_START);
					}

				} else {
					showToast(ErrorCode.fromError(response.error).getMessage());
				}

			}
		});

	}

	/**
	 * Works like the follow loader but for list type 2. Here hasMore and the base are taken
	 * whenever the challenge list is present, even if it is empty.
	 */
	private void loadMoreChallenges() {
		final String base = isRefreshing ? "" : challengeBase;
		UserCardV1Request request = new UserCardV1Request(userId, 10, base, 2);

		request.sendAsync(new Response.ResponseListener<UserCardV1Model>() {

			@Override
			public void onResponse(Response<UserCardV1Model> response) {

				listView.onRefreshComplete();
				if (response.isSuccess()) {
					UserCardV1Data data = null;
					if (response.data.data != null) {
						data = response.data.data;
						UserCardV1 usercard = data.userCard;
						bindUserCard(usercard);
					}
					if (data != null && data.challengeList != null) {
						hasMoreChallenges = data.challengeList.hasMore;
						challengeBase = data.challengeList.base;
					}
					if (data != null && data.challengeList != null
							&& data.challengeList.list.size() > 0) {
						hasMoreChallenges = data.challengeList.hasMore;
						challengeBase = data.challengeList.base;
						if (hasMoreChallenges) {
							listView.setMode(Mode.BOTH);
						} else {
							listView.setMode(Mode.PULL_FROM_START);
						}

						List<VideoItem> pageItems = toSkillItems(
								data.challengeList.list, 1);

						if (isRefreshing) {

							challengeItems.clear();
							challengeItems.addAll(pageItems);
							challengeAdapter.setItems(challengeItems);
						} else {

							challengeItems.addAll(pageItems);
							// After an append, the visible row is chosen again so that playback
							// follows the current scroll position over the new rows.
							UserPageActivity.this.playVisibleVideo();
						}

					} else {
						if (isRefreshing) {
							challengeItems.clear();
							List<ListItem> list = new ArrayList<ListItem>();
							challengeAdapter.clear();
							VideoItem item = new VideoItem();
							item.isEmpty = true;
							list.add(item);
							challengeAdapter.setItems(list);
							challengeAdapter.notifyDataSetChanged();
						}

						listView.setMode(Mode.PULL_FROM_START);
					}

				} else {
					showToast(ErrorCode.fromError(response.error).getMessage());
				}

			}
		});

	}

	/**
	 * Works like the challenge loader but for list type 1. When the stored base is empty or null,
	 * the skill list is cleared before the page is handled.
	 */
	private void loadMoreSkills() {
		final String base = isRefreshing ? "" : skillBase;

		UserCardV1Request request = new UserCardV1Request(userId, 10, base, 1);

		request.sendAsync(new Response.ResponseListener<UserCardV1Model>() {

			@Override
			public void onResponse(Response<UserCardV1Model> response) {

				listView.onRefreshComplete();
				if (response.isSuccess()) {
					if (TextUtils.isEmpty(skillBase)) {// refresh
						skillItems.clear();
					}
					UserCardV1Data data = null;
					if (response.data.data != null) {
						data = response.data.data;
						UserCardV1 usercard = data.userCard;
						bindUserCard(usercard);
					}

					if (data != null && data.skillList != null && data.skillList.list.size() > 0) {
						hasMoreSkills = data.skillList.hasMore;
						skillBase = data.skillList.base;
						if (hasMoreSkills) {
							listView.setMode(Mode.BOTH);
						} else {
							listView.setMode(Mode.PULL_FROM_START);
						}

						List<VideoItem> pageItems = toSkillItems(data.skillList.list, 0);
						if (isRefreshing) {
							skillItems.clear();
							skillItems.addAll(pageItems);
							skillAdapter.setItems(skillItems);
						} else {
							skillItems.addAll(pageItems);
							// After an append, playVisibleVideo picks the row to play again over
							// the enlarged list.
							playVisibleVideo();
						}

					} else {
						if (isRefreshing) {
							skillItems.clear();
							List<ListItem> list = new ArrayList<ListItem>();
							skillAdapter.clear();
							VideoItem item = new VideoItem();
							item.isEmpty = true;
							list.add(item);
							skillAdapter.setItems(list);
							skillAdapter.notifyDataSetChanged();
						}

						listView.setMode(Mode.PULL_FROM_START);
					}

				} else {
					showToast(ErrorCode.fromError(response.error).getMessage());
				}

			}
		});

	}

	/**
	 * For every row in both video lists, releases the player of the row's first video and clears
	 * its playing flag, then redraws each adapter that exists. Each row must have at least one
	 * video.
	 */
	private void stopAllVideos() {
		for (int j = 0; j < skillItems.size(); j++) {
			ListItem item = skillItems.get(j);
			VideoItem videoItem = (VideoItem) item;
			DisplayVideoV1 video = videoItem.videos.get(0);
			VideoPlayerManager.getInstance().release(Uri.parse(video.playUrl), true);
			videoItem.setPlaying(false);
		}
		if (skillAdapter != null) {
			skillAdapter.notifyDataSetChanged();
		}

		for (int j = 0; j < challengeItems.size(); j++) {
			ListItem item = challengeItems.get(j);
			VideoItem videoItem = (VideoItem) item;
			DisplayVideoV1 video = videoItem.videos.get(0);
			VideoPlayerManager.getInstance().release(Uri.parse(video.playUrl), true);
			videoItem.setPlaying(false);
		}

		if (challengeAdapter != null) {
			challengeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showToast(String message) {
		// The application context is used, so the toast does not depend on this activity's window
		// still being alive.
		Toast.makeText(UserPageActivity.this.getApplication(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public EventHandler createLifecycleHelper() {
		// The returned handler is the one that receives the avatar, video-start and login-state
		// events it implements.
		return new VideoPlayHandler(this);
	}

	/**
	 * Reapplies the current tab after a full load: colours, adapter, and a mode that is DISABLED
	 * for an empty adapter, BOTH when more pages exist, and PULL_FROM_START otherwise. The
	 * indicator is moved only for tabs 1 to 3.
	 */
	public void refreshTabs() {
		updateTabColors(currentTab);
		switch (currentTab) {
			case 0:
				listView.setAdapter(skillAdapter);
				if (skillAdapter.getCount() == 0) {
					listView.setMode(Mode.DISABLED);
				} else if (hasMoreSkills && (skillAdapter.getCount() != 0)) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreSkills && (skillAdapter.getCount() != 0)) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				break;
			case 1:
				indicator.setCurrentIndex(1);
				listView.setAdapter(challengeAdapter);
				if (challengeAdapter.getCount() == 0) {
					listView.setMode(Mode.DISABLED);
				} else if (hasMoreChallenges && (challengeAdapter.getCount() != 0)) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreChallenges && (challengeAdapter.getCount() != 0)) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				break;
			case 2:
				indicator.setCurrentIndex(2);
				listView.setAdapter(fanAdapter);
				if (fanAdapter.getCount() == 0) {
					listView.setMode(Mode.DISABLED);
				} else if (hasMoreFans && (fanAdapter.getCount() != 0)) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreFans && (fanAdapter.getCount() != 0)) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				break;
			case 3:
				indicator.setCurrentIndex(3);
				listView.setAdapter(followAdapter);
				if (followAdapter.getCount() == 0) {
					listView.setMode(Mode.DISABLED);
				} else if (hasMoreFollows && (followAdapter.getCount() != 0)) {
					listView.setMode(Mode.BOTH);
				} else if (!hasMoreFollows && (followAdapter.getCount() != 0)) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				break;
		}
	}

	/**
	 * The back button finishes the activity whatever the load state. Every other tap is ignored
	 * until dataLoaded is true.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.top_back) {
			finish();
		}
		if (dataLoaded) {
			switch (view.getId()) {
				case R.id.tab_one:
					switchTab(0);
					break;
				case R.id.tab_two:
					switchTab(1);
					break;
				case R.id.tab_three:
					switchTab(2);
					break;
				case R.id.tab_four:
					switchTab(3);
					break;
				case R.id.main_button_addattention:
					// Without a logged-in user the tap starts login. On the user's own page it
					// opens the user-info screen. Otherwise state 1 sends action 1, state 2 sends
					// action 2, and state 3 sends nothing.
					if (currentUser != null) {
						if (currentUser.uid.equals(userId)) {
							IntentRouter.runUnlessDebounced(new UserInfoActivityConfig(this));
						} else {
							if (relationState == 1) {
								sendFollowAction(1);
							} else if (relationState == 2) {
								sendFollowAction(2);
							}
						}
					} else {
						UserManager.getInstance().loginPassport(this);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The user id comes from the extra, or else from the logged-in user. With neither, the
	 * activity toasts and finishes before any view is built, and the return stops the rest of
	 * setup. The starting tab from the extra is applied by refreshTabs once the card response
	 * arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra(UserPageActivityConfig.INPUT_USER_ID);
		if (CommonUtils.isEmpty(userId)) {
			if (UserManager.getInstance().isLoggedIn()) {
				userId = UserManager.getInstance().getUid();
			} else {
				Toast.makeText(this, "id is null", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		currentTab = intent.getIntExtra(UserPageActivityConfig.CURRENT_TAB, 0);
		setContentView(R.layout.activity_usercenterpage);
		setTitleBarShown(false);
		initViews();
		// Read before loadUserCard because bindUserCard compares it with userId to detect the
		// user's own page.
		currentUser = UserManager.getInstance().getUser();
		loadUserCard();
	}

	@Override
	public void onDestroy() {
		// Releases nothing of its own; only the superclass teardown runs.
		super.onDestroy();

	}

	/**
	 * Inner class, so its handlers read and change the activity's fields directly.
	 */
	class VideoPlayHandler extends EventHandler implements EventUserAvatarChange, EventVideoViewStartPlay,
			EventUserLoginStateChange {

		public VideoPlayHandler(Context context) {
			super(context);
		}

		/**
		 * Reloads the avatar with the same round shape and placeholder that bindUserCard uses.
		 */
		@Override
		public void onAvatarChange(String avatarUrl) {
			avatarView.getBuilder().setShape(2)
					.setPlaceholder(R.drawable.user_mian_logo).build()
					.load(avatarUrl);
		}

		/**
		 * Re-reads the user and reloads the whole card. This clears and refills all four lists and
		 * rebinds the follow button for the new login state.
		 */
		@Override
		public void onLoginStateChange() {
			currentUser = UserManager.getInstance().getUser();
			loadUserCard();
		}

		/**
		 * Syncs the playing flags with the row that started playing and smoothly scrolls to it.
		 * The row index is shifted by the header count to get a list-view position, and nothing
		 * scrolls when no row matches.
		 */
		@Override
		public void onVideoViewStartPlay(PlayableItem item) {
			int position = selectPlayingItem(item);
			if (position != -1) {
				listView.getListView().smoothScrollToPosition(position + listView.getListView().getHeaderViewsCount());
			}
		}
	}

}
