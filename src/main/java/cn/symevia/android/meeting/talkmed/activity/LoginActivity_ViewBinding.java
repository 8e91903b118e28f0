/*
 * Binds LoginActivity's annotated fields and click handlers. The constructor looks up three fields
 * and five clickable views under the source view and sends each click, through a debouncing
 * listener, to onViewClicked. The one-argument constructor uses the window's decor view as the
 * source. unbind clears the fields and listeners and can run only once.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.google.android.material.tabs.TabLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View tvLoginView;

  private View tvPrivacyView;

  private View tvWxLoginView;

  private View localDeviceLoginView;

  private View tvServiceTermsView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // These lookups fail with an exception naming the quoted member when the view is missing or
    // has another type.
    target.tabLogin = Utils.findRequiredViewAsType(source, R.id.tab_login, "field 'tabLogin'", TabLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.commonTitleBar, "field 'commonTitleBar'", CommonTitleBar.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    tvLoginView = view;
    // The debouncing listener suppresses a second click that arrives before it is re-enabled, so a
    // quick double tap sends only one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_login, "method 'onViewClicked'");
    tvWxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_device_login, "method 'onViewClicked'");
    localDeviceLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service_terms, "method 'onViewClicked'");
    tvServiceTermsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled right below, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLogin = null;
    target.frameLayout = null;
    target.commonTitleBar = null;

    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    tvWxLoginView.setOnClickListener(null);
    tvWxLoginView = null;
    localDeviceLoginView.setOnClickListener(null);
    localDeviceLoginView = null;
    tvServiceTermsView.setOnClickListener(null);
    tvServiceTermsView = null;
  }
}
