/*
 * Static state shared across the editor's screens: screen size, storage root, the image and
 * background being edited, and the last touched image and touch point. It also has helpers that
 * write bitmaps as JPEG files under the PicEditor folder. getDisplaySize and both save methods
 * read ScreenWidth, ScreenHeight or extStorageDirectory, so those must be set before these methods
 * are called.
 */
package com.torvovel.piceditor.free.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.torvovel.piceditor.free.ADTouchController;
import com.torvovel.piceditor.free.ADTouchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ADGlobals {

	public static int ScreenWidth;
	public static int ScreenHeight;
	public static String OPTION_BTN_COLOR = "#03768A";
	public static String OPTION_BTN_SHADOWCOLOR = "#777777";

	public static final int OPTION_BTN_TEXTSIZE = 10;
	public static String extStorageDirectory = "";

	public static Bitmap selectedEditImg;

	public static ADTouchView.Img lastImg;
	public static ADTouchController.PointInfo lastTouchPoint;
	public static Uri defaultImgPath = null;

	public static boolean isBgEffect = true;
	public static Drawable selectedBg;

	/**
	 * Returns the shorter screen side. For example, a 480x800 screen gives 480; on a square screen
	 * both sides are equal.
	 */
	public static int getDisplaySize() {
		if (ScreenHeight > ScreenWidth)
			return ScreenWidth;
		else
			return ScreenHeight;
	}

	/**
	 * Writes extStorageDirectory/PicEditor/<name>.jpg at JPEG quality 100, replacing any existing
	 * file. Returns its Uri, or null when the write fails.
	 */
	public static Uri saveBgImage(Bitmap finalBitmap, String name) {

		Uri uri = null;
		OutputStream fOut = null;
		String path = extStorageDirectory + "/" + ADConstants.directoryName
				+ "/" + name + ".jpg";
		File file = new File(path);
		if (file.exists())
			file.delete();
		try {
			uri = Uri.fromFile(file);

			fOut = new FileOutputStream(file);

			// A false result from compress clears the Uri, but the stream is still flushed and
			// closed.
			if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut))
				uri = null;
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			uri = null;
		}

		return uri;
	}

	/**
	 * Each call empties the Crop folder, so only the newest crop image is kept. With isDelete true
	 * it only clears the folder and returns null; otherwise it writes <name>.jpg at quality 100
	 * and returns its Uri, or null on an IOException.
	 */
	public static Uri saveCropImage(Bitmap finalBitmap, String name, boolean isDelete) {
		try{
			Uri uri = null;
			OutputStream fOut = null;
			String path = extStorageDirectory + "/" + ADConstants.directoryName
					+ "/" + ADConstants.cropDirectoryName;

			// Clear out any previous crop images before saving a new one
			File myDirectory = new File(path);
			if(myDirectory.exists()) {
				if(myDirectory.isDirectory()){
					String[] children = myDirectory.list();
					for (int i = 0; i < children.length; i++) {
						new File(myDirectory, children[i]).delete();
					}
				}
			}else{
				// The folder is created only when a file will be written, so a delete-only call
				// leaves no empty folder behind.
				if(!isDelete){
					myDirectory.mkdirs();	
				}
			}

			if(!isDelete) {
				path = path + "/" + name + ".jpg";

				File file = new File(path);

				uri = Uri.fromFile(file);
				fOut = new FileOutputStream(file);
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			}
			return uri;
		}catch(IOException e) {
			Log.d(ADConstants.LOG_TAG, "Save Crop Image : " + e.toString());
			return null;
		}
	}
}
