/*
 * Hosts a Unity-rendered figure editor in a fragment and drives it with JSON commands sent through
 * UnityPlayer.UnitySendMessage to "DeviceManager"."Receive". A three-page ViewPager of ListViews
 * forms the edit menu. Picking an entry either sends a style change at once or shows a vertical
 * slider whose value is sent when the drag stops. Edits set topEnable, which gates saving; a save
 * posts an EventBus string, and a SaveReusltEvent then sends the figure record to the server as a
 * new figure or an update of the current one. Loading from a photo or zip shows a placeholder with
 * a 30-second timeout that a LoadResultEvent cancels.
 */
package cn.fenvatro.hologram;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.NetworkUtils;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.common.view.FawAlertDialog;
import cn.fenvatro.common.view.indicator.AVLoadingIndicatorView;
import cn.fenvatro.hologram.adapter.FirstLayerAdapter;
import cn.fenvatro.hologram.adapter.MenuItemAdapter;
import cn.fenvatro.hologram.base.BaseFragment;
import cn.fenvatro.hologram.bean.FirstLayerBean;
import cn.fenvatro.hologram.bean.HomeMenuBean;
import cn.fenvatro.hologram.bean.MenuData;
import cn.fenvatro.hologram.bean.RequestFigure;
import cn.fenvatro.hologram.bean.SecondLayerBean;
import cn.fenvatro.hologram.event.LoadResultEvent;
import cn.fenvatro.hologram.event.SaveReusltEvent;
import cn.fenvatro.hologram.factory.ListViewFactory;
import cn.fenvatro.hologram.factory.MenuFactory;
import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.manager.FigureManager;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.figure.DownloadCodeActivity;
import cn.fenvatro.hologram.module.figure.FigureActivity;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.module.setting.CarManageActivity;
import cn.fenvatro.hologram.net.Exception.ApiException;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.qiniu.QiNiuUpManager;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;
import cn.fenvatro.hologram.utils.UIUtils;
import cn.fenvatro.hologram.view.NoScrollViewPager;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives focus, key and touch callbacks through the overrides below once onCreateView registers
 * it with MainActivity, and receives EventBus events between onCreate and onDestroy.
 */
public class HomeFragment extends BaseFragment implements MainActivity.HomeEventListener, FigureManager.OnFigureListener {
    public static final String TAG = "HomeFragment";
    /**
     * ButterKnife binds these views in onCreateView. The role_content and seekbar_one views are
     * also looked up again in onViewCreated into mRoldContent and mSeek, so both fields of each
     * pair refer to the same view.
     */
    @BindView(R.id.home_left_vp)
    NoScrollViewPager mHomeLeftVp;
    @BindView(R.id.title_home)
    FontTextView mTitle;
    @BindView(R.id.top_bar)
    RelativeLayout mTopBar;
    @BindView(R.id.role_content)
    FrameLayout mRoleContent;
    @BindView(R.id.seekbar_one)
    VerticalRangeSeekBar mSeekbarOne;
    /**
     * Created in onActivityCreated and added to the role_content container; it is null before
     * then, which is why the lifecycle and input callbacks check it first.
     */
    protected UnityPlayer mUnityPlayer;
    @BindView(R.id.home_title_ll)
    LinearLayout mTitlell;
    @BindView(R.id.home_back_btn)
    ImageView mBackBtn;
    @BindView(R.id.select_figure)
    LinearLayout mSelectFigure;
    @BindView(R.id.rebuild_figure)
    LinearLayout mRebuildFigure;
    /**
     * Menu tree from MenuFactory, assigned in initData: first-layer entries hold second-layer
     * entries, and each of those may hold a list of third-layer MenuData.
     */
    private HomeMenuBean mHomeMenuData;
    private MenuAdapter mMenuAdapter;
    /**
     * Replaced each time a first-layer entry is clicked, so the second-layer click handler always
     * refreshes the list that is currently shown.
     */
    private MenuItemAdapter secondAdapter;
    private ViewPager mVp;
    private FrameLayout mRoldContent;
    /**
     * Last value reported by onRangeChanged, a float within the -100..100 range set in
     * onViewCreated; it is truncated to int when sent to Unity.
     */
    private float mCurrentValue;
    /**
     * Together with mSelectModule, names the entry the slider edits; setSeekBar sets both for
     * clickType 1, and a slider release sends nothing until both are set.
     */
    private MenuData mSelectMenu;
    private String mSelectModule;
    /**
     * True once the figure has been edited since the last successful save or local load; save_btn
     * refuses to save while it is false.
     */
    private boolean topEnable;
    /**
     * Pages of the menu pager, index 0 to 2 for the first, second and third menu layer;
     * MenuAdapter.getCount reads its size, so the pager has no pages until initData fills it.
     */
    private List<ListView> mListViews = new ArrayList<>();

