/*
 * Checks how ADGallery turns item clicks into single and double taps for its listener, which
 * records each callback in taps, in order. click performs an item click and then runs only the
 * main-looper tasks due now. waitDelay advances the clock by the double-tap timeout so that a
 * waiting single tap runs.
 */
package com.torvovel.piceditor.free.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ADGallery tells its listener of single and double taps. */
@RunWith(RobolectricTestRunner.class)
public class ADGalleryTest {

	private final List<String> taps = new ArrayList<String>();

	private ADGallery gallery;

	private void click(int position) {
		gallery.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
	}

	@Test
	public void aClickIsASingleTapAfterTheDelayAndASecondClickOfTheSameItemADoubleTap() {
		gallery = new ADGallery(RuntimeEnvironment.getApplication());
		gallery.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		gallery.setOnItemDoubleClickListener(new ADGallery.OnItemDoubleTapListener() {
			public void OnSingleTap(AdapterView<?> parent, View view, int position, long id) {
				taps.add("single " + position);
			}

			public void OnDoubleTap(AdapterView<?> parent, View view, int position, long id) {
				taps.add("double " + position);
			}
		});

		click(0);
		// Right after a click nothing is reported, because the single tap waits for the timeout.
		assertEquals(Arrays.asList(), taps);
		waitDelay();
		assertEquals(Arrays.asList("single 0"), taps);

		// Later, the same item twice: a new first click, then a double tap, and no single tap.
		click(0);
		assertEquals(Arrays.asList("single 0"), taps);
		// A second click on item 0 within the timeout reports a double tap and drops the waiting
		// single tap.
		click(0);
		waitDelay();
		assertEquals(Arrays.asList("single 0", "double 0"), taps);

		// A click on another item while a tap waits: only the last item's single tap.
		click(1);
		// Clicking item 2 replaces the tap still waiting for item 1.
		click(2);
		waitDelay();
		assertEquals(Arrays.asList("single 0", "double 0", "single 2"), taps);
	}
}
