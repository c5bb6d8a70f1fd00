/*
 * Backs a popup list of saved login accounts, shown in the reverse of the supplied order. Each row
 * shows an account name and, when the layout has one, a time-ago label. Tapping the name hands
 * that account's details to the LoginSelectListener in a Bundle and closes the popup. Tapping a
 * row's delete view opens one shared DeleteConfirmDialog. Its confirm action removes the account
 * from SavedAccountStorage and from the list, and clears the stored current login if it matched.
 * It then tells the listener which account is now current and whether to close.
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.Collections;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final LoginSelectListener callback;
	private List<UserInfo> accounts = null;
	private final PopupWindow popup;
	private final String layoutName;
	private final Context context;
	private DeleteConfirmDialog deleteDialog;

	public AccountListAdapter(Context context, PopupWindow popup, LayoutInflater inflater, List<UserInfo> accounts,
			String layoutName, LoginSelectListener callback) {
		this.context = context;
		this.popup = popup;
		this.inflater = inflater;
		// A null list is allowed and reads as empty, so getCount returns 0 and getItem returns
		// null.
		if (accounts!=null) {
			if(accounts.size()>0) {
				// Reverses the caller's list in place. The same list object is kept below, so
				// later removals also change the caller's list.
				Collections.reverse(accounts);
			}
		}
		this.accounts = accounts;
		this.callback = callback;
		this.layoutName = layoutName;
	}

	@Override
	public int getCount() {
		if (accounts != null) {
			return accounts.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (accounts != null) {
			return accounts.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: the layout is inflated and its child views looked up only once, then
		// cached in a ViewHolder tag for reuse when convertView comes back.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceHelper.getLayout(context, layoutName), null);
			holder = new ViewHolder();
			holder.accountText = (TextView) convertView.findViewById(ResourceHelper.getId(context,
					StringDecoder.decode(new byte[] {},new byte[] {})));
			holder.timeText = (TextView) convertView.findViewById(ResourceHelper.getId(context,
					StringDecoder.decode(new byte[] {},new byte[] {})));
			holder.deleteView = convertView.findViewById(ResourceHelper.getId(context,
					StringDecoder.decode(new byte[] {},new byte[] {})));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.accountText.setText(accounts.get(position).getAccount());
		// findViewById yields null when the layout has no such view, so the time-ago label is
		// optional while the account text and delete view are not.
		if (holder.timeText != null) {
			holder.timeText.setText(DeviceInfoUtils.formatTimeAgo(context, accounts.get(position).getLoginTime()));
		}
		// Listeners are attached again on every bind so a recycled view acts on the position it
		// now shows.
		holder.accountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens without a callback; with one, the popup is dismissed only after
				// the Bundle has been delivered.
				if (callback != null) {
					Bundle bundle = new Bundle();
					bundle.putString(StringDecoder.decode(new byte[] {},new byte[] {})
							, accounts.get(position).getAccount());
					bundle.putString(StringDecoder.decode(new byte[] {},new byte[] {})
							, accounts.get(position).getPassword());
					bundle.putString(StringDecoder.decode(new byte[] {},new byte[] {})
							, accounts.get(position).getAppname());
					bundle.putLong(StringDecoder.decode(new byte[] {},new byte[] {})
							, accounts.get(position).getLoginTime());
					callback.onAccountPicked(bundle);
					if (popup != null) {
						popup.dismiss();
					}
				}
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(AccountListAdapter.this, context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							boolean removedCurrent=false;
							// Deleting the account that matches the stored current account also
							// blanks the saved account and password.
							if (accounts.get(position).getAccount().equals(SettingsStore.getAccount(context))){
								removedCurrent=true;
								SettingsStore.setAccount(context, "");
								SettingsStore.setPassword(context, "");
							}
							SavedAccountStorage.removeAccount(context, accounts.get(position).getAccount());
							accounts.remove(position);
							AccountListAdapter.this.notifyDataSetChanged();
							if (removedCurrent){
								// Index 0 is promoted as the new current account. With three rows,
								// deleting the current one leaves two; the listener gets row 0's
								// account, password and login time, and the popup stays open.
								if (accounts.size()>0) {
									final String account = accounts.get(0).getAccount();
									final String password = accounts.get(0).getPassword();
									final long loginTime = accounts.get(0).getLoginTime();
									callback.onCurrentAccountChanged(account, password, loginTime);
								}
							}
							// An emptied list reports a blank account with login time 0. With 0 or
							// 1 rows left onDismiss is also called, so deleting one of two rows
							// closes the list.
							if (accounts.size()==0){
								callback.onCurrentAccountChanged("","",0);
							}
							if (accounts.size()<2){
								callback.onDismiss();
							}
							// Dismissing is the last step, so any exception above, including one
							// thrown by the callbacks, is printed and leaves the dialog open.
							deleteDialog.dismiss();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Creates the dialog once per adapter and reuses it. The confirm listener is replaced on each
	 * call, so the dialog acts on the row last tapped. The confirm action's deleteDialog.dismiss()
	 * depends on this method having run first.
	 */
	static void showDeleteDialog(final AccountListAdapter adapter, Context context, View.OnClickListener confirmListener) {
		if (adapter.deleteDialog == null) {
			adapter.deleteDialog = new DeleteConfirmDialog(context);
		}
		adapter.deleteDialog.setConfirmListener(confirmListener);
		adapter.deleteDialog.show();
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView accountText;
		public TextView timeText;
		private View deleteView;
	}
}
