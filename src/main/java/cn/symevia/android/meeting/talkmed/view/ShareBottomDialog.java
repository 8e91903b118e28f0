/*
 * Inflates the share_bottomsheet layout, binds its views and the click handler with ButterKnife,
 * and shows the layout in a bottom sheet through BottomDialogConfig. Each constructor stores the
 * context and runs initView, so the view and bindings exist before show(). show() posts a
 * "msg_control" MessageEvent on the default EventBus and then opens the sheet with a peek height
 * of four fifths of the screen height. Of the clicks routed to onViewClicked, only the cancel view
 * is handled, by dismissing the sheet.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ShareBottomDialog {

    private static final int CODE_WRITE_PERMISSIONS = 1;
    private Context mContext;
    private View mView;
    /**
     * Fields annotated with BindView are filled by ButterKnife.bind in initView and stay null
     * until it runs; they must not be private for the binding to assign them.
     */
    @BindView(R.id.ll_qr_wrap)
    LinearLayout llQrWrap;
    @BindView(R.id.ll_weixn)
    LinearLayout llWeixn;
    @BindView(R.id.ll_weixn_pyq)
    LinearLayout llWeixnPyq;
    @BindView(R.id.ll_weixn_shoucang)
    LinearLayout llWeixnShoucang;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.iv_qr_landscanp)
    ImageView ivQrLandscanp;
    @BindView(R.id.tv_sava_qr)
    TextView tvSavaQr;
    @BindView(R.id.tv_sava_qr_landscanp)
    TextView tvSavaQrLandscanp;
    @BindView(R.id.tv_title_landscanp)
    TextView tvTitleLandscanp;

    @BindView(R.id.tv_qr_value)
    TextView tvQrValue;
    @BindView(R.id.tv_qr_value_warn)
    TextView tvQrValueWarn;
    @BindView(R.id.tv_qr_value_landscanp)
    TextView tvQrValueLandscanp;
    @BindView(R.id.tv_qr_value_warn_landscanp)
    TextView tvQrValueWarnLandscanp;
    @BindView(R.id.ll_qr_wrap_landscanp)
    LinearLayout llQrWrapLandscanp;
    private BottomDialogConfig bottomDialogConfig;
    /**
     * Chosen once at class load: the external storage directory when its state is mounted,
     * otherwise the fixed "/mnt/sdcard" path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";// 保存到SD卡
    /**
     * Appends a subfolder and a trailing separator, so a file name can be concatenated directly.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + File.separator + "TalkMed" + File.separator;


    public static final String TYPE_LIVE = "live";
    public static final String TYPE_READ = "read";
    public static final String TYPE_SHORTVIDEO = "shortvideo";
    public static final String TYPE_SUBSCRIBE = "subscribe";

    @BindView(R.id.tv_live_id)
    TextView tvLiveId;
    @BindView(R.id.tv_live_id_landscanp)
    TextView tvLiveIdLandscanp;
    @BindView(R.id.tv_tittle1)
    TextView tvTittle1;

    public ShareBottomDialog(Context context, String liveId, String roomName, String frontCoverImage, String description, String shareLink, String shareType, boolean isShare) {
        this.mContext = context;
        initView();
    }

    public ShareBottomDialog(Context context,String courseId,String coverImage ,String courseName,String itemNum,String shareLink,boolean isShare) {
        this.mContext = context;
        initView();
    }

    public ShareBottomDialog(Context context,MediaStore.Video video,boolean isShare) {
        this.mContext = context;
        initView();
    }
    /**
     * Binding must follow inflation because every lookup searches mView; a required id missing
     * from the layout makes the bind fail with an exception.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.share_bottomsheet, null);
        bottomDialogConfig = new BottomDialogConfig();
        ButterKnife.bind(this, mView);
    }

    /**
     * The event is posted before the sheet is shown, so any subscriber called on the posting
     * thread runs first.
     */
    public void show() {
        //事件开始
        EventBus.getDefault().post(new MessageEvent("msg_control"));
        bottomDialogConfig.showBottomSheetDialog(mContext, mView,getPeekHeight());

    }

    public void dismiss() {
        // Dismisses through a static call on BottomDialogConfig, not through this dialog's
        // bottomDialogConfig instance.
        BottomDialogConfig.DismissSheetDialog(true);
    }


    /**
     * E.g. a screen 2000 pixels tall gives 2000 - 2000 / 5 = 1600, and 1999 gives 1999 - 399 =
     * 1600 by integer division.
     */
    private int getPeekHeight() {
        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int mScreenHeight = dm.heightPixels; // 屏幕高
        return mScreenHeight - mScreenHeight / 5; //BottomSheet的高度
    }
    /**
     * Reads full-display metrics from Resources.getSystem(), not from mContext as getPeekHeight
     * does.
     */
    private int getSystemWidht() {
        final Resources resources = Resources.getSystem();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        return Math.round(dm.widthPixels);
    }

    private int getSystemHeight() {
        final Resources resources = Resources.getSystem();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        return Math.round(dm.heightPixels);
    }


    /**
     * The binding wires all nine ids to this method; every id except tv_cancel falls through the
     * switch with no action.
     */
    @OnClick({R.id.tv_cancel, R.id.ll_weixn_shoucang, R.id.ll_weixn, R.id.ll_weixn_pyq, R.id.tv_sava_qr,R.id.ll_mini_weixn,R.id.iv_qr,R.id.tv_qr_value,R.id.tv_qr_value_warn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }

    }

}
