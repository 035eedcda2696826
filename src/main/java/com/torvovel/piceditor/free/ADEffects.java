/*
 * Edits one bitmap taken from ADGlobals.selectedEditImg and shows it in the main ImageView. A
 * gallery shows ten 100x100 effect previews, and the gallery position is the effect id. Tapping an
 * item either applies the effect at once or shows a seek bar; releasing the bar runs the
 * setEffectValue AsyncTask, which rebuilds editImage in the background and shows it when done.
 * Crop hands a temporary file to an external crop activity and reads the result in
 * onActivityResult, and flip offers two thumbnails in an ADOptionMenu. Save writes editImage back
 * to the global and finishes with RESULT_OK; back asks first.
 */
package com.torvovel.piceditor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ADEffects extends Activity 
{

	private Context mContext;
	private ImageView mainImageView,
	seekBarLayoutClose_iv;

	/**
	 * Gallery position of the chosen effect, 0 to 9, matching the switch cases in setEffectImages
	 * and doInBackground.
	 */
	private int selectedEffectID	= 0;
	/**
	 * seekBar1 progress captured when a drag ends; setEffectImages presets it to 40 for the
	 * previews.
	 */
	private int selectedSeekVal		= 0;

	private LinearLayout seekBar0_ll,
						 seekBar1_ll,seekBar2_ll,
						 seekBar3_ll,seekBar4_ll;
	
	private TextView seekBar1_tv,seekBar2_tv,
					 seekBar3_tv,seekBar4_tv;
	

	private SeekBar seekBar1,seekBar2,
		seekBar3,seekBar4;
	
	private RelativeLayout effectBack,
	effectSave,effectImgCrop,effectFilpRotate;

	/**
	 * Index in this list equals the effect id used by both switches, so the adapter position maps
	 * straight to an effect.
	 */
	private ArrayList<Bitmap> effectImagesList = new ArrayList<Bitmap>();//default image is at position 0
	private Gallery effectOption_gallery;
	private ImageAdapter adapter;

	/**
	 * Request code that onActivityResult matches to recognise the crop result.
	 */
	private static final int CROP = 1;

	/**
	 * editImage is the working result shown on screen; lastChangeImage is the snapshot that
	 * adjustable effects are recomputed from, so repeated drags replace the effect instead of
	 * stacking it.
	 */
	private Bitmap editImage,lastChangeImage;

	/**
	 * Temporary file written by doCrop and deleted once a crop result arrives.
	 */
	private Uri mImageCaptureUri;

	private Handler handler;

	private View.OnClickListener onClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{

			// Any toolbar click first hides the adjustment panel so it does not stay open for
			// another tool.
			seekBarMainLayoutGone();

			if(v==effectBack) //back
			{
				back();

			}else if(v==effectSave) //save
			{
			
				// Publishes the edited bitmap through the shared global before finishing, where
				// other code can read it.
				ADGlobals.selectedEditImg = editImage;
				
				exit();

			}else if(v==effectImgCrop)//crop
			{
				doCrop();
	
			}else if(v==effectFilpRotate)//flip
			{
				showFilpOpt(v);
	
			}
		}


	};

	private void seekBarMainLayoutVisible()
	{

		if(this.seekBar0_ll.getVisibility()!=View.VISIBLE)
			this.seekBar0_ll.setVisibility(View.VISIBLE);

	}

	private void seekBarMainLayoutGone()
	{

		if(this.seekBar0_ll.getVisibility()!=View.GONE)
			this.seekBar0_ll.setVisibility(View.GONE);

	}

	private TimerTask timerTask;
	private Timer timer = new Timer();
	/**
	 * When true, setEffectValue starts from the preview bitmap and appends its result to the
	 * gallery list instead of the main view; each gallery tap resets it to false.
	 */
	private boolean isSetEffectList = false;
	@Override
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setContentView(R.layout.effect);

		mContext = this;

		// Working copy starts as the global image; setEffectImages later builds its previews from
		// the same global.
		editImage = ADGlobals.selectedEditImg;

		adapter = new ImageAdapter(mContext);

		effectOption_gallery =(Gallery) findViewById(R.id.effect_option_gallery);
		effectOption_gallery.setAdapter(adapter);

		effectOption_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) 
			{
				isSetEffectList = false;
				// A snapshot is taken only when the effect changes. Example: pick brightness, drag
				// to 30, then to 60: both results come from the same snapshot, so the result is
				// brightness 60. Picking effect 4 afterwards snapshots the brightened image, so
				// different effects stack.
				if(lastChangeImage==null||selectedEffectID!=pos)
				{
					if(pos==3)
					{
					
						// Centres the bar for contrast: 50 maps to contrast 0.0 in doInBackground.
						// setProgress does not fire onStopTrackingTouch, so nothing is applied
						// until the user releases the bar.
						seekBar1.setProgress(50);
						
					}
					lastChangeImage = editImage;
				}
				selectedEffectID = pos;
				
				// Every other effect starts its slider at 0; reselecting contrast keeps its
				// current position.
				if(selectedEffectID!=3)
					seekBar1.setProgress(0);
				
				// original, grayscale and invert need no seek value
				if(selectedEffectID==0||selectedEffectID==1||selectedEffectID==8)
				{
					seekBarMainLayoutGone();
					// Ids 0, 1 and 8 run at once. Grayscale and invert act on editImage rather
					// than the snapshot, so tapping invert twice undoes it. Id 0 reloads the
					// global image.
					new setEffectValue().execute();
					
				}else
				{
					seekBarMainLayoutVisible();
				}
				
			}


		});

		mainImageView = (ImageView)findViewById(R.id.mainImageView);
		
		setImage();
		
		setEffectImages();

		effectBack =(RelativeLayout) findViewById(R.id.effect_back);
		effectSave =(RelativeLayout) findViewById(R.id.effect_save);
		effectImgCrop =(RelativeLayout) findViewById(R.id.effect_img_crop);
		effectFilpRotate =(RelativeLayout) findViewById(R.id.effect_filp_rotate);

		effectBack.setOnClickListener(onClickListener);
		effectSave.setOnClickListener(onClickListener);
		effectImgCrop.setOnClickListener(onClickListener);
		effectFilpRotate.setOnClickListener(onClickListener);
