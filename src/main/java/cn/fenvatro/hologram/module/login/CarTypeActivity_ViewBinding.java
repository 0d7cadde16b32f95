/*
 * Binds CarTypeActivity's list and current-type label to its mCarTypeList and mType fields. No
 * click listeners are attached here; the activity sets its item listener itself. unbind nulls both
 * fields and then runs the parent's title-bar cleanup.
 */
package cn.fenvatro.hologram.module.login;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class CarTypeActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
    private CarTypeActivity target;

    @UiThread
    public CarTypeActivity_ViewBinding(CarTypeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CarTypeActivity_ViewBinding(CarTypeActivity target, View source) {
        // The parent binding runs first, so the title-bar views are bound before the list and the
        // label.
        super(target, source);

        this.target = target;

        // Both views are required, and each is cast to the declared type; a missing id or a wrong
        // view class throws here.
        target.mCarTypeList = Utils.findRequiredViewAsType(source, R.id.car_type_list, "field 'mCarTypeList'", ListView.class);
        target.mType = Utils.findRequiredViewAsType(source, R.id.current_car_type, "field 'mType'", FontTextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local, so its fields can be nulled after this.target is
        // cleared. A second unbind throws.
        CarTypeActivity target = this.target;
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        target.mCarTypeList = null;
        target.mType = null;


        super.unbind();
    }
}
