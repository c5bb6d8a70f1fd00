/*
 * Shows a popup list of saved accounts under a view and reports picks and dismissal to the
 * caller's listener. showAccounts reloads saved accounts on every call and builds the list popup
 * only once, on the first call that finds accounts. Every later call toggles that same popup: it
 * is shown if hidden and dismissed if showing. The popup and callback fields are shared with
 * DropdownCallback and the click and dismiss listeners, which all receive this instance.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.decoder.StringDecoder;

import java.util.List;
import java.util.Objects;

/**
 * 下拉框组件
 */
public class AccountDropdown {

    private final Context context;
    /**
     * Package-visible so DropdownCallback can dismiss or update it; stays null until a
     * showAccounts call finds at least one saved account.
     */
    PopupWindow popup;
    /**
     * Reassigned on every showAccounts call, but the adapter keeps the list it was given when the
     * popup was first built.
     */
    List<UserInfo> accounts;
    private LoginSelectListener listCallback;
    private AccountListAdapter adapter;
    private final String layoutName;

    public AccountDropdown(Context context, String layoutName) {
        this.context = context;
        this.layoutName = layoutName;
    }

    /**
     * 显示用户名下拉框<br>
     * 按钮点击事件里可以这么写：<br>
     * {@code
     * view.setOnClickListener((v) -> {
     *     dropdown.showAccounts(editText, btn, 150, listener);
     * });
     * }<br>
     *
     * @param parent      下拉框要对齐的视图（一般为 editText）
     * @param button      点击事件来源组件（一般为点开按钮 button）
     * @param dropHeight  下拉框高度，账号不少于三个时使用
     * @param listener    选中用户的回调事件
     */
    public void showAccounts(View parent, CheckBox button, int dropHeight, AccountSelectListener listener) {
        accounts = SavedAccountStorage.loadAccounts(context);

        // With no saved accounts nothing is shown, and on a first call the popup stays null.
        if (accounts.isEmpty()) {
            return;
        }
        // The popup is built once, so the parent width and dropHeight from the first call stay
        // fixed for all later calls.
        if (popup == null) {
            Objects.toString(accounts);
            for (int i = 0; i < accounts.size(); i++) {
                accounts.get(i).getAccount();
                accounts.get(i).getPassword();
            }
            if (button != null) {
                // 点击事件来自 checkbox，我们保证 checkbox 显示为选中状态
                button.setChecked(true);
            }
            ListView listView = (ListView) View.inflate(context, ResourceHelper.getLayout(context, StringDecoder.decode(new byte[]{}, new byte[]{})), null);
            listView.setOnItemClickListener(new AccountItemClickListener(this, listener));

            // Example: 2 accounts give a wrap-content height, while 3 or more with dropHeight 150
            // give 150 dp converted to pixels.
            int dropHeightPx = accounts.size() < 3 ? LinearLayout.LayoutParams.WRAP_CONTENT : DensityUtil.dpToPx(context, dropHeight);

            popup = new PopupWindow(listView, parent.getWidth(), dropHeightPx, true);
            // A background drawable together with outside-touchable lets a tap outside the list
            // close the popup.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupDismissListener(this, button));
            // 在添加下拉列表的适配器之前就创建回调
            this.listCallback = new DropdownCallback(this, listener);
            // 显示已有账号列表
            listView.setAdapter(adapter = new AccountListAdapter(context, popup, ((Activity) context).getLayoutInflater(), accounts, layoutName, listCallback));
            adapter.notifyDataSetChanged();
        }
        // Each call flips the state: a hidden popup is shown below parent, a visible one is
        // dismissed.
        if (!popup.isShowing()) {
            if (button != null) {
                button.invalidate();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                parent.getLocationInWindow(location);
                popup.showAsDropDown(parent, 0, 0);
            } else {
                popup.showAsDropDown(parent);
            }
        } else {
            popup.dismiss();
        }
    }

    public interface AccountSelectListener {
        // 下拉框消失时调用此回调
        void onDismissed();

        // 用户选中后的回调
        void onSelected(String username, String password, long loginTime);
    }
}
