/*
 * Checks the launcher. It asks for storage write access, lists 28 templates, and sends a tap to
 * the editor and a long-press to the collage, each with the template name and the picked uris in
 * order. The picker's request shows how many photos were asked for: one photo gives a request
 * without the multiple-selection extra, and two set it to true.
 */
package com.dev.infotech.collage_editor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.dev.infotech.collage_editor.Photos.answerPicker;
import static com.dev.infotech.collage_editor.Photos.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aTapEditsATemplateAndALongPressViewsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        ListView templates = main.findViewById(R.id.template_list);
        assertEquals(28, templates.getCount());
        String first = jpeg("first", 1, Color.RED), second = jpeg("second", 1, Color.BLUE);

        // Position 2 is pip3, a single-photo template.
        templates.performItemClick(null, 2, 2);
        assertFalse(answerPicker(main, first).hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageLoad.class.getName(), editor.getComponent().getClassName());
        assertEquals("pip3", editor.getStringExtra("framename"));
        assertEquals(Arrays.asList(first), editor.getStringArrayListExtra("imguri"));

        // Position 19 is p2f1, which asks for two photos.
        templates.getOnItemLongClickListener().onItemLongClick(templates, null, 19, 19);
        assertTrue(answerPicker(main, first, second).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent collage = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals("p2f1", collage.getStringExtra("collagename"));
        assertEquals(Arrays.asList(first, second), collage.getStringArrayListExtra("imguri"));
    }
}
