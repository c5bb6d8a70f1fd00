/*
 * Builds a scrollable test dialog in code that lets the user fire registration, order, purchase
 * and consent events through ActionLogImp, and shows device and app identifiers as copyable text.
 * onCreate stacks the buttons and identifier rows into one vertical layout. onClick routes each
 * press by comparing the clicked view with the stored button fields. The accept and detail buttons
 * are created only when ConsentState.consented is false or showDetail is true; otherwise their
 * fields stay null and never match a click. The consent flag is a static field, so each new dialog
 * reads whatever value an earlier accept press left there.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.decoder.StringDecoder;

public class DeviceInfoDialog extends Dialog implements View.OnClickListener {
    private EditText amountInput;
    private Button registerButton;
    private Button purchaseButton;
    private Button closeButton;
    private Button detailButton;
    private Button acceptButton;

    /**
     * Fixed at construction. When true, the dialog gets a detail button that replaces this dialog
     * with a new one built with false, so the new dialog has no such button.
     */
    private final boolean showDetail;


    /**
     * The light, action-bar-less device theme gives a plain white dialog frame around the layout
     * built in onCreate.
     */
    public DeviceInfoDialog(@NonNull Context context, boolean showDetail) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.showDetail = showDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mainView = new LinearLayout(getContext());
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setBackgroundColor(Color.WHITE);
        mainView.setFocusable(true);
        mainView.setFocusableInTouchMode(true);
        // Converts 20 dp to pixels once and uses it for all four sides, so the spacing scales with
        // screen density.
        int padding = DensityUtil.dpToPx(getContext(), 20);
        mainView.setPadding(padding, padding, padding, padding);


        //注册
        registerButton = new Button(getContext());
        registerButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        registerButton.setOnClickListener(this);
        mainView.addView(registerButton);


        //支付
        amountInput = new EditText(getContext());
        amountInput.setGravity(Gravity.CENTER);

        amountInput.setHint(StringDecoder.decode(new byte[]{}, new byte[]{}));
        mainView.addView(amountInput);

        purchaseButton = new Button(getContext());
        purchaseButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        purchaseButton.setOnClickListener(this);
        amountInput.setTextSize(10);
        // Number input keeps the field to digits, which is what the Integer.parseInt call in
        // onClick expects.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mainView.addView(purchaseButton);

        TextView warn = new TextView(getContext());
        warn.setHeight(DensityUtil.dpToPx(getContext(), 60));
        warn.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        warn.setGravity(Gravity.CENTER);
        // Limits the decoded notice to a single line inside its fixed 60 dp height.
        warn.setLines(1);
        warn.setMaxLines(1);
        mainView.addView(warn);

        // Shown only while consent has not been given. Pressing it sets the flag and hides the
        // button, so neither this dialog nor later ones show it again.
        if (!ConsentState.consented) {
            acceptButton = new Button(getContext());
            acceptButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            acceptButton.setOnClickListener(this);
            mainView.addView(acceptButton);
        }



        if (showDetail) {
            detailButton = new Button(getContext());
            detailButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            detailButton.setOnClickListener(this);
            mainView.addView(detailButton);
        }

        closeButton = new Button(getContext());
        closeButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        closeButton.setOnClickListener(this);
        mainView.addView(closeButton);

        // Each info row fills one decoded format template with a single value. Only the shadow
        // colour passed to createInfoView tells the rows apart.
        TextView sdkDev = createInfoView(Color.RED);
        sdkDev.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), GameCore.getSDKDev(getContext())));
        // Unlike the dp-based padding above, this 12 is raw pixels, so the gap above the first row
        // does not scale with density.
        sdkDev.setPadding(0, 12, 0, 0);
        mainView.addView(sdkDev);

        TextView imei = createInfoView(Color.GREEN);
        imei.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoUtils.getImei(getContext())));
        mainView.addView(imei);

        TextView deviceId = createInfoView(Color.BLUE);
        deviceId.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceIdentity.getDeviceId(getContext())));
        mainView.addView(deviceId);

        TextView flag = createInfoView(Color.YELLOW);
        flag.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), AppFlags.getValue(getContext())));
        mainView.addView(flag);

        // The AppLog call sits in a catch-all so that any failure there only drops this row
        // instead of aborting onCreate. TextUtils.isEmpty also skips the row when the id is null
        // or empty.
        try {
            String did = AppLog.getDid();
            if (!TextUtils.isEmpty(did)) {
                TextView volcDid = createInfoView(Color.MAGENTA);
                volcDid.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), did));
                mainView.addView(volcDid);
            }
        } catch (Throwable ignore) {

        }

        TextView pkgName = createInfoView(Color.BLACK);
        pkgName.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), getContext().getPackageName()));
        mainView.addView(pkgName);


        // Wrapping the column in a ScrollView keeps every button and row reachable on screens
        // shorter than the content.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(mainView);
        setContentView(scrollView);
        // A tap outside does not close the dialog; the close button or the back key must be used.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Selectable text lets the shown identifiers be copied. The shadow (radius 2, offset 1,1) is
     * drawn in the colour given for that row.
     */
    private TextView createInfoView(@ColorInt int shadowColor) {
        TextView view = new TextView(getContext());
        view.setTextIsSelectable(true);
        view.setShadowLayer(2.0f, 1.0f, 1.0f, shadowColor);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference. That works because each field holds the exact instance
        // added to the layout, and fields never created stay null.
        if (v == registerButton) {
            String channel = StringDecoder.decode(new byte[]{}, new byte[]{});
            ActionLogImp.logRegister(getContext(),channel);
            Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{-74, 59}), Toast.LENGTH_LONG).show();

        } else if (v == purchaseButton) {
            String amountString = amountInput.getText().toString();
            // An empty field defaults to 1000. Otherwise the digits are multiplied by 100, so "25"
            // becomes 2500 and "10" becomes 1000, the same as the default.
            int amount = amountString.isEmpty() ? 1000 : Integer.parseInt(amountString) * 100;

            ActionLogImp.logCompleteOrder(getContext(), amount);
            ActionLogImp.logPurchase(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{-79, -34}), Toast.LENGTH_LONG).show();

        } else if (v == detailButton) {
            // Dismisses first, then opens a fresh dialog on the context held by CoreData rather
            // than this dialog's context, with showDetail false.
            dismiss();
            new DeviceInfoDialog(CoreData.getInstance().getContext(), false).show();
        } else if(v == acceptButton){
            // Writing the static flag makes every dialog created afterwards skip the accept
            // button.
            ConsentState.consented  = true;
            acceptButton.setVisibility(View.GONE);
            ActionLogImp.logConsent();

        } else if (v == closeButton) {
            dismiss();
        }
    }


}
