/*
 * The start command: runs AndroidStarter under the host for a number of frames, with the taps and keys it
 * is given, and prints the game's log. Not a test (surefire runs it only when asked with -Dtest=GameRun):
 *   mvn test -Dtest=GameRun -Dframes=1200 -Dinput="tap:400,142@300 key:BACK@600 key:BACK@720 key:BACK@840 key:BACK@960"
 * A tap is x,y in screen pixels (800x480, y down), a key an android KeyEvent KEYCODE_ name; @N is the frame.
 * Frames are drawn 60 a second, as on a device. The run ends early when the game quits.
 */
package de.tellerel.host;

import java.util.concurrent.locks.LockSupport;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.tellerel.AndroidStarter;

@RunWith(RobolectricTestRunner.class)
public class GameRun {

	@Test
	public void run() throws Exception {
		int frames = Integer.getInteger("frames", 600);
		String[] inputs = System.getProperty("input", "").trim().split("\\s+");
		ShadowLog.stream = System.out;
		StatisticsServer server = new StatisticsServer();
		server.start(StatisticsServer.PORT);
		try {
			HostDriver<AndroidStarter> host = HostDriver.start(AndroidStarter.class);
			long start = System.nanoTime();
			for (int frame = 0; frame < frames && !host.ended; frame++) {
				for (String input : inputs) {
					if (input.isEmpty() || Integer.parseInt(input.substring(input.indexOf('@') + 1)) != frame) continue;
					String what = input.substring(input.indexOf(':') + 1, input.indexOf('@'));
					System.out.println("GameRun: frame " + frame + " " + input);
					if (input.startsWith("tap:")) {
						String[] xy = what.split(",");
						host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
					} else {
						host.key(KeyEvent.class.getField("KEYCODE_" + what).getInt(null));
					}
				}
				// Each frame stands for exactly 1/60 s however long it took, whereas a device
				// measures the time between frames.
				host.frame(HostDriver.FRAME);
				LockSupport.parkNanos(start + (long) ((frame + 1) * HostDriver.FRAME * 1e9) - System.nanoTime());
			}
			if (!host.ended) host.controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}
}
