package org.alretec.gaming;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import org.alretec.blower.LevelView;

/**
 * A Creature is its own bounds in world coordinates. move() advances it by one tick.
 */
public class Creature extends RectF {
	
	protected static final int FRAMESET_LOOKING_LEFT = 0;
	protected static final int FRAMESET_LOOKING_RIGHT = 1;
	protected static final byte TICKS_PER_FRAME = 8;

	public float vx = 0;
	public float vy = 0;
	public float ax = 0;
	public float ay = 0;
	
	public boolean touchingGround = false;
	
	protected LevelView levelView;
	protected Bitmap bitmap;
	protected byte framesPerFrameset = 1;
	protected byte framesets = 1;
	
	// Which frameset (looking left/right) and which frame in that set
	protected int frameset = 0;
	protected byte frame = 0;
	
	protected int walkCounter = 0;
	protected Paint paint = new Paint();
	
	public Creature(Bitmap bitmap, LevelView levelView){
		this.bitmap = bitmap;
		this.levelView = levelView;
		left = 0;
		top = 0;
		// Starts as a one-raster square at the origin.
		fitToRaster();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
	}
	
	public void definePosition(int row, int col){
		left = col * levelView.raster;
		top = row * levelView.raster;
		fitToRaster();
	}
	
	public boolean edible(){
		return true;
	}

	/**
	 * Should this Creature be knocked out of the game and no longer act?
	 */
	public boolean dead(){
		return false;
	}
	
	/**
	 * What should this creature to when it dies?
	 */
	public void onDeath(){
		// To be overidden by subclasses.
	}

	/**
	 * Resizes itself to fit to the raster given by the LevelView that manages
	 * the whole thing
	 */
	public void fitToRaster() {
		// Restores a one-raster square from left and top, discarding any growth.
		right = left + levelView.raster;
		bottom = top + levelView.raster;
	}
	
	/**
	 * Checks whether this Creature intersects the given rectangle.
	 */
	public boolean intersects(RectF rect){
		return intersects(rect.left, rect.top, rect.right, rect.bottom);
	}

	public RectF rectOnScreen() {
		return new RectF(levelView.xToScreen(left), levelView.yToScreen(top),
				levelView.xToScreen(right), levelView.yToScreen(bottom));
	}

	/**
	 * Update position and speed of this creature.
	 * To be called once for each Tick of the game loop.
	 */
	public void move() {
		// x:
		vx += ax;
		if (vx>0){
			// Friction pulls speed toward zero but never flips its sign.
			vx = Math.max(vx-levelView.friction, 0);
		}
		else if (vx<0){
			vx = Math.min(vx+levelView.friction, 0);
		}
		// Speed is capped at one raster per tick, so a step cannot pass over a whole cell between
		// collision checks.
		if (vx > levelView.raster){ 
			vx = levelView.raster;
		}
		else if (vx < -levelView.raster){
			vx = -levelView.raster;
		}
		
		// y:
		vy += ay + levelView.gravity;
		if (vy > levelView.raster){ 
			vy = levelView.raster;
		}
		else if (vy < -levelView.raster){
			vy = -levelView.raster;
		}
		// Vertical movement is resolved before horizontal, so landing does not cancel sideways
		// speed.
		offset(0, vy);
		// Cleared every tick. Only an ACT_FROM_BOTTOM contact sets it again.
		touchingGround = false;
		
		// Collision detection (preliminary version with large raster):
		
		// Boden:
		int leftcol = (int) Math.floor((centerX()-levelView.raster/3) / levelView.raster);
		int rightcol = (int) Math.floor((centerX()+levelView.raster/3) / levelView.raster);
		int centercol = (int) Math.floor(centerX()/ levelView.raster);
		// The head row is measured from bottom, not top, so the probes assume a one-raster height.
		int toprow = (int) Math.floor((bottom - levelView.raster/3) / levelView.raster);
		int bottomrow = (int) Math.floor(bottom / levelView.raster);
		// Blocks are keyed by "row,col" strings. A missing key means an empty cell.
		Block block = levelView.blocks.get(bottomrow + "," + leftcol);
		if (block != null) {
			block.actOnCreature(this, Block.ACT_FROM_BOTTOM);
		}
		block = levelView.blocks.get(bottomrow + "," + rightcol);
		if (block != null) {
			block.actOnCreature(this, Block.ACT_FROM_BOTTOM);
		}
		// Kopf:
		block = levelView.blocks.get(toprow + "," + centercol);
		if (block == null){
			block = levelView.blocks.get(toprow + "," + leftcol);
		}
		if (block == null){
			block = levelView.blocks.get(toprow + "," + rightcol);
		}
		if(block != null){
			block.actOnCreature(this, Block.ACT_FROM_TOP);

		}
		
		
		offset(vx, 0);

		// Seiten:
		leftcol = (int) Math.floor(left / levelView.raster);
		rightcol = (int) Math.floor(right / levelView.raster);
		toprow = (int) Math.floor((bottom - levelView.raster * 2/3) / levelView.raster);
		bottomrow = (int) Math.floor(bottom / levelView.raster);
		
		// The lower cell wins. The upper cell is checked only when the lower one is empty, so at
		// most one block acts per side.
		block = levelView.blocks.get(bottomrow+","+leftcol);
		if (block == null){
			block = levelView.blocks.get(toprow+","+leftcol);
		}
		if(block != null){
			block.actOnCreature(this, Block.ACT_FROM_LEFT);
		}
		
		// rechte Seite:
		block = levelView.blocks.get(bottomrow+","+rightcol);
		if (block == null){
			block = levelView.blocks.get(toprow+","+rightcol);
		}
		if(block != null){
			block.actOnCreature(this, Block.ACT_FROM_RIGHT);
		}
		
		
		// Comes to rest once not moving vertically and slower than one friction step.
		if (vy == 0 && Math.abs(vx) < levelView.friction) {
			vx = 0;
		}
		
		// Animation:
		if(vx != 0){
			walkCounter++;
			// The frame advances once every TICKS_PER_FRAME (8) ticks of horizontal motion.
			walkCounter %= TICKS_PER_FRAME;
			if (walkCounter == 0) {
				frame++;
				frame %= framesPerFrameset;
			}
		}
		// Look in the direction of movement
		if (framesets > 1 && vx != 0) {
			frameset = (vx < 0)? FRAMESET_LOOKING_LEFT : FRAMESET_LOOKING_RIGHT;
		}
	}

	public void onDraw(Canvas canvas) {
		// The bitmap is a strip of framesets*framesPerFrameset equal frames. A 64-pixel strip with
		// 2 framesets of 1 frame uses x 32 to 64 when looking right.
		int offset = bitmap.getWidth() / framesPerFrameset / framesets;
		canvas.drawBitmap(bitmap, new Rect((frameset*framesPerFrameset + frame) * offset, 0,
				(frameset*framesPerFrameset + 1 + frame ) * offset, bitmap.getHeight()),
				rectOnScreen(), paint);
	}
	
	/**
	 * What should the creature do when interacting with block on top/bottom, ...
	 */
	public void onActionFromBlock(int action){
		// To be overidden by subclasses
	}

}
