/*
 * Wires the two account rows to AccountManageActivity.onViewClicked(View) through debouncing click
 * listeners. It keeps each row's view so that unbind can remove the listener. No activity fields
 * are assigned, because the activity declares no bound views; the parent handles the title-bar
 * bindings.
 */
package cn.fenvatro.hologram.module.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity_ViewBinding;

public class AccountManageActivity_ViewBinding extends BaseTitileBarActivity_ViewBinding {
    private AccountManageActivity target;

    private View mobileView;
    private View pwdView;

    @UiThread
    public AccountManageActivity_ViewBinding(AccountManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountManageActivity_ViewBinding(final AccountManageActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Both lookups are required, so a layout without acc_mobile or acc_pwd makes this
        // constructor throw.
        view = Utils.findRequiredView(source, R.id.acc_mobile, "method 'onViewClicked'");
        mobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acc_pwd, "method 'onViewClicked'");
        pwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Checks and clears the field directly. No local copy is needed, because there are no
        // activity fields to null afterwards.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;


        // Removing the listeners drops the anonymous classes' references to the activity. Both
        // views are non-null at this point because the constructor required them.
        mobileView.setOnClickListener(null);
        mobileView = null;
        pwdView.setOnClickListener(null);
        pwdView = null;


        // Parent cleanup runs after this class's own listeners are gone.
        super.unbind();
    }
}
