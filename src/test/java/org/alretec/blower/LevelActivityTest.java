/*
 * Checks LevelActivity and LevelView from launch to level changes: which level loads, how the
 * raster and a level file set up blocks and creatures, the last level's exit, the camera and
 * pausing. Host's surface calls start and stop the real LevelThread. Tests that need it running
 * sleep between those calls; the others tick by hand.
 */
package org.alretec.blower;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.view.Window;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.alretec.gaming.ExitBlock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {
	@Test
	public void launchLoadsLevelZeroAndTicksOnceTheSurfaceHasItsSize() throws Exception {
		LevelActivity activity = Host.launch().get();
		LevelView levelView = activity.levelView;
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(levelView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(0, levelView.level);

		Host.showSurface(levelView, 720, 1280);
		// A 720x1280 surface gives raster 60, and level 0 loads 20 blocks with the exit at row 0,
		// column 8.
		assertEquals(60, levelView.raster, 0);
		assertEquals(20, levelView.blocks.size());
		assertTrue(levelView.blocks.get("0,8") instanceof ExitBlock);
		float width = levelView.player.width();
		// Half a second of LevelThread running leaves six creatures and changes the player's
		// width.
		Thread.sleep(500);
		Host.hideSurface(levelView);
		assertEquals(6, levelView.creatures.size());
		assertNotEquals(width, levelView.player.width(), 0);
	}

	@Test
	public void levelLinesSkipUnknownTypesAndAMalformedLineEndsLoading() {
		LevelActivity activity = Host.launch().get();
		// Lines read row,col,type. An unknown type such as cloud is skipped. The malformed line
		// "1;4;block" stops loading, so block (1,5) never loads and two blocks remain.
		final String level = "0,1,player\n1,1,block\n1,2,cloud\n1,3,block\n0,3,leaf\n1;4;block\n1,5,block\n";
		final Resources resources = new Resources(activity.getAssets(), activity.getResources().getDisplayMetrics(),
				activity.getResources().getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream(level.getBytes());
			}
		};
		LevelView levelView = new LevelView(new ContextWrapper(activity) {
			@Override
			public Resources getResources() {
				return resources;
			}
		});
		// No surface gives this view a size, so the raster is set by hand before loading.
		levelView.raster = 60;
		levelView.loadLevel();
		// Player at column 1 gives left = 1*60.
		assertEquals(60, levelView.player.left, 0);
		assertEquals(2, levelView.blocks.size());
		assertNotNull(levelView.getBlock(1, 3));
		assertEquals(1, levelView.newCreatures.size());
		assertTrue(levelView.newCreatures.get(0) instanceof Dirt);
	}

	@Test
	public void exitOfTheLastLevelLeadsToLevelOneAndIsSaved() {
		LevelView levelView = Host.ready(5);
		// Placed at column 23 and moving right, the player reaches level 5's exit within 60 ticks.
		levelView.player.definePosition(0, 23);
		levelView.player.vx = levelView.raster / 8;
		for (int k = 0; k < 60 && levelView.level == 5; k++) {
			levelView.tick();
		}
		assertEquals(1, levelView.level);
		assertEquals(1, levelView.getContext().getSharedPreferences("blower", 0).getInt("level", 0));
		// The next level is 1, is saved under "level" in "blower", and has 27 blocks.
		assertEquals(27, levelView.blocks.size());
	}

	@Test
	public void cameraKeepsThePlayerInTheMiddleHalfOfTheScreen() {
		LevelView levelView = Host.ready(0);
		// The scroll is whole pixels.
		RectF middleHalf = new RectF(levelView.cameraFocus);
		// Grown one pixel on every side, since the scroll is rounded to whole pixels.
		middleHalf.inset(-1, -1);
		for (float[] move : new float[][] {{900, 0}, {-1500, 0}, {0, -900}}) {
			levelView.player.offset(move[0], move[1]);
			levelView.tick();
			assertTrue(middleHalf.contains(levelView.player.rectOnScreen()));
		}
	}

	@Test
	public void pausingStopsTicksAndTheSameLevelGoesOnWhenTheSurfaceComesBack() throws Exception {
		ActivityController<LevelActivity> controller = Host.launch(2);
		LevelView levelView = controller.get().levelView;
		Host.showSurface(levelView, 720, 1280);
		// After pause and hideSurface, a manual tick leaves the player hanging where it was moved.
		controller.pause();
		Host.hideSurface(levelView);
		levelView.player.offset(3 * levelView.raster, -levelView.raster);
		float bottom = levelView.player.bottom;
		levelView.tick();
		assertEquals(bottom, levelView.player.bottom, 0);

		Host.showSurface(levelView, 720, 1280);
		// Showing the surface again runs LevelThread for 300 ms. The player falls and stays on
		// level 2.
		Thread.sleep(300);
		Host.hideSurface(levelView);
		assertEquals(2, levelView.level);
		assertNotEquals(bottom, levelView.player.bottom, 0);
		assertTrue(levelView.player.left > -2 * levelView.raster);
		float stopped = levelView.player.left;
		Thread.sleep(100);
		// With the surface hidden, the player does not move for 100 ms.
		assertEquals(stopped, levelView.player.left, 0);
	}
}
