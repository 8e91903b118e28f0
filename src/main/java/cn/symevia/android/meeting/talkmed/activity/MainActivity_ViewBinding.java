/*
 * Finds each required view of MainActivity in a given root and assigns it to the activity's
 * fields. Clicks on the four action views are routed to onViewClicked through debouncing
 * listeners. The single-argument constructor uses the window's decor view as the root. unbind
 * reverses all of this and may run only once.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as already cleared.
   */
  private MainActivity target;

  /**
   * These are kept only so that unbind can detach the click listeners set on them.
   */
  private View llCreateMeetingView;
  private View llJoinMeetingView;
  private View llUserView;
  private View ivSetView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has a different type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.rvHistoryMeeting = Utils.findRequiredViewAsType(source, R.id.rv_history_meeting, "field 'rvHistoryMeeting'", RecyclerView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivUserHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'ivUserHeader'", ImageView.class);
    target.llList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'llList'", LinearLayout.class);
    target.llNoMeeting = Utils.findRequiredViewAsType(source, R.id.ll_no_meeting, "field 'llNoMeeting'", LinearLayout.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_create_meeting, "field 'llCreateMeeting' and method 'onViewClicked'");
    target.llCreateMeeting = Utils.castView(view, R.id.ll_create_meeting, "field 'llCreateMeeting'", RelativeLayout.class);
    llCreateMeetingView = view;
    // Repeated rapid clicks are filtered. The clicked view is passed on so that onViewClicked can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_join_meeting, "field 'llJoinMeeting' and method 'onViewClicked'");
    target.llJoinMeeting = Utils.castView(view, R.id.ll_join_meeting, "field 'llJoinMeeting'", RelativeLayout.class);
    llJoinMeetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // ll_user and iv_set have no field in MainActivity. They are looked up only to attach the
    // click handler.
    view = Utils.findRequiredView(source, R.id.ll_user, "method 'onViewClicked'");
    llUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "method 'onViewClicked'");
    ivSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.rvHistoryMeeting = null;
    target.tvUserName = null;
    target.ivUserHeader = null;
    target.llList = null;
    target.llNoMeeting = null;
    target.tvHead = null;
    target.llCreateMeeting = null;
    target.llJoinMeeting = null;
    target.refreshLayout = null;

    // Each listener is removed so that these views no longer reference the activity.
    llCreateMeetingView.setOnClickListener(null);
    llCreateMeetingView = null;
    llJoinMeetingView.setOnClickListener(null);
    llJoinMeetingView = null;
    llUserView.setOnClickListener(null);
    llUserView = null;
    ivSetView.setOnClickListener(null);
    ivSetView = null;
  }
}
