/*
 * Binds the four views of a slide-page row to its holder by looking up each required id in the row
 * view, and clears those fields again on unbind. The constructor writes straight into the holder's
 * package-visible fields, so it must run after the row is inflated, and unbind may run only once
 * per binding.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class PPTRecyclerviewAdapter$MyRecyclerViewHolder_ViewBinding implements Unbinder {
  private PPTRecyclerviewAdapter.MyRecyclerViewHolder target;

  public PPTRecyclerviewAdapter$MyRecyclerViewHolder_ViewBinding(
      PPTRecyclerviewAdapter.MyRecyclerViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing from
    // the row or the view is not of the given class, so a layout change fails here rather than
    // later.
    target.fileThumbGridImage = Utils.findRequiredViewAsType(source, R.id.file_thumb_grid_image, "field 'fileThumbGridImage'", ImageView.class);
    target.maskview = Utils.findRequiredViewAsType(source, R.id.maskview, "field 'maskview'", LinearLayout.class);
    target.filepageback = Utils.findRequiredViewAsType(source, R.id.filepageback, "field 'filepageback'", ImageView.class);
    target.filepagetext = Utils.findRequiredViewAsType(source, R.id.filepagetext, "field 'filepagetext'", TextView.class);
  }

  @Override
  public void unbind() {
    PPTRecyclerviewAdapter.MyRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the views makes any second unbind call hit the check above
    // and throw.
    this.target = null;

    target.fileThumbGridImage = null;
    target.maskview = null;
    target.filepageback = null;
    target.filepagetext = null;
  }
}
