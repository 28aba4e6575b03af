package org.alretec.blower;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts LevelActivity as a phone would. The surface gets 720x1280, the real
 * LevelThread runs for a few seconds, then the view's frame is saved to target/screen.png.
 * Run with: mvn -B test -Dtest=Start [-Dlevel=N] [-Dseconds=S]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// -Dlevel=N saves level N first, as a player who has reached it.
		Integer level = Integer.getInteger("level");
		LevelView levelView = (level == null ? Host.launch() : Host.launch(level)).get().levelView;
		Host.showSurface(levelView, 720, 1280);
		Thread.sleep(Long.getLong("seconds", 3) * 1000);
		Host.hideSurface(levelView);

		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			Host.frame(levelView).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("level " + levelView.level + ", raster " + levelView.raster + ", "
				+ levelView.blocks.size() + " blocks, " + levelView.creatures.size() + " creatures, player at "
				+ levelView.player.left + "," + levelView.player.top + " (row "
				+ levelView.rastered(levelView.player.bottom - 1) + ", col "
				+ levelView.rastered(levelView.player.centerX()) + ")"
				+ (levelView.player.touchingGround ? " standing on ground" : " in the air"));
		System.out.println("saved target/screen.png");
	}
}
