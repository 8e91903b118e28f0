/*
 * Shows the About screen. After BaseActivity's permission request, it inflates the layout,
 * switches the status bar to dark mode, binds the views and writes the build's version name into
 * the version label.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.BuildConfig;
import cn.symevia.android.meeting.talkmed.R;

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.commonTitleBar)
    CommonTitleBar commonTitleBar;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils.setDarkMode(getWindow());
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view; tvVersion stays null until this call.
        ButterKnife.bind(this);
        // With VERSION_NAME 1.0.5 the label reads "v 1.0.5".
        tvVersion.setText("v " + BuildConfig.VERSION_NAME);
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only the title bar's left button closes the screen; every other action is ignored.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            }
        });
    }
}
