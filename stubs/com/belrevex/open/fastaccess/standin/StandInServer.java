package com.belrevex.open.fastaccess.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in on 127.0.0.1 for the fastaccess server, its BI collector and KSyun's tracking API. It
 * validates every session as the uid it is sent, saves every order, takes every event, and keeps each
 * request's path and JSON body for tests to read.
 */
public class StandInServer implements HttpHandler {
    // what the servers answer: code 0 is success; adult and age go into a validated login
    public volatile int code = 0;
    public volatile Integer adult;
    public volatile Integer age;
    private final List<String[]> requests = new ArrayList<>();

    // Starts it and points SERVER_URL, BI_URL and the http proxy (for KSyun's fixed address) at it.
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", standIn);
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AccessHttpService.SERVER_URL = address;
        ChannelInfo.BI_URL = address + "bi";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return standIn;
    }

    // the JSON bodies of the requests whose path ends with pathEnd, oldest first
    public synchronized List<JSONObject> bodies(String pathEnd) {
        List<JSONObject> bodies = new ArrayList<>();
        for (String[] request : requests) {
            if (request[0].endsWith(pathEnd)) {
                bodies.add(JSON.parseObject(request[1]));
            }
        }
        return bodies;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        JSONObject request = JSON.parseObject(body);
        synchronized (this) {
            requests.add(new String[]{path, body});
        }
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        if (path.endsWith("user/validateSid") || path.endsWith("pay/saveCallbackInfo")) {
            reply.put("code", code);
            reply.put("msg", code == 0 ? "ok" : "refused by the stand-in server");
        }
        if (path.endsWith("user/validateSid") && code == 0) {
            JSONObject extendInfo = new JSONObject();
            extendInfo.put("adult", adult);
            extendInfo.put("age", age);
            JSONObject data = new JSONObject();
            data.put("userId", request.getString("channelUid"));
            data.put("token", request.getString("sessionId"));
            data.put("extendInfo", extendInfo);
            reply.put("data", data);
        }
        byte[] answer = reply.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
