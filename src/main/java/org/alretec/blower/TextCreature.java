/*
 * A fixed white text label placed on a grid cell, whose box is sized to the measured text at half
 * a raster in height; it never moves.
 */
package org.alretec.blower;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.alretec.gaming.Creature;

public class TextCreature extends Creature {

	String text;
	
	public TextCreature(int row, int col, String text, LevelView levelView) {
		super(null, levelView);
		this.text = text;
		definePosition(row, col);
		paint.setTextSize(levelView.raster / 2);
		Paint.FontMetrics fm = new Paint.FontMetrics();
		paint.getFontMetrics(fm);
		// The box is as wide as the text, and its height is only the font's descent below the
		// baseline.
		right = left+paint.measureText(text);
		bottom = top + fm.bottom;
	}

	public void move() {
	}

	public void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		RectF r = rectOnScreen();
		canvas.drawText(text, r.left, r.top, paint);
	}

}
