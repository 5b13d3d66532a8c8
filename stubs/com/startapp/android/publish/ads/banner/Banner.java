// Stand-in for StartApp's banner: an empty view of a banner's size (50dp high); no network, nothing is shown.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    /**
     * The listener is never called.
     */
    public Banner(Context context, BannerListener listener) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize(Math.round(50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }
}
