/*
 * Card that shows one saved login. initViews looks up the child views and picks the account to
 * show: the SettingsStore pair when both parts are set, otherwise the last entry from
 * SavedAccountStorage. bindListeners sends clicks to SavedAccountPresenter. account and password
 * stay in fields, so copyView logs in with whatever was last shown or picked in the dropdown.
 * setPresenter must be called before any click, because the listener uses presenter without a null
 * check.
 */
package com.fenterex;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.ArrayList;

public class SavedAccountView extends BaseCardView {

    /**
     * Set only through setPresenter and null until then.
     */
    private SavedAccountPresenter presenter;

    private View anchorView;
    private View deleteView;
    private CheckBox dropdownCheck;
    private TextView accountText;
    private TextView timeText;
    private TextView removeView;
    private TextView copyView;

    /**
     * Credentials of the account on display; a copyView click passes them to loginWithPassword.
     */
    private String account;
    private String password;

    public SavedAccountView(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    @Override
    public void initViews(Context context) {
        anchorView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        deleteView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        dropdownCheck = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountText = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        timeText = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        removeView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        copyView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        String defaultAccount = SettingsStore.getAccount(this.context);
        String defaultPassword = SettingsStore.getPassword(this.context);

        // The cast relies on loadAccounts returning an ArrayList; the list is never null.
        ArrayList<UserInfo> listData = (ArrayList<UserInfo>) SavedAccountStorage.loadAccounts(this.context);

        // The dropdown toggle is hidden when fewer than two accounts are saved.
        if (listData.size() < 2) {
            dropdownCheck.setVisibility(View.INVISIBLE);
        }

        // Both stored values must be non-empty; the getters default to "", so neither equals call
        // meets null. The time comes from a long whose key is a fixed prefix plus the account
        // name, and is 0 when absent.
        if (!defaultAccount.equals("") && !"".equals(defaultPassword)) {
            accountText.setText(defaultAccount);
            account = defaultAccount;
            password = defaultPassword;

            long lastShownTime = PrefsHelper.getLong(this.context, StringDecoder.decode(new byte[]{}, new byte[]{}) + defaultAccount, 0L);
            timeText.setText(DeviceInfoUtils.formatTimeAgo(this.context, lastShownTime));
        } else if (listData.size() > 0) {
            UserInfo current = listData.get(listData.size() - 1);
            account = current.getAccount();
            accountText.setText(account);
            password = current.getPassword();
            timeText.setText(DeviceInfoUtils.formatTimeAgo(this.context, current.getLoginTime()));
        }

    }

    public void setPresenter(SavedAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindListeners() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = getAnimation();
                // Clicks are ignored while an animation on this card is still running.
                if (animation != null && !animation.hasEnded()) {
                    return;
                }
                if (view == deleteView) {
                    presenter.showLoading();
                } else if (view == dropdownCheck) {
                    presenter.showAccountList(anchorView, dropdownCheck, new AccountDropdown.AccountSelectListener() {
                        @Override
                        public void onDismissed() {
                            dropdownCheck.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onSelected(String name, String password, long loginTime) {
                            accountText.setText(name);
                            account = name;
                            // The qualifier is needed because the parameter password shadows the
                            // field.
                            SavedAccountView.this.password = password;
                            timeText.setText(DeviceInfoUtils.formatTimeAgo(context, loginTime));
                        }
                    });
                } else if (view == copyView) {
                    // If initViews set nothing, both values are null; TextUtils.isEmpty treats
                    // null as empty, so the presenter shows a toast instead of logging in.
                    presenter.loginWithPassword(account, password);
                } else if (view == removeView) {
                    presenter.showPhoneLogin();
                }
            }
        };

        deleteView.setOnClickListener(onClickListener);
        dropdownCheck.setOnClickListener(onClickListener);
        copyView.setOnClickListener(onClickListener);
        removeView.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the shown account and its credentials from outside the card; the time text is left
     * as it was.
     */
    public void updateAccount(String name, String password) {
        accountText.setText(name);
        this.account = name;
        this.password = password;
    }
}
