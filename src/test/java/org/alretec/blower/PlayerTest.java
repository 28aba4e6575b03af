/*
 * Drives the player of level 0 through Host's touch helpers and hand ticks. Drags walk and jump, a
 * short touch stops and turns the player, spreading two fingers inhales and pinching them blows
 * air. Each test starts from a freshly loaded level 0.
 */
package org.alretec.blower;

import android.view.MotionEvent;

import org.alretec.gaming.Creature;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	LevelView levelView;
	Player player;

	@Before
	public void openingLevel() {
		levelView = Host.ready(0);
		player = levelView.player;
	}

	@Test
	public void draggingWalksAndJumpsThePlayerThroughTheOpeningLevelToItsExit() {
		// A 20-pixel drag right sets the player walking; 120 ticks take it past x 0 while still on
		// level 0.
		Host.drag(levelView, 20, 0);
		Host.tick(levelView, 120);
		assertTrue(player.left > 0);
		assertEquals(0, levelView.level);
		// An upward drag jumps, lifting its bottom above -3*raster within 20 ticks.
		Host.drag(levelView, 0, -20);
		Host.tick(levelView, 20);
		assertTrue(player.bottom < -3 * levelView.raster);
		// Another drag right walks the player on to the exit, which loads level 1 within 200
		// ticks.
		Host.drag(levelView, 20, 0);
		for (int k = 0; k < 200 && levelView.level == 0; k++) {
			levelView.tick();
		}
		assertEquals(1, levelView.level);
	}

	@Test
	public void touchStopsAndTurnsThePlayerWhileShortDragsAndDragsInTheAirDoNothing() {
		Host.tick(levelView, 3);
		player.vx = 5;
		float x = player.rectOnScreen().centerX(), y = player.rectOnScreen().centerY();
		// A touch 5 pixels right of the player's centre stops it and turns it right. The new air
		// from exhale shows the facing side.
		Host.touch(levelView, MotionEvent.ACTION_DOWN, x + 5, y);
		assertEquals(0, player.vx, 0);
		player.exhale(0.5f);
		assertTrue(levelView.newCreatures.get(0).vx > 0);
		Host.touch(levelView, MotionEvent.ACTION_DOWN, x - 5, y);
		player.exhale(0.5f);
		assertTrue(levelView.newCreatures.get(1).vx < 0);
		// A move of only raster/40 is too short a drag to start walking.
		Host.touch(levelView, MotionEvent.ACTION_MOVE, x - 5 + levelView.raster / 40, y);
		assertEquals(0, player.vx, 0);

		// Three rows up the player is in the air, where an upward drag leaves vy unchanged.
		player.offset(0, -3 * levelView.raster);
		Host.tick(levelView, 1);
		float vy = player.vy;
		Host.drag(levelView, 0, -20);
		assertEquals(vy, player.vy, 0);
	}

	@Test
	public void playerBreathesSpreadingInhalesAndPinchingBlowsAirToItsFacingSide() {
		float smallest = Float.MAX_VALUE, largest = 0;
		int still = 0;
		// Over 300 ticks the width swings from under one raster to over two, and stays the same on
		// more than 20 ticks.
		for (int k = 0; k < 300; k++) {
			float width = player.width();
			levelView.tick();
			smallest = Math.min(smallest, player.width());
			largest = Math.max(largest, player.width());
			still += player.width() == width ? 1 : 0;
		}
		assertTrue(smallest < levelView.raster && largest > 2 * levelView.raster && still > 20);

		// Spreading two fingers from 200 to 500 pixels inhales deeper, past 2.5 rasters wide.
		Host.pinch(levelView, 200, 500);
		for (int k = 0; k < 80; k++) {
			levelView.tick();
			largest = Math.max(largest, player.width());
		}
		assertTrue(largest > 2.5f * levelView.raster);

		levelView.creatures.clear();
		player.turnRight();
		// Pinching from 500 to 200 pixels while facing right blows only Air, moving right from the
		// player's centre.
		Host.pinch(levelView, 500, 200);
		levelView.tick();
		assertFalse(levelView.creatures.isEmpty());
		for (Creature air : levelView.creatures) {
			assertTrue(air instanceof Air && air.vx > 0 && air.left >= player.centerX());
		}
	}
}
