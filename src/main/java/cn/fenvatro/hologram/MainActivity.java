/*
 * Runs the main screen: it swaps a home, a "my" and an empty fragment in one container, loads the
 * user's figure from a local cache, by downloading the first server figure, or from a taken photo,
 * and handles JSON messages sent from Unity. Most steps are linked by EventBus string events such
 * as "download_suc" and "save_figure" and by the FigureManager listener. Saving goes through Unity
 * in a fixed order: screenshot, then a "photoPath" reply, then saveZip, then a "zipPath" reply,
 * then upload. The flags isSaveStart and fromPhoto and the two path fields carry state between
 * those callbacks.
 */
package cn.fenvatro.hologram;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.base.BaseFragment;
import cn.fenvatro.hologram.base.FawBaseActivity;
import cn.fenvatro.hologram.event.LoadResultEvent;
import cn.fenvatro.hologram.event.SaveReusltEvent;
import cn.fenvatro.hologram.helper.IntentHelper;
import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.helper.PermissionsHelper;
import cn.fenvatro.hologram.helper.UnityHelper;
import cn.fenvatro.hologram.manager.FawActivityManager;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.module.login.PhotoActivity;
import cn.fenvatro.hologram.module.login.PhotoGuideActivity;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.qiniu.FigureUpdateMsg;
import cn.fenvatro.hologram.qiniu.QiNiuUpManager;
import cn.fenvatro.hologram.utils.FileUtils;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;
import cn.fenvatro.hologram.utils.UIUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends FawBaseActivity implements FigureManager.OnFigureListener {
    private static final int TAKE_PHOTO = 1;
    private static final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.home_content)
    FrameLayout mHomeContent;

    //    公共部分
    public BaseFragment mNowFragment;
    /**
     * The three fragments are built once with the activity and only ever hidden or shown, never
     * replaced; mNowFragment holds whichever one was shown last.
     */
    public BaseFragment mHomeFragment = new HomeFragment();
    public BaseFragment mMyFragment = new MyFragment();
    public BaseFragment mEmptyFragment = new EmptyFragment();
    @BindView(R.id.home_tv)
    FontTextView mHomeTv;
    @BindView(R.id.home_my_tv)
    FontTextView mHomeMyTv;
    private String mPhotoPath;
    @BindView(R.id.home_button)
    LottieAnimationView mHomeButton;
    @BindView(R.id.my_button)
    LottieAnimationView mMyButton;
    /**
     * Time of the last back press that showed the exit hint; at 0 the first press always shows the
     * hint.
     */
    private long exitTime = 0;//退出时间

    /**
     * True from a save request until its result or a view refresh; a "zipPath" reply uploads only
     * while it is set.
     */
    private boolean isSaveStart;
    /**
     * Tells whether the face build came from a fresh photo; it is passed in the success
     * LoadResultEvent.
     */
    private boolean fromPhoto;
    /**
     * Latest figure list delivered by FigureManager; switchFirstFigure reads its first entry.
     */
    private List<FigureInfo> mFigureInfos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PermissionsHelper.requestPermissions(this);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        ButterKnife.bind(this);
        initData();
        initTabAnim();
        // The listener is registered before any figure loading starts, so onFigureChange can fire
        // for the loads below.
        FigureManager.INS.setOnFigureListener(this);
        String from = getIntent().getStringExtra("jump_from");
        Logger.d(TAG, "from " + from);
        // Only a launch from PhotoGuideActivity builds from the stored photo; every other launch,
        // including one without the extra, loads figures.
        if (PhotoGuideActivity.class.getSimpleName().equals(from)) {
            loadPhoto();
        } else {
            getFigure();
        }
        // Starts with the home tab drawn as selected and the "my" tab greyed out.
        mMyButton.setImageResource(R.mipmap.me_nor_ic);
        mHomeMyTv.setTextColor(Color.GRAY);
        mHomeTv.setTextColor(UIUtils.getColor(R.color.blue_font));
    }

    /**
     * 获取形象
     */
    private void getFigure() {
        // Shows the loading animation first; each branch of the callback below ends it, directly
        // or through a LoadResultEvent.
        EventBus.getDefault().post("loading_anim");
        FigureManager.INS.getFiguresListener(figureInfos -> {
            mFigureInfos = figureInfos;
            String locationPath = FigureManager.INS.getDownloadFigure();
            //有本地形象
            boolean hasCache = !TextUtils.isEmpty(locationPath) && SpUtils.getInt("figure_car") > 0 && new File(locationPath).exists();
            Logger.d(TAG, "getFigure " + locationPath);
            // A cache counts only when all three hold: a non-empty path, a "figure_car" preference
            // above 0, and an existing file. For example, a saved path whose file was deleted
            // falls through to the download branch.
            if (hasCache) {
                fromPhoto = false;
                hideLoading();
                Logger.d(TAG, "showLocalFigure");
                changeReplaceFragment(mHomeFragment);
                EventBus.getDefault().post("local_figure");
            } else {
                // The fragment is chosen from the current manager state before the download
                // starts, so the screen is not left blank while it runs.
                replaceByFigure();
                switchFirstFigure();
            }
        });
    }

    /**
     * 切换到第一个形象
     */
    private void switchFirstFigure() {
        // With a null or empty list, or a first entry with a blank downloadUrl, nothing is
        // downloaded, the current figure is left as it was and the loading animation ends.
        if (mFigureInfos != null && mFigureInfos.size() > 0) {
            FigureInfo figureInfo = mFigureInfos.get(0);
            Logger.d(TAG, "getFigure " + figureInfo.downloadUrl);
            if (!TextUtils.isEmpty(figureInfo.downloadUrl)) {
                downloadFirstFigure(figureInfo);
                // The current figure id is set as soon as the download is queued, without waiting
                // for it to finish.
                FigureManager.INS.setCurrentFigure(figureInfo.id);
                return;
            }
        }
        EventBus.getDefault().post(new LoadResultEvent(false));
    }

    /**
     * 下载第一个形象
     *
     * @param figureInfo 要下载的形象
     */
    private void downloadFirstFigure(FigureInfo figureInfo) {
        // Runs asynchronously. A successful write posts "download_suc", which subEvent turns into
        // replaceByFigure; every failure posts LoadResultEvent(false) and shows a sync-failed
        // toast.
        NetWorkManager.getRequest().downloadFigure(figureInfo.downloadUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The write result alone decides success, so an HTTP error whose body can't be
                // written is handled like any other failed download.
                boolean writeFile = FileUtils.writeResponseBodyToDisk(response.body());
                hideLoading();
                if (writeFile) {
                    EventBus.getDefault().post("download_suc");
                } else {
                    Logger.d(TAG, " download error" + response.message());
                    ToastUtils.makeToast(MainActivity.this, "形象同步失败，请稍后再试");
                    EventBus.getDefault().post(new LoadResultEvent(false));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d(TAG, " download fail" + t.getMessage());
                ToastUtils.makeToast(MainActivity.this, "形象同步失败，请稍后再试");
                EventBus.getDefault().post(new LoadResultEvent(false));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles EventBus string events on the main thread; strings that match no branch are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subEvent(String info) {
        if ("token_error".equals(info)) {
            ToastUtils.makeToast(this, "登录信息过期，请重新登录");
            IntentHelper.goLogin(this);
        } else if ("refresh_home".equals(info) || "download_suc".equals(info)) {
            Logger.d(TAG, "subEvent refresh view");
            isSaveStart = false;
            // A refresh or finished download also ends any pending save, so a late "zipPath" reply
            // won't start an upload.
            replaceByFigure();
        } else if ("reset_figure".equals(info)) {
            getFigure();
        } else if ("save_figure".equals(info)) {
            createPicAndZip();
        } else if ("save_zip".equals(info)) {
            saveZip();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "onBackPressed ");
        // Two presses within 2000 ms quit. For example, a press at 10000 ms stores that time, and
        // a second press at 11500 ms (a 1500 ms gap) exits; a second press at 12500 ms (a 2500 ms
        // gap) shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            FawActivityManager.getInstance().exit();
            System.exit(0);
            finishAffinity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra("jump_from");
        Logger.d(TAG, "onNewIntent " + from);
        // Unlike onCreate, this compares against PhotoActivity, so an intent from
        // PhotoGuideActivity reloads figures here.
        if (PhotoActivity.class.getSimpleName().equals(from)) {
            loadPhoto();
        } else {
            getFigure();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {

    }

    @Override
    protected int onSetContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected int onSetTopbarView() {
        return 0;
    }

    @Override
    protected int onSetTopBarHeight() {
        return 0;
    }

    /**
     * Because super is not called, no view or fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }

    private void initTabAnim() {
    }

    /**
     * 加载头像
     */
    private void loadPhoto() {
        // With no stored photo path nothing happens: the fragment stays as it is and no event is
        // posted.
        if (!TextUtils.isEmpty(FigureManager.INS.getPhotoPath())) {
            fromPhoto = true;
            changeReplaceFragment(mHomeFragment);
            EventBus.getDefault().post("create_photo");
        }
    }

    /**
     * 切换Fragment
     *
     * @param currentFrag 当前Fragment
     */
    private void changeReplaceFragment(BaseFragment currentFrag) {
        // Hide and show are used instead of replace, so every added fragment keeps its views
        // alive.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mNowFragment != null) {
            Log.d(TAG, "changeReplaceFragment hide " + mNowFragment.getTag());
            transaction.hide(mNowFragment);
        }
        // The tag lookup keeps a fragment that the manager already holds under that tag from being
        // added a second time.
        if (!currentFrag.isAdded() && getSupportFragmentManager().findFragmentByTag(currentFrag.getMyTag()) == null) {
            Log.d(TAG, "changeReplaceFragment add " + currentFrag.getTag());
            // commitAllowingStateLoss lets the switch commit even after the activity state has
            // been saved, for example from a late network callback.
            transaction.add(R.id.home_content, currentFrag, currentFrag.getMyTag()).show(currentFrag).commitAllowingStateLoss();
            // Runs the add right away, so isAdded() is already true on the next call and the show
            // branch is taken.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            Log.d(TAG, "changeReplaceFragment show " + currentFrag.getTag());
            transaction.show(currentFrag).commitAllowingStateLoss();
        }
        mNowFragment = currentFrag;

    }

    /**
     * Listeners that receive the activity's touch, focus, configuration and key events; they are
     * notified in the order they registered.
     */
    private List<HomeEventListener> mHomeEventListeners = new ArrayList<>();

    public interface HomeEventListener {
        boolean onTouchEvent(MotionEvent event);

        void onWindowFocusChanged(boolean hasFocus);

        void onConfigurationChanged(Configuration newConfig);

        void dispatchKeyEvent(KeyEvent event);
    }

    /**
     * No duplicate check: a listener registered twice gets every event twice.
     */
    public void registerMyTouchListener(HomeEventListener homeEventListener) {
        if (mHomeEventListeners != null) {
            mHomeEventListeners.add(homeEventListener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void unRegisterMyTouchListener(HomeEventListener homeEventListener) {
        if (mHomeEventListeners != null) {
            mHomeEventListeners.remove(homeEventListener);
        }
    }

    /**
     * 触摸屏幕事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listener return values are ignored; the event is always passed on to super afterwards.
        for (HomeEventListener listener : mHomeEventListeners) {
            if (listener != null) {
                listener.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick({R.id.add_figure, R.id.home_icon, R.id.my_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_figure:
                // MODE_ADD is set before the guide opens, so the photo flow that follows adds a
                // figure.
                FigureManager.INS.setMode(FigureManager.MODE_ADD);
                startActivity(new Intent(this, PhotoGuideActivity.class));
                break;
            case R.id.home_icon:
                // The home tab shows either the home fragment or the empty fragment, depending on
                // FigureManager state.
                replaceByFigure();
                mHomeButton.setImageAssetsFolder("images/");
                mHomeButton.setAnimation("home.json");
                mHomeButton.setSpeed(1.6f);
                mHomeButton.playAnimation();
                if (mMyButton.isAnimating()) {
                    mMyButton.pauseAnimation();
                }
                mMyButton.setImageResource(R.mipmap.me_nor_ic);
                mHomeMyTv.setTextColor(Color.GRAY);
                mHomeTv.setTextColor(UIUtils.getColor(R.color.blue_font));
                break;
            case R.id.my_icon:
                changeReplaceFragment(mMyFragment);
                mMyButton.setAnimation("my.json");
                mMyButton.setImageAssetsFolder("images/");
                mMyButton.setSpeed(1.6f);
                mMyButton.playAnimation();
                if (mHomeButton.isAnimating()) {
                    mHomeButton.pauseAnimation();
                }
                mHomeButton.setImageResource(R.mipmap.shouye_nor_ic);
                mHomeMyTv.setTextColor(UIUtils.getColor(R.color.blue_font));
                mHomeTv.setTextColor(Color.GRAY);
                break;
        }
    }

    /**
     * 虚拟形象资源根目录
     */
    public String GetAvaterCacheRootDir() {
        // Public and not called inside this class; it returns the same directory that the
        // screenshot and saveZip commands send to Unity.
        String figureDir = PathHelper.getFigureZipPath();
        Log.d("home", "GetAvaterCacheRootDir " + figureDir);
        return figureDir;
    }

    /**
     * 监听unity相关信息
     *
     * @param message unity发来的json消息
     */
    public void MessageFromUnity(String message) {
        Log.d(TAG, "FaceTexturePath " + message);
        String state;
        String code;
        JSONObject jsonObject = null;
        // The message must be a JSON object with a "module" string and a "data" object; when
        // "data" is missing, the message is logged and dropped.
        JSONObject object = JSONObject.parseObject(message);
        if (object.containsKey("data")) {
            jsonObject = object.getJSONObject("data");
        }
        String module = object.getString("module");
        if (jsonObject == null) {
            Logger.d(TAG, "SendPathCollection error data");
            return;
        }
        if ("changeFace".equals(module)) {
            hideLoading();
            // Missing fields fall back to fixed defaults: sex "2", state "error", code "-1".
            SpUtils.putString("sex", jsonObject.containsKey("sex") ?
                    jsonObject.getString("sex") : "2");
            state = jsonObject.containsKey("state") ? jsonObject.getString("state") : "error";
            code = jsonObject.containsKey("code") ? jsonObject.getString("code") : "-1";
            Logger.d(TAG, "MessageFromUnity changeFace" + state + "-" + code);
            // Only the exact state "failure" counts as a failure; any other state, including the
            // default "error", posts a success result.
            if ("failure".equals(state)) {
                String msg;
                // Maps the failure code to a toast. For example, data
                // {"state":"failure","code":"4"} gives the face-too-small message, and an unlisted
                // code such as "7" gives the no-face message.
                switch (code) {
                    case "-1":
                        msg = "图片加载失败，请重试！";
                        break;
                    case "-10007":
                        msg = "照片中未识别出人脸，请重新设置！";
                        break;
                    case "4":
                        msg = "脸部区域太小，请重新设置！";
                        break;
                    case "-2":
                        msg = "形象构建失败，请重试！";
                        break;
                    case "-10006":
                        msg = "请按照教程使用有效照片！";
                        break;
                    case "-3":
                        msg = "形象构建数据异常，请重试！";
                        break;
                    default:
                        msg = "照片中未识别出人脸，请重新设置！";
                        break;
                }
                ToastUtils.makeToast(MainActivity.this, msg);
                EventBus.getDefault().post(new LoadResultEvent(false));
            } else {
                EventBus.getDefault().post(new LoadResultEvent(true, fromPhoto));
            }
        } else if ("photoPath".equals(module)) {
            // A screenshot reply stores the picture path and moves straight on to building the
            // zip.
            mFigurePicPath = jsonObject.containsKey("path") ? jsonObject.getString("path") : "";
            saveZip();
        } else if ("zipPath".equals(module)) {
            // The zip path is saved to preferences whether or not a save is running; it is
            // uploaded only while isSaveStart is set.
            mFigureZipPath = jsonObject.containsKey("path") ? jsonObject.getString("path") : "";
            SpUtils.putString("figure_zip", mFigureZipPath);
            if (isSaveStart) {
                uploadFigure();
            }
        }
    }

    /**
     * 生成截图和zip
     */
    private void createPicAndZip() {
        // The flag is set before the command is sent, so the "zipPath" reply that ends this chain
        // triggers the upload.
        isSaveStart = true;
        UnityHelper.sendCommandToUnity("screenshot", "path", PathHelper.getFigureZipPath());
    }

    /**
     * 生成zip
     */
    private void saveZip() {
        // A car id of 0 or less means no model is chosen; the user is asked to pick one and Unity
        // gets no command.
        if (LoginManager.INS.getCarId() > 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("path", PathHelper.getFigureZipPath());
            // The car id picks the type: 1077 gives "T77", and any other positive id, such as
            // 1058, gives "D058".
            jsonObject.put("carType", LoginManager.INS.getCarId() == 1077 ? "T77" : "D058");
            UnityHelper.sendCommandToUnity("saveZip", jsonObject);
        } else
            ToastUtils.makeToast(MainActivity.this, "请先选择车型");
    }

    /**
     * Paths reported by Unity for the screenshot and the zip; uploadFigure needs both to be
     * non-empty.
     */
    private String mFigurePicPath;
    private String mFigureZipPath;
    /**
     * The token request in progress; its subscriber checks it to skip results that arrive after it
     * was disposed.
     */
    private Disposable mSave;

    //    上传形象
    private void uploadFigure() {
        // Either path may still be empty if Unity's replies were missing or had no "path" field;
        // the upload stops with a toast.
        if (TextUtils.isEmpty(mFigurePicPath) || TextUtils.isEmpty(mFigureZipPath)) {
            Logger.d(TAG, "path empty " + mFigurePicPath + "-" + mFigureZipPath);
            ToastUtils.makeToast(this, "形象生成失败，请稍后再试");
            return;
        }
        // Requests an upload token on an io thread, handles the result on the main thread, and
        // lets ResponseTransformer.handleResult() unwrap the server response before it reaches the
        // subscriber.
        mSave = NetWorkManager.getRequest().getQiniuToken()
                .compose(RxUtil.io2main()).compose(ResponseTransformer.handleResult())
                .subscribe(qiniuBean -> {
                    // The disposed check drops a token that arrives after the subscription was
                    // cleared.
                    if (mSave != null && !mSave.isDisposed()) {
                        if (qiniuBean != null) {
                            Logger.d(TAG, "qiniu token received");
                            FigureUpdateMsg msg = new FigureUpdateMsg();
                            msg.setToken(qiniuBean.token);
                            msg.setBaseUrl(qiniuBean.baseUrl);
                            msg.setPicFilePath(mFigurePicPath);
                            // Fresh random UUID names are used on every upload, so the picture and
                            // zip never reuse earlier remote names.
                            msg.setPicFileName(UUID.randomUUID().toString() + ".jpg");
                            msg.setZipFilePath(mFigureZipPath);
                            msg.setZipFileName(UUID.randomUUID().toString() + ".zip");
                            QiNiuUpManager.getInstance().updateAllFile(this, msg);
                        }
                    }
                }, e -> {
                    Logger.d(TAG, "save error " + e.getMessage());
                    // Ends the save as failed: the loading dialog closes and saving can start again.
                    EventBus.getDefault().post(new SaveReusltEvent(false));
                });
        addDispose(mSave);
    }

    /**
     * 切换形象
     *
     * @param figureInfos 形象列表
     */
    @Override
    public void onFigureChange(List<FigureInfo> figureInfos) {
        Logger.d(TAG, "onFigureChange replace " + figureInfos);
        mFigureInfos = figureInfos;
        // The home view is rebuilt only while the "my" tab is shown; on other tabs, only the
        // stored list is updated.
        if (mNowFragment != null && mNowFragment instanceof MyFragment) {
            replaceByFigure();
        }
    }

    /**
     * 根据形象管理器切换当前首页3D、Empty、照片
     */
    private void replaceByFigure() {
        String locationPath = FigureManager.INS.getDownloadFigure();
        List<FigureInfo> figureInfos = FigureManager.INS.getFigureInfo();
        String photoPath = FigureManager.INS.getPhotoPath();
        Logger.d(TAG, "replaceByFigure " + figureInfos + "-" + locationPath + "-" + photoPath);
        // Any one source is enough for the home fragment: a non-empty figure list, a downloaded
        // figure path, or a photo path. Only when all three are absent is the empty fragment
        // shown.
        if ((figureInfos != null && figureInfos.size() != 0)
                || !TextUtils.isEmpty(locationPath) ||
                !TextUtils.isEmpty(photoPath)) {
            changeReplaceFragment(mHomeFragment);
        } else
            changeReplaceFragment(mEmptyFragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Listeners are told after super has handled the change.
        if (mHomeEventListeners != null) {
            for (HomeEventListener listener : mHomeEventListeners) {
                if (listener != null) {
                    listener.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mHomeEventListeners != null) {
            for (HomeEventListener listener : mHomeEventListeners) {
                if (listener != null) {
                    listener.onWindowFocusChanged(hasFocus);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Listeners see every key event before the normal dispatch, whose result is returned
        // unchanged.
        if (mHomeEventListeners != null) {
            for (HomeEventListener listener : mHomeEventListeners) {
                if (listener != null) {
                    listener.dispatchKeyEvent(event);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveReusltEvent event) {
        // Clears the flag on success or failure alike, so a new save must start again from
        // createPicAndZip.
        isSaveStart = false;
    }
}
