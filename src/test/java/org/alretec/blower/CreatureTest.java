/*
 * Robolectric tests of how creatures move and interact in a level. Each test starts from
 * emptyLevel's floor and places creatures through put. It then advances the game either with
 * LevelView.tick or with one creature's move, and checks positions, speeds and which creatures are
 * still listed. The player stays at column -9, away from the creatures placed near column 0,
 * unless a test moves it.
 */
package org.alretec.blower;

import android.content.Intent;

import java.util.Random;

import org.alretec.gaming.Creature;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatureTest {
	LevelView levelView;
	/**
	 * Cell size in world units, read once in setUp; the restart test swaps levelView for another
	 * 720x1280 level and keeps using this value.
	 */
	float raster;

	/** Level 1 on a 720x1280 surface (raster 60), emptied, with a floor of blocks at row 1. */
	@Before
	public void emptyLevel() {
		levelView = Host.ready(1);
		raster = levelView.raster;
		levelView.blocks.clear();
		levelView.creatures.clear();
		// Twenty-one blocks along row 1, columns -10 to 10, so anything placed in row 0 from
		// column -10 to 10 has ground beneath it.
		for (int col = -10; col <= 10; col++) {
			levelView.putBlock(1, col);
		}
		levelView.player.definePosition(0, -9);
	}

	/**
	 * Sets the creature's cell and appends it straight to the live list, so the next tick or move
	 * includes it; returns it so a test can keep a typed reference.
	 */
	Creature put(Creature creature, int row, int col) {
		creature.definePosition(row, col);
		levelView.creatures.add(creature);
		return creature;
	}

	/** Whether this very creature is in the game (RectF's equals compares coordinates only). */
	boolean alive(Creature creature) {
		return levelView.creatures.stream().anyMatch(c -> c == creature);
	}

	@Test
	public void creatureFallsFasterUpToOneRasterPerTickAndLandsOnABlock() {
		// Starting 60 rows up gives enough fall for vy to reach its cap before landing.
		Creature creature = put(new Creature(levelView.leafBitmap, levelView), -60, 0);
		float fastest = 0;
		while (!creature.touchingGround) {
			float vy = creature.vy;
			levelView.tick();
			// Each airborne tick adds gravity to vy and clamps it at one raster, so a falling
			// creature moves at most one cell per tick.
			assertTrue(creature.touchingGround || creature.vy == Math.min(vy + levelView.gravity, raster));
			fastest = Math.max(fastest, creature.vy);
		}
		assertEquals(raster, fastest, 0);
		assertEquals(0, creature.vy, 0);
		// After landing, the creature's bottom rests at raster minus gravity, within 0.01, not
		// exactly on the floor line.
		assertEquals(raster - levelView.gravity, creature.bottom, 0.01);
	}

	@Test
	public void wallsAndCeilingsStopACreature() {
		// Walls in row 0 at columns 3 and -3, and a ceiling block in row -3 above column -2.
		levelView.putBlock(0, 3);
		levelView.putBlock(0, -3);
		levelView.putBlock(-3, -2);
		Creature creature = put(new Creature(levelView.leafBitmap, levelView), 0, 0);
		creature.vx = 10;
		for (int k = 0; k < 20; k++) {
			creature.move();
		}
		assertEquals(0, creature.vx, 0);
		// The column-3 wall spans x 3*raster to 4*raster, so right ≤ 3*raster means the creature
		// stopped at the wall's left face.
		assertTrue(creature.right <= 3 * raster);
		creature.vx = -10;
		for (int k = 0; k < 20; k++) {
			creature.move();
		}
		// The column -3 wall ends at -2*raster, so the creature stops at its right face, under the
		// ceiling block.
		assertTrue(creature.left >= -2 * raster);
		creature.vy = -raster / 2;
		float highest = creature.bottom;
		for (int k = 0; k < 40; k++) {
			creature.move();
			highest = Math.min(highest, creature.bottom);
		}
		// The ceiling block spans y -3*raster to -2*raster, so a bottom that never reaches
		// -2*raster shows the jump was stopped below it.
		assertTrue(highest > -2 * raster);
	}

	@Test
	public void frictionSlowsToRestWithoutTurningBack() {
		Creature creature = put(new Creature(levelView.leafBitmap, levelView), 0, 0);
		creature.move();
		// Friction takes one step off the speed's size on each move: -3f becomes -2f, then reaches
		// 0 within three more moves without passing zero.
		creature.vx = -3 * levelView.friction;
		creature.move();
		assertEquals(-2 * levelView.friction, creature.vx, 1e-4);
		creature.move();
		creature.move();
		creature.move();
		assertEquals(0, creature.vx, 0);
		// A speed smaller than one friction step ends at 0 instead of flipping to -f/2.
		creature.vx = levelView.friction / 2;
		creature.move();
		assertEquals(0, creature.vx, 0);
	}

	@Test
	public void blownAirCarriesALeafAndFadesAway() {
		Creature leaf = put(new Dirt(levelView.leafBitmap, levelView), 0, -8);
		Air air = new Air(levelView.airBitmap, levelView);
		// The air spans from half a raster left of the leaf to half a raster into it, so the two
		// overlap from the start.
		air.set(leaf.left - raster / 2, leaf.top, leaf.left + raster / 2, leaf.bottom);
		air.vx = raster / 8;
		levelView.creatures.add(0, air);
		Host.tick(levelView, 2);
		assertTrue(leaf.vx > 0);
		Host.tick(levelView, 300);
		assertFalse(alive(air));

		Air oldAir = new Air(levelView.airBitmap, levelView);
		oldAir.vx = raster;
		// Backdating t0 by 4001 ms makes this air at least that old, so a single tick removes it
		// even at a full raster of speed.
		oldAir.t0 -= 4001;
		levelView.creatures.add(oldAir);
		Host.tick(levelView, 1);
		assertFalse(alive(oldAir));
	}

	@Test
	public void mushroomPushedSidewaysBurstsIntoDustThatRegrowsOnLandingHalfTheTime() {
		Mushroom mushroom = (Mushroom) put(new Mushroom(levelView.mushroomBitmap, levelView), 0, 0);
		Host.tick(levelView, 5);
		assertTrue(alive(mushroom));
		// Five ticks at rest left the mushroom alone; a quarter raster of sideways speed bursts it
		// within two ticks.
		mushroom.vx = raster / 4;
		Host.tick(levelView, 2);
		assertFalse(alive(mushroom));
		assertEquals(2, levelView.creatures.size());
		for (Creature dust : levelView.creatures) {
			assertTrue(dust instanceof MushroomDust);
			assertTrue(dust.vy < 0);
		}

		for (int regrow = 0; regrow < 2; regrow++) {
			final int choice = regrow == 0 ? 1 : 0;
			// nextInt always returns choice: 1 on the first pass, 0 on the second. Only 0 must
			// leave a Mushroom first in the list after the dust lands.
			levelView.random = new Random() {
				@Override
				public int nextInt(int n) {
					return choice;
				}
			};
			levelView.creatures.clear();
			// Dust one row up, falling at an eighth of a raster per tick, lands well within 20
			// ticks.
			Creature dust = put(new MushroomDust(levelView.mushroomBitmap, levelView), -1, 0);
			dust.vy = raster / 8;
			Host.tick(levelView, 20);
			assertFalse(alive(dust));
			assertEquals(choice == 0, !levelView.creatures.isEmpty() && levelView.creatures.get(0) instanceof Mushroom);
		}
	}

	@Test
	public void leafBlowerStopsAtLedgesAndBlowsAtTheNearestLeaf() {
		// Replaces the long floor with a five-cell ledge, columns 0 to 4, spanning x 0 to
		// 5*raster.
		levelView.blocks.clear();
		for (int col = 0; col <= 4; col++) {
			levelView.putBlock(1, col);
		}
		Creature blower = put(new LeafBlower(levelView.blowerBitmap, levelView), 0, 2);
		for (int k = 0; k < 500; k++) {
			levelView.tick();
			assertTrue(blower.left >= 0 && blower.right <= 5 * raster);
			assertTrue(blower.touchingGround);
		}

		// Leaves at columns 0 and 3 around a blower at column 2. Column 3 is one cell away and
		// column 0 two, so the blower must turn right.
		put(new Dirt(levelView.leafBitmap, levelView), 0, 0);
		put(new Dirt(levelView.leafBitmap, levelView), 0, 3);
		blower.definePosition(0, 2);
		blower.vx = 0;
		levelView.tick();
		assertTrue(blower.vx > 0);
		// The blown dust is the newest creature, last in the list, starting at or right of the
		// blower and moving right.
		Creature dust = levelView.creatures.get(levelView.creatures.size() - 1);
		assertTrue(dust instanceof Dust);
		assertTrue(dust.vx > 0 && dust.left >= blower.right);
	}

	@Test
	public void adBlockShowsOneAdOnItsFirstBumpFromBelowThatOpensInTheBrowser() {
		// Blocks are keyed "row,col"; this ad block sits in row -2, column 2, above the player's
		// start at row 0, column 2.
		levelView.blocks.put("-2,2", new AdBlock(-2, 2, levelView.questionmarkBitmap, levelView));
		// Two jumps into the block from below still leave exactly one creature, the ad.
		for (int bump = 0; bump < 2; bump++) {
			levelView.player.definePosition(0, 2);
			levelView.player.vy = -3 * raster / 8;
			Host.tick(levelView, 60);
			assertEquals(1, levelView.creatures.size());
		}
		Creature ad = levelView.creatures.get(0);
		assertTrue(ad instanceof AdCreature);
		// The ad spans x -4*raster to 2*raster and y -5*raster to -2*raster. It ends at the
		// block's left edge and sits on the block's top.
		assertEquals(2 * raster, ad.right, 0);
		assertEquals(6 * raster, ad.width(), 0.01);
		assertEquals(-2 * raster, ad.bottom, 0);
		assertEquals(3 * raster, ad.height(), 0.01);

		// Moving the player onto the ad opens the first ad URL with ACTION_VIEW and removes the
		// ad.
		levelView.player.offsetTo(ad.centerX(), ad.centerY());
		Host.tick(levelView, 2);
		Intent intent = shadowOf((LevelActivity) levelView.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(levelView.getResources().getString(R.string.ad_url_0), intent.getDataString());
		assertTrue(levelView.creatures.isEmpty());
	}

	@Test
	public void playerSwallowsTheFirstEdibleCreatureThatItTouches() {
		Creature player = levelView.player;
		player.definePosition(0, 0);
		Creature touched = put(new Dirt(levelView.leafBitmap, levelView), 0, 0);
		Creature touchedToo = put(new Dirt(levelView.leafBitmap, levelView), 0, 1);
		Creature apart = put(new Dirt(levelView.leafBitmap, levelView), 0, 5);
		// Both touching leaves are gone after two ticks, one per tick, in list order. The leaf at
		// column 5 stays.
		levelView.tick();
		assertFalse(alive(touched));
		assertTrue(alive(touchedToo));
		assertTrue(alive(apart));
		levelView.tick();
		assertFalse(alive(touchedToo));
		assertTrue(alive(apart));
	}

	@Test
	public void leafBlowerTouchingThePlayerSoundsAndRestartsTheLevelThatPlaysOn() {
		// Level 4 holds at least one LeafBlower; the loop keeps the last one listed.
		levelView = Host.ready(4);
		LeafBlower blower = null;
		for (Creature creature : levelView.creatures) {
			if (creature instanceof LeafBlower) {
				blower = (LeafBlower) creature;
			}
		}
		int creatures = levelView.creatures.size();
		levelView.player.offset(5 * raster, 0);
		blower.offsetTo(levelView.player.left, levelView.player.top);
		long t0 = System.currentTimeMillis();
		levelView.tick();
		// The touching tick blocks for at least two seconds and leaves the injury sound playing.
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
		assertTrue(levelView.player.injurySound.isPlaying());
		// The restart puts the player at left = -5*raster and rebuilds the same number of
		// creatures, all new objects.
		assertEquals(-5 * raster, levelView.player.left, 0);
		assertEquals(creatures, levelView.creatures.size());
		assertFalse(alive(blower));
		Creature restartedBlower = levelView.creatures.get(levelView.creatures.size() - 1);
		float left = restartedBlower.left;
		Host.tick(levelView, 20);
		// The restarted blower moves within 20 ticks, so play goes on after the restart.
		assertNotEquals(left, restartedBlower.left, 0);
	}
}
