package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Job 11: Crop on the editor and on the effect screen, without and with a crop app. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the screen's Crop with no crop app, then with one installed, which answers with a
	 * green 200x200 bitmap; checks the request carried the image as a PicEditor/Crop file, and
	 * that the file is gone after. Returns the bitmap the crop app gave.
	 */
	private static Bitmap crop(Activity screen, int button, Bitmap image) throws Exception {
		screen.findViewById(button).performClick();
		idle();
		assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());

		ComponentName cropApp = new ComponentName("com.example.crop", "com.example.crop.CropActivity");
		ShadowPackageManager pm = shadowOf(screen.getPackageManager());
		pm.addActivityIfNotPresent(cropApp);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(cropApp, filter);

		screen.findViewById(button).performClick();
		idle();
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(cropApp, request.getComponent());
		File file = new File(request.getData().getPath());
		assertEquals(new File(ADGlobals.extStorageDirectory, "PicEditor/Crop"), file.getParentFile());
		byte[] jpeg = Files.readAllBytes(file.toPath());
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(image.getWidth(), sent.getWidth());
		assertEquals(image.getHeight(), sent.getHeight());
		for (String extra : new String[] { "outputX", "outputY" })
			assertEquals(200, request.getIntExtra(extra, 0));
		for (String extra : new String[] { "aspectX", "aspectY" })
			assertEquals(1, request.getIntExtra(extra, 0));
		assertTrue(request.getBooleanExtra("return-data", false));

		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		idle();
		assertFalse(file.exists());
		return cropped;
	}

	@Test
	public void job11OnTheEditorTheCropAppsBitmapBecomesTheBackground() throws Exception {
		ADPhotoEditor editor = AppRun.startEditor();
		crop(editor, R.id.editor_img_crop, ((BitmapDrawable) ADGlobals.selectedBg).getBitmap());
		BitmapDrawable bg = (BitmapDrawable) editor.findViewById(R.id.bg_img).getBackground();
		assertSame(ADGlobals.selectedBg, bg);
		assertEquals(200, bg.getBitmap().getWidth());
		assertEquals(200, bg.getBitmap().getHeight());
		assertEquals(Color.GREEN, bg.getBitmap().getPixel(100, 100));
	}

	@Test
	public void job11OnTheEffectScreenTheCropAppsBitmapBecomesTheImage() throws Exception {
		ADPhotoEditor editor = AppRun.startEditor();
		editor.findViewById(R.id.editor_edit).performClick();
		idle();
		Activity effects = AppRun.next(editor);
		ImageView image = (ImageView) effects.findViewById(R.id.mainImageView);
		Bitmap cropped = crop(effects, R.id.effect_img_crop,
				((BitmapDrawable) image.getDrawable()).getBitmap());
		assertSame(cropped, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