//Seek bar initialized
		
		this.seekBar0_ll = (LinearLayout)findViewById(R.id.seek_bar_mainlayout);
		
		// Hidden until an adjustable effect is picked.
		this.seekBar0_ll.setVisibility(LinearLayout.GONE);
		
		seekBar1 = (SeekBar)findViewById(R.id.seek_bar1);
		
		this.seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				// The effect is recomputed only when a drag ends, not on each progress step, so
				// each gesture starts one background task.
				selectedSeekVal = seekBar.getProgress();
				new setEffectValue().execute();

			}
			
			public void onStartTrackingTouch(SeekBar arg0) 
		    {
				 
			}
			
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) 
			{
				
			}
		});

	}

	/**
	 * Back is routed to the save prompt instead of the default finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("Confirm");
		builder.setMessage("Do you want to save this image before closing?");

		// Yes saves to the global and exits, and No exits without saving. Both finish with
		// RESULT_OK, and the only difference is whether the global is updated.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				ADGlobals.selectedEditImg = editImage;
				exit();
				dialog.dismiss();

			
			}
		});
		builder.setNeutralButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				exit();
				dialog.dismiss();

			}
		});
	
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	private void exit()
	{

		Intent intent = new Intent();
		
		setResult(RESULT_OK, intent);
		
		finish();

	}

	private void doCrop()
	{
		// Writes editImage to a file named "crop" plus a timestamp. If the returned Uri is null,
		// the crop silently does nothing.
		mImageCaptureUri = ADGlobals.saveCropImage(editImage, "crop"+
				DateFormat.format("_yyyy_MM_dd_hh_mm_ss", new Date()).toString(),false);
		
		if(mImageCaptureUri!=null)
		{
			
		

			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");

			// Looks for any activity that handles the crop action; with none, a toast is shown and
			// nothing else happens.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);


			int size = list.size();

			if (size == 0) 
			{
				Toast.makeText(this, "Can not find image crop app",	Toast.LENGTH_SHORT).show();
				return;
			} else 
			{
				intent.setData(mImageCaptureUri);

				// Asks for a 200x200 square result returned inline in the "data" extra, which
				// onActivityResult reads.
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				
				if (size > 0) 
				{
					// Launches the first matching activity explicitly, so no chooser is shown.
					Intent i = new Intent(intent);
					ResolveInfo res = list.get(0);
					i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					startActivityForResult(i, CROP);
				} 
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled crop keeps the current editImage.
		if (resultCode != RESULT_OK) return;

		switch (requestCode) 
		{

		case CROP: 
		{	
			Bundle extras = data.getExtras();
			
			if (extras != null) 
			{
				// The cropped bitmap replaces the working image; lastChangeImage is not touched
				// here.
				editImage = (Bitmap) extras.getParcelable("data");

				setImage();
			}

			// The temporary file is removed whether or not the result carried extras.
			File f = new File(mImageCaptureUri.getPath());
			
			if (f.exists()) 
			{
				f.delete();
					  
			}
			break;
		}	

		}
	}

	private void setImage()
	{
		mainImageView.setImageBitmap(editImage);
	}

	protected void onDestroy() 
	{
		setResult(RESULT_OK);
		timer.cancel();
		super.onDestroy();
	}

	private ADOptionMenu action;
	private ADOptionItem FLIP_VERTICAL,FLIP_HORIZONTAL;
	private void showFilpOpt(View view) 
	{

		// Builds the option icons from a 100x100 copy flipped with mode 1 (vertical) and mode 2
		// (horizontal). It falls back to a bundled drawable if resizing returns null.
		Bitmap bitmap = getResizedBitmap(editImage,100,100);
		if(bitmap==null)
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shape_flip_vertical);

		Bitmap btm = ADEditor.flip(bitmap,1);
		
		action = new ADOptionMenu(view);

		FLIP_VERTICAL = new ADOptionItem("",true,
				new BitmapDrawable(btm),new android.view.View.OnClickListener() {

					public void onClick(View arg0) 
					
					{

						// Flips the full-size working image; the view is refreshed only when a
						// bitmap comes back.
						editImage = ADEditor.flip(editImage, 1);
						if(editImage!=null)
							setImage();

						action.dismiss();
					}
				});
		
		if(bitmap==null)
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shape_flip_horizontal);
		
		btm = ADEditor.flip(bitmap,2);
		
		FLIP_HORIZONTAL = new ADOptionItem("",true,
				new BitmapDrawable(btm),new android.view.View.OnClickListener() {

					public void onClick(View arg0) 
					
					{
						editImage = ADEditor.flip(editImage, 2);
						if(editImage!=null)
							setImage();
						
						action.dismiss();
					}
				});

		action.addActionItem(FLIP_VERTICAL);
		action.addActionItem(FLIP_HORIZONTAL);

		action.show();
	}
	
	private void refresh()
	{
		adapter.notifyDataSetChanged();
	}
	/**
	 * Parameters are height then width. Factors are target over source, so any source at least 2
	 * px on both sides takes the first branch and is stretched to exactly newWidth x newHeight:
	 * 400x200 becomes scales 0.25 and 0.5, giving 100x100. A 1x50 source gives 100 and 2, so the
	 * else branch scales both by 2, giving 2x100. Any exception, such as a null bm, returns null.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) 
	{
		  Bitmap resizedBitmap = null;
		try{

			int width = bm.getWidth();
		  int height = bm.getHeight();
		  float scaleWidth = ((float) newWidth) / width;
		  float scaleHeight = ((float) newHeight) / height;
		  // CREATE A MATRIX FOR THE MANIPULATION
		  Matrix matrix = new Matrix();
		  // RESIZE THE BIT MAP
		  
		  if(scaleWidth<100&&scaleHeight<100)
		  {
			  matrix.postScale(scaleWidth, scaleHeight);
		  }else
		  {
			  if(scaleWidth>scaleHeight)
			  {
				  matrix.postScale(scaleHeight, scaleHeight);
			  
			  }else
			  {
				 
				  matrix.postScale(scaleWidth, scaleWidth);
				  
			  }
		  }
		  // "RECREATE" THE NEW BITMAP
		  resizedBitmap = Bitmap.createBitmap(
		      bm, 0, 0, width, height, matrix, false);
		
		}catch(Exception e){}
		return resizedBitmap;
	}
	
	private boolean isSetEffectItem = false;

    
	private void setEffectImages()
	{
		// Asks for a garbage collection before allocating ten preview bitmaps; the VM may ignore
		// it.
		try{ System.gc();
			
		}catch (Exception e) {}
		
		effectImagesList = new ArrayList<Bitmap>();
		// Previews come from the global image; if that cannot be resized, the app icon is used
		// instead.
		effectGaleryImg = getResizedBitmap(ADGlobals.selectedEditImg,100,100);
		
		if(effectGaleryImg==null)
			effectGaleryImg = getResizedBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.app_icon),100,100);
		
	    selectedSeekVal=40 ;
	    
		for(int id=0;id<10;id++)
		{
			
				switch(id)
				{
				
				case  0://original
				{
					effectImagesList.add(effectGaleryImg);
					break;
				}
				case  1://grayscale
				{
					effectImagesList.add(ADEditor.toGrayscale(effectGaleryImg));
					// The adapter is already attached, so each refresh lets the gallery show the
					// list as it grows.
					refresh();
					break;
				}
				case  2://brightness
				{
					effectImagesList.add(ADEditor.doBrightness(effectGaleryImg,selectedSeekVal));
					refresh();
					break;
				}
				case  3://contrast
				{
					// The contrast preview uses a fixed factor of 1.0 instead of the seek value.
					effectImagesList.add(ADEditor.setContrast(effectGaleryImg, 1.0f));
					refresh();
					break;
				}
				case  4:
				{
					effectImagesList.add(ADEditor.boost(effectGaleryImg,1,selectedSeekVal));
					refresh();
					break;
				}
				case  5:
				{
					effectImagesList.add(ADEditor.boost(effectGaleryImg,2,selectedSeekVal));
					refresh();
					break;
				}
				case  6:
				{
					effectImagesList.add(ADEditor.boost(effectGaleryImg,3,selectedSeekVal));
					refresh();
					break;
				}
				case  7://color depth
				{
					effectImagesList.add(ADEditor.decreaseColorDepth(effectGaleryImg,selectedSeekVal));
					refresh();
					break;
				}
				case  8://invert
				{
					effectImagesList.add(ADEditor.doInvert(effectGaleryImg));
					refresh();					
					break;
				}
				case  9://round corner
				{
					effectImagesList.add(ADEditor.roundCorner(effectGaleryImg,selectedSeekVal));
					refresh();					
					break;
				}
				
				}
				
				
			
		}//end for
		
		
	
	}

	private Bitmap effectGaleryImg;
	
	public class ImageAdapter extends BaseAdapter 
	{
		/**
		 * Resource id read from the first attribute of the app's Gallery styleable, or 0 if the
		 * theme does not set it.
		 */
		int mGalleryItemBackground;

		public ImageAdapter(Context c) 
		{

			context = c;

			TypedArray attr = obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = attr.getResourceId(0, 0);
			attr.recycle();
		}

		public int getCount() {

			return effectImagesList.size();
		}

		public Object getItem(int position) 
		{
			// Returns the position, not the bitmap; click handling works with positions only.
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{

			

			// A new ImageView is built on every call and convertView is ignored.
			ImageView i = new ImageView(mContext);

			i.setImageBitmap(effectImagesList.get(position));

			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// 100 dp converted to pixels, for example 200 px at a density of 2.0.
			int px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
					.getDisplayMetrics());

			i.setLayoutParams(new Gallery.LayoutParams(px, px));
			
			i.setBackgroundResource(mGalleryItemBackground);

			return i;
		}

		private Context context;
	}

	/**
	 * Shows a modal progress dialog, recomputes editImage on a worker thread from selectedEffectID
	 * and selectedSeekVal, then shows it on the UI thread. Fields written in doInBackground are
	 * read by onPostExecute after it finishes.
	 */
	class setEffectValue extends AsyncTask
	{
		private AlertDialog errorDlg ;

		private ProgressDialog dialog;
		private int progress = 0;

		@Override
		protected void onPreExecute()
		{
			
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(" Loading...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			
			if(isSetEffectList)
				editImage = effectGaleryImg;
			
		}
		@Override
		protected Object doInBackground(Object... arg0) 
		{
		
			
			switch (selectedEffectID)
			{
			
			case  0://original
			{
				// Brings back the image the activity opened with, dropping every edit.
				editImage = ADGlobals.selectedEditImg;
				break;
			}
			case  1://grayscale
			{
				editImage = ADEditor.toGrayscale(editImage);
				break;
			}
			case  2://brightness
			{
				editImage = ADEditor.doBrightness(lastChangeImage,selectedSeekVal);
				break;
			}
			case  3://contrast
			{
				
				// The int part runs first, then the float division: progress 0 gives -1.0, 50
				// gives 0.0, 75 gives 0.5 and 100 gives 1.0.
				float contrastVal = (((selectedSeekVal-50)*2)/100.0f);
				editImage = ADEditor.setContrast(lastChangeImage, contrastVal);
				break;
			}
			case  4:
			{
				editImage = ADEditor.boost(lastChangeImage,1,selectedSeekVal);
				break;
			}
			case  5:
			{
				editImage = ADEditor.boost(lastChangeImage,2,selectedSeekVal);
				break;
			}
			case  6:
			{
				editImage = ADEditor.boost(lastChangeImage,3,selectedSeekVal);
				break;
			}
			case  7://color depth
			{
				editImage = ADEditor.decreaseColorDepth(lastChangeImage,selectedSeekVal);
				break;
			}
			case  8://invert
			{
				editImage = ADEditor.doInvert(editImage);
				break;
			}
			case  9://round corner
			{
				editImage = ADEditor.roundCorner(lastChangeImage,selectedSeekVal);
				break;
			}
			
			}
			
			return null;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(Object values)
		{
			
			if(isSetEffectList)
			{
				// The list holds at most ten items here; once full, only the gallery is refreshed.
				if(effectImagesList.size()==10)
				{
					refresh();
					
				}else
				{
					effectImagesList.add(editImage);
					refresh();
					isSetEffectItem = true;
				}
				
			}else
			{
				// Normal path: shows the new working image before the progress dialog is closed.
				setImage();
			}
			
			dialog.dismiss();
			
			
			super.onPostExecute(values);
		}
		
	}
}
