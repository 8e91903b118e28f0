/*
 * Wires the activity's title bar and text field from its layout and clears them again. The
 * one-argument constructor searches the window's decor view. unbind nulls both fields and throws
 * if it is called a second time.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class UserInfoUpdateActivity_ViewBinding implements Unbinder {
  private UserInfoUpdateActivity target;

  public UserInfoUpdateActivity_ViewBinding(UserInfoUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoUpdateActivity_ViewBinding(UserInfoUpdateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted name appears in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
  }

  @Override
  public void unbind() {
    UserInfoUpdateActivity target = this.target;
    // The target is nulled on the first call, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mEtContent = null;
  }
}
