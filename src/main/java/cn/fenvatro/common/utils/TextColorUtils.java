/*
 * Builds styled text whose characters from partial.length() to the end of total get the given
 * color, e.g. total "Price: 10" with partial "Price: " colors only "10".
 */
package cn.fenvatro.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextColorUtils {
    
    public static SpannableStringBuilder getExColorBuilder(String total, String partial, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(total);  
        ForegroundColorSpan exColor = new ForegroundColorSpan(color);  
        builder.setSpan(exColor, partial.length(), total.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
