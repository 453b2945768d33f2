/*
 * Stand-in for QUSDK's server (sdk.gamecenter.example), part of StandInServer: app info, boot
 * reports, accounts (register, one-key register, login, token login), role reports, the user
 * center and orders. A plain stand-in for sign-in and billing services, not their real logic:
 * each answer is computed from the request and what earlier requests made. Orders are made
 * unpaid, and nothing here ever pays them. Answers are {"code":1,"data":{...}} or
 * {"code":0,"msg":"..."}. What carries accounts, tokens or orders is served over HTTPS only.
 */
package stubs;

import static stubs.StandInServer.str;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QUSDKServices {

	static final String HOST = "sdk.gamecenter.example";

	/** Accounts by user name. */
	public final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
	/** User names by the token last given to them. */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** Orders by order id; each keeps its status, which stays "unpaid". */
	public final Map<String, JsonObject> orders = new ConcurrentHashMap<String, JsonObject>();
	/** The last role each user reported, by user name. */
	public final Map<String, JsonObject> roles = new ConcurrentHashMap<String, JsonObject>();
	/** Boot reports, by UDID. */
	public final Map<String, Integer> boots = new ConcurrentHashMap<String, Integer>();

	QUSDKServices(Map<String, StandInServer.Service> services) {
		for (final String path : new String[] {"/api/app_info", "/api/boot_stat", "/api/user_role", "/user/register",
				"/user/quick_register", "/user/login", "/user/token_login", "/user/index", "/pay3/create_order",
				"/pay3/pay"}) {
			// Accounts, tokens and orders are served over TLS only; app info and boot reports over HTTP.
			boolean plain = path.equals("/api/app_info") || path.equals("/api/boot_stat");
			services.put((plain ? "" : "https://") + HOST + path, new StandInServer.Service() {
				@Override
				public String answer(Map<String, String> params) {
					return QUSDKServices.this.answer(path, params);
				}
			});
		}
	}

	private synchronized String answer(String path, Map<String, String> params) {
		String appId = str(params, "app_id");
		// The WebView's two pages, the user center and the order's payment page, carry no app_id.
		boolean page = path.equals("/user/index") || path.equals("/pay3/pay");
		if (!page && (appId.isEmpty() || appId.equals("0"))) {
			return fail("未知的应用");
		}
		JsonObject data = new JsonObject();
		if (path.equals("/api/app_info")) {
			data.addProperty("app_id", appId);
			data.addProperty("app_name", "应用" + appId);
			return ok(data);
		}
		if (path.equals("/api/boot_stat")) {
			Integer count = boots.get(str(params, "udid"));
			boots.put(str(params, "udid"), count == null ? 1 : count + 1);
			data.addProperty("boots", boots.get(str(params, "udid")));
			return ok(data);
		}
		String userName = str(params, "username");
		String password = str(params, "password");
		if (path.equals("/user/register") || path.equals("/user/quick_register")) {
			if (path.equals("/user/quick_register")) {
				for (int n = users.size() + 1; userName.isEmpty() || users.containsKey(userName); n++) {
					userName = "xy" + (100000 + n);
				}
				password = UUID.randomUUID().toString().substring(0, 8);
			} else if (userName.isEmpty() || password.isEmpty()) {
				return fail("账号和密码不能为空");
			} else if (users.containsKey(userName)) {
				return fail("账号已存在");
			}
			JsonObject user = new JsonObject();
			user.addProperty("uid", String.valueOf(200000 + users.size() + 1));
			user.addProperty("username", userName);
			user.addProperty("password", password);
			user.addProperty("created_time", String.valueOf(System.currentTimeMillis() / 1000));
			users.put(userName, user);
			return userAnswer(user, path.equals("/user/quick_register"));
		}
		if (path.equals("/user/login")) {
			JsonObject user = users.get(userName);
			if (user == null || !StandInServer.field(user, "password").equals(password)) {
				return fail("账号或密码错误");
			}
			return userAnswer(user, false);
		}
		if (path.equals("/pay3/pay")) {
			JsonObject order = orders.get(str(params, "order_id"));
			return order == null ? fail("订单不存在") : ok(order);
		}
		// The rest need a token this server gave.
		String owner = tokens.get(str(params, "token"));
		JsonObject user = owner == null ? null : users.get(owner);
		if (user == null) {
			return fail("登录已失效，请重新登录");
		}
		userName = StandInServer.field(user, "username");
		if (path.equals("/user/token_login")) {
			return userAnswer(user, false);
		}
		if (path.equals("/api/user_role")) {
			for (String key : new String[] {"role_name", "role_level", "role_zone", "zone_id", "role_money"}) {
				data.addProperty(key, str(params, key));
			}
			roles.put(userName, data);
			return ok(new JsonObject());
		}
		if (path.equals("/user/index")) {
			data.addProperty("uid", StandInServer.field(user, "uid"));
			data.addProperty("username", userName);
			data.add("role", roles.get(userName));
			return ok(data);
		}
		// /pay3/create_order: the amount is in yuan.
		String amount = str(params, "amount");
		if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
			return fail("金额不正确");
		}
		String orderId = String.valueOf(System.currentTimeMillis()) + (orders.size() + 1);
		JsonObject order = new JsonObject();
		order.addProperty("order_id", orderId);
		order.addProperty("username", userName);
		for (String key : new String[] {"amount", "subject", "remark", "ext", "zone"}) {
			order.addProperty(key, str(params, key));
		}
		order.addProperty("status", "unpaid");
		orders.put(orderId, order);
		data.addProperty("order_id", orderId);
		data.addProperty("pay_url", "https://" + HOST + "/pay3/pay");
		return ok(data);
	}

	/** The account's data with a new token; a one-key register also gives the password it made. */
	private String userAnswer(JsonObject user, boolean withPassword) {
		String token = StandInServer.newToken();
		tokens.put(token, StandInServer.field(user, "username"));
		JsonObject data = new JsonObject();
		for (String key : new String[] {"uid", "username", "created_time"}) {
			data.addProperty(key, StandInServer.field(user, key));
		}
		data.addProperty("nickname", StandInServer.field(user, "username"));
		data.addProperty("active_time", String.valueOf(System.currentTimeMillis() / 1000));
		data.addProperty("email", "");
		data.addProperty("mobile", "");
		data.addProperty("token", token);
		if (withPassword) {
			data.addProperty("password", StandInServer.field(user, "password"));
		}
		return ok(data);
	}

	private static String ok(JsonObject data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 1);
		answer.add("data", data);
		return answer.toString();
	}

	private static String fail(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.addProperty("msg", msg);
		return answer.toString();
	}
}
