/*
 * Shows the user's released skills as groups in a pull-to-refresh list, paged by a server cursor
 * kept in base. Pulling down clears base and reloads from the first page. Pulling up fetches the
 * next page only while the last response reported hasMore. Each successful response is converted
 * to SkillListData and merged into items by label. The cursor and hasMore are then taken from the
 * response before the adapter is notified. initViews must run before loadData, because the
 * response callback uses releasedList and adapter.
 */
package com.baidu.exp.cam.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.adapter.ListItem;
import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.model.SkillListData;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.model.MySkillListGroupV2;
import com.baidu.exp.cam.core.model.MySkillV2Data;
import com.baidu.exp.cam.core.model.MySkillV2Model;
import com.baidu.exp.cam.core.model.SkillV1;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.request.MySkillV2Request;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoReleasedActivity extends KsTitleActivity{
    private PullToRefreshListView releasedList;

    private List<ListItem> items = new ArrayList<>();
    private ItemAdapter adapter;

    /**
     * Paging cursor sent with each request. The empty string means the first page, and it is also
     * the signal to clear items when that response arrives.
     */
    private String base = "";
    private boolean hasMore;

    // Groups with a label already shown get the new skills appended; other groups are added as they are.
    private void mergeGroups(List<SkillListData> groups) {
        // The label index is rebuilt from items as they are when the call starts, so groups
        // appended further down in this same call are not in it. If two shown groups share a
        // label, the later one wins the index entry.
        buildGroupIndex();

        for (SkillListData group : groups) {
            SkillListData old = groupsByLabel.get(group.label);
            if (old != null) {
                // skillsById is reused for each matched group and holds only the old group's skill
                // ids. Example: old ids 1,2 and incoming ids 2,3 leave the old group with 1,2,3.
                skillsById.clear();
                for (SkillV1 skill : old.skills) {
                    skillsById.put(skill.id, skill);
                }

                for (SkillV1 skill : group.skills) {
                    if (!skillsById.containsKey(skill.id)) {
                        old.skills.add(skill);
                    }
                }
            } else {
                items.add(group);
            }
        }
    }

    private List<SkillListData> convertGroups(List<MySkillListGroupV2> mygroups) {
        List<SkillListData> groups = new ArrayList<>();
        for (MySkillListGroupV2 mygroup : mygroups) {
            SkillListData group = new SkillListData();
            // The incoming list object itself is assigned, so the skills that mergeGroups later
            // appends to a shown group land in that same list.
            group.skills = mygroup.list;
            group.id = mygroup.id;
            group.label = mygroup.label;
            group.type = mygroup.type;
            groups.add(group);
        }
        return groups;
    }

    private void loadData() {
        new MySkillV2Request(base, 15).sendAsync(new Response.ResponseListener<MySkillV2Model>() {
            @Override
            public void onResponse(Response<MySkillV2Model> response) {
                // The refresh indicator is stopped first, so it ends whether the request succeeded
                // or failed.
                releasedList.onRefreshComplete();
                if (response.isSuccess()) {
                    // base is still the cursor this request was sent with. An empty value means
                    // this is a first-page response, and old groups are dropped before merging.
                    if (TextUtils.isEmpty(base)) {
                        items.clear();
                    }
                    MySkillV2Data data = response.data.data;
                    mergeGroups(convertGroups(data.skillList));
                    base = data.base;
                    hasMore = data.hasMore;
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(ErrorCode.fromError(response.error).getMessage());
                }
                // This check runs after both branches, so a failed first load also shows an empty
                // state. The network check chooses between the no-data view and the network-error
                // view.
                if (items.size() == 0) {
                    if (NetworkUtils.isNetworkConnected()) {
                        releasedList.setEmptyStatus(PullToRefreshListView.EMPTY_NO_DATA);
                    } else {
                        releasedList.setEmptyStatus(PullToRefreshListView.EMPTY_NETWORK_ERROR);
                    }
                }
            }
        });
    }


    private Map<String, SkillListData> groupsByLabel = new HashMap<>();
    private Map<String, SkillV1> skillsById = new HashMap<>();

    private void buildGroupIndex() {
        groupsByLabel.clear();
        for (ListItem item : items) {
            // Every add to items in this class is a SkillListData, which is what makes this cast
            // hold.
            SkillListData group = (SkillListData) item;
            groupsByLabel.put(group.label, group);
        }
    }

    private void initViews() {
        releasedList = (PullToRefreshListView) findViewById(R.id.released_list);
        releasedList.setMode(PullToRefreshBase.Mode.BOTH);
        releasedList.setScrollingWhileRefreshingEnabled(true);
        releasedList.setEmptyStatus(PullToRefreshListView.EMPTY_NO_DATA);
        releasedList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (releasedList.isPullingDown()) {
                    base = "";
                    loadData();
                } else {
                    if (hasMore) {
                        loadData();
                    } else {
                        // With nothing more to load, the indicator still has to be stopped.
                        // Posting the call runs onRefreshComplete after this onRefresh callback
                        // has returned.
                        releasedList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                releasedList.onRefreshComplete();
                            }
                        }, 1);
                    }
                }
            }
        });

        adapter = new ItemAdapter(this);
        // items is handed to the adapter once here. Later changes to the list are followed by
        // notifyDataSetChanged in loadData.
        adapter.setItems(items);
        releasedList.setAdapter(adapter);
    }

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResources(R.layout.activity_video_released_list, R.layout.exp_video_title_bar_yellow);
        setTitleResource(R.string.already_release);

        initViews();
        loadData();
    }
}
