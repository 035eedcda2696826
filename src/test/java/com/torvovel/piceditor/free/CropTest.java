/*
 * Drives the crop button on two screens through one helper, which first clicks while no activity
 * answers the crop intent, then registers such an activity in Robolectric's package manager and
 * clicks again. The second click must start a request whose data is a file in PicEditor/Crop
 * holding a picture as wide as the screen's image, asking for a 200 by 200 square result returned
 * as data. Answering with a 200 by 200 bitmap must delete that file. Each test then checks where
 * the returned bitmap lands.
 */
package com.torvovel.piceditor.free;

import static com.torvovel.piceditor.free.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Crop on the editor and on the effect screen. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

	/** Crop without, then with a crop app; returns the bitmap it gives back. */
	private static Bitmap crop(Activity screen, int button, Bitmap image) throws Exception {
		// No crop activity is registered yet, so this click can only end in the toast.
		click(screen, button);
		assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());

		ComponentName cropApp = new ComponentName("com.example.crop", "com.example.crop.CropActivity");
		ShadowPackageManager pm = shadowOf(screen.getPackageManager());
		pm.addActivityIfNotPresent(cropApp);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(cropApp, filter);

		click(screen, button);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		File file = new File(request.getData().getPath());
		assertEquals(new File(ADGlobals.extStorageDirectory, "PicEditor/Crop"), file.getParentFile());
		// Reading the file back through the app's own loader compares what was written with the
		// screen's image.
		Bitmap sent = bitmap(ADTouchView.getDrawableImage(screen, request.getData()));
		assertEquals(image.getWidth(), sent.getWidth());
		Bundle x = request.getExtras();
		assertEquals(Arrays.asList(200, 200, 1, 1, true), Arrays.asList(x.get("outputX"),
				x.get("outputY"), x.get("aspectX"), x.get("aspectY"), x.get("return-data")));

		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The bitmap goes under the "data" extra, as return-data asks. idle lets the result
		// handler run before the file is checked.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		idle();
		assertFalse(file.exists());
		return cropped;
	}

	@Test
	public void onTheEditorTheCropAppsBitmapBecomesTheBackground() throws Exception {
		ADPhotoEditor editor = startEditor();
		Bitmap cropped = crop(editor, R.id.editor_img_crop, bitmap(ADGlobals.selectedBg));
		// On the editor the check is by pixels, not by identity.
		assertTrue(cropped.sameAs(bitmap(ADGlobals.selectedBg)));
	}

	@Test
	public void onTheEffectScreenTheCropAppsBitmapBecomesTheImage() throws Exception {
		ADPhotoEditor editor = startEditor();
		click(editor, R.id.editor_edit);
		Activity effects = next(editor);
		ImageView image = effects.findViewById(R.id.mainImageView);
		Bitmap cropped = crop(effects, R.id.effect_img_crop, bitmap(image.getDrawable()));
		// On the effect screen the very bitmap returned must be the one shown.
		assertSame(cropped, bitmap(image.getDrawable()));
	}
}
