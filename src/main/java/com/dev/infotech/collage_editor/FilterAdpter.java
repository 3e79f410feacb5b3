/*
 * Binds one filter icon and name per row and, on a click, redraws the cell's photo through that
 * row's colour matrix. The row's position ties together three sequences that must agree in order:
 * drawables, the names array and the cases of filter, so entry 1 of each is gray. The click
 * decodes imguri, paints it onto a blank ARGB_8888 bitmap of the same size through a
 * ColorMatrixColorFilter, and passes the result to roundMask.setimage. The adapter keeps no bitmap
 * of its own.
 */
package com.dev.infotech.collage_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists the filters for the selected cell, one item per drawable. A click decodes the cell's last
 * picked source photo from imguri, so filters never stack, and hands the filtered copy to the mask.
 */
public class FilterAdpter extends RecyclerView.Adapter<FilterAdpter.ViewHolder> {

    private Context context;
    private ArrayList<Drawable> drawables;
    private RoundMask roundMask;
    private String imguri;
    private String[] filternames;

    public FilterAdpter(Context context, ArrayList<Drawable> drawables, RoundMask roundMask, String imguri) {
        this.context = context;
        this.drawables = drawables;
        this.roundMask = roundMask;
        this.imguri = imguri;
        // Read once. onBindViewHolder indexes it by position, so it needs at least as many names
        // as drawables has entries, in the same order.
        filternames = context.getResources().getStringArray(R.array.filters);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.filter_icon.setImageDrawable(drawables.get(position));
        holder.filter_name.setText(filternames[position]);
        // A new listener is set on each bind. It asks the holder for its position at click time,
        // so a recycled holder applies the filter of the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A missing or unreadable file throws here, since FileNotFoundException is an
                    // IOException. The catch then leaves the cell's image as it was.
                    InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(imguri));
                    Bitmap source = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // The blank copy receives source drawn at 0,0, so every source pixel passes
                    // through the matrix exactly once.
                    Bitmap filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint();
                    // getAdapterPosition gives -1 when the holder is no longer bound to a row.
                    // filter has no case for -1 and returns the identity.
                    paint.setColorFilter(new ColorMatrixColorFilter(filter(holder.getAdapterPosition())));
                    new Canvas(filtered).drawBitmap(source, 0, 0, paint);
                    roundMask.setimage(filtered);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    /**
     * The colour matrix of each filter, in the order of the filters string-array: 0 leaves the
     * photo as it is.
     */
    private static ColorMatrix filter(int position) {
        // A fresh ColorMatrix is the identity. Position 0 and any position without a case get it
        // unchanged.
        ColorMatrix matrix = new ColorMatrix();
        switch (position) {
            // Saturation 0 sets red, green and blue alike to one weighted sum, so the result is a
            // shade of gray.
            case 1: matrix.setSaturation(0f); break;//gray
            case 2: matrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}); break;//sepia
            // Each channel becomes 255 minus itself: a red of 200 becomes 55.
            case 3: matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break;//invert
            // Scaling can pass 255 and is clamped: 200 × 1.3 = 260 gives 255.
            case 4: matrix.setScale(1.3f, 1.3f, 1.3f, 1f); break;//bright
            case 5: matrix.setScale(0.6f, 0.6f, 0.6f, 1f); break;//dark
            // Each channel becomes 1.5 × c − 64. This keeps 128 at 128 and spreads the rest: 200
            // gives 236, and 40 gives −4, clamped to 0.
            case 6: matrix.set(new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0}); break;//contrast
            case 7: matrix.setSaturation(1.8f); break;//vivid
            case 8: matrix.setSaturation(0.4f); break;//fade
            case 9: matrix.setScale(1.2f, 1.05f, 0.85f, 1f); break;//warm
            case 10: matrix.setScale(0.85f, 1.05f, 1.2f, 1f); break;//cool
            case 11: matrix.setScale(1.4f, 0.8f, 0.8f, 1f); break;//red
            case 12: matrix.setScale(0.8f, 1.4f, 0.8f, 1f); break;//green
            case 13: matrix.setScale(0.8f, 0.8f, 1.4f, 1f); break;//blue
        }
        return matrix;
    }

    /**
     * Holds the icon and name views, found once in filter_item, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView filter_icon;
        private TextView filter_name;

        public ViewHolder(View itemView) {
            super(itemView);
            filter_icon = (ImageView) itemView.findViewById(R.id.filter_icon);
            filter_name = (TextView) itemView.findViewById(R.id.filter_name);
        }
    }
}
