package at.solsavio.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

public class TCPClientService$1
    extends BroadcastReceiver
{
    public final TCPClientService this$0;
    
    public TCPClientService$1(TCPClientService service)
    {
        super();
        this.this$0 = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TCPClientService.access$100(), "BroadcastReceiver onReceive() aufgerufen");
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            boolean connected = info != null && info.isConnected();
            Log.d(TCPClientService.access$100(), "Connecting changed: connected=" + connected);
            if (connected) {
                TCPClientService.access$200(this.this$0);
            }
        }
        else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_SEND"))
        {
            String message = intent.getStringExtra("SEND");
            Log.d(TCPClientService.access$100(), "BroadcastReceiver: " + message);
            try
            {
                if (TCPClientService.access$000(this.this$0) != null)
                {
                    Log.d(TCPClientService.access$100(), "onReceive - Connection != null");
                    TCPClientService.access$000(this.this$0).sendMessage(message);
                }
                else
                {
                    // No connection: hand the message back for a later retry and reconnect
                    Log.d(TCPClientService.access$100(), "onReceive - Connection == null");
                    Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_REPEAT");
                    broadcastIntent.putExtra("NOT_SEND", message);
                    this.this$0.getApplicationContext().sendBroadcast(broadcastIntent);
                    TCPClientService.access$300(this.this$0);
                }
            }
            catch (Exception e)
            {
                Log.e(TCPClientService.access$100(), "onReceive Error: " + e.toString());
            }
        }
        else if (intent.getAction().equals("at.solsavio.clientservice.action.STOP"))
        {
            Log.d(TCPClientService.access$100(), "BroadcastReceiver: STOP");
            TCPClientService.access$402(this.this$0, true);
            if (TCPClientService.access$000(this.this$0) != null) {
                TCPClientService.access$000(this.this$0).abort();
            }
            Log.d(TCPClientService.access$100(), "onReceive: mConnection.abort");
            try
            {
                Thread.sleep(1000L);
            }
            catch (Exception e)
            {
            }
            Log.d(TCPClientService.access$100(), "onReceive: Thread.sleep");
            TCPClientService.access$500(this.this$0);
            Log.d(TCPClientService.access$100(), "onReceive: stop");
            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_RECEIVE");
            broadcastIntent.putExtra("SERVER", "TCP-STOPPED-TCP");
            this.this$0.getApplicationContext().sendBroadcast(broadcastIntent);
            Log.d(TCPClientService.access$100(), "onReceive: sendBroadcast");
        }
    }
}
