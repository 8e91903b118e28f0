/*
 * Binds the integral dialog's views to its fields by resource id and sends taps on six of them to
 * its single onViewClicked handler. unbind undoes that work. The constructor looks up each view
 * and casts it to its field's type. It attaches a debouncing click listener to each clickable view
 * and keeps a reference to that view. unbind then uses those references to detach the listeners
 * after clearing every field on the target.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class IntegralBottomDialog_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a second unbind finds null and throws instead of touching the
   * views again.
   */
  private IntegralBottomDialog target;

  /**
   * Each clickable view is kept here as well as in the target's field, so unbind can still reach
   * it to remove the listener after the target's fields are nulled.
   */
  private View tv1tViewRef;
  private View tv5tViewRef;
  private View tv10tViewRef;
  private View tv50tViewRef;
  private View etOtherNumViewRef;
  private View btnCommitViewRef;

  public IntegralBottomDialog_ViewBinding(IntegralBottomDialog target, View source) {
    this.target = target;

    View view;
    // Required lookup: a layout without this id makes binding fail here instead of leaving a null
    // field; the description string names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.tv_1t, "field 'tv1t' and method 'onViewClicked'");
    target.tv1t = Utils.castView(view, R.id.tv_1t, "field 'tv1t'", TextView.class);
    tv1tViewRef = view;
    // Debounced, so a burst of taps is handled as a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5t, "field 'tv5t' and method 'onViewClicked'");
    target.tv5t = Utils.castView(view, R.id.tv_5t, "field 'tv5t'", TextView.class);
    tv5tViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_10t, "field 'tv10t' and method 'onViewClicked'");
    target.tv10t = Utils.castView(view, R.id.tv_10t, "field 'tv10t'", TextView.class);
    tv10tViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_50t, "field 'tv50t' and method 'onViewClicked'");
    target.tv50t = Utils.castView(view, R.id.tv_50t, "field 'tv50t'", TextView.class);
    tv50tViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The input field is clickable too and shares the same handler, which can tell the views apart
    // by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.et_other_num, "field 'etOtherNum' and method 'onViewClicked'");
    target.etOtherNum = Utils.castView(view, R.id.et_other_num, "field 'etOtherNum'", EditText.class);
    etOtherNumViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", TextView.class);
    btnCommitViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These two views are only bound, with no listener, so no reference is kept for them.
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IntegralBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1t = null;
    target.tv5t = null;
    target.tv10t = null;
    target.tv50t = null;
    target.etOtherNum = null;
    target.btnCommit = null;
    target.tvTotal = null;
    target.llContent = null;

    // Listeners are removed from the kept references so the views no longer hold a path back to
    // the dialog after unbinding.
    tv1tViewRef.setOnClickListener(null);
    tv1tViewRef = null;
    tv5tViewRef.setOnClickListener(null);
    tv5tViewRef = null;
    tv10tViewRef.setOnClickListener(null);
    tv10tViewRef = null;
    tv50tViewRef.setOnClickListener(null);
    tv50tViewRef = null;
    etOtherNumViewRef.setOnClickListener(null);
    etOtherNumViewRef = null;
    btnCommitViewRef.setOnClickListener(null);
    btnCommitViewRef = null;
  }
}
