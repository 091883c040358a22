package at.solsavio.add;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import at.solsavio.connect.BTPrint;

import com.android.tools.fd.runtime.IncrementalChange;

import java.io.IOException;

public class BTSettings extends AppCompatActivity {

    public static transient volatile IncrementalChange $change ;

    private Switch sw_Enable;       //  Bluetooth Enable Schalter
    private BTPrint mPrinter;
    private boolean Bluetooth_Printer; // Variable que indica si trabajaremos con una impresora bluetooth.
    private static String TAG = BTSettings.class.getSimpleName();
    public BTSettings() {
        if (($change = $change) != null){
            $change.access$dispatch("init$body.(Lat/solsavio/add/BTSettings;)V", new Object[] { this });}}
    public void onCreate(Bundle savedInstanceState) {
        if (($change = $change) != null) {
            $change.access$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{ this, savedInstanceState });
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bluetooth_settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Bluetooth Drucker");
            // Obtiene los preferencias de configuración del sistema
            SharedPreferences settings = getSharedPreferences("ssis_prefences", 0);
            // Obtiene la instancia de la impresora Bluetooth
            mPrinter = BTPrint.getBTPrintInstance(this);
            // Obtiene el valor del preferencia nombrado BlueToothPrt en los preferencias de configuración
            Bluetooth_Printer = settings.getBoolean("BlueToothPrt", false);
            // Muestra el estado del Swith de configuración de acuerdo con la preferencia guardada
            sw_Enable = (Switch) findViewById(R.id.stport_btenable_switch);
            sw_Enable.setChecked(Bluetooth_Printer);
        }
    }
    /**
    \brief Método al dar clic sobre el boton regresar
     */
    public void onBackPressed() {
        if (($change = $change) != null) {
            $change.access$dispatch("onBackPressed.()V", new Object[]{ this });
            return;
        }
        super.onBackPressed();
        // Obtiene los preferencias de configuración del sistema
        SharedPreferences settings = getSharedPreferences("ssis_prefences", 0);
        //Se crea el editor
        SharedPreferences.Editor editor = settings.edit();
        //Se guarda el estado del Switch en la preferencia BlueToothPrt
        editor.putBoolean("BlueToothPrt", sw_Enable.isChecked());
        editor.commit();
    }
    /**
    \brief Lleve a la funcionalidad de los items del Toolbar
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean i;
        if (($change = $change) != null) {
            i = ((Boolean)$change.access$dispatch("onOptionsItemSelected.(Landroid/view/MenuItem;)Z", new Object[]{ this, item })).booleanValue();
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    i = true;
                    break;
                default:
                    i = super.onOptionsItemSelected(item);
            }
        }
        return i;
    }

    // onClick de los botones (imprimir, imprimir QR y buscar)
    public void onButtonClick(View v){
        if (($change = $change) != null) {
            $change.access$dispatch("onButtonClick.(Landroid/view/View;)V", new Object[]{ this, v});
            return;
        }
            switch(v.getId()){
                case R.id.stprt_bt_print:
                    try {
                        mPrinter.CloseBT();
                        mPrinter = BTPrint.getBTPrintInstance(this);
                        Toast toast = Toast.makeText(this, "Bluetooth start ...", Toast.LENGTH_LONG); toast.show();
                        new Thread(new Runnable() { public void run() { try {
                        int statuscon = -2;
                        // Espera (fuera del hilo principal) hasta que se conozca el estado de la conexión
                        while (statuscon==-2) {
                            statuscon = mPrinter.IsConnected();
                            SystemClock.sleep(100);
                        }
                        // Texe to print
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        mPrinter.BTwrite(new String(""));
                        } catch (IOException ie) { PrintError(ie); } } }).start();
                    } catch (IOException ie) {
                        PrintError(ie);
                    }
                    break;
                case R.id.stprt_bt_printqr:
                    try {
                        mPrinter.CloseBT();
                        mPrinter = BTPrint.getBTPrintInstance(this);
                        Toast toast = Toast.makeText(this, "Bluetooth start ...", Toast.LENGTH_LONG); toast.show();
                        new Thread(new Runnable() { public void run() { try {
                        int statuscon = -2;
                        // Espera (fuera del hilo principal) hasta que se conozca el estado de la conexión
                        while (statuscon==-2) {
                            statuscon = mPrinter.IsConnected();
                            SystemClock.sleep(100);
                        }
                        // Texe to print
                        mPrinter.BTwrite(new String(""));
                        mPrinter.PrintQR("");
                        mPrinter.BTwrite(new String(""));
                        } catch (IOException ie) { PrintError(ie); } } }).start();
                    } catch (IOException ie) {
                        PrintError(ie);
                    }
                    break;
            case R.id.stprt_bt_search:
                try {
                    mPrinter.CloseBT();
                    mPrinter = BTPrint.getBTPrintInstance(this);
                    Toast toast = Toast.makeText(this, "Bluetooth start ...", Toast.LENGTH_LONG); toast.show();
                    new Thread(new Runnable() { public void run() { try {
                    int statuscon = -2;
                    // Espera (fuera del hilo principal) hasta que se conozca el estado de la conexión
                    while (statuscon==-2) {
                        statuscon = mPrinter.IsConnected();
                        SystemClock.sleep(100);
                    }
                    // Texe to print
                    mPrinter.BTwrite(new String(""));
                    mPrinter.BTwrite(new String(""));
                    mPrinter.BTwrite(new String(""));
                    } catch (IOException ie) { PrintError(ie); } } }).start();
                } catch (IOException ie) {
                    PrintError(ie);
                }
                    break;
            }
        }

    // Un error de la impresora se muestra al usuario
    private void PrintError(final IOException ie) {
        Log.e(TAG, ie.toString());
        runOnUiThread(new Runnable() { public void run() {
            Toast.makeText(BTSettings.this, "Bluetooth: " + ie.getMessage(), Toast.LENGTH_LONG).show();
        } });
    }
}
