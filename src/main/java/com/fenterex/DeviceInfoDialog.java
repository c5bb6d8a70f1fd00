package com.fenterex;

import android.app.Dialog;
import android.content.Context;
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

    private final boolean showDetail;


    public DeviceInfoDialog(@NonNull Context context, boolean showDetail) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.showDetail = showDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mainView = new LinearLayout(getContext());
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setBackgroundColor(0xffffffff);
        mainView.setFocusable(true);
        mainView.setFocusableInTouchMode(true);
        int padA = DensityUtil.dpToPx(getContext(), 20);
        mainView.setPadding(padA, padA, padA, padA);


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
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mainView.addView(purchaseButton);

        TextView warn = new TextView(getContext());
        warn.setHeight(DensityUtil.dpToPx(getContext(), 60));
        warn.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        warn.setGravity(Gravity.CENTER);
        warn.setLines(1);
        warn.setMaxLines(1);
        mainView.addView(warn);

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

        TextView sdkDev = createInfoView(0xffff0000);
        sdkDev.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), GameCore.getSDKDev(getContext())));
        sdkDev.setPadding(0, 12, 0, 0);
        mainView.addView(sdkDev);

        TextView imei = createInfoView(0xff00ff00);
        imei.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoUtils.getImei(getContext())));
        mainView.addView(imei);

        TextView deviceId = createInfoView(0xff0000ff);
        deviceId.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceIdentity.getDeviceId(getContext())));
        mainView.addView(deviceId);

        TextView flag = createInfoView(0xffffff00);
        flag.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), AppFlags.getValue(getContext())));
        mainView.addView(flag);

        try {
            String did = AppLog.getDid();
            if (!TextUtils.isEmpty(did)) {
                TextView volcDid = createInfoView(0xffff00ff);
                volcDid.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), did));
                mainView.addView(volcDid);
            }
        } catch (Throwable ignore) {

        }

        TextView pkgName = createInfoView(0xff000000);
        pkgName.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), getContext().getPackageName()));
        mainView.addView(pkgName);


        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(mainView);
        setContentView(scrollView);
        setCanceledOnTouchOutside(false);
    }

    private TextView createInfoView(@ColorInt int shadow) {
        TextView view1 = new TextView(getContext());
        view1.setTextIsSelectable(true);
        view1.setShadowLayer((float) 2.0, (float) 1.0, (float) 1.0, shadow);
        return view1;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            String channel = StringDecoder.decode(new byte[]{}, new byte[]{});
            ActionLogImp.logRegister(getContext(),channel);
            Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{-74, 59}), Toast.LENGTH_LONG).show();

        } else if (v == purchaseButton) {
            String amountString = amountInput.getText().toString();
            int amount = amountString.isEmpty() ? 1000 : Integer.parseInt(amountString) * 100;

            ActionLogImp.logCompleteOrder(getContext(), amount);
            ActionLogImp.logPurchase(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{-79, -34}), Toast.LENGTH_LONG).show();

        } else if (v == detailButton) {
            dismiss();
            new DeviceInfoDialog(CoreData.getInstance().getContext(), false).show();
        } else if(v == acceptButton){
            ConsentState.consented  = true;
            acceptButton.setVisibility(View.GONE);
            ActionLogImp.logConsent();

        } else if (v == closeButton) {
            dismiss();
        }
    }


}
