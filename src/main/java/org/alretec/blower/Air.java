/*
 * Air puff that dies when both speeds are zero or 4000 ms after it was built. Its alpha scales
 * with |vx| up to one raster, so half a raster gives 127.
 */
package org.alretec.blower;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Air extends AerialCreature {
	long t0;
	
	public Air(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
		ay = -levelView.gravity;
		t0 = System.currentTimeMillis();
	}
	
	@Override
	public boolean dead() {
		return (vx == 0 && vy == 0) || (System.currentTimeMillis() - t0 > 4000);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		paint.setAlpha((int)Math.min(255f, Math.abs(vx) * 255f / levelView.raster));
		super.onDraw(canvas);
	}
}
