/*
 * Enemy that walks along block tops and stops at ledges. Each time it stands still, it picks a new
 * direction: toward the nearest Dirt on its row, or at random if there is none. Touching the
 * player injures it.
 */
package org.alretec.blower;

import android.graphics.Bitmap;

import java.util.ListIterator;

import org.alretec.gaming.Block;
import org.alretec.gaming.Creature;

public class LeafBlower extends Creature {
	public LeafBlower(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
		framesets = 2;
	}
	
	@Override
	public void move() {
		super.move();
		if (vx == 0) {
			// 24 * friction is 3% of a raster, for example 2.4 at raster 80.
			vx = 24f * levelView.friction;
			ListIterator<Creature> i = levelView.creatures.listIterator();
			float targetX = Float.POSITIVE_INFINITY;
			while(i.hasNext()) {
				Creature creature = i.next();
				if (creature instanceof Dirt) {
					// Dirt counts only if its center is on the blower's row, within half a raster,
					// and at least one raster away horizontally.
					if (Math.abs(creature.centerY() - centerY()) > levelView.raster / 2f) {
						continue;
					}
					if (Math.abs(creature.centerX() - centerX()) < levelView.raster) {
						continue;
					}
					int col = levelView.rastered(creature.centerX());
					int row = levelView.rastered(creature.centerY());
					// Dirt lying right next to a block on either side is never chosen.
					Block blockLeft = levelView.blocks.get(row + "," + (col-1));
					Block blockRight = levelView.blocks.get(row + "," + (col+1));
					if (blockLeft != null) {
						continue;
					}
					if (blockRight != null) {
						continue;
					}
					if (Math.abs(creature.centerX() - centerX()) < Math.abs(targetX - centerX())) {
						targetX = creature.centerX();
					}
				}
			}
			if (targetX < Float.POSITIVE_INFINITY) {
				if (targetX < centerX()) {
					vx = -vx;
				}
			} else {
				if (levelView.randomInt(2) == 0) {
					vx = -vx;
				}
			}
			
			// With no target, targetX stays infinite and this test fails, so dust is only blown at
			// dirt within two rasters.
			if (Math.abs(targetX - centerX()) < levelView.raster * 2f) {
				Dust dust = new Dust(levelView.airBitmap, levelView);
				dust.top = top;
				dust.bottom = bottom;
				dust.vx = 3f * vx;
				dust.vy = -8f * levelView.gravity;
				if (vx > 0) {
					dust.left = right;
					dust.right = right + levelView.raster;
				} else {
					dust.right = left;
					dust.left = left - levelView.raster;
				}
				levelView.putCreature(dust);
			}
		}
		
		// Looks one step ahead for a block at row + 1 beside the next position. Without one it
		// halts, and the next move chooses a direction again.
		if (vx < 0) {
			int col = levelView.rastered(centerX() + vx);
			int row = levelView.rastered(centerY());
			Block blockLeft = levelView.getBlock(row + 1, col - 1);
			if (blockLeft == null) {
				vx = 0;
			}
		} else if (vx > 0) {
			int col = levelView.rastered(centerX() + vx);
			int row = levelView.rastered(centerY());
			Block blockRight = levelView.getBlock(row + 1, col + 1);
			if (blockRight == null) {
				vx = 0;
			}
		}

		if (intersects(levelView.player)) {
			levelView.player.onInjury();
		}
	}
}
