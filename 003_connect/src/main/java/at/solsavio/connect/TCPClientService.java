package at.solsavio.connect;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the TCP connection to the cash-register server (host and port from the settings
 * "Server" and "Port"), one message per line. Messages to send arrive as ACTION_SEND broadcasts;
 * what the server sends goes out as ACTION_RECEIVE, the result of each send as ACTION_SENDED and
 * the result of each connect as ACTION_CONNECT.
 */
public class TCPClientService extends Service {
    public static final String ACTION_CONNECT = "at.solsavio.clientservice.action.ACTION_CONNECT";
    public static final String ACTION_RECEIVE = "at.solsavio.clientservice.action.ACTION_RECEIVE";
    public static final String ACTION_SENDED = "at.solsavio.clientservice.action.ACTION_SENDED";
    public static final String CONNECTED = "CONNECTED";
    public static final String NOT_CONNECTED = "NOT_CONNECTED";

    static final String TAG = TCPClientService.class.getSimpleName();

    Connection mConnection;
    private TCPClientReceiver mReceiver;
    boolean mStop;
    private boolean mConnecting;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /** One open socket; sends run one after another off the main thread. */
    public class Connection {
        private final Socket mSocket;
        private final Writer mWriter;

        Connection(Socket socket) throws IOException {
            mSocket = socket;
            mWriter = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        public void sendMessage(final String message) {
            mExecutor.execute(new Runnable() {
                public void run() {
                    String result = "OK";
                    try {
                        mWriter.write(message + "\n");
                        mWriter.flush();
                    } catch (IOException e) {
                        Log.e(TAG, "sendMessage: " + e);
                        result = "NOK";
                        lost(Connection.this);
                    }
                    Intent sended = new Intent(ACTION_SENDED);
                    sended.putExtra("SERVER", result);
                    getApplicationContext().sendBroadcast(sended);
                }
            });
        }

        public void abort() {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "abort: " + e);
            }
        }

        private void read() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    Intent received = new Intent(ACTION_RECEIVE);
                    received.putExtra("SERVER", line);
                    getApplicationContext().sendBroadcast(received);
                }
            } catch (IOException e) {
                Log.d(TAG, "read: " + e);
            }
            lost(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new TCPClientReceiver(this);
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("at.solsavio.clientservice.action.ACTION_SEND");
        filter.addAction("at.solsavio.clientservice.action.STOP");
        getApplicationContext().registerReceiver(mReceiver, filter);
        connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            getApplicationContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "receiver already gone");
        }
        mStop = true;
        if (mConnection != null) {
            mConnection.abort();
        }
        mExecutor.shutdown();
        super.onDestroy();
    }

    private synchronized void lost(Connection connection) {
        if (mConnection == connection) {
            mConnection = null;
        }
    }

    /** Opens the connection off the main thread unless one is open; reports on ACTION_CONNECT. */
    synchronized void connect() {
        if (mStop || mConnection != null || mConnecting) {
            return;
        }
        mConnecting = true;
        SharedPreferences settings = getSharedPreferences("ssis_prefences", 0);
        final String host = settings.getString("Server", "");
        final int port = Integer.parseInt(settings.getString("Port", "0"));
        new Thread(new Runnable() {
            public void run() {
                Connection connection = null;
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    connection = new Connection(socket);
                } catch (IOException | IllegalArgumentException e) {
                    Log.e(TAG, "connect " + host + ":" + port + ": " + e);
                }
                synchronized (TCPClientService.this) {
                    mConnection = connection;
                    mConnecting = false;
                }
                Intent connected = new Intent(ACTION_CONNECT);
                connected.putExtra("SERVER", connection != null ? CONNECTED : NOT_CONNECTED);
                getApplicationContext().sendBroadcast(connected);
                if (connection != null) {
                    connection.read();
                }
            }
        }, TAG).start();
    }
}
