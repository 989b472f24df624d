/*
 * Starts the system activities that take a photo, pick an image or crop one, each with its own
 * request code. Results come back to the calling activity's onActivityResult, which must then call
 * crop with the photo file or picked uri and read the result with getCropBitmap. getPhoto offers
 * the first two choices in an ActionSheetDialog.
 */
package com.base.frame.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.base.frame.view.ActionSheetDialog;

import java.io.File;

/**
 * Photo for an avatar or a share: taken (request 17) or picked (request 18), then cropped square
 * into a file (request 19). The caller's onActivityResult drives the steps.
 */
public class PhotoUtil {

	/**
	 * Private, so the caller's onActivityResult has to compare against the same numbers 17, 18 and
	 * 19.
	 */
	private static final int PHOTO_CAMERA = 17;
	private static final int PHOTO_GALLERY = 18;
	private static final int PHOTO_CROP = 19;

	/**
	 * 选择拍照或从相册选图，拍照时照片存入 tempFile
	 */
	public static void getPhoto(final Activity activity, final File tempFile) {
		// Sheet item 0 is the camera and item 1 the gallery; both listeners ignore which.
		new ActionSheetDialog(activity).builder().setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.DEFAULT, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera writes the full image to tempFile instead
						// of returning it in the result intent, so the caller crops tempFile
						// afterwards.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						activity.startActivityForResult(intent, PHOTO_CAMERA);
					}
				}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.DEFAULT, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The picked image comes back as a uri in the result intent's data, to be
						// passed to crop(Activity, Uri, File).
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						activity.startActivityForResult(intent, PHOTO_GALLERY);
					}
				}).show();
	}

	public static void crop(Activity activity, File file, File outFile) {
		crop(activity, Uri.fromFile(file), outFile);
	}

	/**
	 * 系统裁剪，1:1，结果存入 outFile
	 */
	public static void crop(Activity activity, Uri uri, File outFile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Together with aspect 1:1, this asks for a 300 x 300 pixel square.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// With return-data false the cropped image goes only to outFile, read afterwards with
		// getCropBitmap.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		activity.startActivityForResult(intent, PHOTO_CROP);
	}

	public static Bitmap getCropBitmap(File file) {
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
