/*
 * Runs the picture editor screen: a background image in an ImageView, extra images layered on top
 * by an ADTouchView, and toolbars to load, crop, flip, add effects, save and share. Clicks go
 * through onClick, which opens dialogs or starts camera, gallery, crop and effect activities.
 * Their results come back through onActivityResult, keyed by the request-code constants and by
 * isDropImage, which decides whether a picked picture replaces the background or is added as a
 * layer. The current background and edit targets live in static ADGlobals fields. Saving and
 * sharing hide the controls, capture mainLayout through ADTouchView, then restore the controls.
 */
package com.torvovel.piceditor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdView;
import com.torvovel.piceditor.free.utils.ADConstants;
import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own toolbar clicks through onClick; the hide button uses the separate listener field
 * instead.
 */
public class ADPhotoEditor extends Activity implements OnClickListener {

	/**
	 * When true, a camera or gallery result is added as a layer on myView; when false it becomes
	 * the background. The background and add-image buttons set it just before the source dialog
	 * opens.
	 */
	private static boolean isDropImage = false;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 1;

	private static final int PICK_FROM_FILE = 2;

	private static final int CROP = 3;

	private static final int EFFECT = 4;

	private RelativeLayout editor_bg_iv, editor_edit_iv, editor_img_crop_iv,
			editor_home_iv, editor_save_iv, editor_clear_img_iv,
			editor_share_iv, editor_filp_rotate_iv, editor_add_img_iv,
			editor_info_iv;

	/**
	 * mImageCaptureUri is reused for the camera output file, the gallery pick, the temporary crop
	 * file and the default background fallback, so each flow reads it only after setting it.
	 * shareUri keeps the last shared file so onDestroy can delete it.
	 */
	private Uri mImageCaptureUri, shareUri;

	private ImageView backgroundView, img_add_close_iv;

	/**
	 * Static so the static toast and toEffect methods can reach the layer view and this activity.
	 * onCreate sets both, so it must run before either static method is used.
	 */
	private static ADTouchView myView;

	private static Context mContext;

	private EditText saveEt;

	private Button save, close, hide;

	private LinearLayout topBtnLayout, bottomBtnLayout, img_add_layout;

	private Handler handler;

	private String packageName = "com.torvovel.piceditor.free";

	/**
	 * Store link appended to the share text.
	 */
	private String appUrl = "https://play.google.com/store/apps/details?id="
			+ packageName;

	private AdView adView;

	private ProgressDialog progressDlg;

	private RelativeLayout mainLayout;

	private Gallery img_add_gallery;

	private ImageAdapter imgAdapter;

	private AlertDialog alertDialog;

	private ADOptionMenu action;

	/**
	 * saveImageName is the default offered in the save dialog and gets a fresh timestamp whenever
	 * a new background is loaded. shareImageName is fixed, so every share passes the same name to
	 * saveToSD.
	 */
	private String saveImageName, shareImageName;

	/**
	 * Reused for both option menus; in the share menu they hold the two orientation choices rather
	 * than flips.
	 */
	private ADOptionItem FLIP_HORIZONTAL, FLIP_VERTICAL;

	public static Context context;

	/**
	 * Marks the name field with an error whenever its text is empty or only whitespace. It only
	 * flags the field; the save button does its own check.
	 */
	public TextWatcher saveWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			if (s.toString().trim().length() == 0) {
				saveEt.setError("This field cannot be blank");
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	private boolean isShareUse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_editor);

		// Both static context fields point to this activity; the static helpers below depend on
		// them.
		context = this;

		hide = (Button) findViewById(R.id.hide);
		hide.setOnClickListener(listener);

		mContext = this;

		// Default save name: the prefix plus a timestamp in year, month, day, 12-hour hour, minute
		// and second order.
		saveImageName = "PicEditor"
				+ DateFormat.format("_yyyy_MM_dd_hh_mm_ss", new Date())
						.toString();

		shareImageName = "PicEditor";

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		backgroundView = (ImageView) findViewById(R.id.bg_img);

		myView = (ADTouchView) findViewById(R.id.img_view);

		adView = (AdView) findViewById(R.id.adView);

