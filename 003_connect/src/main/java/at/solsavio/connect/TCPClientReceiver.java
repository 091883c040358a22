package at.solsavio.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

public class TCPClientReceiver
    extends BroadcastReceiver
{
    public final TCPClientService mService;
    
    public TCPClientReceiver(TCPClientService service)
    {
        super();
        this.mService = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TCPClientService.TAG, "BroadcastReceiver onReceive() aufgerufen");
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            boolean connected = info != null && info.isConnected();
            Log.d(TCPClientService.TAG, "Connecting changed: connected=" + connected);
            if (connected) {
                this.mService.connect();
            }
        }
        else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_SEND"))
        {
            String message = intent.getStringExtra("SEND");
            Log.d(TCPClientService.TAG, "BroadcastReceiver: " + message);
            try
            {
                if (this.mService.mConnection != null)
                {
                    Log.d(TCPClientService.TAG, "onReceive - Connection != null");
                    this.mService.mConnection.sendMessage(message);
                }
                else
                {
                    // No connection: hand the message back for a later retry and reconnect
                    Log.d(TCPClientService.TAG, "onReceive - Connection == null");
                    Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_REPEAT");
                    broadcastIntent.putExtra("NOT_SEND", message);
                    this.mService.getApplicationContext().sendBroadcast(broadcastIntent);
                    this.mService.connect();
                }
            }
            catch (Exception e)
            {
                Log.e(TCPClientService.TAG, "onReceive Error: " + e.toString());
            }
        }
        else if (intent.getAction().equals("at.solsavio.clientservice.action.STOP"))
        {
            Log.d(TCPClientService.TAG, "BroadcastReceiver: STOP");
            this.mService.mStop = true;
            if (this.mService.mConnection != null) {
                this.mService.mConnection.abort();
            }
            Log.d(TCPClientService.TAG, "onReceive: mConnection.abort");
            try
            {
                Thread.sleep(1000L);
            }
            catch (Exception e)
            {
            }
            Log.d(TCPClientService.TAG, "onReceive: Thread.sleep");
            this.mService.stopSelf();
            Log.d(TCPClientService.TAG, "onReceive: stop");
            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_RECEIVE");
            broadcastIntent.putExtra("SERVER", "TCP-STOPPED-TCP");
            this.mService.getApplicationContext().sendBroadcast(broadcastIntent);
            Log.d(TCPClientService.TAG, "onReceive: sendBroadcast");
        }
    }
}
