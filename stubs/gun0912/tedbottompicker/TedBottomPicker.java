/*
 * Stand-in for the TedBottomPicker image picker, with the members that the screens call. It hands
 * the choice to the system's own picker: once added, this headless fragment asks ACTION_GET_CONTENT
 * for images and gives the picked uris to the listener. The sheet's height, title and confirm text
 * have nothing to act on there, so those setters only return the builder.
 */
package gun0912.tedbottompicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.util.ArrayList;

public class TedBottomPicker extends Fragment {

    private OnMultiImageSelectedListener listener;
    private int most = 1;
    private int fewest = 1;
    private String tooFewText;

    /** Receives the picked images. */
    public interface OnMultiImageSelectedListener {
        void onImagesSelected(ArrayList<Uri> uriList);
    }

    /** Builds the picker. */
    public static class Builder {
        private final TedBottomPicker picker = new TedBottomPicker();

        public Builder(Context context) {
        }

        public Builder setOnMultiImageSelectedListener(OnMultiImageSelectedListener listener) {
            picker.listener = listener;
            return this;
        }

        /** Sheet height. */
        public Builder setPeekHeight(int height) {
            return this;
        }

        /** Whether a title shows. */
        public Builder showTitle(boolean showTitle) {
            return this;
        }

        /** The most images that may be picked. */
        public Builder setSelectMaxCount(int most) {
            picker.most = most;
            return this;
        }

        /** The fewest images that may be picked. */
        public Builder setSelectMinCount(int fewest) {
            picker.fewest = fewest;
            return this;
        }

        /** Confirm button text. */
        public Builder setCompleteButtonText(String confirmText) {
            return this;
        }

        /** Text shown when too few images were picked. */
        public Builder setEmptySelectionText(String tooFewText) {
            picker.tooFewText = tooFewText;
            return this;
        }

        public TedBottomPicker create() {
            return picker;
        }
    }

    /** Shows the picker. */
    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, "picker").commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (most > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    picked.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        getFragmentManager().beginTransaction().remove(this).commit();
        if (picked.size() < fewest) {
            Toast.makeText(getActivity(), tooFewText, Toast.LENGTH_SHORT).show();
            return;
        }
        // The system picker sets no upper count, so picks past the maximum are dropped here in the
        // order the picker returned them.
        listener.onImagesSelected(new ArrayList<>(picked.subList(0, Math.min(most, picked.size()))));
    }
}
