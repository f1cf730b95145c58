/*
 * An activity that hosts a GameView in a frame at 65% of the screen height, with buttons that
 * rotate it, resize it and finish. It also stores, as statics, the screen size and the results of
 * finishing, which GameView1 reads. On finishing, it stops the GameView loop, records the photo
 * size and the frame's offset within the photo, copies the region of GameView.fotoscaled under the
 * frame into cuadro, scales cuadro to anchocuadro x altocuadro and opens Main1. onDestroy recycles
 * GameView's bitmaps and detaches the view tree.
 */
package com.jalvalio.fotolook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Main0 extends Activity implements View.OnClickListener {
	private GameView mygameview;
	/**
	 * Frame image built when finishing; GameView1 draws it at _xfoto, _yfoto.
	 */
	static Bitmap cuadro;
	int anchofotoscled;int altofotoscled;
	static int anchofotoscled_ant;static int altofotoscled_ant;
	/**
	 * Offset of the frame's top-left corner inside the scaled photo; negative when the frame
	 * sticks out left or above.
	 */
	static int cara_x,cara_y;
	/**
	 * Ratio of anchocuadro to the frame width; for example, 300/200 = 1.5.
	 */
	static double prop1;
	static int anchoScreen,altoScreen;
        @Override
        public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Must be called before setContentView, or Android throws.
          requestWindowFeature(Window.FEATURE_NO_TITLE); 
          setContentView(R.layout.main0);
          Toast.makeText(this,R.string.tcuadro, Toast.LENGTH_LONG).show();

          DisplayMetrics dm = new DisplayMetrics();
          getWindowManager().getDefaultDisplay().getMetrics(dm);
          anchoScreen = dm.widthPixels;altoScreen = dm.heightPixels;
          mygameview=new GameView(this);
          

          FrameLayout frmlytgameview = (FrameLayout)findViewById(R.id.frmlytgameview0);
          // For example, an 800-pixel-tall screen gives a 520-pixel frame.
          frmlytgameview.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT, (int)(Main0.altoScreen*0.65)));
          frmlytgameview.addView(mygameview);   

          ((Button)findViewById(R.id.Buttongirarizq)).setOnClickListener(this);
          ((Button)findViewById(R.id.Buttongirarder)).setOnClickListener(this);
          ((Button)findViewById(R.id.Buttonmas)).setOnClickListener(this);
          ((Button)findViewById(R.id.Buttonmenos)).setOnClickListener(this);
          ((Button)findViewById(R.id.Buttonhecho)).setOnClickListener(this);
        }

        @Override
        public void onDestroy() {
          super.onDestroy();
          if (GameView.bmp!=null){
        	GameView.bmp.recycle();	
        	GameView.bmp=null;
          }
          if (GameView.fotoscaled!=null){
        	GameView.fotoscaled.recycle();	
          	GameView.fotoscaled=null;
          }
          unbindDrawables(findViewById(R.id.todo));

          Runtime.getRuntime().gc();
        }
    	private void unbindDrawables(View view) {
    		if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                    // AdapterView is skipped because its removeAllViews throws
                    // UnsupportedOperationException.
                    if (!(view instanceof AdapterView<?>)) {
                            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                            }
                            ((ViewGroup) view).removeAllViews();
                    }
            }
    	}
      @Override
      public void onClick(View v) {
                      switch (v.getId()) {
                      case R.id.Buttongirarizq:
                    	  mygameview.girarizq();
                                      break;
                      case R.id.Buttongirarder:
                    	      mygameview.girarder();
                                      break;
                      case R.id.Buttonmas:
                    	      mygameview.isclickMas();
                                      break;
                      case R.id.Buttonmenos:
                    	      mygameview.isclickMenos();
                                      break;
                      case R.id.Buttonhecho:
                    	  if (GameView.bmpOrig!=null){
                    		  GameView.bmpOrig.recycle();		
                    		  GameView.bmpOrig=null;
                    	  }
                    	  mygameview.gameLoopThread.parar();
                    	  anchofotoscled_ant=mygameview.anchofotoscled;altofotoscled_ant=mygameview.altofotoscled;
                    	  // Overlay position relative to the frame, as GameView1.doCaptura later
                    	  // uses it.
                    	  cara_x=mygameview._x-mygameview._xfoto;cara_y=mygameview._y-mygameview._yfoto;
                    	  // The source is clamped to the photo, and lands in the frame at the same
                    	  // offset. With cara_x=-20, width 200 and a photo width of 500, the source
                    	  // spans 0 to 180 and lands at 20 to 200.
                    	  int A2=Math.min((cara_x+mygameview.width) ,anchofotoscled_ant);  
                    	  int B2=Math.min((cara_y+mygameview.height),altofotoscled_ant);
                    	  int A1=Math.max(cara_x,0);
                    	  int B1=Math.max(cara_y,0);
                    	  Rect src = new Rect(A1, B1, A2, B2);
                    	  // dst is src shifted back by the frame offset, so the copy lands where
                    	  // the photo lies under the frame.
                    	  Rect dst = new Rect(A1-cara_x, B1-cara_y, A2-cara_x,B2-cara_y);                    	  
                    	  // A new bitmap starts transparent, so the parts of the frame outside the
                    	  // photo stay transparent.
                    	  cuadro=Bitmap.createBitmap(mygameview.width, mygameview.height, Bitmap.Config.ARGB_4444);		
                    	  Canvas canvas2 = new Canvas(cuadro);                      	  
                    	  canvas2.drawBitmap(GameView.fotoscaled,src,dst,null);
                    	  prop1=((double)GameView.anchocuadro/(double)mygameview.width);
                    	  if (prop1!=1)
                    		  cuadro=Bitmap.createScaledBitmap(cuadro,GameView.anchocuadro, GameView.altocuadro, false);
                    	  Intent i=new Intent(this,Main1.class);
                          startActivity(i);
                    	  break;
           
                      }
      }
}
