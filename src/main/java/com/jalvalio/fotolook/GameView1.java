/*
 * Shows a frame image and a movable overlay bitmap on a white surface, and can render both onto a
 * camera photo at screen size. When the surface is created, the overlay is decoded from
 * Tabs.idfoto, its start size and size limits are set (doubled on large and xlarge screens), and
 * then the loop thread is started; when the surface is destroyed, the loop stops. Touch drags the
 * overlay. The rotate and resize methods rebuild bmp from bmpOrig using the current width, height
 * and giropelo, so surfaceCreated must run first. isclickcamara stops the loop and composes
 * fotofinal, then recycles bmpOrig.
 */
package com.jalvalio.fotolook;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView1 extends SurfaceView {

/**
 * Created in the constructor, started at the end of surfaceCreated, and stopped when the surface
 * is destroyed or a capture is taken.
 */
private GameLoopThread1 gameLoopThread1;
private SurfaceHolder holder;
/**
 * Decoded source of the overlay; every resize and rotation scales from this bitmap, so repeated
 * edits never resample an already resampled image.
 */
static Bitmap bmpOrig;
/**
 * The bitmap that is drawn and hit-tested; it is bmpOrig itself until the first resize or
 * rotation, or until a large-screen start.
 */
static Bitmap bmp;
static Bitmap bmpShot;
static Bitmap fotoscaledShot;
/**
 * Screen-sized result of isclickcamara; bmpShot and fotoscaledShot are only temporaries of
 * doCaptura and are null again after it.
 */
static Bitmap fotofinal;
int width, height;
private int hitWidth, hitHeight;
/**
 * Decoded size of the overlay, the base for the min and max limits.
 */
private int widthold, heightold;
/**
 * _xfoto and _yfoto place the frame, and _x and _y place the overlay's top-left corner, in view
 * pixels.
 */
int _xfoto, _yfoto;
int _x = 10;
int _y = 5;

private int anchoview, altoview;
/**
 * The resize methods keep width and height strictly between these limits.
 */
private int max_ancho,max_alto,min_ancho,min_alto;
private Paint paint;

private BitmapFactory.Options options;
/**
 * Offset from the overlay's corner to the finger, taken at ACTION_DOWN so the overlay keeps that
 * offset while dragged instead of jumping to the finger.
 */
private int inc_x;
private int inc_y;
/**
 * Overlay rotation in degrees, in steps of 5; Java's % keeps the sign, so turning left from 0
 * gives -5 and the value stays within -355..355.
 */
int giropelo;
    public GameView1(Context context){
          super(context);
          gameLoopThread1 = new GameLoopThread1(this);
          options = new BitmapFactory.Options();
          // These options let decoded pixels be purged under memory pressure and decoded again
          // when needed.
          options.inPurgeable = true;
          options.inInputShareable = true;
          holder = getHolder();
          holder.addCallback(new SurfaceHolder.Callback() {
              public void surfaceDestroyed(SurfaceHolder holder) {
                  gameLoopThread1.parar();
              }
         
              public void surfaceCreated(SurfaceHolder holder) {
        	      // The view size is read here, where getWidth and getHeight report the laid-out
        	      // surface.
        	      anchoview=getWidth();
                              altoview=getHeight();
                              giropelo=0;
                              bmpOrig=BitmapFactory.decodeResource(getResources(),Tabs.idfoto,options);
                              bmp=bmpOrig;
                              widthold= bmpOrig.getWidth();
                              heightold= bmpOrig.getHeight(); 
                              // width and height hold the unrotated target size, while hitWidth and
                              // hitHeight hold the actual bmp size used for hit testing.
                              width=widthold;height=heightold;
                              hitWidth=width;hitHeight=height;
                              // Centres the frame horizontally and puts its top 10% down the view;
                              // for example, a 480-wide view and an anchocuadro of 300 give _xfoto
                              // = 90.
                              _xfoto=(anchoview-GameView.anchocuadro)/2;
                              _yfoto=(int) (altoview*0.1);
                              // Limits run from 0.4x to 1.7x of the decoded size; for example, a
                              // width of 100 allows widths from 40 to 170, both excluded.
                              max_ancho=(int) (widthold*1.7);
                              min_ancho=(int) (widthold*0.4);
                              max_alto=(int) (heightold*1.7);
                              min_alto=(int) (heightold*0.4);
                              paint=new Paint();
                              paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
                              if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_LARGE)
                             	 ||((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_XLARGE) )
                              {
                            	  // The overlay starts at double size, and the limits become 0.8x
                            	  // to 4x of the decoded size, that is 0.4x to 2x of the doubled
                            	  // start.
                            	  width=bmpOrig.getWidth()*2;height=bmpOrig.getHeight()*2;
                            	  bmp=Bitmap.createScaledBitmap(bmpOrig, width, height, false);
                            	  max_ancho=widthold*4;
                            	  min_ancho=(int) (widthold*0.8);
                                  max_alto=heightold*4;
                                  min_alto=(int) (heightold*0.8);
                                  hitWidth=width;hitHeight=height;
                              }
                              // Started last, so the loop never sees bmp or paint before they are
                              // set.
                              gameLoopThread1.comenzar();
         }
         
         public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {}
          });
 }
         

              /**
               * Paints white, then the frame, then the overlay through the tint paint; the overlay
               * lands on top.
               */
              protected void onDraw(Canvas canvas) {
              canvas.drawColor(Color.WHITE);
              canvas.drawBitmap(Main0.cuadro, _xfoto, _yfoto, null);
              // With the initial white MULTIPLY filter, the overlay's colours come out unchanged.
              canvas.drawBitmap(bmp, _x, _y, paint);
 }

              
         @Override
         public boolean onTouchEvent(MotionEvent event) {
                                 // Updates _x and _y while holding the holder's lock, so they
                                 // change only while no other code holds that lock.
                                 synchronized (getHolder()) {
                                	                 // The finger must be inside the overlay's box; a
                                	                 // drag that outruns the box stops moving it until
                                	                 // the finger is back inside.
                                	                 if(istocado((int)(event.getX()),(int)(event.getY())))// si se hace el dedo sobre imagen pelo 
                                	                 {
                                                                if (event.getAction() == MotionEvent.ACTION_DOWN)  
                                                                {
                                                                               // Example: a finger down at (150,80) with the
                                                                               // overlay at (100,50) stores (50,30); a move to
                                                                               // (200,90) puts the overlay at (150,60).
                                                                               inc_x=(int)(event.getX()) - _x ;
                                                                               inc_y=(int)(event.getY()) - _y ;
                                                                }
                                                                else if (event.getAction() == MotionEvent.ACTION_MOVE) 
                                                                {
                                                                	            _x=(int)(event.getX()) - inc_x;  
                                                                	            _y=(int)(event.getY()) - inc_y;
                                                                }
                                	                 } 
                                 }
            // Returns true for every event, so the view keeps receiving the rest of the gesture.
            return true;
         }



                           public void setcolor(int red, int green, int blue)
                           {   
                          	 		// MULTIPLY scales each channel by value/255, so (255,128,0)
                          	 		// keeps red, halves green and removes blue.
                          	 		paint.setColorFilter(new PorterDuffColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.MULTIPLY));
                           }

	/**
	 * The rotated bitmap is the bounding box of the turned image, so it is larger than width x
	 * height; a 100x100 overlay at 45 degrees is about 141x141, and the hit box grows to match.
	 */
	public void girarderpelo() {
		giropelo=(giropelo+5)%360;
		Matrix mat = new Matrix();
		mat.postRotate(giropelo);
		bmp = Bitmap.createBitmap(Bitmap.createScaledBitmap(
						bmpOrig, width, height, false), 0, 0,
							width, height, mat, false);
		  hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
	}
	public void girarizqpelo() {
		// A left turn can make giropelo negative, which postRotate accepts as a counter-clockwise
		// angle.
		giropelo=(giropelo-5)%360;
		Matrix mat = new Matrix();
		mat.postRotate(giropelo);
		bmp = Bitmap.createBitmap(Bitmap.createScaledBitmap(
						bmpOrig, width, height, false), 0, 0,
							width, height, mat, false);
		hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
	}
	


	public boolean istocado(int x,int y) {
		// Strict comparisons, so the overlay's edge pixels and its corner (_x,_y) itself do not
		// count as hits.
		return  (x > _x) && (x < _x + hitWidth) && (y > _y) && (y < _y + hitHeight);
				
	}
	
	/**
	 * Rebuild used by the resize methods when a rotation is set: it scales to width x height and
	 * then rotates.
	 */
	public void isclickAux()
	{
		Matrix mat = new Matrix();
		mat.postRotate(giropelo);
		bmp = Bitmap.createBitmap(Bitmap.createScaledBitmap(
						bmpOrig, width, height, false), 0, 0,
							width, height, mat, false);
		hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
	}
	
	public void isclickMas() 
	{
		// Grows both sides by 10% only if both stay under their max; for example, 100x80 with max
		// 170x136 becomes 110x88, with the casts truncating fractions.
		if ((width*1.1<max_ancho) && (height*1.1<max_alto))
		{
			width = (int) (width*1.1) ;
			height = (int) (height*1.1) ;
			// Without rotation, a plain scale is enough; rotated sizes go through isclickAux.
			if (giropelo==0)
				bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
			else
				isclickAux();
			hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
				
		}
	}

	public void isclickMenos() {
		// Shrinks both sides by 10% only if both stay above their min, which keeps the aspect
		// ratio.
		if ((width*0.9>min_ancho) && (height*0.9>min_alto))
		{
			width = (int) (width*0.9) ;
			height = (int) (height*0.9) ;
			if (giropelo==0)
				bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
			else
				isclickAux();
			hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
		}
	}
	
	
	
	 public void isclickMasX() {
			// Stretches only the width; together with the other single-axis methods this can
			// change the overlay's aspect ratio.
			if (width*1.1<max_ancho) 
			{
				width = (int) (width*1.1) ;
				if (giropelo==0)
					bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
				else
					isclickAux();
				hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
			}
		}
		
		public void isclickMenosX() {
			if (width*0.9>min_ancho) 
			{
				width = (int) (width*0.9) ;
				if (giropelo==0)
					bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
				else
					isclickAux();
				hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
			}
		}
		
		public void isclickMasY() {
			if (height*1.1<max_alto) 
			{
				height = (int) (height*1.1) ;
				if (giropelo==0)
					bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
				else
					isclickAux();
				hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
			}
		}
		
		public void isclickMenosY() {
			if (height*0.9>min_alto) 
			{
				height = (int) (height*0.9) ;
				if (giropelo==0)
					bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
				else
					isclickAux();
				hitWidth=bmp.getWidth();hitHeight=bmp.getHeight();
			}
		}


	
	
	public void isclickcamara() {
		 gameLoopThread1.parar();
		 // ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888 at the same pixel
		 // count.
		 fotofinal = Bitmap.createBitmap(Main0.anchoScreen,Main0.altoScreen, Bitmap.Config.ARGB_4444);
		 Canvas canvas1 = new Canvas(fotofinal);
		 doCaptura(1,canvas1);
	}
	// Draws the camera photo fitted to the screen and the overlay at its scaled position
	public void doCaptura(long elapsed,Canvas canvas1){
				canvas1.drawColor(Color.WHITE);
				// Photo size at the frame's scale: the earlier scaled photo size times prop1.
				int bwidth = (int)(Main0.anchofotoscled_ant * Main0.prop1);int bheight = (int)(Main0.altofotoscled_ant * Main0.prop1);
				double prop;
				
				// Fits the photo inside the screen. Example: a 600x400 photo on a 480x800 screen
				// is landscape, prop = 0.8, and the screen ratio of 0.6 is below 1.5, so prop
				// stays 0.8 and the photo becomes 480x320.
				if (((double)bwidth/(double)bheight)>1){
					prop=((double)Main0.anchoScreen/(double)bwidth);
					if (((double)Main0.anchoScreen/(double)Main0.altoScreen)>((double)bwidth/(double)bheight))
							prop=((double)Main0.altoScreen/(double)bheight);				
				}
				else{
					prop=((double)Main0.altoScreen/(double)bheight);
					if (((double)Main0.anchoScreen/(double)Main0.altoScreen)<((double)bwidth/(double)bheight))
						prop=((double)Main0.anchoScreen/(double)bwidth);
					
				}
				
				// Then shrinks prop if the overlay would overflow the screen; for example, an
				// overlay 700 wide with prop 0.8 is 560 > 480, so prop becomes 480/700 and the
				// photo shrinks with it.
				if ((width*prop)>Main0.anchoScreen)
				{
					prop=((double)Main0.anchoScreen/(double)width );
					if ((height*prop)>Main0.altoScreen)
							prop=((double)Main0.altoScreen/(double)height);				
				}
				else if ((height*prop)>Main0.altoScreen){
					prop=((double)Main0.altoScreen/(double)height);
					if ((width*prop)>Main0.anchoScreen)
						prop=((double)Main0.anchoScreen/(double)width);
					
				}
				
				// Centres the scaled photo; in the example above, the margins are 0 and
				// (800-320)/2 = 240.
				int margenx=(int)(((double)Main0.anchoScreen-bwidth*prop)/2.0);
				int margeny=(int)(((double)Main0.altoScreen-bheight*prop)/2.0);
				Matrix mat1 = new Matrix();mat1.postRotate(GameView.giro);
				// Turns the camera photo by GameView.giro, then scales it to the fitted size with
				// filtering.
				fotoscaledShot=Bitmap.createScaledBitmap( Bitmap.createBitmap(Camera.bitmap, 0, 0, Camera.bitmap.getWidth(), Camera.bitmap.getHeight(), mat1, true), (int)(bwidth*prop), (int)(bheight*prop), true);

				// The overlay's offset from the frame on screen, scaled by prop and added to the
				// photo's margin.
				int x1=_x-_xfoto;
				int y1=_y-_yfoto;
				int posx=(int)(margenx+x1*prop);
				int posy=(int)(margeny+y1*prop);
				if (fotoscaledShot!=null){
						canvas1.drawBitmap(fotoscaledShot, margenx, margeny, null);
		               
						fotoscaledShot.recycle();		
						fotoscaledShot=null;
						System.gc();
				}
	            // Same overlay build as on screen, but at the capture scale and with filtering.
	            if (giropelo==0)
	            	bmpShot=Bitmap.createScaledBitmap(
	    					bmpOrig, (int)(width*prop), (int)(height*prop), true);
	            else
	            {
					Matrix mat = new Matrix();
					mat.postRotate(giropelo);
	            	bmpShot=Bitmap.createBitmap(Bitmap.createScaledBitmap(
						bmpOrig, (int)(width*prop), (int)(height*prop), true), 0, 0,
							(int)(width*prop), (int)(height*prop), mat, true);
	            }
				if (bmpShot!=null)
				{
					// The overlay is shifted by the frame's offset in the photo, scaled to the
					// capture.
					canvas1.drawBitmap(bmpShot, (int)(posx + Main0.cara_x*prop*Main0.prop1), (int)(posy + Main0.cara_y*prop*Main0.prop1), paint);
					bmpShot.recycle();
					bmpShot=null;
					System.gc();
				}
				// At scale 1 bmpShot is bmpOrig itself, so bmpOrig is released only after the draw.
				// From here bmpOrig is null until surfaceCreated decodes it again.
				if (bmpOrig!=null){			
					bmpOrig.recycle();		
					bmpOrig=null;
					System.gc();
				}
	       }
}
