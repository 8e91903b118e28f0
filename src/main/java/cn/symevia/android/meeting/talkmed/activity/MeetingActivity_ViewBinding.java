/*
 * Binds the views of the meeting screen's layout into the fields of a MeetingActivity, and later
 * releases them. The constructor looks up each id and writes the matching field. unbind() clears
 * the same fields again, and it may run only once.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.view.HackyViewPager;
import cn.symevia.android.meeting.talkmed.view.RtcLayoutManager;
import cn.symevia.android.meeting.talkmed.view.zan.HeartLayout;

import com.anbetter.danmuku.DanMuView;

public class MeetingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bindings are live. unbind() sets it to null, and that null marks the
   * bindings as already cleared.
   */
  private MeetingActivity target;

  public MeetingActivity_ViewBinding(MeetingActivity target) {
    // Without an explicit source view, the lookups search the activity's whole window through its
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MeetingActivity_ViewBinding(MeetingActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error if the id is missing from the layout or the view is
    // not of the given class. The quoted text names the field in that error.
    target.rtcLayoutManager = Utils.findRequiredViewAsType(source, R.id.rtc_layout_manager, "field 'rtcLayoutManager'", RtcLayoutManager.class);
    target.heartLayout = Utils.findRequiredViewAsType(source, R.id.heart_layout, "field 'heartLayout'", HeartLayout.class);
    target.pptRecyclerView = Utils.findRequiredViewAsType(source, R.id.ppt_recyclerView, "field 'pptRecyclerView'", RecyclerView.class);
    target.llFilesView = Utils.findRequiredViewAsType(source, R.id.filesView, "field 'llFilesView'", LinearLayout.class);
    target.mFilesPager = Utils.findRequiredViewAsType(source, R.id.filespager, "field 'mFilesPager'", HackyViewPager.class);
    target.closeFileBtn = Utils.findRequiredViewAsType(source, R.id.closeFileBtn, "field 'closeFileBtn'", ImageView.class);
    target.iconPpt = Utils.findRequiredViewAsType(source, R.id.icon_ppt, "field 'iconPpt'", ImageView.class);
    target.closePpt = Utils.findRequiredViewAsType(source, R.id.close_ppt, "field 'closePpt'", TextView.class);
    target.llPptMenu = Utils.findRequiredViewAsType(source, R.id.ll_ppt_menu, "field 'llPptMenu'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    target.tvPptTitle = Utils.findRequiredViewAsType(source, R.id.tv_ppt_title, "field 'tvPptTitle'", TextView.class);
    target.scrollText = Utils.findRequiredViewAsType(source, R.id.scrollText, "field 'scrollText'", TextView.class);
    target.llScrollText = Utils.findRequiredViewAsType(source, R.id.ll_scrollText, "field 'llScrollText'", LinearLayout.class);
    target.barrageView = Utils.findRequiredViewAsType(source, R.id.danmaku_container_broadcast, "field 'barrageView'", DanMuView.class);
    target.iv_video_bitmap = Utils.findRequiredViewAsType(source, R.id.iv_video_bitmap, "field 'iv_video_bitmap'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, because this.target is nulled before the activity's
    // fields are cleared.
    MeetingActivity target = this.target;
    // A second call to unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views, so the activity no longer
    // holds them after unbinding.
    target.rtcLayoutManager = null;
    target.heartLayout = null;
    target.pptRecyclerView = null;
    target.llFilesView = null;
    target.mFilesPager = null;
    target.closeFileBtn = null;
    target.iconPpt = null;
    target.closePpt = null;
    target.llPptMenu = null;
    target.root = null;
    target.tvPage = null;
    target.tvPptTitle = null;
    target.scrollText = null;
    target.llScrollText = null;
    target.barrageView = null;
    target.iv_video_bitmap = null;
  }
}
