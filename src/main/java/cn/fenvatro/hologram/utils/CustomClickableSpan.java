/*
 * A clickable text span that opens ProtocolActivity when tapped. It passes its type number to that
 * activity unchanged as the EXTRA_TYPE extra and leaves the choice of what to show to the
 * activity.
 */
package cn.fenvatro.hologram.utils;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.fenvatro.hologram.module.login.ProtocolActivity;

/**
 * A link that opens ProtocolActivity: type 1 the user agreement, type 2 the privacy policy.
 */
public class CustomClickableSpan extends ClickableSpan {
    private final Context mContext;
    private final int mType;

    public CustomClickableSpan(Context context, int type) {
        mContext = context;
        mType = type;
    }

    @Override
    public void onClick(View widget) {
        // The Intent is built on every tap from the context held since construction.
        Intent intent = new Intent(mContext, ProtocolActivity.class);
        intent.putExtra(ProtocolActivity.EXTRA_TYPE, mType);
        mContext.startActivity(intent);
    }
}
