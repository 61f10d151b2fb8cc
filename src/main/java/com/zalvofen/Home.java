/*
 * Main menu screen: three animated buttons open the gallery picker, the camera or a market search,
 * and a picked or captured image path is handed to Editor. Around this it runs ads. A Facebook
 * interstitial is tried at start, on back press and every N-th button click, with the AdMob
 * interstitial and MobileCore as fallbacks. A Facebook banner falls back to an AdMob banner. The
 * back_clicked flag decides whether closing an ad finishes the activity. The static click counter
 * is shared by every instance and survives recreation.
 */
package com.zalvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Valtarel.stck.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;

public class Home extends Activity implements View.OnClickListener, InterstitialAdListener {
	
	private ImageView _CameraButton;
	private ImageView _GalleryButton;
	private ImageView _MoreAppsButton;
	private Animation _AnimationPop1, _AnimationPop2, _AnimationPop3, _AnimationPopLogo1, _AnimationPopLogo;
	private Uri _ChosenImageUri;
	private String _SelectedImagePath;
	private AdView adMobView;
	private com.facebook.ads.AdView adViewFb;
	private RelativeLayout BannerLayout;
	
/////////////////interestitialAds////////
	private InterstitialAd interstitialAd;

    /**
     * Set by onBackPressed and read by every ad-close path to decide whether to finish; only
     * onInterstitialDismissed clears it.
     */
    boolean back_clicked = false;
    /**
     * Stays true until a Facebook interstitial loads while not backing out. Until then onError
     * does not fall back to other ads, so a failed startup load shows nothing.
     */
    boolean first_start = true;
/////////////////interestitialAds////////
    
	/////////////////interestitialAdsMobile////////
	com.google.android.gms.ads.InterstitialAd interstitialAdMob;
	boolean cmsShouldExit = false;
	 /////////////////interestitialAdsMobile////////
    
    ProgressDialog pd;
    
    //za ads
    public static int counterClik = 0;
    
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The camera's photo path must outlive a recreation while the camera app runs.
		if (savedInstanceState != null)
			_SelectedImagePath = savedInstanceState.getString("selectedImagePath");

		init();
		setClikcListeners();
		setAnimations(100);

		BannerLayout = findViewById(R.id.adsdkContent);
		adMobView = findViewById(R.id.adViewAdMob);
		// Hidden until the fallback banner actually loads; see loadOtherAdsBanner.
		adMobView.setVisibility(View.GONE);
		
		//interestitialAdFb
		loadInterstitialAd();	
		
		//////////////////interestitialAdsMobile   	    
		 interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
		 interstitialAdMob.setAdUnitId(getString(R.string.interestitialAddMob));
		 
  // Create ad request.
		 requestNewInterstitial();
		 
		 // Closing the AdMob interstitial finishes this activity only when it was shown for the
		 // back press; one shown from the click counter leaves it open.
		 interstitialAdMob.setAdListener(new AdListener() {
		        @Override
		        public void onAdClosed() {
		        	if (back_clicked)
		        		exitAfterAds();
		        }
		        
		    });
		 
 ///////////////////interestitialAdsMobile 
		 
		MobileCore.init(this, getString(R.string.mobileCore), null, MobileCore.AD_UNITS.INTERSTITIAL,
				MobileCore.AD_UNITS.DIRECT_TO_MARKET, MobileCore.AD_UNITS.NATIVE_ADS);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal pixels divided by densityDpi approximates inches, e.g. 1080x1920 at 480 dpi
		// gives sqrt(4,852,800) ≈ 2202.9, then /480 ≈ 4.59. That is under 6, so the 50-height
		// banner is used.
		double sizeInches = Math.sqrt((dm.widthPixels * dm.widthPixels) + (dm.heightPixels * dm.heightPixels)) / dm.densityDpi;
		if (sizeInches> 6.00) {
			adViewFb = new com.facebook.ads.AdView(this, getString(R.string.fbPlacementIdBanner), AdSize.BANNER_HEIGHT_90);	
		}else{
			adViewFb = new com.facebook.ads.AdView(this, getString(R.string.fbPlacementIdBanner), AdSize.BANNER_HEIGHT_50);
		}
		
