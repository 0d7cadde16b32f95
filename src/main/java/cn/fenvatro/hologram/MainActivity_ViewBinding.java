/*
 * Looks up MainActivity's views under a root view, stores them in the activity's fields, and sends
 * clicks on three views to the activity's onViewClicked. unbind undoes both steps. After unbind
 * the binding cannot be used again.
 */
package cn.fenvatro.hologram;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;

import com.airbnb.lottie.LottieAnimationView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind. unbind sets it back to null, and that null is how a second
   * unbind call is detected.
   */
  private MainActivity target;

  private View view7f0900a6;

  private View view7f0900de;

  private View view7f090025;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under source or the view is not of the given class, so a layout
    // mismatch fails here and not later.
    target.mHomeButton = Utils.findRequiredViewAsType(source, R.id.home_button, "field 'mHomeButton'", LottieAnimationView.class);
    target.mMyButton = Utils.findRequiredViewAsType(source, R.id.my_button, "field 'mMyButton'", LottieAnimationView.class);
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.home_tv, "field 'mHomeTv'", FontTextView.class);
    target.mHomeMyTv = Utils.findRequiredViewAsType(source, R.id.home_my_tv, "field 'mHomeMyTv'", FontTextView.class);
    target.mHomeContent = Utils.findRequiredViewAsType(source, R.id.home_content, "field 'mHomeContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.home_icon, "method 'onViewClicked'");
    // The click views are kept so unbind can detach their listeners.
    view7f0900a6 = view;
    // All three listeners call the same onViewClicked, so the activity must tell the views apart
    // by the clicked argument. The debouncing base class drops clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_icon, "method 'onViewClicked'");
    view7f0900de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_figure, "method 'onViewClicked'");
    view7f090025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeButton = null;
    target.mMyButton = null;
    target.mHomeTv = null;
    target.mHomeMyTv = null;
    target.mHomeContent = null;

    // Each anonymous listener captures target, so clearing the listeners stops the views from
    // keeping the activity alive.
    view7f0900a6.setOnClickListener(null);
    view7f0900a6 = null;
    view7f0900de.setOnClickListener(null);
    view7f0900de = null;
    view7f090025.setOnClickListener(null);
    view7f090025 = null;
  }
}
