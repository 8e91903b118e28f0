/*
 * Shows an app-update prompt popup sized to a share of the screen and filled with the version
 * number and explanation from a VersionInfoBean. Tapping the update text passes the bean's
 * download path and version to the app-update library's DownloadManager, with this window
 * registered as the download listener. Progress callbacks then drive the NumberProgressBar and
 * lock the update button, while done, cancel and error close the popup and make the button
 * clickable again. The close icon only dismisses. A null bean shows a failure toast and leaves the
 * title and description unfilled.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.VersionInfoBean;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.dialog.NumberProgressBar;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.utils.DensityUtil;

import java.io.File;

/**
 * Description :更新弹窗
 */
public class UpdatePopupWindow extends PopupWindow implements OnDownloadListener, View.OnClickListener {
    private final static String TAG = "UpdatePopupWindow";
    /**
     * The activity is kept for inflating the layout, reading display metrics and obtaining the
     * download manager.
     */
    private Activity mContext;
    private VersionInfoBean updataBean;
    private LinearLayout llContent;
    private TextView tvDesc;
    private TextView tvUpdate;
    private TextView tvVersionTitle;
    private ImageView ivClose;
    private NumberProgressBar numberProgressBar;

    public UpdatePopupWindow(Activity activity, VersionInfoBean versionInfo) {
        mContext = activity;
        updataBean = versionInfo;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.update_popup_layout, null);
        setContentView(view);
        llContent = view.findViewById(R.id.ll_content);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvUpdate = view.findViewById(R.id.tv_update);
        tvVersionTitle = view.findViewById(R.id.tv_version_title);
        numberProgressBar = view.findViewById(R.id.number_progress_bar);
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);

        //动态修改宽高
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContent.getLayoutParams();
        // The content box is sized as fractions of the screen, e.g. 1080x1920 px gives 702 px wide
        // (65%) and 921 px high (48% of 1920 is 921.6, truncated).
        layoutParams.width = (int) (width * 0.65);
        layoutParams.height = (int) (height * 0.48);
        llContent.setLayoutParams(layoutParams);
        // Both bars are set to 2 dp so the reached and unreached parts have the same thickness.
        numberProgressBar.setReachedBarHeight(DensityUtil.dip2px(mContext, 2));
        numberProgressBar.setUnreachedBarHeight(DensityUtil.dip2px(mContext, 2));
        fillView();
    }

    /**
     * 绑定数据
     */
    private void fillView() {
        if (updataBean == null) {
            ToastUtils.showLong("更新失败");
        } else {
            tvVersionTitle.setText("版本更新  V" + updataBean.getData().getVersion());
            tvDesc.setText(updataBean.getData().getExplain());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_update:
                // Without a bean there is no URL or version to download, so it toasts and stops
                // before startUpdate.
                if (updataBean == null) {
                    ToastUtils.showLong("更新失败");
                    return;
                }
                startUpdate(updataBean.getData().getStatic_path(), updataBean.getData().getVersion());
                break;
            default:
                break;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {
        // The maximum is fixed at 100 because the next line converts the library's byte counts
        // into a percentage.
        numberProgressBar.setMax(100);
        // The cast to double avoids integer division, which would yield 0 until completion; e.g.
        // 512 of 2048 gives 0.25 * 100 = 25.
        numberProgressBar.setProgress((int) (((double) progress / max) * 100));
        tvUpdate.setText("更新中...");
        // While progress callbacks arrive the button is disabled so a second tap cannot start
        // another download; done, cancel and error turn it back on.
        tvUpdate.setClickable(false);
    }

    @Override
    public void done(File apk) {
        // The popup closes when the file is ready; the install page is opened by the library
        // because setJumpInstallPage(true) is set in startUpdate.
        dismiss();
        tvUpdate.setClickable(true);
    }

    @Override
    public void cancel() {
        dismiss();
        tvUpdate.setClickable(true);
    }

    @Override
    public void error(Exception e) {
        dismiss();
        tvUpdate.setClickable(true);
    }

    private void startUpdate(String url, String version) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置是否提示后台下载toast
                .setShowBgdToast(false)
                //下载监听 可以知道使用者更新进行状况
                .setOnDownloadListener(this);
        // The manager is given the APK file name, URL, notification icon and the configuration
        // above, and download() starts the transfer that reports back through this listener.
        DownloadManager manager = DownloadManager.getInstance(mContext);
        // The version is appended directly to the prefix, e.g. version "2.1" names the file
        // "talkemd_meeting2.1.apk".
        manager.setApkName("talkemd_meeting" + version + ".apk")
                .setApkUrl(url)
                .setSmallIcon(R.mipmap.logo)
                //是否提示用户版本更新
                .setShowNewerToast(true)
                //设置更新配置
                .setConfiguration(configuration)
                //开始下载新版本
                .download();
    }

}