		topBtnLayout = (LinearLayout) findViewById(R.id.topBtnLayout);
		bottomBtnLayout = (LinearLayout) findViewById(R.id.bottomBtnLayout);

		editor_bg_iv = (RelativeLayout) findViewById(R.id.editor_bg);
		editor_add_img_iv = (RelativeLayout) findViewById(R.id.editor_add_img);
		editor_edit_iv = (RelativeLayout) findViewById(R.id.editor_edit);
		editor_img_crop_iv = (RelativeLayout) findViewById(R.id.editor_img_crop);
		editor_filp_rotate_iv = (RelativeLayout) findViewById(R.id.editor_filp_rotate);
		editor_home_iv = (RelativeLayout) findViewById(R.id.editor_home);
		editor_save_iv = (RelativeLayout) findViewById(R.id.editor_save);
		editor_clear_img_iv = (RelativeLayout) findViewById(R.id.editor_clear_img);
		editor_share_iv = (RelativeLayout) findViewById(R.id.editor_share);
		editor_info_iv = (RelativeLayout) findViewById(R.id._editor_info);

		editor_bg_iv.setOnClickListener(this);
		editor_add_img_iv.setOnClickListener(this);
		editor_edit_iv.setOnClickListener(this);
		editor_img_crop_iv.setOnClickListener(this);
		editor_filp_rotate_iv.setOnClickListener(this);
		editor_home_iv.setOnClickListener(this);
		editor_save_iv.setOnClickListener(this);
		editor_clear_img_iv.setOnClickListener(this);
		editor_share_iv.setOnClickListener(this);
		editor_info_iv.setOnClickListener(this);

		img_add_layout = (LinearLayout) findViewById(R.id.img_add_layout);
		// The sticker and clipart strip stays hidden until one of those options is chosen.
		img_add_layout.setVisibility(View.GONE);

		img_add_close_iv = (ImageView) findViewById(R.id.img_add_close_iv);

		img_add_close_iv.setOnClickListener(this);

		img_add_gallery = (Gallery) findViewById(R.id.img_add_gallery);
		imgAdapter = new ImageAdapter(mContext);
		img_add_gallery.setAdapter(imgAdapter);

