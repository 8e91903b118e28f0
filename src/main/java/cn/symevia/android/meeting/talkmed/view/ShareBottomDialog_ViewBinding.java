/*
 * Connects ShareBottomDialog's annotated fields and its onViewClicked method to views inside a
 * given root. The constructor looks up each id and stops with an exception if one is missing or of
 * the wrong type, assigns the matching field, and for each clickable id keeps the view and sets a
 * debouncing listener that forwards the click to onViewClicked. unbind undoes this by clearing the
 * fields and listeners, and it may succeed only once per binding.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class ShareBottomDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private ShareBottomDialog target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners; miniWeixnView has no
   * matching field in the target.
   */
  private View ivQrView;
  private View tvSavaQrView;
  private View tvQrValueView;
  private View tvQrValueWarnView;
  private View llWeixnView;
  private View llWeixnPyqView;
  private View llWeixnShoucangView;
  private View tvCancelView;
  private View miniWeixnView;

  public ShareBottomDialog_ViewBinding(ShareBottomDialog target, View source) {
    this.target = target;

    // Reused for each lookup whose view also needs a click listener.
    View view;
    // findRequiredView throws if the id is not under source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onViewClicked'");
    // castView fails with an exception if the view is not an ImageView, so a layout change of
    // widget type breaks the bind at once.
    target.ivQr = Utils.castView(view, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    ivQrView = view;
    // The debouncing listener drops a click that arrives before the previous click has been let
    // through, so rapid repeats call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sava_qr, "field 'tvSavaQr' and method 'onViewClicked'");
    target.tvSavaQr = Utils.castView(view, R.id.tv_sava_qr, "field 'tvSavaQr'", TextView.class);
    tvSavaQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qr_value, "field 'tvQrValue' and method 'onViewClicked'");
    target.tvQrValue = Utils.castView(view, R.id.tv_qr_value, "field 'tvQrValue'", TextView.class);
    tvQrValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qr_value_warn, "field 'tvQrValueWarn' and method 'onViewClicked'");
    target.tvQrValueWarn = Utils.castView(view, R.id.tv_qr_value_warn, "field 'tvQrValueWarn'", TextView.class);
    tvQrValueWarnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound as a field only, with no click listener, since no click method names this id;
    // findRequiredViewAsType does the lookup and cast together.
    target.llQrWrap = Utils.findRequiredViewAsType(source, R.id.ll_qr_wrap, "field 'llQrWrap'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_weixn, "field 'llWeixn' and method 'onViewClicked'");
    target.llWeixn = Utils.castView(view, R.id.ll_weixn, "field 'llWeixn'", LinearLayout.class);
    llWeixnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weixn_pyq, "field 'llWeixnPyq' and method 'onViewClicked'");
    target.llWeixnPyq = Utils.castView(view, R.id.ll_weixn_pyq, "field 'llWeixnPyq'", LinearLayout.class);
    llWeixnPyqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weixn_shoucang, "field 'llWeixnShoucang' and method 'onViewClicked'");
    target.llWeixnShoucang = Utils.castView(view, R.id.ll_weixn_shoucang, "field 'llWeixnShoucang'", LinearLayout.class);
    llWeixnShoucangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining views are fields without listeners; all are required, so each id must be
    // present in the inflated layout.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivQrLandscanp = Utils.findRequiredViewAsType(source, R.id.iv_qr_landscanp, "field 'ivQrLandscanp'", ImageView.class);
    target.tvSavaQrLandscanp = Utils.findRequiredViewAsType(source, R.id.tv_sava_qr_landscanp, "field 'tvSavaQrLandscanp'", TextView.class);
    target.tvTitleLandscanp = Utils.findRequiredViewAsType(source, R.id.tv_title_landscanp, "field 'tvTitleLandscanp'", TextView.class);
    target.tvQrValueLandscanp = Utils.findRequiredViewAsType(source, R.id.tv_qr_value_landscanp, "field 'tvQrValueLandscanp'", TextView.class);
    target.tvQrValueWarnLandscanp = Utils.findRequiredViewAsType(source, R.id.tv_qr_value_warn_landscanp, "field 'tvQrValueWarnLandscanp'", TextView.class);
    target.llQrWrapLandscanp = Utils.findRequiredViewAsType(source, R.id.ll_qr_wrap_landscanp, "field 'llQrWrapLandscanp'", LinearLayout.class);
    target.tvLiveId = Utils.findRequiredViewAsType(source, R.id.tv_live_id, "field 'tvLiveId'", TextView.class);
    target.tvLiveIdLandscanp = Utils.findRequiredViewAsType(source, R.id.tv_live_id_landscanp, "field 'tvLiveIdLandscanp'", TextView.class);
    target.tvTittle1 = Utils.findRequiredViewAsType(source, R.id.tv_tittle1, "field 'tvTittle1'", TextView.class);
    // This id is bound for the click method only, so nothing is assigned on target and the view is
    // held just for unbind.
    view = Utils.findRequiredView(source, R.id.ll_mini_weixn, "method 'onViewClicked'");
    miniWeixnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShareBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so a repeated call fails at the check above instead of
    // resetting twice.
    this.target = null;

    // Dropping these references leaves the dialog's view fields null, so the dialog must not touch
    // them after unbind.
    target.ivQr = null;
    target.tvSavaQr = null;
    target.tvQrValue = null;
    target.tvQrValueWarn = null;
    target.llQrWrap = null;
    target.llWeixn = null;
    target.llWeixnPyq = null;
    target.llWeixnShoucang = null;
    target.tvCancel = null;
    target.tvTitle = null;
    target.ivQrLandscanp = null;
    target.tvSavaQrLandscanp = null;
    target.tvTitleLandscanp = null;
    target.tvQrValueLandscanp = null;
    target.tvQrValueWarnLandscanp = null;
    target.llQrWrapLandscanp = null;
    target.tvLiveId = null;
    target.tvLiveIdLandscanp = null;
    target.tvTittle1 = null;

    // Removing the listeners breaks the link from each view back to the target through the
    // anonymous listener classes.
    ivQrView.setOnClickListener(null);
    ivQrView = null;
    tvSavaQrView.setOnClickListener(null);
    tvSavaQrView = null;
    tvQrValueView.setOnClickListener(null);
    tvQrValueView = null;
    tvQrValueWarnView.setOnClickListener(null);
    tvQrValueWarnView = null;
    llWeixnView.setOnClickListener(null);
    llWeixnView = null;
    llWeixnPyqView.setOnClickListener(null);
    llWeixnPyqView = null;
    llWeixnShoucangView.setOnClickListener(null);
    llWeixnShoucangView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    miniWeixnView.setOnClickListener(null);
    miniWeixnView = null;
  }
}
