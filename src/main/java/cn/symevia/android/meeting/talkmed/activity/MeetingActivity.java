/*
 * Runs a meeting room screen that keeps a websocket signalling channel, a real-time audio/video
 * room and the shared member lists in RoomUserInfo in step. Raw socket text enters at
 * WebSocketData, is parsed by SocketReceiveAction and returns through socketReceiveActionCallBack,
 * whose handlers update members, chat, subtitles, layout and sharing, and drive RtcLayoutManager
 * tiles and MeetingFragment. The RTC room is entered only once a join reply with the full member
 * list arrives, and TRTCCloudListener then reconciles remote streams with that list. Slide
 * viewing, a virtual-background picker and speech recognition that feeds subtitles sit alongside,
 * and onCloseLive tears everything down.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.ImagePagerAdapter;
import cn.symevia.android.meeting.talkmed.adapter.PPTRecyclerviewAdapter;
import cn.symevia.android.meeting.talkmed.bean.Asr;
import cn.symevia.android.meeting.talkmed.bean.ChatMessage;
import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.bean.PrintBean;
import cn.symevia.android.meeting.talkmed.bean.SubTitleBean;
import cn.symevia.android.meeting.talkmed.contract.IAsrTokenContract;
import cn.symevia.android.meeting.talkmed.contract.IFilePrintContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.event.SubTitleEvent;
import cn.symevia.android.meeting.talkmed.fragment.MeetingFragment;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.AsrTokenPresenter;
import cn.symevia.android.meeting.talkmed.presenters.PrintFilePresenter;
import cn.symevia.android.meeting.talkmed.socket.SocketReceiveAction;
import cn.symevia.android.meeting.talkmed.socket.SocketReceiveActionCallBack;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.AliNuiUtils;
import cn.symevia.android.meeting.talkmed.util.AnimationUtil;
import cn.symevia.android.meeting.talkmed.util.ByteDeal;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;
import cn.symevia.android.meeting.talkmed.util.DialogUtil;
import cn.symevia.android.meeting.talkmed.util.LoginPreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.NuiAuth;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.SoftHideKeyBoardUtil;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;
import cn.symevia.android.meeting.talkmed.util.camera.GraphicOverlay;
import cn.symevia.android.meeting.talkmed.util.customcapture.AudioFrameReader;
import cn.symevia.android.meeting.talkmed.util.human.gles.util.BitmapUtils;
import cn.symevia.android.meeting.talkmed.util.human.util.FileUtil;
import cn.symevia.android.meeting.talkmed.util.human.util.PictureUtil;
import cn.symevia.android.meeting.talkmed.util.human.util.VBPicturePickView;
import cn.symevia.android.meeting.talkmed.util.human.util.model.BaseVBItem;
import cn.symevia.android.meeting.talkmed.util.human.util.model.VBCardType;
import cn.symevia.android.meeting.talkmed.util.human.util.model.VBUserCustomCardModel;
import cn.symevia.android.meeting.talkmed.util.human.util.model.VBViewModel;
import cn.symevia.android.meeting.talkmed.util.human.util.vb.VBConfRecord;
import cn.symevia.android.meeting.talkmed.view.BottomDialogConfig;
import cn.symevia.android.meeting.talkmed.view.HackyViewPager;
import cn.symevia.android.meeting.talkmed.view.LiveSetBottomDialog;
import cn.symevia.android.meeting.talkmed.view.RtcLayoutManager;
import cn.symevia.android.meeting.talkmed.view.ZoomNavigationPopwindow;
import cn.symevia.android.meeting.talkmed.view.zan.HeartLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.anbetter.danmuku.view.OnDanMuParentViewTouchCallBackListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for the print-file and ASR-token presenters, the listener for the beauty seek
 * bars, the callback target of the NUI speech engine and the click listener of the
 * virtual-background card picker, so all of those results arrive on this one object.
 */
public class MeetingActivity extends BaseMeetingActivity implements IFilePrintContract.View, SeekBar.OnSeekBarChangeListener, INativeNuiCallback, VBPicturePickView.OnCardItemClickListener, IAsrTokenContract.View {

    /**
     * Request code for the image picker opened by openAlbumPicker; onActivityResult matches it,
     * while the local video picker uses request code 6.
     */
    public static final int PICK_PHOTO_REQUEST = 1000;