		adViewFb.setAdListener(new com.facebook.ads.AdListener() {
			
		    @Override
		    public void onError(Ad ad, AdError error) {
		    	loadOtherAdsBanner();
			   
		    }
		    
		    @Override
		    public void onAdLoaded(Ad ad) {
		    	
		       // Removing first keeps addView from throwing when the view already has this parent,
		       // as on a repeated onAdLoaded.
		       BannerLayout.removeView(adViewFb);
		       BannerLayout.addView(adViewFb);
		    }
		    
		    @Override
		    public void onAdClicked(Ad ad) {
		        // Ad clicked callback
		    }
		});
		// Request an ad
		adViewFb.loadAd();
  
	}

	private void init() {
		
		_CameraButton 		= findViewById(R.id.button_camera);
		_GalleryButton 	= findViewById(R.id.button_gallery);
		_MoreAppsButton	=findViewById(R.id.button_more_apps);
	}

	private void setClikcListeners() {
		
		_CameraButton.setOnClickListener(this);
		_GalleryButton.setOnClickListener(this);
		_MoreAppsButton.setOnClickListener(this);
	}

	private void setAnimations(int speed){
		
		_AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
		_AnimationPop2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
		_AnimationPop3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
		_AnimationPopLogo = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);
		_AnimationPopLogo1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);
		
		// Start offsets stagger the entrance: gallery at 250 ms, camera at 375 ms, more apps at
		// 438 ms.
		_AnimationPop1.setStartOffset(250);
		_GalleryButton.startAnimation(_AnimationPop1);   
		    _AnimationPopLogo1.setStartOffset(200);	
		_AnimationPop2.setStartOffset(375);
		_CameraButton.startAnimation(_AnimationPop2);
		
			_AnimationPop3.setStartOffset(438);
		_MoreAppsButton.startAnimation(_AnimationPop3);
	}
	
	@Override
	public void onClick(View v) {
		
		// Replaces the entrance animation with the click animation each time; all three buttons
		// share this one object.
		_AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_click_pop);
		String storageState = Environment.getExternalStorageState();
		
		switch(v.getId()){
		
		case R.id.button_gallery:
			
			// Each button bumps the shared counter and may show an interstitial before doing its
			// own action.
			counterClik++;
			opaliReklamu();
			
			_GalleryButton.startAnimation(_AnimationPop1);
			// The picker needs mounted external storage; otherwise the dialog shows the message
			// followed by the raw storage state.
			if(storageState.equals(Environment.MEDIA_MOUNTED))
			{
				openGallery(this);
			}
			else
			{
				new AlertDialog.Builder(this)
				.setMessage(
						getString(R.string.external_storage_message) +
						storageState)
				.setCancelable(true).create().show();
			}

			break;
		
		case R.id.button_camera:
			
			counterClik++;
			opaliReklamu();
			
			_CameraButton.startAnimation(_AnimationPop1);
			if (hasCamera(this))
			{
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

				File f = Helper.createImageFile();
				// The path is stored before launching because the camera result carries no path;
				// onSaveInstanceState keeps it across recreation.
				_SelectedImagePath = f.getAbsolutePath();
				
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				// Request code 0 marks a camera capture and 1 a gallery pick in onActivityResult.
				startActivityForResult(cameraIntent, 0);
			}
			else
			{
				Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.button_more_apps:
			
			counterClik++;
			opaliReklamu();
			
			_MoreAppsButton.startAnimation(_AnimationPop1);
			if (isOnline(this)) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				// Opens a market search for the publisher name held in a string resource.
				marketIntent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreAppsNalog)));
				startActivity(marketIntent);
			}else{
				Toast.makeText(this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
			}
		
			
			break;
		default:
		}
	}
	
	public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise the network must also report itself
        // connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home, menu);
		return true;
	}
	
	public void openGallery(Context con){
		
	  Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
       photoPickerIntent.setType("image/*");
       startActivityForResult(photoPickerIntent, 1);      
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and captures do nothing.
		if (resultCode == RESULT_OK)
		{
			switch(requestCode) 
			{
			case 0:

			// After a capture, a media-scan broadcast for the file lets the gallery index it.
			// Editor then gets the path, request code 0, and whatever _ChosenImageUri holds from
			// an earlier pick, or null.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved), Toast.LENGTH_LONG).show();
				
			    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    File f = new File(_SelectedImagePath);
			    Uri contentUri = Uri.fromFile(f);
			    mediaScanIntent.setData(contentUri);
			    sendBroadcast(mediaScanIntent);
			    
				Intent i = new Intent(this, Editor.class);
				
				i.putExtra("selectedImagePath", _SelectedImagePath);
				i.putExtra("imageUri", _ChosenImageUri);
				i.putExtra("requestCode", requestCode);
				startActivity(i);

			  break;
			case 1:
				_ChosenImageUri = data.getData();
				try
				{
					// A path that resolves but contains "http" anywhere is rejected with the same
					// toast as a failed read.
					_SelectedImagePath = getPath(_ChosenImageUri);
					
					if  (!checkIfImageIsURL(_SelectedImagePath))
					{
						Intent editorIntent = new Intent(this, Editor.class);
						editorIntent.putExtra("selectedImagePath", _SelectedImagePath);
						editorIntent.putExtra("requestCode", requestCode);
						editorIntent.putExtra("imageUri", _ChosenImageUri);
						startActivity(editorIntent);
						
					}
					else 
					{
						Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
				}

				break;
			default:
			}
		}
	}

	/**
	 * Reads the file path from the DATA column of the first row. An empty or null cursor makes
	 * this throw; the gallery branch catches it, says so and opens nothing.
	 */
	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	protected boolean checkIfImageIsURL(String imagePath)
	{
		if (imagePath.contains("http"))
		return true;
		else 
		return false;
	}

	public static boolean hasCamera(Context context) 
	{
		PackageManager packageManager = context.getPackageManager();
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

		@Override
		protected void onStop() 
		{
			super.onStop();
		}

		@Override
		public void onBackPressed() 
		{

	        // Set before any ad is shown so the close callbacks know to finish.
	        back_clicked = true;

	        // If nothing is loaded, a fresh interstitial object replaces the old one and starts
	        // loading; the check below then sees that new object. If the load finishes later,
	        // onAdLoaded skips showing it because back_clicked is set.
	        if (!interstitialAd.isAdLoaded()) {
	            loadInterstitialAd();
	        }

	        if (interstitialAd.isAdLoaded()) {
	            interstitialAd.show();
	        } else {
	            loadOtherAds();
	        }

		}

		@Override
		protected void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			outState.putString("selectedImagePath", _SelectedImagePath);
		}

		@Override
		protected void onDestroy() 
		{
			super.onDestroy();
			
		}

		@Override
	    public void onInterstitialDisplayed(Ad ad) {
	        //ignore
	    }

	    @Override
	    public void onInterstitialDismissed(Ad ad) {
	        // The flag is cleared before finishing, so a later dismissal does not finish again.
	        if (back_clicked) {
	            back_clicked = false;
	            exitAfterAds();
	        }
	    }

	    @Override
	    public void onError(Ad ad, AdError adError) {

	        Log.v("onAdLoaded", "Failed to load Ad");
	        // Errors only trigger fallbacks after a first successful auto-show; while backing out,
	        // the fallback may itself finish the activity.
	        if(!first_start)
	        	loadOtherAds();
	    }

	    @Override
	    public void onAdLoaded(Ad ad) {

	        Log.v("dLoaded","Success");

	        // Nothing is shown while backing out, because onBackPressed has already moved on to
	        // the fallback ads.
	        if (back_clicked) {
	            
	        } else {
	        	 
	        	first_start = false;
	            interstitialAd.show();
	        }
	    }

	    @Override
	    public void onAdClicked(Ad ad) {
	        //ignore
	    }
	    
		private void requestNewInterstitial() {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAdMob.loadAd(adRequest);
			}
		
		private void exitAfterAds() {
			finish();
		}
		
		/**
		 * Fallback order is AdMob, then MobileCore, then finishing directly; the activity ends
		 * only when a back press brought it here.
		 */
		public void loadOtherAds() {
			
			// The AdMob listener set in onCreate finishes on close only when back_clicked is set.
			if(interstitialAdMob.isLoaded())
        	{
				interstitialAdMob.show();
        	}
			else if (MobileCore.isInterstitialReady()) {
	    	    // MobileCore's confirmation callback likewise finishes only for a back press.
	    	    MobileCore.showInterstitial(this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT,new CallbackResponse() {

						@Override
						public void onConfirmation(TYPE type) {
							if (back_clicked)
								finish();
						}
				        
				    });
	    	}
			
			else if (back_clicked) {
				finish();
			}
			
		}
		
		private void loadInterstitialAd() {
		    // Instantiate an InterstitialAd object.
		    interstitialAd = new InterstitialAd(this, getString(R.string.fbPlacementId));

		    interstitialAd.setAdListener(this);
		    interstitialAd.loadAd();
		}
		
		public void loadOtherAdsBanner() {
			
			// Create an ad request.
		    AdRequest adMobRequest =  new AdRequest.Builder()
		         .build();
		    
		    // Start loading the ad in the background.
		    adMobView.loadAd(adMobRequest);

		    //set visibility of adMob
		    adMobView.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		           adMobView.setVisibility(View.VISIBLE);
		        }
		    
		    });
		}
		
		 /**
		  * Fires when the shared counter reaches the configured count, then resets it, so with a
		  * count of 3 an ad is tried on clicks 3, 6 and 9. A non-numeric value throws
		  * NumberFormatException.
		  */
		 public void opaliReklamu(){
			 
			 // The threshold string resource is parsed again on every call.
			 if (counterClik >= Integer.parseInt(getString(R.string.numOfClicksForAds))) {
				 
				 // Same load-then-show sequence as onBackPressed, but back_clicked is left as it
				 // is, so closing this ad normally keeps the activity open.
				 if (!interstitialAd.isAdLoaded()) {
			            loadInterstitialAd();
			        }

			        if (interstitialAd.isAdLoaded()) {
			            interstitialAd.show();
			        } else {
			            loadOtherAds();
			        }
				 
				 counterClik = 0;
			 }
		 }
	
}
