/*
 * Stand-in game server for the five-in-a-row MIDlet. The real game server is not part of this
 * project; this plain replacement speaks ../shared/PROTOCOL.md on 127.0.0.1 only: over HTTP
 * (session ids, action_put, one queued message per action_get, NODATA) and, when a second port
 * is given, over length-prefixed socket frames (a connection is a session). Accounts, rooms,
 * desks, games, rankings and notices live in memory and every answer is computed from what the
 * clients sent. Every message received is printed; each line typed on standard input is queued
 * as it is to every logged-in session (that is how a server control message reaches a client).
 *
 * Run: java stubs/GameServer.java HTTP_PORT [SOCKET_PORT]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    static final String[] ROOM_NAMES = {"新手房", "高手房", "小房间"};
    static final String[] ROOM_INFO = {"欢迎新手,五子棋入门切磋", "高手过招,禁手规则对局", ""};
    static final int[] ROOM_DESKS = {4, 4, 1};
    static final int TOTAL_MINUTES = 5;
    static final int STEP_MINUTES = 1;
    static final String[][] NOTICES = {
        {"1", "客服中心", "2026-12-01", "新版本上线", "五子棋新版本上线,欢迎体验!"},
        {"2", "赛事组", "2026-12-08", "周末比赛", "本周末举行五子棋比赛,积分前十名有奖."},
    };

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static final Desk[][] desks = new Desk[ROOM_NAMES.length][];
    static int nextAccount = 10001;
    static int nextSession = 1000;

    static class Account {
        String id, password, nick;
        int sex = 1, score, games, wins, aways, ties, money = 1000;
    }

    static class Session {
        final String id;
        final ArrayDeque<String> queue = new ArrayDeque<>();
        DataOutputStream frames;
        Account account;
        int room;
        Desk desk;
        boolean ready;

        Session(String id) {
            this.id = id;
        }

        void send(String message) {
            if (frames == null) {
                queue.add(message);
                return;
            }
            try {
                byte[] b = message.getBytes(StandardCharsets.ISO_8859_1);
                frames.writeShort(b.length);
                frames.write(b);
                frames.flush();
            } catch (IOException e) {
                frames = null;
            }
        }
    }

    static class Desk {
        final int room, number;
        final Session[] seats = new Session[2];
        int[][] board;

        Desk(int room, int number) {
            this.room = room;
            this.number = number;
        }

        String state() {
            return (seats[0] == null ? "0" : "1") + (seats[1] == null ? "0" : "1");
        }

        Session other(Session s) {
            return seats[0] == s ? seats[1] : seats[0];
        }
    }

    public static void main(String[] args) throws Exception {
        for (int r = 0; r < ROOM_NAMES.length; r++) {
            desks[r] = new Desk[ROOM_DESKS[r]];
            for (int d = 0; d < ROOM_DESKS[r]; d++) {
                desks[r][d] = new Desk(r + 1, d + 1);
            }
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(local, Integer.parseInt(args[0])), 50);
        http.createContext("/message/", GameServer::http);
        http.start();
        if (args.length > 1) {
            ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 50, local);
            new Thread(() -> acceptFrames(server)).start();
        }
        System.out.println("listening on 127.0.0.1:" + String.join(",", args));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().length() > 0) {
                synchronized (GameServer.class) {
                    for (Session s : sessions.values()) {
                        if (s.account != null) {
                            s.send(line.trim());
                        }
                    }
                }
            }
        }
    }

    static void http(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).trim();
        String reply;
        synchronized (GameServer.class) {
            if (path.endsWith("/action_sessionid")) {
                Session s = new Session(String.valueOf(nextSession++));
                sessions.put(s.id, s);
                reply = s.id;
            } else if (path.endsWith("/action_put")) {
                int bar = body.indexOf('|');
                Session s = sessions.get(bar < 0 ? body : body.substring(0, bar));
                if (s == null || bar < 0) {
                    reply = "ERROR";
                } else {
                    receive(s, body.substring(bar + 1));
                    reply = "OK";
                }
            } else if (path.endsWith("/action_get")) {
                int comma = body.indexOf(',');
                Session s = sessions.get(comma < 0 ? body : body.substring(0, comma));
                reply = s == null ? "ERROR" : s.queue.isEmpty() ? "NODATA" : s.queue.poll();
            } else {
                reply = "ERROR";
            }
        }
        byte[] b = reply.getBytes(StandardCharsets.ISO_8859_1);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static void acceptFrames(ServerSocket server) {
        while (true) {
            try {
                Socket socket = server.accept();
                new Thread(() -> readFrames(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static void readFrames(Socket socket) {
        Session s;
        synchronized (GameServer.class) {
            s = new Session(String.valueOf(nextSession++));
            sessions.put(s.id, s);
        }
        try {
            s.frames = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] b = new byte[in.readUnsignedShort()];
                in.readFully(b);
                String message = new String(b, StandardCharsets.ISO_8859_1);
                if (!message.startsWith("GENERIC ACTIVE")) {
                    synchronized (GameServer.class) {
                        receive(s, message);
                    }
                }
            }
        } catch (IOException e) {
            synchronized (GameServer.class) {
                System.out.println("closed " + s.id);
                System.out.flush();
                leaveRoom(s);
                sessions.remove(s.id);
            }
        }
    }

    /** Text that is not plain ASCII goes as \\uXXXX groups, as the client decodes it. */
    static String enc(String text) {
        if (text.chars().allMatch(c -> c < 128)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(String.format("\\\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /** A field as the client sends it: backslashes doubled, \\uXXXX groups for encoded text. */
    static String dec(String field) {
        String s = field.replace("\\\\", "\\");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    static String msg(String name, Object... fields) {
        StringBuilder sb = new StringBuilder(name).append(':');
        for (int i = 0; i < fields.length; i++) {
            sb.append(i == 0 ? "" : ",").append(fields[i]);
        }
        return sb.append(';').toString();
    }

    static void receive(Session s, String message) {
        System.out.println("recv " + s.id + " " + message);
        System.out.flush();
        String m = message.endsWith(";") ? message.substring(0, message.length() - 1) : message;
        int colon = m.indexOf(':');
        String name = colon < 0 ? m : m.substring(0, colon);
        String[] f = colon < 0 ? new String[0] : m.substring(colon + 1).split(",", -1);
        try {
            handle(s, name, f);
        } catch (RuntimeException e) {
            System.out.println("error " + e);
        }
    }

    static void handle(Session s, String name, String[] f) {
        Account a = s.account;
        Desk desk = s.desk;
        Session other = desk == null ? null : desk.other(s);
        switch (name) {
            case "LOBBY LOGON": {
                String id = dec(f[1]);
                Account found = accounts.get(id);
                if (id.equals("register")) {
                    found = new Account();
                    found.id = String.valueOf(nextAccount++);
                    found.password = f[2];
                    found.nick = found.id;
                    accounts.put(found.id, found);
                } else if (found == null || !found.password.equals(f[2])) {
                    s.send(msg("GENERIC NAK", found == null ? 6 : 7, 0, 0));
                    return;
                }
                s.account = found;
                s.send(msg("LOBBY PROFILE", found.id, enc(found.nick), found.sex, 0, 0, 0, found.score,
                        level(found), found.games, found.wins, found.aways, found.ties, found.money, 0, 0, "", "000000"));
                StringBuilder rooms = new StringBuilder(msg("LOBBY ROOMINFO", ROOM_NAMES.length));
                rooms.setLength(rooms.length() - 1);
                for (int r = 0; r < ROOM_NAMES.length; r++) {
                    String n = enc(ROOM_NAMES[r]);
                    rooms.append(',').append(n).append(',').append(n).append(',').append(n)
                            .append(',').append(players(r + 1)).append(',').append(2 * ROOM_DESKS[r]);
                }
                s.send(rooms.append(';').toString());
                return;
            }
            case "LOBBY LOGOUT":
                leaveRoom(s);
                s.account = null;
                return;
            case "LOBBY ENTER": {
                int room = Integer.parseInt(f[1]);
                if (room < 1 || room > ROOM_NAMES.length || (s.room != room && players(room) >= 2 * ROOM_DESKS[room - 1])) {
                    s.send(msg("GENERIC NAK", 1, 0, 0));
                    return;
                }
                leaveRoom(s);
                s.room = room;
                s.send(deskInfo(room));
                return;
            }
            case "LOBBY RDTL": {
                int room = Integer.parseInt(f[0]);
                s.send(msg("LOBBY RDTLI", room, 0, 0, 0, 0, 0, 0, 0, enc(ROOM_INFO[room - 1])));
                return;
            }
            case "LOBBY SIT": {
                int room = f[1].equals("0") ? s.room : Integer.parseInt(f[1]);
                Desk d = desks[room - 1][Integer.parseInt(f[2]) - 1];
                if (d.seats[0] != null && d.seats[1] != null) {
                    s.send(msg("GENERIC NAK", 1, 0, 0));
                    return;
                }
                if (s.room != room) {
                    leaveRoom(s);
                    s.room = room;
                }
                freeSeat(s);
                int seat = d.seats[0] == null ? 0 : 1;
                d.seats[seat] = s;
                s.desk = d;
                s.send(msg("LOBBY STATE", seat + 1, 1, a.id, 0, 0, 0, 0, 0));
                toRoom(room, s, deskInfo(room));
                if (d.other(s) != null) {
                    startGame(d, true);
                }
                return;
            }
            case "LOBBY UP":
                freeSeat(s);
                toRoom(s.room, null, deskInfo(s.room));
                return;
            case "LOBBY LEAVE":
                leaveRoom(s);
                return;
            case "LOBBY READY":
                s.ready = true;
                if (other != null && other.ready && desk.board == null) {
                    startGame(desk, false);
                }
                return;
            case "LOBBY UPDATE":
                a.nick = dec(f[4]);
                a.sex = Integer.parseInt(f[8]);
                s.send(msg("GENERIC ACK"));
                return;
            case "FIR PLAYCARD": {
                int x = Integer.parseInt(f[1]), y = Integer.parseInt(f[2]);
                desk.board[x][y] = desk.seats[0] == s ? 1 : 2;
                other.send(msg("FIR PRESSCARD", 0, a.id, x, y));
                String five = five(desk.board, x, y);
                if (five != null) {
                    endGame(desk, s, other, "", five, s, other);
                }
                return;
            }
            case "FIR GIVEUP":
                endGame(desk, other, s, "2", "", s, other);
                return;
            case "FIR SUEDOGFALL":
            case "FIR CHAT":
                other.send(msg(name, f[0], f[1]));
                return;
            case "FIR REPLYDOGFALL":
                other.send(msg(name, f[0], f[1]));
                if (f[1].equals("1")) {
                    endGame(desk, other, s, "1", "", s, other);
                }
                return;
            case "SERVICE TOPSCORE":
                s.send(ranking(f[0], dec(f[4])));
                return;
            case "SERVICE NTLIST": {
                List<Object> list = new ArrayList<>();
                list.add(NOTICES.length);
                for (String[] n : NOTICES) {
                    list.add(n[0]);
                    list.add(enc(n[1]));
                    list.add(n[2]);
                    list.add(enc(n[3]));
                    list.add(0);
                }
                s.send(msg("SERVICE NTLISTRE", list.toArray()));
                return;
            }
            case "SERVICE NTINFO":
                for (String[] n : NOTICES) {
                    if (n[0].equals(f[1])) {
                        s.send(msg("SERVICE NTINFORE", n[0], 0, 0, enc(n[1]), n[2], enc(n[3]), enc(n[4]), 0, 0));
                    }
                }
                return;
            default:
        }
    }

    static int level(Account a) {
        return a.score < 0 ? 0 : Math.min(17, 1 + a.score / 100);
    }

    static int players(int room) {
        int n = 0;
        for (Session s : sessions.values()) {
            n += s.room == room ? 1 : 0;
        }
        return n;
    }

    static String deskInfo(int room) {
        StringBuilder sb = new StringBuilder("LOBBY DESKINFO:" + room + ",0");
        for (Desk d : desks[room - 1]) {
            sb.append(',').append(d.state());
        }
        return sb.append(';').toString();
    }

    static void toRoom(int room, Session except, String message) {
        for (Session s : sessions.values()) {
            if (s.room == room && s != except) {
                s.send(message);
            }
        }
    }

    /** Frees the session's seat; a game in play ends as left (type 3) for the one who stays. */
    static void freeSeat(Session s) {
        Desk d = s.desk;
        if (d == null) {
            return;
        }
        Session other = d.other(s);
        if (d.board != null && other != null) {
            endGame(d, other, s, "3", "", other);
        }
        d.seats[d.seats[0] == s ? 0 : 1] = null;
        s.desk = null;
        s.ready = false;
    }

    static void leaveRoom(Session s) {
        int room = s.room;
        freeSeat(s);
        s.room = 0;
        if (room > 0) {
            toRoom(room, s, deskInfo(room));
        }
    }

    static String player(Session s) {
        Account a = s.account;
        return String.join(",", a.id, enc(a.nick), "" + a.sex, "0", "" + a.score, "" + level(a), "" + a.games,
                "" + a.wins, "" + a.aways, "" + a.ties, "" + a.money);
    }

    static void startGame(Desk d, boolean first) {
        d.board = new int[15][15];
        for (Session s : d.seats) {
            s.ready = false;
            if (first) {
                s.send(msg("FIR GAMESTART", 0, 0, 0, 1011));
            }
            s.send(msg("FIR PLAYERINFO", player(d.seats[0]), player(d.seats[1])));
            s.send(msg("FIR NEWGAME", d.seats[0].account.id, 1, TOTAL_MINUTES, STEP_MINUTES));
        }
    }

    /** Ends the game: row 1 is the winner (or either side of a draw), row 2 the loser. */
    static void endGame(Desk d, Session winner, Session loser, String type, String stones, Session... to) {
        d.board = null;
        Account w = winner.account, l = loser.account;
        int points = type.equals("1") ? 0 : 10;
        w.games++;
        l.games++;
        if (points == 0) {
            w.ties++;
            l.ties++;
        } else {
            w.wins++;
            l.aways += type.equals("3") ? 1 : 0;
        }
        w.score += points;
        w.money += points;
        l.score -= points;
        l.money -= points;
        String over = msg("FIR GAMEOVER", w.id, points, w.score, level(w), l.id, -points, l.score, level(l), type, stones);
        for (Session s : to) {
            s.send(over);
        }
    }

    /** Five or more of the mover's stones in a row through (x,y): the first five, as x#y#...#. */
    static String five(int[][] board, int x, int y) {
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] dir : directions) {
            int sx = x, sy = y;
            while (inside(sx - dir[0], sy - dir[1]) && board[sx - dir[0]][sy - dir[1]] == board[x][y]) {
                sx -= dir[0];
                sy -= dir[1];
            }
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (int cx = sx, cy = sy; inside(cx, cy) && board[cx][cy] == board[x][y]; cx += dir[0], cy += dir[1]) {
                if (n++ < 5) {
                    sb.append(cx).append('#').append(cy).append('#');
                }
            }
            if (n >= 5) {
                return sb.toString();
            }
        }
        return null;
    }

    static boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < 15 && y < 15;
    }

    /** Accounts that have played, best first (by money for the wealth list); rank 0: not ranked. */
    static String ranking(String kind, String asker) {
        List<Account> ranked = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.games > 0) {
                ranked.add(a);
            }
        }
        boolean wealth = kind.equals("2");
        ranked.sort((p, q) -> wealth ? q.money - p.money : q.score - p.score);
        int own = 0;
        for (int i = 0; i < ranked.size(); i++) {
            own = ranked.get(i).id.equals(asker) ? i + 1 : own;
        }
        List<Account> rows = new ArrayList<>();
        if (own > 0) {
            rows.add(ranked.get(own - 1));
        }
        rows.addAll(ranked.subList(0, Math.min(10, ranked.size())));
        StringBuilder sb = new StringBuilder("SERVICE TOPSCORERE:" + rows.size() + "," + own);
        for (Account a : rows) {
            sb.append(',').append(a.id).append(',').append(enc(a.nick)).append(',')
                    .append(wealth ? a.money : a.score).append(",0");
        }
        return sb.append(';').toString();
    }
}
