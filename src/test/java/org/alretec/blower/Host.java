package org.alretec.blower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves open: it describes the two sounds to Robolectric's media
 * player stand-in, launches LevelActivity and gives the surface that LevelView registered a size.
 * The tests also use it to touch the screen.
 */
class Host {
	static ActivityController<LevelActivity> launch() {
		for (int sound : new int[] {R.raw.gong, R.raw.injury}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://org.alretec.blower/" + sound),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		return Robolectric.buildActivity(LevelActivity.class).setup();
	}

	/** Launches LevelActivity with the given level saved, as a player who has reached it. */
	static ActivityController<LevelActivity> launch(int level) {
		RuntimeEnvironment.getApplication().getSharedPreferences("blower", 0).edit().putInt("level", level).commit();
		return launch();
	}

	/** The saved level loaded on a 720x1280 surface, with LevelThread stopped so that a test ticks. */
	static LevelView ready(int level) {
		LevelView levelView = launch(level).get().levelView;
		showSurface(levelView, 720, 1280);
		hideSurface(levelView);
		levelView.tick();
		return levelView;
	}

	static void tick(LevelView levelView, int ticks) {
		for (int k = 0; k < ticks; k++) {
			levelView.tick();
		}
	}

	static ShadowSurfaceView.FakeSurfaceHolder surface(LevelView levelView) {
		return ((ShadowSurfaceView) shadowOf(levelView)).getFakeSurfaceHolder();
	}

	/** The surface appears with the given size: LevelView loads its level and starts LevelThread. */
	static void showSurface(LevelView levelView, int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = surface(levelView);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		}
	}

	/** The surface goes away: LevelView stops LevelThread. */
	static void hideSurface(LevelView levelView) {
		ShadowSurfaceView.FakeSurfaceHolder holder = surface(levelView);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** A 720x1280 frame drawn as LevelThread draws it: black, then the view. */
	static Bitmap frame(LevelView levelView) {
		Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		levelView.draw(canvas);
		return screen;
	}

	static void touch(LevelView levelView, int action, float x, float y) {
		levelView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** One finger down on the player's centre, moved by (dx, dy), lifted. */
	static void drag(LevelView levelView, float dx, float dy) {
		float x = levelView.player.rectOnScreen().centerX(), y = levelView.player.rectOnScreen().centerY();
		touch(levelView, MotionEvent.ACTION_DOWN, x, y);
		touch(levelView, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(levelView, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** Two fingers at the top of the screen, their distance going from one span to the other. */
	static void pinch(LevelView levelView, float fromSpan, float toSpan) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int p = 0; p < 2; p++) {
			properties[p] = new MotionEvent.PointerProperties();
			properties[p].id = p;
			properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[p] = new MotionEvent.PointerCoords();
			coords[p].y = 100;
		}
		touch(levelView, MotionEvent.ACTION_DOWN, 360 - fromSpan / 2, 100);
		for (int step = 0; step <= 10; step++) {
			float span = fromSpan + (toSpan - fromSpan) * step / 10;
			coords[0].x = 360 - span / 2;
			coords[1].x = 360 + span / 2;
			int action = step == 0
					? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			levelView.onTouchEvent(MotionEvent.obtain(0, step * 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
					InputDevice.SOURCE_TOUCHSCREEN, 0));
		}
	}
}
