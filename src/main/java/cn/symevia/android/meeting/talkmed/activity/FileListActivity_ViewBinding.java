/*
 * Looks up FileListActivity's seven bound fields in a source view and assigns them. It also
 * attaches a debounced listener on tv_confirm that forwards clicks to onViewClicked. unbind nulls
 * those fields and detaches the listener, and a second unbind throws.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.google.android.material.tabs.TabLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  private View viewTvConfirm;

  @UiThread
  public FileListActivity_ViewBinding(FileListActivity target) {
    // Uses the decor view as root, so setContentView must already have run, as FileListActivity
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileListActivity_ViewBinding(final FileListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or has the wrong type, so the layout must contain
    // all seven views for the constructor to finish.
    target.baseToolbar = Utils.findRequiredViewAsType(source, R.id.base_toolbar, "field 'baseToolbar'", CommonTitleBar.class);
    target.rlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rlTab'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    // tv_confirm is both a field and a click target, so it is found once and then cast. The field
    // and the listener therefore share the same view. The string names both for error messages.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    // Kept so unbind can detach the listener even after the activity's field is nulled.
    viewTvConfirm = view;
    // The debouncing listener swallows a rapid repeat tap, so a double tap does not set the result
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileListActivity target = this.target;
    // The first unbind nulls target, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseToolbar = null;
    target.rlTab = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.searchView = null;
    target.tvConfirm = null;
    target.pbLoading = null;

    // Removing the listener releases the anonymous class's reference to the activity.
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
