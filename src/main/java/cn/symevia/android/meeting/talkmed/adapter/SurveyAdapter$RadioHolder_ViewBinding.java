/*
 * Binds the title and option group of a survey single-choice row to its holder, and clears them on
 * unbind. The binding can be cleared only once; a second unbind throws.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class SurveyAdapter$RadioHolder_ViewBinding implements Unbinder {
  private SurveyAdapter.RadioHolder target;

  public SurveyAdapter$RadioHolder_ViewBinding(SurveyAdapter.RadioHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTextView'", TextView.class);
    // A missing radio_group id or a view of another class makes this throw, naming radioGroup in
    // the message.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    SurveyAdapter.RadioHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what turns any later unbind into an exception.
    this.target = null;

    target.mTextView = null;
    target.radioGroup = null;
  }
}
