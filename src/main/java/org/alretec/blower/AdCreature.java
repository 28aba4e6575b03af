/*
 * Shows an ad that opens its url in a browser view as soon as it overlaps the player. Setting
 * removed makes dead() true, so the next tick drops the ad instead of firing the intent again.
 */
package org.alretec.blower;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.alretec.gaming.Creature;

public class AdCreature extends Creature {
	public String url = "";
	boolean removed = false;
	
	public AdCreature(Bitmap bitmap, LevelView levelView) {
		super(bitmap, levelView);
	}
	
	@Override
	public boolean dead() {
		return removed;
	}
	
	@Override
	public void move() {
		if (intersects(levelView.player)) {
			removed = true;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			levelView.context.startActivity(browserIntent);
		}
	}
}
