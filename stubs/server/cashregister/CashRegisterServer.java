/*
 * Stand-in for the cash-register server that the app talks to (the real one is not to be had):
 * a small TCP server on a loopback port, UTF-8, one message per line, fields split by '§'.
 * It reads its master data from master.txt beside it and answers from it:
 *   CONNECT§<device>          -> LOADDATA§OK§<device>
 *   <data step>§[<list id>]   -> <step>§DATA§<count>[§<list ids>] and one <step>§ROW§<fields>§END
 *                                per row (S_USER, X_LOCAL, X_LOCALPLACE, X_LOCALPLACEPERS,
 *                                X_PRICELIST, X_PRICELIST_GRP and X_PRICELIST_MAT of one list,
 *                                CI_KASSAPAY, CI_JOURNAL, CI_MATGRP1, CI_OPTION, S_SZ_ADD,
 *                                S_SZ_PRTMSG, S_SZ_SUPPLEMENT)
 *   OPTIONS§                  -> OPTIONS§<print header>
 * Tables (a table is "LocalID|PlaceID|PersID|"; each keeps its journal rows and its waiter):
 *   SHOW_FULL_TABLES§…        -> SHOW_FULL_TABLES§DATA§<n>[§<tables with rows, as L, L#P, L#P#Pers>]
 *   X_JOURNAL§<table><user>|  -> X_JOURNAL§DATA§<n>§-§<table> and its rows as X_JOURNAL§ROW§<38 fields>§END;
 *                                §DATA§99900§<waiter> for another waiter's table (a chef sees it),
 *                                §DATA§99999§<parts>
 *                                for a table split into parts
 *   IS_TABLE_SPLIT§<table>…   -> IS_TABLE_SPLIT§DATA§0, or §DATA§99999§<parts>
 *   X_JOURNALTOSPLIT§<table>  -> the rows to split, as X_JOURNAL
 *   X_JOURNALTOSTORNO§<table> -> the rows to cancel, or §DATA§99910§<text> for a waiter without storno
 *   X_CUSTOMER§…, X_CUSTOMER_SEARCH§…|<text>| -> X_CUSTOMER§DATA§<n>§<id|name|id|name…>
 *   ADD_JOURNAL§<mode>*<table data>*<rows> stores the new rows and answers ADD_JOURNAL§<code>:
 *                                EXIT 99, PRINT 40, SPLIT 20, STORNO 30 (32 without storno),
 *                                CLOSE/CLOSE_NP/RECH/RECH_NP 10§<receipt>§<amount> (97§<waiter> for
 *                                another waiter's table), the table is then free
 *   SPLIT_JOURNAL§<SPLIT|STORNO>*<table>*<target>*<CrtDat|KassaID|qty>… moves or cancels the
 *                                quantities -> SPLIT_JOURNAL§OK§<rows left>§<rows moved>, and SPLIT_NEWTABLE§95§<target>
 *                                when a split emptied the table
 *   PING, STOP, KEEPALIVE, LOAD_LOCALS (first field empty or not) -> <message>§OK
 *   anything else             -> ERROR§<message>§<title>§<text>
 * notice(...) sends a line of the server's own (SHOW_INFO, ERROR, SHUTOFF) to every client.
 * Rows end in §END so that empty last fields survive String.split.
 */
