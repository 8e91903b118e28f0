/*
 * Wires the settings, fast-join and login views of NavigationActivity to its onViewClicked method.
 * The constructor finds each required view and attaches a debouncing click listener. It also
 * stores the view, so that unbind() can later detach the listener.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class NavigationActivity_ViewBinding implements Unbinder {
  private NavigationActivity target;

  /**
   * These references exist only so that unbind() can remove the listeners.
   */
  private View tvFastJoinView;
  private View ivSetView;
  private View tvLoginView;

  public NavigationActivity_ViewBinding(NavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NavigationActivity_ViewBinding(final NavigationActivity target, View source) {
    this.target = target;

    View view;
    // This fails with an error if the id is absent. The quoted text names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_fast_join, "method 'onViewClicked'");
    tvFastJoinView = view;
    // A debouncing listener ignores a click that comes too soon after another, so double taps
    // don't open two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "method 'onViewClicked'");
    ivSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind() may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the views from keeping a reference to the activity through the
    // anonymous listeners.
    tvFastJoinView.setOnClickListener(null);
    tvFastJoinView = null;
    ivSetView.setOnClickListener(null);
    ivSetView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
