/*
 * Binds the title and text-entry views of a survey fill-in row to its holder, and clears them on
 * unbind. The binding can be cleared only once; a second unbind throws.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class SurveyAdapter$EditextHolder_ViewBinding implements Unbinder {
  private SurveyAdapter.EditextHolder target;

  public SurveyAdapter$EditextHolder_ViewBinding(SurveyAdapter.EditextHolder target, View source) {
    this.target = target;

    // The id title is looked up within this row's own layout, so the single-choice row can use the
    // same id without a clash.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTextView'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    SurveyAdapter.EditextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what turns any later unbind into an exception.
    this.target = null;

    target.mTextView = null;
    target.editText = null;
  }
}
