/*
 * Drives ImageLoad as a user would, through its buttons, touches and the results of the activities
 * it starts, then checks cells and files. Each test opens the editor with Photos.open, finds cells
 * by the Integer tag the editor gives them, and answers the picker or crop request the editor
 * started. cropSource doubles as a probe of which photo the selected cell holds, since crop is
 * started on that photo's uri. The looper is idled after steps so that posted work has run before
 * any assertion.
 */
package com.dev.infotech.collage_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static com.dev.infotech.collage_editor.Photos.answerPicker;
import static com.dev.infotech.collage_editor.Photos.drawn;
import static com.dev.infotech.collage_editor.Photos.jpeg;
import static com.dev.infotech.collage_editor.Photos.near;
import static com.dev.infotech.collage_editor.Photos.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs on a 640x640 collage, so that template units are pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h900dp")
public class ImageLoadTest {

    private static ImageLoad editor(String framename, String... uris) {
        return open(ImageLoad.class, "framename", framename, uris);
    }

    /** The cell that ImageLoad tagged with its number. */
    private static RoundMask cell(ImageLoad editor, int number) {
        // findViewWithTag compares with equals, so the number matches only a tag that is an
        // Integer of the same value.
        return (RoundMask) editor.findViewById(R.id.image_layout).findViewWithTag(number);
    }

    private static Uri cropSource(ImageLoad editor) {
        // Consumes the editor's next started-for-result intent. Its data is the uri the editor
        // hands to the crop screen.
        editor.findViewById(R.id.crop).performClick();
        return shadowOf(editor).getNextStartedActivityForResult().intent.getData();
    }

    private static int backdropCentre(ImageLoad editor) {
        // 250,250 is the centre of the 500 × 500 backdrop bitmap.
        return ((BitmapDrawable) editor.findViewById(R.id.image_layout).getBackground()).getBitmap().getPixel(250, 250);
    }

    @Test
    public void pip1LaysOutItsCellWithThePhoto() throws Exception {
        ImageLoad editor = editor("pip1", jpeg("photo", 1, Color.RED));
        assertEquals(640, editor.findViewById(R.id.image_layout).getWidth());
        RoundMask cell = cell(editor, 1);
        assertEquals(68f, cell.getX(), 0);
        assertEquals(147f, cell.getY(), 0);
        assertEquals(376, cell.getWidth());
        assertEquals(376, cell.getHeight());
        // 188 is half of the 376-pixel cell, its centre.
        assertTrue(near(drawn(cell).getPixel(188, 188), Color.RED));
    }

