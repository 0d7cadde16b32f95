/*
 * Supplies rows for one menu level from a list of MenuData, all built from the item_home_left
 * layout. An entry with an empty or null title becomes a back row: a fixed-size back icon whose
 * click posts the string "back" on the default EventBus. Any other entry shows its title and icon,
 * plus a highlight background when isSelect is set. The view type keeps the two kinds in separate
 * recycle pools.
 */
package cn.fenvatro.hologram.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.bean.MenuData;
import cn.fenvatro.hologram.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuItemAdapter extends BaseAdapter {
    public List<MenuData> mDatas;
    private static final String TAG = MenuItemAdapter.class.getSimpleName();

    public MenuItemAdapter(List<MenuData> menuDataList) {
        mDatas = menuDataList;
    }

    @Override
    public int getCount() {
        if (mDatas != null) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDatas != null) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Back rows and menu rows are recycled apart, so a row never keeps the other kind's click
     * listener, icon size, padding or highlight.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a back row and type 0 a menu row, both below the count of 2 as the adapter
        // contract needs; titles "" and "A" give types 1 and 0.
        return TextUtils.isEmpty(mDatas.get(position).titile) ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(UIUtils.getContext(), R.layout.item_home_left, null);
            ViewHolder holder;
            view.setTag(holder = new ViewHolder());
            holder.tvTitle = view.findViewById(R.id.item_tv);
            holder.iv = view.findViewById(R.id.item_face);
            holder.root = view.findViewById(R.id.item_root);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        MenuData menuData = mDatas.get(position);
        if (TextUtils.isEmpty(menuData.titile)) {
            // The back icon is sized 30dp by 35dp, pushed down 15dp and its title cleared; these
            // settings are never undone, so back rows recycle only among themselves.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.getDimens(R.dimen.faw_30dp), UIUtils.getDimens(R.dimen.faw_35dp));
            holder.iv.setPadding(0, UIUtils.getDimens(R.dimen.faw_15dp), 0, 0);
            holder.iv.setLayoutParams(layoutParams);
            holder.iv.setImageResource(R.mipmap.back_ic);
            holder.iv.setOnClickListener((v) -> {
                Logger.d(TAG, "getView click back");
                EventBus.getDefault().post("back");
            });
            holder.tvTitle.setText("");
        } else {
            // Reset to null when not selected, so a recycled menu row drops an earlier highlight.
            holder.root.setBackground(menuData.isSelect ? UIUtils.getDrawable(R.drawable.shape_select_edit) : null);
            holder.tvTitle.setText(menuData.titile);
            holder.iv.setImageResource(menuData.imageId);
        }

        return view;
    }

    private static class ViewHolder {
        TextView tvTitle;
        ImageView iv;
        LinearLayout root;
    }


}
