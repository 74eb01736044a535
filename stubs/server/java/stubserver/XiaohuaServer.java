/*
 * Stand-in for the app's server (http://api.example/ and http://images.example/), which can't be had
 * here. It listens on port 80 of this machine; stubs/hosts points those host names here through
 * -Djdk.net.hosts.file. The app POSTs to /<action> with CryptUtil's AES of a JSON object as the body
 * and reads one JSON object back; every reply is worked out from stubs/server/data.json and from what
 * the users did since the start. GET /<file> serves a picture from stubs/server/images.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaohuaServer {

	private static final File DIR = new File("stubs/server");
	private static HttpServer http;
	private static XiaohuaServer current;

	private final JSONObject data;
	/** Flags, version, texts and prices; a test may change them. */
	public final JSONObject settings;
	private final List<JSONObject> jokes = new ArrayList<JSONObject>();
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private final Map<Integer, List<JSONObject>> comments = new HashMap<Integer, List<JSONObject>>();
	private final List<JSONObject> saves = new ArrayList<JSONObject>();
	private int lastUserID, lastSaveID, lastMessID;

	private static class User {
		final int id;
		int coins;
		boolean hidAds;
		final List<JSONObject> messages = new ArrayList<JSONObject>();

		User(int id, int coins) {
			this.id = id;
			this.coins = coins;
		}
	}

	/** Starts listening if it isn't yet, with the data fresh from data.json. */
	public static synchronized XiaohuaServer start() throws IOException, JSONException {
		current = new XiaohuaServer(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), "UTF-8"));
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			http.setExecutor(Executors.newCachedThreadPool());
			http.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			http.start();
		}
		return current;
	}

	/** Stops listening, as a server that is down; start() brings it back. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	private XiaohuaServer(String json) throws JSONException {
		data = new JSONObject(json);
		settings = data.getJSONObject("settings");
		Map<Integer, String> typeNames = new HashMap<Integer, String>();
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++)
			typeNames.put(types.getJSONObject(i).getInt("typeID"), types.getJSONObject(i).getString("typeName"));
		JSONArray list = data.getJSONArray("jokes");
		for (int i = 0; i < list.length(); i++) {
			JSONObject joke = list.getJSONObject(i);
			joke.put("typeName", typeNames.get(joke.getInt("typeID"))).put("commentNum", 0).put("saveNum", 0);
			jokes.add(joke);
			comments.put(joke.getInt("id"), new ArrayList<JSONObject>());
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = null;
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				File image = new File(new File(DIR, "images"), new File(path).getName());
				if (image.isFile())
					body = Files.readAllBytes(image.toPath());
			} else {
				String request = new String(readAll(exchange.getRequestBody()), "UTF-8");
				JSONObject reply;
				synchronized (XiaohuaServer.class) {
					reply = current.reply(path, request.isEmpty() ? new JSONObject() : current.decrypt(request));
				}
				if (reply != null)
					body = reply.toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** The body is Base64 of a 16-byte IV and the AES/CBC/PKCS5Padding cipher text, as CryptUtil makes it. */
	private JSONObject decrypt(String body) throws Exception {
		byte[] bytes = Base64.getDecoder().decode(body.trim());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.getString("aesKey").getBytes("UTF-8"), "AES"),
				new IvParameterSpec(bytes, 0, 16));
		return new JSONObject(new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8"));
	}

	private JSONObject reply(String action, JSONObject req) throws JSONException {
		switch (action) {
		case "userAction!login":
			return login(req);
		case "xiaohuaAction!getHot":
			List<JSONObject> hot = new ArrayList<JSONObject>(jokes);
			Collections.sort(hot, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optInt("clickNum") - a.optInt("clickNum");
				}
			});
			return page(hot, req.getInt("currPage"), "hotData").put("infoData", data.getJSONArray("infoData"));
		case "xiaohuaAction!getType":
			JSONArray types = new JSONArray();
			for (int i = 0; i < data.getJSONArray("types").length(); i++) {
				JSONObject type = data.getJSONArray("types").getJSONObject(i);
				types.put(new JSONObject(type.toString()).put("totalNum", jokesOfType(type.getInt("typeID")).size()));
			}
			return new JSONObject().put("data", types);
		case "xiaohuaAction!getKindList":
			return page(jokesOfType(req.getInt("typeID")), req.getInt("currPage"), "kindData");
		case "xiaohuaAction!getMySave":
			JSONArray mySaves = new JSONArray();
			for (JSONObject save : saves)
				if (save.getInt("userID") == req.getInt("userID"))
					mySaves.put(new JSONObject(joke(save.getInt("id")).toString()).put("saveID", save.getInt("saveID")));
			return new JSONObject().put("saveData", mySaves);
		case "xiaohuaAction!delMySave":
			JSONObject deleted = new JSONObject().put("index", req.getInt("index"));
			for (JSONObject save : saves)
				if (save.getInt("saveID") == req.getInt("ID")) {
					saves.remove(save);
					count(joke(save.getInt("id")), "saveNum", -1);
					return deleted.put("state", 1).put("info", "删除成功！");
				}
			return deleted.put("state", 0).put("info", "此收藏已不存在！");
		case "xiaohuaAction!getDetail":
			JSONObject joke = joke(req.getInt("id"));
			JSONObject detail = new JSONObject();
			for (String key : Arrays.asList("title", "content", "clickNum", "commentNum", "saveNum"))
				detail.put(key, joke.get(key));
			return detail;
		case "xiaohuaAction!updateClickNum":
			count(joke(req.getInt("id")), "clickNum", 1);
			return new JSONObject().put("state", 1);
		case "xiaohuaAction!getComment":
			return new JSONObject().put("comment", new JSONArray(comments.get(joke(req.getInt("xiaohuaID")).getInt("id"))));
		case "xiaohuaAction!publishComment":
			User writer = user(req);
			comments.get(joke(req.getInt("xiaohuaID")).getInt("id")).add(new JSONObject().put("userID", writer.id)
					.put("userName", "用户" + writer.id).put("xiaohuaID", req.getInt("xiaohuaID")).put("time", now())
					.put("comment", req.getString("comment")));
			count(joke(req.getInt("xiaohuaID")), "commentNum", 1);
			return new JSONObject().put("state", 1).put("info", "评论成功！");
		case "xiaohuaAction!save":
			return save(user(req), joke(req.getInt("id")));
		case "userAction!spendCoin":
			user(req).hidAds = true;
			return new JSONObject().put("state", 1).put("info", "广告已去除！");
		case "userAction!feedbackMess":
			user(req).messages.add(message(req.getString("mess"), 1));
			return new JSONObject().put("state", 1).put("info", "发送成功，谢谢您的意见！");
		case "userAction!getFeedbackMess":
			JSONArray messData = new JSONArray();
			for (JSONObject mess : user(req).messages) {
				messData.put(new JSONObject(mess.toString()));
				mess.put("isRead", 1);
			}
			return new JSONObject().put("messData", messData);
		case "userAction!youLian":
			return new JSONObject().put("youlian", data.getJSONArray("youlian"));
		case "userAction!recommand":
			return new JSONObject().put("recommand", data.getJSONArray("recommand"));
		case "userAction!updateClickYouLian":
			count(byID(data.getJSONArray("youlian"), req.getInt("id")), "clickNum", 1);
			return new JSONObject().put("state", 1);
		case "userAction!updateClickRecommand":
			count(byID(data.getJSONArray("recommand"), req.getInt("id")), "clickNum", 1);
			return new JSONObject().put("state", 1);
		default:
			return null;
		}
	}

	/** A user the server doesn't know (userID -1 the first time) gets a new id, coins and a welcome message. */
	private JSONObject login(JSONObject req) throws JSONException {
		User user = users.get(req.getInt("userID"));
		if (user == null) {
			user = new User(++lastUserID, settings.getInt("newUserCoin"));
			user.messages.add(message(settings.getString("welcomeMess"), 0));
			users.put(user.id, user);
		}
		int isNewMess = 0;
		for (JSONObject mess : user.messages)
			if (mess.getInt("isSend") == 0 && mess.getInt("isRead") == 0)
				isNewMess = 1;
		JSONObject reply = new JSONObject().put("userID", user.id).put("isNewMess", isNewMess)
				.put("isShowAd", settings.getBoolean("isShowAd") && !user.hidAds)
				.put("isUpdate", isOlder(req.getString("Version"), settings.getString("version")) ? 1 : 0)
				.put("adData", data.getJSONArray("adData"));
		for (String key : Arrays.asList("SoftUrl", "about", "hideAdCoin", "isShowMyAd", "isShowGetMoney", "isShowLink",
				"isShowRecommend"))
			reply.put(key, settings.get(key));
		return reply;
	}

	/** Saving costs the joke's leCoin from the user's coins; too few give state -1. */
	private JSONObject save(User user, JSONObject joke) throws JSONException {
		for (JSONObject save : saves)
			if (save.getInt("userID") == user.id && save.getInt("id") == joke.getInt("id"))
				return new JSONObject().put("state", 0).put("info", "您已经收藏过此笑话了！");
		if (user.coins < joke.getInt("leCoin"))
			return new JSONObject().put("state", -1).put("info", "积分不足，收藏需要" + joke.getInt("leCoin") + "积分！");
		user.coins -= joke.getInt("leCoin");
		saves.add(new JSONObject().put("saveID", ++lastSaveID).put("userID", user.id).put("id", joke.getInt("id")));
		count(joke, "saveNum", 1);
		return new JSONObject().put("state", 1).put("info", "收藏成功！");
	}

	private JSONObject page(List<JSONObject> rows, int currPage, String key) throws JSONException {
		int perPageNum = settings.getInt("perPageNum");
		JSONArray pageRows = new JSONArray();
		for (int i = (currPage - 1) * perPageNum; i < Math.min(rows.size(), currPage * perPageNum); i++)
			pageRows.put(rows.get(i));
		return new JSONObject().put("totalPage", (rows.size() + perPageNum - 1) / perPageNum)
				.put("perPageNum", perPageNum).put("mTotalNum", rows.size()).put(key, pageRows);
	}

	private List<JSONObject> jokesOfType(int typeID) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject joke : jokes)
			if (joke.getInt("typeID") == typeID)
				list.add(joke);
		return list;
	}

	private JSONObject joke(int id) throws JSONException {
		for (JSONObject joke : jokes)
			if (joke.getInt("id") == id)
				return joke;
		throw new JSONException("no joke " + id);
	}

	private static JSONObject byID(JSONArray items, int id) throws JSONException {
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getInt("id") == id)
				return items.getJSONObject(i);
		throw new JSONException("no item " + id);
	}

	private User user(JSONObject req) throws JSONException {
		User user = users.get(req.getInt("userID"));
		if (user == null)
			throw new JSONException("no user " + req.getInt("userID"));
		return user;
	}

	private static void count(JSONObject item, String key, int by) throws JSONException {
		item.put(key, item.optInt(key) + by);
	}

	private JSONObject message(String mess, int isSend) throws JSONException {
		return new JSONObject().put("ID", ++lastMessID).put("mess", mess).put("isRead", 0).put("isSend", isSend)
				.put("time", now());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** True when version a comes before b, compared number by number ("1.0.9" before "1.0.10"). */
	static boolean isOlder(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q)
				return p < q;
		}
		return false;
	}
}
