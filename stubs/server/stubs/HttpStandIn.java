package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's HTTP pages on http://api.game.example:81 and http://func.example:81 (order
 * numbers, card recharge, the exchange, the goods and day-match lists, the daily sign-in). The real
 * services are not rebuilt: this one answers each form POST (or GET) on 127.0.0.1 from the request and
 * its own state, as UTF-8 text. Point the client at it with com.util.GameConfig.httpBase = base().
 * In a test: new HttpStandIn(0).start() (0 = a free port) and stop() at the end. Alone, from the
 * project folder (it reads the XML lists from src/main/res/raw):
 * java -cp target/test-classes stubs.HttpStandIn 8080
 */
public final class HttpStandIn {

	/** The card recharge reply: unpaid unless a test sets another, e.g. "0|充值成功". */
	public volatile String cardReply = "1|充值卡未到账,请稍后再试";
	/** The day-match list, as res/raw/datax_whmj.xml; a test may serve a variant. */
	public volatile String matchList = raw("datax_whmj.xml", Charset.forName("GB2312"));

	/** Prize id -> feicui and points it costs (the prizes of com.solsalio.ExchangeManager). */
	private static final Map<String, int[]> PRICES = Map.of("1", new int[] {100, 200}, "2", new int[] {300, 600},
			"3", new int[] {800, 1500}, "4", new int[] {50, 100});

	private final HttpServer server;
	private final AtomicInteger orders = new AtomicInteger();
	/** user -> feicui, points and four prop counts */
	private final Map<String, int[]> wallets = new ConcurrentHashMap<>();
	/** user -> days signed in a row (1..5) and the day of the last sign-in (epoch day) */
	private final Map<String, long[]> signIns = new ConcurrentHashMap<>();

	public HttpStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("HTTP stand-in at " + new HttpStandIn(Integer.parseInt(args[0])).start().base());
	}

	public HttpStandIn start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The value for GameConfig.httpBase. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Sets a user's feicui and points; a new user has 500 and 1000, and no props. */
	public void setWallet(String user, int feicui, int points) {
		wallets.put(user, new int[] {feicui, points, 0, 0, 0, 0});
	}

	private void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply = answer(ex.getRequestURI().getPath(), form(query == null ? body : query + "&" + body));
		byte[] out = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(String path, Map<String, String> f) {
		switch (path) {
		case "/alipay_newpay/getorder.php":
		case "/alipay_member_newpay/getorder.php":
		case "/shop/getorder.php":
			// an order number per request; "0" = none
			return f.containsKey("userid") && f.containsKey("money") ? String.valueOf(20000000 + orders.incrementAndGet()) : "0";
		case "/androidinterface/dopostdata.php":
			return f.containsKey("cardinfo") ? cardReply : "1|充值卡信息不全";
		case "/signin/signday.php": {
			// sorn=1 signs today in; "D" days in a row, then "1|award" signed today or "0|0"; "00" = no such user
			if (!f.containsKey("uid")) {
				return "00";
			}
			long today = LocalDate.now().toEpochDay();
			long[] s = signIns.computeIfAbsent(f.get("uid"), u -> new long[] {0, 0});
			synchronized (s) {
				if ("1".equals(f.get("sorn")) && s[1] != today) {
					s[0] = s[1] == today - 1 ? Math.min(5, s[0] + 1) : 1;
					s[1] = today;
				}
				return s[1] == today ? s[0] + "1|" + 100 * s[0] : (s[1] == today - 1 ? s[0] : 0) + "0|0";
			}
		}
		case "/exchange/count.php": {
			int[] w = wallet(f.get("uid"));
			return "0|" + w[0] + "|" + w[1] + "|奖品在3个工作日内发放|" + w[2] + "|" + w[3] + "|" + w[4] + "|" + w[5];
		}
		case "/exchange/do.php": {
			int[] price = PRICES.get(f.get("productid"));
			if (price == null) {
				return "1|没有这件奖品";
			}
			int[] w = wallet(f.get("uid"));
			synchronized (w) {
				if (w[0] < price[0] || w[1] < price[1]) {
					return "2|翡翠或积分不够";
				}
				w[0] -= price[0];
				w[1] -= price[1];
				return "0|兑换成功,奖品在3个工作日内发放|" + w[0] + "|" + w[1];
			}
		}
		case "/gameshop_test.xml":
			return raw("gameshop_xunfei.xml", StandardCharsets.UTF_8);
		case "/matchlist/datax_whmj.xml":
			return matchList;
		default:
			return null;
		}
	}

	private int[] wallet(String user) {
		return wallets.computeIfAbsent(String.valueOf(user), u -> new int[] {500, 1000, 0, 0, 0, 0});
	}

	private static Map<String, String> form(String text) {
		Map<String, String> f = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return f;
	}

	private static String raw(String name, Charset charset) {
		try {
			return new String(Files.readAllBytes(Paths.get("src/main/res/raw", name)), charset);
		} catch (IOException e) {
			return null;
		}
	}
}
