/*
 * Part of the MiTaxi backend stand-in (see StandInServer): the socket.io side of the rides, served
 * by netty-socketio (Socket.IO 1.x/2.x, as socket.io-client 1.0.0 speaks it). A customer joins the
 * room of its customer id; ride events go to that room. The same port takes the app's emitActions
 * posts (the customer's location for the driver), which are kept for the control call.
 */
package mitaxi.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

/**
 * Runs a netty-socketio server whose one listener, join, puts the client in a room per customer id
 * and records the id. emit sends to that room after turning JSON into plain maps and lists. An
 * extra handler ahead of authorization answers emitActions posts and keeps their entries. Both
 * lists are guarded by their own locks.
 */
class Rides {
    private SocketIOServer server;
    final List<String> joined = new ArrayList<>();
    final List<JSONObject> locationsForDrivers = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    void start(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config) {
            @Override
            protected void applyConnectionOptions(ServerBootstrap bootstrap) {
                super.applyConnectionOptions(bootstrap);
                // Lets a new run listen while connections of the last one wait out TIME_WAIT.
                bootstrap.option(ChannelOption.SO_REUSEADDR, true);
            }
        };
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "emitActions", new EmitActions());
            }
        });
        server.addEventListener("join", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                Object customerId = data.get("customer_id");
                if (customerId != null) {
                    client.joinRoom(room(customerId.toString()));
                    synchronized (joined) {
                        joined.add(customerId.toString());
                    }
                }
            }
        });
        server.start();
    }

    private static String room(String customerId) {
        return "customer:" + customerId;
    }

    void emit(String customerId, String event, JSONObject payload) throws JSONException {
        server.getRoomOperations(room(customerId)).sendEvent(event, toMap(payload));
    }

    static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(json.get(key)));
        }
        return map;
    }

    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Takes POST /emitActions; other requests go on to the socket.io handlers. */
    private class EmitActions extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (!(msg instanceof FullHttpRequest) || !((FullHttpRequest) msg).uri().startsWith("/emitActions")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest request = (FullHttpRequest) msg;
            int status = 200;
            try {
                JSONArray actions = new JSONObject(request.content().toString(StandardCharsets.UTF_8)).getJSONArray("data");
                synchronized (locationsForDrivers) {
                    for (int i = 0; i < actions.length(); i++) {
                        locationsForDrivers.add(actions.getJSONObject(i));
                    }
                }
            } catch (JSONException e) {
                status = 400;
            } finally {
                request.release();
            }
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(status), Unpooled.copiedBuffer("{}", StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
