package com.zalvofen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Helper {

	/**
	 * A new, uniquely named .jpg file in the public Pictures directory, for the camera to write to.
	 */
	public static File createImageFile() {
		return createUniqueJpeg(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
	}

	/**
	 * The largest sample size that still leaves the decoded image at least as large as the
	 * requested size on both sides; 1 when the image is no larger. It need not be a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			inSampleSize = Math.max(1, Math.min(options.outHeight / reqHeight, options.outWidth / reqWidth));
		}
		return inSampleSize;
	}

	public static boolean isPowerOfTwo(int number) {
		return number > 0 && (number & (number - 1)) == 0;
	}

	/**
	 * Draws the view into a bitmap of its size, writes it as a JPEG under a new name in dirPath and
	 * has the media scanner index it. Returns the file's path.
	 */
	public static String SavePic(String dirPath, View view, Context context) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		File file = createUniqueJpeg(new File(dirPath));
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getAbsolutePath();
	}

	/**
	 * The external storage directory, made if missing, under which pictures to share are written.
	 */
	public static File createFileForSaving() {
		File root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		return root;
	}

	public static boolean facebookInstalledOrNot(Context context) {
		return isInstalled(context, "com.facebook.katana");
	}

	public static boolean IsTwitterInstalled(Context context) {
		return isInstalled(context, "com.twitter.android");
	}

	public static boolean instagramInstalledOrNot(Context context) {
		return isInstalled(context, "com.instagram.android");
	}

	/**
	 * Hands the image to Instagram. The context is the application's, so the activity starts as a
	 * new task.
	 */
	public static void shareInstagram(Uri uri, Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.setPackage("com.instagram.android");
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(share);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Makes the directory if missing; the file's name is new in it. */
	private static File createUniqueJpeg(File dir) {
		dir.mkdirs();
		try {
			return File.createTempFile("IMG_", ".jpg", dir);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
