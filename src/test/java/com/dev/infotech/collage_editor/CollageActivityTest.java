/*
 * Checks CollageActivity's layout on a 640-wide screen. It tests where each cell of p3f2 lies and
 * what it shows, that the backdrop is a blurred crop of the first photo, and that an unknown
 * template name leaves only the backdrop.
 */
package com.dev.infotech.collage_editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.dev.infotech.collage_editor.Photos.drawn;
import static com.dev.infotech.collage_editor.Photos.jpeg;
import static com.dev.infotech.collage_editor.Photos.near;
import static com.dev.infotech.collage_editor.Photos.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h900dp")
public class CollageActivityTest {

    @Test
    public void p3f2LaysOutThreeCellsOverTheBlurredFirstPhoto() throws Exception {
        CollageActivity collage = open(CollageActivity.class, "collagename", "p3f2",
                jpeg("first", 2, Color.RED, Color.BLUE), jpeg("second", 1, Color.GREEN), jpeg("third", 1, Color.YELLOW));
        ViewGroup image_layout = collage.findViewById(R.id.image_layout);
        assertEquals(640, image_layout.getWidth());
        // Each row is x, y and width in pixels for one cell, in the template's order.
        int[][] places = {{20, 18, 353}, {321, 157, 296}, {127, 304, 321}};
        int[] colours = {Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 3; i++) {
            // Child 0 is the backdrop view, so cell i is child i + 1.
            View cell = image_layout.getChildAt(i + 1);
            assertEquals(places[i][0], cell.getX(), 0);
            assertEquals(places[i][1], cell.getY(), 0);
            assertEquals(places[i][2], cell.getWidth());
            // Three quarters across, the first photo shows its blue right half. near allows for
            // the colour drift of the JPEG.
            assertTrue(near(drawn(cell).getPixel(cell.getWidth() * 3 / 4, cell.getHeight() / 2), colours[i]));
        }
        // The backdrop is the first photo's centre square at 500x500, blurred across its red and
        // blue halves.
        Bitmap backdrop = ((BitmapDrawable) image_layout.getBackground()).getBitmap();
        assertEquals(500, backdrop.getWidth());
        assertTrue(near(backdrop.getPixel(10, 250), Color.RED));
        assertTrue(near(backdrop.getPixel(490, 250), Color.BLUE));
        int middle = backdrop.getPixel(250, 250);
        // At the seam, red and blue both above 60 show that the blur mixed the two halves.
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
    }

    @Test
    public void anUnknownCollageShowsOnlyTheBackdrop() throws Exception {
        CollageActivity collage = open(CollageActivity.class, "collagename", "p9f9", jpeg("photo", 1, Color.RED));
        ViewGroup image_layout = collage.findViewById(R.id.image_layout);
        // Besides the backdrop, nothing is added for "p9f9", even though one photo was passed.
        assertEquals(1, image_layout.getChildCount());
        assertEquals(R.id.back_image, image_layout.getChildAt(0).getId());
    }
}
