/*
 * ButterKnife binding for BaseTitileBarActivity: the constructor fills mFawText and mFawIbBack
 * from the given view, by default the window's decor view, and unbind sets both to null.
 * findRequiredViewAsType throws if either id is missing or has the wrong view type.
 */
package cn.fenvatro.hologram.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenvatro.hologram.R;

public class BaseTitileBarActivity_ViewBinding implements Unbinder {
  private BaseTitileBarActivity target;

  @UiThread
  public BaseTitileBarActivity_ViewBinding(BaseTitileBarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseTitileBarActivity_ViewBinding(BaseTitileBarActivity target, View source) {
    this.target = target;

    target.mFawText = Utils.findRequiredViewAsType(source, R.id.faw_text, "field 'mFawText'", TextView.class);
    target.mFawIbBack = Utils.findRequiredViewAsType(source, R.id.faw_ib_back, "field 'mFawIbBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTitileBarActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFawText = null;
    target.mFawIbBack = null;
  }
}
