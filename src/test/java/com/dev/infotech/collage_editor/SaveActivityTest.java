/*
 * Starts SaveActivity with a null "filepath" extra, the failed-save case, and checks that the path
 * text shows the save-failed string while the image view holds no drawable.
 */
package com.dev.infotech.collage_editor;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void aFailedSaveShowsTheMessageAndNoImage() {
        // The cast picks putExtra's String overload, so the extra is present but null.
        Intent intent = new Intent().putExtra("filepath", (String) null);
        // setup() takes the activity through create, start and resume, so its views are filled
        // before they are read.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        assertEquals(save.getString(R.string.save_failed), ((TextView) save.findViewById(R.id.saved_path)).getText().toString());
        assertNull(((ImageView) save.findViewById(R.id.saved_image)).getDrawable());
    }
}
