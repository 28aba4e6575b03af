/*
 * Puts a clickable ad beside a question-mark block. On the first ACT_FROM_TOP action it decodes
 * one of the ad images, sizes an AdCreature from it, pairs it with a matching url string and
 * queues it through putCreature, so it appears once the next tick merges new creatures.
 */
package org.alretec.blower;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.alretec.gaming.Block;
import org.alretec.gaming.Creature;

/**
 * Block that spawns one ad creature the first time a creature bumps it from below (ACT_FROM_TOP).
 */
public class AdBlock extends Block {
	int adImages[] = new int[] {
		R.drawable.werbung0,
		R.drawable.werbung1,
	};
	
	/**
	 * Counts every ACT_FROM_TOP hit, but only the value 1 spawns an ad, so later hits do nothing.
	 */
	int touched = 0;

	public AdBlock(int row, int col, Bitmap bitmap, LevelView levelView) {
		super(row, col, bitmap, levelView);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public void actOnCreature(Creature creature, int actionType) {
		super.actOnCreature(creature, actionType);
		
		if (actionType == ACT_FROM_TOP) {
			touched++;
			if (touched == 1) {
				// At level 1 only image 0 can be chosen; from level 2 on, either image can.
				int adId = levelView.randomInt(Math.min(levelView.level, adImages.length));
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap adBitmap = BitmapFactory.decodeResource(levelView.getResources(), adImages[adId], options);
				float ratio = (float)adBitmap.getHeight() / adBitmap.getWidth();
				AdCreature ad = new AdCreature(adBitmap, levelView);
				// The ad is six rasters wide and keeps the image's aspect ratio. Its right edge
				// sits at col * raster and its bottom at row * raster, so raster 40, col 5 and row
				// 3 give x from -40 to 200, with the bottom at 120.
				ad.right = col * levelView.raster;
				ad.left = ad.right - levelView.raster * 6f;
				ad.bottom = row * levelView.raster;
				ad.top = ad.bottom - levelView.raster * 6f * ratio;
				// The string name follows the chosen index, so image 0 pairs with ad_url_0 and
				// image 1 with ad_url_1.
				int urlResource = levelView.context.getResources().getIdentifier("ad_url_" + adId, "string", "org.alretec.blower");
				ad.url = levelView.context.getResources().getString(urlResource);
				levelView.putCreature(ad);
 			}
		}
	}
}
