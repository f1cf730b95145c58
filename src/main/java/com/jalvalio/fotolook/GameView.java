/*
 * Draws a movable, resizable frame bitmap over a photo taken from Camera.bitmap on a SurfaceView.
 * When the surface is created, the holder callback reads the view size, picks the frame image by
 * screen size class, fits the photo to the view, sets the resize limits and starts GameLoopThread,
 * which repeatedly calls onDraw; destroying the surface stops the loop. The loop draws while
 * holding the holder lock and onTouchEvent takes the same lock, so a drag never changes the
 * position halfway through a frame. The resize and rotate methods rely on fields that
 * surfaceCreated fills, so they must only run after it.
 */
package com.jalvalio.fotolook;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView {
	GameLoopThread gameLoopThread;
	private SurfaceHolder holder;
	int width, height;
	private BitmapFactory.Options options;
	static Bitmap fotoscaled;
	int _x = 10, _y = 5, _xfoto, _yfoto, anchofotoscled, altofotoscled;
	private int inc_x, inc_y;
	private int max_ancho, min_ancho, max_alto, min_alto, anchoview, altoview;
	static int giro = 0;
	
	/*Bitmap utilizada para mi marco*/
	static int anchocuadro, altocuadro;
	static Bitmap bmp;
	static Bitmap bmpOrig;
	
	public GameView(Context context) {
		super(context);
		holder = getHolder();
		gameLoopThread = new GameLoopThread(this);
		options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
		
		holder.addCallback(new SurfaceHolder.Callback(){
			
			public void surfaceDestroyed(SurfaceHolder holder) {
				gameLoopThread.parar();
			}

		public void surfaceCreated(SurfaceHolder holder) {
				// Dimensiones de la vista
				anchoview = getWidth();
				altoview = getHeight();
				
				// The rotation is reset so a newly created surface shows the photo unrotated.
				giro = 0;
				
				// Cargar la bmp del marco
				if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) ||((getResources().getConfiguration().screenLayout 
								& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)){
					bmpOrig = BitmapFactory.decodeResource(getResources(), R.drawable.cuadrolarge, options);
				}else{
					bmpOrig = BitmapFactory.decodeResource(getResources(), R.drawable.cuadro, options);
				}
				
				bmp = bmpOrig;
				anchocuadro = bmpOrig.getWidth();
				altocuadro = bmpOrig.getHeight();
				
				width = anchocuadro;
				height = altocuadro;
				
				_xfoto = 5;
				_yfoto = 0;
				
				// Resize limits: the frame may grow while its size times 1.1 stays under the view
				// size, and shrink while its size times 0.9 stays above a tenth of it. On an
				// 800x1200 view, the minimum is 80x120.
				max_ancho = anchoview;
				min_ancho = (int) (anchoview*0.1);
				
				max_alto = altoview;
				min_alto = (int) (altoview*0.1);
									
				// Para poder poner la foto de Camara
				fotoscaled = escalarfoto(Camera.bitmap);			
				
				gameLoopThread.comenzar();
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				
			}
		});
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(fotoscaled, _xfoto, _yfoto, null);
		canvas.drawBitmap(bmp, _x, _y, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (getHolder()) {
			// Drags only start inside the frame. On ACTION_DOWN the grab offset is stored so that
			// point stays under the finger: with the frame at _x=10 and a touch at 60, inc_x is
			// 50, and moving to 200 puts _x at 150. Clamping to 0 keeps the left and top edges on
			// screen.
			if(istocado((int)event.getX(),(int)event.getY())){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					inc_x = (int) event.getX() - _x;
					inc_y = (int) event.getY() - _y; 
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					_x = (int) event.getX() - inc_x;
					_y = (int) event.getY() - inc_y;
					_x = Math.max(_x, 0);
					_y = Math.max(_y, 0);
				}
			}
			return true;
		}
	}
	
	public Bitmap escalarfoto(Bitmap fotoau) {
		int anchofoto = fotoau.getWidth();
		int altofoto = fotoau.getHeight();
		// Wide photos are fitted to the view width, then shrunk if they come out too tall. A
		// 1600x1200 photo in an 800x480 view becomes 800x600, then 640x480.
		if ((double) anchofoto / altofoto > 1) {
			anchofotoscled = anchoview;
			altofotoscled = anchofotoscled * altofoto / anchofoto;
			if (altofotoscled > altoview) {
				anchofotoscled = (int) ((double) (anchofotoscled * altoview) / altofotoscled);
				altofotoscled = altoview;
			}
		} else {
			altofotoscled = altoview;
			anchofotoscled = altofotoscled * anchofoto / altofoto;
			if (anchofotoscled > anchoview) {
				altofotoscled = (int) ((double) (altofotoscled * anchoview) / anchofotoscled);
				anchofotoscled = anchoview;
			}
		}
		return Bitmap.createScaledBitmap(fotoau, anchofotoscled, altofotoscled,false);
	}
	
	public void isclickMas(){
		if ((width*1.1) < max_ancho && (height*1.1) < max_alto){
				width = (int) (width * 1.1);
				height = (int) (height * 1.1);
				// Each step scales from bmpOrig, not from the last result, so repeated steps don't
				// add up quality loss.
				bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}

	public void isclickMenos(){
		if ((width*0.9) > min_ancho && (height*0.9) > min_alto){
				width = (int) (width * 0.9);
				height = (int) (height * 0.9);
				bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}
	
	public void girarizq(){
		// Java's % keeps the sign, so giro stays between -270 and 270. The angle is applied to the
		// original Camera.bitmap each time, so it is absolute.
		giro = (giro - 90) % 360;
		Matrix mat = new Matrix();
		mat.postRotate(giro);
		fotoscaled = escalarfoto(Bitmap.createBitmap(Camera.bitmap, 0, 0, Camera.bitmap.getWidth(),Camera.bitmap.getHeight(), mat, false));
	}
	
	public void girarder(){
		giro = (giro + 90) % 360;
		Matrix mat = new Matrix();
		mat.postRotate(giro);
		fotoscaled = escalarfoto(Bitmap.createBitmap(Camera.bitmap, 0, 0, Camera.bitmap.getWidth(),Camera.bitmap.getHeight(), mat, false));
	}
	
	public boolean istocado(int x, int y){
		// The tests are strict, so a touch exactly on the frame's edge does not count as inside.
		if((x>_x) && (x<(_x+width)) && (y>_y) && (y<(_y+height))){
			return true;
		}else{
			return false;
		}
	}
}
