/*
 * Lists car types fetched from the server and lets the user pick one. A pick is sent to the
 * server, and only after success is the shared UserInfo updated and the stored figure data
 * cleared. The selected id lives in mCurrentCarId; the adapter reads it to show the check mark,
 * and it is rolled back to LoginManager's car id on any failure. When opened from MainActivity,
 * back just finishes, posting reset_figure if a change was made. From anywhere else, a successful
 * pick moves on to the bind or photo guide, and back goes to login.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.bean.UserInfo;
import cn.fenvatro.hologram.helper.IntentHelper;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.model.CarTypeBean;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarTypeActivity extends BaseTitileBarActivity {
    @BindView(R.id.car_type_list)
    ListView mCarTypeList;
    @BindView(R.id.current_car_type)
    FontTextView mType;
    private CarTypeAdapter mAdapter;
    /**
     * Filled by the request in onCreate; the adapter reads this list directly, both for counting
     * rows and for drawing them.
     */
    private List<CarTypeBean> mDatas = new ArrayList<>();
    private static final String TAG = CarTypeActivity.class.getSimpleName();
    private String mFrom;
    /**
     * Id of the car type shown as selected. It moves to the tapped id as soon as the request
     * starts, and goes back to the stored id if the request fails.
     */
    private int mCurrentCarId;
    /**
     * Set after a successful change, so that returning to MainActivity posts reset_figure.
     */
    private boolean isMotify;

    @Override
    protected int onSetContentView() {
        return R.layout.activity_car_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mFrom = intent.getStringExtra("jump_from");

        setBarTitile("车型选择");
        mAdapter = new CarTypeAdapter();
        mCarTypeList.setAdapter(mAdapter);

        // ResponseTransformer.handleResult unwraps the response into the list. On failure the
        // error is only logged, and the list stays empty.
        addDispose(NetWorkManager.getRequest().getCarType()
                .compose(ResponseTransformer.handleResult())
                .compose(RxUtil.io2main())
                .subscribe(carTypeBeans -> {
                    mDatas.addAll(carTypeBeans);
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    Logger.d(TAG, "car type error " + throwable.getMessage());
                }));

        mCarTypeList.setOnItemClickListener((adapterView, view, i, l) -> {
            CarTypeBean bean = mDatas.get(i);
            // Tapping the type that is already selected only shows a toast; no request is sent.
            if (bean.id == mCurrentCarId) {
                ToastUtils.makeToast(this, "当前已选择该车型");
                return;
            }
            mCurrentCarId = bean.id;

            // Local user info is updated, and the flow moves on, only once the server confirms.
            setCarType(bean);
        });
        // The initial selection is the car id stored in the login info, which lets the adapter
        // mark that row once the list arrives.
        mCurrentCarId = LoginManager.INS.getCarId();
    }

    private void setCarType(CarTypeBean bean) {
        addDispose(NetWorkManager.getRequest().setCarType("/api/device-category/" + bean.id)
                .compose(RxUtil.io2main())
                .subscribe(response -> {
                    Logger.d(TAG, "setCarType " + response.isSuccess() + "-" + response.getDesc());
                    if (response.isSuccess()) {
                        // Only carId and installDesc of the shared UserInfo object are changed,
                        // and only after the server accepts the new type.
                        UserInfo userInfo = LoginManager.INS.getUserInfo();
                        userInfo.carId = bean.id;
                        userInfo.installDesc = bean.installDesc;
                        // jump runs before isMotify is set and before the list refreshes. The
                        // started activity opens on top, and this screen is not finished here.
                        jump(userInfo);
                        isMotify = true;
                        ToastUtils.makeToast(CarTypeActivity.this, "设置成功");
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Not changed: the stored car type stays the current one.
                        mCurrentCarId = LoginManager.INS.getCarId();
                        ToastUtils.makeToast(CarTypeActivity.this, response.getDesc());
                    }

                }, throwable -> {
                    Logger.d(TAG, "use fail " + throwable.getMessage());
                    // The same rollback as for a refusal, so mCurrentCarId never keeps an id the
                    // server did not accept.
                    mCurrentCarId = LoginManager.INS.getCarId();
                    ToastUtils.makeToast(CarTypeActivity.this, R.string.net_wrong);
                }));
    }

    private void jump(UserInfo userInfo) {
        // Removes both stored figure keys and empties the photo path before any navigation
        // happens.
        resetData();

        // From MainActivity the user stays on this screen. From any other origin the setup flow
        // continues: car type 1077 goes to PhotoGuideActivity, and every other type goes to
        // BindGuideActivity.
        if (!MainActivity.class.getSimpleName().equals(mFrom)) {
            // car type 1077 skips the binding step
            if (1077 == userInfo.carId) {
                startActivity(new Intent(CarTypeActivity.this, PhotoGuideActivity.class));
            } else {
                startActivity(new Intent(CarTypeActivity.this, BindGuideActivity.class));
            }
        }
    }

    private void resetData() {
        SpUtils.remove("figure_local_path");
        SpUtils.remove("figure_car");
        FigureManager.INS.setPhotoPath("");
    }

    @Override
    protected void onLeftClick() {
        doback();
    }

    private void doback() {
        // The title-bar back and the system back both end up here. From MainActivity the screen
        // finishes, after announcing the change if one was made; otherwise the user goes back to
        // login.
        if (MainActivity.class.getSimpleName().equals(mFrom)) {
            if (isMotify) {
                EventBus.getDefault().post("reset_figure");
            }
            finish();
        } else {
            IntentHelper.goLogin(this);
        }
    }

    @Override
    public void onBackPressed() {
        doback();
    }

    /**
     * Caches the three row views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tvTitle;
        ImageView iv;
        ImageView select;
    }

    private class CarTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mDatas is initialised at declaration and never reassigned, so in practice this
            // returns its size, which is 0 until the request finishes.
            if (mDatas != null) {
                return mDatas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (mDatas != null) {
                return mDatas.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(CarTypeActivity.this, R.layout.item_car_type, null);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.tvTitle = view.findViewById(R.id.item_car_type_tv);
                viewHolder.iv = view.findViewById(R.id.car_type_iv);
                viewHolder.select = view.findViewById(R.id.car_select);

            } else {
                // A recycled row already carries its ViewHolder in its tag, so only the data below
                // is rebound.
                viewHolder = (ViewHolder) view.getTag();
            }

            CarTypeBean bean = mDatas.get(i);
            // A missing category name shows an empty title, not the text left from the row's
            // previous use.
            viewHolder.tvTitle.setText(!TextUtils.isEmpty(bean.categoryName) ? bean.categoryName : "");
            if (!TextUtils.isEmpty(bean.thumbnail)) {
                Glide.with(CarTypeActivity.this).load(bean.thumbnail).into(viewHolder.iv);
            } else {
                // Clearing the image for an empty thumbnail keeps a recycled row from showing the
                // previous row's picture.
                Glide.with(CarTypeActivity.this).clear(viewHolder.iv);
            }

            // Only the row whose id equals mCurrentCarId shows the mark. For example, with
            // mCurrentCarId 12 only the id-12 row is marked, and after a successful change to id 5
            // the redraw moves the mark there.
            viewHolder.select.setVisibility(mCurrentCarId == bean.id ? View.VISIBLE : View.GONE);

            return view;
        }
    }
}
