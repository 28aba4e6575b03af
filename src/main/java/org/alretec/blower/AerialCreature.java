/*
 * Marker type: tick adds each moving instance's velocity to its velocity field.
 */
package org.alretec.blower;

import android.graphics.Bitmap;

import org.alretec.gaming.Creature;

public class AerialCreature extends Creature {
	
	public AerialCreature(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
	}
}
