package org.alretec.gaming;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.alretec.blower.LevelView;

/**
 * A square one raster wide at a fixed row and column that pushes colliding creatures back out.
 */
public class Block {
	public static final int ACT_FROM_BOTTOM = 0;
	public static final int ACT_FROM_TOP = 1;
	public static final int ACT_FROM_LEFT = 2;
	public static final int ACT_FROM_RIGHT = 3;

	protected LevelView levelView;
	protected int row;
	protected int col;

	protected Bitmap bitmap;
	protected Bitmap decorationBitmap;

	public boolean cracked = false;

	/**
	 * Creates a new block at a given row/col position on the game board
	 * 
	 * @param row
	 *            for the row position
	 * @param col
	 *            for the column position
	 * @param bitmap
	 *            to print on the screen
	 * @param levelView
	 *            which manages the whole thing
	 */
	public Block(int row, int col, Bitmap bitmap, LevelView levelView) {
		this.row = row;
		this.col = col;
		this.bitmap = bitmap;
		this.levelView = levelView;
	}

	/**
	 * Define an additional bitmap to draw on top of the block
	 * 
	 * @param decoration
	 *            Bitmap to draw on top of the block
	 */
	public void setDecoration(Bitmap decoration) {
		this.decorationBitmap = decoration;
	}

	/**
	 * Prints the block to the drawing Canvas
	 * 
	 * @param canvas
	 *            to draw to
	 */
	public void onDraw(Canvas canvas) {
		// Cracked blocks are not drawn at all, decoration included.
		if (!cracked) {
			canvas.drawBitmap(bitmap, null,
					new RectF(levelView.xToScreen(col * levelView.raster), levelView.yToScreen(row
							* levelView.raster), levelView.xToScreen((col + 1) * levelView.raster),
							levelView.yToScreen((row + 1) * levelView.raster)), levelView.paint);
			if (decorationBitmap != null) {
				// No block above?
				if (levelView.getBlock(row - 1, col) == null) {
					canvas.drawBitmap(
							decorationBitmap,
							null,
							new RectF(levelView.xToScreen(col * levelView.raster),
									levelView.yToScreen((row-0.3f) * levelView.raster), levelView
											.xToScreen((col + 1) * levelView.raster), levelView
											.yToScreen(row * levelView.raster)), levelView.paint);

				}
			}
		}
	}

	/**
	 * Block acts on a Creature. For example a Creature colliding from the
	 * bottom gets dropped onto the top
	 * 
	 * @param creature
	 *            that interacts with the block
	 * @param act
	 *            what to do to the Creature: ACT_FROM_TOP, ACT_FROM_BOTTOM,
	 *            ACT_FROM_LEFT, ACT_FROM_RIGHT
	 */
	public void actOnCreature(Creature creature, int act) {
		// With ay at zero, lifting by one gravity step means the next tick's fall brings bottom
		// back to the edge. The block is hit again and touchingGround stays set.
		float dR = levelView.gravity; // Steps to move creature out of the wall.
		switch (act) {
		case ACT_FROM_BOTTOM:
			// drop creature so it stands on top of the block:
			creature.offsetTo(creature.left, row * levelView.raster - creature.height() - dR);
			creature.vy = 0;
			creature.touchingGround = true;
			break;
		case ACT_FROM_TOP:
			// stop upwards movement
			creature.offset(0, Math.abs(creature.vy));
			creature.vy = 0;
			break;
		case ACT_FROM_LEFT:
			// Pushes back by the horizontal step just taken.
			creature.offset(Math.abs(creature.vx), 0);
			creature.vx = 0;
			break;
		case ACT_FROM_RIGHT:
			creature.offset(-Math.abs(creature.vx), 0);
			creature.vx = 0;
			break;
		}
		// Runs after the position and speed are corrected, so subclasses see the resolved state.
		creature.onActionFromBlock(act);
	}

}
