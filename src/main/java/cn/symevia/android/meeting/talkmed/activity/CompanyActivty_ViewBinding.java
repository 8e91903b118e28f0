/*
 * Binds CompanyActivty's title bar, list and refresh layout fields to views found by id, either in
 * the given view or in the activity's decor view, and nulls them again in unbind. A lookup throws
 * if a view is absent or of another type, so the layout must contain all three ids.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CompanyActivty_ViewBinding implements Unbinder {
  private CompanyActivty target;

  public CompanyActivty_ViewBinding(CompanyActivty target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyActivty_ViewBinding(CompanyActivty target, View source) {
    this.target = target;

    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.commonTitleBar, "field 'commonTitleBar'", CommonTitleBar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CompanyActivty target = this.target;
    // Guards against a second unbind. Target is cleared before the fields, so any later call sees
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitleBar = null;
    target.recyclerview = null;
    target.refreshLayout = null;
  }
}
