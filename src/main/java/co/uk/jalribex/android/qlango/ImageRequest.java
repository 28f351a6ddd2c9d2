package co.uk.jalribex.android.qlango;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * One image to load with Glide, the way Glide's generated GlideRequest is: it can be resized, then
 * put into a view.
 */
public class ImageRequest<T> {
    private RequestBuilder<T> request;

    ImageRequest(RequestBuilder<T> request) {
        this.request = request;
    }

    /** Loads the image as a square of the given pixels; changes this request. */
    public ImageRequest<T> resize(int size) {
        request = request.override(size);
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }
}
