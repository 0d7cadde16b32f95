/*
 * Connects a FigureActivity to its inflated layout with ButterKnife. The constructor finds each
 * required view by id, stores typed references in the activity's fields, and attaches a debouncing
 * click listener to six of them. Every listener calls the same onViewClicked(View), so that method
 * has to branch on the clicked view's id. Each clickable view is also kept in a private field so
 * that unbind can detach its listener. unbind may run only once; after it, the activity's view
 * fields are null and the parent's title-bar bindings have been released.
 */
package cn.fenvatro.hologram.module.figure;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class FigureActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
    /**
     * Set by the constructor and cleared by unbind. A null value means the bindings are already
     * released, which is the condition the second-unbind check looks for.
     */
    private FigureActivity target;

    private View viewFigureUse;
    private View viewFigureLeft;
    private View viewFigureRight;
    private View viewFigureDel;
    private View viewFigureDownload;
    private View viewFigureEdit;

    @UiThread
    public FigureActivity_ViewBinding(FigureActivity target) {
        // Searches the window's decor view, so the whole activity layout is covered. The content
        // view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FigureActivity_ViewBinding(final FigureActivity target, View source) {
        // The parent binding runs first, so the title-bar views are bound before the figure views.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id. The description string
        // appears only in that error message.
        view = Utils.findRequiredView(source, R.id.figure_use, "field 'mFigureUse' and method 'onViewClicked'");
        target.mFigureUse = Utils.castView(view, R.id.figure_use, "field 'mFigureUse'", Button.class);
        viewFigureUse = view;
        // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before passing the
        // clicked view to doClick, so a quick double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.figure_left, "field 'mFigureLeft' and method 'onViewClicked'");
        target.mFigureLeft = Utils.castView(view, R.id.figure_left, "field 'mFigureLeft'", ImageView.class);
        viewFigureLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.figure_right, "field 'mFigureRight' and method 'onViewClicked'");
        target.mFigureRight = Utils.castView(view, R.id.figure_right, "field 'mFigureRight'", ImageView.class);
        viewFigureRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mIndex and mFigureVp are bound without listeners. That is why they have no saved View
        // field and nothing to detach in unbind.
        target.mIndex = Utils.findRequiredViewAsType(source, R.id.index_page, "field 'mIndex'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.figure_del, "field 'mFigureDel' and method 'onViewClicked'");
        target.mFigureDel = Utils.castView(view, R.id.figure_del, "field 'mFigureDel'", Button.class);
        viewFigureDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.figure_download, "field 'mFigureDownload' and method 'onViewClicked'");
        target.mFigureDownload = Utils.castView(view, R.id.figure_download, "field 'mFigureDownload'", Button.class);
        viewFigureDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mFigureVp = Utils.findRequiredViewAsType(source, R.id.figure_vp, "field 'mFigureVp'", ViewPager.class);
        // figure_edit gets only a click listener; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.figure_edit, "method 'onViewClicked'");
        viewFigureEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FigureActivity target = this.target;
        // A second call throws here instead of running the cleanup again on views that are already
        // null.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFigureUse = null;
        target.mFigureLeft = null;
        target.mFigureRight = null;
        target.mIndex = null;
        target.mFigureDel = null;
        target.mFigureDownload = null;
        target.mFigureVp = null;

        // Clearing the listeners stops the views from keeping the activity reachable through the
        // anonymous listener classes.
        viewFigureUse.setOnClickListener(null);
        viewFigureUse = null;
        viewFigureLeft.setOnClickListener(null);
        viewFigureLeft = null;
        viewFigureRight.setOnClickListener(null);
        viewFigureRight = null;
        viewFigureDel.setOnClickListener(null);
        viewFigureDel = null;
        viewFigureDownload.setOnClickListener(null);
        viewFigureDownload = null;
        viewFigureEdit.setOnClickListener(null);
        viewFigureEdit = null;


        // Parent cleanup runs last, after this class's own references are released.
        super.unbind();
    }
}
