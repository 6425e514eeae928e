package com.belvizo.vectorcalculator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.github.library.bubbleview.BubbleDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric and saves its screen as target/main-screen.png. It also draws the
 * bundled BubbleDrawable into target/bubbles.png. Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        save(bitmap, "target/main-screen.png");

        // Four bubbles, one for each side: LEFT in red, RIGHT filled with a blue and yellow
        // bitmap, TOP in green with a centred arrow, BOTTOM in purple.
        Bitmap fill = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        fill.setPixel(0, 0, Color.BLUE);
        fill.setPixel(1, 0, Color.YELLOW);
        Bitmap bubbles = Bitmap.createBitmap(440, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bubbles);
        canvas.drawColor(Color.WHITE);
        BubbleDrawable.Side[] sides = BubbleDrawable.Side.values();
        for (int i = 0; i < sides.length; i++) {
            BubbleDrawable.Builder builder = new BubbleDrawable.Builder()
                    .setBounds(new RectF(0, 0, 100, 120))
                    .setSide(sides[i])
                    .setRadius(10)
                    .setArrowPosition(20)
                    .setColor(new int[] {Color.RED, 0, Color.rgb(0, 160, 0), Color.rgb(128, 0, 160)}[i]);
            if (sides[i] == BubbleDrawable.Side.RIGHT) {
                builder.setBitmap(fill).setFillType(BubbleDrawable.FillType.BITMAP);
            }
            builder.setCentered(sides[i] == BubbleDrawable.Side.TOP).build().draw(canvas);
            canvas.translate(110, 0);
        }
        save(bubbles, "target/bubbles.png");
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
