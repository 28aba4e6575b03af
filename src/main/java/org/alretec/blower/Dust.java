/*
 * Air puff blown by a LeafBlower, keeping Air's lifetime and fading.
 */
package org.alretec.blower;

import android.graphics.Bitmap;

public class Dust extends Air {
	public Dust(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
	}
}
