/*
 * Builds an editable photo-collage screen. The template name and image uri strings come from the
 * launching intent. settheme decodes up to four pictures into mask views and stacks them with
 * frame drawables inside image_layout. Once layout has measured the base image, setpoisition
 * scales and places those views. Tapping a mask stores its slot in selected_frame; the edit
 * buttons then replace, crop, mirror or filter that slot's picture, and the results come back
 * through setnewimage or setedited. Saving renders image_layout to a JPEG and passes its path to
 * SaveActivity.
 */
package com.dev.infotech.collage_editor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.commit451.nativestackblur.NativeStackBlur;
import com.soundcloud.android.crop.Crop;
import com.startapp.android.publish.adsCommon.StartAppAd;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that owns every collage view and receives taps from the mask views through its own
 * onClick, which picks the slot that the edit buttons act on.
 */
public class ImageLoad extends AppCompatActivity implements View.OnClickListener {

    /**
     * Template key taken from the intent extra "framename"; both settheme and setpoisition branch
     * on it, so both must know the same set of names.
     */
    private String framename;
    /**
     * Source uri strings, one per slot, where slot n reads index n - 1. settheme reads as many
     * entries as the template has masks; setnewimage overwrites an entry when the user picks a new
     * image.
     */
    private ArrayList<String> imguri;
    /**
     * Last picture handed to setbackground, which stores it here before cropping and blurring it.
     */
    private Bitmap bitmap, crooped_bitmap;
    /**
     * Base image view added first to image_layout; its measured size drives every position that
     * setpoisition computes.
     */
    private ImageView back_image;
    /**
     * Last measured size of back_image, 0 until the first layout pass; setpoisition scales all
     * coordinates from these two values.
     */
    private int width = 0, height = 0;
    /**
     * Mask views for slots 1 to 4, tagged with their slot number so onClick can tell which one was
     * tapped.
     */
    private RoundMask framemask1, framemask2, framemask3, framemask4;
    /**
     * Overlay image views drawn over or under the masks according to the order in which settheme
     * adds them.
     */
    private ImageView frame1, frame2, frame3, frame4, imgdeco;
    private RelativeLayout image_layout, main_relative;
    /**
     * Set once a crop result has been applied; onCreate only builds the template while it is
     * false.
     */
    private boolean crooped = false;
    private ImageButton crop, change_filter, change_image, save_image, change_mirror;
    /**
     * Currently selected slot, 1 to 4, starting at 1. Every edit action reads it, and imguri is
     * indexed with selected_frame - 1.
     */
    private int selected_frame = 1;
    /**
     * True only for the pip templates, whose background is a blur of the slot 1 picture;
     * setnewimage re-blurs only when this is set.
     */
    private boolean frame_back_blur = false;
    /**
     * edit_layout holds the main edit buttons; sub_btn_layout is a panel whose content is swapped
     * for the mirror or filter controls.
     */
    private LinearLayout edit_layout, sub_btn_layout,back_btn;
    private String pipname;

