/*
 * Stand-in for WanSDK's server (wansdk.server.example/api), part of StandInServer: a plain
 * stand-in for a sign-in and billing service. Each request is the signed JSON that WanSDK's
 * PostRequestParams sends ({"data","service","sign","time"}); a bad sign, an unknown account, a
 * wrong password or code gets a non-1 state code and a message. Orders stay unpaid. The exit
 * image that exitInfo names is served as a file.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hn669.sdk.utils.EncryptUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WanSDKServices {

	static final String HOST = "wansdk.server.example";
	/** The key WanSDK signs its POSTs with (PostRequestParams.SECRET). */
	private static final String SIGN_KEY = "YOUR_POST_SIGN_KEY";

	public static class Account {
		public final String uid;
		public final String name;
		public String password;
		public String phone;
		public boolean noticeSeen;

		Account(String uid, String name, String password) {
			this.uid = uid;
			this.name = name;
			this.password = password;
		}
	}

	public final Map<String, Account> accountsByName = new ConcurrentHashMap<String, Account>();
	/** The last code sent to each phone. */
	public final Map<String, String> codesByPhone = new ConcurrentHashMap<String, String>();
	/** Orders by order number: "uid,money,payment_type,cp_data", all unpaid. */
	public final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	/** Role info by uid, as "role_id,role_name,role_level,server_id,server_name". */
	public final Map<String, String> roles = new ConcurrentHashMap<String, String>();
	/** Tickets of logged-in users, by uid. */
	public final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
	/** How WeChat is paid: "2" through the pay plugin, other types through the H5 page. */
	public volatile String weixinPayType = "2";

	private final SecureRandom random = new SecureRandom();
	private final Map<String, byte[]> files;
	/** The exit image: a plain placeholder (exit.png beside this file). */
	private final byte[] exitImage;

	WanSDKServices(StandInServer server) throws IOException {
		files = server.files;
		exitImage = StandInServer.readAll(WanSDKServices.class.getResourceAsStream("exit.png"));
		server.services.put(HOST + "/api", new StandInServer.Service() {
			@Override
			public String answer(Map<String, String> params) {
				return serve(params.get(StandInServer.BODY));
			}
		});
	}

	private String serve(String body) {
		JsonObject request = StandInServer.parseObject(body);
		if (request == null || !request.has("data") || !request.get("data").isJsonObject()) {
			return state(-1, "请求格式错误");
		}
		JsonObject data = request.getAsJsonObject("data");
		String service = StandInServer.field(request, "service");
		if (!sign(service + StandInServer.field(request, "time") + dataString(data)).equals(StandInServer.field(request, "sign"))) {
			return state(-2, "签名错误");
		}
		synchronized (this) {
			if ("register".equals(service)) {
				return register(data);
			} else if ("login".equals(service)) {
				return login(data);
			} else if ("sendVerifyCode".equals(service)) {
				return sendVerifyCode(data);
			} else if ("bindPhone".equals(service)) {
				return bindPhone(data);
			} else if ("modifyPassword".equals(service)) {
				return modifyPassword(data);
			} else if ("orderCreate".equals(service)) {
				return createOrder(data);
			} else if ("roleInfo".equals(service)) {
				return roleInfo(data);
			} else if ("exitInfo".equals(service)) {
				return exitInfo(StandInServer.field(data, "game_id"));
			} else if ("logout".equals(service)) {
				return tickets.remove(StandInServer.field(data, "uid")) == null ? state(5, "用户未登录") : ok("{}");
			}
		}
		return state(-3, "未知服务");
	}

	/** The data's fields sorted by name, as key=value with nothing between, as WanSDK signs them. */
	private static String dataString(JsonObject data) {
		List<String> keys = new ArrayList<String>(data.keySet());
		Collections.sort(keys);
		StringBuilder builder = new StringBuilder();
		for (String key : keys) {
			JsonElement value = data.get(key);
			if (!value.isJsonNull()) {
				builder.append(key).append('=').append(value.getAsString());
			}
		}
		return builder.toString();
	}

	static String sign(String value) {
		return EncryptUtils.md5(value + SIGN_KEY);
	}

	private static String state(int code, String msg) {
		JsonObject state = new JsonObject();
		state.addProperty("code", code);
		state.addProperty("msg", msg);
		JsonObject answer = new JsonObject();
		answer.add("state", state);
		return answer.toString();
	}

	private static String ok(String data) {
		return "{\"state\":{\"code\":1,\"msg\":\"成功\"},\"data\":" + data + "}";
	}

	/** The logged-in answer: a new ticket, and the popups this account is due. */
	private String loggedIn(Account account) {
		String ticket = StandInServer.newToken();
		tickets.put(account.uid, ticket);
		JsonObject phonePopup = new JsonObject();
		phonePopup.addProperty("status", account.phone == null ? "1" : "0");
		JsonObject infoPopup = new JsonObject();
		infoPopup.addProperty("status", account.noticeSeen ? "0" : "1");
		infoPopup.addProperty("title", "公告");
		infoPopup.addProperty("content", account.name + "，欢迎来到游戏");
		infoPopup.addProperty("img_url", "");
		account.noticeSeen = true;
		JsonObject user = new JsonObject();
		user.addProperty("id", account.uid);
		user.addProperty("name", account.name);
		user.add("phone_popup", phonePopup);
		user.add("info_popup", infoPopup);
		JsonObject data = new JsonObject();
		data.addProperty("ticket", ticket);
		data.addProperty("expires_in", 7200);
		data.add("user", user);
		return ok(data.toString());
	}

	private String register(JsonObject data) {
		String name = StandInServer.field(data, "user_name");
		String password = StandInServer.field(data, "password");
		if (name.isEmpty() || password.isEmpty()) {
			return state(2, "账号和密码不能为空");
		}
		if (accountsByName.containsKey(name)) {
			return state(3, "账号已存在");
		}
		Account account = new Account(String.valueOf(10000 + accountsByName.size() + 1), name, password);
		accountsByName.put(name, account);
		JsonObject answer = StandInServer.parseObject(loggedIn(account));
		JsonObject user = answer.getAsJsonObject("data").remove("user").getAsJsonObject();
		for (String key : user.keySet()) {
			answer.getAsJsonObject("data").add(key, user.get(key));
		}
		return answer.toString();
	}

	private String login(JsonObject data) {
		Account account = accountsByName.get(StandInServer.field(data, "user_name"));
		if (account == null) {
			return state(3, "账号不存在");
		}
		if (!account.password.equals(StandInServer.field(data, "password"))) {
			return state(8, "密码错误");
		}
		return loggedIn(account);
	}

	/** Type 1: the account is a phone number; type 2: a user name, whose bound phone gets the code. */
	private String sendVerifyCode(JsonObject data) {
		String account = StandInServer.field(data, "account");
		String phone;
		if ("1".equals(StandInServer.field(data, "verify_type"))) {
			phone = account.matches("1[3-9]\\d{9}") ? account : null;
		} else {
			Account user = accountsByName.get(account);
			if (user == null) {
				return state(3, "账号不存在");
			}
			phone = user.phone;
		}
		if (phone == null) {
			return state(4, "没有可以接收验证码的手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codesByPhone.put(phone, code);
		return ok("{\"phone\":\"" + phone + "\",\"code\":\"" + code + "\"}");
	}

	private Account byUid(String uid) {
		for (Account account : accountsByName.values()) {
			if (account.uid.equals(uid)) {
				return account;
			}
		}
		return null;
	}

	private boolean codeMatches(String phone, String code) {
		return phone != null && !code.isEmpty() && code.equals(codesByPhone.get(phone));
	}

	private String bindPhone(JsonObject data) {
		Account account = byUid(StandInServer.field(data, "uid"));
		String phone = StandInServer.field(data, "phone");
		if (account == null) {
			return state(3, "账号不存在");
		}
		if (!codeMatches(phone, StandInServer.field(data, "code"))) {
			return state(4, "验证码错误");
		}
		codesByPhone.remove(phone);
		account.phone = phone;
		return ok("{}");
	}

	private String modifyPassword(JsonObject data) {
		Account account = accountsByName.get(StandInServer.field(data, "user_name"));
		String password = StandInServer.field(data, "password");
		if (account == null) {
			return state(3, "账号不存在");
		}
		if (!codeMatches(account.phone, StandInServer.field(data, "code"))) {
			return state(4, "验证码错误");
		}
		if (password.isEmpty()) {
			return state(2, "密码不能为空");
		}
		codesByPhone.remove(account.phone);
		account.password = password;
		return ok("{}");
	}

	private String createOrder(JsonObject data) {
		String uid = StandInServer.field(data, "uid");
		String money = StandInServer.field(data, "money");
		String payType = StandInServer.field(data, "payment_type");
		if (!tickets.containsKey(uid)) {
			return state(5, "用户未登录");
		}
		if (!money.matches("\\d+") || Long.parseLong(money) <= 0) {
			return state(6, "金额错误");
		}
		String orderNo = "WO" + System.currentTimeMillis() + (orders.size() + 1);
		orders.put(orderNo, uid + "," + money + "," + payType + "," + StandInServer.field(data, "cp_data"));
		JsonObject order = new JsonObject();
		order.addProperty("order_no", orderNo);
		if ("1".equals(payType)) {
			order.addProperty("type", "1");
			order.addProperty("pay_info", "out_trade_no=" + orderNo + "&total_amount=" + money + "&subject="
					+ StandInServer.field(data, "goods_name"));
		} else if ("2".equals(payType)) {
			order.addProperty("type", weixinPayType);
			order.addProperty("pay_info", "2".equals(weixinPayType) ? "wxpay" + money
					: "http://" + HOST + "/h5/wxpay?order_no=" + orderNo);
		} else {
			return state(7, "不支持的支付方式");
		}
		return ok(order.toString());
	}

	/** The game's exit image, served from now on at the URL the answer names. */
	private String exitInfo(String gameId) {
		String path = "/img/exit_" + gameId + ".png";
		files.put(HOST + path, exitImage);
		return ok("{\"img_url\":\"http://" + HOST + path + "\"}");
	}

	private String roleInfo(JsonObject data) {
		String uid = StandInServer.field(data, "uid");
		if (!tickets.containsKey(uid)) {
			return state(5, "用户未登录");
		}
		roles.put(uid, StandInServer.field(data, "role_id") + "," + StandInServer.field(data, "role_name") + ","
				+ StandInServer.field(data, "role_level") + "," + StandInServer.field(data, "server_id") + ","
				+ StandInServer.field(data, "server_name"));
		return ok("{}");
	}
}
