package com.beldevel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the biz.example sign-in, SMS, ad and billing service (not the real server).
 * Users live in memory; ads and icons come from stubs/biz.txt, images from stubs/img/.
 * Run: java stubs/com/beldevel/stubs/BizServer.java PORT, then send the app's HTTP through it as a proxy.
 */
public class BizServer {
	static final String SALT = "YOUR_MD5_SALT";
	static final Path DIR = Path.of("stubs");

	record User(int uid, String phone, String password, BigDecimal balance) {}

	static final Map<String, User> users = new HashMap<>();
	static final Map<String, BigDecimal> cards = new HashMap<>();

	public static void main(String[] args) throws IOException {
		System.out.println("biz.example stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", BizServer::handle);
		server.start();
		return server;
	}

	/** A prepaid card that chargeapi.php then accepts once; only a test's own call adds one. */
	public static synchronized void addCard(String card, String cardpwd, String amount) {
		cards.put(card + "/" + cardpwd, new BigDecimal(amount));
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		if (path.startsWith("/img/") && Files.exists(DIR.resolve(path.substring(1)))) {
			body = Files.readAllBytes(DIR.resolve(path.substring(1)));
			type = "image/png";
		} else {
			String form = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> f = new HashMap<>();
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) f.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			String answer = answer(path.substring(1), f);
			status = answer == null ? 404 : 200;
			body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static synchronized String answer(String api, Map<String, String> f) throws IOException {
		String phone = f.getOrDefault("phone", "");
		User user = users.get(phone);
		if (f.containsKey("uid")) {
			user = users.values().stream().filter(u -> f.get("uid").equals(u.uid() + "")).findFirst().orElse(null);
		}
		boolean signed = md5((f.containsKey("uid") ? f.get("uid") : phone) + SALT).equals(f.get("code"));
		String password = f.get("password");
		switch (api) {
		case "regapi.php":
			String type = f.get("type");
			String result = !signed ? "-6"
					: !phone.matches("\\d{11}") ? "-3"
					: "0".equals(type) ? (user != null ? "-2" : "0")
					: user == null ? "-3"
					: "1".equals(type) && !user.password().equals(password) ? "-2" : "0";
			if (result.equals("0") && !"1".equals(type)) {
				user = new User(user == null ? 10000 + users.size() : user.uid(), phone, password,
						user == null ? new BigDecimal("0.00") : user.balance());
				users.put(phone, user);
			}
			return "{\"result\":\"" + result + "\"" + (result.equals("0") ? ",\"uid\":" + user.uid() : "") + "}";
		case "smsapi.php":
			if (!signed) return "{\"err_code\":6}";
			System.out.println("SMS to " + phone + ": " + f.get("key"));
			return "{\"err_code\":0}";
		}
		if (!signed || user == null || !user.password().equals(password)) return "{\"err_code\":1}";
		switch (api) {
		case "userapi.php":
			return "{\"err_code\":0,\"type\":\"普通用户\",\"balance\":\"" + user.balance() + "\"}";
		case "adapi.php":
			List<String> links = new ArrayList<>(), images = new ArrayList<>();
			for (String[] line : data("ad")) {
				links.add(line[1]);
				images.add("\"" + line[2] + "\"");
			}
			if (links.isEmpty()) return "{\"err_code\":2}";
			return "{\"err_code\":0,\"url\":\"" + String.join(",", links) + "\",\"content\":" + images + "}";
		case "moreapi.php":
			List<String> icons = new ArrayList<>();
			for (String[] line : data("more")) {
				icons.add("{\"url\":\"" + line[1] + "\",\"icon\":\"" + line[2] + "\",\"title\":\"" + line[3] + "\"}");
			}
			return "{\"err_code\":0,\"data\":" + icons + "}";
		case "chargeapi.php":
			BigDecimal amount = cards.remove(f.get("card") + "/" + f.get("cardpwd"));
			if (amount == null) return "{\"err_code\":3}";
			user = new User(user.uid(), user.phone(), password, user.balance().add(amount));
			users.put(user.phone(), user);
			return "{\"err_code\":0,\"balance\":\"" + user.balance() + "\"}";
		default:
			return null;
		}
	}

	static List<String[]> data(String kind) throws IOException {
		List<String[]> lines = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve("biz.txt"))) {
			if (line.startsWith(kind + " ")) lines.add(line.split(" "));
		}
		return lines;
	}

	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
