/*
 * Binds BindActivity's scan button to its mScan field and forwards debounced clicks to the
 * activity's no-argument onViewClicked(). unbind reverses both steps and then lets the parent
 * release the title-bar bindings. A second unbind throws.
 */
package cn.fenvatro.hologram.module.login;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class BindActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
    private BindActivity target;

    private View viewScan;

    @UiThread
    public BindActivity_ViewBinding(BindActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindActivity_ViewBinding(final BindActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A layout without R.id.scan makes findRequiredView throw, so the button is required.
        view = Utils.findRequiredView(source, R.id.scan, "field 'mScan' and method 'onViewClicked'");
        target.mScan = Utils.castView(view, R.id.scan, "field 'mScan'", Button.class);
        viewScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The handler takes no argument, so the clicked view p0 is not passed on.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local first, so this.target can be cleared before the
        // activity's field is nulled through the copy.
        BindActivity target = this.target;
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mScan = null;

        // Detaching the listener releases the anonymous class's reference to the activity.
        viewScan.setOnClickListener(null);
        viewScan = null;


        super.unbind();
    }
}
