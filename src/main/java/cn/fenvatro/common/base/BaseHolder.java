/*
 * Holds one list row's view for an adapter. The constructor builds the view through initHolderView
 * and tags the view with the holder, so a recycled row leads back to it; refreshHolderView fills
 * it for each item.
 */
package cn.fenvatro.common.base;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<T>
{
    private static final String TAG = "BaseHolder";
    protected View mHolderView;
    protected Context mContext;
    private int mPosition;
    private int mSize;

    public View getHolderView()
    {
        return this.mHolderView;
    }

    /**
     * initHolderView runs here, before subclass fields and before the Context constructor sets
     * mContext, so it must not rely on either.
     */
    public BaseHolder()
    {
        this.mHolderView = initHolderView();
        this.mHolderView.setTag(this);
    }

    public BaseHolder(Context context)
    {
        this();
        this.mContext = context;
    }

    public abstract void refreshHolderView(T data);

    public abstract View initHolderView();

    public void setDataAndRefreshHolderView(T data)
    {
        refreshHolderView(data);
    }

    public void setPosition(int position)
    {
        this.mPosition = position;
    }

    public int getPosition()
    {
        return this.mPosition;
    }

    public void setSize(int size)
    {
        this.mSize = size;
    }

    public int getSize()
    {
        return this.mSize;
    }
}
