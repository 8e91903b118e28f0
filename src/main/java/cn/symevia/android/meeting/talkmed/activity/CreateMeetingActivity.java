/*
 * Lets the user fill in a new meeting's title, start and end times, documents and optional
 * attendee password, checks the form, and hands it to CreateMeetingPresenter, which reports back
 * through the ICreateMeetingContract.View callbacks. Document ids come from FileListActivity via
 * startActivityForResult and are kept in files. The same list is sent with the create request and,
 * if non-empty, is bound to the new room once creation succeeds. Whether a password is sent
 * depends on the visibility of etMeetingPassword, which the public/private radio group toggles.
 * After a successful create it opens the meeting details, closes itself and posts an EventBus
 * message so another screen can refresh.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.BindMeetingFileBean;
import cn.symevia.android.meeting.talkmed.bean.CreateMeetingBean;
import cn.symevia.android.meeting.talkmed.contract.ICreateMeetingContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.presenters.CreateMeetingPresenter;
import cn.symevia.android.meeting.talkmed.util.JumpUtil;
import cn.symevia.android.meeting.talkmed.util.StringRandom;
import cn.symevia.android.meeting.talkmed.util.TimePickerUtil;
import cn.symevia.android.meeting.talkmed.util.TimeUtils;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateMeetingActivity extends Activity implements ICreateMeetingContract.View {


    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_title)
    EditText tvTitle;
    @BindView(R.id.et_meeting_password)
    EditText etMeetingPassword;
    @BindView(R.id.tv_document)
    TextView tvDocument;
    @BindView(R.id.switch_open_password)
    Switch switchOpenPassword;
    @BindView(R.id.rg_is_public)
    RadioGroup rgIsPublic;
    @BindView(R.id.ll_live_meeting_password)
    LinearLayout llLiveMeetingPassword;
    /**
     * Created at field initialisation with this activity as its view, so it exists before onCreate
     * runs; its results arrive in the on... callbacks below.
     */
    CreateMeetingPresenter meetingPresenter = new CreateMeetingPresenter(this);
    @BindView(R.id.commonTitleBar)
    CommonTitleBar commonTitleBar;
    private JumpUtil jumpUtil;

    /**
     * Ids of the chosen documents. The list starts empty, is handed to FileListActivity as
     * fileIds, and is replaced whole by the list returned in onActivityResult.
     */
    private ArrayList<Integer> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);
        StatusBarUtils.setDarkMode(getWindow());
        // Binding must come after setContentView, because the views are looked up in that layout,
        // and before setListener, which uses them.
        ButterKnife.bind(this);
        jumpUtil = new JumpUtil(this);
        setListener();
    }

    private void setListener() {
        commonTitleBar.setListener((v, action, title) -> {
            switch (action) {
                // The title bar's left button closes the screen. Other actions are ignored.
                case CommonTitleBar.ACTION_LEFT_BUTTON:
                    finish();
                    break;
            }
        });
        // 监听开关是否开启
        switchOpenPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The switch only shows or hides the password row container; its state is sent on its
            // own as 1 or 0 in createMeeting.
            if (isChecked) {
                llLiveMeetingPassword.setVisibility(View.VISIBLE);
            } else {
                llLiveMeetingPassword.setVisibility(View.GONE);
            }
        });
        rgIsPublic.setOnCheckedChangeListener((group, checkedId) -> {
            // 公开会议室
            if (group.getCheckedRadioButtonId() == R.id.rb_public) {
                etMeetingPassword.setVisibility(View.GONE);
            } else {
                etMeetingPassword.setVisibility(View.VISIBLE);
            }
        });
        // Pre-fills the password field with a random string, asking StringRandom for length 6, so
        // a private meeting has a password without typing one.
        etMeetingPassword.setText(StringRandom.getStringRandom(6));
        ((RadioButton) rgIsPublic.getChildAt(1)).setChecked(true);
    }

    @OnClick({R.id.tv_end_time, R.id.tv_start_time, R.id.tv_join_meeting, R.id.tv_document})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_end_time:
                // Each click builds a fresh picker that writes the picked value into tvEndTime. It
                // is passed 1920, the current year plus ten and the current year, each year read
                // from a separate Calendar instance.
                TimePickerUtil timePickerUtil = new TimePickerUtil(CreateMeetingActivity.this);
                timePickerUtil.init(CreateMeetingActivity.this, tvEndTime, 1920, Calendar.getInstance().get(Calendar.YEAR) + 10, Calendar.getInstance().get(Calendar.YEAR));
                timePickerUtil.show();
                break;
            case R.id.tv_start_time:
                // Same picker setup as for the end time, but it writes into tvStartTime, whose
                // text createMeeting reads back.
                TimePickerUtil timePickerUtilStart = new TimePickerUtil(CreateMeetingActivity.this);
                timePickerUtilStart.init(CreateMeetingActivity.this, tvStartTime, 1920, Calendar.getInstance().get(Calendar.YEAR) + 10, Calendar.getInstance().get(Calendar.YEAR));
                timePickerUtilStart.show();
                break;
            case R.id.tv_join_meeting:
                createMeeting();
                break;
            case R.id.tv_document:
                // Request code 1 pairs with the check in onActivityResult; isUpdate false and the
                // current ids are passed along as fileIds.
                Intent intent = new Intent(this, FileListActivity.class);
                intent.putExtra("isUpdate", false);
                intent.putIntegerArrayListExtra("fileIds", files);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Used only after a successful create, when the new room id is known.
     */
    private void bindMeetingFile(String room_id, List<Integer> files) {
        meetingPresenter.meetingBindFile(room_id, files);
    }

    private void createMeeting() {
        String title = tvTitle.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String file = tvDocument.getText().toString();
        String input_password = etMeetingPassword.getText().toString();
        String password;
        // The password follows the field's visibility, not the switch: a hidden field (public
        // meeting) yields an empty password even if it holds text.
        if (etMeetingPassword.getVisibility() == View.GONE) {
            password = "";
        } else {
            password = input_password;
        }
        int switchCheckedStatus = switchOpenPassword.isChecked() ? 1 : 0;

        // The checks run in this order and only the first failing one is shown as a toast; the
        // request is sent only when all of them pass.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort("主题不能为空");
        } else if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showShort("开始时间不能为空");
        } else if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showShort("结束时间不能为空");
        } else if (TimeUtils.isDateOneBigger(startTime, endTime)) {
            ToastUtils.showShort("结束时间不能小与开始时间");
        } else if (TextUtils.isEmpty(file)) {
            ToastUtils.showShort("请选择文档");
        } else if (etMeetingPassword.getVisibility() == View.VISIBLE && TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入参会密码");
        } else {
            // The room id is not known here; it comes back in onCreateMeetingSuccess.
            meetingPresenter.createMeeting(title, startTime, endTime, password, files, switchCheckedStatus);
        }
    }


    @Override
    public void onCreateMeetingFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onCreateMeetingSuccess(CreateMeetingBean meeting) {
        // 创建会议绑定文件
        if (files.size() > 0) {
            bindMeetingFile(meeting.getRoom_id(), files);
        }
        // Passes the same password that createMeeting sent: empty when the field is hidden,
        // otherwise the field's current text.
        jumpUtil.enterMeetingDetails(meeting.getRoom_id(), etMeetingPassword.getVisibility() == View.GONE ? "" : etMeetingPassword.getText().toString());
        // The activity finishes before the event is posted. Any bind request has already gone to
        // the presenter, which reports to the onMeetingBindFile callbacks.
        finish();
        // 发消息更新列表
        EventBus.getDefault().post(new MessageEvent("msg_main_update"));

    }

    @Override
    public void onMeetingBindFileSuccess(BindMeetingFileBean msg) {
        // Called when binding succeeds; finish was already requested in onCreateMeetingSuccess.
        finish();
    }

    @Override
    public void onMeetingBindFileFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 is accepted; other results leave the current
        // selection as it is. Example: returned ids [4, 9] become files and the field shows "2个".
        if (requestCode == 1 && resultCode == 1) {
            files = data.getIntegerArrayListExtra("fileIds");
            tvDocument.setText(files.size() + "个");
        }
    }

}
