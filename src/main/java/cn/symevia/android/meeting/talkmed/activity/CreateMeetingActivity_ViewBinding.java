/*
 * Connects CreateMeetingActivity's annotated fields to views found by id in a source view. Clicks
 * on the end time, start time, document and join views are routed to onViewClicked through
 * debouncing listeners. unbind reverses this once: it nulls the fields, detaches the four
 * listeners and drops the views, and a second call throws.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CreateMeetingActivity_ViewBinding implements Unbinder {
  private CreateMeetingActivity target;

  private View tvEndTimeView;

  private View tvStartTimeView;

  private View tvDocumentView;

  private View tvJoinMeetingView;

  public CreateMeetingActivity_ViewBinding(CreateMeetingActivity target) {
    // Without an explicit source, the activity window's decor view is searched, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CreateMeetingActivity_ViewBinding(final CreateMeetingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the source or the view has the wrong
    // type, and the description string names the field in the message.
    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.commonTitleBar, "field 'commonTitleBar'", CommonTitleBar.class);
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onViewClicked'");
    target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    // Kept so unbind can remove this listener later.
    tvEndTimeView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled,
    // then forwards the click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onViewClicked'");
    target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    tvStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", EditText.class);
    target.etMeetingPassword = Utils.findRequiredViewAsType(source, R.id.et_meeting_password, "field 'etMeetingPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_document, "field 'tvDocument' and method 'onViewClicked'");
    target.tvDocument = Utils.castView(view, R.id.tv_document, "field 'tvDocument'", TextView.class);
    tvDocumentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchOpenPassword = Utils.findRequiredViewAsType(source, R.id.switch_open_password, "field 'switchOpenPassword'", Switch.class);
    target.rgIsPublic = Utils.findRequiredViewAsType(source, R.id.rg_is_public, "field 'rgIsPublic'", RadioGroup.class);
    target.llLiveMeetingPassword = Utils.findRequiredViewAsType(source, R.id.ll_live_meeting_password, "field 'llLiveMeetingPassword'", LinearLayout.class);
    // tv_join_meeting has no field in the activity, so only its view and listener are kept.
    view = Utils.findRequiredView(source, R.id.tv_join_meeting, "method 'onViewClicked'");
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
    CreateMeetingActivity target = this.target;
    // target also serves as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitleBar = null;
    target.tvEndTime = null;
    target.tvStartTime = null;
    target.tvTitle = null;
    target.etMeetingPassword = null;
    target.tvDocument = null;
    target.switchOpenPassword = null;
    target.rgIsPublic = null;
    target.llLiveMeetingPassword = null;

    // Listeners are cleared before the views are dropped, so they no longer hold the activity.
    tvEndTimeView.setOnClickListener(null);
    tvEndTimeView = null;
    tvStartTimeView.setOnClickListener(null);
    tvStartTimeView = null;
    tvDocumentView.setOnClickListener(null);
    tvDocumentView = null;
    tvJoinMeetingView.setOnClickListener(null);
    tvJoinMeetingView = null;
  }
}
