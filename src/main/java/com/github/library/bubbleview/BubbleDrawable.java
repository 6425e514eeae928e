/*
 * Draws a speech-bubble shape: a rounded rectangle with a triangular arrow on one side, filled
 * with either a solid colour or a bitmap. Builder gathers the geometry, side, fill and centering,
 * and build refuses to run without bounds. The drawable draws inside those builder bounds and
 * reports them as its intrinsic size, rather than using the bounds set on the Drawable. Each draw
 * sets up the paint for the fill type, traces the outline for the chosen side into the path field,
 * and draws that path.
 */
package com.github.library.bubbleview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BubbleDrawable extends Drawable {

  private Path path = new Path();
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * onBoundsChange only calls super, so this rectangle stays the drawing area.
   */
  private RectF bounds;
  /**
   * Used as the width and height of each corner arc's oval, so the visible corner radius is half
   * this value.
   */
  private float radius;
  /**
   * On LEFT and RIGHT this is the arrow's base length along the side; on TOP and BOTTOM it is how
   * far the tip sticks out.
   */
  private float arrowHeight;
  /**
   * On LEFT and RIGHT this is how far the tip sticks out; on TOP and BOTTOM it is the base length.
   */
  private float arrowWidth;
  /**
   * Where the arrow's base begins. For LEFT and RIGHT it is used directly as a y coordinate; for
   * TOP and BOTTOM it is added to rect.left.
   */
  private float arrowPosition;
  private int color;
  private Bitmap bitmap;
  private BitmapShader shader;
  private Side side;
  private FillType fillType;
  private boolean centered;

  public enum FillType {
    COLOR, BITMAP
  }

  public enum Side {
    LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);
    private int value;

    Side(int value) {
      this.value = value;
    }

    public static Side defaultSide() {
      return Side.LEFT;
    }

    /**
     * Values with no match fall back to LEFT, so fromValue(7) gives LEFT.
     */
    public static Side fromValue(int value) {
      for (Side side : Side.values()) {
        if (value == side.getValue()) {
          return side;
        }
      }
      return Side.defaultSide();
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * Only Builder.build calls this, after it has checked the bounds. The shader is not created
   * here; drawBubble creates it on first use.
   */
  private BubbleDrawable(Builder builder) {
    this.bounds = builder.bounds;
    this.radius = builder.radius;
    this.arrowHeight = builder.arrowHeight;
    this.arrowWidth = builder.arrowWidth;
    this.arrowPosition = builder.arrowPosition;
    this.color = builder.color;
    this.bitmap = builder.bitmap;
    this.side = builder.side;
    this.fillType = builder.fillType;
    this.centered = builder.centered;
  }

  @Override protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  /**
   * The corners and the area around the arrow stay transparent, so the drawable is never opaque.
   */
  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  /**
   * Truncates the builder bounds, so a width of 120.7 reports 120.
   */
  @Override public int getIntrinsicWidth() {
    return (int) bounds.width();
  }

  @Override public int getIntrinsicHeight() {
    return (int) bounds.height();
  }

  /**
   * Scales the bitmap evenly by the smaller of the two ratios, so it fits the bounds without
   * distortion, then moves it to the bounds' top-left corner. For bounds of 200x100 and a bitmap
   * of 400x100, the ratios are 0.5 and 1, so the image is drawn at 200x50. CLAMP then stretches
   * the bitmap's last row over the lower 50 px.
   */
  private void updateShaderMatrix() {
    Matrix matrix = new Matrix();
    matrix.set(null);
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    float ratio = Math.min((float) getIntrinsicWidth() / bitmapWidth,
        (float) getIntrinsicHeight() / bitmapHeight);

    matrix.postScale(ratio, ratio);
    matrix.postTranslate(bounds.left, bounds.top);

    shader.setLocalMatrix(matrix);
  }

  /**
   * The shader is created once and reused, but its matrix is recomputed on each draw.
   */
  private void drawBubble(Canvas canvas) {
    switch (fillType) {
      case COLOR:
        paint.setColor(color);
        break;
      case BITMAP:
        // A bitmap fill with no bitmap returns before any path is drawn, so nothing appears.
        if (bitmap == null) {
          return;
        }
        if (shader == null) {
          shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        paint.setShader(shader);
        updateShaderMatrix();
        break;
    }
    buildPath(side, path);
    canvas.drawPath(path, paint);
  }

  private void buildLeftPath(RectF rect, Path path) {
    // Centering overwrites arrowPosition for every later draw. The arrow spans arrowHeight along
    // this side, so height 100 and arrowHeight 40 give 30.
    if (centered) {
      arrowPosition = (rect.bottom - rect.top) / 2 - arrowHeight / 2;
    }
    // The body's left edge is inset by arrowWidth to leave room for the arrow. The outline runs
    // clockwise from just right of the top-left corner.
    path.moveTo(rect.left + arrowWidth + radius, rect.top);
    path.lineTo(rect.width() - radius, rect.top);
    // Android arc angles are in degrees, measured clockwise from the positive x axis on screen, so
    // 270 with a sweep of 90 is the top-right corner.
    path.arcTo(new RectF(rect.right - radius, rect.top, rect.right, rect.top + radius), 270, 90);
    path.lineTo(rect.right, rect.bottom - radius);
    path.arcTo(new RectF(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom), 0,
        90);
    path.lineTo(rect.left + arrowWidth + radius, rect.bottom);
    path.arcTo(
        new RectF(rect.left + arrowWidth, rect.bottom - radius, rect.left + arrowWidth + radius,
            rect.bottom), 90, 90);
    path.lineTo(rect.left + arrowWidth, arrowPosition + arrowHeight);
    // The tip sits at the middle of the base: arrowPosition 30 and arrowHeight 40 give a base from
    // y 30 to 70 and a tip at y 50.
    path.lineTo(rect.left, arrowPosition + arrowHeight / 2);
    path.lineTo(rect.left + arrowWidth, arrowPosition);
    path.lineTo(rect.left + arrowWidth, rect.top + radius);
    path.arcTo(
        new RectF(rect.left + arrowWidth, rect.top, rect.left + arrowWidth + radius, rect.top + radius),
        180, 90);
    path.close();
  }

  /**
   * Each side has its own builder, and all of them work on the builder bounds.
   */
  private void buildPath(Side side, Path path) {
    switch (side) {
      case LEFT: {
        buildLeftPath(bounds, path);
        break;
      }

      case RIGHT: {
        buildRightPath(bounds, path);
        break;
      }

      case TOP: {
        buildTopPath(bounds, path);
        break;
      }

      case BOTTOM: {
        buildBottomPath(bounds, path);
        break;
      }
    }
  }

  /**
   * Lowers the body's top edge by arrowHeight; the arrow's tip reaches rect.top. Centering uses
   * the width: a width of 200 and arrowWidth of 25 give 87.5.
   */
  private void buildTopPath(RectF rect, Path path) {
    if (centered) {
      arrowPosition = (rect.right - rect.left) / 2 - arrowWidth / 2;
    }
    // The path starts at min(arrowPosition, radius). With radius 40 and arrowPosition 10 it starts
    // at 10, the arrow's own start.
    path.moveTo(rect.left + Math.min(arrowPosition, radius), rect.top + arrowHeight);
    path.lineTo(rect.left + arrowPosition, rect.top + arrowHeight);// arrow start
    path.lineTo(rect.left + arrowWidth / 2 + arrowPosition, rect.top);
    path.lineTo(rect.left + arrowWidth + arrowPosition, rect.top + arrowHeight);// arrow end
    path.lineTo(rect.right - radius, rect.top + arrowHeight);
    path.arcTo(new RectF(rect.right - radius, rect.top + arrowHeight, rect.right,
        rect.top + arrowHeight + radius), 270, 90);
    path.lineTo(rect.right, rect.bottom - radius);
    path.arcTo(new RectF(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom), 0,
        90);
    path.lineTo(rect.left + radius, rect.bottom);
    path.arcTo(new RectF(rect.left, rect.bottom - radius, rect.left + radius, rect.bottom), 90, 90);
    path.lineTo(rect.left, rect.top + arrowHeight + radius);
    path.arcTo(
        new RectF(rect.left, rect.top + arrowHeight, rect.left + radius,
            rect.top + arrowHeight + radius), 180, 90);
    path.close();
  }

  /**
   * Mirror of the left side: the body's right edge is inset by arrowWidth, and the arrow tip
   * reaches rect.right.
   */
  private void buildRightPath(RectF rect, Path path) {
    if (centered) {
      arrowPosition = (rect.bottom - rect.top) / 2 - arrowHeight / 2;
    }
    path.moveTo(rect.left + radius, rect.top);
    path.lineTo(rect.width() - radius - arrowWidth, rect.top);
    path.arcTo(new RectF(rect.right - radius - arrowWidth, rect.top, rect.right - arrowWidth,
        rect.top + radius), 270, 90);
    path.lineTo(rect.right - arrowWidth, arrowPosition);
    path.lineTo(rect.right, arrowPosition + arrowHeight / 2);
    path.lineTo(rect.right - arrowWidth, arrowPosition + arrowHeight);

    path.lineTo(rect.right - arrowWidth, rect.bottom - radius);
    path.arcTo(
        new RectF(rect.right - radius - arrowWidth, rect.bottom - radius, rect.right - arrowWidth,
            rect.bottom), 0, 90);
    path.lineTo(rect.left + arrowWidth, rect.bottom);
    path.arcTo(new RectF(rect.left, rect.bottom - radius, rect.left + radius, rect.bottom), 90, 90);
    // arcTo adds a straight line from the current point to the arc's start, and that line forms
    // the body's left edge.
    path.arcTo(new RectF(rect.left, rect.top, rect.left + radius, rect.top + radius), 180, 90);
    path.close();
  }

  /**
   * Raises the body's bottom edge by arrowHeight and traces it right to left, so the base is
   * reached at its right end first, then the tip at rect.bottom, then its start.
   */
  private void buildBottomPath(RectF rect, Path path) {
    if (centered) {
      arrowPosition = (rect.right - rect.left) / 2 - arrowWidth / 2;
    }
    path.moveTo(rect.left + radius, rect.top);
    path.lineTo(rect.width() - radius, rect.top);
    path.arcTo(new RectF(rect.right - radius, rect.top, rect.right, rect.top + radius), 270, 90);
    path.lineTo(rect.right, rect.bottom - arrowHeight - radius);
    path.arcTo(new RectF(rect.right - radius, rect.bottom - radius - arrowHeight, rect.right,
        rect.bottom - arrowHeight), 0, 90);
    path.lineTo(rect.left + arrowWidth + arrowPosition, rect.bottom - arrowHeight);

    path.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.bottom);// arrow tip
    path.lineTo(rect.left + arrowPosition, rect.bottom - arrowHeight);// arrow end
    // Stops at min(radius, arrowPosition) before the bottom-left arc, just as the top side starts
    // there.
    path.lineTo(rect.left + Math.min(radius, arrowPosition), rect.bottom - arrowHeight);
    path.arcTo(
        new RectF(rect.left, rect.bottom - radius - arrowHeight, rect.left + radius,
            rect.bottom - arrowHeight), 90, 90);
    path.lineTo(rect.left, rect.top + radius);
    path.arcTo(
        new RectF(rect.left, rect.top, rect.left + radius, rect.top + radius), 180, 90);
    path.close();
  }

  @Override public void draw(Canvas canvas) {
    drawBubble(canvas);
  }

  /**
   * bounds has no default, so build fails until setBounds is called, and centered starts false. A
   * bitmap fill needs both setBitmap and setFillType(BITMAP). Calling setColor afterwards switches
   * the fill back to COLOR.
   */
  public static class Builder {
    /**
     * These are read when a Builder is constructed, so changing them affects only Builders created
     * afterwards.
     */
    public static float DEFAULT_ARROW_WIDTH = 25f;
    public static float DEFAULT_ARROW_HEIGHT = 25f;
    public static float DEFAULT_RADIUS = 20f;
    public static float DEFAULT_ARROW_POSITION = 50f;
    /**
     * Opaque red in ARGB.
     */
    public static int DEFAULT_COLOR = 0xFFFF0000;

    private float arrowWidth;
    private float arrowHeight;
    private float radius;
    private float arrowPosition;
    private int color;
    private RectF bounds;
    private Bitmap bitmap;
    private Side side;
    private FillType fillType;
    private boolean centered;

    public Builder() {
      this.arrowWidth = DEFAULT_ARROW_WIDTH;
      this.radius = DEFAULT_RADIUS;
      this.arrowHeight = DEFAULT_ARROW_HEIGHT;
      this.arrowPosition = DEFAULT_ARROW_POSITION;
      this.color = DEFAULT_COLOR;
      this.fillType = FillType.COLOR;
      this.side = Side.LEFT;
    }

    public Builder setArrowWidth(float arrowWidth) {
      this.arrowWidth = arrowWidth;
      return this;
    }

    public Builder setColor(int color) {
      this.color = color;
      this.setFillType(FillType.COLOR);
      return this;
    }

    public Builder setBounds(RectF bounds) {
      this.bounds = bounds;
      return this;
    }

    public Builder setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      return this;
    }

    public Builder setSide(Side side) {
      this.side = side;
      return this;
    }

    public Builder setFillType(FillType fillType) {
      this.fillType = fillType;
      return this;
    }

    public Builder setCentered(boolean centered) {
      this.centered = centered;
      return this;
    }

    public BubbleDrawable build() {
      if (bounds == null) {
        throw new IllegalArgumentException("BubbleDrawable Rect can not be null");
      }
      return new BubbleDrawable(this);
    }

    /**
     * The value is doubled because drawing uses it as the oval size: setRadius(10) stores 20,
     * which draws 10 px corners. DEFAULT_RADIUS is assigned without doubling, so the default
     * corners are 10 px.
     */
    public Builder setRadius(float radius) {
      this.radius = radius * 2;
      return this;
    }

    public Builder setArrowHeight(float arrowHeight) {
      this.arrowHeight = arrowHeight;
      return this;
    }

    public Builder setArrowPosition(float arrowPosition) {
      this.arrowPosition = arrowPosition;
      return this;
    }
  }
}
