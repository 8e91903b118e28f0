/*
 * Connects a MeetingFragment to an inflated view and later disconnects it. The constructor looks
 * up each needed id in source; a missing id fails with the quoted field or method description, and
 * found views are cast to the field type. For each of the eleven clickable ids it installs a
 * debouncing listener that forwards to onViewClicked, and it keeps those views so unbind can
 * detach them. unbind clears the fragment's view fields and all listeners, and can only run once.
 */
package cn.symevia.android.meeting.talkmed.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class MeetingFragment_ViewBinding implements Unbinder {
    private MeetingFragment target;

    /**
     * Click sources are held only so unbind can remove their listeners; click-only ids have no
     * field in the fragment.
     */
    private View llVideoView;
    private View llTitleView;
    private View llTalkView;
    private View llScreenShareView;
    private View llMuteView;
    private View ivSwitchCameraView;
    private View llMoreView;
    private View llZanView;
    private View llOnlineUserView;
    private View ivLiveShareView;
    private View ivCloseView;

    public MeetingFragment_ViewBinding(final MeetingFragment target, View source) {
        this.target = target;

        View view;
        // An id that is both a field and a click target is looked up once, cast and stored, and
        // its view is kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'ivSwitchCamera' and method 'onViewClicked'");
        target.ivSwitchCamera = Utils.castView(view, R.id.iv_switch_camera, "field 'ivSwitchCamera'", ImageView.class);
        ivSwitchCameraView = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one is
        // handled, then passes the tapped view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only fields use findRequiredViewAsType, which finds and casts in one step and
        // installs no listener.
        target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
        target.tvMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'tvMute'", TextView.class);
        target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", TextView.class);
        target.ivScreenShare = Utils.findRequiredViewAsType(source, R.id.iv_screen_share, "field 'ivScreenShare'", ImageView.class);
        target.tvScreenShare = Utils.findRequiredViewAsType(source, R.id.tv_screen_share, "field 'tvScreenShare'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_talk, "field 'llTalk' and method 'onViewClicked'");
        target.llTalk = Utils.castView(view, R.id.ll_talk, "field 'llTalk'", LinearLayout.class);
        llTalkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_screen_share, "field 'llScreenShare' and method 'onViewClicked'");
        target.llScreenShare = Utils.castView(view, R.id.ll_screen_share, "field 'llScreenShare'", LinearLayout.class);
        llScreenShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Stored as a plain View, so no cast is needed.
        target.viewOvalRed = Utils.findRequiredView(source, R.id.view_oval_red, "field 'viewOvalRed'");
        target.rl_titlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rl_titlebar'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMeetId = Utils.findRequiredViewAsType(source, R.id.tv_meet_id, "field 'tvMeetId'", TextView.class);
        // Click-only ids: nothing is assigned to the fragment, only the listener is installed and
        // the view kept.
        view = Utils.findRequiredView(source, R.id.ll_online_user, "method 'onViewClicked'");
        llOnlineUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_more, "method 'onViewClicked'");
        llMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_video, "method 'onViewClicked'");
        llVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_title, "method 'onViewClicked'");
        llTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_mute, "method 'onViewClicked'");
        llMuteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_live_share, "method 'onViewClicked'");
        ivLiveShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_zan, "method 'onViewClicked'");
        llZanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is cleared before any other work, so a
        // second unbind throws instead of acting twice.
        MeetingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field so the fragment no longer holds the destroyed view hierarchy.
        target.ivSwitchCamera = null;
        target.ivMute = null;
        target.tvMute = null;
        target.ivCamera = null;
        target.tvCamera = null;
        target.ivScreenShare = null;
        target.tvScreenShare = null;
        target.llTalk = null;
        target.llScreenShare = null;
        target.viewOvalRed = null;
        target.rl_titlebar = null;
        target.tvTitle = null;
        target.tvMeetId = null;

        // Each listener is removed before its reference is dropped, so these views no longer hold
        // callbacks into the fragment.
        ivSwitchCameraView.setOnClickListener(null);
        ivSwitchCameraView = null;
        llTalkView.setOnClickListener(null);
        llTalkView = null;
        llScreenShareView.setOnClickListener(null);
        llScreenShareView = null;
        llOnlineUserView.setOnClickListener(null);
        llOnlineUserView = null;
        llMoreView.setOnClickListener(null);
        llMoreView = null;
        llVideoView.setOnClickListener(null);
        llVideoView = null;
        llTitleView.setOnClickListener(null);
        llTitleView = null;
        llMuteView.setOnClickListener(null);
        llMuteView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivLiveShareView.setOnClickListener(null);
        ivLiveShareView = null;
        llZanView.setOnClickListener(null);
        llZanView = null;
    }
}
