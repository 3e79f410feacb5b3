/*
 * One JUnit test drives the app from the launcher onward, following the intents its screens start.
 * Robolectric builds each next activity from the intent the previous one left with the shadow, so
 * no screen is opened by hand. System properties choose the template, the photos and the mode.
 * Without a template, the test stops after the first screenshot.
 */
package com.dev.infotech.collage_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, and plays the host's and the user's part:
 * <pre>mvn -q test -Dtest=Launch [-Dtemplate=p2f1 -Dimages=a.jpg,b.jpg [-Dview=true]]</pre>
 * It writes target/screens/main.png. With a template it taps it (long-presses it with -Dview=true),
 * answers the picker with the images, writes target/screens/TEMPLATE.png and, in the editor,
 * clicks save and prints the saved JPEG's path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h900dp")
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen(main, "main");
        String template = System.getProperty("template");
        if (template == null) {
            return;
        }
        boolean view = Boolean.getBoolean("view");
        ListView templates = main.findViewById(R.id.template_list);
        // The template's index in the templates string-array is taken as its list position.
        int position = Arrays.asList(main.getResources().getStringArray(R.array.templates)).indexOf(template);
        if (view) {
            // The long-press listener is called directly with a null view; pickimages reads only
            // the parent and the position.
            templates.getOnItemLongClickListener().onItemLongClick(templates, null, position, position);
        } else {
            templates.performItemClick(null, position, position);
        }
        String[] images = System.getProperty("images").split(",");
        for (int i = 0; i < images.length; i++) {
            // Paths are made absolute and turned into file uris, since the picker answers with
            // uris.
            images[i] = Uri.fromFile(new File(images[i]).getAbsoluteFile()).toString();
        }
        Photos.answerPicker(main, images);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The class comes from the started intent, so the same code builds either the editor or
        // the view-only collage.
        Class<? extends Activity> asked = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(asked, started).setup().get();
        // Posted layout work runs before the screenshot.
        shadowOf(getMainLooper()).idle();
        screen(screen, template);
        if (screen instanceof ImageLoad) {
            screen.findViewById(R.id.save_image).performClick();
            // Save starts SaveActivity, and its filepath extra is the saved file.
            System.out.println("Saved " + shadowOf(screen).getNextStartedActivity().getStringExtra("filepath"));
        }
    }

    private static void screen(Activity activity, String name) throws IOException {
        // The path is relative to the working directory; mkdirs creates target/screens if needed.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The whole window, decor included, is drawn to a bitmap. PNG ignores the quality
            // argument.
            Photos.drawn(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
