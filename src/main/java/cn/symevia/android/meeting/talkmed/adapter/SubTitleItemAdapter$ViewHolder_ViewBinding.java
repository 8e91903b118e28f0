/*
 * Binds the subtitle row's single text view to its holder and clears it on unbind. Unbind works
 * once; any later call throws.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class SubTitleItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubTitleItemAdapter.ViewHolder target;

  public SubTitleItemAdapter$ViewHolder_ViewBinding(SubTitleItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  public void unbind() {
    SubTitleItemAdapter.ViewHolder target = this.target;
    // target is nulled by the first unbind, so a repeat call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
