/*
 * Holds the game state and drives it. The surface callbacks size the grid from the screen and
 * start a LevelThread, loadLevel builds a level from a raw CSV resource, tick advances the world,
 * draw paints it, and touch and pinch gestures steer the player. Creatures live in a list guarded
 * by its own monitor. Newly spawned ones wait in newCreatures until the end of a tick, so spawning
 * from move() or onDeath() leaves the list being iterated unchanged. Each tick also builds a
 * velocity field from moving aerial creatures, which then drags the creatures that overlap it.
 */
package org.alretec.blower;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Random;

import org.alretec.gaming.Block;
import org.alretec.gaming.Creature;
import org.alretec.gaming.ExitBlock;

public class LevelView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Running sum of velocities plus how many were added, so the mean is x / n and y / n;
	 * add(Velocity) merges another cell's sum and count.
	 */
	private class Velocity {
		public float x = 0;
		public float y = 0;
		public int n = 0;
		
		public void add(float x, float y) {
			this.x += x;
			this.y += y;
			n++;
		}
		
		public void add(Velocity v) {
			this.x += v.x;
			this.y += v.y;
			n += v.n;
		}
	}

	private LevelThread thread = null;
	Random random = new Random();
	
	/**
	 * Keyed by "row,col" strings such as "3,-2"; putting a block on a taken cell replaces the old
	 * one.
	 */
	public HashMap<String, Block> blocks = new HashMap<String, Block>();
	public ArrayList<Creature> creatures = new ArrayList<Creature>();
	/**
	 * Guarded by its own monitor; putCreature fills it, and each unpaused tick empties it into
	 * creatures.
	 */
	public ArrayList<Creature> newCreatures = new ArrayList<Creature>();
	/**
	 * Rebuilt every tick on a grid four times finer than raster, using the same "row,col" keys.
	 */
	public HashMap<String, Velocity> velocityField = new HashMap<String, Velocity>();
	
	/**
	 * Half the surface size, so a world point equal to the scroll position is drawn at the screen
	 * center.
	 */
	float offsetX, offsetY;
	/**
	 * Middle half of the screen; tick scrolls only when the player's screen rectangle leaves it.
	 */
	RectF cameraFocus;
	boolean cameraMoving = false;
	static final int CAMERA_SPEED = 16;
	
	public Bitmap blockBitmap;
	public Bitmap blockDecorationBitmap;
	public Bitmap mushroomBitmap;
	public Bitmap leafBitmap;
	public Bitmap airBitmap;
	public Bitmap exitBitmap;
	public Bitmap questionmarkBitmap;
	public Bitmap blowerBitmap;
	public Bitmap playerBitmap;
	
	Player player;
	
	public Paint paint = new Paint();
	
	public float raster;
	public float velocityFieldRaster;
	public float gravity;
	public float friction;
	
	boolean gameReady = false;
	boolean paused = false;
	MediaPlayer wordSound, endSound;
	
	Context context;
	public int level;
	
	LevelView(Context context) {
		super(context);
		
		this.context = context;
		getHolder().addCallback(this);
		setFocusable(true);
		// The level number is kept across restarts in the "blower" preferences and starts at 0
		// when nothing is stored.
		SharedPreferences sp = context.getSharedPreferences("blower", 0);
		level = sp.getInt("level", 0);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		blockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.greenmarble, options);
		blockDecorationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gras, options);
		mushroomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fliegenpilz, options);
		leafBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ahorn, options);
		airBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.air, options);
		exitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exit, options);
		questionmarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.questionmark, options);
		blowerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blower, options);
		playerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.player, options);

		player = new Player(playerBitmap, this);
		
		wordSound = MediaPlayer.create(context, R.raw.gong);
		wordSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			      mp.start();
			}
		});

		scaleGestureDetector = new ScaleGestureDetector(this.context, new ScaleListener());
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.running = false;
		try {
			thread.join();
		} catch(InterruptedException e) {}
		thread = null;
		gameReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		offsetX = w / 2;
		offsetY = h / 2;
		cameraFocus = new RectF(w / 4, h / 4, w * 3 / 4 ,h * 3 / 4);

		// Integer division keeps raster whole: 1080x1920 gives raster 90, velocityFieldRaster
		// 22.5, gravity 1.125 and friction 0.1125, while a width of 1000 would give 83, not 83.33.
		raster = Math.min(w, h) / 12;
		velocityFieldRaster = raster / 4f;
		
		gravity = raster / 80f;
		friction = raster / 800f;
		player.fitToRaster();
		gameReady = true;
		
		// After onPause the flag is still set, so the current level is kept instead of reloaded;
		// resume then clears the flag.
		if (!paused) {
			loadLevel();
		}
		if (thread == null) {
			thread = new LevelThread(holder, this);
			thread.running = true;
			thread.start();
		}
		resume();
	}

	public void putBlock(int row, int col) {
		Block block = new Block(row, col, blockBitmap, this);
		block.setDecoration(blockDecorationBitmap);
		blocks.put(row + "," + col, block);
	}
	
	public Block getBlock(int row, int col) {
		return blocks.get(row + "," + col);
	}
	
	/**
	 * The creature shows up in creatures only when tick merges newCreatures, so calling this
	 * during an iteration leaves that list unchanged.
	 */
	public void putCreature(Creature newCreature) {
		synchronized(newCreatures) {
			newCreatures.add(newCreature);
		}
	}
	
	public float xToScreen(float x) {
		// With scrollX 730 and offsetX 540, world x 1000 is drawn at screen x 810.
		return x - getScrollX() + offsetX;
	}
	
	public float yToScreen(float y) {
		return y - getScrollY() + offsetY;
	}
	
	public int rastered(float c) {
		// Uses floor, not truncation, so negative coordinates map to negative cells: -10 with
		// raster 90 gives -1.
		return (int)Math.floor(c / raster);
	}
	
	public boolean isOnScreen(RectF rect) {
		// True when the rectangle overlaps the view at all; touching an edge counts as on screen.
		return !((xToScreen(rect.right) < 0)
				|| (xToScreen(rect.left) > getWidth())
				|| (yToScreen(rect.bottom) < 0)
				|| (yToScreen(rect.top) > getHeight()));
	}
	
	public void loadLevel() {
		// Holding the creatures lock keeps draw and tick from seeing a half-built level.
		synchronized(creatures) {
			pause();
			player.vx = 0;
			player.vy = 0;
			creatures.clear();
			blocks.clear();
			BufferedReader in = null;
			try {
				// If the resource does not exist, the identifier is 0 and opening it throws, so
				// the level stays empty; any other parse error likewise keeps the lines read
				// before it.
				int resource = getResources().getIdentifier("level" + level, "raw", "org.alretec.blower");
			    in = new BufferedReader(new InputStreamReader(getResources().openRawResource(resource)));
			    String line;
			    while((line = in.readLine()) != null) {
				    // Each line is row,col,type, plus a fourth field for text. Because of the
				    // split, text cannot contain a comma, and unknown types are ignored.
				    String []fields = line.split(",");
				    int row = Integer.parseInt(fields[0]);
				    int col = Integer.parseInt(fields[1]);
			    	switch (fields[2]) {
			    	case "player":
			    		player.definePosition(row, col);
			    		break;
			    	case "blower":
			    		LeafBlower leafBlower = new LeafBlower(blowerBitmap, this);
			    		leafBlower.definePosition(row, col);
			    		// Creatures go through putCreature, so they enter the list at the next
			    		// tick's merge; blocks go straight into the map.
			    		putCreature(leafBlower);
			    		break;
			    	case "block":
			    		putBlock(row, col);
			    		break;
			    	case "exit":
			    		ExitBlock exit = new ExitBlock(row, col, exitBitmap, this);
			    		blocks.put(row + "," + col, exit);
			    		break;
			    	case "ad":
			    		AdBlock ad = new AdBlock(row, col, questionmarkBitmap, this);
			    		blocks.put(row + "," + col, ad);
			    		break;
			    	case "leaf":
			    		Dirt leaf = new Dirt(leafBitmap, this);
			    		leaf.definePosition(row, col);
			    		putCreature(leaf);
			    		break;
			    	case "mushroom":
			    		Mushroom mushroom = new Mushroom(mushroomBitmap, this);
			    		mushroom.definePosition(row, col);
			    		putCreature(mushroom);
			    		break;
			    	case "text":
			    		TextCreature text = new TextCreature(row, col, fields[3], this);
			    		putCreature(text);
			    		break;
			    	}
			    }
			} catch (Exception e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {}
				}
			}
			// Runs even after a failed read, so the game is unpaused on whatever was loaded.
			resume();
		}
	}
	
	public void nextLevel() {
		level++;
		// When no raw resource exists for the next number, the game wraps to level 1, skipping 0.
		if (getResources().getIdentifier("level" + level, "raw", "org.alretec.blower") == 0) {
			level = 1;
		}
		SharedPreferences sp = context.getSharedPreferences("blower", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("level", level);
		// commit writes synchronously, so the new level is stored before loading starts.
		editor.commit();
		loadLevel();
	}
	
	public void tick() {
		// Order of each tick: player move, creature moves and deaths with the velocity-field
		// build, one swallow, field drag, merge of new creatures, then camera.
		if (!paused) {
			player.move();
			// concurrent access to creatures happens also in thread
			synchronized(creatures) {
				velocityField.clear();
				ListIterator<Creature> i = creatures.listIterator();
				while(i.hasNext()) {
					Creature creature = i.next();
					if (creature.dead()) {
						// onDeath runs before removal and can spawn replacements through
						// putCreature.
						creature.onDeath();
						i.remove();
					} else {
						creature.move();
						// A game over has restarted the level: the list is cleared and the level's
						// creatures wait in newCreatures.
						if (creatures.isEmpty()) {
							break;
						}
						if (creature instanceof AerialCreature) {
							if (creature.vx != 0 || creature.vy != 0) {
								// A creature centered at (50, 30) with velocityFieldRaster 22.5
								// lands in cell "1,2"; several creatures in one cell add up.
								int col = (int)Math.floor(creature.centerX() / velocityFieldRaster);
								int row = (int)Math.floor(creature.centerY() / velocityFieldRaster);
								Velocity v = velocityField.get(row + "," + col);
								if (v == null) {
									v  = new Velocity();
								}
								v.add(creature.vx, creature.vy);
								velocityField.put(row + "," + col, v);
							}
						}
					}
				}

				// Suppose that always first edible creature is taken.
				Creature swallowed = null; 
				i = creatures.listIterator();
				while(i.hasNext()) { 
					Creature creature = i.next();
					if (creature.intersects(player)) {
						if (creature.edible()) {
							swallowed = creature;
							break;
						}
					}
				}
				if (swallowed != null) {
					// Only one creature is swallowed per tick; other edible creatures overlapping
					// the player wait for a later tick.
					creatures.remove(swallowed);
				}
				
				i = creatures.listIterator();
				while(i.hasNext()) {
					// Moving creatures with aerial friction
					Creature creature = i.next();
					Velocity v = new Velocity();
					// Samples the field at quarter-raster steps across the bounding box. Summing
					// cell totals and counts gives a count-weighted mean: cells with sum 6 over 2
					// and 0 over 1 give vx 2. Creatures over empty cells keep their own velocity,
					// and a moving aerial creature can count its own contribution.
					for (float x = creature.left; x <= creature.right; x += velocityFieldRaster) {
						for (float y = creature.top; y <= creature.bottom; y += velocityFieldRaster) {
							int col = (int)Math.floor(x / velocityFieldRaster);
							int row = (int)Math.floor(y / velocityFieldRaster);
							Velocity vRowCol = velocityField.get(row + "," + col);
							if (vRowCol != null) {
								v.add(vRowCol);
							}
						}
						if (v.n > 0) {
							creature.vx = v.x / v.n;
							creature.vy = v.y / v.n;
						}
					}
				}	
			}
			
			synchronized(creatures) {
				// Locks are taken creatures first, then newCreatures; putCreature takes only the
				// inner one.
				synchronized(newCreatures) {
					for (Creature newCreature: newCreatures) {
						creatures.add(newCreature);
					}
					newCreatures.clear();
				}
			}
			RectF playerRect = player.rectOnScreen();
			// Scrolls just enough to put the player's edge on the focus edge: right 1000, offsetX
			// 540 and focus right 810 give scrollX 730.
			if (playerRect.right > cameraFocus.right) {
				scrollTo((int)(player.right + offsetX - cameraFocus.right), getScrollY());
			} else if (playerRect.left < cameraFocus.left) {
				scrollTo((int)(player.left + offsetX - cameraFocus.left), getScrollY());
			}
			if (playerRect.bottom > cameraFocus.bottom) {
				scrollTo(getScrollX(), (int)(player.bottom + offsetY - cameraFocus.bottom));
			} else if (playerRect.top < cameraFocus.top) {
				scrollTo(getScrollX(), (int)(player.top + offsetY - cameraFocus.top));
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The player is drawn first, then creatures, then blocks on top; the lock also covers
		// blocks, which loadLevel rebuilds under the same lock.
		super.draw(canvas);
		player.onDraw(canvas);
		synchronized(creatures) {
			for (Creature creature: creatures) {
				creature.onDraw(canvas);
			}
			for (Block block: blocks.values()) {
				block.onDraw(canvas);
			}
		}
	}
	
	/**
	 * Position of the previous touch event, updated on every event.
	 */
	float downX, downY, lastX, lastY;
	private ScaleGestureDetector scaleGestureDetector;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);

		float x = event.getX();
		float y = event.getY();
		RectF r = player.rectOnScreen();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Touching the player's left or right half stops it and turns it that way; touching
			// the exact center only stops it.
			if (r.contains(downX, downY)) {
				player.vx = 0;
				if (downX < r.centerX()) {
					player.turnLeft();
				} else if (downX > r.centerX()) {
					player.turnRight();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Tests the previous point, so a drag keeps steering while each step starts on the
			// player, with the step's delta as the direction.
			if (r.contains(lastX, lastY)) {
				player.direct(x - lastX, y - lastY);
			}
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
	
	private class ScaleListener
		extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
			float f = scaleGestureDetector.getScaleFactor();
			// Spreading the fingers inhales; pinching exhales with strength sqrt(1 - f), so a
			// factor of 0.75 gives 0.5.
			if (f > 1) {
				player.inhale();
			} else if (f < 1) {
				player.exhale((float)Math.sqrt(1-f));
			}
			return true;
		}

	}
	
	public void pause() {
		paused = true;
	}
	
	public void resume() {
		paused = false;
	}
	
	public int randomInt(int n) {
		// Returns 0 to n - 1; Random.nextInt throws for n of 0 or less.
		return random.nextInt(n);
	}
	
	public void gameOver() {
		// Sleeps 2 s on the calling thread while paused, so tick skips its work, then reloads the
		// same level.
		pause();
		try {
			Thread.sleep(2000);
		} catch (Exception e) {}
		loadLevel();
	}
	
}
