/*
 * A player creature whose box pulses on every tick: after the inherited movement, a three-state
 * breath cycle grows it up and outward, shrinks it, then pauses. inhale() and exhale() override
 * the cycle with faster speeds, and exhale() also spawns an Air creature in front of the player.
 * Touching a block other than from below forces exhaling, and an injury plays a sound and ends the
 * game.
 */
package org.alretec.blower;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import org.alretec.gaming.Block;
import org.alretec.gaming.Creature;

public class Player extends Creature {
	static final int BREATH_INHALTING = 0;
	static final int BREATH_EXHALTING = 1;
	static final int BREATH_PAUSE = 2;
	static final float DEFAULT_BREATH_SPEED = 0.5f;
	static final int DEFAULT_MAX_SIZE = 2;
	static final byte TICKS_BETWEEN_BREATHS = 32;

	int breathState = BREATH_INHALTING;
	int breathPauseCounter = 0;
	float breathSpeed = DEFAULT_BREATH_SPEED;
	int maxSize = DEFAULT_MAX_SIZE;
	int minSize = 1;

	MediaPlayer injurySound;

	public Player(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
		framesets = 2;
		injurySound = MediaPlayer.create(levelView.context, R.raw.injury);
	}

	public void direct(float dx, float dy) {
		float r = (float) Math.sqrt(dx * dx + dy * dy);
		// Drags shorter than raster/32 are ignored; otherwise the direction is normalized, e.g.
		// raster 64, dx 3, dy 4 give r 5, vx 4.8 and, only on ground, vy 19.2.
		if (r > levelView.raster / 32) {
			vx = levelView.raster / 8 * dx / r;
			if (touchingGround) {
				vy = 3 * levelView.raster / 8 * dy / r;
			}
		}
	}

	public void turnLeft() {
		frameset = FRAMESET_LOOKING_LEFT;
	}

	public void turnRight() {
		frameset = FRAMESET_LOOKING_RIGHT;
	}

	public void breath() {
		switch (breathState) {
		case BREATH_INHALTING:
			// Width grows by 2*breathSpeed and the top rises by 2*breathSpeed while the bottom
			// stays put; past maxSize rasters the cycle flips and undoes inhale()'s overrides.
			left -= breathSpeed;
			right += breathSpeed;
			top -= 2*breathSpeed;
			if (right - left> maxSize * levelView.raster){
				breathState = BREATH_EXHALTING;
				maxSize = DEFAULT_MAX_SIZE;
				breathSpeed = DEFAULT_BREATH_SPEED;
			}
			break;
		case BREATH_EXHALTING:
			// Shrinks at half the growth rate and never below raster/8 wide.
			if(right-left > levelView.raster/8){
				left += breathSpeed/2;
				right -= breathSpeed/2;
				top += breathSpeed;
			}
			if (right - left < minSize * levelView.raster){
				breathState = BREATH_PAUSE;
			}
			break;
		case BREATH_PAUSE:
			breathPauseCounter++;
			// The counter wraps at 32, so a pause lasts 32 ticks.
			breathPauseCounter %= TICKS_BETWEEN_BREATHS;
			if (breathPauseCounter == 0){
				breathState = BREATH_INHALTING;
				breathSpeed = DEFAULT_BREATH_SPEED;
			}
			break;
		}

	}

	public void move() {
		super.move();
		breath();
	}

	public void inhale() {
		breathState = BREATH_INHALTING;
		breathSpeed = 1.5f;
		maxSize = 3;
	}

	public void exhale(float volumePortion) {
		breathState = BREATH_EXHALTING;
		breathSpeed = 2.0f;
		maxSize = DEFAULT_MAX_SIZE;
		Air air = new Air(levelView.airBitmap, levelView);
		air.top = centerY();
		air.bottom = bottom;
		// The circle area for the body's width, spread over its height, gives the air's width:
		// width and height 64 give an area of about 3217 and a width of about 50.
		double airVolume = Math.PI * Math.pow((right - left) / 2, 2);
		float airWidth = (float) airVolume / (bottom - top);
		float airSpeed = volumePortion * airWidth;
		if (frameset == FRAMESET_LOOKING_RIGHT) {
			air.left = right;
			air.right = right + airWidth;
			air.vx = airSpeed;
		} else {
			air.right = left;
			air.left = left - airWidth;
			air.vx = -airSpeed;
		}
		levelView.putCreature(air);
	}

	public void onActionFromBlock(int action) {
		super.onActionFromBlock(action);

		if (action != Block.ACT_FROM_BOTTOM) {
			breathState = BREATH_EXHALTING;
		}
	}
	
	public void onInjury() {
		injurySound .start();
		levelView.gameOver();
	}

}
