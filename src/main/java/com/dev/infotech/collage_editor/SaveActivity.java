package com.dev.infotech.collage_editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the collage that ImageLoad saved. The "filepath" extra is the saved JPEG's path, or null
 * when the save failed.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        String filepath = getIntent().getStringExtra("filepath");
        // A null path skips decoding. decodeFile also yields null for an unreadable file, so both
        // cases show save_failed.
        Bitmap saved = filepath == null ? null : BitmapFactory.decodeFile(filepath);
        TextView saved_path = (TextView) findViewById(R.id.saved_path);
        if (saved == null) {
            saved_path.setText(R.string.save_failed);
        } else {
            ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(saved);
            saved_path.setText(filepath);
        }
    }
}
