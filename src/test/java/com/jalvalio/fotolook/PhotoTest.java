/*
 * Replays the photo flow with a two-colour 160x120 picture handed back as the camera result. Each
 * screen is built from the intent its predecessor started, so extras and static fields such as
 * Camera.bitmap, Main0.cuadro, GameView.fotoscaled and GameView1.fotofinal carry over as they
 * would on a device. The surface helper fires the surface callbacks by hand, and draw calls onDraw
 * on an offscreen bitmap. Touches and clicks are dispatched directly. The assertions trace crop
 * positions, 10% resize steps with their limits, and the files that Main2 writes.
 */
package com.jalvalio.fotolook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The photo, the frame, the garment over it and the final picture. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/** A 160x120 picture, red on the left half and blue on the right. */
	private static Bitmap picture() {
		Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(picture).drawRect(80, 0, 160, 120, blue);
		return picture;
	}

	/** Camera, with the device's camera app answering its request with the picture. */
	private static Camera shoot(Bitmap picture, int resultCode) {
		Camera camera = Robolectric.buildActivity(Camera.class).setup().get();
		Intent request = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		// The result carries the picture in the "data" extra, which is where Camera reads it. In
		// the cancelled case that extra holds null.
		shadowOf(camera).receiveResult(request, resultCode, new Intent().putExtra("data", picture));
		return camera;
	}

	/** Builds the activity that from started last, after checking that it is cls. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started activity can be taken only
		// once per call.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Once the view is laid out, creates its surface as the window system would. */
	@SuppressWarnings("unchecked")
	private static <V extends SurfaceView> V surface(Activity activity, int frame) {
		shadowOf(Looper.getMainLooper()).idle();
		V view = (V) ((FrameLayout) activity.findViewById(frame)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Iterates over a copy, so a callback that adds or removes callbacks cannot break the
		// loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		return view;
	}

	private static Bitmap draw(SurfaceView view) {
		// The canvas is sized to the laid-out view and onDraw is called directly, so the result
		// does not depend on the surface handing out a canvas.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		if (view instanceof GameView)
			((GameView) view).onDraw(new Canvas(shot));
		else
			((GameView1) view).onDraw(new Canvas(shot));
		return shot;
	}

	private static void touch(SurfaceView view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Uses the same down time and event time with meta state 0, which is enough for the views'
		// onTouchEvent.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void click(Activity activity, int id, int times) {
		for (int i = 0; i < times; i++)
			activity.findViewById(id).performClick();
	}

	private static boolean holds(Bitmap bitmap, int color) {
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == color)
					return true;
		return false;
	}

	private static Main0 frame() {
		return next(shoot(picture(), Activity.RESULT_OK), Main0.class);
	}

	/** The way the program reaches Main1: garment, photo, frame dragged 100 px right, hecho. */
	private static Main1 dress() {
		// Gallery position 3 sets Tabs.idfoto to chaq3_0, the garment Main1 draws later.
		Activity gallery = Robolectric.buildActivity(GaleriaActivity1.class).setup().get();
		((Gallery) gallery.findViewById(R.id.gallery)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		Main0 main0 = frame();
		GameView view = surface(main0, R.id.frmlytgameview0);
		touch(view, MotionEvent.ACTION_DOWN, 20, 20);
		// Five moves of 20 px, from x 40 to 120, carry the frame 100 px right of where it was
		// picked up at x 20.
		for (int x = 40; x <= 120; x += 20)
			touch(view, MotionEvent.ACTION_MOVE, x, 20);
		click(main0, R.id.Buttonhecho, 1);
		return next(main0, Main1.class);
	}

	/** Main2, opened by Main1's camera button. */
	private static Main2 finalPicture() {
		Main1 main1 = dress();
		surface(main1, R.id.frmlytgameview);
		click(main1, R.id.Buttoncamara, 1);
		return next(main1, Main2.class);
	}

	@Test
	public void cameraKeepsThePictureAndOpensMain0() {
		Bitmap picture = picture();
		Camera camera = shoot(picture, Activity.RESULT_OK);
		assertSame(picture, Camera.bitmap);
		assertEquals(Main0.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void cancelledShotOpensNothing() {
		Camera camera = shoot(null, Activity.RESULT_CANCELED);
		assertNull(shadowOf(camera).getNextStartedActivity());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void hechoCropsWhatLiesUnderTheFrame() {
		dress();
		// The photo is fitted at x 5 to 325, red up to 165; the frame, 100 wide, was dragged to 110.
		assertEquals(100, Main0.cuadro.getWidth());
		// Column 10 of the crop lies at x 120 on screen, inside the red half that ends at 165.
		// Column 90 lies at x 200, in the blue half.
		assertEquals(Color.RED, Main0.cuadro.getPixel(10, 60));
		assertEquals(Color.BLUE, Main0.cuadro.getPixel(90, 60));
	}

	@Test
	public void cropOfAFrameBeyondThePhotoIsEmptyThereAndKeepsTheFrameSize() {
		Main0 main0 = frame();
		GameView view = surface(main0, R.id.frmlytgameview0);
		// One step up takes the frame from 100x120 to 110x132.
		click(main0, R.id.Buttonmas, 1);
		// The 110x132 frame goes to the left edge and 165 px down, past the photo's 240 rows.
		touch(view, MotionEvent.ACTION_DOWN, 30, 20);
		touch(view, MotionEvent.ACTION_MOVE, 20, 20);
		for (int y = 40; y <= 180; y += 20)
			touch(view, MotionEvent.ACTION_MOVE, 20, y);
		click(main0, R.id.Buttonhecho, 1);
		assertEquals(100, Main0.cuadro.getWidth());
		assertEquals(120, Main0.cuadro.getHeight());
		// The frame stood 5 px left of the photo, so the crop keeps that strip empty on the left.
		assertEquals(0, Main0.cuadro.getPixel(2, 30));
		assertEquals(Color.RED, Main0.cuadro.getPixel(50, 30));
		assertEquals(Color.RED, Main0.cuadro.getPixel(99, 30));
		assertEquals(0, Main0.cuadro.getPixel(50, 110));
	}

	@Test
	public void drawingLoopsGoOnWhileTheSurfaceGivesNoCanvas() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The drawing loops run on their own threads, so their exceptions only reach the default
		// handler, which here collects them.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		Main0 main0 = frame();
		surface(main0, R.id.frmlytgameview0);
		Thread.sleep(300);
		click(main0, R.id.Buttonhecho, 1);
		Main1 main1 = dress();
		surface(main1, R.id.frmlytgameview);
		Thread.sleep(300);
		click(main1, R.id.Buttoncamara, 1);
		// The previous handler is restored before asserting, so a failure here does not leave the
		// collecting handler installed for later tests.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		assertEquals(new ArrayList<Throwable>(), thrown);
	}

	@Test
	public void frameGrowsAndShrinksWithinTheView() {
		Main0 main0 = frame();
		GameView view = surface(main0, R.id.frmlytgameview0);
		// The 100x120 frame steps 10%, truncated, within 10% and all of the 320x305 view.
		assertEquals(320, view.getWidth());
		assertEquals(305, view.getHeight());
		// Only 9 of the 30 clicks take effect. The width goes 100, 110, 121, 133, …, 233 and the
		// height 120, 132, 145, …, 279. A tenth step would make the height 306, which is over 305.
		click(main0, R.id.Buttonmas, 30);
		assertEquals(233, view.width);
		assertEquals(279, view.height);
		// Only 18 of the 60 clicks take effect, bringing 233 down to 32 and 279 down to 38. A 19th
		// would make the width 28, under 32, which is a tenth of 320.
		click(main0, R.id.Buttonmenos, 60);
		assertEquals(32, view.width);
		assertEquals(38, view.height);
	}

	@Test
	public void turningSwapsThePhotosSides() {
		Main0 main0 = frame();
		GameView view = surface(main0, R.id.frmlytgameview0);
		assertEquals(view.getWidth(), GameView.fotoscaled.getWidth());
		assertTrue(GameView.fotoscaled.getWidth() > GameView.fotoscaled.getHeight());
		click(main0, R.id.Buttongirarizq, 1);
		assertEquals(view.getHeight(), GameView.fotoscaled.getHeight());
		assertTrue(GameView.fotoscaled.getWidth() < GameView.fotoscaled.getHeight());
		click(main0, R.id.Buttongirarder, 1);
		assertTrue(GameView.fotoscaled.getWidth() > GameView.fotoscaled.getHeight());
	}

	@Test
	public void garmentIsFittedTintedAndComposed() {
		Main1 main1 = dress();
		GameView1 view = surface(main1, R.id.frmlytgameview);
		// The garment's pixel at (40, 90) should appear at (50, 95) on screen, because the garment
		// is offset by (10, 5).
		int garment = BitmapFactory.decodeResource(main1.getResources(), R.drawable.chaq3_0).getPixel(40, 90);
		// The garment, 80x100, is drawn at (10, 5) over the crop.
		assertEquals(garment, draw(view).getPixel(50, 95));
		main1.findViewById(R.id.pelo29).performClick();
		// pelo29 keeps only the blue channel of each garment pixel.
		int tinted = Color.rgb(0, 0, Color.blue(garment));
		assertEquals(tinted, draw(view).getPixel(50, 95));

		click(main1, R.id.Buttoncamara, 1);
		// fotofinal takes the full screen size, not the view size, and it must hold both photo red
		// and the tinted garment.
		assertEquals(Main0.anchoScreen, GameView1.fotofinal.getWidth());
		assertEquals(Main0.altoScreen, GameView1.fotofinal.getHeight());
		assertTrue(holds(GameView1.fotofinal, Color.RED));
		assertTrue(holds(GameView1.fotofinal, tinted));
		assertEquals(Main2.class.getName(), shadowOf(main1).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void garmentScalesWithinItsLimitsAndTurns() {
		Main1 main1 = dress();
		GameView1 view = surface(main1, R.id.frmlytgameview);
		// Scaling one axis leaves the other untouched: the width goes 80 to 88, and the height
		// stays 100.
		click(main1, R.id.Buttonmas_x, 1);
		assertEquals(88, view.width);
		assertEquals(100, view.height);
		click(main1, R.id.Buttonmenos_y, 1);
		assertEquals(90, view.height);
		// Each step is 10%, truncated, within 0.4 and 1.7 times the 80x100 garment.
		click(main1, R.id.Buttonmas, 20);
		assertEquals(126, view.width);
		assertEquals(129, view.height);
		// Only 10 steps apply, bringing the height from 129 down to 42. An eleventh would make it
		// 37, under 40, which is 0.4 times 100. Both axes stop together.
		click(main1, R.id.Buttonmenos, 40);
		assertEquals(40, view.width);
		assertEquals(42, view.height);
		// The height climbs 42, 46, 50, 55, …, 149, 163. The next step would be 179, past 170.
		click(main1, R.id.Buttonmas_y, 20);
		assertEquals(163, view.height);
		// 40 goes to 36 and then 32. The next step would be 28, under 32, which is 0.4 times 80.
		click(main1, R.id.Buttonmenos_x, 40);
		assertEquals(32, view.width);

		// Each turn changes giropelo by 5 degrees. The rotated bitmap is larger than the unrotated
		// size on both axes, because it must hold the tilted garment.
		click(main1, R.id.Buttongirarder, 1);
		assertEquals(5, view.giropelo);
		assertTrue(GameView1.bmp.getWidth() > view.width && GameView1.bmp.getHeight() > view.height);
		click(main1, R.id.Buttongirarizq, 2);
		assertEquals(-5, view.giropelo);
	}

	@Test
	@Config(qualifiers = "large")
	public void garmentIsDraggedByAllOfItsDrawnSize() {
		Main1 main1 = dress();
		GameView1 view = surface(main1, R.id.frmlytgameview);
		// A large screen starts the garment at 160x200. It is taken just inside its right or bottom
		// edge, before and after each step up, and moved 10 px up and left.
		int[][] steps = {{0, 150, 190}, {R.id.Buttonmas_x, 170, 100}, {R.id.Buttonmas_y, 100, 210}, {R.id.Buttonmas, 185, 230}};
		for (int[] step : steps) {
			if (step[0] != 0)
				click(main1, step[0], 1);
			// After the x step the width is 176 and the grab at 170 is inside it. After the y step
			// the height is 220 and the grab at 210 is inside it. After both, the garment is
			// 193x242 and the grab at (185, 230) is inside it.
			int x = view._x, y = view._y;
			touch(view, MotionEvent.ACTION_DOWN, x + step[1], y + step[2]);
			touch(view, MotionEvent.ACTION_MOVE, x + step[1] - 10, y + step[2] - 10);
			assertEquals(x - 10, view._x);
			assertEquals(y - 10, view._y);
		}
	}

	@Test
	public void finalPictureIsShownSavedAndSent() throws Exception {
		Main2 main2 = finalPicture();
		ImageView shown = (ImageView) main2.findViewById(R.id.imageViewfin);
		assertSame(GameView1.fotofinal, ((BitmapDrawable) shown.getDrawable()).getBitmap());

		// "Probador" is the folder named by R.string.tdir, so exactly one file must exist after a
		// single save.
		click(main2, R.id.guardar, 1);
		assertEquals("Foto guardada", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Probador").listFiles();
		assertEquals(1, saved.length);
		Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(GameView1.fotofinal.getWidth(), file.getWidth());
		assertEquals(GameView1.fotofinal.getHeight(), file.getHeight());

		click(main2, R.id.email, 1);
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. The stream's path points to a
		// second, freshly saved copy.
		Intent send = shadowOf(main2).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(GameView1.fotofinal.getWidth(), BitmapFactory.decodeFile(stream.getPath()).getWidth());

		click(main2, R.id.cancelar, 1);
		assertTrue(main2.isFinishing());
	}

	@Test
	public void failuresToSaveOrSendAreSaid() throws Exception {
		Main2 main2 = finalPicture();
		File folder = new File(Environment.getExternalStorageDirectory(), "Probador");
		// A plain file with the folder's name makes the write fail. The e-mail then starts
		// nothing, because guardar returns null.
		assertTrue(folder.createNewFile());
		click(main2, R.id.guardar, 1);
		assertEquals("No se pudo guardar la foto", ShadowToast.getTextOfLatestToast());
		click(main2, R.id.email, 1);
		assertNull(shadowOf(main2).getNextStartedActivity());

		assertTrue(folder.delete());
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that nothing can handle, which sends the e-mail path into its catch.
		shadowOf(main2.getApplication()).checkActivities(true);
		click(main2, R.id.email, 1);
		assertEquals("No hay ninguna aplicación para enviar la foto", ShadowToast.getTextOfLatestToast());
	}
}
