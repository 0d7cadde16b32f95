/*
 * Lists the devices bound to the current car and lets the user bind a new one or unbind one.
 * refreshList runs on each onResume and after a successful unbind, and it refills mDatas, which
 * BindListAdapter reads directly. Each row shows the vin parsed from the device's JSON identity,
 * next to an unbind button that calls the server. Each network subscription is passed to
 * addDispose.
 */
package cn.fenvatro.hologram.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.login.BindGuideActivity;
import cn.fenvatro.hologram.module.setting.model.BindBean;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.RxUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarManageActivity extends BaseTitileBarActivity {

    private static final String TAG = "CarManageActivity";
    @BindView(R.id.bind_car)
    Button mBindCar;
    @BindView(R.id.car_bind_list)
    ListView mCarBindList;
    /**
     * Empty-list hint, made visible only when the server returns no bound devices.
     */
    @BindView(R.id.visble_bind_list)
    FontTextView mVisbleBindList;
    /**
     * Shared with the adapter and refilled in place, never replaced, so the adapter always reads
     * the same list.
     */
    private List<BindBean> mDatas = new ArrayList<>();
    private BindListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("车辆管理");
        // The adapter is attached here, before onResume, so the first refresh has an adapter to
        // notify.
        mAdapter = new BindListAdapter();
        mCarBindList.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // Refreshing here instead of in onCreate also shows devices bound in BindGuideActivity
        // once the user comes back.
        super.onResume();
        //查询绑定车辆
        refreshList();
    }

    /**
     * Requests the bound devices for LoginManager's car id, so car id 12 queries "/api/device/12",
     * with the response passed through RxUtil.io2main and ResponseTransformer.handleResult before
     * the bean list reaches the subscriber.
     */
    final void refreshList() {
        addDispose(NetWorkManager.getRequest()
                .getBindList("/api/device/" + LoginManager.INS.getCarId())
                .compose(RxUtil.io2main())
                .compose(ResponseTransformer.handleResult())
                .subscribe(bindBeans -> {
                    // Null and empty are treated alike: old rows are dropped and the hint is
                    // shown.
                    if (bindBeans == null || bindBeans.size() == 0) {
                        mDatas.clear();
                        mVisbleBindList.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE hides the hint but keeps its layout space.
                        mVisbleBindList.setVisibility(View.INVISIBLE);
                        mDatas.clear();
                        mDatas.addAll(bindBeans);
                    }
                    // Runs in both branches so the ListView redraws from the updated mDatas.
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    // On failure the list keeps its previous contents and the user is told.
                    Logger.d("car", "refreshList error ");
                    ToastUtils.makeToast(this, R.string.net_wrong);
                }));
    }

    @OnClick(R.id.bind_car)
    public void onViewClicked() {
        Intent intent = new Intent(this, BindGuideActivity.class);
        // Passes TAG as the jump_from extra for BindGuideActivity.
        intent.putExtra("jump_from", TAG);
        startActivity(intent);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    protected int onSetContentView() {
        return R.layout.car_manager;
    }

    public class BindListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas != null ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and given a holder; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(CarManageActivity.this, R.layout.item_bind_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvTitle = convertView.findViewById(R.id.bind_list_tv);
                holder.btn = convertView.findViewById(R.id.bind_list_btn);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BindBean bean = mDatas.get(position);
            // Stays empty when the identity is blank, is not valid JSON, or lacks a vin key, since
            // getString throws JSONException for a missing key; '{"vin":"ABC123"}' shows ABC123.
            String deviceName = "";
            if (!TextUtils.isEmpty(bean.deviceIdentity)) {
                try {
                    JSONObject object = new JSONObject(bean.deviceIdentity);
                    String vin = object.getString("vin");
                    deviceName = TextUtils.isEmpty(vin) ? "" : vin;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            holder.tvTitle.setText(deviceName);
            // The listener is set on every bind, so a recycled row's button captures the bean at
            // its current position, not the one it showed before.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //解绑
                    Disposable subscribe = NetWorkManager.getRequest()
                            .unbind("/api/device/unbind/" + bean.id)
                            .compose(RxUtil.io2main())
                            .subscribe(response -> {
                                // This unbind response does not go through handleResult, so
                                // success is checked here and a failure shows the server's desc
                                // text.
                                if (response.isSuccess()) {
                                    ToastUtils.makeToast(CarManageActivity.this, "解绑成功");
                                    //解绑成功，刷新显示列表
                                    refreshList();
                                } else {
                                    ToastUtils.makeToast(CarManageActivity.this, response.getDesc());
                                }
                            }, throwable -> {
                                // On a network error the throwable's message itself is shown as
                                // the toast.
                                Logger.d("unbind", "unbind error " + throwable.getMessage());
                                ToastUtils.makeToast(CarManageActivity.this, throwable.getMessage());
                            });
                    // Handed to addDispose, as refreshList's subscription is.
                    addDispose(subscribe);

                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's two views so getView calls findViewById only when it inflates a new row.
     */
    private static class ViewHolder {
        TextView tvTitle;
        TextView btn;
    }
}