    /**
     * Divides pixels by the density scale, where 160 dpi counts as 1; for example 300 px at 480
     * dpi is 300 / 3 = 100 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Wires every button, builds the template's views, and registers the layout listener that
     * positions them once sizes are known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_load);

        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        sub_btn_layout = (LinearLayout) findViewById(R.id.sub_btn_layout);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        // The back row only finishes this activity, so onBackPressed does not run for it.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        image_layout = (RelativeLayout) findViewById(R.id.image_layout);
        // Created in code rather than from the layout file, and only attached when settheme adds
        // it to image_layout.
        back_image = new ImageView(getApplicationContext());
        main_relative = (RelativeLayout) findViewById(R.id.main_relative);
        framemask1 = new RoundMask(getApplicationContext());
        frame1 = new ImageView(getApplicationContext());
        framemask2 = new RoundMask(getApplicationContext());
        frame2 = new ImageView(getApplicationContext());
        framemask3 = new RoundMask(getApplicationContext());
        frame3 = new ImageView(getApplicationContext());
        framemask4 = new RoundMask(getApplicationContext());
        frame4 = new ImageView(getApplicationContext());
        imgdeco = new ImageView(getApplicationContext());

        // The tags are read back in onClick as the selected slot, so each must match the slot's
        // index into imguri plus one.
        framemask1.setTag(1);
        framemask2.setTag(2);
        framemask3.setTag(3);
        framemask4.setTag(4);

        // Masks and frames stay hidden until setpoisition has sized and placed them, so they never
        // show at their default position.
        framemask1.setVisibility(View.INVISIBLE);
        framemask2.setVisibility(View.INVISIBLE);
        framemask3.setVisibility(View.INVISIBLE);
        framemask4.setVisibility(View.INVISIBLE);

        frame1.setVisibility(View.INVISIBLE);
        frame2.setVisibility(View.INVISIBLE);
        frame3.setVisibility(View.INVISIBLE);
        frame4.setVisibility(View.INVISIBLE);

        // One slide-up animation is shared by the mirror and filter panels, which both run it on
        // freshly inflated content.
        final Animation sub_btn_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        // Listens on the content root, so the callback fires on every global layout pass of the
        // window and not only for back_image.
        final ViewTreeObserver vto = getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Locals shadow the fields, which is why the comparison and the stores below use
                // ImageLoad.this.
                int height = back_image.getMeasuredHeight();

                int width = back_image.getMeasuredWidth();
                Log.e("hilength", "Height: " + height + " Width: " + width);
                // The listener stays registered, and changing layout params triggers another pass;
                // this check lets the body run only when the size has changed. For example, a
                // first measure of 1080 x 1080 differs from the stored 0 x 0, so it runs; the next
                // pass sees the same size and does nothing.
                if (ImageLoad.this.width != width || ImageLoad.this.height != height) {
                    // The width param takes the measured height and the height param takes the
                    // measured width; multiplying by 640 and then dividing by 640 leaves each
                    // value as measured.
                    back_image.getLayoutParams().width = height * 640 / 640;
                    back_image.getLayoutParams().height = width * 640 / 640;
                    // Replaces image_layout's params with wrap-content centred in its parent, so
                    // the collage keeps back_image's size and sits in the middle of main_relative.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    image_layout.setLayoutParams(layoutParams);
                    // Storing the new size before calling setpoisition matters, because
                    // setpoisition reads these fields for every coordinate.
                    ImageLoad.this.width = width;
                    ImageLoad.this.height = height;
                    // This call places the views once a real size exists; calling it earlier would
                    // multiply by zero and put every mask at size 0 at the origin.
                    setpoisition();//width and hight are set

                }
            }
        });


        save_image = (ImageButton) findViewById(R.id.save_image);
        save_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures only image_layout, so the edit bars are left out of the image; if the
                // capture fails, the extra "filepath" carries null.
                String imgfile = takeScreenshot(image_layout);
                Intent intn = new Intent(getApplicationContext(), SaveActivity.class);
                intn.putExtra("filepath", imgfile);
                startActivity(intn);
            }
        });

        // Read here so the click listeners below can use them; a null extra makes the template
        // switch in settheme throw.
        framename = getIntent().getStringExtra("framename");
        imguri = getIntent().getStringArrayListExtra("imguri");

        // Only the four mask views share this listener, which is why onClick can assume each view
        // carries an integer tag.
        framemask1.setOnClickListener(this);
        framemask2.setOnClickListener(this);
        framemask3.setOnClickListener(this);
        framemask4.setOnClickListener(this);

        change_image = (ImageButton) findViewById(R.id.change_image);
        change_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs main_relative's click listener at once, which slides both panels closed
                // before the picker opens.
                main_relative.callOnClick();
                // The picker is limited to exactly one image (minimum and maximum count 1), so
                // only the first uri in the list is used.
                new TedBottomPicker.Builder(ImageLoad.this).setOnMultiImageSelectedListener(new TedBottomPicker.OnMultiImageSelectedListener() {
                    @Override
                    public void onImagesSelected(ArrayList<Uri> uri) {
                        try {
                            // Decodes the whole image at full size; a failed open or close drops
                            // to the catch, prints the trace and leaves the slot unchanged.
                            InputStream inputStream = getContentResolver().openInputStream(uri.get(0));
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            // setnewimage also stores the new uri in imguri, so later crop and
                            // filter actions start from this picture.
                            setnewimage(bitmap, uri.get(0));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }).setPeekHeight(1600).showTitle(false).setSelectMaxCount(1).setSelectMinCount(1).setCompleteButtonText("Done")
                        .setEmptySelectionText("No Select").create().show(getSupportFragmentManager());
            }
        });

        crop = (ImageButton) findViewById(R.id.crop);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_relative.callOnClick();
                // The output always goes to the same cache file, "cropped", so each crop
                // overwrites the previous one.
                Uri destPath = Uri.fromFile(new File(getCacheDir(), "cropped"));
                // Crops from the slot's stored source uri, not from the bitmap on screen, so
                // mirror edits are not carried into the crop. The result arrives in
                // onActivityResult under Crop.REQUEST_CROP.
                Crop.of(Uri.parse(imguri.get(selected_frame - 1)), destPath).start(ImageLoad.this, Crop.REQUEST_CROP);
            }
        });

        change_mirror = (ImageButton) findViewById(R.id.change_mirror);
        change_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inflates a fresh mirror panel; earlier content is cleared so that only
                // one panel's buttons exist in sub_btn_layout.
                final View inf = getLayoutInflater().inflate(R.layout.mirror_layout, null);
                if (sub_btn_layout.getChildCount() > 0)
                    sub_btn_layout.removeAllViews();
                sub_btn_layout.addView(inf);
                // Starting the animation on the inflated view, not on sub_btn_layout, makes only
                // the new content slide in.
                inf.startAnimation(sub_btn_animation);
                sub_btn_layout.setVisibility(View.VISIBLE);
                ImageButton imageButton = (ImageButton) inf.findViewById(R.id.mirror_up);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the bitmap the selected mask currently holds, so repeated flips
                        // build on each other and two flips restore the original.
                        Bitmap bitmap = selectedmask().getimage();
                        Matrix matrix = new Matrix();
                        // A y scale of -1 mirrors top to bottom; createBitmap applies the matrix
                        // around the bitmap's bounds, so the result has the same width and height.
                        matrix.preScale(1.0f, -1.0f);
                        Bitmap bmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        // The 360 degree turn about the X axis ends where it started and only
                        // animates the view; the flipped bitmap is set straight away without
                        // waiting 500 ms.
                        ObjectAnimator rotation = ObjectAnimator.ofFloat(selectedmask(), "rotationX", 0, 360);
                        rotation.setDuration(500);
                        rotation.start();
                        // setedited swaps the bitmap only and leaves imguri as it was.
                        setedited(bmap);
                    }
                });

                ImageButton imageButtonleft = (ImageButton) inf.findViewById(R.id.mirror_left);
                imageButtonleft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bitmap bitmap = selectedmask().getimage();
                        Matrix matrix = new Matrix();
                        // An x scale of -1 mirrors left to right, paired with a turn about the Y
                        // axis so the motion matches the flip direction.
                        matrix.preScale(-1.0f, 1.0f);
                        Bitmap bmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        ObjectAnimator rotation = ObjectAnimator.ofFloat(selectedmask(), "rotationY", 0, 360);
                        rotation.setDuration(500);
                        rotation.start();
                        setedited(bmap);
                    }
                });

            }
        });


        change_filter = (ImageButton) findViewById(R.id.change_filter);
        change_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same panel swap as the mirror button, but with a horizontal list of filter
                // entries.
                View inf = getLayoutInflater().inflate(R.layout.filter_layout, null);
                if (sub_btn_layout.getChildCount() > 0)
                    sub_btn_layout.removeAllViews();
                sub_btn_layout.addView(inf);
                inf.startAnimation(sub_btn_animation);
                sub_btn_layout.setVisibility(View.VISIBLE);
                RecyclerView recyclerView = (RecyclerView) inf.findViewById(R.id.filter_recycler);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                ArrayList<Drawable> drawables = new ArrayList<>();
                // The loop runs for i from 0 to 13, so the adapter gets 14 copies of the same icon
                // drawable.
                for (int i = 0; i <= 13; i++) {
                    drawables.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_filter_effect));
                }
                // The adapter receives the selected mask and that slot's stored uri string, both
                // read at the moment the panel opens; changing the selection later does not update
                // an open panel.
                FilterAdpter filterAdpter = new FilterAdpter(getApplicationContext(), drawables, selectedmask(), imguri.get(selected_frame - 1));
                recyclerView.setAdapter(filterAdpter);
            }
        });

        // Tapping the backdrop closes both panels with a slide-down animation. Other buttons call
        // this listener to close panels first.
        main_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local slide-down animation hides the outer field of the same name, so the
                // shared slide-up animation is left unchanged.
                Animation sub_btn_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                if (sub_btn_layout.getVisibility() == View.VISIBLE) {
                    sub_btn_layout.startAnimation(sub_btn_animation);
                    sub_btn_layout.setVisibility(View.GONE);
                }
                if (edit_layout.getVisibility() == View.VISIBLE) {
                    edit_layout.startAnimation(sub_btn_animation);
                    edit_layout.setVisibility(View.GONE);
                }
                // Clearing is delayed 400 ms so the slide-down plays over the old content; the
                // runnable removes whatever children sub_btn_layout holds when it fires.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sub_btn_layout.getChildCount() > 0)
                            sub_btn_layout.removeAllViews();
                    }
                }, 400);
            }
        });

        // crooped is still false in a freshly created instance, so this block always builds the
        // template when the activity starts.
        if (!crooped) {
            framename = getIntent().getStringExtra("framename");
            imguri = getIntent().getStringArrayListExtra("imguri");
            Log.e("imguri", "/////////////////" + imguri);
            // settheme must run before setpoisition, because it attaches the views that
            // setpoisition places.
            settheme();
            // During the first onCreate the fields are still 0, so positioning is left to the
            // layout listener.
            if (width != 0 && height != 0)
                setpoisition();
        }

    }


    /**
     * Makes the blurred backdrop for the pip templates. It takes the largest centred square,
     * scales it to 500 x 500 without filtering, and blurs it with radius 20. A null bitmap throws
     * at the first size check.
     */
    public Drawable setbackground(Bitmap screenshot) {
        bitmap = screenshot;
        Bitmap blurredBitmap;
        // For a 1200 x 800 picture the square is 800 wide, starting at x = 600 - 400 = 200; a
        // portrait 800 x 1200 picture gives y = 200 in the other branch.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            blurredBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
        } else {
            blurredBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
        }
        // A fixed 500 x 500 size keeps the blur cost the same for any source size; the view then
        // stretches the result to fill image_layout.
        blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, 500, 500, false);
        // Radius 20 on a 500 pixel square gives a strong blur; raising the target size weakens the
        // visible blur for the same radius.
        Bitmap image_blur = NativeStackBlur.process(blurredBitmap, 20);
        return new BitmapDrawable(this.getResources(), image_blur);
    }

    /**
     * Rebuilds image_layout for the current framename. It maps the name to an index, decodes each
     * slot's picture from imguri, gives each mask its picture and mask bitmap, and adds views in
     * an order that sets their stacking.
     */
    public void settheme() {
        int id = -1;
        // Clearing first keeps a second call from adding views that are already children, which
        // addView would reject.
        image_layout.removeAllViews();
        image_layout.addView(back_image);
        // The name-to-index step keeps the second switch keyed by number; an unknown name gives
        // -1, which matches no case and leaves only back_image.
        switch (framename) {
            case "pip1": {
                id = 0;
                break;
            }
            case "pip2": {
                id = 1;
                break;
            }
            case "pip3": {
                id = 2;
                break;
            }
            case "pip4": {
                id = 3;
                break;
            }
            case "pip5": {
                id = 4;
                break;
            }
            case "pip6": {
                id = 5;
                break;
            }
            case "pip7": {
                id = 6;
                break;
            }
            case "pip8": {
                id = 7;
                break;
            }
            case "pip9": {
                id = 8;
                break;
            }
            case "pip10": {
                id = 9;
                break;
            }
            case "pip11": {
                id = 10;
                break;
            }
            case "pip12": {
                id = 11;
                break;
            }
            case "pip13": {
                id = 12;
                break;
            }
            case "pip14": {
                id = 13;
                break;
            }
            case "pip15": {
                id = 14;
                break;
            }
            case "p1f1": {
                id = 15;
                break;
            }
            case "p1f2": {
                id = 16;
                break;
            }
            case "p1f3": {
                id = 17;
                break;
            }
            case "p1f5": {
                id = 18;
                break;
            }
            case "p2f1": {
                id = 19;
                break;
            }
            case "p2f2": {
                id = 20;
                break;
            }
            case "p2f3": {
                id = 21;
                break;
            }
            case "p3f1": {
                id = 22;
                break;
            }
            case "p3f2": {
                id = 23;
                break;
            }
            case "p3f3": {
                id = 24;
                break;
            }
            case "p4f1": {
                id = 25;
                break;
            }
            case "p4f2": {
                id = 26;
                break;
            }
            case "p4f4": {
                id = 27;
                break;
            }
            // With -1 no case below matches, but setpoisition later still makes all masks visible;
            // unattached views simply draw nothing.
            default:
                id = -1;
        }

        // pip cases need imguri entry 0, p1 cases entry 0, p2 cases entries 0 and 1, p3 cases
        // entries 0 to 2, and p4 cases entries 0 to 3. A shorter list throws
        // IndexOutOfBoundsException, which the catch below does not handle.
        switch (id) {
            case 0: {//pip1
                // The catch only covers FileNotFoundException from openInputStream; when it fires,
                // the rest of the case is skipped and the layout is left half built.
                try {
                    // openInputStream resolves content and file uris through the content resolver;
                    // the string was parsed from the intent extra.
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    back_image.setImageResource(R.drawable.pip_1f);
                    frame1.setImageResource(R.drawable.pip_1f);
                    framemask1.setimage(bitmap1);
                    // The mask resource is cast to BitmapDrawable, so it must be a plain bitmap
                    // resource or the cast throws ClassCastException.
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_1m)).getBitmap();
                    framemask1.setmask(bitmap);
                    // Children added later draw on top, so the frame overlay covers the masked
                    // picture here.
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    // The pip backdrop is a blur of the same decoded picture; if decoding returned
                    // null, setbackground throws at its first size check.
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    // Marks this template as having a picture-based backdrop, so replacing slot 1
                    // later rebuilds the blur.
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            }
            // pip2 to pip15 repeat pip1's steps with their own mask and frame resources; only the
            // resource names differ.
            case 1: {//pip2
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_2m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_2f);
                    frame1.setImageResource(R.drawable.pip_2f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {//pip3
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_3m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_3f);
                    frame1.setImageResource(R.drawable.pip_3f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            }
            case 3: {//pip4
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_4m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_4f);
                    frame1.setImageResource(R.drawable.pip_4f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            }
            case 4: {//pip5
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_5m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_5f);
                    frame1.setImageResource(R.drawable.pip_5f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5: {//pip6
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_6m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_6f);
                    frame1.setImageResource(R.drawable.pip_6f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 6: {//pip7
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_7m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_7f);
                    frame1.setImageResource(R.drawable.pip_7f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 7: {//pip8
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_8m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_8f);
                    frame1.setImageResource(R.drawable.pip_8f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 8: {//pip9
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_9m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_9f);
                    frame1.setImageResource(R.drawable.pip_9f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 9: {
                try {//pip10
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_10m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_10f);
                    frame1.setImageResource(R.drawable.pip_10f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10: {//pip11
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_11m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_11f);
                    frame1.setImageResource(R.drawable.pip_11f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 11: {//pip12
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_12m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_12f);
                    frame1.setImageResource(R.drawable.pip_12f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 12: {//pip13
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_13m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_13f);
                    frame1.setImageResource(R.drawable.pip_13f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 13: {//pip14
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_14m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_14f);
                    frame1.setImageResource(R.drawable.pip_14f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 14: {//pip15
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pip_15m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.pip_15f);
                    frame1.setImageResource(R.drawable.pip_15f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                    image_layout.setBackground(setbackground(bitmap1));
                    framemask1.setimageUri(Uri.parse(imguri.get(0)));
                    frame_back_blur = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // The p1 templates use a single mask with no blurred backdrop; p1f1 and p1f2 add no
            // overlay frame at all.
            case 15: {//p1f1
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p1f1m)).getBitmap();
                    framemask1.setmask(bitmap);
                    // Here back_image shows a separate background drawable rather than the frame
                    // drawable used by the pip cases.
                    back_image.setImageResource(R.drawable.p1f1b);
                    image_layout.addView(framemask1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 16: {//p1f2
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p1f2m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p1f2b);
                    image_layout.addView(framemask1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 17: {//p1f3
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p1f3m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p1f3b);
                    frame1.setImageResource(R.drawable.p1f3f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 18: {//p1f5
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p1f5m)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p1f5b);
                    frame1.setImageResource(R.drawable.p1f5f);
                    image_layout.addView(framemask1);
                    image_layout.addView(frame1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Two slots that use the same mask and frame resources. Each frame is added before its
            // mask, so the picture draws above the frame.
            case 19: {//p2f1
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p2f1m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p2f1b);
                    frame1.setImageResource(R.drawable.p2f1f1);
                    // frame1 goes in before framemask1, the reverse of the pip order, so the
                    // picture covers this frame.
                    image_layout.addView(frame1);
                    image_layout.addView(framemask1);
//                    image uri 2
                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    // Slot 2 reads imguri entry 1, which is why a p2 template needs at least two
                    // uris.
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p2f1m1)).getBitmap();
                    framemask2.setmask(bitmap3);
                    frame2.setImageResource(R.drawable.p2f1f1);
                    image_layout.addView(frame2);
                    image_layout.addView(framemask2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Two masks with separate mask resources and one frame that sits between them in the
            // stacking order.
            case 20: {//p2f2
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p2f2m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p2f2b);
                    frame1.setImageResource(R.drawable.p2f2f1);
                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p2f2m2)).getBitmap();
                    framemask2.setmask(bitmap3);
                    // Adding framemask2 first puts it at the bottom, frame1 in the middle and
                    // framemask1 on top.
                    image_layout.addView(framemask2);
                    image_layout.addView(frame1);
                    image_layout.addView(framemask1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Two masks and no frame; framemask2 is added last, so it draws above framemask1 where
            // they overlap.
            case 21: {//p2f3
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p2f3m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p2f3b);
                    image_layout.addView(framemask1);
                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p2f3m2)).getBitmap();
                    framemask2.setmask(bitmap3);
                    image_layout.addView(framemask2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Three masks in slot order with no frame; slot 3 draws on top.
            case 22: { //p3f1
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f1m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p3f1b);
                    image_layout.addView(framemask1);
                    InputStream inputStream3 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap3 = BitmapFactory.decodeStream(inputStream3);
                    framemask2.setimage(bitmap3);
                    Bitmap bitmap4 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f1m2)).getBitmap();
                    framemask2.setmask(bitmap4);
                    image_layout.addView(framemask2);
                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(2)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask3.setimage(bitmap2);
                    Bitmap bitmap5 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f1m3)).getBitmap();
                    framemask3.setmask(bitmap5);
                    image_layout.addView(framemask3);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Three masks under one overlay; the same resource fills back_image and frame1, and
            // frame1 is added last so it covers all three pictures.
            case 23: {//p3f2
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f2m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setImageResource(R.drawable.p3f2b);
                    image_layout.addView(framemask1);

                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f2m2)).getBitmap();
                    framemask2.setmask(bitmap3);
                    image_layout.addView(framemask2);
                    InputStream inputStream3 = getContentResolver().openInputStream(Uri.parse(imguri.get(2)));
                    Bitmap bitmap4 = BitmapFactory.decodeStream(inputStream3);
                    framemask3.setimage(bitmap4);
                    Bitmap bitmap5 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f2m3)).getBitmap();
                    framemask3.setmask(bitmap5);
                    image_layout.addView(framemask3);
                    // Added after all three masks so it sits above them.
                    frame1.setImageResource(R.drawable.p3f2b);
                    image_layout.addView(frame1);
                    // Sets a blurred backdrop from slot 1 but leaves frame_back_blur false, so
                    // setnewimage will not rebuild this blur.
                    image_layout.setBackground(setbackground(bitmap1));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Each of the three slots gets its own frame, added just before its mask so every
            // picture draws over its frame.
            case 24: {//p3f3
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f3m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    // This case sets back_image's background rather than its image; setpoisition
                    // still uses back_image's measured size.
                    back_image.setBackgroundResource(R.drawable.p3f3b);
                    frame1.setImageResource(R.drawable.p3f3f1);
                    image_layout.addView(frame1);
                    image_layout.addView(framemask1);

                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f3m2)).getBitmap();
                    framemask2.setmask(bitmap3);
                    frame2.setImageResource(R.drawable.p3f3f2);
                    image_layout.addView(frame2);
                    image_layout.addView(framemask2);

                    InputStream inputStream3 = getContentResolver().openInputStream(Uri.parse(imguri.get(2)));
                    Bitmap bitmap4 = BitmapFactory.decodeStream(inputStream3);
                    framemask3.setimage(bitmap4);
                    Bitmap bitmap5 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p3f3m3)).getBitmap();
                    framemask3.setmask(bitmap5);
                    frame3.setImageResource(R.drawable.p3f3f3);
                    image_layout.addView(frame3);
                    image_layout.addView(framemask3);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // All four masks are decoded before any view is added. They are then added from 4 down
            // to 1, so slot 1 draws on top, with frame1 above everything.
            case 25: {//p4f1
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f1m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setBackgroundResource(R.drawable.p4f1f1);

                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f1m2)).getBitmap();
                    framemask2.setmask(bitmap3);

                    InputStream inputStream3 = getContentResolver().openInputStream(Uri.parse(imguri.get(2)));
                    Bitmap bitmap4 = BitmapFactory.decodeStream(inputStream3);
                    framemask3.setimage(bitmap4);
                    Bitmap bitmap5 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f1m3)).getBitmap();
                    framemask3.setmask(bitmap5);

                    InputStream inputStream4 = getContentResolver().openInputStream(Uri.parse(imguri.get(3)));
                    Bitmap bitmap6 = BitmapFactory.decodeStream(inputStream4);
                    framemask4.setimage(bitmap6);
                    Bitmap bitmap7 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f1m4)).getBitmap();
                    framemask4.setmask(bitmap7);

                    // Reverse order of addition: framemask4 is at the bottom and framemask1 sits
                    // just under frame1.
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
            }
            // Four masks added in slot order with a single frame added last, above every picture.
            case 26: {//p4f2
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f2m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setBackgroundResource(R.drawable.p4f2f1);
                    image_layout.addView(framemask1);

                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f2m2)).getBitmap();
                    framemask2.setmask(bitmap3);
                    image_layout.addView(framemask2);

                    InputStream inputStream3 = getContentResolver().openInputStream(Uri.parse(imguri.get(2)));
                    Bitmap bitmap4 = BitmapFactory.decodeStream(inputStream3);
                    framemask3.setimage(bitmap4);
                    Bitmap bitmap5 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f2m3)).getBitmap();
                    framemask3.setmask(bitmap5);
                    image_layout.addView(framemask3);

                    InputStream inputStream4 = getContentResolver().openInputStream(Uri.parse(imguri.get(3)));
                    Bitmap bitmap6 = BitmapFactory.decodeStream(inputStream4);
                    framemask4.setimage(bitmap6);
                    Bitmap bitmap7 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f2m4)).getBitmap();
                    framemask4.setmask(bitmap7);
                    image_layout.addView(framemask4);

                    frame1.setImageResource(R.drawable.p4f2f1);
                    // Added last so this frame covers all four masks.
                    image_layout.addView(frame1);//for one  frame
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Four masks in slot order and no overlay frame, so slot 4 draws on top where they
            // overlap.
            case 27: {//p4f4
                try {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imguri.get(0)));
                    Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream);
                    framemask1.setimage(bitmap1);
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f4m1)).getBitmap();
                    framemask1.setmask(bitmap);
                    back_image.setBackgroundResource(R.drawable.p4f4b);
                    image_layout.addView(framemask1);

                    InputStream inputStream2 = getContentResolver().openInputStream(Uri.parse(imguri.get(1)));
                    Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    framemask2.setimage(bitmap2);
                    Bitmap bitmap3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f4m2)).getBitmap();
                    framemask2.setmask(bitmap3);
                    image_layout.addView(framemask2);

                    InputStream inputStream3 = getContentResolver().openInputStream(Uri.parse(imguri.get(2)));
                    Bitmap bitmap4 = BitmapFactory.decodeStream(inputStream3);
                    framemask3.setimage(bitmap4);
                    Bitmap bitmap5 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f4m3)).getBitmap();
                    framemask3.setmask(bitmap5);
                    image_layout.addView(framemask3);

                    InputStream inputStream4 = getContentResolver().openInputStream(Uri.parse(imguri.get(3)));
                    Bitmap bitmap6 = BitmapFactory.decodeStream(inputStream4);
                    framemask4.setimage(bitmap6);
                    Bitmap bitmap7 = ((BitmapDrawable) getResources().getDrawable(R.drawable.p4f4m4)).getBitmap();
                    framemask4.setmask(bitmap7);
                    image_layout.addView(framemask4);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }


    /**
     * Sizes and places the views that settheme attached for framename. Every value is a proportion
     * out of 640 applied to the measured width or height, and integer division rounds down.
     * Afterwards it makes all masks and frames visible. It needs width and height to be non-zero.
     */
    public void setpoisition() {

        // Must list the same template names as settheme; a name missing here leaves its views
        // unsized at position 0,0 but still visible.
        switch (framename) {
            case "pip1": {
                // pip1 uses one value for both arguments; with width 1080 it is 1080 * 376 / 640 =
                // 634.5, rounded down to 634.
                int main = width * 376 / 640;
                framemask1.setlayout(main, main);
                int x = width * 11 / 100, y = height * 28 / 100;
                // setX and setY place the view within image_layout, scaled the same way; with
                // width 1080, x is 1080 * 68 / 640 = 114.
                framemask1.setX(width * 68 / 640);
                framemask1.setY(height * 147 / 640);
                // The overlay covers the full measured area, so the frame drawable lines up with
                // back_image.
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                Log.e("px for tablet values", "////" + (width * 11 / 100));
                Log.e("py for tablet values", "////" + (height * 28 / 100));
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                float dppx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, getResources().getDisplayMetrics());
                float dppy = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, getResources().getDisplayMetrics());
                Log.e("px  values", "////dpppxxxxxxxxx" + dppx);
                Log.e("px  values", "////dpppyyyyy" + dppy);
                RelativeLayout.LayoutParams marleft = new RelativeLayout.LayoutParams(main, main);
                marleft.leftMargin = 80;
                marleft.topMargin = 255;
                break;
            }
            // With a 1080 x 1080 size this gives main 833, sub 659, x 126 and y 339.
            case "pip2": {
                int main = height * 494 / 640;
                int sub = width * 391 / 640;
                // As in every case, the height-based value goes first and the width-based value
                // second.
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 75 / 640);
                framemask1.setY(height * 201 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip3": {
                int main = height * 388 / 640;
                int sub = width * 380 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 86 / 640);
                framemask1.setY(height * 207 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip4": {
                int main = height * 488 / 640;
                int sub = width * 553 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 46 / 640);
                framemask1.setY(height * 46 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip5": {
                int main = height * 291 / 640;
                int sub = width * 359 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 56 / 640);
                framemask1.setY(height * 235 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip6": {
                int main = height * 224 / 640;
                int sub = width * 465 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 360 / 640);
                framemask1.setY(height * 125 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip7": {
                int main = height * 274 / 640;
                int sub = width * 163 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 110 / 640);
                framemask1.setY(height * 250 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip8": {
                int main = height * 301 / 640;
                int sub = width * 360 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 263 / 640);
                framemask1.setY(height * 173 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip9": {
                int main = height * 372 / 640;
                int sub = width * 376 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 133 / 640);
                framemask1.setY(height * 142 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip10": {
                int main = height * 341 / 640;
                int sub = width * 329 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 150 / 640);
                framemask1.setY(height * 155 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip11": {
                int main = height * 589 / 640;
                int sub = width * 588 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 30 / 640);
                framemask1.setY(height * 28 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip12": {
                int main = height * 438 / 640;
                int sub = width * 438 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 63 / 640);
                framemask1.setY(height * 94 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip13": {
                int main = height * 537 / 640;
                int sub = width * 632 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 55 / 640);
                framemask1.setY(height * 5 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip14": {
                int main = height * 465 / 640;
                int sub = width * 534 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 72 / 640);
                framemask1.setY(height * 13 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "pip15": {
                int main = height * 451 / 640;
                int sub = width * 504 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 96 / 640);
                framemask1.setY(height * 65 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            // No frame code here, because settheme adds no frame for p1f1 or p1f2.
            case "p1f1": {
                int main = height * 325 / 640;
                int sub = width * 282 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 64 / 640);
                framemask1.setY(height * 124 / 640);
                break;
            }
            case "p1f2": {
                int main = height * 264 / 640;
                int sub = width * 243 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 205 / 640);
                framemask1.setY(height * 302 / 640);
                break;
            }
            case "p1f3": {
                int main = height * 513 / 640;
                int sub = width * 393 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 50 / 640);
                framemask1.setY(height * 55 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            case "p1f5": {
                int main = height * 527 / 640;
                int sub = width * 419 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 55 / 640);
                framemask1.setY(height * 94 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();
                break;
            }
            // Each frame is sized 319/640 and set slightly up and left of its 297/640 mask. With
            // width 640 that gives mask 1 at 45,44 and frame 1 at 36,33, so the frame shows about
            // 11 units beyond the mask on each side.
            case "p2f1": {
                int main = height * 297 / 640;
                int sub = width * 297 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 45 / 640);
                framemask1.setY(height * 44 / 640);
                // The width param is computed from height and the height param from width; they
                // only differ when the measured area is not square.
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(height * 319 / 640, width * 319 / 640));
                frame1.invalidate();
                frame1.setX(width * 36 / 640);
                frame1.setY(height * 33 / 640);

                int main2 = height * 297 / 640;
                int sub2 = width * 297 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 296 / 640);
                framemask2.setY(height * 317 / 640);
                frame2.setLayoutParams(new RelativeLayout.LayoutParams(height * 319 / 640, width * 319 / 640));
                frame2.invalidate();
                frame2.setX(width * 287 / 640);
                frame2.setY(height * 307 / 640);
                break;
            }
            // The small slot 1 sits over the large slot 2, and frame1 is placed just outside slot
            // 1, matching the stacking settheme set up.
            case "p2f2": {
                int main = height * 193 / 640;
                int sub = width * 193 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 229 / 640);
                framemask1.setY(height * 410 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(height * 211 / 640, width * 211 / 640));
                frame1.invalidate();
                frame1.setX(width * 220 / 640);
                frame1.setY(height * 400 / 640);

                int main2 = height * 476 / 640;
                int sub2 = width * 476 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 80 / 640);
                framemask2.setY(height * 50 / 640);
                break;
            }
            // Two masks of nearly equal size placed diagonally so they overlap near the middle;
            // slot 2 draws on top.
            case "p2f3": {
                int main = height * 432 / 640;
                int sub = width * 321 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 190 / 640);
                framemask1.setY(height * 45 / 640);

                int main2 = height * 432 / 640;
                int sub2 = width * 322 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 20 / 640);
                framemask2.setY(height * 270 / 640);
                break;
            }
            // Three masks with no frames; every value comes only from the measured size.
            case "p3f1": {
                int main = height * 219 / 640;
                int sub = width * 258 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 99 / 640);
                framemask1.setY(height * 3 / 640);

                int main2 = height * 216 / 640;
                int sub2 = width * 194 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 332 / 640);
                framemask2.setY(height * 232 / 640);

                int main3 = height * 215 / 640;
                int sub3 = width * 190 / 640;
                framemask3.setlayout(main3, sub3);
                framemask3.setX(width * 99 / 640);
                framemask3.setY(height * 395 / 640);
                break;
            }
            case "p3f2": {
                int main = height * 353 / 640;
                int sub = width * 353 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 20 / 640);
                framemask1.setY(height * 18 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();

                int main2 = height * 296 / 640;
                int sub2 = width * 295 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 321 / 640);
                framemask2.setY(height * 157 / 640);

                int main3 = height * 321 / 640;
                int sub3 = width * 320 / 640;
                framemask3.setlayout(main3, sub3);
                framemask3.setX(width * 127 / 640);
                framemask3.setY(height * 304 / 640);
                break;
            }
            // Each frame is a little larger than its mask and shifted slightly up and left, so its
            // edge shows around the picture; the frames use separate width and height ratios.
            case "p3f3": {
                int main = height * 311 / 640;
                int sub = width * 534 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 5 / 640);
                framemask1.setY(height * 30 / 640);

                int main_frame = height * 317 / 640;
                int sub_frame = width * 544 / 640;
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(main_frame, sub_frame));
                frame1.invalidate();
                frame1.setX(width * 3 / 640);
                frame1.setY(height * 25 / 640);

                int main2 = height * 308 / 640;
                int sub2 = width * 270 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 334 / 640);
                framemask2.setY(height * 35 / 640);

                int main2_frame = height * 315 / 640;
                int sub2_frame = width * 277 / 640;
                frame2.setLayoutParams(new RelativeLayout.LayoutParams(main2_frame, sub2_frame));
                frame2.invalidate();
                frame2.setX(width * 330 / 640);
                frame2.setY(height * 32 / 640);

                int main3 = height * 308 / 640;
                int sub3 = width * 247 / 640;
                framemask3.setlayout(main3, sub3);
                framemask3.setX(width * 335 / 640);
                framemask3.setY(height * 319 / 640);

                int main3_frame = height * 316 / 640;
                int sub3_frame = width * 257 / 640;
                frame3.setLayoutParams(new RelativeLayout.LayoutParams(main3_frame, sub3_frame));
                frame3.invalidate();
                frame3.setX(width * 330 / 640);
                frame3.setY(height * 314 / 640);
                break;
            }
            // Masks overlap heavily here, and the stacking from settheme (slot 1 highest) decides
            // which picture shows in the overlap; the full-size frame1 covers them all.
            case "p4f1": {
                int main = height * 406 / 640;
                int sub = width * 304 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 3 / 640);
                framemask1.setY(height * 342 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();

                int main2 = height * 344 / 640;
                int sub2 = width * 356 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 3 / 640);
                framemask2.setY(height * 1 / 640);

                int main3 = height * 322 / 640;
                int sub3 = width * 294 / 640;
                framemask3.setlayout(main3, sub3);
                framemask3.setX(width * 320 / 640);
                framemask3.setY(height * 1 / 640);

                int main4 = height * 396 / 640;
                int sub4 = width * 400 / 640;
                framemask4.setlayout(main4, sub4);
                framemask4.setX(width * 242 / 640);
                framemask4.setY(height * 240 / 640);
                break;
            }
            case "p4f2": {
                int main = height * 250 / 640;
                int sub = width * 230 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 1 / 640);
                framemask1.setY(height * 1 / 640);
                frame1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                frame1.invalidate();

                int main2 = height * 486 / 640;
                int sub2 = width * 380 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 155 / 640);
                framemask2.setY(height * 1 / 640);

                int main3 = height * 280 / 640;
                int sub3 = width * 366 / 640;
                framemask3.setlayout(main3, sub3);
                framemask3.setX(width * 360 / 640);
                framemask3.setY(height * 280 / 640);

                int main4 = height * 422 / 640;
                int sub4 = width * 426 / 640;
                framemask4.setlayout(main4, sub4);
                framemask4.setX(width * 1 / 640);
                framemask4.setY(height * 224 / 640);
                break;
            }
            // A 2 x 2 grid. With width 640 the values equal the ratios: columns at 15 and 325,
            // rows at 10 and 330, and each cell about 297 across.
            case "p4f4": {
                int main = height * 298 / 640;
                int sub = width * 297 / 640;
                framemask1.setlayout(main, sub);
                framemask1.setX(width * 15 / 640);
                framemask1.setY(height * 10 / 640);

                int main2 = height * 297 / 640;
                int sub2 = width * 297 / 640;
                framemask2.setlayout(main2, sub2);
                framemask2.setX(width * 325 / 640);
                framemask2.setY(height * 10 / 640);

                int main3 = height * 297 / 640;
                int sub3 = width * 297 / 640;
                framemask3.setlayout(main3, sub3);
                framemask3.setX(width * 15 / 640);
                framemask3.setY(height * 330 / 640);

                int main4 = height * 298 / 640;
                int sub4 = width * 297 / 640;
                framemask4.setlayout(main4, sub4);
                framemask4.setX(width * 325 / 640);
                framemask4.setY(height * 330 / 640);
                break;
            }
        }
        // Every slot view is made visible whatever the template, but only views settheme attached
        // to image_layout appear on screen.
        framemask1.setVisibility(View.VISIBLE);
        framemask2.setVisibility(View.VISIBLE);
        framemask3.setVisibility(View.VISIBLE);
        framemask4.setVisibility(View.VISIBLE);

        frame1.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.VISIBLE);
        frame3.setVisibility(View.VISIBLE);
        frame4.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the cropped image returned by the crop screen and puts it into the selected slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop error is only logged; the request-code check below is false for it, so nothing
        // else happens.
        if (resultCode == Crop.RESULT_ERROR) {
            Log.e("outputuriMMMMMM", "//////////eeeeeeeeeeeeerorrrrrr");
        }
        // A cancelled crop or a null intent is ignored and leaves the slot as it was.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            Log.e("outputuriMMMMMM", "//////////" + Crop.getOutput(data));
            // Reads the cached output file that the crop button named "cropped".
            File file = new File(Crop.getOutput(data).getPath());
            if (file.exists()) {
                try {
                    InputStream inputStream = new FileInputStream(file);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // Setting this only matters for the check in onCreate, which reads it only
                    // when the activity is created again.
                    crooped = true;
                    // setedited changes only the displayed bitmap; imguri still points at the
                    // pre-crop source, so a second crop starts from the uncropped image.
                    setedited(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("outputuriMMMMMM", "File does not exist");
            }
        }
    }


    /**
     * Called only for taps on the four mask views. It records the tapped slot, opens the edit bar
     * and closes any open sub panel.
     */
    @Override
    public void onClick(View view) {
        Animation sub_btn_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        Animation sub_btn_animation_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // Runs the slide-up on every tap, even when the edit bar is already showing.
        edit_layout.startAnimation(sub_btn_animation);
        edit_layout.setVisibility(View.VISIBLE);
        // Unboxes the Integer tag set in onCreate; every later edit reads this slot.
        selected_frame = (int) view.getTag();
        if (sub_btn_layout.getVisibility() == View.VISIBLE) {
            sub_btn_layout.startAnimation(sub_btn_animation_close);
            sub_btn_layout.setVisibility(View.GONE);
        }
        // Same delayed clear as the backdrop tap: the slide-down plays over the old panel before
        // its children are removed 400 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sub_btn_layout.getChildCount() > 0)
                    sub_btn_layout.removeAllViews();
            }
        }, 400);
    }

    /**
     * Installs a newly picked image in the selected slot. It sets the bitmap and uri, recentres
     * the image, and records the uri string in imguri so later crops and filters use it. A value
     * outside 1 to 4 does nothing.
     */
    public void setnewimage(Bitmap bitmap, Uri imgfileuri) {
        switch (selected_frame) {
            case 1: {
                framemask1.setimage(bitmap);
                framemask1.setimageUri(imgfileuri);
                framemask1.setcenterimage();
                // selected_frame - 1 maps slot 1 to index 0, matching how settheme read the list.
                imguri.set(selected_frame - 1, imgfileuri.toString());
                // Only slot 1 rebuilds the backdrop, and only for templates that set
                // frame_back_blur.
                if (frame_back_blur)
                    image_layout.setBackground(setbackground(bitmap));
                break;
            }
            case 2: {
                framemask2.setimage(bitmap);
                framemask2.setimageUri(imgfileuri);
                framemask2.setcenterimage();
                imguri.set(selected_frame - 1, imgfileuri.toString());
                break;
            }
            case 3: {
                framemask3.setimage(bitmap);
                framemask3.setimageUri(imgfileuri);
                framemask3.setcenterimage();
                imguri.set(selected_frame - 1, imgfileuri.toString());
                break;
            }
            case 4: {
                framemask4.setimage(bitmap);
                framemask4.setimageUri(imgfileuri);
                framemask4.setcenterimage();
                imguri.set(selected_frame - 1, imgfileuri.toString());
                break;
            }
        }
    }

    /**
     * Swaps the bitmap in the selected slot without touching its uri or recentring it, so the
     * picture keeps its current placement and the stored source stays the same.
     */
    public void setedited(Bitmap bitmap) {
        switch (selected_frame) {
            case 1: {
                framemask1.setimage(bitmap);
                break;
            }
            case 2: {
                framemask2.setimage(bitmap);
                break;
            }
            case 3: {
                framemask3.setimage(bitmap);
                break;
            }
            case 4: {
                framemask4.setimage(bitmap);
                break;
            }
        }
    }

    /**
     * Falls back to framemask1 for any slot number outside 1 to 4, so callers always get a mask.
     */
    public RoundMask selectedmask() {
        RoundMask roundMask = framemask1;
        switch (selected_frame) {
            case 1: {
                roundMask = framemask1;
                break;
            }
            case 2: {
                roundMask = framemask2;
                break;
            }
            case 3: {
                roundMask = framemask3;
                break;
            }
            case 4: {
                roundMask = framemask4;
                break;
            }
        }
        return roundMask;
    }

    /**
     * Saves the view's drawing cache as a full-quality JPEG in a folder on external storage and
     * asks the media scanner to index it. It returns the file's absolute path, or null if any step
     * throws.
     */
    private String takeScreenshot(View v) {
        String mPath = null;
        CharSequence now = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        try {
            // mkdir creates only this one level; if it fails, opening the output stream throws and
            // the method returns null.
            File mfolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Photo_Collage");

            if (!mfolder.exists()) {
                mfolder.mkdir();
            }
            // The bitmap is taken while the cache is enabled; a null cache makes createBitmap
            // throw, which the catch turns into a null result.
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            // The millisecond timestamp gives each save a separate file name.
            File imageFile = new File(mfolder.getAbsolutePath() + File.separator + "Photo_collage_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting; flush then close writes the data out before
            // the scan broadcast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Uri uri = Uri.fromFile(new File(imageFile.getAbsolutePath()));
            // The scan broadcast lets gallery apps find the new file without a rescan of the whole
            // device.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            mPath = imageFile.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mPath;
    }

    /**
     * Lets the ad library's StartAppAd.onBackPressed hook run first, then the default behaviour
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
