/*
 * Runs a photo editor screen. It loads the chosen image, turns it by its EXIF orientation and
 * scales it to the screen. It then runs face detection on the result, drops a random sticker on
 * each face found, and lets the user add, flip, reorder, delete, save and share stickers and text
 * laid over the photo. onCreate picks the portrait or landscape layout from the image's shape and
 * decodes through readImageFromGalleryOrCamera or displayPhoto; only after that does initLayouts
 * wire the views. The overlay views live in the static _ViewsArray, where a view's index is its
 * number, _ViewsCount mirrors the size, and _CurrentView holds the selected index or -1. Tool
 * clicks raise Home.counterClik, which opaliReklamu turns into interstitial ads, and the back key,
 * shake detection and a banner with fallbacks share that ad and exit flow.
 */
package com.zalvofen;

import CustomComponents.CustomDialog;
import CustomComponents.CustomDialogClearAll;
import CustomComponents.CustomDialogOk;
import CustomComponents.CustomDialogText;
import CustomComponents.GalleryAdapter;
import CustomComponents.StickerImage;
import CustomComponents.TextViewImage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Valtarel.stck.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own touch, click, sensor, gallery-item, text-dialog, close-dialog and Facebook
 * interstitial listener, so each of those callbacks below runs on this activity. Much of the
 * editing state is static and outlives a single Editor instance, which is why onCreate clears the
 * overlay list before placing new stickers.
 */
