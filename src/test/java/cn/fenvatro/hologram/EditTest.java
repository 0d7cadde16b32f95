/*
 * End-to-end tests of the figure editor's menus in MainActivity's HomeFragment, run against the
 * stub server. openEditor logs in, creates a figure, opens home, waits for the request to load it
 * into Unity and answers with a faked changeFace reply. It then takes the fragment's menu
 * ListViews, one per level, so that choose can tap rows directly. Each test then checks the pager
 * page, the slider's visibility and the JSON that the app sends to Unity.
 */
package cn.fenvatro.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import cn.fenvatro.hologram.adapter.MenuItemAdapter;
import cn.fenvatro.hologram.bean.MenuData;
import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.module.setting.AboutActivity;
import cn.fenvatro.hologram.utils.SpUtils;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class EditTest extends AppTestBase {
    private MainActivity mMain;
    private List<ListView> mMenus;

    /** Opens home on a figure that Unity has loaded. */
    @SuppressWarnings("unchecked")
    private void openEditor(int carId) throws Exception {
        loggedInUser();
        serverFigure(carId);
        mMain = openMain(carId);
        // Waiting for unZipAndCreateHuman confirms that the app has asked Unity to build the
        // figure before the test answers for it.
        waitForUnity("unZipAndCreateHuman");
        // A faked Unity reply that reports the face change as successful for sex "2".
        mMain.MessageFromUnity("{\"module\":\"changeFace\",\"data\":{\"state\":\"success\",\"sex\":\"2\"}}");
        HomeFragment home = (HomeFragment) mMain.getSupportFragmentManager().findFragmentByTag("home");
        Field menus = HomeFragment.class.getDeclaredField("mListViews");
        menus.setAccessible(true);
        // The private mListViews of HomeFragment is read by reflection; index 0 is the top level.
        mMenus = (List<ListView>) menus.get(home);
        // Clearing the record lets later assertions see only messages caused by the test's own
        // taps.
        UnityPlayer.getSentMessages().clear();
    }

    private void choose(int level, int position) {
        // Tapping with a null view uses the position as the id, which relies on the adapter
        // reading only the position.
        mMenus.get(level).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private MenuData item(int level, int position) {
        return (MenuData) mMenus.get(level).getAdapter().getItem(position);
    }

    private static void drag(View bar, float toY) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp. The press starts at the bar's vertical middle, and
        // the move and release both go to toY.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, toY, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, toY, 0));
    }

    @Test
    public void theMenuOpensItsLevelsSlidersSendOnReleaseAndTypesSendAtOnce() throws Exception {
        openEditor(1078);
        ViewPager pager = mMain.findViewById(R.id.home_left_vp);
        View slider = mMain.findViewById(R.id.seekbar_one);

        choose(0, 2); // 五官
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.home_back_btn).getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.home_title_ll).getVisibility());
        choose(1, 0); // 眼睛
        assertEquals(2, pager.getCurrentItem());
        // Choosing a slider row marks it as the only selected row and shows the bar, but sends
        // nothing yet.
        choose(2, 1); // 眼睛开合
        assertTrue(item(2, 1).isSelect && !item(2, 0).isSelect);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
        // The layout gives the bar a 260 px height, so that y positions map onto slider values.
        slider.layout(0, 0, 40, 260);
        // 65 of 260 px leaves 195 px below the touch, which is 0.75 of the travel, and -100 + 0.75
        // × 200 gives the 50 expected below.
        drag(slider, 65); // three quarters up a -100..100 slider
        JSONObject value = lastToUnity();
        // Exactly one message means the move sent nothing and only the release sent the value.
        assertEquals(1, UnityPlayer.getSentMessages().size());
        assertEquals("eye", value.getString("module"));
        assertEquals("4", value.getJSONObject("data").getString("type"));
        assertEquals("50", value.getJSONObject("data").getString("value"));

        // Each back tap goes up one level, and reaching level 0 brings back the title row.
        click(mMain, R.id.home_back_btn);
        assertEquals(1, pager.getCurrentItem());
        click(mMain, R.id.home_back_btn);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.home_title_ll).getVisibility());

        choose(0, 1); // 轮廓
        choose(1, 6); // 中庭长短, type 7
        assertEquals(View.VISIBLE, slider.getVisibility());
        choose(0, 3); // 服装
        choose(1, 1); // 服装二
        // A clothing row sends its id at once and hides the slider.
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals("clothes", lastToUnity().getString("module"));
        assertEquals("02020221", lastToUnity().getJSONObject("data").getString("id"));
    }

    @Test
    public void aRecreatedHomeViewHasItsThreeMenuPagesOnce() throws Exception {
        openEditor(1078);
        HomeFragment home = (HomeFragment) mMain.getSupportFragmentManager().findFragmentByTag("home");
        // Detaching and attaching again destroys and rebuilds the fragment's view on the same
        // fragment instance.
        mMain.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        mMain.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        ViewPager pager = home.getView().findViewById(R.id.home_left_vp);
        // Three pages after the rebuild means the pages are not added a second time on top of the
        // first set.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void scrolledMenuRowsNeverTakeOverABackRowsIcon() throws Exception {
        AboutActivity activity = launch(AboutActivity.class);
        List<MenuData> rows = new ArrayList<>();
        rows.add(new MenuData("", 0, 0, 0)); // a row without a title is a back row
        for (int i = 1; i <= 20; i++) {
            rows.add(new MenuData("菜单" + i, R.mipmap.face, i, 1));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new MenuItemAdapter(rows));
        // Scrolling to 0, then 10, then 1 makes the list recycle row views across the back row and
        // the titled rows.
        for (int first : new int[]{0, 10, 1}) {
            list.setSelection(first);
            list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 200, 300);
        }
        // With the first visible position at 1, the back row has scrolled off while the recycled
        // rows are on screen.
        assertEquals(1, list.getFirstVisiblePosition());
        for (int i = 0; i < list.getChildCount(); i++) {
            // No visible row may keep a click listener on item_face, so none still acts as the
            // back row's icon.
            assertFalse(list.getChildAt(i).findViewById(R.id.item_face).hasOnClickListeners());
        }
    }

    @Test
    public void clothesAndHairFollowTheSex() throws Exception {
        openEditor(1077);
        choose(0, 4); // 发型
        choose(1, 2); // 发型三
        assertEquals("02020112", lastToUnity().getJSONObject("data").getString("id"));
        // Changing the stored sex partway through makes the next ids use the other prefix, 0203 in
        // place of 0202.
        SpUtils.putString("sex", "1");
        choose(1, 0); // 发型一
        assertEquals("02030110", lastToUnity().getJSONObject("data").getString("id"));
        choose(0, 3);
        choose(1, 2); // 服装三
        assertEquals("02030223", lastToUnity().getJSONObject("data").getString("id"));
        // A clothing message has no type field and a value of 0.
        assertNull(lastToUnity().getJSONObject("data").get("type"));
        assertEquals(0, lastToUnity().getJSONObject("data").getIntValue("value"));
    }

    @Test
    public void entryZeroRebuildsFromTheSavedZipOrAsksToSaveFirst() throws Exception {
        openEditor(1078);
        // With no saved zip recorded, entry zero only shows a toast and sends nothing to Unity.
        SpUtils.remove("figure_zip");
        choose(0, 0);
        assertEquals("请先保存形象", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());

        File zip = new File(PathHelper.getRoot(), "saved.zip");
        // An empty file is enough here, because only its path is passed on.
        new FileOutputStream(zip).close();
        // The test reports the saved zip's path the way Unity does, before trying entry zero
        // again.
        mMain.MessageFromUnity("{\"module\":\"zipPath\",\"data\":{\"path\":\"" + zip.getPath() + "\"}}");
        choose(0, 0);
        JSONObject rebuild = waitForUnity("unZipAndCreateHuman");
        assertEquals(zip.getPath(), rebuild.getString("path"));
        // The rebuild request also carries a car type, whose value is not checked.
        assertNotNull(rebuild.getString("carType"));
    }
}
