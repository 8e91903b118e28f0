/*
 * Binds a survey row's title, publish switch and ivBack image to its holder, and clears all three
 * on unbind. The constructor writes straight into the holder's fields, and unbind works only once.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

public class SurveyListAdapter$MyHolder_ViewBinding implements Unbinder {
  private SurveyListAdapter.MyHolder target;

  public SurveyListAdapter$MyHolder_ViewBinding(SurveyListAdapter.MyHolder target, View source) {
    this.target = target;

    target.tvSurveyTitle = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tvSurveyTitle'", TextView.class);
    target.switchRelease = Utils.findRequiredViewAsType(source, R.id.switch_release, "field 'switchRelease'", Switch.class);
    // Each lookup throws, naming its field, if the id is missing from item_survey or the view has
    // another class.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    SurveyListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the views means a second unbind fails at the check above.
    this.target = null;

    target.tvSurveyTitle = null;
    target.switchRelease = null;
    target.ivBack = null;
  }
}
