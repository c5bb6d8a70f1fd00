/*
 * Builds the account-and-password login card. initViews finds its child views, styles several
 * buttons, and adds text watchers that enable the login button only while both fields hold text.
 * It then prefills the fields from stored credentials or from the last saved account.
 * bindListeners sends every button tap through one shared click listener that passes the action to
 * the AccountLoginPresenter, so setPresenter must be called before any tap arrives.
 * hasMultipleAccounts is set in initViews and cleared when the account dropdown is dismissed, and
 * it decides whether the more-accounts toggle can change visibility again.
 */
package com.fenterex;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.List;

public class LoginView extends BaseCardView {

    private View accountDropdownButton;
    private TextView loginButton;
    private ImageView clearAccountIcon;
    private ImageView clearPasswordIcon;
    private View phoneLoginButton;
    private TextView weixinLoginButton;
    private TextView quickLoginButton;
    private View forgotPasswordButton;
    private View helpButton;
    private View registerButton;
    private CheckBox showPasswordCheckBox;
    private CheckBox accountMoreButton;
    private View dropdownAnchor;
    /**
     * Receives every action from the shared click listener; it stays null until setPresenter runs,
     * so a tap before then throws a NullPointerException.
     */
    private AccountLoginPresenter presenter;
    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * True when initViews loaded at least two saved accounts; setAccMoreBtnStatus changes the
     * more-accounts toggle only while this is true, and dismissing the dropdown clears it.
     */
    private boolean hasMultipleAccounts;

