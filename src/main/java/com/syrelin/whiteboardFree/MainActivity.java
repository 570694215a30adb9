/*
 * Runs the main whiteboard screen: it wires the option buttons, stroke seek bar and colour pickers
 * to the drawing board, slides the side option panels in and out, and loads gallery or camera
 * images onto the board. Pen and eraser draw on the same board, so the activity keeps the last
 * stroke width and colour of each mode in fields and swaps them in whenever the mode changes. On
 * create it loads stored flags, binds views, restores the saved board, camera path and
 * orientation, and only then works out the current pen mode; on each stop it writes that state
 * back. Saving and sharing capture the board as a JPEG through the app's storage helper, and the
 * ad view is loaded only from the consent callback.
 */
package com.syrelin.whiteboardFree;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrelin.whiteboardFree.DrawingBoard.DrawingBoard;
import com.syrelin.whiteboardFree.DrawingBoard.OnDrawingBoardUpdateListener;
import com.syrelin.whiteboardFree.Utils.ConsentHelper;
import com.syrelin.whiteboardFree.Utils.DialogUtils;
import com.syrelin.whiteboardFree.Utils.SaveInstance;
import com.syrelin.whiteboardFree.settings.SettingChangeListener;
import com.syrelin.whiteboardFree.settings.SettingsDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import petrov.kristiyan.colorpicker.ColorPicker;

