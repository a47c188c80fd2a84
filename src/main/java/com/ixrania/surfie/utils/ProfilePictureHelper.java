/*
 * Runs the child profile picture flow: addPicture opens a picker, and the host activity must
 * forward its onActivityResult here. A picked image goes to a crop activity that writes to an
 * external-storage file, which is then reloaded, saved again as PNG and reported to the listener
 * as a path. If cropping is unavailable or an earlier save failed, the picked image's media path
 * is reported uncropped instead. uploadPicture encodes a file as Base64 off the main thread and
 * sends it, reporting the outcome through the same listener; mFileName links crop to its result,
 * so one instance must handle both steps.
 */
package com.ixrania.surfie.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.UploadChildImageRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ProfilePictureHelper {


	private static final String CROP_TAG = "Crop_Image";
	// The request code used to uniquely identify our requests.
	private static final int REQUEST_CODE_GET_PICTURE = 2;
	private static final int PIC_CROP = 3;
	/**
	 * Optional listener; every callback checks it for null, so without one, results are silently
	 * dropped.
	 */
	private IOnProfilePictureImagePathChanged mListenr;

	public void setOnProfilePictureImagePathChanged(IOnProfilePictureImagePathChanged listener){
		mListenr = listener;
	}

	/**
	 * Path of the pending crop output; it is set by crop and read when the PIC_CROP result
	 * arrives, and each new crop overwrites it.
	 */
	String mFileName = "";
	/**
	 * Set to false only when saving a cropped bitmap fails and never set back, so it lasts for the
	 * life of this instance.
	 */
	private boolean savePictureSuccessful = true;

	/**
	 * The whole file is read into memory and encoded in the background. Any failure, such as a
	 * missing file, returns null, and then nothing is sent and no listener callback fires.
	 */
	public void uploadPicture(final Activity activity, final String publicId, final String imagePath){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				String base64Image = null;
				try {
					byte[] imageInBytes = FileUtils.readFileToByteArray(new File(imagePath));
					base64Image = Base64.encodeToString(imageInBytes, Base64.DEFAULT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return base64Image;
			}

			@Override
			protected void onPostExecute(String base64Image) {
				if (base64Image != null)
					uploadChildPicture(activity, publicId, base64Image);
			}
		}.execute();
	}

	/**
	 * On a network error, the base listener shows its error dialog and the listener then gets a
	 * failure with a null entity. On a bad server status, the listener gets the status entity.
	 */
	private void uploadChildPicture(final Activity activity, String publicId, String base64Image) {

		final ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(activity){
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				if (mListenr != null)
					mListenr.onProfilePictureChangeFailure(null);
			}
		};

		ResponseListener<UploadChildImageResponse> responseListener = new ResponseListener<UploadChildImageResponse>(){

			@Override
			public void onGoodResponse(UploadChildImageResponse response) {
				Toast.makeText(activity, R.string.add_protection_child_picture_uploaded, Toast.LENGTH_SHORT).show();
				if (mListenr != null)
					mListenr.onProfilePictureChangeSuccess(response);
			}

			@Override
			public void onBadResponse(StatusResponseEntity statusResponseEntity) {
				if (mListenr != null)
					mListenr.onProfilePictureChangeFailure(statusResponseEntity);
			}
		};

		BaseRequest request = new UploadChildImageRequest<UploadChildImageResponse>(UploadChildImageResponse.class,
				responseListener, errorListener, activity.getApplicationContext(),
				BaseRequest.UrlPrefix.DEV);
		// A missing account id or a host of the wrong type ends here without any listener
		// callback.
		try {
			// Casts assume the activity is a BaseActivity and its application is
			// IxraNiaApplication; any other host throws ClassCastException, which the catch
			// below swallows.
			String accountId = IxraniaAccountManager.getInstance().getAccountId();
			request.setData(((IxraNiaApplication) activity.getApplication()).getProductId(),
					accountId, publicId, base64Image).setTag(((BaseActivity) activity).getVolleyTag());
			Communicator.getInstance(activity.getApplicationContext()).addToRequestQueue(request.getRequest());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result returns to the host activity with REQUEST_CODE_GET_PICTURE and must be passed to
	 * onActivityResult below.
	 */
	public void addPicture(Activity activity) {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_GET_PICTURE);
	}

	/**
	 * Asks for a 1:1 crop scaled to 200 by 200, written to a file in the external storage root
	 * named by the current time in milliseconds. getUriForFile throws IllegalArgumentException
	 * unless the ".pictures" authority is configured to cover that path.
	 */
	private void crop(Activity activity, Uri picUri) throws ActivityNotFoundException{
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
// indicate image type and Uri
		cropIntent.setDataAndType(picUri, "image/*");
// set crop properties
		cropIntent.putExtra("crop", "true");
// indicate aspect of desired crop
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
// indicate output X and Y
		cropIntent.putExtra("outputX", 200);
		cropIntent.putExtra("outputY", 200);

		mFileName = Environment.getExternalStorageDirectory().
				getAbsolutePath() + "/" + System.currentTimeMillis();

		// A content Uri with a write grant: a file Uri may not leave the app on API 24+.
		Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".pictures", new File(mFileName));
		cropIntent.putExtra("output", output);
		cropIntent.setClipData(ClipData.newRawUri("output", output));
		cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


// the cropped image is written to the output file instead of being returned
		cropIntent.putExtra("return-data", false);
// start the activity - we handle returning in onActivityResult
		activity.startActivityForResult(cropIntent, PIC_CROP);
	}

	/**
	 * Reads the DATA column of the picked item and reports that path to the listener unchanged.
	 */
	private void setUnCroppedImage(Activity activity, Uri picUri) {

		Log.e(CROP_TAG, "Device doesn't support cropping.");
		// picked image is not changed
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(picUri,
				filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);

		if (mListenr != null)
			mListenr.onProfilePictureImagePathChanged(picturePath);

		cursor.close();
	}



	/**
	 * Only RESULT_OK is handled, so cancelled picks and crops leave the state unchanged.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PIC_CROP:
					Bitmap croppedBmp = null;
					try {
						// First tries to load the file the crop activity wrote; if that fails, it
						// falls back to a "data" bitmap returned in the extras.
						croppedBmp = MediaStore.Images.Media
								.getBitmap(activity.getApplicationContext()
										.getContentResolver(), Uri
										.fromFile(new File(mFileName)));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (croppedBmp == null) {
						Log.e(CROP_TAG, "crop - croppedBmp == null");
						Bundle extras = data.getExtras();
						if (extras != null) {
							Log.e(CROP_TAG, "crop - extras != null");
							croppedBmp = extras.getParcelable("data");
						}
					}

					// The bitmap is saved again as PNG under a second, newly stamped name, and
					// that path is what the listener receives.
					String fileName = Environment.getExternalStorageDirectory().
							getAbsolutePath() + "/" + System.currentTimeMillis();
					Log.e(CROP_TAG, "crop - fileName: " + fileName);
					Log.e(CROP_TAG, "crop - mFileName: " + mFileName);

					// A bitmap that is still null makes compress throw inside saveBitmapToFile,
					// which returns false and leads to the error dialog branch.
					if (saveBitmapToFile(fileName, croppedBmp)) {
						if (mListenr != null)
							mListenr.onProfilePictureImagePathChanged(fileName);
					} else {
						Log.d(CROP_TAG, "Unable to save cropped bitmap to file.");
						// all further images won't be cropped
						savePictureSuccessful = false;
						DialogCreator.showErrorDialog(activity, activity.getString(R.string.error_message_unable_to_save_bitmap_to_device));
					}
					break;
				case REQUEST_CODE_GET_PICTURE:
					// crop throws ActivityNotFoundException when no app handles the crop action,
					// and the image is then used uncropped.
					Uri picUri = data.getData();
					try {
						if (savePictureSuccessful) {
							crop(activity, picUri);
						} else {
							setUnCroppedImage(activity, picUri);
						}
					} catch (ActivityNotFoundException anfe) {
						Log.e(CROP_TAG, "Device doesn't support cropping.");
						setUnCroppedImage(activity, picUri);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns true only if opening the file and calling compress did not throw; the PNG format
	 * ignores the quality value of 100. The stream is closed in finally whether or not writing
	 * succeeded.
	 */
	private boolean saveBitmapToFile(String fileName, Bitmap croppedBmp) {
		boolean isFileSaved = false;
		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(fileName);
			Log.e(CROP_TAG, "Manage to Open File");
			Log.e(CROP_TAG, "Manage to open file");
			croppedBmp.compress(Bitmap.CompressFormat.PNG, 100, fileStream);

			isFileSaved = true;
		} catch (Exception e) {
			Log.e(CROP_TAG, "Exception CompressFormat");
			e.printStackTrace();
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					Log.e(CROP_TAG, "Failed to close file");
					e.printStackTrace();
				}
			}
		}
		return isFileSaved;
	}
}