    private VerticalRangeSeekBar mSeek;
    /**
     * Last photo path sent to Unity by sendPicToUnity.
     */
    private String mPicPath;
    /**
     * Result of the last Unity load as reported by LoadResultEvent; cleared each time a new photo
     * or zip load is sent.
     */
    private boolean loadSuccess;


    private boolean isLoading;
    /**
     * Message code of the delayed timeout that showAnimLoading posts and loadResult cancels.
     */
    private static final int LOAD_TIME_OUT = 1;
    @BindView(R.id.home_loging_indicator)
    AVLoadingIndicatorView mLoadingAnim;
    @BindView(R.id.placeholder_iv)
    RelativeLayout mPlaceholderIv;
    // Hides the loading placeholder if the figure has not loaded in time
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isResumed check means a timeout that fires while the fragment is paused is
            // consumed without effect, leaving the placeholder and isLoading as they were.
            if (msg.what == LOAD_TIME_OUT) {
                // Acts only while the placeholder is still VISIBLE. hideLoadingAnim sets it to
                // INVISIBLE, so a load that already finished makes this a no-op. The given-up load
                // no longer blocks saving and rebuilding.
                if (isResumed() && mPlaceholderIv != null && mPlaceholderIv.getVisibility() == View.VISIBLE) {
                    ToastUtils.makeToast(UIUtils.getContext(), "形象加载失败，请检查网络后重试");
                    isLoading = false;
                    mPlaceholderIv.setVisibility(View.GONE);
                    if (mLoadingAnim != null) {
                        mLoadingAnim.hide();
                    }
                }
            }
        }
    };
    private boolean mSelectOver;
    private long changeTime;

    /**
     * Inflates home_view, binds the annotated views and registers with MainActivity; onDestroyView
     * undoes the registration. The host must be a MainActivity, since the cast throws
     * ClassCastException otherwise.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_view, container, false);
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).registerMyTouchListener(this);
        return view;
    }

    /**
     * EventBus registration spans onCreate to onDestroy, which is longer than the view's life, so
     * the subscriber methods can also be called between onDestroyView and onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Quits the Unity player before the superclass teardown, then stops EventBus delivery to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Quits the Unity player along with the view that holds it and removes this fragment from
     * MainActivity's listener registration.
     */
    @Override
    public void onDestroyView() {
        Logger.d(TAG, "onDestroyView");
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
        }
        super.onDestroyView();
        ((MainActivity) getActivity()).unRegisterMyTouchListener(this);
    }

    /**
     * Runs before onActivityCreated, so mMenuAdapter already exists when initData later fills
     * mListViews and calls notifyDataSetChanged on it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        mRoldContent = view.findViewById(R.id.role_content);
        mSeek = view.findViewById(R.id.seekbar_one);
        // The range -100..100 puts neutral at 0, and setSeekBar resets the slider to 0 for each
        // newly chosen entry.
        mSeek.setRange(-100, 100);
        mSeek.setProgress(0);
        mVp = view.findViewById(R.id.home_left_vp);
        mMenuAdapter = new MenuAdapter(mHomeMenuData);
        mVp.setAdapter(mMenuAdapter);
        // onRangeChanged only caches the value; Unity is told once, on release, so a whole drag
        // produces a single command.
        mSeek.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                mCurrentValue = leftValue;
            }
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                Logger.d(TAG, "onStartTrackingTouch " + isLeft);
            }
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                Logger.d(TAG, "onStopTrackingTouch " + mCurrentValue);
                // Example: releasing at 37.6 sends value 37, and at -12.9 sends -12, because the
                // int cast truncates toward zero. enableTop runs first so the change counts as an
                // edit for saving.
                if (!TextUtils.isEmpty(mSelectModule) && mSelectMenu != null) {
                    enableTop();
                    changePersonValueToUnity(mSelectModule, mSelectMenu.type, (int) mCurrentValue);
                }
            }
        });

    }

    /**
     * Sends the FigureManager photo path and the stored sex (default "2" when none is stored) as a
     * facePath command, and starts the loading placeholder. Nothing is sent or shown when the path
     * or sex is empty.
     */
    private void sendPicToUnity() {
        mPicPath = FigureManager.INS.getPhotoPath();
        String sex = SpUtils.getString("sex", "2");
        Logger.d(TAG, "sendPicToUnity " + mPicPath + " sex -" + sex);
        if (!TextUtils.isEmpty(mPicPath) && !TextUtils.isEmpty(sex)) {
            JSONObject sendMessage = new JSONObject();
            try {
                sendMessage.put("module", "facePath");
                JSONObject messageDetail = new JSONObject();
                messageDetail.put("path", mPicPath);
                messageDetail.put("sex", sex);
                sendMessage.put("data", messageDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("view", "unity pic " + sendMessage.toString());
            // Cleared before sending so that it describes only this load until the matching
            // LoadResultEvent arrives.
            loadSuccess = false;
            showAnimLoading();
            UnityPlayer.UnitySendMessage("DeviceManager", "Receive", sendMessage.toString());
        }
    }

    /**
     * Each call posts another timeout message; loadResult clears all of them at once with
     * removeCallbacksAndMessages. Returns early, leaving isLoading unchanged, when the views are
     * not bound.
     */
    private void showAnimLoading() {
        if (mPlaceholderIv == null) {
            return;
        }
        // hideLoadingAnim and the load timeout clear this flag. While it is set, saving and
        // rebuilding are refused.
        isLoading = true;
        mPlaceholderIv.setVisibility(View.VISIBLE);
        if (mHandler != null) {
            // 30 * 1000 ms is 30 seconds; if no LoadResultEvent arrives first, the handler hides
            // the placeholder and shows a failure toast.
            mHandler.sendEmptyMessageDelayed(LOAD_TIME_OUT, 30 * 1000);
        }
        Logger.d(TAG, "showAnimLoading");
        mLoadingAnim.setIndicator("BallRotateIndicator");
        mLoadingAnim.show();
    }

    /**
     * Sends an unZipAndCreateHuman command for the zip at zipPath. It needs both a non-empty path
     * and a carId above 0; for example, an empty path or carId 0 shows only a toast, and no
     * loading starts.
     */
    private void sendZipToUnity(String zipPath, int carId) {
        Logger.d(TAG, "sendZipToUnity " + zipPath);
        if (!TextUtils.isEmpty(zipPath) && carId > 0) {
            JSONObject sendMessage = new JSONObject();
            try {
                sendMessage.put("module", "unZipAndCreateHuman");
                JSONObject messageDetail = new JSONObject();
                messageDetail.put("path", zipPath);
                // Car 1077 uses the T77 model, all others D058
                messageDetail.put("carType", 1077 == carId ? "T77" : "D058");
                sendMessage.put("data", messageDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("view", "onViewCreated zip " + sendMessage.toString());
            loadSuccess = false;
            showAnimLoading();
            UnityPlayer.UnitySendMessage("DeviceManager", "Receive", sendMessage.toString());
        } else {
            ToastUtils.makeToast(UIUtils.getContext(), "请先保存当前形象");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach ");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach");
    }

    /**
     * Creates the UnityPlayer on the host activity and adds it to the container before initData,
     * then gives it window focus and checks the car binding. A new player is created each time
     * this runs, and onDestroyView quits the previous one.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        mUnityPlayer = new UnityPlayer(getActivity());
        mRoldContent.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        initData();
        mUnityPlayer.windowFocusChanged(true);
        checkBind();

    }

    /**
     * Builds the three menu lists and their click chain. A first-layer click at position 0 starts
     * rebuildFigure; any other position fills the second list and pages to it. A second-layer
     * click selects that entry only, applies it with the first layer's module, and opens page 2 if
     * it has children. A third-layer click selects and applies its entry with the second layer's
     * module.
     */
    private void initData() {
        mHomeMenuData = MenuFactory.productMenu();

        ListView firstMenu = ListViewFactory.createListView(getActivity());

        FirstLayerAdapter firstAdapter = new FirstLayerAdapter(mHomeMenuData.list);
        firstMenu.setAdapter(firstAdapter);
        firstAdapter.notifyDataSetChanged();
        ListView secondMenu = ListViewFactory.createListView(getActivity());
        ListView thirdMenu = ListViewFactory.createListView(getActivity());


        // The listeners on the second and third lists are replaced on each click one level up, so
        // they always capture the branch that was opened last.
        firstMenu.setOnItemClickListener((adapterView, itemView, position, id) -> {
            if (position == 0) {
                rebuildFigure();
            } else {
                showBack();
                List<FirstLayerBean> firstLists = mHomeMenuData.list;
                if (firstLists == null || firstLists.size() == 0) {
                    return;
                }

                FirstLayerBean firstLayer = firstLists.get(position);
                List<SecondLayerBean> secondLayers = firstLayer.data;

                List<MenuData> secondBeans = new ArrayList<>();
                String module = firstLayer.menuData.module;
                // Keeps the second-layer order, so click position i on page 1 maps to
                // firstLayer.data at index i in the listener below.
                for (int i = 0; i < secondLayers.size(); i++) {
                    secondBeans.add(secondLayers.get(i).menuData);
                }
                secondAdapter = new MenuItemAdapter(secondBeans);
                secondMenu.setAdapter(secondAdapter);
                mVp.setCurrentItem(1, true);

                if (firstLayer.data != null && firstLayer.data.size() > 0) {
                    secondMenu.setOnItemClickListener((adapterView1, view1, i1, l1) -> {
                        List<SecondLayerBean> secondLists = firstLayer.data;
                        SecondLayerBean secondBean = secondLists.get(i1);

                        Logger.d(TAG, "click module " + module);
                        // Selection and slider setup happen only when the first layer has a
                        // module; opening the third page below does not depend on it.
                        if (!TextUtils.isEmpty(module)) {
                            // Example: clicking position 1 of three entries sets isSelect to
                            // false, true, false.
                            for (int i2 = 0; i2 < secondLists.size(); i2++) {
                                secondLists.get(i2).menuData.isSelect = (i2 == i1);
                            }
                            secondAdapter.notifyDataSetChanged();
                            setSeekBar(module, secondBean.menuData);
                        }

                        String secondModule = secondBean.menuData.module;
                        // Only entries with children open page 2; a leaf entry is applied by
                        // setSeekBar alone and the pager stays on page 1.
                        if (secondBean.data != null && secondBean.data.size() > 0) {
                            MenuItemAdapter thirdAdapter = new MenuItemAdapter(secondBean.data);
                            thirdMenu.setAdapter(thirdAdapter);
                            mVp.setCurrentItem(2, true);
                            thirdMenu.setOnItemClickListener((adapterView2, view2, i2, l2) -> {
                                List<MenuData> nextLists = secondBean.data;
                                for (int i3 = 0; i3 < nextLists.size(); i3++) {
                                    nextLists.get(i3).isSelect = (i3 == i2);
                                }
                                thirdAdapter.notifyDataSetChanged();
                                setSeekBar(secondModule, nextLists.get(i2));
                            });
                        }
                    });
                }
            }
        });


        // The order here fixes the page index: first, second, then third menu. A recreated view
        // replaces the pages of the old one.
        mListViews.clear();
        mListViews.add(firstMenu);
        mListViews.add(secondMenu);
        mListViews.add(thirdMenu);
        // The pager gets its page count from mListViews.size(), so it has to be notified after the
        // list changes.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the title row with the back button when a submenu opens; backMenu restores them.
     */
    private void showBack() {
        mTitlell.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a chosen entry according to its clickType. 1 shows the slider for that entry, resets
     * it to 0 and leaves the send to slider release. 2 hides the slider, marks an edit and sends
     * the type to Unity at once, keeping the previous slider target. Any other value only hides
     * the slider.
     */
    private void setSeekBar(String module, MenuData menuData) {
        if (menuData.clickType == 1) {
            mSeek.setVisibility(View.VISIBLE);
            mSelectModule = module;
            mSelectMenu = menuData;
            mSeek.setProgress(0);
        } else if (menuData.clickType == 2) {
            mSeek.setVisibility(View.GONE);
            enableTop();
            changePersonTypeToUnity(module, menuData.type);
        } else {
            mSeek.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses the Unity player with the fragment, and onResume resumes it; both do nothing before
     * the player has been created.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    /**
     * Builds {"module":<module>,"data":{"type":"<id>","value":"<value>"}}. For example, id 3 and
     * value -25 give "type":"3","value":"-25".
     */
    private void changePersonValueToUnity(String module, int id, int value) {
        // If a put throws, the partly built object is still sent, because the send comes after the
        // try block.
        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("module", module);
            JSONObject messageDetail = new JSONObject();
            messageDetail.put("type", String.valueOf(id));
            messageDetail.put("value", String.valueOf(value));
            sendMessage.put("data", messageDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "向Unity 发送指令：" + sendMessage.toString());
        UnityPlayer.UnitySendMessage("DeviceManager", "Receive", sendMessage.toString());
    }

    /**
     * Sends a style choice. For "clothes" and "hair", id 1 to 3 selects an item id that depends on
     * whether the stored sex is "2"; any other id sends an empty item id. Other modules send the
     * number as "type". "value" is always the integer 0 here, unlike the string value sent by
     * changePersonValueToUnity.
     */
    private void changePersonTypeToUnity(String module, int id) {
        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("module", module);
            JSONObject messageDetail = new JSONObject();
            if ("clothes".equals(module)) {
                String clothId = "";
                boolean isFemale = "2".equals(SpUtils.getString("sex"));
                if (id == 1) {
                    clothId = isFemale ? "02020220" : "02030221";
                } else if (id == 2) {
                    clothId = isFemale ? "02020221" : "02030222";
                } else if (id == 3) {
                    clothId = isFemale ? "02020222" : "02030223";
                }
                messageDetail.put("id", clothId);
            } else if ("hair".equals(module)) {
                String hairId = "";
                // Example: module "hair", id 2 and stored sex "2" give data with id "02020111" and
                // value 0; any other stored sex gives "02030111".
                boolean isFemale = "2".equals(SpUtils.getString("sex"));
                if (id == 1) {
                    hairId = isFemale ? "02020110" : "02030110";
                } else if (id == 2) {
                    hairId = isFemale ? "02020111" : "02030111";
                } else if (id == 3) {
                    hairId = isFemale ? "02020112" : "02030112";
                }
                messageDetail.put("id", hairId);
            } else {
                messageDetail.put("type", String.valueOf(id));
            }
            messageDetail.put("value", 0);
            sendMessage.put("data", messageDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "向Unity 发送指令：" + sendMessage.toString());
        UnityPlayer.UnitySendMessage("DeviceManager", "Receive", sendMessage.toString());
    }

    /**
     * Passes configuration changes to the Unity player once it exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged");
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    /**
     * Passes window focus changes to the Unity player; onActivityCreated also sets focus to true
     * once, right after creating it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mUnityPlayer != null) {
            Logger.d(TAG, "onWindowFocusChanged " + hasFocus);
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    /**
     * Hands key events to the Unity player so it receives key input while it exists.
     */
    @Override
    public void dispatchKeyEvent(KeyEvent event) {
        if (mUnityPlayer != null) {
            mUnityPlayer.injectEvent(event);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * select_figure fetches the current car's figures and opens FigureActivity only if at least
     * one exists. save_btn needs a network, no load in progress and an edit since the last save;
     * it then shows the loading dialog and posts "save_figure". Both SaveReusltEvent subscribers
     * hide that dialog again.
     */
    @OnClick({R.id.home_back_btn, R.id.rebuild_figure, R.id.select_figure, R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_back_btn:
                backMenu();
                break;
            case R.id.rebuild_figure:
                break;
            case R.id.select_figure:
                addDispose(NetWorkManager.getRequest().getFigures(LoginManager.INS.getCarId())
                        .compose(ResponseTransformer.handleResult())
                        .compose(RxUtil.io2main())
                        .subscribe(figureInfos -> {
                            if (figureInfos != null && figureInfos.size() > 0) {
                                FigureManager.INS.setFigureInfo(figureInfos);
                                startActivity(new Intent(getActivity(), FigureActivity.class));
                            } else {
                                Logger.d("figure", "当前没有形象");
                                ToastUtils.makeToast(getActivity(), "请先保存形象");
                            }
                        }, throwable -> {
                            ToastUtils.makeToast(getActivity(), UIUtils.getString(R.string.net_wrong));
                        }));
                break;
            case R.id.save_btn:
                if (!NetworkUtils.isAvailable(UIUtils.getContext())) {
                    ToastUtils.makeToast(UIUtils.getContext(), UIUtils.getString(R.string.net_wrong));
                    return;
                }
                if (isLoading) {
                    ToastUtils.makeToast(getActivity(), "形象加载中，请稍等");
                    return;
                }
                if (!topEnable) {
                    ToastUtils.makeToast(getActivity(), "保存前请先编辑形象");
                    return;
                }
                showLoading("保存中");
                EventBus.getDefault().post("save_figure");
                break;
        }
    }

    /**
     * Reloads the last saved figure from the path stored under "figure_zip". The path must name an
     * existing file, or only a toast is shown; the request is refused while a load is in progress.
     */
    private void rebuildFigure() {
        if (isLoading) {
            ToastUtils.makeToast(getActivity(), "形象加载中，请稍等");
            return;
        }
        String figureZip = SpUtils.getString("figure_zip");
        boolean hasZip = false;
        if (!TextUtils.isEmpty(figureZip)) {
            File zip = new File(figureZip);
            hasZip = zip.exists();
        }
        Logger.d(TAG, "getFigure " + figureZip + "-" + hasZip);
        if (hasZip) {
            loadLocalZip(figureZip);
        } else {
            ToastUtils.makeToast(getActivity(), "请先保存形象");
        }
    }

    /**
     * For any car other than 1077, fetches the binding list from /api/device/<carId>; a null or
     * empty list opens a dialog offering CarManageActivity. Request errors are only logged.
     */
    private void checkBind() {
        int carId = LoginManager.INS.getCarId();
        if (1077 != carId) {
            addDispose(NetWorkManager.getRequest().getBindList("/api/device/" + carId)
                    .compose(RxUtil.io2main())
                    .compose(ResponseTransformer.handleResult()).subscribe(carList -> {
                        if (carList == null || carList.size() == 0) {
                            new FawAlertDialog.Builder(getActivity())
                                    .setMessage("当前未绑定车辆，无法同步形象，是否前往绑定")
                                    .setPositiveButton("前往", (dialog1, which) -> {
                                        dialog1.dismiss();
                                        startActivity(new Intent(getActivity(), CarManageActivity.class));
                                    })
                                    .setNegativeButton("暂不绑定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }, throwable -> {
                        Logger.d("car", "refreshList error ");
                    }));
        }
    }

    /**
     * Ends a Unity load. All pending handler messages, the timeout included, are cancelled first
     * so a timeout cannot act on a finished load. On success a load from a photo counts as an edit
     * and "save_zip" is posted; a failed load only hides the placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadResult(LoadResultEvent event) {
        loadSuccess = event.isSuccess;
        boolean fromPhoto = event.fromPhoto;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        hideLoadingAnim();

        if (loadSuccess) {
            if (fromPhoto) {
                Logger.d(TAG, "load success fromPhoto");
                enableTop();
            }
            EventBus.getDefault().post("save_zip");
        }
    }

    /**
     * Handles the end of a save. On success it clears the edit flag and builds a RequestFigure
     * from the picture and zip URLs held by QiNiuUpManager; on failure it only shows a toast.
     * onEvent also receives every SaveReusltEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveResult(SaveReusltEvent event) {
        Logger.d(TAG, "saveResult 压缩结果 " + event.result);
        hideLoading();
        if (event.result) {
            disableTop();
            String sex = SpUtils.getString("sex");
            String picUrl = QiNiuUpManager.getInstance().getPicUrl();
            String zipUrl = QiNiuUpManager.getInstance().getZipUrl();

            RequestFigure figureSave = new RequestFigure();
            figureSave.downloadUrl = zipUrl;
            figureSave.thumbnail = picUrl;
            figureSave.fieldCode = 0;
            // Example: stored sex "3" gives gender 2; sex "2", or no stored value, gives gender 1.
            figureSave.gender = "3".equals(sex) ? 2 : 1;
            Logger.d(TAG, "saveResult sex " + figureSave.gender);
            int currentFigure = FigureManager.INS.getCurrentFigure();
            Logger.d(TAG, "saveResult " + currentFigure);
            // MODE_ADD, or no current figure id (0 or below), creates a new figure. Otherwise the
            // current figure is updated through /api/model/<id>.
            if (FigureManager.INS.getMode() == FigureManager.MODE_ADD || currentFigure <= 0) {
                addFigure(figureSave);
            } else {
                motify(currentFigure, figureSave);
            }
        } else {
            ToastUtils.makeToast(getActivity(), R.string.up_fail);
        }

    }

    /**
     * Creates a figure for the current car. On success it stores the local paths, calls
     * FigureManager.INS.getFigures() and switches to editing the new id. Car 1077 is then offered
     * a download code. Other cars are offered an immediate useFigure call with fieldCode 5 and the
     * returned URLs and gender.
     */
    private void addFigure(RequestFigure figureSave) {
        addDispose(NetWorkManager.getRequest().addFigure(LoginManager.INS.getCarId(), figureSave)
                .compose(ResponseTransformer.handleResult())
                .compose(RxUtil.io2main())
                .subscribe(figureInfo -> {
                    saveLocalFigure();
                    FigureManager.INS.getFigures();
                    Logger.d(TAG, "addFigure save id " + figureInfo.id + "-" + figureInfo.thumbnail);
                    // Switching to MODE_MOTIFY with the new id sends the next save through motify
                    // instead of adding another figure.
                    FigureManager.INS.setMode(FigureManager.MODE_MOTIFY);
                    FigureManager.INS.setCurrentFigure(figureInfo.id);
                    if (1077 == LoginManager.INS.getCarId()) {
                        goDownloadView();
                    } else {
                        new FawAlertDialog.Builder(getActivity())
                                .setMessage("已保存成功，是否立即同步到车上？")
                                .setPositiveButton("确定", (dialog1, which) -> {
                                    RequestFigure figureSync = new RequestFigure();
                                    figureSync.downloadUrl = figureInfo.downloadUrl;
                                    figureSync.fieldCode = 5;
                                    figureSync.thumbnail = figureInfo.thumbnail;
                                    figureSync.gender = figureInfo.gender;
                                    FigureManager.INS.useFigure(getActivity(), figureInfo.id, figureSync);
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                }, throwable -> {
                    Logger.d(TAG, "saveResult " + throwable.getMessage());
                    // The figure was not saved, so saving is allowed again without another edit.
                    enableTop();
                    // Only ApiException failures show a message: code 10200070 gets a fixed text,
                    // and other codes show the server's display message when it is not empty.
                    // Other errors are only logged.
                    if (throwable instanceof ApiException) {
                        ApiException requestException = (ApiException) throwable;
                        String message = requestException.getDisplayMessage();
                        if (requestException.getCode() == 10200070) {
                            ToastUtils.makeToast(getActivity(), "当前形象已达上限，请前往形象管理进行编辑");
                        } else if (!TextUtils.isEmpty(message)) {
                            ToastUtils.makeToast(getActivity(), message);
                        }
                    }
                }));
    }

    /**
     * Stores the download path under both "figure_local_path" and "figure_zip", plus the car id.
     * rebuildFigure reads "figure_zip", and the "local_figure" event reads "figure_local_path".
     */
    private void saveLocalFigure() {
        SpUtils.putString("figure_local_path", PathHelper.getDownloadPath());
        SpUtils.putInt("figure_car", LoginManager.INS.getCarId());
        SpUtils.putString("figure_zip", PathHelper.getDownloadPath());
    }


    /**
     * Updates figure currentFigure through /api/model/<id>. This request skips
     * ResponseTransformer.handleResult and checks response.isSuccess itself; a failed response or
     * an error re-enables saving so the user can retry without another edit.
     */
    private void motify(int currentFigure, RequestFigure figureSave) {
        addDispose(NetWorkManager.getRequest().motifyFigure("/api/model/" + currentFigure, figureSave)
                .compose(RxUtil.io2main())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        saveLocalFigure();
                        ToastUtils.makeToast(getActivity(), "形象修改成功");
                    } else {
                        enableTop();
                        ToastUtils.makeToast(getActivity(), response.getDesc());
                        Logger.d(TAG, "saveResult " + response.getDesc());
                    }
                }, throwable -> {
                    Logger.d(TAG, "saveResult " + throwable.getMessage());
                    enableTop();
                    ToastUtils.makeToast(getActivity(), R.string.save_fail);
                }));
    }

    /**
     * On confirm, reloads the figure list, stores it in FigureManager and opens
     * DownloadCodeActivity with the last figure's downloadCode as the "downcode" extra. Example: a
     * list of three figures uses the one at index 2.
     */
    private void goDownloadView() {
        new FawAlertDialog.Builder(getActivity())
                .setMessage("已保存成功，是否立即获取下载码？")
                .setPositiveButton("确定", (dialog1, which) -> {
                    addDispose(NetWorkManager.getRequest().getFigures(LoginManager.INS.getCarId())
                            .compose(ResponseTransformer.handleResult())
                            .compose(RxUtil.io2main())
                            .subscribe(figureInfos -> {
                                if (figureInfos != null && figureInfos.size() > 0) {
                                    FigureManager.INS.setFigureInfo(figureInfos);
                                    FigureInfo info = figureInfos.get(figureInfos.size() - 1);
                                    Intent intent = new Intent(getActivity(), DownloadCodeActivity.class);
                                    intent.putExtra("downcode", info.downloadCode);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.makeToast(getActivity(), getString(R.string.net_wrong));
                                }
                            }, throwable -> {
                                Logger.d("figure", "当前没有形象");
                                ToastUtils.makeToast(getActivity(), getString(R.string.net_wrong));
                            }));
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Hides MainActivity's loading dialog; does nothing when the fragment is detached and
     * getActivity returns null.
     */
    private void hideLoading() {
        MainActivity context = (MainActivity) getActivity();
        if (context != null) {
            context.hideLoading();
        }
    }

    /**
     * Returns early without clearing isLoading when the views are not bound; otherwise it ends the
     * loading state and stops the indicator.
     */
    private void hideLoadingAnim() {
        if (mPlaceholderIv == null) {
            return;
        }
        isLoading = false;
        mPlaceholderIv.setVisibility(View.INVISIBLE);
        if (mLoadingAnim != null) {
            mLoadingAnim.hide();
        }
    }

    /**
     * Shows MainActivity's loading dialog with msg, or with the default text when msg is null or
     * empty.
     */
    private void showLoading(String msg) {
        MainActivity context = (MainActivity) getActivity();
        if (context != null) {
            context.showLoading(TextUtils.isEmpty(msg) ? "加载中" : msg);
        }
    }

    @Override
    public String getMyTag() {
        return "home";
    }

    @Override
    public void onFigureChange(List<FigureInfo> figureInfos) {

    }

    /**
     * Marks the figure as edited so save_btn proceeds. It is called after slider releases,
     * clickType 2 choices, successful photo loads and failed saves.
     */
    private void enableTop() {
        topEnable = true;
    }

    /**
     * Cleared after a successful save and when a local figure is loaded, so the next save needs a
     * new edit.
     */
    private void disableTop() {
        Logger.d(TAG, "disableTop");
        topEnable = false;
    }

    /**
     * Dispatches plain string events. "create_photo" sends the photo to Unity, "download_suc"
     * loads the zip at the download path, "local_figure" loads the stored local zip without
     * counting as an edit, and "loading_anim" only shows the placeholder. Other strings, including
     * "back" and the "save_figure" and "save_zip" this fragment posts itself, match no case that
     * does anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        Logger.d(TAG, "onMessageEvent " + event);
        switch (event) {
            case "back":
                break;
            case "create_photo":
                sendPicToUnity();
                break;
            case "download_suc":
                sendZipToUnity(PathHelper.getDownloadPath(), LoginManager.INS.getCarId());
                break;
            case "local_figure":
                disableTop();
                loadLocalZip(SpUtils.getString("figure_local_path"));
                break;
            case "loading_anim":
                showAnimLoading();
                break;
        }
    }

    /**
     * Steps the menu back one page and always hides the slider. Example: on page 2 the back button
     * stays and the pager moves to 1; on page 1 the title returns, the button hides and the pager
     * moves to 0; on page 0 only the title and button are reset.
     */
    private void backMenu() {
        mSeek.setVisibility(View.GONE);
        int item = mVp.getCurrentItem();
        mTitlell.setVisibility(item <= 1 ? View.VISIBLE : View.GONE);
        mBackBtn.setVisibility(item > 1 ? View.VISIBLE : View.GONE);

        if (item > 0) {
            mVp.setCurrentItem(item - 1, true);
        }
    }

    /**
     * Uses the current car id, so sendZipToUnity's positive-car-id check applies to every local
     * load.
     */
    private void loadLocalZip(String figureZip) {
        sendZipToUnity(figureZip, LoginManager.INS.getCarId());
    }

    /**
     * EventBus calls this and saveResult for each SaveReusltEvent. Here a failed save re-enables
     * saving, which saveResult does not do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveReusltEvent event) {
        hideLoading();
        Logger.d(TAG, "onEvent SaveReusltEvent " + event.result);
        if (event.result) {
            disableTop();
        } else {
            Logger.d(TAG, "onEvent enableTop");
            enableTop();
        }
    }

    /**
     * Serves the ListViews in mListViews as pages and reuses the same view objects, so the page
     * destroyItem removes is the one instantiateItem adds again.
     */
    private class MenuAdapter extends PagerAdapter {
        public HomeMenuBean category;

        public MenuAdapter(HomeMenuBean category) {
            this.category = category;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Returns the ListView itself as the page key, which isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ListView lv = mListViews.get(position);
            container.addView(lv);
            return lv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
