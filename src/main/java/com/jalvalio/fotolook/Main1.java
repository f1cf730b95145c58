/*
 * Shows a GameView1 editing screen. onCreate sizes a frame to 40% of the height stored in Main0
 * and puts the view in it, sizes five button rows, and sends the nine registered buttons through
 * onClick to matching GameView1 methods. selectcolor maps each pelo view id to three fixed values
 * and hands them to the same view. The camera button calls the view's isclickcamara before
 * starting Main2. onDestroy frees the static bitmap held by GameView1 and detaches drawables
 * across the layout tree.
 */
package com.jalvalio.fotolook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Main1 extends Activity implements View.OnClickListener {
	/**
	 * The single view instance, created in onCreate; onClick and selectcolor both act on it, so
	 * neither may run before onCreate has built it.
	 */
	private GameView1 mgameview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main1);

		Toast.makeText(this, R.string.arrastra, Toast.LENGTH_LONG).show();

		mgameview = new GameView1(this);
		FrameLayout mfrlyt = (FrameLayout) findViewById(R.id.frmlytgameview);
		// The frame fills the parent's width and takes a fraction of Main0.altoScreen in height:
		// with altoScreen 800, (int)(800 * 0.4) gives 320 px.
		mfrlyt
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (Main0.altoScreen * 0.4)));
		mfrlyt.addView(mgameview);

		LinearLayout fila1 = (LinearLayout) findViewById(R.id.fila1);
		// Each of the five rows spans Main0.anchoScreen and 5.5% of the height, truncated: with
		// altoScreen 800, (int)(800 * .055) gives 44 px.
		fila1.setLayoutParams(new LinearLayout.LayoutParams(Main0.anchoScreen,
				(int) (Main0.altoScreen * .055)));
		LinearLayout fila2 = (LinearLayout) findViewById(R.id.fila2);
		fila2.setLayoutParams(new LinearLayout.LayoutParams(Main0.anchoScreen,
				(int) (Main0.altoScreen * .055)));
		LinearLayout fila3 = (LinearLayout) findViewById(R.id.fila3);
		fila3.setLayoutParams(new LinearLayout.LayoutParams(Main0.anchoScreen,
				(int) (Main0.altoScreen * .055)));
		LinearLayout fila4 = (LinearLayout) findViewById(R.id.fila4);
		fila4.setLayoutParams(new LinearLayout.LayoutParams(Main0.anchoScreen,
				(int) (Main0.altoScreen * .055)));
		LinearLayout fila5 = (LinearLayout) findViewById(R.id.fila5);
		fila5.setLayoutParams(new LinearLayout.LayoutParams(Main0.anchoScreen,
				(int) (Main0.altoScreen * .055)));

		((Button) findViewById(R.id.Buttongirarizq)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttongirarder)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmas)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmenos)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmas_x)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmenos_x)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmas_y)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmenos_y)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttoncamara)).setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// bmp is static on GameView1, so it outlives this activity; recycling frees its pixels,
		// and setting it to null lets other code see that the bitmap is gone.
		if (GameView1.bmp != null) {
			GameView1.bmp.recycle();
			GameView1.bmp = null;
		}
		unbindDrawables(findViewById(R.id.todo));
		// Only a request; the runtime decides whether and when to collect.
		Runtime.getRuntime().gc();
	}

	/**
	 * Walks depth first from the given view, clearing each background drawable's callback so the
	 * drawable stops referring to its view, then empties each container after all its children are
	 * handled.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
		// its children are not visited either.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Sends setcolor one fixed triple per pelo id, pelo0 through pelo44; an id not listed falls
	 * through the switch and changes nothing.
	 */
	public void selectcolor(View v) {
		switch (v.getId()) {
		case R.id.pelo0:
			this.mgameview.setcolor(255, 255, 255);
			break;
		case R.id.pelo1:
			this.mgameview.setcolor(238, 232, 170);
			break;
		case R.id.pelo2:
			this.mgameview.setcolor(255, 255, 0);
			break;
		case R.id.pelo3:
			this.mgameview.setcolor(255, 215, 0);
			break;
		case R.id.pelo4:
			this.mgameview.setcolor(238, 221, 130);
			break;
		case R.id.pelo5:
			this.mgameview.setcolor(184, 134, 11);
			break;
		case R.id.pelo6:
			this.mgameview.setcolor(255, 149, 0);
			break;
		case R.id.pelo7:
			this.mgameview.setcolor(255, 200, 0);
			break;
		case R.id.pelo8:
			this.mgameview.setcolor(205, 92, 92);
			break;
		case R.id.pelo9:
			this.mgameview.setcolor(139, 69, 19);
			break;
		case R.id.pelo10:
			this.mgameview.setcolor(160, 82, 45);
			break;
		case R.id.pelo11:
			this.mgameview.setcolor(244, 164, 96);
			break;
		case R.id.pelo12:
			this.mgameview.setcolor(178, 34, 34);
			break;
		case R.id.pelo13:
			this.mgameview.setcolor(250, 128, 114);
			break;
		case R.id.pelo14:
			this.mgameview.setcolor(255, 69, 0);
			break;
		case R.id.pelo15:
			this.mgameview.setcolor(255, 0, 0);
			break;
		case R.id.pelo16:
			this.mgameview.setcolor(255, 235, 205);
			break;
		case R.id.pelo17:
			this.mgameview.setcolor(205, 183, 158);
			break;
		case R.id.pelo18:
			this.mgameview.setcolor(139, 125, 107);
			break;
		case R.id.pelo19:
			this.mgameview.setcolor(238, 203, 173);
			break;
		case R.id.pelo20:
			this.mgameview.setcolor(139, 139, 131);
			break;
		case R.id.pelo21:
			this.mgameview.setcolor(240, 255, 255);
			break;
		case R.id.pelo22:
			this.mgameview.setcolor(0, 0, 0);
			break;
		case R.id.pelo23:
			this.mgameview.setcolor(49, 79, 79);
			break;
		case R.id.pelo24:
			this.mgameview.setcolor(105, 105, 105);
			break;
		case R.id.pelo25:
			this.mgameview.setcolor(112, 138, 144);
			break;
		case R.id.pelo26:
			this.mgameview.setcolor(0, 0, 128);
			break;
		case R.id.pelo27:
			this.mgameview.setcolor(72, 61, 139);
			break;
		case R.id.pelo28:
			this.mgameview.setcolor(65, 105, 225);
			break;
		case R.id.pelo29:
			this.mgameview.setcolor(0, 0, 255);
			break;
		case R.id.pelo30:
			this.mgameview.setcolor(0, 191, 255);
			break;
		case R.id.pelo31:
			this.mgameview.setcolor(64, 224, 208);
			break;
		case R.id.pelo32:
			this.mgameview.setcolor(0, 255, 255);
			break;
		case R.id.pelo33:
			this.mgameview.setcolor(255, 105, 180);
			break;
		case R.id.pelo34:
			this.mgameview.setcolor(255, 20, 147);
			break;
		case R.id.pelo35:
			this.mgameview.setcolor(255, 192, 203);
			break;
		case R.id.pelo36:
			this.mgameview.setcolor(216, 191, 216);
			break;
		case R.id.pelo37:
			this.mgameview.setcolor(218, 112, 214);
			break;
		case R.id.pelo38:
			this.mgameview.setcolor(148, 0, 211);
			break;
		case R.id.pelo39:
			this.mgameview.setcolor(147, 112, 219);
			break;
		case R.id.pelo40:
			this.mgameview.setcolor(0, 100, 0);
			break;
		case R.id.pelo41:
			this.mgameview.setcolor(0, 255, 127);
			break;
		case R.id.pelo42:
			this.mgameview.setcolor(124, 252, 0);
			break;
		case R.id.pelo43:
			this.mgameview.setcolor(50, 205, 50);
			break;
		case R.id.pelo44:
			this.mgameview.setcolor(127, 255, 212);
			break;

		}

	}

	/**
	 * Dispatches on the clicked view's id; only the nine buttons registered in onCreate reach
	 * here, and any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Buttongirarizq:
			mgameview.girarizqpelo();
			break;

		case R.id.Buttongirarder:
			mgameview.girarderpelo();
			break;
		case R.id.Buttonmas:
			mgameview.isclickMas();
			break;
		case R.id.Buttonmas_x:
			mgameview.isclickMasX();
			break;
		case R.id.Buttonmas_y:
			mgameview.isclickMasY();
			break;
		case R.id.Buttonmenos:
			mgameview.isclickMenos();
			break;
		case R.id.Buttonmenos_x:
			mgameview.isclickMenosX();
			break;
		case R.id.Buttonmenos_y:
			mgameview.isclickMenosY();
			break;
		case R.id.Buttoncamara:
			// The view's isclickcamara runs first, before Main2 is started, so whatever it does is
			// finished when the next activity launches.
			mgameview.isclickcamara();
			Intent i = new Intent(this, Main2.class);
			startActivity(i);
			break;

		}
	}

}
