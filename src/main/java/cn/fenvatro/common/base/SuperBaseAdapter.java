/*
 * List adapter that binds items to rows through BaseHolder objects. getView makes a new holder
 * from getSpecialHolder when no row is recycled, otherwise it reuses the holder stored in the
 * row's tag. It then hands the holder the position, list size and item to draw. The adapter also
 * registers itself as the list's item-click listener, with an empty handler for subclasses.
 */
package cn.fenvatro.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperBaseAdapter<ITEM> extends BaseAdapter implements AdapterView.OnItemClickListener
{
    private static final String TAG = "SuperBaseAdapter";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_TITLE = 0;
    private AbsListView mAbsListView;
    int mPosition;
    protected List<ITEM> mDataSource = new ArrayList<>();
    protected Context mContext;

    /**
     * Registers for clicks on the given list. The data list is kept by reference, so changes to it
     * appear after notifyDataSetChanged.
     */
    public SuperBaseAdapter(AbsListView absListView, List<ITEM> dataSource)
    {
        absListView.setOnItemClickListener(this);
        this.mDataSource = dataSource;
        this.mAbsListView = absListView;
    }

    public SuperBaseAdapter(Context context, AbsListView absListView, List<ITEM> dataSource)
    {
        this(absListView, dataSource);
        this.mContext = context;
    }

    public int getCount()
    {
        int count = 0;
        if (this.mDataSource != null)
        {
            count = this.mDataSource.size();
        }
        return count;
    }

    public Object getItem(int i)
    {
        if(null != this.mDataSource){
            return mDataSource.get(i);
        }
        return null;
    }

    public long getItemId(int i)
    {
        return i;
    }

    public abstract BaseHolder<ITEM> getSpecialHolder(int positon);

    /**
     * BaseAdapter's count plus hasMoreType, which adds none by default.
     */
    public int getViewTypeCount()
    {
        return hasMoreType() + super.getViewTypeCount();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<ITEM> holder = null;
        // Remembers the last position drawn, read back through getPosition.
        mPosition = position;

        if (convertView == null){
            holder = getSpecialHolder(position);
        }else{
            // BaseHolder's constructor set this tag to the holder.
            holder = (BaseHolder<ITEM>) convertView.getTag();
        }

        holder.setPosition(position);
        holder.setSize(this.mDataSource.size());
        holder.setDataAndRefreshHolderView(this.mDataSource.get(position));
        return holder.mHolderView;
    }

    public int getPosition(){
        return mPosition;
    }


    public int getItemViewType(int position)
    {
        return TYPE_NORMAL;
    }



    protected int hasMoreType()
    {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
    }
}