    /**
     * Created and shown only in loadSocketAndCallBack, and dismissed by receiveJoinRoom on every
     * join reply, so it exists only when the socket was actually started.
     */
    private Dialog mloading;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.iv_video_bitmap)
    ImageView iv_video_bitmap;
    @BindView(R.id.ppt_recyclerView)
    RecyclerView pptRecyclerView;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.tv_ppt_title)
    TextView tvPptTitle;
    @BindView(R.id.rtc_layout_manager)
    RtcLayoutManager rtcLayoutManager;
    @BindView(R.id.filespager)
    HackyViewPager mFilesPager;
    @BindView(R.id.filesView)
    LinearLayout llFilesView;

    @BindView(R.id.ll_ppt_menu)
    LinearLayout llPptMenu;

    @BindView(R.id.closeFileBtn)
    ImageView closeFileBtn;

    @BindView(R.id.icon_ppt)
    ImageView iconPpt;
    @BindView(R.id.close_ppt)
    TextView closePpt;
    @BindView(R.id.ll_scrollText)
    LinearLayout llScrollText;
    @BindView(R.id.scrollText)
    TextView scrollText;


    private MeetingFragment meetingFragment;
    /**
     * sign, the times, password, title and the string room id come from Intent extras in
     * initDataAndJoinSocket; loginType comes from preferences and decides at close whether the
     * stored login is removed.
     */
    private String sign, start_at, end_at, password, title, loginType;
    /**
     * appId and trtcRoomId are Intent extras that default to 0; videoResolution and videoBitrate
     * come from preferences, where 0 makes enterRoom fall back to 108 and 600.
     */
    private int appId, trtcRoomId,videoResolution,videoBitrate ;
    /**
     * Start from preference values, are then overridden by the room's is_open_cam and is_open_mic
     * settings, and are passed to the fragment when it is created and again on the join reply.
     */
    private boolean isOpenMic, isOpenCamera, isOpenSpeaker,isOpenBeauty;
    private String rtcPrivateKey, roomId;
    private String nickname;
    /**
     * The stored integer uasid as a string ("0" when none is stored); it is compared against "" +
     * getUasid() of member entries and against RTC user ids.
     */
    private String selfUasid;
    private ImagePagerAdapter filesPagerAdapter;
    private TRTCCloud mTRTCCloud;
    private DialogUtil dialogUtil = new DialogUtil();
    private SocketSendAction socketSendAction;
    private SocketReceiverCallBack socketReceiverCallBack;
    /**
     * The member most recently removed by an offline message; when the delayed tile build finds
     * the same uasid back in the list, this object gets the new fd and replaces the fresh entry.
     */
    private OnlineUserInfo offlineUserInfo;
    /**
     * Created once, when the second video tile appears in onRemoteUserEnterRoom, and repositioned
     * on configuration changes.
     */
    private ZoomNavigationPopwindow zoomNavigationPopwindow;
    /**
     * File id from the last "msg_file_release" event; it is handed to the fragment whenever file
     * pages are opened or paged.
     */
    private String fileId;
    /**
     * Kept after enterRoom so orientation changes and the end of a screen share can re-apply the
     * same encoder settings with only the resolution mode changed.
     */
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TXCloudVideoView localVideoView;
    private TRTCCloudDef.TRTCRenderParams trtcRenderParams;
    /**
     * Mirrors the last value given to showFileModel; it decides which set of widths showFileModel
     * applies.
     */
    boolean isPptModel;
    @BindView(R.id.heart_layout)
    HeartLayout heartLayout;
    @BindView(R.id.danmaku_container_broadcast)
    DanMuView barrageView;
    /**
     * Long side of the screen in pixels, whatever the orientation at load time; showFileModel
     * sizes the file pager and file list from it.
     */
    private float mScreenWidth;
    /**
     * Width of the single video column shown beside the slides in file mode, computed in
     * loadPptData.
     */
    private int mSingleVideoWidth;
    /**
     * The three levels below are passed together to setBeautyStyle; getInitVideoConfingData zeroes
     * all three when beauty is turned off in preferences.
     */
    public int mBeautyLevel = Constant.BeautyLevel;
    public int mWhiteningLevel = Constant.WhiteningLevel;
    public int mRuddinessLevel = Constant.ruddinessLevel;
    private VBViewModel mViewModel;
    /**
     * True when the camera was already disabled as the screen share started; stopScreenShare turns
     * the camera back on only when this is false.
     */
    private boolean beforeScreenShareCamera;
    /**
     * The view inside the screen-capture floating window; onScreenCaptureStarted shows it and
     * stopScreenShare hides it.
     */
    private View baseFloatingView;
    /**
     * Built anew by every human() call; onItemClick and the card handlers read its isShow flag and
     * card counts.
     */
    VBPicturePickView mVBPicturePickView;
    /**
     * Non-null exactly while a mic or camera request dialog from reciverToRoomMember is up; the
     * dialog's dismiss listener resets it.
     */
    MaterialDialog.Builder requestDialogBuilder;
    /**
     * Set by an ASR error event; the next local audio frame sent to recognition restarts the
     * dialog and clears it.
     */
    private boolean nuiError;
    private AsrTokenPresenter asrTokenPresenter = new AsrTokenPresenter(this);
    /**
     * User id attached to subtitle text pushed from recognition results; the audio frame listener
     * sets it to selfUasid.
     */
    private String audioDiscernUid;

    /**
     * Receives raw websocket text; SocketReceiveAction implements it and parses the text into the
     * typed callbacks of socketReceiveActionCallBack.
     */
    public interface SocketReceiverCallBack {
        void socketWebsocketData(String data);
    }

    /**
     * Handles each parsed socket message; its timer field belongs to the countdown shown by
     * sendBye.
     */
    SocketReceiveActionCallBack socketReceiveActionCallBack = new SocketReceiveActionCallBack() {
        private CountDownTimer timer;

        // One message type carries both the reply to this user's own join (with room_member_list)
        // and notices about others (room_member_join or room_member_info); each present part is
        // handled in turn, then tiles are rebuilt after a delay.
        @Override
        public void receiveJoinRoom(JSONObject object) {
            mloading.dismiss();
            JSONObject data = object.getJSONObject("data");
            JSONObject room_member_join = data.getJSONObject("room_member_join");
            JSONObject room_member_info = data.getJSONObject("room_member_info");
            JSONArray room_member_list = data.getJSONArray("room_member_list");
            JSONObject roomInfo = data.getJSONObject("room_info");


            // Only a reply carrying the full member list enters the RTC room, so a rejoin with a
            // list enters again.
            if (room_member_list != null) {
                // Runs before the list below is replaced, so it reads the previous list; on the
                // first join that list was cleared in onCreate and the flags keep their preference
                // and room values.
                setMicCameraStatus();
                meetingFragment.isMute = isOpenMic;
                meetingFragment.isOpenCamera = isOpenCamera;

                enterRoom(appId, selfUasid, sign, rtcPrivateKey);

                // An empty online list marks the first join after onCreate; only then is chat
                // cleared and layout, history and share state pulled, and chat is cleared first
                // because history is prepended.
                if(RoomUserInfo.getInstance().onLineUserList.size()==0) {
                    mTopicsMessages.clear();
                    socketSendAction.pullLayoutSync();
                    socketSendAction.pullHistoryMessage("0");
                    socketSendAction.pullShareSync();
                    // The waiting list is pulled only by the owner or a co-host, and only when the
                    // room has its waiting room switched on (is_waiting 1).
                    if ((RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost() )&& RoomUserInfo.getInstance().getIs_waiting() == 1) {
                        socketSendAction.pullWaitingMember();
                    }
                }

                //不要变成一个新的list

                RoomUserInfo.getInstance().onLineUserList.clear();
                // The server's list replaces the contents; RoomUserInfo keeps the same list
                // object, which other code holds.
                RoomUserInfo.getInstance().onLineUserList.addAll(JSON.parseArray(room_member_list.toJSONString(), OnlineUserInfo.class));

                // The first poll of the watch list and member counts runs 5 s after joining.
                // runnableChatWx then repeats every 15 s until onCloseLive clears handlerWx; a rejoin
                // restarts that one loop.
                handlerWx.removeCallbacks(runnableChatWx);
                handlerWx.postDelayed(runnableChatWx, 5000);

            }


            // Single member entry, added only when the list does not already contain an equal
            // OnlineUserInfo.
            if (room_member_info != null) {
                OnlineUserInfo onlineUserInfo = JSON.parseObject(room_member_info.toJSONString(), OnlineUserInfo.class);
                if (!RoomUserInfo.getInstance().onLineUserList.contains(onlineUserInfo)) {
                    RoomUserInfo.getInstance().onLineUserList.add(onlineUserInfo);
                }
            }
            // A newly joined member is added to the online list and every waiting-list entry with
            // the same uasid is removed, refreshing the fragment per removal.
            if (room_member_join != null) {
                OnlineUserInfo onlineUserInfo = JSON.parseObject(room_member_join.toJSONString(), OnlineUserInfo.class);
                if (!RoomUserInfo.getInstance().onLineUserList.contains(onlineUserInfo)) {
                    RoomUserInfo.getInstance().onLineUserList.add(onlineUserInfo);
                }
                Iterator<OnlineUserInfo> iterator = RoomUserInfo.getInstance().onWaitingList.iterator();
                while (iterator.hasNext()) {
                    OnlineUserInfo user = iterator.next();
                    if (user.getUasid() == onlineUserInfo.getUasid()) {
                        iterator.remove();
                        meetingFragment.onLineListChanged();
                    }
                }
            }

            // A non-empty asr_user_id marks that user as the one whose speech is recognised; when
            // it is this user, recognition starts here.
            if(roomInfo != null && !TextUtils.isEmpty(roomInfo.getString("asr_user_id")))
            {
                RoomUserInfo.getInstance().setAudioDiscernStatus(roomInfo.getString("asr_user_id"),true);
                if(roomInfo.getString("asr_user_id").equals(MeetingHelper.getUserId()))
                {
                    // A missing token is fetched first and onAsrTokenSuccess starts the dialog; a
                    // cached token (cleared by onCloseLive) lets the dialog start at once.
                    if (RoomUserInfo.getInstance().getAsr() == null)
                        asrTokenPresenter.asrToken(roomId);
                    else   startDialog();
                }
            }

            // Video tiles are built 800 ms after the join, from the list as it stands then,
            // including members added by messages in that window. This user's own tile is skipped
            // here; startLocalPreview adds it. Posted on handlerWx, which onCloseLive clears.
            handlerWx.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Indexed loop because entry i may be swapped for the stored offline object
                    // during the pass.
                    for (int i=0;i<RoomUserInfo.getInstance().onLineUserList.size();i++) {
                        OnlineUserInfo userInfo=RoomUserInfo.getInstance().onLineUserList.get(i);
                        if (userInfo != null) {
                            Log.e("BaseMeetingActivity", " websocket join_room postDelayed userInfo:" + userInfo.toString());
                            if(!selfUasid.equals(""+userInfo.getUasid())) {
                                rtcLayoutManager.addVideoView("" + userInfo.getUasid());
                                //重新进入后，生成的uasid相同，但换了fd,需更新fd信息
                                if (offlineUserInfo != null&&offlineUserInfo.getUasid()==userInfo.getUasid()) {
                                    // The stored object keeps its earlier fields but takes the new
                                    // fd, then takes entry i's place in the list and is used for
                                    // the rest of this pass.
                                    offlineUserInfo.setFd(userInfo.getFd());
                                    RoomUserInfo.getInstance().onLineUserList.set(i,offlineUserInfo);
                                    userInfo = offlineUserInfo;
                                }

                                // Note the opposite flag senses: showNoAudioLayout gets true when
                                // a mic is present, while showNoVideoLayout below gets true when
                                // no camera is present.
                                if (TextUtils.isEmpty(userInfo.getMic_name())) {
                                    rtcLayoutManager.showNoAudioLayout("" + userInfo.getUasid(), false);
                                } else {
                                    rtcLayoutManager.showNoAudioLayout("" + userInfo.getUasid(), true);
                                }

                                if (TextUtils.isEmpty(userInfo.getCam_name())) {
                                    rtcLayoutManager.showNoVideoLayout("" + userInfo.getUasid(), true);
                                } else {
                                    rtcLayoutManager.showNoVideoLayout("" + userInfo.getUasid(), false);
                                    // A cam_name of "share_screen" marks a screen share; the view
                                    // is zoomed only when this message carried a full member list.
                                    if (userInfo.getCam_name().equals("share_screen")) {
                                        if (room_member_list != null) {
                                            doShareScreen(userInfo.getCam_name(), "" + userInfo.getUasid());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }, 800);

            // Set after all parts of the message are handled, including when only a join or info
            // notice arrived.
            RoomUserInfo.getInstance().setInRoom(true);

            Log.i("onlinelist", "RoomUserInfo.getInstance().onLineUserList:" + RoomUserInfo.getInstance().onLineUserList.size());
            if (meetingFragment != null) {
                meetingFragment.onLineListChanged();
            }
        }

        @Override
        public void receiveRoomMemberOffline(JSONObject object) {
            dealActionRoomMemberOffline(object);
        }

        @Override
        public void receivePushLiveStatus(JSONObject object) {
            dealActionPushLiveStatus(object);
        }

        @Override
        public void receivePushShareSync(JSONObject object) {
            startPlay(object);
        }

        @Override
        public void receivePushShareCancel(JSONObject object) {
            stopPlay(object);
        }

        @Override
        public void receivePullorPushMediaSync(JSONObject object) {

        }


        @Override
        public void WebSocketClientEvents(JSONObject object) {
            reciverToRoomMember(object);
        }

        @Override
        public void WebSocketAllClientEvents(JSONObject object) {
            receiverAllClient(object);
        }

        @Override
        public void receivePullShareSync(JSONObject object) {
            startPlay(object);
        }

        @Override
        public void receivePullOrPushLayoutSync(JSONObject object) {
            dealActionPushLayoutSyncOrPullLayoutSync(object);
        }


        @Override
        public void receivePullHistoryMessage(JSONObject object) {
            initHistoryMessage(object);
        }

        @Override
        public void receivePushMessageText(JSONObject object) {
            updateMessageText(object);
        }

        @Override
        public void receivePushSpeakerSync(JSONObject object) {

        }

        @Override
        public void closeLive() {
            onCloseLive();
        }

        // Replaces the watch list with member_list as received; the polling loop started on join
        // triggers this every 15 s.
        @Override
        public void receiverWatchList(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            List<OnlineUserInfo> list = JSON.parseArray(data.getJSONArray("member_list").toJSONString(), OnlineUserInfo.class);
            RoomUserInfo.getInstance().onWatchList.clear();
            RoomUserInfo.getInstance().onWatchList.addAll(list);
        }

        @Override
        public void receiverBan(JSONObject object) {
            ToastUtils.showShort(object.getString("message"));
        }

        @Override
        public void receiverUnBan(JSONObject object) {
            ToastUtils.showShort(object.getString("message"));
        }

        // is_online 1 shows audience_num, any other value look_num; for example is_online 1,
        // audience_num 42, look_num 80 shows 42. An online_ratio of 0 keeps the previous ratio.
        @Override
        public void receiverMemberCount(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            int isOnLine = data.getIntValue("is_online");
            RoomUserInfo.getInstance().setIs_online(isOnLine);
            int onLineNumber = RoomUserInfo.getInstance().getIs_online() == 1 ? data.getIntValue("audience_num") : data.getIntValue("look_num");
            int onLineRatio = data.getIntValue("online_ratio");
            if(onLineRatio!=0) {
                RoomUserInfo.getInstance().setOnline_ratio( onLineRatio);
            }
            meetingFragment.onLineNumberChanged(onLineNumber);
        }

        // Removes every chat message whose score_id string matches, notifying the fragment after
        // each removal; an absent data block changes nothing.
        @Override
        public void receiverRevoke(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            if (data != null) {
                String scoreId = data.getString("score_id");
                Iterator<ChatMessage> iterator = mTopicsMessages.iterator();
                while (iterator.hasNext()) {
                    ChatMessage chatMessage = iterator.next();
                    if (chatMessage.getScore_id().equals(scoreId)) {
                        iterator.remove();
                        if (meetingFragment != null) {
                            meetingFragment.notifyChatMessageChanged(mTopicsMessages, false);
                        }
                    }
                }

            }
        }

        // Event codes mirror those pushed from onNuiEventCallback: 10 for partial text, 20 for a
        // finished sentence, 100 for an end. Only finished sentences reach the subtitle list
        // through SubTitleEvent.
        @Override
        public void receiverSubTitle(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            String message = data.getString("message");
            int event = data.getIntValue("event");
            if (!TextUtils.isEmpty(message)) {
                Log.i("receiverSubTitle", "start receiverSubTitle=" + message);
                if (event == 10 || event == 20) {
                    // When the user has hidden subtitles the bar stays hidden, but its text is
                    // still updated for when it is shown again.
                    if (!RoomUserInfo.getInstance().isHideSubitle()) {
                        llScrollText.setVisibility(View.VISIBLE);
                    }
                    scrollText.setText(message);
                    if (event == 20) {
                        EventBus.getDefault().post(new SubTitleEvent("subtitle_add", data));
                    }
                }
            } else if (event == 100) {
                // An end event hides the bar only when it arrives with an empty message; event 1
                // with an empty message changes nothing here.
                llScrollText.setVisibility(View.GONE);
            }
        }

        @Override
        public void receiverSubTitleList(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            EventBus.getDefault().post(new SubTitleEvent("subtitle_update", data));
        }

        // Device changes from the server itself (from_id "0") or with no sender are ignored;
        // others toggle the sender's tile between share zoom and normal through doShareScreen.
        @Override
        public void receiverDevicesSync(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            String camName = data.getString("cam_name");
            String fromId = object.getString("from_id");
            if (!TextUtils.isEmpty(fromId) && !fromId.equals("0")) {
                if (rtcLayoutManager != null) {
                    doShareScreen(camName, fromId);
                }
            }
        }

        @Override
        public void receiverTickUser(JSONObject object) {
            closeReconnect(getString(R.string.move_meeting_hint));
        }

        // Replaces the waiting list; the red dot and "have_waiting_user" event follow only a
        // non-empty list, and an empty reply leaves the dot as it was.
        @Override
        public void receiverWaitingMember(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            JSONArray membersList = data.getJSONArray("members");
            List<OnlineUserInfo> tmpList = JSON.parseArray(membersList.toJSONString(), OnlineUserInfo.class);
            RoomUserInfo.getInstance().onWaitingList.clear();
            RoomUserInfo.getInstance().onWaitingList.addAll(tmpList);
            if (RoomUserInfo.getInstance().onWaitingList.size() > 0) {

                if (meetingFragment != null)
                    meetingFragment.visibleRedDot(View.VISIBLE);
                EventBus.getDefault().post(new MessageEvent("have_waiting_user"));
                meetingFragment.onLineListChanged();
            }
        }

        // Removes every waiting entry with the given fd; the red dot is cleared only when the list
        // ends up empty.
        @Override
        public void receiverWaitingMemberOffline(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            int fd = data.getIntValue("fd");
            Iterator<OnlineUserInfo> iterator = RoomUserInfo.getInstance().onWaitingList.iterator();
            //不能使用foreach，否则会有异常，但iterator.remove()是不会异常的
            while (iterator.hasNext()) {
                if (iterator.next().getFd() == fd) {
                    iterator.remove();
                }
            }
            if(meetingFragment!=null&&RoomUserInfo.getInstance().onWaitingList.size()==0){
                meetingFragment.visibleRedDot(View.GONE);
                EventBus.getDefault().post(new MessageEvent("have_waiting_user"));
            }
            meetingFragment.onLineListChanged();
        }

        // A member not yet in the waiting list is added with a toast, red dot and event; a
        // duplicate changes nothing.
        @Override
        public void waitingMember(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            OnlineUserInfo waitingUserInfo = JSON.parseObject(data.getJSONObject("member").toJSONString(), OnlineUserInfo.class);
            if (!RoomUserInfo.getInstance().onWaitingList.contains(waitingUserInfo)) {
                RoomUserInfo.getInstance().onWaitingList.add(waitingUserInfo);
                ToastUtils.showLong("有新成员等待入会");
                if (meetingFragment != null)
                    meetingFragment.visibleRedDot(View.VISIBLE);
                EventBus.getDefault().post(new MessageEvent("have_waiting_user"));
                meetingFragment.onLineListChanged();
            }
        }

        @Override
        public void pushRoomInfo(JSONObject object) {
            // The owner (admin) or a co-host, as for the other waiting-room checks.
            if (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) {
                JSONObject data = object.getJSONObject("data");
                JSONObject extendInfo = data.getJSONObject("extend_info_config");
                int isWaiting = extendInfo.getIntValue("is_waiting");
                RoomUserInfo.getInstance().setIs_waiting(isWaiting);
                EventBus.getDefault().post(new MessageEvent("hide_waiting_list"));
            }
        }

        // is_co_host 1 grants host rights; any other value, including a missing field (0), revokes
        // them.
        @Override
        public void pushCoHost(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            int isCoHost = data.getIntValue("is_co_host");
            if (isCoHost == 1) {
                RoomUserInfo.getInstance().setHost(true);
                ToastUtils.showLong("您已经成为了主持人");
            } else {
                RoomUserInfo.getInstance().setHost(false);
                ToastUtils.showLong("您的主持人权限已被撤销");
            }

        }

        // fd 0 stops this device's recognition dialog first; the user id is then marked as the
        // recogniser regardless, and recognition starts here when that id is this user.
        @Override
        public void pushSubtitleUser(JSONObject object) {
            JSONObject data = object.getJSONObject("data");
            int asrUserId = data.getIntValue("asr_user_id");
            int fd = data.getIntValue("fd");
            if(fd==0) {
                long ret = NativeNui.GetInstance().stopDialog();
                Log.i("BaseMeetingActivity", "cancel dialog " + ret + " end");
            }
            RoomUserInfo.getInstance().setAudioDiscernStatus(""+asrUserId,true);
            if(("" + asrUserId).equals(MeetingHelper.getUserId())) {

                if (RoomUserInfo.getInstance().getAsr() == null)
                    asrTokenPresenter.asrToken(roomId);
                else   startDialog();
            }
        }
        @Override
        public void receiveInviteMicMembers(JSONObject object) {

        }

        @Override
        public void receiveInviteMicOrCancel(JSONObject object) {

        }

        @Override
        public void receiveGrabMicMembers(JSONObject object) {

        }

        @Override
        public void receiveGrabMicOrGrabMicCancel(JSONObject object) {

        }

        @Override
        public void receiveHoldMicMembers(JSONObject object) {

        }

        @Override
        public void receiveHoldMicRecovery(JSONObject object) {

        }

        @Override
        public void receiveHoldMicOrHoldMicCancel(JSONObject object) {

        }

        @Override
        public void sendBye(JSONObject object) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(MeetingActivity.this);
            // The empty negative text leaves only the confirm button, whose label the countdown
            // below rewrites.
            MaterialDialog byeDialog = builder.title(getResources().getString(R.string.warm_prompt)).content("主播结束会议，请确认退出！").
                    positiveText(getResources().getString(R.string.confirm)).negativeText("").onPositive(
                    (dialog, which) -> {

                        dialog.dismiss();

                        onCloseLive();

                    }
            ).show();
            byeDialog.setCanceledOnTouchOutside(false);
            // After 3 s the meeting closes, unless the user confirmed or the screen closed first.
            // Each tick shows the seconds left on the same dialog's button.
            timer = new CountDownTimer(3 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Seconds are truncated, so a tick at 2999 ms shows 2 and one at 1500 ms shows
                    // 1.
                    byeDialog.setActionButton(DialogAction.POSITIVE, getResources().getString(R.string.confirm) + millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    timer.cancel();
                    // Confirming already called onCloseLive, which finishes the screen; this check
                    // keeps the timer from closing a second time.
                    if (!isFinishing() && !isDestroyed()) {
                        onCloseLive();
                    }
                }
            };
            timer.start();
        }
    };

    /**
     * Main-thread handler shared by the member polling loop, the delayed tile build, NUI dialog
     * start and stop, and the background picker; onCloseLive clears it.
     */
    Handler handlerWx = new Handler();
    /**
     * Polls the watch list and both member counts, then reschedules itself 15 s later; the join
     * handler starts it.
     */
    Runnable runnableChatWx = new Runnable() {
        @Override
        public void run() {
            socketSendAction.watchList();
            socketSendAction.pullMemberCount("audience");
            socketSendAction.pullMemberCount("num");
            handlerWx.postDelayed(this, 15000);

        }
    };

    /**
     * History arrives reversed and is placed before messages already held, live messages are
     * appended, and this same list object is handed to the fragment on every change.
     */
    private ArrayList<ChatMessage> mTopicsMessages = new ArrayList<>();
    /**
     * Main-thread handler for the delayed live-status update and the screen-share restart;
     * onCloseLive does not clear it.
     */
    private Handler handler = new Handler();

    /**
     * A tap on the main video area toggles the overlay UI, as a tap on the barrage view does.
     */
    private RtcLayoutManager.ALIRootVIewListener aliRootVIewListener = new RtcLayoutManager.ALIRootVIewListener() {
        @Override
        public void onMainVideoLayoutClick() {
            hideShowFragment();
        }
    };

    /**
     * Preferences are read before the fragment is built so it starts with the right device flags,
     * and the online list is cleared before joining so the first join reply is treated as first;
     * meetingFragment is assigned later here and the join handler uses it without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏顯示内容， 導致狀態欄會遮盖內容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lays content out under the status bar while keeping it visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        setContentView(R.layout.activity_meeting);
        SoftHideKeyBoardUtil.hideBottomUIMenu(this);
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);

        // The status bar height is looked up only to log it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = getResources().getDimensionPixelSize(resourceId);
        Log.i("statusBarHeight", "statusBarHeight:" + height);

        getInitVideoConfingData();

        // Must happen before initDataAndJoinSocket so the empty-list check in receiveJoinRoom sees
        // a fresh join.
        RoomUserInfo.getInstance().onLineUserList.clear();
        initDataAndJoinSocket();
        RoomUserInfo.getInstance().setScreenShare(false);
        RoomUserInfo.getInstance().setInRoom(false);

        rtcLayoutManager.setListener(aliRootVIewListener);

        addUIFragment();
        loadPptData();
        RoomUserInfo.getInstance().setSpeaker(false);
        RoomUserInfo.getInstance().setPptMode(false);
        RoomUserInfo.getInstance().setFrontCamera(true);
        // The static waiting-room flag mirrors the room's is_waiting value: 0 off, anything else
        // on.
        if(RoomUserInfo.getInstance().getIs_waiting()==0)
        {
            LiveSetBottomDialog.isOpenWaitingRoom=false;
        }else {
            LiveSetBottomDialog.isOpenWaitingRoom=true;
        }
        meetingFragment.setMeetingData(roomId, title, start_at, end_at, password);

        //barrageView setup
        barrageView.prepare();
        barrageView.setOnDanMuParentViewTouchCallBackListener(new OnDanMuParentViewTouchCallBackListener() {
            @Override
            public void callBack() {
                hideShowFragment();
            }

            @Override
            public void hideControlPanel() {

            }

            @Override
            public void release() {

            }
        });
        // Clears the saved virtual-background choice, so startLocalPreview begins without
        // segmentation until a picture is picked.
        VBConfRecord.saveUserSelectVbImage(MeetingActivity.this, null);
    }

    //分割人像初始化
    private void loadHumanView() {
        // Card clicks, removals and completion then come back to this activity's onItemClick,
        // onRemove and onSetComplete.
        mVBPicturePickView.setItemClickListener(this);
    }

    /**
     * Created straight from the factory, so each human() call gets a fresh view model rather than
     * one held by the activity.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(VBViewModel.class);
    }

    /**
     * Every card list the view model publishes is pushed into the picker; loadCardItems triggers
     * the first one, including user-added pictures.
     */
    private void initViewModelObserver() {
        mViewModel.getBaseCardItemLiveData().observe(this, itemList -> {
            mVBPicturePickView.setVBLists(itemList);
        });

        // 加载用户自定义的卡片
        mViewModel.loadCardItems(this);
    }

    /**
     * Opens the background picker and moves local video from SDK camera capture to custom capture
     * through the segmentation pipeline; the steps run in order: stop SDK preview, enable custom
     * capture, rebuild the segment view, analyzer and lens engine, then start it.
     */
    @Override
    public void human() {
        super.human();
        hideShowFragment();
        handlerWx.post(() -> {
            mVBPicturePickView = new VBPicturePickView(MeetingActivity.this, rtcLayoutManager);
            mVBPicturePickView.show();
            mVBPicturePickView.isShow = true;
            GraphicOverlay previewGraphic = mVBPicturePickView.getPreviewGraphic();
            if (rtcLayoutManager != null) {
                rtcLayoutManager.setPreviewGraphic(previewGraphic);
                rtcLayoutManager.setmPreview(mVBPicturePickView.getmPreview());
                mTRTCCloud.stopLocalPreview();
                mTRTCCloud.enableCustomVideoCapture(true);
                rtcLayoutManager.removeSegmentView();
                rtcLayoutManager.createSegmentAnalyzer();
                rtcLayoutManager.createLensEngine();
                rtcLayoutManager.startLensEngine();

                if (rtcLayoutManager.isHasSegmentVideo()) {
                    previewGraphic.setVisibility(View.VISIBLE);
                } else {
                    previewGraphic.setVisibility(View.GONE);
                }
            }
            // Set up after the picker exists, because the observer writes card lists into it.
            initViewModel();
            loadHumanView();
            initViewModelObserver();
        });
    }

    @Override
    public void onItemClick(BaseVBItem item) {
        // Every card choice first turns off changing the big video.
        rtcLayoutManager.setNeedChangeBigVideo(false);
        if (item.getType() == VBCardType.NONE) {
            rtcLayoutManager.setHasSegmentVideo(false);
            // With the picker open, segmentation is dropped by stopping the preview and hiding the
            // overlay; otherwise all tiles are rebuilt without it.
            if (mVBPicturePickView.isShow) {
                mTRTCCloud.stopLocalPreview();
                mVBPicturePickView.getPreviewGraphic().setVisibility(View.GONE);
            } else {
                rtcLayoutManager.reloadAllView();
                rtcLayoutManager.refreshLayoutMode();
            }
            mVBPicturePickView.updateSelectedBg(item.getBgImageName());
            VBConfRecord.saveUserSelectVbImage(MeetingActivity.this, null);
        } else if (item.getType() == VBCardType.INNER_PIC || item.getType() == VBCardType.USER_CUSTOM_PIC) {
            // User pictures are identified by file path, built-in ones by name.
            String imagePath = item.getType() == VBCardType.USER_CUSTOM_PIC ? item.getBgImagePath() : item.getBgImageName();
            if (!TextUtils.isEmpty(imagePath)) {
                // Only pictures with a file path get an EXIF rotation; built-in ones use 0.
                int roationOrientation = 0;
                if (!TextUtils.isEmpty(item.getBgImagePath())) {
                    roationOrientation = PictureUtil.getOrientationRotate(item.getBgImagePath());
                }
                // The saved choice is the path when one exists, else the built-in name, and the
                // bitmap is then loaded back from that saved value.
                VBConfRecord.saveUserSelectVbImage(MeetingActivity.this, TextUtils.isEmpty(item.getBgImagePath()) ? item.bgImageName : item.getBgImagePath());
                String nameString = VBConfRecord.getUserSelectVbImage(MeetingActivity.this);

                Bitmap rotateBitmap = BitmapUtils.rotateBitmap(VBConfRecord.getBitmapFromName(MeetingActivity.this, nameString), roationOrientation);

                rtcLayoutManager.setBackgroundSegmentation(rotateBitmap);

            }
            // Posted so the picker updates after the background is set; with the picker open the
            // custom capture pipeline restarts and the camera rotation is re-applied, otherwise
            // the tiles are rebuilt.
            handlerWx.post(() -> {
                GraphicOverlay previewGraphic = mVBPicturePickView.getPreviewGraphic();
                previewGraphic.setVisibility(View.VISIBLE);
                mVBPicturePickView.updateSelectedBg(item.getBgImageName());
                rtcLayoutManager.setHasSegmentVideo(true);
                if (mVBPicturePickView.isShow) {
                    mTRTCCloud.stopLocalPreview();
                    mTRTCCloud.enableCustomVideoCapture(true);
                    rtcLayoutManager.removeSegmentView();
                    rtcLayoutManager.createSegmentAnalyzer();
                    rtcLayoutManager.rotationCamera();
                } else {
                    rtcLayoutManager.reloadAllView();
                    rtcLayoutManager.refreshLayoutMode();
                }
            });

        } else if (item.getType() == VBCardType.ADD_MENU && !isMaxAddLimit()) {
            // At the limit of 12 custom cards a tap on the add card does nothing.
            openAlbumPicker();
        }
    }

    /**
     * Generic content picker for any image type; the result returns through onActivityResult with
     * PICK_PHOTO_REQUEST.
     */
    private void openAlbumPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_PHOTO_REQUEST);
    }

    @Override
    public void onRemove(int position, VBUserCustomCardModel item) {
        showCardRemovePrompt(position, item);
    }

    @Override
    public void onSetComplete() {
        mVBPicturePickView.cancel();
    }

    /**
     * On confirm the card leaves the picker first, the divider goes when no custom card is left,
     * and the file is then deleted off the main thread; cancel only closes the dialog.
     */
    private void showCardRemovePrompt(int position, final VBUserCustomCardModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.delete_file));

        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();
            Log.d("BaseMeetingActivity", " delete card path = " + item.bgImagePath);
            mVBPicturePickView.removeUserCard(position);
            if (mVBPicturePickView.getUserSelectCardCount() == 0) {
                mVBPicturePickView.removeDivide();
            }
            deleteUserCardPicture(item);
        });

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    void deleteUserCardPicture(final VBUserCustomCardModel card) {
        // Yields the delete result, or false when the card has no path or the file is missing; the
        // toast appears only for true.
        Single.fromCallable(() -> {
            if (!TextUtils.isEmpty(card.bgImagePath)) {
                File deleteFile = new File(card.bgImagePath);
                Log.i("BaseMeetingActivity", "delete BgImageName = " + card.bgImagePath + ", getAbsolutePath() = " + deleteFile.getAbsolutePath());
                if (deleteFile.exists()) {
                    return deleteFile.delete();
                }
            }
            return false;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteResult -> {
                    if (deleteResult) {
                        Toast.makeText(MeetingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Log.i("BaseMeetingActivity", "delete BgImageName e : " + throwable.toString());
                });
    }

    /**
     * For example 11 custom cards allow another add, 12 do not.
     */
    private boolean isMaxAddLimit() {
        return mVBPicturePickView.getUserSelectCardCount() >= 12;
    }

    /**
     * Rejects unsupported formats and undecodable files with a toast, and pictures over 4096 px on
     * either side silently; accepted pictures are copied into the virtual-background folder on an
     * io thread and then added as a card.
     */
    private void saveUserSelectPicture(String imagePath) {
        if (!PictureUtil.IsSupportImageFile(imagePath)) {
            Toast.makeText(MeetingActivity.this, "所选的图片格式不支持", Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) {
            Toast.makeText(MeetingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("BaseMeetingActivity", "set BgImageName w " + bmp.getWidth() + ", h = " + bmp.getHeight());
        // For example 4000 x 5000 is rejected because its height exceeds 4096, with no message.
        if (bmp.getWidth() > 4096 || bmp.getHeight() > 4096) {
            return;
        }

        int minSize = 480;

        if (bmp.getWidth() < minSize && bmp.getHeight() < minSize) {
        }

        Single.fromCallable(() -> {
            String extName = FileUtil.getFileExtension(imagePath);
            Log.i("BaseMeetingActivity", "set BgImageName extName = " + extName + ", imagePath = " + imagePath);
            String outputImagePath = PictureUtil.getVBImageSavePath(MeetingActivity.this) + PictureUtil.makePicFileName(extName);
            Log.d("BaseMeetingActivity", "set BgImageName savePath = " + outputImagePath);
            if (FileUtil.copyFile(new File(imagePath), new File(outputImagePath))) {
                return outputImagePath;
            }
            // An empty string signals a failed copy, so the subscriber adds no card.
            return "";
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(savePath -> {
                    if (!TextUtils.isEmpty(savePath)) {
                        BaseVBItem cardItem = mViewModel.createUserCardItem(savePath);
                        // A divider card goes in before the first custom card only.
                        if (mVBPicturePickView.getUserSelectCardCount() == 0) {
                            mVBPicturePickView.addUserCard(mViewModel.createDivideLineCardItem(), false);
                        }
                        mVBPicturePickView.addUserCard(cardItem);
                    }
                }, throwable -> {
                    Log.e("BaseMeetingActivity", "add BgImageName e : " + throwable.toString());
                });
    }
    @Override
    public void initDataAndJoinSocket() {
        sign = getIntent().getStringExtra("sign");
        appId = getIntent().getIntExtra("appId", 0);
        trtcRoomId = getIntent().getIntExtra("id", 0);
        rtcPrivateKey = getIntent().getStringExtra("rtcPrivateKey");
        start_at = getIntent().getStringExtra("start_at");
        end_at = getIntent().getStringExtra("end_at");
        password = getIntent().getStringExtra("password");
        roomId = getIntent().getStringExtra("room_id");
        title = getIntent().getStringExtra("title");
        // Without the permission flag the socket is never opened, so the room is never joined.
        if (isHavePermission)
            loadSocketAndCallBack();
    }

    private void getInitVideoConfingData() {
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
        // Defaults: mic on, camera off, speaker on, beauty on, and 0 for resolution, bitrate and
        // uasid.
        isOpenMic = (boolean) sharePreferenceUtils.get("is_open_mic", true);
        isOpenCamera = (boolean) sharePreferenceUtils.get("is_open_camera", false);
        isOpenSpeaker = (boolean) sharePreferenceUtils.get("is_open_speaker", true);
        videoResolution = (int) sharePreferenceUtils.get("video_resolution", 0);
        videoBitrate = (int) sharePreferenceUtils.get("video_bitrate", 0);
        isOpenBeauty= (boolean) sharePreferenceUtils.get("is_open_beauty", true);
        selfUasid = "" + (int) sharePreferenceUtils.get("uasid", 0);
        nickname = (String) sharePreferenceUtils.get("nickname", "");
        loginType=  (String) sharePreferenceUtils.get("login_type", "talkmed");
        Log.i("mytest", selfUasid + "isOpenMic:" + isOpenMic + "isOpenCamera:" + isOpenCamera+ "isOpenSpeaker:" + isOpenSpeaker+ "videoResolution:" + videoResolution+ "videoBitrate:" + videoBitrate+ "isOpenBeauty:" + isOpenBeauty);
        // Turning beauty off zeroes all three levels, so enterRoom's setBeautyStyle applies zero
        // levels.
        if(!isOpenBeauty) {
            mWhiteningLevel=0;
            mRuddinessLevel=0;
            mBeautyLevel=0;
        }
        //覆盖默认配置
        int isOpenCam=RoomUserInfo.getInstance().getIs_open_cam();
        int isOpenMic=RoomUserInfo.getInstance().getIs_open_mic();
        // Room settings override preferences: 1 forces off, 2 forces on, any other value keeps the
        // preference; for example camera on in preferences with is_open_cam 1 ends up off.
        if(isOpenCam==1)
        {
            isOpenCamera=false;
        }else if(isOpenCam==2)
        {
            isOpenCamera=true;
        }
        if(isOpenMic==1)
        {
            // Qualified because the local isOpenMic int hides the field.
            MeetingActivity.this.isOpenMic=false;
        }else if(isOpenMic==2)
        {
            MeetingActivity.this.isOpenMic=true;
        }
    }

    private void addUIFragment() {
        meetingFragment = new MeetingFragment();
        meetingFragment.meetingActivity = this;
        meetingFragment.title = title;
        meetingFragment.meetId = roomId;
        meetingFragment.isOpenCamera = isOpenCamera;
        meetingFragment.isOpenSpeaker = isOpenSpeaker;
        // isMute receives the mic-open flag, as it does again in receiveJoinRoom.
        meetingFragment.isMute = isOpenMic;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added on top of the root layout, over the video tiles.
        transaction.add(R.id.root, meetingFragment);
        transaction.commit();

    }


    private void loadPptData() {
        // The long screen side goes to mScreenWidth and the short side to screenHeight in either
        // orientation.
        mScreenWidth = DensityUtil.getRealHeightInPx(MeetingActivity.this);
        int screenHeight= getWindowManager().getDefaultDisplay().getWidth();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mScreenWidth=DensityUtil.getRealWidthInPx(MeetingActivity.this);
            screenHeight= getWindowManager().getDefaultDisplay().getHeight();
        }
        // The video column fits five 16:9 tiles in the short side minus 60 px; for a 2400 x 1080
        // screen, (1080 - 60) / 5 = 204 px high and (int)(204 / 9 * 16) + 5 = 367 px wide.
        int mSingleVideoHeight = (screenHeight-60)/5;
        mSingleVideoWidth = (int)(mSingleVideoHeight/9f*16)+5;
        Log.i("mScreenWidth", "mScreenWidth:" + mScreenWidth+"mSingleVideoWidth:"+mSingleVideoWidth);

        // ppt文件列表
        GridLayoutManager manager = new GridLayoutManager(MeetingActivity.this, 3);
        // Three-column grid of page thumbnails; the page listener casts its manager to
        // LinearLayoutManager, which GridLayoutManager extends.
        pptRecyclerView.setLayoutManager(manager);
        PPTRecyclerviewAdapter pptRecyclerviewAdapter = new PPTRecyclerviewAdapter(MeetingActivity.this);
        pptRecyclerviewAdapter.setOnItemClickListener(new PPTRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {
                // A thumbnail tap only moves the pager; the page listener then updates the
                // selection.
                mFilesPager.setCurrentItem(position);
            }
            @Override
            public void onItemLongClick(View view, int position, int type) {

            }
        });
        pptRecyclerView.setAdapter(pptRecyclerviewAdapter);
        // fileInfo is shared by the thumbnail adapter and the pager adapter; later code changes it
        // in place and notifies the pager.
        pptRecyclerviewAdapter.setDatas(fileInfo);
        filesPagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), fileInfo);
        mFilesPager.setAdapter(filesPagerAdapter);
        mFilesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("BaseMeetingActivity", "mFilesPager onPageSelected" + position);
                // Pages are shown from 1, so position 0 of 5 files reads "(1/5)".
                tvPage.setText("(" + (position + 1) + "/" + fileInfo.size() + ")");
                ((LinearLayoutManager) pptRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);

                if (pptRecyclerviewAdapter != null && pptRecyclerviewAdapter.getItemCount() > 0) {
                    for (int i = 0; i < pptRecyclerviewAdapter.getItemCount(); i++) {
                        pptRecyclerviewAdapter.getItem(i).setSelected(false);
                    }
                    pptRecyclerviewAdapter.getItem(position).setSelected(true);
                    pptRecyclerviewAdapter.notifyDataSetChanged();
                }
                // Every page change re-sends the file list and current index to the fragment.
                update_ppt_file_info();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The close button and the slide icon swap the file list and the slide menu.
        closeFileBtn.setOnClickListener((v) -> {

            llFilesView.setVisibility(View.GONE);
            llPptMenu.setVisibility(View.VISIBLE);
        });
        iconPpt.setOnClickListener((v) -> {
            llFilesView.setVisibility(View.VISIBLE);
            llPptMenu.setVisibility(View.GONE);
        });

        closePpt.setOnClickListener((v) -> {
            closePPTLayoutModel();
        });

        // After 100 ms the first thumbnail, if any, is marked selected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (pptRecyclerviewAdapter.getItemCount() > 0) {
                    for (int i = 0; i < pptRecyclerviewAdapter.getItemCount(); i++) {
                        pptRecyclerviewAdapter.getItem(i).setSelected(false);
                    }
                    pptRecyclerviewAdapter.getItem(0).setSelected(true);
                    pptRecyclerviewAdapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    /**
     * 关闭PPT布局
     */
    @Override
    public void closePPTLayoutModel() {
        // Only the speaker, the owner or a co-host, with the socket in place, switches everyone
        // back to the normal layout; for others the call does nothing.
        if (socketSendAction != null && (RoomUserInfo.getInstance().getisSpeaker() || RoomUserInfo.getInstance().getisAdmin()||RoomUserInfo.getInstance().isHost())) {
            socketSendAction.pushLayoutSync("normal");
            RoomUserInfo.getInstance().setSpeaker(false);
            rtcLayoutManager.istop=false;
            llPptMenu.setVisibility(View.GONE);
        }
    }

    private void setMicCameraStatus() {

        for (int j = 0; j < RoomUserInfo.getInstance().onLineUserList.size(); j++) {
            // Sets both flags from this user's own entry: empty cam or mic name means off; without
            // an entry the flags keep their values.
            if (("" + RoomUserInfo.getInstance().onLineUserList.get(j).getUasid()).equals(selfUasid)) {
                if (TextUtils.isEmpty(RoomUserInfo.getInstance().onLineUserList.get(j).getCam_name())) {
                    isOpenCamera = false;
                } else {
                    isOpenCamera = true;
                }
                if (TextUtils.isEmpty(RoomUserInfo.getInstance().onLineUserList.get(j).getMic_name())) {
                    isOpenMic = false;
                } else {
                    isOpenMic = true;
                }
            }
        }

    }

    private void doShareScreen(String camName, String uasid) {
        // Needs the user's tile; without one nothing changes.
        View localView = rtcLayoutManager.getViewByUserId(uasid);
        if (localView == null) {
            return;
        }
        if (("share_screen").equals(camName)) {
            // A share zooms the tile into the big view only when the big view is hidden; an end of
            // share zooms back only when it is showing.
            if(rtcLayoutManager.getFl_big_video().getVisibility()==View.GONE) {
                rtcLayoutManager.scrollShareScreenPage();
                rtcLayoutManager.forceZoom(localView);
            }
            OnlineUserInfo onlineUserInfo = findUserInfoByIdentifier(uasid);
            if (onlineUserInfo != null) {
                onlineUserInfo.setIs_sharing(true);
            }
            RoomUserInfo.getInstance().setScreenShare(true);
        } else {
            if(rtcLayoutManager.getFl_big_video().getVisibility()==View.VISIBLE){
                rtcLayoutManager.forceZoom(localView);
            }
            // Called for its side effect of clearing is_sharing on the members it visits.
            findUserInfoByIdentifier(uasid);
            RoomUserInfo.getInstance().setScreenShare(false);
        }
    }

    private void loadSocketAndCallBack() {
        // Order: loading dialog, websocket start, sender, then a parser bound to the callback;
        // WebSocketData calls socketReceiverCallBack without a null check, so it must be set
        // before data arrives.
        mloading = dialogUtil.createLoadingDialog(this, "正在加入房间");
        mloading.show();
        initWebSocket();
        socketSendAction = new SocketSendAction();
        SocketReceiveAction socketReceiveAction = new SocketReceiveAction(this);
        socketReceiveAction.setSocketReceiveActionCallBack(socketReceiveActionCallBack);
        setSocketReceiverCallBack(socketReceiveAction);

    }

    public void setSocketReceiverCallBack(SocketReceiverCallBack callBack) {
        this.socketReceiverCallBack = callBack;
    }

    @Override
    public void WebSocketData(String data) {
        super.WebSocketData(data);
        // The base class handles the raw text first, then the parser dispatches it to
        // socketReceiveActionCallBack.
        socketReceiverCallBack.socketWebsocketData(data);
    }


    private void initHistoryMessage(JSONObject object) {
        JSONObject data = object.getJSONObject("data");
        if (data != null) {

            // An absent array or data block leaves chat untouched.
            JSONArray jsonArray = data.getJSONArray("chat_message_list");

            //最新的消息插入到列表头部
            if (jsonArray != null) {
                ArrayList<ChatMessage> tmpList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {

                    JSONObject jsonMessage = JSON.parseObject(jsonArray.getString(i));
                    JSONObject msgData = jsonMessage.getJSONObject("chat_message");
                    if (msgData != null) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setNickname(msgData.getString("nickname"));
                        chatMessage.setMessage(msgData.getString("message"));
                        chatMessage.setUas_id("" + jsonMessage.getIntValue("uas_id"));
                        chatMessage.setScore_id("" + jsonMessage.getIntValue("score_id"));
                        // Each item is put at the head, so [A, B, C] from the server becomes [C,
                        // B, A]; items without a chat_message block are skipped, and missing ids
                        // become "0".
                        tmpList.add(0, chatMessage);
                    }
                }
                // The reversed batch goes before messages already held.
                mTopicsMessages.addAll(0, tmpList);
                if (meetingFragment != null) {
                    meetingFragment.notifyChatMessageChanged(mTopicsMessages, false);
                }
            }
        }
    }

    private void updateMessageText(JSONObject object) {
        JSONObject data = object.getJSONObject("data");
        if (data != null) {
            JSONObject jsonMessage = data.getJSONObject("chat_message");
            // The message sits in a chat_message block nested inside another.
            JSONObject msgData = jsonMessage.getJSONObject("chat_message");
            if (msgData != null) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setNickname(msgData.getString("nickname"));
                chatMessage.setUas_id("" + jsonMessage.getIntValue("uas_id"));
                chatMessage.setMessage(msgData.getString("message"));
                chatMessage.setScore_id("" + jsonMessage.getIntValue("score_id"));
                mTopicsMessages.add(chatMessage);
                // Also shown as a barrage line: nickname, a full-width colon, then the text.
                addDanMu(chatMessage.getNickname() + "：" + chatMessage.getMessage());
                if (meetingFragment != null) {
                    // Live messages notify with true; history and revoke pass false.
                    meetingFragment.notifyChatMessageChanged(mTopicsMessages, true);
                }
            }
        }

    }

    public void addDanMu(String danmukuWord) {
        // The static barrage switch, reset to on by onCloseLive, decides whether anything is
        // shown.
        if (!LiveSetBottomDialog.isOpenBarrage) {
            return;
        }

        DanMuModel danMuModel = new DanMuModel();
        //添加类型
        danMuModel.setDisplayType(1);
        //设置优先级
        danMuModel.setPriority(100);
        //设置是否可以点击
        danMuModel.enableTouch();

        //设置弹幕内容边距
        danMuModel.marginLeft = DimensionUtil.dpToPx(this, 50);

        //设置弹幕字体大小
        danMuModel.textSize = DimensionUtil.spToPx(this, 14);

        //设置弹幕字体颜色
        danMuModel.textColor = ContextCompat.getColor(this, R.color.white);

        //设置弹幕文字距离头像等布局的左边距
        danMuModel.textMarginLeft = DimensionUtil.dpToPx(this, 5);

        //设置弹幕内容
        danMuModel.text = danmukuWord;

        //添加一条弹幕
        barrageView.add(danMuModel);
        barrageView.hideAllDanMuView(false);
    }

    public void enterRoom(int sdkAppId, String userId, String userSig, String roomKey) {
        // Uses the shared SDK instance; onCloseLive destroys it, so a later join gets a new one.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudListener());
        final TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();

        Log.i("rtc_debug", "roomId" + roomId + "usaid:" + userId + "appId:" + sdkAppId + "___id:" + trtcRoomId);
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        // The RTC room is the integer id from the Intent, not the string room id used on the
        // socket.
        trtcParams.roomId = trtcRoomId;
        trtcParams.privateMapKey = roomKey;
        trtcParams.userSig = userSig;

        // Encoder and beauty settings below are applied after the enter request is sent.
        mTRTCCloud.enterRoom(trtcParams, 0);

        encParam = new TRTCCloudDef.TRTCVideoEncParam();
        if(videoResolution==0)
        {
            // A preference of 0 means no choice, so 108 is used; any other value is passed as is.
            encParam.videoResolution = 108;
        }else {
            encParam.videoResolution = videoResolution;
        }
        if(videoBitrate==0)
        {
            // Likewise a stored bitrate of 0 falls back to 600.
            encParam.videoBitrate = 600;
        }else {
            encParam.videoBitrate = videoBitrate; //这里判断传参
        }

        encParam.videoFps = 15;
        // The encoder starts in portrait mode, and onConfigurationChanged switches it.
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // Volume reports every 300 ms drive onUserVoiceVolume.
        mTRTCCloud.enableAudioVolumeEvaluation(300);
        mTRTCCloud.setVideoEncoderParam(encParam);

        mTRTCCloud.setBeautyStyle(1,mBeautyLevel,mWhiteningLevel,mRuddinessLevel);

        // One render-params object is reused for every remote user's fill mode.
        trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
    }

    @Override
    public void startLocalPreview(boolean isFrontCamera) {

        if (mTRTCCloud != null) {
            String nameString = VBConfRecord.getUserSelectVbImage(MeetingActivity.this);
            // A saved background name other than empty or "none" turns segmentation on for this
            // preview.
            if (!TextUtils.isEmpty(nameString) && !nameString.equals("none")) {
                rtcLayoutManager.setHasSegmentVideo(true);
            } else {
                rtcLayoutManager.setHasSegmentVideo(false);
            }

            // Own tile is added here, not in the join handler's tile build.
            localVideoView = rtcLayoutManager.addLocalVideoView(selfUasid, iv_video_bitmap);
            // The camera starts only when the argument is true; RoomUserInfo chooses the front or
            // back camera.
            if (isFrontCamera) {
                mTRTCCloud.startLocalPreview(RoomUserInfo.getInstance().isFrontCamera(), localVideoView);
            }

            rtcLayoutManager.showNoVideoLayout(selfUasid, false);
            mTRTCCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            // Rooms with is_asr 1 capture audio in speech quality, others in default quality.
            if (RoomUserInfo.getInstance().getIs_asr() == 1) {
                mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
            } else {
                mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
            }
        }

    }

    @Override
    public void stopLocalPreview() {
        // Stops the custom segmentation preview as well as the SDK preview, so both capture paths
        // end.
        if (rtcLayoutManager.getmPreview()!=null){
            rtcLayoutManager.getmPreview().release();
        }

        if (mTRTCCloud != null) {
            mTRTCCloud.enableCustomVideoCapture(false);
            mTRTCCloud.stopLocalPreview();
        }
        // The placeholder is shown even without an RTC instance.
        rtcLayoutManager.showNoVideoLayout(selfUasid, true);
    }

    @Override
    public void moveNoVideoToLastPage() {
        super.moveNoVideoToLastPage();
        rtcLayoutManager.moveNoVideoByUserId();
    }

    @Override
    public void muteLocalAudio(boolean flag) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteLocalAudio(flag);
        }
        // The mute state is recorded even when there is no RTC instance yet.
        RoomUserInfo.getInstance().setDisableMic(flag);
    }

    @Override
    public void onCloseLive() {
        // Runs first, while the socket can still send, so a presenter leaving returns everyone to
        // the normal layout.
        closePPTLayoutModel();
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
            mTRTCCloud.stopSpeedTest();
            mTRTCCloud = null;
            // onDestroy calls onCloseLive again after finish(); the null check keeps the exit and
            // destroy to one pass.
            TRTCCloud.destroySharedInstance();
        }

        // Clears polling, pending tile builds and dialog starts, then posts the final dialog stop
        // so it is the one runnable left.
        handlerWx.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        handlerWx.post(new Runnable() {
            @Override
            public void run() {

                long ret = NativeNui.GetInstance().stopDialog();
                Log.i("BaseMeetingActivity", "cancel dialog " + ret + " end");

                if (rtcLayoutManager != null) {
                    rtcLayoutManager.removeSegmentView();
                }
            }
        });
        // A guest login is removed and a logout event posted at close.
        if(loginType.equals("guest"))
        {
            LoginPreferenceUtils.removeLoginBean();
            EventBus.getDefault().post(new MessageEvent("msg_logout"));
        }
        if(AudioFrameReader.mediaPlayer!=null){
            AudioFrameReader.mediaPlayer.release();
            AudioFrameReader.mediaPlayer=null;
        }
        // Static dialog switches return to defaults and the recognition token is dropped, so the
        // next meeting starts fresh.
        LiveSetBottomDialog.isOpenBarrage=true;
        LiveSetBottomDialog.isOpenBeauty=true;
        LiveSetBottomDialog.isOpenWaitingRoom=false;
        RoomUserInfo.getInstance().setAsr(null);
        finish();
    }

    @Override
    public void switchCamera() {
        // With segmentation the lens engine owns the camera and a lens type of 1 is recorded as
        // front; otherwise the SDK device manager flips the camera.
        if (rtcLayoutManager.isHasSegmentVideo()) {
            rtcLayoutManager.switchCamera();
            boolean frontCamera = rtcLayoutManager.getLensType() == 1;
            RoomUserInfo.getInstance().setFrontCamera(frontCamera);

        } else {
            TXDeviceManager txDeviceManager = mTRTCCloud.getDeviceManager();
            txDeviceManager.switchCamera(!txDeviceManager.isFrontCamera());
            RoomUserInfo.getInstance().setFrontCamera(txDeviceManager.isFrontCamera());
        }

        ToastUtils.showLong(getResources().getString(R.string.switch_success));

    }

    @Override
    public void hideShowFragment() {
        // Runs the toggle on the UI thread whatever thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimationUtil.hideShowFragment(meetingFragment, rtcLayoutManager, llScrollText);
            }
        });
    }

    @Override
    public void hideFloatingSubtitle(boolean isHide) {
        super.hideFloatingSubtitle(isHide);
        if (isHide) {
            llScrollText.setVisibility(View.GONE);
        } else {
            llScrollText.setVisibility(View.VISIBLE);
        }
        // Stored so later subtitle messages and recognition events keep the bar hidden.
        RoomUserInfo.getInstance().setHideSubitle(isHide);
    }

    @Override
    public void floatingSubtitleSize(int value) {
        super.floatingSubtitleSize(value);
        // Applied in sp and stored in RoomUserInfo.
        scrollText.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        RoomUserInfo.getInstance().setSubtitleFontSize(value);
    }


    @Override
    public void startScreenShare() {
        super.startScreenShare();
        // 检查是否具备悬浮窗权限
        if (!Settings.canDrawOverlays(this)) {
            // Without the overlay permission the settings page opens and sharing does not start;
            // the user has to start it again afterwards.
            ToastUtils.showShort("当前无权限，请授权");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 0);
        } else {
            isSelfScreenShare = true;

            // Remembers the camera state, then turns the camera off through the fragment and
            // leaves custom capture before capturing the screen.
            beforeScreenShareCamera = RoomUserInfo.getInstance().isDisablCamera();
            meetingFragment.isOpenCamera = false;
            meetingFragment.doCamera();
            mTRTCCloud.enableCustomVideoCapture(false);
            TRTCCloudDef.TRTCScreenShareParams screenShareParams = new TRTCCloudDef.TRTCScreenShareParams();
            // 设置悬浮窗的view
            screenShareParams.floatingView = LayoutInflater.from(this).inflate(R.layout.trtc_screen_capture_floating_window, null, false);
            // The floating view stays hidden until onScreenCaptureStarted shows it.
            this.baseFloatingView = screenShareParams.floatingView.findViewById(R.id.floating);

            // 设置分享的编码参数
            TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            } else {
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            }

            param.videoFps = 15;
            // 1280x720 at 15 fps and 1200 kbps, with automatic resolution change off; only the
            // mode follows the orientation.
            param.enableAdjustRes = false;
            param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
            param.videoBitrate = 1200;
            //开始屏幕分享
            if (mTRTCCloud != null) {
                mTRTCCloud.startScreenCapture(param, screenShareParams);
            }

        }
    }

    @Override
    public void stopScreenShare() {
        super.stopScreenShare();

        // Also runs when an RTC error or a host command ends the share.
        mTRTCCloud.stopScreenCapture();
        isSelfScreenShare = false;
        if (baseFloatingView != null) {
            baseFloatingView.setVisibility(View.GONE);
        }
        meetingFragment.disableScreenShare();
        // The camera goes back on only when it was on before sharing, and doCamera below applies
        // that.
        if (!beforeScreenShareCamera) {
            meetingFragment.isOpenCamera = true;
        } else {
            meetingFragment.isOpenCamera = false;
        }
        // Re-applies the stored encoder params in the current orientation's mode.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            mTRTCCloud.setVideoEncoderParam(encParam);
        } else {
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            mTRTCCloud.setVideoEncoderParam(encParam);
        }
        meetingFragment.doCamera();

        rtcLayoutManager.refreshLayoutMode();

    }

    private void startPlay(JSONObject object) {
        try {
            JSONObject data = object.getJSONObject("data");
            JSONObject share_sync_data = data.getJSONObject("share_sync_data");
            // A missing share_sync_data block changes nothing.
            if (share_sync_data != null) {
                String userId = share_sync_data.getString("uasid");
                int shareType = share_sync_data.getIntValue("share_type");
                JSONObject playUrls = share_sync_data.getJSONObject("play_urls");
                OnlineUserInfo onlineUserInfo = findUserInfoByIdentifier(userId);
                if (onlineUserInfo != null) {
                    onlineUserInfo.setIs_sharing(true);
                }
                // Type 11 adds a "<uid>_screen" tile, type 10 a stream tile playing the flv URL,
                // and other types only set is_sharing; for example uid 123 gets the tile
                // "123_screen".
                if (shareType == 11) { //屏幕共享 更改ui 设置为文件流
                    String screenShareUid=userId + "_screen";
                    rtcLayoutManager.addVideoView(screenShareUid);
                } else if(shareType==10) {
                    // Type 10 without play URLs returns before the screen-share flag is set.
                    if (playUrls == null) return;
                    String flv = playUrls.getString("flv");
                    rtcLayoutManager.addScreenShareView(userId, flv);
                }
                // Only a share by someone else sets the screen-share flag.
                if (!userId.equals(selfUasid)) {
                    RoomUserInfo.getInstance().setScreenShare(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void stopPlay(JSONObject wsData) {
        JSONObject data = wsData.getJSONObject("data");
        String fromId = wsData.getString("from_id");
        OnlineUserInfo onlineUserInfo = findUserInfoByIdentifier(fromId);
        // push_share_cancel_data holds the share type: 10 and 11 remove their tiles, and the flag
        // is cleared for any type.
        int pushCancelType = data.getIntValue("push_share_cancel_data");
        if (pushCancelType == 10) {
            rtcLayoutManager.removeVideoView("9999");//此处9999应该传入player 方便销毁
        } else if (pushCancelType == 11) {
            rtcLayoutManager.removeVideoView(fromId + "_screen");
        }
        RoomUserInfo.getInstance().setScreenShare(false);
    }

    @Override
    public void sendPushLiveStatus(String camName, String micName) {
        //cam_name: '' 或者摄像头唯一id；來源信息接口mediainfo
        //mic_name: '' 或者麦克风唯一id；来源信息接口mediainfo
        if (rtcLayoutManager != null) {
            //自己
            if (TextUtils.isEmpty(micName)) {
                // Own placeholders follow the names being pushed: an empty mic name shows no-audio
                // and sets the mic disabled, an empty cam name likewise for video.
                rtcLayoutManager.showNoAudioLayout(MeetingHelper.getUserId(), false);
                RoomUserInfo.getInstance().setDisableMic(true);
            } else {
                rtcLayoutManager.showNoAudioLayout(MeetingHelper.getUserId(), true);
                RoomUserInfo.getInstance().setDisableMic(false);
            }
            if (TextUtils.isEmpty(camName)) {
                rtcLayoutManager.showNoVideoLayout(MeetingHelper.getUserId(), true);
                RoomUserInfo.getInstance().setDisablCamera(true);
            } else {
                rtcLayoutManager.showNoVideoLayout(MeetingHelper.getUserId(), false);
                RoomUserInfo.getInstance().setDisablCamera(false);
            }

            // Own entry gets placeholder names "mic" and "front", or empty strings, so the member
            // list matches.
            List<OnlineUserInfo> onLineUserList = RoomUserInfo.getInstance().onLineUserList;
            for (int i = 0; i < onLineUserList.size();  i++)
            {
                if (selfUasid.equals("" + onLineUserList.get(i).getUasid())) {
                    if (RoomUserInfo.getInstance().getDisableMic()) {
                        onLineUserList.get(i).setMic_name("");
                    } else {
                        onLineUserList.get(i).setMic_name("mic");
                    }
                    if (RoomUserInfo.getInstance().isDisablCamera()) {
                        onLineUserList.get(i).setCam_name("");
                    } else {
                        onLineUserList.get(i).setCam_name("front");
                    }
                }
            }
            if (meetingFragment != null) {
                meetingFragment.onLineListChanged();
            }


        }
        // During this user's screen share the pushed cam name becomes "share_screen", after the
        // local UI was updated from the real name.
        if (isSelfScreenShare) {
            camName = "share_screen";
        }
        socketSendAction.pushLiveStatus(camName, micName);
    }

    @Override
    public HeartLayout getHeartLayout() {
        return heartLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs here as well as on explicit close.
        onCloseLive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(rtcLayoutManager!=null){
            // Re-applies camera rotation for the custom preview when the screen returns.
            rtcLayoutManager.rotationCamera();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(rtcLayoutManager!=null&&rtcLayoutManager.getmPreview()!=null){
            // Stops only the custom segmentation preview; SDK capture is not touched.
            rtcLayoutManager.getmPreview().stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        rtcLayoutManager.refreshLayoutMode();
        // Open bottom sheets are dismissed because the layout changes.
        BottomDialogConfig.DismissSheetDialog(true);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, the encoder mode is left unchanged while segmentation runs; portrait
            // always sets the portrait mode.
            if (encParam != null && mTRTCCloud != null&&!rtcLayoutManager.isHasSegmentVideo()) {
                encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
                mTRTCCloud.setVideoEncoderParam(encParam);
            }
        } else {
            if (encParam != null && mTRTCCloud != null) {
                encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
                mTRTCCloud.setVideoEncoderParam(encParam);
            }
        }
        // The navigation popup is repositioned against the root for the new size.
        if (zoomNavigationPopwindow != null) {
            zoomNavigationPopwindow.update(root);
        }
        rtcLayoutManager.rotationCamera();
    }

    class TRTCCloudListener extends com.tencent.trtc.TRTCCloudListener {
        /**
         * Rebuilt on every quality report: local quality first, then remote ones.
         */
        private List<TRTCCloudDef.TRTCQuality> qualityList = new ArrayList<>();

        /**
         * Counts quality reports so only every second one is pushed to the socket.
         */
        private long netTestNum = 0;

        @Override
        public void onEnterRoom(long elapsed) {
            super.onEnterRoom(elapsed);
            // A positive elapsed time means the room was entered and mic and camera are then
            // applied; zero or less is an error code, shown in a toast.
            if (elapsed > 0) {
                meetingFragment.doMuteAndCamera();
            } else {
                ToastUtils.showShort("进房失败，错误码" + elapsed + "ms");
            }

        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            super.onError(errCode, errMsg, extraInfo);
            Log.i("TRTCCloudListener", "onError errCode:" + errCode + "___" + errMsg);
            // These two codes end the screen share; any other error is only shown.
            if (errCode == -7001 || errCode == -1308) {
                stopScreenShare();
            } else {
                ToastUtils.showShort("onError: " + errMsg + "[" + errCode + "]");
            }
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            if (isSelfScreenShare) {
                stopScreenShare();
                // An own screen share is stopped and restarted 1 s after the connection recovers.
                handler.postDelayed(() ->startScreenShare(),1000);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            Log.i("TRTCCloudListener", "onRemoteUserEnterRoom" + userId);
            rtcLayoutManager.addVideoView(userId);
            // The popup is created at the second tile and kept afterwards.
            if (rtcLayoutManager.getVideoCount() >= 2 && zoomNavigationPopwindow == null) {
                zoomNavigationPopwindow = new ZoomNavigationPopwindow();
                zoomNavigationPopwindow.initView(MeetingActivity.this);
                zoomNavigationPopwindow.toggle(root);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            Log.i("TRTCCloudListener", "onRemoteUserLeaveRoom" + userId);
            // Removes the tile; the member list is left to the socket offline message.
            rtcLayoutManager.removeVideoView(userId);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            super.onUserVideoAvailable(userId, available);
            Log.i("TRTCCloudListener", "" + userId + "onUserVideoAvailable" + available);
            // Needs the user's tile; without one nothing is started or recorded.
            TXCloudVideoView videoView = rtcLayoutManager.getVideoByUserId(userId);
            if (videoView == null) return;
            if (available) {
                mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
                // Remote video is fitted, not filled, in its tile.
                trtcRenderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, trtcRenderParams);
            } else {
                videoView.clearLastFrame(true);
                mTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
            List<OnlineUserInfo> onLineUserList = RoomUserInfo.getInstance().onLineUserList;
            for (int i = 0; i < onLineUserList.size();  i++)
            {
                if (userId.equals("" + onLineUserList.get(i).getUasid())) {
                    if (available) {
                        // A share keeps its "share_screen" name; other available video is recorded
                        // as "front", unavailable as empty.
                        if(!"share_screen".equals(onLineUserList.get(i).getCam_name())) {
                            onLineUserList.get(i).setCam_name("front");
                        }
                    } else {
                        onLineUserList.get(i).setCam_name("");
                    }
                }
            }

            rtcLayoutManager.showNoVideoLayout(userId, !available);
            // Screen-share tiles ("_screen" ids) are regrouped; camera tiles move tiles without
            // video.
            if (userId.contains("_screen")) {
                rtcLayoutManager.doGroupByList();
            } else {
                rtcLayoutManager.moveNoVideoByUserId();
            }
            if (meetingFragment != null) {
                meetingFragment.onLineListChanged();
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);
            Log.i("TRTCCloudListener", "" + userId + "onUserAudioAvailable:" + available);
            List<OnlineUserInfo> onLineUserList = RoomUserInfo.getInstance().onLineUserList;
            for (int i = 0; i < onLineUserList.size(); i++) {
                if (userId.equals("" + onLineUserList.get(i).getUasid())) {
                    if (available) {
                        onLineUserList.get(i).setMic_name("mic");
                    } else {
                        onLineUserList.get(i).setMic_name("");
                    }
                }
            }
            // true here shows audio present, the same sense the join handler uses.
            rtcLayoutManager.showNoAudioLayout(userId, available);
            if (meetingFragment != null) {
                meetingFragment.onLineListChanged();
            }
        }

        @Override
        public void onScreenCaptureStarted() {
            super.onScreenCaptureStarted();
            Log.i("TRTCCloudListener", "onScreenCaptureStarted");
            // baseFloatingView is set in startScreenShare before capture starts.
            baseFloatingView.setVisibility(View.VISIBLE);
            meetingFragment.startScreenPush();
        }


        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            super.onUserSubStreamAvailable(userId, available);
            Log.i("removeAllVideoView", "" + userId + "onUserSubStreamAvailable" + available);

            // Sub-stream tiles use the user id plus "2#", so user 123 gets "1232#"; the
            // screen-share flag follows availability.
            if (available) {
                String uasid = userId + "2#";  //以2#标注辅流ID
                rtcLayoutManager.addVideoView(uasid);
                RoomUserInfo.getInstance().setScreenShare(true);
                trtcRenderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, trtcRenderParams);
            } else {
                String uasid = userId + "2#";
                rtcLayoutManager.removeVideoView(uasid);
                RoomUserInfo.getInstance().setScreenShare(false);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            super.onUserVoiceVolume(userVolumes, totalVolume);
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                Log.i("rtc_debug", "userid:" + info.userId + "____volume:" + info.volume + "__selfuserid:" + selfUasid);
                // Own volume matched case-insensitively also goes to the fragment; every entry
                // updates its tile.
                if (info.userId.equalsIgnoreCase(selfUasid)) {
                    meetingFragment.updateSelfVoiceVolume(info.volume);
                }

                rtcLayoutManager.updateUserVoiceVolume(info.userId, info.volume);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            qualityList.clear();
            qualityList.add(trtcQuality);
            qualityList.addAll(arrayList);
            rtcLayoutManager.updateNetQualityIcon(qualityList);

            netTestNum++;
            // Reports 1, 2, 3, 4 push on 2 and 4, with local quality only.
            if (netTestNum % 2 == 0) {
                socketSendAction.pushNetworkQuality("" + trtcQuality.quality, "0");
            }


        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("BaseMeetingActivity", "onProgressChanged:" + progress);
        if (mTRTCCloud != null) {
            // Each slider sets one level and re-applies all three; before the RTC instance exists
            // changes are ignored and not stored.
            if (seekBar.getId() == R.id.seekbar_beauty) {
                mBeautyLevel = progress;
                mTRTCCloud.setBeautyStyle(1, mBeautyLevel, mWhiteningLevel, mRuddinessLevel);
            } else if (seekBar.getId() == R.id.seekbar_whitening) {
                mWhiteningLevel = progress;
                mTRTCCloud.setBeautyStyle(1, mBeautyLevel, mWhiteningLevel, mRuddinessLevel);
            } else if (seekBar.getId() == R.id.seekbar_ruddy) {
                mRuddinessLevel = progress;
                mTRTCCloud.setBeautyStyle(1, mBeautyLevel, mWhiteningLevel, mRuddinessLevel);

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    //--------------ppt
    private void update_ppt_file_info() {
        // Nothing is sent while there are no files.
        if (fileInfo == null || fileInfo.size() < 1) {
            return;
        }
        meetingFragment.openFileModel(fileInfo, mFilesPager.getCurrentItem(), fileInfo.size(), fileId);
    }

    private void dealActionPushLayoutSyncOrPullLayoutSync(JSONObject wsData) {
        JSONObject data = wsData.getJSONObject("data");

        JSONObject layoutData = data.getJSONObject("layout_sync_data");
        if (layoutData == null) return;

        // Layout is "ppt" or anything else; user_id names the presenter.
        boolean isPPT = TextUtils.equals("ppt", layoutData.getString("layout"));
        int userId = layoutData.getIntValue("user_id");

        // Another user's slides replace the file list with one page from the given path, preloaded
        // into the disk cache; the presenter's own list is left alone.
        if (isPPT && !selfUasid.equals("" + userId)) {
            JSONObject fileData = layoutData.getJSONObject("file");
            Log.i("myfile", fileData.getString("path"));
            Log.e("BaseMeetingActivity", "preload :" + fileData.getString("path"));
            Glide.with(MeetingActivity.this).load(fileData.getString("path")).
                    diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload();
            // The same path fills all three path fields of the page.
            PrintBean printBean = new PrintBean("", 1, fileData.getString("path"), fileData.getString("path"), fileData.getString("path"), true);
            fileInfo.clear();
            fileInfo.add(printBean);
            filesPagerAdapter.notifyDataSetChanged();
        }

        // Leaving slide layout drops this user's speaker role.
        if (!isPPT) {
            RoomUserInfo.getInstance().setSpeaker(false);
        }
        // Both layouts end here, so the speaker id and mode are always updated.
        showFileModel(isPPT, userId);

    }

    public void showFileModel(boolean showFileModel, int userId) {
        this.isPptModel = showFileModel;
        RoomUserInfo.getInstance().setSpeakerId(userId);
        RoomUserInfo.getInstance().setPptMode(showFileModel);

        if (showFileModel) {
            // File mode locks landscape; leaving it releases the orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mFilesPager.setVisibility(showFileModel ? View.VISIBLE : View.GONE);

        Log.i("showFileModel", "isPptModel:" + showFileModel + "__isSpeaker:" + RoomUserInfo.getInstance().getisSpeaker());
        // The slide menu shows only in file mode and only for the owner, the speaker or a co-host.
        if ((RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().getisSpeaker()||RoomUserInfo.getInstance().isHost())&&showFileModel) {
            llPptMenu.setVisibility(View.VISIBLE);
        } else {
            llPptMenu.setVisibility(View.GONE);
        }


        // File mode splits the width: with the 2400 px example the pager gets 2400 - 367 = 2033
        // px, the file list 1680 px and the video column 367 px.
        if (isPptModel) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFilesPager.getLayoutParams();
            layoutParams.width = (int) (mScreenWidth - mSingleVideoWidth);
            mFilesPager.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams filesViewParams = (RelativeLayout.LayoutParams) llFilesView.getLayoutParams();
            filesViewParams.width = (int) (mScreenWidth * 0.7);
            llFilesView.setLayoutParams(filesViewParams);

            LinearLayout.LayoutParams videoColumnParams = (LinearLayout.LayoutParams) rtcLayoutManager.getLayoutParams();
            videoColumnParams.width = mSingleVideoWidth;
            rtcLayoutManager.setLayoutParams(videoColumnParams);
            rtcLayoutManager.resetLayoutParams(true);

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFilesPager.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mFilesPager.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams filesViewParams = (RelativeLayout.LayoutParams) llFilesView.getLayoutParams();
            filesViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            llFilesView.setLayoutParams(filesViewParams);

            LinearLayout.LayoutParams videoColumnParams = (LinearLayout.LayoutParams) rtcLayoutManager.getLayoutParams();
            videoColumnParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            rtcLayoutManager.setLayoutParams(videoColumnParams);
            // Leaving file mode also resets the tile manager's istop flag.
            rtcLayoutManager.istop=false;
            rtcLayoutManager.resetLayoutParams(false);
        }
    }


    private void dealActionPushLiveStatus(JSONObject wsData) {
        // The update runs 1 s later on handler, which onCloseLive does not clear.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject data = wsData.getJSONObject("data");
                int fromId = wsData.getIntValue("from_id");
                if (data != null) {
                    JSONObject raw_data = data.getJSONObject("push_live_status_data");
                    if (raw_data != null) {
                        JSONObject device_info = raw_data.getJSONObject("device_info");
                        if (device_info != null) {
                            String camInUse = device_info.getString("cam_in_use");
                            String micInUse = device_info.getString("mic_in_use");
                            Log.e("BaseMeetingActivity", "camInUse:" + camInUse + " micInUse:" + micInUse);
                            // The sender's entry takes the in-use names; placeholders below change
                            // even when the sender is not in the list.
                            OnlineUserInfo onlineUserInfo = findUserInfoByIdentifier("" + fromId);
                            if (onlineUserInfo != null) {
                                onlineUserInfo.setCam_name(camInUse);
                                onlineUserInfo.setMic_name(micInUse);
                                if (meetingFragment != null) {
                                    meetingFragment.onLineListChanged();
                                }

                            }
                            if (TextUtils.isEmpty(micInUse)) {
                                rtcLayoutManager.showNoAudioLayout("" + fromId, false);
                            } else {
                                rtcLayoutManager.showNoAudioLayout("" + fromId, true);
                            }
                            if (TextUtils.isEmpty(camInUse)) {
                                rtcLayoutManager.showNoVideoLayout("" + fromId, true);
                            } else {
                                rtcLayoutManager.showNoVideoLayout("" + fromId, false);
                            }
                        }
                    }
                }
            }
        }, 1000);

    }

    private void reciverToRoomMember(JSONObject wsData) {
        // raw holds a command code and an optional message; from_id is read from the top level.
        JSONObject raw = wsData.getJSONObject("data").getJSONObject("raw");
        int cmd = raw.getIntValue("cmd");
        String msg = raw.getString("msg");
        int from_id = wsData.getIntValue("from_id");

        JSONObject jobject = new JSONObject();
        jobject.put("type", "room");
        jobject.put("room_id", MeetingHelper.getrId());
        Log.i("reciverToRoomMember", "getCmd" + cmd);
        // 3001 turns the mic off, 3003 asks to turn it on, 3004 asks for the camera, 3005 turns
        // the camera off, 3012 ends a screen share, 3013 and 3014 report refusals; other codes are
        // ignored.
        switch (cmd) {
            case 3001:
                // Acts only while the mic is on; an empty msg falls back to default text.
                if (RoomUserInfo.getInstance().getDisableMic() == false) {
                    String micOffText;
                    if (TextUtils.isEmpty(msg)) {
                        micOffText = "主播已关闭您的麦克风";
                    } else {
                        micOffText = msg;
                    }
                    // doMute serves both directions: here it turns the mic off, in 3003 it accepts
                    // turning it on.
                    meetingFragment.doMute();
                    new MaterialDialog.Builder(MeetingActivity.this).title(getResources().getString(R.string.warm_prompt)).content(micOffText).
                            positiveText(getResources().getString(R.string.confirm)).onPositive(
                            (dialog, which) -> {
                                dialog.dismiss();
                            }
                    ).show().setCanceledOnTouchOutside(true);
                }
                break;
            case 3003:
                // Asks only while the mic is off.
                if (RoomUserInfo.getInstance().getDisableMic() == true) {
                    String micRequestText;
                    if (TextUtils.isEmpty(msg)) {
                        micRequestText = "主播请求打开麦克风";
                    } else {
                        micRequestText = msg;
                    }

                    // requestDialogBuilder is non-null while a mic or camera request dialog is up,
                    // and its dismiss listener resets it. A second request arriving while one is
                    // shown is dropped.
                    if (requestDialogBuilder == null) {
                        requestDialogBuilder = new MaterialDialog.Builder(this);

                        requestDialogBuilder.title(getResources().getString(R.string.warm_prompt))
                                .content(micRequestText)
                                .positiveText(getResources().getString(R.string.accept))
                                .negativeText(getResources().getString(R.string.refused)).
                                onPositive(
                                        (dialog, which) -> {
                                            meetingFragment.doMute();
                                            dialog.dismiss();
                                        }
                                ).onNegative(
                                (dialog, which) -> {

                                    // The refusal goes to the requester's fd, found by from_id in
                                    // the online list; if the requester is not listed nothing is
                                    // sent.
                                    for (int i = 0, len = RoomUserInfo.getInstance().onLineUserList.size(); i < len; i++) {
                                        OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                                        if (from_id == userInfo.getUasid()) {
                                            socketSendAction.sendToRoomMember(3013, userInfo.getFd(), nickname + "拒绝开启麦克风");
                                            break;
                                        }
                                    }

                                }
                        ).dismissListener(dialog -> {
                            requestDialogBuilder = null;
                        }).show().setCanceledOnTouchOutside(false);
                    }
                }
                break;
            case 3004:
                String cameraRequestText;
                if (TextUtils.isEmpty(msg)) {
                    cameraRequestText = "主播请求打开摄像头";
                } else {
                    cameraRequestText = msg;
                }
                // Shares the one request guard with the mic request, so a camera request is
                // dropped while a mic request is shown.
                if (RoomUserInfo.getInstance().isDisablCamera() == true && requestDialogBuilder == null) {
                    requestDialogBuilder = new MaterialDialog.Builder(this);
                    requestDialogBuilder.title(getResources().getString(R.string.warm_prompt)).content(cameraRequestText).
                            positiveText(getResources().getString(R.string.accept)).negativeText(getResources().getString(R.string.refused)).onPositive(
                            (dialog, which) -> {
                                dialog.dismiss();
                                meetingFragment.doCamera();
                            }
                    ).onNegative((dialog, which) -> {

                        for (int i = 0, len = RoomUserInfo.getInstance().onLineUserList.size(); i < len; i++) {
                            OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                            if (from_id == userInfo.getUasid()) {
                                socketSendAction.sendToRoomMember(3014, userInfo.getFd(), nickname + "拒绝开启摄像头");
                                break;
                            }
                        }

                    }).dismissListener(dialog -> {
                        requestDialogBuilder = null;
                    });
                    requestDialogBuilder.show().setCanceledOnTouchOutside(false);
                }
                break;
            case 3005:
                String cameraOffText;
                if (TextUtils.isEmpty(msg)) {
                    cameraOffText = "主播已关闭您的摄像头";
                } else {
                    cameraOffText = msg;
                }
                // Acts only while the camera is on; doCamera then turns it off.
                if (RoomUserInfo.getInstance().isDisablCamera() == false) {
                    meetingFragment.doCamera();
                    new MaterialDialog.Builder(MeetingActivity.this).title(getResources().getString(R.string.warm_prompt)).content(cameraOffText).
                            positiveText(getResources().getString(R.string.confirm)).onPositive(
                            (dialog, which) -> {
                                dialog.dismiss();

                            }
                    ).show().setCanceledOnTouchOutside(true);
                }
                break;
            case 3012:
                // 关闭共享
                String shareOffText = "";
                if (TextUtils.isEmpty(msg)) {
                    shareOffText = "主播关闭了您的屏幕共享";
                } else {
                    shareOffText = msg;
                }
                // Stops the share even when none is running.
                ToastUtils.showLong(shareOffText);
                stopScreenShare();
                break;
            case 3013:
                //拒绝了麦克风
                for (int i = 0, len = RoomUserInfo.getInstance().onLineUserList.size(); i < len; i++) {
                    // Names the refusing member found by from_id; an unknown sender gets no toast.
                    OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                    if (from_id == userInfo.getUasid()) {
                        ToastUtils.showLong(userInfo.getNickname() + getResources().getString(R.string.refuse_mic));
                        break;
                    }
                }
                break;
            case 3014:
                for (int i = 0, len = RoomUserInfo.getInstance().onLineUserList.size(); i < len; i++) {
                    OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                    if (from_id == userInfo.getUasid()) {
                        ToastUtils.showLong(userInfo.getNickname() + getResources().getString(R.string.refuse_camera));
                        break;
                    }
                }
                break;
            default:
                break;
        }


    }

    private void dealActionRoomMemberOffline(JSONObject object) {
        JSONObject data = object.getJSONObject("data");
        JSONObject roomMemberOffLine = data.getJSONObject("room_member_offline");
        if (roomMemberOffLine != null) {
            // Removes the first entry with this uasid, keeps it in offlineUserInfo and returns; a
            // missing block or unknown uasid changes nothing.
            int uasid = roomMemberOffLine.getIntValue("uasid");
            for (int i=0;i<RoomUserInfo.getInstance().onLineUserList.size();i++) {
                if(RoomUserInfo.getInstance().onLineUserList.get(i).getUasid()==uasid) {
                    //离线数据暂存，有可能在重连后马上上线，这时候需要fd数据
                    offlineUserInfo=RoomUserInfo.getInstance().onLineUserList.get(i);
                    RoomUserInfo.getInstance().onLineUserList.remove(i);
                    meetingFragment.onLineListChanged();
                    return;
                }
            }
        }
    }

    private void receiverAllClient(JSONObject object) {
        JSONObject data = object.getJSONObject("data");
        JSONObject raw = data.getJSONObject("raw");
        // from_id is read from data here, not from the top level.
        int from_id = object.getJSONObject("data").getIntValue("from_id");
        if (raw == null) {
            return;
        }
        int cmd = raw.getIntValue("cmd");
        switch (cmd) {
            // 3006 posts its items array on EventBus; when the server itself sent it (from_id 0),
            // the owner or a co-host also gets a survey-list refresh.
            case 3006:
                if (raw != null) {
                    JSONArray items = raw.getJSONArray("items");
                    EventBus.getDefault().post(items);
                }
                if (from_id == 0) {
                    if (RoomUserInfo.getInstance().getisAdmin()||RoomUserInfo.getInstance().isHost()) {
                        EventBus.getDefault().post(new MessageEvent("msg_update_survey_list"));
                    }
                }
                break;
        }
    }

    /**
     * Every user visited is_sharing cleared, the match included, so a caller that wants the flag
     * set must set it afterwards. With no match (an empty list too) it returns null.
     */
    private OnlineUserInfo findUserInfoByIdentifier(String userId) {
        List<OnlineUserInfo> onLineUserList = RoomUserInfo.getInstance().onLineUserList;
        OnlineUserInfo userInfo = null;
        for (int i = 0, len = onLineUserList.size(); i < len; i++) {
            userInfo = onLineUserList.get(i);
            userInfo.setIs_sharing(false);
            if (TextUtils.equals(userId, "" + userInfo.getUasid())) {
                return userInfo;
            }
        }
        return null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Messages are split on "||"; for "msg_file_release||42" the file id is "42" and its pages
        // are fetched; other names are ignored.
        String[] parts = messageEvent.getMessage().split("\\|\\|");
        String name = parts[0];
        switch (name) {
            case "msg_file_release":
                fileId = parts[1];
                getPrintList(fileId);
                return;
            default:
                break;
        }

    }

    private void getPrintList(String file_id) {
        if (TextUtils.isEmpty(file_id)) return;
        // A new presenter per request; the result arrives in onPrintFileListSuccess or
        // onPrintFileListFailed.
        PrintFilePresenter presenter = new PrintFilePresenter(this);
        presenter.printFile(Integer.parseInt(file_id));
    }

    /**
     * Null-checked because callers may run before views are bound.
     */
    public void updatePptTitle(String title) {
        if (tvPptTitle != null) {
            tvPptTitle.setText(title);
        }
    }

    @Override
    public void onPrintFileListFailed(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void onPrintFileListSuccess(List<PrintBean> printBeans) {
        // Fetching file pages makes this user the speaker, which unlocks the slide menu.
        RoomUserInfo.getInstance().setSpeaker(true);
        fileInfo.clear();
        fileInfo.addAll(printBeans);
        // For 3 files the counter reads "(1/3)".
        tvPage.setText("(1/" + fileInfo.size() + ")");
        filesPagerAdapter.notifyDataSetChanged();
        // Jumps to the first page without animation before the fragment opens file mode.
        mFilesPager.setCurrentItem(0, false);
        meetingFragment.openFileModel(printBeans, 0, printBeans.size(), fileId);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called, so the activity's own back handling is skipped and the close
            // dialog decides.
            meetingFragment.showCloseDialog(MeetingActivity.this);
            return false;//截获后不再执行此方法
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void chooseLocalVideo() {
        super.chooseLocalVideo();
        selectVideo();
    }

    /**
     * Request code 6 matches the video branch of onActivityResult.
     */
    private void selectVideo() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked video plays as a local file tile; a picked image is resolved to a path and
        // saved as a background card, and an empty path stops there.
        if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            rtcLayoutManager.addLocalFilePlay(selfUasid, data.getData());
        } else if (resultCode == RESULT_OK && PICK_PHOTO_REQUEST == requestCode) {
            String imagePath = PictureUtil.getPathByUri(this, data.getData());
            if (TextUtils.isEmpty(imagePath)) return;
            saveUserSelectPicture(imagePath);
        }
    }

    public MeetingFragment getMeetingFragment() {
        return meetingFragment;
    }

    /**
     * Set up on token success; only processed local frames are used, and only while this user is
     * the recogniser.
     */
    private void audioFrameListener() {
        mTRTCCloud.setAudioFrameListener(new com.tencent.trtc.TRTCCloudListener.TRTCAudioFrameListener() {
            @Override
            public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
            }

            @Override
            public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
                if(RoomUserInfo.getInstance().getAudioDiscernStatus(selfUasid)) {
                    isRemoteUserAudio=false;
                    if (isRemoteUserAudio) {
                        return;
                    }
                    audioDiscernUid=selfUasid;
                    // After a recognition error, the next frame restarts the dialog before its
                    // audio is buffered.
                    if(nuiError)
                    {
                        startDialog();
                        nuiError=false;
                    }
                    mergerOrSubAudioByte(true, trtcAudioFrame.data);
                }

            }

            @Override
            public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
            }

            @Override
            public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
            }

            @Override
            public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {
            }
        });
    }

    /**
     * Read by the frame listener.
     */
    private boolean isRemoteUserAudio=true;

    /**
     * Buffers audio between the SDK frame callback and the engine's pull; mergerOrSubAudioByte is
     * synchronized because both touch it.
     */
    private byte[] localAudioData = new byte[0];

    private void doNativeNuiInit() {
        // Copies the engine's assets; on failure it returns before initialising.
        boolean ret = CommonUtils.copyAssetsData(this);
        if (ret) {
            Log.i("BaseMeetingActivity", "copy assets data done");
        } else {
            Log.i("BaseMeetingActivity", "copy assets failed");
            return;
        }

        String asset_path = CommonUtils.getModelPath(this);

        Log.i("BaseMeetingActivity", "use workspace " + asset_path);

        // A new debug folder per start, named with the current time in milliseconds.
        String dataDir = getExternalCacheDir().getAbsolutePath();

        String debugPath = dataDir + "/debug_" + System.currentTimeMillis();

        AliNuiUtils.createDir(debugPath);

        // Without a token the engine is not initialised.
        if(RoomUserInfo.getInstance().getAsr()==null){
            return;
        }
        int initResult = NativeNui.GetInstance().initialize(this, NuiAuth.genInitParams(asset_path, debugPath), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        Log.i("nuiinitialize", "result = " + initResult);
        NativeNui.GetInstance().setParams(NuiAuth.genParams());

    }

    /**
     * Merge mode appends a frame, first discarding the buffer once it holds over 10000 bytes, and
     * returns null; take mode removes and returns buf.length bytes from the front. For example
     * 10200 bytes plus a 1920-byte frame leaves 1920; taking 1280 from 3000 leaves 1720, and from
     * 1000 returns null.
     */
    private synchronized byte[] mergerOrSubAudioByte(boolean isMerger, byte[] buf) {

        if (isMerger) {
            if (localAudioData.length > 1000 * 10) {
                localAudioData = new byte[0];
            }
            localAudioData = ByteDeal.byteMerger(localAudioData, buf);
        } else {
            if (localAudioData.length >= buf.length) {
                byte[] chunk = ByteDeal.subBytes(localAudioData, 0, buf.length);
                localAudioData = Arrays.copyOfRange(localAudioData, chunk.length, localAudioData.length);
                return chunk;
            }
        }
        return null;
    }

    private void startDialog() {
        handlerWx.post(new Runnable() {
            @Override
            public void run() {
                // Starts push-to-talk recognition on the main handler.
                Log.i("startDialog", "start done with " + NativeNui.GetInstance().startDialog(Constants.VadMode.TYPE_P2T, NuiAuth.genDialogParams()));
            }
        });
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState aduioState) {
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
        Log.i("BaseMeetingActivity", "onNuiAudioRMSChanged vol " + val);
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log.i("BaseMeetingActivity", "onNuiVprEventCallback event " + event);
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // The chunk size is the buffer's length, not len.
        byte[] bytes = mergerOrSubAudioByte(false, buffer);
        if (bytes != null) {
            try {
                new ByteArrayInputStream(bytes).read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A full chunk is copied into the engine's buffer and len returned; with too little
            // buffered, 0 is returned and nothing copied.
            return len;
        }
        return 0;
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, final int resultCode, final int arg2, KwsResult kwsResult, AsrResult asrResult) {
        Log.i("onNuiEventCallback", "event=" + event);
        // Partial results push code 10 and finished sentences 20, each only with non-empty text; a
        // sentence start hides the bar and pushes 1; an error sets nuiError and pushes 100, as
        // completion does.
        if (event == Constants.NuiEvent.EVENT_ASR_RESULT) {
            Log.i("onNuiEventCallback", "resultCode=" + asrResult.resultCode + "asrResult=" + asrResult.asrResult);
        } else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            Log.i("onNuiEventCallback", "resultCode=" + asrResult.resultCode + "asrResult end=" + asrResult.asrResult);
            // UI changes go through runOnUiThread, since the engine may call back on another
            // thread.
            runOnUiThread(() -> {
                if (!RoomUserInfo.getInstance().isHideSubitle()) {
                    llScrollText.setVisibility(View.VISIBLE);
                }
            });
            // The result is JSON parsed into SubTitleBean for the task and message ids and the
            // text.
            SubTitleBean data = new Gson().fromJson(asrResult.asrResult, SubTitleBean.class);
            if (!TextUtils.isEmpty(data.getPayload().getResult()))
                socketSendAction.pushSubtitleText(10, data.getHeader().getTask_id(), data.getHeader().getMessage_id(),audioDiscernUid, data.getPayload().getResult());
        } else if (event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            runOnUiThread(() -> {
                if (!RoomUserInfo.getInstance().isHideSubitle()) {
                    llScrollText.setVisibility(View.VISIBLE);
                }
            });
            SubTitleBean data = new Gson().fromJson(asrResult.asrResult, SubTitleBean.class);
            if (!TextUtils.isEmpty(data.getPayload().getResult()))
                socketSendAction.pushSubtitleText(20, data.getHeader().getTask_id(), data.getHeader().getMessage_id(), audioDiscernUid,data.getPayload().getResult());
        } else if (event == Constants.NuiEvent.EVENT_SENTENCE_START) {
            runOnUiThread(() -> llScrollText.setVisibility(View.GONE));
            socketSendAction.pushSubtitleText(1, "", "", "", "");
        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            nuiError=true;
            Log.i("onNuiEventCallback", "resultCode=" + resultCode + "__");
            socketSendAction.pushSubtitleText(100, "", "", "", "");
        } else if (event == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            socketSendAction.pushSubtitleText(100, "", "", "", "");
        }

    }

    @Override
    public void onAsrTokenSuccess(Asr asr) {
        // The token must be stored first, since doNativeNuiInit skips initialisation without it;
        // frame capture, engine init and the dialog start follow in that order.
        RoomUserInfo.getInstance().setAsr(asr);
        audioFrameListener();
        doNativeNuiInit();
        startDialog();
    }

    @Override
    public void onAsrTokenFailed(String message) {
        // On failure only a toast is shown and recognition does not start.
        ToastUtils.showLong(message);
    }

    @Override
    public void onEndMeetingSuccess() {

    }

    @Override
    public void onEndMeetingFailed(String message) {

    }
}
