/*
 * Adapts HN669SDK calls onto WanSDK and turns WanSDK callback codes into HN669SDK.onResult codes.
 * initSDK must run first, passing the game id from the SDK params. Login, role upload and pay then
 * build WanSDK requests. switchLogin chains a logout, a switch notice and a fresh login. Init and
 * pay failures are reported through onResult rather than thrown.
 */
package com.hn669.sdk;

import com.hn669.sdk.log.Log;
import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.WanSDKCallback;
import com.quanelia.sdk.WanSDKConfiguration;
import com.quanelia.sdk.core.http.params.bean.Goods;
import com.quanelia.sdk.core.http.params.bean.RoleInfo;

public class HN51SYSDK {

	private static final String TAG = HN51SYSDK.class.getSimpleName();
	private static HN51SYSDK instance;

	public static HN51SYSDK getInstance() {
		if (instance == null) {
			instance = new HN51SYSDK();
		}
		return instance;
	}

	private HN51SYSDK() {
	}

	public void initSDK(HN669SDKParams params) {
		try {
			// Any exception while reading params or initialising WanSDK is caught and reported as
			// result 2; result 1 is sent only after init returns normally.
			String gameId = params.getString("HN51SY_AppId");
			WanSDKConfiguration.Builder builder = new WanSDKConfiguration.Builder(HN669SDK.getInstance().getApplication());
			builder.setGameId(gameId);
			WanSDK.getInstance().init(builder.build());
			Log.d("HN51SYProxyApplication", "initSDK ---> init success");
			HN669SDK.getInstance().onResult(1, "init success");
		} catch (Exception e) {
			Log.d("HN51SYProxyApplication", "initSDK ---> init failed");
			HN669SDK.getInstance().onResult(2, "init failed");
		}
	}
	public void login() {
		// Without a network no WanSDK call is made, and listeners get result 0 at once.
		if (HN669SDKTools.isNetworkAvailable(HN669SDK.getInstance().getContext())){
			WanSDK.getInstance().login(new WanSDKCallback() {
				@Override
				public void onWanSDKResponse(int code, String message, String data) {
					// WanSDK codes 1 and 4 both count as a login: listeners get result 4, then the
					// raw data goes to onLoginResult, which may start the auth task. Code 2 maps
					// to 6, and any other code or an exception maps to 5.
					if(1 == code || 4 == code){
						HN669SDK.getInstance().onResult(4, message);
						HN669SDK.getInstance().onLoginResult(data);
					}else if(2 == code){
						HN669SDK.getInstance().onResult(6, message);
					}else{
						HN669SDK.getInstance().onResult(5, message);
					}
				}

				@Override
				public void onWanSDKException(Exception e) {
					HN669SDK.getInstance().onResult(5, e.getMessage());
				}
			});
		}else{
			HN669SDK.getInstance().onResult(0, "The network now is unavailable");
		}
	}


	public void switchLogin() {
		// Logs out of WanSDK before telling listeners about the switch, then starts a new login
		// that goes through the same network check.
		WanSDK.getInstance().logout();
		HN669SDK.getInstance().onSwitchAccount();
		this.login();
	}

	public void logout() {
		WanSDK.getInstance().logout();
		HN669SDK.getInstance().onLogout();
	}

	public void exit() {
		WanSDK.getInstance().exitApp(HN669SDK.getInstance().getContext());
	}



	public void submitGameData(HN669UserExtraData data) {
		try{
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId(data.getRoleID());
			roleInfo.setRoleName(data.getRoleName());
			roleInfo.setRoleLevel(data.getRoleLevel());
			roleInfo.setServerName(data.getServerName());
			// The server id is stored as a string here, while pay parses it back to an int.
			roleInfo.setServerId(String.valueOf(data.getServerID()));
			WanSDK.getInstance().uploadRoleInfo(roleInfo, new WanSDKCallback() {
				@Override
				public void onWanSDKResponse(int code, String message, String data) {
					if(1 == code){
						Log.d(TAG, "submitGameData is success");
					}else{
						Log.d(TAG, "submitGameData is failed. " + message);
					}
				}

				@Override
				public void onWanSDKException(Exception e) {
					Log.d(TAG, "submitGameData failed");
				}
			});
		}catch (Exception e){
			Log.d(TAG, "submitGameData Exception failed");
		}
	}

	public void pay(HN669PayParams data) {
		try{
			// Integer.parseInt throws NumberFormatException for a non-numeric server id such as
			// "s1"; the outer catch turns that into result 11 without calling WanSDK.
			Goods goods = new Goods(data.getProductName(), data.getPrice());
			goods.setGainCount(data.getCoinNum());
			goods.setRoleName(data.getRoleName());
			goods.setServerId(Integer.parseInt(data.getServerId()));
			goods.setExtraData(data.getExtension());
			goods.setGoodsDesc(data.getProductDesc());

			WanSDK.getInstance().pay(goods, new WanSDKCallback() {
				@Override
				public void onWanSDKResponse(int code, String msg, String data) {
					// Maps WanSDK codes to listener results: 1 to 10, 2 to 33, 4 to 7, 5 to 34.
					// Any other code, or an exception, becomes 11.
					if(1 == code){
						HN669SDK.getInstance().onResult(10, msg);
					}else if(2 == code){
						HN669SDK.getInstance().onResult(33, msg);
					}else if(4 == code){
						HN669SDK.getInstance().onResult(7, msg);
					}else if(5 == code){
						HN669SDK.getInstance().onResult(34, msg);
					}else{
						HN669SDK.getInstance().onResult(11, msg);
					}
				}

				@Override
				public void onWanSDKException(Exception e) {
					HN669SDK.getInstance().onResult(11, e.getMessage());
				}
			});
		}catch (Exception e){
			HN669SDK.getInstance().onResult(11, e.getMessage());
		}
	}


}
