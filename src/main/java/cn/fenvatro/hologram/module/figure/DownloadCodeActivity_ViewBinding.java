/*
 * Connects DownloadCodeActivity's two FontTextView fields to views in its layout and clears them
 * again on unbind. The parent binding does its own part first on bind and last on unbind.
 */
package cn.fenvatro.hologram.module.figure;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class DownloadCodeActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
  private DownloadCodeActivity target;

  @UiThread
  public DownloadCodeActivity_ViewBinding(DownloadCodeActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadCodeActivity_ViewBinding(DownloadCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    // If the id is missing or the view has another type, this throws, and the quoted field name
    // appears in the error.
    target.mDownloadCode = Utils.findRequiredViewAsType(source, R.id.download_code, "field 'mDownloadCode'", FontTextView.class);
    target.mCodeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'mCodeText'", FontTextView.class);
  }

  @Override
  public void unbind() {
    DownloadCodeActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadCode = null;
    target.mCodeText = null;

    super.unbind();
  }
}
