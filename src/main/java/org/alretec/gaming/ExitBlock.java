/*
 * Touching this block sends the player to the next level, and it pushes no creature back.
 */
package org.alretec.gaming;

import android.graphics.Bitmap;

import org.alretec.blower.LevelView;
import org.alretec.blower.Player;

public class ExitBlock extends Block {

	public ExitBlock(int row, int col, Bitmap bitmap, LevelView levelView) {
		super(row, col, bitmap, levelView);
	}

	public void actOnCreature(Creature creature, int act) {
		if (creature instanceof Player){
			levelView.nextLevel();
			
		}
	}

}
