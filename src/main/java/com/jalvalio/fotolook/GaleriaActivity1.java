package com.jalvalio.fotolook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.Arrays;

/**
 * Shows 28 catalogue images, chaq0_0 to chaq27_0, in a Gallery and the selected one full size in
 * the ImageSwitcher. mThumbIds and mImageIds must keep the same length and order, because the
 * Gallery count comes from one and the selected position indexes the other.
 */
public class GaleriaActivity1 extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory{
	// Identificar a la imagen que se muestra
	private ImageSwitcher mSwitcher;		// Switcher a través del cual se muestra la imagen del gallery
	private Gallery g;						// Gallery donde se ven todas las imagenes	
	
	// Identificadores de las imagenes catálogo
	private Integer[] mThumbIds = {R.drawable.chaq0_0, R.drawable.chaq1_0, R.drawable.chaq2_0, R.drawable.chaq3_0, R.drawable.chaq4_0,
					R.drawable.chaq5_0, R.drawable.chaq6_0, R.drawable.chaq7_0, R.drawable.chaq8_0, R.drawable.chaq9_0, R.drawable.chaq10_0, 
					R.drawable.chaq11_0, R.drawable.chaq12_0, R.drawable.chaq13_0, R.drawable.chaq14_0, R.drawable.chaq15_0,
					R.drawable.chaq16_0, R.drawable.chaq17_0, R.drawable.chaq18_0, R.drawable.chaq19_0, R.drawable.chaq20_0, R.drawable.chaq21_0,
					R.drawable.chaq22_0, R.drawable.chaq23_0, R.drawable.chaq24_0, R.drawable.chaq25_0,
					R.drawable.chaq26_0, R.drawable.chaq27_0};
	     
     // Identificadores de las imagenes
     private Integer[] mImageIds = {R.drawable.chaq0_0, R.drawable.chaq1_0, R.drawable.chaq2_0, R.drawable.chaq3_0, R.drawable.chaq4_0,
    		 	R.drawable.chaq5_0, R.drawable.chaq6_0, R.drawable.chaq7_0, R.drawable.chaq8_0, R.drawable.chaq9_0, R.drawable.chaq10_0, 
				R.drawable.chaq11_0, R.drawable.chaq12_0, R.drawable.chaq13_0, R.drawable.chaq14_0, R.drawable.chaq15_0,
				R.drawable.chaq16_0, R.drawable.chaq17_0, R.drawable.chaq18_0, R.drawable.chaq19_0, R.drawable.chaq20_0, R.drawable.chaq21_0,
				R.drawable.chaq22_0, R.drawable.chaq23_0, R.drawable.chaq24_0, R.drawable.chaq25_0,
				R.drawable.chaq26_0, R.drawable.chaq27_0};
	
	// Contexto
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.slideshow);
	}
	
	@Override
	public void onResume() {
		// The views are wired here rather than in onCreate because onPause strips the switcher's
		// children. setFactory rebuilds them through makeView on each resume.
		super.onResume();

        // Seleccionar el ImageSwitcher
        mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        // Asignar al ImageSwitcher su ViewFactory y sus animaciones
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        
        g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        // A new adapter starts at the first item, so the garment chosen here before is selected again.
        g.setSelection(Math.max(Arrays.asList(mImageIds).indexOf(Tabs.idfoto), 0));
        g.setOnItemSelectedListener(this);
        
        // The hint appears on every resume, not only on first start.
        Toast.makeText(this, R.string.ttoca, Toast.LENGTH_LONG).show();
	}
	
	@Override
    public void onPause() {
		super.onPause();
		
		// This releases the switcher's image views each time the activity leaves the screen, and
		// onResume recreates them.
		unbindDrawables(findViewById(R.id.switcher));
		
		// This only requests a collection and does not force one.
		Runtime.getRuntime().gc();
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		// After onPause there are no children left, so only the background callback is cleared
		// again.
		unbindDrawables(findViewById(R.id.switcher));
		mSwitcher = null;
        g = null;
		
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Walks the tree children first, detaches background drawables from their views, then removes
	 * the children. AdapterViews are skipped because their removeAllViews throws
	 * UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
            ((ViewGroup) view).removeAllViews();
            }
	}
	

	/**
	 * Opens Camera on top of this activity, which is not finished and stays on the back stack.
	 */
	public void felegir (View view){
    	Intent i = new Intent(this, Camera.class);
		startActivity(i);
    }
	
	// Al seleccionar un item del gallery para mostrar la imagen
	// Nos dara posicion del item que hemos pinchado y la seleccionaremos 
	// para mostrar.
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		
        // Selección de la imagen.
        mSwitcher.setImageResource(mImageIds[position]);
        // The value stored is the drawable resource id, not the Gallery position.
        Tabs.idfoto = mImageIds[position];
	}
	
	/**
	 * With no selection, the switcher and Tabs.idfoto keep their last values.
	 */
	public void onNothingSelected(AdapterView parent) {
				
	}

	// Creamos la vista de ImageSwitcher para que nos muestre la imagen
	// pinchada por herencia ViewSwitcher.ViewFactory
	public View makeView() {
        // The switcher calls this for each of its two child views. The white background fills the
        // margins that FIT_CENTER leaves around images of another aspect ratio.
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.WHITE);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        // These are FrameLayout params because the ImageSwitcher lays out its children as a
        // FrameLayout.
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }
	
	//-----------------------------------------------------------------------------------------------	
	
	public class ImageAdapter extends BaseAdapter {
        
        //  Constructor.
        public ImageAdapter(Context c) {
            // Stores the context in the outer activity's mContext, which getView uses.
            mContext = c;          
        }
        
        // Devuelve el número de vistas que se tienen que mostrar en el Gallery
        public int getCount() {
            return mThumbIds.length;
        }
        
        public Object getItem(int position) {
            return position;
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        //Devolvemos una View asociada a una posición del adaptador
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i;
            // Recycled views keep their earlier setup, so only new views get bounds adjustment and
            // wrap-content Gallery params.
            if (convertView == null) {
                i = new ImageView(mContext);
                i.setAdjustViewBounds(true);
                i.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.WRAP_CONTENT,
                        Gallery.LayoutParams.WRAP_CONTENT));
            } 
            else {
                i = (ImageView) convertView;
            }
            
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Purgeable, input-shareable decoding lets the system drop these thumbnails' pixel
            // memory and re-decode on draw. A new bitmap is decoded on every call, whether the
            // view is reused or not.
            options.inPurgeable = true;
            options.inInputShareable = true;
            
            // Con esto conseguimos que nos muestre lo que esta en el array
            i.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mThumbIds[position], options));
            return i;
        }
    }
	
}
