/*
 * The first touch by any creature marks this block cracked, so it is no longer drawn; it pushes
 * nothing back.
 */
package org.alretec.gaming;

import android.graphics.Bitmap;

import org.alretec.blower.LevelView;

public class MushroomBlock extends Block{

	public MushroomBlock(int row, int col, Bitmap bitmap, LevelView levelView) {
		super(row, col, bitmap, levelView);
	}
	
	public void actOnCreature(Creature creature, int act) {
		if (!cracked){
			cracked = true;
		}
	}

}
