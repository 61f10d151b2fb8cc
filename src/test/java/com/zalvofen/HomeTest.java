package com.zalvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.Valtarel.stck.R;

import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Home home;

    @Before
    public void launch() throws Exception {
        // The counter is static, so it survives from one test to the next;
        // everyFifthClickTriesAnInterstitialAndStillDoesItsJob expects it back at 0 after exactly
        // five clicks, which only holds if each test starts it at 0.
        Home.counterClik = 0;
        // Launch.home() idles the main looper before returning, so the Facebook banner's posted
        // onError has already run when each test begins.
        home = Launch.home();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void opensWithPoppingButtonsAndFallsBackToTheAdMobBannerHidden() {
        for (int id : new int[] {R.id.button_camera, R.id.button_gallery, R.id.button_more_apps}) {
            assertNotNull(home.findViewById(id).getAnimation());
        }
        // The Facebook banner failed offline, so it was never added, and AdMob's stays hidden until it loads.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adsdkContent)).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.adViewAdMob).getVisibility());
        assertTrue(home.onCreateOptionsMenu(new RoboMenu(home)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void cameraPhotoIsScannedAndOpenedInTheEditor() throws Exception {
        // cameraMissingToasts leaves this feature unset and expects the no-camera toast, so every
        // camera test must turn it on before clicking.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(R.id.button_camera);
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Media.path is read here, after the click; the assertions check that it names a .jpg file
        // directly inside the public Pictures directory.
        File photo = new File(Launch.Media.path);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.getName().endsWith(".jpg"));

        // The capture result carries no data Intent; Home works only from the path it recorded
        // before the camera was started.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        // The scan request is expected as the first broadcast the application sent.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("selectedImagePath"));
        // The editor's requestCode extra is 0 for a camera photo and 1 for a gallery pick, as the
        // gallery test checks.
        assertEquals(0, editor.getIntExtra("requestCode", -1));
    }

    @Test
    public void cameraMissingToasts() {
        click(R.id.button_camera);
        assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void galleryPickIsOpenedInTheEditor() throws Exception {
        // Without this the storage state is MEDIA_REMOVED, as galleryNeedsMountedStorage shows,
        // and the gallery button shows a dialog instead of starting the pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.button_gallery);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Media.query ignores the URI and returns this path as its only DATA row, so it decides
        // what the picked content URI resolves to.
        Launch.Media.path = "/sdcard/DCIM/picked.jpg";
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/picked.jpg", editor.getStringExtra("selectedImagePath"));
        assertEquals(picked, editor.getParcelableExtra("imageUri"));
        assertEquals(1, editor.getIntExtra("requestCode", -1));
    }

    @Test
    public void galleryRefusesARemotePicture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.button_gallery);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // A DATA value that is a web URL rather than a local path makes Home show the read-failed
        // toast instead of opening the editor.
        Launch.Media.path = "https://example.com/picture.jpg";
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
        // The pick is the only activity started: no Editor.
        assertEquals(pick, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void galleryNeedsMountedStorage() {
        click(R.id.button_gallery);
        // The expected message is the resource text followed by the storage state string, here
        // MEDIA_REMOVED.
        assertEquals(home.getString(R.string.external_storage_message) + Environment.MEDIA_REMOVED,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void moreAppsOpensTheMarketOnline() {
        click(R.id.button_more_apps);
        // No network setup is needed here: offline behaviour only appears once
        // moreAppsOfflineToasts clears the active network info.
        assertEquals(Uri.parse("market://search?q=pub:" + home.getString(R.string.moreAppsNalog)),
                shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsOfflineToasts() {
        // A null active network is how this test makes Home see no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.button_more_apps);
        assertEquals(home.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backWithNoAdReadyFinishes() {
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyFifthClickTriesAnInterstitialAndStillDoesItsJob() {
        for (int i = 0; i < 5; i++) {
            click(R.id.button_more_apps);
            // Popping after each click checks that every one of the five clicks, the fifth
            // included, started its own market activity.
            assertNotNull(shadowOf(home).getNextStartedActivity());
        }
        // No interstitial is ready offline; the button's own action runs all the same.
        assertFalse(home.isFinishing());
        assertEquals(0, Home.counterClik);
    }

    @Test
    public void cameraPhotoIsOpenedAfterHomeIsRecreated() {
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // A second Home is built here, apart from the one in launch(); the camera feature set
        // above still applies because it was set on the application package manager that both
        // share.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        controller.get().findViewById(R.id.button_camera).performClick();
        controller.recreate();
        // The result is delivered straight to the recreated instance with request code 0, so the
        // test passes only if the photo path survives recreation.
        controller.get().onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(Launch.Media.path, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("selectedImagePath"));
    }
}
