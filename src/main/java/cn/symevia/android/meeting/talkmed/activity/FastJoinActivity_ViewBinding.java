/*
 * Connects FastJoinActivity's annotated fields to views found by id, and routes clicks on the join
 * view to onViewClicked through a debouncing listener. unbind can run only once: it nulls every
 * field, detaches the listener and releases the view, and calling it again throws.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class FastJoinActivity_ViewBinding implements Unbinder {
  private FastJoinActivity target;

  private View tvJoinMeetingView;

  public FastJoinActivity_ViewBinding(FastJoinActivity target) {
    // Searches the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public FastJoinActivity_ViewBinding(final FastJoinActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.commonTitleBar, "field 'commonTitleBar'", CommonTitleBar.class);
    target.etMeetingNo = Utils.findRequiredViewAsType(source, R.id.et_meeting_no, "field 'etMeetingNo'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.switchOpenMic = Utils.findRequiredViewAsType(source, R.id.switch_open_mic, "field 'switchOpenMic'", Switch.class);
    target.switchOpenCamera = Utils.findRequiredViewAsType(source, R.id.switch_open_camera, "field 'switchOpenCamera'", Switch.class);
    target.switchOpenSpeaker = Utils.findRequiredViewAsType(source, R.id.switch_open_speaker, "field 'switchOpenSpeaker'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tv_join_meeting, "field 'tvJoinMeeting' and method 'onViewClicked'");
    // The join view is cast to RadioButton; a view of another type under that id fails here with
    // an exception naming the field.
    target.tvJoinMeeting = Utils.castView(view, R.id.tv_join_meeting, "field 'tvJoinMeeting'", RadioButton.class);
    tvJoinMeetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FastJoinActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitleBar = null;
    target.etMeetingNo = null;
    target.etName = null;
    target.llPassword = null;
    target.etPassword = null;
    target.switchOpenMic = null;
    target.switchOpenCamera = null;
    target.switchOpenSpeaker = null;
    target.tvJoinMeeting = null;

    // Removing the listener drops its reference to the activity.
    tvJoinMeetingView.setOnClickListener(null);
    tvJoinMeetingView = null;
  }
}
