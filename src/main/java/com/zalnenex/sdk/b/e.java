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
import com.zalnenex.sdk.d.a;
import com.zalnenex.sdk.d.g;
import com.zalnenex.sdk.http.HttpUtils_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e extends Dialog implements View.OnClickListener {
	private static final String URL_TOKEN_LOGIN = "https://sdk.gamecenter.example/user/token_login";

	private final List<String> mUsers = g.b();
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
			return a("xy_login_user_dropdown", position, parent);
		}

		@Override
		public View getDropDownView(final int position, View convertView, ViewGroup parent) {
			View item = a("xy_login_user_item", position, parent);
			final String userName = mUsers.get(position);
			item.findViewById(ResUtils.getViewIdentifier(getContext(), "xy_login_user_item_close")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					a(userName);
				}
			});
			return item;
		}
	};

	public e(Context context) {
		super(context);
		setContentView(ResUtils.getLayoutIdentifier(context, "xy_dialog_logined_user"));
		setTitle(a.a(context).a("app_name"));
		mSpinner = (Spinner) findViewById(ResUtils.getViewIdentifier(context, "xy_login_user_spinner"));
		mSpinner.setAdapter(mAdapter);
		findViewById(ResUtils.getViewIdentifier(context, "pj_login_do_button")).setOnClickListener(this);
		findViewById(ResUtils.getViewIdentifier(context, "xy_goto_login_dialog")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getViewIdentifier(getContext(), "xy_goto_login_dialog")) {
			b();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", g.c((String) mSpinner.getSelectedItem()));
		HttpUtils_2.post(URL_TOKEN_LOGIN, params, d.a(this));
	}

	private View a(String layout, int position, ViewGroup parent) {
		View row = LayoutInflater.from(getContext()).inflate(ResUtils.getLayoutIdentifier(getContext(), layout), parent, false);
		((TextView) row.findViewById(ResUtils.getViewIdentifier(getContext(), "xy_login_user_item_username"))).setText(mUsers.get(position));
		return row;
	}

	/**
	 * 删除保存的用户，没有剩下的时转到账号对话框
	 */
	private void a(String userName) {
		g.b(userName);
		mUsers.remove(userName);
		mAdapter.notifyDataSetChanged();
		if (mUsers.isEmpty()) {
			b();
		}
	}

	/**
	 * 转到账号对话框
	 */
	private void b() {
		dismiss();
		new d(getContext()).show();
	}
}
