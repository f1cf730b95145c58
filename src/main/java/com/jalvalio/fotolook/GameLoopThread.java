package com.jalvalio.fotolook;

import android.graphics.Canvas;

public class GameLoopThread extends Thread {
	private GameView view;
	private volatile Thread hilo = null;

	public GameLoopThread(GameView view) {
		this.view = view;
	}

	public synchronized void comenzar()
	{
		if (hilo == null)
		{
			hilo = new Thread(this);
			hilo.start();
		}
	}
	
	public synchronized void parar()
	{
		if (hilo != null)
		{
			Thread moribund = hilo;
			hilo = null;
			moribund.interrupt();
		}
	}

	@Override
	public void run() {
		long ticksPS = 100;
		long startTime;
		long sleepTime;
		Thread thisThread = Thread.currentThread();
		// The loop runs only while hilo is this thread. parar clears hilo before interrupting, so
		// the next check ends the loop and comenzar can start another.
		while (hilo == thisThread) {
			Canvas c = null;
			startTime = System.currentTimeMillis();
			try {
				c = view.getHolder().lockCanvas();
				// A surface that is gone, or not there yet, gives no canvas, and this frame is skipped.
				if (c != null) {
					synchronized (view.getHolder()) {
						view.onDraw(c);
					}
				}
			} finally {
				if (c != null) {
					view.getHolder().unlockCanvasAndPost(c);
				}
			}
			// Cálculo del tiempo que se tarda en ejecutar el código
			sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
			// A frame aims at 100 ms, and an overrun frame still sleeps 12 ms. The interrupt from
			// parar is swallowed here.
			try {
				if (sleepTime > 0)
					sleep(sleepTime);
				else
					sleep(12);
			} catch (Exception e) {
			}
		}
	}
}
