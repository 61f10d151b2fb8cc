/*
 * Launch builds the app's launcher activity the way a device start would and supplies helpers that
 * test code uses to open an Editor from a camera photo, write JPEGs with a chosen EXIF
 * orientation, read the latest dialog's message and send touch events. Media stands in for the
 * MediaStore provider under the "media" authority and keeps one static path: call stores it, query
 * returns it and openFile opens it. A caller must record a path, by a call or by assigning
 * Media.path, before anything queries or opens a picture, because all three methods share that one
 * field.
 */
package com.zalvofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Valtarel.stck.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as its launcher does, and stands in the host's MediaStore and camera. */
class Launch {

    static Home home() throws Exception {
        Robolectric.buildContentProvider(Media.class).create("media");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry, so the cast on return throws
        // ClassCastException if that entry is not Home.
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle();
        return (Home) home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a width x height photo with the given EXIF orientation and opens it as Home does. */
    static Editor editorFromCamera(int width, int height, int exifOrientation) throws Exception {
        Home home = home();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        home.findViewById(R.id.button_camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // The JPEG is written after the click, once Media.path names the photo file, and before
        // the result is delivered, so Home finds a real image.
        jpeg(new File(Media.path), width, height, exifOrientation);
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        return editor(shadowOf(home).getNextStartedActivity());
    }

    static Editor editor(Intent intent) {
        // setup() runs create, start and resume; the idle that follows runs anything those
        // callbacks posted.
        Editor editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
        idle();
        return editor;
    }

    static File jpeg(File file, int width, int height, int exifOrientation) throws IOException {
        // ImageIO writes an all-black RGB image; EXIF tags are added afterwards because this write
        // stores none.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        // saveAttributes rewrites the file in place with the new orientation tag.
        exif.saveAttributes();
        return file;
    }

    static String latestDialogMessage() {
        // Expects the latest dialog to use a layout holding R.id.dialog_message; with no dialog
        // shown, this throws NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; x and y are in the view's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** MediaStore, for one picture at a time: a scan files a path under a content URI. */
    public static class Media extends ContentProvider {

        /**
         * Static, so it is shared by every Media instance and by every test in the same run, and
         * nothing resets it between tests.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // URI, projection and selection are all ignored, so every query returns this one row.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (!uri.getPath().contains("/images/")) {
                throw new FileNotFoundException(uri + ": no original format to serve"); // asked by ExifInterface
            }
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is ignored; any call records arg as the current picture path.
            path = arg;
            Bundle out = new Bundle();
            // The same URI is returned whatever path was recorded, which is why queries can ignore
            // the URI.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg, matching the files that jpeg writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
