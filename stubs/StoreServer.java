/*
 * Stand-in for the shop's store server, which can't be had here. It answers the UFIXS request
 * (a user's warranty cards) from the users and cards in a JSON file (stubs/store.json):
 * {"code":1000,"data":[card, ...]}, {"code":1001} when the user has no card, {"code":1002} when
 * uid and token don't match a user.
 * Start: java -cp <gson-2.2.3.jar> stubs/StoreServer.java [port] (port 8580 by default).
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreServer
{
    public static HttpServer start(int port, String dataFile) throws IOException
    {
        final Gson gson = new Gson();
        final List<Map<String, Object>> users = (List<Map<String, Object>>) gson.fromJson(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"), Map.class).get("users");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, Object> request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), Map.class);
            if (!"UFIXS".equals(request.get("request")))
            {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            Map<String, Object> param = (Map<String, Object>) request.get("param");
            Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("code", 1002);
            for (Map<String, Object> user : users)
            {
                if (user.get("uid").equals(param.get("uid")) && user.get("token").equals(param.get("token")))
                {
                    List<Object> cards = (List<Object>) user.get("cards");
                    reply.put("code", cards.isEmpty() ? 1001 : 1000);
                    if (!cards.isEmpty())
                    {
                        reply.put("data", cards);
                    }
                }
            }
            byte[] body = gson.toJson(reply).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }
    
    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8580, "stubs/store.json");
    }
}
