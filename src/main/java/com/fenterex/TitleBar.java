/*
 * Builds in code a horizontal 50dp title bar with a back icon that finishes the hosting Activity
 * and a centred, single-line white title. The constructor runs setupViews once. titleView is
 * public so that callers can set its text after construction.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.lib.zxing_embedded.scancode.CameraPreview;
import com.decoder.StringDecoder;

public class TitleBar extends LinearLayout
{
    public TextView titleView;
    
    private void setupViews(Context context)
    {
        int previewValue = CameraPreview.wvvvwwwvvv;
        // applyDimension scales dp by screen density and the cast truncates; at density 2.0, 50dp
        // becomes 100px.
        final int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER_VERTICAL);
        // Color.parseColor throws IllegalArgumentException if the decoded string is not a colour
        // it can parse.
        setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{},
                                                                 new byte[]{})));
        
        ImageView backView = new ImageView(context);
        backView.setImageDrawable(IconProvider.fromBase64(context, StringDecoder.decode(new byte[]{},
                                                                                      new byte[]{})));
        backView.setAdjustViewBounds(true);
        // With a fixed 27dp width and wrap-content height, adjustViewBounds keeps the icon's
        // aspect ratio.
        backView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 27, context.getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
        int leftMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        params.leftMargin = leftMargin;
        // The cast requires that the bar was built with an Activity context; any other Context
        // throws ClassCastException on tap.
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((Activity) getContext()).finish();
            }
        });
        addView(backView, params);
        
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        // valueOf throws IllegalArgumentException unless the decoded name matches a TruncateAt
        // constant.
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf(StringDecoder.decode(new byte[]{},
                                                                                 new byte[]{})));
        titleView.setGravity(Gravity.CENTER);
        // MATCH_PARENT fills the width left over after the back icon in this horizontal layout.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        titleParams.leftMargin = margin;
        // The left side uses 5 + 27 + 5 = 37dp (back margin, icon, title margin), so a 37dp right
        // margin keeps the text centred across the whole bar.
        margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 37, context.getResources().getDisplayMetrics());
        titleParams.rightMargin = margin;
        titleView.setLayoutParams(titleParams);
        addView(titleView);
    }
    
    /**
     * The only constructor takes just a Context, so the bar is created in code.
     */
    public TitleBar(Context context)
    {
        super(context);
        setupViews(context);
    }
}
