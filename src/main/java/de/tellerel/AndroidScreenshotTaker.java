/*
 * Reads the whole framebuffer into a Pixmap and reverses its row order in place. It then writes
 * the pixmap as a timestamped PNG in the activity's files directory and returns that file's
 * absolute path.
 */
package de.tellerel;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Captures the current frame as a PNG in the app's files directory. takeScreenshot returns that
 * file's path.
 */
public class AndroidScreenshotTaker implements Named {

	private Activity activity;

	public AndroidScreenshotTaker (Activity activity) {
		this.activity = activity;
	}

	@Override
	public String takeScreenshot () {
		int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap( 0, 0, width, height );

		// we need to flip the shot, GL inverts the y-axis
		ByteBuffer pixelData = pixmap.getPixels();
		byte[] lines = new byte[width * height * 4];

		// Each row spans width * 4 bytes, and output row i copies source row height - i - 1. With
		// width 800 and height 480, numBytes is 3200 and row 0 is read from offset 479 * 3200.
		int numBytes = width * 4;
		for (int i = 0; i < height; i++) {
			((Buffer) pixelData).position( (height - i - 1) * numBytes );
			pixelData.get( lines, i * numBytes, numBytes );
		}

		((Buffer) pixelData).clear();
		pixelData.put( lines );
		File dir = activity.getFilesDir();

		String filename = "tellerel_screenshot_" + new Date().getTime() + ".png";
		String path = dir.getAbsolutePath() + "/" + filename;
		Gdx.app.debug( "AndroidScreenshotManager", "using temporary file: " + path );

		PixmapIO.writePNG( Gdx.files.absolute( path ), pixmap );
		pixmap.dispose();

		return path;
	}

}
