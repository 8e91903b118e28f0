/*
 * A bubble popup of actions a meeting member can take on another member, or on themselves. The
 * actions are banning or unbanning chat, muting or opening the mic and camera, toggling speech
 * recognition, closing screen share, removing from the meeting, and granting or revoking host. The
 * constructor chooses which rows show from isSelf, from whether the target userid equals the
 * stored "uasid" preference, and from the admin flag. It labels the toggle rows from the matching
 * entry in RoomUserInfo's shared onLineUserList. Each click closes the popup, then sends a socket
 * command keyed by the parsed userid or by fd. Host changes go through OperateDialogPresenter,
 * which receives this dialog as its view; the success callbacks write the new admin flag back into
 * the same shared list.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.contract.IOperateDialogContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.OperateDialogPresenter;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomOperateDialog extends BubbleDialog implements View.OnClickListener, IOperateDialogContract.View {
    private ViewHolder mViewHolder;
    private static final String TAG = "BanPopWindow";
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    private final SocketSendAction socketSendAction;
    /**
     * Target member's id as a string, matched against "" + getUasid() of list entries and passed
     * to Integer.parseInt for socket calls, so a non-numeric value throws NumberFormatException
     * there.
     */
    private String userid;
    /**
     * Target's connection number, used for screen-share closing, kicking, subtitle pushing and the
     * host presenter calls instead of userid.
     */
    private int fd;
    private Context context;
    /**
     * Filled only when the constructor finds the target in the online list; it is shown in the
     * remove-from-meeting confirmation.
     */
    private String nickname;
    /**
     * Created during field initialisation, before the constructor body runs, with this dialog as
     * the view that receives host results.
     */
    private OperateDialogPresenter operateDialogPresenter = new OperateDialogPresenter(this);

    public CustomOperateDialog(Context context, String userid, final int fd, boolean isSelf) {
        super(context);
        this.context = context;
        this.userid = userid;
        this.fd = fd;
        View contentView = LayoutInflater.from(context).inflate(R.layout.banned_pop_layout, null);
        mViewHolder = new ViewHolder(contentView);
        addContentView(contentView);
        socketSendAction = new SocketSendAction();
        // All rows share this one listener; onClick tells them apart by view id.
        mViewHolder.ll_ban.setOnClickListener(this);
        mViewHolder.ll_un_ban.setOnClickListener(this);
        mViewHolder.ll_camera.setOnClickListener(this);
        mViewHolder.ll_mic.setOnClickListener(this);
        mViewHolder.ll_discern.setOnClickListener(this);
        mViewHolder.ll_off_screen_share.setOnClickListener(this);
        mViewHolder.ll_move_meeting.setOnClickListener(this);
        mViewHolder.ll_do_host.setOnClickListener(this);
        // isSelf hides the member-only rows; the ban and unban rows are left as the layout sets
        // them.
        if (isSelf) {
            viewGone();
        } else {
            viewVisible();
        }
        // A missing preference reads as 0, so the string becomes "0". For example, a stored 1024
        // becomes "1024" and matches userid "1024".
        String uasid = "" + sharePreferenceUtils.get("uasid", 0);
        // When the target is the logged-in user, every row is hidden except speech recognition,
        // which is shown again without its divider.
        if (uasid.equals(userid)) {
            viewGone();
            mViewHolder.ll_ban.setVisibility(View.GONE);
            mViewHolder.ll_un_ban.setVisibility(View.GONE);
            mViewHolder.line_ban.setVisibility(View.GONE);
            mViewHolder.ll_discern.setVisibility(View.VISIBLE);
        } else {
            // The host row needs an admin viewer and a non-self target; this overrides the VISIBLE
            // that viewVisible set.
            if (RoomUserInfo.getInstance().getisAdmin() && !isSelf) {
                mViewHolder.line_do_host.setVisibility(View.VISIBLE);
                mViewHolder.ll_do_host.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.line_do_host.setVisibility(View.GONE);
                mViewHolder.ll_do_host.setVisibility(View.GONE);
            }
        }
        // The loop does not break, so with duplicate entries the last match sets the labels and
        // nickname.
        List<OnlineUserInfo> list = RoomUserInfo.getInstance().onLineUserList;
        for (int i = 0; i < list.size(); i++) {
            String memberUasid = "" + list.get(i).getUasid();
            if (memberUasid.equals(userid)) {
                nickname = list.get(i).getNickname();
                // An empty mic_name selects the "open" label, and a non-empty one the "ban" label.
                // This is the same test sendMic uses to choose the command, so the label matches
                // what a click will send.
                if (TextUtils.isEmpty(list.get(i).getMic_name())) {
                    mViewHolder.tv_mic.setText(context.getResources().getString(R.string.open_mic_two));
                } else {
                    mViewHolder.tv_mic.setText(context.getResources().getString(R.string.ban_mic));
                }
                if (TextUtils.isEmpty(list.get(i).getCam_name())) {
                    mViewHolder.tv_camera.setText(context.getResources().getString(R.string.open_camera_two));
                } else {
                    mViewHolder.tv_camera.setText(context.getResources().getString(R.string.ban_camera));
                }
                if (TextUtils.isEmpty(list.get(i).getAudio_discern())) {
                    mViewHolder.tv_discern.setText(context.getResources().getString(R.string.start_discern));
                } else {
                    mViewHolder.tv_discern.setText(context.getResources().getString(R.string.stop_discern));
                }
                // Screen share can be closed only for a target that is sharing and is neither the
                // logged-in user nor self. If no entry matches, these rows keep the layout's
                // visibility.
                if (list.get(i).is_sharing() && !uasid.equals(userid) && !isSelf) {
                    mViewHolder.line_off_screen_share.setVisibility(View.VISIBLE);
                    mViewHolder.ll_off_screen_share.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.line_off_screen_share.setVisibility(View.GONE);
                    mViewHolder.ll_off_screen_share.setVisibility(View.GONE);
                }
            }
        }
        // isAdmin returns false for an id not in the list, so an unknown target gets the "set
        // host" label.
        if (isAdmin(userid)) {
            mViewHolder.tv_do_host.setText(context.getResources().getString(R.string.delete_host));
        } else {
            mViewHolder.tv_do_host.setText(context.getResources().getString(R.string.set_host));
        }
    }

    /**
     * Shows the five member-action rows and their dividers; the ban, unban and screen-share rows
     * are not touched.
     */
    private void viewVisible() {
        mViewHolder.line_mic.setVisibility(View.VISIBLE);
        mViewHolder.line_camera.setVisibility(View.VISIBLE);
        mViewHolder.line_discern.setVisibility(View.VISIBLE);
        mViewHolder.line_move_meeting.setVisibility(View.VISIBLE);
        mViewHolder.ll_mic.setVisibility(View.VISIBLE);
        mViewHolder.ll_camera.setVisibility(View.VISIBLE);
        mViewHolder.ll_discern.setVisibility(View.VISIBLE);
        mViewHolder.ll_move_meeting.setVisibility(View.VISIBLE);
        mViewHolder.line_do_host.setVisibility(View.VISIBLE);
        mViewHolder.ll_do_host.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same five rows and dividers that viewVisible shows.
     */
    private void viewGone() {
        mViewHolder.line_mic.setVisibility(View.GONE);
        mViewHolder.line_camera.setVisibility(View.GONE);
        mViewHolder.line_discern.setVisibility(View.GONE);
        mViewHolder.line_move_meeting.setVisibility(View.GONE);
        mViewHolder.line_do_host.setVisibility(View.GONE);
        mViewHolder.ll_mic.setVisibility(View.GONE);
        mViewHolder.ll_camera.setVisibility(View.GONE);
        mViewHolder.ll_discern.setVisibility(View.GONE);
        mViewHolder.ll_move_meeting.setVisibility(View.GONE);
        mViewHolder.ll_do_host.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The popup is cancelled before the switch, so it closes even when the recognition branch
        // returns early.
        cancel();
        switch (view.getId()) {
            case R.id.ll_ban:
                ban(1);
                break;
            case R.id.ll_un_ban:
                ban(0);
                break;
            case R.id.ll_mic:
                sendMic();
                break;
            case R.id.ll_camera:
                sendCamera();
                break;
            case R.id.ll_discern:
                // With recognition off for the room (getIs_asr() == 0), only a toast is shown and
                // nothing is sent.
                if (RoomUserInfo.getInstance().getIs_asr() == 0) {
                    ToastUtils.showLong("没有开启语音识别功能");
                    return;
                }
                // Flips the target's current recognition state as read from the shared list.
                setAudioDiscernStatus(userid, !getAudioDiscernStatus(userid));
                break;
            case R.id.ll_off_screen_share:
                socketSendAction.sendToRoomMember(3012, fd, "主播关闭您的屏幕共享");
                break;
            case R.id.ll_move_meeting:
                // Removal waits for confirmation; tickUser runs only from the positive button,
                // with the fd captured here.
                new MaterialDialog.Builder(context)
                        .title(context.getString(R.string.warm_prompt))
                        .content("您确定将[" + nickname + "]移除会议吗")
                        .positiveText(context.getResources().getString(R.string.confirm))
                        .negativeText(context.getResources().getString(R.string.cancel))
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                            //踢人
                            socketSendAction.tickUser(fd);
                        })
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .show();
                break;
            case R.id.ll_do_host:
                // The current admin flag in the list decides between revoking and granting; both
                // calls use the room id from MeetingHelper.
                if (isAdmin(userid)) {
                    //主持人，撤销主持权限
                    operateDialogPresenter.deleteHost(MeetingHelper.getrId(), userid, fd);
                } else {
                    //不是主持人，设置主持权限
                    operateDialogPresenter.inviteHost(MeetingHelper.getrId(), userid, fd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 禁言或者解禁
     *
     * @param status    1禁言  0解禁
     */
    private void ban(int status) {
        // An empty id sends nothing.
        if (TextUtils.isEmpty(userid)) {
            //禁言的用户id不能为空
            return;
        }
        // Only 0 unbans; 1 and any other value ban.
        if (status == 0) {
            //解除禁言
            socketSendAction.unBanUser(Integer.parseInt(userid));
        } else {
            socketSendAction.banUser(Integer.parseInt(userid));
        }
    }

    /**
     * 禁止或者解禁音频
     */
    private void sendMic() {
        // The command follows the member's current mic state: an empty mic_name opens the mic,
        // anything else bans it. The first argument true selects the mic, where sendCamera passes
        // false. Every matching entry sends one command, since the loop does not break.
        List<OnlineUserInfo> list = RoomUserInfo.getInstance().onLineUserList;
        for (int i = 0; i < list.size(); i++) {
            String uasid = "" + list.get(i).getUasid();
            if (uasid.equals(userid)) {
                Log.i("mun", "mic_name:" + list.get(i).getMic_name() + "___" + list.get(i).getNickname());
                if (TextUtils.isEmpty(list.get(i).getMic_name())) {
                    socketSendAction.fullOpenMicOrCamera(true, Integer.parseInt(userid));
                } else {
                    socketSendAction.fullBanMicOrCamera(true, Integer.parseInt(userid));
                }
            }
        }
    }

    /**
     * 禁止或者解禁视频
     */
    private void sendCamera() {
        // Same decision as sendMic, made on cam_name, with false selecting the camera.
        List<OnlineUserInfo> list = RoomUserInfo.getInstance().onLineUserList;
        for (int i = 0; i < list.size(); i++) {
            String uasid = "" + list.get(i).getUasid();
            if (uasid.equals(userid)) {
                Log.i("mun", "Cam_name:" + list.get(i).getCam_name() + "___" + list.get(i).getNickname());
                if (TextUtils.isEmpty(list.get(i).getCam_name())) {
                    socketSendAction.fullOpenMicOrCamera(false, Integer.parseInt(userid));
                } else {
                    socketSendAction.fullBanMicOrCamera(false, Integer.parseInt(userid));
                }
            }
        }
    }

    /**
     * At most one member keeps recognition on. Every non-target entry is cleared, and the target
     * is set to "open" or "". Opening pushes the target's fd as the subtitle user; closing pushes
     * 0. Example: A is "open" and B is "". Opening B clears A, sets B to "open" and pushes B's fd.
     * The event posted at the end lets subscribers redraw the online list.
     */
    private void setAudioDiscernStatus(String uasid, boolean open) {
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            if (uasid.equals("" + RoomUserInfo.getInstance().onLineUserList.get(i).getUasid())) {
                if (open) {
                    RoomUserInfo.getInstance().onLineUserList.get(i).setAudio_discern("open");
                    socketSendAction.pushSubtitleUser(fd);
                } else {
                    RoomUserInfo.getInstance().onLineUserList.get(i).setAudio_discern("");
                    socketSendAction.pushSubtitleUser(0);
                }
            } else {
                RoomUserInfo.getInstance().onLineUserList.get(i).setAudio_discern("");
            }
        }
        EventBus.getDefault().post(new MessageEvent("online_list_refresh"));
    }

    /**
     * Reads the first matching entry: a non-empty audio_discern counts as on. An id not in the
     * list reports off, so a click would try to open.
     */
    private boolean getAudioDiscernStatus(String uasid) {
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            if (uasid.equals("" + RoomUserInfo.getInstance().onLineUserList.get(i).getUasid())) {
                return !TextUtils.isEmpty(RoomUserInfo.getInstance().onLineUserList.get(i).getAudio_discern());
            }
        }
        return false;
    }

    /**
     * Returns the first matching entry's is_admin, or false when no entry matches.
     */
    private boolean isAdmin(String uasid) {
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            if (uasid.equals("" + RoomUserInfo.getInstance().onLineUserList.get(i).getUasid())) {
                if (RoomUserInfo.getInstance().onLineUserList.get(i).isIs_admin()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Updates every matching entry, so later isAdmin calls and host-row clicks see the new flag.
     */
    private void setAdmin(String uasid, boolean isAdmin) {
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            if (uasid.equals("" + RoomUserInfo.getInstance().onLineUserList.get(i).getUasid())) {
                RoomUserInfo.getInstance().onLineUserList.get(i).setIs_admin(isAdmin);
            }
        }
    }

    @Override
    public void onInviteHostSuccess(Object response) {
        ToastUtils.showLong("设置主持人成功");
        setAdmin(userid, true);
    }

    @Override
    public void onInviteHostFailed(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void onDeleteHostSuccess(Object response) {
        ToastUtils.showLong("撤销主持人成功");
        setAdmin(userid, false);
    }

    @Override
    public void onDeleteHostFailed(String msg) {
        ToastUtils.showLong(msg);
    }


    /**
     * Caches the popup's views, looked up once from the inflated layout. The ll_ rows are
     * clickable, the line_ dividers are shown or hidden with their rows, and the tv_ views are
     * labels rewritten from member state.
     */
    private static class ViewHolder {
        LinearLayout ll_ban;
        LinearLayout ll_un_ban;
        LinearLayout ll_camera;
        LinearLayout ll_mic;
        LinearLayout ll_discern;
        View line_mic;
        View line_camera;
        View line_discern;
        View line_ban;
        View line_move_meeting;
        TextView tv_camera;
        TextView tv_mic;
        TextView tv_discern;
        LinearLayout ll_off_screen_share;
        LinearLayout ll_move_meeting;
        View line_off_screen_share;
        LinearLayout ll_do_host;
        View line_do_host;
        TextView tv_do_host;

        private ViewHolder(View contentView) {
            ll_ban = contentView.findViewById(R.id.ll_ban);
            ll_un_ban = contentView.findViewById(R.id.ll_un_ban);
            line_camera = contentView.findViewById(R.id.line_camera);
            line_mic = contentView.findViewById(R.id.line_mic);
            line_discern = contentView.findViewById(R.id.line_discern);
            line_ban = contentView.findViewById(R.id.line_ban);
            line_off_screen_share = contentView.findViewById(R.id.line_off_screen_share);
            line_move_meeting = contentView.findViewById(R.id.line_move_meeting);
            ll_camera = contentView.findViewById(R.id.ll_camera);
            ll_mic = contentView.findViewById(R.id.ll_mic);
            tv_camera = contentView.findViewById(R.id.tv_camera);
            tv_mic = contentView.findViewById(R.id.tv_mic);
            ll_discern = contentView.findViewById(R.id.ll_discern);
            tv_discern = contentView.findViewById(R.id.tv_discern);
            ll_off_screen_share = contentView.findViewById(R.id.ll_off_screen_share);
            ll_move_meeting = contentView.findViewById(R.id.ll_move_meeting);
            ll_do_host = contentView.findViewById(R.id.ll_do_host);
            line_do_host = contentView.findViewById(R.id.line_do_host);
            tv_do_host = contentView.findViewById(R.id.tv_do_host);
        }
    }
}
