package com.dev.infotech.collage_editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.dev.infotech.collage_editor.Photos.drawn;
import static com.dev.infotech.collage_editor.Photos.jpeg;
import static com.dev.infotech.collage_editor.Photos.near;
import static com.dev.infotech.collage_editor.Photos.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pan and pinch zoom in pip1's round 376x376 cell. Its 200x100 photo is fitted to 376x188, from
 * y 94 to 282.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h900dp")
public class RoundMaskTest {

    /**
     * Tag 1 finds the first photo cell in the frame's layout.
     */
    private static RoundMask cell(int columns, int... colours) throws Exception {
        ImageLoad editor = open(ImageLoad.class, "framename", "pip1", jpeg("photo", columns, colours));
        RoundMask cell = (RoundMask) editor.findViewById(R.id.image_layout).findViewWithTag(1);
        drawn(cell);
        return cell;
    }

    /**
     * xy holds one x, y pair per finger, and finger i gets pointer id i. So two pairs make a
     * two-finger event.
     */
    private static void touch(RoundMask cell, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the cell's onTouchEvent with down time and event time equal,
        // so no tap or long-press timing comes into play.
        cell.onTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Spreads two fingers about the cell's centre from one span to another. Both spans stay above
     * the smallest that the gesture detector scales at, so no step falls back to a drag.
     */
    private static void pinch(RoundMask cell, float from, float to) {
        touch(cell, MotionEvent.ACTION_DOWN, 188 - from / 2, 188);
        // Pointer index 1 shifted into the action marks the second finger as the one going down or
        // up.
        touch(cell, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 188 - from / 2, 188, 188 + from / 2, 188);
        for (int step = 1; step <= 10; step++) {
            // The span moves in ten even steps. For 300 to 3000, each step adds 270, so step 1
            // gives 570.
            float span = from + (to - from) * step / 10;
            touch(cell, MotionEvent.ACTION_MOVE, 188 - span / 2, 188, 188 + span / 2, 188);
        }
        touch(cell, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 188 - to / 2, 188, 188 + to / 2, 188);
        touch(cell, MotionEvent.ACTION_UP, 188 - to / 2, 188);
    }

    @Test
    public void aDragMovesThePhotoInsideTheMask() throws Exception {
        RoundMask cell = cell(1, Color.RED);
        // Before the drag the photo covers y 94 to 282, so y 60 is empty and y 250 is red.
        assertEquals(0, Color.alpha(drawn(cell).getPixel(188, 60)));
        assertTrue(near(drawn(cell).getPixel(188, 250), Color.RED));
        // A drag to 60 px above the centre puts the wide photo's top at y -60.
        touch(cell, MotionEvent.ACTION_DOWN, 188, 188);
        touch(cell, MotionEvent.ACTION_MOVE, 188, 128);
        touch(cell, MotionEvent.ACTION_UP, 188, 128);
        Bitmap moved = drawn(cell);
        // After the drag the photo spans y -60 to 128, so y 60 is covered and y 250 is not.
        assertTrue(near(moved.getPixel(188, 60), Color.RED));
        assertEquals(0, Color.alpha(moved.getPixel(188, 250)));
        // Photo lies at the cell's top left corner now, but the round mask cuts it away.
        assertEquals(0, Color.alpha(moved.getPixel(5, 5)));
    }

    @Test
    public void aPinchZoomsAboutThePhotosCornerHeldBetweenOneAndFour() throws Exception {
        // A green 20x25 px patch at the photo's top left is 37x47 in the cell at scale 1.
        int[] colours = new int[40];
        Arrays.fill(colours, Color.RED);
        colours[0] = Color.GREEN;
        RoundMask cell = cell(10, colours);
        // Spreading 300 to 3000 asks for scale 10, which is held at 4. The green patch then covers
        // about x 0 to 150 and y 94 to 282.
        pinch(cell, 300, 3000);
        Bitmap zoomed = drawn(cell);
        assertTrue(near(zoomed.getPixel(120, 94 + 150), Color.GREEN));
        assertFalse(near(zoomed.getPixel(160, 94 + 150), Color.GREEN));
        // Pinching back asks for scale 0.1, which is held at 1. The patch shrinks to about 37x47
        // again, so x 30 is green and x 60 is red.
        pinch(cell, 3000, 300);
        Bitmap back = drawn(cell);
        assertTrue(near(back.getPixel(30, 94 + 30), Color.GREEN));
        assertFalse(near(back.getPixel(60, 94 + 30), Color.GREEN));
        // Outside the round mask the cell stays transparent at any scale.
        assertEquals(0, Color.alpha(zoomed.getPixel(5, 5)));
    }

    @Test
    public void aWidePhotoFillsTheWidthOfAWideMaskAtEachDraw() throws Exception {
        // pip2's oval cell is 494x391, so its 200x100 photo is fitted to 494x247, from y 72 to 319.
        ImageLoad editor = open(ImageLoad.class, "framename", "pip2", jpeg("photo", 1, Color.RED));
        RoundMask cell = (RoundMask) editor.findViewById(R.id.image_layout).findViewWithTag(1);
        // The fitted sizes in the comment above hold only for this 494 px width.
        assertEquals(494, cell.getWidth());
        // Drawing twice checks that a second draw keeps the same fit. Y 40 is above the photo's
        // top at 72, and y 195 is near the oval's vertical middle.
        for (Bitmap drawing : new Bitmap[]{drawn(cell), drawn(cell)}) {
            assertTrue(near(drawing.getPixel(20, 195), Color.RED));
            assertEquals(0, Color.alpha(drawing.getPixel(247, 40)));
        }
    }
}
