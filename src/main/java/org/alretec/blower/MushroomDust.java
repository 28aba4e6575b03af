/*
 * Spore from a burst mushroom that gets random horizontal jitter on every move. It dies on
 * touching ground, and on death it plants a new Mushroom with even odds.
 */
package org.alretec.blower;

import android.graphics.Bitmap;

public class MushroomDust extends AerialCreature {
	public MushroomDust(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
		ay = -levelView.gravity * 19f/20f;
	}
	
	@Override
	public boolean dead() {
		return touchingGround;
	}
	
	@Override
	public void onDeath() {
		if (levelView.randomInt(2) == 0) {
			Mushroom mushroom = new Mushroom(bitmap, levelView);
			mushroom.left = left;
			mushroom.top = top;
			mushroom.fitToRaster();
			levelView.putCreature(mushroom);
		}
	}
	
	@Override
	public void move() {
		super.move();
		vx += (float)(Math.random() - 0.5) * 24f * levelView.friction;
	}
}
