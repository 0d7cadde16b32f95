/*
 * Supplies list rows for the top-level menu: each FirstLayerBean's MenuData gives the row title
 * and icon, inflated from item_home_left and reused through a ViewHolder kept in the view tag. The
 * bottom line shows only on the row at position 0.
 */
package cn.fenvatro.hologram.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.bean.FirstLayerBean;
import cn.fenvatro.hologram.bean.MenuData;
import cn.fenvatro.hologram.utils.UIUtils;

import java.util.List;

public class FirstLayerAdapter extends BaseAdapter {
    /**
     * A null list counts as zero rows in getCount and gives null from getItem.
     */
    public List<FirstLayerBean> mDatas;

    public FirstLayerAdapter(List<FirstLayerBean> datas) {
        mDatas = datas;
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and the holder caches the three
        // child lookups so later binds skip findViewById.
        if (view == null) {
            view = View.inflate(UIUtils.getContext(), R.layout.item_home_left, null);
            ViewHolder holder;
            view.setTag(holder = new ViewHolder());
            holder.tvTitle = view.findViewById(R.id.item_tv);
            holder.iv = view.findViewById(R.id.item_face);
            holder.line = view.findViewById(R.id.bottom_line_list);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        MenuData menuData = mDatas.get(position).menuData;

        holder.tvTitle.setText(menuData.titile);
        holder.iv.setImageResource(menuData.imageId);

        // Set on every bind so a recycled row that was once at position 0 hides the line again;
        // positions 0, 1 and 2 give visible, gone and gone.
        holder.line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    private static class ViewHolder {
        TextView tvTitle;
        ImageView iv;
        View line;
    }


}
