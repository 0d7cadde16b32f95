/*
 * Binds BindGuideActivity's next-scan button to its mNextScan field and forwards debounced clicks
 * to the activity's no-argument onViewClicked(). That method starts the scan flow. unbind clears
 * the field and the listener, then lets the parent release the title-bar bindings.
 */
package cn.fenvatro.hologram.module.login;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class BindGuideActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
    private BindGuideActivity target;

    private View viewNextScan;

    @UiThread
    public BindGuideActivity_ViewBinding(BindGuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindGuideActivity_ViewBinding(final BindGuideActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The lookup is required, so a layout without next_scan throws during construction.
        view = Utils.findRequiredView(source, R.id.next_scan, "field 'mNextScan' and method 'onViewClicked'");
        target.mNextScan = Utils.castView(view, R.id.next_scan, "field 'mNextScan'", Button.class);
        viewNextScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is not forwarded, because the handler takes no arguments.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local, so its field can still be nulled after this.target is
        // cleared. A second unbind throws.
        BindGuideActivity target = this.target;
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNextScan = null;

        // Detaching the listener drops the anonymous class's hold on the activity.
        viewNextScan.setOnClickListener(null);
        viewNextScan = null;


        super.unbind();
    }
}
