/*
 * Binds the six views of a LinkListAdapter row holder by id, failing on any missing view or wrong
 * type, and clears them again on unbind.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class LinkListAdapter$MyRecyclerViewHolder_ViewBinding implements Unbinder {
  private LinkListAdapter.MyRecyclerViewHolder target;

  public LinkListAdapter$MyRecyclerViewHolder_ViewBinding(LinkListAdapter.MyRecyclerViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error.
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    target.tvPwdTag = Utils.findRequiredViewAsType(source, R.id.tv_pwd_tag, "field 'tvPwdTag'", TextView.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkListAdapter.MyRecyclerViewHolder target = this.target;
    // A second unbind throws instead of doing nothing. target is cleared before the fields, so
    // this check holds on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLink = null;
    target.tvPwdTag = null;
    target.tvPwd = null;
    target.tvTitle = null;
    target.llContent = null;
    target.tvHint = null;
  }
}
