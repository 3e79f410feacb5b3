package com.dev.infotech.collage_editor;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test photos, the user's answer to the image picker, and what a view draws. */
class Photos {

    /**
     * Writes a 200x100 JPEG of the given colours as a grid with the given number of columns, row by
     * row from the top left, and returns its file uri.
     */
    static String jpeg(String name, int columns, int... colours) throws IOException {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The colours must fill whole rows: 4 colours in 2 columns give 2 rows of 100x50 blocks.
        int rows = colours.length / columns;
        Paint paint = new Paint();
        for (int i = 0; i < colours.length; i++) {
            int column = i % columns, row = i / columns;
            paint.setColor(colours[i]);
            // Integer edges let neighbouring blocks meet without gaps: 3 columns split at 0, 66,
            // 133 and 200.
            new Canvas(photo).drawRect(200 * column / columns, 100 * row / rows,
                    200 * (column + 1) / columns, 100 * (row + 1) / rows, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Even at quality 100, JPEG shifts colours slightly, which is why near allows a
            // margin.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    static <T extends Activity> T open(Class<T> screen, String nameextra, String template, String... uris) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(nameextra, template)
                .putStringArrayListExtra("imguri", new ArrayList<>(Arrays.asList(uris)));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs posted work before the test reads the screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Answers the picker that activity opened as the system's picker would, with one uri as its
     * data or several as its ClipData, and returns the picker's request.
     */
    static Intent answerPicker(Activity activity, String... uris) {
        // The picker can be started from posted work, so idle first or the request is not there
        // yet.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The first uri is always the data, as from the system picker; ClipData is added only for
        // several.
        Intent picked = new Intent().setData(Uri.parse(uris[0]));
        if (uris.length > 1) {
            ClipData clipData = ClipData.newRawUri("", Uri.parse(uris[0]));
            for (int i = 1; i < uris.length; i++) {
                clipData.addItem(new ClipData.Item(Uri.parse(uris[i])));
            }
            picked.setClipData(clipData);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        shadowOf(getMainLooper()).idle();
        return request.intent;
    }

    static Bitmap drawn(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether pixel is within 40 of colour in each of red, green and blue, and opaque. */
    static boolean near(int pixel, int colour) {
        // Opacity is required, so a transparent pixel never counts as near any colour.
        return Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - Color.red(colour)) < 40
                && Math.abs(Color.green(pixel) - Color.green(colour)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
    }
}
