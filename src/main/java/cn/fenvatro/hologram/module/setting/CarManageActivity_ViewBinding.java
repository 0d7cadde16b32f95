/*
 * Wires CarManageActivity's bind button, bound-device list and empty hint to views found under a
 * root view, and sends bind button taps to onViewClicked; unbind reverses all of it. The
 * one-argument constructor searches the activity's window decor view. The bind button view is also
 * kept in a field so unbind can remove its listener.
 */
package cn.fenvatro.hologram.module.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class CarManageActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
    private CarManageActivity target;

    private View view2131296310;

    @UiThread
    public CarManageActivity_ViewBinding(CarManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CarManageActivity_ViewBinding(final CarManageActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Found as a plain View first, because it serves both the mBindCar field and the click
        // listener.
        view = Utils.findRequiredView(source, R.id.bind_car, "field 'mBindCar' and method 'onViewClicked'");
        target.mBindCar = Utils.castView(view, R.id.bind_car, "field 'mBindCar'", Button.class);
        view2131296310 = view;
        // The debouncing listener ignores quick repeat taps, so a fast double tap does not open
        // the bind guide twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mCarBindList = Utils.findRequiredViewAsType(source, R.id.car_bind_list, "field 'mCarBindList'", ListView.class);
        target.mVisbleBindList = Utils.findRequiredViewAsType(source, R.id.visble_bind_list, "field 'mVisbleBindList'", FontTextView.class);
    }

    @Override
    public void unbind() {
        CarManageActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the activity no longer holds these views after unbinding.
        target.mBindCar = null;
        target.mCarBindList = null;
        target.mVisbleBindList = null;

        view2131296310.setOnClickListener(null);
        view2131296310 = null;

        // The superclass unbind runs last, after this class has released its own views.
        super.unbind();
    }
}