package cashregister;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CashRegisterServer implements AutoCloseable {
    static final String SEP = "\u00a7";

    private final ServerSocket mServer;
    private final Map<String, List<String[]>> mData = new LinkedHashMap<>();
    private final List<PrintWriter> mClients = new CopyOnWriteArrayList<>();
    private final List<String> mReceived = new CopyOnWriteArrayList<>();
    private final Map<String, List<String[]>> mJournals = new LinkedHashMap<>();
    private final Map<String, String> mOwners = new LinkedHashMap<>();
    private int mReceipt;
    private int mStamp;

    public CashRegisterServer() throws IOException {
        try (InputStream in = CashRegisterServer.class.getResourceAsStream("master.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split(SEP, -1);
                mData.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(parts, 1, parts.length));
            }
        }
        for (String[] open : rows("JOURNAL")) {
            String[] ref = open[2].split("\\|");
            String[] mat = material(ref[0], ref[1], ref[2]);
            book(open[0], open[1], mat[1], mat[2], mat[3], mat[4], mat[6], mat[9], Double.parseDouble(open[3]), Double.parseDouble(mat[15]),
                    mat[24], "", "2900-01-01 00:00:00.000");
        }
        mServer = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "cash-register");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return mServer.getLocalPort();
    }

    /** Every message the app sent, in order. */
    public List<String> received() {
        return mReceived;
    }

    /** Sends a message of the server's own to every connected app. */
    public void notice(String message) {
        for (PrintWriter client : mClients) {
            client.println(message);
        }
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }

    private void accept() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                Thread client = new Thread(() -> serve(socket), "cash-register-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            mClients.add(out);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                mReceived.add(line);
                for (String answer : answer(line)) {
                    out.println(answer);
                }
            }
            mClients.remove(out);
        } catch (IOException e) {
            // the app went away
        }
    }

    synchronized List<String> answer(String message) {
        String[] msg = message.split(SEP, -1);
        String cmd = msg[0];
        String para = msg.length > 1 ? msg[1] : "";
        if (cmd.isEmpty() && msg.length > 2) {
            cmd = msg[2];
        }
        if (cmd.startsWith("ADD_JOURNAL") || cmd.startsWith("SPLIT_JOURNAL")) {
            para = message.substring(message.indexOf(SEP) + 1);
        }
        String[] ref = para.split("\\|", -1);
        String table = ref.length >= 3 ? ref[0] + "|" + ref[1] + "|" + ref[2] + "|" : "";
        String user = ref.length > 3 ? ref[3] : "";
        List<String> out = new ArrayList<>();
        switch (cmd) {
            case "PING":
            case "STOP":
            case "KEEPALIVE":
            case "LOAD_LOCALS":
                out.add(cmd + SEP + "OK");
                break;
            case "SHOW_FULL_TABLES": {
                List<String> full = new ArrayList<>();
                for (Map.Entry<String, List<String[]>> open : mJournals.entrySet()) {
                    if (open.getValue().isEmpty()) continue;
                    String[] key = open.getKey().split("\\|", -1);
                    full.add(key[0]);
                    if (!key[1].isEmpty()) full.add(key[0] + "#" + key[1]);
                    if (!key[2].isEmpty()) full.add(key[0] + "#" + key[1] + "#" + key[2]);
                }
                out.add(cmd + SEP + "DATA" + SEP + full.size() + (full.isEmpty() ? "" : SEP + String.join("|", full)));
                break;
            }
            case "X_JOURNAL":
            case "IS_TABLE_SPLIT": {
                String parts = parts(table);
                String owner = mOwners.get(table);
                if (parts != null) {
                    out.add(cmd + SEP + "DATA" + SEP + "99999" + SEP + parts);
                } else if (cmd.equals("IS_TABLE_SPLIT")) {
                    out.add(cmd + SEP + "DATA" + SEP + "0");
                } else if (owner != null && !user.isEmpty() && !owner.equals(user) && !mayStorno(user)) {
                    out.add(cmd + SEP + "DATA" + SEP + "99900" + SEP + userName(owner));
                } else {
                    journal(out, cmd, table);
                }
                break;
            }
            case "X_JOURNALTOSPLIT":
                journal(out, cmd, table);
                break;
            case "X_JOURNALTOSTORNO": {
                String owner = mOwners.get(table);
                if (owner != null && !mayStorno(owner)) {
                    out.add(cmd + SEP + "DATA" + SEP + "99910" + SEP + "Kein Storno");
                } else {
                    journal(out, cmd, table);
                }
                break;
            }
            case "X_CUSTOMER":
            case "X_CUSTOMER_SEARCH": {
                String search = ref.length > 4 ? ref[4].toLowerCase() : "";
                List<String> found = new ArrayList<>();
                for (String[] customer : rows("CUSTOMER")) {
                    if (customer[1].toLowerCase().contains(search)) {
                        found.add(customer[0] + "|" + customer[1]);
                    }
                }
                out.add(cmd + SEP + "DATA" + SEP + found.size() + SEP + String.join("|", found));
                break;
            }
            case "ADD_JOURNAL":
                addJournal(out, para);
                break;
            case "SPLIT_JOURNAL":
                splitJournal(out, para);
                break;
            case "CONNECT":
                out.add("LOADDATA" + SEP + "OK" + SEP + para);
                break;
            case "OPTIONS":
                out.add("OPTIONS" + SEP + rows("OPTIONS").get(0)[0]);
                break;
            case "X_PRICELIST": {
                List<String[]> lists = rows(cmd);
                List<String> ids = new ArrayList<>();
                for (String[] list : lists) ids.add(list[1]);
                out.add(cmd + SEP + "DATA" + SEP + lists.size() + SEP + String.join("|", ids));
                addRows(out, cmd, lists);
                break;
            }
            case "X_PRICELIST_GRP":
            case "X_PRICELIST_MAT": {
                List<String[]> ofList = new ArrayList<>();
                for (String[] row : rows(cmd)) {
                    if (row[1].equals(para)) ofList.add(row);
                }
                out.add(cmd + SEP + "DATA" + SEP + ofList.size());
                addRows(out, cmd, ofList);
                break;
            }
            default:
                if (mData.containsKey(cmd) && !cmd.equals("OPTIONS")) {
                    out.add(cmd + SEP + "DATA" + SEP + rows(cmd).size());
                    addRows(out, cmd, rows(cmd));
                } else {
                    out.add("ERROR" + SEP + cmd + SEP + "Fehler" + SEP + "Unbekannte Nachricht: " + cmd);
                }
        }
        return out;
    }


    private static String key(String l, String p, String pers) {
        return l + "|" + p + "|" + pers + "|";
    }

    /** The parts of a table split into several, as the data file lists them, or null. */
    private String parts(String table) {
        for (String[] split : rows("PARTS")) {
            if (split[0].equals(table)) return split[1];
        }
        return null;
    }

    private String[] user(String id) {
        for (String[] u : rows("S_USER")) {
            if (u[0].equals(id)) return u;
        }
        return new String[]{id, "", id};
    }

    private String userName(String id) {
        return user(id)[2];
    }

    /** Chefs (user type C) may cancel booked items and look at other waiters' tables. */
    private boolean mayStorno(String id) {
        return user(id)[1].equals("C");
    }

    /** The type (STD, AKTION, ADD, …) of a price list of the master data; "" for rows of no list. */
    private String listType(String list) {
        for (String[] l : rows("X_PRICELIST")) {
            if (l[1].equals(list)) return l[2];
        }
        return "";
    }

    private String[] material(String list, String group, String seq) {
        for (String[] m : rows("X_PRICELIST_MAT")) {
            if (m[1].equals(list) && m[3].equals(group) && m[4].equals(seq)) return m;
        }
        throw new IllegalArgumentException("no material " + list + "|" + group + "|" + seq);
    }

    /** Adds a booked row (the 38 journal fields of X_JOURNAL) to a table's journal. */
    private void book(String table, String user, String list, String type, String group, String seq, String materialId, String name,
                      double qty, double price, String matGrp1, String crtDat, String closeDat) {
        String[] t = table.split("\\|", -1);
        if (crtDat.isEmpty()) {
            crtDat = String.format("2026-01-01 10:%02d:%02d.000", mStamp / 60 % 60, mStamp % 60);
            mStamp++;
        }
        String[] row = {"001", crtDat, "KA0000001", "", "OPEN", user, "0", "", "", t[0], t[1], t[2], list, group, seq,
                type, materialId, name, matGrp1, "", "", "", "", "0", "ST", "ST", "1", "0", money(price), money(qty),
                money(qty * price), "0", "0", "0", "", "0", "0", closeDat};
        mJournals.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        mOwners.putIfAbsent(table, user);
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private void journal(List<String> out, String cmd, String table) {
        List<String[]> rows = mJournals.getOrDefault(table, new ArrayList<>());
        out.add(cmd + SEP + "DATA" + SEP + rows.size() + SEP + "-" + SEP + table);
        addRows(out, cmd, rows);
    }

    /** ADD_JOURNAL§<mode>*<L|P|Pers|names…|user|username|payid>*<row>*<row>… */
    private void addJournal(List<String> out, String para) {
        String[] parts = para.split("\\*");
        String mode = parts[0];
        String[] local = parts[1].split("\\|", -1);
        String table = key(local[0], local[1], local[2]);
        String user = local[6];
        String owner = mOwners.get(table);
        for (int i = 2; i < parts.length; i++) {
            String[] f = parts[i].split("\\|", -1);
            if (f.length < 11) continue;
            book(table, user, f[3], listType(f[3]), f[4], f[5].isEmpty() ? "0" : f[5], f[6], f[10], Double.parseDouble(f[7]), Double.parseDouble(f[9]),
                    f.length > 11 ? f[11] : "", "", "2900-01-01 00:00:00.000");
        }
        switch (mode) {
            case "EXIT":
                out.add("ADD_JOURNAL" + SEP + "99");
                break;
            case "PRINT":
                out.add("ADD_JOURNAL" + SEP + "40");
                break;
            case "SPLIT":
                out.add("ADD_JOURNAL" + SEP + "20");
                break;
            case "STORNO":
                out.add("ADD_JOURNAL" + SEP + (mayStorno(user) ? "30" : "32"));
                break;
            default:
                if (owner != null && !owner.equals(user)) {
                    out.add("ADD_JOURNAL" + SEP + "97" + SEP + userName(owner));
                    break;
                }
                double sum = 0;
                for (String[] row : mJournals.getOrDefault(table, new ArrayList<>())) {
                    sum += Double.parseDouble(row[30]);
                }
                mReceipt++;
                mJournals.remove(table);
                mOwners.remove(table);
                out.add("ADD_JOURNAL" + SEP + "10" + SEP + String.format("R-%04d", mReceipt) + SEP + money(sum));
        }
    }

    /** SPLIT_JOURNAL§<SPLIT|STORNO>*<table>*<target>*<CrtDat|KassaID|qty>… */
    private void splitJournal(List<String> out, String para) {
        String[] parts = para.split("\\*", -1);
        String table = parts[1];
        String target = parts[2];
        List<String[]> rows = mJournals.getOrDefault(table, new ArrayList<>());
        int moved = 0;
        for (int i = 3; i < parts.length; i++) {
            String[] f = parts[i].split("\\|", -1);
            if (f.length < 3) continue;
            double qty = Double.parseDouble(f[2]);
            for (String[] row : new ArrayList<>(rows)) {
                if (!row[1].equals(f[0]) || qty <= 0) continue;
                double left = Double.parseDouble(row[29]) - qty;
                double price = Double.parseDouble(row[28]);
                if (parts[0].equals("SPLIT")) {
                    book(target, mOwners.get(table), row[12], row[15], row[13], row[14], row[16], row[17], qty, price, row[18], "",
                            row[37]);
                }
                if (left <= 0) {
                    rows.remove(row);
                } else {
                    row[29] = money(left);
                    row[30] = money(left * price);
                }
                moved++;
            }
        }
        out.add("SPLIT_JOURNAL" + SEP + "OK" + SEP + rows.size() + SEP + moved);
        if (rows.isEmpty()) {
            mJournals.remove(table);
            mOwners.remove(table);
            if (parts[0].equals("SPLIT")) {
                out.add("SPLIT_NEWTABLE" + SEP + "95" + SEP + target);
            }
        }
    }

    private List<String[]> rows(String kind) {
        return mData.getOrDefault(kind, new ArrayList<>());
    }

    private static void addRows(List<String> out, String cmd, List<String[]> rows) {
        for (String[] row : rows) {
            out.add(cmd + SEP + "ROW" + SEP + String.join(SEP, row) + SEP + "END");
        }
    }
}
