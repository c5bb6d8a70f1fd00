/*
 * Drives a phone-number login card: the user types a number, requests an SMS code, then submits
 * number and code through a LoginPresenter. initViews must run before bindListeners, because the
 * click listener compares the clicked view against fields that initViews fills. Button enablement
 * is kept in sync by two text watchers plus the canResend flag, which a shared countdown timer
 * clears while a resend is blocked. Most actions also require the agreement checkbox; when it is
 * unchecked, the click is stored in pendingAction and replayed after the user confirms in the
 * agreement dialog.
 */
package com.fenterex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecoder;

import org.json.JSONObject;

public class PhoneLoginView extends BaseCardView {

    private LoginPresenter presenter;
    /**
     * Created once in initViews and reused, so repeated code requests restart the same timer
     * rather than stacking several.
     */
    private CountDownTimer countDownTimer;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeButton;
    private TextView loginButton;

    private CheckBox agreeCheckBox;
    private View clearPhoneView;
    private View protocolView;
    private View accountLoginView;
    private View guestLoginView;
    private View protocolCheckView;
    private View thirdPartyLoginView;
    private View qrLoginView;

    private AgreementDialog agreePolicyTipsDialog;
    /**
     * Holds at most one deferred click, recorded when the agreement box was unchecked. The
     * dialog's confirm handler runs it once and then clears it.
     */
    private Runnable pendingAction;
    private View savedAccountButton;
    /**
     * False while the countdown is ticking. The phone watcher reads it so that typing cannot
     * re-enable the get-code button before the wait ends.
     */
    private boolean canResend = true;
    public PhoneLoginView(Context ctx) {
        super(ctx, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
    }

    /**
     * Builds the login button background from three rounded rectangles, picked by button state.
     * The radius is 3dp converted to pixels and truncated to int: at density 2.625, 7.875 becomes
     * 7.
     */
    public static Drawable buildButtonDrawable(Context context) {
        float cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, context.getResources().getDisplayMetrics());

        GradientDrawable normal = createRoundedRect(cornerRadius,
                ResourceHelper.getColor(context, StringDecoder.decodeString(new byte[]{}, new byte[]{}))
        );
        GradientDrawable disabled = createRoundedRect(cornerRadius,
                ResourceHelper.getColor(context, StringDecoder.decodeString(new byte[]{}, new byte[]{}))
        );
        GradientDrawable pressed = createRoundedRect(cornerRadius,
                ResourceHelper.getColor(context, StringDecoder.decodeString(new byte[]{}, new byte[]{}))
        );
        // 119 of 255 is roughly 47% opacity, so the disabled colour shows faded.
        disabled.setAlpha(119);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first entry whose states match, so the disabled entry must
        // come first; a disabled button that is pressed still draws as disabled.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return stateListDrawable;
    }


