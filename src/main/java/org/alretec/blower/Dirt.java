/*
 * Leaf creature whose ay is zero whatever the gravity.
 */
package org.alretec.blower;

import android.graphics.Bitmap;

public class Dirt extends AerialCreature {
	public Dirt(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
		ay = 0 * levelView.gravity;
	}
}
