/*
 * Builds a fixed-size agreement dialog in code. The top holds a message with two clickable link
 * phrases. Below it are a full-width divider and a bottom row that a short vertical divider splits
 * into a close button on the start side and a confirm button on the end side. Colors, drawables,
 * strings and the theme are looked up by decoded resource names through ResourceHelper. The
 * constructor's listener is shared with the two link spans, which report taps with index 0 or 1,
 * while the confirm button dismisses the dialog and then calls onConfirm.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.decoder.StringDecoder;

public class AgreementDialog extends Dialog {
    /**
     * Package-visible so FirstLinkSpan and SecondLinkSpan can forward link taps to it; it is set
     * once in the constructor.
     */
    final AgreementDialog.AgreementListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化窗体
        this.setCanceledOnTouchOutside(false);
        RelativeLayout rootLayout = new RelativeLayout(this.getContext());
        rootLayout.setBackground(ResourceHelper.getDrawable(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        //中间分割线
        View verticalDivider = new View(this.getContext());
        // A generated id is needed because the horizontal divider and both buttons position
        // themselves relative to this divider through RelativeLayout rules.
        int dividerId = View.generateViewId();
        verticalDivider.setId(dividerId);
        verticalDivider.setBackgroundColor(ResourceHelper.getColor(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The divider is 0.67dp wide and 38dp tall, centred at the bottom. Its height becomes the
        // height of the button row, since both buttons align their top with it and their bottom
        // with the parent.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this.getContext(), 0.67F), DensityUtil.dpToPx(this.getContext(), 38.0F));
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(verticalDivider, dividerParams);
        //横向的分割线
        View horizontalDivider = new View(this.getContext());
        horizontalDivider.setBackgroundColor(ResourceHelper.getColor(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.getContext(), 0.67F));
        params.addRule(RelativeLayout.ABOVE, dividerId);
        rootLayout.addView(horizontalDivider, params);
        //关闭按钮
        TextView closeButton = new TextView(this.getContext());
        closeButton.setText(ResourceHelper.getStringId(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        closeButton.setTextColor(ResourceHelper.getColor(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        closeButton.setTextSize(14.0F);
        closeButton.setBackground(DrawableFactory.createButtonBackground());
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementDialog.this.dismiss();
                AgreementDialog.this.listener.getClass();
            }
        });
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, dividerId);
        // Placed before the divider's start edge, the close button fills the start half of the
        // row.
        params.addRule(RelativeLayout.START_OF, dividerId);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(closeButton, params);

        //确认按钮
        TextView confirmButton = new TextView(this.getContext());
        confirmButton.setText(ResourceHelper.getStringId(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setTextColor(ResourceHelper.getColor(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setTextSize(14.0F);
        confirmButton.setBackground(DrawableFactory.createButtonBackground());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then notifies, so the listener runs with the dialog already
                // closing.
                AgreementDialog.this.dismiss();
                AgreementDialog.this.listener.onConfirm();
            }
        });
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, dividerId);
        // Placed after the divider's end edge, the confirm button fills the end half of the row.
        params.addRule(RelativeLayout.END_OF, dividerId);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(confirmButton, params);
        //带链接的说明文字
        TextView messageView = new TextView(this.getContext());
        String message = messageView.getResources().getString(ResourceHelper.getStringId(messageView.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        SpannableString spannable = new SpannableString(message);
        String linkText = messageView.getResources().getString(ResourceHelper.getStringId(messageView.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // indexOf gives the first occurrence of the link phrase, so only that occurrence becomes
        // clickable; the phrase is expected to be part of the message string.
        int linkStart = message.indexOf(linkText);
        spannable.setSpan(new FirstLinkSpan(this), linkStart, linkStart + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText = messageView.getResources().getString(ResourceHelper.getStringId(messageView.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        linkStart = message.indexOf(linkText);
        spannable.setSpan(new SecondLinkSpan(this), linkStart, linkStart + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannable);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection colour that would otherwise flash behind a
        // tapped link.
        messageView.setHighlightColor(Color.TRANSPARENT);
        messageView.setTextSize(16.0F);
        messageView.setTextColor(ResourceHelper.getColor(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        messageView.setGravity(Gravity.CENTER);
        // No position rule is added, so the 96dp message sits at the top. The content adds up to
        // 96 + 0.67 + 38 = 134.67dp, which fits inside the 136dp window height set below.
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.getContext(), 96.0F));
        rootLayout.addView(messageView, messageParams);
        //设置窗体
        this.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.getWindow() != null) {
            // The window size is applied after setContentView, fixing the dialog at 292 x 136dp
            // converted to pixels; this step is skipped when the dialog has no window.
            this.getWindow().setLayout(DensityUtil.dpToPx(this.getContext(), 292.0F), DensityUtil.dpToPx(this.getContext(), 136.0F));
        }
    }

    public AgreementDialog(Context context, AgreementDialog.AgreementListener listener) {
        // The dialog theme is resolved from a decoded style name before any view is created.
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.listener = listener;
    }

    /**
     * Implemented by callers; onLinkClick receives 0 from FirstLinkSpan and 1 from SecondLinkSpan.
     */
    public interface AgreementListener {
        void onLinkClick(int index);

        void onConfirm();
    }
}
