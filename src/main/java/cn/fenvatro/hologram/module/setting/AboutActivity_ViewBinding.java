/*
 * Connects AboutActivity's annotated fields and its click method to views under a root view, and
 * undoes this in unbind. The one-argument constructor uses the activity's window decor view as the
 * root. The two-argument one looks up each required view, stores it on the target, and sends
 * faw_service taps to onViewClicked. unbind may run only once per binding.
 */
package cn.fenvatro.hologram.module.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
    private AboutActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View view2131296381;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mFawRegardIcon = Utils.findRequiredViewAsType(source, R.id.faw_regard_icon, "field 'mFawRegardIcon'", ImageView.class);
        target.mFawRegardVersion = Utils.findRequiredViewAsType(source, R.id.faw_regard_version, "field 'mFawRegardVersion'", FontTextView.class);
        // Looked up once as a plain View and then cast, because both the field and the click
        // listener need this one view.
        view = Utils.findRequiredView(source, R.id.faw_service, "field 'mFawService' and method 'onViewClicked'");
        target.mFawService = Utils.castView(view, R.id.faw_service, "field 'mFawService'", FontTextView.class);
        view2131296381 = view;
        // The debouncing listener ignores quick repeat taps, so a fast double tap does not open
        // ProtocolActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFawRegardIcon = null;
        target.mFawRegardVersion = null;
        target.mFawService = null;

        // Removing the listener drops its reference to the activity held through the view.
        view2131296381.setOnClickListener(null);
        view2131296381 = null;

        super.unbind();
    }
}