public class Editor extends Activity implements View.OnTouchListener, View.OnClickListener, SensorEventListener, AdapterView.OnItemClickListener,
        CustomDialogText.GetTextEvent, CustomDialog.OnCloseInterface, InterstitialAdListener {
    /**
     * 0 selects the portrait layout and orientation lock, 1 the landscape ones. IsPortrait sets
     * it, and opaliReklamu reads it again to restore the lock before showing an ad.
     */
    public int _IsPortrait;
    /**
     * Gate for the clear-all dialog that a shake opens; onShake sets it to false once the dialog
     * has been shown.
     */
    public static boolean _Shaked = true;
    /**
     * Any edit makes it false and a save makes it true. onBackPressed uses it to choose between
     * the unsaved-changes dialog and leaving directly.
     */
    public static boolean _DecorationsSaved = true;
    /**
     * Static and separate from the local variable of the same name in onCreate. shareVia sets it
     * to 3 before opening the chooser, and onResume turns that return into one counted click and
     * puts it back to 0.
     */
    public static int requestCode = 0;
    String _SelectedCategoryId;
    /**
     * Touch modes used by onTouch. FRAME is a press on an ImageView whose id is 1 to 100. SCROLL
     * is such a press that moved too far to count as a tap. DRAG is a press on any other
     * ImageView.
     */
    static final int NONE = 0;
    static final int SCROLL = 4;
    static final int FRAME = 3;
    static final int DRAG = 5;
    private boolean _OptionsOn = false;
    private boolean _GalleryStickersOn = false;
    int mode;
    private int _Scrwidth, _Scrheight;
    /**
     * Identity matrix copied into matrix before each rotation so no earlier transform carries
     * over.
     */
    private Matrix resetMatrix = new Matrix();
    private Matrix matrix = new Matrix();
    /**
     * Number of overlay views. Each add path increments it, deleteSticker decrements it and
     * deleteAllStickers zeroes it, so it equals _ViewsArray.size() and is the number handed to the
     * next new view.
     */
    private static int _ViewsCount = 0;
    /**
     * Index in _ViewsArray of the selected view, or -1 when none is selected. Flip, bring-to-front
     * and delete check it before they touch the list.
     */
    private static int _CurrentView = -1;
    /**
     * 1 when the scaled photo is wider than tall, 0 otherwise.
     */
    private static int _Orientation = 0;
    private String _SelectedImagePath;
    public int firstStart;
    public int canvasWidth;
    public int canvasHeight;
    /**
     * Where the last ACTION_DOWN landed; onTouch measures the move threshold from here.
     */
    Point start = new Point();
    TextViewImage txt;
    /**
     * Overlay stickers and text views in the order they were added. A view's position here is the
     * number it was given, and shiftAllElements keeps the two in step after a removal.
     */
    public static ArrayList<View> _ViewsArray = new ArrayList<View>();
    public static int _IdOfSelectedView = 0;
    private static ImageView _StickersButton, _TextButton, _OptionsButton, _FlipButton, _ShareFacebookButton,
            _ShareInstagramButton, _ShareTwitterButton, _DeleteItemButton;
    private static ImageView _BringToFrontButton;
    private Animation _AnimationPop1, _AnimationPop2, _AnimationPop3, _AnimationPopDown1, _AnimationPopDown2,
            _AnimationPopDown3;

    private GridView _StickersGallery;
    private ImageView _Photo;
    private ImageView _SaveButton;
    private RelativeLayout _ContainerLayout;
    private RelativeLayout _TutorialLayout;
    /**
     * Static so the static deleteAllStickers can reach the overlay layout.
     */
    private static RelativeLayout StickersLayout;
    private Editor _Editor;
    private Bitmap scaledPhoto;
    private RelativeLayout BannerLayout;

    float myEyesDistance;
    int numberOfFaceDetected;
    private FaceDetector myFaceDetect;
    private FaceDetector.Face[] myFace;
    AnimationDrawable deleteAnimation;
    private InterstitialAd interstitialAd;
    private AdView adMobView;
    private com.facebook.ads.AdView adViewFb;
    /**
     * Shape class chosen by the checks after rotation and turned into a scale by calculateFactor.
     * It is not reset between calls.
     */
    private int _Case;
    private OnShakeListener mShakeListener;
    /**
     * Shake thresholds for onSensorChanged. A summed-axis jump above MIN_FORCE counts as a
     * direction change, changes must come less than the pause limit apart in milliseconds, and
     * MIN_DIRECTION_CHANGE of them within the total limit make a shake.
     */
    private static final int MIN_FORCE = 10;
    private static final int MIN_DIRECTION_CHANGE = 3;
    /**
     * Most faces FaceDetector is asked to find; also the length of the myFace array.
     */
    private int numberOfFace = 5;
    private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;
    private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200;
    private long mFirstDirectionChangeTime = 0;
    private int mDirectionChangeCount = 0;
    private long mLastDirectionChangeTime;
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    private SensorManager mSensorManager;
    /**
     * A separate Editor object registered with the sensor manager. Only its mShakeListener is set,
     * and that listener reaches back to this activity.
     */
    private Editor mSensorListener;
    /**
     * True when back was pressed with everything saved, so whichever ad path ends next finishes
     * the activity.
     */
    boolean back_clicked = false;
    com.google.android.gms.ads.InterstitialAd interstitialAdMob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The shake callback fires on the separate listener object, but the anonymous class below
        // reads _Editor and getString from this activity.
        mSensorListener = new Editor();
        mSensorListener.setOnShakeListener(new Editor.OnShakeListener() {
            @Override
            public void onShake() {
                // Opens the clear-all dialog only when there is something to clear and _Shaked
                // still allows it.
                if (_Shaked)
                    if (_ViewsArray.size() > 0) {
                        CustomDialogClearAll cdd = new CustomDialogClearAll(_Editor, getString(R.string.clearAll));
                        cdd.show();
                        _Shaked = false;
                    }
            }
        });

        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent. A value other than 0 or 1 decodes nothing, so
        // scaledPhoto stays null and the activity finishes below.
        int requestCode = intent.getIntExtra("requestCode", 1);



        if (requestCode == 1) {

            // On this path the picture is decoded from the "imageUri" extra, while the orientation
            // is still judged from the file at selectedImagePath.
            _SelectedImagePath = intent.getStringExtra("selectedImagePath");
            Uri uri = intent.getParcelableExtra("imageUri");
            // Sets _IsPortrait before the layout is chosen, since the two layouts differ.
            IsPortrait(Uri.fromFile(new File(_SelectedImagePath)));
            if (_IsPortrait == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_editor);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                this.set_Scrheight(displaymetrics.heightPixels);
                this.set_Scrwidth(displaymetrics.widthPixels);

                // Swaps the metrics when they come back wider than tall, so decoding scales to a
                // portrait-shaped screen; for example 1280 by 720 becomes 720 by 1280.
                if (get_Scrwidth() > get_Scrheight()) {
                    int p = get_Scrwidth();
                    set_Scrwidth(get_Scrheight());
                    set_Scrheight(p);
                }

            } else if (_IsPortrait == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_editor_landscape);


                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                this.set_Scrheight(displaymetrics.heightPixels);
                this.set_Scrwidth(displaymetrics.widthPixels);

                // Landscape counterpart: the width is made the longer side, so 720 by 1280 becomes
                // 1280 by 720.
                if (get_Scrwidth() < get_Scrheight()) {
                    int p = get_Scrwidth();
                    set_Scrwidth(get_Scrheight());
                    set_Scrheight(p);
                }

            }
            this.readImageFromGalleryOrCamera(uri);
        } else if (requestCode == 0) {
            // This path works only from the file path; displayPhoto reads the EXIF data itself.
            _SelectedImagePath = intent.getStringExtra("selectedImagePath");

            IsPortrait(Uri.fromFile(new File(_SelectedImagePath)));
            if (_IsPortrait == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_editor);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                this.set_Scrheight(displaymetrics.heightPixels);
                this.set_Scrwidth(displaymetrics.widthPixels);

                if (get_Scrwidth() > get_Scrheight()) {
                    int p = get_Scrwidth();
                    set_Scrwidth(get_Scrheight());
                    set_Scrheight(p);
                }
            } else if (_IsPortrait == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_editor_landscape);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                this.set_Scrheight(displaymetrics.heightPixels);
                this.set_Scrwidth(displaymetrics.widthPixels);

                if (get_Scrwidth() < get_Scrheight()) {
                    int p = get_Scrwidth();
                    set_Scrwidth(get_Scrheight());
                    set_Scrheight(p);
                }
            }
            displayPhoto();
        }
        // Covers both a failed decode and a requestCode that matched neither branch.
        if (scaledPhoto == null) {
            Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Must be set before initLayouts, which passes _Editor as the tutorial's touch listener.
        _Editor = this;
        // initLayouts reads the display metrics again and overwrites the swapped values, which
        // have already served the decoding above.
        initLayouts();
        // initLayouts has already read "first-start", so the tutorial shows on the first run only.
        SharedPreferences UsersPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor UsersPrefEditor = UsersPref.edit();
        UsersPrefEditor.putInt("first-start", 1);
        UsersPrefEditor.commit();
        _Photo.setImageBitmap(scaledPhoto);
        StickersLayout = findViewById(R.id.relative_layout_for_stickers);

        // _ViewsArray is static, so views left from an earlier Editor are dropped before the face
        // stickers are added. This call also sets _DecorationsSaved to false.
        deleteAllStickers();

        // No face found means no automatic stickers, only a notice.
        if (numberOfFaceDetected == 0) {
            CustomDialogOk cdd = new CustomDialogOk(this, getString(R.string.recoqnitionFailed));
            cdd.show();
        } else {
            for (int i = 0; i < numberOfFaceDetected; i++) {
                FaceDetector.Face face = myFace[i];
                PointF myMidPoint = new PointF();
                face.getMidPoint(myMidPoint);
                myEyesDistance = face.eyesDistance();
                // Face midpoints are in the scaled bitmap's pixels and are passed on as the
                // sticker position.
                int x = (int) myMidPoint.x;
                int y = (int) myMidPoint.y;

                Random r = new Random();

                // Picks a sticker number from 1 up to the configured maximum. With a maximum of
                // 30, nextInt gives 0 to 29 and the +1 shifts that to 1 to 30, naming "rage_1" to
                // "rage_30".
                int num = r.nextInt(Integer.valueOf(getString(R.string.maxNumberOfStickers))) + 1;
                // Each sticker takes the current _ViewsCount as its number, which equals its index
                // in _ViewsArray once it is added.
                StickerImage img = new StickerImage(this, "rage_" + String.valueOf(num), _ViewsCount, _Editor, x, y);
                StickersLayout.addView(img);
                _ViewsArray.add(img);
                _ViewsCount++;
                img.invalidate();
                _StickersGallery.setVisibility(View.INVISIBLE);
                _GalleryStickersOn = false;
            }
        }
        BannerLayout = findViewById(R.id.adView);
        adMobView = findViewById(R.id.adViewAdMob);
        // The AdMob banner stays hidden unless the Facebook banner fails and the load in
        // loadOtherAdsBanner succeeds.
        adMobView.setVisibility(View.GONE);
        this.loadInterstitialAd();

        // AdMob interstitial used first by loadOtherAds. Reloading it on close keeps one ready for
        // the next time.
        interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdMob.setAdUnitId(getString(R.string.interestitialAddMob));
        requestNewInterstitial();
        interstitialAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // MobileCore is the second fallback in loadOtherAds.
        MobileCore.init(this, getString(R.string.mobileCore), null, MobileCore.AD_UNITS.INTERSTITIAL,MobileCore.AD_UNITS.DIRECT_TO_MARKET,MobileCore.AD_UNITS.NATIVE_ADS);


        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Diagonal pixels over dpi gives inches. For example, 1080 by 1920 at 480 dpi is about
        // 2203 / 480, roughly 4.6, which takes the 50-high banner.
        double screenInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;
        // larger screens get the taller banner
        if (screenInches > 6)  //... we know that the "screen inches" use diagonal point to point measurements
            adViewFb = new com.facebook.ads.AdView(this, getString(R.string.fbPlacementIdBanner), AdSize.BANNER_HEIGHT_90);
        else
            adViewFb = new com.facebook.ads.AdView(this, getString(R.string.fbPlacementIdBanner), AdSize.BANNER_HEIGHT_50);

        adViewFb.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // A failed Facebook banner falls back to the AdMob banner.
                loadOtherAdsBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Removing first means a second onAdLoaded does not add a view that already has a
                // parent, which addView rejects.
                BannerLayout.removeView(adViewFb);
                BannerLayout.addView(adViewFb);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        adViewFb.loadAd();   /*Facebook Baner Impl*/

    }

    /**
     * Binds the layout views, loads the pop animations, makes this activity the click listener of
     * each tool button and the touch listener of the photo container, and shows the tutorial on
     * the first run. It needs setContentView to have run first.
     */
    private void initLayouts() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.set_Scrheight(displaymetrics.heightPixels);
        this.set_Scrwidth(displaymetrics.widthPixels);

        _Photo = findViewById(R.id.imageView_photo);
        // Three separate copies of each animation let the three buttons run them at once with
        // different start offsets.
        _AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
        _AnimationPop2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
        _AnimationPop3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
        _AnimationPopDown1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
        _AnimationPopDown2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
        _AnimationPopDown3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);


        _SaveButton = findViewById(R.id.button_savePicture);
        _StickersButton = findViewById(R.id.button_stickers);
        _OptionsButton = findViewById(R.id.button_options);
        _TextButton = findViewById(R.id.button_txt);
        _FlipButton = findViewById(R.id.button_flip);
        _ShareTwitterButton = findViewById(R.id.button_shareTwitter);
        _ShareFacebookButton = findViewById(R.id.button_shareFacebook);
        _ShareInstagramButton = findViewById(R.id.button_shareInstagram);
        _DeleteItemButton = findViewById(R.id.button_deletePicture);
        _BringToFrontButton = findViewById(R.id.button_bringToFront);
        _ContainerLayout = findViewById(R.id.relative_layout_for_stickersAndPhoto);
        _TutorialLayout = findViewById(R.id.tutorial_Layout);
        _StickersGallery = findViewById(R.id.gridview_StickersGallery);
        _StickersGallery.setAdapter(new GalleryAdapter(this));

        _StickersGallery.setOnItemClickListener(this);
        // Touches on the container clear the selection in onTouch.
        _ContainerLayout.setOnTouchListener(this);

        // The delete button's drawable must be an AnimationDrawable; it is replayed after each
        // deletion.
        deleteAnimation = (AnimationDrawable) _DeleteItemButton.getDrawable();

        _SaveButton.setOnClickListener(this);
        _StickersButton.setOnClickListener(this);
        _OptionsButton.setOnClickListener(this);
        _TextButton.setOnClickListener(this);
        _ShareTwitterButton.setOnClickListener(this);
        _ShareFacebookButton.setOnClickListener(this);
        _ShareInstagramButton.setOnClickListener(this);
        _DeleteItemButton.setOnClickListener(this);
        _BringToFrontButton.setOnClickListener(this);
        _FlipButton.setOnClickListener(this);


        SharedPreferences Preferences = getPreferences(MODE_PRIVATE);
        // Reads 0 until onCreate writes 1 right after this call. onTouch reads firstStart to hide
        // the tutorial.
        firstStart = Preferences.getInt("first-start", 0);
        if (firstStart == 0) {
            _TutorialLayout.setVisibility(View.VISIBLE);
            _TutorialLayout.setOnTouchListener(_Editor);
        }
    }

    /**
     * Decodes the image at _SelectedImagePath, rotates it by its EXIF orientation, scales it to
     * the screen, and stores it in scaledPhoto with its size. It then runs face detection on the
     * result and records its orientation. A failed decode returns early and leaves scaledPhoto
     * untouched.
     */
    public void displayPhoto() {
        int orientation = 0;
        Uri uri = null;
        int rotationAngle = 0;

        try {
            ExifInterface exif = new ExifInterface(_SelectedImagePath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing tag counts as normal. An IOException skips the rest of the block and keeps
            // the angle at 0.
            orientation = (orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations turn the image. Every other value, mirrored ones
            // included, leaves the image unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        uri = Uri.fromFile(new File(_SelectedImagePath));
        // Decoded with a sample size already brought near the screen size by returnScaledResource.
        Bitmap bmp = returnScaledResource(uri);
        if (bmp == null) return;
        matrix.set(resetMatrix);

        float W = get_Scrwidth();
        float H = get_Scrheight();
        float h = bmp.getHeight();
        float w = bmp.getWidth();


        // Rotation pivot. For W 720 and w 1000 it gives 360 - 140 = 220.
        float centarW = W / 2 - Math.abs((W - w) / 2);
        float centarH = H / 2 - Math.abs((H - h) / 2);
        if (rotationAngle != 0) {
            matrix.postRotate(rotationAngle, centarW, centarH);
        }

        // The rotated copy takes the turned dimensions, so a 1000 by 750 image turned 90 degrees
        // becomes 750 by 1000.
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // The checks run in order and a later match overrides an earlier one. With no match, _Case
        // keeps its value from before, and its starting 0 selects the default fit in
        // calculateFactor.
        if (newbmp.getWidth() == newbmp.getHeight()) _Case = 1;
        if (newbmp.getWidth() > get_Scrwidth() && newbmp.getHeight() == get_Scrheight()) _Case = 2;
        if (newbmp.getWidth() <= get_Scrwidth() && newbmp.getHeight() == get_Scrheight()) _Case = 3;
        if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() > get_Scrheight()) _Case = 4;
        if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() <= get_Scrheight()) _Case = 5;
        // For example, 1000 by 800 on a 720 by 1280 screen matches no check and fits by 0.72,
        // giving 720 by 576.
        float scaleFactor = this.calculateFactor(_Case, newbmp);

        matrix.reset();
        matrix.postScale(scaleFactor, scaleFactor);
        Bitmap newbmp1 = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), matrix, true);

        scaledPhoto = newbmp1;
        canvasWidth = newbmp1.getWidth();
        canvasHeight = newbmp1.getHeight();

        // findFaces returns how many of the numberOfFace slots it filled, and that count drives
        // the sticker loop in onCreate.
        myFace = new FaceDetector.Face[numberOfFace];
        myFaceDetect = new FaceDetector(newbmp1.getWidth(), newbmp1.getHeight(), numberOfFace);
        numberOfFaceDetected = myFaceDetect.findFaces(newbmp1, myFace);

        if (canvasWidth > canvasHeight) {
            this.set_Orientation(1);
            Log.v("ORIENTATION", String.valueOf(this.get_Orientation()));
        } else {
            this.set_Orientation(0);
        }
        // Leaves matrix as identity for the next caller.
        matrix.reset();
    }

    /**
     * Same pipeline as displayPhoto, but decodes from the given uri and takes the angle from
     * checkRotationAngle on _SelectedImagePath.
     */
    void readImageFromGalleryOrCamera(Uri uri) {
        Bitmap bmp = returnScaledResource(uri);
        // A failed decode leaves scaledPhoto null, which onCreate reports before finishing.
        if (bmp == null) return;
        int rotationAngle = checkRotationAngle(_SelectedImagePath);

        matrix.set(resetMatrix);

        float h = bmp.getHeight();
        float w = bmp.getWidth();
        float W = get_Scrwidth();
        float H = get_Scrheight();

        float centarW = W / 2 - Math.abs((W - w) / 2);
        float centarH = H / 2 - Math.abs((H - h) / 2);


        if (rotationAngle != 0) {
            matrix.postRotate(rotationAngle, centarW, centarH);
        }

        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // Same ordered checks as in displayPhoto; a later match wins, and no match keeps the
        // earlier _Case.
        if (newbmp.getWidth() == newbmp.getHeight()) _Case = 1;
        if (newbmp.getWidth() > get_Scrwidth() && newbmp.getHeight() == get_Scrheight()) _Case = 2;
        if (newbmp.getWidth() <= get_Scrwidth() && newbmp.getHeight() == get_Scrheight()) _Case = 3;
        if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() > get_Scrheight()) _Case = 4;
        if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() <= get_Scrheight()) _Case = 5;


        float scaleFactor = this.calculateFactor(_Case, newbmp);
        matrix.reset();
        matrix.postScale(scaleFactor, scaleFactor);
        Bitmap newbmp1 = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), matrix, true);

        scaledPhoto = newbmp1;
        myFace = new FaceDetector.Face[numberOfFace];
        myFaceDetect = new FaceDetector(newbmp1.getWidth(), newbmp1.getHeight(), numberOfFace);
        // The detected faces and their count are what onCreate reads next to place stickers.
        numberOfFaceDetected = myFaceDetect.findFaces(newbmp1, myFace);

        canvasWidth = newbmp1.getWidth();
        canvasHeight = newbmp1.getHeight();
        if (canvasWidth > canvasHeight) {
            this.set_Orientation(1);
            Log.v("ORIENTATION", String.valueOf(this.get_Orientation()));
        } else {
            this.set_Orientation(0);
        }
        matrix.reset();
    }

    /**
     * Decides the layout from the image's raw bounds and EXIF orientation, reading only the header
     * through inJustDecodeBounds. The answer goes to _IsPortrait; if the EXIF read throws,
     * _IsPortrait keeps its previous value.
     */
    void IsPortrait(Uri uri) {
        int orientation = 0;

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;

        try {
            ExifInterface exif = new ExifInterface(_SelectedImagePath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            orientation = (orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL);

            try {
                // A missing file is caught here, so the size checks below still run.
                InputStream stream = this.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, bmpFactoryOptions);
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A 4000x3000 raw image turned by 90 or 270 degrees displays upright as 3000x4000, so
            // it is portrait. Square images are portrait too. Only a wide image without a 90/270
            // turn gets landscape.
            if (bmpFactoryOptions.outHeight <= bmpFactoryOptions.outWidth
                    && (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                _IsPortrait = 0;
            } else if (bmpFactoryOptions.outHeight >= bmpFactoryOptions.outWidth) {
                _IsPortrait = 0;
            } else {
                _IsPortrait = 1;
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Maps the EXIF orientation of the file at pathPic to 90, 180 or 270 degrees. Every other
     * value, a missing tag or an unreadable file gives 0.
     */
    protected int checkRotationAngle(String pathPic) {
        int orientation = 0;
        int rotationAngle = 0;

        try {
            ExifInterface exif = new ExifInterface(pathPic);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            orientation = (orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
            Log.v("WIDHH", "ImageWidth");
            Log.v("Lenght", "ImageLength");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return rotationAngle;
    }

    /**
     * Decodes in two passes: the first reads only the bounds to choose a sample size, the second
     * decodes the pixels at that size. Any exception gives null.
     */
    private Bitmap returnScaledResource(Uri uri) {
        Bitmap bitmap_orig = null;
        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving decode
            // memory.
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            InputStream stream = this.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(stream, null, bmpFactoryOptions);
            stream.close();
            bmpFactoryOptions.inSampleSize = Helper.calculateInSampleSize(bmpFactoryOptions, this.get_Scrwidth(), this.get_Scrheight());
            int scale = Helper.calculateInSampleSize(bmpFactoryOptions, this.get_Scrwidth(), this.get_Scrheight());

            // Rounds a sample size that is not a power of two up to the next one when the image
            // reaches the screen in either side. A scale of 3 gives log2 3 ≈ 1.58, whose ceiling
            // is 2, so inSampleSize becomes 4.
            if ((bmpFactoryOptions.outHeight >= this.get_Scrheight() || bmpFactoryOptions.outWidth >= this.get_Scrwidth())
                    && !Helper.isPowerOfTwo(scale)) {
                bmpFactoryOptions.inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(scale)
                        / Math.log(2)));
            }

            bmpFactoryOptions.inJustDecodeBounds = false;
            // The first stream was spent on the header, so a fresh one is opened for the pixels.
            stream = this.getContentResolver().openInputStream(uri);
            bitmap_orig = BitmapFactory.decodeStream(stream, null, bmpFactoryOptions);
            stream.close();
        } catch (Exception e) {
            Log.v("ERROR", e.toString());
            bitmap_orig = null;
        }
        return bitmap_orig;
    }

    /**
     * Turns the _Case class into one uniform scale. Case 1 fits a square to the screen height: 500
     * square on a 1280-high screen scales by 2.56 to 1280 by 1280. Case 2 shrinks a too-wide image
     * to the screen width and case 4 a too-tall one to the screen height. Cases 3 and 5 keep the
     * size.
     */
    private float calculateFactor(int predefinedCase, Bitmap newbmp) {
        float scaleFactor = 1;
        switch (predefinedCase) {
            case 1:

                scaleFactor = get_Scrheight() / (float) newbmp.getHeight();
                break;
            case 2:
                scaleFactor = get_Scrwidth() / (float) newbmp.getWidth();
                break;
            case 3:
                scaleFactor = 1;
                break;
            case 4:
                scaleFactor = get_Scrheight() / (float) newbmp.getHeight();
                break;
            case 5:
                scaleFactor = 1;
                break;
            default:
                // Fits inside the screen by taking the smaller ratio; an image with equal sides
                // reaching here keeps scale 1.
                if (newbmp.getWidth() > newbmp.getHeight()) {
                    scaleFactor = Math.min((get_Scrwidth() / (float) newbmp.getWidth()), get_Scrheight() / (float) newbmp.getHeight());
                } else if (newbmp.getWidth() < newbmp.getHeight()) {
                    scaleFactor = Math.min((get_Scrwidth() / (float) newbmp.getWidth()), get_Scrheight() / (float) newbmp.getHeight());
                }
                break;

        }
        return scaleFactor;
    }

    /**
     * Static accessors for the photo orientation that displayPhoto and
     * readImageFromGalleryOrCamera record.
     */
    public static int get_Orientation() {
        return _Orientation;
    }

    public static void set_Orientation(int _Orientation) {
        Editor._Orientation = _Orientation;
    }

    public int get_Scrheight() {
        return _Scrheight;
    }

    public void set_Scrheight(int _Scrheight) {
        this._Scrheight = _Scrheight;
    }

    public int get_Scrwidth() {
        return _Scrwidth;
    }

    public void set_Scrwidth(int _Scrwidth) {
        this._Scrwidth = _Scrwidth;
    }

    /**
     * Instance accessors backed by the static _CurrentView, so every Editor instance sees the same
     * selection.
     */
    public int getmCurrentView() {
        return _CurrentView;
    }

    public void setmCurrentView(int mCurrentView) {
        _CurrentView = mCurrentView;
    }

    /**
     * Accuracy changes are ignored; only readings matter for shake detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Each click first counts toward the ad threshold and may show an ad, then runs the action for
     * the clicked button.
     */
    @Override
    public void onClick(View v) {
        Home.counterClik++;
        opaliReklamu();

        File savePath = null;
        // Images go under Pictures from Froyo on, DCIM before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            savePath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            savePath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }

        switch (v.getId()) {
            case R.id.button_flip:
                hideButtons();
                _DecorationsSaved = false;
                // These checks run before get(_CurrentView), so the list is only indexed when
                // something is selected.
                if (_ViewsCount == 0) {
                    Info(4);
                } else if (_CurrentView == -1) {
                    Info(7);
                } else {
                    // Only stickers flip; a selected text view is left as it is.
                    if (_CurrentView != -1 && _ViewsArray.get(_CurrentView) instanceof StickerImage) {

                        if (((StickerImage) _ViewsArray.get(_CurrentView))
                                .getFlipped())
                            ((StickerImage) _ViewsArray.get(_CurrentView))
                                    .setFlipped(false);
                        else
                            ((StickerImage) _ViewsArray.get(_CurrentView))
                                    .setFlipped(true);
                        _ViewsArray.get(_CurrentView).invalidate();
                    }

                }
                break;
            case R.id.button_txt:
                CustomDialogText cdt = new CustomDialogText(this);
                cdt.show();
                hideButtons();
                break;
            case R.id.button_bringToFront:
                if (_ViewsCount == 0) {
                    Info(4);
                } else if (_CurrentView == -1) {
                    Info(6);
                } else {
                    hideButtons();
                    // bringToFront changes only the draw order in the layout; the view keeps its
                    // index in _ViewsArray.
                    _ViewsArray.get(_CurrentView).bringToFront();
                    _ViewsArray.get(_CurrentView).invalidate();
                    StickersLayout.invalidate();
                }
                break;
            case R.id.button_stickers:
                // The stickers button toggles the gallery's visibility.
                if (!_GalleryStickersOn) {
                    _StickersGallery.setVisibility(View.VISIBLE);
                    _GalleryStickersOn = true;
                } else {
                    _StickersGallery.setVisibility(View.INVISIBLE);
                    _GalleryStickersOn = false;
                }
                break;
            case R.id.button_options:
                if (!_OptionsOn) {
                    showButtons();
                } else {
                    hideButtons();
                }
                break;
            case R.id.button_deletePicture:
                _DecorationsSaved = false;
                if (_ViewsCount == 0) {
                    Info(4);
                } else if (_CurrentView == -1) {
                    Info(3);
                } else {
                    deleteSticker();
                    // Stopping before starting replays the delete animation from its first frame.
                    deleteAnimation.stop();
                    deleteAnimation.start();
                }
                break;
            case R.id.button_savePicture:
                _ContainerLayout.invalidate();
                // Saves a picture of the container, with the photo and overlays together, into an
                // album folder under savePath.
                Helper.SavePic(savePath.getAbsolutePath() + "/" + getString(R.string.albumName), _ContainerLayout, this);
                Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT)
                        .show();
                _DecorationsSaved = true;
                break;
            case R.id.button_shareFacebook:
                if (Helper.facebookInstalledOrNot(getApplicationContext())) {
                    _ContainerLayout.invalidate();
                    // Renders the container to a file from Helper.createFileForSaving and shares
                    // its path. Targets are matched by "facebook" here and by "twi" for Twitter.
                    File file = Helper.createFileForSaving();
                    String imagePathInRoot = Helper.SavePic(file.getAbsolutePath() + "/" + getString(R.string.albumName), _ContainerLayout, getApplicationContext());
                    this.shareVia("facebook", imagePathInRoot, " ");
                } else {
                    Info(5);
                }
                break;
            case R.id.button_shareTwitter:
                if (Helper.IsTwitterInstalled(this.getApplicationContext())) {
                    File file = Helper.createFileForSaving();
                    String imagePathInRoot = Helper.SavePic(file.getAbsolutePath() + "/" + getString(R.string.albumName), _ContainerLayout, this.getApplicationContext());
                    this.shareVia("twi", imagePathInRoot, " ");
                } else {
                    Info(2);
                }

                break;
            case R.id.button_shareInstagram:
                if (Helper.instagramInstalledOrNot(this.getApplicationContext())) {
                    File file = Helper.createFileForSaving();
                    String imagePathInRoot = Helper.SavePic(file.getAbsolutePath() + "/" + getString(R.string.albumName), _ContainerLayout, this.getApplicationContext());
                    // Instagram gets the file uri through Helper instead of shareVia.
                    Helper.shareInstagram(Uri.fromFile(new File(imagePathInRoot)), this.getApplicationContext());
                } else {
                    Info(1);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Touches on a layout, whether the container or the tutorial, clear the selection and hide
        // the tutorial on the first run.
        if (v instanceof RelativeLayout) {
            _CurrentView = -1;
            if (firstStart == 0) {
                _TutorialLayout.setVisibility(View.GONE);
            }
        } else {
            _DecorationsSaved = false;
            ImageView view = (ImageView) v;
            switch ((e.getAction() & MotionEvent.ACTION_MASK)) {
                case MotionEvent.ACTION_DOWN:
                    // Ids from 1 to 100 mark views whose tap adds a sticker; other ImageViews only
                    // enter DRAG, which this method does not act on further.
                    if (view.getId() > 0 && view.getId() <= 100) {
                        Log.d("KLIKNUTI FERJM", String.valueOf(view.getId()));
                        mode = FRAME;
                    } else {
                        mode = DRAG;
                    }
                    start.set((int) e.getX(), (int) e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    if (mode == FRAME) {
                        int idSticker = view.getId();
                        // The touched view's id names the sticker, so id 7 adds "rage_7" at 0,0 as
                        // the next numbered view.
                        StickerImage img = new StickerImage(this, "rage_" + String.valueOf(idSticker), _ViewsCount, _Editor, 0, 0);
                        StickersLayout.addView(img);
                        _ViewsArray.add(img);
                        _ViewsCount++;
                        img.invalidate();
                        _StickersGallery.setVisibility(View.INVISIBLE);
                        _GalleryStickersOn = false;
                    }
                    // Every release ends the gesture, whether a sticker was added or not.
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == FRAME) {
                        // A move of more than 10 sideways or 5 up or down turns the tap into a
                        // scroll, so release adds no sticker.
                        if (Math.abs(e.getX() - start.x) > 10 || Math.abs(e.getY() - start.y) > 5)
                            mode = SCROLL;
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Called by CustomDialog through OnCloseInterface. It frees the photo's pixels before
     * finishing, so scaledPhoto must not be drawn after this.
     */
    @Override
    public void onClose() {
        scaledPhoto.recycle();
        System.gc();
        finish();
    }

    /**
     * Creates a new Facebook interstitial on each call, replacing the old one, and starts loading
     * it with this activity receiving its callbacks.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fbPlacementId));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Finishes only when the back key asked to leave with everything saved.
        if (back_clicked) {
            back_clicked = false;
            finish();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Callback for a detected shake, set through setOnShakeListener.
     */
    public interface OnShakeListener {
        public void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];
        // A direction change is a jump of more than MIN_FORCE in the summed axes since the last
        // counted reading. The counters reset to 0, so the first reading at rest, summing about
        // 9.8, does not count.
        if (Math.abs(x + y + z - lastX - lastY - lastZ) > MIN_FORCE) {

            long now = System.currentTimeMillis();

            // The first change sets both times to now, so its gap is 0 and it counts.
            if (mFirstDirectionChangeTime == 0) {
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }

            long lastChangeWasAgo = now - mLastDirectionChangeTime;

            // For example, changes at 0, 150 and 300 ms are each less than 200 apart; the third
            // brings the count to 3 with a total of 300, under 400, so onShake fires. A gap of 200
            // or more resets everything instead.
            if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {

                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                // The baseline moves only on counted changes.
                lastX = x;
                lastY = y;
                lastZ = z;

                if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {
                    long totalDuration = now - mFirstDirectionChangeTime;
                    // If three changes took 400 ms or more, nothing resets here. Counting goes on
                    // while the gaps stay short, and only a pause resets it.
                    if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
                        mShakeListener.onShake();
                        resetShakeParameters();
                    }
                }

            } else {
                resetShakeParameters();
            }
        }
    }

    /**
     * Returns to the rest state, including a zero baseline, so the next reading is compared
     * against 0.
     */
    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requestCode == 3) {
            Home.counterClik++;
            requestCode = 0;
        }
        // Registered here and removed in onPause, so shakes are detected only while the screen is
        // in front.
        mSensorManager.registerListener(mSensorListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        mSensorManager.unregisterListener(mSensorListener);
        super.onStop();
    }

    /**
     * Clears the selected flag on each view before index currentStickerId and redraws it; views
     * from that index on are left alone. Each entry that is not a StickerImage is cast to
     * TextViewImage.
     */
    public static void invalidateOtherStickers(int currentStickerId) {
        for (int i = currentStickerId - 1; i >= 0; i--) {
            if (_ViewsArray.get(i) instanceof StickerImage) {
                ((StickerImage) _ViewsArray.get(i)).set_Selected(false);
                _ViewsArray.get(i).invalidate();
            } else {
                ((TextViewImage) _ViewsArray.get(i)).set_Selected(false);
                _ViewsArray.get(i).invalidate();
            }
        }
    }

    public void deleteSticker() {
        if (_ViewsArray.size() > 0) {
            if (_CurrentView != -1) {
                Log.i("DELETE", "Should remove this view");
                StickersLayout.removeView(_ViewsArray.get(_CurrentView));
                // _CurrentView is an int, so this removes by index rather than by object.
                _ViewsArray.remove(_CurrentView);
                // Views after the removed one move down a place and are renumbered to match.
                shiftAllElements(_CurrentView);
                _ViewsCount--;
                // Nothing stays selected after a deletion.
                _CurrentView = -1;
            }
        }
    }

    /**
     * Static so it can run before any instance state is set, as onCreate does. It marks the work
     * unsaved even when there was nothing to remove.
     */
    public static void deleteAllStickers() {
        _DecorationsSaved = false;
        if (_ViewsArray.size() > 0) {
            StickersLayout.removeAllViews();
            _ViewsArray.clear();
            _ViewsCount = 0;
            _CurrentView = -1;
        } else {
            Log.i("DELETE", "You dont have items for delete");
        }
    }

    /**
     * Renumbers each view from idRemovedSticker on to its new index. Removing index 1 from A, B, C
     * moves C to index 1 and sets its number to 1; views before the removed one keep their
     * numbers.
     */
    public void shiftAllElements(int idRemovedSticker) {
        for (int i = idRemovedSticker; i < _ViewsArray.size(); i++) {
            if (_ViewsArray.get(i) instanceof StickerImage) {
                ((StickerImage) _ViewsArray.get(i)).set_NumberView(i);
            } else if (_ViewsArray.get(i) instanceof TextViewImage) {
                ((TextViewImage) _ViewsArray.get(i)).set_NumberView(i);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void shareVia(String nameApp, String imagePath, String text) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // Lists every activity that accepts an image/jpeg send.
        List<ResolveInfo> resInfo = this.getPackageManager()
                .queryIntentActivities(share, 0);
        // Nothing happens when no activity accepts an image send.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(Intent.ACTION_SEND);
                targetedShare.setType("image/jpeg");

                // Case-insensitive substring match on the package or class name, so "twi" matches
                // any name that contains those letters.
                if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                        info.activityInfo.name.toLowerCase().contains(nameApp)) {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            // The first match becomes the chooser's main intent, and the remaining matches are
            // offered as extra initial choices.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                    "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
                    .toArray(new Parcelable[]{}));
            // Marks the share so onResume counts the return as a click.
            requestCode = 3;
            startActivity(chooserIntent);
        }

    }

    /**
     * Shows one OK dialog whose message depends on code: 1 Instagram missing, 2 Twitter missing, 3
     * nothing selected to delete, 4 no stickers, 5 Facebook missing, 6 nothing selected to bring
     * to front, 7 nothing selected to flip.
     */
    void Info(int code) {
        CustomDialogOk cdd = null;
        if (code == 1)
            cdd = new CustomDialogOk(this, getString(R.string.instagram_not_installed));
        else if (code == 2)
            cdd = new CustomDialogOk(this, getString(R.string.twitter_not_installed));
        else if (code == 3)
            cdd = new CustomDialogOk(this, getString(R.string.sticker_not_selected));
        else if (code == 4)
            cdd = new CustomDialogOk(this, getString(R.string.no_stickers));
        else if (code == 5)
            cdd = new CustomDialogOk(this, getString(R.string.fb_not_installed));
        else if (code == 6)
            cdd = new CustomDialogOk(this, getString(R.string.sticker_not_selected_for_bringfront));
        else if (code == 7)
            cdd = new CustomDialogOk(this, getString(R.string.sticker_not_selected_for_flip));
        cdd.show();
    }


    /**
     * Hides the option buttons with staggered animations: bring-to-front after 300 ms, text after
     * 150 ms and flip with no offset.
     */
    private void hideButtons() {
        _OptionsOn = false;
        _AnimationPopDown1.setStartOffset(300);
        _BringToFrontButton.startAnimation(_AnimationPopDown1);
        _AnimationPopDown2.setStartOffset(150);
        _TextButton.startAnimation(_AnimationPopDown2);
        _FlipButton.startAnimation(_AnimationPopDown3);
        _BringToFrontButton.setVisibility(View.INVISIBLE);
        _TextButton.setVisibility(View.INVISIBLE);
        _FlipButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows them again in the reverse stagger: bring-to-front with no offset, text at 150 ms and
     * flip at 300 ms.
     */
    private void showButtons() {
        _BringToFrontButton.setVisibility(View.VISIBLE);
        _TextButton.setVisibility(View.VISIBLE);
        _FlipButton.setVisibility(View.VISIBLE);
        _AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
        _BringToFrontButton.setAnimation(_AnimationPop1);
        _AnimationPop2.setStartOffset(150);
        _TextButton.startAnimation(_AnimationPop2);
        _AnimationPop3.setStartOffset(300);
        _FlipButton.startAnimation(_AnimationPop3);
        _OptionsOn = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        _DecorationsSaved = false;
        // Gallery positions start at 0 and sticker names at 1, so position 0 adds "rage_1".
        StickerImage img = new StickerImage(this, "rage_" + String.valueOf(position + 1), _ViewsCount, _Editor, 0, 0);
        StickersLayout.addView(img);
        _ViewsArray.add(img);
        _ViewsCount++;
        img.invalidate();
        _StickersGallery.setVisibility(View.INVISIBLE);
        _GalleryStickersOn = false;
    }

    public void addCustomText(String text, boolean color) {
        _DecorationsSaved = false;
        // txt keeps only the most recently added text view; color is passed straight to
        // TextViewImage.
        txt = new TextViewImage(this, text, _ViewsCount, _Editor, color);
        StickersLayout.addView(txt);
        _ViewsArray.add(txt);
        _ViewsCount++;
        txt.invalidate();
    }

    @Override
    public void onBackPressed() {
        // With the gallery open, back only closes it.
        if (_GalleryStickersOn) {
            _StickersGallery.setVisibility(View.INVISIBLE);
            _GalleryStickersOn = false;
            back_clicked = false;
        } else {
            // Unsaved work opens the unsaved-changes dialog and keeps the activity open. Saved
            // work sets back_clicked, so the ad path that ends next finishes the activity.
            if (!_DecorationsSaved) {
                back_clicked = false;
                CustomDialog cdd = new CustomDialog(this, this);
                cdd.show();
            } else {
                this.back_clicked = true;
            }
            // Prefers the Facebook interstitial and otherwise falls back through loadOtherAds.
            if (!interstitialAd.isAdLoaded()) {
                loadInterstitialAd();
            }
            if (!_GalleryStickersOn) {
                if (interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else
                    loadOtherAds();
            }
        }

    }

    @Override
    public void onGetText(String text, boolean color) {
        // Entry point from the text dialog; it adds the typed text as a new overlay view.
        addCustomText(text, color);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the platform; the orientation lock comes from setRequestedOrientation in
        // onCreate and opaliReklamu.
        super.onConfigurationChanged(newConfig);
    }

    private void requestNewInterstitial() {
        // Builds a new request on each call; it runs at start and after each close, so an ad is
        // loading for the next show.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdMob.loadAd(adRequest);
    }

    public void opaliReklamu() {

        // Fires when the counter reaches numOfClicksForAds, then resets it. With 5, every fifth
        // click shows an ad. The orientation is locked to the photo's again before showing.
        if (Home.counterClik >= Integer.parseInt(getString(R.string.numOfClicksForAds))) {
            if (_IsPortrait == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Tries the Facebook interstitial first and falls back to loadOtherAds.
            if (!interstitialAd.isAdLoaded()) {
                this.loadInterstitialAd();
            }
            if (interstitialAd.isAdLoaded())
                interstitialAd.show();
            else {
                loadOtherAds();
            }
            // The counter resets whether or not an ad was shown.
            Home.counterClik = 0;
        }
    }

    /**
     * Tries the AdMob interstitial, then MobileCore, then nothing. Each branch finishes the
     * activity when back_clicked is set.
     */
    public void loadOtherAds() {
        if (interstitialAdMob.isLoaded()) {
            interstitialAdMob.show();
            // For AdMob, the activity finishes right after show is called.
            if (back_clicked) {
                back_clicked = false;
                finish();
            }
        } else if (MobileCore.isInterstitialReady()) {
            // For MobileCore, the confirmation callback does the finishing.
            MobileCore.showInterstitial(this, MobileCore.AD_UNIT_SHOW_TRIGGER.BUTTON_CLICK, new CallbackResponse() {
                @Override
                public void onConfirmation(TYPE type) {
                    if (back_clicked) {
                        back_clicked = false;
                        finish();
                    }
                }
            });
        } else {
            if (back_clicked) {
                back_clicked = false;
                finish();
            }
        }
    }

    /**
     * Shows the hidden AdMob banner once it loads; a failed load leaves it gone.
     */
    public void loadOtherAdsBanner() {
        adMobView.loadAd(new AdRequest.Builder().build());
        adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adMobView.setVisibility(View.VISIBLE);
            }
        });
    }
}
