/*
 * Draws one frame of a hand-built scene into a bitmap with Robolectric's native graphics and
 * checks chosen pixels. It looks for the black background, block and grass colours, the player's
 * colour at the corner it faces, white text and air tinted by its speed. The at helper maps world
 * points through LevelView's own screen conversion, so the checks hold at any camera scroll.
 */
package org.alretec.blower;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
	LevelView levelView;
	Bitmap screen;

	/** The colour drawn at a point of the world. */
	int at(float x, float y) {
		return screen.getPixel((int) levelView.xToScreen(x), (int) levelView.yToScreen(y));
	}

	@Test
	public void frameShowsBlocksWithGrassThePlayerFacingItsWayWhiteTextAndAirBySpeed() {
		levelView = Host.ready(1);
		float raster = levelView.raster;
		levelView.blocks.clear();
		levelView.creatures.clear();
		levelView.putBlock(1, 0);
		levelView.putBlock(1, 1);
		levelView.putBlock(0, 1);
		levelView.player.definePosition(0, -3);
		levelView.player.vx = 2;
		// A positive vx and one move leave the player facing right.
		levelView.player.move();
		TextCreature text = new TextCreature(4, -4, "Blow", levelView);
		levelView.creatures.add(text);
		Air air = new Air(levelView.airBitmap, levelView);
		air.definePosition(-3, 3);
		air.vx = raster / 2;
		levelView.creatures.add(air);

		screen = Host.frame(levelView);

		int block = 0xFF4A7A5A, grass = 0xFF3CD23C;
		assertEquals(Color.BLACK, at(2.5f * raster, -5 * raster));
		assertEquals(block, at(raster / 2, raster * 1.5f));
		// Grass shows only on a block's top strip with nothing above it. Block (1,0) has grass at
		// 0.9*raster, while block (1,1) under (0,1) shows block colour there; (0,1)'s own top has
		// grass.
		assertEquals(grass, at(raster / 2, raster * 0.9f));
		assertEquals(block, at(raster * 1.5f, raster * 0.9f));
		assertEquals(grass, at(raster * 1.5f, -raster * 0.1f));

		RectF player = levelView.player.rectOnScreen();
		// A pixel an eighth of the way in from the player's top-left corner.
		int facingRight = screen.getPixel((int) (player.left + player.width() / 8), (int) (player.top + player.height() / 8));
		assertEquals(0xFF5AB4FF, facingRight);

		boolean white = false;
		RectF textRect = text.rectOnScreen();
		for (int x = (int) textRect.left; x < textRect.right; x++) {
			// Scans the half-raster band just above the text creature's rectangle.
			for (int y = (int) (textRect.top - raster / 2); y < textRect.top; y++) {
				white |= screen.getPixel(x, y) == Color.WHITE;
			}
		}
		assertTrue(white);

		int halfSeen = Color.red(at(air.centerX(), air.centerY()));
		// Air at half a raster per tick shows a red channel between 40% and 60% of 0xE0.
		assertTrue(halfSeen > 0xE0 * 0.4 && halfSeen < 0xE0 * 0.6);
	}
}
