/*
 * Builds a ListView and a GridView with a transparent cache color hint, no fading edge and no
 * vertical scrollbar, so list screens share one look.
 */
package cn.fenvatro.hologram.factory;

import android.content.Context;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.utils.UIUtils;

public class ListViewFactory {
    public static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // setDivider(null) also resets the divider height, so the height must be set after it; the
        // result is an empty faw_20dp gap between rows with no line drawn.
        listView.setDivider(null);
        listView.setDividerHeight(UIUtils.getDimens(R.dimen.faw_20dp));
        listView.setFadingEdgeLength(0);
        listView.setVerticalScrollBarEnabled(false);

        return listView;
    }

    /**
     * No column count or spacing is set here, so callers must configure the grid themselves.
     */
    public static GridView createGrideView(Context context) {
        GridView gridView = new GridView(context);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setFadingEdgeLength(0);
        gridView.setVerticalScrollBarEnabled(false);

        return gridView;
    }
}