    @Override
    public void initViews(Context context) {
        TextView protocolTips = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        setProtocolTips(protocolTips);

        phoneEditText = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift while typing.
                clearPhoneView.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                // An empty number disables both actions. Otherwise this watcher only ever enables
                // them, and only if their own conditions also hold.
                if (s.length() == 0) {
                    loginButton.setEnabled(false);
                    getCodeButton.setEnabled(false);
                } else {
                    if (canResend) {
                        getCodeButton.setEnabled(true);
                    }
                    // Same threshold as the code watcher: at least four characters of code.
                    if (codeEditText.getText().length() > 3) {
                        loginButton.setEnabled(true);
                    }
                }
            }
        });
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false when the button is disabled lets the keyboard apply its default
                // handling for the send action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (getCodeButton.isEnabled()) {
                        getCodeButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        codeEditText = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (loginButton.isEnabled()) {
                        loginButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        // Limits the keyboard to digits only; it does not cap the code's length.
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "123" keeps login disabled and "1234" enables it, but only if a
                // phone number has also been entered.
                loginButton.setEnabled(s.length() > 3 && phoneEditText.getText().length() > 0);
            }
        });

        getCodeButton = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        // The first state set matches enabled and the second disabled, so the label colour follows
        // getCodeButton.setEnabled.
        getCodeButton.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}}, new int[]{ResourceHelper.getColor(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})), ResourceHelper.getColor(context, StringDecoder.decodeString(new byte[]{}, new byte[]{}))}));

        loginButton = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        loginButton.setBackground(buildButtonDrawable(getContext()));
        clearPhoneView = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));

        protocolView = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        protocolCheckView = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        accountLoginView = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        accountLoginView.setBackground(DrawableFactory.createButtonBackground());
        guestLoginView = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        guestLoginView.setBackground(DrawableFactory.createButtonBackground());
        thirdPartyLoginView = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        // The view stays at its layout-defined visibility unless the flag equals exactly 1.
        if (LoginConfig.showThirdPartyLogin == 1) {
            thirdPartyLoginView.setVisibility(View.VISIBLE);
            thirdPartyLoginView.setBackground(DrawableFactory.createButtonBackground());
        }

        qrLoginView = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        if (LoginConfig.showOtherLogin == 1) {
            qrLoginView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the protocol row's space while hiding it when the alternate login
            // entry is shown.
            protocolView.setVisibility(View.INVISIBLE);
        }
        agreeCheckBox = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        // Each init starts with agreement unticked, so the first guarded action always goes
        // through the agreement dialog.
        agreeCheckBox.setChecked(false);

        savedAccountButton = findViewById(ResourceHelper.getId(context, StringDecoder.decodeString(new byte[]{}, new byte[]{})));

        if (countDownTimer == null) {
            // millisUntilFinished / 1000 truncates, so the extra 500 ms makes the first tick read
            // 60. It also keeps a slightly late tick from skipping a number, e.g. 59,497 ms still
            // shows 59.
            countDownTimer = new CountDownTimer(60500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    canResend = false;
                    getCodeButton.setText(millisUntilFinished / 1000 + StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                }

                @Override
                public void onFinish() {
                    canResend = true;
                    // The button is re-enabled only when a number is present; otherwise the phone
                    // watcher enables it once the user types.
                    getCodeButton.setEnabled(phoneEditText.getText().length() > 0);
                    getCodeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decodeString(new byte[]{}, new byte[]{})));
                }
            };
        }
    }

    /**
     * Turns two substrings of the protocol text into links. Each is located with indexOf, which
     * finds its first occurrence, and a click passes 0 for the first link or 1 for the second to
     * presenter.showPolicy.
     */
    private void setProtocolTips(TextView protocolTips) {
        String protocol = protocolTips.getResources().getString(ResourceHelper.getStringId(protocolTips.getContext(), StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        SpannableString spanString = new SpannableString(protocol);
        String terms = protocolTips.getResources().getString(ResourceHelper.getStringId(protocolTips.getContext(), StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        int termsStartIndex = protocol.indexOf(terms);
        int termsEndIndex = termsStartIndex + terms.length();
        // each clickable span also covers one character on either side of the link text
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.showPolicy(0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourceHelper.getColor(getContext(), StringDecoder.decodeString(new byte[]{}, new byte[]{})));
                // Clearing bgColor stops a background fill from being drawn behind the link text.
                ds.bgColor = 0;
            }
        }, termsStartIndex - 1, termsEndIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyPolicy = protocolTips.getResources().getString(ResourceHelper.getStringId(protocolTips.getContext(), StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        int privacyPolicyStartIndex = protocol.indexOf(privacyPolicy);
        int privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicy.length();
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.showPolicy(1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourceHelper.getColor(getContext(), StringDecoder.decodeString(new byte[]{}, new byte[]{})));
                ds.bgColor = 0;
            }
        }, privacyPolicyStartIndex - 1, privacyPolicyEndIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTips.setText(spanString);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans, so
        // the links would not respond.
        protocolTips.setMovementMethod(LinkMovementMethod.getInstance());
        // A zero highlight colour hides the tint a span would otherwise show while it is being
        // pressed.
        protocolTips.setHighlightColor(0);
    }

    public static GradientDrawable createRoundedRect(float radius, @ColorInt int solidColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(solidColor);
        return shape;
    }


    /**
     * Creates the dialog lazily and returns the same instance on later calls, so its listener
     * always acts on this view's checkbox and pendingAction.
     */
    public AgreementDialog getAgreePolicyTipsDialog() {
        if (agreePolicyTipsDialog == null) {
            agreePolicyTipsDialog = new AgreementDialog(getContext(), new AgreementDialog.AgreementListener() {
                @Override
                public void onConfirm() {
                    if (agreeCheckBox != null) {
                        agreeCheckBox.setChecked(true);
                    }
                    if (pendingAction != null) {
                        // The stored action re-performs the original click, which now passes the
                        // agreement check. Clearing it afterwards stops a later confirmation from
                        // replaying it again.
                        pendingAction.run();
                        pendingAction = null;
                    }
                }

                @Override
                public void onLinkClick(int index) {
                    presenter.showPolicy(index);
                }
            });
        }
        return agreePolicyTipsDialog;
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * CountDownTimer.cancel does not invoke onFinish, so canResend stays false and the label keeps
     * its last count after cancelling.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void bindListeners() {
        // A single listener serves every clickable view and branches on identity. A guarded branch
        // returns when the box is checked; otherwise it falls through to show the agreement
        // dialog.
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Animation animation = getAnimation();
                // Ignores clicks while this card's animation is still running, so a transition
                // cannot trigger an action.
                if (animation != null && !animation.hasEnded()) {
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    // Recorded for every click made while the box is unchecked, including branches
                    // that then return without showing the dialog. A later confirmation replays
                    // whichever click was stored last.
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            view.performClick();
                        }
                    };
                }
                if (view == protocolView || view == protocolCheckView) {
                    // Both protocol views call presenter.showLoadingDialog and return whether or
                    // not the box is checked.
                    presenter.showLoadingDialog();
                    return;
                } else if (view == accountLoginView) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.showAccountLogin();
                        return;
                    }
                } else if (view == guestLoginView) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.guestLogin();
                        return;
                    }
                } else if (view == getCodeButton) {
                    if (agreeCheckBox.isChecked()) {
                        // Disabling before the request stops a second request from being sent
                        // while the first is in flight.
                        getCodeButton.setEnabled(false);
                        // 获取验证码
                        presenter.requestCode(phoneEditText.getText().toString(), new Callback() {
                            @Override
                            public void callback(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A missing status field reads as -1, so it is treated as a
                                    // failure just like any other non-zero value.
                                    if (jsonObject.optInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), -1) != 0) {
                                        // The thrown message becomes the toast text. If the
                                        // message field is absent, getString throws a
                                        // JSONException, whose own message is shown instead.
                                        throw new RuntimeException(jsonObject.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{})));
                                    }
                                    // On success the button stays disabled; only the timer's
                                    // onFinish re-enables it.
                                    countDownTimer.start();
                                } catch (Exception e) {
                                    getCodeButton.setEnabled(true);
                                    ToastUtil.mctoast(getContext(), e.getMessage(), 0L);
                                }
                            }
                        });
                        return;
                    }
                } else if (view == loginButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.loginWithCode(phoneEditText.getText().toString(), codeEditText.getText().toString());
                        return;
                    }
                } else if (view == clearPhoneView) {
                    // Clearing the number needs no agreement. The phone watcher then disables both
                    // action buttons and hides this view.
                    phoneEditText.setText("");
                    return;
                } else if (view == savedAccountButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.showSavedAccount();
                        return;
                    }
                } else if (view == qrLoginView) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.showQrLogin();
                        return;
                    }
                } else if (view == thirdPartyLoginView) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.requestAuthCode();
                        return;
                    }
                } else {
                    // Clicks from any view not listed here are dropped without showing the dialog.
                    return;
                }
                getAgreePolicyTipsDialog().show();
            }
        };
        protocolView.setOnClickListener(listener);
        protocolCheckView.setOnClickListener(listener);
        accountLoginView.setOnClickListener(listener);
        guestLoginView.setOnClickListener(listener);
        loginButton.setOnClickListener(listener);
        savedAccountButton.setOnClickListener(listener);
        getCodeButton.setOnClickListener(listener);
        clearPhoneView.setOnClickListener(listener);
        qrLoginView.setOnClickListener(listener);
        thirdPartyLoginView.setOnClickListener(listener);
    }

    public void setSavedAccountButtonVisible(boolean visible) {
        // The null check allows this to be called before initViews has looked up the button.
        if (savedAccountButton != null) {
            savedAccountButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    public void setPresenter(Object presenter) {
        // Casts to LoginPresenter, so an argument of any other type throws ClassCastException.
        this.setPresenter((LoginPresenter) presenter);
    }
}
