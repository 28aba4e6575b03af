/*
 * Hosts a title-less LevelView. onPause sets its paused flag, so tick stops, and the next
 * surfaceChanged resumes without reloading the level.
 */
package org.alretec.blower;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class LevelActivity extends Activity {
	LevelView levelView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		levelView = new LevelView(this);
		setContentView(levelView);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		levelView.pause();
	}
	
}
