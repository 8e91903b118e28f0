/*
 * Connects the settings activity to its layout: views are looked up by id and assigned to its
 * fields, and clicks on the resolution label and four rows (terms, privacy, about, feedback) are
 * routed to onViewClicked. Every click-bound view is also kept here so unbind can detach its
 * listener. unbind clears fields and listeners and throws if called a second time.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Set at construction and nulled on unbind; null means the bindings are already cleared.
   */
  private SetActivity target;

  /**
   * Kept only to remove the listener on unbind; the four row views have no field on the activity.
   */
  private View tvResolutionView;

  private View llTermsOfServiceView;

  private View llPrivacyPolicyView;

  private View llAboutView;

  private View llFeedbackView;

  public SetActivity_ViewBinding(SetActivity target) {
    // Searches the window's decor view, so setContentView must already have run or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.commonTitleBar, "field 'commonTitleBar'", CommonTitleBar.class);
    target.switchOpenCamera = Utils.findRequiredViewAsType(source, R.id.switch_open_camera, "field 'switchOpenCamera'", Switch.class);
    target.switchOpenMic = Utils.findRequiredViewAsType(source, R.id.switch_open_mic, "field 'switchOpenMic'", Switch.class);
    target.switchOpenSpeaker = Utils.findRequiredViewAsType(source, R.id.switch_open_speaker, "field 'switchOpenSpeaker'", Switch.class);
    target.switchDurationOfAttendance = Utils.findRequiredViewAsType(source, R.id.switch_duration_of_attendance, "field 'switchDurationOfAttendance'", Switch.class);
    // The resolution label is both a field and a click source, so a single lookup serves both
    // uses.
    view = Utils.findRequiredView(source, R.id.tv_resolution, "field 'tvResolution' and method 'onViewClicked'");
    target.tvResolution = Utils.castView(view, R.id.tv_resolution, "field 'tvResolution'", TextView.class);
    tvResolutionView = view;
    // The debouncing listener drops rapid repeat taps, so one tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVideoMirroring = Utils.findRequiredViewAsType(source, R.id.tv_video_mirroring, "field 'tvVideoMirroring'", TextView.class);
    target.switchBeauty = Utils.findRequiredViewAsType(source, R.id.switch_beauty, "field 'switchBeauty'", Switch.class);
    // The row views below are click-only and are never assigned to activity fields.
    view = Utils.findRequiredView(source, R.id.ll_the_terms_of_service, "method 'onViewClicked'");
    llTermsOfServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy_policy, "method 'onViewClicked'");
    llPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'onViewClicked'");
    llAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    llFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference listener views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all eight fields, including the duration switch and mirroring label, leaves the
    // activity with no view references.
    target.commonTitleBar = null;
    target.switchOpenCamera = null;
    target.switchOpenMic = null;
    target.switchOpenSpeaker = null;
    target.switchDurationOfAttendance = null;
    target.tvResolution = null;
    target.tvVideoMirroring = null;
    target.switchBeauty = null;

    // Removing each listener stops these views from calling back into the unbound activity.
    tvResolutionView.setOnClickListener(null);
    tvResolutionView = null;
    llTermsOfServiceView.setOnClickListener(null);
    llTermsOfServiceView = null;
    llPrivacyPolicyView.setOnClickListener(null);
    llPrivacyPolicyView = null;
    llAboutView.setOnClickListener(null);
    llAboutView = null;
    llFeedbackView.setOnClickListener(null);
    llFeedbackView = null;
  }
}
