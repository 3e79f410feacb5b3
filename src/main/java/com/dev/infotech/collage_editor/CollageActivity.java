/*
 * Builds a photo collage screen from two intent extras: a template key, collagename, and a list of
 * image URI strings. onCreate makes a blurred square copy of the first photo and then calls
 * settheme, which loads the photos into RoundMask slots with template mask bitmaps and stacks them
 * with frame ImageViews inside image_layout. Sizing waits for layout: a global layout listener
 * measures back_image, stores the size and calls setpoisition, which scales 640x640 template
 * coordinates to that size. Both switches use the same keys, so a template needs a case in each.
 */
package com.dev.infotech.collage_editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.commit451.nativestackblur.NativeStackBlur;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CollageActivity extends AppCompatActivity
{
    private LinearLayout back_btn;
    /**
     * Template key read from the intent; settheme and setpoisition both switch on it, so it must
     * be set before either runs.
     */
    private String collagename;
    /**
     * Image URI strings in slot order: index 0 fills framemask1, index 1 fills framemask2, and so
     * on. A template needs at least as many entries as the slots it uses, up to four.
     */
    private ArrayList<String> imguri;
    private RelativeLayout image_layout;
    private ImageView back_image;
    /**
     * Photo slots shared by every template: each gets a photo through setimage and a shape bitmap
     * through setmask, and setpoisition passes their scaled size to setlayout. Only the slots a
     * template adds to image_layout appear on screen.
     */
    private RoundMask framemask1,framemask2,framemask3,framemask4;
    /**
     * frame1 to frame3 hold overlay drawables that some templates place around or over the masked
     * photos, sized in setpoisition.
     */
    private ImageView frame1,frame2,frame3,frame4,imgdeco;
    /**
     * Last measured size of back_image. Both start at 0, so the first non-zero measurement
     * triggers positioning, and later passes with an unchanged size do nothing.
     */
    private int width = 0,height = 0;
    /**
     * Blurred square copy of the first photo, built once in onCreate. It stays null if opening the
     * first URI throws IOException, and only the p3f2 template reads it.
     */
    private Drawable bluredback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);

        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        // Closes the activity directly with finish, so this path does not run the onBackPressed
        // override below.
        back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });


        image_layout = (RelativeLayout) findViewById(R.id.image_layout);
        back_image = (ImageView) findViewById(R.id.back_image);

        // All views are created up front but attached only by settheme, so setpoisition can set
        // sizes and positions on any of them whether or not the template added it.
        framemask1 = new RoundMask(getApplicationContext());
        frame1 = new ImageView(getApplicationContext());
        framemask2 = new RoundMask(getApplicationContext());
        frame2 = new ImageView(getApplicationContext());
        framemask3 = new RoundMask(getApplicationContext());
        frame3 = new ImageView(getApplicationContext());
        framemask4 = new RoundMask(getApplicationContext());
        frame4 = new ImageView(getApplicationContext());
        imgdeco = new ImageView(getApplicationContext());


        // The listener sits on the content root and stays registered, so it runs after every
        // global layout pass of the window. The stored size check inside it keeps repeated passes
        // from redoing the work.
        ViewTreeObserver viewTreeObserver = getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout() {

                // The measured size of back_image is the reference box for every template
                // coordinate in setpoisition.
                int imgheight = back_image.getMeasuredHeight();
                int imgwidth = back_image.getMeasuredWidth();
                Log.e("hilength","Height: " + imgheight + " Width: " + imgwidth);

                // Runs only when the size differs from the stored one. For example, the stored 0x0
                // against a measured 1080x1080 triggers it, and the next pass at 1080x1080 skips
                // it. Without this check, the layout caused by the changes below would trigger
                // them again.
                if(width != imgwidth || height != imgheight)
                {
                    // The 640/640 factor leaves the value unchanged, so fwidth equals the measured
                    // height and fheight the measured width. A 1080-wide, 900-high measurement
                    // gives back_image params 900 wide and 1080 high.
                    int fwidth = (imgheight * 640) / 640;
                    int fheight = (imgwidth * 640) / 640;
                    back_image.getLayoutParams().width = fwidth;
                    back_image.getLayoutParams().height = fheight;
                    // Replaces image_layout's params with wrap-content ones centred in its parent.
                    // The CENTER_IN_PARENT rule takes effect only when that parent is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    image_layout.setLayoutParams(params);
                    // The size is stored before setpoisition because that method reads the width
                    // and height fields, not these locals.
                    width = imgwidth;
                    height = imgheight;
                    setpoisition();
                }
            }
        });


        //retrive data here
        collagename = getIntent().getStringExtra("collagename");
        // Both extras must be read before settheme runs at the end of onCreate. A missing list
        // leaves imguri null, and the get(0) below then throws NullPointerException outside the
        // IOException catch.
        imguri = getIntent().getStringArrayListExtra("imguri");

        try
        {
            // Index 0 is read for every template. An empty list throws IndexOutOfBoundsException
            // here, which the catch below does not handle.
            InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
            // decodeStream returns null for data it cannot decode. The getWidth call below would
            // then throw NullPointerException, which is also not an IOException.
            final Bitmap clickedimg = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            Bitmap bitmapscale1,bitmapscale2;
            // Centre crop to a square whose side is the shorter edge. A 4000x3000 photo gives x =
            // 2000 - 1500 = 500, y = 0 and side 3000; a 3000x4000 photo gives x = 0, y = 500 and
            // side 3000.
            if (clickedimg.getWidth() >= clickedimg.getHeight())
            {
                bitmapscale1 = Bitmap.createBitmap(
                        clickedimg,
                        clickedimg.getWidth()/2 - clickedimg.getHeight()/2,
                        0,
                        clickedimg.getHeight(),
                        clickedimg.getHeight()
                );
            }
            else
            {
                bitmapscale1 = Bitmap.createBitmap(
                        clickedimg,
                        0,
                        clickedimg.getHeight()/2 - clickedimg.getWidth()/2,
                        clickedimg.getWidth(),
                        clickedimg.getWidth()
                );
            }
            // A fixed 500x500 size makes the blur work independent of photo resolution. Passing
            // false for filter skips bilinear filtering when scaling.
            bitmapscale2 = Bitmap.createScaledBitmap(bitmapscale1,500,500,false);

            // Blur radius 20 applied to the 500x500 square; the result is wrapped as a drawable
            // for the p3f2 background.
            Bitmap blurred1 = NativeStackBlur.process(bitmapscale2, 20);
            bluredback = new BitmapDrawable(getResources(), blurred1);

        }
        catch (IOException e)
        {
            // An IOException leaves bluredback null, and onCreate still goes on to settheme.
            e.printStackTrace();
        }


        // Runs before the first layout pass, so settheme adds views unsized; the layout listener
        // sizes and places them later.
        settheme();
    }

    /**
     * Turns collagename into an index from 0 to 12, then each case decodes its photos at full
     * resolution, attaches masks and overlays, and adds views to image_layout. Each case catches
     * only FileNotFoundException. A failing URI skips the rest of that case, but views already
     * added stay in the layout.
     */
    public void settheme()
    {
        int num = -1;
        // Listed keys map to 0 to 12 in order. Any other key gives -1, which has no case in the
        // second switch, so nothing is added. A null collagename makes this string switch throw
        // NullPointerException.
        switch (collagename)
        {
            case "p1f1": num = 0;
                break;
            case "p1f2": num = 1;
                break;
            case "p1f3": num = 2;
                break;
            case "p1f5": num = 3;
                break;

            case "p2f1": num = 4;
                break;
            case "p2f2": num = 5;
                break;
            case "p2f3": num = 6;
                break;

            case "p3f1": num = 7;
                break;
            case "p3f2": num = 8;
                break;
            case "p3f3": num = 9;
                break;

            case "p4f1": num = 10;
                break;
            case "p4f2": num = 11;
                break;
            case "p4f4": num = 12;
                break;

            default: num = -1;
                break;
        }

        switch (num)
        {
            // Single-photo template: photo 0 with mask p1f1m, and p1f1b as back_image's image
            // source. Only the masked slot goes into image_layout.
            case 0: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                // Every case gives a slot its photo through setimage and then its shape through
                // setmask.
                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p1f1m)).getBitmap();
                framemask1.setmask(mask1);

                back_image.setImageResource(R.drawable.p1f1b);

                // Views added later draw on top of earlier ones, so the order of addView calls is
                // the stacking order in every case.
                image_layout.addView(framemask1);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

                break;
            case 1: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p1f2m)).getBitmap();
                framemask1.setmask(mask1);

                back_image.setImageResource(R.drawable.p1f2b);

                image_layout.addView(framemask1);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

                break;
            case 2: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p1f3m)).getBitmap();
                framemask1.setmask(mask1);

                back_image.setImageResource(R.drawable.p1f3b);
                // frame1 is added after the masked photo, so its overlay draws over the photo.
                // setpoisition sizes it to the full measured width and height.
                frame1.setImageResource(R.drawable.p1f3f);

                image_layout.addView(framemask1);
                image_layout.addView(frame1);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

                break;
            case 3: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p1f5m)).getBitmap();
                framemask1.setmask(mask1);

                back_image.setImageResource(R.drawable.p1f5b);
                frame1.setImageResource(R.drawable.p1f5f);

                image_layout.addView(framemask1);
                image_layout.addView(frame1);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

                break;

            case 4: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p2f1m1)).getBitmap();
                framemask1.setmask(mask1);
                // Both slots use the same mask p2f1m1 and frame p2f1f1. setpoisition places the
                // second pair lower right, at template point (296,317).
                back_image.setImageResource(R.drawable.p2f1b);
                frame1.setImageResource(R.drawable.p2f1f1);

                // Here each frame is added before its photo, so the masked photo draws over its
                // own frame.
                image_layout.addView(frame1);
                image_layout.addView(framemask1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p2f1m1)).getBitmap();
                framemask2.setmask(mask2);

                frame2.setImageResource(R.drawable.p2f1f1);

                image_layout.addView(frame2);
                image_layout.addView(framemask2);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;
            case 5: try
            {
                // Two photos with separate masks. frame2 is not used by this template.
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p2f2m1)).getBitmap();
                framemask1.setmask(mask1);
                back_image.setImageResource(R.drawable.p2f2b);
                frame1.setImageResource(R.drawable.p2f2f1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p2f2m2)).getBitmap();
                framemask2.setmask(mask2);

                // framemask2 goes in first, then frame1 and framemask1, so the small first slot
                // and its frame draw over the large second photo.
                image_layout.addView(framemask2);
                image_layout.addView(frame1);
                image_layout.addView(framemask1);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;
            case 6: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p2f3m1)).getBitmap();
                framemask1.setmask(mask1);
                // No overlay frames. In template units the slots overlap: slot 1 spans x 190 to
                // 511 and slot 2 spans x 20 to 342. framemask2 is added later, so it draws on top
                // where they overlap.
                back_image.setImageResource(R.drawable.p2f3b);

                image_layout.addView(framemask1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p2f3m2)).getBitmap();
                framemask2.setmask(mask2);

                image_layout.addView(framemask2);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;

            case 7: try
            {
                // Three-photo templates read imguri indexes 0 to 2.
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f1m1)).getBitmap();
                framemask1.setmask(mask1);
                back_image.setImageResource(R.drawable.p3f1b);

                image_layout.addView(framemask1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f1m2)).getBitmap();
                framemask2.setmask(mask2);

                image_layout.addView(framemask2);

                // With fewer than three URIs, get(2) throws IndexOutOfBoundsException, which the
                // FileNotFoundException catch does not handle, after the first two slots are
                // already added.
                final Bitmap clickedimg3 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(2))));

                framemask3.setimage(clickedimg3);
                Bitmap mask3 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f1m3)).getBitmap();
                framemask3.setmask(mask3);

                image_layout.addView(framemask3);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;
            case 8: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f2m1)).getBitmap();
                framemask1.setmask(mask1);
                back_image.setImageResource(R.drawable.p3f2b);

                image_layout.addView(framemask1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f2m2)).getBitmap();
                framemask2.setmask(mask2);

                image_layout.addView(framemask2);

                final Bitmap clickedimg3 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(2))));

                framemask3.setimage(clickedimg3);
                Bitmap mask3 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f2m3)).getBitmap();
                framemask3.setmask(mask3);

                image_layout.addView(framemask3);

                // frame1 shows the same drawable as the background, sized to the full box and
                // added last, so it draws over all three photos.
                frame1.setImageResource(R.drawable.p3f2b);
                image_layout.addView(frame1);

                // The blurred first photo becomes image_layout's own background behind every
                // child. It is null if the decode in onCreate hit an IOException.
                image_layout.setBackground(bluredback);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;
            case 9: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f3m1)).getBitmap();
                framemask1.setmask(mask1);
                // From here on, templates set the drawable as back_image's background rather than
                // its image source.
                back_image.setBackgroundResource(R.drawable.p3f3b);
                frame1.setImageResource(R.drawable.p3f3f1);

                image_layout.addView(frame1);
                image_layout.addView(framemask1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f3m2)).getBitmap();
                framemask2.setmask(mask2);
                frame2.setImageResource(R.drawable.p3f3f2);

                image_layout.addView(frame2);
                image_layout.addView(framemask2);

                final Bitmap clickedimg3 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(2))));

                framemask3.setimage(clickedimg3);
                Bitmap mask3 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p3f3m3)).getBitmap();
                framemask3.setmask(mask3);

                frame3.setImageResource(R.drawable.p3f3f3);

                image_layout.addView(frame3);
                image_layout.addView(framemask3);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;

            case 10: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f1m1)).getBitmap();
                framemask1.setmask(mask1);
                // back_image's background uses p4f1f1, and the same drawable goes onto frame1
                // above all four photos.
                back_image.setBackgroundResource(R.drawable.p4f1f1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f1m2)).getBitmap();
                framemask2.setmask(mask2);

                final Bitmap clickedimg3 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(2))));

                framemask3.setimage(clickedimg3);
                Bitmap mask3 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f1m3)).getBitmap();
                framemask3.setmask(mask3);

                final Bitmap clickedimg4 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(3))));

                framemask4.setimage(clickedimg4);
                Bitmap mask4 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f1m4)).getBitmap();
                framemask4.setmask(mask4);


                // Slots are added in reverse, 4 down to 1, so framemask1 draws above the other
                // slots, and frame1, added after them, draws above everything.
                image_layout.addView(framemask4);
                image_layout.addView(framemask3);
                image_layout.addView(framemask2);
                image_layout.addView(framemask1);

                frame1.setImageResource(R.drawable.p4f1f1);
                image_layout.addView(frame1);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;
            case 11: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f2m1)).getBitmap();
                framemask1.setmask(mask1);
                back_image.setBackgroundResource(R.drawable.p4f2f1);

                image_layout.addView(framemask1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f2m2)).getBitmap();
                framemask2.setmask(mask2);

                image_layout.addView(framemask2);

                final Bitmap clickedimg3 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(2))));

                framemask3.setimage(clickedimg3);
                Bitmap mask3 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f2m3)).getBitmap();
                framemask3.setmask(mask3);

                image_layout.addView(framemask3);

                final Bitmap clickedimg4 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(3))));

                framemask4.setimage(clickedimg4);
                Bitmap mask4 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f2m4)).getBitmap();
                framemask4.setmask(mask4);


                // framemask4 is added last of the slots, so it draws over the other three, and
                // frame1 then covers all four.
                image_layout.addView(framemask4);

                frame1.setImageResource(R.drawable.p4f2f1);
                image_layout.addView(frame1);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            break;
            case 12: try
            {
                final Bitmap clickedimg = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(0))));

                framemask1.setimage(clickedimg);
                Bitmap mask1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f4m1)).getBitmap();
                framemask1.setmask(mask1);
                back_image.setBackgroundResource(R.drawable.p4f4b);

                // No overlay frame; setpoisition lays the four slots out as a 2x2 grid.
                image_layout.addView(framemask1);

                final Bitmap clickedimg2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(1))));

                framemask2.setimage(clickedimg2);
                Bitmap mask2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f4m2)).getBitmap();
                framemask2.setmask(mask2);

                image_layout.addView(framemask2);

                final Bitmap clickedimg3 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(2))));

                framemask3.setimage(clickedimg3);
                Bitmap mask3 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f4m3)).getBitmap();
                framemask3.setmask(mask3);

                image_layout.addView(framemask3);

                final Bitmap clickedimg4 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(imguri.get(3))));

                framemask4.setimage(clickedimg4);
                Bitmap mask4 = ((BitmapDrawable)getResources().getDrawable(R.drawable.p4f4m4)).getBitmap();
                framemask4.setmask(mask4);

                image_layout.addView(framemask4);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

                break;
        }

    }

    // Positions and sizes are given on a 640x640 template and scaled to the measured size
    public void setpoisition()
    {
        // Each value is the measured size times the template value, divided by 640, in int
        // arithmetic. Multiplying first keeps the truncation below one pixel: width 1080 and
        // template x 64 give 69120/640 = 108. A key with no case here leaves every view where it
        // is.
        switch (collagename)
        {
            case "p1f1":
                // Locals declared in this first case, such as t1height, stay in scope for the
                // whole switch block. That is why later cases assign them without a type, and why
                // moving these declarations breaks those cases. Each case assigns them before use.
                int t1height = (height*325)/640;
                int t1width = (width*282)/640;
                // setlayout takes height first, then width. setX and setY offset the slot from
                // image_layout's top-left corner, because settheme added the views without layout
                // rules.
                framemask1.setlayout(t1height,t1width);
                framemask1.setX((width*64)/640);
                framemask1.setY((height*124)/640);
                break;

            case "p1f2":
                int t2height = (height*264)/640;
                int t2width = (width*243)/640;
                framemask1.setlayout(t2height,t2width);
                framemask1.setX((width*205)/640);
                framemask1.setY((height*302)/640);
                break;

            case "p1f3":
                int t3height = (height*513)/640;
                int t3width = (width*393)/640;
                framemask1.setlayout(t3height,t3width);
                framemask1.setX((width*50)/640);
                framemask1.setY((height*55)/640);
                // New params make frame1 exactly the measured box, so its overlay covers the whole
                // template; invalidate asks for a redraw.
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;

            case "p1f5":
                int t5height = (height*527)/640;
                int t5width = (width*419)/640;
                framemask1.setlayout(t5height,t5width);
                framemask1.setX((width*55)/640);
                framemask1.setY((height*94)/640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;


            // Two 297-unit square slots, each inside a 319-unit frame shifted 9 to 11 units up and
            // left to surround it. For example, slot 1 sits at (45,44) and its frame at (36,33).
            case "p2f1":
                int t6height = (height*297)/640;
                int t6width = (width*297)/640;
                framemask1.setlayout(t6height,t6width);
                framemask1.setX((width*45)/640);
                framemask1.setY((height*44)/640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams((height*319)/640, (width*319)/640));
                frame1.invalidate();
                frame1.setX((width*36)/640);
                frame1.setY((height*33)/640);

                int t7height = (height*297)/(640);
                int t7width = (width*297)/640;
                framemask2.setlayout(t7height,t7width);
                framemask2.setX((width*296)/640);
                framemask2.setY((height*317)/640);
                frame2.setLayoutParams(new RelativeLayout.LayoutParams((height*319)/640, (width*319)/640));
                frame2.invalidate();
                frame2.setX((width*287)/640);
                frame2.setY((height*307)/640);

                break;

            // A small 193-unit slot near the bottom inside a 211-unit frame, and a large 476-unit
            // slot above it, with no frame.
            case "p2f2":

                t1height = (height*193)/(640);
                t1width = (width*193)/640;
                framemask1.setlayout(t1height,t1width);
                framemask1.setX((width*229)/640);
                framemask1.setY((height*410)/640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams((height*211)/640, (width*211)/640));
                frame1.invalidate();
                frame1.setX((width*220)/640);
                frame1.setY((height*400)/640);

                t2height = (height*476)/(640);
                t2width = (width * 476)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*80)/640);
                framemask2.setY((height*50)/640);

                break;

            case "p2f3":

                t1height = (height*432)/640;
                t1width = (width*321)/640;
                framemask1.setlayout(t1height,t1width);
                framemask1.setX((width*190)/640);
                framemask1.setY((height*45)/640);

                t2height = (height*432)/640;
                t2width = (width*322)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*20)/640);
                framemask2.setY((height*270)/640);

                break;

            // Three slots and no frames. Slot 3 ends at 395 + 215 = 610 within the 640 box.
            case "p3f1":

                t1height = (height*219)/640;
                t1width = (width*258)/640;
                framemask1.setlayout(t1height,t1width);
                framemask1.setX((width*99)/640);
                framemask1.setY((height*3)/640);

                t2height = (height*216)/640;
                t2width = (width*194)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*332)/640);
                framemask2.setY((height*232)/640);

                t3height = (height*215)/640;
                t3width = (width*190)/640;
                framemask3.setlayout(t3height,t3width);
                framemask3.setX((width*99)/640);
                framemask3.setY((height*395)/640);

                break;

            // Only frame1 is used here, at full box size, matching the full-size overlay that
            // settheme adds last for this key.
            case "p3f2":

                t1height = (height*353)/640;
                t1width = (width*353)/640;
                framemask1.setlayout(t1height,t1width);
                framemask1.setX((width*20)/640);
                framemask1.setY((height*18)/640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();

                t2height = (height*296)/640;
                t2width = (width*295)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*321)/640);
                framemask2.setY((height*157)/640);

                t3height = (height*321)/640;
                t3width = (width*320)/640;
                framemask3.setlayout(t3height,t3width);
                framemask3.setX((width*127)/640);
                framemask3.setY((height*304)/640);

                break;

            // Slot 1 takes its size from t3height and t3width. These locals are scratch values
            // whose numbers do not have to match slot numbers.
            case "p3f3":

                t3height = (height*311)/640;
                t3width = (width*534)/640;
                framemask1.setlayout(t3height,t3width);
                framemask1.setX((width*5)/640);
                framemask1.setY((height*30)/640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams((height*317)/640, (width*544)/640));
                frame1.invalidate();
                frame1.setX((width*3)/640);
                frame1.setY((height*25)/640);

                t2height = (height*308)/640;
                t2width = (width*270)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*334)/640);
                framemask2.setY((height*35)/640);
                frame2.setLayoutParams(new RelativeLayout.LayoutParams((height*315)/640, (width*277)/640));
                frame2.invalidate();
                frame2.setX((width*330)/640);
                frame2.setY((height*32)/640);

                t3height = (height*308)/640;
                t3width = (width*247)/640;
                framemask3.setlayout(t3height,t3width);
                framemask3.setX((width*335)/640);
                framemask3.setY((height*319)/640);
                frame3.setLayoutParams(new RelativeLayout.LayoutParams((height*316)/640, (width*257)/640));
                frame3.invalidate();
                frame3.setX((width*330)/640);
                frame3.setY((height*314)/640);
                break;

            // t2height and t2width are reused for slot 4 after slot 2 has received its values.
            // setlayout gets plain int copies, so reassigning them later does not affect slot 2.
            case "p4f1":

                t3height = (height*406)/640;
                t3width = (width*304)/640;
                framemask1.setlayout(t3height,t3width);
                framemask1.setX((width*3)/640);
                framemask1.setY((height*342)/640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();

                t2height = (height*344)/640;
                t2width = (width*356)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*3)/640);
                framemask2.setY((height*1)/640);

                t1height = (height*322)/640;
                t1width = (width*294)/640;
                framemask3.setlayout(t1height,t1width);
                framemask3.setX((width*320)/640);
                framemask3.setY((height*1)/640);

                t2height = (height*396)/640;
                t2width = (width*400)/640;
                framemask4.setlayout(t2height,t2width);
                framemask4.setX((width*242)/640);
                framemask4.setY((height*240)/640);

                break;

            case "p4f2":
                t3height = (height*250)/640;
                t3width = (width*230)/640;
                framemask1.setlayout(t3height,t3width);
                framemask1.setX((width*1)/640);
                framemask1.setY((height*1)/640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();

                t2height = (height*486)/640;
                t2width = (width*380)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*155)/640);
                framemask2.setY((height*1)/640);

                t1height = (height*280)/640;
                t1width = (width*366)/640;
                framemask3.setlayout(t1height,t1width);
                framemask3.setX((width*360)/640);
                framemask3.setY((height*280)/640);

                t2height = (height*422)/640;
                t2width = (width*426)/640;
                framemask4.setlayout(t2height,t2width);
                framemask4.setX((width*1)/640);
                framemask4.setY((height*224)/640);

                break;
            // 2x2 grid with columns at x 15 and 325 and rows at y 10 and 330. t4height and t4width
            // are declared here because no earlier case declares them.
            case "p4f4":

                t1height = (height*298)/640;
                t1width = (width*297)/640;
                framemask1.setlayout(t1height,t1width);
                framemask1.setX((width*15)/640);
                framemask1.setY((height*10)/640);

                t2height = (height*297)/640;
                t2width = (width*297)/640;
                framemask2.setlayout(t2height,t2width);
                framemask2.setX((width*325)/640);
                framemask2.setY((height*10)/640);

                t3height = (height*297)/640;
                t3width = (width*297)/640;
                framemask3.setlayout(t3height,t3width);
                framemask3.setX((width*15)/640);
                framemask3.setY((height*330)/640);

                int t4height = (height*298)/640;
                int t4width = (width*297)/640;
                framemask4.setlayout(t4height,t4width);
                framemask4.setX((width*325)/640);
                framemask4.setY((height*330)/640);

                break;
        }
    }

    /**
     * StartAppAd.onBackPressed runs before the default back handling, which then finishes the
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
