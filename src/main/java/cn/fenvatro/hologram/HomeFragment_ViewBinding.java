/*
 * Wires HomeFragment's fields to views found by id under the given root, and hooks four clicks to
 * the fragment. The constructor looks up each required view, failing when a view is missing or has
 * the wrong type; the quoted field text is used in that error. unbind() undoes the wiring once: it
 * nulls the fragment's fields and detaches the listeners. A second unbind() throws.
 */
package cn.fenvatro.hologram;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.view.indicator.AVLoadingIndicatorView;
import cn.fenvatro.hologram.view.NoScrollViewPager;

import com.jaygoo.widget.VerticalRangeSeekBar;

/**
 * Binds HomeFragment's views and click handlers inside the fragment's inflated view. back, select
 * figure, rebuild and save all route to onViewClicked(View).
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Clickable views are kept here so that unbind() can remove their listeners.
   */
  private View viewHomeBackBtn;

  private View viewSelectFigure;

  private View viewRebuildFigure;

  /**
   * The save button has no fragment field, so this is the binding's only reference to it.
   */
  private View viewSaveBtn;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Holds each clickable view between lookup, cast and listener setup.
    View view;
    target.mHomeLeftVp = Utils.findRequiredViewAsType(source, R.id.home_left_vp, "field 'mHomeLeftVp'", NoScrollViewPager.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_home, "field 'mTitle'", FontTextView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", RelativeLayout.class);
    target.mRoleContent = Utils.findRequiredViewAsType(source, R.id.role_content, "field 'mRoleContent'", FrameLayout.class);
    target.mSeekbarOne = Utils.findRequiredViewAsType(source, R.id.seekbar_one, "field 'mSeekbarOne'", VerticalRangeSeekBar.class);
    target.mTitlell = Utils.findRequiredViewAsType(source, R.id.home_title_ll, "field 'mTitlell'", LinearLayout.class);
    target.mLoadingAnim = Utils.findRequiredViewAsType(source, R.id.home_loging_indicator, "field 'mLoadingAnim'", AVLoadingIndicatorView.class);
    target.mPlaceholderIv = Utils.findRequiredViewAsType(source, R.id.placeholder_iv, "field 'mPlaceholderIv'", RelativeLayout.class);
    // findRequiredView and castView are used here instead of findRequiredViewAsType because the
    // uncast view is also needed for the listener.
    view = Utils.findRequiredView(source, R.id.home_back_btn, "field 'mBackBtn' and method 'onViewClicked'");
    target.mBackBtn = Utils.castView(view, R.id.home_back_btn, "field 'mBackBtn'", ImageView.class);
    viewHomeBackBtn = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_figure, "field 'mSelectFigure' and method 'onViewClicked'");
    target.mSelectFigure = Utils.castView(view, R.id.select_figure, "field 'mSelectFigure'", LinearLayout.class);
    viewSelectFigure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rebuild_figure, "field 'mRebuildFigure' and method 'onViewClicked'");
    target.mRebuildFigure = Utils.castView(view, R.id.rebuild_figure, "field 'mRebuildFigure'", LinearLayout.class);
    viewRebuildFigure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Save is bound only for its click; the fragment holds no field for it.
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onViewClicked'");
    viewSaveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind() fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so re-entry is caught by the check above.
    this.target = null;

    // Nulling the fields stops the fragment from holding the old view tree after unbinding.
    target.mHomeLeftVp = null;
    target.mTitle = null;
    target.mTopBar = null;
    target.mRoleContent = null;
    target.mSeekbarOne = null;
    target.mTitlell = null;
    target.mLoadingAnim = null;
    target.mPlaceholderIv = null;
    target.mBackBtn = null;
    target.mSelectFigure = null;
    target.mRebuildFigure = null;

    // Each listener captures target, so removing the listeners releases the fragment from the
    // views.
    viewHomeBackBtn.setOnClickListener(null);
    viewHomeBackBtn = null;
    viewSelectFigure.setOnClickListener(null);
    viewSelectFigure = null;
    viewRebuildFigure.setOnClickListener(null);
    viewRebuildFigure = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
  }
}
