/*
 * Mushroom that bursts once it gains any horizontal speed or starts moving up, for instance when
 * dragged by the velocity field. It then spawns two MushroomDust, and dead() removes it on the
 * next tick.
 */
package org.alretec.blower;

import android.graphics.Bitmap;

public class Mushroom extends Dirt {
	boolean exploded = false;
	
	public Mushroom(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
	}
	
	@Override
	public boolean dead() {
		return exploded;
	}
	
	@Override
	public void move() {
		super.move();
		if (!exploded && ((vx != 0) || (vy < 0))) {
			exploded = true;
			for (int i = 0; i < 2; i++) {
				MushroomDust mushroomDust = new MushroomDust(bitmap, levelView);
				// The two pieces start half a raster left and right of its left edge, each with a
				// random vx within half a raster.
				mushroomDust.left = left - levelView.raster / 2f + i * levelView.raster;
				mushroomDust.top = top;
				mushroomDust.fitToRaster();
				mushroomDust.vy = -levelView.raster/4f;
				mushroomDust.vx = (float)(Math.random() - 0.5) * levelView.raster;
				levelView.putCreature(mushroomDust);
			}
		}
	}
}
