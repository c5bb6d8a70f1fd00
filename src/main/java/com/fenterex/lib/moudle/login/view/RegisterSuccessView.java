/*
 * Builds the screen shown after registration. It inflates its layout into itself and fills labels
 * with the stored account and password, the app icon and the app name. It can also append one
 * extra line, converted from a game data property. All of this happens once, in the constructor
 * through initView, so the labels show the SettingsStore values read at that moment. Tapping the
 * confirm button closes the hosting LoginRegisterActivity, if there is one. It then either opens
 * LSBindInfoActivity or asks LoginManager to check the login state, depending on three AppFlags
 * switches.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.SettingsStore;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.DensityUtil;
import com.fenterex.LoginManager;
import com.fenterex.AppFlags;
import com.fenterex.ResourceHelper;
import com.decoder.StringDecoder;

/**
 * 注册成功
 */
public class RegisterSuccessView extends LinearLayout implements View.OnClickListener {
    /**
     * This is the same object as this view: inflate with a root attaches the layout to that root
     * and returns the root.
     */
    private View rootView;
    private Button confirmButton;
    /**
     * Stays null unless the view was created with a LoginRegisterActivity as its context, and
     * onClick checks for that.
     */
    private LoginRegisterActivity activity;
    /**
     * Container that receives the optional extra label, added after its existing children.
     */
    private LinearLayout infoLayout;

    public RegisterSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        // With any other context the view still builds normally, but confirming will not finish an
        // activity.
        if (context instanceof LoginRegisterActivity) {
            this.activity = (LoginRegisterActivity) context;
        }
        // Passing this as root attaches the inflated layout to this LinearLayout, so every later
        // findViewById searches the children just added.
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), this
        );
        confirmButton = (Button) rootView.findViewById(
                ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        confirmButton.setOnClickListener(this);
        infoLayout = (LinearLayout) rootView.findViewById(
                ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))
        );

        TextView accountLabel = (TextView) rootView.findViewById(
                ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        // setElevation exists only from API 21, so older devices show the labels flat. The 2 dp
        // value is converted for the screen density, e.g. 4 px at density 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            accountLabel.setElevation(DensityUtil.dpToPx(getContext(), 2.0F));
        }

        TextView passwordLabel =  rootView.findViewById(
                ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            passwordLabel.setElevation(DensityUtil.dpToPx(getContext(), 2.0F));
        }

        // The account and password are read only here, so later changes to the stored values do
        // not refresh the labels.
        String account = SettingsStore.getAccount(context);

        String password = SettingsStore.getPassword(context);
        // The looked-up string is used as a format pattern, with the account as its one argument;
        // the password label below works the same way.
        accountLabel.setText(context.getResources().getString(
                ResourceHelper.getStringId(context, StringDecoder.decode(new byte[]{}, new byte[]{})),
                account
        ));
        accountLabel.setTextIsSelectable(true);
        passwordLabel.setText(context.getResources().getString(
                ResourceHelper.getStringId(context, StringDecoder.decode(new byte[]{}, new byte[]{})),
                password
        ));
        passwordLabel.setTextIsSelectable(true);

        // Shows the icon of the hosting application itself.
        Drawable icon = context.getPackageManager().getApplicationIcon(
                context.getApplicationInfo());
        ImageView appIcon = (ImageView) rootView.findViewById(
                ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        appIcon.setImageDrawable(icon);

        String appName = DeviceInfoUtils.getAppName(getContext());
        TextView appNameLabel = (TextView) rootView.findViewById(
                ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        appNameLabel.setText(appName);

        // A missing property returns the default null, which skips the extra label entirely.
        String zippedExtra = CoreData.getInstance().getGameData(getContext()).getProperty
                (
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        null
                );


        if (zippedExtra != null) {
            String extra = ZipString.zipString2Json
                    (zippedExtra);
            // An empty conversion result also suppresses the label, so only a non-empty string
            // adds a view.
            if (!TextUtils.isEmpty(extra)) {
                TextView extraLabel = new TextView(getContext());
                extraLabel.setIncludeFontPadding(false);



                extraLabel.setTextColor(
                        ResourceHelper.getColor(
                                getContext(),
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        ));
                extraLabel.getPaint().setFakeBoldText(true);
                // The single-argument setTextSize takes sp, so this is 11 sp.
                extraLabel.setTextSize(11.0F);
                extraLabel.setText(getContext().getString(
                        ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), extra
                        )
                );
                extraLabel.setTextIsSelectable(true);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                );
                // Leaves a 13 dp gap, converted to pixels, above the label, which is sized to its
                // text.
                params.topMargin = DensityUtil.dpToPx(getContext(), 13.0F);
                infoLayout.addView(extraLabel, params);
            }
        }
    }

    /**
     * Exposes the container so callers can reach the views placed in it.
     */
    public View getInfoLayout() {
        return infoLayout;
    }

    /**
     * Returns the inflated root, which is this view itself.
     */
    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == confirmButton) {
                // The host is finished before the next step runs, so the follow-up activity or
                // login check starts while the registration screen is closing.
                if (this.activity != null) {
                    this.activity.finish();
                }

                // Any one of the three flags leads to LSBindInfoActivity. The login state is
                // checked only when all three are false.
                if (AppFlags.bindPromptEnabled || AppFlags.bindOnRegister || AppFlags.bindRequired) {
                    // Started from the context held by CoreData rather than from the activity that
                    // is finishing.
                    CoreData.getInstance().getContext().startActivity(
                            LSBindInfoActivity.createIntent(CoreData.getInstance().getContext(), true));
                } else {
                    LoginManager.getInstance().checkLoginState
                            ();
                }
            }

        } catch (Exception e) {
            // Exceptions are printed rather than propagated, so a failure leaves the tap without
            // effect instead of crashing the screen.
            e.printStackTrace();
        }

    }

}
