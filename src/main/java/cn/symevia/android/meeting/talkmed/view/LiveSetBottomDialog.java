/*
 * Builds a meeting settings bottom sheet with switches for beauty, barrage and waiting room and a
 * resolution label. It keeps the choices in static fields so each new sheet shows the last state.
 * The beauty switch applies its change directly through the shared video cloud instance. The
 * waiting-room switch asks the presenter to change the room setting, and a failure flips it back.
 * Messages from the event bus bring the switch in line with the room's stored state. The isSocket
 * flag lets those programmatic changes skip the server call.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.contract.IOnlineUserListContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.OnlineUserListPresenter;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveSetBottomDialog implements IOnlineUserListContract.View{
    private BottomDialogConfig bottomDialogConfig;
    private View view;
    private MeetingActivity context;
    /**
     * Static, so the values outlive one dialog and are shared by every instance; initDialog copies
     * them into the switches.
     */
    public static boolean isOpenBeauty=true;
    public static boolean isOpenBarrage=true;
    /**
     * Overwritten from preferences each time a sheet is built, default 0.
     */
    public static int videoResolution=0;
    public static boolean isOpenWaitingRoom =false;
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    private Switch switchWaitingRoom;
    private TextView tvResolution;
    private Switch switchBeauty;
    private Switch switchBarrage;
    /**
     * Built with this sheet as its view, so the waiting-room results arrive in the onWaiting
     * callbacks below.
     */
    private OnlineUserListPresenter onlineUserListPresenter;
    /**
     * Set by onEvent, or by a failed waitingSet, just before it changes the waiting-room switch, so
     * the listener does not call waitingSet for that change.
     */
    boolean isSocket;
    /**
     * The context must be a MeetingActivity; the cast throws otherwise.
     */
    public LiveSetBottomDialog(Context context) {
        this.context = (MeetingActivity) context;
        onlineUserListPresenter=new OnlineUserListPresenter(LiveSetBottomDialog.this);
        // Registered so onEvent receives MessageEvents on the main thread, until the sheet closes.
        EventBus.getDefault().register(this);
        initDialog();
        // Needs the inflated view, so it comes after initDialog.
        BottomDialogConfig.unregisterOnClose(view, this);
    }
    private void initDialog() {
        bottomDialogConfig = new BottomDialogConfig();
        view= View.inflate(context, R.layout.live_set_bottomsheet,null);
        switchWaitingRoom =view.findViewById(R.id.switch_waiting_room);
        tvResolution =view.findViewById(R.id.tv_resolution);
        switchBeauty =view.findViewById(R.id.switch_beauty);
        switchBarrage =view.findViewById(R.id.switch_barrage);

        LinearLayout llWaitingRoom =view.findViewById(R.id.ll_waiting_room);
        // The waiting-room row is shown only to an admin or the host.
        if(!RoomUserInfo.getInstance().getisAdmin()&&!RoomUserInfo.getInstance().isHost()){
            llWaitingRoom.setVisibility(View.GONE);
        }else{
            llWaitingRoom.setVisibility(View.VISIBLE);
        }


        LinearLayout btClose=view.findViewById(R.id.bt_close);
        btClose.setOnClickListener(v -> bottomDialogConfig.cancelSheetDialog(true));
        // Switches are set before addListener, so restoring the saved state fires no listener and
        // sends no waitingSet request.
        switchBeauty.setChecked(isOpenBeauty);
        switchWaitingRoom.setChecked(isOpenWaitingRoom);
        switchBarrage.setChecked(isOpenBarrage);
        videoResolution=(int)sharePreferenceUtils.get("video_resolution",0);
        // A stored value that matches no case leaves the label with its layout text.
        switch (videoResolution){
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720:
                tvResolution.setText(context.getResources().getString(R.string.high_definition));
                break;
            case 108:
                tvResolution.setText(context.getResources().getString(R.string.standard_definition));
                break;
            case 56:
                tvResolution.setText(context.getResources().getString(R.string.smooth));
                break;
        }
        addListener();
    }



    private void addListener() {
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(context);
        switchBeauty.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOpenBeauty=isChecked;
            if(isOpenBeauty){
                // Turning beauty off keeps style 1 and sets all three levels to 0; turning it on
                // sets each to 5.
                trtcCloud.setBeautyStyle(1,
                        5,
                        5,
                        5);
            }else {
                trtcCloud.setBeautyStyle(1,
                        0,
                        0,
                        0);
            }

        });
        // Every change updates the static flag first. Only a user change reaches waitingSet, with
        // 1 for on and 0 for off, for the current room id.
        switchWaitingRoom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOpenWaitingRoom=isChecked;
            if(isSocket){
                isSocket=false;
                return;
            }
            if(isOpenWaitingRoom){
                onlineUserListPresenter.waitingSet(MeetingHelper.getrId(),1);
            }else{
                onlineUserListPresenter.waitingSet(MeetingHelper.getrId(),0);
            }
            isSocket=false;
        });
        switchBarrage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOpenBarrage=isChecked;
        });
        // Tapping the label opens the resolution picker, which is handed the label to update.
        tvResolution.setOnClickListener(v -> bottomDialogConfig.showResolutionDialog(context,tvResolution));

    }

    public void show() {
       bottomDialogConfig.showBottomSheetDialog(context,view,getPeekHeight());
    }
    //获取屏幕高度
    private int getPeekHeight() {
        // The peek height is the full screen height, so the sheet opens fully.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onWaitingSetSuccess(Object obj) {

    }

    @Override
    public void onWaitingSetFailed(String msg) {
        // On failure the message is shown and the switch, with isOpenWaitingRoom, goes back.
        ToastUtils.showLong(msg);
        isSocket = true;
        // Flipping always changes the state, so the listener runs, restores isOpenWaitingRoom and
        // clears the flag without another request.
        switchWaitingRoom.setChecked(!switchWaitingRoom.isChecked());
    }

    @Override
    public void onWaitingApprovalSuccess(Object obj) {

    }

    @Override
    public void onWaitingApprovalFailed(String msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String msg = event.getMessage();
        // Only "hide_waiting_list" is handled. isSocket is set only when the switch will change,
        // since only a change runs its listener, which clears the flag again.
        if(msg.equals("hide_waiting_list")){
            int is_waiting= RoomUserInfo.getInstance().getIs_waiting();
            // Example: is_waiting is 1 and the switch is off, so the flag becomes true.
            // setChecked(true) then runs the listener, which clears it. If the switch is already
            // on, or is_waiting is any value other than 0 or 1, the flag stays false.
            isSocket = (is_waiting == 0 || is_waiting == 1) && switchWaitingRoom.isChecked() != (is_waiting == 1);
            if(is_waiting==0){
                switchWaitingRoom.setChecked(false);
            }else if(is_waiting==1){
                switchWaitingRoom.setChecked(true);
            }
        }
    }
}
