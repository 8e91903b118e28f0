/*
 * Sets CountryPhoneCodeActivty's titleBar and rvCountry fields from views found by id, searching
 * the activity's decor view when no source view is given, and nulls them in unbind. The titleBar
 * field is bound to the commonTitleBar id.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CountryPhoneCodeActivty_ViewBinding implements Unbinder {
  private CountryPhoneCodeActivty target;

  public CountryPhoneCodeActivty_ViewBinding(CountryPhoneCodeActivty target) {
    this(target, target.getWindow().getDecorView());
  }

  public CountryPhoneCodeActivty_ViewBinding(CountryPhoneCodeActivty target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.commonTitleBar, "field 'titleBar'", CommonTitleBar.class);
    target.rvCountry = Utils.findRequiredViewAsType(source, R.id.rv_country, "field 'rvCountry'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CountryPhoneCodeActivty target = this.target;
    // A second unbind throws, because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rvCountry = null;
  }
}