		img_add_gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Refuses the pick when the layer limit is reached. position indexes mImageIds,
				// the array the adapter is showing at that moment.
				if (checkForMaxImages()) {

					Drawable d = getResources().getDrawable(
							mImageIds[position].intValue());

					setDropImage(d);
				}

			}

		});

		// Draws the current ADGlobals background and starts with no layers.
		setNewView();

	}

	/**
	 * Hides both toolbars and the ad so they are left out of captures; btnLayoutVisible undoes it.
	 */
	private void btnLayoutGone() {
		topBtnLayout.setVisibility(View.GONE);
		bottomBtnLayout.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
	}

	private void btnLayoutVisible() {
		topBtnLayout.setVisibility(View.VISIBLE);
		bottomBtnLayout.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.editor_home:

			// Open home activity.
			startActivity(new Intent(mContext, ADHome.class));

			// finish editor activity.
			finish();

			break;
		case R.id.editor_save:

			// For show dialog
			Activity activity = (Activity) mContext;
			// A new dialog is built on each click, and saveEt, save and close are rebound to its
			// freshly inflated views.
			alertDialog = new AlertDialog.Builder(mContext).create();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.save, (ViewGroup) activity
					.findViewById(R.id.save_mainLayout));

			// getting from save dialog panel.
			saveEt = (EditText) view.findViewById(R.id.save_et);

			saveEt.setText(saveImageName);
			saveEt.addTextChangedListener(saveWatcher);

			save = (Button) view.findViewById(R.id.image_save);
			close = (Button) view.findViewById(R.id.image_close);

			// when save button is click then save image
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A blank field is refused. The name is trimmed before it is passed on.
					if (saveEt.getText().toString().trim().length() > 0) {
						saveImage(false, true, saveEt.getText().toString()
								.trim());
						alertDialog.dismiss();
					} else {
						// Clearing the field fires saveWatcher, which then shows the blank-field
						// error.
						saveEt.setText("");
					}
				}
			});

			// when click on cancel button
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			alertDialog.setView(view);

			alertDialog.setTitle("Save Image");
			// Not cancelable, so it closes only through the save or close buttons.
			alertDialog.setCancelable(false);
			alertDialog.show();

			break;
		case R.id.editor_clear_img:

			// The confirmation appears only when at least one layer exists. setNewView then
			// removes all layers and redraws the background.
			if ((myView != null) && (myView.mImages != null)
					&& (myView.mImages.size() > 0)) {

				AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
				aBuilder.setMessage("Are you sure you want to clear all");
				aBuilder.setTitle("Confirm");
				aBuilder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								setNewView();

								dialog.dismiss();
							}
						});
				aBuilder.setNeutralButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog alertDlg = aBuilder.create();
				alertDlg.show();

			}

			break;
		case R.id.editor_share:

			// Builds a 100 by 100 thumbnail of the composed picture for the menu icons. It falls
			// back to the launcher icon when the capture or resize yields null.
			Bitmap bitmap = getResizedBitmap(getImage(false), 100, 100);
			
			if(bitmap==null)
			{
				bitmap=getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 100, 100);
			}
			
			action = new ADOptionMenu(v);

			// The first choice saves in portrait (isPortrait true) and shares the file. saveImage
			// gets isShare true, so the background and layers stay as they are.
			FLIP_VERTICAL = new ADOptionItem("", true, new BitmapDrawable(
					bitmap), new OnClickListener() {

				@Override
				public void onClick(View v) {

					progressDlg = ProgressDialog.show(mContext, "", "Loading...");

					isShareUse = true;

					shareUri = saveImage(true, true, shareImageName);

					share();

					action.dismiss();
				}
			});

			// The second icon is the same thumbnail turned 90 degrees counterclockwise and stands
			// for the landscape save; a 100 by 100 thumbnail keeps its size.
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix mat = new Matrix();
			mat.postRotate(-90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mat, true);

			FLIP_HORIZONTAL = new ADOptionItem("", true, new BitmapDrawable(
					bitmap), new OnClickListener() {

				@Override
				public void onClick(View v) {

					progressDlg = ProgressDialog.show(mContext, "", "Loading...");

					isShareUse = true;

					// isPortrait false asks saveToSD for the landscape form.
					shareUri = saveImage(true, false, shareImageName);

					share();

					action.dismiss();
				}
			});

			action.addActionItem(FLIP_VERTICAL);
			action.addActionItem(FLIP_HORIZONTAL);

			action.show();

			break;

		case R.id._editor_info:

			AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
			aBuilder.setTitle("Info");
			aBuilder.setMessage(R.string.info_msg);
			aBuilder.setNeutralButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog alertDlg = aBuilder.create();
			alertDlg.show();

			break;

		case R.id.editor_bg:

			isDropImage = false;

			showAlertDialog();

			break;

		case R.id.editor_add_img:

			isDropImage = true;

			showAlertDialog();

			break;

		// apply effect to the background image
		case R.id.editor_edit:

			// isBgEffect tells onActivityResult to apply the effect result to the background
			// rather than to a layer. Assumes selectedBg holds a BitmapDrawable.
			ADGlobals.isBgEffect = true;

			ADGlobals.selectedEditImg = ((BitmapDrawable) ADGlobals.selectedBg)
					.getBitmap();

			toEffect();
			break;

		// image crop
		case R.id.editor_img_crop:

			doCrop();

			break;

		// flip bitmap
		case R.id.editor_filp_rotate:

			showFilpOpt(v);

			break;

		case R.id.img_add_close_iv:

			imgAddLayoutHide();

			break;

		default:

			System.out.println("Invalid Entry!");

			break;
		}

	}

	/**
	 * Scales bm to the requested size and returns a new bitmap. It returns null when bm is null or
	 * scaling fails, since the exception is swallowed. Note the parameter order: height before
	 * width. Example: a 400 by 200 source to 100 by 100 gives scaleWidth 0.25 and scaleHeight 0.5.
	 * Both are under 100, so each axis is scaled on its own and the result is 100 by 100, with the
	 * aspect ratio not kept.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		clearSystem();

		Bitmap resizedBitmap = null;

		try {

			int width = bm.getWidth();

			int height = bm.getHeight();

			float scaleWidth = ((float) newWidth) / width;

			float scaleHeight = ((float) newHeight) / height;

			Matrix matrix = new Matrix();

			// The uniform branch runs only when a factor reaches 100, and then both axes use the
			// smaller factor. Example: a 1 by 50 source to 100 by 100 gives factors 100 and 2, so
			// both use 2 and the result is 2 by 100.
			if (((scaleWidth < 100) && (scaleHeight < 100))) {

				matrix.postScale(scaleWidth, scaleHeight);

			} else {

				if (scaleWidth > scaleHeight) {
					matrix.postScale(scaleHeight, scaleHeight);
				} else {
					matrix.postScale(scaleWidth, scaleWidth);
				}
			}

			resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
					matrix, false);

		} catch (Exception e) {
			
		}
		
		return resizedBitmap;
	}

	/**
	 * Waits one second on a Timer thread, then posts the send intent to the UI thread through a
	 * Handler created here. There it starts the chooser and dismisses the progress dialog the menu
	 * item opened. Relies on shareUri and progressDlg being set before the delay ends; both menu
	 * items set them before calling it.
	 */
	private void share() {
		try {
			handler = new Handler();

			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {

					handler.post(new Runnable() {

						public void run() {

							Intent share = new Intent(Intent.ACTION_SEND);

							// The stream is declared as JPEG, so the chooser lists apps that
							// accept an image.
							share.setType("image/jpeg");

							share.putExtra(Intent.EXTRA_STREAM, shareUri);

							share.putExtra(
									android.content.Intent.EXTRA_TEXT,
									"This image is done via PicEditor. Download the application at "
											+ appUrl);

							share.putExtra(android.content.Intent.EXTRA_TITLE,
									"Wow! An image by PicEditor!!");

							startActivity(Intent.createChooser(share,
									"Share Image"));

							progressDlg.dismiss();
						}

					});
				}

			}, 1000);

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		// Deletes the last shared file when the screen is destroyed. getPath on a file URI gives
		// its filesystem path, and failures are ignored.
		if (shareUri != null) {
			String fileUrl = shareUri.getPath();
			try {

				File f = new File(fileUrl);

				if (f.exists()) {
					f.delete();
				}

			} catch (Exception e) {

			}
		}

		super.onDestroy();
	}

	private void imgAddLayoutHide() {
		if (img_add_layout.getVisibility() != View.GONE) {
			img_add_layout.setVisibility(View.GONE);
		}
	}

	/*
	 * Button show or hide event
	 */

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The button's own label decides the direction. If it reads the hide title, the
			// controls are hidden and the label switches to the show title; otherwise the reverse
			// happens. The comparison ignores case and surrounding spaces.
			Button hideBtn = (Button) v;

			if (hideBtn.getText().toString().trim().equalsIgnoreCase(ADConstants.hideTitle)) {
				btnLayoutGone();
				hide.setText(ADConstants.showTitle);
			} else {
				btnLayoutVisible();
				hide.setText(ADConstants.hideTitle);
			}

			mainLayout.invalidate();
			mainLayout.refreshDrawableState();
		}
	};

	/**
	 * With isBgImg false, returns a capture of the whole composition, or null on failure. It first
	 * hides the sticker strip, hide button, toolbars and ad, and the finally block restores them
	 * even if capture throws. With isBgImg true, returns the background bitmap directly, which
	 * requires selectedBg to be a BitmapDrawable. The local progress dialog shadows the field.
	 */
	private Bitmap getImage(boolean isBgImg) {

		ProgressDialog progressDlg = ProgressDialog.show(mContext, "",
				"Loading...");

		Bitmap bitmap = null;

		if (!isBgImg) {

			imgAddLayoutHide();

			hide.setVisibility(View.GONE);
			btnLayoutGone();

			try {
				bitmap = ADTouchView.getImage(mContext, mainLayout);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				btnLayoutVisible();
				hide.setVisibility(View.VISIBLE);
				progressDlg.dismiss();
			}
		} else {
			bitmap = ((BitmapDrawable) ADGlobals.selectedBg).getBitmap();
			progressDlg.dismiss();
		}

		return bitmap;
	}

	/**
	 * Writes the composition with controls hidden through ADTouchView.saveToSD and returns its
	 * URI. For a normal save, a successful file is reloaded as the new background and setNewView
	 * drops all layers, so the saved picture becomes one flattened background; a failure returns
	 * null. For a share the URI is returned as is, and the screen is left unchanged.
	 */
	private Uri saveImage(boolean isShare, boolean isPortrait, String imageName) {

		ProgressDialog progressDlg = ProgressDialog.show(mContext, "",
				"Loading...");

		Uri uri = null;

		imgAddLayoutHide();

		hide.setVisibility(View.GONE);
		btnLayoutGone();

		try {

			uri = ADTouchView.saveToSD(mContext, mainLayout, imageName,
					isPortrait);

			if (uri != null && !isShare) {
				ADGlobals.selectedBg = ADTouchView.getDrawableImageFromPath(
						mContext, uri.toString());
				Toast.makeText(mContext, "saved", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Controls are restored after the try, so they come back even when saving throws.
		btnLayoutVisible();
		hide.setVisibility(View.VISIBLE);

		progressDlg.dismiss();

		if (!isShare) {

			if (ADGlobals.selectedBg != null && uri != null && !isShare) {

				setNewView();

			} else {
				uri = null;
			}

		}

		return uri;
	}

	/**
	 * Writes the current background to a timestamped temporary file, then starts an activity that
	 * answers the crop action, asking for a 200 by 200 square returned as bitmap data.
	 * onActivityResult handles CROP and deletes that file afterwards. Shows a toast when no crop
	 * activity exists.
	 */
	private void doCrop() {

		Bitmap btm = ((BitmapDrawable) ADGlobals.selectedBg).getBitmap();

		mImageCaptureUri = null;

		mImageCaptureUri = ADGlobals.saveCropImage(btm, "crop"
				+ DateFormat.format("_yyyy_MM_dd_hh_mm_ss", new Date())
						.toString(), false);

		if (mImageCaptureUri != null) {

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");

			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					intent, 0);

			int size = list.size();

			if (size == 0) {

				Toast.makeText(this, "Can not find image crop app",
						Toast.LENGTH_SHORT).show();

			} else {

				intent.setData(mImageCaptureUri);

				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (size > 0) {

					Intent i = new Intent(intent);
					// The explicit component is taken from the first match, so no app chooser
					// appears.
					ResolveInfo res = list.get(0);

					i.setComponent(new ComponentName(
							res.activityInfo.packageName,
							res.activityInfo.name));

					startActivityForResult(i, CROP);
				}
			}
		}

	}

	/**
	 * Builds a two-item menu whose icons are a 100 by 100 background thumbnail flipped by
	 * ADEditor.flip with modes 1 and 2; the drawable fallbacks apply only if the thumbnail is
	 * null. Choosing an item flips the full background with the same mode and installs the result
	 * as selectedBg, leaving layers untouched.
	 */
	private void showFilpOpt(View view) {

		Bitmap bitmap = getResizedBitmap(getImage(true), 100, 100);

		if(bitmap==null)
		{
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.shape_flip_vertical);
		}
		
		Bitmap btm = ADEditor.flip(bitmap, 1);

		action = new ADOptionMenu(view);

		FLIP_VERTICAL = new ADOptionItem("", true, new BitmapDrawable(btm),
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Bitmap bitmap = ADEditor.flip(getImage(true), 1);

						if (bitmap != null) {
							// Clears the old background resource before setting the new drawable,
							// as setNewView and setBackgroundImage also do.
							backgroundView.setBackgroundResource(0);
							ADGlobals.selectedBg = new BitmapDrawable(bitmap);
							backgroundView
									.setBackgroundDrawable(ADGlobals.selectedBg);
						}
						action.dismiss();
					}
				});

		if(bitmap==null)
		{
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.shape_flip_horizontal);
		}
		
		btm = ADEditor.flip(bitmap, 2);

		FLIP_HORIZONTAL = new ADOptionItem("", true, new BitmapDrawable(btm),
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Bitmap bitmap = ADEditor.flip(getImage(true), 2);

						if (bitmap != null) {
							backgroundView.setBackgroundResource(0);
							ADGlobals.selectedBg = new BitmapDrawable(bitmap);
							backgroundView
									.setBackgroundDrawable(ADGlobals.selectedBg);
						}

						action.dismiss();
					}
				});

		action.addActionItem(FLIP_VERTICAL);
		action.addActionItem(FLIP_HORIZONTAL);

		action.show();
	}

	/**
	 * Redraws the background from ADGlobals.selectedBg and empties the layer view through clear;
	 * used at start, after clear-all and after a save.
	 */
	private void setNewView() {

		// Back image
		backgroundView.setBackgroundResource(0);
		backgroundView.setBackgroundDrawable(ADGlobals.selectedBg);

		// Drop image
		myView.clear();
		myView.setBackgroundColor(0);
		myView.invalidate();

		// Refresh drawable image
		mainLayout.refreshDrawableState();
		mainLayout.invalidate();
		mainLayout.refreshDrawableState();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so the system handles no key itself. Back opens the exit
		// confirmation instead of finishing, and the center key goes to the layer view.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			myView.trackballClicked();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return (true);
	}

	private void exit() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Confirm");
		builder.setMessage("Are you sure you want to exit?");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						ADGlobals.saveCropImage(null, null, true);
						finish();
						dialog.dismiss();
					}
				});
		builder.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Offers camera and gallery for the background, plus sticker and clipart for a layer. For a
	 * layer the limit is checked first, and the dialog is skipped when full. The tapped row's
	 * index picks the action, so the item order must match the which checks.
	 */
	private void showAlertDialog() {

		String[] items;
		if (!isDropImage) {
			items = new String[] { "Take from camera", "Select from gallery" };
		} else {
			items = new String[] { "Take from camera", "Select from gallery",
					"Add Sticker", "Add clipart" };
		}

		boolean isValid = true;

		if (isDropImage) {
			isValid = checkForMaxImages();
		}

		if (isValid) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.select_dialog_item, items);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle("Select Image");
			builder.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								// The camera writes to a timestamped JPEG in the app's camera
								// folder under external storage. The same URI stays in
								// mImageCaptureUri because onActivityResult reads the result from
								// that file.
								mImageCaptureUri = Uri
										.fromFile(new File(
												ADGlobals.extStorageDirectory
														+ "/"
														+ ADConstants.directoryName
														+ "/" + ADConstants.camName,
												"Cam"
														+ DateFormat
																.format("_yyyy_MM_dd_hh_mm_ss",
																		new Date())
																.toString()
														+ ".jpg"));

								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										mImageCaptureUri);

								try {

									intent.putExtra("return-data", true);

									startActivityForResult(intent,
											PICK_FROM_CAMERA);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							} else if (which == 1) {
								Intent intent = new Intent();

								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);

								startActivityForResult(Intent.createChooser(
										intent, "Complete action using"),
										PICK_FROM_FILE);
							} else if (which == 2) {
								// Swaps the adapter's array and notifies it so the strip redraws
								// with stickers; the clipart branch does the same.
								mImageIds = stickerArr;
								imgAdapter.notifyDataSetChanged();
								img_add_layout.setVisibility(View.VISIBLE);
							} else if (which == 3) {
								mImageIds = clipartArr;
								imgAdapter.notifyDataSetChanged();
								img_add_layout.setVisibility(View.VISIBLE);
							}
						}
					});

			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Returns false and shows an alert once seven or more layers exist. Size above 6 means that
	 * with six layers a seventh may still be added, while seven refuses the next. A null view or
	 * list counts as room to add.
	 */
	private boolean checkForMaxImages() {

		boolean isFreeToAddImage = true;

		clearSystem();

		if ((myView != null) && (myView.mImages != null)
				&& (myView.mImages.size() > 6)) {

			isFreeToAddImage = false;

			AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
			aBuilder.setTitle("Alert");
			aBuilder.setMessage("Only 7 images can be added at a time.");
			aBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							imgAddLayoutHide();
							dialog.dismiss();
						}
					});

			AlertDialog alertDlg = aBuilder.create();
			alertDlg.show();

		}

		return isFreeToAddImage;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so the later resultCode checks always hold.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case PICK_FROM_CAMERA:
			if (resultCode == RESULT_OK && mImageCaptureUri != null) {

				Drawable d = ADTouchView.getDrawableImageFromPath(mContext,
						mImageCaptureUri.toString());

				if (!isDropImage) {

					saveImageName = "PicEditor"
							+ DateFormat.format("_yyyy_MM_dd_hh_mm_ss",
									new Date()).toString();

					// setBackgroundImage may rotate the camera image and replace selectedBg again.
					ADGlobals.selectedBg = d;

					setBackgroundImage(ADGlobals.selectedBg);

				} else {

					if (d != null) {
						setDropImage(d);
					} else {
						Toast.makeText(mContext, "some problem with image",
								Toast.LENGTH_LONG).show();
					}
				}

			}
			break;
		case PICK_FROM_FILE:
			if (resultCode == RESULT_OK) {

				// Gallery results carry the picked content URI in data, not in the earlier
				// mImageCaptureUri.
				mImageCaptureUri = data.getData();

				if (mImageCaptureUri != null) {
					if (!isDropImage) {
						saveImageName = "PicEditor"
								+ DateFormat.format("_yyyy_MM_dd_hh_mm_ss",
										new Date()).toString();
						setBackgroundImage(mImageCaptureUri);
					} else {
						setDropImage(mImageCaptureUri);
					}
				}

			}
			break;

		case CROP:

			// The crop activity returns the bitmap under the data extra because return-data was
			// requested. The temporary file from doCrop is deleted whether or not a bitmap came
			// back.
			Bundle extras = data.getExtras();

			if (extras != null) {

				Bitmap photo = (Bitmap) extras.getParcelable("data");

				setBackgroundImage(new BitmapDrawable(photo));
			}

			File f = new File(mImageCaptureUri.getPath());

			if (f.exists()) {
				f.delete();
			}

			break;

		case EFFECT:

			// The effect screen leaves its output in ADGlobals.selectedEditImg, and isBgEffect,
			// set before launch, picks the target. The layer path changes lastImg's drawable in
			// place and passes that same object as both old and new image to replace.
			if (ADGlobals.isBgEffect) {
				setBackgroundImage(new BitmapDrawable(
						ADGlobals.selectedEditImg));
			} else {
				ADTouchView.Img newImg = ADGlobals.lastImg;
				newImg.drawable = new BitmapDrawable(
						ADGlobals.selectedEditImg);
				myView.replace(ADGlobals.lastImg, newImg);
			}

			break;
		}
	}

	/**
	 * Shows selectedBg without changing it.
	 */
	private void setBackgroundImage() {
		backgroundView.setBackgroundResource(0);
		backgroundView.setBackgroundDrawable(ADGlobals.selectedBg);

		mainLayout.invalidate();
		mainLayout.refreshDrawableState();
	}

	/**
	 * Stores a portrait version of b as selectedBg. A landscape bitmap is turned 90 degrees
	 * clockwise, e.g. 800 by 600 becomes 600 by 800, while square or portrait ones pass through
	 * unrotated. Any exception, such as a null or non-bitmap drawable, switches to the default
	 * background, which is saved once and cached in ADGlobals.defaultImgPath.
	 */
	private void setBackgroundImage(Drawable b) {

		try {

			Bitmap bitmap = ((BitmapDrawable) b).getBitmap();

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Matrix mat = new Matrix();

			if (w > h) {
				mat.postRotate(90);
			}

			Bitmap bitmapResult = Bitmap
					.createBitmap(bitmap, 0, 0, w, h, mat, true);

			ADGlobals.selectedBg = new BitmapDrawable(bitmapResult);

		} catch (Exception e) {

			// fall back to the default background image
			if (ADGlobals.defaultImgPath == null) {

				ADGlobals.defaultImgPath = ADGlobals.saveBgImage(
						ADTouchView.getDrawableImageFromResource(mContext,
								mContext.getResources(), R.drawable.default_bg),
						"default");
			}

			mImageCaptureUri = ADGlobals.defaultImgPath;

			ADGlobals.selectedBg = ADTouchView.getDrawableImageFromPath(
					mContext, mImageCaptureUri == null ? null : mImageCaptureUri.toString());

			Toast.makeText(mContext, "Some problem with image...",
					Toast.LENGTH_LONG).show();

		}

		setBackgroundImage();
	}

	/**
	 * Loads the image at the URI, then applies the same orientation and fallback rules.
	 */
	private void setBackgroundImage(Uri imageUri) {
		backgroundView.setBackgroundResource(0);

		ADGlobals.selectedBg = ADTouchView.getDrawableImage(this, imageUri);

		setBackgroundImage(ADGlobals.selectedBg);
	}

	/**
	 * Adds the picture at imageUri as a new layer; the Drawable overload below skips null
	 * drawables.
	 */
	private void setDropImage(Uri imageUri) {
		myView.setImage(this,
				ADTouchView.getDrawableImage(ADPhotoEditor.this, imageUri));
		myView.invalidate();
		myView.refreshDrawableState();
	}

	private void setDropImage(Drawable d) {
		if (d != null) {
			myView.setImage(this, d);
			myView.invalidate();
			myView.refreshDrawableState();
		}
	}

	/**
	 * Opens the effect screen for the picture in selectedEditImg and does nothing when it is null.
	 * Being static, it launches through the static mContext.
	 */
	private static void toEffect() {

		if (ADGlobals.selectedEditImg != null) {

			Intent intent = new Intent(mContext, ADEffects.class);
			((Activity) mContext).startActivityForResult(intent, EFFECT);
		}
	}

	/**
	 * Called with a touched layer. It stores that layer and the touch point in ADGlobals and
	 * offers Effect or Remove. Effect copies the layer's bitmap to selectedEditImg with isBgEffect
	 * false, so the result returns to that layer. Remove drops it from myView.
	 */
	public static void toast(ADTouchView.Img img, ADTouchController.PointInfo touchPoint) {
		ADGlobals.lastImg = img;
		ADGlobals.lastTouchPoint = touchPoint;

		CharSequence[] items = { "Effect", "Remove" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				if (pos == 1) {
					myView.removeImg(ADGlobals.lastImg);
				} else if (pos == 0) {
					ADGlobals.isBgEffect = false;
					ADGlobals.selectedEditImg = ((BitmapDrawable) ADGlobals.lastImg
							.getDrawable()).getBitmap();
					toEffect();
				}

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The array the gallery adapter reads; it is null until sticker or clipart is chosen, which
	 * makes the count zero.
	 */
	private Integer[] mImageIds = null;

	private Integer[] clipartArr = {

	R.drawable.clipart_01, R.drawable.clipart_02, R.drawable.clipart_03,
			R.drawable.clipart_04, R.drawable.clipart_05, R.drawable.clipart_06,
			R.drawable.clipart_07, R.drawable.clipart_08, R.drawable.clipart_09,
			R.drawable.clipart_10

	};

	/**
	 * The order here is the order shown in the strip and the index used by the item click.
	 */
	private Integer[] stickerArr = {

	R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13,

	R.drawable.sticker_01, R.drawable.sticker_02, R.drawable.sticker_03,
			R.drawable.sticker_04, R.drawable.sticker_05, R.drawable.sticker_06,
			R.drawable.sticker_07, R.drawable.sticker_08, R.drawable.sticker_09,
			R.drawable.sticker_10

	};

	/**
	 * Asks the runtime for garbage collection before bitmap work; it is only a request.
	 */
	private void clearSystem() {
		try {
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Feeds the sticker and clipart strip from the outer mImageIds, so swapping that array and
	 * calling notifyDataSetChanged changes what it shows. The item and id are just the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
			// Reads the first attribute of the Gallery styleable as the cell background resource
			// (0 if absent) and recycles the array.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		public int getCount() {
			return mImageIds != null ? mImageIds.length : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(mImageIds[position]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// Each cell is a 100 dp square converted to pixels, e.g. 200 pixels at density 2.0. A
			// new ImageView is built on each call.
			int h = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
							.getDisplayMetrics());

			imageView.setLayoutParams(new Gallery.LayoutParams(h, h));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}

}