    /** A finger's tap at x, y in view, through the window as the user's touch comes, in touch mode. */
    private static void tap(ImageLoad editor, View view, int x, int y) {
        // Touch mode is set first, as a finger on a device would set it. The events go to the
        // decor view at window coordinates, so the window's own hit-testing picks the view that
        // receives them, unlike performClick.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        int[] window = new int[2];
        view.getLocationInWindow(window);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time: a tap with no movement.
            editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, window[0] + x, window[1] + y, 0));
        }
        // View posts its click on ACTION_UP, so the looper must run before the result can be
        // checked.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aTapOnACellSelectsItAndATapBesideHidesThePanels() throws Exception {
        String first = jpeg("first", 1, Color.RED), second = jpeg("second", 1, Color.BLUE);
        ImageLoad editor = editor("p2f1", first, second);
        View edit_layout = editor.findViewById(R.id.edit_layout);
        RoundMask cell = cell(editor, 2);
        tap(editor, cell, cell.getWidth() / 2, cell.getHeight() / 2);
        // A tap on the cell selects it and shows the edit panel.
        assertEquals(View.VISIBLE, edit_layout.getVisibility());
        // p2f1 has no cell at the collage's top right.
        tap(editor, editor.findViewById(R.id.image_layout), 600, 100);
        assertEquals(View.GONE, edit_layout.getVisibility());
        // Hiding the panels keeps cell 2 selected, so crop still starts on its photo.
        assertEquals(Uri.parse(second), cropSource(editor));
    }

    @Test
    public void changeImageShowsThePickedPhotoInTheSelectedCell() throws Exception {
        // Both photos are red, so green can only come from the new pick.
        ImageLoad editor = editor("p2f1", jpeg("first", 1, Color.RED), jpeg("second", 1, Color.RED));
        RoundMask cell = cell(editor, 2);
        cell.performClick();
        editor.findViewById(R.id.change_image).performClick();
        String green = jpeg("green", 1, Color.GREEN);
        answerPicker(editor, green);
        assertTrue(near(drawn(cell).getPixel(cell.getWidth() / 2, cell.getHeight() / 2), Color.GREEN));
        // Crop now starts on the picked photo, not the one the editor opened with.
        assertEquals(Uri.parse(green), cropSource(editor));
    }

    @Test
    public void aNewPhotoInCellOneReblursTheBackdropOnlyOnAPip() throws Exception {
        String red = jpeg("red", 1, Color.RED), green = jpeg("green", 1, Color.GREEN);
        for (String framename : new String[]{"pip1", "p3f2"}) {
            // Three uris are passed for both templates; pip1 uses the first.
            ImageLoad editor = editor(framename, red, red, red);
            cell(editor, 1).performClick();
            editor.findViewById(R.id.change_image).performClick();
            answerPicker(editor, green);
            // The template name is the failure message. Only on pip1 does the backdrop follow cell
            // 1's new photo.
            assertTrue(framename, near(backdropCentre(editor), framename.equals("pip1") ? Color.GREEN : Color.RED));
        }
    }

    @Test
    public void cropShowsTheCroppedPhotoInTheCell() throws Exception {
        // A red left half and a blue right half, 200 × 100.
        String photo = jpeg("photo", 2, Color.RED, Color.BLUE);
        ImageLoad editor = editor("pip1", photo);
        RoundMask cell = cell(editor, 1);
        // The photo is wider than the cell, so above it the cell is empty.
        assertEquals(0, Color.alpha(drawn(cell).getPixel(188, 60)));
        cell.performClick();
        editor.findViewById(R.id.crop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Uri.parse(photo), request.intent.getData());
        // The crop screen is asked to write its result to "cropped" in the cache directory.
        assertEquals(Uri.fromFile(new File(editor.getCacheDir(), "cropped")), request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The library's real crop activity, built from the editor's request.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // The crop screen loads and saves on threads of its own: press done until it has finished.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            shadowOf(getMainLooper()).idle();
            // At most 500 rounds of 10 ms each, about five seconds.
            Thread.sleep(10);
        }
        // The crop screen's result goes back to the editor as the system would deliver it.
        shadowOf(editor).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The default crop is a centred square, which fills the cell's height.
        assertEquals(cell.getimage().getWidth(), cell.getimage().getHeight());
        // At x 100 the left of the square is red. At y 60, which was empty before the crop, the
        // right is now blue.
        assertTrue(near(drawn(cell).getPixel(100, 188), Color.RED));
        assertTrue(near(drawn(cell).getPixel(280, 60), Color.BLUE));
    }

    @Test
    public void aFailedCropOrAMissingOutputLeavesTheCell() throws Exception {
        ImageLoad editor = editor("pip1", jpeg("photo", 1, Color.RED));
        Bitmap before = cell(editor, 1).getimage();
        editor.findViewById(R.id.crop).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // An error result must leave the same bitmap object, not a copy.
        shadowOf(editor).receiveResult(request, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException()));
        assertSame(before, cell(editor, 1).getimage());
        editor.findViewById(R.id.crop).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri missing = Uri.fromFile(new File(editor.getCacheDir(), "missing"));
        // RESULT_OK naming a file that does not exist must also leave the cell unchanged.
        shadowOf(editor).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, missing));
        assertSame(before, cell(editor, 1).getimage());
    }

    @Test
    public void mirrorFlipsTheSelectedCellUpAndLeft() throws Exception {
        // Two columns of four colours: red and green on top, blue and yellow below.
        ImageLoad editor = editor("pip1", jpeg("photo", 2, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW));
        RoundMask cell = cell(editor, 1);
        cell.performClick();
        editor.findViewById(R.id.change_mirror).performClick();
        editor.findViewById(R.id.mirror_up).performClick();
        // Flipping up brings the lower left, blue, to the top left.
        assertTrue(near(cell.getimage().getPixel(10, 10), Color.BLUE));
        editor.findViewById(R.id.mirror_left).performClick();
        // Flipping left then brings the lower right, yellow. The flips add up rather than each
        // starting from the photo.
        assertTrue(near(cell.getimage().getPixel(10, 10), Color.YELLOW));
    }

    @Test
    public void filterGrayThenOriginalStartFromTheSourcePhoto() throws Exception {
        // Three distinct channels, so gray and the original can be told apart.
        int colour = Color.rgb(200, 120, 40);
        String photo = jpeg("photo", 1, colour);
        ImageLoad editor = editor("pip1", photo);
        RoundMask cell = cell(editor, 1);
        cell.performClick();
        editor.findViewById(R.id.change_filter).performClick();
        // The panel's RecyclerView lays out its rows only when the looper runs.
        shadowOf(getMainLooper()).idle();
        RecyclerView filters = editor.findViewById(R.id.filter_recycler);
        // The original plus thirteen filters.
        assertEquals(14, filters.getAdapter().getItemCount());

        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        int gray = cell.getimage().getPixel(100, 50);
        // Gray must make all three channels exactly equal.
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Original after gray brings the colour back.
        assertTrue(near(cell.getimage().getPixel(100, 50), colour));

        // Without its source file a filter leaves the cell as it is.
        Bitmap before = cell.getimage();
        assertTrue(new File(Uri.parse(photo).getPath()).delete());
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // assertSame shows that not even a new copy is made.
        assertSame(before, cell.getimage());
    }

    @Test
    public void saveWritesTheCollageAndSaveActivityShowsIt() throws Exception {
        ImageLoad editor = editor("p1f1", jpeg("photo", 1, Color.RED));
        editor.findViewById(R.id.save_image).performClick();
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), shown.getComponent().getClassName());
        String filepath = shown.getStringExtra("filepath");
        // The file lands in a folder named Photo_Collage.
        assertEquals("Photo_Collage", new File(filepath).getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(filepath);
        // The saved image is the collage at its 640 × 640 size.
        assertEquals(640, saved.getWidth());
        assertEquals(640, saved.getHeight());
        // p1f1's cell lies at 64,124 and is 325 wide and 282 high, on a backdrop of another colour.
        assertTrue(near(saved.getPixel(64 + 162, 124 + 141), Color.RED));
        // 20,20 lies outside the cell, on the backdrop.
        assertFalse(near(saved.getPixel(20, 20), Color.RED));

        // SaveActivity is built from the very intent the editor started.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shown).setup().get();
        assertEquals(filepath, ((TextView) save.findViewById(R.id.saved_path)).getText().toString());
        Bitmap image = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        assertTrue(near(image.getPixel(64 + 162, 124 + 141), Color.RED));
    }

    @Test
    public void backButtonAndSystemBackCloseTheEditor() throws Exception {
        String photo = jpeg("photo", 1, Color.RED);
        ImageLoad editor = editor("pip1", photo);
        editor.findViewById(R.id.back_btn).performClick();
        // The back button finishes the editor.
        assertTrue(editor.isFinishing());
        // A fresh editor is opened, since the first is finishing.
        editor = editor("pip1", photo);
        editor.onBackPressed();
        // System back must finish it too.
        assertTrue(editor.isFinishing());
    }
}
