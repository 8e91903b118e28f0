/*
 * Builds a bottom sheet that shows room users from the shared RoomUserInfo lists in up to three
 * tabs, with a name search, an online count and, for admins or hosts, per-user and bulk microphone
 * actions. All wiring happens in the constructor: it subscribes to EventBus, inflates the layout,
 * and sets up the search box, tabs and adapter, so show() only displays the prepared view. Tab
 * selection and search both swap the adapter's data and set listType, which the item click handler
 * reads. EventBus messages delivered on the main thread refresh the rows, toggle the waiting tab's
 * red dot or rebuild the tabs.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.OnlineUserListAdapter;
import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.fragment.MeetingFragment;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.xujiaji.happybubble.BubbleDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom sheet listing room users in tabs for interactive, waiting and watch lists. It registers
 * with EventBus when built, so list refreshes reach it until the sheet closes.
 */
public class OnlineUserBottomDialog {
    private Context context;
    private View view;
    private TextView tvTitle;
    private TextView tvOnlineNumber;
    private BottomDialogConfig bottomDialogConfig;
    private SearchView searchView;
    private TabLayout tabLayout;
    /**
     * Title of the waiting tab's custom view; it is assigned only when that tab is built.
     */
    private TextView tvTabTitle;
    /**
     * Red dot inside the waiting tab; it is assigned only when that tab is built, so it stays null
     * for a user who never gets the waiting tab.
     */
    private View viewRedOval;
    /**
     * Shared by the tab listener, the search filter and the item click handler; whichever of them
     * set data last decides what the rows and their positions mean.
     */
    private OnlineUserListAdapter onlineUserListAdapter;
    private int listType = 1;//1：在线列表；2：围观列表；3：等候列表
    private MeetingFragment meetingFragment;

    public OnlineUserBottomDialog(Context context, MeetingFragment meetingFragment) {
        this.context = context;
        this.meetingFragment = meetingFragment;
        initDialog();
    }

    private void initDialog() {
        // Subscribing comes first, so onEvent can receive messages as soon as the sheet object
        // exists, even before show() is called.
        EventBus.getDefault().register(this);
        SocketSendAction socketSendAction = new SocketSendAction();
        view = View.inflate(context, R.layout.online_user_bottomsheet, null);
        // Runs right after registering and is given the sheet view and this subscriber, which ties
        // the subscription to this sheet's lifetime.
        BottomDialogConfig.unregisterOnClose(view, this);
        ButterKnife.bind(this, view);
        bottomDialogConfig = new BottomDialogConfig();
        tvTitle = view.findViewById(R.id.tv_title);
        RecyclerView recyclerView = view.findViewById(R.id.dialog_recycleView);
        searchView = view.findViewById(R.id.search_view);
        tabLayout = view.findViewById(R.id.online_tab_layout);
        TextView tvTotalBanMai = view.findViewById(R.id.tv_total_ban_mai);
        TextView tvTotalOpenMai = view.findViewById(R.id.tv_total_open_mai);
        LinearLayout linearLayout = view.findViewById(R.id.ll_total_action);
        LinearLayout close = view.findViewById(R.id.bt_close);
        close.setOnClickListener(v -> {
            bottomDialogConfig.cancelSheetDialog(true);
        });
        tvOnlineNumber = view.findViewById(R.id.tv_online_number);
        // Called with zero camera-on users only to set the title and the first count; it must come
        // after tvOnlineNumber is looked up, because the method does nothing while that field is
        // null.
        updateOnlineNumber(0);
        fillSearchView(searchView, recyclerView);
        // Tabs are added before their selection listener is attached, so building them fires no
        // onTabSelected; the adapter is seeded with the online list below instead.
        addTabToTabLayout(tabLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        onlineUserListAdapter = new OnlineUserListAdapter(context);
        recyclerView.setAdapter(onlineUserListAdapter);
        // The first data set is the online list with listType 1, matching the interactive tab that
        // is selected first.
        onlineUserListAdapter.setDatas(RoomUserInfo.getInstance().onLineUserList, listType);
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
        String currentUasId = sharePreferenceUtils.get("uasid", 0) + "";
        onlineUserListAdapter.setOnItemClickListener(new OnlineUserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int flag) {
                // The uasid is read from the adapter's current list, which may be a filtered
                // search result, so the position maps to the row actually shown.
                int uasid = onlineUserListAdapter.getList().get(position).getUasid();
                // Only an admin or host on the interactive tab gets the operate bubble; clicks on
                // waiting or watch rows, or by other users, do nothing.
                if (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) {
                    int fd = onlineUserListAdapter.getList().get(position).getFd();
                    if (listType == 1) {
                        CustomOperateDialog dialog = new CustomOperateDialog(context, uasid + "", fd, false);
                        dialog.setPosition(BubbleDialog.Position.BOTTOM);
                        // The bubble is anchored to the tapped row, placed below it and shifted by
                        // a relative offset of -20.
                        dialog.calBar(true).setRelativeOffset(-20).setClickedView(view).show();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int i, int flag) {

            }
        });
        // The bulk ban and open row is shown only to an admin or host.
        if (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        tvTotalBanMai.setOnClickListener(v -> {
            // Banning everyone first asks for confirmation, while opening everyone below sends its
            // request at once.
            new MaterialDialog.Builder(context)
                    .title(context.getResources().getString(R.string.warm_prompt))
                    .content(context.getResources().getString(R.string.send_total_ban_mic))
                    .positiveText(context.getResources().getString(R.string.confirm))
                    .negativeText(context.getResources().getString(R.string.cancel))
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        // The confirmation dialog is dismissed before the ban request goes out.
                        socketSendAction.fullBanMicOrCamera(true, -1);
                    })
                    .show().setCanceledOnTouchOutside(true);
        });
        tvTotalOpenMai.setOnClickListener(v -> {
            socketSendAction.fullOpenMicOrCamera(true, -1);
        });
    }

