/*
 * Runs a single screen that binds a phone number, an identity card, or both to the current
 * account, showing one input panel at a time. setupLayout reads the static BindState flags to
 * decide which panels are wired and visible, and builds the step indicator. onClick sends each
 * button to a BindPresenter call. Its callbacks broadcast the result inside the app package, clear
 * the matching BindState flags, and then either slide to the next panel through switchPanels or
 * close through the presenter. A 60-second CountDownTimer gates resending of codes. Forced
 * bindings hide the skip view and block back presses, and onDestroy reports back to the login flow
 * when the screen was opened from it.
 */
package com.fenterex.lib.views.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.DeviceInfoUtils;
import com.fenterex.BindPresenter;
import com.fenterex.BindState;
import com.fenterex.ErrorAnimation;
import com.fenterex.LoginManager;
import com.fenterex.ResourceHelper;
import com.fenterex.StepView;
import com.fenterex.UserInfo;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.strings.StringDecoder;

import java.util.Locale;

/**
 * 绑定信息页面
 */
public class LSBindInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout phonePanel;  // 手机号输入面板
    private LinearLayout codePanel;   // 验证码输入面板
    private LinearLayout idcardPanel; // 姓名与证件号输入面板

    private TextView accountText;

    private EditText phoneInput;   //手机号输入框
    private CodeEditView codeView; //验证码输入框
    private TextView tipText;      // 验证码发送提示
    private Button confirmButton;
    private Button verifyButton;
    private TextView sendCodeText;
    private TextView switchButton; // 返回手机号输入

    private EditText nameEdit;
    private EditText idcardInput;

    /**
     * Created only in bindPhoneViews, so it stays null when only the identity-card panel is wired.
     * Its running label is also the source of the remaining seconds that onClick parses.
     */
    private CountDownTimer countDownTimer;
    private Button idcardSubmitButton;
    private View skipView; //跳过按钮
    private RelativeLayout errorContainer; // 错误信息容器
    private TextView errorText;            // 错误提示文字


    /**
     * Built lazily on first use and then reused, so its start offset is the container width
     * measured at that first use.
     */
    private TranslateAnimation slideFromLeftAnimation;  // 返回上一步时的滑动动画
    private TranslateAnimation slideFromRightAnimation; // 切换到下一步时的滑动动画
    /**
     * Stays null when only the identity card is needed, because that branch of setupLayout never
     * calls showSteps; hence the null checks before next and previous.
     */
    private StepView stepView;  // 步骤视图

    private BindPresenter presenter;
    /**
     * Assigned only after a successful first send. It is compared with the typed number during the
     * countdown, used as the resend target, and carried in the phone broadcast.
     */
    private String sentTo; // 验证码已发送至该手机号

    /**
     * One instance is reused for every error shake started on errorContainer.
     */
    private final ErrorAnimation shakeAnimation = new ErrorAnimation();

    /**
     * Read from the intent extra in onCreate; onDestroy reports back to the login flow only when
     * this is true.
     */
    private boolean launchedFromLogin;
    /**
     * Set by the finish override so onDestroy can tell a finish call apart from destruction that
     * did not pass through it.
     */
    private boolean finishing;

    /**
     * 创建步骤视图
     */
    private void showSteps(String... texts) {
        stepView = new StepView(this, texts);  // 创建步骤视图
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  // 定义布局参数
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Margins are given in dp and converted to pixels for the current density, e.g. at density
        // 2.0 the 27dp sides become 54px and the 14dp top becomes 28px; the step view sits below a
        // view looked up by id inside errorContainer.
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()), 0);  // 设置边距
        errorContainer.addView(stepView, params);  // 将步骤视图添加到容器
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped while the step indicator is animating, so a panel switch cannot
        // start while the indicator is still moving.
        if (stepView != null && stepView.isAnimating()) return;

        if (view == confirmButton) {
            // 手机号首次发送验证码
            final String phone = phoneInput.getText().toString();

            // The remaining seconds are read back from the countdown label by dropping its last
            // character, e.g. a label of 42 plus one suffix character gives 42. When the label
            // holds the resend text instead, parseInt throws, the trace is printed and
            // remainSeconds stays 0, which allows a new send. A null timer also leaves it at 0.
            int remainSeconds = 0;
            if (countDownTimer != null) {
                String countText = sendCodeText.getText().toString();
                try {
                    remainSeconds = Integer.parseInt(
                            countText.substring(0, countText.length() - 1)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // During a countdown, the same number goes straight back to the code panel without a
            // new request. A different number gets a toast with the remaining seconds and a shake,
            // and nothing is sent.
            if (remainSeconds > 0) {
                // 倒计时中,同一手机号直接进入验证码输入
                if (phone.equals(sentTo)) {
                    switchPanels(phonePanel, codePanel, BindState.phoneBindForced);
                } else {
                    ToastUtil.toast(this,
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                            + remainSeconds
                                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    );
                    errorContainer.startAnimation(shakeAnimation);
                }
            } else if (TextUtils.isEmpty(phone)) {
                // 手机号未填写
                ToastUtil.toast(this, ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                errorContainer.startAnimation(shakeAnimation);
            } else {
                // 发送验证码
                presenter.sendCode(phone, new BindPresenter.BindCallback() {
                    @Override
                    public void onSuccess() {
                        switchPanels(phonePanel, codePanel, BindState.phoneBindForced);
                        // The code field is made focusable before requestFocus, because a view
                        // that is not focusable cannot take focus.
                        codeView.getEditText().setFocusable(true);
                        codeView.getEditText().setFocusableInTouchMode(true);
                        codeView.getEditText().requestFocus();
                        sentTo = phone;

                        tipText.setText(String.format(Locale.CHINA,
                                getString(ResourceHelper.getStringId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})))
                                ,
                                sentTo
                        ));
                        // The resend link is disabled and the countdown starts. onTick keeps it
                        // disabled, and onFinish re-enables it.
                        sendCodeText.setEnabled(false);
                        sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure(String message) {
                        errorText.setText(message);
                        errorContainer.startAnimation(shakeAnimation);
                    }
                });
            }
        } else if (view == verifyButton) {
            // 校验验证码并绑定手机号
            presenter.bindPhone(
                    phoneInput.getText().toString(),
                    codeView.getText(),
                    new BindPresenter.BindCallback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(ProgressWebView.ACTION_BIND_PHONE);
                            // setPackage limits delivery to receivers inside this app's own
                            // package.
                            intent.setPackage(getPackageName());
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), sentTo);
                            sendBroadcast(intent);
                            // Clearing these flags lets onBackPressed stop blocking on the phone
                            // panels, and a later onCreate will skip the choice dialog.
                            BindState.needPhoneBind = false;
                            BindState.phoneBindForced = false;
                            BindState.showBindPrompt = false;
                            // If a card binding is still needed, the screen slides to the card
                            // panel, and the skip view follows whether the card step is forced;
                            // otherwise presenter.close ends the flow.
                            if (BindState.needIdcardBind) {
                                // 切换到下一个绑定面板
                                switchPanels(codePanel, idcardPanel, BindState.idcardBindForced);
                                nameEdit.setFocusable(true);
                                nameEdit.setFocusableInTouchMode(true);
                                nameEdit.requestFocus();
                            } else {
                                presenter.close();
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            // A failed verification empties the code cells, so a fresh code has to
                            // be typed before the verify button can be used again.
                            codeView.clear();
                            errorContainer.startAnimation(shakeAnimation);
                            errorText.setText(message);
                        }
                    }
            );
        } else if (view == idcardSubmitButton) {
            // 身份证绑定
            final String name = nameEdit.getText().toString();
            final String idcard = idcardInput.getText().toString();
            // The submit button is enabled only when both fields are non-empty, as kept by the two
            // text watchers in bindIdcardViews.
            presenter.bindIdcard(name, idcard, new BindPresenter.BindCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(ProgressWebView.ACTION_BIND_IDCARD);
                    intent.setPackage(getPackageName());
                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), idcard);
                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
                    sendBroadcast(intent);
                    // This mirrors the phone success path: the card flags and the prompt flag are
                    // cleared before deciding whether a phone step still remains.
                    BindState.needIdcardBind = false;
                    BindState.idcardBindForced = false;
                    BindState.showBindPrompt = false;
                    // This branch is reached when the card panel came first, as in the case where
                    // both bindings are needed and the card is forced.
                    if (BindState.needPhoneBind) {
                        // 切换到手机号绑定面板
                        switchPanels(idcardPanel, phonePanel, BindState.phoneBindForced);
                    } else {
                        presenter.close();
                    }
                }

                @Override
                public void onFailure(String message) {
                    errorText.setText(message);
                    errorContainer.startAnimation(shakeAnimation);
                }
            });
        } else if (view == skipView) {
            // 跳过绑定
            onBackPressed();
        } else if (view == switchButton) {
            // 返回手机号输入
            codeView.clear();
            // Going back keeps the countdown running, so re-entering the same number during it
            // returns to the code panel without a new send. The phone panel slides in from the
            // left by the negative container width, and the step indicator moves back one.
            codePanel.setVisibility(View.GONE);
            phonePanel.setVisibility(View.VISIBLE);
            if (slideFromLeftAnimation == null) {
                slideFromLeftAnimation = new TranslateAnimation(
                        -findViewById(ResourceHelper.getId(LSBindInfoActivity.this,
                                StringDecoder.decode(new byte[]{}, new byte[]{}))).getWidth(),
                        0, 0, 0
                );
                slideFromLeftAnimation.setDuration(200);
            }
            phonePanel.startAnimation(slideFromLeftAnimation);

            if (stepView != null) {
                stepView.previous();
            }
            errorText.setText("");
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
        } else if (view == sendCodeText) {
            // The link is disabled at once so that repeated taps do not send again. Success
            // restarts the countdown, whose onFinish re-enables the link; failure re-enables it
            // right away and shows the message.
            sendCodeText.setEnabled(false);
            presenter.sendCode(sentTo, new BindPresenter.BindCallback() {
                @Override
                public void onSuccess() {
                    sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    countDownTimer.start();
                }

                @Override
                public void onFailure(String message) {
                    sendCodeText.setEnabled(true);
                    errorText.setText(message);
                }
            });
        }
    }

    /**
     * Looks up and wires the identity-card panel views and keeps the submit button's enabled state
     * and background tied to both fields being non-empty.
     */
    private void bindIdcardViews() {
        TextView topInfoText = findViewById(ResourceHelper.getId(this,
                StringDecoder.decode(new byte[]{}, new byte[]{})));

        String topInfoContent = ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // FROM_HTML_MODE_LEGACY is used from API 24 on; older releases only have the
        // single-argument fromHtml.
        topInfoText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(topInfoContent,Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(topInfoContent)
        );

        idcardSubmitButton = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        idcardSubmitButton.setOnClickListener(this);

        nameEdit = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The state is changed only when it differs, so the background is not reset on
                // every keystroke. The idcardInput watcher applies the same rule from the other
                // field, and both watchers together give the button state for both fields.
                if (editable.length() > 0 && idcardInput.getText().length() > 0) {
                    if (!idcardSubmitButton.isEnabled()) {
                        idcardSubmitButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        idcardSubmitButton.setEnabled(true);
                    }
                } else {
                    if (idcardSubmitButton.isEnabled()) {
                        idcardSubmitButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        idcardSubmitButton.setEnabled(false);
                    }
                }
            }
        });

        idcardInput = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // DigitsKeyListener limits typing to the characters listed in a string resource.
        idcardInput.setKeyListener(DigitsKeyListener.getInstance(
                ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))
        ));
        idcardInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Done action submits only while the button is enabled; otherwise it
                // returns false and the default IME handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE && idcardSubmitButton.isEnabled()) {
                    idcardSubmitButton.performClick();
                    return true;
                }
                return false;
            }
        });
        idcardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() <= 0 || nameEdit.getText().length() <= 0) {
                    if (idcardSubmitButton.isEnabled()) {
                        idcardSubmitButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        idcardSubmitButton.setEnabled(false);
                    }
                } else {
                    if (!idcardSubmitButton.isEnabled()) {
                        idcardSubmitButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        idcardSubmitButton.setEnabled(true);
                    }
                }
            }
        });

    }


    /**
     * Looks up the phone and code panel views, wires their listeners, and creates the resend
     * countdown.
     */
    private void bindPhoneViews() {
        confirmButton = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(this);
        verifyButton = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        verifyButton.setOnClickListener(this);
        tipText = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        switchButton = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        switchButton.setOnClickListener(this);
        phoneInput = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Next action acts as the confirm tap once the number is long enough
                // to enable it.
                if (actionId == EditorInfo.IME_ACTION_NEXT && confirmButton.isEnabled()) {
                    confirmButton.performClick();
                    return true;
                }
                return false;
            }
        });

        sendCodeText = findViewById(
                ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        sendCodeText.setOnClickListener(this);
        // The timer runs 60500 ms with a tick every 1000 ms. Integer division of
        // millisUntilFinished truncates, so the first label reads 60 and each later tick drops by
        // one.
        countDownTimer = new CountDownTimer(60500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeText.isEnabled()) {
                    sendCodeText.setEnabled(false);
                    sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
                // The label is the whole seconds followed by a suffix; onClick relies on this form
                // when it strips the last character to recover the count.
                sendCodeText.setText(millisUntilFinished / 1000 + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onFinish() {
                // After onFinish the label is the resend text again, so the parse in onClick fails
                // and a fresh send is allowed.
                sendCodeText.setEnabled(true);
                sendCodeText.setText(ResourceHelper.getString(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        };

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 11 characters enables confirm, and any other length (for example 10 or
                // 12) disables it. No digit check is done here.
                if (editable.length() == 11) {
                    if (!confirmButton.isEnabled()) {
                        confirmButton.setBackgroundResource(
                                ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}))
                        );
                        confirmButton.setEnabled(true);
                    }
                } else {
                    if (confirmButton.isEnabled()) {
                        confirmButton.setBackgroundResource(
                                ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}))
                        );
                        confirmButton.setEnabled(false);
                    }
                }
            }
        });

        codeView = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // IME_FLAG_NO_EXTRACT_UI keeps the full-screen extract editor from replacing the code
        // cells, and the Done action is routed to the verify button below.
        codeView.getEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        codeView.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && verifyButton.isEnabled()) {
                    verifyButton.performClick();
                    return true;
                }
                return false;
            }
        });

        codeView.setOnInputEndCallBack(new CodeEditView.InputEndCallback() {
            @Override
            public void onInputEnd(String inputString) {
                // The verify button is enabled only when the code view reports exactly 4
                // characters entered.
                if (inputString.length() == 4) {
                    verifyButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    verifyButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * The boolean is stored under the same key that onCreate reads back into launchedFromLogin.
     */
    public static Intent createIntent(Context context, boolean launchedFromLogin) {
        Intent intent = new Intent(context, LSBindInfoActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), launchedFromLogin);
        return intent;
    }

    /**
     * 滑动切换面板
     */
    private void switchPanels(View fromPanel, View toPanel, boolean disableSkip) {
        // The old panel is set to GONE so it takes no space. The skip view uses INVISIBLE when
        // hidden, which keeps its space, so the layout does not shift.
        fromPanel.setVisibility(View.GONE);
        toPanel.setVisibility(View.VISIBLE);
        skipView.setVisibility(disableSkip ? View.INVISIBLE : View.VISIBLE);
        // 滑入动画
        if (slideFromRightAnimation == null) {
            // The slide-in offset is the width of a view looked up by id, measured on the first
            // switch and then cached for later switches.
            slideFromRightAnimation = new TranslateAnimation(
                    findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).getWidth(),
                    0,
                    0,
                    0
            );
            slideFromRightAnimation.setDuration(200);
        }
        // 面板从右侧滑入
        toPanel.startAnimation(slideFromRightAnimation);
        // 更新步骤文字
        if (stepView != null) {
            // The step indicator advances once per panel switch; the back action in onClick moves
            // it back with previous.
            stepView.next();
        }
        // Any error left from the previous panel is cleared.
        errorText.setText("");
    }

    /**
     * 初始化界面布局
     */
    private void setupLayout() {
        setContentView(ResourceHelper.getLayout(this, StringDecoder.decode(new byte[]{}, new byte[]{})));  // 设置布局文件
        // Touches outside the window do not close the screen.
        setFinishOnTouchOutside(false);     // 禁止点击外部关闭
        phonePanel = findViewById(ResourceHelper.getId(this,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        codePanel = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        idcardPanel = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountText = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        UserInfo account = CoreData.getInstance().getUser();
        // The account name is filled in only when a user is present in CoreData.
        if (account != null) accountText.setText(account.getAccount());
        skipView = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        skipView.setOnClickListener(this);
        // 绑定错误容器
        errorContainer = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // 绑定错误文字
        errorText = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // When both bindings are needed, both panels are wired and three step labels are built. A
        // forced phone step shows the phone panel first with skip hidden. A forced card step shows
        // the card panel first, with the labels ordered skipTitle, accountTitle, idTitle.
        // Otherwise the phone panel comes first with skip shown.
        if (BindState.needPhoneBind && BindState.needIdcardBind) {
            // 两者都绑定
            bindPhoneViews();
            bindIdcardViews();
            String accountTitle = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            String idTitle = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            String skipTitle = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            String[] texts = new String[3];
            if (BindState.phoneBindForced) {
                phonePanel.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.INVISIBLE);
                texts[0] = accountTitle;
                texts[1] = idTitle;
                texts[2] = skipTitle;
            } else if (BindState.idcardBindForced) {
                idcardPanel.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.INVISIBLE);
                texts[0] = skipTitle;
                texts[1] = accountTitle;
                texts[2] = idTitle;
            } else {
                phonePanel.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                texts[0] = accountTitle;
                texts[1] = idTitle;
                texts[2] = skipTitle;
            }
            showSteps(texts);
        } else if (BindState.needPhoneBind) {
            // With only the phone needed, two step labels are shown, and the skip view follows
            // whether the phone binding is forced.
            phonePanel.setVisibility(View.VISIBLE);
            bindPhoneViews();
            String idTitle = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            String accountTitle = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            showSteps(idTitle, accountTitle);
            skipView.setVisibility(BindState.phoneBindForced ? View.INVISIBLE : View.VISIBLE);
        } else if (BindState.needIdcardBind) {
            // With only the card needed, showSteps is not called, so stepView stays null.
            idcardPanel.setVisibility(View.VISIBLE);
            bindIdcardViews();
            skipView.setVisibility(BindState.idcardBindForced ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // isShown is true only when the panel and all of its ancestors are visible. A back press
        // is refused with a toast while a forced step's panel is on screen; otherwise the default
        // back handling runs. The skip view routes through here as well.
        boolean phoneStepActive = (phonePanel.isShown() || codePanel.isShown()) && BindState.phoneBindForced;
        boolean idcardStepActive = idcardPanel.isShown() && BindState.idcardBindForced;
        if (phoneStepActive || idcardStepActive) {
            ToastUtil.toast(this, ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘状态保持不变
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The presenter is created before any layout, because the dialog path builds the layout
        // later from a button callback.
        presenter = new BindPresenter(this);
        launchedFromLogin = getIntent().getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        // The choice dialog cannot be cancelled, so one button must be chosen. Positive sets up a
        // card-only flow and negative a phone-only flow. The layout is built only after the
        // choice, and the return prevents setupLayout from also running now.
        if (BindState.showBindPrompt) {
            new AlertDialog.Builder(this)
                    .setMessage(ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .setCancelable(false)
                    .setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BindState.needPhoneBind = false;
                            BindState.needIdcardBind = true;
                            setupLayout();
                        }
                    })
                    .setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BindState.needPhoneBind = true;
                            BindState.needIdcardBind = false;
                            setupLayout();
                        }
                    })
                    .show();
            return;
        }
        setupLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching the label after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();  // 停止定时器
        }
        if (launchedFromLogin) {
            ActivityInfo activityInfo = DeviceInfoUtils.findOwnActivityInfo(this);
            // When opened from login, a single-task launch that was destroyed without going
            // through finish calls the listener's login with -1; any other destruction asks
            // LoginManager to recheck the login state.
            if (!finishing && activityInfo != null && activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().login(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LoginManager.getInstance().checkLoginState();
            }
        }
    }
}
