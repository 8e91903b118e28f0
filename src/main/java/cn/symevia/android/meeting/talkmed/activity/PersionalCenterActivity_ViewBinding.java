/*
 * Connects the personal-center activity to its layout: each view is looked up by id, cast to the
 * type of its field and stored on the activity, and clicks on six views are all routed to the
 * activity's single onViewClicked handler. For each click-bound view the binding keeps its own
 * reference, because unbind needs it later to detach the listener. unbind then clears the
 * activity's fields and those listeners. unbind can succeed only once, since it nulls target first
 * and any later call throws.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symevia.android.meeting.talkmed.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class PersionalCenterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null is how a repeated unbind is detected.
   */
  private PersionalCenterActivity target;

  /**
   * Kept only so unbind can remove listeners; logout, avatar and information bank have no field on
   * the activity, so these references are the only handle on them.
   */
  private View tvNicknameView;

  private View tvEmailView;

  private View llCompanyView;

  private View llLogoutView;

  private View llAvatarView;

  private View llInformationBankView;

  public PersionalCenterActivity_ViewBinding(PersionalCenterActivity target) {
    // Uses the whole window's decor view as the search root, so it must run after setContentView,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public PersionalCenterActivity_ViewBinding(final PersionalCenterActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.commonTitleBar, "field 'commonTitleBar'", CommonTitleBar.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
    // One lookup serves both the field and the click listener; the description string is what
    // ButterKnife reports if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onViewClicked'");
    target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    tvNicknameView = view;
    // The debouncing listener drops rapid repeat clicks; the handler tells the sources apart by
    // p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_email, "field 'tvEmail' and method 'onViewClicked'");
    target.tvEmail = Utils.castView(view, R.id.tv_email, "field 'tvEmail'", TextView.class);
    tvEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_company, "field 'llCompany' and method 'onViewClicked'");
    target.llCompany = Utils.castView(view, R.id.ll_company, "field 'llCompany'", LinearLayout.class);
    llCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    // Click-only binding: the view is wired to the handler but never assigned to an activity
    // field.
    view = Utils.findRequiredView(source, R.id.ll_logout, "method 'onViewClicked'");
    llLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_avatar, "method 'onViewClicked'");
    llAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_information_bank, "method 'onViewClicked'");
    llInformationBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersionalCenterActivity target = this.target;
    // A second unbind fails fast here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity with no view references after unbinding.
    target.commonTitleBar = null;
    target.ivAvatar = null;
    target.tvAvatar = null;
    target.tvNickname = null;
    target.tvPhoneNumber = null;
    target.tvEmail = null;
    target.llCompany = null;
    target.tvCompany = null;

    // Detaching each listener stops these views from calling back into an activity that is no
    // longer bound.
    tvNicknameView.setOnClickListener(null);
    tvNicknameView = null;
    tvEmailView.setOnClickListener(null);
    tvEmailView = null;
    llCompanyView.setOnClickListener(null);
    llCompanyView = null;
    llLogoutView.setOnClickListener(null);
    llLogoutView = null;
    llAvatarView.setOnClickListener(null);
    llAvatarView = null;
    llInformationBankView.setOnClickListener(null);
    llInformationBankView = null;
  }
}
