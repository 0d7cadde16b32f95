/*
 * Lets the user page through the figures cached in FigureManager and act on the one shown: delete
 * it on the server, send it to the server for use, open its download code, or download its file
 * for editing. The list comes from FigureManager at creation and is refilled in place when
 * FigureManager notifies this activity as its listener. The pager adapter reads that same list,
 * and a deletion removes from it and hands it back to the manager. Car id 1077 greys and refuses
 * "use" and is the only case where the download button stays visible.
 */
package cn.fenvatro.hologram.module.figure;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.common.view.FawAlertDialog;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.bean.RequestFigure;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.Response;
import cn.fenvatro.hologram.utils.FileUtils;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;
import cn.fenvatro.hologram.utils.UIUtils;

import com.bumptech.glide.Glide;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

public class FigureActivity extends BaseTitileBarActivity implements FigureManager.OnFigureListener {
    @BindView(R.id.figure_vp)
    ViewPager mFigureVp;
    @BindView(R.id.index_page)
    FontTextView mIndex;
    @BindView(R.id.figure_left)
    ImageView mFigureLeft;
    @BindView(R.id.figure_right)
    ImageView mFigureRight;
    @BindView(R.id.figure_del)
    Button mFigureDel;
    @BindView(R.id.figure_use)
    Button mFigureUse;
    @BindView(R.id.figure_download)
    Button mFigureDownload;

    /**
     * Replaced in onCreate by the list object FigureManager holds, so removals made here change
     * that shared list.
     */
    private List<FigureInfo> mData = new ArrayList<>();
    private ImagePgAdapter mPgAdapter;
    private static final String TAG = FigureActivity.class.getSimpleName();
    private int mCarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("形象管理");

        mData =  FigureManager.INS.getFigureInfo();

        mPgAdapter=new ImagePgAdapter();
        mFigureVp.setAdapter(mPgAdapter);
        mPgAdapter.notifyDataSetChanged();

        mCarId= LoginManager.INS.getCarId();
        // For car id 1077 the use button only gets a grey background, and its click still runs the
        // check in figure_use. For every other id the download button is hidden but keeps its
        // space.
        if(mCarId==1077){
            mFigureUse.setBackground(UIUtils.getDrawable(R.drawable.grey_shape_btn));
        }else{
            mFigureDownload.setVisibility(View.INVISIBLE);
        }
        // Registered so getFigures results refresh this pager. The manager keeps one listener, so
        // this replaces any earlier one.
        FigureManager.INS.setOnFigureListener(this);

        mFigureVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Sets the count before any page event. The arrows are not updated until setIndex first
        // runs.
        mIndex.setText("1/"+mData.size());


    }

    /**
     * With 3 figures, i=0 gives "1/3" and hides the left arrow, and i=2 gives "3/3" and hides the
     * right arrow. With a single figure, both arrows are hidden.
     */
    private void setIndex(int i){
        mIndex.setText((i+1)+"/"+mData.size());
        mFigureLeft.setVisibility(i==0?View.INVISIBLE:View.VISIBLE);
        mFigureRight.setVisibility(i!=mData.size()-1?View.VISIBLE:View.INVISIBLE);
    }

    @OnClick({R.id.figure_left, R.id.figure_right, R.id.figure_del, R.id.figure_use, R.id.figure_download,R.id.figure_edit})
    public void onViewClicked(View view) {
        // Every button acts on a current figure, so clicks do nothing while the list is null or
        // empty.
        if (mData==null||mData.size()==0){
            return;
        }

         // Taken at click time. The dialogs and network callbacks below act on this figure even if
         // the page changes meanwhile.
         FigureInfo fig = mData.get(mFigureVp.getCurrentItem());

        switch (view.getId()) {
            case R.id.figure_left:
                int index = mFigureVp.getCurrentItem();
                if (index > 0) {
                    mFigureVp.setCurrentItem(index - 1);
                } else {
                    ToastUtils.makeToast(this, "已经是第一张了");
                }
                break;
            case R.id.figure_right:
                int size = mData.size();
                index = mFigureVp.getCurrentItem();
                if (index < size-1) {
                    mFigureVp.setCurrentItem(index + 1);

                } else {
                    ToastUtils.makeToast(this, "已经是最后一张了");

                }
                break;
            case R.id.figure_del:

                FawAlertDialog.Builder builder=new FawAlertDialog
                .Builder(this);
                builder.setMessage("删除当前形象后将无法恢复，是否确定？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Handed to the base activity's addDispose so the request is
                                // tracked with the activity's other subscriptions.
                                addDispose(NetWorkManager.getRequest()
                                        .deleteFigure("/api/model/" + fig.id)
                                        .compose(RxUtil.<Response>io2main())
                                        .subscribe(new Consumer<Response>() {
                                            @Override
                                            public void accept(Response response) throws Exception {
                                                // Used only for logging. The figure to drop is fig,
                                                // not the page at this index.
                                                int index= mFigureVp.getCurrentItem();
                                                Logger.d(TAG, "delete figure " + index+ "---" + response.getDesc() + "-" + response.getCode());
                                                ToastUtils.makeToast(FigureActivity.this, "删除成功");
                                                // The figure the server deleted is dropped, even if
                                                // the page changed while the request ran.
                                                mData.remove(fig);
                                                Logger.d(TAG, "delete figure " +fig.id+ "- " + fig.thumbnail);
                                                FigureManager.INS.setFigureInfo(mData);
                                                // The last figure is gone. The downloaded photo file
                                                // is deleted, the photo path and "figure_local_path"
                                                // are cleared, this screen closes and "refresh_home"
                                                // is posted, so home shows the empty page.
                                                if(mData.size()==0){
                                                    String figPath=  FigureManager.INS.getDownloadFigure();
                                                    FigureManager.INS.setPhotoPath("");
                                                    SpUtils.remove("figure_local_path");
                                                    //形象删除完了要删除本地拍照文件
                                                    File file=new File(figPath);
                                                    // The exists check skips a saved path that no longer
                                                    // points to a file.
                                                    if(file.exists()){
                                                        boolean deletle=    file.delete();
                                                        Logger.d(TAG, " delete last figre " +deletle);
                                                    }
                                                    finish();
                                                    EventBus.getDefault().post("refresh_home");

                                                }else{
                                                    int position= mFigureVp.getCurrentItem();
                                                    Logger.d(TAG, "delete figure " +"current" +position);
                                                    // setCurrentItem(0) fires onPageSelected only when
                                                    // the page actually changes. When already on page 0,
                                                    // setIndex is called directly to refresh the count
                                                    // and arrows.
                                                    if(position==0){
                                                        setIndex(position);
                                                    }
                                                    // Because getItemPosition returns POSITION_NONE,
                                                    // this rebuilds every page from the shortened list
                                                    // before the pager returns to the first page.
                                                    mPgAdapter.notifyDataSetChanged();
                                                    mFigureVp.setCurrentItem(0);
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                Logger.d(TAG, "delete figure " + throwable.getMessage() + "-" + throwable.getLocalizedMessage());
                                                ToastUtils.makeToast(FigureActivity.this, "删除失败，请稍后再试");
                                            }
                                        }));

                                // The dialog closes at once, and the outcome of the request is
                                // reported later by toast.
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                break;

            case R.id.figure_use:

                // Checked again on click, since the grey background set in onCreate does not
                // disable the button.
                if(LoginManager.INS.getCarId()==1077){
                    ToastUtils.makeToast( this, "当前车型不支持同步形象，请使用下载码");
                }else {
                    FawAlertDialog.Builder dialogBuilder = new FawAlertDialog
                            .Builder(this);
                    dialogBuilder.setMessage("当前形象会替换奔腾商城中展示的自定义形象，是否确定？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Copies the shown figure's thumbnail, download URL and gender
                                    // into the request body. Its id goes into the URL path
                                    // instead.
                                    RequestFigure requestFigure=new RequestFigure();
                                    requestFigure.fieldCode=5;
                                    requestFigure.thumbnail=fig.thumbnail;
                                    requestFigure.downloadUrl=fig.downloadUrl;
                                    requestFigure.gender=fig.gender;
                                    addDispose(FigureManager.INS.useFigure(FigureActivity.this, fig.id,requestFigure));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;

            case R.id.figure_download:
                // Only reachable for car id 1077, because onCreate makes this button invisible for
                // other ids, and invisible views get no clicks.
                Intent intent=new Intent(this,DownloadCodeActivity.class);
                intent.putExtra("downcode",fig.downloadCode);
                startActivity(intent);

                break;

            case R.id.figure_edit:
                // The loading view is shown first and hidden again on every path below: empty URL,
                // write success or failure, and network failure.
                showLoading();
                if(TextUtils.isEmpty(fig.downloadUrl)){
                    hideLoading();
                    return;
                }
                NetWorkManager.getRequest()
                        .downloadFigure(fig.downloadUrl)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                boolean isDownSuc=   FileUtils.writeResponseBodyToDisk(response.body());
                                hideLoading();
                                if(isDownSuc){
                                    // On success this screen closes, FigureManager switches to
                                    // modify mode with this figure's id, and "download_suc" is
                                    // posted on EventBus.
                                    finish();
                                    FigureManager.INS.setMode(FigureManager.MODE_MOTIFY);
                                    FigureManager.INS.setCurrentFigure(fig.id);
                                    EventBus.getDefault().post("download_suc");
                                }else{
                                    Logger.d(TAG," download error"+response.message());
                                    ToastUtils.makeToast(FigureActivity.this,"形象同步失败，请稍后再试");

                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Logger.d(TAG," download fail"+t.getMessage());
                                hideLoading();

                                ToastUtils.makeToast(FigureActivity.this,"网络不稳定，请稍后再试");

                            }
                        });
                break;

        }
    }

    @Override
    protected int onSetContentView() {
        return R.layout.activity_figure;
    }

    @Override
    public void onFigureChange(List<FigureInfo> infoList) {
        // A null list is ignored. Otherwise mData's contents are replaced in place, so the adapter
        // keeps reading the same object.
        if(infoList!=null&&mPgAdapter!=null){
            mData.clear();
            mData.addAll(infoList);
            mPgAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Pages are inflated from mData per position and removed when destroyed, with no view reuse.
     */
    class ImagePgAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            if(mData!=null){
                return mData.size();
            }else{
                return 0;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with the application context and no parent. The view is attached to the
            // container below.
            View view=View.inflate(UIUtils.getContext(), R.layout.item_figure_vp,null);
            ImageView image= view.findViewById(R.id.vp_figure);
            FigureInfo fig=mData.get(position);
            // A figure with no thumbnail keeps the layout's own image.
            if(!TextUtils.isEmpty(fig.thumbnail)){
                Glide.with(FigureActivity.this)
                        .load(fig.thumbnail)
                        .into(image);
            }

           container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all current
            // pages, so removals and refills always show, at the cost of reloading their images.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
