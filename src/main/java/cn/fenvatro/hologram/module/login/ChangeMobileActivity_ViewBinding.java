/*
 * Connects ChangeMobileActivity's annotated fields to views found under a root view and routes
 * clicks on the clear icon and the next button to its onViewClicked. The constructor fills the
 * fields and attaches a click listener to each clickable view. unbind reverses that by clearing
 * the fields and listeners, so the activity no longer holds the views. The base binding runs first
 * on bind and last on unbind.
 */
package cn.fenvatro.hologram.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class ChangeMobileActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
  private ChangeMobileActivity target;

  private View view7f090066;

  private View view7f0900d6;

  @UiThread
  public ChangeMobileActivity_ViewBinding(ChangeMobileActivity target) {
    // With no root given, the whole window's decor view is searched, so this form only works once
    // the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeMobileActivity_ViewBinding(final ChangeMobileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mMobileTopTip = Utils.findRequiredViewAsType(source, R.id.mobile_top_tip, "field 'mMobileTopTip'", FontTextView.class);
    target.mMobileInputEt = Utils.findRequiredViewAsType(source, R.id.mobile_input_et, "field 'mMobileInputEt'", EditText.class);
    View view;
    // The description string appears in the error thrown when the id is missing from the layout,
    // which is why it names both the field and the method.
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn' and method 'onViewClicked'");
    target.mDeleteBtn = Utils.castView(view, R.id.delete_btn, "field 'mDeleteBtn'", ImageView.class);
    // Kept so unbind can remove the listener it attaches here.
    view7f090066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mOriginPwdCl = Utils.findRequiredViewAsType(source, R.id.origin_pwd_cl, "field 'mOriginPwdCl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mobile_change_next_btn, "field 'mMobileChangeNextBtn' and method 'onViewClicked'");
    target.mMobileChangeNextBtn = Utils.castView(view, R.id.mobile_change_next_btn, "field 'mMobileChangeNextBtn'", Button.class);
    view7f0900d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeMobileActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileTopTip = null;
    target.mMobileInputEt = null;
    target.mDeleteBtn = null;
    target.mOriginPwdCl = null;
    target.mMobileChangeNextBtn = null;

    view7f090066.setOnClickListener(null);
    view7f090066 = null;
    view7f0900d6.setOnClickListener(null);
    view7f0900d6 = null;

    super.unbind();
  }
}
