/*
 * Robolectric tests for the common dialogs and the title bar, each hosted in a launched
 * AboutActivity. They build FawAlertDialog in several configurations, show LoadingDialog and
 * CircleAnimDialog, and tap TitleView's parts. After each action they idle the main looper so that
 * posted work has run before they check texts, visibilities and the callbacks recorded in lists.
 */
package cn.fenvatro.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.common.R;
import cn.fenvatro.hologram.AppTestBase;
import cn.fenvatro.hologram.module.setting.AboutActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class CommonViewTest extends AppTestBase {

    /**
     * The id must name a TextView inside the dialog; a missing view fails with an exception
     * instead of an assertion.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertDialogShowsWhatItsBuilderSetsAndReportsItsButtons() throws Exception {
        AboutActivity activity = launch(AboutActivity.class);
        List<Integer> clicks = new ArrayList<>();
        // One listener records the which argument for every button, so the list shows both the
        // order and the kind of button of each report.
        DialogInterface.OnClickListener record = (dialog, which) -> clicks.add(which);
        FawAlertDialog dialog = new FawAlertDialog.Builder(activity).setTitle("标题").setMessage("内容")
                .setPositiveButton("确定", record).setNegativeButton("取消", record).show();
        // Idling the looper lets the work that show posted finish before any view is looked up.
        ShadowLooper.idleMainLooper();
        assertEquals("标题", text(dialog, R.id.gowild_dialog_title));
        assertEquals("内容", text(dialog, R.id.gowild_dialog_message));
        assertEquals("确定", text(dialog, R.id.gowild_dialog_positive_button));
        assertEquals("取消", text(dialog, R.id.gowild_dialog_nagetive_button));
        // With both a positive and a negative button set, the divider line between them is
        // visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.line).getVisibility());
        clickInDialog(dialog, R.id.gowild_dialog_positive_button);
        // The positive button both reports through the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // A closable dialog with only a positive button and an HTML-styled message.
        FawAlertDialog closable = new FawAlertDialog.Builder(activity).setMessage(Html.fromHtml("<b>加粗</b>"))
                .setCloseIcon(true, record).setPositiveButton("好", null).show();
        ShadowLooper.idleMainLooper();
        // Only the plain text is compared: the bold tag is gone and its styling is not checked.
        assertEquals("加粗", text(closable, R.id.gowild_dialog_message));
        // With a single button, the divider is hidden.
        assertEquals(View.GONE, closable.findViewById(R.id.line).getVisibility());
        clickInDialog(closable, R.id.gowild_dialog_close);
        assertEquals(2, clicks.size());
        // The close icon reports through its listener as BUTTON_NEGATIVE. It is the second entry
        // because the first came from the positive button of the earlier dialog.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));

        TextView content = new TextView(activity);
        content.setText("自定义内容");
        FawAlertDialog custom = new FawAlertDialog.Builder(activity).setContentView(content).show();
        ShadowLooper.idleMainLooper();
        // setContentView puts the given view straight into the content layout, which is checked by
        // identity.
        assertTrue(content.getParent() == custom.findViewById(R.id.gowild_dialog_content_layout));
        // A dialog built with no buttons hides its whole button row.
        assertEquals(View.GONE, custom.findViewById(R.id.gowild_normal_dialog_button_layout).getVisibility());
    }

    @Test
    public void anAlertDialogMadeWithoutABuilderShowsItsLayout() throws Exception {
        AboutActivity activity = launch(AboutActivity.class);
        // Built from the constructor alone, the dialog has no title, message or buttons, and the
        // test only checks that showing it works.
        FawAlertDialog dialog = new FawAlertDialog(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loadingDialogsShowTheirTextAndIndicator() throws Exception {
        AboutActivity activity = launch(AboutActivity.class);
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show("加载中");
        assertEquals("加载中", text(loading, R.id.gowild_loading_tv));
        // The white label reads only on a dark backing, as the window is transparent and undimmed.
        int behind = ((ColorDrawable) ((View) loading.findViewById(R.id.gowild_loading_tv).getParent()).getBackground()).getColor();
        // An alpha above 0x80 means more than half opaque, and a luminance below 0.2 means dark.
        assertTrue(Color.alpha(behind) > 0x80 && Color.luminance(behind) < 0.2f);
        assertTrue(loading.isShowing());

        CircleAnimDialog circle = CircleAnimDialog.show("处理中", activity.getSupportFragmentManager());
        // executePendingTransactions creates the fragment's view so that getView below is not
        // null.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertEquals("处理中", ((TextView) circle.getView().findViewById(R.id.content_tv)).getText().toString());
        View indicator = circle.getView().findViewById(R.id.gowild_loging_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        circle.dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissing hides the indicator view, which the test still holds after dismissal.
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void titleViewReportsLeftAndRightTaps() throws Exception {
        AboutActivity activity = launch(AboutActivity.class);
        // Inflated without a parent, so the title view is never attached to a window.
        TitleView title = (TitleView) LayoutInflater.from(activity).inflate(cn.fenvatro.hologram.R.layout.title_view, null);
        List<String> taps = new ArrayList<>();
        title.setOnTitleItemClickedListener(new TitleView.OnTitleItemClickedListener() {
            @Override
            public void onLeftButtonClicked() {
                taps.add("left");
            }

            @Override
            public void onRightButtonClicked() {
                taps.add("right");
            }
        });
        title.setTitle("标题");
        title.setOperatorText("完成");
        title.findViewById(R.id.base_default_back_img).performClick();
        // A tap on the title is expected to report nothing, which keeps the list at [left, right]
        // here.
        title.findViewById(R.id.base_default_title).performClick();
        title.findViewById(R.id.base_default_operator_txt).performClick();
        title.setCancelText("取消");
        // After setCancelText the cancel control reports as a left tap, which gives the third
        // entry.
        title.findViewById(R.id.base_default_cancle).performClick();
        assertEquals("[left, right, left]", taps.toString());
        // By the end, the back image is hidden.
        assertEquals(View.GONE, title.findViewById(R.id.base_default_back_img).getVisibility());
        assertEquals(View.VISIBLE, title.getOperatorText().getVisibility());
    }
}
