/*
 * QUSDK's saved-users dialog: log in again with a saved account's token, remove a saved account,
 * or go to the account dialog (also when no saved account is left).
 */
package com.zalnenex.sdk.b;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelia.sdk.utils.ResUtils;
import com.zalnenex.sdk.d.PreferenceStore;
import com.zalnenex.sdk.d.SDKUtils;
import com.zalnenex.sdk.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDialog extends Dialog implements View.OnClickListener {
	private static final String URL_TOKEN_LOGIN = "https://sdk.gamecenter.example/user/token_login";

	/**
	 * Read once when the dialog is built. Each call to getUsers returns a new list, so removeUser
	 * must update this copy itself and then notify the adapter, or the spinner keeps showing the
	 * removed name.
	 */
	private final List<String> mUsers = SDKUtils.getUsers();
	private final Spinner mSpinner;

	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The closed spinner shows the dropdown layout, and the open list shows the item
			// layout with its close button; both fill the same username view from mUsers.
			return inflateUserRow("xy_login_user_dropdown", position, parent);
		}

		@Override
		public View getDropDownView(final int position, View convertView, ViewGroup parent) {
			View item = inflateUserRow("xy_login_user_item", position, parent);
			final String userName = mUsers.get(position);
			// The close button captures the name, not the position, so removeUser deletes that
			// account even after the list has shifted.
			item.findViewById(ResUtils.getViewIdentifier(getContext(), "xy_login_user_item_close")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeUser(userName);
				}
			});
			return item;
		}
	};

	public LoginDialog(Context context) {
		super(context);
		setContentView(ResUtils.getLayoutIdentifier(context, "xy_dialog_logined_user"));
		setTitle(PreferenceStore.of(context).get("app_name"));
		mSpinner = (Spinner) findViewById(ResUtils.getViewIdentifier(context, "xy_login_user_spinner"));
		mSpinner.setAdapter(mAdapter);
		findViewById(ResUtils.getViewIdentifier(context, "pj_login_do_button")).setOnClickListener(this);
		findViewById(ResUtils.getViewIdentifier(context, "xy_goto_login_dialog")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the go-to button is matched by id; any other view that reaches here, in practice
		// the login button, starts a token login.
		if (v.getId() == ResUtils.getViewIdentifier(getContext(), "xy_goto_login_dialog")) {
			gotoAccountDialog();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// Posts the saved token of the spinner's selected name, and the answer goes to the
		// listener AccountDialog builds for this dialog.
		params.put("token", SDKUtils.getToken((String) mSpinner.getSelectedItem()));
		HttpUtils.post(URL_TOKEN_LOGIN, params, AccountDialog.createLoginListener(this));
	}

	private View inflateUserRow(String layout, int position, ViewGroup parent) {
		View row = LayoutInflater.from(getContext()).inflate(ResUtils.getLayoutIdentifier(getContext(), layout), parent, false);
		((TextView) row.findViewById(ResUtils.getViewIdentifier(getContext(), "xy_login_user_item_username"))).setText(mUsers.get(position));
		return row;
	}

	/**
	 * 删除保存的用户，没有剩下的时转到账号对话框
	 */
	private void removeUser(String userName) {
		// Storage is changed first, then the in-memory list, then the adapter. Removing the last
		// name leaves nothing to log in with, so the dialog moves on.
		SDKUtils.removeUser(userName);
		mUsers.remove(userName);
		mAdapter.notifyDataSetChanged();
		if (mUsers.isEmpty()) {
			gotoAccountDialog();
		}
	}

	/**
	 * 转到账号对话框
	 */
	private void gotoAccountDialog() {
		// Closes this dialog before the account dialog opens, so the two are not shown together.
		dismiss();
		new AccountDialog(getContext()).show();
	}
}
