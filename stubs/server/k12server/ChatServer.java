// Stand-in for the school's chat (IM) server, which cannot be had: a minimal WebSocket server.
package k12server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The chat server on 127.0.0.1 (a free port): WebSocket (RFC 6455 handshake, text frames) over a
 * plain ServerSocket. A connection logs in with {"cmd":"login","uid":..,"token":..} (the token of
 * a login to K12Server) and is answered {"cmd":"login","status":1|0}. A message
 * {"cmd":"sendMsg","msgid","recid","type","data","voice_length"} is kept in the IM store
 * (im_messages, read by ImApi's message/*), acknowledged to its sender with
 * {"cmd":"sendStatus","msgid","status":1,"created"} and relayed to every other connection of the
 * conversation (the receiver's and the sender's other ones) as {"cmd":"fromMsg","msgid","sendid",
 * "recid","type","data","voice_length","created","name","avatar","sex","sendtype","parent_type"}.
 * While it runs, logins (LoginApi) give its address as im_server and K12Server's as im_url.
 */
public final class ChatServer {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final List<Connection> CONNECTIONS = new ArrayList<>();
    private static ServerSocket server;
    private static String url;

    private ChatServer() {
    }

    /** Starts the chat server (once; later calls return the same address): ws://127.0.0.1:port. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException("ChatServer could not start", e);
            }
            url = "ws://127.0.0.1:" + server.getLocalPort();
            final ServerSocket listening = server;
            daemon(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket socket = listening.accept();
                        daemon(() -> new Connection(socket).run());
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        return url;
    }

    /** Stops it: every connection is closed and logins give no IM server again. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        server = null;
        url = null;
        synchronized (CONNECTIONS) {
            for (Connection connection : new ArrayList<>(CONNECTIONS)) {
                connection.close();
            }
            CONNECTIONS.clear();
        }
    }

    /** The address while it runs, else null. */
    public static synchronized String url() {
        return url;
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "chat-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void handle(Connection from, String text) {
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        String cmd = in.has("cmd") ? in.get("cmd").getAsString() : "";
        if (cmd.equals("login")) {
            JsonObject account;
            synchronized (K12Server.class) {
                account = K12Server.accountOf(in.has("token") ? in.get("token").getAsString() : "");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("cmd", "login");
            boolean ok = account != null && in.has("uid") && account.get("user_id").getAsInt() == in.get("uid").getAsInt();
            from.userId = ok ? account.get("user_id").getAsInt() : 0;
            reply.addProperty("status", ok ? 1 : 0);
            from.send(reply.toString());
        } else if (cmd.equals("sendMsg")) {
            JsonObject ack = new JsonObject();
            ack.addProperty("cmd", "sendStatus");
            ack.addProperty("msgid", in.has("msgid") ? in.get("msgid").getAsString() : "");
            if (from.userId == 0 || !in.has("recid") || !in.has("data") || !in.has("msgid")) {
                ack.addProperty("status", 0);
                from.send(ack.toString());
                return;
            }
            JsonObject record;
            JsonObject sender;
            synchronized (K12Server.class) {
                record = ImApi.store(from.userId, in);
                sender = ImApi.personOf(from.userId);
            }
            ack.addProperty("status", 1);
            ack.addProperty("created", record.get("created").getAsString());
            from.send(ack.toString());
            JsonObject out = record.deepCopy();
            out.remove("read");
            out.addProperty("cmd", "fromMsg");
            out.addProperty("name", sender.get("name").getAsString());
            out.addProperty("avatar", sender.get("avatar").getAsString());
            out.addProperty("sex", sender.get("sex").getAsString());
            out.addProperty("sendtype", sender.get("personType").getAsInt());
            out.addProperty("parent_type", sender.get("parent_type").getAsInt());
            int recId = record.get("recid").getAsInt();
            List<Connection> targets = new ArrayList<>();
            synchronized (CONNECTIONS) {
                for (Connection connection : CONNECTIONS) {
                    if (connection != from && (connection.userId == recId || connection.userId == from.userId)) {
                        targets.add(connection);
                    }
                }
            }
            for (Connection target : targets) {
                target.send(out.toString());
            }
        }
    }

    /** One WebSocket connection: the handshake, then text frames until a close frame. */
    private static final class Connection {
        private final Socket socket;
        private OutputStream out;
        volatile int userId;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream raw = socket.getInputStream();
                out = socket.getOutputStream();
                String key = null;
                // Only Sec-WebSocket-Key is read from the handshake. Upgrade, Connection and
                // Sec-WebSocket-Version are not checked, though RFC 6455 has the server refuse a
                // request that lacks them.
                for (String line = readLine(raw); !line.isEmpty(); line = readLine(raw)) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                if (key == null) {
                    socket.close();
                    return;
                }
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
                synchronized (this) {
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                synchronized (CONNECTIONS) {
                    CONNECTIONS.add(this);
                }
                DataInputStream in = new DataInputStream(raw);
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int first = in.readUnsignedByte();
                    int second = in.readUnsignedByte();
                    int opcode = first & 0x0F;
                    long length = second & 0x7F;
                    if (length == 126) {
                        length = in.readUnsignedShort();
                    } else if (length == 127) {
                        length = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    // An unmasked client frame is read as it comes here, with an all-zero mask.
                    // RFC 6455 has the server close the connection on such a frame.
                    if ((second & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    if (opcode == 8) {
                        frame(0x88, payload);
                        break;
                    } else if (opcode == 9) {
                        frame(0x8A, payload);
                    } else if (opcode == 1 || opcode == 0) {
                        message.write(payload);
                        if ((first & 0x80) != 0) {
                            // The text is not checked as UTF-8: invalid bytes are replaced when
                            // the String is built. RFC 6455 has the endpoint fail the connection
                            // on invalid UTF-8 in a text message.
                            handle(this, new String(message.toByteArray(), StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (Exception ignored) {
                // the connection ended
            } finally {
                close();
            }
        }

        void send(String text) {
            try {
                frame(0x81, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        /** A frame from the server (never masked). */
        private synchronized void frame(int head, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(head);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xFF);
            } else {
                frame.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    frame.write((int) ((long) payload.length >> shift) & 0xFF);
                }
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }

        void close() {
            synchronized (CONNECTIONS) {
                CONNECTIONS.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c == -1) {
                    throw new IOException("connection closed");
                }
                if (c != '\r') {
                    line.append((char) c);
                }
            }
            return line.toString();
        }
    }
}
