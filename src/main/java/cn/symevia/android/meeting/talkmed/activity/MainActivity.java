/*
 * Home screen that shows the signed-in user's header and a tabbed, paged meeting list, and routes
 * taps, incoming links, bus messages and an update check to other screens. onCreate binds the
 * views, builds the list, loads profile fields from SharePreferenceUtils, adds the two tabs, then
 * reads any incoming link and starts the version check. Meeting requests go out through
 * MeetingListPresenter and come back through the IMeetingListContract.View callbacks. Those
 * callbacks fill the shared historyList, close the refresh header and footer, and switch the empty
 * view on or off. The fields page and type decide what getMeetingList asks for, and roomid is
 * shared by item taps, link parsing and the password event.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.BuildConfig;
import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.HistoryMeetingAdapter;
import cn.symevia.android.meeting.talkmed.bean.HistoryData;
import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.bean.MeetingListBean;
import cn.symevia.android.meeting.talkmed.bean.VersionInfoBean;
import cn.symevia.android.meeting.talkmed.contract.IMeetingListContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.MeetingListPresenter;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.util.HeaderUtil;
import cn.symevia.android.meeting.talkmed.util.JumpUtil;
import cn.symevia.android.meeting.talkmed.util.LoginPreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;
import cn.symevia.android.meeting.talkmed.util.UpdateVersionUtil;
import cn.symevia.android.meeting.talkmed.view.PopupWindowHelper;
import cn.symevia.android.meeting.talkmed.view.PrivacyDialog;
import cn.symevia.android.meeting.talkmed.view.UpdatePopupWindow;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements IMeetingListContract.View {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.rv_history_meeting)
    RecyclerView rvHistoryMeeting;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_user_header)
    ImageView ivUserHeader;
    @BindView(R.id.ll_list)
    LinearLayout llList;
    @BindView(R.id.ll_no_meeting)
    LinearLayout llNoMeeting;
    @BindView(R.id.tv_head)
    TextView tvHead;
    @BindView(R.id.ll_create_meeting)
    RelativeLayout llCreateMeeting;
    @BindView(R.id.ll_join_meeting)
    RelativeLayout llJoinMeeting;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private HistoryMeetingAdapter historyMeetingAdapter;
    /**
     * 1-based page of the recent list. It is reset to 1 on refresh or tab change, raised on load
     * more, and stepped back when that load fails.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * Handed to the adapter once in initMeetingData. The callbacks clear and refill this same
     * instance, so replacing it would leave the adapter showing a stale list.
     */
    private List<HistoryData> historyList = new ArrayList<>();
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    MeetingListPresenter meetingListPresenter = new MeetingListPresenter(this);
    /**
     * 2 selects the user's own meetings (tab 0) and 1 the recent ones (tab 1). getMeetingList
     * reads it to choose the presenter call.
     */
    private int type = 2;
    private JumpUtil jumpUtil = new JumpUtil(this);
    /**
     * Room last entered from a list tap or a link. A msg_need_password event reuses it to open
     * FastJoinActivity.
     */
    String roomid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setDarkMode(getWindow());
        // Views must be bound before initMeetingData and initData touch them.
        ButterKnife.bind(this);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The first list request comes from refreshToken inside initMeetingData, not from a tab
        // selection.
        initMeetingData();
        initData();
        addTabToTabLayout(tabLayout);
        PrivacyDialog.showDialog(this);
        analysisWebIntentUri();
        checkVersionUpdate();
    }

    private void addTabToTabLayout(TabLayout tabLayout) {
        String[] tabs = {getResources().getString(R.string.my_meeting), getResources().getString(R.string.the_recent_meeting)};
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));
        }
        // The listener is attached only after both tabs exist, so the first tab being selected as
        // it is added does not start a second load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs restarts from page 1 and picks the query type: position 0 gives
                // 2, any other position gives 1.
                page = 1;
                if (tab.getPosition() == 0) {
                    type = 2;
                } else {
                    type = 1;
                }
                getMeetingList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Fills the header from saved profile values. It shows the nickname or a login prompt, and the
     * avatar through Glide cropped to a circle, or else a colored initial. The create button is
     * shown only when the saved permission value is 1. It is called again after a token refresh, a
     * profile update and a new intent.
     */
    void initData() {
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
        String name = (String) sharePreferenceUtils.get("nickname", "");
        String avatar = (String) sharePreferenceUtils.get("avatar", "");
        int createLivePermission = (int) sharePreferenceUtils.get("create_live_permission", 0);
        int uasid = (int) sharePreferenceUtils.get("uasid", 0);
        if (!TextUtils.isEmpty(name)) {
            tvUserName.setText(name);
        } else {
            tvUserName.setText(getResources().getString(R.string.login));
        }
        if (!TextUtils.isEmpty(avatar)) {
            tvHead.setVisibility(View.GONE);
            ivUserHeader.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(avatar)
                    .placeholder(R.mipmap.logo)
                    .error(R.mipmap.logo).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivUserHeader);
        } else {
            tvHead.setVisibility(View.VISIBLE);
            ivUserHeader.setVisibility(View.GONE);
            // The background is chosen from the uasid as text, so with no saved id the key is "0".
            int bg = HeaderUtil.getHeadBg(uasid + "");
            // The empty default keeps substring(0, 1) from failing when no nickname is saved.
            if (name.length() > 0) {
                tvHead.setText(name.substring(0, 1));
            }
            tvHead.setBackgroundResource(bg);
        }

        if (createLivePermission == 1) {
            llCreateMeeting.setVisibility(View.VISIBLE);
        } else {
            llCreateMeeting.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the adapter to historyList and draws dividers. Pull-to-refresh resets page to 1 and
     * load more advances it, and both then call getMeetingList. The closing refreshToken call
     * starts the first load.
     */
    private void initMeetingData() {
        rvHistoryMeeting.setLayoutManager(new LinearLayoutManager(this));
        historyMeetingAdapter = new HistoryMeetingAdapter(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.drvider_line));
        rvHistoryMeeting.addItemDecoration(dividerItemDecoration);
        historyMeetingAdapter.setDatas(historyList);
        rvHistoryMeeting.setAdapter(historyMeetingAdapter);
        refreshLayout.setHeaderHeight(50);
        historyMeetingAdapter.setOnItemClickListener(new HistoryMeetingAdapter.OnItemClickListener() {
            @Override

            public void onItemClick(View view, int position, int resid) {
                // position indexes historyList, the same list the adapter shows.
                roomid = historyList.get(position).getRoom_id();
                jumpUtil.enterMeetingDetails(roomid, "");
            }

            @Override
            public void onItemLongClick(View view, int position, int resid) {

            }
        });
        refreshToken();
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getMeetingList();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getMeetingList();
        });
    }

    /**
     * Only the recent list is paged. The own-meeting request takes just type, so page and
     * page_size have no effect on tab 0.
     */
    private void getMeetingList() {
        if (type == 2) {
            meetingListPresenter.getMyMeetingList(type);
        } else {
            meetingListPresenter.getRecentlyMeetingList(type, page, page_size, "");
        }
    }

    /**
     * With either token missing, the list loads at once. Otherwise the token is refreshed first,
     * and onRefreshTokenSuccess loads the list after saving the new login.
     */
    private void refreshToken() {
        String accessToken = sharePreferenceUtils.get("accessToken", "").toString();
        String refreshToken = sharePreferenceUtils.get("refreshToken", "").toString();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            getMeetingList();
        } else {
            meetingListPresenter.refreshToken(refreshToken);
        }
    }

    /**
     * Each entry opens its screen only when a nonzero uasid is saved, and otherwise sends the user
     * to LoginActivity.
     */
    @OnClick({R.id.ll_join_meeting, R.id.ll_create_meeting, R.id.ll_user, R.id.iv_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_join_meeting:
                if ((int) sharePreferenceUtils.get("uasid", 0) != 0) {
                    startActivity(new Intent(this, FastJoinActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.ll_create_meeting:
                if ((int) sharePreferenceUtils.get("uasid", 0) != 0) {
                    startActivity(new Intent(this, CreateMeetingActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.iv_set:
                if ((int) sharePreferenceUtils.get("uasid", 0) != 0) {
                    startActivity(new Intent(this, SetActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_user:
                if ((int) sharePreferenceUtils.get("uasid", 0) != 0) {
                    startActivity(new Intent(this, PersionalCenterActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onGetMyMeetingListFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        refreshLayout.finishRefresh(1000, false, false);
        refreshLayout.finishLoadMore(1000, false, false);
        noMeeting();
    }

    @Override
    public void onGetMyMeetingListSuccess(List<HistoryData> historyData) {
        // The own list is not paged, so each success replaces the whole list.
        historyList.clear();
        historyList.addAll(historyData);
        historyMeetingAdapter.notifyDataSetChanged();
        noMeeting();
        refreshLayout.finishRefresh(400);
        refreshLayout.finishLoadMore(400);
    }

    @Override
    public void onGetRecentlyMeetingListFailed(String msg) {
        // A failed load-more asks for the same page again next time.
        if (page > 1) {
            page--;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        refreshLayout.finishRefresh(1000, false, false);
        refreshLayout.finishLoadMore(1000, false, false);
        noMeeting();

    }

    @Override
    public void onGetRecentlyMeetingListSuccess(MeetingListBean meetingListBean) {
        // Page 1 replaces the list and later pages append. For example, page 2 with 10 items grows
        // 10 rows to 20.
        if (page <= 1) {
            historyList.clear();
        }
        historyList.addAll(meetingListBean.getData());
        historyMeetingAdapter.notifyDataSetChanged();
        noMeeting();
        refreshLayout.finishRefresh(400);
        refreshLayout.finishLoadMore(400);
    }

    @Override
    public void onRefreshTokenFailed(String msg) {
        noMeeting();
        ToastUtils.showShort(msg);
    }

    @Override
    public void onRefreshTokenSuccess(LoginBean loginBean) {
        // The login is saved first so that initData reads the updated profile before the list is
        // requested.
        LoginPreferenceUtils.saveLoginBean(loginBean);
        initData();
        getMeetingList();
    }

    /**
     * Switches between the list and the empty view. When the list is empty, a tap on the empty
     * view retries through refreshToken, so the token is refreshed before the reload.
     */
    private void noMeeting() {
        if (historyList.size() == 0) {
            llList.setVisibility(View.GONE);
            llNoMeeting.setVisibility(View.VISIBLE);
            // The listener is set again on every empty result, and each new listener replaces the
            // one before.
            llNoMeeting.setOnClickListener(view -> {
                refreshToken();
            });
        } else {
            llList.setVisibility(View.VISIBLE);
            llNoMeeting.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMyEvent(MessageEvent messageEvent) {
        Log.i("subscribeMyEvent", "msg:" + messageEvent.getMessage());
        // On logout this screen and any open UpdateMeetingActivity close. The two flags start
        // NavigationActivity in a fresh task with the old task cleared.
        if (messageEvent.getMessage().equals("msg_logout")) {
            initData();
            finish();
            if (UpdateMeetingActivity.mActivity != null) {
                UpdateMeetingActivity.mActivity.finish();
            }
            Intent launcherIntent = new Intent(this, NavigationActivity.class);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launcherIntent);
        } else if (messageEvent.getMessage().equals("msg_main_update")) {
            // autoRefresh shows the header and fires the refresh listener, which reloads page 1 of
            // the current tab.
            refreshLayout.autoRefresh();
        } else if (messageEvent.getMessage().equals("msg_need_password")) {
            Intent intent = new Intent(this, FastJoinActivity.class);
            intent.putExtra("room_id", roomid);
            startActivity(intent);
        } else if (messageEvent.getMessage().equals("msg_end_meeting")) {
            refreshLayout.autoRefresh();
        } else if (messageEvent.getMessage().equals("user_info_update")) {
            initData();
        }
        else if(messageEvent.getMessage().equals("meeting_verify")){
            Intent intent = new Intent(this, WebViewActivity.class);
            Log.i("terry", "main url:" + messageEvent.getUrl());
            if (TextUtils.isEmpty(messageEvent.getUrl())) {
                //没有url时使用默认地址
                intent.putExtra("url", "http://app.example/#/beforelive");
            } else {
                // The saved access token and the platform are appended to the given URL as query
                // parameters.
                String accessToken = sharePreferenceUtils.get("accessToken", "").toString();
                intent.putExtra("url", messageEvent.getUrl() + "?access_token=" + accessToken + "&platform=android");
            }
            intent.putExtra("title", getResources().getString(R.string.live_collect_info));
            startActivity(intent);
            // The open UpdateMeetingActivity is closed once the collection page has been started.
            if (UpdateMeetingActivity.mActivity != null) {
                UpdateMeetingActivity.mActivity.finish();
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        analysisWebIntentUri();
    }

    /**
     * Reads type, room_id, login_type and password from the link. When type and room_id are both
     * present, it enters the room after 1000 ms and passes the password only when login_type is
     * guest. Otherwise a toast reports a bad link.
     */
    private void analysisWebIntentUri() {
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            Log.e("maintest", "uri:" + intentUri.toString());
            String mUriType = intentUri.getQueryParameter("type");
            // roomid is stored even when the link is then rejected.
            roomid = intentUri.getQueryParameter("room_id");
            String loginType = intentUri.getQueryParameter("login_type");
            String passwd = intentUri.getQueryParameter("password");
            Log.e("maintest", "mUriType:" + mUriType + "  roomid:" + roomid);
            if (!TextUtils.isEmpty(mUriType) && !TextUtils.isEmpty(roomid)) {
                new Handler().postDelayed(() -> {
                    if ("guest".equals(loginType)) {
                        jumpUtil.enterMeetingDetails(roomid, passwd);
                    } else {
                        jumpUtil.enterMeetingDetails(roomid, "");
                    }
                }, 1000);
            } else {
                ToastUtils.showShort("网页链接有误！");
            }
        }
    }

    /**
     * 版本更新
     */
    private void checkVersionUpdate() {
        // The response is acted on only when its code is 200 and it carries data.
        UpdateVersionUtil.getInstance().innerDoGet(Constant.UPDATE_URL, null, new UpdateVersionUtil.HttpCallBack() {
            @Override
            public void onError(String error) {
                Log.i("checkUpdate", "onError result:" + error);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("checkUpdate", "onSuccess result:$result");
                // fastjson reads only the status code. Gson then maps the full body into
                // VersionInfoBean.
                int code = JSON.parseObject(result).getIntValue("code");
                if (code == 200) {
                    Gson gson = new Gson();
                    VersionInfoBean versionInfoBean = gson.fromJson(result, VersionInfoBean.class);
                    if (versionInfoBean.getData() == null) {
                        return;
                    }
                    // Only a server version newer than this app's, compared part by part as
                    // numbers, opens the popup.
                    if (isNewerVersion(versionInfoBean.getData().getVersion(), BuildConfig.VERSION_NAME)) {
                        showUpdatePop(versionInfoBean);
                    }
                    Log.i("checkUpdate", "onSuccess result:$" + versionInfoBean.getData().getStatic_path());
                }
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.0.10" is newer than "1.0.5". A
     * missing part or one without digits counts as 0.
     */
    private static boolean isNewerVersion(String version, String current) {
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Stripping non-digits and prefixing "0" lets an empty part parse as 0. For example,
            // "3-beta" becomes 3 and "beta" becomes 0.
            long x = i < a.length ? Long.parseLong("0" + a[i].replaceAll("\\D", "")) : 0;
            long y = i < b.length ? Long.parseLong("0" + b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions, including "2.1" against "2.1.0", are not newer.
        return false;
    }

    /**
     * Dims the window to 0.7 alpha and shows the popup centered. Back presses and outside taps do
     * not dismiss it, and full alpha comes back on dismiss.
     */
    private void showUpdatePop(VersionInfoBean versionInfoBean) {
        try {
            // Skipped once the activity is finishing or destroyed, so no popup is attached to a
            // closing window.
            if (!isDestroyed() && !isFinishing()) {
                UpdatePopupWindow updatePopupWindow = new UpdatePopupWindow(this, versionInfoBean);
                updatePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                //popupWindow背景变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);

                PopupWindowHelper helper = new PopupWindowHelper(getWindow().getDecorView(), updatePopupWindow);
                helper.setCancelAndOutSideOnClick(false, false);
                helper.showInCenter(getWindow().getDecorView(), PopupWindowHelper.TYPE_BOTTOM);
                updatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Time of the last back press that showed the exit hint.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms finishes the activity. For example, presses at
            // t=0 and t=1500 exit, while presses at t=0 and t=2500 only show the hint again.
            if (secondTime - firstTime < 2000) {
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
