/*
 * Opens the Editor activity under Robolectric and drives it through button clicks, grid item
 * clicks, touches on the photo container and accelerometer events. It then checks the stickers
 * layout, Editor's static _ViewsArray and flags, dialogs, toasts, saved files and started intents.
 * Touches always go to the container, which offers them to its items topmost first; an item
 * declines a down outside its bounds, so the touch falls through to the items below.
 */
package com.zalvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CustomComponents.StickerImage;
import CustomComponents.TextViewImage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Valtarel.stck.R;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private Editor editor;
    private RelativeLayout stickers;

    @Before
    public void resetCounter() {
        // counterClik is static and would carry over between tests; the tutorial test expects its
        // first editor to count as the first start.
        Home.counterClik = 0;
    }

    private void open() throws Exception {
        // A 120 x 160 portrait camera picture with EXIF orientation 1, the upright case.
        editor = Launch.editorFromCamera(120, 160, 1);
        stickers = editor.findViewById(R.id.relative_layout_for_stickers);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /** Touches the photo (the container) down at (x, y), moves to (toX, toY) and lifts. */
    private void drag(float x, float y, float toX, float toY) {
        // The down picks the item, the move shifts the picked item by the distance from the down
        // point, and the up ends the gesture.
        View container = editor.findViewById(R.id.relative_layout_for_stickersAndPhoto);
        Launch.touch(container, MotionEvent.ACTION_DOWN, x, y);
        Launch.touch(container, MotionEvent.ACTION_MOVE, toX, toY);
        Launch.touch(container, MotionEvent.ACTION_UP, toX, toY);
    }

    private void tap(float x, float y) {
        // A move to the same point shifts the item by zero, but on a picked item it still clears
        // _DecorationsSaved.
        drag(x, y, x, y);
    }

    private void addFromGallery(int position) {
        // Opens the gallery, then clicks the item through the grid itself with no child view,
        // since the adapter's images carry no click handling of their own.
        click(R.id.button_stickers);
        ((GridView) editor.findViewById(R.id.gridview_StickersGallery)).performItemClick(null, position, position);
        Launch.idle();
    }

    private Bitmap photo() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap();
    }

    @Test
    public void opensTheCameraPhotoUprightWithTheTutorialOnlyOnTheFirstStart() throws Exception {
        editor = Launch.editorFromCamera(160, 120, 6); // EXIF 6: turned a quarter, so portrait
        // The EXIF turn makes the picture taller than wide, so the editor locks to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
        assertTrue(photo().getHeight() > photo().getWidth());
        // The first editor since the reset shows the tutorial; the second one, opened below, hides
        // it.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tutorial_Layout).getVisibility());
        // The host's detector finds no face.
        assertEquals(editor.getString(R.string.recoqnitionFailed), Launch.latestDialogMessage());

        open();
        assertEquals(View.GONE, editor.findViewById(R.id.tutorial_Layout).getVisibility());
    }

    @Test
    public void anUnreadablePictureClosesTheEditorWithAMessage() {
        // The path names a file that does not exist, so the editor should finish at once and toast
        // the failure.
        editor = Launch.editor(new Intent().putExtra("selectedImagePath", "/sdcard/none.jpg"));
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheGalleryPictureInLandscape() throws Exception {
        Home home = Launch.home();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.button_gallery).performClick();
        // A 160 x 120 landscape JPEG on disk, whose path Launch.Media holds when the picked
        // content URI arrives.
        Launch.Media.path = Launch.jpeg(File.createTempFile("picked", ".jpg"), 160, 120, 1).getPath();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, -1,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        editor = Launch.editor(shadowOf(home).getNextStartedActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
        // The photo is expected at a height of 320 pixels and still wider than it is high.
        assertEquals(320, photo().getHeight());
        assertTrue(photo().getWidth() > photo().getHeight());
    }

    /** The device's face detector, finding two faces at a third and two thirds of the photo's width. */
    @Implements(FaceDetector.class)
    public static class TwoFaces {

        @RealObject
        FaceDetector detector;

        /**
         * Fills the first two slots of the caller's array and reports two; for a 120 x 160 bitmap
         * the midpoints are (40, 80) and (80, 80).
         */
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            for (int i = 0; i < 2; i++) {
                // Face is an inner class with no public constructor, so it is built by reflection
                // with this detector as its outer instance.
                faces[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                        ClassParameter.from(FaceDetector.class, detector));
                // Sets the private midpoint fields that Face's getters read.
                ReflectionHelpers.setField(faces[i], "mMidPointX", bitmap.getWidth() * (i + 1) / 3f);
                ReflectionHelpers.setField(faces[i], "mMidPointY", bitmap.getHeight() / 2f);
            }
            return 2;
        }
    }

    @Test
    @Config(shadows = TwoFaces.class)
    public void eachFaceGetsAStickerAtItsMidpoint() throws Exception {
        open();
        // When faces are found no failure dialog is shown, and each face already has a sticker.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, stickers.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each tap at a face's midpoint selects that face's sticker, numbered in the order the
            // faces were reported.
            tap(photo().getWidth() * (i + 1) / 3f, photo().getHeight() / 2f);
            assertEquals(i, editor.getmCurrentView());
        }
    }

    @Test
    public void stickersButtonTogglesTheGalleryAndAnItemAddsItsSticker() throws Exception {
        open();
        GridView gallery = editor.findViewById(R.id.gridview_StickersGallery);
        click(R.id.button_stickers);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        click(R.id.button_stickers);
        assertEquals(View.INVISIBLE, gallery.getVisibility());
        // Eight items, the number parsed from the maxNumberOfStickers string.
        assertEquals(8, gallery.getAdapter().getCount());
        ImageView third = (ImageView) gallery.getAdapter().getView(2, null, gallery);
        // Position 2 shows rage_3, because the names count from 1.
        assertEquals(R.drawable.rage_3, shadowOf(third.getDrawable()).getCreatedFromResId());

        // Choosing an item closes the gallery and adds a StickerImage as the first child.
        addFromGallery(2);
        assertEquals(View.INVISIBLE, gallery.getVisibility());
        assertTrue(stickers.getChildAt(0) instanceof StickerImage);
        click(R.id.button_stickers); // the gallery's state was cleared: one click opens it again
        assertEquals(View.VISIBLE, gallery.getVisibility());
    }

    @Test
    public void touchSelectsDragMovesAndTheBarePhotoDeselects() throws Exception {
        open();
        addFromGallery(0); // centred at (0, 0), 64 pixels wide
        // (200, 200) lies beyond the sticker's 32-pixel half-width, so the tap selects nothing and
        // the current view is -1.
        tap(200, 200);
        assertEquals(-1, editor.getmCurrentView());
        // Saving first means the unsaved flag checked below must have been cleared by the drag.
        click(R.id.button_savePicture);
        // The down at (10, 10) picks the sticker and the move adds (100, 50), so its centre ends
        // at (100, 50).
        drag(10, 10, 110, 60);
        assertEquals(0, editor.getmCurrentView());
        assertFalse(Editor._DecorationsSaved);
        tap(10, 10); // where it was
        assertEquals(-1, editor.getmCurrentView());
        tap(100, 50); // where it is now
        assertEquals(0, editor.getmCurrentView());
    }

    @Test
    public void optionsShowAndHideTheirThreeButtons() throws Exception {
        open();
        int[] tools = {R.id.button_txt, R.id.button_flip, R.id.button_bringToFront};
        click(R.id.button_options);
        for (int id : tools) {
            assertEquals(View.VISIBLE, editor.findViewById(id).getVisibility());
        }
        click(R.id.button_options);
        for (int id : tools) {
            assertEquals(View.INVISIBLE, editor.findViewById(id).getVisibility());
        }
    }

    @Test
    public void textDialogAddsATextInTheChosenColour() throws Exception {
        open();
        click(R.id.button_savePicture);
        for (boolean white : new boolean[] {true, false}) {
            click(R.id.button_txt);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_text_input)).setText("Hello");
            ((CheckBox) dialog.findViewById(R.id.dialog_text_white)).setChecked(white);
            dialog.findViewById(R.id.dialog_ok).performClick();
            assertFalse(dialog.isShowing());

            // The new text is last in both _ViewsArray and the layout, so it draws above
            // everything added before it.
            View text = Editor._ViewsArray.get(Editor._ViewsArray.size() - 1);
            assertSame(text, stickers.getChildAt(stickers.getChildCount() - 1));
            // A new text sits at (0, 0), so a small canvas is enough to hold it.
            Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
            text.draw(canvas);
            // Robolectric's canvas shadow records drawText calls, so the text and its colour are
            // checked without reading pixels.
            assertEquals("Hello", shadowOf(canvas).getDrawnTextEvent(0).text);
            assertEquals(white ? Color.WHITE : Color.BLACK, shadowOf(canvas).getDrawnTextEvent(0).paint.getColor());
        }
        assertTrue(Editor._ViewsArray.get(0) instanceof TextViewImage);
        // Only the two texts are present, because the default detector placed no stickers.
        assertEquals(2, stickers.getChildCount());
        editor.onBackPressed(); // the texts came after the save
        assertEquals(editor.getString(R.string.leave_unsaved), Launch.latestDialogMessage());
    }

    @Test
    public void flipMirrorsTheSelectedSticker() throws Exception {
        open();
        // With no items at all, flip reports no_stickers.
        click(R.id.button_flip);
        assertEquals(editor.getString(R.string.no_stickers), Launch.latestDialogMessage());
        addFromGallery(0);
        // The tap off the sticker deselects it, so flip now asks for a selection.
        tap(200, 200);
        click(R.id.button_flip);
        assertEquals(editor.getString(R.string.sticker_not_selected_for_flip), Launch.latestDialogMessage());

        tap(10, 10);
        click(R.id.button_flip);
        StickerImage sticker = (StickerImage) stickers.getChildAt(0);
        assertTrue(sticker.getFlipped());
        click(R.id.button_flip);
        assertFalse(sticker.getFlipped());
    }

    /** Two stickers, the second dragged away, the first selected. */
    private void twoStickersFirstSelected() {
        addFromGallery(0);
        addFromGallery(1);
        // Both stickers start at (0, 0). The second, added last and so on top, takes the down and
        // moves to (200, 200).
        drag(10, 10, 210, 210);
        // Only the first sticker is left under (10, 10), so this tap selects it.
        tap(10, 10);
        assertEquals(0, editor.getmCurrentView());
    }

    @Test
    public void bringToFrontChangesOnlyTheDrawingOrder() throws Exception {
        open();
        click(R.id.button_bringToFront);
        assertEquals(editor.getString(R.string.no_stickers), Launch.latestDialogMessage());
        twoStickersFirstSelected();
        View first = stickers.getChildAt(0);
        // (300, 10) misses both stickers, so nothing stays selected.
        tap(300, 10);
        click(R.id.button_bringToFront);
        assertEquals(editor.getString(R.string.sticker_not_selected_for_bringfront), Launch.latestDialogMessage());

        tap(10, 10);
        click(R.id.button_bringToFront);
        // The first is now the last child and drawn on top, yet it keeps index 0 in _ViewsArray.
        assertSame(first, stickers.getChildAt(1));
        assertSame(first, Editor._ViewsArray.get(0));
    }

    @Test
    public void deleteRemovesTheSelectedItemAndRenumbersTheRest() throws Exception {
        open();
        click(R.id.button_deletePicture);
        assertEquals(editor.getString(R.string.no_stickers), Launch.latestDialogMessage());
        twoStickersFirstSelected();
        View second = stickers.getChildAt(1);
        // Deletes the selected first sticker and starts the button's animation.
        click(R.id.button_deletePicture);
        assertTrue(((AnimationDrawable) ((ImageView) editor.findViewById(R.id.button_deletePicture)).getDrawable()).isRunning());
        assertEquals(1, stickers.getChildCount());
        // The remaining sticker moves down to index 0 of _ViewsArray.
        assertSame(second, Editor._ViewsArray.get(0));
        click(R.id.button_deletePicture);
        assertEquals(editor.getString(R.string.sticker_not_selected), Launch.latestDialogMessage());
        // The remaining sticker, still at (200, 200), now answers to number 0.
        tap(200, 200);
        assertEquals(0, editor.getmCurrentView());
    }

    @Test
    public void saveWritesThePictureAndBackThenLeaves() throws Exception {
        open();
        addFromGallery(0);
        // Saved pictures are expected in an albumName directory under the public Pictures
        // directory.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.albumName));
        View container = editor.findViewById(R.id.relative_layout_for_stickersAndPhoto);
        click(R.id.button_savePicture);
        // Each press writes under a new name, so two presses leave two files.
        click(R.id.button_savePicture);
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        File[] saved = album.listFiles();
        assertEquals(2, saved.length);
        BufferedImage picture = ImageIO.read(saved[0]);
        // The picture is the container drawn at its own size.
        assertEquals(container.getWidth(), picture.getWidth());
        assertEquals(container.getHeight(), picture.getHeight());

        Dialog before = ShadowDialog.getLatestDialog();
        // The work was just saved, so back shows no dialog and finishes straight away.
        editor.onBackPressed();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());
    }

    private static final String[] APPS = {"com.facebook.katana", "com.twitter.android", "com.instagram.android"};
    private static final int[] SHARE = {R.id.button_shareFacebook, R.id.button_shareTwitter, R.id.button_shareInstagram};

    @Test
    public void shareWithoutTheAppSaysItIsNotInstalled() throws Exception {
        open();
        int[] messages = {R.string.fb_not_installed, R.string.twitter_not_installed, R.string.instagram_not_installed};
        // With none of the apps installed, each button's message names its own app.
        for (int i = 0; i < 3; i++) {
            click(SHARE[i]);
            assertEquals(editor.getString(messages[i]), Launch.latestDialogMessage());
        }
    }

    @Test
    public void shareHandsTheSavedPictureToTheInstalledApp() throws Exception {
        // Installs each package and registers an activity for image/jpeg sends, so the installed
        // check passes and a send can resolve.
        for (String app : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            ResolveInfo sender = new ResolveInfo();
            sender.activityInfo = new ActivityInfo();
            sender.activityInfo.packageName = app;
            sender.activityInfo.name = app + ".Share";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), sender);
        }
        open();
        for (int i = 0; i < 3; i++) {
            click(SHARE[i]);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The first two buttons wrap the send in a chooser; the third starts the send itself.
            Intent send = i < 2 ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
            assertEquals(i < 2 ? Intent.ACTION_CHOOSER : Intent.ACTION_SEND, started.getAction());
            assertEquals(APPS[i], send.getPackage());
            assertEquals("image/jpeg", send.getType());
            // The stream extra points at a real file, the picture written for sharing.
            assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        }
    }

    @Test
    public void shakeAsksToClearAllAndYesClears() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open();
        Dialog before = ShadowDialog.getLatestDialog();
        shake(sensors, accelerometer);
        assertSame(before, ShadowDialog.getLatestDialog()); // nothing to clear

        addFromGallery(0);
        addFromGallery(1);
        // With two stickers present, a shake brings up the clear-all question.
        shake(sensors, accelerometer);
        assertEquals(editor.getString(R.string.clearAll), Launch.latestDialogMessage());
        // Yes clears every item from the layout and from _ViewsArray.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertEquals(0, stickers.getChildCount());
        assertTrue(Editor._ViewsArray.isEmpty());
        // The dismiss listener runs from a posted message, so the test idles before checking the
        // flag that listener sets.
        Launch.idle();
        assertTrue(Editor._Shaked);
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // Three readings along x, jumping between 20 and 0, each sent to every registered
        // listener.
        for (float x : new float[] {20, 0, 20}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
        }
    }

    @Test
    public void backClosesTheGalleryThenAsksBeforeLeavingUnsavedWork() throws Exception {
        open();
        click(R.id.button_stickers);
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.gridview_StickersGallery).getVisibility());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        // The second back asks before leaving, and the editor finishes only once yes is pressed.
        assertEquals(editor.getString(R.string.leave_unsaved), Launch.latestDialogMessage());
        assertFalse(editor.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertTrue(editor.isFinishing());
    }
}
