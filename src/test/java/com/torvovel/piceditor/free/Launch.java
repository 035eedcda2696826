/*
 * Draws the launched activity's decor view into an ARGB bitmap of the same size and writes it out
 * as a PNG. The view must already be laid out, because a width or height of zero makes
 * createBitmap throw.
 */
package com.torvovel.piceditor.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: run with `mvn -q test -Dtest=Launch`. Starts the app's launcher activity as Android
 * would and saves a picture of its window to target/launch.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Activity activity = AppRun.launch();
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/launch.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		// The quality of 100 is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + activity.getClass().getName() + "; its window: " + file);
	}
}
