/*
 * Inflates the named layout into this FrameLayout, then calls initViews and bindListeners in that
 * order, so subclasses find their views before wiring listeners. Both run inside this constructor,
 * which means they run before any field initializers of the subclass.
 */
package com.fenterex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class BaseCardView extends FrameLayout {
    protected Context context;
    protected Context mContext;

    public BaseCardView(Context context, String layoutName) {
        super(context);
        this.context = context;
        this.mContext = context;
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, layoutName), this);
        initViews(context);
        bindListeners();
    }

    public abstract void initViews(Context context);

    public abstract void bindListeners();
}
