/*
 * Displays the composed picture held in GameView1's static fotofinal and routes the three buttons
 * through onClick. guardar writes a JPEG and reports the outcome with a toast. The e-mail path
 * calls guardar first and shares the file only when that call returned one.
 */
package com.jalvalio.fotolook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Last step: shows GameView1.fotofinal and saves it as an image file, or sends it by e-mail.
 */
public class Main2 extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main2);

		((ImageView) findViewById(R.id.imageViewfin)).setImageBitmap(GameView1.fotofinal);
		findViewById(R.id.guardar).setOnClickListener(this);
		findViewById(R.id.email).setOnClickListener(this);
		findViewById(R.id.cancelar).setOnClickListener(this);
	}

	/**
	 * Writes fotofinal as a JPEG into the tdir folder of the external storage. Returns the file, or
	 * null when it can't be written.
	 */
	private File guardar() {
		// The result of mkdirs is not checked. If the folder cannot exist (for example, a plain
		// file already has its name), FileOutputStream throws and the failure toast is shown.
		File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.tdir));
		dir.mkdirs();
		// The millisecond timestamp gives every save a new name, so pressing save twice keeps two
		// files.
		File file = new File(dir, "foto" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 is lossy, so the saved file keeps fotofinal's size but not its exact
			// pixels.
			GameView1.fotofinal.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, R.string.tnosaved, Toast.LENGTH_LONG).show();
			return null;
		}
		Toast.makeText(this, R.string.tsaved, Toast.LENGTH_LONG).show();
		return file;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guardar:
			guardar();
			break;
		case R.id.email:
			// E-mail always writes a fresh copy. A null return means the failure toast has already
			// been shown, so nothing is sent.
			File file = guardar();
			if (file != null) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/jpeg");
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				try {
					// The chooser lets the user pick the sending app. If no installed app accepts
					// ACTION_SEND, the catch turns the resulting exception into a toast.
					startActivity(Intent.createChooser(i, getString(R.string.temail)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.terrorsnd, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.cancelar:
			finish();
			break;
		}
	}
}
