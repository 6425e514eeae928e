/*
 * Draws BubbleDrawables built with different options into a 120 by 120 bitmap and checks single
 * pixels: the body centre, the arrow tip, and points that must stay transparent. Building without
 * bounds is expected to throw.
 */
package com.github.library.bubbleview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleDrawableTest {

  /**
   * Every test uses bounds that fill the bitmap, so pixel coordinates equal drawable coordinates.
   */
  private static Bitmap draw(BubbleDrawable.Builder builder) {
    Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
    builder.setBounds(new RectF(0, 0, 120, 120)).build().draw(new Canvas(bitmap));
    return bitmap;
  }

  @Test public void eachSideFillsItsBodyAndArrowTipOnly() {
    // The default arrow is 25 x 25 at position 50, so its tip lies 62.5 along the side.
    int[][] tipAndOutside = { {4, 62, 2, 10}, {116, 62, 118, 10}, {62, 4, 10, 2}, {62, 116, 10, 118} };
    // Each row of tipAndOutside, picked by the side's value, holds a tip point next to that edge
    // and then a point next to the same edge but 10 along it, away from the arrow, which must stay
    // empty.
    for (BubbleDrawable.Side side : BubbleDrawable.Side.values()) {
      Bitmap bitmap = draw(new BubbleDrawable.Builder().setSide(side).setColor(Color.RED));
      int[] points = tipAndOutside[side.getValue()];
      assertEquals(side.name(), Color.RED, bitmap.getPixel(60, 60));
      assertEquals(side.name(), Color.RED, bitmap.getPixel(points[0], points[1]));
      assertEquals(side.name(), Color.TRANSPARENT, bitmap.getPixel(points[2], points[3]));
    }
  }

  @Test public void bitmapFillShowsTheBitmap() {
    Bitmap fill = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    fill.setPixel(0, 0, Color.BLUE);
    Bitmap bitmap = draw(new BubbleDrawable.Builder().setColor(Color.RED).setBitmap(fill)
        .setFillType(BubbleDrawable.FillType.BITMAP));
    assertEquals(Color.BLUE, bitmap.getPixel(60, 60));
  }

  @Test public void centredLeftArrowHasItsTipAtMidHeight() {
    Bitmap bitmap = draw(new BubbleDrawable.Builder().setColor(Color.RED).setArrowHeight(40)
        .setCentered(true));
    // A 40-high centred arrow puts its tip at y 60, and 7 pixels lower at the same x is already
    // outside it.
    assertEquals(Color.RED, bitmap.getPixel(2, 60));
    assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 67));
  }

  @Test(expected = IllegalArgumentException.class) public void buildWithoutBoundsThrows() {
    new BubbleDrawable.Builder().build();
  }
}
