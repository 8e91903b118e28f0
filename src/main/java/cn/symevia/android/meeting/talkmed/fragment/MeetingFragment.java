/*
 * Runs the meeting control bar shown over a BaseMeetingActivity: the title bar, and the mute,
 * camera, screen-share, chat, online-user, more, share and close controls. Taps arrive in
 * onViewClicked, which either opens a bottom dialog or hands media work to meetingActivity and
 * flips a toggle flag kept here. Shared meeting state is read from and written to the RoomUserInfo
 * singleton. setMeetingData and meetingActivity must be set before the view is created, because
 * creation reads them. Creation also registers with EventBus and starts a repeating timer, and
 * onDetach undoes both.
 */
package cn.symevia.android.meeting.talkmed.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.BaseMeetingActivity;
import cn.symevia.android.meeting.talkmed.bean.ChatMessage;
import cn.symevia.android.meeting.talkmed.bean.PrintBean;
import cn.symevia.android.meeting.talkmed.contract.IFilePrintContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.presenters.PrintFilePresenter;
import cn.symevia.android.meeting.talkmed.service.TCScreenRecordService;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.BottomMenuDialog;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;
import cn.symevia.android.meeting.talkmed.view.BottomDialogConfig;
import cn.symevia.android.meeting.talkmed.view.MeetingInfoBottomDialog;
import cn.symevia.android.meeting.talkmed.view.OnlineUserBottomDialog;
import cn.symevia.android.meeting.talkmed.view.ShareBottomDialog;
import cn.symevia.android.meeting.talkmed.view.TalkBottomDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingFragment extends Fragment implements
        IFilePrintContract.View {

    private static final String TAG = "MeetingFragment";
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.tv_camera)
    TextView tvCamera;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    @BindView(R.id.tv_mute)
    TextView tvMute;
    @BindView(R.id.iv_switch_camera)
    ImageView ivSwitchCamera;
    @BindView(R.id.view_oval_red)
    View viewOvalRed;
    /**
     * Read once by initView for the title bar, and later passed to the info dialog and to the
     * end-meeting request.
     */
    public String meetId;
    private String password;
    @BindView(R.id.ll_talk)
    LinearLayout llTalk;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_meet_id)
    TextView tvMeetId;
    public String title;
    private String start_at;
    private String end_at;
    /**
     * Decides which branch the next doCamera call takes (true turns the camera on). doCamera flips
     * it after acting, so with the initial false the first call turns the camera off and leaves it
     * true.
     */
    public boolean isOpenCamera = false;
    /**
     * Unlike isOpenCamera, this holds the current state: doMute flips it before calling
     * muteLocalAudio, so true means the local audio is muted.
     */
    public boolean isMute = false;
    public boolean isOpenSpeaker;
    @BindView(R.id.ll_screen_share)
    LinearLayout llScreenShare;
    @BindView(R.id.iv_screen_share)
    ImageView ivScreenShare;
    @BindView(R.id.tv_screen_share)
    TextView tvScreenShare;

    @BindView(R.id.rl_titlebar)
    LinearLayout rl_titlebar;

    /**
     * Assigned from outside and used without a null check in clicks, timer ticks and events, so it
     * must be set before the view is created.
     */
    public BaseMeetingActivity meetingActivity;
    private SocketSendAction socketSendAction;

    private Intent serviceIntent;

    /**
     * Latest list from notifyChatMessageChanged, handed to each new chat dialog. It stays null
     * until the first push.
     */
    private List<ChatMessage> chatMessages;

    /**
     * Replaced on each chat tap. It is kept so notifyChatMessageChanged can forward updates to the
     * most recently opened dialog.
     */
    private TalkBottomDialog talkBottomDialog;

    /**
     * Like talkBottomDialog: the most recent online-user dialog, which receives list and count
     * updates once one has been opened.
     */
    private OnlineUserBottomDialog onlineUserBottomDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment manager attaches the returned
        // view. ButterKnife then fills the @BindView fields, so the binding must finish before
        // initView uses them.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_meeting, null, false);
        ButterKnife.bind(this, view);

        // Registration here is paired with unregister in onDetach, not in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
        initData();
        startTimer();
        return view;
    }

    private void initView() {
        // Looks up the platform "status_bar_height" dimension by name so the title bar's top
        // padding clears the status bar, with 10dp on the left and 15dp on the right.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        rl_titlebar.setPadding(DensityUtil.dip2px(getContext(), 10), statusBarHeight,
                DensityUtil.dip2px(getContext(), 15), 0);

        // For meetId "123" the label reads " ID 123". If setMeetingData has not run yet, it shows
        // " ID null".
        tvMeetId.setText(" ID " + meetId);
        tvTitle.setText(title);
        // Chat is shown only when getChat() is exactly 1. Screen share is hidden only when
        // getIs_desktop_share() is 0, so any other value shows it.
        if (RoomUserInfo.getInstance().getChat() == 1) {
            llTalk.setVisibility(View.VISIBLE);
        } else {
            llTalk.setVisibility(View.GONE);
        }
        if (RoomUserInfo.getInstance().getIs_desktop_share() == 0) {
            llScreenShare.setVisibility(View.GONE);
        } else {
            llScreenShare.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        socketSendAction = new SocketSendAction();
    }

    /**
     * Toggles mute first, then camera, each according to its own flag. Neither call sets the flags
     * to a fixed state.
     */
    public void doMuteAndCamera() {
        doMute();
        doCamera();
    }

    /**
     * Drawable levels run from 0 to 10000, so a volume of 0 to 100 maps onto the full range; for
     * example, 45 becomes level 4500.
     */
    public void updateSelfVoiceVolume(int value) {
        ivMute.getDrawable().setLevel(value * 100);
    }


    /**
     * 点击相应的控件
     */
    @OnClick({R.id.ll_zan, R.id.ll_mute, R.id.ll_screen_share, R.id.ll_talk,
            R.id.iv_close, R.id.ll_title, R.id.ll_online_user,
            R.id.ll_more, R.id.iv_switch_camera, R.id.ll_video,R.id.iv_live_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.iv_switch_camera:
                meetingActivity.switchCamera();
                break;
            case R.id.ll_mute:
                //mute
                doMute();
                break;

            // A new chat dialog is built on every tap and given the cached list, which may still
            // be null.
            case R.id.ll_talk:
                //弹出聊天界面
                talkBottomDialog = new TalkBottomDialog(meetingActivity);
                talkBottomDialog.setData(chatMessages, true);
                talkBottomDialog.show();
                break;
            case R.id.iv_close:
                showCloseDialog(meetingActivity);
                break;
            case R.id.ll_title:
                MeetingInfoBottomDialog meetingInfoBottomDialog = new MeetingInfoBottomDialog(meetingActivity);
                meetingInfoBottomDialog.setData(meetId, title, MeetingHelper.getUserId(), start_at, end_at, password,
                        RoomUserInfo.getInstance().getShareWatchUrls());
                meetingInfoBottomDialog.show();
                break;
            // Screen-share taps are refused with a toast when isScreenShare() is set or PPT mode
            // is on. Otherwise they toggle based on isEnableScreen, which startScreenPush and
            // disableScreenShare set.
            case R.id.ll_screen_share:
                //切换屏幕共享
                if (RoomUserInfo.getInstance().isScreenShare()) {
                    ToastUtils.showShort(meetingActivity.getResources().getString(R.string.have_sharing));
                } else {
                    if (RoomUserInfo.getInstance().isPptMode()) {
                        ToastUtils.showShort(meetingActivity.getResources().getString(R.string.screen_share_hint));
                    } else {
                        //开启或停止屏幕共享
                        if (RoomUserInfo.getInstance().isEnableScreen()) {
                            meetingActivity.stopScreenShare();
                        } else {
                            meetingActivity.startScreenShare();
                        }
                    }
                }
                break;
            case R.id.ll_more:
                bottomDialogConfig.showMoreDialog(meetingActivity);
                break;
            case R.id.ll_online_user:
                onlineUserBottomDialog = new OnlineUserBottomDialog(meetingActivity,this);
                onlineUserBottomDialog.show();
                break;
            case R.id.ll_video:
                // Returns before doCamera, so isOpenCamera is not flipped and the next tap tries
                // the same action again.
                if (meetingActivity.isSelfScreenShare) {
                    ToastUtils.showLong("屏幕共享状态下无法打开摄像头");
                    return;
                }
                doCamera();
                break;
            case R.id.iv_live_share:
                new ShareBottomDialog(meetingActivity, null, false).show();
                break;
        }

    }

    /**
     * Hands the flag to startLocalPreview first, then updates the icon and label and reports
     * status. In sendPushLiveStatus the first argument is "front" only while the camera turns on,
     * and the second is "" when the mic is disabled, otherwise "normal".
     */
    public void doCamera() {
        meetingActivity.startLocalPreview(isOpenCamera);
        if (isOpenCamera) {
            ivCamera.setImageResource(R.mipmap.live_video);
            ivSwitchCamera.setVisibility(View.VISIBLE);
            tvCamera.setText(R.string.close_video);
            meetingActivity.sendPushLiveStatus("front", RoomUserInfo.getInstance().getDisableMic() ? "" : "normal");
        } else {
            ivCamera.setImageResource(R.mipmap.close_camera);
            tvCamera.setText(R.string.open_video);
            meetingActivity.stopLocalPreview();

            ivSwitchCamera.setVisibility(View.INVISIBLE);
            meetingActivity.sendPushLiveStatus("", RoomUserInfo.getInstance().getDisableMic() ? "" : "normal");

        }
        // The activity's no-video reordering runs on every toggle, but only outside PPT mode.
        if (!RoomUserInfo.getInstance().isPptMode()) {
            //非PPtMode动作
            meetingActivity.moveNoVideoToLastPage();
        }

        isOpenCamera = !isOpenCamera;
    }

    /**
     * Unmuting restores the clip_mic drawable, which updateSelfVoiceVolume then drives by level.
     * Muting swaps in a static icon. The camera part of the status is "" when the camera is
     * disabled, otherwise "front".
     */
    public void doMute() {
        if (isMute) {
            ivMute.setImageDrawable(meetingActivity.getResources()
                    .getDrawable(R.drawable.clip_mic));
            tvMute.setText(R.string.mute);
            meetingActivity.sendPushLiveStatus(RoomUserInfo.getInstance().isDisablCamera() ? "" : "front", "normal");

        } else { //点击后静音
            ivMute.setImageResource(R.mipmap.close_mic);
            tvMute.setText(R.string.cancel_mute);
            meetingActivity.sendPushLiveStatus(RoomUserInfo.getInstance().isDisablCamera() ? "" : "front", "");

            // Only when muting while this user's audio recognition is active and is_asr is 1:
            // sends a subtitle push with 100 and empty strings.
            if (RoomUserInfo.getInstance().getAudioDiscernStatus(MeetingHelper.getUserId())
                    && RoomUserInfo.getInstance().getIs_asr() == 1) {
                //如果在识别中 则发送给服务器
                socketSendAction.pushSubtitleText(100, "", "", "", "");
            }
        }
        isMute = !isMute;
        meetingActivity.muteLocalAudio(isMute);

    }

    /**
     * Plain setter. Values given after the view exists reach the info dialog and end-meeting, but
     * not the already-set title and ID labels.
     */
    public void setMeetingData(String meetId, String title, String start_at, String end_at, String password) {
        this.meetId = meetId;
        this.title = title;
        this.start_at = start_at;
        this.end_at = end_at;
        this.password = password;
    }

    public void onLineListChanged() {
        if (onlineUserBottomDialog != null){
            onlineUserBottomDialog.updateData();
        }
    }

    public void onLineNumberChanged(int number){
        if (onlineUserBottomDialog != null){
            onlineUserBottomDialog.updateOnlineNumber(number);
        }
    }

    /**
     * flag is passed straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE or
     * GONE.
     */
    public void visibleRedDot(int flag) {
        viewOvalRed.setVisibility(flag);
    }

    public View getViewOvalRed() {
        return viewOvalRed;
    }

    /**
     * Keeps the caller's list reference, not a copy. The notify flag is forwarded only to an
     * already-open chat dialog.
     */
    public void notifyChatMessageChanged(List<ChatMessage> ChatMessages, boolean isNotyfyMessage) {
        chatMessages = ChatMessages;
        if (talkBottomDialog != null) {
            talkBottomDialog.setData(ChatMessages, isNotyfyMessage);
        }
    }

    /**
     * Items appear in insertion order: over_meeting and cancel have no listener here, leave calls
     * onCloseLive, and "end the meeting" is added only for admins and asks for confirmation first.
     */
    public void showCloseDialog(FragmentActivity activity) {
        BottomMenuDialog.BottomMenuBuilder builder = new BottomMenuDialog.BottomMenuBuilder(2);
        builder.addItem(activity.getResources().getString(R.string.over_meeting), null);
        builder.addItem(activity.getResources().getString(R.string.leave_the_meeting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingActivity.onCloseLive();
            }
        });
        if (RoomUserInfo.getInstance().getisAdmin()) {
            builder.addItem(activity.getResources().getString(R.string.end_the_meeting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endMeeting();
                }
            });
        }
        builder.addItem(activity.getResources().getString(R.string.share_popup_share_cancel), null);
        builder.build().show(activity.getSupportFragmentManager());
    }

    /**
     * From Android 8 (API 26) on, starting a service while the app may be in the background
     * requires startForegroundService, after which the service must call startForeground. The
     * intent is kept so disableScreenShare can stop the same service.
     */
    public void startScreenPush() {
        serviceIntent = new Intent();
        serviceIntent.setClassName(meetingActivity, TCScreenRecordService.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8
            meetingActivity.startForegroundService(serviceIntent);
        } else {
            meetingActivity.startService(serviceIntent);
        }
        RoomUserInfo.getInstance().setEnableScreen(true);

        tvScreenShare.setText(R.string.stop_sharing);
        ivScreenShare.setImageResource(R.mipmap.stop_screen_share);
    }

    /**
     * Stops the recording service only if startScreenPush created the intent. The flag reset, UI
     * restore and pushShareCancel happen in every case.
     */
    public void disableScreenShare() {
        Log.e(TAG, "disableScreen hh");
        if (serviceIntent != null) {
            meetingActivity.stopService(serviceIntent);
        }
        RoomUserInfo.getInstance().setEnableScreen(false);

        ivScreenShare.setImageResource(R.mipmap.live_screen_share);
        tvScreenShare.setText(R.string.screen_sharing);

        socketSendAction.pushShareCancel();
    }

    /**
     * Created with the fragment and used by the "more" tap.
     */
    private BottomDialogConfig bottomDialogConfig = new BottomDialogConfig();

    /**
     * Builds a push_layout_sync message with a "ppt" layout, the current page path, page numbers,
     * file id and next_path, then dispatches it as a string. An empty list only shows a toast.
     * current_page indexes url_list directly, so it must be in range.
     */
    public void openFileModel(List<PrintBean> url_list, int current_page, int total_page, String fileID) {
        if (url_list.size() == 0) {
            ToastUtils.showShort("ppt内容不存在");
            return;
        }
        PrintBean currentPrintBean = url_list.get(current_page);
        com.alibaba.fastjson.JSONObject rootObject = new com.alibaba.fastjson.JSONObject();
        rootObject.put("type", "room");
        rootObject.put("action", "push_layout_sync");
        rootObject.put("room_id", MeetingHelper.getRoomId());

        com.alibaba.fastjson.JSONObject paramsObject = new com.alibaba.fastjson.JSONObject();
        paramsObject.put("layout", "ppt");

        com.alibaba.fastjson.JSONObject fileObject = new com.alibaba.fastjson.JSONObject();
        fileObject.put("path", currentPrintBean.getImg_path());
        fileObject.put("current_page", current_page);
        fileObject.put("total_page", total_page);
        fileObject.put("file_id", fileID);

        PrintBean nextPrintBean = null;
        // next_path falls back to the current page on the last one; for example, with 5 items and
        // current_page 4, both paths are item 4's.
        if (current_page + 1 < url_list.size()) {
            nextPrintBean = url_list.get(current_page + 1);
        } else {
            nextPrintBean = url_list.get(current_page);
        }
        if (null != nextPrintBean) {
            fileObject.put("next_path", nextPrintBean.getImg_path());
        }
        // Each nested object is serialized and parsed back before being put, so the parent holds a
        // fresh JSONObject with the same content.
        paramsObject.put("file", JSON.parseObject(fileObject.toJSONString()));
        rootObject.put("params", JSON.parseObject(paramsObject.toJSONString()));
        cn.symevia.android.meeting.talkmed.util.TempClass.dispatchStatusEventAsync("webscoketdata", rootObject.toJSONString());
    }


    //  计时器
    Timer timer = null;
    TimerTask timerTask = null;

    /**
     *  开启计时
     */
    private void startTimer() {
        // Reuses existing objects if present. The first tick comes 20 s after the call, then one
        // every 15 s.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.i(TAG, "startTimer");
                    // Read once: the view is gone between onDestroyView and onDetach, and the
                    // activity's hideShowFragment moves itself to the main thread.
                    View view = MeetingFragment.this.getView();
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        meetingActivity.hideShowFragment();
                    }
                }
            };
        }

        if (timerTask != null && timer != null) {
            //设置定时器
            timer.schedule(timerTask, 20 * 1000, 15 * 1000);
        }
    }
    /**
     *  停止计时
     */
    private void stopTimer() {
        // A cancelled java.util.Timer cannot schedule again, so both fields are nulled to let a
        // later startTimer build new ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        Log.i(TAG, "stopTimer");
    }

    @Override
    public void onPrintFileListSuccess(List<PrintBean> printBeanList) {
    }

    @Override
    public void onPrintFileListFailed(String error) {
    }


    /**
     * Stops event delivery and timer ticks when the fragment leaves its activity.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        EventBus.getDefault().unregister(this);
        stopTimer();
    }

    /**
     * Delivered on the main thread; a "msg_control" event toggles the fragment through the
     * activity, like a timer tick does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMyEvent(MessageEvent event) {
        if (event.getMessage().equals("msg_control")) {
            meetingActivity.hideShowFragment();
        }
    }

    /**
     * Asks for confirmation. Only the positive button sends the end request for meetId, with this
     * fragment as the view receiving onEndMeetingSuccess or onEndMeetingFailed. A touch outside
     * closes the dialog without acting.
     */
    private void endMeeting() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(meetingActivity);
        //设置对话框标题和提示信息
        builder.title(getResources().getString(R.string.warm_prompt))
                .content(meetingActivity.getResources().getString(R.string.end_meeting_hint))
                .positiveText(getResources().getString(R.string.confirm))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    new PrintFilePresenter(this).endMeeting(meetId);

                });
        //通过show()显示该对话框
        MaterialDialog dialog = builder.show();
        //点击其他位置是否关闭对话框
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onEndMeetingFailed(String error) {
        ToastUtils.showShort(error);
    }

    @Override
    public void onEndMeetingSuccess() {
        // Posts the end event first, then closes through the activity, and sends bye only if
        // initData has created the socket action.
        EventBus.getDefault().post(new MessageEvent("msg_end_meeting"));
        meetingActivity.onCloseLive();
        if (socketSendAction != null) {
            socketSendAction.sendBye();
        }
    }
}
