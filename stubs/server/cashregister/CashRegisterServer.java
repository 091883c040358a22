/*
 * Stand-in for the cash-register server that the app talks to (the real one is not to be had):
 * a small TCP server on a loopback port, UTF-8, one message per line, fields split by '§'.
 * It reads its master data from master.txt beside it and answers from it:
 *   CONNECT§<device>          -> LOADDATA§<device>
 *   <data step>§[<list id>]   -> <step>§DATA§<count>[§<list ids>] and one <step>§ROW§<fields>§END
 *                                per row (S_USER, X_LOCAL, X_LOCALPLACE, X_LOCALPLACEPERS,
 *                                X_PRICELIST, X_PRICELIST_GRP and X_PRICELIST_MAT of one list,
 *                                CI_KASSAPAY, CI_JOURNAL, CI_MATGRP1, CI_OPTION, S_SZ_ADD,
 *                                S_SZ_PRTMSG, S_SZ_SUPPLEMENT)
 *   OPTIONS§                  -> OPTIONS§<print header>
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
        List<String> out = new ArrayList<>();
        switch (cmd) {
            case "CONNECT":
                out.add("LOADDATA" + SEP + para);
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

    private List<String[]> rows(String kind) {
        return mData.getOrDefault(kind, new ArrayList<>());
    }

    private static void addRows(List<String> out, String cmd, List<String[]> rows) {
        for (String[] row : rows) {
            out.add(cmd + SEP + "ROW" + SEP + String.join(SEP, row) + SEP + "END");
        }
    }
}