    public LoginView(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initViews(Context context) {
        forgotPasswordButton = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        dropdownAnchor = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        phoneLoginButton = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountMoreButton = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        clearAccountIcon = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        clearPasswordIcon = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        quickLoginButton = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        quickLoginButton.setBackground(DrawableFactory.createButtonBackground());
        weixinLoginButton = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        weixinLoginButton.setBackground(DrawableFactory.createButtonBackground());
        accountEdit = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        passwordEdit = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        loginButton = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        loginButton.setBackground(PhoneLoginView.buildButtonDrawable(getContext()));
        showPasswordCheckBox = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountDropdownButton = findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Puts the cursor after any text already in the field, so typing appends instead of
        // inserting at the start.
        accountEdit.setSelection(accountEdit.getText().length());
        // Number-class input makes the soft keyboard offer digits for the account field.
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The login button is enabled only when both fields are non-empty, and the
                // password watcher checks the same pair from its side, so an edit to either field
                // re-evaluates it; for example, account "123" with an empty password leaves it
                // disabled.
                loginButton.setEnabled(s.length() > 0 && passwordEdit.getText().length() > 0);
                // GONE hides the clear icon and frees its space whenever the field becomes empty.
                clearAccountIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(s.length() > 0 && accountEdit.getText().length() > 0);
                clearPasswordIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action takes the same path as tapping login, but only while
                // the button is enabled, so empty fields are never submitted; returning false
                // otherwise leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {
                    loginButton.performClick();
                    return true;
                }
                return false;
            }
        });

        String savedAccount = SettingsStore.getAccount(mContext);
        String savedPassword = SettingsStore.getPassword(mContext);
        List<UserInfo> accountList = (List<UserInfo>) SavedAccountStorage.loadAccounts(mContext);

        // Stored credentials are used only when both the account and the password are non-empty.
        // Otherwise the last saved entry fills both fields; with three saved accounts that is
        // index 2. Because the watchers were added above, these setText calls also update the
        // login button and the clear icons.
        if (!savedAccount.equals("") && !"".equals(savedPassword)) {
            accountEdit.setText(savedAccount);
            passwordEdit.setText(savedPassword);
        } else if (accountList.size() > 0) {
            accountEdit.setText(accountList.get(accountList.size() - 1).getAccount());
            passwordEdit.setText(accountList.get(accountList.size() - 1).getPassword());
        }

        // INVISIBLE hides the dropdown button but keeps its space, so the layout does not shift
        // when no accounts are saved.
        if (accountList.isEmpty()) {
            accountDropdownButton.setVisibility(View.INVISIBLE);
        }

        // With zero or one saved account there is nothing else to pick, so the toggle is removed;
        // two or more accounts show it and set the flag that setAccMoreBtnStatus checks.
        if (accountList.size() < 2) {
            accountMoreButton.setVisibility(View.GONE);
            hasMultipleAccounts = false;
        } else {
            accountMoreButton.setVisibility(View.VISIBLE);
            hasMultipleAccounts = true;
        }

        helpButton = findViewById(ResourceHelper.getId(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The help button is shown only when the flag equals exactly 1; any other value leaves the
        // visibility from the layout.
        if (LoginConfig.helpEnabled == 1) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setBackground(DrawableFactory.createButtonBackground());
        }

        registerButton = findViewById(ResourceHelper.getId(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        // When registration is enabled, the register button takes the visible slot and the phone
        // login button turns invisible but keeps its space.
        if (LoginConfig.registerEnabled == 1) {
            registerButton.setVisibility(View.VISIBLE);
            phoneLoginButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing if the toggle was never found or if fewer than two accounts were loaded, so
     * callers can use it without checking either condition.
     */
    private void setAccMoreBtnStatus(int visibility) {
        if (accountMoreButton != null && hasMultipleAccounts) {
            accountMoreButton.setVisibility(visibility);
        }
    }

    public void setPresenter(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Uses the views found in initViews, so it must run after initViews or the listener calls
     * below will hit null fields.
     */
    @Override
    public void bindListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = getAnimation();
                // Ignore clicks while an animation is still running.
                if (anim != null && !anim.hasEnded()) {
                    return;
                }

                // Each branch returns after one presenter call, so a tap triggers exactly one
                // action; a view that matches no branch falls through and does nothing.
                if (v == quickLoginButton) {
                    presenter.guestLogin();
                    return;
                }

                if (v == weixinLoginButton) {
                    presenter.requestAuthCode();
                    return;
                }

                if (v == phoneLoginButton) {
                    presenter.showPhoneLogin();
                    return;
                }

                if (v == accountMoreButton) {
                    // Show the account dropdown; a selection fills in the account and password fields.
                    presenter.showAccountDropdown(dropdownAnchor, accountMoreButton,
                            new AccountDropdown.AccountSelectListener() {
                        @Override
                        public void onDismissed() {
                            // This call comes before the flag is cleared because
                            // setAccMoreBtnStatus checks hasMultipleAccounts; reversing the two
                            // lines would turn the hide into a no-op.
                            setAccMoreBtnStatus(View.INVISIBLE);
                            hasMultipleAccounts = false;
                        }

                        @Override
                        public void onSelected(String account, String password, long loginTime) {
                            // The cursor moves to the end of each filled value so that further
                            // typing continues after it.
                            accountEdit.setText(account);
                            accountEdit.setSelection(account.length());
                            passwordEdit.setText(password);
                            passwordEdit.setSelection(password.length());
                        }
                    });
                    return;
                }

                // Clear account input button
                if (v == clearAccountIcon) {
                    accountEdit.setText("");
                    return;
                }

                // Clear password input button
                if (v == clearPasswordIcon) {
                    passwordEdit.setText("");
                    return;
                }

                if (v == forgotPasswordButton) {
                    String account = accountEdit.getText().toString();
                    presenter.showLoading();
                    return;
                }

                if (v == accountDropdownButton) {
                    presenter.showSavedAccount();
                    return;
                }

                if (v == loginButton) {
                    // The raw field text is passed without trimming, so leading or trailing spaces
                    // reach the presenter unchanged.
                    presenter.loginWithPassword(accountEdit.getText().toString(), passwordEdit.getText().toString());
                    return;
                }

                if (v == registerButton) {
                    presenter.showQrLogin();
                    return;
                }

                if (v == helpButton) {
                    presenter.showLoadingDialog();
                    return;
                }
            }
        };

        // The same listener instance serves every button, and its identity checks tell them apart;
        // each button must be registered here or at the end of this method, or its taps are lost.
        quickLoginButton.setOnClickListener(clickListener);
        weixinLoginButton.setOnClickListener(clickListener);
        phoneLoginButton.setOnClickListener(clickListener);
        accountMoreButton.setOnClickListener(clickListener);
        clearAccountIcon.setOnClickListener(clickListener);
        clearPasswordIcon.setOnClickListener(clickListener);
        forgotPasswordButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        accountDropdownButton.setOnClickListener(clickListener);

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, HideReturnsTransformationMethod shows the password as typed; when
                // unchecked, PasswordTransformationMethod masks it again.
                passwordEdit.setTransformationMethod(isChecked ?
                        HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
            }
        });

        registerButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
    }

    /**
     * This untyped overload casts its argument and throws ClassCastException for anything other
     * than an AccountLoginPresenter. The cast value has the typed static type, so the call
     * resolves to the typed setter and does not recurse.
     */
    public void setPresenter(Object obj) {
        setPresenter((AccountLoginPresenter) obj);
    }
}
