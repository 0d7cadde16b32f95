/*
 * Connects PasswordActivity's fields to views found under a source view and sends clicks on the
 * three eye icons and the confirm button to onViewClicked. Each id is looked up as a required view
 * of the expected type, so a missing or mistyped view fails at bind time instead of leaving a null
 * field. The four clickable views are kept so unbind can detach their listeners. unbind nulls
 * every bound field, removes those listeners, and then lets the base binding clear its own views.
 */
package cn.fenvatro.hologram.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class PasswordActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
  private PasswordActivity target;

  /**
   * Held only so unbind can remove the click listener set on that view.
   */
  private View view7f090102;

  private View view7f090105;

  private View view7f090108;

  private View view7f090100;

  @UiThread
  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // Without an explicit source, the activity window's decor view is searched, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    // The base title-bar binding runs first and binds its own views from the same source.
    super(target, source);

    this.target = target;

    View view;
    target.mPwdCurTv = Utils.findRequiredViewAsType(source, R.id.pwd_cur_tv, "field 'mPwdCurTv'", FontTextView.class);
    target.mPwdCurEt = Utils.findRequiredViewAsType(source, R.id.pwd_cur_et, "field 'mPwdCurEt'", EditText.class);
    // The description string names both the field and the click method and only appears in the
    // failure message when the view is missing.
    view = Utils.findRequiredView(source, R.id.pwd_cur_iv, "field 'mPwdCurIv' and method 'onViewClicked'");
    target.mPwdCurIv = Utils.castView(view, R.id.pwd_cur_iv, "field 'mPwdCurIv'", ImageView.class);
    view7f090102 = view;
    // A debouncing listener drops a click that arrives while one just handled is still pending, so
    // rapid double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPwdNewTv = Utils.findRequiredViewAsType(source, R.id.pwd_new_tv, "field 'mPwdNewTv'", FontTextView.class);
    target.mPwdNewEt = Utils.findRequiredViewAsType(source, R.id.pwd_new_et, "field 'mPwdNewEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pwd_new_iv, "field 'mPwdNewIv' and method 'onViewClicked'");
    target.mPwdNewIv = Utils.castView(view, R.id.pwd_new_iv, "field 'mPwdNewIv'", ImageView.class);
    view7f090105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPwdRepeatTv = Utils.findRequiredViewAsType(source, R.id.pwd_repeat_tv, "field 'mPwdRepeatTv'", FontTextView.class);
    target.mPwdRepeatEt = Utils.findRequiredViewAsType(source, R.id.pwd_repeat_et, "field 'mPwdRepeatEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pwd_repeat_iv, "field 'mPwdRepeatIv' and method 'onViewClicked'");
    target.mPwdRepeatIv = Utils.castView(view, R.id.pwd_repeat_iv, "field 'mPwdRepeatIv'", ImageView.class);
    view7f090108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pwd_confifrm_btn, "field 'mPwdConfifrmBtn' and method 'onViewClicked'");
    target.mPwdConfifrmBtn = Utils.castView(view, R.id.pwd_confifrm_btn, "field 'mPwdConfifrmBtn'", Button.class);
    view7f090100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.origin_pwd_cl, "field 'mConstraintLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    // A second unbind finds target null and throws instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the null check above catches any later call.
    this.target = null;

    target.mPwdCurTv = null;
    target.mPwdCurEt = null;
    target.mPwdCurIv = null;
    target.mPwdNewTv = null;
    target.mPwdNewEt = null;
    target.mPwdNewIv = null;
    target.mPwdRepeatTv = null;
    target.mPwdRepeatEt = null;
    target.mPwdRepeatIv = null;
    target.mPwdConfifrmBtn = null;
    target.mConstraintLayout = null;

    // Each listener references target, so removing them lets the views no longer reach the
    // activity.
    view7f090102.setOnClickListener(null);
    view7f090102 = null;
    view7f090105.setOnClickListener(null);
    view7f090105 = null;
    view7f090108.setOnClickListener(null);
    view7f090108 = null;
    view7f090100.setOnClickListener(null);
    view7f090100 = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