    public void updateData() {
        // No list is swapped here, so a refresh keeps whichever tab or search result is on screen.
        onlineUserListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        // Messages are compared by exact text; any other message is ignored.
        if (message.equals("online_list_refresh")) {
            updateData();
        } else if (message.equals("have_waiting_user")) {
            // The red dot follows the shared waiting list: shown while it has at least one user,
            // hidden when it is empty.
            if (RoomUserInfo.getInstance().onWaitingList.size() == 0) {
                viewRedOval.setVisibility(View.GONE);
            } else {
                viewRedOval.setVisibility(View.VISIBLE);
            }
        } else if (message.equals("hide_waiting_list")) {
            // Rebuilds every tab, so the waiting tab appears or disappears according to the
            // current admin, host and is_waiting values.
            addTabToTabLayout(tabLayout);
        }
    }

    /**
     * Shows the audience figure scaled by the online ratio; allCameraOnNumber is added to the
     * online list size in people mode and used alone in visit mode.
     */
    public void updateOnlineNumber(int allCameraOnNumber) {
        if (tvOnlineNumber != null) {
            // An is_online value of 0 hides the count; any value other than 1 or 2 shows the view
            // but leaves its text and the title unchanged.
            if (RoomUserInfo.getInstance().getIs_online() == 0) {
                tvOnlineNumber.setVisibility(View.GONE);
            } else {
                tvOnlineNumber.setVisibility(View.VISIBLE);
                if (RoomUserInfo.getInstance().getIs_online() == 1) {
                    tvTitle.setText(context.getResources().getString(R.string.online_personnel));
                    // With 2 camera-on users, 8 in the online list and a ratio of 3, the text
                    // shows (2 + 8) * 3 = 30 people.
                    tvOnlineNumber.setText("（" + (allCameraOnNumber + RoomUserInfo.getInstance().onLineUserList.size()) * RoomUserInfo.getInstance().getOnline_ratio() +
                            context.getResources().getString(R.string.people) + ")");
                } else if (RoomUserInfo.getInstance().getIs_online() == 2) {
                    tvTitle.setText(context.getResources().getString(R.string.online_visit_times));
                    // With 50 camera-on users and a ratio of 2, the text shows 100 visit times;
                    // the online list size is not used here.
                    tvOnlineNumber.setText("（" + allCameraOnNumber * RoomUserInfo.getInstance().getOnline_ratio() +
                            context.getResources().getString(R.string.visit_times) + ")");
                }
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void addTabToTabLayout(TabLayout tabLayout) {
        // Clearing first lets repeated calls rebuild the tabs from scratch instead of appending to
        // them.
        tabLayout.removeAllTabs();
        List<String> types = new ArrayList<>();
        types.add(context.getResources().getString(R.string.interactive_list));
        // The waiting tab exists only for an admin or host and only while is_waiting equals 1; the
        // order is interactive, waiting, then watch.
        if ((RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) &&
                RoomUserInfo.getInstance().getIs_waiting() == 1) {
            types.add(context.getResources().getString(R.string.waiting_list));
        }
        types.add(context.getResources().getString(R.string.watch_list));
        for (int i = 0; i < types.size(); i++) {
            // Tabs are told apart by their displayed text, compared with the string resources.
            if (types.get(i).equals(context.getResources().getString(R.string.waiting_list))) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(R.layout.tab_item_red_dot);
                tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                viewRedOval = tab.getCustomView().findViewById(R.id.view_red_oval);
                if (meetingFragment != null) {
                    // The tab's red dot starts out matching the meeting fragment's dot.
                    if (meetingFragment.getViewOvalRed().getVisibility() == View.VISIBLE) {
                        viewRedOval.setVisibility(View.VISIBLE);
                    } else {
                        viewRedOval.setVisibility(View.GONE);
                    }
                }
                tvTabTitle.setText(types.get(i));
                // Text is also set on the tab itself, not just its custom view, because the
                // selection listener identifies tabs through getText().
                tab.setText(types.get(i));
                tabLayout.addTab(tab);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(types.get(i)));
            }
        }
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the interactive tab shows the search box; the other tabs hide it because
                // the search filter reads only the online list.
                if (tab.getText().toString().equals(context.getResources().getString(R.string.interactive_list))) {
                    searchView.setVisibility(View.VISIBLE);
                    listType = 1;
                    onlineUserListAdapter.setDatas(RoomUserInfo.getInstance().onLineUserList, listType);
                } else if (tab.getText().toString().equals(context.getResources().getString(R.string.waiting_list))) {
                    // Of the tabs built here, only the waiting tab has a custom view, so only its
                    // title is recolored.
                    if (tab.getCustomView() != null) {
                        tvTabTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    }
                    searchView.setVisibility(View.GONE);
                    if (meetingFragment != null) {
                        // Opening the waiting tab clears the red dot in both the meeting fragment
                        // and the tab.
                        meetingFragment.visibleRedDot(View.GONE);
                    }
                    if (viewRedOval != null) {
                        viewRedOval.setVisibility(View.GONE);
                    }
                    //用户等候
                    listType = 3;
                    onlineUserListAdapter.setDatas(RoomUserInfo.getInstance().onWaitingList, listType);
                } else {
                    searchView.setVisibility(View.GONE);
                    //整场围观
                    listType = 2;
                    onlineUserListAdapter.setDatas(RoomUserInfo.getInstance().onWatchList, listType);
                }

                // A single redraw after any branch covers all three data swaps.
                onlineUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the normal title color when the waiting tab loses selection.
                if (tab.getCustomView() != null) {
                    tvTabTitle.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    //SearchView的相关设置
    private void fillSearchView(SearchView searchView, RecyclerView recyclerView) {
        // The box stays expanded with no submit button, since the list filters while typing.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(14);
        // Both submit and every text change run the same filter; returning false leaves the
        // SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getSearchOnLineList(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                getSearchOnLineList(newText);
                return false;
            }
        });
        try {
            Class<?> argClass = searchView.getClass();
            // mSearchPlate是SearchView父布局的名字
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            ownField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //如果搜索框中文本有变化，就进行搜索
    private void getSearchOnLineList(String text) {
        List<OnlineUserInfo> onlineUserInfos = new ArrayList<>();
        //拼接空串，避免传入 null
        String searchText = "" + text;
        //Pattern.compile(..., CASE_INSENSITIVE)，忽略大小写
        Pattern pattern = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            // find() matches anywhere in the nickname, so "li" picks both "Alice" and "LIU";
            // quoting keeps "a.b" literal instead of matching "axb".
            if (pattern.matcher(RoomUserInfo.getInstance().onLineUserList.get(i).getNickname()).find()) {
                onlineUserInfos.add(RoomUserInfo.getInstance().onLineUserList.get(i));
            }
        }
        // An empty query restores the full online list rather than the empty filtered one.
        if (TextUtils.isEmpty(text)) {
            onlineUserListAdapter.setDatas(RoomUserInfo.getInstance().onLineUserList, listType);
        } else {
            onlineUserListAdapter.setDatas(onlineUserInfos, listType);
        }
        onlineUserListAdapter.notifyDataSetChanged();
    }

    public void show() {
        // Uses the view prepared in the constructor; nothing is rebuilt on each show.
        bottomDialogConfig.showBottomSheetDialog(context, view, getPeekHeight());
    }

    private int getPeekHeight() {
        int peekHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Leaves a fifth of the screen uncovered: a 2000-pixel-high screen gives 2000 - 400 =
        // 1600.
        return peekHeight - peekHeight / 5;
    }
}
