/*
 * Game loop: each pass draws a frame on the locked surface, sleeps to fill at least 33 ms (about
 * 30 frames per second), then advances the game by one tick. It ticks even when no canvas was
 * available, and it runs until surfaceDestroyed clears running and joins it.
 */
package org.alretec.blower;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

class LevelThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private LevelView levelView;
	static final int MIN_FRAME_PERIOD = 33;
	boolean running = false;
	
	LevelThread(SurfaceHolder surfaceHolder, LevelView levelView) {
		this.surfaceHolder = surfaceHolder;
		this.levelView = levelView;
	}
	
	@Override
	public void run() {
		while(running) {
			long t0 = System.currentTimeMillis();
			Canvas canvas = surfaceHolder.lockCanvas(null);
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				levelView.draw(canvas);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			long framePeriod = System.currentTimeMillis() - t0;
			if (framePeriod < MIN_FRAME_PERIOD) {
				try {
					sleep(MIN_FRAME_PERIOD - framePeriod);
				} catch(Exception e) {}
			}
			levelView.tick();
		}
	}
}
