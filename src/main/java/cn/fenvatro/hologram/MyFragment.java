/*
 * Builds the "my" settings page as a ListView of MyBean rows, each carrying a title, an icon and a
 * route string. onViewCreated rebuilds the rows and attaches a click handler that switches on the
 * tapped row's route to open a screen, confirm logout, or fetch figures before opening the figure
 * screen. onResume runs on every return to the page and shows or hides the car management row
 * according to the logged-in car id. The adapter and the click handler both read mMyBeanList
 * directly, so any change to that list must be followed by notifyDataSetChanged.
 */
package cn.fenvatro.hologram;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.common.view.FawAlertDialog;
import cn.fenvatro.hologram.base.BaseFragment;
import cn.fenvatro.hologram.bean.MyBean;
import cn.fenvatro.hologram.helper.IntentHelper;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.figure.FigureActivity;
import cn.fenvatro.hologram.module.login.AccountManageActivity;
import cn.fenvatro.hologram.module.login.CarTypeActivity;
import cn.fenvatro.hologram.module.setting.AboutActivity;
import cn.fenvatro.hologram.module.setting.CarManageActivity;
import cn.fenvatro.hologram.module.setting.HelpActivity;
import cn.fenvatro.hologram.net.HostConfig;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.RxUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {

    ListView mMyLv;
    /**
     * Shared with MyAdapter and the click handler. A list position is used as an index into this
     * list.
     */
    public List<MyBean> mMyBeanList = new ArrayList<MyBean>();
    private MyAdapter mMyAdapter;
    /**
     * Kept as a reference so the same row object can be removed and reinserted. It stays null
     * until onViewCreated has run.
     */
    private MyBean mCarMange;

    @Override
    public String getMyTag()
    {
        return "my";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_my, container, false);
        mMyLv = view.findViewById(R.id.my_lv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a car id that changed while another screen was open is applied
        // when the user comes back.
        final int carId = LoginManager.INS.getCarId();
        // The car management entry is hidden for car id 1077
        if (carId == 1077) {
            removeCar();
        } else {
            addCarItem();
        }
    }

    private void addCarItem() {
        // The contains check prevents a duplicate row when resuming repeatedly. The null check
        // skips the work if the rows have not been built yet.
        if (mCarMange != null && !mMyBeanList.contains(mCarMange)) {
            // Index 1 puts the row right after the car type row. For example, inserting into the
            // six remaining rows makes car management second again.
            mMyBeanList.add(1, mCarMange);
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
        }
    }

    private void removeCar() {
        // Removes by object identity, so other rows keep their order and only shift up by one.
        if (mCarMange != null && mMyBeanList.contains(mCarMange)) {
            mMyBeanList.remove(mCarMange);
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("onViewCreated");
        // List order is display order. Car management must stay second, because addCarItem
        // reinserts it at index 1. A recreated view starts the rows again.
        mMyBeanList.clear();
        // Each route string must match a case in the click switch below. A row whose route has no
        // case does nothing when tapped.
        mMyBeanList.add(new MyBean("车型选择", R.mipmap.car_change_icon, "/car_type"));
        mCarMange = new MyBean("车辆管理", R.mipmap.my_icon_select, "/car_manage");
        mMyBeanList.add(mCarMange);
        mMyBeanList.add(new MyBean("形象管理", R.mipmap.figure_replace, "/figure_manage"));
        mMyBeanList.add(new MyBean("账号管理", R.mipmap.account_icon, "/account"));
        mMyBeanList.add(new MyBean("帮助", R.mipmap.my_icon_help, "/help"));
        mMyBeanList.add(new MyBean("关于", R.mipmap.my_icon_car, "/about"));
        mMyBeanList.add(new MyBean("退出", R.mipmap.my_icon_exit, "/login"));

        // A new adapter is created for each created view, replacing any adapter from an earlier
        // view.
        mMyAdapter = new MyAdapter();
        mMyLv.setAdapter(mMyAdapter);
        mMyAdapter.notifyDataSetChanged();

        mMyLv.setOnItemClickListener((parent, v, position, id) ->
        {
            // While car management is removed, positions shift. For example, position 1 then maps
            // to "/figure_manage", which is still correct because the lookup uses the current
            // list.
            final String route = mMyBeanList.get(position).route;
            switch (route) {
                case "/car_type": {
                    Intent intent = new Intent(getActivity(), CarTypeActivity.class);
                    // Passes the simple class name "MainActivity" so the car type screen receives
                    // where it was opened from.
                    intent.putExtra("jump_from", MainActivity.class.getSimpleName());
                    startActivity(intent);
                    break;
                }
                case "/account":
                    startActivity(new Intent(getActivity(), AccountManageActivity.class));
                    break;
                case "/car_manage":
                    startActivity(new Intent(getActivity(), CarManageActivity.class));
                    break;
                case "/help": {
                    final Intent intent = new Intent(getActivity(), HelpActivity.class);
                    intent.putExtra("help_url", HostConfig.getHost().helpUrl);
                    startActivity(intent);
                    break;
                }
                case "/about":
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                case "/login":
                    // Logs out only when the positive button is pressed. Both buttons dismiss the
                    // dialog.
                    new FawAlertDialog.Builder(getActivity()).setMessage("您将退出此次登录，是否确定").
                            setPositiveButton("确定", (dialog, which) ->
                            {
                                dialog.dismiss();
                                IntentHelper.goLogin(getActivity());
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            show();
                    break;
                case "/figure_manage": {
                    // Requests the figures for the current car id, and the subscription is handed
                    // to addDispose. The figure screen opens only after the response arrives.
                    addDispose(NetWorkManager.getRequest()
                            .getFigures(LoginManager.INS.getCarId())
                            .compose(ResponseTransformer.handleResult())
                            .compose(RxUtil.io2main())
                            .subscribe(figureInfos -> {
                                // Figures are stored in FigureManager before FigureActivity is
                                // started. A null or empty list gets the same prompt as a failed
                                // request.
                                if (figureInfos != null && figureInfos.size()> 0) {
                                    FigureManager.INS.setFigureInfo(figureInfos);
                                    startActivity(new Intent(getActivity(), FigureActivity.class));
                                } else {
                                    ToastUtils.makeToast(getActivity(), "请先保存形象");
                                }
                            }, throwable -> {
                                // A failed request is treated as "no figure saved", so the user
                                // sees the same prompt as for an empty result.
                                Logger.d("figure", "当前没有形象");
                                ToastUtils.makeToast(getActivity(), "请先保存形象");
                            }));
                    break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated");
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both methods read the live list, so the row count follows adds and removes once the
            // adapter is notified.
            return mMyBeanList != null ? mMyBeanList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mMyBeanList != null ? mMyBeanList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across removals or insertions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in its tag, so the findViewById lookups happen
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_my, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvTitle = convertView.findViewById(R.id.item_my_tv);
                holder.iv = convertView.findViewById(R.id.item_my_iv);
                holder.line = convertView.findViewById(R.id.my_item_line);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyBean item = mMyBeanList.get(position);

            // Title and icon are set on every call because a recycled row still shows the data of
            // the row it last displayed.
            holder.tvTitle.setText(item.title);
            holder.iv.setImageResource(item.imageId);
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; it only caches the child views of one row.
     */
    private static class ViewHolder {
        TextView tvTitle;

        ImageView iv;

        View line;
    }
}
