/*
 * Decodes an image file on the AsyncTask background thread, scales it to fit a 200 by 200 box and
 * shows it in a weakly held ImageView. doInBackground passes the first Uri through
 * decodeInBackground and decodeThumbnail to decodeScaled. onPostExecute passes the result through
 * finishLoad to showBitmap. Any decode failure yields the icono drawable instead.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageLoadTask extends AsyncTask {

    private final WeakReference<ImageView> imageRef;
    Context context;

    ImageLoadTask(ImageView imageView, Context context) {

        this.context = context;
        // Weakly held, so a pending load does not keep a discarded view alive; showBitmap skips
        // the update if it was collected.
        imageRef = new WeakReference<>(imageView);

    }

    // Decodes the file and scales it to fit within width x height, keeping the aspect ratio
    private Bitmap decodeScaled(Uri uri, int width, int height) {

        try {

            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());

            if (height > 0 && width > 0) {

                float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

                // Example: a 400x200 file has ratio 2.0, the box ratio 1.0 is not larger, so the
                // width is kept and the result is 200x100; a 100x400 file gives 50x200. Smaller
                // files are scaled up too.
                if ((float) width / height > aspectRatio) {

                    int scaledWidth = (int) (aspectRatio * height);
                    bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, height, true);

                } else {

                    int scaledHeight = (int) (width / aspectRatio);
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, true);

                }
            }

            return bitmap;

        } catch (OutOfMemoryError | Exception e) {

            // Also reached when decodeFile returns null for an unreadable file, since reading its
            // width then throws.
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.icono);

        }
    }

    protected Bitmap decodeThumbnail(Uri... uris) {

        return decodeScaled(uris[0], 200, 200);

    }

    protected void showBitmap(Bitmap bitmap) {

        try {

            if (imageRef != null && bitmap != null) {

                final ImageView imageRef = this.imageRef.get();

                if (imageRef != null) {

                    imageRef.setImageBitmap(bitmap);
                    imageRef.setVisibility(View.VISIBLE);

                }

            }

        } catch (OutOfMemoryError error) {

        } catch (Exception e) {

        }

    }

    protected Bitmap decodeInBackground(Uri... uris) {

        return decodeThumbnail(uris);
    }

    protected void finishLoad(Bitmap bitmap) {

        super.onPostExecute(bitmap);
        showBitmap(bitmap);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeInBackground((Uri) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishLoad((Bitmap) result);
    }
}
