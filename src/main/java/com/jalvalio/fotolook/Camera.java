/*
 * Runs a single round trip with the device's camera app. onCreate sends the capture request
 * straight away, and onActivityResult reacts only to that request code with a success result. The
 * returned picture goes into the static bitmap, which outlives this activity. The activity
 * finishes in every case.
 */
package com.jalvalio.fotolook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Asks the device's camera app for a picture and keeps it in bitmap, which GameView and GameView1
 * read, then opens Main0. A cancelled shot opens nothing.
 */
public class Camera extends Activity {
	/**
	 * Shared across activities and replaced on each successful shot; a cancelled shot leaves the
	 * previous picture in place.
	 */
	static Bitmap bitmap;
	private static final int TAKE_PICTURE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// Without EXTRA_OUTPUT the camera app returns the picture in the "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");
			startActivity(new Intent(this, Main0.class));
		}
		// Runs whether or not a picture came back, so Camera never stays on the back stack.
		finish();
	}
}
