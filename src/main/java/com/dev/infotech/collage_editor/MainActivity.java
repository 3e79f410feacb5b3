/*
 * Shows the template list and turns a choice into a started screen. A tap goes to ImageLoad with
 * the name as "framename", and a long-press goes to CollageActivity with "collagename". Both go
 * through pickimages. It opens a bottom-sheet picker that must return exactly as many photos as
 * the template has cells, and only then starts the screen with the photos' uris, as strings, in
 * "imguri".
 */
package com.dev.infotech.collage_editor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gun0912.tedbottompicker.TedBottomPicker;

import java.util.ArrayList;

/**
 * The launcher: lists the templates. A tap picks the template's photos and opens the editor, a
 * long-press picks them and opens the view-only collage.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asked on each creation, with request code 1. The list is wired whether or not it is
        // granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        ListView template_list = (ListView) findViewById(R.id.template_list);
        template_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list item's text is the template name, such as "pip3".
                pickimages(parent.getItemAtPosition(position).toString(), ImageLoad.class, "framename");
            }
        });
        template_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                pickimages(parent.getItemAtPosition(position).toString(), CollageActivity.class, "collagename");
                // Returning true consumes the long-press, so the item click does not fire as well.
                return true;
            }
        });
    }

    /**
     * Asks the picker for one photo per cell: one for pipN, N for pNfM. The picked uris go to the
     * screen with the template's name under nameextra.
     */
    private void pickimages(final String template, final Class<?> screen, final String nameextra) {
        // For other names the second character is the count: "p3f2" gives '3' − '0' = 3. Only a
        // single digit is read.
        int cells = template.startsWith("pip") ? 1 : template.charAt(1) - '0';
        // Minimum and maximum are both set to cells, so Done gives exactly that many. The listener
        // copies each Uri to its string form for the intent extra.
        new TedBottomPicker.Builder(MainActivity.this).setOnMultiImageSelectedListener(new TedBottomPicker.OnMultiImageSelectedListener() {
            @Override
            public void onImagesSelected(ArrayList<Uri> uri) {
                ArrayList<String> imguri = new ArrayList<>();
                for (Uri picked : uri) {
                    imguri.add(picked.toString());
                }
                Intent intn = new Intent(MainActivity.this, screen);
                intn.putExtra(nameextra, template);
                intn.putStringArrayListExtra("imguri", imguri);
                startActivity(intn);
            }
        }).setPeekHeight(1600).showTitle(false).setSelectMaxCount(cells).setSelectMinCount(cells).setCompleteButtonText("Done")
                .setEmptySelectionText("No Select").create().show(getSupportFragmentManager());
    }
}
