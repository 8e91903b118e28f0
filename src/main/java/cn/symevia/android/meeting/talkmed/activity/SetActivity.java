/*
 * Settings screen: it reads the saved mic, camera, speaker, beauty and video-resolution
 * preferences and shows them in the switches and the resolution label. After that, every switch
 * change is written straight back to preferences. Rows open the terms and privacy web pages, the
 * about and feedback screens, or a resolution picker dialog. onCreate keeps a fixed order: layout,
 * then binding, then reading preferences into the widgets, and only then attaching listeners.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.view.BottomDialogConfig;

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * 设置页面
 */

public class SetActivity extends BaseActivity {

    @BindView(R.id.commonTitleBar)
    CommonTitleBar commonTitleBar;
    @BindView(R.id.switch_open_camera)
    Switch switchOpenCamera;
    @BindView(R.id.switch_open_mic)
    Switch switchOpenMic;
    @BindView(R.id.switch_open_speaker)
    Switch switchOpenSpeaker;
    @BindView(R.id.switch_duration_of_attendance)
    Switch switchDurationOfAttendance;
    @BindView(R.id.tv_resolution)
    TextView tvResolution;
    @BindView(R.id.tv_video_mirroring)
    TextView tvVideoMirroring;
    @BindView(R.id.switch_beauty)
    Switch switchBeauty;

    /**
     * The keys read in onCreate must match the keys written by the switch listeners, or toggles
     * will not survive a restart.
     */
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    private BottomDialogConfig bottomDialogConfig = new BottomDialogConfig();
    /**
     * Snapshot of the stored settings, used only in onCreate to give the widgets their starting
     * state.
     */
    private boolean isOpenMic;
    private boolean isOpenCamera;
    private boolean isOpenSpeaker;
    private boolean isOpenBeauty;
    private int videoResolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        StatusBarUtils.setDarkMode(getWindow());
        // Binding fills the @BindView fields from the layout just set, so it must come after
        // setContentView and before any widget is touched.
        ButterKnife.bind(this);

        // The casts rely on each key holding the stored type (boolean, or int for
        // video_resolution); the defaults are mic on, camera off, speaker on, beauty on and
        // resolution 0.
        isOpenMic = (boolean)sharePreferenceUtils.get("is_open_mic",true);
        isOpenCamera = (boolean)sharePreferenceUtils.get("is_open_camera",false);
        isOpenSpeaker = (boolean)sharePreferenceUtils.get("is_open_speaker",true);
        videoResolution = (int) sharePreferenceUtils.get("video_resolution", 0);
        isOpenBeauty = (boolean)sharePreferenceUtils.get("is_open_beauty",true);

        // These states are set before addListener runs, so the initial setChecked calls do not
        // write the same values back.
        switchOpenMic.setChecked(isOpenMic);
        switchOpenCamera.setChecked(isOpenCamera);
        switchOpenSpeaker.setChecked(isOpenSpeaker);
        switchBeauty.setChecked(isOpenBeauty);
        // 按保存的分辨率值显示清晰度名称
        switch (videoResolution){
            case 56:
                tvResolution.setText(getResources().getString(R.string.smooth));
                break;
            case 108:
                tvResolution.setText(getResources().getString(R.string.standard_definition));
                break;
            case 112:
                tvResolution.setText(getResources().getString(R.string.high_definition));
                break;
        }

        addListener();
    }

    private void addListener() {
        // Only the left title-bar button is handled, and it closes the screen; other actions are
        // ignored.
        commonTitleBar.setListener((view, action, content) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish();
            }
        });

        // Each toggle is saved as soon as it changes, so there is no separate save step.
        switchOpenCamera.setOnCheckedChangeListener((compoundButton, isChecked) -> sharePreferenceUtils.put("is_open_camera",isChecked));
        switchOpenMic.setOnCheckedChangeListener((compoundButton, isChecked) -> sharePreferenceUtils.put("is_open_mic",isChecked));
        switchOpenSpeaker.setOnCheckedChangeListener((compoundButton, isChecked) -> sharePreferenceUtils.put("is_open_speaker",isChecked));
        switchBeauty.setOnCheckedChangeListener((compoundButton, isChecked) -> sharePreferenceUtils.put("is_open_beauty",isChecked));
    }

    /**
     * One handler serves all five rows and branches on the clicked view's id.
     */
    @OnClick({R.id.ll_the_terms_of_service, R.id.ll_privacy_policy, R.id.ll_about, R.id.tv_resolution, R.id.ll_feedback})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_the_terms_of_service:
                Intent intentService = new Intent(this, WebViewActivity.class);
                // The terms and privacy rows share WebViewActivity, and differ only in the url and
                // title extras passed to it.
                intentService.putExtra("url", Constant.SERVICE_TERMS);
                intentService.putExtra("title", getResources().getString(R.string.the_terms_of_service));
                startActivity(intentService);
                break;
            case R.id.ll_privacy_policy:
                Intent intentPrivacy = new Intent(this, WebViewActivity.class);
                intentPrivacy.putExtra("url", Constant.PRIVACY_POLICY);
                intentPrivacy.putExtra("title", getResources().getString(R.string.privacy_policy));
                startActivity(intentPrivacy);
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_resolution:
                // This class never writes video_resolution, so after a new choice in the dialog,
                // the label on the next visit depends on the dialog storing that key.
                bottomDialogConfig.showResolutionDialog(this,tvResolution);
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }
}