/**
 * Handles every toolbar button through one onClick switch on the view id, so a new button needs
 * its id added both in initViews and in that switch.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private AdView adView;
	private static String TAG = MainActivity.class.getCanonicalName();
	
	private Circle strokeWidthCircle;

	/**
	 * A value of -1 means no stroke has been cached yet; applyCachedPen then falls back to 6 for
	 * the pen and 62 for the eraser.
	 */
	private float cachedPenStroke = -1,cachedEraserStroke = -1;
	/**
	 * cachedPenColor uses the same -1 sentinel and falls back to dark grey; backgroundColor is
	 * only written by the background colour picker.
	 */
	private int cachedPenColor = -1,backgroundColor;
	/**
	 * Holds the most recently started panel slide, which the show and hide methods check so a
	 * toggle is ignored while a slide is still running.
	 */
	private TranslateAnimation slideAnimation;
	/**
	 * Absolute path of the file the camera app was told to write into; it is persisted with the
	 * board so the camera result can still be read if the activity is recreated in between.
	 */
	private String cameraFilePath;

	private FrameLayout optionsFrame;
	private DrawingBoard drawingBoard;
	private AppCompatSeekBar strokeSeekBar;
	private Button removeAdsButton;
	private LinearLayout rightOptionsLayout;
	private LinearLayout leftOptionsLayout;
	private FloatingActionButton shareButton,saveButton,colorPickerButton,undoButton,penButton,eraseButton,galleryButton,cameraButton,discardButton,backgroundColorButton,settingsButton;
	private DragableFloatingActionButton menuButton;

	private Toast toast;
	/**
	 * Stays null until cachePenState runs in onCreate; switchToEraser and switchToWriter then keep
	 * it in step with the buttons.
	 */
	private PEN_MODE penMode;

	public interface  ConsentCallback
	{
		void onConsentStatus(ConsentStatus status);
	}


	/**
	 * Receives the consent result and loads the ad with matching extras: a NON_PERSONALIZED status
	 * adds the "npa" = "1" extra, while null or any other status loads with no such extra.
	 */
	ConsentCallback consentCallback=(ConsentStatus status) -> {
        Bundle extras = new Bundle();

        if (status != null) {
            switch (status) {
                case NON_PERSONALIZED:
                    extras.putString("npa", "1");
                    break;
            }
        }
		loadAds(extras);
	};

	/**
	 * Choosing a pen colour forces pen mode and reapplies the cached pen stroke without opening
	 * the options frame, then sets the chosen colour and caches it. The cached colour is applied
	 * first, so the chosen colour must come after applyCachedPen or it would be overwritten.
	 */
	ColorPicker.OnChooseColorListener penColorListener = new ColorPicker.OnChooseColorListener() {

		@Override
		public void onChooseColor(int position, int color) {
			switchToWriter();
			applyCachedPen(false);
			drawingBoard.setPaintColor(color);
			cachedPenColor=color;
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Changes only the board background and leaves the pen mode and cached pen values untouched.
	 */
	ColorPicker.OnChooseColorListener backgroundColorListener = new ColorPicker.OnChooseColorListener() {

		@Override
		public void onChooseColor(int position, int color) {
			backgroundColor = color;
			drawingBoard.setBackgroundColor(backgroundColor);
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * Makes the panel visible, then slides it horizontally from 500 pixels off its place into its
	 * own position over 250 ms: a negative start offset for the left panel, a positive one for the
	 * right.
	 */
	private void slideIn(final ViewGroup v, boolean left) {
		float modifier = 500;
		if (left) modifier*=-1;
		v.setVisibility(View.VISIBLE);
		slideAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, modifier,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f
				);
		slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		slideAnimation.setDuration(250);
		v.startAnimation(slideAnimation);
	}

	/**
	 * Both settings arrive as booleans. A true HIDE_SOFT_MENU_KEY hides the floating menu button,
	 * and a true SCREEN_ORIENTATION means landscape. A board with content asks for confirmation
	 * first, because the drawing may not fit the new bounds.
	 */
	SettingChangeListener settingsListener = new SettingChangeListener() {

		@Override
		public void onSettingChanged(String key, boolean newValue) {
			switch (key) {
				case "HIDE_SOFT_MENU_KEY":
					updateMenuButton(newValue);
					break;
				case "SCREEN_ORIENTATION":
					if (drawingBoard.isDirty()) {
						confirmOrientationChange(newValue);
					}
					else {
						if (newValue)
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						else
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					break;
			}
		}
	};

	/**
	 * Runs on each board update: it slides the side panels away when auto-hide is on and always
	 * closes an open stroke options frame, so drawing dismisses the pop-up controls.
	 */
	OnDrawingBoardUpdateListener drawingBoardUpdateListener = new OnDrawingBoardUpdateListener() {
		
		@Override
		public void onUpdate() {
			if (AppPaths.Flags.autoHideMenu)
			{
				hideOptionsPanels();
			}
			if (optionsFrame.getVisibility() == View.VISIBLE)
			{
				hideOptions();
			}
		}
	};
	
	/**
	 * Offers the colour list from the colorList resource and sends the result to
	 * backgroundColorListener.
	 */
	private void showBackgroundColorPicker()
	{
		ColorPicker dialog = new ColorPicker(this);
		dialog.setColors(new ArrayList<>(Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.colorList))));
		dialog.setRoundColorButton(true);
		dialog.setTitle("Select Background Color");
		dialog.setOnChooseColorListener(backgroundColorListener);
		dialog.show();
		
	}

	/**
	 * Infers the mode from the board alone: a paint colour equal to the background colour is taken
	 * as eraser mode, and any other colour as pen mode. Only the matching mode's cache is filled
	 * from the board.
	 */
	private void cachePenState()
	{
		if (drawingBoard.getPaintColor() != drawingBoard.getBackgroundColor()) {
			penMode = PEN_MODE.WRITE;
			cachedPenStroke = drawingBoard.getStrokeWidth();
			cachedPenColor = drawingBoard.getPaintColor();
		} else {
			penMode = PEN_MODE.ERASE;
		    cachedEraserStroke = drawingBoard.getStrokeWidth();
		}
	}
	
	/**
	 * Pushes the current mode's cached settings onto the seek bar, board and preview circle, and
	 * opens the options frame when asked. For example, an unset pen stroke becomes 6, so progress
	 * is 3, the board stroke is 3 * 2 = 6 and the circle radius is 4; an unset eraser stroke of 62
	 * gives progress 31 and radius 32.
	 */
	private void applyCachedPen(boolean showOptionsAfterSetting)
	{
		DebugLog.print(TAG, "CachePen Stroke:" + cachedPenStroke +":Cached pen color:"+cachedPenColor);
		if (penMode == PEN_MODE.WRITE) {
			cachedPenStroke = (cachedPenStroke == -1) ?  6 : cachedPenStroke;
			strokeSeekBar.setProgress((int) cachedPenStroke / 2);
			drawingBoard.setPaintColor((cachedPenColor == -1 ? Color.DKGRAY : cachedPenColor));
		}
		else
		{
			DebugLog.print(TAG,"CacheEraser Stroke:"+cachedEraserStroke+":Cached pen color:"+cachedPenColor);
			cachedEraserStroke = (cachedEraserStroke == -1) ? 62 : cachedEraserStroke;
		    strokeSeekBar.setProgress((int) cachedEraserStroke / 2);
		    // Eraser mode paints with Integer.MIN_VALUE as its colour instead of a cached colour.
		    drawingBoard.setPaintColor(Integer.MIN_VALUE);
		}
		
		// The board stroke is rebuilt from the seek bar rather than from the cache, so it is
		// always an even number.
		drawingBoard.setPaintStroke(strokeSeekBar.getProgress() * 2);
		strokeWidthCircle.setRaidus(strokeSeekBar.getProgress() + 1);
		strokeWidthCircle.requestLayout();
		if (showOptionsAfterSetting)
		{
			showOptions();
		}
		DebugLog.print(TAG, "cached Paint color:" + cachedPenColor);
	}

	/**
	 * A stored time of 0 means the popup was never scheduled, so this first start only schedules
	 * it. A stored -1 turns the popup off, and any other time shows it on every start once that
	 * time has passed.
	 */
	private void checkAppRater()
	{
	
		long showTime = AppStorage.getInstance(this).getLong("SHOW_APP_RATER_DIALOGUE");
		if (showTime == 0)
		{
			// set the show time 4 days from now.
			AppStorage.getInstance(this).putLong("SHOW_APP_RATER_DIALOGUE", System.currentTimeMillis() + 345600000L);
			return;
		}

		if ((showTime != -1) && (showTime < System.currentTimeMillis()))
		{
			// show the app rater dialogue
			showRatePopup();
		}

	}

	/**
	 * The parameter b is the new SCREEN_ORIENTATION value, so true applies landscape and false
	 * applies portrait, but only after the user says YES.
	 */
	private void confirmOrientationChange(final boolean b)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("Are you sure ?");
		builder.setMessage("You should be changing the canvas orientation only on a clean slate! \nSince you have changes in a different layout , some content may move out of the bounds of the canvas in the new layout. Do you want to Continue ? ");
		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						if (b)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							dialog.dismiss();
					}
				});
		builder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * On YES the board is reset, the seek bar goes back to progress 6, the eraser cache is cleared
	 * so the next eraser starts at the default 62, and the cached pen colour is put back on the
	 * board.
	 */
	private void confirmDiscard() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("Discard All!");

		builder.setMessage("Are you sure you want to discard all your work and reset the canvas?");

		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						drawingBoard.reset();
						strokeSeekBar.setProgress(6);
						cachedEraserStroke=-1;
						drawingBoard.setPaintColor(cachedPenColor);
					}
				});
		builder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Saves the pen's colour and width from the board before leaving pen mode, so switching back
	 * restores them; already being in eraser mode leaves the caches as they are.
	 */
	private void switchToEraser()
	{
	     if (penMode == PEN_MODE.WRITE) {
	    	 cachedPenColor=drawingBoard.getPaintColor();
	    	 cachedPenStroke=drawingBoard.getStrokeWidth();
	     }
	     penMode=PEN_MODE.ERASE;
	}

	/**
	 * Saves the eraser width when leaving eraser mode, so the next eraser use starts at the same
	 * size.
	 */
	private void switchToWriter()
	{
		if (penMode==PEN_MODE.ERASE)
		{
			cachedEraserStroke=drawingBoard.getStrokeWidth();
		}
		penMode=PEN_MODE.WRITE;
	}
	
	/**
	 * Draws the board through its drawing cache on a white background, then puts back the caller's
	 * previous cache setting and cache background before returning the bitmap.
	 */
	private Bitmap captureBitmap(DrawingBoard drawingBoard)
	{
		boolean drawingCacheEnabled=drawingBoard.isDrawingCacheEnabled();
		int drawingCacheBackgroundColor=drawingBoard.getDrawingCacheBackgroundColor();
		
		drawingBoard.setDrawingCacheEnabled(true);
		drawingBoard.setDrawingCacheBackgroundColor(Color.WHITE);
		Bitmap b=Bitmap.createBitmap(drawingBoard.getDrawingCache());
		drawingBoard.setDrawingCacheEnabled(drawingCacheEnabled);
		drawingBoard.setDrawingCacheBackgroundColor(drawingCacheBackgroundColor);
		return b;
	}

	@SuppressLint("SimpleDateFormat")
	private String createFileName() {
		
		DateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss");
		Date date = new Date();
		return dateformat.format(date) + ".jpg";
	}

	/**
	 * Shrinks only images wider than 960 pixels, keeping the aspect ratio. A 1920 x 1080 image
	 * gives 1080 * (960 / 1920) = 540, so 960 x 540, while an 800 x 600 image keeps its size. A
	 * null bitmap gives null.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap)
	{
		final float targetWidth=960;
		  if (bitmap==null)
		  {
			  return null;
		  }
	    int newHeight;
		  float newWidth;
		  if (targetWidth>bitmap.getWidth())
		  {
			  newWidth=bitmap.getWidth() ;
			  newHeight=bitmap.getHeight();
		  }
		  else
		  {
		   newWidth = targetWidth;
		   newHeight=(int) (bitmap.getHeight()*(targetWidth/bitmap.getWidth()));
		  }
		  DebugLog.print(TAG, "oldwidth:" + bitmap.getWidth() + ": oldHeight:" + bitmap.getHeight() + ": newiwdth:" + newWidth + ": newHeight:" + newHeight);
		  return Bitmap.createScaledBitmap(bitmap, (int) newWidth, newHeight, true);
		
	}

	private void hideOptions() {

		optionsFrame.setVisibility(View.GONE);
	}

	/**
	 * A true argument hides the floating menu button, matching the HIDE_SOFT_MENU_KEY meaning, and
	 * false shows it.
	 */
	private void updateMenuButton(boolean visible)
	{
		if (visible)
		{
			menuButton.hide();
		}
		else
		{
			menuButton.show();
		}
	}

	/**
	 * Each visible panel slides off toward its own edge; slideOut sets it GONE when the slide
	 * ends.
	 */
	private void hideOptionsPanels(){
		if ((slideAnimation != null) && !slideAnimation.hasEnded()) {
			return; // skip if animation is running
		}

		if (rightOptionsLayout.getVisibility() == View.VISIBLE)
			slideOut(rightOptionsLayout, false); // right slideout
		if (leftOptionsLayout.getVisibility() == View.VISIBLE)
			slideOut(leftOptionsLayout, true); // left slide out
	}

	/**
	 * Must run after setContentView, and before restoreState and cachePenState, which use
	 * drawingBoard and strokeSeekBar.
	 */
	private void initViews()
	{
		DebugLog.print(TAG,"initializing layout now");
		menuButton=findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(this);
		galleryButton=findViewById(R.id.btn_gallery);
		galleryButton.setOnClickListener(this);
		saveButton=findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		penButton=findViewById(R.id.btn_pen);
		penButton.setOnClickListener(this);
		undoButton=findViewById(R.id.btn_undo);
		undoButton.setOnClickListener(this);
		shareButton=findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		colorPickerButton=findViewById(R.id.btn_colorPicker);
		colorPickerButton.setOnClickListener(this);
		eraseButton=findViewById(R.id.btn_erase);
		eraseButton.setOnClickListener(this);
		cameraButton=findViewById(R.id.btn_camera);
		cameraButton.setOnClickListener(this);
		discardButton=findViewById(R.id.btn_discard);
		discardButton.setOnClickListener(this);
		settingsButton=findViewById(R.id.btn_settings);
		settingsButton.setOnClickListener(this);
		removeAdsButton = findViewById(R.id.btn_removeads);
		removeAdsButton.setOnClickListener(this);
		strokeWidthCircle=findViewById(R.id.circle_strokeWidth);
		strokeSeekBar= findViewById(R.id.seekbar);
		strokeSeekBar.setOnSeekBarChangeListener(strokeWidthListener);
		backgroundColorButton=findViewById(R.id.btn_backgroundColor);
		backgroundColorButton.setOnClickListener(this);
		rightOptionsLayout= findViewById(R.id.ll_useroptions_right);
		leftOptionsLayout= findViewById(R.id.ll_useroptions_left);
		optionsFrame =  findViewById(R.id.fl_useroptions);
		drawingBoard = findViewById(R.id.view_board);

		// The remove-ads button is shown only when AppPaths.debugMode is set.
		if (!AppPaths.debugMode) {
			removeAdsButton.setVisibility(View.GONE);
		}

	}

	private boolean isOptionsVisible()
	{
		return optionsFrame.getVisibility()==View.VISIBLE;
	}

	/**
	 * The families flag is added to whatever consent extras the callback built, and both go to the
	 * AdMob adapter in one request.
	 */
	private void loadAds(Bundle extras) {

        extras.putBoolean("is_designed_for_families",true);
		adView=findViewById(R.id.adView);

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		adView.loadAd(adRequestBuilder.build());
		
	}

	private void loadPreferences()
	{
		DebugLog.print(TAG,"Loading User preferences");
		// Each flag is read into static AppPaths.Flags fields, which the listeners and key
		// handlers check later without reading storage again.
		AppPaths.Flags.autoHideMenu=AppStorage.getInstance(this).getBoolean("AUTO_HIDE_MENU_KEY",false);
		AppPaths.Flags.hardwareMenuEnabled=AppStorage.getInstance(this).getBoolean("HARDWARE_MENU_ENABLE_KEY",false);
		AppPaths.Flags.hideSoftMenu=AppStorage.getInstance(this).getBoolean("HIDE_SOFT_MENU_KEY",false);
		AppPaths.Flags.overrideBackUndo=AppStorage.getInstance(this).getBoolean("OVERRIDE_BACK_UNDO_KEY",false);
		// The orientation constant is stored under SCREEN_ORIENTATION, defaulting to portrait.
		AppPaths.Flags.screenOrientation=AppStorage.getInstance(this).getInt("SCREEN_ORIENTATION",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Applied here at start; restoreState may then replace it with the orientation saved with
		// the board.
		setRequestedOrientation(AppPaths.Flags.screenOrientation);
	}

	/**
	 * Recycles the source bitmap, so a caller must only keep the returned rotated bitmap.
	 */
	private static  Bitmap rotateBitmap(Bitmap bitmap,int rotation)
	{
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.postRotate(rotation);

		// Create a new bitmap
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
				.getWidth(), bitmap.getHeight(), rotateMatrix, true);
		bitmap.recycle();
		return rotatedBitmap;
	}

	/**
	 * Reads the orientation tag from an input stream on API levels above 23 and from the URI's
	 * file path on older ones. Only the 90, 180 and 270 degree tags rotate the image; any other
	 * value returns the bitmap unchanged.
	 */
	private static  Bitmap fixExifRotation(Context context, Bitmap bitmap, Uri uri) throws IOException {
		ExifInterface ei;
		try (InputStream ins = context.getContentResolver().openInputStream(uri)) {
			if (Build.VERSION.SDK_INT > 23)
				ei = new ExifInterface(ins);
			else
				ei = new ExifInterface(uri.getPath());
		}
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				bitmap = rotateBitmap(bitmap,90);
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				bitmap = rotateBitmap(bitmap,180);
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				bitmap = rotateBitmap(bitmap,270);
				break;
		}

		return bitmap;
	}

	/**
	 * Turns the view half a turn around its pivot over 250 ms: 0 to 180 degrees when clockwise,
	 * 180 back to 0 otherwise. The focused rect is only logged.
	 */
	private void rotateView(View view, boolean clockwise)
	{
		float start;
		float end;
		if (!clockwise) {
			start=180.f;
			end = 0.f;
		}
		else
		{
			start=0.f;
			end = 180.f;
		}
		Rect r = new Rect();
		view.getFocusedRect(r);

		DebugLog.print(TAG, "Rect x:" + r.centerX() + "rect y:" + r.centerY());
		RotateAnimation anim = new RotateAnimation(start, end, RotateAnimation.ABSOLUTE, view.getPivotX(), RotateAnimation.ABSOLUTE, view.getPivotY());
		anim.setDuration(250);
		anim.setRepeatCount(0);
		view.startAnimation(anim);
	}

	/**
	 * Writes the board, requested orientation and camera path through AppStorage; a false result
	 * only shows an error toast.
	 */
	private void saveState() {
		if (!AppStorage.getInstance(this).saveSaveInstance(createSaveInstance()))
			showToast("ERROR: Could not keep the board.");
	}

	private void showPenColorPicker(){

		ColorPicker dialog = new ColorPicker(this);
		dialog.setColors(new ArrayList<>(Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.colorList))));
		dialog.setRoundColorButton(true);
		dialog.setTitle("Select Pen Color");
		dialog.setOnChooseColorListener(penColorListener);
		dialog.show();

	}

	/**
	 * The right panel's visibility stands for the state of both panels. The menu button spins one
	 * way when opening and the other when closing, picked before the panels change.
	 */
	private void toggleMenu() {

		if (menuButton.getVisibility() == View.VISIBLE) {
			rotateView(menuButton, (rightOptionsLayout.getVisibility() == View.VISIBLE));
		}

		if (rightOptionsLayout.getVisibility() == View.VISIBLE)
			hideOptionsPanels();
		else
			showOptionsPanels();
	}




	/**
	 * Looks up an existing popup by tag first, so a popup that is already visible is not shown a
	 * second time.
	 */
	private void showRatePopup() {


		Fragment prev=getFragmentManager().findFragmentByTag("AppRatePopup");
		if ((prev==null) || (!prev.isVisible()))
		{
			AppRateDialogueFragment appRater = new AppRateDialogueFragment() ;
			appRater.show(getFragmentManager(), "AppRatePopup");
		}
		
	}

	private void showOptions() {
		optionsFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same tag check as the rate popup and attaches settingsListener, so changes made in
	 * the dialog reach this activity.
	 */
	private void showSettings() {
		Fragment prev=getFragmentManager().findFragmentByTag("SettingsDialog");
		if ((prev==null) || (!prev.isVisible()))
		{
			SettingsDialogFragment settings=new SettingsDialogFragment();
			settings.setSettingChangeListener(settingsListener);
			settings.show(getFragmentManager(), "SettingsDialog");
		}
	}

	/**
	 * Reuses one Toast, replacing its text on later calls, and only calls show when its view is
	 * not already visible in a window, so quick repeated messages update the toast on screen
	 * instead of stacking.
	 */
	private void showToast(String message)
	{
		if (toast==null)
		{
			DebugLog.printError(TAG, "creating toast");
			toast= Toast.makeText(this, message, Toast.LENGTH_SHORT);
		}
		else
		{
			DebugLog.printError(TAG,"Setting text in toast");
			toast.setText(message);
		}
		if (toast.getView().getWindowVisibility() != View.VISIBLE)
		{
			DebugLog.printError(TAG,"Showing toast");
			toast.show();
		}
	}
	
	/**
	 * Both panels slide in from their own sides; the check below skips any panel already visible.
	 */
	private void showOptionsPanels() {
		if ((slideAnimation != null) && !slideAnimation.hasEnded()) {
			return; // skip if animation is running
		}
		if (rightOptionsLayout.getVisibility() != View.VISIBLE)
			slideIn(rightOptionsLayout, false); // right slidein
		if (leftOptionsLayout.getVisibility() != View.VISIBLE)
			slideIn(leftOptionsLayout, true); // left slide in
	}

	/**
	 * Does nothing if no camera app can handle the intent or the image file cannot be created.
	 * Otherwise it passes a FileProvider URI as the output target and starts request code 2, which
	 * onActivityResult handles.
	 */
	private void launchCamera()
	{
		Intent cameraIntent=new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraIntent.resolveActivity(getPackageManager())!=null)
		{
			File file = null;
			try {
				file=AppStorage.getInstance(this).createCameraImageFile();
				cameraFilePath=file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (file==null) return;
			Uri outputUri= FileProvider.getUriForFile(this, getString(R.string.provider_authority), file);

			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			startActivityForResult(cameraIntent, 2);
		}
		
	}

	private void slideOut(final ViewGroup v, boolean left) {
		float modifier = 500;
		if (left) modifier*=-1;
		// Slides the panel 500 pixels sideways from its place; fill-after holds it off screen
		// until the end listener sets it GONE.
		slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, modifier, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f);
		slideAnimation.setDuration(250);
		slideAnimation.setFillAfter(true);
		slideAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		v.startAnimation(slideAnimation);
	}
	
	 /**
	  * The width is applied to the board only when the user lets go, as (progress + 1) * 2, so
	  * progress 3 gives 8. It is then cached for the current mode and the options frame closes.
	  * While dragging, only the preview circle radius follows progress + 1.
	  */
	 OnSeekBarChangeListener strokeWidthListener= new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				drawingBoard.setPaintStroke((seekBar.getProgress()+1)*2);
				if(penMode==PEN_MODE.ERASE)
				{
					cachedEraserStroke=drawingBoard.getStrokeWidth();
				}
				else
				{
					cachedPenStroke=drawingBoard.getStrokeWidth();
				}
				hideOptions();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			    DebugLog.print(TAG,"onProgress Changd :"+progress);
			    strokeWidthCircle.setRaidus(progress+1);
			    strokeWidthCircle.requestLayout();
			}
		};
	private enum PEN_MODE{
		WRITE,ERASE
	}

	/**
	 * Request code 0; the answer arrives in onRequestPermissionsResult.
	 */
	public void requestStoragePermission()
	{
		int permissionStatus=ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionStatus!=PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
		}
	}
	
	/**
	 * Gathers everything restoreState needs: the board's own saved instance, the requested
	 * orientation and the pending camera file path.
	 */
	SaveInstance createSaveInstance()
	{
		SaveInstance saveInstance=new SaveInstance();
		saveInstance.drawingBoard= drawingBoard.getSaveInstace();
		saveInstance.orientation=getRequestedOrientation();
		saveInstance.cameraFileStore=this.cameraFilePath;
		return saveInstance;
	}
	
	/**
	 * A null instance, for example when nothing was stored, leaves the board and orientation as
	 * they are.
	 */
	void restoreState(SaveInstance saveInstance)
	{
		if (saveInstance==null) return;
		
		this.setRequestedOrientation(saveInstance.orientation);
		drawingBoard.restoreInstance(saveInstance.drawingBoard);
		this.cameraFilePath=saveInstance.cameraFileStore;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	DebugLog.print(TAG,"On Activity Result called");
		if (resultCode==Activity.RESULT_OK)
		{
		    if (requestCode==0)
		    {
			Uri selectedImageUri= data.getData();
		DebugLog.print(TAG,selectedImageUri.getPath());
		try {
			Bitmap bm= MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
			drawingBoard.setImageBitmap(scaleBitmap(bm));
		} catch (IOException e) {
			e.printStackTrace();
			showToast("Background could not be set!!");
		}
		    }
		else 
			if (requestCode==1){
		DebugLog.print(TAG,"Write permission Granted by user");
		}
		else if (requestCode==2)
		{
			Bitmap bitmap;
			Uri photoUri = Uri.fromFile(new File(cameraFilePath));
			try {
				bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
				// Scaling comes first, and the orientation is then read from the original file's
				// EXIF data, which scaling does not change.
				bitmap=fixExifRotation(this,scaleBitmap(bitmap),photoUri);
				drawingBoard.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		
		}
	}

	@Override
	public void onBackPressed() {
		if (AppPaths.Flags.overrideBackUndo)
			drawingBoard.undoLastStroke();
		else
			super.onBackPressed();
		
	}

	

	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
		case R.id.btn_menu:
			toggleMenu();
			break;
			
		case R.id.btn_gallery:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
			break;
		
		case R.id.btn_camera:
		launchCamera();
		break;
		
		case R.id.btn_save:
		    	
		// saveBitmap returns null on failure. On success the file is announced both by the scanner
		// broadcast and by a MediaScannerConnection scan, so it appears in the gallery.
		Uri imageUri=AppStorage.getInstance(this).saveBitmap(captureBitmap(drawingBoard),createFileName());
		    	if (imageUri!=null)
		    	{
		    		showToast("File Saved Sucessfully: "+imageUri.getPath());
		       Intent mediaScannerIntent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		       mediaScannerIntent.setData(imageUri);
		       sendBroadcast(mediaScannerIntent);
		       MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, new String[] {"image/jpeg"},new OnScanCompletedListener() {
					
					@Override
					public void onScanCompleted(String path, Uri uri) {
						DebugLog.printError(TAG,"Path:"+path+"Uri:"+uri);
					}
				});
		    	}
		    	else
		    	{
		    		showToast("ERROR: Could not save file.");
		    	}
		    	break;
		case R.id.btn_share:
		    	
			// Sharing saves a fresh JPEG and sends its URI with a read grant, so the receiving app
			// can open it.
			Uri fileUri=AppStorage.getInstance(this).saveBitmap(captureBitmap(drawingBoard),createFileName());
		    	if (fileUri!=null)
		    	{
		    		DebugLog.printError(TAG,"File saved in :"+fileUri.getPath()+":");
		    	
		    		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			    	sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			    	sendIntent.setType("image/*");
			    	startActivity(sendIntent);
		    	}
		    	else
		    	{
		    		DialogUtils.showMessage(this, "Not able to share. Please check if you have given the app ,Storage Permission. If not, you can grant the same manually by Settings>Apps>Whiteboard>Permissions");
		    	}
		    	break;
		    	
		
		case R.id.btn_discard:
		confirmDiscard();
		break;
		
		case R.id.btn_undo:
		drawingBoard.undoLastStroke();
		break;
		
		case R.id.btn_pen:
			// A second tap on the pen or eraser button while the options frame is open just closes
			// it, without changing the mode.
			if (isOptionsVisible())
			{
				hideOptions();
				return;
			}
			switchToWriter();
			
			applyCachedPen(true);
		break;
		
		case R.id.btn_erase:
		if (isOptionsVisible())
		{
			hideOptions();
			return;
		}
		switchToEraser();
		applyCachedPen(true);
		break;
		
		case R.id.btn_colorPicker:
		showPenColorPicker();
		break;
		
		case R.id.btn_backgroundColor:
		showBackgroundColorPicker();
		break;
		
		case R.id.btn_settings:
		showSettings();
		break;
			
		case R.id.btn_removeads:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.whiteboard")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.whiteboard")));
			}
			break;
		
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.print(TAG,"In Oncreate");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		requestStoragePermission();
		loadPreferences();
		initViews();

		// The debug flag is passed as the consent switch; when it is false no ads are initialized
		// or loaded, adView stays null, and the null checks in the lifecycle methods skip it.
		initAds(AppPaths.debugMode);

		SaveInstance saveInstance=AppStorage.getInstance(this).loadSaveInstance();
		restoreState(saveInstance);
		drawingBoard.setOnDrawingBoardUpdateListner(drawingBoardUpdateListener);
		// update the pen state
		cachePenState();
		// consumeFlag decides whether the what's-new dialog is shown on this start.
		boolean showWhatsNew = DialogUtils.consumeFlag(this, AppPaths.FIRST_TIME_KEY);

		if (showWhatsNew)
		{
			DialogUtils.showWhatsNew(this);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if (adView!=null)
		{
		adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			if (!AppPaths.Flags.hardwareMenuEnabled)
			{
			return super.onKeyUp(keyCode, event);
			}
			toggleMenu();
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (adView!=null)
		{
		adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	if ((grantResults.length>0) && (permissions.length>0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					DebugLog.print(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
				} else {
				DialogUtils.showMessage(this, "Permission denied. You can grant permission manually from Settings>Apps>Whiteboard>Permission");
				}
				return;
	}

	@Override
	protected void onResume() {
		DebugLog.print(TAG,"On Resume Called");
		if (adView!=null)
		{
		adView.resume();
		}
		// Reapplies the hide-soft-menu flag on every resume.
		updateMenuButton(AppPaths.Flags.hideSoftMenu);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		DebugLog.print(TAG, "On Start is called");
		super.onStart();
		checkAppRater();


	}
	
	@Override
	protected void onStop() {
		DebugLog.print(TAG,"On stop is called");
		// Saves on every stop, so the board survives the activity being destroyed while in the
		// background.
		saveState();
		super.onStop();
	}


	/**
	 * Starts the Mobile Ads SDK and asks the consent helper for a status; consentCallback then
	 * loads the ad.
	 */
	public void initAds(boolean consentRequired) {

	    if (consentRequired) {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {

				}
			});

			new ConsentHelper(this).requestConsent(consentCallback);
		}
    }

}
