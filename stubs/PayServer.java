// Stand-in for the game's pay server: makes the orders the app asks for. Run: java stubs/PayServer.java PORT (0: any)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class PayServer {
	static int orders;

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/Pay/App/", PayServer::answer);
		server.start();
		System.out.println("pay server on 127.0.0.1:" + server.getAddress().getPort());
	}

	static synchronized void answer(HttpExchange exchange) throws IOException {
		boolean weChat = exchange.getRequestURI().getPath().equals("/Pay/App/AppWxPay.aspx");
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getQuery().split("&"))
			query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
		String body = weChat ? "{\"retcode\":-1,\"retmsg\":\"bad order_price\"}" : "";
		if (query.get("order_price").matches("0*[1-9][0-9]*(\\.[0-9]+)?|0*\\.0*[1-9][0-9]*")) {
			String order = "order" + ++orders + "-" + query.get("user_id");
			String sign = String.format("%08X", (order + query).hashCode());
			body = weChat ? "{\"appid\":\"\",\"partnerid\":\"stand-in\",\"prepayid\":\"" + order + "\",\"noncestr\":\""
					+ Long.toHexString(System.nanoTime()) + "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000
					+ "\",\"package\":\"Sign=WXPay\",\"sign\":\"" + sign + "\"}"
					: "out_trade_no=\"" + order + "\"&subject=\"" + query.get("product_name") + "\"&total_fee=\""
							+ query.get("order_price") + "\"&sign=\"" + sign + "\"";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
