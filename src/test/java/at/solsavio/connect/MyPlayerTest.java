/*
 * Checks how long MyPlayer vibrates for each action, on Robolectric's shadow vibrator. Sound is
 * switched off in the ssis_prefences preferences before the player is built, then each action runs
 * and the length of its vibration is read. Mat_Sub vibrates as a pattern and is checked that way,
 * and a second test turns Vibrate off too and expects no vibration.
 */
package at.solsavio.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each action's vibration; the sounds are the device's part and stay off here. */
@RunWith(RobolectricTestRunner.class)
public class MyPlayerTest {
    @Test
    public void everyActionVibratesItsOwnWay() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ssis_prefences", 0).edit().putBoolean("Sound", false).commit();
        MyPlayer player = new MyPlayer(app);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        long[] lengths = new long[6];
        Runnable[] actions = {player::ButtonClick, player::Bad_Login, player::Mat_Add, player::Ping,
                player::BeepShortGoSelect, player::BeepError};
        for (int i = 0; i < actions.length; i++) {
            actions[i].run();
            // Only the latest one-shot length is kept, so it is read right after each action; the
            // expected array follows the actions' order.
            lengths[i] = shadowOf(vibrator).getMilliseconds();
        }
        assertArrayEquals(new long[]{100, 800, 300, 50, 100, 500}, lengths);
        player.Mat_Sub();
        // The pattern waits 0 ms, vibrates 100, pauses 100, vibrates 100: two short pulses.
        assertArrayEquals(new long[]{0, 100, 100, 100, 0}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void withoutVibrationNothingVibrates() {
        Application app = RuntimeEnvironment.getApplication();
        // Both flags are committed before the player is built and its action is run.
        app.getSharedPreferences("ssis_prefences", 0).edit().putBoolean("Sound", false).putBoolean("Vibrate", false).commit();
        new MyPlayer(app).Bad_Login();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
