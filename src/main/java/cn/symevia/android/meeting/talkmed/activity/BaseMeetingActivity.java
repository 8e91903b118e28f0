/*
 * Base activity for meeting screens that handles permissions, keeps the screen awake and runs the
 * meeting WebSocket. On create it requests camera, storage, phone-state and audio permissions,
 * holds a bright-screen wake lock and goes full screen. A subclass calls initWebSocket, which
 * connects with a URL carrying platform, timestamp, uasid, role_id and access_token. While the
 * socket is open, a 30 s timer sends "ping" through the main-thread handler, and each "pong"
 * records the time. A gap of more than two minutes, or an unplanned close, starts reconnectStart,
 * which shows a dialog and retries after 3 s, giving up after 10 attempts. Server codes 201, 203,
 * 204, 301 and 302 are handled on the socket thread; other messages go to WebSocketData on the
 * main thread, which subclasses override along with the other empty hooks.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.PrintBean;
import cn.symevia.android.meeting.talkmed.contract.IExitOtherRoomContract;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.ExitOtherRoomPresenter;
import cn.symevia.android.meeting.talkmed.util.DialogUtil;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.TempClass;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;
import cn.symevia.android.meeting.talkmed.view.zan.HeartLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.tencent.trtc.TRTCCloud;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.xutils.common.util.MD5;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseMeetingActivity extends FragmentActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks, IExitOtherRoomContract.View {

    /**
     * Message.what codes dispatched by MyHandler.handleMessage; the ping code is protected so
     * subclasses can post it as well.
     */
    protected static final int WHAT_SEND_PING = 0x01;
    private static final int WHAT_DEAL_WEBSOCKET_DATA = 0x02;

    private static final int WHAT_RECONNECT_WEBSOCKET = 3;
    private static final int WHAT_RECONNECT_WEBSOCKET_SHOW_DIALOG = 4;
    private static final int WHAT_RECONNECT_WEBSOCKET_DISMISS_DIALOG = 5;
    private static final int WHAT_RECONNECT_WEBSOCKET_ONLY_DISMISS_DIALOG = 6;
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Created by initWebSocket; shut down when reconnection gives up or when a deliberate close
     * reaches onClose.
     */
    private ExecutorService executorService;

    /**
     * Set when all perms are already held at startup, or in onPermissionsGranted.
     */
    protected boolean isHavePermission;

    public boolean isSelfScreenShare;

    /**
     * Built lazily by startTimerSendPing and nulled by stopTimer, because a cancelled
     * java.util.Timer cannot schedule again and the next start must build a new one.
     */
    private Timer timer;

    private TimerTask timerTask;

    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();

    /**
     * The live client, also published in TempClass.websocket; onDestroy closes it and clears that
     * reference.
     */
    protected WebSocketChatClient chatclient = null;
    /**
     * True when the close is on purpose (onDestroy, code 301, code 302); onClose then shuts the
     * executor instead of reconnecting. onExitOtherRoomSuccess sets it back to false.
     */
    public boolean isUserDisconnectWebSocket = false;
    public static final String TAG_SOCKET = "TKSCOKET";
    public static final String TAG = "BaseMeetingActivity";
    /**
     * Attempts since the last successful open; reconnectStart gives up once it passes 10. onOpen
     * and the reconnect handler case reset it to 0.
     */
    int reconnectCount = 0;
    /**
     * Guard so reconnectStart queues only one pending attempt. Callers that need a fresh attempt
     * (onClose, the pong timeout) clear it first.
     */
    boolean isReconnecting = false;

    /**
     * Set once a second 201 login arrives. The give-up handler case reads it to decide whether to
     * toast success.
     */
    public boolean isWebSocketReconnected;

    public long wsReconnectedTimeMillis;

    /**
     * Wall-clock ms of the last "pong". A value of 0 means none since the start or the last
     * timeout, so the timer keeps pinging without checking the gap.
     */
    public long pongTimeMills;

    /**
     * Counts 201 login replies; the first is the initial login and any later one marks a
     * reconnect.
     */
    public int webSocketConnectTimes;

    private PowerManager powerManager = null;

    /**
     * Dialog shown for code 203 and dismissed when code 204 arrives.
     */
    Dialog waitJoinLoading;

    protected PowerManager.WakeLock wakeLock = null;//创建PowerManager.WakeLock对象,它的参数表示设备电源锁的类型,有PARTIAL_WAKE_LOCK,SCREEN_DIM_WAKE_LOCK,SCREEN_BRIGHT_WAKE_LOCK,FULL_WAKE_LOCK等
    protected List<PrintBean> fileInfo = new ArrayList<>();

    private ExitOtherRoomPresenter exitOtherRoomPresenter = new ExitOtherRoomPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the permissions are already held, this only sets isHavePermission. Otherwise the
        // EasyPermissions callbacks below follow later.
        requestPermissions();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            // Not reference counted, so the single release() in onDestroy frees the lock however
            // many times acquire ran.
            wakeLock.setReferenceCounted(false);
        }
        isUserDisconnectWebSocket = false;
        if (wakeLock != null) {
            // Acquired with no timeout; it stays held until onDestroy.
            wakeLock.acquire();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏显示
    }


    /**
     * 初始化webSocket
     */
    public void initWebSocket() {
        // A new single-thread executor on each call; createWebSocket runs on it rather than on the
        // calling thread.
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                createWebSocket();
            }
        });
    }


    public void createWebSocket() {
        try {
            // Timestamp is in seconds; for example, 123456789 ms becomes 123456.
            long currentMills = System.currentTimeMillis() / 1000L;
            // Missing preferences fall back to 0 or "" before toString, so an absent uasid is sent
            // as "0".
            String uasid = sharePreferenceUtils.get("uasid", 0).toString();
            String access_token = sharePreferenceUtils.get("accessToken", "").toString();
            String roleid = sharePreferenceUtils.get("role_id", 0).toString();
            MD5.md5("platform=android&timestamp=" + currentMills + "&uasid=" + uasid + "&role_id=" + roleid + "&access_token=" + access_token);
            // The query repeats the same fields as above and adds rtc=1.
            String weburl = MeetingHelper.getWsWeburl() + "?platform=android&timestamp=" + currentMills + "&uasid=" + uasid + "&role_id=" + roleid + "&access_token=" + access_token + "&rtc=1";
            Log.i(TAG, "websocket-url--" + MeetingHelper.getWsWeburl());
            chatclient = new WebSocketChatClient(new URI(weburl));
            TempClass.websocket = chatclient;
            // connect starts the handshake; the result arrives later in onOpen, onError or
            // onClose.
            chatclient.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at once and then every 30 s. With the last pong at time t, the first tick after t +
     * 120000 ms triggers a reconnect, so a dead link is noticed 120 to 150 s after its last pong.
     */
    private void startTimerSendPing() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.i(TAG, "RUN----------");
                    // Until a first pong arrives there is no gap to measure, so the timer only
                    // pings.
                    if (pongTimeMills > 0) {
                        Log.i(TAG, System.currentTimeMillis() - pongTimeMills + "TIME");
                        Log.i(TAG, pongTimeMills + "pongTimeMills TIME");
                        //判断两次收到pong的时间,超过2分钟认为断线重连
                        if (System.currentTimeMillis() - pongTimeMills > 2 * 60 * 1000) {
                            // Cancel the ping timer before reconnecting so no further pings fire
                            // on a dead socket. isReconnecting is cleared first so reconnectStart
                            // does not return early, and pongTimeMills so the restarted timer
                            // waits for a first pong again instead of timing out at once.
                            stopTimer();
                            //重连
                            isReconnecting = false;
                            pongTimeMills = 0;
                            reconnectStart();
                        } else {
                            // The ping is posted to the handler so it is sent from the main
                            // thread, not from the timer thread.
                            mhandler.sendEmptyMessage(WHAT_SEND_PING);
                        }
                    } else {
                        mhandler.sendEmptyMessage(WHAT_SEND_PING);
                    }

                }
            };
        }
        if (timerTask != null && timer != null) {
            // Reached only with a new timer and task, since stopTimer nulls both.
            timer.schedule(timerTask, 0, 30 * 1000);
        }
    }

    /**
     * Synchronized, and together with isReconnecting this folds calls from the timer thread and
     * the socket thread into one pending attempt.
     */
    private synchronized void reconnectStart() {
        if (isReconnecting) {
            return;
        }
        isReconnecting = true;
        reconnectCount++;

        // Example: calls 1 to 10 show the dialog and retry after 3 s. Call 11 posts the give-up
        // message, which shows a finishing dialog if the socket is still closed, and stops the
        // executor.
        if (reconnectCount > 10) {
            Log.i(TAG, "超过10次退出直播" + reconnectCount);
            mhandler.sendEmptyMessage(WHAT_RECONNECT_WEBSOCKET_DISMISS_DIALOG);
            executorService.shutdown();
            return;
        }
        Log.i(TAG, "reconnect count" + reconnectCount);
        mhandler.sendEmptyMessage(WHAT_RECONNECT_WEBSOCKET_SHOW_DIALOG);
        // 显示正在重连的dialog,3秒后reconnect
        mhandler.sendEmptyMessageDelayed(WHAT_RECONNECT_WEBSOCKET, 3000);
    }


    /**
     * Static handler holding the activity through a WeakReference, so queued messages do not keep
     * it strongly reachable. It is built during activity construction and uses that thread's
     * looper, the main thread.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<BaseMeetingActivity> mActivity;

        /**
         * Used only to build the reconnect loading dialog.
         */
        protected DialogUtil dialogUtil = new DialogUtil();

        public MyHandler(BaseMeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops every message once the activity is finishing or destroyed.
            if (mActivity.get().isFinishing() || mActivity.get().isDestroyed()) {
                Log.e(TAG, "handleMessage activity is finishing return");
                return;
            }
            switch (msg.what) {
                case WHAT_SEND_PING:
                    //send ping
                    if (mActivity.get().chatclient.isOpen()) {
                        Log.e(TAG, "send_ping chatclient.isOpen():true");
                        Log.d(TAG_SOCKET, "发送:" + "ping");
                        mActivity.get().chatclient.send("ping");
                    } else {
                        Log.e(TAG, "send_ping chatclient.isOpen():false");
                    }
                    break;
                case WHAT_DEAL_WEBSOCKET_DATA:
                    //deal ws message
                    if (mActivity.get().chatclient.isOpen()) {
                        Log.e(TAG, "deal_websocket_data chatclient.isOpen():true");
                        mActivity.get().WebSocketData((String) msg.obj);
                    } else {
                        Log.e(TAG, "deal_websocket_data chatclient.isOpen():false");
                    }
                    break;
                case WHAT_RECONNECT_WEBSOCKET:
                    // reconnect ws
                    if (mActivity.get().chatclient != null) {
                        Log.e(TAG, "WHAT_RECONNECT_WEBSOCKET");
                        // Already open, from onOpen or a reconnect that succeeded, so it resets
                        // the counters, restarts pinging and closes the dialog instead of
                        // reconnecting.
                        if (mActivity.get().chatclient.isOpen()) {
                            mActivity.get().isReconnecting = false;
                            mActivity.get().reconnectCount = 0;
                            // ws open
                            mActivity.get().startTimerSendPing();
                            mActivity.get().dismissLodingDialog();
                            return;
                        }
                        Log.e(TAG, "reconnect ws");
                        // reconnect() runs on its own thread to keep it off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity.get().chatclient != null) {
                                    mActivity.get().chatclient.reconnect();
                                }
                            }
                        }).start();
                    }
                    break;
                case WHAT_RECONNECT_WEBSOCKET_SHOW_DIALOG:
                    Log.e(TAG, "WHAT_RECONNECT_WEBSOCKET_SHOW_DIALOG");
                    // The dialog is built once and reused until dismissLodingDialog sets it back
                    // to null.
                    if (mActivity.get().mloading == null) {
                        mActivity.get().mloading = dialogUtil.createLoadingDialog(mActivity.get(), "正在重连WebSocket");
                    }
                    if (!mActivity.get().mloading.isShowing()) {
                        mActivity.get().mloading.show();
                    }
                    break;
                case WHAT_RECONNECT_WEBSOCKET_ONLY_DISMISS_DIALOG:
                    mActivity.get().dismissLodingDialog();
                    break;
                case WHAT_RECONNECT_WEBSOCKET_DISMISS_DIALOG:
                    Log.e(TAG, "WHAT_RECONNECT_WEBSOCKET_DISMISS_DIALOG");
                    // Reached only when reconnectStart gives up. If the socket is open by then, it
                    // only toasts. Otherwise it shows a dialog that cannot be cancelled, and its
                    // confirm button finishes the activity.
                    if (mActivity.get().chatclient.isOpen()) {
                        if (mActivity.get().isWebSocketReconnected) {
                            Toast.makeText(mActivity.get(), "WebSocket连接成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "WHAT_RECONNECT_WEBSOCKET_DISMISS_DIALOG isOpen false");
                        MaterialDialog dialog = new MaterialDialog.Builder(mActivity.get())
                                .title(mActivity.get().getString(R.string.warm_prompt))
                                .content(mActivity.get().getResources().getString(R.string.websocket_reconnect))
                                .positiveText(mActivity.get().getResources().getString(R.string.confirm))
                                .negativeText("")
                                .onPositive((dialog1, which) -> {
                                    dialog1.dismiss();
                                    mActivity.get().finish();
                                }).show();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner class so its callbacks can use the activity's fields. The callbacks run on library
     * threads, so UI work goes through mhandler or runOnUiThread.
     */
    public class WebSocketChatClient extends WebSocketClient {

        public WebSocketChatClient(URI serverUri) {
            super(serverUri);
        }

        JSONObject jsonObject;

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            Log.d(TAG, "-WebSocketChatClient-onOpen:" + handshakedata.toString() + ",---" + Thread.currentThread().getName());
            // Clears the guard so a later failure can start a new attempt.
            isReconnecting = false;
            mhandler.sendEmptyMessage(WHAT_RECONNECT_WEBSOCKET_ONLY_DISMISS_DIALOG);
            // A count above 0 means this open came from a reconnect, so the user gets a success
            // toast.
            if (reconnectCount > 0) {
                reconnectCount = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("WebSocket连接成功");
                    }
                });

            }

            // Pinging restarts on every open; onClose's stopTimer lets startTimerSendPing build a
            // new timer here.
            if (isOpen()) {
                //send ping
                startTimerSendPing();
            }

        }

        @Override
        public void onMessage(String message) {
            Log.d(TAG, "--WebSocketChatClient-onMessage-:" + message + " Thread:" + Thread.currentThread().getName());
            Log.d(TAG_SOCKET, "收到:" + message);
            if (message != null) {
                // The literal "pong" only updates pongTimeMills; any other text is parsed as a
                // JSON object with an integer "code".
                if (!message.equals("pong")) {
                    jsonObject = JSONObject.parseObject(message);
                    // 201 means login succeeded. The client then sends a join_room message with
                    // the current room id.
                    if (jsonObject.getIntValue("code") == 201) {
                        //登录成功后，发送指令加入音视频房间
                        //记录webscoket重连次数
                        Log.e(TAG, "onMessage 201:");
                        webSocketConnectTimes++;
                        // With webSocketConnectTimes at 2 or more, this login follows a reconnect,
                        // so the flag and its time are recorded.
                        if (webSocketConnectTimes > 1) {
                            isWebSocketReconnected = true;
                            wsReconnectedTimeMillis = System.currentTimeMillis();
                        }
                        JSONObject objJson = new JSONObject();
                        objJson.put("type", "room");
                        objJson.put("action", "join_room");
                        objJson.put("room_id", MeetingHelper.getRoomId());
                        // Loops on the socket thread until the ready state is OPEN before sending
                        // the join message.
                        while (true) {
                            if (getReadyState().equals(ReadyState.OPEN)) {
                                break;
                            } else {
                                Log.i(TAG, "连接中···请稍后");
                            }
                        }
                        Log.d(TAG_SOCKET, "发送:" + objJson.toJSONString());
                        send(objJson.toJSONString());
                    }
                    else if (jsonObject.getIntValue("code") == 301) {
                        closeReconnect(jsonObject.getString("message"));
                    }
                    // ws 302 被踢
                    else if (jsonObject.getIntValue("code") == 302) {
                        String msg = jsonObject.getString("message");
                        int fd = jsonObject.getJSONObject("data").getIntValue("fd");
                        String roomId = jsonObject.getJSONObject("data").getString("room_id");
                        exitOtherRoom(msg, fd, roomId);
                    }
                    else if (jsonObject.getIntValue("code") == 203) {
                        // 203 means the user must wait; 204 below means they may join.
                        waitJoinRoom(jsonObject.getString("message"));
                    } else if (jsonObject.getIntValue("code") == 204) {
                        if (waitJoinLoading != null) {
                            waitJoinLoading.dismiss();
                        }
                        // No second join if RoomUserInfo says the user is already in the room;
                        // otherwise it sends the same join_room message as for 201.
                        if (RoomUserInfo.getInstance().isInRoom()) {
                            return;
                        }
                        JSONObject objJson = new JSONObject();
                        objJson.put("type", "room");
                        objJson.put("action", "join_room");
                        objJson.put("room_id", MeetingHelper.getRoomId());
                        send(objJson.toJSONString());

                    } else {
                        // Every other code goes to the main thread as a WHAT_DEAL_WEBSOCKET_DATA
                        // message.
                        Message msg = mhandler.obtainMessage();
                        msg.obj = message;
                        msg.what = WHAT_DEAL_WEBSOCKET_DATA;
                        mhandler.sendMessage(msg);
                    }
                } else {
                    pongTimeMills = System.currentTimeMillis();
                }

            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.e(TAG, "-WebSocketChatClient-onClose-" + code + ", " + reason + ", " + remote + " Thread:" + Thread.currentThread().getName() + ",isUserDisconnectWebSocket:" + isUserDisconnectWebSocket);
            // Pinging stops on every close, planned or not.
            stopTimer();
            if (!isUserDisconnectWebSocket) {
                if (mhandler != null) {
                    // The guard is cleared so reconnectStart goes ahead even if an attempt was
                    // marked pending.
                    isReconnecting = false;
                    reconnectStart();
                }
            } else {
                // A deliberate close never reconnects; it only shuts the executor.
                executorService.shutdown();
            }
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "-WebSocketChatClient-onError-" + ex + " Thread:" + Thread.currentThread().getName());
        }

        @Override
        public void onClosing(int code, String reason, boolean remote) {
            super.onClosing(code, reason, remote);
            Log.e(TAG, "-WebSocketChatClient-onClosing-");
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            super.onWebsocketPing(conn, f);
            Log.e(TAG, "-WebSocketChatClient-onWebsocketPing-");
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            super.onWebsocketPong(conn, f);
            Log.e(TAG, "-WebSocketChatClient-onWebsocketPong-");
        }
    }


    /**
     * Cancels both and nulls them; a second call finds nulls and does nothing more.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        Log.i(TAG, "stopTimer--------------");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 断开ws
        if (chatclient != null) {
            // The flag is set before close() so onClose treats this close as deliberate and does
            // not reconnect.
            isUserDisconnectWebSocket = true;
            chatclient.close();
            TempClass.websocket = null;
        }
        if (mhandler != null) {
            // Clearing the queue stops pending ping, reconnect or dialog messages from running
            // after destroy.
            mhandler.removeCallbacksAndMessages(null);
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Stops pinging again in case no onClose follows.
        stopTimer();
    }

    /**
     * Reconnect dialog created by the handler; it is set to null when dismissed so the next show
     * builds a new one.
     */
    private Dialog mloading = null;

    private void dismissLodingDialog() {
        if (mloading != null && mloading.isShowing()) {
            Log.e(TAG, "dismissLodingDialog");
            mloading.dismiss();
            mloading = null;
        }
    }

    /**
     * Built during construction, so the handler is tied to the main thread's looper.
     */
    protected MyHandler mhandler = new MyHandler(this);

    /**
     * Every entry must be granted before initDataAndJoinSocket runs.
     */
    String[] perms = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        Log.i(TAG, "onRequestPermissionsResult");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        isHavePermission = true;
        Log.e("Permission", "取得权限" + permissions);
        // The granted list may be only part of the set, so it proceeds only when all perms are
        // held.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initDataAndJoinSocket();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        Log.e("Permission", "拒绝权限" + permissions);
        // Camera takes priority over audio, and storage is the fallback. For example, if both
        // camera and audio are denied, the camera text is shown.
        String permissionMessage = "您没有开启sd卡权限,请在权限管理授权，否则无法正常直播";
        if (permissions.contains(Manifest.permission.CAMERA)) {
            permissionMessage = "您没有开启相机权限,请在权限管理授权，否则无法正常直播";
        } else if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionMessage = "您没有开启音频权限,请在权限管理授权，否则无法正常直播";
        }
        // The settings dialog appears only for permanently denied permissions, but the activity
        // finishes after any denial.
        if (EasyPermissions.somePermissionPermanentlyDenied(BaseMeetingActivity.this, permissions)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.warm_prompt)
                    .setRationale(permissionMessage)
                    .setPositiveButton(R.string.to_authorize)
                    .build()
                    .show();
        }
        finish();
    }

    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermissions() {

        // On the rerun triggered by the annotation after a full grant, hasPermissions is true, so
        // only the flag is set.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.no_live_permission),
                    REQUEST_PERMISSIONS, perms);

        } else {
            isHavePermission = true;
            Log.e("Permission", "requestPermissions");

        }
    }

    /**
     * Hook for subclasses. This class calls it only from onPermissionsGranted, not when the
     * permissions were already held at onCreate.
     */
    public void initDataAndJoinSocket() {

    }


    /**
     * Hook for subclasses, run when the user confirms leaving the meeting or exits a wait dialog.
     */
    public void onCloseLive() {
    }

    /**
     * Runs on the socket thread for code 301. It leaves the TRTCCloud room and destroys the shared
     * instance, stops pinging, marks the close as deliberate, clears the handler and closes the
     * socket, then shows the message on the main thread.
     */
    public void closeReconnect(String msg) {
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(this);
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud.stopSpeedTest();
            TRTCCloud.destroySharedInstance();
        }
        stopTimer();
        isUserDisconnectWebSocket = true;
        mhandler.removeCallbacksAndMessages(null);
        chatclient.close();
         runOnUiThread(() -> {

             // A null message shows no dialog, so onCloseLive is not reached from here.
             if (msg != null){
                 MaterialDialog dialog = new MaterialDialog.Builder(this)
                         .title(getResources().getString(R.string.warm_prompt))
                         .content(msg)
                         .positiveText(getResources().getString(R.string.confirm))
                         .negativeText("")
                         .onPositive((dialog1, which) -> {
                             onCloseLive();
                             dialog1.dismiss();
                         }).show();
                 dialog.setCancelable(false);
                 dialog.setCanceledOnTouchOutside(false);
             }
        });

    }

    // 被踢
    private void exitOtherRoom(String msg, int fd, String roomId) {
        // Runs when code 302 reports that the user was kicked. The socket is closed deliberately;
        // confirming asks the presenter to leave the other room by roomId and fd, and cancelling
        // closes the live session.
        isUserDisconnectWebSocket = true;
        mhandler.removeCallbacksAndMessages(null);
        chatclient.close();
        runOnUiThread(() -> {

            if (msg != null) {
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title(getResources().getString(R.string.warm_prompt))
                        .content(msg)
                        .positiveText(getResources().getString(R.string.confirm))
                        .negativeText(getResources().getString(R.string.cancel))
                        .onPositive((dialog1, which) -> {
                            exitOtherRoomPresenter.exitOtherRoom(roomId, fd);
                            dialog1.dismiss();
                        })
                        .onNegative((dialog1, which) -> {
                            dialog1.dismiss();
                            onCloseLive();
                        })
                        .show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }

        });

    }

    /**
     * websocket data
     *
     * @param msg data
     */
    public void WebSocketData(String msg) {

    }

    /**
     * 开启/关闭分享
     */
    public void startScreenShare() {
    }

    /**
     * Empty default, like the other hooks below; subclasses supply the behaviour.
     */
    public void stopScreenShare() {

    }

    public void switchCamera() {

    }

    public void startLocalPreview(boolean frontCamera) {

    }

    public void stopLocalPreview() {

    }

    /**
     * 本地是否选择本地视频
     */
    public void chooseLocalVideo() {


    }

    public void hideShowFragment() {

    }

    public void human() {
    }

    /**
     * Empty default; subclasses decide how the live status for uaid is sent.
     */
    public void sendPushLiveStatus(String liveFlag, String uaid) {
    }

    public void muteLocalAudio(boolean isEnable) {

    }

    public void closePPTLayoutModel() {

    }

    /**
     * Returns null unless a subclass overrides it, so callers must handle null.
     */
    public HeartLayout getHeartLayout() {
        return null;
    }

    public void hideFloatingSubtitle(boolean hide) {

    }


    @Override
    public void onExitOtherRoomSuccess(Object result) {
        // Once the other room is left, rejoin through the normal reconnect path, with its 3 s
        // dialog, after 1000 ms. Closes from then on are unexpected again.
        isUserDisconnectWebSocket = false;
        mhandler.postDelayed(()->{
            reconnectStart();
        },1000);
    }

    /**
     * If leaving the other room fails, the server message is shown and the live session closes.
     */
    @Override
    public void onExitOtherRoomFailed(String msg) {
        ToastUtils.showLong(msg);
        onCloseLive();
    }

    /**
     * Separate from the handler's instance; used for the 203 wait dialog.
     */
    DialogUtil dialogUtil = new DialogUtil();


    private void waitJoinRoom(String msg){
        runOnUiThread(() ->{
            // An empty message shows no dialog. The dialog is kept in waitJoinLoading so a later
            // 204 can dismiss it; a repeated 203 closes the earlier one first.
            if (!TextUtils.isEmpty(msg)) {
                if (waitJoinLoading != null) {
                    waitJoinLoading.dismiss();
                }
                waitJoinLoading = dialogUtil.createButtonLoadingDialog(this, msg);
                waitJoinLoading.show();
                // The layout from createButtonLoadingDialog has an exit view; tapping it calls
                // onCloseLive while the dialog stays until 204 or the next 203.
                TextView textView = waitJoinLoading.findViewById(R.id.tv_exit_meeting);
                textView.setOnClickListener(v -> {
                    onCloseLive();
                });

            }
        });
    }

    // 更改layout模式
    public void switchLayoutMode() {

    }

    /**
     * Empty default; subclasses apply the given subtitle size.
     */
    public void floatingSubtitleSize(int size) {

    }

    /**
     * Empty default for subclasses to override.
     */
    public void moveNoVideoToLastPage() {

    }

}
