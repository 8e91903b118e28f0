/*
 * Shows the meeting's bottom menus and bottom sheets. The two menu methods build BottomMenuDialog
 * lists whose items depend on RoomUserInfo role and feature flags. A resolution choice is saved to
 * preferences and applied to the shared TRTCCloud encoder. showBottomSheetDialog keeps the sheet
 * it creates in a static field, so DismissSheetDialog and cancelSheetDialog act on the latest
 * sheet only, and the static flag they set decides whether closing posts a "msg_control" event.
 * unregisterOnClose ties an EventBus subscriber to a sheet view's time in its window.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.BaseMeetingActivity;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.BottomMenuDialog;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.greenrobot.eventbus.EventBus;

public class BottomDialogConfig {
    /**
     * Holds whichever menu this instance built last; each show method replaces it.
     */
    BottomMenuDialog dialog;
    /**
     * Static, so a later showBottomSheetDialog call from any instance replaces the sheet the
     * static close methods act on.
     */
    public static BottomSheetDialog bottomSheetDialog;
    private static BottomSheetBehavior mDialogBehavior;

    public void showMoreDialog(final BaseMeetingActivity context) {
        //根据用户角色及当前演讲状态设置更多按钮下面的按钮标题和点击事件
        String pptTitle = "";
        // The close title is shown only in PPT mode to a speaker, admin or host; in PPT mode a
        // plain attendee sees the document title, and tapping it shows a toast.
        if (RoomUserInfo.getInstance().isPptMode() && (RoomUserInfo.getInstance().getisSpeaker() || RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost())) {
            pptTitle = context.getResources().getString(R.string.close_ppt);
        } else {
            pptTitle = context.getResources().getString(R.string.document);
        }
        BottomMenuDialog.BottomMenuBuilder builder = new BottomMenuDialog.BottomMenuBuilder(3)
                .addItem(context.getResources().getString(R.string.set),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LiveSetBottomDialog(context).show();
                            }
                        })
                .addItem(pptTitle, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order of the checks matters: a privileged user in PPT mode while
                        // screen sharing is on gets the hint, not a closed PPT, because the screen
                        // check comes before the close branch.
                        if (RoomUserInfo.getInstance().isPptMode() && !RoomUserInfo.getInstance().getisAdmin() && !RoomUserInfo.getInstance().getisSpeaker() && !RoomUserInfo.getInstance().isHost()) {
                            ToastUtils.showShort("当前有正在演讲的ppt");
                        } else if (RoomUserInfo.getInstance().isScreenShare() || RoomUserInfo.getInstance().isEnableScreen()) {
                            ToastUtils.showShort(context.getResources().getString(R.string.ppt_hint));
                        } else if (RoomUserInfo.getInstance().isPptMode() && (RoomUserInfo.getInstance().getisSpeaker() || RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost())) {
                            context.closePPTLayoutModel();
                        } else {
                            new PopDirFileListView(context).show();
                        }
                    }
                });
        // The survey and subtitle items are added only when their flag is exactly 1, so the menu
        // may have a different item count in each room.
        if (RoomUserInfo.getInstance().getIs_survey() == 1)
            builder.addItem(context.getResources().getString(R.string.survey), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SurveyBottomDialog(context).show();
                }
            });
        if (RoomUserInfo.getInstance().getIs_asr() == 1)
            builder.addItem(context.getResources().getString(R.string.subtitle_list), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SubtitleListBottomDialog(context).show();
                }
            });
        // The cancel item is always added last, with no listener.
        dialog = builder.addItem(context.getResources().getString(R.string.share_popup_share_cancel), null).build();
        dialog.show(context.getSupportFragmentManager());
    }

    public void showResolutionDialog(final FragmentActivity context, final TextView textView) {
        final TRTCCloud mTRTCCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
        // The mode is read once, when the menu is built; a rotation while the menu is open does
        // not change the mode its items apply.
        int resolutionMode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;

        // The first item has no listener and serves as the menu's title.
        dialog = new BottomMenuDialog.BottomMenuBuilder(1)
                .addItem(context.getResources().getString(R.string.set_resolution_title), null)
                .addItem(context.getResources().getString(R.string.smooth), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each preset passes one resolution value and one bitrate, and then
                        // updates the optional label only when a TextView was given.
                        setResolution(56, 350, mTRTCCloud, resolutionMode);
                        if (textView != null)
                            textView.setText(context.getResources().getString(R.string.smooth));
                    }
                })
                .addItem(context.getResources().getString(R.string.standard_definition), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResolution(108, 550, mTRTCCloud, resolutionMode);
                        if (textView != null)
                            textView.setText(context.getResources().getString(R.string.standard_definition));
                    }
                })
                .addItem(context.getResources().getString(R.string.high_definition), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResolution(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720, 1200, mTRTCCloud, resolutionMode);
                        if (textView != null)
                            textView.setText(context.getResources().getString(R.string.high_definition));
                    }
                })
                .addItem(context.getResources().getString(R.string.share_popup_share_cancel), null).build();
        dialog.show(context.getSupportFragmentManager());
    }

    /**
     * Both values are saved under "video_resolution" and "video_bitrate" before the encoder is
     * set; the frame rate is fixed at 15 for every preset.
     */
    private static void setResolution(int res, int videoBitrate, TRTCCloud mTRTCCloud, int resolutionMode) {
        SharePreferenceUtils utils = new SharePreferenceUtils();
        utils.put("video_resolution", res);
        utils.put("video_bitrate", videoBitrate);

        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = res;
        encParam.videoResolutionMode = resolutionMode;
        encParam.videoFps = 15;
        encParam.videoBitrate = videoBitrate;
        mTRTCCloud.setVideoEncoderParam(encParam);
    }

    /**
     * Shared by all sheets, and read by the dismiss listener to decide whether to post the control
     * event.
     */
    private static boolean mIsHideControl = true;

    /**
     * 底部对话框
     */
    public void showBottomSheetDialog(Context context, View view, int peekHeight) {
        // Reset on every open, so a false left by an earlier close does not silence this sheet's
        // dismiss event.
        mIsHideControl = true;

        bottomSheetDialog = new BottomSheetDialog(context, R.style.MyTheme);
        bottomSheetDialog.setContentView(view);

        // view.getParent() is the sheet container only after setContentView, so this call must
        // follow it.
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(peekHeight);//设置自定义高度
        //设置点击背景就取消
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        bottomSheetDialog.setDismissWithAnimation(true);

        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // design_bottom_sheet is the Material container that holds the content; its params are
        // cast to CoordinatorLayout params to resize it.
        FrameLayout bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        // In portrait the height is the given peek. In landscape it is the screen height minus 100
        // and also the peek, and the width is two thirds: a 2340 x 1080 screen gives height 980
        // and width 2340/3*2 = 1560.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height = peekHeight;
        } else {
            layoutParams.height = view.getResources().getDisplayMetrics().heightPixels - 100;
            mDialogBehavior.setPeekHeight(layoutParams.height);
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels / 3 * 2;
        }
        //设置高度
        bottomSheet.setLayoutParams(layoutParams);
        bottomSheetDialog.show();

        // The listener is added after show and fires on dismiss or cancel, but it posts only while
        // the static flag is true.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mIsHideControl) {
                    EventBus.getDefault().post(new MessageEvent("msg_control"));
                }
            }
        });

        // An event is also posted on opening, so one open-and-close cycle with the flag true posts
        // "msg_control" twice.
        EventBus.getDefault().post(new MessageEvent("msg_control"));
    }

    /**
     * 关闭对话框
     *
     * @param mIsHideControl 关闭后是否发送控制栏事件
     */
    public static void DismissSheetDialog(boolean mIsHideControl) {
        // The flag is written before dismissing so that the dismiss listener reads this call's
        // value; nothing happens if no sheet was ever shown.
        BottomDialogConfig.mIsHideControl = mIsHideControl;
        if (null != bottomSheetDialog) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * 取消对话框
     *
     * @param mIsHideControl 关闭后是否发送控制栏事件
     */
    public static void cancelSheetDialog(boolean mIsHideControl) {
        BottomDialogConfig.mIsHideControl = mIsHideControl;
        // cancel also ends in a dismiss, so the same listener and flag apply.
        if (null != bottomSheetDialog) {
            bottomSheetDialog.cancel();
        }
    }

    /**
     * With a 2000 px tall screen: 2000 - 2000/5 = 1600.
     */
    private int getPeekHeight(Context context) {
        int peekHeight = context.getResources().getDisplayMetrics().heightPixels;
        //设置弹窗高度为屏幕高度的4/5
        return peekHeight - peekHeight / 5;
    }

    /**
     * For a sheet that registers on the event bus: its subscriber leaves the bus when the sheet's
     * view leaves its window, i.e. when the sheet is closed.
     */
    public static void unregisterOnClose(View view, Object subscriber) {
        // The caller registers the subscriber on its own; only the unregister step is tied to the
        // view.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // This runs on each detach, and nothing registers the subscriber again if the view
                // is attached later.
                EventBus.getDefault().unregister(subscriber);
            }
        });
    }
}
