/*
 * Assigns ChangeMobileNextActivity's three view fields and attaches click forwarding for its two
 * clickable views; unbind clears all of it. The next button gets a listener but no field, so only
 * its listener is tracked. verifycur_resend is looked up twice, once for the mVerifycurResend
 * field and once for the listener, and both lookups use the same id under the same root.
 */
package cn.fenvatro.hologram.module.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

/**
 * Binds ChangeMobileNextActivity's views. mobile_change_next_btn and verifycur_resend get click
 * listeners, which forward to onViewClicked.
 */
public class ChangeMobileNextActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
  private ChangeMobileNextActivity target;

  private View view7f0900d6;

  private View view7f090165;

  @UiThread
  public ChangeMobileNextActivity_ViewBinding(ChangeMobileNextActivity target) {
    // Defaults the root to the window's decor view, so it must be called after the activity's
    // layout is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeMobileNextActivity_ViewBinding(final ChangeMobileNextActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mMobileInputEt = Utils.findRequiredViewAsType(source, R.id.mobile_input_et, "field 'mMobileInputEt'", EditText.class);
    target.mVerifycurResend = Utils.findRequiredViewAsType(source, R.id.verifycur_resend, "field 'mVerifycurResend'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.mobile_top_tip, "field 'mTips'", FontTextView.class);
    View view;
    // The message names only the method because this button has no bound field; it is used in the
    // error if the id is absent.
    view = Utils.findRequiredView(source, R.id.mobile_change_next_btn, "method 'onViewClicked'");
    view7f0900d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verifycur_resend, "method 'onViewClicked'");
    view7f090165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeMobileNextActivity target = this.target;
    // target serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileInputEt = null;
    target.mVerifycurResend = null;
    target.mTips = null;

    view7f0900d6.setOnClickListener(null);
    view7f0900d6 = null;
    view7f090165.setOnClickListener(null);
    view7f090165 = null;

    // The base class is unbound last, after this class has released its own views and listeners.
    super.unbind();
  }
}
