// Stands in for the merchant backend ("shop service"), which can't be had here. It answers the
// app's POSTs (base URL + path, a JSON body serialised from the request object, or none) with
// {"code", "reason", "data"}: 4001 success, 4003 session expired, 4000 failure with a Chinese
// reason. Data comes from stubs/shopserver/shop-data.json, read relative to the working
// directory; "daysAgo" values there become dates relative to the server's today at load. The card
// holder's confirmation of a payment happens outside the app: a run calls confirmTrade, or POSTs
// /stub/confirmTrade?tradeId=..&ok=true|false.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ShopServer implements HttpHandler {

	public static final String DATA_FILE = "stubs/shopserver/shop-data.json";
	public static final String HEADER_SESSION = "PORTAL_SCARD_SESSION";

	private static final int CODE_SUCCESS = 4001;
	private static final int CODE_FAIL = 4000;
	private static final int CODE_SESSION_EXPIRED = 4003;

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer mServer;
	private final Set<String> mSessions = new HashSet<String>();
	/** Payments started by /initiatePayment, by tradeId, in the order they were made. */
	private final Map<String, JsonObject> mPayments = new LinkedHashMap<String, JsonObject>();
	private int mTradeSeq = 0;

	private JsonObject account;
	private JsonArray shops;
	private JsonArray members;
	/** Newest first. */
	private JsonArray trades;
	/** Newest first. */
	private JsonArray settlements;
	private JsonArray activities;
	/** By msgId, ascending. */
	private JsonArray messages;

	private ShopServer(HttpServer server) throws IOException {
		mServer = server;
		load(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public static ShopServer start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ShopServer shop = new ShopServer(server);
			server.createContext("/", shop);
			server.start();
			return shop;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
	}

	/**
	 * The card holder answers a waiting payment: ok makes it a successful trade of today, whose
	 * partnerFee adds to the money of the activity it was made under, otherwise it fails. A null or
	 * empty tradeId means the newest waiting payment. False when there is no such waiting payment.
	 */
	public synchronized boolean confirmTrade(String tradeId, boolean ok) {
		JsonObject pay = null;
		for (JsonObject p : mPayments.values()) {
			if ("waiting".equals(str(p, "status")) && (isEmpty(tradeId) || tradeId.equals(str(p, "tradeId")))) {
				pay = p;
			}
		}
		if (pay == null) {
			return false;
		}
		if (!ok) {
			pay.addProperty("status", "fail");
			return true;
		}
		pay.addProperty("status", "success");
		JsonObject trade = new JsonObject();
		for (String key : new String[] { "shopId", "cardId", "baseFee", "discount", "extraFee", "partnerFee" }) {
			trade.add(key, pay.get(key));
		}
		trade.addProperty("serialNumber", str(pay, "tradeId"));
		trade.addProperty("tradeTime", LocalDateTime.now().format(TIME));
		trade.addProperty("source", "扫码支付");
		trade.addProperty("status", "交易成功");
		fillTrade(trade);
		trades.add(trade);
		sortByTime(trades, "tradeTime");
		JsonObject activity = find(activities, "activityId", str(pay, "activityId"));
		if (activity != null) {
			activity.addProperty("money", money(activity, "money").add(money(pay, "partnerFee")).toPlainString());
		}
		return true;
	}

	private void load(String json) {
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		account = root.getAsJsonObject("account");
		shops = root.getAsJsonArray("shops");
		members = root.getAsJsonArray("members");
		trades = root.getAsJsonArray("trades");
		for (JsonElement e : trades) {
			JsonObject t = e.getAsJsonObject();
			t.addProperty("tradeTime", timeOf(t));
			fillTrade(t);
		}
		trades = sortByTime(trades, "tradeTime");
		settlements = root.getAsJsonArray("settlements");
		for (JsonElement e : settlements) {
			e.getAsJsonObject().addProperty("time", timeOf(e.getAsJsonObject()));
		}
		settlements = sortByTime(settlements, "time");
		activities = root.getAsJsonArray("activities");
		LocalDate today = LocalDate.now();
		for (JsonElement e : activities) {
			JsonObject a = e.getAsJsonObject();
			LocalDate end = today.minusDays(a.get("endDaysAgo").getAsInt());
			a.addProperty("beginTime", today.minusDays(a.get("beginDaysAgo").getAsInt()).toString());
			a.addProperty("endTime", end.toString());
			a.addProperty("isEnd", end.isBefore(today));
		}
		messages = root.getAsJsonArray("messages");
		for (JsonElement e : messages) {
			JsonObject m = e.getAsJsonObject();
			m.addProperty("pushTime", timeOf(m));
			m.addProperty("partnerId", str(account, "uniqueId"));
		}
	}

	/** "daysAgo" plus "clock" as yyyy-MM-dd HH:mm:ss relative to today. */
	private static String timeOf(JsonObject o) {
		return LocalDate.now().minusDays(o.get("daysAgo").getAsInt()) + " " + str(o, "clock");
	}

	/** Adds the shop's name and the member's name and phone to a trade. */
	private void fillTrade(JsonObject t) {
		JsonObject shop = find(shops, "shopId", str(t, "shopId"));
		JsonObject member = find(members, "cardId", str(t, "cardId"));
		t.addProperty("shopName", shop == null ? "" : str(shop, "name"));
		t.addProperty("nickName", member == null ? "" : str(member, "nickName"));
		t.addProperty("phone", member == null ? "" : str(member, "phone"));
	}

	private static JsonArray sortByTime(JsonArray list, final String key) {
		list.asList().sort((a, b) -> str(b.getAsJsonObject(), key).compareTo(str(a.getAsJsonObject(), key)));
		return list;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject answer;
		int status = 200;
		try (InputStream in = exchange.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			String session = exchange.getRequestHeaders().getFirst(HEADER_SESSION);
			synchronized (this) {
				if (path.endsWith("/stub/confirmTrade")) {
					Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
					boolean done = confirmTrade(query.get("tradeId"), !"false".equals(query.get("ok")));
					answer = done ? reply(null) : fail("没有等待确认的交易");
				} else if (path.endsWith("/login")) {
					answer = login(req, exchange);
				} else if (session == null || !mSessions.contains(session)) {
					answer = result(CODE_SESSION_EXPIRED, "登录已过期，请重新登录", null);
				} else {
					answer = dispatch(path.substring(path.lastIndexOf('/')), req, session);
				}
			}
			if (answer == null) {
				status = 404;
				answer = fail("接口不存在");
			}
		} catch (RuntimeException e) {
			answer = fail("请求参数错误");
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private JsonObject dispatch(String path, JsonObject req, String session) {
		switch (path) {
			case "/getUserInfo":
				return reply(loginEntity());
			case "/clearPartnerToken":
				mSessions.remove(session);
				return reply(new JsonObject());
			case "/modifypw":
				return modifyPassword(req);
			case "/getMessages":
				return getMessages(req);
			case "/markMessages":
				return markMessages(req);
			case "/getMembers": {
				JsonObject data = page(members, req, 15, "cardId", "nickName", "sex", "level", "registerTime", "followerTime");
				data.addProperty("membersNum", members.size());
				return reply(data);
			}
			case "/getMemberTrades":
				return reply(page(filterTrades(str(req, "shopId"), str(req, "cardId"), null), req, 15,
						"serialNumber", "shopName", "partnerFee", "tradeTime", "status"));
			case "/getTrades":
				return getTrades(req);
			case "/getShops":
			case "/getPartnerShops":
				return reply(shops);
			case "/getTradeDetail": {
				JsonObject trade = find(trades, "serialNumber", str(req, "serialNumber"));
				return trade == null ? fail("交易记录不存在") : reply(pick(trade, "baseFee", "cardId", "discount", "extraFee",
						"nickName", "partnerFee", "phone", "serialNumber", "shopName", "source", "tradeTime"));
			}
			case "/getWithdrawLog":
				return getWithdrawLog(req);
			case "/getActivityWithdraw":
				return reply(activityList(false));
			case "/getActivity":
				return reply(activityList(true));
			case "/carduserIsExist": {
				JsonObject data = new JsonObject();
				data.addProperty("isExist", find(members, "cardId", str(req, "cardId")) != null);
				return reply(data);
			}
			case "/initiatePayment":
				return initiatePayment(req);
			case "/pollTradeStatus": {
				JsonObject pay = mPayments.get(str(req, "tradeId"));
				return pay == null ? fail("交易不存在") : reply(paymentState(pay));
			}
			case "/closeTransaction":
				return closeTransaction(req);
			case "/getPartnerRecentTrades": {
				int size = intOf(req, "pageSize", 10);
				JsonArray recent = new JsonArray();
				for (int i = 0; i < trades.size() && i < size; i++) {
					recent.add(pick(trades.get(i).getAsJsonObject(), "serialNumber", "cardId", "nickName", "shopName",
							"partnerFee", "tradeTime", "status"));
				}
				return reply(recent);
			}
			default:
				return null;
		}
	}

	private JsonObject login(JsonObject req, HttpExchange exchange) {
		if (!str(account, "username").equals(str(req, "username")) || !str(account, "password").equals(str(req, "password"))) {
			return fail("用户名或密码错误");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		mSessions.add(session);
		exchange.getResponseHeaders().set(HEADER_SESSION, session);
		return reply(loginEntity());
	}

	private JsonObject loginEntity() {
		JsonObject entity = pick(account, "username", "partnerName", "logo", "uniqueId");
		entity.addProperty("isLogin", true);
		return entity;
	}

	private JsonObject modifyPassword(JsonObject req) {
		String newPassword = str(req, "newpassword");
		if (!str(account, "password").equals(str(req, "oldpassword"))) {
			return fail("原密码错误");
		}
		if (isEmpty(newPassword)) {
			return fail("新密码不能为空");
		}
		if (!newPassword.equals(str(req, "newpassword2"))) {
			return fail("两次输入的新密码不一致");
		}
		account.addProperty("password", newPassword);
		return result(CODE_SUCCESS, "修改成功", null);
	}

	private JsonObject getMessages(JsonObject req) {
		int latestId = intOf(req, "latestId", 0);
		int size = intOf(req, "pageSize", 100);
		JsonArray list = new JsonArray();
		boolean hasNext = false;
		for (JsonElement e : messages) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("msgId").getAsInt() <= latestId) {
				continue;
			}
			if (list.size() == size) {
				hasNext = true;
				break;
			}
			list.add(pick(m, "msgId", "msgType", "title", "preview", "content", "url", "serialNumber", "pushTime",
					"partnerId", "is_New"));
		}
		JsonObject data = new JsonObject();
		data.add("messageList", list);
		data.addProperty("hasNext", hasNext);
		return reply(data);
	}

	/** messageList is one string of ids, e.g. "12,15". */
	private JsonObject markMessages(JsonObject req) {
		int count = 0;
		for (String id : str(req, "messageList").split(",")) {
			for (JsonElement e : messages) {
				JsonObject m = e.getAsJsonObject();
				if (!id.trim().isEmpty() && id.trim().equals(str(m, "msgId")) && m.get("is_New").getAsInt() == 1) {
					m.addProperty("is_New", 0);
					count++;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("count", count);
		return reply(data);
	}

	/** day is year-month-day, with or without leading zeros (the app sends e.g. "2015-6-3"). */
	private JsonObject getTrades(JsonObject req) {
		String[] parts = str(req, "day").split("-");
		String day;
		try {
			day = LocalDate.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim())).toString();
		} catch (RuntimeException e) {
			return fail("日期格式错误");
		}
		JsonArray list = filterTrades(str(req, "shopId"), null, day);
		JsonObject data = page(list, req, 15, "serialNumber", "cardId", "partnerFee", "tradeTime", "status");
		data.addProperty("allFee", sum(list).toPlainString());
		// Total of each day that has trades, for the same shop choice.
		Map<String, BigDecimal> days = new TreeMap<String, BigDecimal>();
		for (JsonElement e : filterTrades(str(req, "shopId"), null, null)) {
			String d = str(e.getAsJsonObject(), "tradeTime").substring(0, 10);
			days.merge(d, money(e.getAsJsonObject(), "partnerFee"), BigDecimal::add);
		}
		JsonObject dayList = new JsonObject();
		days.forEach((d, fee) -> dayList.addProperty(d, fee.setScale(2, RoundingMode.HALF_UP).toPlainString()));
		data.add("dayList", dayList);
		return reply(data);
	}

	/** shopId "all" or empty means every shop; a null cardId or day does not filter. */
	private JsonArray filterTrades(String shopId, String cardId, String day) {
		JsonArray list = new JsonArray();
		for (JsonElement e : trades) {
			JsonObject t = e.getAsJsonObject();
			if ((isEmpty(shopId) || "all".equals(shopId) || shopId.equals(str(t, "shopId")))
					&& (cardId == null || cardId.equals(str(t, "cardId")))
					&& (day == null || str(t, "tradeTime").startsWith(day))) {
				list.add(t);
			}
		}
		return list;
	}

	/** waitForPay is the sum of the trades made after the newest settlement. */
	private JsonObject getWithdrawLog(JsonObject req) {
		String lastSettled = settlements.size() == 0 ? "" : str(settlements.get(0).getAsJsonObject(), "time");
		JsonArray unsettled = new JsonArray();
		for (JsonElement e : trades) {
			if (str(e.getAsJsonObject(), "tradeTime").compareTo(lastSettled) > 0) {
				unsettled.add(e);
			}
		}
		JsonObject data = page(settlements, req, 15, "money", "time", "status");
		data.addProperty("waitForPay", sum(unsettled).toPlainString());
		data.addProperty("activityNum", activityList(true).getAsJsonArray("list").size());
		return reply(data);
	}

	private JsonObject activityList(boolean runningOnly) {
		JsonArray list = new JsonArray();
		for (JsonElement e : activities) {
			JsonObject a = e.getAsJsonObject();
			if (!runningOnly || !a.get("isEnd").getAsBoolean()) {
				list.add(pick(a, "activityId", "name", "beginTime", "endTime", "money", "discount", "isEnd"));
			}
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}

	/**
	 * cardId, money (the amount the discount applies to) and optional extraFee (the amount it does
	 * not), activityId and shopId (default the first shop). The discount of the running activity
	 * named by activityId applies, none without one; partnerFee = money * discount + extraFee.
	 */
	private JsonObject initiatePayment(JsonObject req) {
		if (find(members, "cardId", str(req, "cardId")) == null) {
			return fail("该会员卡不存在");
		}
		BigDecimal base;
		BigDecimal extra;
		try {
			base = money(req, "money");
			extra = req.has("extraFee") && !str(req, "extraFee").isEmpty() ? money(req, "extraFee") : BigDecimal.ZERO;
		} catch (RuntimeException e) {
			return fail("请输入正确的金额");
		}
		if (base.signum() < 0 || extra.signum() < 0 || base.add(extra).signum() <= 0) {
			return fail("请输入正确的金额");
		}
		JsonObject activity = find(activityList(true).getAsJsonArray("list"), "activityId", str(req, "activityId"));
		BigDecimal discount = activity == null ? BigDecimal.ONE : money(activity, "discount");
		JsonObject shop = find(shops, "shopId", str(req, "shopId"));
		JsonObject pay = new JsonObject();
		pay.addProperty("tradeId", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", ++mTradeSeq));
		pay.addProperty("status", "waiting");
		pay.addProperty("cardId", str(req, "cardId"));
		pay.addProperty("shopId", str(shop == null ? shops.get(0).getAsJsonObject() : shop, "shopId"));
		pay.addProperty("baseFee", base.setScale(2, RoundingMode.HALF_UP).toPlainString());
		pay.addProperty("discount", discount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		pay.addProperty("extraFee", extra.setScale(2, RoundingMode.HALF_UP).toPlainString());
		pay.addProperty("partnerFee", base.multiply(discount).add(extra).setScale(2, RoundingMode.HALF_UP).toPlainString());
		pay.addProperty("activityRemark", activity == null ? "无参与活动" : str(activity, "name"));
		pay.addProperty("activityId", activity == null ? "" : str(activity, "activityId"));
		mPayments.put(str(pay, "tradeId"), pay);
		return reply(paymentState(pay));
	}

	private JsonObject closeTransaction(JsonObject req) {
		JsonObject pay = mPayments.get(str(req, "tradeId"));
		if (pay == null) {
			return fail("交易不存在");
		}
		if ("success".equals(str(pay, "status"))) {
			return fail("会员已完成支付，交易无法关闭");
		}
		pay.addProperty("status", "closed");
		JsonObject data = new JsonObject();
		data.addProperty("message", "交易已关闭，本次收款未完成");
		return reply(data);
	}

	/** The payment with its current message and isEnd, as /initiatePayment and /pollTradeStatus answer. */
	private JsonObject paymentState(JsonObject pay) {
		String status = str(pay, "status");
		pay.addProperty("isEnd", !"waiting".equals(status));
		pay.addProperty("message", "waiting".equals(status) ? "等待会员确认支付" : "success".equals(status) ? "收款成功"
				: "fail".equals(status) ? "会员拒绝支付" : "交易已关闭");
		return pick(pay, "tradeId", "status", "isEnd", "message", "activityRemark", "cardId", "baseFee", "discount",
				"extraFee", "partnerFee");
	}

	/** One page of list, each item cut to keys, plus hasNext and curPage. */
	private static JsonObject page(JsonArray list, JsonObject req, int defaultSize, String... keys) {
		int page = Math.max(1, intOf(req, "page", 1));
		int size = intOf(req, "pageSize", defaultSize);
		if (size <= 0) {
			size = defaultSize;
		}
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
			items.add(pick(list.get(i).getAsJsonObject(), keys));
		}
		JsonObject data = new JsonObject();
		data.add("list", items);
		data.addProperty("hasNext", page * size < list.size());
		data.addProperty("curPage", page);
		return data;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			if (from.has(key)) {
				to.add(key, from.get(key));
			}
		}
		return to;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static BigDecimal sum(JsonArray trades) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement e : trades) {
			total = total.add(money(e.getAsJsonObject(), "partnerFee"));
		}
		return total.setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal money(JsonObject o, String key) {
		return new BigDecimal(str(o, key).trim());
	}

	/** A field as a string, "" when absent or null. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int intOf(JsonObject o, String key, int def) {
		String value = str(o, key);
		return value.isEmpty() ? def : Integer.parseInt(value.trim());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static JsonObject reply(JsonElement data) {
		return result(CODE_SUCCESS, "成功", data);
	}

	private static JsonObject fail(String reason) {
		return result(CODE_FAIL, reason, null);
	}

	private static JsonObject result(int code, String reason, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("reason", reason);
		answer.add("data", data);
		return answer;
	}
}
